/*
 * Recomputes, for one tree category, which competitors sit in each numbered match and whether each
 * match is needed or empty, then saves the matches and the recalculated placings.
 * updateTreeCategory loads the competition rules, the category's matches keyed by fight number,
 * their match points, the advancement table and the draw. It then fills the matches by one of
 * three layouts chosen by tree type: best of three, table, or full tree. All changes are made on
 * the loaded Match objects and written back in a single call, and placings are computed only after
 * that write. The manager and calculator fields must be set through their setters first, because
 * the update method dereferences them without null checks.
 */
package si.elmevo.jtekma.server.management.updaters;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import si.elmevo.jtekma.common.category.TreeCategory;
import si.elmevo.jtekma.common.competition.Competition;
import si.elmevo.jtekma.common.competitors.Competitor;
import si.elmevo.jtekma.common.management.RulesManager;
import si.elmevo.jtekma.common.matches.Match;
import si.elmevo.jtekma.common.matches.MatchPoint;
import si.elmevo.jtekma.common.rules.CompetitionRules;
import si.elmevo.jtekma.common.rules.CompetitorType;
import si.elmevo.jtekma.common.rules.SelectType;
import si.elmevo.jtekma.common.rules.TreeAdvancment;
import si.elmevo.jtekma.common.rules.TreeAdvancmentItem;
import si.elmevo.jtekma.common.rules.TreeType;
import si.elmevo.jtekma.server.management.CategoryManager;
import si.elmevo.jtekma.server.management.CompetitionManager;
import si.elmevo.jtekma.server.management.MatchManager;
import si.elmevo.jtekma.server.management.TreeAdvancmentManager;

/**
 * Used for automatically updating category trees.
 */
public class TreeUpdater {
    private static final Logger LOGGER = LoggerFactory.getLogger(TreeUpdater.class);

    /**
     * Injected collaborators, set only through the setters below; nothing in this class creates
     * them or checks them for null.
     */
    private CompetitionManager competitionManager;
    private RulesManager rulesManager;
    private MatchManager matchManager;
    private TreeAdvancmentManager treeAdvancmentManager;
    private CategoryManager categoryManager;
    private TreePlacingsCalculator treePlacingsCalculator;

    public void setCompetitionManager(CompetitionManager competitionManager) {
    	this.competitionManager = competitionManager;
    }

    public void setRulesManager(RulesManager rulesManager) {
    	this.rulesManager = rulesManager;
    }

    public void setMatchManager(MatchManager matchManager) {
    	this.matchManager = matchManager;
    }

    public void setTreeAdvancmentManager(TreeAdvancmentManager treeAdvancmentManager) {
    	this.treeAdvancmentManager = treeAdvancmentManager;
    }

    public void setCategoryManager(CategoryManager categoryManager) {
    	this.categoryManager = categoryManager;
    }

    public void setTreePlacingsCalculator(TreePlacingsCalculator treePlacingsCalculator) {
    	this.treePlacingsCalculator = treePlacingsCalculator;
    }

