/*
 * Manages matches for a competition server, mostly by passing reads and writes for matches,
 * points, point details, gradings and valid attacks straight to DAOs inside transactions on the
 * "jtekmaTransactionManager" bean. A few methods add logic of their own. A status change refreshes
 * the category tree and the tatami fight queue. Setting the finish time derives the match
 * duration. Two report builders turn stored scoring into per-competitor chart series. Deletion
 * clears tatami data before the match itself, and a challenge check scans earlier finished fights
 * in the same category.
 */
package si.elmevo.jtekma.server.management.impl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.transaction.annotation.Transactional;

import si.elmevo.jtekma.common.category.Category;
import si.elmevo.jtekma.common.category.Duo2023Category;
import si.elmevo.jtekma.common.category.TreeCategory;
import si.elmevo.jtekma.common.competitors.Competitor;
import si.elmevo.jtekma.common.judges.Judge;
import si.elmevo.jtekma.common.matches.Match;
import si.elmevo.jtekma.common.matches.MatchDetail;
import si.elmevo.jtekma.common.matches.MatchGrading;
import si.elmevo.jtekma.common.matches.MatchPoint;
import si.elmevo.jtekma.common.matches.MatchValidAttack;
import si.elmevo.jtekma.common.matches.PointDetail;
import si.elmevo.jtekma.common.matches.PointType;
import si.elmevo.jtekma.common.reports.ReportData;
import si.elmevo.jtekma.common.rules.CompetitorType;
import si.elmevo.jtekma.common.tatami.Tatami;
import si.elmevo.jtekma.server.dl.dao.MatchDAO;
import si.elmevo.jtekma.server.dl.dao.MatchGradingDAO;
import si.elmevo.jtekma.server.dl.dao.MatchValidAttackDAO;
import si.elmevo.jtekma.server.dl.dao.TatamiHistoryDAO;
import si.elmevo.jtekma.server.management.CategoryManager;
import si.elmevo.jtekma.server.management.CategoryTreeUpdateManager;
import si.elmevo.jtekma.server.management.MatchManager;
import si.elmevo.jtekma.server.management.TatamiFightsManager;
import si.elmevo.jtekma.server.management.TatamiManager;

/**
 * Every collaborator is set through a setter rather than a constructor, so all eight must be
 * injected before any method runs, or the first call that uses a missing one fails with a
 * NullPointerException.
 */
