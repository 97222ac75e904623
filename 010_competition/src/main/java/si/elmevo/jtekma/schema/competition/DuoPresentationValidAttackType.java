package si.elmevo.jtekma.schema.competition;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlSchemaType;
import jakarta.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * Records, for one attack in a series, whether it was judged valid and when that verdict was sent.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DuoPresentationValidAttackType", propOrder = {"series", "attack", "attackValid", "sentAt"})
public class DuoPresentationValidAttackType
{

    @XmlElement(name = "Series", required = true)
    protected SeriesEnum series;
    // Attack and AttackValid are primitives. Absence reads as 0 and false, so a missing
    // AttackValid looks the same as an explicit invalid verdict.
    @XmlElement(name = "Attack")
    protected int attack;
    @XmlElement(name = "AttackValid")
    protected boolean attackValid;
    // Required by the schema but null on a fresh instance. The setter stores the given calendar
    // object, not a copy.
    @XmlElement(name = "SentAt", required = true)
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar sentAt;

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
