/*
 * Serves duo presentation data for a category in the user's current competition: a sorted list
 * with summed points, a single presentation, and a per-judge points sheet that can be read and
 * written. Each endpoint resolves the category and its competition, throws ForbiddenException when
 * the competition differs from the user's, and loads the competition rules. The rules sum the
 * points and list the attacks for a round. The points GET and POST mirror each other: the GET
 * splits stored points into a penalty, variety scores for parts 3 and 4, and per-judge attack
 * points, and the POST rebuilds those same kinds from the request before storing them and moving
 * the status.
 */
package si.elmevo.jtekma.server.web.controllers.competition;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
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

import si.elmevo.common.objects.ObjectCompare;
import si.elmevo.common.utils.CollectionUtil;
import si.elmevo.jtekma.common.category.AgeCategoryOption;
import si.elmevo.jtekma.common.category.Category;
import si.elmevo.jtekma.common.category.Duo2023Category;
import si.elmevo.jtekma.common.competition.Competition;
import si.elmevo.jtekma.common.matches.DuoPresentationPoint;
import si.elmevo.jtekma.common.matches.Series;
import si.elmevo.jtekma.common.rules.CompetitionRules;
import si.elmevo.jtekma.common.rules.DuoPresentationAttack;
import si.elmevo.jtekma.server.web.common.CommonResponse;
import si.elmevo.jtekma.server.web.common.competition.DuoPresentation;
import si.elmevo.jtekma.server.web.common.competition.DuoPresentationAttackPoint;
import si.elmevo.jtekma.server.web.common.competition.DuoPresentationPoints;
import si.elmevo.jtekma.server.web.controllers.CoreController;
import si.elmevo.jtekma.server.web.security.ForbiddenException;
import si.elmevo.jtekma.server.web.tools.MatchPointsUtil;

@Controller
@RequestMapping(value="/competition/data")
public class CompetitionDataDuoPresentationController extends CoreController {
	/**
	 * Builds the list from presentations that have a group number and adds the localized names and
	 * summed points to each. No entry is marked removable.
	 */
	@RequestMapping(value="/duo-presentation", method=RequestMethod.GET)
	public @ResponseBody List<DuoPresentation> getDuoPresentationList(HttpServletRequest request, HttpServletResponse response,
			@RequestParam("categoryId") Long categoryId) {
		addNonCacheHeaders(response);

		Locale locale = RequestContextUtils.getLocale(request);

		Category category = getManagersList().getCategoryManager().getById(categoryId);
		Competition competition = getManagersList().getCompetitionManager().getCompetitionForCategory(category);

		if (!getUserData().getCompetition().getCompetitionId().equals(competition.getCompetitionId())) {
			throw new ForbiddenException("Invalid competition for category");
		}

		List<DuoPresentation> duoPresentations = new LinkedList<>();

		CompetitionRules competitionRules = getManagersList().getRulesManager().getCompetitionRules(competition.getRules());
		if (competitionRules == null) {
			throw new RuntimeException("CompetitionRules for competition not found");
		}

		List<si.elmevo.jtekma.common.matches.DuoPresentation> duoPresentationList = getManagersList().getDuoPresentationManager().getDuoPresentationsForCategory(category);
		// Presentations without a group number are dropped here, so they are neither sorted nor
		// returned.
		duoPresentationList.removeIf(dp -> dp.getGroupNumber() == null);

		// Points are re-keyed by presentation id, so the lookup in the loop below goes by id.
		Map<Long, Set<DuoPresentationPoint>> duoPresentatioPoints = new HashMap<>(); // Map<Duo presentation ID, Points>
		for (Map.Entry<si.elmevo.jtekma.common.matches.DuoPresentation, Set<DuoPresentationPoint>> entry : getManagersList().getDuoPresentationManager().getDuoPresentationPointsForDuoPresentations(new HashSet<>(duoPresentationList)).entrySet()) {
			duoPresentatioPoints.put(entry.getKey().getDuoPresentationId(), entry.getValue());
		}

		// The sort is by round ordinal, then group number, then group position, with the id as the
		// last tie-breaker. For example, round 1 group 2 position 1 comes before round 1 group 2
		// position 3, and equal positions fall back to the smaller id.
		Collections.sort(duoPresentationList, new Comparator<si.elmevo.jtekma.common.matches.DuoPresentation>() {
			@Override
			public int compare(si.elmevo.jtekma.common.matches.DuoPresentation o1, si.elmevo.jtekma.common.matches.DuoPresentation o2) {
				return new ObjectCompare()
					.addValue(o1.getRound().ordinal(), o2.getRound().ordinal())
					.addValue(o1.getGroupNumber(), o2.getGroupNumber())
					.addValue(o1.getGroupPosition(), o2.getGroupPosition())
					.addValue(o1.getDuoPresentationId(), o2.getDuoPresentationId())
					.calculateCompare();
			}
		});

		for (si.elmevo.jtekma.common.matches.DuoPresentation duoPresentation : duoPresentationList) {
			duoPresentation.setCategory(category);

			DuoPresentation dp = new DuoPresentation(duoPresentation);
			dp.setName(getTools().getMatchTool().generateDuoPresentationName(locale, duoPresentation));
			dp.setShortName(getTools().getMatchTool().generateDuoPresentationShortName(locale, duoPresentation));
			dp.setCanRemove(false);

			// A presentation with no entry in the map yields null, and that null is handed to the
			// rules' summing as it is.
			Set<DuoPresentationPoint> points = duoPresentatioPoints.get(duoPresentation.getDuoPresentationId());
			dp.setPoints(competitionRules.sumDuoPresentationPoints(points));

			duoPresentations.add(dp);
		}

		return duoPresentations;
	}

