/*
 * JAXB-bound wrapper that holds the repeated TreeAdvancment element as a list of
 * TreeAdvancmentType.
 */
package si.elmevo.jtekma.schema.competition;

import java.util.ArrayList;
import java.util.List;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TreeAdvancmentListType", propOrder = { "treeAdvancment" })
public class TreeAdvancmentListType {

  @XmlElement(name = "TreeAdvancment")
  protected List<TreeAdvancmentType> treeAdvancment;

  // Creates an empty list on first access in place of null. Callers add entries to the returned
  // list, because there is no setter.
  public List<TreeAdvancmentType> getTreeAdvancment() {
    if (treeAdvancment == null) {
      treeAdvancment = new ArrayList<TreeAdvancmentType>();
    }
    return this.treeAdvancment;
  }

}
