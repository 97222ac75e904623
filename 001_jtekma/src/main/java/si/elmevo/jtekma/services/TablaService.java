/*
 * Declares the calls a client makes with its credentials to check a login, fetch the next match,
 * store and read partial match data, and submit a match's finish data. Implementations supply the
 * behaviour.
 */
package si.elmevo.jtekma.services;

import si.elmevo.jtekma.common.matches.DuoPresentation;
import si.elmevo.jtekma.common.matches.Match;
import si.elmevo.jtekma.common.matches.MatchFinishData;
import si.elmevo.jtekma.common.matches.MatchPartialData;
import si.elmevo.jtekma.common.matches.NextMatchData;
import si.elmevo.jtekma.services.common.Credentials;
import si.elmevo.jtekma.services.common.ServiceException;

public interface TablaService {

	public boolean checkLogin(Credentials credentials) throws ServiceException;

	public NextMatchData getNextMatch(Credentials credentials) throws ServiceException;

	/**
	 * Partial-data methods declare no ServiceException; it is unchecked, so implementations may
	 * still throw it.
	 */
	public void setPartialData(Credentials credentials, MatchPartialData partialData);

	/**
	 * Partial data can be looked up by a Match.
	 */
	public MatchPartialData getPartialData(Credentials credentials, Match match);

	/**
	 * Partial data can also be looked up by a DuoPresentation instead of a Match.
	 */
	public MatchPartialData getPartialData(Credentials credentials, DuoPresentation duoPresentation);

	/**
	 * Submits the finish data for a match and may fail with a ServiceException.
	 */
	public void finishMatch(Credentials credentials, MatchFinishData finish) throws ServiceException;

}