	/**
	 * Returns one presentation with its names and summed points, or null when the id is unknown.
	 * The competition check runs only after a presentation is found.
	 */
	@RequestMapping(value="/duo-presentation/{duoPresentationId}", method=RequestMethod.GET)
	public @ResponseBody DuoPresentation getDuoPresentationById(HttpServletRequest request, HttpServletResponse response,
			@PathVariable("duoPresentationId") Long duoPresentationId) {
		addNonCacheHeaders(response);

		Locale locale = RequestContextUtils.getLocale(request);

		si.elmevo.jtekma.common.matches.DuoPresentation duoPresentation = getManagersList().getDuoPresentationManager().getById(duoPresentationId);
		if (duoPresentation != null) {
			Category category = getManagersList().getCategoryManager().getCategoryForDuoPresentation(duoPresentation);
			duoPresentation.setCategory(category);

			Competition competition = getManagersList().getCompetitionManager().getCompetitionForCategory(category);

			if (!getUserData().getCompetition().getCompetitionId().equals(competition.getCompetitionId())) {
				throw new ForbiddenException("Invalid competition for category");
			}

			CompetitionRules competitionRules = getManagersList().getRulesManager().getCompetitionRules(competition.getRules());
			if (competitionRules == null) {
				throw new RuntimeException("CompetitionRules for competition not found");
			}

			DuoPresentation dp = new DuoPresentation(duoPresentation);
			dp.setName(getTools().getMatchTool().generateDuoPresentationName(locale, duoPresentation));
			dp.setShortName(getTools().getMatchTool().generateDuoPresentationShortName(locale, duoPresentation));
			dp.setCanRemove(false);

			Set<DuoPresentationPoint> points = getManagersList().getDuoPresentationManager().getDuoPresentationPointsForDuoPresentation(duoPresentation);
			dp.setPoints(competitionRules.sumDuoPresentationPoints(points));

			return dp;
		}

		return null;
	}

