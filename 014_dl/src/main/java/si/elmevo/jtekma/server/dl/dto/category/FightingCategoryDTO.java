/*
 * Maps fightingcategories as a joined subclass of TreeCategoryDTO, adding optional links to one
 * weight option and one age option on top of the inherited tree settings. Both links are fetched
 * lazily and are not updatable, so they are loaded only when first read and are fixed once the row
 * is inserted. toString appends them after the parent's text.
 */
package si.elmevo.jtekma.server.dl.dto.category;

import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.Inheritance;
import jakarta.persistence.InheritanceType;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.Table;

import si.elmevo.common.objects.ObjectToString;

@Entity
@Table(name = "fightingcategories")
@Inheritance(strategy = InheritanceType.JOINED)
public class FightingCategoryDTO extends TreeCategoryDTO {

	/**
	 * Both join columns accept null, so a fighting category can exist with neither a weight option
	 * nor an age option.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "weightcategoryoptionid", nullable = true, updatable = false)
	private WeightCategoryOptionDTO weightCategoryOption;
	
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "agecategoryid", nullable = true, updatable = false)
	private AgeCategoryOptionDTO ageCategoryOption;

	public WeightCategoryOptionDTO getWeightCategoryOption() {
		return weightCategoryOption;
	}

	public void setWeightCategoryOption(WeightCategoryOptionDTO weightCategoryOption) {
		this.weightCategoryOption = weightCategoryOption;
	}

	public AgeCategoryOptionDTO getAgeCategoryOption() {
		return ageCategoryOption;
	}

	public void setAgeCategoryOption(AgeCategoryOptionDTO ageCategoryOption) {
		this.ageCategoryOption = ageCategoryOption;
	}

	@Override
	public String toString() {
		return new ObjectToString(FightingCategoryDTO.class)
				.addSuperToString(super.toString())
				.addProperty("weightCategoryOption", weightCategoryOption)
				.addPropertyObjectHash("ageCategoryOption", ageCategoryOption)
				.generateString();
	}
}
