package si.elmevo.jtekma.schema.competition;

import java.util.ArrayList;
import java.util.List;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>Java class for CompetitorPlacingListType complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CompetitorPlacingListType", propOrder = {
    "competitorPlacing"
})
public class CompetitorPlacingListType {

    // JAXB fills this directly. It stays null when no CompetitorPlacing element is present.
    @XmlElement(name = "CompetitorPlacing")
    protected List<CompetitorPlacingType> competitorPlacing;

    /**
     * Gets the value of the competitorPlacing property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the competitorPlacing property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getCompetitorPlacing().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link CompetitorPlacingType }
     * 
     * 
     */
    public List<CompetitorPlacingType> getCompetitorPlacing() {
        // This never returns null. The list is created once and returned as is, so changes to it
        // appear when marshalling.
        if (competitorPlacing == null) {
            competitorPlacing = new ArrayList<CompetitorPlacingType>();
        }
        return this.competitorPlacing;
    }

}
