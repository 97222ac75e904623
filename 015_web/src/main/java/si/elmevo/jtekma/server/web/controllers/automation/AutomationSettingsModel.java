/*
 * Form-backing bean for the automation settings page, holding one field per setting with its
 * constraint and its default value. The constraint messages are message keys in braces, resolved
 * when validation reports an error.
 */
package si.elmevo.jtekma.server.web.controllers.automation;

import java.io.Serializable;

import jakarta.validation.constraints.Min;
import jakarta.validation.constraints.NotNull;

import si.elmevo.jtekma.common.competition.AutomationSettings;

/**
 * Wrapper object for automation settings.
 * 
 */
public class AutomationSettingsModel implements Serializable {
	private static final long serialVersionUID = -3717526696859321332L;

	/**
	 * Starts as false, so automation stays off until the form turns it on.
	 */
	@NotNull(message = "{common.error.dataNotSelected}")
	private Boolean active = Boolean.FALSE;

	/**
	 * Required and at least 1, so 0 or a blank field fails validation; defaults to 6.
	 */
	@NotNull(message = "{common.error.dataNotEntered}")
	@Min(value = 1, message = "{common.error.dataInvalid}")
	private Integer calculateForMatchesInAdvance = 6;

	@Min(value = 1, message = "{common.error.dataInvalid}")
	private Integer minimumMatchDifferenceForCompetitor = 2;

	/**
	 * Required; defaults to ONEMINUTE.
	 */
	@NotNull(message = "{common.error.dataNotSelected}")
	private AutomationSettings.CalculationInterval calculationInterval = AutomationSettings.CalculationInterval.ONEMINUTE;

	public Boolean getActive() {
		return active;
	}

	public void setActive(Boolean active) {
		this.active = active;
	}

	public Integer getCalculateForMatchesInAdvance() {
		return calculateForMatchesInAdvance;
	}

	public void setCalculateForMatchesInAdvance(Integer calculateForMatchesInAdvance) {
		this.calculateForMatchesInAdvance = calculateForMatchesInAdvance;
	}

	public Integer getMinimumMatchDifferenceForCompetitor() {
		return minimumMatchDifferenceForCompetitor;
	}

	public void setMinimumMatchDifferenceForCompetitor(Integer minimumMatchDifferenceForCompetitor) {
		this.minimumMatchDifferenceForCompetitor = minimumMatchDifferenceForCompetitor;
	}

	public AutomationSettings.CalculationInterval getCalculationInterval() {
		return calculationInterval;
	}

	public void setCalculationInterval(AutomationSettings.CalculationInterval calculationInterval) {
		this.calculationInterval = calculationInterval;
	}

	/**
	 * Lists all four fields, for logging.
	 */
	@Override
	public String toString() {
		return "AutomationSettingsModel ["
				+ "active=" + active
				+ ", calculateForMatchesInAdvance=" + calculateForMatchesInAdvance
				+ ", minimumMatchDifferenceForCompetitor=" + minimumMatchDifferenceForCompetitor
				+ ", calculationInterval=" + calculationInterval
				+ "]";
	}
}
