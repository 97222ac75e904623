/*
 * Exposes JSON endpoints under /competition/data for the matches of one competition. They list a
 * category's matches, read a single match, add or delete matches in custom categories, read and
 * save the score sheets for fight, duo, newaza and 2023 duo matches, and build chart data for a
 * match. Each handler that finds a category resolves its competition and throws ForbiddenException
 * when that competition differs from the one in the current user's data; the six write handlers
 * also require the LEADCOMPETITION right through PreAuthorize. A save builds a full set of
 * MatchPoint entries with MatchPointsUtil and hands it to the match manager, then stores the
 * no-winner flag, status, any timers and the challenge counters through separate manager calls in
 * that order. Reads turn the stored points back into the same request shapes, so a client can load
 * a sheet, edit it and post it back.
 */
package si.elmevo.jtekma.server.web.controllers.competition;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.support.RequestContextUtils;

import si.elmevo.common.utils.CollectionUtil;
import si.elmevo.jtekma.common.category.AgeCategoryOption;
import si.elmevo.jtekma.common.category.Category;
import si.elmevo.jtekma.common.category.Duo2023Category;
import si.elmevo.jtekma.common.category.TreeCategory;
import si.elmevo.jtekma.common.competition.Competition;
import si.elmevo.jtekma.common.competitors.Competitor;
import si.elmevo.jtekma.common.matches.MatchPoint;
import si.elmevo.jtekma.common.matches.PointType;
import si.elmevo.jtekma.common.matches.Series;
import si.elmevo.jtekma.common.reports.ReportData;
import si.elmevo.jtekma.common.rules.CompetitionRules;
import si.elmevo.jtekma.common.rules.CompetitorType;
import si.elmevo.jtekma.common.rules.DuoPresentationAttack;
import si.elmevo.jtekma.rules.rules2023.CompetitionRules2023;
import si.elmevo.jtekma.server.web.common.CommonResponse;
import si.elmevo.jtekma.server.web.common.competition.AddMatchData;
import si.elmevo.jtekma.server.web.common.competition.Duo2023Points;
import si.elmevo.jtekma.server.web.common.competition.DuoPoints;
import si.elmevo.jtekma.server.web.common.competition.DuoPresentationAttackPoint;
import si.elmevo.jtekma.server.web.common.competition.FightPoints;
import si.elmevo.jtekma.server.web.common.competition.Match;
import si.elmevo.jtekma.server.web.common.competition.NewazaPoints;
import si.elmevo.jtekma.server.web.common.json.ChartData;
import si.elmevo.jtekma.server.web.common.json.ReportChartData;
import si.elmevo.jtekma.server.web.controllers.CoreController;
import si.elmevo.jtekma.server.web.security.ForbiddenException;
import si.elmevo.jtekma.server.web.tools.CompetitorNameUtil;
import si.elmevo.jtekma.server.web.tools.MatchPointsUtil;

/**
 * The controller holds no fields of its own. All data access goes through the managers, tools,
 * user data and text helpers inherited from CoreController, so handlers share state only through
 * what those managers store.
 */
@Controller
@RequestMapping("/competition/data")
public class CompetitionDataMatchController extends CoreController {

    /**
     * Builds one response Match per stored match of the category, in the order the match manager
     * returns them. Names depend on the category kind, each side's score is summed by the
     * competition rules, and winner flags are set only for finished matches. The category id must
     * belong to the user's current competition.
     */
    @RequestMapping(value = "/match", method = RequestMethod.GET)
    public @ResponseBody List<Match> getMatchList(HttpServletRequest request, HttpServletResponse response, @RequestParam(value = "categoryId") Long categoryId) {
        // Marks the response as not cacheable. Every handler here starts with this call, because
        // scores and statuses change between requests while a competition runs.
        addNonCacheHeaders(response);
        // The request locale is used only for the translated match names built below.
        Locale locale = RequestContextUtils.getLocale(request);
        // The category is looked up by the raw request id. The competition found for it drives
        // both the access check and the choice of rules used for scoring.
        Category category = getManagersList().getCategoryManager().getById(categoryId);
        Competition competition = getManagersList().getCompetitionManager().getCompetitionForCategory(category);
        // Rejects a category outside the user's current competition by comparing competition ids.
        // The check runs before any match or point data is loaded.
        if (!getUserData().getCompetition().getCompetitionId().equals(competition.getCompetitionId())) {
            throw new ForbiddenException("Invalid competition for category");
        }
        List<Match> matches = new LinkedList<>();
        // Rules come from the competition's rules setting. Without them neither point sums nor
        // winners can be computed, so the request fails with a RuntimeException instead of
        // returning partial data.
        CompetitionRules competitionRules = getManagersList().getRulesManager().getCompetitionRules(competition.getRules());
        if (competitionRules == null) {
            throw new RuntimeException("CompetitionRules for competition not found");
        }
        // At most one specialised view of the category is used for naming. The branch below tests
        // the tree view first, so a category that is both kinds would be named as a tree.
        TreeCategory treeCategory = null;
        if (category instanceof TreeCategory) {
            treeCategory = (TreeCategory) category;
        }
        Duo2023Category duo2023Category = null;
        if (category instanceof Duo2023Category) {
            duo2023Category = (Duo2023Category) category;
        }
        // All matches are loaded first so that their points can be fetched in one batch call
        // instead of one query per match.
        List<si.elmevo.jtekma.common.matches.Match> matchList = getManagersList().getMatchManager().getMatchesForCategory(category);
        Map<Long, Set<MatchPoint>> matchPoints = new HashMap<>();
        // The batch result is keyed by match objects. Re-keying it by match id lets the loop look
        // up points by id without depending on how match objects compare. Duplicate matches
        // collapse in the HashSet, and a match with no entry later gets null points.
        for (Map.Entry<si.elmevo.jtekma.common.matches.Match, Set<MatchPoint>> entry : getManagersList().getMatchManager().getMatchPointsForMatches(new HashSet<>(matchList)).entrySet()) {
            matchPoints.put(entry.getKey().getMatchId(), entry.getValue());
        }
        for (si.elmevo.jtekma.common.matches.Match match : matchList) {
            // The category is attached before the response object and the match names are built,
            // so both receive a match that carries its category.
            match.setCategory(category);
            Match m = new Match(match);
            // Tree and 2023 duo categories get their names from the match tool and are flagged as
            // not removable. Any other category gets a numbered name and is flagged removable,
            // although removeMatch still accepts only CUSTOM categories.
            if (treeCategory != null) {
                m.setName(getTools().getMatchTool().getMatchName(locale, treeCategory, match));
                m.setShortName(getTools().getMatchTool().getMatchShortName(treeCategory, match));
                m.setCanRemove(false);
            } else if (duo2023Category != null) {
                m.setName(getTools().getMatchTool().getMatchName(locale, duo2023Category, match));
                m.setShortName(getTools().getMatchTool().getMatchShortName(duo2023Category, match));
                m.setCanRemove(false);
            } else {
                // For example, fight number 7 gives the translated match.matchNum text followed by
                // a space and 7 as the name, and "7" as the short name.
                m.setName(getLanguageText(locale, "match.matchNum") + " " + match.getFightNumber());
                m.setShortName(String.valueOf(match.getFightNumber()));
                m.setCanRemove(true);
            }
            // Points may be null when the batch call returned nothing for this match. The value is
            // passed to the rules unchanged for both sides.
            Set<MatchPoint> points = matchPoints.get(match.getMatchId());
            m.setPoints1(competitionRules.sumPointsFor(match.getType(), CompetitorType.COMPETITOR1, points));
            m.setPoints2(competitionRules.sumPointsFor(match.getType(), CompetitorType.COMPETITOR2, points));
            // Winner flags are computed only for finished matches, from the same point set used
            // for the sums. When the rules return no winner, both flags keep the values the
            // response Match was built with. Otherwise each present side is compared by competitor
            // id, so the loser is explicitly set to false rather than left unset.
            if (match.getStatus() == si.elmevo.jtekma.common.matches.Match.Status.FINISHED) {
                Competitor winner = competitionRules.getMatchWinner(match, points);
                if (winner != null) {
                    if (m.getCompetitor1() != null) {
                        m.getCompetitor1().setWinner(winner.getCompetitorId().equals(m.getCompetitor1().getId()));
                    }
                    if (m.getCompetitor2() != null) {
                        m.getCompetitor2().setWinner(winner.getCompetitorId().equals(m.getCompetitor2().getId()));
                    }
                }
            }
            matches.add(m);
        }
        return matches;
    }

