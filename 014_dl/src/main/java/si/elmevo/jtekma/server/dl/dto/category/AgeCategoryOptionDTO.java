/*
 * Maps one row of the agecategoryoptions table to a JPA entity holding a named age option with its
 * status and time settings. The id is kept in ageCategoryId and exposed again through getId and
 * setId, so code written against Dto<Long> reads the same key. DuoCategoryDTO, Duo2023CategoryDTO,
 * FightingCategoryDTO and NewazaCategoryDTO each point at a row of this table through a lazy
 * many-to-one reference.
 */
package si.elmevo.jtekma.server.dl.dto.category;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.SequenceGenerator;
import jakarta.persistence.Table;

import si.elmevo.common.dl.Dto;
import si.elmevo.common.objects.ObjectToString;
import si.elmevo.jtekma.common.category.AgeCategoryOption;

@Entity
@Table(name = "agecategoryoptions")
public class AgeCategoryOptionDTO implements Dto<Long> {

	/**
	 * The key is filled from the agecategoryoptionidseq sequence through the named generator when
	 * the entity is persisted. The column is named agecategoryid even though the table holds
	 * options.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO, generator = "AGECATEGORYOPTIONID_SEQ")
	@SequenceGenerator(name = "AGECATEGORYOPTIONID_SEQ", sequenceName = "agecategoryoptionidseq", allocationSize = 0)
	@Column(name = "agecategoryid", nullable = false)
	private Long ageCategoryId;

	@Column(name = "name", length = 100, nullable = false)
	private String name;
	
	@Column(name = "age", nullable = false)
	private Integer age;
	
	/**
	 * Stored as the enum constant's name in a column of at most 32 characters, so renaming a
	 * Status constant leaves existing rows unreadable.
	 */
	@Enumerated(EnumType.STRING)
	@Column(name = "status", length = 32, nullable = false)
	private AgeCategoryOption.Status status;
	
	@Column(name = "fighttime", nullable = false)
	private Integer fightTime;
	
	@Column(name = "hosekomitime", nullable = false)
	private Integer hosekomiTime;
	
	/**
	 * This is the only nullable column in the entity, so callers of getNewazaPenaltyHansokumake
	 * must handle null.
	 */
	@Column(name = "newazapenhan", nullable = true)
	private Integer newazaPenaltyHansokumake;

	@Override
	public Long getId() {
		return getAgeCategoryId();
	}

	@Override
	public void setId(Long id) {
		setAgeCategoryId(id);
	}

	public Long getAgeCategoryId() {
		return ageCategoryId;
	}

	public void setAgeCategoryId(Long ageCategoryId) {
		this.ageCategoryId = ageCategoryId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Integer getAge() {
		return age;
	}

	public void setAge(Integer age) {
		this.age = age;
	}

	public AgeCategoryOption.Status getStatus() {
		return status;
	}

	public void setStatus(AgeCategoryOption.Status status) {
		this.status = status;
	}

	public Integer getFightTime() {
		return fightTime;
	}

	public void setFightTime(Integer fightTime) {
		this.fightTime = fightTime;
	}

	public Integer getHosekomiTime() {
		return hosekomiTime;
	}

	public void setHosekomiTime(Integer hosekomiTime) {
		this.hosekomiTime = hosekomiTime;
	}

	public Integer getNewazaPenaltyHansokumake() {
		return newazaPenaltyHansokumake;
	}

	public void setNewazaPenaltyHansokumake(Integer newazaPenaltyHansokumake) {
		this.newazaPenaltyHansokumake = newazaPenaltyHansokumake;
	}

	@Override
	public String toString() {
		return new ObjectToString(AgeCategoryOptionDTO.class)
				.addProperty("ageCategoryId", ageCategoryId)
				.addProperty("name", name)
				.addProperty("age", age)
				.addProperty("status", status)
				.addProperty("fightTime", fightTime)
				.addProperty("hosekomiTime", hosekomiTime)
				.addProperty("newazaPenaltyHansokumake", newazaPenaltyHansokumake)
				.generateString();
	}
}