public class MatchManagerImpl implements MatchManager {

private static final Logger LOGGER = LoggerFactory
		.getLogger(MatchManagerImpl.class);

private MatchDAO matchDAO;

private TatamiManager tatamiManager;

private TatamiFightsManager tatamiFightsManager;

private CategoryTreeUpdateManager categoryTreeUpdateManager;

private CategoryManager categoryManager;

private TatamiHistoryDAO tatamiHistoryDAO;

private MatchGradingDAO matchGradingDAO;

private MatchValidAttackDAO matchValidAttackDAO;

public void setMatchGradingDAO(MatchGradingDAO matchGradingDAO) {
	this.matchGradingDAO = matchGradingDAO;
}

public void setMatchValidAttackDAO(MatchValidAttackDAO matchValidAttackDAO) {
	this.matchValidAttackDAO = matchValidAttackDAO;
}

/**
 * @param matchDAO
 *            the matchDAO to set
 */
public void setMatchDAO(MatchDAO matchDAO) {
	this.matchDAO = matchDAO;
}

/**
 * @param tatamiManager
 *            the tatamiManager to set
 */
public void setTatamiManager(TatamiManager tatamiManager) {
	this.tatamiManager = tatamiManager;
}

/**
 * @param tatamiFightsManager
 *            the tatamiFightsManager to set
 */
public void setTatamiFightsManager(TatamiFightsManager tatamiFightsManager) {
	this.tatamiFightsManager = tatamiFightsManager;
}

/**
 * @param tatamiHistoryDAO
 *            the tatamiHistoryDAO to set
 */
public void setTatamiHistoryDAO(TatamiHistoryDAO tatamiHistoryDAO) {
	this.tatamiHistoryDAO = tatamiHistoryDAO;
}

/**
 * @param categoryTreeUpdateManager
 *            the categoryTreeUpdateManager to set
 */
public void setCategoryTreeUpdateManager(
		CategoryTreeUpdateManager categoryTreeUpdateManager) {
	this.categoryTreeUpdateManager = categoryTreeUpdateManager;
}

/**
 * @param categoryManager
 *            the categoryManager to set
 */
public void setCategoryManager(CategoryManager categoryManager) {
	this.categoryManager = categoryManager;
}

/**
 * Through the Spring proxy each public method runs in a transaction of the named manager. A method
 * that calls another method of this class shares the outer transaction, because the self-call
 * bypasses the proxy.
 */
@Override
@Transactional("jtekmaTransactionManager")
public Match createMatch(Match match) {
	LOGGER.debug("Creating match {}", match);
	return matchDAO.create(match);
}

@Override
@Transactional("jtekmaTransactionManager")
public List<Match> createMatches(List<Match> matches) {
	return matchDAO.createList(matches);
}

@Override
@Transactional("jtekmaTransactionManager")
public Match updateMatch(Match match) {
	LOGGER.debug("Updating match {}", match);
	return matchDAO.update(match);
}

@Override
@Transactional("jtekmaTransactionManager")
public Match getById(Long matchId) {
	return matchDAO.getById(matchId);
}

@Override
@Transactional("jtekmaTransactionManager")
public Match getByIdWithCompetitors(Long matchId) {
	return matchDAO.getByIdWithCompetitors(matchId);
}

@Override
@Transactional("jtekmaTransactionManager")
public List<Match> getMatchesForCategory(Category category) {
	return matchDAO.getMatchesForCategory(category);
}

@Override
@Transactional("jtekmaTransactionManager")
public Match getMatchForCategory(Category category, int matchNumber) {
	return matchDAO.getMatchForCategory(category, matchNumber);
}

@Transactional("jtekmaTransactionManager")
public void setMatchCompetitors(Match match, Competitor competitor1,
		Competitor competitor2) {
	matchDAO.setMatchCompetitors(match, competitor1, competitor2);
}

@Override
@Transactional("jtekmaTransactionManager")
public void setMatchStatus(Match match, Match.Status status) {
	// The new status is stored before the category is looked up and updated, so the tree update
	// and the fight check work from the changed status in the same transaction.
	matchDAO.setMatchStatus(match, status);
	// after a status change the category tree (if needed) should be updated
	Category category = categoryManager.getCategoryForMatch(match);
	// Only tree-shaped and Duo2023 categories get their tree recomputed; any other category type
	// only has its status stored.
	if (category instanceof TreeCategory
			|| category instanceof Duo2023Category) {
		categoryTreeUpdateManager.updateCategory(category);
	}
	// Finishing a match is the only status that triggers a recheck of the fights queued on its
	// tatami. A match with no tatami assigned is skipped.
	if (status == Match.Status.FINISHED) {
		Tatami tatami = tatamiManager.getTatamiForMatch(match);
		if (tatami != null) {
			tatamiFightsManager.checkMatchFights(tatami);
		}
	}
}

@Transactional("jtekmaTransactionManager")
public void setMatchStartedAt(Match match) {
	matchDAO.setMatchStartedAt(match);
}

@Transactional("jtekmaTransactionManager")
public void setMatchFinishedAt(Match match) {
	// The duration is whole seconds, truncated. For example, a start at 10:00:00.000 and a finish
	// at 10:03:05.900 give 185900 ms, which divides to 185. If either timestamp is missing, the
	// duration is stored as null. The finish time must already be set on the match, because it is
	// read here before the DAO saves it.
	Integer matchDuration = null;
	if (match.getStartedAt() != null && match.getFinishedAt() != null) {
		matchDuration = (int) ((match.getFinishedAt().getTime() - match.getStartedAt().getTime()) / 1000);
	}
	match.setMatchDuration(matchDuration);
	matchDAO.setMatchFinishedAt(match);
}

@Transactional("jtekmaTransactionManager")
public void setFightTimeLeft(Match match) {
	matchDAO.setFightTimeLeft(match);
}

@Transactional("jtekmaTransactionManager")
public void setHosekomiTime(Match match) {
	matchDAO.setHosekomiTime(match);
}

@Transactional("jtekmaTransactionManager")
public void setInjuryTime(Match match) {
	matchDAO.setInjuryTime(match);
}

@Transactional("jtekmaTransactionManager")
public void setChallenges(Match match) {
	matchDAO.setChallenges(match);
}

@Transactional("jtekmaTransactionManager")
public void setNoWinner(Match match) {
	matchDAO.setNoWinner(match);
}

@Override
@Transactional("jtekmaTransactionManager")
public void updateMatchTreeAdvancmentData(Collection<Match> matches) {
	matchDAO.updateMatchTreeAdvancmentData(matches);
}

@Override
@Transactional("jtekmaTransactionManager")
public Set<MatchPoint> getMatchPointsForMatch(Match match) {
	return matchDAO.getMatchPointsForMatch(match);
}

@Override
@Transactional("jtekmaTransactionManager")
public Map<Match, Set<MatchPoint>> getMatchPointsForMatches(
		Set<Match> matches) {
	return matchDAO.getMatchPointsForMatches(matches);
}

@Override
@Transactional("jtekmaTransactionManager")
public void setMatchPointsForMatch(Match match, Set<MatchPoint> points) {
	matchDAO.setMatchPointsForMatch(match, points);
}

@Override
@Transactional("jtekmaTransactionManager")
public void setMatchPointsForMatch(Match match, int judgeNum, Set<MatchPoint> points) {
	matchDAO.setMatchPointsForMatch(match, judgeNum, points);
}

@Override
@Transactional("jtekmaTransactionManager")
public void setVRMatchPointsForMatch(Match match, Set<MatchPoint> points) {
	matchDAO.setVRMatchPointsForMatch(match, points);
}

@Override
@Transactional("jtekmaTransactionManager")
public void setValidAttacksForMatch(Match match, Set<MatchValidAttack> validAttacks) {
	matchValidAttackDAO.setValidAttacksForMatch(match, validAttacks);
}

@Override
@Transactional("jtekmaTransactionManager")
public Set<MatchValidAttack> getValidAttacksForMatch(Match match) {
	return matchValidAttackDAO.getValidAttacksForMatch(match);
}

@Override
@Transactional("jtekmaTransactionManager")
public MatchGrading getMatchGrading(Match match, Judge judge) {
	return matchGradingDAO.getMatchGrading(match, judge);
}

@Override
@Transactional("jtekmaTransactionManager")
public List<MatchGrading> getMatchGradings(Match match) {
	return matchGradingDAO.getMatchGradings(match);
}

@Override
@Transactional("jtekmaTransactionManager")
public MatchGrading getOrCreateMatchGrading(Match match, Judge judge, boolean normalReferee) {
	return matchGradingDAO.getOrCreateMatchGrading(match, judge, normalReferee);
}

@Override
@Transactional("jtekmaTransactionManager")
public MatchGrading updateMatchGrading(MatchGrading matchGrading) {
	return matchGradingDAO.updateMatchGrading(matchGrading);
}

@Override
@Transactional("jtekmaTransactionManager")
public void setMatchGradings(Match match, List<MatchGrading> gradings) {
	matchGradingDAO.setMatchGradings(match, gradings);
}

@Transactional("jtekmaTransactionManager")
public Set<PointDetail> getMatchPointDetailsForMatch(Match match) {
	return matchDAO.getMatchPointDetailsForMatch(match);
}

@Override
@Transactional("jtekmaTransactionManager")
public Map<Match, Set<PointDetail>> getMatchPointDetailsForMatches(
		Set<Match> matches) {
	return matchDAO.getMatchPointDetailsForMatches(matches);
}

@Override
@Transactional("jtekmaTransactionManager")
public void setMatchPointDetailsForMatch(Match match,
		Set<PointDetail> pointDetails) {
	matchDAO.setMatchPointDetailsForMatch(match, pointDetails);
}

@Transactional("jtekmaTransactionManager")
public List<ReportData<Integer, Integer>> getPointsReportForFightMatch(
		Match match) {
	// Builds two series, index 0 for competitor 1 and index 1 for competitor 2. Each series holds
	// running score totals sampled over fight time from the stored point-change history.
	List<ReportData<Integer, Integer>> reportDatas = new ArrayList<ReportData<Integer, Integer>>(
			2);
	Set<PointDetail> pointDetails = getMatchPointDetailsForMatch(match);
	// The largest fight time among the details sets the last sample point. With no details it
	// stays 0, the loop below never runs, and both series come back empty.
	int maxFightTime = 0;
	for (PointDetail pointDetail : pointDetails) {
		if (pointDetail.getFightTime() > maxFightTime) {
			maxFightTime = pointDetail.getFightTime();
		}
	}
	reportDatas.add(new ReportData<Integer, Integer>());
	reportDatas.add(new ReportData<Integer, Integer>());
	reportDatas.get(0).setLabel("Competitor1");
	reportDatas.get(0).setData(new LinkedList<ReportData.Data<Integer, Integer>>());
	reportDatas.get(1).setLabel("Competitor2");
	reportDatas.get(1).setData(new LinkedList<ReportData.Data<Integer, Integer>>());
	int competitor1points = 0;
	int competitor2points = 0;
	// Each time value from 1 to the maximum rescans every detail, so the cost is time span times
	// detail count. Details with a fight time of 0 or less are never counted.
	for (int i = 1; i <= maxFightTime; i++) {
		for (PointDetail pointDetail : pointDetails) {
			if (pointDetail.getFightTime() == i) {
				int pointDiff = 0;
				// Each point type is mapped to its weight. WAZARI and POINT1 are worth 1; the
				// three IPPON types and POINT2 are worth 2; IPPON3POINTS and POINT3 are worth 3;
				// POINT4 to POINT7 are worth their number. Any other type adds 0.
				if (pointDetail.getPointType() == PointType.WAZARI
						|| pointDetail.getPointType() == PointType.POINT1) {
					pointDiff = 1;
				} else if (pointDetail.getPointType() == PointType.IPPON1
						|| pointDetail.getPointType() == PointType.IPPON2
						|| pointDetail.getPointType() == PointType.IPPON3
						|| pointDetail.getPointType() == PointType.POINT2) {
					pointDiff = 2;
				} else if (pointDetail.getPointType() == PointType.IPPON3POINTS
						|| pointDetail.getPointType() == PointType.POINT3) {
					pointDiff = 3;
				} else if (pointDetail.getPointType() == PointType.POINT4) {
					pointDiff = 4;
				} else if (pointDetail.getPointType() == PointType.POINT5) {
					pointDiff = 5;
				} else if (pointDetail.getPointType() == PointType.POINT6) {
					pointDiff = 6;
				} else if (pointDetail.getPointType() == PointType.POINT7) {
					pointDiff = 7;
				}
				// A REMOVE change takes the same weight away, so a point that was added and later
				// removed nets out to zero in the running total.
				if (pointDetail.getChangeType() == PointDetail.ChangeType.REMOVE) {
					pointDiff = -pointDiff;
				}
				if (pointDetail.getCompetitor() == CompetitorType.COMPETITOR1) {
					competitor1points += pointDiff;
				} else if (pointDetail.getCompetitor() == CompetitorType.COMPETITOR2) {
					competitor2points += pointDiff;
				}
			}
		}
		// Totals are cumulative, but a sample is written only every tenth time value and at the
		// final one. For example, a maximum of 25 yields samples at 10, 20 and 25.
		if (i % 10 == 0 || i == maxFightTime) {
			reportDatas.get(0).getData().add(
					new ReportData.Data<Integer, Integer>(i, competitor1points));
			reportDatas.get(1).getData().add(
					new ReportData.Data<Integer, Integer>(i, competitor2points));
		}
	}
	return reportDatas;
}

@Transactional("jtekmaTransactionManager")
public List<ReportData<Integer, Float>> getPointsReportForDuoMatch(Match match) {
	// Returns five entries per competitor, one per round, each being that round's scores minus
	// that competitor's highest and lowest score.
	List<ReportData<Integer, Float>> reportDatas = new ArrayList<ReportData<Integer, Float>>(
			2);
	Set<MatchPoint> matchPoints = getMatchPointsForMatch(match);
	reportDatas.add(new ReportData<Integer, Float>());
	reportDatas.add(new ReportData<Integer, Float>());
	reportDatas.get(0).setLabel("Competitor1");
	reportDatas.get(0).setData(new LinkedList<ReportData.Data<Integer, Float>>());
	reportDatas.get(1).setLabel("Competitor2");
	reportDatas.get(1).setData(new LinkedList<ReportData.Data<Integer, Float>>());
	// The round range is fixed at 1 to 5. Points stored under any other round number do not appear
	// in the report.
	for (int round = 1; round <= 5; round++) {
		float competitor1points = 0;
		float competitor2points = 0;
		// The max trackers start at 0 and the min trackers at Float.MAX_VALUE, so the first score
		// seen for a competitor replaces the minimum.
		float c1max = 0;
		float c1min = Float.MAX_VALUE;
		float c2max = 0;
		float c2min = Float.MAX_VALUE;
		for (MatchPoint matchPoint : matchPoints) {
			if (matchPoint.getRound() == round) {
				if (matchPoint.getCompetitor() == CompetitorType.COMPETITOR1) {
					competitor1points += matchPoint.getPoints();
					if (matchPoint.getPoints() > c1max) {
						c1max = matchPoint.getPoints();
					}
					if (matchPoint.getPoints() < c1min) {
						c1min = matchPoint.getPoints();
					}
				} else if (matchPoint.getCompetitor() == CompetitorType.COMPETITOR2) {
					competitor2points += matchPoint.getPoints();
					if (matchPoint.getPoints() > c2max) {
						c2max = matchPoint.getPoints();
					}
					if (matchPoint.getPoints() < c2min) {
						c2min = matchPoint.getPoints();
					}
				}
			}
		}
		// A minimum still near Float.MAX_VALUE means the competitor had no score in this round. It
		// is reset to 0 so that nothing is subtracted and the entry comes out 0.
		if (c1min > 100000) {
			c1min = 0;
		}
		if (c2min > 100000) {
			c2min = 0;
		}
		// Drops the top and bottom score. For example, scores 7.5, 8.0, 8.5, 9.0 and 7.0 sum to
		// 40.0; subtracting 9.0 and 7.0 leaves 24.0.
		competitor1points -= c1max + c1min;
		competitor2points -= c2max + c2min;
		// round to 2 decimals
		competitor1points = Math.round(competitor1points * 100) / (float) 100;
		competitor2points = Math.round(competitor2points * 100) / (float) 100;
		reportDatas.get(0).getData().add(
				new ReportData.Data<Integer, Float>(round, competitor1points));
		reportDatas.get(1).getData().add(
				new ReportData.Data<Integer, Float>(round, competitor2points));
	}
	return reportDatas;
}

@Transactional("jtekmaTransactionManager")
public void deleteMatch(Match match) {
	// The match is removed from the tatami fight list and from the tatami history before its own
	// row is deleted. A runtime failure in any of the three steps rolls back all of them in the
	// shared transaction.
	tatamiFightsManager.removeMatch(match);
	tatamiHistoryDAO.deleteMatchFromTatamiHistory(match);
	matchDAO.deleteMatch(match);
}

@Override
@Transactional("jtekmaTransactionManager")
public Map<Competitor, Set<MatchDetail>> getMatchDetailsForCompetitors(
		Set<Competitor> competitors) {
	return matchDAO.getMatchDetailsForCompetitors(competitors);
}

@Transactional("jtekmaTransactionManager")
public boolean isChallengeAvailable(Category category, Match match,
		Competitor competitor) {
	// Missing arguments, or ones without an id, yield false rather than an exception.
	if (category == null || category.getCategoryId() == null) {
		return false;
	}
	if (match == null || match.getMatchId() == null) {
		return false;
	}
	if (competitor == null || competitor.getCompetitorId() == null) {
		return false;
	}
	// non-tree category have always challenge available:
	if (category instanceof TreeCategory == false) {
		return true;
	}
	TreeCategory treeCategory = (TreeCategory) category;
	// we have to check other matches for this competitor and that they do not
	// have challenges lost
	// first get all matches for fast search:
	Map<Integer, Match> matches = new HashMap<Integer, Match>();
	for (Match m : getMatchesForCategory(category)) {
		matches.put(m.getFightNumber(), m);
	}
	// For BEST_OF_3 trees only fights 1 to 3 are checked. Any of them other than the current match
	// that is finished and in which this competitor lost a challenge makes the answer false.
	if (treeCategory.getTreeType() == TreeCategory.TreeType.BEST_OF_3) {
		// BEST OF 3 - check all first three fights
		for (int i = 1; i <= 3; i++) {
			Match m = matches.get(i);
			// The current match is skipped by id, so challenges it has already recorded do not
			// block it. Fights missing from the category are skipped as well.
			if (m == null || match.getMatchId().equals(m.getMatchId())) {
				continue;
			}
			// Unfinished fights are ignored, so challenges lost in a match still in progress do
			// not count here.
			if (m.getStatus() != Match.Status.FINISHED) {
				continue;
			}
			if (m.getCompetitor1() != null
					&& competitor.getCompetitorId().equals(
							m.getCompetitor1().getCompetitorId())) {
				// The competitor is matched by id on either side, and the lost-challenge counter
				// for that side is read; a null counter counts as none lost.
				if (m.getChallengesLost1() != null
						&& m.getChallengesLost1() > 0) {
					return false;
				}
			}
			if (m.getCompetitor2() != null
					&& competitor.getCompetitorId().equals(
							m.getCompetitor2().getCompetitorId())) {
				if (m.getChallengesLost2() != null
						&& m.getChallengesLost2() > 0) {
					return false;
				}
			}
		}
	} else if (treeCategory.getTreeType() == TreeCategory.TreeType.TABLE2
			|| treeCategory.getTreeType() == TreeCategory.TreeType.TABLE3
			|| treeCategory.getTreeType() == TreeCategory.TreeType.TABLE4
			|| treeCategory.getTreeType() == TreeCategory.TreeType.TABLE5) {
		// TABLE 2-5 - check all first 10 fights
		for (int i = 1; i <= 10; i++) {
			Match m = matches.get(i);
			if (m == null || match.getMatchId().equals(m.getMatchId())) {
				continue;
			}
			if (m.getStatus() != Match.Status.FINISHED) {
				continue;
			}
			if (m.getCompetitor1() != null
					&& competitor.getCompetitorId().equals(
							m.getCompetitor1().getCompetitorId())) {
				if (m.getChallengesLost1() != null
						&& m.getChallengesLost1() > 0) {
					return false;
				}
			}
			if (m.getCompetitor2() != null
					&& competitor.getCompetitorId().equals(
							m.getCompetitor2().getCompetitorId())) {
				if (m.getChallengesLost2() != null
						&& m.getChallengesLost2() > 0) {
					return false;
				}
			}
		}
	} else {
		// ALL OTHER CASES
		int matchNum = match.getFightNumber();
		// 3rd place fights always have challenges available:
		if (matchNum == 124 || matchNum == 123) {
			// Fight numbers 123 and 124 always allow a challenge, before any earlier fight is
			// examined.
			return true;
		}
		// When the category runs a double third place, fights 121 and 122 are exempt in the same
		// way.
		if (treeCategory.getDouble3rdPlace()) {
			// double 3rd places:
			if (matchNum == 122 || matchNum == 121) {
				return true;
			}
		}
		// we have to check other matches for this competitor (before this one)
		// and that they do not have challenges lost
		for (int i = 1; i < matchNum; i++) {
			Match m = matches.get(i);
			if (m == null) {
				continue;
			}
			if (m.getStatus() != Match.Status.FINISHED) {
				continue;
			}
			if (m.getCompetitor1() != null
					&& competitor.getCompetitorId().equals(
							m.getCompetitor1().getCompetitorId())) {
				if (m.getChallengesLost1() != null
						&& m.getChallengesLost1() > 0) {
					return false;
				}
			}
			if (m.getCompetitor2() != null
					&& competitor.getCompetitorId().equals(
							m.getCompetitor2().getCompetitorId())) {
				if (m.getChallengesLost2() != null
						&& m.getChallengesLost2() > 0) {
					return false;
				}
			}
		}
	}
	// Reached when no examined finished fight shows this competitor with a lost challenge.
	return true;
}
}
