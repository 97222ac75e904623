package si.elmevo.jtekma.schema.competition;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlSchemaType;
import jakarta.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * Each entry pairs a judge reference with the time it was sent and an optional FinalResult flag.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DuoPresentationGradingType", propOrder = {"judgeId", "judgeNum", "sentAt", "finalResult"})
public class DuoPresentationGradingType
{

    @XmlElement(name = "JudgeId", required = true)
    protected String judgeId;
    // Primitive int: a missing JudgeNum reads as 0, so 0 cannot serve as a "no number" marker.
    @XmlElement(name = "JudgeNum")
    protected int judgeNum;
    // A dateTime may carry a time zone or not. Comparing one with a zone to one without can give
    // DatatypeConstants.INDETERMINATE. The setter stores the passed calendar itself, so later
    // changes to that object show up here.
    @XmlElement(name = "SentAt", required = true)
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar sentAt;
    // Null when the element is absent, which is distinct from an explicit false.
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
