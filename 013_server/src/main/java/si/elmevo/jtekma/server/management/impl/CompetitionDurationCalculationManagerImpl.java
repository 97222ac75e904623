/*
 * Estimates how much time a competition still needs, per category, per age category and type, and
 * in total. The public method loads the competition's active categories. For each one it asks the
 * match and duo presentation managers for the items, and createCategoryMatchCount reduces them to
 * counts and clamped average durations. A first pass pools those averages per age category id. A
 * second pass turns the needed counts into a nominal time, from configured or fixed per-item
 * durations, and a predicted time, from pooled or per-category averages, and sums both upward. All
 * results go into one CompetitionDuration whose maps are created empty before filling.
 */
package si.elmevo.jtekma.server.management.impl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.transaction.annotation.Transactional;

import si.elmevo.common.dl.query.ExampleFilter;
import si.elmevo.common.dl.query.SimpleDataFilter;
import si.elmevo.common.utils.ObjectUtil;
import si.elmevo.jtekma.common.category.AgeCategoryOption;
import si.elmevo.jtekma.common.category.Category;
import si.elmevo.jtekma.common.category.CategoryMatchCount;
import si.elmevo.jtekma.common.category.Duo2023Category;
import si.elmevo.jtekma.common.category.DuoCategory;
import si.elmevo.jtekma.common.category.FightingCategory;
import si.elmevo.jtekma.common.category.NewazaCategory;
import si.elmevo.jtekma.common.competition.AgeCategoryKey;
import si.elmevo.jtekma.common.competition.Competition;
import si.elmevo.jtekma.common.competition.CompetitionDuration;
import si.elmevo.jtekma.common.matches.DuoPresentation;
import si.elmevo.jtekma.common.matches.Match;
import si.elmevo.jtekma.server.management.AgeCategoryOptionManager;
import si.elmevo.jtekma.server.management.CategoryManager;
import si.elmevo.jtekma.server.management.CompetitionDurationCalculationManager;
import si.elmevo.jtekma.server.management.DuoPresentationManager;
import si.elmevo.jtekma.server.management.MatchManager;

public class CompetitionDurationCalculationManagerImpl implements CompetitionDurationCalculationManager {
    /**
     * The nominal estimate multiplies a per-item duration by 1.7, while the predicted estimate
     * multiplies a measured average, which already includes overhead, only by 1.05. When no
     * average is usable, the fallback divides by 1.05 first, so both estimates agree: 180 gives
     * round(180 * 1.7 / 1.05) = 291, and 291 * 1.05 ≈ 306 = 180 * 1.7.
     */
    private static final Float MATCH_DURATION_KOEFICIENT = 1.7f; // vsebuje vse dodatne cakalne case, prevoze, rokovanje, ...
    private static final Float PREDICTION_MATCH_DURATION_KOEFICIENT = 1.05f; // vsebuje zgolj cakalne case, prevoze, ze upostevano v rezultatih finished dvobojev/predstavitev

    // koliko je dejansko cas posameznega meca, ki ga ne more biti manj kot 30 sekund, tudi ce je bilo stevilo sekund negativno ali manjse
    // pa tudi ne vec kot deset minut
    private static final int MIN_MATCH_TIME = 30;
    /**
     * Every measured duration is clamped into 30..600 seconds before averaging, so a zero or
     * negative gap counts as 30 and a very long gap counts as 600.
     */
    private static final int MAX_MATCH_TIME = 10 * 60;

    /**
     * Collaborators injected through the setters below; calculateCompetitionDuration calls them,
     * so they must be set before it runs.
     */
    private CategoryManager categoryManager;
    private AgeCategoryOptionManager ageCategoryOptionManager;
    private MatchManager matchManager;
    private DuoPresentationManager duoPresentationManager;

    public void setCategoryManager(CategoryManager categoryManager) {
        this.categoryManager = categoryManager;
    }

    public void setAgeCategoryOptionManager(AgeCategoryOptionManager ageCategoryOptionManager) {
        this.ageCategoryOptionManager = ageCategoryOptionManager;
    }

    public void setMatchManager(MatchManager matchManager) {
        this.matchManager = matchManager;
    }

    public void setDuoPresentationManager(DuoPresentationManager duoPresentationManager) {
        this.duoPresentationManager = duoPresentationManager;
    }