    /**
     * Returns one match in the same shape as the list entries, or null for an unknown id. Unlike
     * the list, only tree categories get generated names here, removability is never set, and
     * points are loaded for this single match only.
     */
    @RequestMapping(value = "/match/{matchId}", method = RequestMethod.GET)
    public @ResponseBody Match getMatchById(HttpServletRequest request, HttpServletResponse response, @PathVariable("matchId") Long matchId) {
        addNonCacheHeaders(response);
        Locale locale = RequestContextUtils.getLocale(request);
        // A missing match returns null before any access check, because there is no category to
        // check.
        si.elmevo.jtekma.common.matches.Match match = getManagersList().getMatchManager().getById(matchId);
        if (match != null) {
            // The category is derived from the match itself, so the access check below covers a
            // match id taken from any competition.
            Category category = getManagersList().getCategoryManager().getCategoryForMatch(match);
            match.setCategory(category);
            Competition competition = getManagersList().getCompetitionManager().getCompetitionForCategory(category);
            if (!getUserData().getCompetition().getCompetitionId().equals(competition.getCompetitionId())) {
                throw new ForbiddenException("Invalid competition for category");
            }
            CompetitionRules competitionRules = getManagersList().getRulesManager().getCompetitionRules(competition.getRules());
            if (competitionRules == null) {
                throw new RuntimeException("CompetitionRules for competition not found");
            }
            TreeCategory treeCategory = null;
            if (category instanceof TreeCategory) {
                treeCategory = (TreeCategory) category;
            }
            Match m = new Match(match);
            if (treeCategory != null) {
                m.setName(getTools().getMatchTool().getMatchName(locale, treeCategory, match));
                m.setShortName(getTools().getMatchTool().getMatchShortName(treeCategory, match));
            }
            // Sums and the winner use the same rules calls as the list endpoint, so both endpoints
            // report the same scores for a match.
            Set<MatchPoint> points = getManagersList().getMatchManager().getMatchPointsForMatch(match);
            m.setPoints1(competitionRules.sumPointsFor(match.getType(), CompetitorType.COMPETITOR1, points));
            m.setPoints2(competitionRules.sumPointsFor(match.getType(), CompetitorType.COMPETITOR2, points));
            if (match.getStatus() == si.elmevo.jtekma.common.matches.Match.Status.FINISHED) {
                Competitor winner = competitionRules.getMatchWinner(match, points);
                if (winner != null) {
                    if (m.getCompetitor1() != null) {
                        m.getCompetitor1().setWinner(winner.getCompetitorId().equals(m.getCompetitor1().getId()));
                    }
                    if (m.getCompetitor2() != null) {
                        m.getCompetitor2().setWinner(winner.getCompetitorId().equals(m.getCompetitor2().getId()));
                    }
                }
            }
            return m;
        }
        return null;
    }

    /**
     * Creates a new waiting match in a CUSTOM category from two competitor ids and a match type.
     * It returns true once the match is handed to the tree update manager. It returns false when
     * any of the three inputs is missing or when neither id belongs to the category.
     */
    @PreAuthorize("@jtekmaRequestRightChecker.checkPermissions('LEADCOMPETITION')")
    @RequestMapping(value = "/add-match", method = RequestMethod.POST)
    public @ResponseBody CommonResponse addMatch(HttpServletResponse response, @RequestBody AddMatchData addMatchData, @RequestParam(value = "categoryId") Long categoryId) {
        addNonCacheHeaders(response);
        Category category = getManagersList().getCategoryManager().getById(categoryId);
        Competition competition = getManagersList().getCompetitionManager().getCompetitionForCategory(category);
        if (!getUserData().getCompetition().getCompetitionId().equals(competition.getCompetitionId())) {
            throw new ForbiddenException("Invalid competition for category");
        }
        // Only custom categories accept hand-made matches. Other category types throw here rather
        // than returning false.
        if (category.getType() != Category.Type.CUSTOM) {
            throw new RuntimeException("Category type is not custom");
        }
        // All three inputs are required. A missing one skips creation and falls through to the
        // false response.
        if (addMatchData.getCompetitor1id() != null && addMatchData.getCompetitor2id() != null && addMatchData.getType() != null) {
            Competitor competitor1 = null;
            Competitor competitor2 = null;
            // Competitor ids are matched only against competitors registered in this category, so
            // an id from another category is ignored. The loop does not stop early; if both ids
            // are equal, the same competitor fills both sides.
            for (Competitor competitor : getManagersList().getCompetitorManager().getCompetitorsForCategory(category)) {
                if (competitor.getCompetitorId().equals(addMatchData.getCompetitor1id())) {
                    competitor1 = competitor;
                }
                if (competitor.getCompetitorId().equals(addMatchData.getCompetitor2id())) {
                    competitor2 = competitor;
                }
            }
            // A match is created when at least one id was found. The side whose id was not found
            // stays null.
            if (competitor1 != null || competitor2 != null) {
                si.elmevo.jtekma.common.matches.Match match = new si.elmevo.jtekma.common.matches.Match();
                match.setCompetitor1(competitor1);
                match.setCompetitor2(competitor2);
                // New matches start as WAITING with the no-winner, not-needed and empty flags
                // cleared. WAITING is also the status the score saves below return a match to when
                // it is saved as unfinished.
                match.setNoWinner(false);
                match.setStatus(si.elmevo.jtekma.common.matches.Match.Status.WAITING);
                match.setType(addMatchData.getType());
                match.setNotNeeded(false);
                match.setMatchEmpty(false);
                match = getManagersList().getCategoryTreeUpdateManager().addMatch(category, match);
                return new CommonResponse(true);
            }
        }
        return new CommonResponse(false);
    }

    /**
     * Deletes a match of a CUSTOM category. The checks run in this order: an unknown id returns
     * false, another competition throws ForbiddenException, and a non-custom category throws a
     * RuntimeException.
     */
    @PreAuthorize("@jtekmaRequestRightChecker.checkPermissions('LEADCOMPETITION')")
    @RequestMapping("/remove-match/{matchId}")
    public @ResponseBody CommonResponse removeMatch(HttpServletResponse response, @PathVariable("matchId") Long matchId) {
        addNonCacheHeaders(response);
        si.elmevo.jtekma.common.matches.Match match = getManagersList().getMatchManager().getById(matchId);
        if (match != null) {
            Category category = getManagersList().getCategoryManager().getCategoryForMatch(match);
            Competition competition = getManagersList().getCompetitionManager().getCompetitionForCategory(category);
            if (!getUserData().getCompetition().getCompetitionId().equals(competition.getCompetitionId())) {
                throw new ForbiddenException("Invalid competition for category");
            }
            if (category.getType() != Category.Type.CUSTOM) {
                throw new RuntimeException("Category type is not custom");
            }
            // Deletion happens only after every check has passed, so a refused request leaves the
            // match untouched.
            getManagersList().getMatchManager().deleteMatch(match);
            return new CommonResponse(true);
        }
        return new CommonResponse(false);
    }

