/*
 * JPA entity mapped to the categorymatchcount table, one row per category holding its total,
 * finished and needed match counts. The generic Dto id accessors delegate to categoryId, so the
 * category id doubles as the entity's primary key.
 */
package si.elmevo.jtekma.server.dl.dto.category;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import si.elmevo.common.dl.Dto;

@Entity
@Table(name = "categorymatchcount")
public class CategoryMatchCountDTO extends Dto<Long> {

	/**
	 * Sole primary key; getId and setId read and write this same field, so there is no separate id
	 * to keep in step.
	 */
	@Id
	@Column(name = "categoryid", nullable = false)
	private Long categoryId;

	/**
	 * All three counters are mapped as non-nullable columns.
	 */
	@Column(name = "totalMatches", nullable = false)
	private Integer totalMatches;

	@Column(name = "finishedMatches", nullable = false)
	private Integer finishedMatches;

	@Column(name = "neededMatches", nullable = false)
	private Integer neededMatches;

	// antoImplements

	@Override
	public Long getId() {
		// Delegates rather than storing an id, so Dto-level code sees the category id.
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

	public Integer getTotalMatches() {
		return totalMatches;
	}

	public void setTotalMatches(Integer totalMatches) {
		this.totalMatches = totalMatches;
	}

	public Integer getFinishedMatches() {
		return finishedMatches;
	}

	public void setFinishedMatches(Integer finishedMatches) {
		this.finishedMatches = finishedMatches;
	}

	public Integer getNeededMatches() {
		return neededMatches;
	}

	public void setNeededMatches(Integer neededMatches) {
		this.neededMatches = neededMatches;
	}

	// toString

	@Override
	public String toString() {
		// String concatenation prints any unset field as "null".
		return "CategoryMatchCountDTO [categoryId=" + categoryId
				+ ", totalMatches=" + totalMatches + ", finishedMatches="
				+ finishedMatches + ", neededMatches=" + neededMatches + "]";
	}

}
