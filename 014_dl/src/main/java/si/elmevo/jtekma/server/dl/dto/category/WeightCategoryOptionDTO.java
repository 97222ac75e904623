/*
 * Maps one row of the weightcategoryoptions table to a JPA entity that holds a weight, an absolute
 * flag, a gender and a status. The key comes from the weightcategoryoptionidseq sequence on
 * insert. getId and setId forward to that same field, so generic code working through Dto reads
 * and writes this key. Gender and status are stored by enum constant name, so renaming a constant
 * breaks rows already saved.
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
import si.elmevo.jtekma.common.Gender;
import si.elmevo.jtekma.common.category.WeightCategoryOption;

@Entity
@Table(name = "weightcategoryoptions")
public class WeightCategoryOptionDTO implements Dto<Long> {

	/**
	 * Left null on a new object; the provider fills it from the sequence when the row is first
	 * persisted.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO, generator = "WEIGHTCATEGORYOPTIONID_SEQ")
	@SequenceGenerator(name = "WEIGHTCATEGORYOPTIONID_SEQ", sequenceName = "weightcategoryoptionidseq", allocationSize = 0)
	@Column(name = "weightcategoryoptionid", nullable = false)
	private Long weightCategoryOptionId;
	@Column(name = "weight", nullable = false)
	private Integer weight;
	@Column(name = "isabsolute", nullable = false)
	private Boolean isAbsolute;
	/**
	 * Stored as the constant's name in a 32-character column, so no Gender constant name may be
	 * longer than that.
	 */
	@Enumerated(EnumType.STRING)
	@Column(name = "gender", length = 32, nullable = false)
	private Gender gender;
	/**
	 * Stored as a string like gender; the Status type is taken from the WeightCategoryOption
	 * domain class, so this entity uses that class's states.
	 */
	@Enumerated(EnumType.STRING)
	@Column(name = "status", length = 32, nullable = false)
	private WeightCategoryOption.Status status;

	@Override
	public Long getId() {
		return getWeightCategoryOptionId();
	}

	@Override
	public void setId(Long id) {
		setWeightCategoryOptionId(id);
	}

	public Long getWeightCategoryOptionId() {
		return weightCategoryOptionId;
	}

	public void setWeightCategoryOptionId(Long weightCategoryOptionId) {
		this.weightCategoryOptionId = weightCategoryOptionId;
	}

	public Integer getWeight() {
		return weight;
	}

	public void setWeight(Integer weight) {
		this.weight = weight;
	}

	public Boolean getIsAbsolute() {
		return isAbsolute;
	}

	public void setIsAbsolute(Boolean isAbsolute) {
		this.isAbsolute = isAbsolute;
	}

	public Gender getGender() {
		return gender;
	}

	public void setGender(Gender gender) {
		this.gender = gender;
	}

	public WeightCategoryOption.Status getStatus() {
		return status;
	}

	public void setStatus(WeightCategoryOption.Status status) {
		this.status = status;
	}

	@Override
	public String toString() {
		return new ObjectToString(WeightCategoryOptionDTO.class)//
				.addProperty("weightCategoryOptionId", weightCategoryOptionId)//
				.addProperty("weight", weight)//
				.addProperty("isAbsolute", isAbsolute)//
				.addProperty("gender", gender)//
				.addProperty("status", status)//
				.generateString();
	}

}
