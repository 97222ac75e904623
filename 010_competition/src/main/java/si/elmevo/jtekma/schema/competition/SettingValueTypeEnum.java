/*
 * Five-value XML enumeration (STRING, NUMBER, DECIMAL, DATE, BOOLEAN) mapped by constant name.
 * fromValue throws on any other text.
 */
package si.elmevo.jtekma.schema.competition;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlType;

@XmlType(name = "SettingValueTypeEnum")
@XmlEnum
public enum SettingValueTypeEnum {

    STRING,
    NUMBER,
    DECIMAL,
    DATE,
    BOOLEAN;

    public String value() {
        return name();
    }

    public static SettingValueTypeEnum fromValue(String v) {
        return valueOf(v);
    }

}
