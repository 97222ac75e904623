/*
 * Carries three optional flags for a draw as a serializable bean. Each flag is a Boolean that
 * stays null until set, so readers must treat null separately rather than unbox it directly.
 */
package si.elmevo.jtekma.server.web.common.competition;

import java.io.Serializable;

import si.elmevo.common.objects.ObjectToString;

public class Draw2023Options implements Serializable {
	private static final long serialVersionUID = 2058147194827432920L;

	/**
	 * Null means unset, which is distinct from false. An expression such as if
	 * (getDouble3rdPlace()) throws NullPointerException on an unset flag.
	 */
	private Boolean double3rdPlace;
	private Boolean advancedLevel;
	private Boolean noviceLevel;
	
	public Boolean getDouble3rdPlace() {
		return double3rdPlace;
	}
	
	public void setDouble3rdPlace(Boolean double3rdPlace) {
		this.double3rdPlace = double3rdPlace;
	}
	
	public Boolean getAdvancedLevel() {
		return advancedLevel;
	}
	
	public void setAdvancedLevel(Boolean advancedLevel) {
		this.advancedLevel = advancedLevel;
	}
	
	public Boolean getNoviceLevel() {
		return noviceLevel;
	}
	
	public void setNoviceLevel(Boolean noviceLevel) {
		this.noviceLevel = noviceLevel;
	}
	
	@Override
	public String toString() {
		return new ObjectToString(Draw2023Options.class)
				.addProperty("double3rdPlace", double3rdPlace)
				.addProperty("advancedLevel", advancedLevel)
				.addProperty("noviceLevel", noviceLevel)
				.generateString();
	}

}
