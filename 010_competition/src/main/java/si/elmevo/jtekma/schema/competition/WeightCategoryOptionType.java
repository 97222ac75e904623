/*
 * JAXB-bound weight-category option with an id, a weight, an absolute flag and a gender, each
 * mapped to one child element in propOrder order. Plain getters and setters access them.
 */
package si.elmevo.jtekma.schema.competition;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "WeightCategoryOptionType", propOrder = { "id", "weight", "isAbsolute", "gender" })
public class WeightCategoryOptionType {

  @XmlElement(name = "Id", required = true)
  protected String id;
  // A primitive int, so a missing Weight element reads as 0.
  @XmlElement(name = "Weight")
  protected int weight;
  // A primitive boolean that defaults to false when IsAbsolute is missing.
  @XmlElement(name = "IsAbsolute")
  protected boolean isAbsolute;
  @XmlElement(name = "Gender", required = true)
  protected GenderTypeEnum gender;

  public String getId() {
    return id;
  }

  public void setId(String value) {
    this.id = value;
  }

  public int getWeight() {
    return weight;
  }

  public void setWeight(int value) {
    this.weight = value;
  }

  // The is-prefix for booleans is added in front of a field already named isAbsolute. With FIELD
  // access, JAXB binds the field, so this getter name does not affect the XML.
  public boolean isIsAbsolute() {
    return isAbsolute;
  }

  public void setIsAbsolute(boolean value) {
    this.isAbsolute = value;
  }

  public GenderTypeEnum getGender() {
    return gender;
  }

  public void setGender(GenderTypeEnum value) {
    this.gender = value;
  }

}
