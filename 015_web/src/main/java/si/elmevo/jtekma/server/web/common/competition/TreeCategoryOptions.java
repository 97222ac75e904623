/*
 * Holds the tree-draw settings for a category as a serializable bean: tree type, repassage type, a
 * double-third-place flag and the round repassage starts from; SaveDrawRequest carries it next to
 * the draw.
 */
package si.elmevo.jtekma.server.web.common.competition;

import java.io.Serializable;

import si.elmevo.jtekma.common.category.TreeCategory.RepassageType;
import si.elmevo.jtekma.common.category.TreeCategory.TreeType;

public class TreeCategoryOptions implements Serializable {

	private static final long serialVersionUID = 2058147194827432920L;

	private TreeType treeType;
	private RepassageType repassageType;
	/**
	 * Boxed, so null (never set) is distinct from false and must be checked before unboxing.
	 */
	private Boolean double3rdPlace;
	/**
	 * Any integer or null is accepted; nothing here ties it to the repassage type.
	 */
	private Integer repassageFromRound;

	public TreeType getTreeType() {
		return treeType;
	}
	public void setTreeType(TreeType treeType) {
		this.treeType = treeType;
	}

	public RepassageType getRepassageType() {
		return repassageType;
	}
	public void setRepassageType(RepassageType repassageType) {
		this.repassageType = repassageType;
	}
	
	public Boolean getDouble3rdPlace() {
		return double3rdPlace;
	}
	public void setDouble3rdPlace(Boolean double3rdPlace) {
		this.double3rdPlace = double3rdPlace;
	}
	
	public Integer getRepassageFromRound() {
		return repassageFromRound;
	}
	public void setRepassageFromRound(Integer repassageFromRound) {
		this.repassageFromRound = repassageFromRound;
	}

	@Override
	public String toString() {
		return "TreeCategoryOptions [treeType=" + treeType + ", repassageType=" + repassageType + ", double3rdPlace="
				+ double3rdPlace + ", repassageFromRound=" + repassageFromRound + "]";
	}

}
