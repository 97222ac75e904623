/*
 * Competition status values, serialized to XML under their exact constant names, ACTIVE or
 * FINISHED.
 */
package si.elmevo.jtekma.schema.competition;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>Java class for CompetitionStatusEnum.
 */
@XmlType(name = "CompetitionStatusEnum")
@XmlEnum
public enum CompetitionStatusEnum {

    ACTIVE,
    FINISHED;

    public String value() {
        return name();
    }

    /**
     * Inverse of value(): "FINISHED" returns FINISHED, while "finished" throws
     * IllegalArgumentException.
     */
    public static CompetitionStatusEnum fromValue(String v) {
        return valueOf(v);
    }

}
