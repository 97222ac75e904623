/*
 * JAXB-bound category type that adds tree settings to the fields it inherits from CategoryType.
 * These are a tree type, a repassage type, a double third-place flag, a starting round for
 * repassage, an advancement id, and the draw and placing lists. The fields map to child elements
 * in propOrder order, after the inherited elements. Plain getters and setters expose each field
 * without checks.
 */
package si.elmevo.jtekma.schema.competition;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlSeeAlso;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TreeCategoryType", propOrder = { "treeType", "repassageType", "double3RdPlace", "repassageFromRound",
    "treeAdvancmentId", "competitorDrawList", "competitorPlacingList" })
@XmlSeeAlso({ NewazaCategoryType.class, FightingCategoryType.class, DuoCategoryType.class })
public class TreeCategoryType extends CategoryType {

  @XmlElement(name = "TreeType", required = true)
  protected TreeTypeEnum treeType;
  @XmlElement(name = "RepassageType", required = true)
  protected RepassageTypeEnum repassageType;
  // A primitive boolean, so an absent Double3rdPlace element unmarshals as false. The XML name
  // uses a lowercase "rd", while the field uses "Rd".
  @XmlElement(name = "Double3rdPlace")
  protected boolean double3RdPlace;
  // A primitive int that defaults to 0 when the element is missing. A real value of 0 cannot be
  // told apart from a missing one.
  @XmlElement(name = "RepassageFromRound")
  protected int repassageFromRound;
  // Kept as a plain string. Nothing in this class looks up or checks the entry it refers to.
  @XmlElement(name = "TreeAdvancmentId", required = true)
  protected String treeAdvancmentId;
  // Both lists are held by reference. The setters store the given object without copying it.
  @XmlElement(name = "CompetitorDrawList", required = true)
  protected CompetitorDrawListType competitorDrawList;
  @XmlElement(name = "CompetitorPlacingList", required = true)
  protected CompetitorPlacingListType competitorPlacingList;

  public TreeTypeEnum getTreeType() {
    return treeType;
  }

  public void setTreeType(TreeTypeEnum value) {
    this.treeType = value;
  }

  public RepassageTypeEnum getRepassageType() {
    return repassageType;
  }

  public void setRepassageType(RepassageTypeEnum value) {
    this.repassageType = value;
  }

  public boolean isDouble3RdPlace() {
    return double3RdPlace;
  }

  public void setDouble3RdPlace(boolean value) {
    this.double3RdPlace = value;
  }

  public int getRepassageFromRound() {
    return repassageFromRound;
  }

  public void setRepassageFromRound(int value) {
    this.repassageFromRound = value;
  }

  public String getTreeAdvancmentId() {
    return treeAdvancmentId;
  }

  public void setTreeAdvancmentId(String value) {
    this.treeAdvancmentId = value;
  }

  public CompetitorDrawListType getCompetitorDrawList() {
    return competitorDrawList;
  }

  public void setCompetitorDrawList(CompetitorDrawListType value) {
    this.competitorDrawList = value;
  }

  public CompetitorPlacingListType getCompetitorPlacingList() {
    return competitorPlacingList;
  }

  public void setCompetitorPlacingList(CompetitorPlacingListType value) {
    this.competitorPlacingList = value;
  }

}
