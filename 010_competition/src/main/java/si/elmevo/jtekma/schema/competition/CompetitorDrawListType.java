package si.elmevo.jtekma.schema.competition;

import java.util.ArrayList;
import java.util.List;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>Java class for CompetitorDrawListType complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CompetitorDrawListType", propOrder = {
    "competitorDraw"
})
public class CompetitorDrawListType {

    // JAXB fills this directly during unmarshalling. It stays null when no CompetitorDraw element
    // is present.
    @XmlElement(name = "CompetitorDraw")
    protected List<CompetitorDrawType> competitorDraw;

    /**
     * Gets the value of the competitorDraw property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the competitorDraw property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getCompetitorDraw().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link CompetitorDrawType }
     * 
     * 
     */
    public List<CompetitorDrawType> getCompetitorDraw() {
        // This never returns null. An empty list is created once, and edits to it are what gets
        // marshalled.
        if (competitorDraw == null) {
            competitorDraw = new ArrayList<CompetitorDrawType>();
        }
        return this.competitorDraw;
    }

}
