package si.elmevo.jtekma.schema.competition;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * Identifies a duo presentation by category, round and rank, optionally narrowed by competitor.
 * FightOrderType refers to presentations through this key instead of embedding
 * DuoPresentationType.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DuoPresentationIdType", propOrder = {"categoryId", "round", "rank", "competitorId"})
public class DuoPresentationIdType
{

    // These three are required by the schema, yet they are null on a fresh instance and after
    // unmarshalling without schema validation.
    @XmlElement(name = "CategoryId", required = true)
    protected String categoryId;
    @XmlElement(name = "Round", required = true)
    protected RoundEnum round;
    @XmlElement(name = "Rank", required = true)
    protected RankEnum rank;
    // Optional: null when the element is absent, in which case the key covers only category, round
    // and rank.
    @XmlElement(name = "CompetitorId")
    protected String competitorId;

    /**
     * Gets the value of the categoryId property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getCategoryId() {
        return categoryId;
    }

    /**
     * Sets the value of the categoryId property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setCategoryId(String value) {
        this.categoryId = value;
    }

    /**
     * Gets the value of the round property.
     * 
     * @return
     *     possible object is
     *     {@link RoundEnum }
     *     
     */
    public RoundEnum getRound() {
        return round;
    }

    /**
     * Sets the value of the round property.
     * 
     * @param value
     *     allowed object is
     *     {@link RoundEnum }
     *     
     */
    public void setRound(RoundEnum value) {
        this.round = value;
    }

    /**
     * Gets the value of the rank property.
     * 
     * @return
     *     possible object is
     *     {@link RankEnum }
     *     
     */
    public RankEnum getRank() {
        return rank;
    }

    /**
     * Sets the value of the rank property.
     * 
     * @param value
     *     allowed object is
     *     {@link RankEnum }
     *     
     */
    public void setRank(RankEnum value) {
        this.rank = value;
    }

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

}
