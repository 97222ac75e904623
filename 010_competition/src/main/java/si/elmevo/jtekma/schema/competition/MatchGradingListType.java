package si.elmevo.jtekma.schema.competition;

import java.util.ArrayList;
import java.util.List;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>Java class for MatchGradingListType complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="MatchGradingListType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="MatchGrading" type="MatchGradingType" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "MatchGradingListType", propOrder = {
    "matchGrading"
})
public class MatchGradingListType {

    // One MatchGrading element is written per entry, in list order. Nothing here enforces one
    // entry per judge or rejects duplicates.
    @XmlElement(name = "MatchGrading")
    protected List<MatchGradingType> matchGrading;

    /**
     * Gets the value of the matchGrading property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the matchGrading property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getMatchGrading().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link MatchGradingType }
     * 
     * 
     */
    public List<MatchGradingType> getMatchGrading() {
        // Lazy creation means callers never receive null. An empty list writes no MatchGrading
        // elements, the same as a list that was never touched.
        if (matchGrading == null) {
            matchGrading = new ArrayList<MatchGradingType>();
        }
        // The live list is returned, so edits to it are what gets marshalled.
        return this.matchGrading;
    }

}
