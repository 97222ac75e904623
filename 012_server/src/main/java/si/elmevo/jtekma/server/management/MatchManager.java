/*
 * Manages the matches of a category. It covers creation singly or in a list, lookups by id, by
 * category, and by number within a category, plus setters for competitors, status, times and
 * challenges. It also holds tree advancement data, points, point details, points reports,
 * per-competitor details, valid attacks and per-judge gradings. Batch reads take a Set of matches
 * and return a map keyed by Match, which saves one call per match. Setters return void, so stored
 * state is read back through the matching getter.
 */
package si.elmevo.jtekma.server.management;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

import si.elmevo.jtekma.common.category.Category;
import si.elmevo.jtekma.common.competitors.Competitor;
import si.elmevo.jtekma.common.judges.Judge;
import si.elmevo.jtekma.common.matches.Match;
import si.elmevo.jtekma.common.matches.MatchDetail;
import si.elmevo.jtekma.common.matches.MatchGrading;
import si.elmevo.jtekma.common.matches.MatchPoint;
import si.elmevo.jtekma.common.matches.MatchValidAttack;
import si.elmevo.jtekma.common.matches.PointDetail;
import si.elmevo.jtekma.common.reports.ReportData;

public interface MatchManager {
	
	public Match createMatch(Match match);
	public List<Match> createMatches(List<Match> matches);
	public Match updateMatch(Match match);
	
	public Match getById(Long id);
	public Match getByIdWithCompetitors(Long id);
	public List<Match> getMatchesForCategory(Category category);
	/**
	 * The int number is given within a category, so a match is addressed by category and number
	 * together, not by number alone.
	 */
	public Match getMatchForCategory(Category category, int number);
	
	/**
	 * Both competitors are set in one call, so a caller changing one side has to pass the other
	 * side again.
	 */
	public void setMatchCompetitors(Match match, Competitor competitor1, Competitor competitor2);
	public void setMatchStatus(Match match, Match.Status status);
	/**
	 * The started and finished setters take only the Match, with no time argument, so those
	 * timestamps come from the implementation, not the caller.
	 */
	public void setMatchStartedAt(Match match);
	public void setMatchFinishedAt(Match match);
	public void setFightTimeLeft(Match match);
	public void setHosekomiTime(Match match);
	public void setInjuryTime(Match match);
	public void setChallenges(Match match);
	public void setNoWinner(Match match);
	
	/**
	 * Advancement data takes a Collection, so one call can pass either a List or a Set of matches.
	 */
	public void updateMatchTreeAdvancmentData(Collection<Match> matches);

	public Set<MatchPoint> getMatchPointsForMatch(Match match);
	public Map<Match, Set<MatchPoint>> getMatchPointsForMatches(Set<Match> matches);
	public void setMatchPointsForMatch(Match match, Set<MatchPoint> points);
	/**
	 * This overload also takes judgeNum and replaces only that judge's points. The VR setter below
	 * is a separate entry point for the same match's points.
	 */
	public void setMatchPointsForMatch(Match match, int judgeNum, Set<MatchPoint> points);
	public void setVRMatchPointsForMatch(Match match, Set<MatchPoint> points);
	
	/**
	 * Point details follow the same pattern as points: read for one match, read for a Set of
	 * matches as a map, or written as a whole Set.
	 */
	public Set<PointDetail> getMatchPointDetailsForMatch(Match match);
	public Map<Match, Set<PointDetail>> getMatchPointDetailsForMatches(Set<Match> matches);
	public void setMatchPointDetailsForMatch(Match match, Set<PointDetail> pointDetails);
	
	/**
	 * ReportData is parameterised as Integer, Integer for fight matches and Integer, Float for duo
	 * matches, so duo report values can hold fractions.
	 */
	public List<ReportData<Integer, Integer>> getPointsReportForFightMatch(Match match);
	public List<ReportData<Integer, Float>> getPointsReportForDuoMatch(Match match);
	
	public void deleteMatch(Match match);
	
	public Map<Competitor, Set<MatchDetail>> getMatchDetailsForCompetitors(Set<Competitor> competitors);
	
	/**
	 * Checks availability for one competitor in one match and also needs the category; the answer
	 * is a plain boolean.
	 */
	public boolean isChallengeAvailable(Category category, Match match, Competitor competitor);
	
	public void setValidAttacksForMatch(Match match, Set<MatchValidAttack> validAttacks);
	public Set<MatchValidAttack> getValidAttacksForMatch(Match match);
	
	/**
	 * getMatchGrading returns one judge's grading for the match, and getMatchGradings returns the
	 * whole List for it.
	 */
	public MatchGrading getMatchGrading(Match match, Judge judge);
	public List<MatchGrading> getMatchGradings(Match match);
	/**
	 * Gradings are held per match and judge. getOrCreate returns the judge's grading, or creates it
	 * in a free slot: 1-3 for a normal referee, 4 otherwise.
	 */
	public MatchGrading getOrCreateMatchGrading(Match match, Judge judge, boolean normalReferee);
	public MatchGrading updateMatchGrading(MatchGrading matchGrading);
	/**
	 * setMatchGradings takes the whole List for a match in one call, while updateMatchGrading
	 * changes a single grading and returns it.
	 */
	public void setMatchGradings(Match match, List<MatchGrading> gradings);
	
}
