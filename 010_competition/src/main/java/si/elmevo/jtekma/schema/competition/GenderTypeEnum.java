package si.elmevo.jtekma.schema.competition;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>Java class for GenderTypeEnum.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;simpleType name="GenderTypeEnum">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="MALE"/>
 *     &lt;enumeration value="FEMALE"/>
 *     &lt;enumeration value="MIX"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlType(name = "GenderTypeEnum")
@XmlEnum
public enum GenderTypeEnum {


    /**
     * Male gender
     * 
     */
    MALE,

    /**
     * Female gender
     * 
     */
    FEMALE,

    /**
     * Mix (male or female)
     * 
     */
    MIX;

    public String value() {
        // The XML text is the constant name itself, so renaming a constant changes which documents
        // are written and accepted.
        return name();
    }

    public static GenderTypeEnum fromValue(String v) {
        // Matching is exact and case-sensitive. Unknown text throws IllegalArgumentException, and
        // null throws NullPointerException.
        return valueOf(v);
    }

}
