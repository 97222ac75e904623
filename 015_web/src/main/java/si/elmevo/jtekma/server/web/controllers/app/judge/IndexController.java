/*
 * Serves the judge screens of a duo-presentation competition. A judge logs in against the active
 * competitions, lists the tatamis assigned to them, loads whatever comes next on a tatami and
 * posts scores for it. Every data endpoint first reads the judge that login stored in the session
 * user data, then resolves the judge's active competition and checks the tatami against the
 * judge's assignments, so login must come before any other call. The next item is either a DUO2023
 * match between two pairs or a single-pair duo presentation, and both reading and saving branch on
 * that. In both cases the attack list comes from the competition rules, the category's age option
 * and the round. Normal referees send per-attack points under their judge number, while video
 * referees send attack validity, variety scores and penalties; one judge may hold both roles.
 */
package si.elmevo.jtekma.server.web.controllers.app.judge;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.support.RequestContextUtils;

import si.elmevo.common.dl.query.FieldFilter;
import si.elmevo.common.dl.query.SimpleDataFilter;
import si.elmevo.common.utils.ObjectUtil;
import si.elmevo.jtekma.common.category.AgeCategoryOption;
import si.elmevo.jtekma.common.category.Category;
import si.elmevo.jtekma.common.category.Duo2023Category;
import si.elmevo.jtekma.common.competition.Competition;
import si.elmevo.jtekma.common.judges.Judge;
import si.elmevo.jtekma.common.matches.DuoPresentation;
import si.elmevo.jtekma.common.matches.DuoPresentationGrading;
import si.elmevo.jtekma.common.matches.DuoPresentationPoint;
import si.elmevo.jtekma.common.matches.DuoPresentationValidAttack;
import si.elmevo.jtekma.common.matches.Match;
import si.elmevo.jtekma.common.matches.MatchGrading;
import si.elmevo.jtekma.common.matches.MatchPoint;
import si.elmevo.jtekma.common.matches.MatchValidAttack;
import si.elmevo.jtekma.common.matches.PointType;
import si.elmevo.jtekma.common.matches.Round;
import si.elmevo.jtekma.common.matches.Series;
import si.elmevo.jtekma.common.rules.CompetitionRules;
import si.elmevo.jtekma.common.rules.CompetitorType;
import si.elmevo.jtekma.common.rules.DuoPresentationAttack;
import si.elmevo.jtekma.services.common.Credentials;
import si.elmevo.jtekma.server.web.common.exceptions.BadRequestException;
import si.elmevo.jtekma.server.web.common.exceptions.ForbiddenException;
import si.elmevo.jtekma.server.web.common.exceptions.NotFoundException;
import si.elmevo.jtekma.server.web.common.exceptions.UnauthorizedException;
import si.elmevo.jtekma.server.web.controllers.CoreController;
import si.elmevo.jtekma.server.web.controllers.app.judge.model.DuoPresentationData;
import si.elmevo.jtekma.server.web.controllers.app.judge.model.DuoPresentationPoints;
import si.elmevo.jtekma.server.web.controllers.app.judge.model.InvalidAttack;
import si.elmevo.jtekma.server.web.controllers.app.judge.model.Point;
import si.elmevo.jtekma.server.web.controllers.app.judge.model.PointsType;
import si.elmevo.jtekma.server.web.controllers.app.judge.model.Tatami;
import si.elmevo.jtekma.server.web.tools.CompetitorNameUtil;

@Controller("judgeIndexController")
@RequestMapping(value = "/app/judge")
public class IndexController extends CoreController {

    private static final Logger LOGGER = LoggerFactory.getLogger(IndexController.class);

    /**
     * Shared by all requests because a Spring controller is a singleton bean by default. It only
     * supplies the random part of the pause between grading retries in savePoints.
     */
    private Random random = new Random();

    @RequestMapping
    public String index() {
        // Returns only the view name of the judge page; all data is fetched through the JSON
        // endpoints below.
        return "app/judge/index";
    }

    /**
     * Judges are not users: a judge logs in with the name and password of a judge of an active
     * competition, and stays logged in for the session.
     */
    @RequestMapping(value = "/login", method = RequestMethod.POST)
    @ResponseBody
    public void login(@RequestBody Map<String, String> login) {
        // Only competitions with ACTIVE status are searched, so a judge whose competition is in
        // any other status cannot log in.
        SimpleDataFilter dataFilter = new SimpleDataFilter();
        dataFilter.setFilter(new FieldFilter("status", FieldFilter.Comparator.EQUAL, Competition.Status.ACTIVE));
        // Competitions are tried in the order the finder returns them, and the first one whose
        // judges accept the credentials wins. If the same name and password match in two active
        // competitions, only the first competition's judge is stored.
        for (Competition competition : getManagersList().getCompetitionManager().find(dataFilter).getData()) {
            Judge judge = getManagersList().getJudgeManager().getJudgeByCredentials(competition, new Credentials(null, login.get("username"), login.get("password")));
            if (judge != null) {
                // Every other endpoint reads this judge back from the session user data and
                // answers 401 when it is missing.
                getUserData().setLoginedJudge(judge);
                return;
            }
        }
        // Also reached when there are no active competitions at all, since the loop then never
        // runs.
        throw new UnauthorizedException("Wrong judge name or password");
    }

    @RequestMapping(value = "/tatamis")
    @ResponseBody
    public List<Tatami> getTatamis(HttpServletResponse response) {
        // Called before any check that may throw, so error responses carry the no-cache headers as
        // well.
        addNonCacheHeaders(response);

        Judge judge = getUserData().getLoginedJudge();
        if (judge == null) {
            throw new UnauthorizedException("Not authenticated as judge");
        }

        // The competition is not used further here; the lookup only makes the call fail with 403
        // when getCompetitionForJudge finds none for the session judge.
        Competition competition = getManagersList().getCompetitionManager().getCompetitionForJudge(getUserData().getLoginedJudge());
        if (competition == null) {
            throw new ForbiddenException("Active competition for judge not found");
        }

        // Domain tatamis are copied into the model type that holds only id and name, so nothing
        // else of the tatami reaches the client.
        List<Tatami> tatamis = new LinkedList<>();
        for (si.elmevo.jtekma.common.tatami.Tatami t : getManagersList().getTatamiManager().getTatamisForJudge(judge)) {
            tatamis.add(new Tatami(t.getTatamiId(), t.getName()));
        }
        // Sorted by name with String.compareTo, which is case-sensitive: for example, "b", "A" and
        // "C" come back as "A", "C", "b".
        Collections.sort(tatamis, new Comparator<Tatami>() {

            @Override
            public int compare(Tatami o1, Tatami o2) {
                return o1.getName().compareTo(o2.getName());
            }

        });

        return tatamis;
    }

