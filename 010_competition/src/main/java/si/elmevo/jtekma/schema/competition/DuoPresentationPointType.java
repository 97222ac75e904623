package si.elmevo.jtekma.schema.competition;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * A single scoring entry. Type says which DuoPresentationPointTypeEnum kind the Points value
 * belongs to, and the optional fields narrow it down.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DuoPresentationPointType", propOrder = {"type", "points", "judge", "series", "attack", "part"})
public class DuoPresentationPointType
{

    @XmlElement(name = "Type", required = true)
    protected DuoPresentationPointTypeEnum type;
    // float is inexact: 0.1f is stored as 0.100000001..., so sums over many entries can drift.
    // Compare with a tolerance. A missing element reads as 0.0.
    @XmlElement(name = "Points")
    protected float points;
    // Judge, Series, Attack and Part are optional wrappers. Null means the element was absent, and
    // an entry may leave any of them unset. Unboxing null throws NullPointerException.
    @XmlElement(name = "Judge")
    protected Integer judge;
    @XmlElement(name = "Series")
    protected SeriesEnum series;
    @XmlElement(name = "Attack")
    protected Integer attack;
    @XmlElement(name = "Part")
    protected Integer part;

    /**
     * Gets the value of the type property.
     * 
     * @return
     *     possible object is
     *     {@link DuoPresentationPointTypeEnum }
     *     
     */
    public DuoPresentationPointTypeEnum getType() {
        return type;
    }

    /**
     * Sets the value of the type property.
     * 
     * @param value
     *     allowed object is
     *     {@link DuoPresentationPointTypeEnum }
     *     
     */
    public void setType(DuoPresentationPointTypeEnum value) {
        this.type = value;
    }

    /**
     * Gets the value of the points property.
     * 
     */
    public float getPoints() {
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
