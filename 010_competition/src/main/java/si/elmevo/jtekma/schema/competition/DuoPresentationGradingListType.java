package si.elmevo.jtekma.schema.competition;

import java.util.ArrayList;
import java.util.List;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * Wrapper for the repeated DuoPresentationGrading elements. An empty list and a null list marshal
 * the same way, with no child elements.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DuoPresentationGradingListType", propOrder = {"duoPresentationGrading"})
public class DuoPresentationGradingListType
{

    @XmlElement(name = "DuoPresentationGrading")
    protected List<DuoPresentationGradingType> duoPresentationGrading;

    /**
     * Gets the value of the duoPresentationGrading property.
     * 
     * <p>This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the duoPresentationGrading property.
     * 
     * <p>For example, to add a new item, do as follows:
     * <pre>
     *    getDuoPresentationGrading().add(newItem);
     * </pre>
     * 
     * 
     * <p>Objects of the following type(s) are allowed in the list
     * {@link DuoPresentationGradingType }
     * 
     * 
     */
    public List<DuoPresentationGradingType> getDuoPresentationGrading() {
        // Created lazily so callers never get null. With no setter, callers add to the returned
        // list directly. Merely calling the getter replaces null with an empty list.
        if (duoPresentationGrading == null) {
            duoPresentationGrading = new ArrayList<DuoPresentationGradingType>();
        }
        return this.duoPresentationGrading;
    }

}
