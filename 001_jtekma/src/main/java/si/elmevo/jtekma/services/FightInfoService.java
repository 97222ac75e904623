/*
 * Fight-information service contract: each call takes Credentials and may throw ServiceException.
 * One checks the login, and two read tatami fight data and current match info.
 */
package si.elmevo.jtekma.services;

import java.util.List;

import si.elmevo.jtekma.common.fightinfo.CurrentMatchInfo;
import si.elmevo.jtekma.common.tatami.TatamiFightData;
import si.elmevo.jtekma.services.common.Credentials;
import si.elmevo.jtekma.services.common.ServiceException;

public interface FightInfoService {
	boolean checkLogin( Credentials credentials ) throws ServiceException;

	TatamiFightData getTatamiFightData( Credentials credentials ) throws ServiceException;

	/**
	 * Each returned element pairs a tatami with its match detail and rules.
	 */
	List<CurrentMatchInfo> getCurrentFightsInfo( Credentials credentials ) throws ServiceException;
}
