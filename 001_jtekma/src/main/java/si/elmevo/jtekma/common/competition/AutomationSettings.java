/*
 * Serializable settings bean for automated calculation: an active flag, two integer limits and a
 * calculation interval chosen from a fixed enum. It holds values only. No field is checked or used
 * in this class, and every instance field stays null until its setter is called.
 */
package si.elmevo.jtekma.common.competition;

import java.io.Serializable;

import si.elmevo.common.objects.ObjectToString;

public class AutomationSettings implements Serializable {
    private static final long serialVersionUID = 2733861268975028816L;

    /**
     * Four fixed interval choices, declared from half a minute up to ten minutes, so ordinal order
     * follows interval length. Adding a constant in the middle would shift the ordinals of the
     * later ones.
     */
    public static enum CalculationInterval {
        HALFMINUTE,
        ONEMINUTE,
        FIVEMINUTES,
        TENMINUTES;
    }

    /**
     * Boxed Boolean, so getActive can return null, and callers unboxing it to boolean must handle
     * that case.
     */
    private Boolean active;
    private Integer calculateForMatchesInAdvance;
    private Integer minimumMatchDifferenceForCompetitor;
    private CalculationInterval calculationInterval;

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

    public CalculationInterval getCalculationInterval() {
        return calculationInterval;
    }

    public void setCalculationInterval(CalculationInterval calculationInterval) {
        this.calculationInterval = calculationInterval;
    }

    @Override
    public String toString() {
        return new ObjectToString(AutomationSettings.class)
                .addProperty("active", active)
                .addProperty("calculateForMatchesInAdvance", calculateForMatchesInAdvance)
                .addProperty("minimumMatchDifferenceForCompetitor", minimumMatchDifferenceForCompetitor)
                .addProperty("calculationInterval", calculationInterval)
                .generateString();
    }
}
