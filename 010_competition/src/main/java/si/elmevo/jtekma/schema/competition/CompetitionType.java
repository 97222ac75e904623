package si.elmevo.jtekma.schema.competition;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlSchemaType;
import jakarta.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * <p>Java class for CompetitionType complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CompetitionType", propOrder = {
    "name",
    "date",
    "description",
    "rules",
    "status",
    "competitionSettingList"
})
public class CompetitionType {

    // Name, Date, Description and Rules are required in the schema. Each field is still null on a
    // new object or when a document lacks that element.
    @XmlElement(name = "Name", required = true)
    protected String name;
    // This is separate from the Date in CompetitionData, and nothing here keeps the two in step.
    @XmlElement(name = "Date", required = true)
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar date;
    @XmlElement(name = "Description", required = true)
    protected String description;
    @XmlElement(name = "Rules", required = true)
    protected String rules;
    // Optional, so an absent Status leaves null, which is neither ACTIVE nor FINISHED. A switch
    // over it needs a null check first.
    @XmlElement(name = "Status")
    protected CompetitionStatusEnum status;
    // This is the required wrapper for the settings. Its inner list is created on demand, but the
    // wrapper itself is not.
    @XmlElement(name = "CompetitionSettingList", required = true)
    protected CompetitionSettingListType competitionSettingList;

    /**
     * Gets the value of the name property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the value of the name property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setName(String value) {
        this.name = value;
    }

    /**
     * Gets the value of the date property.
     * 
     * @return
     *     possible object is
     *     {@link XMLGregorianCalendar }
     *     
     */
    public XMLGregorianCalendar getDate() {
        // Returns the mutable calendar held here, not a copy.
        return date;
    }

    /**
     * Sets the value of the date property.
     * 
     * @param value
     *     allowed object is
     *     {@link XMLGregorianCalendar }
     *     
     */
    public void setDate(XMLGregorianCalendar value) {
        this.date = value;
    }

    /**
     * Gets the value of the description property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getDescription() {
        return description;
    }

    /**
     * Sets the value of the description property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setDescription(String value) {
        this.description = value;
    }

    /**
     * Gets the value of the rules property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getRules() {
        return rules;
    }

    /**
     * Sets the value of the rules property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setRules(String value) {
        this.rules = value;
    }

    /**
     * Gets the value of the status property.
     * 
     * @return
     *     possible object is
     *     {@link CompetitionStatusEnum }
     *     
     */
    public CompetitionStatusEnum getStatus() {
        return status;
    }

    /**
     * Sets the value of the status property.
     * 
     * @param value
     *     allowed object is
     *     {@link CompetitionStatusEnum }
     *     
     */
    public void setStatus(CompetitionStatusEnum value) {
        this.status = value;
    }

    /**
     * Gets the value of the competitionSettingList property.
     * 
     * @return
     *     possible object is
     *     {@link CompetitionSettingListType }
     *     
     */
    public CompetitionSettingListType getCompetitionSettingList() {
        return competitionSettingList;
    }

    /**
     * Sets the value of the competitionSettingList property.
     * 
     * @param value
     *     allowed object is
     *     {@link CompetitionSettingListType }
     *     
     */
    public void setCompetitionSettingList(CompetitionSettingListType value) {
        // Replaces the whole settings wrapper. Items previously added through the old wrapper are
        // no longer marshalled.
        this.competitionSettingList = value;
    }

}