    @RequestMapping(value = "/tatamis/{tatamiId}")
    @ResponseBody
    public Tatami getTatami(HttpServletResponse response, @PathVariable("tatamiId") Long tatamiId) {
        // Same no-cache headers and the same 401 and 403 checks as the tatami list, in the same
        // order.
        addNonCacheHeaders(response);

        Judge judge = getUserData().getLoginedJudge();
        if (judge == null) {
            throw new UnauthorizedException("Not authenticated as judge");
        }

        Competition competition = getManagersList().getCompetitionManager().getCompetitionForJudge(getUserData().getLoginedJudge());
        if (competition == null) {
            throw new ForbiddenException("Active competition for judge not found");
        }

        // Only tatamis assigned to this judge are searched, so asking for the id of any other
        // tatami gives 404.
        for (si.elmevo.jtekma.common.tatami.Tatami t : getManagersList().getTatamiManager().getTatamisForJudge(judge)) {
            if (t.getTatamiId().equals(tatamiId)) {
                return new Tatami(t.getTatamiId(), t.getName());
            }
        }

        // Reached both for an unknown id and for a tatami that exists but is not assigned to this
        // judge.
        throw new NotFoundException("Tatami not found");
    }

    @RequestMapping(value = "/duo-presentation/{tatamiId}", method = RequestMethod.GET)
    @ResponseBody
    public DuoPresentationData getDuoPresentationData(HttpServletRequest request, HttpServletResponse response, @PathVariable("tatamiId") Long tatamiId) {
        // The request locale picks the language of the level and round prefix put in front of the
        // category name.
        Locale locale = RequestContextUtils.getLocale(request);

        addNonCacheHeaders(response);

        Judge judge = getUserData().getLoginedJudge();
        if (judge == null) {
            throw new UnauthorizedException("Not authenticated as judge");
        }
        // Reloaded by id, so the normal and video referee flags read below are the stored ones
        // rather than the copy kept in the session since login.
        judge = getManagersList().getJudgeManager().getById(judge.getJudgeId());

        Competition competition = getManagersList().getCompetitionManager().getCompetitionForJudge(getUserData().getLoginedJudge());
        if (competition == null) {
            throw new ForbiddenException("Active competition for judge not found");
        }

        // The rules decide which attacks belong to each round. Without them the attack list cannot
        // be built, so this is a server error rather than a client error.
        CompetitionRules competitionRules = getManagersList().getRulesManager().getCompetitionRules(competition.getRules());
        if (competitionRules == null) {
            throw new RuntimeException("CompetitionRules for competition not found");
        }

        // Same assignment check as getTatami, but the domain tatami is kept because the fights
        // manager needs it to find the next item.
        si.elmevo.jtekma.common.tatami.Tatami tatami = null;
        for (si.elmevo.jtekma.common.tatami.Tatami t : getManagersList().getTatamiManager().getTatamisForJudge(judge)) {
            if (t.getTatamiId().equals(tatamiId)) {
                tatami = t;
                break;
            }
        }
        if (tatami == null) {
            throw new NotFoundException("Tatami not found");
        }

        // The match lookup comes first; the presentation lookup runs only when the tatami has no
        // next match. savePoints passes the same false argument, so both endpoints resolve the
        // same next item.
        Match match = getManagersList().getTatamiFightsManager().getNextMatchForTatami(tatami, false);
        if (match != null) {
            // Any non-DUO2023 match answers 404 at once and does not fall through to the
            // presentation lookup.
            if (match.getType() != Match.Type.DUO2023) {
                throw new NotFoundException("No duo presentation found");
            }

            // Reloaded with competitors so that both pair names can be read.
            match = getManagersList().getMatchManager().getByIdWithCompetitors(match.getMatchId());

            Category category = getManagersList().getCategoryManager().getCategoryForMatch(match);

            // Fight number determines the level and the round of the match
            Round round = Round.ROUND_4;
            // Stays empty for fight numbers outside 1 to 24, and round then keeps its ROUND_4
            // default. For example, fight 12 gives the advanced level with round 4, and fight 23
            // gives the novice level with round 5.
            String roundText = "";
            // Each level spans eight fight numbers: six round-4 fights followed by two round-5
            // fights.
            if (match.getFightNumber() >= 1 && match.getFightNumber() <= 6) {
                round = Round.ROUND_4;
                roundText = getLanguageText(locale, "competition.worldLevel") + ", " + getLanguageText(locale, "competition.round4") + " - ";
            } else if (match.getFightNumber() == 7 || match.getFightNumber() == 8) {
                round = Round.ROUND_5;
                roundText = getLanguageText(locale, "competition.worldLevel") + ", " + getLanguageText(locale, "competition.round5") + " - ";
            } else if (match.getFightNumber() >= 9 && match.getFightNumber() <= 14) {
                round = Round.ROUND_4;
                roundText = getLanguageText(locale, "competition.advancedLevel") + ", " + getLanguageText(locale, "competition.round4") + " - ";
            } else if (match.getFightNumber() == 15 || match.getFightNumber() == 16) {
                round = Round.ROUND_5;
                roundText = getLanguageText(locale, "competition.advancedLevel") + ", " + getLanguageText(locale, "competition.round5") + " - ";
            } else if (match.getFightNumber() >= 17 && match.getFightNumber() <= 22) {
                round = Round.ROUND_4;
                roundText = getLanguageText(locale, "competition.noviceLevel") + ", " + getLanguageText(locale, "competition.round4") + " - ";
            } else if (match.getFightNumber() == 23 || match.getFightNumber() == 24) {
                round = Round.ROUND_5;
                roundText = getLanguageText(locale, "competition.noviceLevel") + ", " + getLanguageText(locale, "competition.round5") + " - ";
            }

            DuoPresentationData duoPresentationData = new DuoPresentationData();
            duoPresentationData.setId(match.getId());
            // The client sends this type back, and savePoints picks its branch by it. The id is
            // compared there with the tatami's current match.
            duoPresentationData.setType(PointsType.MATCH);
            duoPresentationData.setName1(CompetitorNameUtil.getCompetitorFullName(match.getCompetitor1()));
            duoPresentationData.setName2(CompetitorNameUtil.getCompetitorFullName(match.getCompetitor2()));
            duoPresentationData.setCategory(roundText + category.getName());
            // Missing referee flags count as false. A judge with neither flag set gets the names
            // and attacks but no stored scores.
            duoPresentationData.setNormalReferee((Boolean) ObjectUtil.ifNull(judge.getNormalReferee(), Boolean.FALSE));
            duoPresentationData.setVideoReferee((Boolean) ObjectUtil.ifNull(judge.getVideoReferee(), Boolean.FALSE));

            // Only a Duo2023 category yields an age option; for any other category, null is passed
            // to the rules lookup.
            AgeCategoryOption ageCategoryOption = null;
            if (category instanceof Duo2023Category) {
                ageCategoryOption = getManagersList().getAgeCategoryOptionManager().getForCategory((Duo2023Category) category);
            }

            // The round is passed one-based, as its position in the Round enum plus one. The list
            // is copied into a new ArrayList before it is set on the response.
            List<DuoPresentationAttack> duoPresentationAttacks = new ArrayList<>(competitionRules.getDuoPresentationAttacks(ageCategoryOption, round.ordinal() + 1));
            duoPresentationData.setAttacks(duoPresentationAttacks);

            // Loaded on every request, but read only when a grading for this judge is found.
            Set<MatchPoint> matchPoints = getManagersList().getMatchManager().getMatchPointsForMatch(match);
            // When no grading is found for this judge, the response carries only names, category
            // and attacks, and no earlier scores.
            MatchGrading matchGrading = getManagersList().getMatchManager().getMatchGrading(match, judge);

            if (matchGrading != null) {
                if ((Boolean) ObjectUtil.ifNull(judge.getNormalReferee(), Boolean.FALSE)) {
                    List<Point> points1 = new LinkedList<>();
                    List<Point> points2 = new LinkedList<>();
                    for (MatchPoint matchPoint : matchPoints) {
                        // Only JUDGE points stamped with this judge's number from the grading are
                        // returned, so each normal referee sees only their own earlier entries and
                        // not those of other judges.
                        if (matchPoint.getPointType() == PointType.JUDGE && matchPoint.getJudge() != null && matchPoint.getJudge().equals(matchGrading.getJudgeNum())) {
                            Point point = new Point();
                            point.setSeries(matchPoint.getSeries());
                            point.setAttack(matchPoint.getAttack());
                            point.setPart(matchPoint.getPart());
                            point.setPoint(matchPoint.getPoints().intValue());

                            // A point whose competitor is neither COMPETITOR1 nor COMPETITOR2 goes
                            // into neither list.
                            if (matchPoint.getCompetitor() == CompetitorType.COMPETITOR1) {
                                points1.add(point);
                            } else if (matchPoint.getCompetitor() == CompetitorType.COMPETITOR2) {
                                points2.add(point);
                            }
                        }
                    }
                    duoPresentationData.setPoints1(points1);
                    duoPresentationData.setPoints2(points2);
                }

                if ((Boolean) ObjectUtil.ifNull(judge.getVideoReferee(), Boolean.FALSE)) {
                    List<InvalidAttack> invalidAttacks1 = new LinkedList<>();
                    List<InvalidAttack> invalidAttacks2 = new LinkedList<>();
                    // Validity rows are not filtered by judge, so every video referee of the match
                    // sees the same stored rows. Competitor is an integer here, 1 or 2, unlike the
                    // enum used on points.
                    for (MatchValidAttack matchValidAttack : getManagersList().getMatchManager().getValidAttacksForMatch(match)) {
                        InvalidAttack invalidAttack = new InvalidAttack();
                        invalidAttack.setSeries(matchValidAttack.getSeries());
                        invalidAttack.setAttack(matchValidAttack.getAttack());
                        invalidAttack.setValid(matchValidAttack.getAttackValid());

                        if (matchValidAttack.getCompetitor().equals(1)) {
                            invalidAttacks1.add(invalidAttack);
                        } else if (matchValidAttack.getCompetitor().equals(2)) {
                            invalidAttacks2.add(invalidAttack);
                        }
                    }
                    duoPresentationData.setInvalidAttacks1(invalidAttacks1);
                    duoPresentationData.setInvalidAttacks2(invalidAttacks2);

                    // Zero defaults mean a match with no stored variety or penalty rows still
                    // returns numbers rather than nulls.
                    duoPresentationData.setVariety1P3(0);
                    duoPresentationData.setVariety1P4(0);
                    duoPresentationData.setPenalty1(0);
                    duoPresentationData.setVariety2P3(0);
                    duoPresentationData.setVariety2P4(0);
                    duoPresentationData.setPenalty2(0);

                    // Variety points are keyed by competitor and by part 3 or 4, and penalties by
                    // competitor alone. If several rows share a key, the one met last in the set's
                    // iteration wins. Rows of other parts or point types are ignored.
                    for (MatchPoint matchPoint : matchPoints) {
                        if (matchPoint.getPointType() == PointType.VARIETY_SCORE_POINTS) {
                            if (matchPoint.getCompetitor() == CompetitorType.COMPETITOR1) {
                                if (matchPoint.getPart() != null && matchPoint.getPart() == 3) {
                                    duoPresentationData.setVariety1P3(matchPoint.getPoints().intValue());
                                } else if (matchPoint.getPart() != null && matchPoint.getPart() == 4) {
                                    duoPresentationData.setVariety1P4(matchPoint.getPoints().intValue());
                                }
                            } else if (matchPoint.getCompetitor() == CompetitorType.COMPETITOR2) {
                                if (matchPoint.getPart() != null && matchPoint.getPart() == 3) {
                                    duoPresentationData.setVariety2P3(matchPoint.getPoints().intValue());
                                } else if (matchPoint.getPart() != null && matchPoint.getPart() == 4) {
                                    duoPresentationData.setVariety2P4(matchPoint.getPoints().intValue());
                                }
                            }
                        } else if (matchPoint.getPointType() == PointType.PENALTY) {
                            if (matchPoint.getCompetitor() == CompetitorType.COMPETITOR1) {
                                duoPresentationData.setPenalty1(matchPoint.getPoints().intValue());
                            } else if (matchPoint.getCompetitor() == CompetitorType.COMPETITOR2) {
                                duoPresentationData.setPenalty2(matchPoint.getPoints().intValue());
                            }
                        }
                    }
                }
            }

            return duoPresentationData;
        } else {
            // Reached only when the tatami has no next match.
            DuoPresentation duoPresentation = getManagersList().getTatamiFightsManager().getNextDuoPresentationForTatami(tatami, false);
            if (duoPresentation != null) {
                // Reloaded with its competitor so that the single pair's name can be read. name2
                // is never set on this path because a presentation has one pair.
                duoPresentation = getManagersList().getDuoPresentationManager().getByIdWithCompetitor(duoPresentation.getDuoPresentationId());

                Category category = getManagersList().getCategoryManager().getCategoryForDuoPresentation(duoPresentation);

                // Unlike matches, presentations carry their round directly. Only rounds 1 to 3 get
                // a label; any other round leaves the prefix empty.
                String roundText = "";
                if (duoPresentation.getRound() == Round.ROUND_1) {
                    roundText = getLanguageText(locale, "competition.round1") + " - ";
                } else if (duoPresentation.getRound() == Round.ROUND_2) {
                    roundText = getLanguageText(locale, "competition.round2") + " - ";
                } else if (duoPresentation.getRound() == Round.ROUND_3) {
                    roundText = getLanguageText(locale, "competition.round3") + " - ";
                }

                DuoPresentationData duoPresentationData = new DuoPresentationData();
                duoPresentationData.setId(duoPresentation.getId());
                // PRESENTATION makes savePoints take its presentation branch when the scores come
                // back.
                duoPresentationData.setType(PointsType.PRESENTATION);
                duoPresentationData.setName1(CompetitorNameUtil.getCompetitorFullName(duoPresentation.getCompetitor()));
                duoPresentationData.setCategory(roundText + category.getName());
                duoPresentationData.setNormalReferee((Boolean) ObjectUtil.ifNull(judge.getNormalReferee(), Boolean.FALSE));
                duoPresentationData.setVideoReferee((Boolean) ObjectUtil.ifNull(judge.getVideoReferee(), Boolean.FALSE));

                AgeCategoryOption ageCategoryOption = null;
                if (category instanceof Duo2023Category) {
                    ageCategoryOption = getManagersList().getAgeCategoryOptionManager().getForCategory((Duo2023Category) category);
                }

                // Same one-based round rule as for matches, but the round comes from the
                // presentation's stored value instead of the fight number.
                List<DuoPresentationAttack> duoPresentationAttacks = new ArrayList<>(competitionRules.getDuoPresentationAttacks(ageCategoryOption, duoPresentation.getRound().ordinal() + 1));
                duoPresentationData.setAttacks(duoPresentationAttacks);

                Set<DuoPresentationPoint> duoPresentationPoints = getManagersList().getDuoPresentationManager().getDuoPresentationPointsForDuoPresentation(duoPresentation);
                DuoPresentationGrading duoPresentationGrading = getManagersList().getDuoPresentationManager().getDuoPresentationGrading(duoPresentation, judge);

                // As for matches, earlier scores are returned only when a grading for this judge
                // is found.
                if (duoPresentationGrading != null) {
                    if ((Boolean) ObjectUtil.ifNull(judge.getNormalReferee(), Boolean.FALSE)) {
                        List<Point> points = new LinkedList<>();

                        for (DuoPresentationPoint duoPresentationPoint : duoPresentationPoints) {
                            // Only POINTS rows under this judge's number are returned, all into
                            // points1 since there is no second pair.
                            if (duoPresentationPoint.getType() == DuoPresentationPoint.Type.POINTS && duoPresentationPoint.getJudge() != null && duoPresentationPoint.getJudge().equals(duoPresentationGrading.getJudgeNum())) {
                                Point point = new Point();
                                point.setSeries(duoPresentationPoint.getSeries());
                                point.setAttack(duoPresentationPoint.getAttack());
                                point.setPart(duoPresentationPoint.getPart());
                                point.setPoint(duoPresentationPoint.getPoints().intValue());
                                points.add(point);
                            }
                        }

                        duoPresentationData.setPoints1(points);
                    }

                    if ((Boolean) ObjectUtil.ifNull(judge.getVideoReferee(), Boolean.FALSE)) {
                        List<InvalidAttack> invalidAttacks = new LinkedList<>();
                        // Every validity row of the presentation goes into the first list, with no
                        // split by competitor.
                        for (DuoPresentationValidAttack duoPresentationValidAttack : getManagersList().getDuoPresentationManager().getValidAttacksForDuoPresentation(duoPresentation)) {
                            InvalidAttack invalidAttack = new InvalidAttack();
                            invalidAttack.setSeries(duoPresentationValidAttack.getSeries());
                            invalidAttack.setAttack(duoPresentationValidAttack.getAttack());
                            invalidAttack.setValid(duoPresentationValidAttack.getAttackValid());
                            invalidAttacks.add(invalidAttack);
                        }
                        duoPresentationData.setInvalidAttacks1(invalidAttacks);

                        duoPresentationData.setVariety1P3(0);
                        duoPresentationData.setVariety1P4(0);
                        duoPresentationData.setPenalty1(0);

                        // Variety rows are told apart by part 3 or 4, while a PENALTY row sets the
                        // penalty whatever its part. A later row of the same kind overwrites an
                        // earlier one.
                        for (DuoPresentationPoint duoPresentationPoint : duoPresentationPoints) {
                            if (duoPresentationPoint.getType() == DuoPresentationPoint.Type.VARIETY_SCORE_POINTS) {
                                if (duoPresentationPoint.getPart() != null && duoPresentationPoint.getPart() == 3) {
                                    duoPresentationData.setVariety1P3(duoPresentationPoint.getPoints().intValue());
                                } else if (duoPresentationPoint.getPart() != null && duoPresentationPoint.getPart() == 4) {
                                    duoPresentationData.setVariety1P4(duoPresentationPoint.getPoints().intValue());
                                }
                            } else if (duoPresentationPoint.getType() == DuoPresentationPoint.Type.PENALTY) {
                                duoPresentationData.setPenalty1(duoPresentationPoint.getPoints().intValue());
                            }
                        }
                    }
                }

                return duoPresentationData;
            }
        }

        // Reached when the tatami has neither a next match nor a next duo presentation.
        throw new NotFoundException("No duo presentation found");
    }

