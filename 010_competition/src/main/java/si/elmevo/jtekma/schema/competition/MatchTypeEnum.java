/*
 * JAXB enum of match types whose XML text is the constant name; fromValue uses valueOf, so unknown
 * text throws IllegalArgumentException.
 */
package si.elmevo.jtekma.schema.competition;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlType;

@XmlType(name = "MatchTypeEnum")
@XmlEnum
public enum MatchTypeEnum {

    FIGHT,
    DUO,
    DUO_2023,
    NEWAZA;

    public String value() {
        return name();
    }

    public static MatchTypeEnum fromValue(String v) {
        return valueOf(v);
    }

}
