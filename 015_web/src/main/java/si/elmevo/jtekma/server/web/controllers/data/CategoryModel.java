/*
 * Form backing bean for a category: Spring binds request fields into it, Bean Validation checks
 * the name, and the getters and setters expose each field as a plain property. Most fields start
 * with defaults, so a new form opens with values already chosen. toString lists every field.
 */
package si.elmevo.jtekma.server.web.controllers.data;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.Size;

import si.elmevo.jtekma.common.Gender;
import si.elmevo.jtekma.common.category.Category;
import si.elmevo.jtekma.common.category.TreeCategory;

public class CategoryModel implements Serializable {

	/**
	 * Fixes the serialization identity of the class, so a serialized instance still reads back
	 * after compatible changes.
	 */
	private static final long serialVersionUID = -5049084940671047412L;

	/**
	 * The name must be present and at least one character long. A missing value or "" fails with
	 * the dataNotEntered message key, while a single space passes.
	 */
	@NotNull(message = "{common.error.dataNotEntered}")
	@Size(min = 1, message = "{common.error.dataNotEntered}")
	private String name;
	private String shortName;
	/**
	 * Starts as true, so a new category counts for club placings unless the form clears it.
	 */
	private Boolean countForClubPlacings = true;

	/**
	 * Starts as an empty list instead of null, so callers can loop over it or add ids before
	 * anything is bound.
	 */
	private List<Long> categoryGroupIds = new LinkedList<>();

	/**
	 * The type and the two option ids have no default and stay null until a request sets them.
	 */
	private Category.Type type;
	private Long weightCategoryOptionId;
	private Long ageCategoryOptionId;

	private Long treeAdvancmentId;

	/**
	 * A new form starts with male selected.
	 */
	private Gender gender = Gender.MALE;

	/**
	 * The tree settings start as a TABLE2 tree with DOUBLE repassage, a doubled third place and
	 * repassage from round 1. These are only starting values, and a bound request overwrites them.
	 */
	private TreeCategory.TreeType treeType = TreeCategory.TreeType.TABLE2;
	private TreeCategory.RepassageType repassageType = TreeCategory.RepassageType.DOUBLE;
	private Boolean double3rdPlace = true;
	private Integer repassageFromRound = 1;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getShortName() {
		return shortName;
	}

	public void setShortName(String shortName) {
		this.shortName = shortName;
	}

	public Boolean getCountForClubPlacings() {
		return countForClubPlacings;
	}

	public void setCountForClubPlacings(Boolean countForClubPlacings) {
		this.countForClubPlacings = countForClubPlacings;
	}

	public List<Long> getCategoryGroupIds() {
		return categoryGroupIds;
	}

	public void setCategoryGroupIds(List<Long> categoryGroupIds) {
		this.categoryGroupIds = categoryGroupIds;
	}

	public Category.Type getType() {
		return type;
	}

	public void setType(Category.Type type) {
		this.type = type;
	}

	public Long getWeightCategoryOptionId() {
		return weightCategoryOptionId;
	}

	public void setWeightCategoryOptionId(Long weightCategoryOptionId) {
		this.weightCategoryOptionId = weightCategoryOptionId;
	}

	public Long getAgeCategoryOptionId() {
		return ageCategoryOptionId;
	}

	public void setAgeCategoryOptionId(Long ageCategoryOptionId) {
		this.ageCategoryOptionId = ageCategoryOptionId;
	}

	public Long getTreeAdvancmentId() {
		return treeAdvancmentId;
	}

	public void setTreeAdvancmentId(Long treeAdvancmentId) {
		this.treeAdvancmentId = treeAdvancmentId;
	}

	public Gender getGender() {
		return gender;
	}

	public void setGender(Gender gender) {
		this.gender = gender;
	}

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
		return "CategoryModel [name=" + name + ", shortName=" + shortName + ", countForClubPlacings=" + countForClubPlacings + ", categoryGroupIds=" + categoryGroupIds + ", type=" + type + ", weightCategoryOptionId=" + weightCategoryOptionId + ", ageCategoryOptionId=" + ageCategoryOptionId + ", treeAdvancmentId=" + treeAdvancmentId + ", gender=" + gender + ", treeType=" + treeType + ", repassageType=" + repassageType + ", double3rdPlace=" + double3rdPlace + ", repassageFromRound=" + repassageFromRound + "]";
	}

}
