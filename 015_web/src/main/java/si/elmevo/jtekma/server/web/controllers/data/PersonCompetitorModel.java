/*
 * Holds a person competitor being edited: required name, surname and club id, plus optional short
 * name, year of birth and weight.
 */
package si.elmevo.jtekma.server.web.controllers.data;

import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.Size;
import jakarta.validation.constraints.Min;
import java.io.Serializable;
import si.elmevo.common.objects.ObjectToString;

/**
 * Model class to edit person competitor
 */
public class PersonCompetitorModel implements Serializable {

	private static final long serialVersionUID = -8263040725893331140L;

	@NotNull(message = "{common.error.dataNotEntered}")
	@Size(min = 1, message = "{common.error.dataNotEntered}")
	private String name;
	@NotNull(message = "{common.error.dataNotEntered}")
	@Size(min = 1, message = "{common.error.dataNotEntered}")
	private String surname;
	/**
	 * No constraint applies, so the short name may be null or empty.
	 */
	private String shortName;
	/**
	 * Integer, so a missing year stays null; no range is checked.
	 */
	private Integer yearOfBirth;
	/**
	 * Primitive float, so it is never null and defaults to 0.0 when not set.
	 */
	private float weight;
	@NotNull(message = "{common.error.dataNotSelected}")
	@Min(value = 1, message = "{common.error.dataNotSelected}")
	private Long clubId;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSurname() {
		return surname;
	}

	public void setSurname(String surname) {
		this.surname = surname;
	}

	public String getShortName() {
		return shortName;
	}

	public void setShortName(String shortName) {
		this.shortName = shortName;
	}

	public Integer getYearOfBirth() {
		return yearOfBirth;
	}

	public void setYearOfBirth(Integer yearOfBirth) {
		this.yearOfBirth = yearOfBirth;
	}

	public float getWeight() {
		return weight;
	}

	public void setWeight(float weight) {
		this.weight = weight;
	}

	public Long getClubId() {
		return clubId;
	}

	public void setClubId(Long clubId) {
		this.clubId = clubId;
	}

	@Override
	public String toString() {
		return new ObjectToString(PersonCompetitorModel.class).addProperty("name", name).addProperty("surname", surname).addProperty("shortName", shortName)
				.addProperty("yearOfBirth", yearOfBirth).addProperty("weight", weight).addProperty("clubId", clubId).generateString();
	}

}
