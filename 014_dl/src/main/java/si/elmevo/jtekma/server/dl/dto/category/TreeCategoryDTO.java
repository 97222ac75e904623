/*
 * Maps treecategories, the joined-inheritance layer between CategoryDTO and the duo, fighting and
 * newaza subclasses. It holds the settings those categories share: tree type, repassage type and
 * starting round, double third place, and a tree advancement rule. A row here shares its key with
 * the parent category row and with the subclass row that extends it. toString adds the scalar
 * settings after the parent's text but leaves out treeAdvancment.
 */
package si.elmevo.jtekma.server.dl.dto.category;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;
import jakarta.persistence.FetchType;
import jakarta.persistence.Inheritance;
import jakarta.persistence.InheritanceType;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.Table;

import si.elmevo.common.objects.ObjectToString;
import si.elmevo.jtekma.common.category.TreeCategory;
import si.elmevo.jtekma.server.dl.dto.rules.TreeAdvancmentDTO;

@Entity
@Table(name = "treecategories")
@Inheritance(strategy = InheritanceType.JOINED)
public class TreeCategoryDTO extends CategoryDTO {
	
	/**
	 * Both enums are stored by constant name in columns of at most 32 characters, so renaming a
	 * TreeType or RepassageType constant breaks existing rows.
	 */
	@Enumerated(EnumType.STRING)
	@Column(name = "treetype", length = 32, nullable = false)
	private TreeCategory.TreeType treeType;

	@Enumerated(EnumType.STRING)
	@Column(name = "repassagetype", length = 32, nullable = false)
	private TreeCategory.RepassageType repassageType;

	@Column(name = "double3rdplace", nullable = false)
	private Boolean double3rdPlace;

	/**
	 * Declared non-null like the other settings, so every saved tree category needs a round number
	 * here.
	 */
	@Column(name = "repassagefromround", nullable = false)
	private Integer repassageFromRound;

	/**
	 * Required, lazily loaded and fixed after insert: calling setTreeAdvancment on a saved entity
	 * does not change the stored link.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "treeadvancmentid", nullable = false, updatable = false)
	private TreeAdvancmentDTO treeAdvancment;

	public TreeCategory.TreeType getTreeType() {
		return treeType;
	}

	public void setTreeType(TreeCategory.TreeType treeType) {
		this.treeType = treeType;
	}

	public TreeCategory.RepassageType getRepassageType() {
		return repassageType;
	}

	public void setRepassageType(TreeCategory.RepassageType repassageType) {
		this.repassageType = repassageType;
	}
	
	/**
	 * @return value is TRUE if 3rd place is double
	 */
	public Boolean getDouble3rdPlace() {
		return double3rdPlace;
	}

	/**
	 * @param double3rdPlace set 3rd place to be double
	 */
	public void setDouble3rdPlace(Boolean double3rdPlace) {
		this.double3rdPlace = double3rdPlace;
	}

	public Integer getRepassageFromRound() {
		return repassageFromRound;
	}

	public void setRepassageFromRound(Integer repassageFromRound) {
		this.repassageFromRound = repassageFromRound;
	}

	public TreeAdvancmentDTO getTreeAdvancment() {
		return treeAdvancment;
	}

	public void setTreeAdvancment(TreeAdvancmentDTO treeAdvancment) {
		this.treeAdvancment = treeAdvancment;
	}

	@Override
	public String toString() {
		return new ObjectToString(TreeCategoryDTO.class)
				.addSuperToString(super.toString())
				.addProperty("treeType", treeType)
				.addProperty("repassageType", repassageType)
				.addProperty("double3rdPlace", double3rdPlace)
				.addProperty("repassageFromRound", repassageFromRound)
				.generateString();
	}
}
