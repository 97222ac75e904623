/*
 * Names one of two competitor slots. In each case the XML text is the Java name without its
 * underscore.
 */
package si.elmevo.jtekma.schema.competition;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlEnumValue;
import jakarta.xml.bind.annotation.XmlType;

@XmlType(name = "TreeAdvancmentCompetitorTypeEnum")
@XmlEnum
public enum TreeAdvancmentCompetitorTypeEnum {

    @XmlEnumValue("COMPETITOR1")
    COMPETITOR_1("COMPETITOR1"),
    @XmlEnumValue("COMPETITOR2")
    COMPETITOR_2("COMPETITOR2");
    /**
     * Final and set once by the constructor, and value() exposes it unchanged.
     */
    private final String value;

    TreeAdvancmentCompetitorTypeEnum(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Matches on the stored text, so fromValue("COMPETITOR2") gives COMPETITOR_2. Both
     * "COMPETITOR_2" and null fall through to the IllegalArgumentException.
     */
    public static TreeAdvancmentCompetitorTypeEnum fromValue(String v) {
        for (TreeAdvancmentCompetitorTypeEnum c: TreeAdvancmentCompetitorTypeEnum.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
