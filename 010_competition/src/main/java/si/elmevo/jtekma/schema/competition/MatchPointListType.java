package si.elmevo.jtekma.schema.competition;

import java.util.ArrayList;
import java.util.List;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * All points for one competitor during the match.
 * 
 * <p>Java class for MatchPointListType complex type.
 * 
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="MatchPointListType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="MatchPoint" type="MatchPointType" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "MatchPointListType", propOrder = {
    "matchPoint"
})
public class MatchPointListType {

    // One MatchPoint element is written per entry, in list order. Nothing here limits the count or
    // rejects duplicate entries.
    @XmlElement(name = "MatchPoint")
    protected List<MatchPointType> matchPoint;

    /**
     * Points for this match for competitor
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the matchPoint property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getMatchPoint().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link MatchPointType }
     * 
     * 
     */
    public List<MatchPointType> getMatchPoint() {
        // Lazy creation means callers never receive null. An empty list and an untouched list both
        // marshal to no MatchPoint elements.
        if (matchPoint == null) {
            matchPoint = new ArrayList<MatchPointType>();
        }
        // The live list is returned, so additions are stored in this object without any setter.
        return this.matchPoint;
    }

}
