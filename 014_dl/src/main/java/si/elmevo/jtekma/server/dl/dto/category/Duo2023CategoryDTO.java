/*
 * Maps a duo category variant stored in duo2023categories that extends CategoryDTO directly, not
 * TreeCategoryDTO. With joined inheritance a row here shares its primary key with the parent
 * category row, and loading it joins both tables. It has its own double_3rd_place flag, separate
 * from the double3rdplace column of TreeCategoryDTO, plus level and knockout-stage switches.
 * toString puts the parent's text before these fields.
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
import si.elmevo.jtekma.common.Gender;

@Entity
@Table(name = "duo2023categories")
@Inheritance(strategy = InheritanceType.JOINED)
public class Duo2023CategoryDTO extends CategoryDTO {

	/**
	 * Stored as the enum name in up to 32 characters. Null is allowed, as it is for the age option
	 * below.
	 */
	@Enumerated(EnumType.STRING)
	@Column(name = "gender", length = 32, nullable = true)
	private Gender gender;
	
	/**
	 * Lazy and not updatable: the age option is read on first access, and a change made after
	 * insert is not written to age_category_id.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "age_category_id", nullable = true, updatable = false)
	private AgeCategoryOptionDTO ageCategoryOption;
	
	/**
	 * The four flags are declared non-null in the mapping, so a new row should have each one set.
	 * The boxed Boolean getters return null on an object whose flags were never set.
	 */
	@Column(name = "double_3rd_place", nullable = false)
	private Boolean double3rdPlace;
	
	@Column(name = "advanced_level", nullable = false)
	private Boolean advancedLevel;
	
	@Column(name = "novice_level", nullable = false)
	private Boolean noviceLevel;
	
	@Column(name = "knockout_stage", nullable = false)
	private Boolean knockoutStage;

	public Gender getGender() {
		return gender;
	}

	public void setGender(Gender gender) {
		this.gender = gender;
	}

	public AgeCategoryOptionDTO getAgeCategoryOption() {
		return ageCategoryOption;
	}

	public void setAgeCategoryOption(AgeCategoryOptionDTO ageCategoryOption) {
		this.ageCategoryOption = ageCategoryOption;
	}

	public Boolean getDouble3rdPlace() {
		return double3rdPlace;
	}

	public void setDouble3rdPlace(Boolean double3rdPlace) {
		this.double3rdPlace = double3rdPlace;
	}

	public Boolean getAdvancedLevel() {
		return advancedLevel;
	}

	public void setAdvancedLevel(Boolean advancedLevel) {
		this.advancedLevel = advancedLevel;
	}

	public Boolean getNoviceLevel() {
		return noviceLevel;
	}

	public void setNoviceLevel(Boolean noviceLevel) {
		this.noviceLevel = noviceLevel;
	}

	public Boolean getKnockoutStage() {
		return knockoutStage;
	}

	public void setKnockoutStage(Boolean knockoutStage) {
		this.knockoutStage = knockoutStage;
	}

	@Override
	public String toString() {
		return new ObjectToString(Duo2023CategoryDTO.class)
				.addSuperToString(super.toString())
				.addProperty("gender", gender)
				.addPropertyObjectHash("ageCategoryOption", ageCategoryOption)
				.addProperty("double3rdPlace", double3rdPlace)
				.addProperty("advancedLevel", advancedLevel)
				.addProperty("noviceLevel", noviceLevel)
				.addProperty("knockoutStage", knockoutStage)
				.generateString();
	}
}
