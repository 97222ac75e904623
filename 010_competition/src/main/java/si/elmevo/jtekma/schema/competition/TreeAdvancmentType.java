/*
 * JAXB binding of a named tree advancement: its id, name and the list of its advancement items, in
 * that element order. All three elements are required in the schema, but the bean does not check
 * them, and each getter returns null until a setter or the unmarshaller fills its field.
 */
package si.elmevo.jtekma.schema.competition;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TreeAdvancmentType", propOrder = {
    "id",
    "name",
    "treeAdvancmentItemList"
})
public class TreeAdvancmentType {

    @XmlElement(name = "Id", required = true)
    protected String id;
    @XmlElement(name = "Name", required = true)
    protected String name;
    @XmlElement(name = "TreeAdvancmentItemList", required = true)
    protected TreeAdvancmentItemListType treeAdvancmentItemList;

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

    public TreeAdvancmentItemListType getTreeAdvancmentItemList() {
        return treeAdvancmentItemList;
    }

    public void setTreeAdvancmentItemList(TreeAdvancmentItemListType value) {
        this.treeAdvancmentItemList = value;
    }

}