    /**
     * Runs all reads in one transaction of the jtekmaTransactionManager. The categories list is
     * walked twice in the same order, and the first pass must finish before the second: a
     * category's prediction uses the pooled average of every category sharing its age category id,
     * including ones later in the list. With no active categories it returns zero totals and empty
     * maps.
     */
    @Transactional("jtekmaTransactionManager")
    public CompetitionDuration calculateCompetitionDuration(Competition competition) {
        CompetitionDuration competitionDuration = new CompetitionDuration();
        competitionDuration.setTimeRequiredForCategories(new HashMap<>());
        competitionDuration.setPredictedTimeRequiredForCategories(new HashMap<>());
        competitionDuration.setMatchCountForAgeCategories(new HashMap<>());
        competitionDuration.setTimeRequiredForAgeCategories(new HashMap<>());
        competitionDuration.setPredictedTimeRequiredForAgeCategories(new HashMap<>());

        // Competition-wide running sums filled by the second pass and copied into the totals at
        // the end; the times share the unit of the per-item durations below.
        int totalMatches = 0;
        int finishedMatches = 0;
        int neededMatches = 0;
        int totalPresentations = 0;
        int finishedPresentations = 0;
        int neededPresentations = 0;
        int totalTimeRequired = 0;
        int predictedTotalTimeRequired = 0;

        // Builds a query-by-example filter so that only categories with status ACTIVE are loaded
        // for this competition.
        Category categoryExample = new Category();
        categoryExample.setStatus(Category.Status.ACTIVE);

        SimpleDataFilter categoryDataFilter = new SimpleDataFilter();
        categoryDataFilter.setFilter(new ExampleFilter(categoryExample));

        // Pools keyed by age category id: total measured time and finished count for matches and
        // for presentations. The first pass fills them and the second reads them to form
        // per-age-category averages. ageCategoryOptions holds the option instance used to build
        // keys.
        Map<Long, AgeCategoryOption> ageCategoryOptions = new HashMap<>();
        Map<Long, Integer> ageCategoryTotalMatchTime = new HashMap<>();
        Map<Long, Integer> ageCategoryFinishedMatches = new HashMap<>();
        Map<Long, Integer> ageCategoryTotalDuoPresentationTime = new HashMap<>();
        Map<Long, Integer> ageCategoryFinishedDuoPresentations = new HashMap<>();

        List<Category> categories = categoryManager.find(competition, categoryDataFilter).getData();

        competitionDuration.setMatchCountForCategories(new HashMap<>());

        // ko preleti vse kategorije in nastavi povprecen cas za posamezni cas zaradi vzemitvi iz matcov prejsnjih starostnih kategorij
        for(Category category : categories) {
            // Counts for each category are computed once here and stored in the result map, which
            // the second pass reads back instead of querying again.
            List<Match> matches = matchManager.getMatchesForCategory(category);
            List<DuoPresentation> duoPresentations = duoPresentationManager.getDuoPresentationsForCategory(category);
            CategoryMatchCount categoryMatchCount = createCategoryMatchCount(matches, duoPresentations);
            competitionDuration.getMatchCountForCategories().put(category, categoryMatchCount);

            // Only these four category types have an age category option lookup; any other type
            // stays null and adds nothing to the pools.
            AgeCategoryOption ageCategoryOption = null;
            if(category instanceof FightingCategory) {
                FightingCategory fightingCategory = (FightingCategory) category;
                ageCategoryOption = ageCategoryOptionManager.getForCategory(fightingCategory);
            } else if(category instanceof NewazaCategory) {
                NewazaCategory newazaCategory = (NewazaCategory) category;
                ageCategoryOption = ageCategoryOptionManager.getForCategory(newazaCategory);
            } else if(category instanceof DuoCategory) {
                DuoCategory duoCategory = (DuoCategory) category;
                ageCategoryOption = ageCategoryOptionManager.getForCategory(duoCategory);
            } else if(category instanceof Duo2023Category) {
                Duo2023Category duo2023Category = (Duo2023Category) category;
                ageCategoryOption = ageCategoryOptionManager.getForCategory(duo2023Category);
            }

            if(ageCategoryOption != null) {
                // Categories with no timed finished items have average 0 and are left out of the
                // pool, so they do not pull the shared average down.
                if(categoryMatchCount.getAverageMatchTime() > 0) {
                    // Weights the category's average by its finished count to rebuild an
                    // approximate total. Averages of 200 over 4 finished and 260 over 2 give 800 +
                    // 520 = 1320 over 6, a pooled average of 220.
                    int matchTime = ObjectUtil.ifNull(ageCategoryTotalMatchTime.get(ageCategoryOption.getAgeCategoryId()), 0) + categoryMatchCount.getAverageMatchTime() * categoryMatchCount.getFinishedMatches();
                    ageCategoryTotalMatchTime.put(ageCategoryOption.getAgeCategoryId(), matchTime);

                    int matchNum = ObjectUtil.ifNull(ageCategoryFinishedMatches.get(ageCategoryOption.getAgeCategoryId()), 0) + categoryMatchCount.getFinishedMatches();
                    ageCategoryFinishedMatches.put(ageCategoryOption.getAgeCategoryId(), matchNum);
                }

                if(categoryMatchCount.getAveragePresentationTime() > 0) {
                    int duoPresentationTime = ObjectUtil.ifNull(ageCategoryTotalDuoPresentationTime.get(ageCategoryOption.getAgeCategoryId()), 0) + categoryMatchCount.getAveragePresentationTime() * categoryMatchCount.getFinishedPresentations();
                    ageCategoryTotalDuoPresentationTime.put(ageCategoryOption.getAgeCategoryId(), duoPresentationTime);

                    int duoPresentationNum = ObjectUtil.ifNull(ageCategoryFinishedDuoPresentations.get(ageCategoryOption.getAgeCategoryId()), 0) + categoryMatchCount.getFinishedPresentations();
                    ageCategoryFinishedDuoPresentations.put(ageCategoryOption.getAgeCategoryId(), duoPresentationNum);
                }
            }
        }

        // ko preleti vse kategorije in nastavi cas za posamezno kategorijo
        for(Category category : categories) {
            // Reads the counts saved by the first pass; both passes walk the same list, so every
            // category has an entry.
            CategoryMatchCount categoryMatchCount = competitionDuration.getMatchCountForCategories().get(category);
            totalMatches += categoryMatchCount.getTotalMatches();
            finishedMatches += categoryMatchCount.getFinishedMatches();
            neededMatches += categoryMatchCount.getNeededMatches();
            totalPresentations += categoryMatchCount.getTotalPresentations();
            finishedPresentations += categoryMatchCount.getFinishedPresentations();
            neededPresentations += categoryMatchCount.getNeededPresentations();

            // Defaults used when no age category option applies: 180 per match and 120 per
            // presentation. A predicted value of 0 means no usable measurement yet and triggers
            // the fallback further down.
            int matchDuration = 180;
            int predictedMatchDuration = 0;
            int presentationDuration = 2 * 60;
            int predictedPresentationDuration = 0;

            AgeCategoryOption ageCategoryOption = null;

            // Fighting and newaza categories take the match duration from the option's fight time.
            // Duo categories derive it from the option's age instead. presentationDuration is
            // never changed from its default.
            if(category instanceof FightingCategory) {
                FightingCategory fightingCategory = (FightingCategory) category;
                ageCategoryOption = ageCategoryOptionManager.getForCategory(fightingCategory);

                if(ageCategoryOption != null) {
                    matchDuration = ageCategoryOption.getFightTime();
                }
            } else if(category instanceof NewazaCategory) {
                NewazaCategory newazaCategory = (NewazaCategory) category;
                ageCategoryOption = ageCategoryOptionManager.getForCategory(newazaCategory);

                if(ageCategoryOption != null) {
                    matchDuration = ageCategoryOption.getFightTime();
                }
            } else if(category instanceof DuoCategory) {
                DuoCategory duoCategory = (DuoCategory) category;
                ageCategoryOption = ageCategoryOptionManager.getForCategory(duoCategory);

                if(ageCategoryOption != null) {
                    // Age bands: up to 10 gives 60, up to 14 gives 90, up to 16 gives 120; an age
                    // of 0 or below, or above 16, keeps the 180 default. Age 12 fails the first
                    // test and matches the second, giving 90.
                    if(ageCategoryOption.getAge() > 0 && ageCategoryOption.getAge() <= 10) {
                        matchDuration = 1 * 60;
                    } else if(ageCategoryOption.getAge() > 0 && ageCategoryOption.getAge() <= 14) {
                        matchDuration = 1 * 60 + 30;
                    } else if(ageCategoryOption.getAge() > 0 && ageCategoryOption.getAge() <= 16) {
                        matchDuration = 2 * 60;
                    }
                }
            }

            // Pooled averages for the whole age category, written into the age category entry when
            // it is first created; they stay 0 when the pool has no finished items.
            int ageCategoryAverageMatchTime = 0;
            int ageCategoryAveragePresentationTime = 0;

            if(ageCategoryOption != null) {
                int time = ObjectUtil.ifNull(ageCategoryTotalMatchTime.get(ageCategoryOption.getAgeCategoryId()), 0);
                int num = ObjectUtil.ifNull(ageCategoryFinishedMatches.get(ageCategoryOption.getAgeCategoryId()), 0);
                // The pooled average is reported as soon as one finished item exists, but it
                // replaces the prediction only from three finished items on, so one or two early
                // results do not decide the forecast.
                if(num > 0) {
                    ageCategoryAverageMatchTime = time / num;
                }
                if(num >= 3) {
                    predictedMatchDuration = time / num;
                }

                time = ObjectUtil.ifNull(ageCategoryTotalDuoPresentationTime.get(ageCategoryOption.getAgeCategoryId()), 0);
                num = ObjectUtil.ifNull(ageCategoryFinishedDuoPresentations.get(ageCategoryOption.getAgeCategoryId()), 0);
                if(num > 0) {
                    ageCategoryAveragePresentationTime = time / num;
                }
                if(num >= 3) {
                    predictedPresentationDuration = time / num;
                }
            } else {
                // ko nimamo definirane starostne kategorije, za katero kategorijo je bila, za napoved konca kategorije uporabimo kar realen povprecen cas meča v tej kategoriji kot najboljso napoved, ce so bili koncani vsaj trije matchi
                if(categoryMatchCount.getFinishedMatches() >= 3) {
                    // The per-category average uses only timed items, so it can be 0 despite three
                    // finished ones; the fallback below then applies.
                    predictedMatchDuration = categoryMatchCount.getAverageMatchTime();
                }
                if(categoryMatchCount.getFinishedPresentations() >= 3) {
                    predictedPresentationDuration = categoryMatchCount.getAveragePresentationTime();
                }
            }

            // Fallback when no measurement qualified: the nominal duration scaled by 1.7 / 1.05,
            // so the 1.05 factor below brings it back to the nominal time. 120 per presentation
            // gives round(194.29) = 194, and 194 * 1.05 ≈ 204 = 120 * 1.7.
            if(predictedMatchDuration <= 0) {
                predictedMatchDuration = Math.round(matchDuration * (float)MATCH_DURATION_KOEFICIENT / (float)PREDICTION_MATCH_DURATION_KOEFICIENT);
            }

            if(predictedPresentationDuration <= 0) {
                predictedPresentationDuration = Math.round(presentationDuration * (float)MATCH_DURATION_KOEFICIENT / (float)PREDICTION_MATCH_DURATION_KOEFICIENT);
            }

            // Nominal time: each needed count times its per-item duration times 1.7, each product
            // rounded separately. 5 needed matches at 180 and no presentations give round(5 * 180
            // * 1.7) + 0 = 1530.
            int categoryTimeRequired =
                Math.round((float)categoryMatchCount.getNeededMatches() * matchDuration * (float)MATCH_DURATION_KOEFICIENT) +
                Math.round((float)categoryMatchCount.getNeededPresentations() * presentationDuration * (float)MATCH_DURATION_KOEFICIENT);

            // Predicted time applies only the 1.05 factor to the measured or fallback per-item
            // duration, since measured averages already include overhead. 5 needed matches at a
            // pooled 220 give round(5 * 220 * 1.05) = 1155.
            int predictedTimeRequired =
                Math.round((float)categoryMatchCount.getNeededMatches() * predictedMatchDuration * (float)PREDICTION_MATCH_DURATION_KOEFICIENT) +
                Math.round((float)categoryMatchCount.getNeededPresentations() * predictedPresentationDuration * (float)PREDICTION_MATCH_DURATION_KOEFICIENT);

            totalTimeRequired += categoryTimeRequired;
            predictedTotalTimeRequired += predictedTimeRequired;

            competitionDuration.getTimeRequiredForCategories().put(category, categoryTimeRequired);
            competitionDuration.getPredictedTimeRequiredForCategories().put(category, predictedTimeRequired);

            // Categories without an age category option count in the per-category and total
            // figures but are not rolled up into any age category entry.
            if(ageCategoryOption != null) {
                // Reuses the option instance stored earlier when the map already holds one under
                // this option's id; otherwise it stores this one, keyed by its age category id.
                if(ageCategoryOptions.containsKey(ageCategoryOption.getId())) {
                    ageCategoryOption = ageCategoryOptions.get(ageCategoryOption.getId());
                } else {
                    ageCategoryOptions.put(ageCategoryOption.getAgeCategoryId(), ageCategoryOption);
                }
                // The key combines the option with the category type, and all sums below
                // accumulate under it.
                AgeCategoryKey ageCategoryKey = new AgeCategoryKey(ageCategoryOption, category.getType());

                CategoryMatchCount matchCountForAgeCategory = competitionDuration.getMatchCountForAgeCategories().get(ageCategoryKey);
                // The first category reaching a key creates its entry with zero counts and the
                // pooled averages; later categories with the same key only add their counts.
                if(matchCountForAgeCategory == null) {
                    matchCountForAgeCategory = new CategoryMatchCount();
                    matchCountForAgeCategory.setTotalMatches(0);
                    matchCountForAgeCategory.setFinishedMatches(0);
                    matchCountForAgeCategory.setNeededMatches(0);
                    matchCountForAgeCategory.setTotalPresentations(0);
                    matchCountForAgeCategory.setFinishedPresentations(0);
                    matchCountForAgeCategory.setNeededPresentations(0);
                    matchCountForAgeCategory.setAverageMatchTime(ageCategoryAverageMatchTime);
                    matchCountForAgeCategory.setAveragePresentationTime(ageCategoryAveragePresentationTime);
                    competitionDuration.getMatchCountForAgeCategories().put(ageCategoryKey, matchCountForAgeCategory);
                }

                matchCountForAgeCategory.setTotalMatches(matchCountForAgeCategory.getTotalMatches() + categoryMatchCount.getTotalMatches());
                matchCountForAgeCategory.setFinishedMatches(matchCountForAgeCategory.getFinishedMatches() + categoryMatchCount.getFinishedMatches());
                matchCountForAgeCategory.setNeededMatches(matchCountForAgeCategory.getNeededMatches() + categoryMatchCount.getNeededMatches());

                matchCountForAgeCategory.setTotalPresentations(matchCountForAgeCategory.getTotalPresentations() + categoryMatchCount.getTotalPresentations());
                matchCountForAgeCategory.setFinishedPresentations(matchCountForAgeCategory.getFinishedPresentations() + categoryMatchCount.getFinishedPresentations());
                matchCountForAgeCategory.setNeededPresentations(matchCountForAgeCategory.getNeededPresentations() + categoryMatchCount.getNeededPresentations());

                // ifNull supplies 0 for a key seen the first time, so both time sums start from
                // zero for each key.
                Integer ageCategoryTimeRequired = ObjectUtil.ifNull(competitionDuration.getTimeRequiredForAgeCategories().get(ageCategoryKey), 0) + categoryTimeRequired;
                competitionDuration.getTimeRequiredForAgeCategories().put(ageCategoryKey, ageCategoryTimeRequired);

                Integer ageCategoryPredictedTimeRequired = ObjectUtil.ifNull(competitionDuration.getPredictedTimeRequiredForAgeCategories().get(ageCategoryKey), 0) + predictedTimeRequired;
                competitionDuration.getPredictedTimeRequiredForAgeCategories().put(ageCategoryKey, ageCategoryPredictedTimeRequired);
            }
        }

        // The competition totals reuse CategoryMatchCount with the summed counts; their average
        // times are left unset.
        CategoryMatchCount totalMatchCount = new CategoryMatchCount();
        totalMatchCount.setTotalMatches(totalMatches);
        totalMatchCount.setFinishedMatches(finishedMatches);
        totalMatchCount.setNeededMatches(neededMatches);
        totalMatchCount.setTotalPresentations(totalPresentations);
        totalMatchCount.setFinishedPresentations(finishedPresentations);
        totalMatchCount.setNeededPresentations(neededPresentations);
        competitionDuration.setTotalMatchCount(totalMatchCount);

        competitionDuration.setTotalTimeRequired(totalTimeRequired);
        competitionDuration.setPredictedTotalTimeRequired(predictedTotalTimeRequired);

        return competitionDuration;
    }

