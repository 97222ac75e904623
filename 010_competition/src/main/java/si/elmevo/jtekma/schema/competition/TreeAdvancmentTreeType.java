/*
 * Two-value XML enum, TREE or TABLE, whose constant names are its XML values.
 */
package si.elmevo.jtekma.schema.competition;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlType;

@XmlType(name = "TreeAdvancmentTreeType")
@XmlEnum
public enum TreeAdvancmentTreeType {

  TREE, TABLE;

  public String value() {
    return name();
  }

  /**
   * Like valueOf, this throws for any string that is not exactly TREE or TABLE.
   */
  public static TreeAdvancmentTreeType fromValue(String v) {
    return valueOf(v);
  }

}
