package si.elmevo.jtekma.schema.competition;

import java.util.ArrayList;
import java.util.List;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>Java class for CompetitorListType complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CompetitorListType", propOrder = {
    "competitor"
})
public class CompetitorListType {

    // JAXB sets this through the field. It stays null when the document has no Competitor
    // elements.
    @XmlElement(name = "Competitor")
    protected List<CompetitorType> competitor;

    /**
     * Gets the value of the competitor property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the competitor property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getCompetitor().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link CompetitorType }
     * 
     * 
     */
    public List<CompetitorType> getCompetitor() {
        // The first call creates an empty list and later calls return that same live instance.
        // There is no setter.
        if (competitor == null) {
            competitor = new ArrayList<CompetitorType>();
        }
        return this.competitor;
    }

}
