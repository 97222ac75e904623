/*
 * Five XML enumeration values, ROUND_1 to ROUND_5, whose text matches the Java names with the
 * underscore included, so valueOf can serve as fromValue.
 */
package si.elmevo.jtekma.schema.competition;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlType;

@XmlType(name = "RoundEnum")
@XmlEnum
public enum RoundEnum {

    ROUND_1,
    ROUND_2,
    ROUND_3,
    ROUND_4,
    ROUND_5;

    public String value() {
        return name();
    }

    public static RoundEnum fromValue(String v) {
        return valueOf(v);
    }

}
