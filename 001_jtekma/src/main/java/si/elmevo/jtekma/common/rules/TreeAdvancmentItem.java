/*
 * Holds one advancement rule: a forMatch and competitor type, a fromMatch with a selection type,
 * and a tree type, plus a back-reference to the owning TreeAdvancment. The owner searches its
 * items by forMatch, competitorType and treeType, or by fromMatch for DRAW selections in a TABLE.
 */
package si.elmevo.jtekma.common.rules;

import si.elmevo.common.dl.Pojo;
import si.elmevo.common.objects.ObjectToString;

public class TreeAdvancmentItem implements Pojo<Long> {
	private static final long serialVersionUID = 1244682569521266771L;

	private Long treeAdvancmentItemId;
	private Integer forMatch;
	private CompetitorType competitorType;
	private Integer fromMatch;
	private SelectType selectType;
	private TreeType treeType;
	private TreeAdvancment treeAdvancment;

	/**
	 * Leaves every field null. The owner's lookups unbox forMatch and fromMatch, so both must be
	 * set before the item sits in a set that gets searched.
	 */
	public TreeAdvancmentItem() {
	}

	/**
	 * Sets all seven fields at once, including the owner reference. It does not add the item to
	 * that owner's set, so callers must do both.
	 */
	public TreeAdvancmentItem(Long treeAdvancmentItemId, Integer forMatch, CompetitorType competitorType, Integer fromMatch, SelectType selectType,
		TreeType treeType, TreeAdvancment treeAdvancment) {
		this.treeAdvancmentItemId = treeAdvancmentItemId;
		this.forMatch = forMatch;
		this.competitorType = competitorType;
		this.fromMatch = fromMatch;
		this.selectType = selectType;
		this.treeType = treeType;
		this.treeAdvancment = treeAdvancment;
	}

	@Override
	public Long getId() {
		return getTreeAdvancmentItemId();
	}

	@Override
	public void setId(Long id) {
		setTreeAdvancmentItemId(id);
	}

	public Long getTreeAdvancmentItemId() {
		return treeAdvancmentItemId;
	}

	public void setTreeAdvancmentItemId(Long treeAdvancmentItemId) {
		this.treeAdvancmentItemId = treeAdvancmentItemId;
	}

	public Integer getForMatch() {
		return forMatch;
	}

	public void setForMatch(Integer forMatch) {
		this.forMatch = forMatch;
	}

	public CompetitorType getCompetitorType() {
		return competitorType;
	}

	public void setCompetitorType(CompetitorType competitorType) {
		this.competitorType = competitorType;
	}

	public Integer getFromMatch() {
		return fromMatch;
	}

	public void setFromMatch(Integer fromMatch) {
		this.fromMatch = fromMatch;
	}

	public SelectType getSelectType() {
		return selectType;
	}

	public void setSelectType(SelectType selectType) {
		this.selectType = selectType;
	}

	public TreeType getTreeType() {
		return treeType;
	}

	public void setTreeType(TreeType treeType) {
		this.treeType = treeType;
	}

	public TreeAdvancment getTreeAdvancment() {
		return treeAdvancment;
	}

	/**
	 * Changes only this back-reference. The owner's item set is not updated here.
	 */
	public void setTreeAvancment(TreeAdvancment treeAdvancment) {
		this.treeAdvancment = treeAdvancment;
	}

	/**
	 * The parent is included, and its own string omits its items, so printing an item does not
	 * come back to it.
	 */
	@Override
	public String toString() {
		return new ObjectToString(TreeAdvancmentItem.class)
			.addProperty("treeAdvancmentItemId", treeAdvancmentItemId)
			.addProperty("forMatch", forMatch)
			.addProperty("competitorType", competitorType)
			.addProperty("fromMatch", fromMatch)
			.addProperty("selectType", selectType)
			.addProperty("treeType", treeType)
			.addProperty("treeAdvancment", treeAdvancment)
			.generateString();
	}

}
