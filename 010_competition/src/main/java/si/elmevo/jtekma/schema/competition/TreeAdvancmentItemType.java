/*
 * JAXB-bound record for one advancement entry: two match numbers, a competitor type, a winner,
 * loser or draw selection, and a tree or table kind. Each field maps to one child element. The
 * getters and setters only read and write the fields, with no checks.
 */
package si.elmevo.jtekma.schema.competition;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * propOrder sets the order of the child elements when marshalling. Every name in it must match a
 * bound field, so renaming a field without updating this list makes the JAXB context fail to
 * build.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TreeAdvancmentItemType", propOrder = { "forMatch", "competitorType", "fromMatch", "selectType",
    "treeType" })
public class TreeAdvancmentItemType {

  // A primitive int, so a missing ForMatch element leaves 0, which looks the same as an explicit
  // 0.
  @XmlElement(name = "ForMatch")
  protected int forMatch;
  // Without schema validation, required = true does not stop a missing element from unmarshalling
  // as null.
  @XmlElement(name = "CompetitorType", required = true)
  protected TreeAdvancmentCompetitorTypeEnum competitorType;
  // Also a primitive, so it defaults to 0 when FromMatch is absent, just like forMatch.
  @XmlElement(name = "FromMatch")
  protected int fromMatch;
  @XmlElement(name = "SelectType", required = true)
  protected TreeAdvancmentSelectTypeEnum selectType;
  @XmlElement(name = "TreeType", required = true)
  protected TreeAdvancmentTreeType treeType;

  public int getForMatch() {
    return forMatch;
  }

  public void setForMatch(int value) {
    this.forMatch = value;
  }

  public TreeAdvancmentCompetitorTypeEnum getCompetitorType() {
    return competitorType;
  }

  public void setCompetitorType(TreeAdvancmentCompetitorTypeEnum value) {
    this.competitorType = value;
  }

  public int getFromMatch() {
    return fromMatch;
  }

  public void setFromMatch(int value) {
    this.fromMatch = value;
  }

  public TreeAdvancmentSelectTypeEnum getSelectType() {
    return selectType;
  }

  public void setSelectType(TreeAdvancmentSelectTypeEnum value) {
    this.selectType = value;
  }

  public TreeAdvancmentTreeType getTreeType() {
    return treeType;
  }

  public void setTreeType(TreeAdvancmentTreeType value) {
    this.treeType = value;
  }

}