    /**
     * Returns the fight score sheet of a match: status flags, timers, challenge counters,
     * competitor names and clubs, and one whole-number counter per point type and side. It returns
     * null when the match id is unknown.
     */
    @RequestMapping(value = "/fight-points", method = RequestMethod.GET)
    public @ResponseBody FightPoints getFightPoints(HttpServletResponse response, @RequestParam(value = "matchId") Long matchId) {
        addNonCacheHeaders(response);
        // The match is loaded together with its competitors, which the name and club fields below
        // read.
        si.elmevo.jtekma.common.matches.Match match = getManagersList().getMatchManager().getByIdWithCompetitors(matchId);
        if (match != null) {
            Category category = getManagersList().getCategoryManager().getCategoryForMatch(match);
            match.setCategory(category);
            Competition competition = getManagersList().getCompetitionManager().getCompetitionForCategory(category);
            if (!getUserData().getCompetition().getCompetitionId().equals(competition.getCompetitionId())) {
                throw new ForbiddenException("Invalid competition for category");
            }
            // The rules are used only for their name and to tell 2023 rules apart from other rules
            // when mapping the three-point ippon types.
            CompetitionRules competitionRules = getManagersList().getRulesManager().getCompetitionRules(competition.getRules());
            Match m = new Match(match);
            FightPoints fightPoints = new FightPoints();
            fightPoints.setRules(competitionRules.getName());
            // Flags, timers and challenge counters are copied from the match as stored. Finished
            // is true only for the FINISHED status.
            fightPoints.setNoWinner(match.getNoWinner());
            fightPoints.setFinished(match.getStatus() == si.elmevo.jtekma.common.matches.Match.Status.FINISHED);
            fightPoints.setMatchTime(match.getFightTimeLeft());
            fightPoints.setHosekomiTime(match.getHosekomiTime());
            fightPoints.setInjuryTime1(match.getInjuryTime1());
            fightPoints.setInjuryTime2(match.getInjuryTime2());
            fightPoints.setChallengesWon1(match.getChallengesWon1());
            fightPoints.setChallengesWon2(match.getChallengesWon2());
            fightPoints.setChallengesLost1(match.getChallengesLost1());
            fightPoints.setChallengesLost2(match.getChallengesLost2());
            // A missing competitor leaves that side's name and club unset.
            if (m.getCompetitor1() != null) {
                fightPoints.setCompetitor1(m.getCompetitor1().getName());
                fightPoints.setClub1(m.getCompetitor1().getClubName());
            }
            if (m.getCompetitor2() != null) {
                fightPoints.setCompetitor2(m.getCompetitor2().getName());
                fightPoints.setClub2(m.getCompetitor2().getClubName());
            }
            // Each stored point is copied into the field for its side and type. Types without a
            // field are skipped. If the set holds two entries for the same side and type, the one
            // iterated last wins.
            Set<MatchPoint> points = getManagersList().getMatchManager().getMatchPointsForMatch(match);
            for (MatchPoint matchPoint : points) {
                if (matchPoint.getCompetitor() == CompetitorType.COMPETITOR1) {
                    if (matchPoint.getPointType() == PointType.WAZARI) {
                        // Math.round turns the stored float into a whole count; for example, 1.6
                        // becomes 2 and 2.5 becomes 3.
                        fightPoints.setWazari1(Math.round(matchPoint.getPoints()));
                    } else if (matchPoint.getPointType() == PointType.IPPON1) {
                        fightPoints.setIppon1_1(Math.round(matchPoint.getPoints()));
                    } else if (matchPoint.getPointType() == PointType.IPPON2) {
                        fightPoints.setIppon1_2(Math.round(matchPoint.getPoints()));
                    } else if (matchPoint.getPointType() == PointType.IPPON3) {
                        fightPoints.setIppon1_3(Math.round(matchPoint.getPoints()));
                    } else if (matchPoint.getPointType() == PointType.SHIDO) {
                        fightPoints.setShido1(Math.round(matchPoint.getPoints()));
                    } else if (matchPoint.getPointType() == PointType.CHUI) {
                        fightPoints.setChui1(Math.round(matchPoint.getPoints()));
                    } else if (matchPoint.getPointType() == PointType.HANSOKUMAKE) {
                        fightPoints.setHansokumake1(Math.round(matchPoint.getPoints()));
                    }
                    // 2023 rules keep three separate three-point ippon types. Other rules keep one
                    // IPPON3POINTS type, which is shown in the same field as the third 2023 type,
                    // so the client reads one field for both rule sets. The first two 3p fields
                    // keep their defaults under other rules.
                    if (competitionRules instanceof CompetitionRules2023) {
                        if (matchPoint.getPointType() == PointType.IPPON1_3P) {
                            fightPoints.setIppon1_1_3p(Math.round(matchPoint.getPoints()));
                        } else if (matchPoint.getPointType() == PointType.IPPON2_3P) {
                            fightPoints.setIppon1_2_3p(Math.round(matchPoint.getPoints()));
                        } else if (matchPoint.getPointType() == PointType.IPPON3_3P) {
                            fightPoints.setIppon1_3_3p(Math.round(matchPoint.getPoints()));
                        }
                    } else {
                        if (matchPoint.getPointType() == PointType.IPPON3POINTS) {
                            fightPoints.setIppon1_3_3p(Math.round(matchPoint.getPoints()));
                        }
                    }
                } else if (matchPoint.getCompetitor() == CompetitorType.COMPETITOR2) {
                    // The second side mirrors the first field for field, including the
                    // rule-dependent mapping of the three-point types.
                    if (matchPoint.getPointType() == PointType.WAZARI) {
                        fightPoints.setWazari2(Math.round(matchPoint.getPoints()));
                    } else if (matchPoint.getPointType() == PointType.IPPON1) {
                        fightPoints.setIppon2_1(Math.round(matchPoint.getPoints()));
                    } else if (matchPoint.getPointType() == PointType.IPPON2) {
                        fightPoints.setIppon2_2(Math.round(matchPoint.getPoints()));
                    } else if (matchPoint.getPointType() == PointType.IPPON3) {
                        fightPoints.setIppon2_3(Math.round(matchPoint.getPoints()));
                    } else if (matchPoint.getPointType() == PointType.SHIDO) {
                        fightPoints.setShido2(Math.round(matchPoint.getPoints()));
                    } else if (matchPoint.getPointType() == PointType.CHUI) {
                        fightPoints.setChui2(Math.round(matchPoint.getPoints()));
                    } else if (matchPoint.getPointType() == PointType.HANSOKUMAKE) {
                        fightPoints.setHansokumake2(Math.round(matchPoint.getPoints()));
                    }
                    if (competitionRules instanceof CompetitionRules2023) {
                        if (matchPoint.getPointType() == PointType.IPPON1_3P) {
                            fightPoints.setIppon2_1_3p(Math.round(matchPoint.getPoints()));
                        } else if (matchPoint.getPointType() == PointType.IPPON2_3P) {
                            fightPoints.setIppon2_2_3p(Math.round(matchPoint.getPoints()));
                        } else if (matchPoint.getPointType() == PointType.IPPON3_3P) {
                            fightPoints.setIppon2_3_3p(Math.round(matchPoint.getPoints()));
                        }
                    } else {
                        if (matchPoint.getPointType() == PointType.IPPON3POINTS) {
                            fightPoints.setIppon2_3_3p(Math.round(matchPoint.getPoints()));
                        }
                    }
                }
            }
            return fightPoints;
        }
        return null;
    }

