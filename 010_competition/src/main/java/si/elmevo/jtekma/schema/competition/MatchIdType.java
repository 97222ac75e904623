package si.elmevo.jtekma.schema.competition;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>Java class for MatchIdType complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="MatchIdType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="CategoryId" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="MatchNum" type="{http://www.w3.org/2001/XMLSchema}int"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "MatchIdType", propOrder = {
    "categoryId",
    "matchNum"
})
public class MatchIdType {

    // The category id and match number together identify a match. equals and hashCode are not
    // overridden, so two instances holding the same values count as different map keys and set
    // members.
    @XmlElement(name = "CategoryId", required = true)
    protected String categoryId;
    // Primitive: an absent MatchNum reads as 0, and the element is always written.
    @XmlElement(name = "MatchNum")
    protected int matchNum;

    /**
     * Gets the value of the categoryId property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getCategoryId() {
        return categoryId;
    }

    /**
     * Sets the value of the categoryId property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setCategoryId(String value) {
        // Null is accepted, though the schema requires CategoryId.
        this.categoryId = value;
    }

    /**
     * Gets the value of the matchNum property.
     * 
     */
    public int getMatchNum() {
        return matchNum;
    }

    /**
     * Sets the value of the matchNum property.
     * 
     */
    public void setMatchNum(int value) {
        this.matchNum = value;
    }

}
