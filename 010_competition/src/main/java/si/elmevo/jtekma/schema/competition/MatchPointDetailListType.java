package si.elmevo.jtekma.schema.competition;

import java.util.ArrayList;
import java.util.List;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>Java class for MatchPointDetailListType complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="MatchPointDetailListType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="MatchPointDetail" type="MatchPointDetailType" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "MatchPointDetailListType", propOrder = {
    "matchPointDetail"
})
public class MatchPointDetailListType {

    // One MatchPointDetail element is written per entry, in list order. Entries are not sorted by
    // fight time or checked for duplicates here.
    @XmlElement(name = "MatchPointDetail")
    protected List<MatchPointDetailType> matchPointDetail;

    /**
     * Gets the value of the matchPointDetail property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the matchPointDetail property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getMatchPointDetail().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link MatchPointDetailType }
     * 
     * 
     */
    public List<MatchPointDetailType> getMatchPointDetail() {
        // Created on demand, so callers can add without a null check. Empty and never-created
        // lists both marshal to no MatchPointDetail elements.
        if (matchPointDetail == null) {
            matchPointDetail = new ArrayList<MatchPointDetailType>();
        }
        // Returned by reference, not copied, so the caller edits the bound data directly.
        return this.matchPointDetail;
    }

}
