package si.elmevo.jtekma.schema.competition;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "RankEnum")
@XmlEnum
public enum RankEnum {

    WORLD_LEVEL,
    ADVANCED,
    NOVICE;

    public String value() {
        return name();
    }

    /**
     * Only exact constant names such as WORLD_LEVEL are accepted; anything else throws.
     */
    public static RankEnum fromValue(String v) {
        return valueOf(v);
    }

}