	/**
	 * A read endpoint with no permission annotation; access is limited only by the competition
	 * check. It returns null for an unknown id.
	 */
	@RequestMapping(value="/duo-presentation-points", method=RequestMethod.GET)
	public @ResponseBody DuoPresentationPoints getDuoPresentationPoints(HttpServletResponse response, @RequestParam("duoPresentationId") Long duoPresentationId) {
		addNonCacheHeaders(response);

		si.elmevo.jtekma.common.matches.DuoPresentation duoPresentation = getManagersList().getDuoPresentationManager().getByIdWithCompetitor(duoPresentationId);

		if (duoPresentation != null) {
			Category category = getManagersList().getCategoryManager().getCategoryForDuoPresentation(duoPresentation);
			duoPresentation.setCategory(category);

			Competition competition = getManagersList().getCompetitionManager().getCompetitionForCategory(category);

			if (!getUserData().getCompetition().getCompetitionId().equals(competition.getCompetitionId())) {
				throw new ForbiddenException("Invalid competition for category");
			}

			CompetitionRules competitionRules = getManagersList().getRulesManager().getCompetitionRules(competition.getRules());
			if (competitionRules == null) {
				throw new RuntimeException("CompetitionRules for competition not found");
			}

			// An age category option is looked up only for Duo 2023 categories; other categories
			// pass null to the rules.
			AgeCategoryOption ageCategoryOption = null;
			if (category instanceof Duo2023Category) {
				ageCategoryOption = getManagersList().getAgeCategoryOptionManager().getForCategory((Duo2023Category)category);
			}

			DuoPresentation dp = new DuoPresentation(duoPresentation);

			DuoPresentationPoints duoPresentationPoints = new DuoPresentationPoints();
			duoPresentationPoints.setFinished(duoPresentation.getStatus() == si.elmevo.jtekma.common.matches.DuoPresentation.Status.FINISHED);
			// Rounds are counted from 1 for the rules, so the first Round constant (ordinal 0)
			// asks for the round 1 attacks.
			duoPresentationPoints.setAttacks(new ArrayList<>(competitionRules.getDuoPresentationAttacks(ageCategoryOption, duoPresentation.getRound().ordinal() + 1)));
			duoPresentationPoints.setPoints(new LinkedList<>());
			if (dp.getCompetitor() != null) {
				duoPresentationPoints.setCompetitor(dp.getCompetitor().getName());
				duoPresentationPoints.setClub(dp.getCompetitor().getClubName());
			}

			Set<DuoPresentationPoint> points = getManagersList().getDuoPresentationManager().getDuoPresentationPointsForDuoPresentation(duoPresentation);
			// Each stored point is sorted into one of three places. A PENALTY sets the penalty,
			// and a later penalty overwrites an earlier one. VARIETY_SCORE_POINTS with part 3 or 4
			// set varietyP3 or varietyP4. POINTS become attack entries. Other types, or variety
			// points with another part, are skipped. Float points are truncated by intValue, so
			// 7.9 is sent as 7.
			for (DuoPresentationPoint duoPresentationPoint : points) {
				if (duoPresentationPoint.getType() == DuoPresentationPoint.Type.PENALTY) {
					duoPresentationPoints.setPenalty(duoPresentationPoint.getPoints().intValue());
					continue;
				}

				if (duoPresentationPoint.getType() == DuoPresentationPoint.Type.VARIETY_SCORE_POINTS) {
					if (duoPresentationPoint.getPart() != null && duoPresentationPoint.getPart().intValue() == 3) {
						duoPresentationPoints.setVarietyP3(duoPresentationPoint.getPoints().intValue());
						continue;
					}

					if (duoPresentationPoint.getPart() != null && duoPresentationPoint.getPart().intValue() == 4) {
						duoPresentationPoints.setVarietyP4(duoPresentationPoint.getPoints().intValue());
						continue;
					}
				}

				if (duoPresentationPoint.getType() == DuoPresentationPoint.Type.POINTS) {
					duoPresentationPoints.getPoints().add(new DuoPresentationAttackPoint(duoPresentationPoint.getJudge(), duoPresentationPoint.getSeries(), duoPresentationPoint.getAttack(), duoPresentationPoint.getPart(), duoPresentationPoint.getPoints().intValue()));
					continue;
				}
			}

			return duoPresentationPoints;
		}

		return null;
	}

