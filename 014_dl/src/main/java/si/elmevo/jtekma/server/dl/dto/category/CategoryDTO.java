/*
 * Maps the columns every category shares to the categories table as the JOINED root entity.
 * Implementing Dto<Long> routes the generic id accessors to categoryId. The type and competition
 * columns are written only on insert, and toString prints only a hash of the lazily loaded
 * competition instead of its fields.
 */
package si.elmevo.jtekma.server.dl.dto.category;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;
import jakarta.persistence.FetchType;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Inheritance;
import jakarta.persistence.InheritanceType;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.SequenceGenerator;
import jakarta.persistence.Table;

import si.elmevo.common.dl.Dto;
import si.elmevo.common.objects.ObjectToString;
import si.elmevo.jtekma.common.category.Category;
import si.elmevo.jtekma.server.dl.dto.competition.CompetitionDTO;

/**
 * Base row of every category; a CUSTOM category has only this row. With JOINED inheritance the
 * subtype tables share this categoryid.
 */
@Entity
@Table(name = "categories")
@Inheritance(strategy = InheritanceType.JOINED)
public class CategoryDTO implements Dto<Long> {

	/**
	 * The key comes from the categoryidseq sequence through the CATEGORYID_SEQ generator.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO, generator = "CATEGORYID_SEQ")
	@SequenceGenerator(name = "CATEGORYID_SEQ", sequenceName = "categoryidseq", allocationSize = 0)
	@Column(name = "categoryid", nullable = false)
	private Long categoryId;

	/**
	 * Name is required and up to 100 characters; the short name is optional.
	 */
	@Column(name = "name", length = 100, nullable = false)
	private String name;

	@Column(name = "shortname", length = 100, nullable = true)
	private String shortName;

	/**
	 * The type matches the subtype row, so it is written only on insert.
	 */
	@Enumerated(EnumType.STRING)
	@Column(name = "type", length = 32, nullable = false, updatable = false)
	private Category.Type type;

	@Enumerated(EnumType.STRING)
	@Column(name = "status", length = 32, nullable = false)
	private Category.Status status;

	/**
	 * Lazy, required and written only on insert, so setting a different competition on a stored
	 * category does not change its row.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "competitionid", nullable = false, updatable = false)
	private CompetitionDTO competition;

	/**
	 * Integer and Boolean wrappers let the nullable columns read back as null when unset.
	 */
	@Column(name = "automationorder", nullable = true)
	private Integer automationOrder;

	@Column(name = "countforclubplacings", nullable = true)
	private Boolean countForClubPlacings;

	/**
	 * getId and setId share the categoryId field, so generic Dto code and entity code see the same
	 * key.
	 */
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

	public Category.Type getType() {
		return type;
	}

	public void setType(Category.Type type) {
		this.type = type;
	}

	public Category.Status getStatus() {
		return status;
	}

	public void setStatus(Category.Status status) {
		this.status = status;
	}

	public CompetitionDTO getCompetition() {
		return competition;
	}

	public void setCompetition(CompetitionDTO competition) {
		this.competition = competition;
	}

	public Integer getAutomationOrder() {
		return automationOrder;
	}

	public void setAutomationOrder(Integer automationOrder) {
		this.automationOrder = automationOrder;
	}

	public Boolean getCountForClubPlacings() {
		return countForClubPlacings;
	}

	public void setCountForClubPlacings(Boolean countForClubPlacings) {
		this.countForClubPlacings = countForClubPlacings;
	}

	/**
	 * The competition appears only as an object hash, so printing does not need its fields.
	 */
	@Override
	public String toString() {
		return new ObjectToString(CategoryDTO.class)
				.addProperty("categoryId", categoryId)
				.addProperty("name", name)
				.addProperty("shortName", shortName)
				.addProperty("type", type)
				.addProperty("status", status)
				.addPropertyObjectHash("competition", competition)
				.addProperty("automationOrder", automationOrder)
				.addProperty("countForClubPlacings", countForClubPlacings)
				.generateString();
	}
}
