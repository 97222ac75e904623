package si.elmevo.jtekma.schema.competition;

import java.util.ArrayList;
import java.util.List;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>Java class for CategoryGroupListType complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CategoryGroupListType", propOrder = {
    "categoryGroup"
})
public class CategoryGroupListType {

    // JAXB fills this field directly, not through the getter. It stays null when no CategoryGroup
    // element is present, so read it only through getCategoryGroup.
    @XmlElement(name = "CategoryGroup")
    protected List<CategoryGroupType> categoryGroup;

    /**
     * Gets the value of the categoryGroup property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the categoryGroup property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getCategoryGroup().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link CategoryGroupType }
     * 
     * 
     */
    public List<CategoryGroupType> getCategoryGroup() {
        // This never returns null. An empty list is created once and returned on every call, so
        // edits stay in the object that gets marshalled.
        if (categoryGroup == null) {
            categoryGroup = new ArrayList<CategoryGroupType>();
        }
        return this.categoryGroup;
    }

}
