/*
 * Maps the competitorcategorycount table, one row per category id, pairing the number of all
 * competitors in a category with the number already drawn. Unlike the other entities here it has
 * no generator, so the category id itself is the key and must be set before saving. getId and
 * setId forward to it for Dto<Long> callers.
 */
package si.elmevo.jtekma.server.dl.dto.category;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

import si.elmevo.common.dl.Dto;
import si.elmevo.common.objects.ObjectToString;

@Entity
@Table(name = "competitorcategorycount")
public class CategoryCompetitorCountDTO implements Dto<Long> {

	@Id
	@Column(name = "categoryid", nullable = false)
	private Long categoryId;
	
	/**
	 * Both counts are declared non-null. Their column names keep mixed case, unlike the lower-case
	 * names used elsewhere.
	 */
	@Column(name = "allCompetitors", nullable = false)
	private Integer allCompetitors;

	@Column(name = "drawedCompetitors", nullable = false)
	private Integer drawedCompetitors;

	@Override
	public Long getId() {
		return getCategoryId();
	}

	@Override
	public void setId(Long id) {
		setCategoryId(id);
	}

	public Long getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(Long categoryId) {
		this.categoryId = categoryId;
	}

	public Integer getAllCompetitors() {
		return allCompetitors;
	}

	public void setAllCompetitors(Integer allCompetitors) {
		this.allCompetitors = allCompetitors;
	}

	public Integer getDrawedCompetitors() {
		return drawedCompetitors;
	}

	public void setDrawedCompetitors(Integer drawedCompetitors) {
		this.drawedCompetitors = drawedCompetitors;
	}

	@Override
	public String toString() {
		return new ObjectToString(CategoryCompetitorCountDTO.class)
				.addProperty("categoryId", categoryId)
				.addProperty("allCompetitors", allCompetitors)
				.addProperty("drawedCompetitors", drawedCompetitors)
				.generateString();
	}
}
