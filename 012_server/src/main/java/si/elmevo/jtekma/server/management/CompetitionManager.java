/*
 * Covers competition records and what hangs off them: creation, update, paging, paging filtered to
 * a user, and a user's Role per competition. Reverse lookups find the owning competition from a
 * category, club, competitor, tatami, semaphore, upload, category group, judge or fight info. Code
 * that holds only a child object can use them to reach the competition, for example to pass it to
 * getCompetitionRoleForUser. Two settings stores round out the contract: a string-keyed map and a
 * typed AutomationSettings.
 */
package si.elmevo.jtekma.server.management;

import java.util.Map;

import si.elmevo.common.dl.query.DataFilter;
import si.elmevo.common.dl.query.PageDataResult;
import si.elmevo.jtekma.common.category.Category;
import si.elmevo.jtekma.common.category.CategoryGroup;
import si.elmevo.jtekma.common.club.Club;
import si.elmevo.jtekma.common.competition.AutomationSettings;
import si.elmevo.jtekma.common.competition.Competition;
import si.elmevo.jtekma.common.competitors.Competitor;
import si.elmevo.jtekma.common.fightinfo.FightInfo;
import si.elmevo.jtekma.common.judges.Judge;
import si.elmevo.jtekma.common.matchupload.NextMatchUpload;
import si.elmevo.jtekma.common.system.Role;
import si.elmevo.jtekma.common.system.User;
import si.elmevo.jtekma.common.tatami.Semaphore;
import si.elmevo.jtekma.common.tatami.Tatami;

public interface CompetitionManager {
	
	public Competition createCompetition(Competition competition);
	public Competition updateCompetition(Competition competition);
	
	public Competition getById(Long id);
	public PageDataResult<Competition> find(DataFilter filter);
	
	public PageDataResult<Competition> findForUser(User user, DataFilter filter);
	
	/**
	 * getCompetitionRoleForUser answers for one competition, while getCompetitionRolesForUser
	 * returns a Competition-to-Role map for the user. A Map holds one Role per key, so this
	 * contract cannot express several roles on the same competition.
	 */
	public Role getCompetitionRoleForUser(User user, Competition competition);
	public Map<Competition, Role> getCompetitionRolesForUser(User user);
	
	public Competition getCompetitionForCategory(Category category);
	public Competition getCompetitionForClub(Club club);
	public Competition getCompetitionForCompetitor(Competitor competitor);
	public Competition getCompetitionForTatami(Tatami tatami);
	public Competition getCompetitionForSemaphore(Semaphore semaphore);
	public Competition getCompetitionForNextMatchUpload(NextMatchUpload nextMatchUpload);
	public Competition getCompetitionForCategoryGroup(CategoryGroup categoryGroup);
	public Competition getCompetitionForJudge(Judge judge);
	public Competition getCompetitionForFightInfo(FightInfo fightInfo);
	
	/**
	 * Settings come back as String keys with Object values, so callers cast each value to the type
	 * they expect. A wrong cast fails at runtime with ClassCastException, not at compile time.
	 */
	public Map<String, Object> getCompetitionSettings(Competition competition);
	/**
	 * Settings are a string-keyed map of arbitrary objects, so the signature does not check value
	 * types. With removeOther set, all other stored settings of the competition are deleted first.
	 */
	public void setCompetitionSettings(Competition competition, Map<String, Object> settings, boolean removeOther);
	
	/**
	 * Automation settings travel as a typed AutomationSettings object rather than through the
	 * string-keyed map, so the compiler checks their fields.
	 */
	public AutomationSettings getAutomationSettings(Competition competition);
	public void setAutomationSettings(Competition competition, AutomationSettings automationSettings);
	
}
