package si.elmevo.jtekma.schema.competition;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * Particular points.
 * 
 * 
 * <p>Java class for MatchPointType complex type.
 * 
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="MatchPointType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="PointType" type="PointTypeEnum"/>
 *         &lt;element name="Points" type="{http://www.w3.org/2001/XMLSchema}float"/>
 *         &lt;element name="Round" type="{http://www.w3.org/2001/XMLSchema}int" minOccurs="0"/>
 *         &lt;element name="Judge" type="{http://www.w3.org/2001/XMLSchema}int" minOccurs="0"/>
 *         &lt;element name="Series" type="SeriesEnum" minOccurs="0"/>
 *         &lt;element name="Attack" type="{http://www.w3.org/2001/XMLSchema}int" minOccurs="0"/>
 *         &lt;element name="Part" type="{http://www.w3.org/2001/XMLSchema}int" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "MatchPointType", propOrder = {
    "pointType",
    "points",
    "round",
    "judge",
    "series",
    "attack",
    "part"
})
public class MatchPointType {

    // Required in the schema, yet null is accepted here. Callers must set it before marshalling if
    // the output has to match the schema.
    @XmlElement(name = "PointType", required = true)
    protected PointTypeEnum pointType;
    // xs:float maps to a primitive float, so a missing Points reads as 0.0 and the element is
    // always written. A float holds about seven significant digits: 0.1f is stored as
    // 0.100000001490116..., so sums of points should not be compared with ==.
    @XmlElement(name = "Points")
    protected float points;
    // Round, Judge, Attack and Part are boxed so that null means the element is left out. Unboxing
    // a null one into an int throws NullPointerException.
    @XmlElement(name = "Round")
    protected Integer round;
    // An int here, unlike the string JudgeId in MatchGradingType, so the two cannot be matched
    // directly.
    @XmlElement(name = "Judge")
    protected Integer judge;
    // Optional: null omits Series, unlike in MatchValidAttackType, where Series is required.
    @XmlElement(name = "Series")
    protected SeriesEnum series;
    // Optional here, while MatchValidAttackType holds Attack as a primitive int that is always
    // present.
    @XmlElement(name = "Attack")
    protected Integer attack;
    @XmlElement(name = "Part")
    protected Integer part;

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
     * Gets the value of the points property.
     * 
     */
    public float getPoints() {
        // Returns 0.0 both for an explicit zero and for a document that had no Points element.
        return points;
    }

    /**
     * Sets the value of the points property.
     * 
     */
    public void setPoints(float value) {
        this.points = value;
    }

    /**
     * Gets the value of the round property.
     * 
     * @return
     *     possible object is
     *     {@link Integer }
     *     
     */
    public Integer getRound() {
        // May return null, so assigning the result straight to an int throws NullPointerException
        // when Round was absent.
        return round;
    }

    /**
     * Sets the value of the round property.
     * 
     * @param value
     *     allowed object is
     *     {@link Integer }
     *     
     */
    public void setRound(Integer value) {
        this.round = value;
    }

    /**
     * Gets the value of the judge property.
     * 
     * @return
     *     possible object is
     *     {@link Integer }
     *     
     */
    public Integer getJudge() {
        return judge;
    }

    /**
     * Sets the value of the judge property.
     * 
     * @param value
     *     allowed object is
     *     {@link Integer }
     *     
     */
    public void setJudge(Integer value) {
        this.judge = value;
    }

    /**
     * Gets the value of the series property.
     * 
     * @return
     *     possible object is
     *     {@link SeriesEnum }
     *     
     */
    public SeriesEnum getSeries() {
        return series;
    }

    /**
     * Sets the value of the series property.
     * 
     * @param value
     *     allowed object is
     *     {@link SeriesEnum }
     *     
     */
    public void setSeries(SeriesEnum value) {
        this.series = value;
    }

    /**
     * Gets the value of the attack property.
     * 
     * @return
     *     possible object is
     *     {@link Integer }
     *     
     */
    public Integer getAttack() {
        return attack;
    }

    /**
     * Sets the value of the attack property.
     * 
     * @param value
     *     allowed object is
     *     {@link Integer }
     *     
     */
    public void setAttack(Integer value) {
        this.attack = value;
    }

    /**
     * Gets the value of the part property.
     * 
     * @return
     *     possible object is
     *     {@link Integer }
     *     
     */
    public Integer getPart() {
        return part;
    }

    /**
     * Sets the value of the part property.
     * 
     * @param value
     *     allowed object is
     *     {@link Integer }
     *     
     */
    public void setPart(Integer value) {
        this.part = value;
    }

}
