package si.elmevo.jtekma.schema.competition;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlSchemaType;
import jakarta.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * Match results given by one of the judges.
 * 
 * <p>Java class for MatchGradingType complex type.
 * 
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="MatchGradingType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="JudgeId" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="JudgeNum" type="{http://www.w3.org/2001/XMLSchema}int"/>
 *         &lt;element name="SentAt" type="{http://www.w3.org/2001/XMLSchema}dateTime"/>
 *         &lt;element name="FinalResult" type="{http://www.w3.org/2001/XMLSchema}boolean" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "MatchGradingType", propOrder = {
    "judgeId",
    "judgeNum",
    "sentAt",
    "finalResult"
})
public class MatchGradingType {

    // Required in the schema, yet nothing here stops it from being null. Callers must set it
    // before marshalling if the output has to match the schema.
    @XmlElement(name = "JudgeId", required = true)
    protected String judgeId;
    // Primitive int: a document without JudgeNum unmarshals to 0, which cannot be told apart from
    // an explicit 0. The element is always written.
    @XmlElement(name = "JudgeNum")
    protected int judgeNum;
    // The calendar is stored by reference, so changing that object after setSentAt also changes
    // this grading.
    @XmlElement(name = "SentAt", required = true)
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar sentAt;
    // Boxed, so that null can mean FinalResult is omitted. Unboxing a null value into a boolean
    // throws NullPointerException.
    @XmlElement(name = "FinalResult")
    protected Boolean finalResult;

    /**
     * Gets the value of the judgeId property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getJudgeId() {
        return judgeId;
    }

    /**
     * Sets the value of the judgeId property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setJudgeId(String value) {
        this.judgeId = value;
    }

    /**
     * Gets the value of the judgeNum property.
     * 
     */
    public int getJudgeNum() {
        return judgeNum;
    }

    /**
     * Sets the value of the judgeNum property.
     * 
     */
    public void setJudgeNum(int value) {
        this.judgeNum = value;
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

    /**
     * Gets the value of the finalResult property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public Boolean isFinalResult() {
        // Returns Boolean under an is-prefixed name. With FIELD access JAXB ignores accessor
        // names, so binding is unaffected, but bean tools that expect is-getters to return
        // primitive boolean may not see this property.
        return finalResult;
    }

    /**
     * Sets the value of the finalResult property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setFinalResult(Boolean value) {
        this.finalResult = value;
    }

}
