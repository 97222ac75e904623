package si.elmevo.jtekma.schema.competition;

import java.util.ArrayList;
import java.util.List;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * Holds the repeated DuoPresentation elements. The list keeps document order on unmarshal and
 * writes entries back in list order.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DuoPresentationListType", propOrder = {"duoPresentation"})
public class DuoPresentationListType
{

    @XmlElement(name = "DuoPresentation")
    protected List<DuoPresentationType> duoPresentation;

    /**
     * Gets the value of the duoPresentation property.
     * 
     * <p>This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the duoPresentation property.
     * 
     * <p>For example, to add a new item, do as follows:
     * <pre>
     *    getDuoPresentation().add(newItem);
     * </pre>
     * 
     * 
     * <p>Objects of the following type(s) are allowed in the list
     * {@link DuoPresentationType }
     * 
     * 
     */
    public List<DuoPresentationType> getDuoPresentation() {
        // Created on first access so this never returns null. There is no setter; changes to the
        // returned list go straight into this object.
        if (duoPresentation == null) {
            duoPresentation = new ArrayList<DuoPresentationType>();
        }
        return this.duoPresentation;
    }

}
