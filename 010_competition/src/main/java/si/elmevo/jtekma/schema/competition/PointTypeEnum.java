/*
 * Lists every score, penalty and decision kind a point can carry, each mapped to its XML text.
 * Where a constant's Java name gains underscores, @XmlEnumValue and the stored value keep the
 * schema's spelling. fromValue therefore matches on that stored text rather than on the Java name.
 */
package si.elmevo.jtekma.schema.competition;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlEnumValue;
import jakarta.xml.bind.annotation.XmlType;

@XmlType(name = "PointTypeEnum")
@XmlEnum
public enum PointTypeEnum {

    WAZARI("WAZARI"),
    /**
     * Example: the XML text "IPPON1_3P" maps to IPPON_1_3_P. valueOf("IPPON1_3P") would throw,
     * which is why fromValue scans values() instead.
     */
    @XmlEnumValue("IPPON1")
    IPPON_1("IPPON1"),
    @XmlEnumValue("IPPON2")
    IPPON_2("IPPON2"),
    @XmlEnumValue("IPPON3")
    IPPON_3("IPPON3"),
    @XmlEnumValue("IPPON1_3P")
    IPPON_1_3_P("IPPON1_3P"),
    @XmlEnumValue("IPPON2_3P")
    IPPON_2_3_P("IPPON2_3P"),
    @XmlEnumValue("IPPON3_3P")
    IPPON_3_3_P("IPPON3_3P"),
    @XmlEnumValue("IPPON3POINTS")
    IPPON_3_POINTS("IPPON3POINTS"),
    SHIDO("SHIDO"),
    CHUI("CHUI"),
    HANSOKUMAKE("HANSOKUMAKE"),
    JUDGE("JUDGE"),
    @XmlEnumValue("POINT1")
    POINT_1("POINT1"),
    @XmlEnumValue("POINT2")
    POINT_2("POINT2"),
    @XmlEnumValue("POINT3")
    POINT_3("POINT3"),
    @XmlEnumValue("POINT4")
    POINT_4("POINT4"),
    @XmlEnumValue("POINT5")
    POINT_5("POINT5"),
    @XmlEnumValue("POINT6")
    POINT_6("POINT6"),
    @XmlEnumValue("POINT7")
    POINT_7("POINT7"),
    @XmlEnumValue("POINT100")
    POINT_100("POINT100"),
    ADVANTAGE("ADVANTAGE"),
    FINISHINGMOVE("FINISHINGMOVE"),
    PENALTY("PENALTY"),
    VARIETY_SCORE_POINTS("VARIETY_SCORE_POINTS");
    private final String value;

    PointTypeEnum(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    public static PointTypeEnum fromValue(String v) {
        for (PointTypeEnum c: PointTypeEnum.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        // Reached when no constant matches, null included, because equals(null) is false for every
        // constant. The unmatched text becomes the exception message.
        throw new IllegalArgumentException(v);
    }

}
