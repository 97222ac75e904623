/*
 * Fills each tatami's fight order ahead of time by repeatedly picking the next ready match or duo
 * presentation from the categories assigned to that tatami. putMatchesOnTatamis builds a map from
 * tatami to categories. Then, for each tatami, it re-reads the fight order on every pass, counts
 * the entries already queued and collects the competitors of the most recent ones, stopping once
 * the queue is long enough or nothing is eligible. getNextMatchFromCategories does the picking: it
 * prefers an item whose competitors are not among the recent ones and otherwise falls back to the
 * first ready match that repeats a competitor. All of this runs in one transaction.
 */
package si.elmevo.jtekma.server.management.impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.transaction.annotation.Transactional;

import si.elmevo.common.dl.query.SimpleDataFilter;
import si.elmevo.jtekma.common.category.Category;
import si.elmevo.jtekma.common.category.CategoryMatchCount;
import si.elmevo.jtekma.common.category.Duo2023Category;
import si.elmevo.jtekma.common.category.TreeCategory;
import si.elmevo.jtekma.common.competition.AutomationSettings;
import si.elmevo.jtekma.common.competition.Competition;
import si.elmevo.jtekma.common.competitors.Competitor;
import si.elmevo.jtekma.common.matches.DuoPresentation;
import si.elmevo.jtekma.common.matches.Match;
import si.elmevo.jtekma.common.matches.Rank;
import si.elmevo.jtekma.common.matches.Round;
import si.elmevo.jtekma.common.rules.TreeAdvancment;
import si.elmevo.jtekma.common.tatami.FightOrder;
import si.elmevo.jtekma.common.tatami.Tatami;
import si.elmevo.jtekma.server.management.CategoryManager;
import si.elmevo.jtekma.server.management.CompetitionAutomationManager;
import si.elmevo.jtekma.server.management.CompetitionManager;
import si.elmevo.jtekma.server.management.DuoPresentationManager;
import si.elmevo.jtekma.server.management.MatchManager;
import si.elmevo.jtekma.server.management.TatamiFightsManager;
import si.elmevo.jtekma.server.management.TatamiManager;
import si.elmevo.jtekma.server.management.TreeAdvancmentManager;

public class CompetitionAutomationManagerImpl implements CompetitionAutomationManager {
    private static final Logger LOGGER = LoggerFactory.getLogger(CompetitionAutomationManagerImpl.class);

    private CompetitionManager competitionManager;
    private CategoryManager categoryManager;
    private TatamiManager tatamiManager;
    private TatamiFightsManager tatamiFightsManager;
    private MatchManager matchManager;
    private TreeAdvancmentManager treeAdvancmentManager;
    private DuoPresentationManager duoPresentationManager;

    public void setCompetitionManager(CompetitionManager competitionManager) {
        this.competitionManager = competitionManager;
    }

    public void setCategoryManager(CategoryManager categoryManager) {
        this.categoryManager = categoryManager;
    }

    public void setTatamiManager(TatamiManager tatamiManager) {
        this.tatamiManager = tatamiManager;
    }

    public void setTatamiFightsManager(TatamiFightsManager tatamiFightsManager) {
        this.tatamiFightsManager = tatamiFightsManager;
    }

    public void setMatchManager(MatchManager matchManager) {
        this.matchManager = matchManager;
    }

    public void setTreeAdvancmentManager(TreeAdvancmentManager treeAdvancmentManager) {
        this.treeAdvancmentManager = treeAdvancmentManager;
    }

    public void setDuoPresentationManager(DuoPresentationManager duoPresentationManager) {
        this.duoPresentationManager = duoPresentationManager;
    }

