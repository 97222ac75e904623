/*
 * Computes a CompetitionDuration for a given competition through its single method; the interface
 * itself holds no state.
 */
package si.elmevo.jtekma.server.management;

import si.elmevo.jtekma.common.competition.Competition;
import si.elmevo.jtekma.common.competition.CompetitionDuration;

public interface CompetitionDurationCalculationManager {
	
	public CompetitionDuration calculateCompetitionDuration(Competition competition);
	
}
