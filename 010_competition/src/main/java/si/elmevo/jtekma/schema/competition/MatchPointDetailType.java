package si.elmevo.jtekma.schema.competition;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>Java class for MatchPointDetailType complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="MatchPointDetailType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="FightTime" type="{http://www.w3.org/2001/XMLSchema}int"/>
 *         &lt;element name="PointType" type="PointTypeEnum"/>
 *         &lt;element name="ChangeType" type="PointDetailChangeTypeEnum"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "MatchPointDetailType", propOrder = {
    "fightTime",
    "pointType",
    "changeType"
})
public class MatchPointDetailType {

    // Primitive int: a missing FightTime unmarshals to 0 and the element is always written, so 0
    // cannot signal an unknown time.
    @XmlElement(name = "FightTime")
    protected int fightTime;
    // Required in the schema, but null is accepted here. Callers must set both enum fields before
    // marshalling, and the two are not checked against each other.
    @XmlElement(name = "PointType", required = true)
    protected PointTypeEnum pointType;
    // Null is accepted here as well, although the schema marks ChangeType as required.
    @XmlElement(name = "ChangeType", required = true)
    protected PointDetailChangeTypeEnum changeType;

    /**
     * Gets the value of the fightTime property.
     * 
     */
    public int getFightTime() {
        return fightTime;
    }

    /**
     * Sets the value of the fightTime property.
     * 
     */
    public void setFightTime(int value) {
        this.fightTime = value;
    }

    /**
     * Gets the value of the pointType property.
     * 
     * @return
     *     possible object is
     *     {@link PointTypeEnum }
     *     
     */
    public PointTypeEnum getPointType() {
        return pointType;
    }

    /**
     * Sets the value of the pointType property.
     * 
     * @param value
     *     allowed object is
     *     {@link PointTypeEnum }
     *     
     */
    public void setPointType(PointTypeEnum value) {
        this.pointType = value;
    }

    /**
     * Gets the value of the changeType property.
     * 
     * @return
     *     possible object is
     *     {@link PointDetailChangeTypeEnum }
     *     
     */
    public PointDetailChangeTypeEnum getChangeType() {
        return changeType;
    }

    /**
     * Sets the value of the changeType property.
     * 
     * @param value
     *     allowed object is
     *     {@link PointDetailChangeTypeEnum }
     *     
     */
    public void setChangeType(PointDetailChangeTypeEnum value) {
        this.changeType = value;
    }

}
