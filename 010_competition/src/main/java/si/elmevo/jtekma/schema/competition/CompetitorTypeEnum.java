/*
 * Competitor kinds, COMPETITOR or COUPLE, each stored in XML under its exact constant name.
 */
package si.elmevo.jtekma.schema.competition;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>Java class for CompetitorTypeEnum.
 */
@XmlType(name = "CompetitorTypeEnum")
@XmlEnum
public enum CompetitorTypeEnum {

    COMPETITOR,
    COUPLE;

    public String value() {
        return name();
    }

    /**
     * Case-sensitive lookup: any text other than COMPETITOR or COUPLE throws
     * IllegalArgumentException.
     */
    public static CompetitorTypeEnum fromValue(String v) {
        return valueOf(v);
    }

}
