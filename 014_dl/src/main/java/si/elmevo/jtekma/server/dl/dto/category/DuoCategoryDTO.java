/*
 * Maps the duocategories table as a joined subclass of TreeCategoryDTO. A duo category therefore
 * spans this table, treecategories and the CategoryDTO table, all sharing one key. It adds only an
 * optional gender and an optional age option to the tree settings inherited from the parent.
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
@Table(name = "duocategories")
@Inheritance(strategy = InheritanceType.JOINED)
public class DuoCategoryDTO extends TreeCategoryDTO {

	@Enumerated(EnumType.STRING)
	@Column(name = "gender", length = 32, nullable = true)
	private Gender gender;
	
	/**
	 * Lazy and not updatable. The join column here is agecategoryid, while Duo2023CategoryDTO uses
	 * age_category_id for the same kind of link.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "agecategoryid", nullable = true, updatable = false)
	private AgeCategoryOptionDTO ageCategoryOption;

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

	@Override
	public String toString() {
		return new ObjectToString(DuoCategoryDTO.class)
				.addSuperToString(super.toString())
				.addProperty("gender", gender)
				.addPropertyObjectHash("ageCategoryOption", ageCategoryOption)
				.generateString();
	}
}