    /**
     * Saves a fight score sheet. Every point counter of both sides must be present in the request,
     * because each one is read with floatValue. The rule-specific ippon types are written the same
     * way getFightPoints reads them, so a saved sheet reads back unchanged.
     */
    @PreAuthorize("@jtekmaRequestRightChecker.checkPermissions('LEADCOMPETITION')")
    @RequestMapping(value = "/fight-points", method = RequestMethod.POST)
    public @ResponseBody CommonResponse setFightPoints(HttpServletResponse response, @RequestBody FightPoints fightPoints, @RequestParam(value = "matchId") Long matchId) {
        addNonCacheHeaders(response);
        si.elmevo.jtekma.common.matches.Match match = getManagersList().getMatchManager().getByIdWithCompetitors(matchId);
        if (match != null) {
            Category category = getManagersList().getCategoryManager().getCategoryForMatch(match);
            Competition competition = getManagersList().getCompetitionManager().getCompetitionForCategory(category);
            if (!getUserData().getCompetition().getCompetitionId().equals(competition.getCompetitionId())) {
                throw new ForbiddenException("Invalid competition for category");
            }
            CompetitionRules competitionRules = getManagersList().getRulesManager().getCompetitionRules(competition.getRules());
            // This insertion-ordered set receives each side and point type pair exactly once
            // below, zero values included, so every save covers the whole sheet rather than only
            // the changed counters.
            Set<MatchPoint> points = new LinkedHashSet<>();
            MatchPointsUtil.getOrCreateMatchPoint(points, CompetitorType.COMPETITOR1, PointType.WAZARI).setPoints(fightPoints.getWazari1().floatValue());
            MatchPointsUtil.getOrCreateMatchPoint(points, CompetitorType.COMPETITOR1, PointType.IPPON1).setPoints(fightPoints.getIppon1_1().floatValue());
            MatchPointsUtil.getOrCreateMatchPoint(points, CompetitorType.COMPETITOR1, PointType.IPPON2).setPoints(fightPoints.getIppon1_2().floatValue());
            MatchPointsUtil.getOrCreateMatchPoint(points, CompetitorType.COMPETITOR1, PointType.IPPON3).setPoints(fightPoints.getIppon1_3().floatValue());
            // Under 2023 rules the three 3p types are filled from the three fields. Under other
            // rules only IPPON3POINTS is filled, taken from the third field, which matches how
            // getFightPoints reads it back.
            if (competitionRules instanceof CompetitionRules2023) {
                MatchPointsUtil.getOrCreateMatchPoint(points, CompetitorType.COMPETITOR1, PointType.IPPON1_3P).setPoints(fightPoints.getIppon1_1_3p().floatValue());
                MatchPointsUtil.getOrCreateMatchPoint(points, CompetitorType.COMPETITOR1, PointType.IPPON2_3P).setPoints(fightPoints.getIppon1_2_3p().floatValue());
                MatchPointsUtil.getOrCreateMatchPoint(points, CompetitorType.COMPETITOR1, PointType.IPPON3_3P).setPoints(fightPoints.getIppon1_3_3p().floatValue());
            } else {
                MatchPointsUtil.getOrCreateMatchPoint(points, CompetitorType.COMPETITOR1, PointType.IPPON3POINTS).setPoints(fightPoints.getIppon1_3_3p().floatValue());
            }
            MatchPointsUtil.getOrCreateMatchPoint(points, CompetitorType.COMPETITOR1, PointType.SHIDO).setPoints(fightPoints.getShido1().floatValue());
            MatchPointsUtil.getOrCreateMatchPoint(points, CompetitorType.COMPETITOR1, PointType.CHUI).setPoints(fightPoints.getChui1().floatValue());
            MatchPointsUtil.getOrCreateMatchPoint(points, CompetitorType.COMPETITOR1, PointType.HANSOKUMAKE).setPoints(fightPoints.getHansokumake1().floatValue());
            MatchPointsUtil.getOrCreateMatchPoint(points, CompetitorType.COMPETITOR2, PointType.WAZARI).setPoints(fightPoints.getWazari2().floatValue());
            MatchPointsUtil.getOrCreateMatchPoint(points, CompetitorType.COMPETITOR2, PointType.IPPON1).setPoints(fightPoints.getIppon2_1().floatValue());
            MatchPointsUtil.getOrCreateMatchPoint(points, CompetitorType.COMPETITOR2, PointType.IPPON2).setPoints(fightPoints.getIppon2_2().floatValue());
            MatchPointsUtil.getOrCreateMatchPoint(points, CompetitorType.COMPETITOR2, PointType.IPPON3).setPoints(fightPoints.getIppon2_3().floatValue());
            if (competitionRules instanceof CompetitionRules2023) {
                MatchPointsUtil.getOrCreateMatchPoint(points, CompetitorType.COMPETITOR2, PointType.IPPON1_3P).setPoints(fightPoints.getIppon2_1_3p().floatValue());
                MatchPointsUtil.getOrCreateMatchPoint(points, CompetitorType.COMPETITOR2, PointType.IPPON2_3P).setPoints(fightPoints.getIppon2_2_3p().floatValue());
                MatchPointsUtil.getOrCreateMatchPoint(points, CompetitorType.COMPETITOR2, PointType.IPPON3_3P).setPoints(fightPoints.getIppon2_3_3p().floatValue());
            } else {
                MatchPointsUtil.getOrCreateMatchPoint(points, CompetitorType.COMPETITOR2, PointType.IPPON3POINTS).setPoints(fightPoints.getIppon2_3_3p().floatValue());
            }
            MatchPointsUtil.getOrCreateMatchPoint(points, CompetitorType.COMPETITOR2, PointType.SHIDO).setPoints(fightPoints.getShido2().floatValue());
            MatchPointsUtil.getOrCreateMatchPoint(points, CompetitorType.COMPETITOR2, PointType.CHUI).setPoints(fightPoints.getChui2().floatValue());
            MatchPointsUtil.getOrCreateMatchPoint(points, CompetitorType.COMPETITOR2, PointType.HANSOKUMAKE).setPoints(fightPoints.getHansokumake2().floatValue());
            // Points are stored before any status change, so a match marked finished below already
            // holds its final points.
            getManagersList().getMatchManager().setMatchPointsForMatch(match, points);
            // Boolean.TRUE.equals turns a missing flag into false instead of failing on null.
            match.setNoWinner(Boolean.TRUE.equals(fightPoints.getNoWinner()));
            getManagersList().getMatchManager().setNoWinner(match);
            // Saving a finished sheet moves a WAITING, INPROGRESS, INQUEUE or already FINISHED
            // match to FINISHED. Any other status is left as it is.
            if (fightPoints.getFinished() != null && fightPoints.getFinished()) {
                if (match.getStatus() == si.elmevo.jtekma.common.matches.Match.Status.WAITING || match.getStatus() == si.elmevo.jtekma.common.matches.Match.Status.INPROGRESS || match.getStatus() == si.elmevo.jtekma.common.matches.Match.Status.INQUEUE || match.getStatus() == si.elmevo.jtekma.common.matches.Match.Status.FINISHED) {
                    getManagersList().getMatchManager().setMatchStatus(match, si.elmevo.jtekma.common.matches.Match.Status.FINISHED);
                }
            } else {
                // Saving an unfinished sheet sets only WAITING or FINISHED matches back to
                // WAITING. An INPROGRESS or INQUEUE match keeps its status, so editing points
                // leaves a running or queued match where it is.
                if (match.getStatus() == si.elmevo.jtekma.common.matches.Match.Status.WAITING || match.getStatus() == si.elmevo.jtekma.common.matches.Match.Status.FINISHED) {
                    getManagersList().getMatchManager().setMatchStatus(match, si.elmevo.jtekma.common.matches.Match.Status.WAITING);
                }
            }
            // A missing or negative time is stored as null, while zero is kept. For example, -1
            // clears the remaining fight time and 0 stores 0.
            if (fightPoints.getMatchTime() != null && fightPoints.getMatchTime() >= 0) {
                match.setFightTimeLeft(fightPoints.getMatchTime());
            } else {
                match.setFightTimeLeft(null);
            }
            getManagersList().getMatchManager().setFightTimeLeft(match);
            // The hold time follows the same rule: null for missing or negative values, kept
            // otherwise.
            if (fightPoints.getHosekomiTime() != null && fightPoints.getHosekomiTime() >= 0) {
                match.setHosekomiTime(fightPoints.getHosekomiTime());
            } else {
                match.setHosekomiTime(null);
            }
            getManagersList().getMatchManager().setHosekomiTime(match);
            // Both injury times are set on the match before a single setInjuryTime call stores
            // them together.
            if (fightPoints.getInjuryTime1() != null && fightPoints.getInjuryTime1() >= 0) {
                match.setInjuryTime1(fightPoints.getInjuryTime1());
            } else {
                match.setInjuryTime1(null);
            }
            if (fightPoints.getInjuryTime2() != null && fightPoints.getInjuryTime2() >= 0) {
                match.setInjuryTime2(fightPoints.getInjuryTime2());
            } else {
                match.setInjuryTime2(null);
            }
            getManagersList().getMatchManager().setInjuryTime(match);
            // Unlike the times, missing or negative challenge counters fall back to 0 instead of
            // null. All four are set first and then stored by the single setChallenges call.
            if (fightPoints.getChallengesWon1() != null && fightPoints.getChallengesWon1() >= 0) {
                match.setChallengesWon1(fightPoints.getChallengesWon1());
            } else {
                match.setChallengesWon1(0);
            }
            if (fightPoints.getChallengesWon2() != null && fightPoints.getChallengesWon2() >= 0) {
                match.setChallengesWon2(fightPoints.getChallengesWon2());
            } else {
                match.setChallengesWon2(0);
            }
            if (fightPoints.getChallengesLost1() != null && fightPoints.getChallengesLost1() >= 0) {
                match.setChallengesLost1(fightPoints.getChallengesLost1());
            } else {
                match.setChallengesLost1(0);
            }
            if (fightPoints.getChallengesLost2() != null && fightPoints.getChallengesLost2() >= 0) {
                match.setChallengesLost2(fightPoints.getChallengesLost2());
            } else {
                match.setChallengesLost2(0);
            }
            getManagersList().getMatchManager().setChallenges(match);
            return new CommonResponse(true);
        }
        return new CommonResponse(false);
    }

    /**
     * Returns the duo score sheet: flags, injury times, challenges, names and clubs, and the judge
     * grid of both sides filled from stored JUDGE points. No rules lookup is made, because duo
     * points are placed by round and judge alone. It returns null for an unknown match id.
     */
    @RequestMapping(value = "/duo-points", method = RequestMethod.GET)
    public @ResponseBody DuoPoints getDuoPoints(HttpServletResponse response, @RequestParam(value = "matchId") Long matchId) {
        addNonCacheHeaders(response);
        si.elmevo.jtekma.common.matches.Match match = getManagersList().getMatchManager().getByIdWithCompetitors(matchId);
        if (match != null) {
            Category category = getManagersList().getCategoryManager().getCategoryForMatch(match);
            match.setCategory(category);
            Competition competition = getManagersList().getCompetitionManager().getCompetitionForCategory(category);
            if (!getUserData().getCompetition().getCompetitionId().equals(competition.getCompetitionId())) {
                throw new ForbiddenException("Invalid competition for category");
            }
            Match m = new Match(match);
            DuoPoints duoPoints = new DuoPoints();
            // A duo sheet has no fight or hold time. Only the flags, injury times and challenge
            // counters are copied.
            duoPoints.setNoWinner(match.getNoWinner());
            duoPoints.setFinished(match.getStatus() == si.elmevo.jtekma.common.matches.Match.Status.FINISHED);
            duoPoints.setInjuryTime1(match.getInjuryTime1());
            duoPoints.setInjuryTime2(match.getInjuryTime2());
            duoPoints.setChallengesWon1(match.getChallengesWon1());
            duoPoints.setChallengesWon2(match.getChallengesWon2());
            duoPoints.setChallengesLost1(match.getChallengesLost1());
            duoPoints.setChallengesLost2(match.getChallengesLost2());
            if (m.getCompetitor1() != null) {
                duoPoints.setCompetitor1(m.getCompetitor1().getName());
                duoPoints.setClub1(m.getCompetitor1().getClubName());
            }
            if (m.getCompetitor2() != null) {
                duoPoints.setCompetitor2(m.getCompetitor2().getName());
                duoPoints.setClub2(m.getCompetitor2().getClubName());
            }
            Set<MatchPoint> points = getManagersList().getMatchManager().getMatchPointsForMatch(match);
            for (MatchPoint matchPoint : points) {
                // Only JUDGE points belong in the grid; entries of any other type are ignored.
                if (matchPoint.getPointType() == PointType.JUDGE) {
                    // Stored rounds and judges count from 1, while the arrays count from 0. For
                    // example, round 2, judge 3 lands in rounds[1].judges[2]. Stored numbers must
                    // fall within the array sizes the DuoPoints object provides.
                    int round = matchPoint.getRound() - 1;
                    int judge = matchPoint.getJudge() - 1;
                    if (matchPoint.getCompetitor() == CompetitorType.COMPETITOR1) {
                        // Judge points are copied as stored, without the rounding used by the
                        // fight and newaza sheets.
                        duoPoints.getRounds1()[round].getJudges()[judge].setPoints(matchPoint.getPoints());
                    } else if (matchPoint.getCompetitor() == CompetitorType.COMPETITOR2) {
                        duoPoints.getRounds2()[round].getJudges()[judge].setPoints(matchPoint.getPoints());
                    }
                }
            }
            return duoPoints;
        }
        return null;
    }

