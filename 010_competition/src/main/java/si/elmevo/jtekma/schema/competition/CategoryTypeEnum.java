/*
 * Category kinds, each written to and read from XML as its exact constant name, for example
 * DUO_2023.
 */
package si.elmevo.jtekma.schema.competition;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>Java class for CategoryTypeEnum.
 */
@XmlType(name = "CategoryTypeEnum")
@XmlEnum
public enum CategoryTypeEnum {

    CUSTOM,
    FIGHTING,
    DUO,
    DUO_2023,
    NEWAZA;

    public String value() {
        return name();
    }

    /**
     * Case-sensitive exact match: unknown text throws IllegalArgumentException and null throws
     * NullPointerException.
     */
    public static CategoryTypeEnum fromValue(String v) {
        return valueOf(v);
    }

}