    @Override
    @Transactional("jtekmaTransactionManager")
    public void putMatchesOnTatamis(Competition competition) {
        // The settings supply two limits: how many of the most recent fight-order entries block
        // their competitors, and how many entries a tatami should have queued.
        AutomationSettings automationSettings = competitionManager.getAutomationSettings(competition);

        List<Tatami> tatamis = tatamiManager.find(competition, new SimpleDataFilter()).getData();
        List<Category> categories = new ArrayList<>(categoryManager.getCategoriesForAutomation(competition));
        Map<Category, CategoryMatchCount> matchCount = categoryManager.getCategoryMatchCount(new HashSet<>(categories));

        // A category is listed under every tatami it is assigned to, but only while its match
        // count reports needed matches above zero. Each such category must have an entry in
        // tatamisForCategory, and each of its tatamis must be in the tatami list, for the lookups
        // below to find a list. Tatamis with no eligible category keep an empty list and get
        // nothing added.
        Map<Category, Set<Tatami>> tatamisForCategory = tatamiManager.getTatamisForCategories(new HashSet<>(categories));
        Map<Tatami, List<Category>> categoriesForTatami = new HashMap<>();
        for (Tatami tatami : tatamis) {
            categoriesForTatami.put(tatami, new LinkedList<>());
        }
        for (Category category : categories) {
            CategoryMatchCount categoryMatchCount = matchCount.get(category);
            if (categoryMatchCount.getNeededMatches() > 0) {
                for (Tatami tatami : tatamisForCategory.get(category)) {
                    categoriesForTatami.get(tatami).add(category);
                }
            }
        }

        // Each pass reloads the fight order, so the item added by the previous pass is counted.
        // With a target of 5 and 3 queued entries, at most two items are added before the break.
        for (Tatami tatami : tatamis) {
            while(true) {
                int matchesOnTatami = 0;
                List<FightOrder> fightOrders = new ArrayList<>(tatamiManager.getFightOrderForTatami(tatami));
                Set<Competitor> lastCompetitors = new HashSet<>();
                // Walks the order from the newest entry backwards, so the first N entries counted
                // are the most recent, where N is the minimum match difference. With N = 2 and
                // queued matches A, B, C, the competitors of C and B are collected, while A is
                // only counted.
                for (int i = fightOrders.size() - 1; i >= 0; i--) {
                    Match match = fightOrders.get(i).getMatch();

                    if (match != null) {
                        match = matchManager.getByIdWithCompetitors(match.getMatchId());
                        matchesOnTatami++;
                        if (matchesOnTatami <= automationSettings.getMinimumMatchDifferenceForCompetitor()) {
                            if (match.getCompetitor1() != null) {
                                lastCompetitors.add(match.getCompetitor1());
                            }
                            if (match.getCompetitor2() != null) {
                                lastCompetitors.add(match.getCompetitor2());
                            }
                        }
                    }

                    // Duo presentations count toward the queue length just like matches. A
                    // presentation contributes one competitor and a match up to two, and null
                    // competitors are skipped.
                    DuoPresentation duoPresentation = fightOrders.get(i).getDuoPresentation();

                    if (duoPresentation != null) {
                        duoPresentation = duoPresentationManager.getByIdWithCompetitor(duoPresentation.getDuoPresentationId());
                        matchesOnTatami++;
                        if (matchesOnTatami <= automationSettings.getMinimumMatchDifferenceForCompetitor() && duoPresentation.getCompetitor() != null) {
                            lastCompetitors.add(duoPresentation.getCompetitor());
                        }
                    }
                }

                // A target of zero or less stops before anything is added.
                if (matchesOnTatami >= automationSettings.getCalculateForMatchesInAdvance()) {
                    break;
                }
                LOGGER.trace("Adding match to tatami [{}]", tatami);
                // The result is a Match, a DuoPresentation or null, and null ends the loop for
                // this tatami even when the target is not reached.
                Object next = getNextMatchFromCategories(categoriesForTatami.get(tatami), lastCompetitors);
                if (next instanceof Match) {
                    Match nextMatch = (Match) next;
                    LOGGER.trace("Adding match [{}] to tatami", nextMatch);
                    tatamiFightsManager.addMatchToTatami(nextMatch, tatami);
                } else if (next instanceof DuoPresentation) {
                    DuoPresentation nextDuoPresentation = (DuoPresentation) next;
                    LOGGER.trace("Adding duo presentation [{}] to tatami", nextDuoPresentation);
                    tatamiFightsManager.addDuoPresentationToTatami(nextDuoPresentation, tatami);
                } else {
                    LOGGER.trace("No new matches found");
                    break;
                }
            }
        }
    }

