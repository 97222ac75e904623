package si.elmevo.jtekma.schema.competition;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * Extends CategoryType rather than DuoCategoryType, so the two types are not interchangeable even
 * though both carry Gender and AgeCategoryOptionId. Fields are bound directly, not through these
 * accessors.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Duo2023CategoryType", propOrder = {"gender", "ageCategoryOptionId", "double3RdPlace", "advancedLevel", "noviceLevel", "knockoutStage", "competitorDrawList", "competitorPlacingList"})
public class Duo2023CategoryType
    extends CategoryType
{

    // Gender and AgeCategoryOptionId are optional. Each is null when its element is absent and is
    // then left out on output.
    @XmlElement(name = "Gender")
    protected GenderTypeEnum gender;
    @XmlElement(name = "AgeCategoryOptionId")
    protected String ageCategoryOptionId;
    // The XML name is "Double3rdPlace" with a lower-case r, while the field and propOrder use
    // double3RdPlace. Because it is primitive, absence reads as false.
    @XmlElement(name = "Double3rdPlace")
    protected boolean double3RdPlace;
    // Boolean wrapper: null means the level was not stated, which differs from false. Unboxing a
    // null result into boolean throws NullPointerException.
    @XmlElement(name = "AdvancedLevel")
    protected Boolean advancedLevel;
    @XmlElement(name = "NoviceLevel")
    protected Boolean noviceLevel;
    @XmlElement(name = "KnockoutStage")
    protected Boolean knockoutStage;
    // Marked required, but a fresh instance holds null here. Nothing in this class creates these
    // objects, so the caller must set them.
    @XmlElement(name = "CompetitorDrawList", required = true)
    protected CompetitorDrawListType competitorDrawList;
    @XmlElement(name = "CompetitorPlacingList", required = true)
    protected CompetitorPlacingListType competitorPlacingList;


    /**
     * Gets the value of the gender property.
     * 
     * @return
     *     possible object is
     *     {@link GenderTypeEnum }
     *     
     */
    public GenderTypeEnum getGender() {
        return gender;
    }

    /**
     * Sets the value of the gender property.
     * 
     * @param value
     *     allowed object is
     *     {@link GenderTypeEnum }
     *     
     */
    public void setGender(GenderTypeEnum value) {
        this.gender = value;
    }

    /**
     * Gets the value of the ageCategoryOptionId property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getAgeCategoryOptionId() {
        return ageCategoryOptionId;
    }

    /**
     * Sets the value of the ageCategoryOptionId property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setAgeCategoryOptionId(String value) {
        this.ageCategoryOptionId = value;
    }

    /**
     * Gets the value of the double3RdPlace property.
     * 
     */
    public boolean isDouble3RdPlace() {
        return double3RdPlace;
    }

    /**
     * Sets the value of the double3RdPlace property.
     * 
     */
    public void setDouble3RdPlace(boolean value) {
        this.double3RdPlace = value;
    }

    /**
     * Gets the value of the advancedLevel property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public Boolean isAdvancedLevel() {
        // java.beans introspection accepts the is-prefix only for primitive boolean, so bean tools
        // may not see this as a getter. JAXB is unaffected because it binds the field.
        return advancedLevel;
    }

    /**
     * Sets the value of the advancedLevel property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setAdvancedLevel(Boolean value) {
        this.advancedLevel = value;
    }

    /**
     * Gets the value of the noviceLevel property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public Boolean isNoviceLevel() {
        return noviceLevel;
    }

    /**
     * Sets the value of the noviceLevel property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setNoviceLevel(Boolean value) {
        this.noviceLevel = value;
    }

    /**
     * Gets the value of the competitorDrawList property.
     * 
     * @return
     *     possible object is
     *     {@link CompetitorDrawListType }
     *     
     */
    public Boolean isKnockoutStage() {
        return knockoutStage;
    }

    public void setKnockoutStage(Boolean value) {
        this.knockoutStage = value;
    }

    public CompetitorDrawListType getCompetitorDrawList() {
        return competitorDrawList;
    }

    /**
     * Sets the value of the competitorDrawList property.
     * 
     * @param value
     *     allowed object is
     *     {@link CompetitorDrawListType }
     *     
     */
    public void setCompetitorDrawList(CompetitorDrawListType value) {
        this.competitorDrawList = value;
    }

    /**
     * Gets the value of the competitorPlacingList property.
     * 
     * @return
     *     possible object is
     *     {@link CompetitorPlacingListType }
     *     
     */
    public CompetitorPlacingListType getCompetitorPlacingList() {
        return competitorPlacingList;
    }

    /**
     * Sets the value of the competitorPlacingList property.
     * 
     * @param value
     *     allowed object is
     *     {@link CompetitorPlacingListType }
     *     
     */
    public void setCompetitorPlacingList(CompetitorPlacingListType value) {
        this.competitorPlacingList = value;
    }

}
