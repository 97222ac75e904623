/*
 * Two-value XML enumeration, ADD or REMOVE, whose XML text equals the constant name. fromValue
 * goes through valueOf, so it throws on any other text.
 */
package si.elmevo.jtekma.schema.competition;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlType;

@XmlType(name = "PointDetailChangeTypeEnum")
@XmlEnum
public enum PointDetailChangeTypeEnum {

    ADD,
    REMOVE;

    public String value() {
        return name();
    }

    public static PointDetailChangeTypeEnum fromValue(String v) {
        return valueOf(v);
    }

}
