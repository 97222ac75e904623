/*
 * A single operation that places a competition's matches on tatamis in one call.
 */
package si.elmevo.jtekma.server.management;

import si.elmevo.jtekma.common.competition.Competition;

public interface CompetitionAutomationManager {

	public void putMatchesOnTatamis(Competition competition);
	
}