    /**
     * Saves a duo score sheet as a 5 by 5 grid per side, writing all 50 judge points whether they
     * were scored or not. Both request arrays must hold at least five rounds of five judges each.
     */
    @PreAuthorize("@jtekmaRequestRightChecker.checkPermissions('LEADCOMPETITION')")
    @RequestMapping(value = "/duo-points", method = RequestMethod.POST)
    public @ResponseBody CommonResponse setDuoPoints(HttpServletResponse response, @RequestBody DuoPoints duoPoints, @RequestParam(value = "matchId") Long matchId) {
        addNonCacheHeaders(response);
        si.elmevo.jtekma.common.matches.Match match = getManagersList().getMatchManager().getByIdWithCompetitors(matchId);
        if (match != null) {
            Category category = getManagersList().getCategoryManager().getCategoryForMatch(match);
            Competition competition = getManagersList().getCompetitionManager().getCompetitionForCategory(category);
            if (!getUserData().getCompetition().getCompetitionId().equals(competition.getCompetitionId())) {
                throw new ForbiddenException("Invalid competition for category");
            }
            Set<MatchPoint> points = new LinkedHashSet<>();
            // The loops count from 1 to match the stored numbering, and the array reads subtract
            // 1. For example, round 1, judge 1 reads rounds[0].judges[0].
            for (int round = 1; round <= 5; round++) {
                for (int judge = 1; judge <= 5; judge++) {
                    MatchPointsUtil.getOrCreateMatchPoint(points, CompetitorType.COMPETITOR1, round, judge).setPoints(duoPoints.getRounds1()[round - 1].getJudges()[judge - 1].getPoints());
                    MatchPointsUtil.getOrCreateMatchPoint(points, CompetitorType.COMPETITOR2, round, judge).setPoints(duoPoints.getRounds2()[round - 1].getJudges()[judge - 1].getPoints());
                }
            }
            getManagersList().getMatchManager().setMatchPointsForMatch(match, points);
            // Flags, status, injury times and challenge counters then follow the same rules as the
            // fight save, without the fight and hold time steps.
            match.setNoWinner(Boolean.TRUE.equals(duoPoints.getNoWinner()));
            getManagersList().getMatchManager().setNoWinner(match);
            // These are the same status transitions as the fight save: finished moves waiting,
            // running, queued or finished matches to FINISHED, and unfinished resets only waiting
            // or finished ones.
            if (duoPoints.getFinished() != null && duoPoints.getFinished()) {
                if (match.getStatus() == si.elmevo.jtekma.common.matches.Match.Status.WAITING || match.getStatus() == si.elmevo.jtekma.common.matches.Match.Status.INPROGRESS || match.getStatus() == si.elmevo.jtekma.common.matches.Match.Status.INQUEUE || match.getStatus() == si.elmevo.jtekma.common.matches.Match.Status.FINISHED) {
                    getManagersList().getMatchManager().setMatchStatus(match, si.elmevo.jtekma.common.matches.Match.Status.FINISHED);
                }
            } else {
                if (match.getStatus() == si.elmevo.jtekma.common.matches.Match.Status.WAITING || match.getStatus() == si.elmevo.jtekma.common.matches.Match.Status.FINISHED) {
                    getManagersList().getMatchManager().setMatchStatus(match, si.elmevo.jtekma.common.matches.Match.Status.WAITING);
                }
            }
            if (duoPoints.getInjuryTime1() != null && duoPoints.getInjuryTime1() >= 0) {
                match.setInjuryTime1(duoPoints.getInjuryTime1());
            } else {
                match.setInjuryTime1(null);
            }
            if (duoPoints.getInjuryTime2() != null && duoPoints.getInjuryTime2() >= 0) {
                match.setInjuryTime2(duoPoints.getInjuryTime2());
            } else {
                match.setInjuryTime2(null);
            }
            getManagersList().getMatchManager().setInjuryTime(match);
            if (duoPoints.getChallengesWon1() != null && duoPoints.getChallengesWon1() >= 0) {
                match.setChallengesWon1(duoPoints.getChallengesWon1());
            } else {
                match.setChallengesWon1(0);
            }
            if (duoPoints.getChallengesWon2() != null && duoPoints.getChallengesWon2() >= 0) {
                match.setChallengesWon2(duoPoints.getChallengesWon2());
            } else {
                match.setChallengesWon2(0);
            }
            if (duoPoints.getChallengesLost1() != null && duoPoints.getChallengesLost1() >= 0) {
                match.setChallengesLost1(duoPoints.getChallengesLost1());
            } else {
                match.setChallengesLost1(0);
            }
            if (duoPoints.getChallengesLost2() != null && duoPoints.getChallengesLost2() >= 0) {
                match.setChallengesLost2(duoPoints.getChallengesLost2());
            } else {
                match.setChallengesLost2(0);
            }
            getManagersList().getMatchManager().setChallenges(match);
            return new CommonResponse(true);
        }
        return new CommonResponse(false);
    }

    /**
     * Returns the newaza score sheet. It has the same timers, flags, names and clubs as the fight
     * sheet, plus one whole-number counter per newaza point type and side. Point types without a
     * field are ignored, and it returns null for an unknown id.
     */
    @RequestMapping(value = "/newaza-points", method = RequestMethod.GET)
    public @ResponseBody NewazaPoints getNewazaPoints(HttpServletResponse response, @RequestParam(value = "matchId") Long matchId) {
        addNonCacheHeaders(response);
        si.elmevo.jtekma.common.matches.Match match = getManagersList().getMatchManager().getByIdWithCompetitors(matchId);
        if (match != null) {
            Category category = getManagersList().getCategoryManager().getCategoryForMatch(match);
            match.setCategory(category);
            Competition competition = getManagersList().getCompetitionManager().getCompetitionForCategory(category);
            if (!getUserData().getCompetition().getCompetitionId().equals(competition.getCompetitionId())) {
                throw new ForbiddenException("Invalid competition for category");
            }
            Match m = new Match(match);
            NewazaPoints newazaPoints = new NewazaPoints();
            newazaPoints.setNoWinner(match.getNoWinner());
            newazaPoints.setFinished(match.getStatus() == si.elmevo.jtekma.common.matches.Match.Status.FINISHED);
            newazaPoints.setMatchTime(match.getFightTimeLeft());
            newazaPoints.setHosekomiTime(match.getHosekomiTime());
            newazaPoints.setInjuryTime1(match.getInjuryTime1());
            newazaPoints.setInjuryTime2(match.getInjuryTime2());
            newazaPoints.setChallengesWon1(match.getChallengesWon1());
            newazaPoints.setChallengesWon2(match.getChallengesWon2());
            newazaPoints.setChallengesLost1(match.getChallengesLost1());
            newazaPoints.setChallengesLost2(match.getChallengesLost2());
            if (m.getCompetitor1() != null) {
                newazaPoints.setCompetitor1(m.getCompetitor1().getName());
                newazaPoints.setClub1(m.getCompetitor1().getClubName());
            }
            if (m.getCompetitor2() != null) {
                newazaPoints.setCompetitor2(m.getCompetitor2().getName());
                newazaPoints.setClub2(m.getCompetitor2().getClubName());
            }
            Set<MatchPoint> points = getManagersList().getMatchManager().getMatchPointsForMatch(match);
            for (MatchPoint matchPoint : points) {
                if (matchPoint.getCompetitor() == CompetitorType.COMPETITOR1) {
                    // Each float is rounded to a whole count with Math.round, as in the fight
                    // sheet.
                    if (matchPoint.getPointType() == PointType.POINT2) {
                        newazaPoints.setPoint1_2(Math.round(matchPoint.getPoints()));
                    } else if (matchPoint.getPointType() == PointType.POINT3) {
                        newazaPoints.setPoint1_3(Math.round(matchPoint.getPoints()));
                    } else if (matchPoint.getPointType() == PointType.POINT4) {
                        newazaPoints.setPoint1_4(Math.round(matchPoint.getPoints()));
                    } else if (matchPoint.getPointType() == PointType.POINT100) {
                        newazaPoints.setPoint1_100(Math.round(matchPoint.getPoints()));
                    } else if (matchPoint.getPointType() == PointType.ADVANTAGE) {
                        newazaPoints.setAdvantage1(Math.round(matchPoint.getPoints()));
                    } else if (matchPoint.getPointType() == PointType.PENALTY) {
                        newazaPoints.setPenalty1(Math.round(matchPoint.getPoints()));
                    } else if (matchPoint.getPointType() == PointType.HANSOKUMAKE) {
                        newazaPoints.setHansokumake1(Math.round(matchPoint.getPoints()));
                    }
                } else if (matchPoint.getCompetitor() == CompetitorType.COMPETITOR2) {
                    if (matchPoint.getPointType() == PointType.POINT2) {
                        newazaPoints.setPoint2_2(Math.round(matchPoint.getPoints()));
                    } else if (matchPoint.getPointType() == PointType.POINT3) {
                        newazaPoints.setPoint2_3(Math.round(matchPoint.getPoints()));
                    } else if (matchPoint.getPointType() == PointType.POINT4) {
                        newazaPoints.setPoint2_4(Math.round(matchPoint.getPoints()));
                    } else if (matchPoint.getPointType() == PointType.POINT100) {
                        newazaPoints.setPoint2_100(Math.round(matchPoint.getPoints()));
                    } else if (matchPoint.getPointType() == PointType.ADVANTAGE) {
                        newazaPoints.setAdvantage2(Math.round(matchPoint.getPoints()));
                    } else if (matchPoint.getPointType() == PointType.PENALTY) {
                        newazaPoints.setPenalty2(Math.round(matchPoint.getPoints()));
                    } else if (matchPoint.getPointType() == PointType.HANSOKUMAKE) {
                        newazaPoints.setHansokumake2(Math.round(matchPoint.getPoints()));
                    }
                }
            }
            return newazaPoints;
        }
        return null;
    }