    /**
     * Categories are scanned in list order, and the first item with no recent competitor is
     * returned at once, so earlier categories win. A ready match with a recent competitor is kept
     * only if no fallback has been set yet. That fallback is returned when no category yields an
     * unblocked item, and an empty category list gives null.
     */
    private /*Match|DuoPresentation*/ Object getNextMatchFromCategories(List<Category> categories, Set<Competitor> lastCompetitors) {
        Object bestCandidate = null;
        for (Category category : categories) {
            List<Match> matches = matchManager.getMatchesForCategory(category);
            // Index by fight number, used only by the fixed reorderings below; if two matches
            // share a fight number, the later one is kept.
            Map<Integer, Match> matchByFightNumber = new HashMap<>();
            for (Match match : matches) {
                matchByFightNumber.put(match.getFightNumber(), match);
            }
            List<DuoPresentation> duoPresentations = duoPresentationManager.getDuoPresentationsForCategory(category);

            if (category instanceof TreeCategory) {
                TreeCategory treeCategory = (TreeCategory) category;
                TreeAdvancment treeAdvancment = treeAdvancmentManager.getForCategory(treeCategory);
                // this advancement uses a fixed order of fight numbers
                if (treeAdvancment != null && treeAdvancment.getTreeAdvancmentId() == 1) {
                    // For that advancement the candidate list is replaced: TABLE3 tries fights 5,
                    // 4 and 8 in that order, and TABLE4 tries 7, 8, 2, 4, 9 and 5. Fights not
                    // listed are never offered, each listed number is expected to exist in the
                    // category, and other tree types keep the list as returned.
                    if (treeCategory.getTreeType() == TreeCategory.TreeType.TABLE3) {
                        matches.clear();
                        matches.add(matchByFightNumber.get(5));
                        matches.add(matchByFightNumber.get(4));
                        matches.add(matchByFightNumber.get(8));
                    } else if (treeCategory.getTreeType() == TreeCategory.TreeType.TABLE4) {
                        matches.clear();
                        matches.add(matchByFightNumber.get(7));
                        matches.add(matchByFightNumber.get(8));
                        matches.add(matchByFightNumber.get(2));
                        matches.add(matchByFightNumber.get(4));
                        matches.add(matchByFightNumber.get(9));
                        matches.add(matchByFightNumber.get(5));
                    }
                }
                // A match is ready when it is WAITING, is not marked not-needed and has both
                // competitors filled in.
                for (Match match : matches) {
                    if (match.getStatus() == Match.Status.WAITING && !match.getNotNeeded()
                            && (match.getCompetitor1() != null && match.getCompetitor2() != null)) {
                        
                        if (!lastCompetitors.contains(match.getCompetitor1())
                                && !lastCompetitors.contains(match.getCompetitor2())) {
                            return match;
                        } else {
                            if (bestCandidate == null) {
                                bestCandidate = match;
                            }
                        }
                    }
                }
            } else if (category instanceof Duo2023Category) {

                // Duo presentations are tried before the category's matches: in the order of the
                // Rank values, then the Round values, then group numbers 1 to 4. The first
                // waiting, needed presentation whose competitor is not recent is returned.
                // Presentations with any other group number are never picked, and a presentation
                // blocked by a recent competitor never becomes the fallback.
                for (Rank rank : Rank.values()) {
                    for (Round round : Round.values()) {
                        for (int groupNum = 1; groupNum <= 4; groupNum++) {
                            // Boxed copy of the loop counter, so the lambda captures an
                            // effectively final value; comparing it with equals makes a null group
                            // number simply fail the test.
                            Integer num = groupNum;
                            DuoPresentation duoPresentation = duoPresentations.stream()
                                .filter(dp -> 
                                    dp.getStatus() == DuoPresentation.Status.WAITING 
                                    && !dp.getNotNeeded()
                                    && dp.getRank() == rank
                                    && dp.getRound() == round
                                    && num.equals(dp.getGroupNumber())
                                    && !lastCompetitors.contains(dp.getCompetitor()))
                                .findFirst().orElse(null);
                            if (duoPresentation != null) {
                                return duoPresentation;
                            }
                        }
                    }
                }

                // After the presentations, the matches of the same duo category follow the same
                // ready, unblocked and fallback rules as tree matches.
                for (Match match : matches) {
                    if (match.getStatus() == Match.Status.WAITING && !match.getNotNeeded()
                            && (match.getCompetitor1() != null && match.getCompetitor2() != null)) {

                        if (!lastCompetitors.contains(match.getCompetitor1())
                                && !lastCompetitors.contains(match.getCompetitor2())) {
                            return match;
                        } else {
                            if (bestCandidate == null) {
                                bestCandidate = match;
                            }
                        }

                    }
                }
            } else if (category.getType() == Category.Type.CUSTOM) {
                // CUSTOM categories offer their matches in the order returned, under the same
                // rules; a category of any other kind contributes nothing.
                for (Match match : matches) {
                    if (match.getStatus() == Match.Status.WAITING && !match.getNotNeeded()
                            && (match.getCompetitor1() != null && match.getCompetitor2() != null)) {
                        
                        if (!lastCompetitors.contains(match.getCompetitor1())
                                && !lastCompetitors.contains(match.getCompetitor2())) {
                            return match;
                        } else {
                            if (bestCandidate == null) {
                                bestCandidate = match;
                            }
                        }
                    
                    }
                }
            }
        }
        // Null when no category has a ready match or an unblocked presentation; otherwise the
        // first blocked ready match that was seen.
        return bestCandidate;
    }

}
