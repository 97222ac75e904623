/*
 * Three-value XML enum whose constant names are also its XML values.
 */
package si.elmevo.jtekma.schema.competition;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlType;

@XmlType(name = "TreeAdvancmentSelectTypeEnum")
@XmlEnum
public enum TreeAdvancmentSelectTypeEnum {

  WINNER, LOSER, DRAW;

  public String value() {
    return name();
  }

  /**
   * valueOf accepts only an exact, case-sensitive constant name. Any other string throws
   * IllegalArgumentException, and null throws NullPointerException.
   */
  public static TreeAdvancmentSelectTypeEnum fromValue(String v) {
    return valueOf(v);
  }

}
