/*
 * Holds one weight category option from a settings form. Bean Validation rejects a missing weight,
 * absolute flag, gender or status, and rejects a weight below 1. Each message is a bundle key in
 * braces.
 */
package si.elmevo.jtekma.server.web.controllers.systemsettings;

import java.io.Serializable;

import jakarta.validation.constraints.Min;
import jakarta.validation.constraints.NotNull;

import si.elmevo.jtekma.common.Gender;
import si.elmevo.jtekma.common.category.WeightCategoryOption;

public class WeightCategoryOptionModel implements Serializable {
	
	private static final long serialVersionUID = 5105989944031774234L;
	
	@NotNull(message = "{common.error.dataNotEntered}")
	@Min(value = 1, message = "{common.error.dataInvalid}")
	private Integer weight;
	
	@NotNull(message = "{common.error.dataNotSelected}")
	private Boolean isAbsolute;
	
	@NotNull(message = "{common.error.dataNotSelected}")
	private Gender gender;
	
	@NotNull(message = "{common.error.dataNotSelected}")
	private WeightCategoryOption.Status status;

	
	
	public Integer getWeight() {
		return weight;
	}

	public void setWeight(Integer weight) {
		this.weight = weight;
	}

	/**
	 * Together, getIsAbsolute and setIsAbsolute make the bound property name isAbsolute.
	 */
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
		return "WeightCategoryOptionModel [weight=" + weight + ", isAbsolute=" + isAbsolute + ", gender=" + gender + ", status=" + status + "]";
	}


}
