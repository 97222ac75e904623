/*
 * Manages the judges of a competition: create with or without a password, update data and password
 * separately, delete, and look up by id, by active name or by Credentials. Judges can also be
 * paged through, and the tatamis each judge is on are kept here. getJudgeByCredentials takes the
 * Competition along with the Credentials, so every lookup names the competition it is made in.
 */
package si.elmevo.jtekma.server.management;

import java.util.Set;

import si.elmevo.common.dl.query.DataFilter;
import si.elmevo.common.dl.query.PageDataResult;
import si.elmevo.jtekma.common.competition.Competition;
import si.elmevo.jtekma.common.judges.Judge;
import si.elmevo.jtekma.common.tatami.Tatami;
import si.elmevo.jtekma.services.common.Credentials;

public interface JudgeManager {
	
	public Judge createJudge(Judge judge);
	public Judge createJudgeWithPassword(Judge judge);
	public Judge updateJudge(Judge judge);
	public void updateJudgePassword(Judge judge);
	
	public void deleteJudge(Judge judge);
	
	public Judge getById(Long id);
	public PageDataResult<Judge> find(Competition competition, DataFilter filter);
	
	public Judge getActiveJudgeByName(Competition competition, String name);
	public Judge getJudgeByCredentials(Competition competition, Credentials credentials);
	
	/**
	 * A judge's tatamis are written as a full Set and read back as a Set. isJudgeOnTatami tests a
	 * single judge and tatami pair, so the caller does not have to load the whole set.
	 */
	public void setTatamisForJudge(Judge judge, Set<Tatami> tatamis);
	public Set<Tatami> getTatamisForJudge(Judge judge);
	
	public boolean isJudgeOnTatami(Judge judge, Tatami tatami);
	
}
