package si.elmevo.jtekma.schema.competition;

import java.util.ArrayList;
import java.util.List;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>Java class for AgeCategoryOptionListType complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AgeCategoryOptionListType", propOrder = {
    "ageCategoryOption"
})
public class AgeCategoryOptionListType {

    // JAXB uses field access, so it fills this list directly while unmarshalling and never calls
    // the getter. If the document has no AgeCategoryOption element, the field stays null.
    @XmlElement(name = "AgeCategoryOption")
    protected List<AgeCategoryOptionType> ageCategoryOption;

    /**
     * Gets the value of the ageCategoryOption property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the ageCategoryOption property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getAgeCategoryOption().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link AgeCategoryOptionType }
     * 
     * 
     */
    public List<AgeCategoryOptionType> getAgeCategoryOption() {
        // The list is created on first call, so callers never get null. The same instance is kept,
        // so anything added to it is marshalled.
        if (ageCategoryOption == null) {
            ageCategoryOption = new ArrayList<AgeCategoryOptionType>();
        }
        return this.ageCategoryOption;
    }

}