    /**
     * Reduces the items of one category to counts and average durations. Matches flagged not
     * needed or empty, and presentations flagged not needed, are ignored. Of the rest, FINISHED
     * items count as finished and every other status as still needed. Averages use integer
     * division over timed items only and are 0 when none has both timestamps.
     */
    private CategoryMatchCount createCategoryMatchCount(List<Match> matches, List<DuoPresentation> duoPresentations) {
        int totalMatches = 0;
        int finishedMatches = 0;
        int neededMatches = 0;
        int totalMatchTime = 0;
        int finishedMatchesWithTime = 0;
        int totalPresentations = 0;
        int finishedPresentations = 0;
        int neededPresentations = 0;
        int totalPresentationTime = 0;
        int finishedPresentationsWithTime = 0;

        for(Match match : matches) {
            if(!match.getNotNeeded() && !match.getMatchEmpty()) {
                totalMatches += 1;
                if(match.getStatus() == Match.Status.FINISHED) {
                    finishedMatches += 1;
                    // A finished match without both timestamps still counts as finished, but it
                    // adds nothing to the time total or to the divisor of the average.
                    if(match.getStartedAt() != null && match.getFinishedAt() != null) {
                        // Converts the millisecond gap between the two timestamps to whole
                        // seconds, then clamps it: a 12 second gap becomes 30, and a 900 second
                        // gap becomes 600.
                        int duration = (int) (match.getFinishedAt().getTime() - match.getStartedAt().getTime()) / 1000; // duration v sekundah
                        if(duration < MIN_MATCH_TIME) duration = MIN_MATCH_TIME;
                        if(duration > MAX_MATCH_TIME) duration = MAX_MATCH_TIME;
                        totalMatchTime += duration;
                        finishedMatchesWithTime += 1;
                    }
                } else {
                    neededMatches += 1;
                }
            }
        }

        // Presentations follow the same rules as the matches above, except that there is no empty
        // flag to check.
        for(DuoPresentation duoPresentation : duoPresentations) {
            if(!duoPresentation.getNotNeeded()) {
                totalPresentations += 1;
                if(duoPresentation.getStatus() == DuoPresentation.Status.FINISHED) {
                    finishedPresentations += 1;
                    if(duoPresentation.getStartedAt() != null && duoPresentation.getFinishedAt() != null) {
                        int duration = (int) (duoPresentation.getFinishedAt().getTime() - duoPresentation.getStartedAt().getTime()) / 1000; // duration v sekundah
                        if(duration < MIN_MATCH_TIME) duration = MIN_MATCH_TIME;
                        if(duration > MAX_MATCH_TIME) duration = MAX_MATCH_TIME;
                        totalPresentationTime += duration;
                        finishedPresentationsWithTime += 1;
                    }
                } else {
                    neededPresentations += 1;
                }
            }
        }

        // Timed durations of 30, 200 and 255 give 485 / 3 = 161 after integer division.
        int averageMatchTime = 0;
        if(finishedMatchesWithTime > 0) {
            averageMatchTime = totalMatchTime / finishedMatchesWithTime;
        }

        int averagePresentationTime = 0;
        if(finishedPresentationsWithTime > 0) {
            averagePresentationTime = totalPresentationTime / finishedPresentationsWithTime;
        }

        CategoryMatchCount categoryMatchCount = new CategoryMatchCount();
        categoryMatchCount.setTotalMatches(totalMatches);
        categoryMatchCount.setFinishedMatches(finishedMatches);
        categoryMatchCount.setNeededMatches(neededMatches);
        categoryMatchCount.setAverageMatchTime(averageMatchTime);
        categoryMatchCount.setTotalPresentations(totalPresentations);
        categoryMatchCount.setFinishedPresentations(finishedPresentations);
        categoryMatchCount.setNeededPresentations(neededPresentations);
        categoryMatchCount.setAveragePresentationTime(averagePresentationTime);

        return categoryMatchCount;
    }
}
