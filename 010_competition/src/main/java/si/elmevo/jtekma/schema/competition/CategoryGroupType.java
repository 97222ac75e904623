/*
 * JAXB binding of a category group: a required Id and Name plus a required CategoryIds element, an
 * IdListType listing the categories in the group.
 */
package si.elmevo.jtekma.schema.competition;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CategoryGroupType", propOrder = {
    "id",
    "name",
    "categoryIds"
})
public class CategoryGroupType {

    @XmlElement(name = "Id", required = true)
    protected String id;
    @XmlElement(name = "Name", required = true)
    protected String name;
    @XmlElement(name = "CategoryIds", required = true)
    protected IdListType categoryIds;

    public String getId() {
        return id;
    }

    public void setId(String value) {
        this.id = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public IdListType getCategoryIds() {
        return categoryIds;
    }

    public void setCategoryIds(IdListType value) {
        this.categoryIds = value;
    }

}
