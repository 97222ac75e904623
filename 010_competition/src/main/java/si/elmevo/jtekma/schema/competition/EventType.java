package si.elmevo.jtekma.schema.competition;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlSchemaType;
import jakarta.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * A free-text entry that FightOrderType can place in the order alongside matches and
 * presentations.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "EventType", propOrder = {"text", "autoRemove", "removeAt"})
public class EventType
{

    @XmlElement(name = "Text", required = true)
    protected String text;
    // Primitive: a missing AutoRemove reads as false. RemoveAt is optional and null when absent.
    // Nothing in this class acts on either value; removal is left to the code that reads them.
    @XmlElement(name = "AutoRemove")
    protected boolean autoRemove;
    @XmlElement(name = "RemoveAt")
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar removeAt;

    /**
     * Gets the value of the text property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getText() {
        return text;
    }

    /**
     * Sets the value of the text property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setText(String value) {
        this.text = value;
    }

    /**
     * Gets the value of the autoRemove property.
     * 
     */
    public boolean isAutoRemove() {
        return autoRemove;
    }

    /**
     * Sets the value of the autoRemove property.
     * 
     */
    public void setAutoRemove(boolean value) {
        this.autoRemove = value;
    }

    /**
     * Gets the value of the removeAt property.
     * 
     * @return
     *     possible object is
     *     {@link XMLGregorianCalendar }
     *     
     */
    public XMLGregorianCalendar getRemoveAt() {
        return removeAt;
    }

    /**
     * Sets the value of the removeAt property.
     * 
     * @param value
     *     allowed object is
     *     {@link XMLGregorianCalendar }
     *     
     */
    public void setRemoveAt(XMLGregorianCalendar value) {
        this.removeAt = value;
    }

}
