package si.elmevo.jtekma.schema.competition;

import java.util.ArrayList;
import java.util.List;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * Wrapper for the repeated DuoPresentationPoint elements. An empty list writes no children, the
 * same as a null one.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DuoPresentationPointListType", propOrder = {"duoPresentationPoint"})
public class DuoPresentationPointListType
{

    @XmlElement(name = "DuoPresentationPoint")
    protected List<DuoPresentationPointType> duoPresentationPoint;

    /**
     * Gets the value of the duoPresentationPoint property.
     * 
     * <p>This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the duoPresentationPoint property.
     * 
     * <p>For example, to add a new item, do as follows:
     * <pre>
     *    getDuoPresentationPoint().add(newItem);
     * </pre>
     * 
     * 
     * <p>Objects of the following type(s) are allowed in the list
     * {@link DuoPresentationPointType }
     * 
     * 
     */
    public List<DuoPresentationPointType> getDuoPresentationPoint() {
        // Lazily created so the getter never returns null. Entries are added through the returned
        // live list because there is no setter.
        if (duoPresentationPoint == null) {
            duoPresentationPoint = new ArrayList<DuoPresentationPointType>();
        }
        return this.duoPresentationPoint;
    }

}
