/*
 * Three-value XML enumeration, NONE, SINGLE or DOUBLE, mapped by constant name. value() and
 * fromValue are simply name() and valueOf.
 */
package si.elmevo.jtekma.schema.competition;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlType;

@XmlType(name = "RepassageTypeEnum")
@XmlEnum
public enum RepassageTypeEnum {

    NONE,
    SINGLE,
    DOUBLE;

    public String value() {
        return name();
    }

    public static RepassageTypeEnum fromValue(String v) {
        return valueOf(v);
    }

}
