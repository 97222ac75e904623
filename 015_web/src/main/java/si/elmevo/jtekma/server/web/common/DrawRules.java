/*
 * Bundles the TreeCategory settings used when drawing: whether competitors from the same club meet
 * late, the repassage type and its starting round, whether third place is doubled, and which
 * TreeCategory.TreeType to use for two, four and five competitors. Every field gets a default in
 * its initializer, so a new instance is already a complete rule set and callers set only what
 * differs. Values are plain wrapper and enum objects, and nothing here checks them against each
 * other.
 */
package si.elmevo.jtekma.server.web.common;

import java.io.Serializable;

import si.elmevo.jtekma.common.category.TreeCategory;

public class DrawRules implements Serializable {

	private static final long serialVersionUID = 6127155876203209571L;

	/**
	 * Defaults to true, but the setter can replace it with null, after which the getter returns
	 * null, so a caller that unboxes it must allow for that.
	 */
	private Boolean sameClubMeetAtLateAsProssible = Boolean.TRUE;
	private TreeCategory.RepassageType repassageType = TreeCategory.RepassageType.DOUBLE;
	private Boolean double3rdplace = Boolean.TRUE;
	/**
	 * Starts at 1; the setter accepts any Integer, including zero, negatives or null, with no
	 * range check.
	 */
	private Integer repassageFromRound = 1;
	/**
	 * Each competitor count has its own tree type field, defaulting to the TABLE constant whose
	 * number matches the count (2 to TABLE2, 4 to TABLE4, 5 to TABLE5); no other count has a field
	 * here.
	 */
	private TreeCategory.TreeType treeTypeFor2Competitors = TreeCategory.TreeType.TABLE2;
	private TreeCategory.TreeType treeTypeFor4Competitors = TreeCategory.TreeType.TABLE4;
	private TreeCategory.TreeType treeTypeFor5Competitors = TreeCategory.TreeType.TABLE5;

	public Boolean getSameClubMeetAtLateAsProssible() {
		return sameClubMeetAtLateAsProssible;
	}

	public void setSameClubMeetAtLateAsProssible(Boolean sameClubMeetAtLateAsProssible) {
		this.sameClubMeetAtLateAsProssible = sameClubMeetAtLateAsProssible;
	}

	public TreeCategory.RepassageType getRepassageType() {
		return repassageType;
	}

	public void setRepassageType(TreeCategory.RepassageType repassageType) {
		this.repassageType = repassageType;
	}

	public Boolean getDouble3rdplace() {
		return double3rdplace;
	}

	public void setDouble3rdplace(Boolean double3rdplace) {
		this.double3rdplace = double3rdplace;
	}

	public Integer getRepassageFromRound() {
		return repassageFromRound;
	}

	public void setRepassageFromRound(Integer repassageFromRound) {
		this.repassageFromRound = repassageFromRound;
	}

	public TreeCategory.TreeType getTreeTypeFor2Competitors() {
		return treeTypeFor2Competitors;
	}

	public void setTreeTypeFor2Competitors(TreeCategory.TreeType treeTypeFor2Competitors) {
		this.treeTypeFor2Competitors = treeTypeFor2Competitors;
	}

	public TreeCategory.TreeType getTreeTypeFor4Competitors() {
		return treeTypeFor4Competitors;
	}

	public void setTreeTypeFor4Competitors(TreeCategory.TreeType treeTypeFor4Competitors) {
		this.treeTypeFor4Competitors = treeTypeFor4Competitors;
	}

	public TreeCategory.TreeType getTreeTypeFor5Competitors() {
		return treeTypeFor5Competitors;
	}

	public void setTreeTypeFor5Competitors(TreeCategory.TreeType treeTypeFor5Competitors) {
		this.treeTypeFor5Competitors = treeTypeFor5Competitors;
	}

	@Override
	public String toString() {
		// Lists every field in declaration order between square brackets after the class name.
		StringBuilder builder = new StringBuilder();
		builder.append("DrawRules [sameClubMeetAtLateAsProssible=");
		builder.append(sameClubMeetAtLateAsProssible);
		builder.append(", repassageType=");
		builder.append(repassageType);
		builder.append(", double3rdplace=");
		builder.append(double3rdplace);
		builder.append(", repassageFromRound=");
		builder.append(repassageFromRound);
		builder.append(", treeTypeFor2Competitors=");
		builder.append(treeTypeFor2Competitors);
		builder.append(", treeTypeFor4Competitors=");
		builder.append(treeTypeFor4Competitors);
		builder.append(", treeTypeFor5Competitors=");
		builder.append(treeTypeFor5Competitors);
		builder.append("]");
		return builder.toString();
	}

}
