package si.elmevo.jtekma.schema.competition;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>Java class for CompetitorPlacingType complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CompetitorPlacingType", propOrder = {
    "competitorId",
    "placing",
    "placingRank"
})
public class CompetitorPlacingType {

    // A required id string. Nothing here checks that it matches a competitor or is unique within
    // the list.
    @XmlElement(name = "CompetitorId", required = true)
    protected String competitorId;
    // A primitive int, so an absent Placing reads as 0, the same as an explicit 0.
    @XmlElement(name = "Placing")
    protected int placing;
    // Optional, so this is null whenever PlacingRank is omitted.
    @XmlElement(name = "PlacingRank")
    protected RankEnum placingRank;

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
     * Gets the value of the placing property.
     * 
     */
    public int getPlacing() {
        return placing;
    }

    /**
     * Sets the value of the placing property.
     * 
     */
    public void setPlacing(int value) {
        this.placing = value;
    }

    /**
     * Gets the value of the placingRank property.
     * 
     * @return
     *     possible object is
     *     {@link RankEnum }
     *     
     */
    public RankEnum getPlacingRank() {
        // Can return null, so check it before use.
        return placingRank;
    }

    /**
     * Sets the value of the placingRank property.
     * 
     * @param value
     *     allowed object is
     *     {@link RankEnum }
     *     
     */
    public void setPlacingRank(RankEnum value) {
        this.placingRank = value;
    }

}
