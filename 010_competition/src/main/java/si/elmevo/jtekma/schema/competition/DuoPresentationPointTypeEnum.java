/*
 * Lists the kinds of duo presentation point entries; XML and the value and fromValue methods use
 * each constant's exact name.
 */
package si.elmevo.jtekma.schema.competition;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlType;

@XmlType(name = "DuoPresentationPointTypeEnum")
@XmlEnum
public enum DuoPresentationPointTypeEnum {

    POINTS,
    VARIETY_SCORE_POINTS,
    PENALTY;

    public String value() {
        return name();
    }

    /**
     * Throws IllegalArgumentException for unknown or differently cased names, and
     * NullPointerException for null.
     */
    public static DuoPresentationPointTypeEnum fromValue(String v) {
        return valueOf(v);
    }

}
