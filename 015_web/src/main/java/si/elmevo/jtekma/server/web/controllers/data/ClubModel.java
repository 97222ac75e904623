/*
 * Form backing bean for a club: a required name, an optional short name, and a flag for counting
 * the club in club placings that starts as true.
 */
package si.elmevo.jtekma.server.web.controllers.data;

import java.io.Serializable;

import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.Size;

public class ClubModel implements Serializable {

	private static final long serialVersionUID = -3862992285598035887L;

	/**
	 * A null name or "" fails with the dataNotEntered message key, and any non-empty text, even a
	 * single space, passes.
	 */
	@NotNull(message = "{common.error.dataNotEntered}")
	@Size(min = 1, message = "{common.error.dataNotEntered}")
	private String name;
	private String shortName;
	private Boolean countForClubPlacings = true;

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

	public Boolean getCountForClubPlacings() {
		return countForClubPlacings;
	}

	public void setCountForClubPlacings(Boolean countForClubPlacings) {
		this.countForClubPlacings = countForClubPlacings;
	}

	@Override
	public String toString() {
		return "ClubModel [name=" + name + ", shortName=" + shortName + ", countForClubPlacings=" + countForClubPlacings + "]";
	}

}
