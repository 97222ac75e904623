/*
 * Three-value XML enumeration whose text is the constant name. fromValue relies on valueOf, so
 * case and spelling must match exactly.
 */
package si.elmevo.jtekma.schema.competition;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlType;

@XmlType(name = "RankEnum")
@XmlEnum
public enum RankEnum {

    WORLD_LEVEL,
    ADVANCED,
    NOVICE;

    public String value() {
        return name();
    }

    public static RankEnum fromValue(String v) {
        return valueOf(v);
    }

}