	/**
	 * Rebuilds the full point set from the request, replaces the stored points, and moves the
	 * status according to the finished flag. It returns false only for an unknown id.
	 */
	@PreAuthorize("@jtekmaRequestRightChecker.checkPermissions('LEADCOMPETITION')")
	@RequestMapping(value="/duo-presentation-points", method=RequestMethod.POST)
	public @ResponseBody CommonResponse setDuoPresentationPoints(HttpServletResponse response, @RequestBody DuoPresentationPoints duoPresentationPoints,
			@RequestParam("duoPresentationId") Long duoPresentationId) {
		addNonCacheHeaders(response);

		si.elmevo.jtekma.common.matches.DuoPresentation duoPresentation = getManagersList().getDuoPresentationManager().getByIdWithCompetitor(duoPresentationId);
		if (duoPresentation != null) {
			Category category = getManagersList().getCategoryManager().getCategoryForDuoPresentation(duoPresentation);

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
				ageCategoryOption = getManagersList().getAgeCategoryOptionManager().getForCategory((Duo2023Category)category);
			}

			// The two variety points and the penalty are created first, so the set always holds
			// these three before any attack points are added.
			Set<DuoPresentationPoint> points = new LinkedHashSet<>();
			MatchPointsUtil.getOrCreateDuoPresentationVarietyPoint(points, 3).setPoints(duoPresentationPoints.getVarietyP3().floatValue());
			MatchPointsUtil.getOrCreateDuoPresentationVarietyPoint(points, 4).setPoints(duoPresentationPoints.getVarietyP4().floatValue());
			MatchPointsUtil.getOrCreateDuoPresentationPenaltyPoint(points).setPoints(duoPresentationPoints.getPenalty().floatValue());

			// Only the rules' attacks for this round are stored, checked for judges 1 to 3 and
			// parts 1 to 5. Request entries with another attack, series, judge or part are
			// dropped. Series are matched by enum name, so the request's series and the rules'
			// series only need equal names. For example, a request entry for judge 2, part 4 of a
			// listed attack becomes getOrCreateDuoPresentationPoint(points, 2, series, attack, 4).
			for (DuoPresentationAttack duoPresentationAttack : competitionRules.getDuoPresentationAttacks(ageCategoryOption, duoPresentation.getRound().ordinal() + 1)) {
				// This is an empty or null point list in the request; the three entries created
				// above are still kept.
				if (CollectionUtil.isEmpty(duoPresentationPoints.getPoints())) {
					continue;
				}				

				for (int judge = 1; judge <= 3; judge++) {
					for (int part = 1; part <= 5; part++) {
						final int j = judge;
						final int p = part;
						DuoPresentationAttackPoint duoPresentationAttackPoint = duoPresentationPoints.getPoints().stream().filter(ap -> ap.getSeries().name().equals(duoPresentationAttack.getSeries().name())
								&& ap.getAttack().equals(duoPresentationAttack.getAttack()) && ap.getJudge().intValue() == j && ap.getPart().intValue() == p).findFirst().orElse(null);
						if (duoPresentationAttackPoint != null) {
							MatchPointsUtil.getOrCreateDuoPresentationPoint(points, judge, Series.valueOf(duoPresentationAttack.getSeries().name()), duoPresentationAttackPoint.getAttack(), part)
									.setPoints(duoPresentationAttackPoint.getPoints().floatValue());
						}
					}
				}
			}

			// A point counts as entered only when it is above zero, so a sheet of zeros or
			// negative values counts as empty.
			boolean pointsEmpty = true;
			for (DuoPresentationPoint duoPresentationPoint : points) {
				if (duoPresentationPoint.getPoints() > 0f) {
					pointsEmpty = false;
					break;
				}
			}									
			
			// An empty sheet stores an empty set and then also clears the gradings and valid
			// attacks below.
			if (pointsEmpty) {
				points.clear();
			}

			getManagersList().getDuoPresentationManager().setDuoPresentationPointsForDuoPresentation(duoPresentation, points);

			if (pointsEmpty) {
				getManagersList().getDuoPresentationManager().setDuoPresentationGradings(duoPresentation, new LinkedList<>());
				getManagersList().getDuoPresentationManager().setValidAttacksForDuoPresentation(duoPresentation, new HashSet<>());
			}

			// A true finished flag sets FINISHED when the status is WAITING, INPROGRESS, INQUEUE
			// or FINISHED; any other status is left unchanged. Otherwise only WAITING or FINISHED
			// are set to WAITING, so an INPROGRESS or INQUEUE presentation keeps its status when
			// saved unfinished.
			if (duoPresentationPoints.getFinished() != null && duoPresentationPoints.getFinished()) {
				if (    duoPresentation.getStatus() == si.elmevo.jtekma.common.matches.DuoPresentation.Status.WAITING ||
						duoPresentation.getStatus() == si.elmevo.jtekma.common.matches.DuoPresentation.Status.INPROGRESS ||
						duoPresentation.getStatus() == si.elmevo.jtekma.common.matches.DuoPresentation.Status.INQUEUE || 
						duoPresentation.getStatus() == si.elmevo.jtekma.common.matches.DuoPresentation.Status.FINISHED) {
					getManagersList().getDuoPresentationManager().setDuoPresentationStatus(duoPresentation, si.elmevo.jtekma.common.matches.DuoPresentation.Status.FINISHED);
				}
			} else {
				if (duoPresentation.getStatus() == si.elmevo.jtekma.common.matches.DuoPresentation.Status.WAITING ||
						duoPresentation.getStatus() == si.elmevo.jtekma.common.matches.DuoPresentation.Status.FINISHED) {
					getManagersList().getDuoPresentationManager().setDuoPresentationStatus(duoPresentation, si.elmevo.jtekma.common.matches.DuoPresentation.Status.WAITING);
				}
			}

			return new CommonResponse(true);
		}

		return new CommonResponse(false);
	}
}
