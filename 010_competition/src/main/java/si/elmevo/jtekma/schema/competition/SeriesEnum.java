/*
 * Three single-letter XML enumeration values mapped by name. fromValue("a") throws, because
 * valueOf is case-sensitive.
 */
package si.elmevo.jtekma.schema.competition;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlType;

@XmlType(name = "SeriesEnum")
@XmlEnum
public enum SeriesEnum {

    A,
    B,
    C;

    public String value() {
        return name();
    }

    public static SeriesEnum fromValue(String v) {
        return valueOf(v);
    }

}
