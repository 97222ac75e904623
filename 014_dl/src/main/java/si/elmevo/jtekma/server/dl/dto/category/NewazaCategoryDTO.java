/*
 * Maps newazacategories as a joined subclass of TreeCategoryDTO with the same shape as
 * FightingCategoryDTO: an optional weight option and an optional age option added to the inherited
 * tree settings. Its row shares the key of its treecategories row and its parent category row.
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
@Table(name = "newazacategories")
@Inheritance(strategy = InheritanceType.JOINED)
public class NewazaCategoryDTO extends TreeCategoryDTO {
	
	/**
	 * Lazy, nullable and left out of updates, so the weight option can be empty and cannot be
	 * changed through this entity once the row exists. The age option below follows the same
	 * rules.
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
		return new ObjectToString(NewazaCategoryDTO.class)
				.addSuperToString(super.toString())
				.addProperty("weightCategoryOption", weightCategoryOption)
				.addPropertyObjectHash("ageCategoryOption", ageCategoryOption)
				.generateString();
	}
}
