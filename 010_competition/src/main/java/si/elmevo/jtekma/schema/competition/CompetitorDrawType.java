package si.elmevo.jtekma.schema.competition;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>Java class for CompetitorDrawType complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CompetitorDrawType", propOrder = {
    "competitorId",
    "drawNumber",
    "drawGroup"
})
public class CompetitorDrawType {

    // A required id string. Nothing here checks it against the competitor list.
    @XmlElement(name = "CompetitorId", required = true)
    protected String competitorId;
    // A primitive int, so a missing DrawNumber reads as 0, the same as an explicit 0.
    @XmlElement(name = "DrawNumber")
    protected int drawNumber;
    // An Integer so it can be absent. Unlike drawNumber, null here means the element was omitted.
    @XmlElement(name = "DrawGroup")
    protected Integer drawGroup;

    /**
     * Gets the value of the competitorId property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getCompetitorId() {
        return competitorId;
    }

    /**
     * Sets the value of the competitorId property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setCompetitorId(String value) {
        this.competitorId = value;
    }

    /**
     * Gets the value of the drawNumber property.
     * 
     */
    public int getDrawNumber() {
        return drawNumber;
    }

    /**
     * Sets the value of the drawNumber property.
     * 
     */
    public void setDrawNumber(int value) {
        this.drawNumber = value;
    }

    /**
     * Gets the value of the drawGroup property.
     * 
     * @return
     *     possible object is
     *     {@link Integer }
     *     
     */
    public Integer getDrawGroup() {
        // Can return null, and unboxing it into an int without a check throws
        // NullPointerException.
        return drawGroup;
    }

    /**
     * Sets the value of the drawGroup property.
     * 
     * @param value
     *     allowed object is
     *     {@link Integer }
     *     
     */
    public void setDrawGroup(Integer value) {
        this.drawGroup = value;
    }

}
