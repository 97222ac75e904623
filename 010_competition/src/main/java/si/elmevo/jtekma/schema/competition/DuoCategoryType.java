package si.elmevo.jtekma.schema.competition;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * Adds only Gender and AgeCategoryOptionId to TreeCategoryType; these elements follow the
 * inherited ones in the XML.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DuoCategoryType", propOrder = {"gender", "ageCategoryOptionId"})
public class DuoCategoryType
    extends TreeCategoryType
{

    // Both are optional. Each is null when its element is absent and is omitted when marshalled.
    @XmlElement(name = "Gender")
    protected GenderTypeEnum gender;
    @XmlElement(name = "AgeCategoryOptionId")
    protected String ageCategoryOptionId;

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

}