    /**
     * Stores one judge's scores for the item currently next on a tatami. It checks the tatami as
     * the GET endpoint does, then branches on the posted type. For a judge who is both normal and
     * video referee, both blocks run in one request. If neither block's conditions hold, the
     * request ends without storing anything.
     */
    @RequestMapping(value = "/duo-presentation/{tatamiId}", method = RequestMethod.POST)
    public void savePoints(HttpServletRequest request, HttpServletResponse response, @PathVariable("tatamiId") Long tatamiId, @RequestBody DuoPresentationPoints duoPresentationPoints) {
        addNonCacheHeaders(response);

        Judge judge = getUserData().getLoginedJudge();
        if (judge == null) {
            throw new UnauthorizedException("Not authenticated as judge");
        }

        // The judge is not reloaded here, so the referee flags come from the copy that login
        // stored in the session.
        Competition competition = getManagersList().getCompetitionManager().getCompetitionForJudge(getUserData().getLoginedJudge());
        if (competition == null) {
            throw new ForbiddenException("Active competition for judge not found");
        }

        CompetitionRules competitionRules = getManagersList().getRulesManager().getCompetitionRules(competition.getRules());
        if (competitionRules == null) {
            throw new RuntimeException("CompetitionRules for competition not found");
        }

        si.elmevo.jtekma.common.tatami.Tatami tatami = null;
        for (si.elmevo.jtekma.common.tatami.Tatami t : getManagersList().getTatamiManager().getTatamisForJudge(judge)) {
            if (t.getTatamiId().equals(tatamiId)) {
                tatami = t;
                break;
            }
        }
        if (tatami == null) {
            throw new NotFoundException("Tatami not found");
        }

        // The type is the one getDuoPresentationData put into the data it returned, echoed back by
        // the client.
        if (duoPresentationPoints.getType() == PointsType.PRESENTATION) {

            DuoPresentation duoPresentation = getManagersList().getTatamiFightsManager().getNextDuoPresentationForTatami(tatami, false);
            // The posted id must match the presentation that is next on the tatami right now. A
            // submission arriving after the tatami has moved on gets 400 instead of landing on
            // another presentation.
            if (duoPresentation == null || !duoPresentation.getDuoPresentationId().equals(duoPresentationPoints.getId())) {
                throw new BadRequestException("Invalid duo presentation");
            }
            // Scores are accepted only while the presentation is INPROGRESS; any other status is
            // logged and refused with 400.
            if (duoPresentation.getStatus() != DuoPresentation.Status.INPROGRESS) {
                LOGGER.debug("Duo presentation is in invalid status: {}", duoPresentation.getStatus());
                throw new BadRequestException("Duo presentation is not in progress");
            }

            // The normal-referee block needs points1 and the flag. The video block below has its
            // own conditions, so either block may run without the other.
            if (duoPresentationPoints.getPoints1() != null && (Boolean) ObjectUtil.ifNull(judge.getNormalReferee(), Boolean.FALSE)) {
                DuoPresentationGrading duoPresentationGrading = null;
                // Any exception from getOrCreate is logged at debug level and retried, up to 10
                // tries. The pause between tries is 3 plus nextInt(10) milliseconds, so 3 to 12
                // ms. A random pause makes requests that failed together less likely to retry in
                // step.
                for (int i = 0; i < 10; i++) {
                    try {
                        // The true argument requests the grading used by the normal-referee block;
                        // the video block passes false.
                        duoPresentationGrading = getManagersList().getDuoPresentationManager().getOrCreateDuoPresentationGrading(duoPresentation, judge, true);
                        break;
                    } catch (Exception e) {
                        LOGGER.debug("Error creating grading", e);
                        try {
                            // An interrupt only cuts this pause short, and the loop moves on to
                            // the next try.
                            Thread.sleep(3 + random.nextInt(10));
                        } catch (InterruptedException e1) {}
                    }
                }
                // Thrown when all ten tries failed. Nothing has been written for this judge by
                // this block at that point.
                if (duoPresentationGrading == null) {
                    throw new RuntimeException("Error creating duo presentation grading");
                }

                // LinkedHashSet keeps the points in the order the client sent them.
                Set<DuoPresentationPoint> points = new LinkedHashSet<>();

                for (Point point : duoPresentationPoints.getPoints1()) {
                    DuoPresentationPoint duoPresentationPoint = new DuoPresentationPoint();
                    duoPresentationPoint.setDuoPresentation(duoPresentation);
                    duoPresentationPoint.setType(DuoPresentationPoint.Type.POINTS);
                    duoPresentationPoint.setPoints(point.getPoint().floatValue());
                    // Each point is stamped with the judge number from the grading, not from the
                    // request, which is how the GET endpoint later finds this judge's own points.
                    duoPresentationPoint.setJudge(duoPresentationGrading.getJudgeNum());
                    duoPresentationPoint.setSeries(point.getSeries());
                    duoPresentationPoint.setAttack(point.getAttack());
                    duoPresentationPoint.setPart(point.getPart());
                    points.add(duoPresentationPoint);
                }

                // The whole set for this judge number is handed to the manager in one call.
                getManagersList().getDuoPresentationManager().setDuoPresentationPointsForDuoPresentation(duoPresentation, duoPresentationGrading.getJudgeNum().intValue(), points);

                // The sent time and final flag are written only after the points are stored; a
                // missing finalResult counts as false.
                duoPresentationGrading.setSentAt(Calendar.getInstance());
                duoPresentationGrading.setFinalResult((Boolean) ObjectUtil.ifNull(duoPresentationPoints.getFinalResult(), Boolean.FALSE));
                getManagersList().getDuoPresentationManager().updateDuoPresentationGrading(duoPresentationGrading);
            }

            // The video block runs only when all four video fields were posted. A partial post
            // skips the block without any error.
            if ((Boolean) ObjectUtil.ifNull(judge.getVideoReferee(), Boolean.FALSE) && duoPresentationPoints.getVariety1P3() != null && duoPresentationPoints.getVariety1P4() != null && duoPresentationPoints.getPenalty1() != null && duoPresentationPoints.getInvalidAttacks1() != null) {
                DuoPresentationGrading duoPresentationGrading = null;
                for (int i = 0; i < 10; i++) {
                    try {
                        duoPresentationGrading = getManagersList().getDuoPresentationManager().getOrCreateDuoPresentationGrading(duoPresentation, judge, false);
                        break;
                    } catch (Exception e) {
                        LOGGER.debug("Error creating grading", e);
                        try {
                            Thread.sleep(3 + random.nextInt(10));
                        } catch (InterruptedException e1) {}
                    }
                }
                if (duoPresentationGrading == null) {
                    throw new RuntimeException("Error creating duo presentation grading");
                }

                // The category and age option are looked up again because the request carries only
                // the id; they must match those used when the attacks were shown.
                Category category = getManagersList().getCategoryManager().getCategoryForDuoPresentation(duoPresentation);

                AgeCategoryOption ageCategoryOption = null;
                if (category instanceof Duo2023Category) {
                    ageCategoryOption = getManagersList().getAgeCategoryOptionManager().getForCategory((Duo2023Category) category);
                }

                Set<DuoPresentationValidAttack> validAttacks = new LinkedHashSet<>();

                // Rows are built from the rules' attack list for the round, not from what the
                // client posted. Each attack of the round gets exactly one row, and posted entries
                // for attacks outside the list are dropped.
                List<DuoPresentationAttack> duoPresentationAttacks = new ArrayList<>(competitionRules.getDuoPresentationAttacks(ageCategoryOption, duoPresentation.getRound().ordinal() + 1));
                for (DuoPresentationAttack duoPresentationAttack : duoPresentationAttacks) {
                    boolean attackValid = true;
                    // Series are compared by enum name, which lets the rules' series be matched
                    // against the posted one. For example, with three attacks in the round and one
                    // posted entry marked invalid, two rows come out valid and one invalid. A
                    // posted entry whose valid is null counts as valid, as does an attack with no
                    // posted entry.
                    InvalidAttack invalidAttack = duoPresentationPoints.getInvalidAttacks1().stream().filter(a -> duoPresentationAttack.getSeries().name().equals(a.getSeries().name()) && duoPresentationAttack.getAttack().equals(a.getAttack())).findFirst().orElse(null);
                    if (invalidAttack != null) {
                        attackValid = (Boolean) ObjectUtil.ifNull(invalidAttack.getValid(), Boolean.TRUE);
                    }

                    DuoPresentationValidAttack duoPresentationValidAttack = new DuoPresentationValidAttack();
                    duoPresentationValidAttack.setDuoPresentation(duoPresentation);
                    // Converted by name into the matches Series enum. Series.valueOf throws
                    // IllegalArgumentException if a rules series has no constant of the same name.
                    duoPresentationValidAttack.setSeries(Series.valueOf(duoPresentationAttack.getSeries().name()));
                    duoPresentationValidAttack.setAttack(duoPresentationAttack.getAttack());
                    duoPresentationValidAttack.setAttackValid(attackValid);
                    validAttacks.add(duoPresentationValidAttack);
                }
                getManagersList().getDuoPresentationManager().setValidAttacksForDuoPresentation(duoPresentation, validAttacks);

                // One variety row each for parts 3 and 4, plus a penalty row. Unlike the
                // normal-referee points, none of them carries a judge number.
                Set<DuoPresentationPoint> points = new LinkedHashSet<>();

                DuoPresentationPoint varietyPoint3 = new DuoPresentationPoint();
                varietyPoint3.setDuoPresentation(duoPresentation);
                varietyPoint3.setType(DuoPresentationPoint.Type.VARIETY_SCORE_POINTS);
                varietyPoint3.setPart(3);
                varietyPoint3.setPoints(duoPresentationPoints.getVariety1P3().floatValue());
                points.add(varietyPoint3);

                DuoPresentationPoint varietyPoint4 = new DuoPresentationPoint();
                varietyPoint4.setDuoPresentation(duoPresentation);
                varietyPoint4.setType(DuoPresentationPoint.Type.VARIETY_SCORE_POINTS);
                varietyPoint4.setPart(4);
                varietyPoint4.setPoints(duoPresentationPoints.getVariety1P4().floatValue());
                points.add(varietyPoint4);

                DuoPresentationPoint penaltyPoint = new DuoPresentationPoint();
                penaltyPoint.setDuoPresentation(duoPresentation);
                penaltyPoint.setType(DuoPresentationPoint.Type.PENALTY);
                penaltyPoint.setPoints(duoPresentationPoints.getPenalty1().floatValue());
                points.add(penaltyPoint);

                // Video-referee rows go through their own manager call, separate from the
                // judge-numbered points.
                getManagersList().getDuoPresentationManager().setVRDuoPresentationPointsForDuoPresentation(duoPresentation, points);

                duoPresentationGrading.setSentAt(Calendar.getInstance());
                duoPresentationGrading.setFinalResult((Boolean) ObjectUtil.ifNull(duoPresentationPoints.getFinalResult(), Boolean.FALSE));
                getManagersList().getDuoPresentationManager().updateDuoPresentationGrading(duoPresentationGrading);

                // By this point the normal-referee block, if its conditions held, has already run.
                return;
            }

        } else if (duoPresentationPoints.getType() == PointsType.MATCH) {

            // Same stale-id and INPROGRESS checks as for presentations, against the tatami's next
            // match.
            Match match = getManagersList().getTatamiFightsManager().getNextMatchForTatami(tatami, false);
            if (match == null || !match.getMatchId().equals(duoPresentationPoints.getId())) {
                throw new BadRequestException("Invalid duo presentation");
            }
            if (match.getStatus() != Match.Status.INPROGRESS) {
                LOGGER.debug("Match is in invalid status: {}", match.getStatus());
                throw new BadRequestException("Match is not in progress");
            }

            if (duoPresentationPoints.getPoints1() != null && (Boolean) ObjectUtil.ifNull(judge.getNormalReferee(), Boolean.FALSE)) {
                MatchGrading matchGrading = null;
                for (int i = 0; i < 10; i++) {
                    try {
                        // true selects the normal-referee grading, mirroring the presentation
                        // branch; the retry loop has the same 10 tries and 3 to 12 ms pauses.
                        matchGrading = getManagersList().getMatchManager().getOrCreateMatchGrading(match, judge, true);
                        break;
                    } catch (Exception e) {
                        LOGGER.debug("Error creating grading", e);
                        try {
                            Thread.sleep(3 + random.nextInt(10));
                        } catch (InterruptedException e1) {}
                    }
                }
                if (matchGrading == null) {
                    throw new RuntimeException("Error creating match grading");
                }

                Set<MatchPoint> points = new LinkedHashSet<>();

                // points1 are stored for the first pair and points2 for the second, all under the
                // judge number from the grading.
                for (Point point : duoPresentationPoints.getPoints1()) {
                    MatchPoint matchPoint = new MatchPoint();
                    matchPoint.setMatch(match);
                    matchPoint.setCompetitor(CompetitorType.COMPETITOR1);
                    matchPoint.setPointType(PointType.JUDGE);
                    matchPoint.setPoints(point.getPoint().floatValue());
                    matchPoint.setJudge(matchGrading.getJudgeNum());
                    matchPoint.setSeries(point.getSeries());
                    matchPoint.setAttack(point.getAttack());
                    matchPoint.setPart(point.getPart());
                    points.add(matchPoint);
                }

                for (Point point : duoPresentationPoints.getPoints2()) {
                    MatchPoint matchPoint = new MatchPoint();
                    matchPoint.setMatch(match);
                    matchPoint.setCompetitor(CompetitorType.COMPETITOR2);
                    matchPoint.setPointType(PointType.JUDGE);
                    matchPoint.setPoints(point.getPoint().floatValue());
                    matchPoint.setJudge(matchGrading.getJudgeNum());
                    matchPoint.setSeries(point.getSeries());
                    matchPoint.setAttack(point.getAttack());
                    matchPoint.setPart(point.getPart());
                    points.add(matchPoint);
                }

                // Both pairs' points for this judge number go to the manager in a single set.
                getManagersList().getMatchManager().setMatchPointsForMatch(match, matchGrading.getJudgeNum().intValue(), points);

                // As in the presentation branch, the sent time and final flag are written after
                // the points, with a missing finalResult counting as false.
                matchGrading.setSentAt(Calendar.getInstance());
                matchGrading.setFinalResult((Boolean) ObjectUtil.ifNull(duoPresentationPoints.getFinalResult(), Boolean.FALSE));
                getManagersList().getMatchManager().updateMatchGrading(matchGrading);
            }

            // Same four-field condition as for presentations, checked on the first pair's fields.
            if ((Boolean) ObjectUtil.ifNull(judge.getVideoReferee(), Boolean.FALSE) && duoPresentationPoints.getVariety1P3() != null && duoPresentationPoints.getVariety1P4() != null && duoPresentationPoints.getPenalty1() != null && duoPresentationPoints.getInvalidAttacks1() != null) {
                MatchGrading matchGrading = null;
                for (int i = 0; i < 10; i++) {
                    try {
                        matchGrading = getManagersList().getMatchManager().getOrCreateMatchGrading(match, judge, false);
                        break;
                    } catch (Exception e) {
                        LOGGER.debug("Error creating grading", e);
                        try {
                            Thread.sleep(3 + random.nextInt(10));
                        } catch (InterruptedException e1) {}
                    }
                }
                if (matchGrading == null) {
                    throw new RuntimeException("Error creating match grading");
                }

                // The category is looked up again so that the age option, and with it the attack
                // list, matches what getDuoPresentationData showed.
                Category category = getManagersList().getCategoryManager().getCategoryForMatch(match);

                AgeCategoryOption ageCategoryOption = null;
                if (category instanceof Duo2023Category) {
                    ageCategoryOption = getManagersList().getAgeCategoryOptionManager().getForCategory((Duo2023Category) category);
                }

                // The round must follow the same fight-number rule as getDuoPresentationData:
                // fights 7-8, 15-16 and 23-24 are ROUND_5, and every other number is ROUND_4. If the
                // two drift apart, the validity rows are built from a different attack list than
                // the one the judge was shown. The level does not matter here.
                Round round = Round.ROUND_4;
                if (match.getFightNumber() == 7 || match.getFightNumber() == 8) {
                    round = Round.ROUND_5;
                } else if (match.getFightNumber() == 15 || match.getFightNumber() == 16) {
                    round = Round.ROUND_5;
                } else if (match.getFightNumber() == 23 || match.getFightNumber() == 24) {
                    round = Round.ROUND_5;
                }

                // Each attack gets two rows, competitor 1 then 2, and each row's validity is
                // looked up in that pair's own posted list. For example, an attack posted invalid
                // only for pair 2 gives a valid row for 1 and an invalid row for 2.
                Set<MatchValidAttack> validAttacks = new LinkedHashSet<>();

                List<DuoPresentationAttack> duoPresentationAttacks = new ArrayList<>(competitionRules.getDuoPresentationAttacks(ageCategoryOption, round.ordinal() + 1));
                for (DuoPresentationAttack duoPresentationAttack : duoPresentationAttacks) {
                    boolean attackValid1 = true;
                    boolean attackValid2 = true;
                    InvalidAttack invalidAttack1 = duoPresentationPoints.getInvalidAttacks1().stream().filter(a -> duoPresentationAttack.getSeries().name().equals(a.getSeries().name()) && duoPresentationAttack.getAttack().equals(a.getAttack())).findFirst().orElse(null);
                    InvalidAttack invalidAttack2 = duoPresentationPoints.getInvalidAttacks2().stream().filter(a -> duoPresentationAttack.getSeries().name().equals(a.getSeries().name()) && duoPresentationAttack.getAttack().equals(a.getAttack())).findFirst().orElse(null);
                    if (invalidAttack1 != null) {
                        attackValid1 = (Boolean) ObjectUtil.ifNull(invalidAttack1.getValid(), Boolean.TRUE);
                    }
                    if (invalidAttack2 != null) {
                        attackValid2 = (Boolean) ObjectUtil.ifNull(invalidAttack2.getValid(), Boolean.TRUE);
                    }

                    MatchValidAttack matchValidAttack1 = new MatchValidAttack();
                    matchValidAttack1.setMatch(match);
                    matchValidAttack1.setCompetitor(1);
                    matchValidAttack1.setSeries(Series.valueOf(duoPresentationAttack.getSeries().name()));
                    matchValidAttack1.setAttack(duoPresentationAttack.getAttack());
                    matchValidAttack1.setAttackValid(attackValid1);
                    validAttacks.add(matchValidAttack1);

                    MatchValidAttack matchValidAttack2 = new MatchValidAttack();
                    matchValidAttack2.setMatch(match);
                    matchValidAttack2.setCompetitor(2);
                    matchValidAttack2.setSeries(Series.valueOf(duoPresentationAttack.getSeries().name()));
                    matchValidAttack2.setAttack(duoPresentationAttack.getAttack());
                    matchValidAttack2.setAttackValid(attackValid2);
                    validAttacks.add(matchValidAttack2);
                }
                getManagersList().getMatchManager().setValidAttacksForMatch(match, validAttacks);

                // Six rows: variety for parts 3 and 4 and a penalty, for each of the two pairs.
                Set<MatchPoint> points = new LinkedHashSet<>();

                MatchPoint varietyPoint13 = new MatchPoint();
                varietyPoint13.setMatch(match);
                varietyPoint13.setCompetitor(CompetitorType.COMPETITOR1);
                varietyPoint13.setPointType(PointType.VARIETY_SCORE_POINTS);
                varietyPoint13.setPart(3);
                varietyPoint13.setPoints(duoPresentationPoints.getVariety1P3().floatValue());
                points.add(varietyPoint13);

                MatchPoint varietyPoint14 = new MatchPoint();
                varietyPoint14.setMatch(match);
                varietyPoint14.setCompetitor(CompetitorType.COMPETITOR1);
                varietyPoint14.setPointType(PointType.VARIETY_SCORE_POINTS);
                varietyPoint14.setPart(4);
                varietyPoint14.setPoints(duoPresentationPoints.getVariety1P4().floatValue());
                points.add(varietyPoint14);

                MatchPoint varietyPoint23 = new MatchPoint();
                varietyPoint23.setMatch(match);
                varietyPoint23.setCompetitor(CompetitorType.COMPETITOR2);
                varietyPoint23.setPointType(PointType.VARIETY_SCORE_POINTS);
                varietyPoint23.setPart(3);
                varietyPoint23.setPoints(duoPresentationPoints.getVariety2P3().floatValue());
                points.add(varietyPoint23);

                MatchPoint varietyPoint24 = new MatchPoint();
                varietyPoint24.setMatch(match);
                varietyPoint24.setCompetitor(CompetitorType.COMPETITOR2);
                varietyPoint24.setPointType(PointType.VARIETY_SCORE_POINTS);
                varietyPoint24.setPart(4);
                varietyPoint24.setPoints(duoPresentationPoints.getVariety2P4().floatValue());
                points.add(varietyPoint24);

                MatchPoint penaltyPoint1 = new MatchPoint();
                penaltyPoint1.setMatch(match);
                penaltyPoint1.setCompetitor(CompetitorType.COMPETITOR1);
                penaltyPoint1.setPointType(PointType.PENALTY);
                penaltyPoint1.setPoints(duoPresentationPoints.getPenalty1().floatValue());
                points.add(penaltyPoint1);

                MatchPoint penaltyPoint2 = new MatchPoint();
                penaltyPoint2.setMatch(match);
                penaltyPoint2.setCompetitor(CompetitorType.COMPETITOR2);
                penaltyPoint2.setPointType(PointType.PENALTY);
                penaltyPoint2.setPoints(duoPresentationPoints.getPenalty2().floatValue());
                points.add(penaltyPoint2);

                // Video-referee match rows go through their own manager call, apart from the
                // judge-numbered points.
                getManagersList().getMatchManager().setVRMatchPointsForMatch(match, points);

                matchGrading.setSentAt(Calendar.getInstance());
                matchGrading.setFinalResult((Boolean) ObjectUtil.ifNull(duoPresentationPoints.getFinalResult(), Boolean.FALSE));
                getManagersList().getMatchManager().updateMatchGrading(matchGrading);

                return;
            }

        } else {
            // Any type other than PRESENTATION or MATCH, including a missing one, gets 400.
            throw new BadRequestException("Unknown type");
        }
    }

}
