/*
 * JAXB-bound wrapper that holds the repeated WeightCategoryOption element as a list of
 * WeightCategoryOptionType.
 */
package si.elmevo.jtekma.schema.competition;

import java.util.ArrayList;
import java.util.List;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "WeightCategoryOptionListType", propOrder = { "weightCategoryOption" })
public class WeightCategoryOptionListType {

  @XmlElement(name = "WeightCategoryOption")
  protected List<WeightCategoryOptionType> weightCategoryOption;

  // Creates the list on first access, so unmarshalling a document with no options still gives an
  // empty list, not null. Entries are added through the returned list.
  public List<WeightCategoryOptionType> getWeightCategoryOption() {
    if (weightCategoryOption == null) {
      weightCategoryOption = new ArrayList<WeightCategoryOptionType>();
    }
    return this.weightCategoryOption;
  }

}
