/*
 * JAXB binding of a list of Category elements, kept in document order.
 */
package si.elmevo.jtekma.schema.competition;

import java.util.ArrayList;
import java.util.List;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CategoryListType", propOrder = {
    "category"
})
public class CategoryListType {

    // Holds the CategoryType subclasses too; they bind through CategoryType's XmlSeeAlso.
    @XmlElement(name = "Category")
    protected List<CategoryType> category;

    // Created on first access, so this never returns null and callers add categories to the
    // returned list itself.
    public List<CategoryType> getCategory() {
        if (category == null) {
            category = new ArrayList<CategoryType>();
        }
        return this.category;
    }

}