    /**
     * Saves a newaza score sheet of fourteen point entries, seven per side, and every counter must
     * be present in the request. The flag, status, time and challenge steps that follow are the
     * same as in the fight save.
     */
    @PreAuthorize("@jtekmaRequestRightChecker.checkPermissions('LEADCOMPETITION')")
    @RequestMapping(value = "/newaza-points", method = RequestMethod.POST)
    public @ResponseBody CommonResponse setNewazaPoints(HttpServletResponse response, @RequestBody NewazaPoints newazaPoints, @RequestParam(value = "matchId") Long matchId) {
        addNonCacheHeaders(response);
        si.elmevo.jtekma.common.matches.Match match = getManagersList().getMatchManager().getByIdWithCompetitors(matchId);
        if (match != null) {
            Category category = getManagersList().getCategoryManager().getCategoryForMatch(match);
            Competition competition = getManagersList().getCompetitionManager().getCompetitionForCategory(category);
            if (!getUserData().getCompetition().getCompetitionId().equals(competition.getCompetitionId())) {
                throw new ForbiddenException("Invalid competition for category");
            }
            // The insertion-ordered set receives each side and newaza type pair once, zeros
            // included, so the stored set always covers the whole sheet.
            Set<MatchPoint> points = new LinkedHashSet<>();
            MatchPointsUtil.getOrCreateMatchPoint(points, CompetitorType.COMPETITOR1, PointType.POINT2).setPoints(newazaPoints.getPoint1_2().floatValue());
            MatchPointsUtil.getOrCreateMatchPoint(points, CompetitorType.COMPETITOR1, PointType.POINT3).setPoints(newazaPoints.getPoint1_3().floatValue());
            MatchPointsUtil.getOrCreateMatchPoint(points, CompetitorType.COMPETITOR1, PointType.POINT4).setPoints(newazaPoints.getPoint1_4().floatValue());
            MatchPointsUtil.getOrCreateMatchPoint(points, CompetitorType.COMPETITOR1, PointType.POINT100).setPoints(newazaPoints.getPoint1_100().floatValue());
            MatchPointsUtil.getOrCreateMatchPoint(points, CompetitorType.COMPETITOR1, PointType.ADVANTAGE).setPoints(newazaPoints.getAdvantage1().floatValue());
            MatchPointsUtil.getOrCreateMatchPoint(points, CompetitorType.COMPETITOR1, PointType.PENALTY).setPoints(newazaPoints.getPenalty1().floatValue());
            MatchPointsUtil.getOrCreateMatchPoint(points, CompetitorType.COMPETITOR1, PointType.HANSOKUMAKE).setPoints(newazaPoints.getHansokumake1().floatValue());
            MatchPointsUtil.getOrCreateMatchPoint(points, CompetitorType.COMPETITOR2, PointType.POINT2).setPoints(newazaPoints.getPoint2_2().floatValue());
            MatchPointsUtil.getOrCreateMatchPoint(points, CompetitorType.COMPETITOR2, PointType.POINT3).setPoints(newazaPoints.getPoint2_3().floatValue());
            MatchPointsUtil.getOrCreateMatchPoint(points, CompetitorType.COMPETITOR2, PointType.POINT4).setPoints(newazaPoints.getPoint2_4().floatValue());
            MatchPointsUtil.getOrCreateMatchPoint(points, CompetitorType.COMPETITOR2, PointType.POINT100).setPoints(newazaPoints.getPoint2_100().floatValue());
            MatchPointsUtil.getOrCreateMatchPoint(points, CompetitorType.COMPETITOR2, PointType.ADVANTAGE).setPoints(newazaPoints.getAdvantage2().floatValue());
            MatchPointsUtil.getOrCreateMatchPoint(points, CompetitorType.COMPETITOR2, PointType.PENALTY).setPoints(newazaPoints.getPenalty2().floatValue());
            MatchPointsUtil.getOrCreateMatchPoint(points, CompetitorType.COMPETITOR2, PointType.HANSOKUMAKE).setPoints(newazaPoints.getHansokumake2().floatValue());
            getManagersList().getMatchManager().setMatchPointsForMatch(match, points);
            match.setNoWinner(Boolean.TRUE.equals(newazaPoints.getNoWinner()));
            getManagersList().getMatchManager().setNoWinner(match);
            if (newazaPoints.getFinished() != null && newazaPoints.getFinished()) {
                if (match.getStatus() == si.elmevo.jtekma.common.matches.Match.Status.WAITING || match.getStatus() == si.elmevo.jtekma.common.matches.Match.Status.INPROGRESS || match.getStatus() == si.elmevo.jtekma.common.matches.Match.Status.INQUEUE || match.getStatus() == si.elmevo.jtekma.common.matches.Match.Status.FINISHED) {
                    getManagersList().getMatchManager().setMatchStatus(match, si.elmevo.jtekma.common.matches.Match.Status.FINISHED);
                }
            } else {
                if (match.getStatus() == si.elmevo.jtekma.common.matches.Match.Status.WAITING || match.getStatus() == si.elmevo.jtekma.common.matches.Match.Status.FINISHED) {
                    getManagersList().getMatchManager().setMatchStatus(match, si.elmevo.jtekma.common.matches.Match.Status.WAITING);
                }
            }
            // The fight time, hold time and injury times become null for missing or negative
            // values, while the challenge counters become 0.
            if (newazaPoints.getMatchTime() != null && newazaPoints.getMatchTime() >= 0) {
                match.setFightTimeLeft(newazaPoints.getMatchTime());
            } else {
                match.setFightTimeLeft(null);
            }
            getManagersList().getMatchManager().setFightTimeLeft(match);
            if (newazaPoints.getHosekomiTime() != null && newazaPoints.getHosekomiTime() >= 0) {
                match.setHosekomiTime(newazaPoints.getHosekomiTime());
            } else {
                match.setHosekomiTime(null);
            }
            getManagersList().getMatchManager().setHosekomiTime(match);
            if (newazaPoints.getInjuryTime1() != null && newazaPoints.getInjuryTime1() >= 0) {
                match.setInjuryTime1(newazaPoints.getInjuryTime1());
            } else {
                match.setInjuryTime1(null);
            }
            if (newazaPoints.getInjuryTime2() != null && newazaPoints.getInjuryTime2() >= 0) {
                match.setInjuryTime2(newazaPoints.getInjuryTime2());
            } else {
                match.setInjuryTime2(null);
            }
            getManagersList().getMatchManager().setInjuryTime(match);
            if (newazaPoints.getChallengesWon1() != null && newazaPoints.getChallengesWon1() >= 0) {
                match.setChallengesWon1(newazaPoints.getChallengesWon1());
            } else {
                match.setChallengesWon1(0);
            }
            if (newazaPoints.getChallengesWon2() != null && newazaPoints.getChallengesWon2() >= 0) {
                match.setChallengesWon2(newazaPoints.getChallengesWon2());
            } else {
                match.setChallengesWon2(0);
            }
            if (newazaPoints.getChallengesLost1() != null && newazaPoints.getChallengesLost1() >= 0) {
                match.setChallengesLost1(newazaPoints.getChallengesLost1());
            } else {
                match.setChallengesLost1(0);
            }
            if (newazaPoints.getChallengesLost2() != null && newazaPoints.getChallengesLost2() >= 0) {
                match.setChallengesLost2(newazaPoints.getChallengesLost2());
            } else {
                match.setChallengesLost2(0);
            }
            getManagersList().getMatchManager().setChallenges(match);
            return new CommonResponse(true);
        }
        return new CommonResponse(false);
    }

