package si.elmevo.jtekma.schema.competition;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlSeeAlso;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>Java class for CompetitorType complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CompetitorType", propOrder = {
    "id",
    "clubId",
    "type"
})
@XmlSeeAlso({
    // Registers these subclasses, so CompetitorType fields and lists can hold instances of them,
    // written with xsi:type. Dropping one stops that subtype from binding unless it is registered
    // elsewhere.
    CoupleCompetitorType.class,
    PersonCompetitorType.class
})
public class CompetitorType {

    @XmlElement(name = "Id", required = true)
    protected String id;
    // ClubId is a plain string. Nothing here checks that a matching club exists.
    @XmlElement(name = "ClubId", required = true)
    protected String clubId;
    // Type is set independently of the Java subclass, and nothing here keeps it consistent with
    // the runtime class.
    @XmlElement(name = "Type", required = true)
    protected CompetitorTypeEnum type;

    /**
     * Gets the value of the id property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getId() {
        return id;
    }

    /**
     * Sets the value of the id property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setId(String value) {
        this.id = value;
    }

    /**
     * Gets the value of the clubId property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getClubId() {
        return clubId;
    }

    /**
     * Sets the value of the clubId property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setClubId(String value) {
        this.clubId = value;
    }

    /**
     * Gets the value of the type property.
     * 
     * @return
     *     possible object is
     *     {@link CompetitorTypeEnum }
     *     
     */
    public CompetitorTypeEnum getType() {
        return type;
    }

    /**
     * Sets the value of the type property.
     * 
     * @param value
     *     allowed object is
     *     {@link CompetitorTypeEnum }
     *     
     */
    public void setType(CompetitorTypeEnum value) {
        this.type = value;
    }

}
