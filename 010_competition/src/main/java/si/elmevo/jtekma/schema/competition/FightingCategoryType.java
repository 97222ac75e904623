package si.elmevo.jtekma.schema.competition;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * Type for fighting categories. Contains weight and age categories used for building fighting category structure.
 * 
 * <p>Java class for FightingCategoryType complex type.
 * 
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="FightingCategoryType">
 *   &lt;complexContent>
 *     &lt;extension base="TreeCategoryType">
 *       &lt;sequence>
 *         &lt;element name="WeightCategoryOptionId" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="AgeCategoryOptionId" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "FightingCategoryType", propOrder = {
    "weightCategoryOptionId",
    "ageCategoryOptionId"
})
public class FightingCategoryType
    extends TreeCategoryType
{

    // Fields rather than accessors carry the XML binding, because access is FIELD. A renamed field
    // must also be renamed in propOrder, or building the JAXB context fails. Both elements are
    // optional, and null leaves the element out of the output.
    @XmlElement(name = "WeightCategoryOptionId")
    protected String weightCategoryOptionId;
    // On output this element comes after WeightCategoryOptionId. Both follow every element
    // inherited from TreeCategoryType, as the schema extension requires.
    @XmlElement(name = "AgeCategoryOptionId")
    protected String ageCategoryOptionId;

    /**
     * Gets the value of the weightCategoryOptionId property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getWeightCategoryOptionId() {
        // May return null when the element was absent or never set.
        return weightCategoryOptionId;
    }

    /**
     * Sets the value of the weightCategoryOptionId property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setWeightCategoryOptionId(String value) {
        this.weightCategoryOptionId = value;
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