    /**
     * Returns the 2023 duo sheet. It contains flags, injury times, challenges, the attacks valid
     * for this match's round under the competition's rules and age option, and the stored penalty,
     * variety and per-judge attack points of both sides.
     */
    @RequestMapping(value = "/duo-2023-points", method = RequestMethod.GET)
    public @ResponseBody Duo2023Points getDuo2023Points(HttpServletResponse response, @RequestParam(value = "matchId") Long matchId) {
        addNonCacheHeaders(response);
        si.elmevo.jtekma.common.matches.Match match = getManagersList().getMatchManager().getByIdWithCompetitors(matchId);
        if (match != null) {
            Category category = getManagersList().getCategoryManager().getCategoryForMatch(match);
            match.setCategory(category);
            Competition competition = getManagersList().getCompetitionManager().getCompetitionForCategory(category);
            if (!getUserData().getCompetition().getCompetitionId().equals(competition.getCompetitionId())) {
                throw new ForbiddenException("Invalid competition for category");
            }
            CompetitionRules competitionRules = getManagersList().getRulesManager().getCompetitionRules(competition.getRules());
            if (competitionRules == null) {
                throw new RuntimeException("CompetitionRules for competition not found");
            }
            // The age option is looked up only for 2023 duo categories. Any other category passes
            // null to the rules when the attacks are listed.
            AgeCategoryOption ageCategoryOption = null;
            if (category instanceof Duo2023Category) {
                ageCategoryOption = getManagersList().getAgeCategoryOptionManager().getForCategory((Duo2023Category) category);
            }
            Match m = new Match(match);
            // the last two fights of a level's block of eight use the attacks of round 5, all others round 4
            int round = 4;
            // For example, fight 7 gives (7 - 1) % 8 = 6, so round 5. Fight 9 gives 8 % 8 = 0, so
            // round 4. Fight 16 gives 15 % 8 = 7, so round 5.
            if ((match.getFightNumber() - 1) % 8 >= 6) {
                round = 5;
            }
            Duo2023Points duo2023Points = new Duo2023Points();
            duo2023Points.setNoWinner(match.getNoWinner());
            duo2023Points.setFinished(match.getStatus() == si.elmevo.jtekma.common.matches.Match.Status.FINISHED);
            duo2023Points.setInjuryTime1(match.getInjuryTime1());
            duo2023Points.setInjuryTime2(match.getInjuryTime2());
            duo2023Points.setChallengesWon1(match.getChallengesWon1());
            duo2023Points.setChallengesWon2(match.getChallengesWon2());
            duo2023Points.setChallengesLost1(match.getChallengesLost1());
            duo2023Points.setChallengesLost2(match.getChallengesLost2());
            // The attack list from the rules is copied into a new ArrayList before it is placed in
            // the response.
            duo2023Points.setAttacks(new ArrayList<>(competitionRules.getDuoPresentationAttacks(ageCategoryOption, round)));
            if (m.getCompetitor1() != null) {
                duo2023Points.setCompetitor1(m.getCompetitor1().getName());
                duo2023Points.setClub1(m.getCompetitor1().getClubName());
            }
            if (m.getCompetitor2() != null) {
                duo2023Points.setCompetitor2(m.getCompetitor2().getName());
                duo2023Points.setClub2(m.getCompetitor2().getClubName());
            }
            Set<MatchPoint> points = getManagersList().getMatchManager().getMatchPointsForMatch(match);
            // Both point lists start empty, so the client receives lists even when no judge has
            // scored yet.
            duo2023Points.setPoints1(new LinkedList<>());
            duo2023Points.setPoints2(new LinkedList<>());
            for (MatchPoint matchPoint : points) {
                // Penalty, variety and judge values are truncated by intValue, unlike the rounding
                // used for the fight and newaza sheets. For example, 2.7 becomes 2.
                if (matchPoint.getPointType() == PointType.PENALTY) {
                    if (matchPoint.getCompetitor() == CompetitorType.COMPETITOR1) {
                        duo2023Points.setPenalty1(matchPoint.getPoints().intValue());
                    } else if (matchPoint.getCompetitor() == CompetitorType.COMPETITOR2) {
                        duo2023Points.setPenalty2(matchPoint.getPoints().intValue());
                    }
                } else if (matchPoint.getPointType() == PointType.VARIETY_SCORE_POINTS) {
                    if (matchPoint.getCompetitor() == CompetitorType.COMPETITOR1) {
                        // Variety points are kept only for parts 3 and 4. A variety point with no
                        // part or with another part is skipped.
                        if (matchPoint.getPart() != null && matchPoint.getPart() == 3) {
                            duo2023Points.setVariety1P3(matchPoint.getPoints().intValue());
                        } else if (matchPoint.getPart() != null && matchPoint.getPart() == 4) {
                            duo2023Points.setVariety1P4(matchPoint.getPoints().intValue());
                        }
                    } else if (matchPoint.getCompetitor() == CompetitorType.COMPETITOR2) {
                        if (matchPoint.getPart() != null && matchPoint.getPart() == 3) {
                            duo2023Points.setVariety2P3(matchPoint.getPoints().intValue());
                        } else if (matchPoint.getPart() != null && matchPoint.getPart() == 4) {
                            duo2023Points.setVariety2P4(matchPoint.getPoints().intValue());
                        }
                    }
                } else if (matchPoint.getPointType() == PointType.JUDGE) {
                    // Each JUDGE entry becomes one attack point carrying its judge, series,
                    // attack, part and truncated points, in the order the stored set iterates.
                    if (matchPoint.getCompetitor() == CompetitorType.COMPETITOR1) {
                        duo2023Points.getPoints1().add(new DuoPresentationAttackPoint(matchPoint.getJudge(), matchPoint.getSeries(), matchPoint.getAttack(), matchPoint.getPart(), matchPoint.getPoints().intValue()));
                    } else if (matchPoint.getCompetitor() == CompetitorType.COMPETITOR2) {
                        duo2023Points.getPoints2().add(new DuoPresentationAttackPoint(matchPoint.getJudge(), matchPoint.getSeries(), matchPoint.getAttack(), matchPoint.getPart(), matchPoint.getPoints().intValue()));
                    }
                }
            }
            return duo2023Points;
        }
        return null;
    }

    /**
     * Saves a 2023 duo sheet. Judge points are accepted only for the attacks the rules list for
     * this match's round, for three judges and five parts each. Request entries for other attacks,
     * judges or parts are dropped. The variety values for parts 3 and 4 and the penalty of both
     * sides must be present in the request.
     */
    @PreAuthorize("@jtekmaRequestRightChecker.checkPermissions('LEADCOMPETITION')")
    @RequestMapping(value = "/duo-2023-points", method = RequestMethod.POST)
    public @ResponseBody CommonResponse setDuo2023Points(HttpServletResponse response, @RequestBody Duo2023Points duo2023Points, @RequestParam(value = "matchId") Long matchId) {
        addNonCacheHeaders(response);
        si.elmevo.jtekma.common.matches.Match match = getManagersList().getMatchManager().getByIdWithCompetitors(matchId);
        if (match != null) {
            Category category = getManagersList().getCategoryManager().getCategoryForMatch(match);
            Competition competition = getManagersList().getCompetitionManager().getCompetitionForCategory(category);
            if (!getUserData().getCompetition().getCompetitionId().equals(competition.getCompetitionId())) {
                throw new ForbiddenException("Invalid competition for category");
            }
            CompetitionRules competitionRules = getManagersList().getRulesManager().getCompetitionRules(competition.getRules());
            if (competitionRules == null) {
                throw new RuntimeException("CompetitionRules for competition not found");
            }
            AgeCategoryOption ageCategoryOption = null;
            if (category instanceof Duo2023Category) {
                ageCategoryOption = getManagersList().getAgeCategoryOptionManager().getForCategory((Duo2023Category) category);
            }
            // the last two fights of a level's block of eight use the attacks of round 5, all others round 4
            int round = 4;
            if ((match.getFightNumber() - 1) % 8 >= 6) {
                round = 5;
            }
            Set<MatchPoint> points = new LinkedHashSet<>();
            // Variety for parts 3 and 4 and one penalty per side are always created, so a scored
            // save holds these six entries plus whatever judge points are found.
            MatchPointsUtil.getOrCreateDuoPresentationVarietyPoint(points, CompetitorType.COMPETITOR1, 3).setPoints(duo2023Points.getVariety1P3().floatValue());
            MatchPointsUtil.getOrCreateDuoPresentationVarietyPoint(points, CompetitorType.COMPETITOR1, 4).setPoints(duo2023Points.getVariety1P4().floatValue());
            MatchPointsUtil.getOrCreateDuoPresentationVarietyPoint(points, CompetitorType.COMPETITOR2, 3).setPoints(duo2023Points.getVariety2P3().floatValue());
            MatchPointsUtil.getOrCreateDuoPresentationVarietyPoint(points, CompetitorType.COMPETITOR2, 4).setPoints(duo2023Points.getVariety2P4().floatValue());
            MatchPointsUtil.getOrCreateMatchPenaltyPoint(points, CompetitorType.COMPETITOR1).setPoints(duo2023Points.getPenalty1().floatValue());
            MatchPointsUtil.getOrCreateMatchPenaltyPoint(points, CompetitorType.COMPETITOR2).setPoints(duo2023Points.getPenalty2().floatValue());
            // For every allowed attack, every judge from 1 to 3 and every part from 1 to 5, the
            // first matching request entry of each side is stored. For example, a round with 4
            // attacks checks 4 × 3 × 5 = 60 slots per side.
            for (DuoPresentationAttack duoPresentationAttack : competitionRules.getDuoPresentationAttacks(ageCategoryOption, round)) {
                for (int judge = 1; judge <= 3; judge++) {
                    for (int part = 1; part <= 5; part++) {
                        // The loop counters are copied because the filter lambdas may capture only
                        // effectively final variables.
                        final int j = judge;
                        final int p = part;
                        // A null or empty list skips that side entirely, leaving it with only its
                        // penalty and variety entries.
                        if (CollectionUtil.isNotEmpty(duo2023Points.getPoints1())) {
                            // Series are compared by enum name because the request and the rules
                            // use different series types. Series.valueOf then converts the name to
                            // the stored type, and a name that is not a Series constant throws
                            // IllegalArgumentException.
                            DuoPresentationAttackPoint duoPresentationAttackPoint1 = duo2023Points.getPoints1().stream().filter(ap -> ap.getSeries().name().equals(duoPresentationAttack.getSeries().name()) && ap.getAttack().equals(duoPresentationAttack.getAttack()) && ap.getJudge() == j && ap.getPart() == p).findFirst().orElse(null);
                            if (duoPresentationAttackPoint1 != null) {
                                MatchPointsUtil.getOrCreateMatchPoint(points, CompetitorType.COMPETITOR1, judge, Series.valueOf(duoPresentationAttack.getSeries().name()), duoPresentationAttackPoint1.getAttack(), part).setPoints(duoPresentationAttackPoint1.getPoints().floatValue());
                            }
                        }
                        if (CollectionUtil.isNotEmpty(duo2023Points.getPoints2())) {
                            DuoPresentationAttackPoint duoPresentationAttackPoint2 = duo2023Points.getPoints2().stream().filter(ap -> ap.getSeries().name().equals(duoPresentationAttack.getSeries().name()) && ap.getAttack().equals(duoPresentationAttack.getAttack()) && ap.getJudge() == j && ap.getPart() == p).findFirst().orElse(null);
                            if (duoPresentationAttackPoint2 != null) {
                                MatchPointsUtil.getOrCreateMatchPoint(points, CompetitorType.COMPETITOR2, judge, Series.valueOf(duoPresentationAttack.getSeries().name()), duoPresentationAttackPoint2.getAttack(), part).setPoints(duoPresentationAttackPoint2.getPoints().floatValue());
                            }
                        }
                    }
                }
            }
            // without any scored point the stored points, gradings and valid attacks are cleared
            boolean pointsEmpty = true;
            // For example, a sheet saved with every value at 0 stores an empty set. A single value
            // above 0, such as one penalty, keeps all entries including the zeros. Negative values
            // do not count as scored.
            for (MatchPoint matchPoint : points) {
                if (matchPoint.getPoints() > 0f) {
                    pointsEmpty = false;
                    break;
                }
            }
            if (pointsEmpty) {
                points.clear();
            }
            // Points are replaced first, and only an empty save then also clears the gradings and
            // valid attacks stored for the match.
            getManagersList().getMatchManager().setMatchPointsForMatch(match, points);
            if (pointsEmpty) {
                getManagersList().getMatchManager().setMatchGradings(match, new LinkedList<>());
                getManagersList().getMatchManager().setValidAttacksForMatch(match, new HashSet<>());
            }
            // Flags, status, injury times and challenge counters follow the same rules as the
            // earlier duo save.
            match.setNoWinner(Boolean.TRUE.equals(duo2023Points.getNoWinner()));
            getManagersList().getMatchManager().setNoWinner(match);
            if (duo2023Points.getFinished() != null && duo2023Points.getFinished()) {
                if (match.getStatus() == si.elmevo.jtekma.common.matches.Match.Status.WAITING || match.getStatus() == si.elmevo.jtekma.common.matches.Match.Status.INPROGRESS || match.getStatus() == si.elmevo.jtekma.common.matches.Match.Status.INQUEUE || match.getStatus() == si.elmevo.jtekma.common.matches.Match.Status.FINISHED) {
                    getManagersList().getMatchManager().setMatchStatus(match, si.elmevo.jtekma.common.matches.Match.Status.FINISHED);
                }
            } else {
                if (match.getStatus() == si.elmevo.jtekma.common.matches.Match.Status.WAITING || match.getStatus() == si.elmevo.jtekma.common.matches.Match.Status.FINISHED) {
                    getManagersList().getMatchManager().setMatchStatus(match, si.elmevo.jtekma.common.matches.Match.Status.WAITING);
                }
            }
            if (duo2023Points.getInjuryTime1() != null && duo2023Points.getInjuryTime1() >= 0) {
                match.setInjuryTime1(duo2023Points.getInjuryTime1());
            } else {
                match.setInjuryTime1(null);
            }
            if (duo2023Points.getInjuryTime2() != null && duo2023Points.getInjuryTime2() >= 0) {
                match.setInjuryTime2(duo2023Points.getInjuryTime2());
            } else {
                match.setInjuryTime2(null);
            }
            getManagersList().getMatchManager().setInjuryTime(match);
            if (duo2023Points.getChallengesWon1() != null && duo2023Points.getChallengesWon1() >= 0) {
                match.setChallengesWon1(duo2023Points.getChallengesWon1());
            } else {
                match.setChallengesWon1(0);
            }
            if (duo2023Points.getChallengesWon2() != null && duo2023Points.getChallengesWon2() >= 0) {
                match.setChallengesWon2(duo2023Points.getChallengesWon2());
            } else {
                match.setChallengesWon2(0);
            }
            if (duo2023Points.getChallengesLost1() != null && duo2023Points.getChallengesLost1() >= 0) {
                match.setChallengesLost1(duo2023Points.getChallengesLost1());
            } else {
                match.setChallengesLost1(0);
            }
            if (duo2023Points.getChallengesLost2() != null && duo2023Points.getChallengesLost2() >= 0) {
                match.setChallengesLost2(duo2023Points.getChallengesLost2());
            } else {
                match.setChallengesLost2(0);
            }
            getManagersList().getMatchManager().setChallenges(match);
            return new CommonResponse(true);
        }
        return new CommonResponse(false);
    }

