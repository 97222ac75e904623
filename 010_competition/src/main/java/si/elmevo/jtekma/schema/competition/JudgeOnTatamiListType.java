package si.elmevo.jtekma.schema.competition;

import java.util.ArrayList;
import java.util.List;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * List of tatamiId - IDs of tatamis that can be used by this judge.
 * 
 * <p>Java class for JudgeOnTatamiListType complex type.
 * 
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="JudgeOnTatamiListType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="TatamiId" type="{http://www.w3.org/2001/XMLSchema}string" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "JudgeOnTatamiListType", propOrder = {
    "tatamiId"
})
public class JudgeOnTatamiListType {

    // Each entry becomes one TatamiId element, in list order. Duplicate and null entries are not
    // filtered here.
    @XmlElement(name = "TatamiId")
    protected List<String> tatamiId;

    /**
     * ID of tatami that can be used by the judge.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the tatamiId property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getTatamiId().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link String }
     * 
     * 
     */
    public List<String> getTatamiId() {
        // On first access an empty list replaces null, so callers can add without a null check.
        // Empty and never-created lists both marshal to no TatamiId elements.
        if (tatamiId == null) {
            tatamiId = new ArrayList<String>();
        }
        // Returned by reference, so any change the caller makes goes straight into the bound
        // object.
        return this.tatamiId;
    }

}
