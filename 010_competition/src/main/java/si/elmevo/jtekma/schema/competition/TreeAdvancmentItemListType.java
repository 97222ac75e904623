/*
 * JAXB-bound wrapper that holds a repeated TreeAdvancmentItem element as a list of
 * TreeAdvancmentItemType, bound directly through its field.
 */
package si.elmevo.jtekma.schema.competition;

import java.util.ArrayList;
import java.util.List;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TreeAdvancmentItemListType", propOrder = { "treeAdvancmentItem" })
public class TreeAdvancmentItemListType {

  @XmlElement(name = "TreeAdvancmentItem")
  protected List<TreeAdvancmentItemType> treeAdvancmentItem;

  // Creates an empty ArrayList on first call if the field is still null, so the caller always gets
  // a list. With no setter, items are added by changing the returned list itself.
  public List<TreeAdvancmentItemType> getTreeAdvancmentItem() {
    if (treeAdvancmentItem == null) {
      treeAdvancmentItem = new ArrayList<TreeAdvancmentItemType>();
    }
    return this.treeAdvancmentItem;
  }

}