    /**
     * Builds chart data for one match: a time line for fight and newaza matches, and a per-round
     * column chart for duo matches. An unknown match yields an empty chart object. Other match
     * types get empty series and category lists carrying only the points axis label.
     */
    @RequestMapping(value = "/match-details/{matchId}", method = RequestMethod.GET)
    public @ResponseBody ReportChartData<Float> getMatchDetails(HttpServletRequest request, HttpServletResponse response, @PathVariable("matchId") Long matchId) {
        addNonCacheHeaders(response);
        // The locale selects the translated axis labels and tooltip texts.
        Locale locale = RequestContextUtils.getLocale(request);
        ReportChartData<Float> reportChartData = new ReportChartData<>();
        si.elmevo.jtekma.common.matches.Match match = getManagersList().getMatchManager().getByIdWithCompetitors(matchId);
        if (match != null) {
            Category category = getManagersList().getCategoryManager().getCategoryForMatch(match);
            match.setCategory(category);
            Competition competition = getManagersList().getCompetitionManager().getCompetitionForCategory(category);
            if (!getUserData().getCompetition().getCompetitionId().equals(competition.getCompetitionId())) {
                throw new ForbiddenException("Invalid competition for category");
            }
            // The lists and the y label are set only after the access check, so a missing match
            // returns an object without them.
            reportChartData.setChartData(new ArrayList<>());
            reportChartData.setCategories(new LinkedList<>());
            reportChartData.setyAxisLabel(getLanguageText(locale, "competition.chart.points"));
            // Fight and newaza share one report shape with integer values. These are converted to
            // floats so that all chart types return the same ReportChartData of Float.
            if (match.getType() == si.elmevo.jtekma.common.matches.Match.Type.FIGHT || match.getType() == si.elmevo.jtekma.common.matches.Match.Type.NEWAZA) {
                reportChartData.setChartType("line");
                reportChartData.setxAxisLabel(getLanguageText(locale, "competition.chart.time"));
                reportChartData.setTooltipText(getLanguageText(locale, "competition.chart.tooltipForTime"));
                // The manager's report must hold at least two entries, which are read as
                // competitor 1 and then competitor 2.
                List<ReportData<Integer, Integer>> reportDatas = getManagersList().getMatchManager().getPointsReportForFightMatch(match);
                for (int i = 0; i < 2; i++) {
                    ReportData<Integer, Integer> reportData = reportDatas.get(i);
                    ChartData<Float> chartData = new ChartData<>();
                    reportChartData.getChartData().add(chartData);
                    // Series names default to empty, so a missing competitor still yields an
                    // unnamed series in its place. Otherwise the competitor's full name is used.
                    chartData.setName("");
                    if (i == 0) {
                        Competitor competitor = match.getCompetitor1();
                        if (competitor != null) {
                            chartData.setName(CompetitorNameUtil.getCompetitorFullName(competitor));
                        }
                    } else if (i == 1) {
                        Competitor competitor = match.getCompetitor2();
                        if (competitor != null) {
                            chartData.setName(CompetitorNameUtil.getCompetitorFullName(competitor));
                        }
                    }
                    chartData.setData(new LinkedList<>());
                    // Every value becomes one float point of the series. The x axis labels are
                    // taken from the first series only, so both lines share competitor 1's
                    // indexes; for example, index 45 becomes the label "45".
                    for (ReportData.Data<Integer, Integer> data : reportData.getData()) {
                        chartData.getData().add(data.getValue().floatValue());
                        if (i == 0) {
                            reportChartData.getCategories().add(((Integer) data.getIndex()).toString());
                        }
                    }
                }
            } else if (match.getType() == si.elmevo.jtekma.common.matches.Match.Type.DUO) {
                // Duo report values are already floats and are added without conversion. The
                // labels again come from the first series only.
                reportChartData.setChartType("column");
                reportChartData.setxAxisLabel(getLanguageText(locale, "competition.chart.round"));
                reportChartData.setTooltipText(getLanguageText(locale, "competition.chart.tooltipForRound"));
                List<ReportData<Integer, Float>> reportDatas = getManagersList().getMatchManager().getPointsReportForDuoMatch(match);
                for (int i = 0; i < 2; i++) {
                    ReportData<Integer, Float> reportData = reportDatas.get(i);
                    ChartData<Float> chartData = new ChartData<>();
                    reportChartData.getChartData().add(chartData);
                    chartData.setName("");
                    if (i == 0) {
                        Competitor competitor = match.getCompetitor1();
                        if (competitor != null) {
                            chartData.setName(CompetitorNameUtil.getCompetitorFullName(competitor));
                        }
                    } else if (i == 1) {
                        Competitor competitor = match.getCompetitor2();
                        if (competitor != null) {
                            chartData.setName(CompetitorNameUtil.getCompetitorFullName(competitor));
                        }
                    }
                    chartData.setData(new LinkedList<>());
                    for (ReportData.Data<Integer, Float> data : reportData.getData()) {
                        chartData.getData().add(data.getValue());
                        if (i == 0) {
                            reportChartData.getCategories().add(((Integer) data.getIndex()).toString());
                        }
                    }
                }
            }
        }
        // The same object is returned on every path. For an unknown match its chart data and
        // categories are never set.
        return reportChartData;
    }

}
