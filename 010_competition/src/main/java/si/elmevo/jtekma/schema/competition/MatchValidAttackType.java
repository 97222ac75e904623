package si.elmevo.jtekma.schema.competition;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlSchemaType;
import jakarta.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * <p>Java class for MatchValidAttackType complex type.
 * 
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="MatchValidAttackType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="Competitor" type="{http://www.w3.org/2001/XMLSchema}int"/>
 *         &lt;element name="Series" type="SeriesEnum"/>
 *         &lt;element name="Attack" type="{http://www.w3.org/2001/XMLSchema}int"/>
 *         &lt;element name="AttackValid" type="{http://www.w3.org/2001/XMLSchema}boolean"/>
 *         &lt;element name="SentAt" type="{http://www.w3.org/2001/XMLSchema}dateTime"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "MatchValidAttackType", propOrder = {
    "competitor",
    "series",
    "attack",
    "attackValid",
    "sentAt"
})
public class MatchValidAttackType {

    // An int, unlike the string competitor ids in MatchType. Because it is primitive, a missing
    // Competitor reads as 0, and nothing here restricts its range.
    @XmlElement(name = "Competitor")
    protected int competitor;
    // Required in the schema but accepted as null here. Callers must set it before marshalling.
    @XmlElement(name = "Series", required = true)
    protected SeriesEnum series;
    // Primitive, so it is always written and reads as 0 when absent. MatchPointType holds Attack
    // as an optional Integer instead.
    @XmlElement(name = "Attack")
    protected int attack;
    // Defaults to false, so a document missing AttackValid cannot be told apart from an attack
    // marked invalid.
    @XmlElement(name = "AttackValid")
    protected boolean attackValid;
    // Stored by reference, so later changes to the calendar object also appear here.
    @XmlElement(name = "SentAt", required = true)
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar sentAt;

    /**
     * Gets the value of the competitor property.
     * 
     */
    public int getCompetitor() {
        return competitor;
    }

    /**
     * Sets the value of the competitor property.
     * 
     */
    public void setCompetitor(int value) {
        this.competitor = value;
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
     */
    public int getAttack() {
        return attack;
    }

    /**
     * Sets the value of the attack property.
     * 
     */
    public void setAttack(int value) {
        this.attack = value;
    }

    /**
     * Gets the value of the attackValid property.
     * 
     */
    public boolean isAttackValid() {
        return attackValid;
    }

    /**
     * Sets the value of the attackValid property.
     * 
     */
    public void setAttackValid(boolean value) {
        this.attackValid = value;
    }

    /**
     * Gets the value of the sentAt property.
     * 
     * @return
     *     possible object is
     *     {@link XMLGregorianCalendar }
     *     
     */
    public XMLGregorianCalendar getSentAt() {
        return sentAt;
    }

    /**
     * Sets the value of the sentAt property.
     * 
     * @param value
     *     allowed object is
     *     {@link XMLGregorianCalendar }
     *     
     */
    public void setSentAt(XMLGregorianCalendar value) {
        this.sentAt = value;
    }

}
