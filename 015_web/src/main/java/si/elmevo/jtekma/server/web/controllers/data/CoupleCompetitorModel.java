/*
 * Form bean for a competing couple: the first and last names of two people, an optional short name
 * and years of birth, and a club id. Jakarta Bean Validation constraints on the fields report
 * missing data through message keys, so a form can show "not entered" for text fields and "not
 * selected" for the club.
 */
package si.elmevo.jtekma.server.web.controllers.data;

import java.io.Serializable;

import jakarta.validation.constraints.Min;
import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.Size;

public class CoupleCompetitorModel implements Serializable {

	/**
	 * Changing this value stops earlier serialized instances from deserializing.
	 */
	private static final long serialVersionUID = -4085181256372837272L;

	/**
	 * NotNull with Size(min = 1) rejects both null and "", but a blank string such as " " passes
	 * because only its length is checked.
	 */
	@NotNull(message = "{common.error.dataNotEntered}")
	@Size(min = 1, message = "{common.error.dataNotEntered}")
	private String name1;

	@NotNull(message = "{common.error.dataNotEntered}")
	@Size(min = 1, message = "{common.error.dataNotEntered}")
	private String surname1;

	@NotNull(message = "{common.error.dataNotEntered}")
	@Size(min = 1, message = "{common.error.dataNotEntered}")
	private String name2;

	@NotNull(message = "{common.error.dataNotEntered}")
	@Size(min = 1, message = "{common.error.dataNotEntered}")
	private String surname2;

	/**
	 * Unconstrained, so the short name and both years of birth may be null.
	 */
	private String shortName;

	private Integer yearOfBirth1;

	private Integer yearOfBirth2;

	/**
	 * Starting at null makes an untouched form fail NotNull; Min(1) also rejects 0 or any negative
	 * id.
	 */
	@NotNull(message = "{common.error.dataNotSelected}")
	@Min(value = 1, message = "{common.error.dataNotSelected}")
	private Long clubId = null;

	public String getName1() {
		return name1;
	}

	public void setName1(String name1) {
		this.name1 = name1;
	}

	public String getSurname1() {
		return surname1;
	}

	public void setSurname1(String surname1) {
		this.surname1 = surname1;
	}

	public String getName2() {
		return name2;
	}

	public void setName2(String name2) {
		this.name2 = name2;
	}

	public String getSurname2() {
		return surname2;
	}

	public void setSurname2(String surname2) {
		this.surname2 = surname2;
	}

	public String getShortName() {
		return shortName;
	}

	public void setShortName(String shortName) {
		this.shortName = shortName;
	}

	public Integer getYearOfBirth1() {
		return yearOfBirth1;
	}

	public void setYearOfBirth1(Integer yearOfBirth1) {
		this.yearOfBirth1 = yearOfBirth1;
	}

	public Integer getYearOfBirth2() {
		return yearOfBirth2;
	}

	public void setYearOfBirth2(Integer yearOfBirth2) {
		this.yearOfBirth2 = yearOfBirth2;
	}

	public Long getClubId() {
		return clubId;
	}

	public void setClubId(Long clubId) {
		this.clubId = clubId;
	}

	/**
	 * Null fields print as "null".
	 */
	@Override
	public String toString() {
		return "CoupleCompetitorModel [name1=" + name1 + ", surname1="
				+ surname1 + ", name2=" + name2 + ", surname2=" + surname2
				+ ", shortName=" + shortName + ", yearOfBirth1=" + yearOfBirth1
				+ ", yearOfBirth2=" + yearOfBirth2 + ", clubId=" + clubId + "]";
	}

}