    /**
     * Updates the tree category. Match data and placings are stored in the database.
     * @param treeCategory tree category
     */
    public void updateTreeCategory(TreeCategory treeCategory) {
        // The rules of the owning competition decide every winner and loser read below, so the
        // same points can give different results under different rules.
        Competition competition = competitionManager.getCompetitionForCategory(treeCategory);
        CompetitionRules competitionRules = rulesManager.getCompetitionRules(competition.getRules());
        // Matches are keyed by fight number, and a duplicate number keeps only the last match
        // returned. Every layout later looks up numbers 1 to 124 directly, so a missing number
        // yields null and fails on its first setter call.
        Map<Integer, Match> matches = new HashMap<>();
        Map<Integer, Set<MatchPoint>> matchPoints = new HashMap<>();
        for (Match match : matchManager.getMatchesForCategory(treeCategory)) {
            matches.put(match.getFightNumber(), match);
        }
        // Points come back keyed by Match and are re-keyed by fight number, so code can find a
        // match's points from its number alone; a match with no entry passes null points to the
        // rules.
        for (Map.Entry<Match, Set<MatchPoint>> entry : matchManager.getMatchPointsForMatches(new HashSet<>(matches.values())).entrySet()) {
            matchPoints.put(entry.getKey().getFightNumber(), entry.getValue());
        }
        // The advancement table gives, for a match number, a competitor slot and a tree type, the
        // source number and how to select from it (draw, winner or loser).
        TreeAdvancment treeAdvancment = treeAdvancmentManager.getForCategory(treeCategory);

        // get draw
        Map<Integer, Competitor> draw = categoryManager.getDrawAsNumber(treeCategory);
        
        // In best of three, competitors at draw positions 1 and 2 meet in matches 1 and 2 with
        // sides swapped, and match 3 is the decider.
        if (treeCategory.getTreeType() == TreeCategory.TreeType.BEST_OF_3) {
            Match match1 = matches.get(1);
            match1.setCompetitor1(draw.get(1));
            match1.setCompetitor2(draw.get(2));
            match1.setNotNeeded(false);
            match1.setMatchEmpty(false);
            // The winner may be null, which the check on match 3 treats as an undecided match.
            Competitor winner1 = competitionRules.getMatchWinner(match1, matchPoints.get(match1.getFightNumber()));

            Match match2 = matches.get(2);
            match2.setCompetitor1(draw.get(2));
            match2.setCompetitor2(draw.get(1));                
            match2.setNotNeeded(false);
            match2.setMatchEmpty(false);
            Competitor winner2 = competitionRules.getMatchWinner(match2, matchPoints.get(match2.getFightNumber()));

            Match match3 = matches.get(3);
            match3.setCompetitor1(draw.get(1));
            match3.setCompetitor2(draw.get(2));
            match3.setMatchEmpty(false);
            // The decider is skipped only when both first matches have the same non-null winner.
            // For example, if A wins matches 1 and 2, match 3 is not needed. A split result or an
            // unfinished match keeps it needed.
            if (winner1 != null && winner2 != null && winner1.equals(winner2)) {
                match3.setNotNeeded(true);
            } else {
                match3.setNotNeeded(false);
            }
            // Matches 4 to 124 play no part in this layout and are blanked and flagged empty.
            for (int i = 4; i <= 124; i++) {
                Match match = matches.get(i);
                match.setCompetitor1(null);
                match.setCompetitor2(null);
                match.setNotNeeded(true);
                match.setMatchEmpty(true);
            }
        } else if (treeCategory.getTreeType() == TreeCategory.TreeType.TABLE2
                || treeCategory.getTreeType() == TreeCategory.TreeType.TABLE3
                || treeCategory.getTreeType() == TreeCategory.TreeType.TABLE4
                || treeCategory.getTreeType() == TreeCategory.TreeType.TABLE5) {

            // Table layouts use matches 1 to 10, and here each item's source number is read as a
            // draw position, not a match number.
            for (int i = 1; i <= 10; i++) {
                Match match = matches.get(i);
                TreeAdvancmentItem treeAdvancmentItem1 = treeAdvancment.getTreeAdvancmentItem(i, CompetitorType.COMPETITOR1, TreeType.TABLE);
                TreeAdvancmentItem treeAdvancmentItem2 = treeAdvancment.getTreeAdvancmentItem(i, CompetitorType.COMPETITOR2, TreeType.TABLE);

                match.setCompetitor1(draw.get(treeAdvancmentItem1.getFromMatch()));
                match.setCompetitor2(draw.get(treeAdvancmentItem2.getFromMatch()));
                // In TABLE2, the pairing of positions 1 and 2 is always needed, even if a position
                // is vacant. Any other match is needed only when both competitors are present, and
                // otherwise it is a bye: not needed but not empty.
                if ((treeCategory.getTreeType() == TreeCategory.TreeType.TABLE2
                        && ((treeAdvancmentItem1.getFromMatch() == 1 && treeAdvancmentItem2.getFromMatch() == 2)
                                || (treeAdvancmentItem1.getFromMatch() == 2 && treeAdvancmentItem2.getFromMatch() == 1)))
                        || (match.getCompetitor1() != null && match.getCompetitor2() != null)) {
                    match.setNotNeeded(false);
                    match.setMatchEmpty(false);
                } else {
                    match.setNotNeeded(true);
                    match.setMatchEmpty(false);
                }
            }
            // Matches 11 to 124 are outside every table layout and are blanked.
            for (int i = 11; i <= 124; i++) {
                Match match = matches.get(i);
                match.setCompetitor1(null);
                match.setCompetitor2(null);
                match.setNotNeeded(true);
                match.setMatchEmpty(true);
            }
        } else {
            // full tree
            for (int i = 1; i <= 124; i++) {
                Match match = matches.get(i);
                LOGGER.trace("Calculating for match num {}, match={}", i, match);

                TreeAdvancmentItem treeAdvancmentItem1 = treeAdvancment.getTreeAdvancmentItem(i, CompetitorType.COMPETITOR1, TreeType.TREE);
                TreeAdvancmentItem treeAdvancmentItem2 = treeAdvancment.getTreeAdvancmentItem(i, CompetitorType.COMPETITOR2, TreeType.TREE);

                // These lookups are used only for WINNER and LOSER items. For DRAW the source
                // number is a draw position, and the looked-up match is ignored.
                Match fromMatch1 = matches.get(treeAdvancmentItem1.getFromMatch());
                Match fromMatch2 = matches.get(treeAdvancmentItem2.getFromMatch());

                Competitor competitor1 = null;
                Competitor competitor2 = null;
                if (treeAdvancmentItem1.getSelectType() == SelectType.DRAW) {
                    competitor1 = draw.get(treeAdvancmentItem1.getFromMatch());
                } else if (treeAdvancmentItem1.getSelectType() == SelectType.WINNER) {
                    // A not-needed source is a bye, so whichever competitor it holds moves on
                    // without a result, with slot 1 preferred. For example, a source holding X and
                    // null passes X.
                    if (fromMatch1.getNotNeeded()) {
                        if (fromMatch1.getCompetitor1() != null) {
                            competitor1 = fromMatch1.getCompetitor1();
                        } else if (fromMatch1.getCompetitor2() != null) {
                            competitor1 = fromMatch1.getCompetitor2();
                        }
                    } else {
                        // A needed source yields its winner only once it is finished and has a
                        // winner; until then this slot stays null and is filled on a later update.
                        if (fromMatch1.getStatus() == Match.Status.FINISHED && !fromMatch1.getNoWinner()) {
                            competitor1 = competitionRules.getMatchWinner(fromMatch1, matchPoints.get(fromMatch1.getFightNumber()));
                        }
                    }
                } else if (treeAdvancmentItem1.getSelectType() == SelectType.LOSER) {
                    // A loser is taken only from a needed, finished match with a winner; a bye has
                    // no loser.
                    if (!fromMatch1.getNotNeeded() && fromMatch1.getStatus() == Match.Status.FINISHED && !fromMatch1.getNoWinner()) {
                        competitor1 = competitionRules.getMatchLoser(fromMatch1, matchPoints.get(fromMatch1.getFightNumber()));
                    }
                }
                // The second slot follows the same selection rules as the first.
                if (treeAdvancmentItem2.getSelectType() == SelectType.DRAW) {
                    competitor2 = draw.get(treeAdvancmentItem2.getFromMatch());
                } else if (treeAdvancmentItem2.getSelectType() == SelectType.WINNER) {
                    if (fromMatch2.getNotNeeded()) {
                        if (fromMatch2.getCompetitor1() != null) {
                            competitor2 = fromMatch2.getCompetitor1();
                        } else if (fromMatch2.getCompetitor2() != null) {
                            competitor2 = fromMatch2.getCompetitor2();
                        }
                    } else {
                        if (fromMatch2.getStatus() == Match.Status.FINISHED && !fromMatch2.getNoWinner()) {
                            competitor2 = competitionRules.getMatchWinner(fromMatch2, matchPoints.get(fromMatch2.getFightNumber()));
                        }
                    }
                } else if (treeAdvancmentItem2.getSelectType() == SelectType.LOSER) {
                    if (!fromMatch2.getNotNeeded() && fromMatch2.getStatus() == Match.Status.FINISHED && !fromMatch2.getNoWinner()) {
                        competitor2 = competitionRules.getMatchLoser(fromMatch2, matchPoints.get(fromMatch2.getFightNumber()));
                    }
                }

                // When either slot comes from the draw, the state follows from who is present:
                // nobody makes the match empty, one competitor makes it a bye, and two make it
                // needed.
                if (treeAdvancmentItem1.getSelectType() == SelectType.DRAW || treeAdvancmentItem2.getSelectType() == SelectType.DRAW) {
                    // MatchEmpty
                    if (competitor1 == null && competitor2 == null) {
                        match.setNotNeeded(true);
                        match.setMatchEmpty(true);
                    // NotNeeded
                    } else if (competitor1 == null || competitor2 == null) {
                        match.setNotNeeded(true);
                        match.setMatchEmpty(false);
                    } else {
                        match.setNotNeeded(false);
                        match.setMatchEmpty(false);
                    }
                } else {
                    // MatchEmpty
                    if ((fromMatch1.getMatchEmpty() || (treeAdvancmentItem1.getSelectType() == SelectType.LOSER && fromMatch1.getNotNeeded()))
                            && (fromMatch2.getMatchEmpty() || (treeAdvancmentItem2.getSelectType() == SelectType.LOSER && fromMatch2.getNotNeeded()))) {
                        match.setNotNeeded(true);
                        match.setMatchEmpty(true);

                    } else if (treeAdvancmentItem1.getSelectType() == SelectType.LOSER && fromMatch1.getNotNeeded()
                            || treeAdvancmentItem2.getSelectType() == SelectType.LOSER && fromMatch2.getNotNeeded()) {
                        match.setNotNeeded(true);
                        match.setMatchEmpty(false);
                    } else if (!fromMatch1.getMatchEmpty() && !fromMatch2.getMatchEmpty()) {
                        match.setNotNeeded(false);
                        match.setMatchEmpty(false);
                    } else {
                        match.setNotNeeded(true);
                        match.setMatchEmpty(false);
                    }
                }

                // Five number ranges are blanked according to repassage settings. With NONE, every
                // range is blanked. With SINGLE, a range is blanked when getRepassageFromRound
                // exceeds its threshold of 1 to 5. For example, SINGLE with from-round 3 blanks
                // 49-64 and 65-80 but keeps 89-104, 109-116 and 119-122. Other types keep all
                // ranges as computed.
                if (i >= 49 && i <= 64) {
                    if (treeCategory.getRepassageType() == TreeCategory.RepassageType.NONE
                            || (treeCategory.getRepassageType() == TreeCategory.RepassageType.SINGLE && treeCategory.getRepassageFromRound() > 1)) {
                        // Clearing the locals is enough because competitors are written to the
                        // match only after this block.
                        competitor1 = null;
                        competitor2 = null;
                        match.setNotNeeded(true);
                        match.setMatchEmpty(true);
                    }
                } else if (i >= 65 && i <= 80) {
                    if (treeCategory.getRepassageType() == TreeCategory.RepassageType.NONE
                    		|| (treeCategory.getRepassageType() == TreeCategory.RepassageType.SINGLE && treeCategory.getRepassageFromRound() > 2)) {
                        competitor1 = null;
                        competitor2 = null;
                        match.setNotNeeded(true);
                        match.setMatchEmpty(true);
                    }
                } else if (i >= 89 && i <= 104) {
                    if (treeCategory.getRepassageType() == TreeCategory.RepassageType.NONE
                    		|| (treeCategory.getRepassageType() == TreeCategory.RepassageType.SINGLE && treeCategory.getRepassageFromRound() > 3)) {
                        competitor1 = null;
                        competitor2 = null;
                        match.setNotNeeded(true);
                        match.setMatchEmpty(true);
                    }
                } else if (i >= 109 && i <= 116) {
                    if (treeCategory.getRepassageType() == TreeCategory.RepassageType.NONE
                    		|| (treeCategory.getRepassageType() == TreeCategory.RepassageType.SINGLE && treeCategory.getRepassageFromRound() > 4)) {
                        competitor1 = null;
                        competitor2 = null;
                        match.setNotNeeded(true);
                        match.setMatchEmpty(true);
                    }
                } else if (i >= 119 && i <= 122) {
                    if (treeCategory.getRepassageType() == TreeCategory.RepassageType.NONE
                    		|| (treeCategory.getRepassageType() == TreeCategory.RepassageType.SINGLE && treeCategory.getRepassageFromRound() > 5)) {
                        competitor1 = null;
                        competitor2 = null;
                        match.setNotNeeded(true);
                        match.setMatchEmpty(true);
                    }
                }

                // Competitors are written last, so a later match that uses this one as a source
                // sees both its final flags and its final competitors.
                match.setCompetitor1(competitor1);
                match.setCompetitor2(competitor2);
            }

            // Match 123 is blanked with no repassage or with a double third place. Otherwise it is
            // forced needed and not empty, keeping the competitors the loop assigned it.
            if (treeCategory.getRepassageType() == TreeCategory.RepassageType.NONE
            		|| treeCategory.getDouble3rdPlace()) {
                matches.get(123).setNotNeeded(true);
                matches.get(123).setMatchEmpty(true);
                matches.get(123).setCompetitor1(null);
                matches.get(123).setCompetitor2(null);
            } else {
                matches.get(123).setNotNeeded(false);
                matches.get(123).setMatchEmpty(false);
            }
        }

        // Update changes.
        matchManager.updateMatchTreeAdvancmentData(matches.values());

		// Placings are computed only after every layout's match changes have been written back,
		// and are then stored for the category.
		Map<Competitor, Integer> placings = treePlacingsCalculator.getPlacings(treeCategory);
		categoryManager.setPlacings(treeCategory, placings);
	}

}
