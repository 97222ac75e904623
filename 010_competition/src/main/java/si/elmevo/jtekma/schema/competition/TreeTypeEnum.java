/*
 * XML enum of tree and table layouts, where each constant keeps the exact string used for it in
 * XML. fromValue goes from that string back to the constant, and value goes from the constant to
 * the string.
 */
package si.elmevo.jtekma.schema.competition;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlEnumValue;
import jakarta.xml.bind.annotation.XmlType;

@XmlType(name = "TreeTypeEnum")
@XmlEnum
public enum TreeTypeEnum {

  /**
   * XmlEnumValue maps constants with underscores to XML strings without them, for example TABLE_2
   * to "TABLE2". BEST_OF_3 has no annotation, so its XML form is its name, which matches its
   * stored value.
   */
  @XmlEnumValue("TABLE2")
  TABLE_2("TABLE2"), @XmlEnumValue("TABLE3")
  TABLE_3("TABLE3"), @XmlEnumValue("TABLE4")
  TABLE_4("TABLE4"), @XmlEnumValue("TABLE5")
  TABLE_5("TABLE5"), @XmlEnumValue("TREE4")
  TREE_4("TREE4"), @XmlEnumValue("TREE6")
  TREE_6("TREE6"), @XmlEnumValue("TREE8")
  TREE_8("TREE8"), @XmlEnumValue("TREE16")
  TREE_16("TREE16"), @XmlEnumValue("TREE32")
  TREE_32("TREE32"), @XmlEnumValue("TREE64")
  TREE_64("TREE64"), BEST_OF_3("BEST_OF_3");
  private final String value;

  TreeTypeEnum(String v) {
    value = v;
  }

  public String value() {
    return value;
  }

  /**
   * A linear scan over the stored strings. fromValue("TREE16") returns TREE_16, while "TREE_16"
   * matches nothing and throws. Because equals(null) is false, null also throws
   * IllegalArgumentException.
   */
  public static TreeTypeEnum fromValue(String v) {
    for (TreeTypeEnum c : TreeTypeEnum.values()) {
      if (c.value.equals(v)) {
        return c;
      }
    }
    throw new IllegalArgumentException(v);
  }

}
