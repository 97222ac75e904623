/*
 * Two-state XML enumeration whose text equals the constant name. fromValue uses valueOf, so
 * unknown text throws IllegalArgumentException and null throws NullPointerException.
 */
package si.elmevo.jtekma.schema.competition;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlType;

@XmlType(name = "NextMatchUploadStatusEnum")
@XmlEnum
public enum NextMatchUploadStatusEnum {

    ACTIVE,
    INACTIVE;

    public String value() {
        return name();
    }

    public static NextMatchUploadStatusEnum fromValue(String v) {
        return valueOf(v);
    }

}
