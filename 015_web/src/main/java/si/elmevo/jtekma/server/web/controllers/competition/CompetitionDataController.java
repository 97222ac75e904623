/*
 * Serves the JSON data behind a competition's pages under /competition/data: the current
 * competition, its categories and competitors, draws, matches and their score sheets, tables,
 * placings, tatamis with their fight order and events, match charts and tatami history. Every
 * handler first sends no-cache headers and then works through the managers from getManagersList().
 * Handlers that take an id look up the competition that owns the category, match, tatami or event
 * and compare it with the competition held in the session user data, throwing ForbiddenException
 * on a mismatch. The score endpoints turn a match's stored MatchPoint set into a sheet DTO, and
 * turn an edited sheet back into that set. The CompetitionRules picked by the competition's rules
 * key sums points and decides winners. Handlers that change draws, matches, scores, tatami order
 * or events carry @MethodRight(LEADCOMPETITION); the per-user category visibility toggle does not.
 */
package si.elmevo.jtekma.server.web.controllers.competition;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.support.RequestContextUtils;

import si.elmevo.common.dl.query.ExampleFilter;
import si.elmevo.common.dl.query.PageDataResult;
import si.elmevo.common.dl.query.SimpleDataFilter;
import si.elmevo.common.dl.query.Sort;
import si.elmevo.jtekma.common.category.TreeCategory;
import si.elmevo.jtekma.common.matches.MatchPoint;
import si.elmevo.jtekma.common.matches.PointType;
import si.elmevo.jtekma.common.reports.ReportData;
import si.elmevo.jtekma.common.rules.CompetitionRules;
import si.elmevo.jtekma.common.rules.CompetitorType;
import si.elmevo.jtekma.common.system.CompetitionRole;
import si.elmevo.jtekma.common.system.Right;
import si.elmevo.jtekma.common.system.User;
import si.elmevo.jtekma.common.tatami.FightOrder;
import si.elmevo.jtekma.common.tatami.TatamiHistory;
import si.elmevo.jtekma.rules.rules2023.CompetitionRules2023;
import si.elmevo.jtekma.server.web.common.CommonResponse;
import si.elmevo.jtekma.server.web.common.competition.AddMatchData;
import si.elmevo.jtekma.server.web.common.competition.Category;
import si.elmevo.jtekma.server.web.common.competition.Competition;
import si.elmevo.jtekma.server.web.common.competition.Competitor;
import si.elmevo.jtekma.server.web.common.competition.DuoPoints;
import si.elmevo.jtekma.server.web.common.competition.Event;
import si.elmevo.jtekma.server.web.common.competition.FightPoints;
import si.elmevo.jtekma.server.web.common.competition.Match;
import si.elmevo.jtekma.server.web.common.competition.NewazaPoints;
import si.elmevo.jtekma.server.web.common.competition.Placing;
import si.elmevo.jtekma.server.web.common.competition.SaveDrawRequest;
import si.elmevo.jtekma.server.web.common.competition.Table;
import si.elmevo.jtekma.server.web.common.competition.Tatami;
import si.elmevo.jtekma.server.web.common.competition.TatamiFight;
import si.elmevo.jtekma.server.web.common.competition.TatamiHistoryEvent;
import si.elmevo.jtekma.server.web.common.json.ChartData;
import si.elmevo.jtekma.server.web.common.json.ReportChartData;
import si.elmevo.jtekma.server.web.controllers.CoreController;
import si.elmevo.jtekma.server.web.security.ForbiddenException;
import si.elmevo.jtekma.server.web.security.MethodRight;
import si.elmevo.jtekma.server.web.tools.CompetitorNameUtil;
import si.elmevo.jtekma.server.web.tools.MatchPointsUtil;

/**
 * The class declares no fields of its own. The session user and competition come from
 * getUserData(), and persistence goes through getManagersList(), both from CoreController, so
 * handlers share no state beyond those. getTools() supplies the match naming tool and
 * getLanguageText() the localised labels.
 */
@Controller
@RequestMapping("/competition/data")
public class CompetitionDataController extends CoreController {

	/**
	 * Returns the session competition wrapped as a DTO, with a canManage flag the client can use
	 * to show or hide management actions. The flag is worked out from the logged-in user's
	 * super-admin status or from their role in this competition.
	 */
	@RequestMapping(value="/current-competition", method=RequestMethod.GET)
	@ResponseBody
	public Competition getCurrentCompetition(HttpServletResponse response) {
		response.setHeader("Pragma", "no-cache");
		response.setHeader("Cache-Control", "no-cache");
		response.setDateHeader("Expires", 0);
		
		User user = getUserData().getLoginedUser();
		
		Competition competition = new Competition(getUserData().getCompetition());
		
		// The flag starts false, so a user with neither super-admin status nor a role in this
		// competition ends up unable to manage it.
		competition.setCanManage(false);
		
		// getIsSuperAdmin returns a Boolean that may be null. The null check comes first, so a
		// null value counts as not super-admin instead of failing when unboxed.
		if (user.getIsSuperAdmin() != null && user.getIsSuperAdmin() == true) {
			competition.setCanManage(true);
		} else {
			CompetitionRole competitionRole;
			// The role is looked up for this competition specifically. A null role means the user
			// has no role here, and canManage keeps the false set above.
			competitionRole = getManagersList().getUserManager().getRoleForUser(user, getUserData().getCompetition());
			if (competitionRole != null) {
				// Management needs the LEADCOMPETITION right in the role's rights. This is the
				// same right that @MethodRight asks for on the mutating endpoints below, so the
				// flag matches what the server will actually accept.
				competition.setCanManage(getManagersList().getRightManager().hasRights(competitionRole.getRole(), Right.LEADCOMPETITION));
			}
		}
		
		return competition;
	}
	
	/**
	 * Lists the session competition's active categories sorted by name. Each entry carries the
	 * user's own show or hide preference, which setCategoryById writes.
	 */
	@RequestMapping(value="/category", method=RequestMethod.GET)
	@ResponseBody
	public List<Category> getCategoryList(HttpServletResponse response) {
		response.setHeader("Pragma", "no-cache");
		response.setHeader("Cache-Control", "no-cache");
		response.setDateHeader("Expires", 0);

		// Query by example: only fields set on the example take part in the filter, so the query
		// matches categories with status ACTIVE and nothing else.
		si.elmevo.jtekma.common.category.Category example = new si.elmevo.jtekma.common.category.Category();
		example.setStatus(si.elmevo.jtekma.common.category.Category.Status.ACTIVE);
		
		SimpleDataFilter dataFilter = new SimpleDataFilter();
		dataFilter.setFilter(new ExampleFilter(example));
		// The result is capped at 1000 categories. A competition with more returns only the first
		// 1000 by name.
		dataFilter.setItemLimit(Integer.valueOf(1000));
		dataFilter.setSort(new Sort());
		dataFilter.getSort().addField(new Sort.Field("name", Sort.Field.Direction.ASC, false));
		
		List<Category> categories = new LinkedList<Category>();
		List<si.elmevo.jtekma.common.category.Category> categoryList;
		
		// find is scoped to the session competition, so this list needs no separate ownership
		// check.
		categoryList = getManagersList().getCategoryManager().find(getUserData().getCompetition(), dataFilter).getData();
		Map<Long, Boolean> showCategoryById = new HashMap<Long, Boolean>();
		// The user's preferences are fetched in one call for the whole set, then re-keyed by
		// categoryId so the lookup below matches on id alone.
		for (Entry<si.elmevo.jtekma.common.category.Category, Boolean> entry : getManagersList().getCategoryManager().getShowCategoryForUser(getUserData().getLoginedUser(), new HashSet<>(categoryList)).entrySet()) {
			showCategoryById.put(entry.getKey().getCategoryId(), entry.getValue());
		}
		
		for (si.elmevo.jtekma.common.category.Category category : categoryList) {
			Category c = new Category(category);
			// A category with no entry in the preference map gets a null show value, which is
			// passed to the DTO as it is.
			c.setShow(showCategoryById.get(category.getCategoryId()));
			categories.add(c);
		}
		
		return categories;
	}
	
	@RequestMapping(value="/category/{categoryId}", method=RequestMethod.GET)
	@ResponseBody
	public Category getCategoryById(HttpServletResponse response, @PathVariable("categoryId") Long categoryId) {
		response.setHeader("Pragma", "no-cache");
		response.setHeader("Cache-Control", "no-cache");
		response.setDateHeader("Expires", 0);
		
		si.elmevo.jtekma.common.category.Category category;
		category = getManagersList().getCategoryManager().getById(categoryId);
		if (category != null) {
			// The ownership check runs only for an existing category. A category from another
			// competition raises ForbiddenException rather than being returned.
			if (!getUserData().getCompetition().getCompetitionId().equals(getManagersList().getCompetitionManager().getCompetitionForCategory(category).getCompetitionId()))
				throw new ForbiddenException("Invalid competition for category");
			
			return new Category(category);
		} else {
			return null;
		}
	}
	
	/**
	 * Stores whether the logged-in user wants this category shown. The flag comes from the path,
	 * so for example /show-category/12/false hides category 12 for that user only. An unknown
	 * category id changes nothing and raises no error.
	 */
	@RequestMapping(value="/show-category/{categoryId}/{show}", method=RequestMethod.GET)
	public void setCategoryById(HttpServletResponse response, @PathVariable("categoryId") Long categoryId, @PathVariable("show") Boolean show) {
		response.setHeader("Pragma", "no-cache");
		response.setHeader("Cache-Control", "no-cache");
		response.setDateHeader("Expires", 0);
		
		si.elmevo.jtekma.common.category.Category category;
		category = getManagersList().getCategoryManager().getById(categoryId);
		if (category != null) {
			if (!getUserData().getCompetition().getCompetitionId().equals(getManagersList().getCompetitionManager().getCompetitionForCategory(category).getCompetitionId()))
				throw new ForbiddenException("Invalid competition for category");
			
			// setShowCategoryForUser takes a map so that many categories can be updated at once;
			// here the map holds the single category from the path.
			Map<si.elmevo.jtekma.common.category.Category, Boolean> categories = new HashMap<>();
			categories.put(category, show);
			getManagersList().getCategoryManager().setShowCategoryForUser(getUserData().getLoginedUser(), categories);
		}
	}
	
	/**
	 * Lists a category's competitors, each with its draw number. The category is a stub that
	 * carries only its id, which is all the manager lookups below use.
	 */
	@RequestMapping(value="/competitor", method=RequestMethod.GET)
	@ResponseBody
	public List<Competitor> getCompetitorList(HttpServletResponse response, @RequestParam("categoryId") Long categoryId) {
		response.setHeader("Pragma", "no-cache");
		response.setHeader("Cache-Control", "no-cache");
		response.setDateHeader("Expires", 0);

		si.elmevo.jtekma.common.category.Category category = new si.elmevo.jtekma.common.category.Category();
		category.setCategoryId(categoryId);
		
		// The owning competition is resolved from the stub category, and the request is refused if
		// it is not the session competition.
		if (!getUserData().getCompetition().getCompetitionId().equals(getManagersList().getCompetitionManager().getCompetitionForCategory(category).getCompetitionId()))
			throw new ForbiddenException("Invalid competition for category");
		
		// Draw numbers come keyed by competitor entity and are re-keyed by competitorId so they
		// can be matched against the DTOs built below.
		Map<Long, Integer> draw = new HashMap<Long, Integer>();
		for (Entry<si.elmevo.jtekma.common.competitors.Competitor, Integer> entry : getManagersList().getCategoryManager().getDraw(category).entrySet()) {
			draw.put(entry.getKey().getCompetitorId(), entry.getValue());
		}
		
		List<Competitor> competitors = new LinkedList<Competitor>();
		List<si.elmevo.jtekma.common.competitors.Competitor> competitorList = getManagersList().getCompetitorManager().getCompetitorsForCategory(category);
		for (si.elmevo.jtekma.common.competitors.Competitor competitor : competitorList) {
			Competitor c = new Competitor(competitor);
			// A competitor with no draw entry gets a null draw number, for example one who has not
			// yet been placed in the draw.
			c.setDraw(draw.get(c.getId()));
			competitors.add(c);
		}

		return competitors;
	}
	
	/**
	 * Saves a category's draw and, for tree categories, its optional tree settings. Competitors in
	 * the request are identified by id only.
	 */
	@MethodRight(Right.LEADCOMPETITION)
	@RequestMapping(value="/save-draw", method=RequestMethod.POST)
	@ResponseBody
	public CommonResponse saveDraw(HttpServletResponse response, @RequestBody SaveDrawRequest saveDrawRequest) {
		response.setHeader("Pragma", "no-cache");
		response.setHeader("Cache-Control", "no-cache");
		response.setDateHeader("Expires", 0);
		
		si.elmevo.jtekma.common.category.Category category;
		category = getManagersList().getCategoryManager().getById(saveDrawRequest.getCategoryId());
		
		if (!getUserData().getCompetition().getCompetitionId().equals(getManagersList().getCompetitionManager().getCompetitionForCategory(category).getCompetitionId()))
			throw new ForbiddenException("Invalid competition for category");
		
		// The draw map pairs stub competitors, each carrying only a competitorId, with the draw
		// number submitted for it.
		Map<si.elmevo.jtekma.common.competitors.Competitor, Integer> draw = new HashMap<si.elmevo.jtekma.common.competitors.Competitor, Integer>();
		for (SaveDrawRequest.DrawedCompetitor drawedCompetitor : saveDrawRequest.getDraw()) {
			si.elmevo.jtekma.common.competitors.Competitor competitor = new si.elmevo.jtekma.common.competitors.Competitor();
			competitor.setCompetitorId(drawedCompetitor.getCompetitorId());
			draw.put(competitor, drawedCompetitor.getDrawNumber());
		}
		
		// Tree settings are applied only to a TreeCategory and only when the request includes the
		// options object. Each of the four settings is written only when its own value is
		// non-null, so a request can change one setting and leave the others as stored.
		if (category instanceof TreeCategory && saveDrawRequest.getTreeCategoryOptions() != null) {
			if (saveDrawRequest.getTreeCategoryOptions().getTreeType() != null)
				getManagersList().getCategoryManager().setCategoryTreeType((TreeCategory)category, saveDrawRequest.getTreeCategoryOptions().getTreeType());
			if (saveDrawRequest.getTreeCategoryOptions().getRepassageType() != null)
				getManagersList().getCategoryManager().setRepassageType((TreeCategory)category, saveDrawRequest.getTreeCategoryOptions().getRepassageType());
			if (saveDrawRequest.getTreeCategoryOptions().getDouble3rdPlace() != null)
				getManagersList().getCategoryManager().setDouble3rdPlace((TreeCategory)category, saveDrawRequest.getTreeCategoryOptions().getDouble3rdPlace());
			if (saveDrawRequest.getTreeCategoryOptions().getRepassageFromRound() != null)
				getManagersList().getCategoryManager().setRepassageFromRound((TreeCategory)category, saveDrawRequest.getTreeCategoryOptions().getRepassageFromRound());
		}
		
		// The draw is written after the tree settings, so setDraw runs against the tree type and
		// repassage options as they stand after this request.
		getManagersList().getCategoryManager().setDraw(category, draw);
		
		return new CommonResponse(true);
	}
	
	/**
	 * Lists a category's matches with display names, point totals and, for finished matches,
	 * winner flags. The names are localised through the request's locale.
	 */
	@RequestMapping(value="/match", method=RequestMethod.GET)
	@ResponseBody
	public List<Match> getMatchList(HttpServletRequest request, HttpServletResponse response, @RequestParam("categoryId") Long categoryId) {
		response.setHeader("Pragma", "no-cache");
		response.setHeader("Cache-Control", "no-cache");
		response.setDateHeader("Expires", 0);

		Locale locale = RequestContextUtils.getLocale(request);
		
		si.elmevo.jtekma.common.category.Category category;
		category = getManagersList().getCategoryManager().getById(categoryId);
		
		si.elmevo.jtekma.common.competition.Competition competition;
		competition = getManagersList().getCompetitionManager().getCompetitionForCategory(category);

		// A category from another competition is refused before any match data is read.
		if (!getUserData().getCompetition().getCompetitionId().equals(competition.getCompetitionId()))
			throw new ForbiddenException("Invalid competition for category");
		
		List<Match> matches = new LinkedList<Match>();
		
		CompetitionRules competitionRules;
		// The rules implementation is chosen by the competition's rules key. Without it no points
		// can be summed, so the request fails with a RuntimeException.
		competitionRules = getManagersList().getRulesManager().getCompetitionRules(competition.getRules());
		if (competitionRules == null)
			throw new RuntimeException("CompetitionRules for competition not found");
		
		TreeCategory treeCategory = null;
		if (category instanceof TreeCategory) {
			treeCategory = (TreeCategory)category;
		}
		
		List<si.elmevo.jtekma.common.matches.Match> matchList;
		matchList = getManagersList().getMatchManager().getMatchesForCategory(category);
		
		Map<Long, Set<MatchPoint>> matchPoints = new HashMap<Long, Set<MatchPoint>>();
		// Points for all matches are fetched in one batch, not with one query per match, and
		// re-keyed by matchId for the loop below.
		for (Entry<si.elmevo.jtekma.common.matches.Match, Set<MatchPoint>> entry : getManagersList().getMatchManager().getMatchPointsForMatches(new HashSet<>(matchList)).entrySet()) {
			matchPoints.put(entry.getKey().getMatchId(), entry.getValue());
		}
		
		for (si.elmevo.jtekma.common.matches.Match match : matchList) {
			// The already-loaded category is attached to each match before the match is converted
			// and named.
			match.setCategory(category);
			
			Match m = new Match(match);
			
			if (treeCategory != null) {
				// Tree categories take their long and short match names from MatchTool, based on
				// the match's place in the tree. canRemove is false there, and removeMatch also
				// refuses any category that is not of type CUSTOM.
				m.setName(getTools().getMatchTool().getMatchName(locale, treeCategory, match));
				m.setShortName(getTools().getMatchTool().getMatchShortName(treeCategory, match));
				m.setCanRemove(false);
			} else {
				// Other categories are named after the fight number: for fight 7 the name is the
				// localised "match.matchNum" text, a space and 7, and the short name is just "7".
				m.setName(getLanguageText(locale, "match.matchNum") + " " + String.valueOf(match.getFightNumber()));
				m.setShortName(String.valueOf(match.getFightNumber()));
				m.setCanRemove(true);
			}
			
			// A match with no entry in the batch result passes a null point set to sumPointsFor.
			// Each competitor's total is summed according to the match type.
			Set<MatchPoint> points = matchPoints.get(match.getMatchId());
			m.setPoints1(competitionRules.sumPointsFor(match.getType(), CompetitorType.COMPETITOR1, points));
			m.setPoints2(competitionRules.sumPointsFor(match.getType(), CompetitorType.COMPETITOR2, points));
			// The winner is computed only for FINISHED matches. When getMatchWinner returns a
			// competitor, each side's winner flag is set by comparing ids. For example, if winner
			// id 5 is competitor 1, competitor 1 gets true and competitor 2 gets false. With no
			// winner, both flags keep their defaults.
			if (match.getStatus() == si.elmevo.jtekma.common.matches.Match.Status.FINISHED) {
				si.elmevo.jtekma.common.competitors.Competitor winner = competitionRules.getMatchWinner(match, points);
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
	 * Returns one match in the same form as getMatchList, or null for an unknown id. Points are
	 * loaded for this match alone, and only tree categories get a MatchTool name here. canRemove
	 * is not set.
	 */
	@RequestMapping(value="/match/{matchId}", method=RequestMethod.GET)
	@ResponseBody
	public Match getMatchById(HttpServletRequest request, HttpServletResponse response, @PathVariable("matchId") Long matchId) {
		response.setHeader("Pragma", "no-cache");
		response.setHeader("Cache-Control", "no-cache");
		response.setDateHeader("Expires", 0);

		Locale locale = RequestContextUtils.getLocale(request);
		
		si.elmevo.jtekma.common.matches.Match match;
		match = getManagersList().getMatchManager().getById(matchId);
		
		if (match != null) {
			si.elmevo.jtekma.common.category.Category category;
			// The category is resolved from the match and attached to it, because the match alone
			// does not lead back to its competition for the ownership check.
			category = getManagersList().getCategoryManager().getCategoryForMatch(match);
			match.setCategory(category);

			si.elmevo.jtekma.common.competition.Competition competition;
			competition = getManagersList().getCompetitionManager().getCompetitionForCategory(category);
			
			if (!getUserData().getCompetition().getCompetitionId().equals(competition.getCompetitionId()))
				throw new ForbiddenException("Invalid competition for category");
			
			CompetitionRules competitionRules;
			competitionRules = getManagersList().getRulesManager().getCompetitionRules(competition.getRules());
			if (competitionRules == null)
				throw new RuntimeException("CompetitionRules for competition not found");
			
			TreeCategory treeCategory = null;
			if (category instanceof TreeCategory) {
				treeCategory = (TreeCategory)category;
			}
			
			Match m = new Match(match);
			
			if (treeCategory != null) {
				m.setName(getTools().getMatchTool().getMatchName(locale, treeCategory, match));
				m.setShortName(getTools().getMatchTool().getMatchShortName(treeCategory, match));
			}
			
			Set<MatchPoint> points = getManagersList().getMatchManager().getMatchPointsForMatch(match);
			m.setPoints1(competitionRules.sumPointsFor(match.getType(), CompetitorType.COMPETITOR1, points));
			m.setPoints2(competitionRules.sumPointsFor(match.getType(), CompetitorType.COMPETITOR2, points));
			if (match.getStatus() == si.elmevo.jtekma.common.matches.Match.Status.FINISHED) {
				si.elmevo.jtekma.common.competitors.Competitor winner = competitionRules.getMatchWinner(match, points);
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
		} else {
			return null;
		}
	}
	
	/**
	 * Adds a manual match to a CUSTOM category between competitors taken from the request body.
	 * The response reports whether a match was created.
	 */
	@MethodRight(Right.LEADCOMPETITION)
	@RequestMapping(value="/add-match", method=RequestMethod.POST)
	@ResponseBody
	public CommonResponse addMatch(HttpServletResponse response, 
			@RequestBody AddMatchData addMatchData,
			@RequestParam("categoryId") Long categoryId) {
		response.setHeader("Pragma", "no-cache");
		response.setHeader("Cache-Control", "no-cache");
		response.setDateHeader("Expires", 0);
		
		si.elmevo.jtekma.common.category.Category category;
		category = getManagersList().getCategoryManager().getById(categoryId);
		
		si.elmevo.jtekma.common.competition.Competition competition;
		competition = getManagersList().getCompetitionManager().getCompetitionForCategory(category);
		
		if (!getUserData().getCompetition().getCompetitionId().equals(competition.getCompetitionId()))
			throw new ForbiddenException("Invalid competition for category");

		// Only CUSTOM categories take hand-made matches. Any other type raises a RuntimeException
		// before the request body is checked.
		if (category.getType() != si.elmevo.jtekma.common.category.Category.Type.CUSTOM)
			throw new RuntimeException("Category type is not custom");
		
		// Both competitor ids and the match type must be present; if any is missing the response
		// is false and nothing is stored.
		if (addMatchData.getCompetitor1id() != null && addMatchData.getCompetitor2id() != null && addMatchData.getType() != null) {
			
			si.elmevo.jtekma.common.competitors.Competitor competitor1 = null;
			si.elmevo.jtekma.common.competitors.Competitor competitor2 = null;
			// The ids are matched only against competitors registered in this category, so an id
			// from elsewhere resolves to null. If both ids are the same, both sides get the same
			// competitor.
			for (si.elmevo.jtekma.common.competitors.Competitor competitor : getManagersList().getCompetitorManager().getCompetitorsForCategory(category)) {
				if (competitor.getCompetitorId().equals(addMatchData.getCompetitor1id())) {
					competitor1 = competitor;
				}
				if (competitor.getCompetitorId().equals(addMatchData.getCompetitor2id())) {
					competitor2 = competitor;
				}
			}
			
			// A match is created when at least one side resolves. For example, if competitor1id is
			// in the category and competitor2id is not, the match is stored with competitor2 null.
			// If neither resolves, the response is false.
			if (competitor1 != null || competitor2 != null) {
				si.elmevo.jtekma.common.matches.Match match;
				match = new si.elmevo.jtekma.common.matches.Match();
				match.setCompetitor1(competitor1);
				match.setCompetitor2(competitor2);
				match.setNoWinner(false);
				// A new match starts WAITING with noWinner, notNeeded and matchEmpty all false,
				// the same as a match that is ready to be scheduled.
				match.setStatus(si.elmevo.jtekma.common.matches.Match.Status.WAITING);
				match.setType(addMatchData.getType());
				match.setNotNeeded(false);
				match.setMatchEmpty(false);
				// Adding goes through the category tree update manager, not the match manager. The
				// stored match is not sent back; the response only reports success.
				match = getManagersList().getCategoryTreeUpdateManager().addMatch(category, match);

				return new CommonResponse(true);
				
			} else {
				return new CommonResponse(false);
			}
		} else {
			return new CommonResponse(false);
		}
	}
	
	/**
	 * Deletes a match from a CUSTOM category. No HTTP method is given in the mapping, so any
	 * method reaches it. An unknown match id gives a false response.
	 */
	@MethodRight(Right.LEADCOMPETITION)
	@RequestMapping(value="/remove-match/{matchId}")
	@ResponseBody
	public CommonResponse removeMatch(HttpServletResponse response, @PathVariable("matchId") Long matchId) {
		response.setHeader("Pragma", "no-cache");
		response.setHeader("Cache-Control", "no-cache");
		response.setDateHeader("Expires", 0);
		
		si.elmevo.jtekma.common.matches.Match match;
		match = getManagersList().getMatchManager().getById(matchId);

		if (match != null) {
			si.elmevo.jtekma.common.category.Category category;
			category = getManagersList().getCategoryManager().getCategoryForMatch(match);
			
			si.elmevo.jtekma.common.competition.Competition competition;
			competition = getManagersList().getCompetitionManager().getCompetitionForCategory(category);
			
			if (!getUserData().getCompetition().getCompetitionId().equals(competition.getCompetitionId()))
				throw new ForbiddenException("Invalid competition for category");

			// Matches in any other category type are refused with a RuntimeException after the
			// ownership check, which agrees with the canRemove flag that getMatchList sets for
			// tree categories.
			if (category.getType() != si.elmevo.jtekma.common.category.Category.Type.CUSTOM)
				throw new RuntimeException("Category type is not custom");
			
			getManagersList().getMatchManager().deleteMatch(match);
			
			return new CommonResponse(true);
		} else {
			return new CommonResponse(false);
		}
	}
	
	/**
	 * Returns a category's table with placings filled in. The category is a stub that carries only
	 * its id.
	 */
	@RequestMapping(value="/table", method=RequestMethod.GET)
	@ResponseBody
	public Table getTable(HttpServletResponse response, @RequestParam("categoryId") Long categoryId) {
		response.setHeader("Pragma", "no-cache");
		response.setHeader("Cache-Control", "no-cache");
		response.setDateHeader("Expires", 0);

		si.elmevo.jtekma.common.category.Category category = new si.elmevo.jtekma.common.category.Category();
		category.setCategoryId(categoryId);
		
		si.elmevo.jtekma.common.competition.Competition competition;
		competition = getManagersList().getCompetitionManager().getCompetitionForCategory(category);

		if (!getUserData().getCompetition().getCompetitionId().equals(competition.getCompetitionId()))
			throw new ForbiddenException("Invalid competition for category");
		
		CompetitionRules competitionRules;
		competitionRules = getManagersList().getRulesManager().getCompetitionRules(competition.getRules());
		if (competitionRules == null)
			throw new RuntimeException("CompetitionRules for competition not found");
		
		si.elmevo.jtekma.common.rules.Table table;
		table = getManagersList().getCategoryTreeUpdateManager().getTable(category);
		// setPlacingsInTable fills the placings on the table object in place, so it must run
		// before the table is converted to the DTO; otherwise the response would carry no
		// placings.
		competitionRules.setPlacingsInTable(table);
		
		return new Table(table);
	}
	
	/**
	 * Returns a match's fight score sheet: names, clubs, status, times and per-type point counts
	 * for both competitors. It returns null for an unknown match id.
	 */
	@RequestMapping(value="/fight-points", method=RequestMethod.GET)
	@ResponseBody
	public FightPoints getFightPoints(HttpServletResponse response, @RequestParam("matchId") Long matchId) {
		response.setHeader("Pragma", "no-cache");
		response.setHeader("Cache-Control", "no-cache");
		response.setDateHeader("Expires", 0);

		si.elmevo.jtekma.common.matches.Match match;
		match = getManagersList().getMatchManager().getByIdWithCompetitors(matchId);
		
		if (match != null) {
			si.elmevo.jtekma.common.category.Category category;
			category = getManagersList().getCategoryManager().getCategoryForMatch(match);
			match.setCategory(category);

			si.elmevo.jtekma.common.competition.Competition competition;
			competition = getManagersList().getCompetitionManager().getCompetitionForCategory(category);
			
			if (!getUserData().getCompetition().getCompetitionId().equals(competition.getCompetitionId()))
				throw new ForbiddenException("Invalid competition for category");
			
			CompetitionRules competitionRules;
			competitionRules = getManagersList().getRulesManager().getCompetitionRules(competition.getRules());
			
			Match m = new Match(match);

			FightPoints fightPoints = new FightPoints();
			// The rules name travels with the sheet, next to the no-winner flag, the finished
			// state and the stored times. Each time is copied as it is and may be null.
			fightPoints.setRules(competitionRules.getName());
			fightPoints.setNoWinner(match.getNoWinner());
			fightPoints.setFinished(match.getStatus() == si.elmevo.jtekma.common.matches.Match.Status.FINISHED);
			fightPoints.setMatchTime(match.getFightTimeLeft());
			fightPoints.setHosekomiTime(match.getHosekomiTime());
			fightPoints.setInjuryTime1(match.getInjuryTime1());
			fightPoints.setInjuryTime2(match.getInjuryTime2());
			
			// The competitor names and clubs come from the converted DTO. A missing competitor
			// leaves that side's name and club unset.
			if (m.getCompetitor1() != null) {
				fightPoints.setCompetitor1(m.getCompetitor1().getName());
				fightPoints.setClub1(m.getCompetitor1().getClubName());
			}
			if (m.getCompetitor2() != null) {
				fightPoints.setCompetitor2(m.getCompetitor2().getName());
				fightPoints.setClub2(m.getCompetitor2().getClubName());
			}
			
			Set<MatchPoint> points = getManagersList().getMatchManager().getMatchPointsForMatch(match);
			
			// Each stored point fills the DTO field for its competitor and type. Float values are
			// rounded to whole numbers, so 1.6 becomes 2 and 1.4 becomes 1. Types with no stored
			// point keep the DTO's default.
			for (MatchPoint matchPoint : points) {
				if (matchPoint.getCompetitor() == CompetitorType.COMPETITOR1) {
					
					if (matchPoint.getPointType() == PointType.WAZARI) {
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
					
					// With 2023 rules a competitor has three separate three-point types, each with
					// its own field. Other rules store a single IPPON3POINTS value, which is
					// placed in the ippon1_3_3p field. setFightPoints applies the same mapping in
					// reverse.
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
					
					// As for competitor 1, the _3_3p field takes IPPON3_3P under 2023 rules and
					// IPPON3POINTS under any other rules.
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
	 * Saves an edited fight score sheet. The points are written first, then the no-winner flag,
	 * the status and the times, each through its own manager call. An unknown match id gives a
	 * false response.
	 */
	@MethodRight(Right.LEADCOMPETITION)
	@RequestMapping(value="/fight-points", method=RequestMethod.POST)
	@ResponseBody
	public CommonResponse setFightPoints(HttpServletResponse response,
			@RequestBody FightPoints fightPoints,
			@RequestParam("matchId") Long matchId) {
		response.setHeader("Pragma", "no-cache");
		response.setHeader("Cache-Control", "no-cache");
		response.setDateHeader("Expires", 0);

		// zahtevan podatek o tekmi (category, competition)
		si.elmevo.jtekma.common.matches.Match match;
		match = getManagersList().getMatchManager().getByIdWithCompetitors(matchId);
		
		if (match != null) {
			si.elmevo.jtekma.common.category.Category category;
			category = getManagersList().getCategoryManager().getCategoryForMatch(match);
			
			si.elmevo.jtekma.common.competition.Competition competition;
			competition = getManagersList().getCompetitionManager().getCompetitionForCategory(category);
			
			if (!getUserData().getCompetition().getCompetitionId().equals(competition.getCompetitionId()))
				throw new ForbiddenException("Invalid competition for category");
			
			CompetitionRules competitionRules;
			// The rules are needed here only to pick between the 2023 three-point types and the
			// single IPPON3POINTS type.
			competitionRules = getManagersList().getRulesManager().getCompetitionRules(competition.getRules());
			
			// zdruzimo podatke o tockah iz forme in podakakih o tekmi
			Set<MatchPoint> points = getManagersList().getMatchManager().getMatchPointsForMatch(match);
			
			// nastavimo tocke za tekmovalca 1
			MatchPointsUtil.getOrCreateMatchPoint(points, CompetitorType.COMPETITOR1, PointType.WAZARI).setPoints(fightPoints.getWazari1().floatValue());
			// Each field is unboxed with floatValue, so every point field must be present in the
			// request body. The value found or created for the competitor and type is overwritten,
			// so a save replaces the counts rather than adding to them.
			MatchPointsUtil.getOrCreateMatchPoint(points, CompetitorType.COMPETITOR1, PointType.IPPON1).setPoints(fightPoints.getIppon1_1().floatValue());
			MatchPointsUtil.getOrCreateMatchPoint(points, CompetitorType.COMPETITOR1, PointType.IPPON2).setPoints(fightPoints.getIppon1_2().floatValue());
			MatchPointsUtil.getOrCreateMatchPoint(points, CompetitorType.COMPETITOR1, PointType.IPPON3).setPoints(fightPoints.getIppon1_3().floatValue());
			// The branch on the rules class mirrors the read in getFightPoints, so a sheet loaded
			// and then saved unchanged writes back the same types.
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
			
			// nastavimo tocke za tekmovalca 2
			MatchPointsUtil.getOrCreateMatchPoint(points, CompetitorType.COMPETITOR2, PointType.WAZARI).setPoints(fightPoints.getWazari2().floatValue());
			// Competitor 2 points are merged into the same set, so the single save below stores
			// both sides at once.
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

			// shranimo forme nazaj v bazo
			getManagersList().getMatchManager().setMatchPointsForMatch(match, points);
			
			// nastavimo no winner in statuse
			match.setNoWinner(Boolean.TRUE.equals(fightPoints.getNoWinner()));
			// Boolean.TRUE.equals treats a missing noWinner as false, so omitting it clears the
			// flag instead of failing.
			getManagersList().getMatchManager().setNoWinner(match);
			
			// A finished sheet moves a WAITING, INPROGRESS, INQUEUE or FINISHED match to FINISHED;
			// any other status is left alone. An unfinished sheet (false or missing) resets only
			// WAITING or FINISHED to WAITING. For example, an INQUEUE match saved as unfinished
			// stays INQUEUE.
			if (fightPoints.getFinished() != null && fightPoints.getFinished()) {
				if (
						match.getStatus() == si.elmevo.jtekma.common.matches.Match.Status.WAITING ||
						match.getStatus() == si.elmevo.jtekma.common.matches.Match.Status.INPROGRESS ||
						match.getStatus() == si.elmevo.jtekma.common.matches.Match.Status.INQUEUE ||
						match.getStatus() == si.elmevo.jtekma.common.matches.Match.Status.FINISHED
				)
					getManagersList().getMatchManager().setMatchStatus(match, si.elmevo.jtekma.common.matches.Match.Status.FINISHED);
			} else {
				if (
						match.getStatus() == si.elmevo.jtekma.common.matches.Match.Status.WAITING ||
						match.getStatus() == si.elmevo.jtekma.common.matches.Match.Status.FINISHED
				)
					getManagersList().getMatchManager().setMatchStatus(match, si.elmevo.jtekma.common.matches.Match.Status.WAITING);
			}
			
			// A negative or missing time is stored as null, while zero is kept: -1 becomes null, 0
			// stays 0. The same rule applies to the hosekomi and injury times below.
			if (fightPoints.getMatchTime() != null && fightPoints.getMatchTime() >= 0)
				match.setFightTimeLeft(fightPoints.getMatchTime());
			else
				match.setFightTimeLeft(null);
			getManagersList().getMatchManager().setFightTimeLeft(match);
			
			if (fightPoints.getHosekomiTime() != null && fightPoints.getHosekomiTime() >= 0)
				match.setHosekomiTime(fightPoints.getHosekomiTime());
			else
				match.setHosekomiTime(null);
			getManagersList().getMatchManager().setHosekomiTime(match);
			
			// Both injury times are set on the match before the single setInjuryTime call stores
			// them together, so the two assignments must stay ahead of it.
			if (fightPoints.getInjuryTime1() != null && fightPoints.getInjuryTime1() >= 0)
				match.setInjuryTime1(fightPoints.getInjuryTime1());
			else
				match.setInjuryTime1(null);
			if (fightPoints.getInjuryTime2() != null && fightPoints.getInjuryTime2() >= 0)
				match.setInjuryTime2(fightPoints.getInjuryTime2());
			else
				match.setInjuryTime2(null);
			getManagersList().getMatchManager().setInjuryTime(match);
			
			return new CommonResponse(true);
		} else {
			return new CommonResponse(false);
		}
	}
	
	/**
	 * Returns a duo match sheet, with one score per round and judge for each competitor. Only
	 * JUDGE points are read; the other types are ignored. It returns null for an unknown match.
	 */
	@RequestMapping(value="/duo-points", method=RequestMethod.GET)
	@ResponseBody
	public DuoPoints getDuoPoints(HttpServletResponse response, @RequestParam("matchId") Long matchId) {
		response.setHeader("Pragma", "no-cache");
		response.setHeader("Cache-Control", "no-cache");
		response.setDateHeader("Expires", 0);

		si.elmevo.jtekma.common.matches.Match match;
		match = getManagersList().getMatchManager().getByIdWithCompetitors(matchId);
		
		if (match != null) {
			si.elmevo.jtekma.common.category.Category category;
			category = getManagersList().getCategoryManager().getCategoryForMatch(match);
			match.setCategory(category);

			si.elmevo.jtekma.common.competition.Competition competition;
			competition = getManagersList().getCompetitionManager().getCompetitionForCategory(category);
			
			if (!getUserData().getCompetition().getCompetitionId().equals(competition.getCompetitionId()))
				throw new ForbiddenException("Invalid competition for category");
			
			Match m = new Match(match);

			DuoPoints duoPoints = new DuoPoints();
			duoPoints.setNoWinner(match.getNoWinner());
			duoPoints.setFinished(match.getStatus() == si.elmevo.jtekma.common.matches.Match.Status.FINISHED);
			duoPoints.setInjuryTime1(match.getInjuryTime1());
			duoPoints.setInjuryTime2(match.getInjuryTime2());
			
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
				if (matchPoint.getPointType() == PointType.JUDGE) {
					// Stored rounds and judges count from 1 and are shifted to 0-based array
					// indices, so round 2 and judge 3 go to [1][2]. The arrays returned by
					// getRounds1 and getRounds2 must already hold those slots, otherwise the
					// lookup throws. Values are kept as floats, not rounded as on the fight sheet.
					int round = matchPoint.getRound() - 1;
					int judge = matchPoint.getJudge() - 1;
					if (matchPoint.getCompetitor() == CompetitorType.COMPETITOR1) {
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
	 * Saves a duo sheet: judge scores, then the no-winner flag, status and injury times. There are
	 * no match or hosekomi times on this sheet, and no rules lookup is made.
	 */
	@MethodRight(Right.LEADCOMPETITION)
	@RequestMapping(value="/duo-points", method=RequestMethod.POST)
	@ResponseBody
	public CommonResponse setDuoPoints(HttpServletResponse response,
			@RequestBody DuoPoints duoPoints,
			@RequestParam("matchId") Long matchId) {
		response.setHeader("Pragma", "no-cache");
		response.setHeader("Cache-Control", "no-cache");
		response.setDateHeader("Expires", 0);

		// zahtevan podatek o tekmi (category, competition)
		si.elmevo.jtekma.common.matches.Match match;
		match = getManagersList().getMatchManager().getByIdWithCompetitors(matchId);
		
		if (match != null) {
			si.elmevo.jtekma.common.category.Category category;
			category = getManagersList().getCategoryManager().getCategoryForMatch(match);
			
			si.elmevo.jtekma.common.competition.Competition competition;
			competition = getManagersList().getCompetitionManager().getCompetitionForCategory(category);
			
			if (!getUserData().getCompetition().getCompetitionId().equals(competition.getCompetitionId()))
				throw new ForbiddenException("Invalid competition for category");
			
			// zdruzimo podatke o tockah iz forme in podakakih o tekmi
			Set<MatchPoint> points = getManagersList().getMatchManager().getMatchPointsForMatch(match);
			
			// The loops write 5 rounds by 5 judges for each competitor, 50 values in all, so the
			// request's round arrays must hold at least 5 rounds of 5 judges each. Existing values
			// for the same competitor, round and judge are overwritten.
			for (int round = 1; round <= 5; round++) {
				for (int judge = 1; judge <= 5; judge++) {
					MatchPointsUtil.getOrCreateMatchPoint(points, CompetitorType.COMPETITOR1, round, judge).setPoints(duoPoints.getRounds1()[round-1].getJudges()[judge-1].getPoints());
					MatchPointsUtil.getOrCreateMatchPoint(points, CompetitorType.COMPETITOR2, round, judge).setPoints(duoPoints.getRounds2()[round-1].getJudges()[judge-1].getPoints());
				}
			}
			
			// shranimo forme nazaj v bazo
			getManagersList().getMatchManager().setMatchPointsForMatch(match, points);
			
			// nastavimo no winner in statuse
			match.setNoWinner(Boolean.TRUE.equals(duoPoints.getNoWinner()));
			getManagersList().getMatchManager().setNoWinner(match);
			
			// The status changes follow the same rules as the fight sheet: finished moves WAITING,
			// INPROGRESS, INQUEUE or FINISHED to FINISHED, and unfinished resets only WAITING or
			// FINISHED to WAITING.
			if (duoPoints.getFinished() != null && duoPoints.getFinished()) {
				if (
						match.getStatus() == si.elmevo.jtekma.common.matches.Match.Status.WAITING ||
						match.getStatus() == si.elmevo.jtekma.common.matches.Match.Status.INPROGRESS ||
						match.getStatus() == si.elmevo.jtekma.common.matches.Match.Status.INQUEUE ||
						match.getStatus() == si.elmevo.jtekma.common.matches.Match.Status.FINISHED
				)
					getManagersList().getMatchManager().setMatchStatus(match, si.elmevo.jtekma.common.matches.Match.Status.FINISHED);
			} else {
				if (
						match.getStatus() == si.elmevo.jtekma.common.matches.Match.Status.WAITING ||
						match.getStatus() == si.elmevo.jtekma.common.matches.Match.Status.FINISHED
				)
					getManagersList().getMatchManager().setMatchStatus(match, si.elmevo.jtekma.common.matches.Match.Status.WAITING);
			}
			
			// As on the fight sheet, a negative or missing injury time is stored as null, and both
			// times are saved by the one setInjuryTime call.
			if (duoPoints.getInjuryTime1() != null && duoPoints.getInjuryTime1() >= 0)
				match.setInjuryTime1(duoPoints.getInjuryTime1());
			else
				match.setInjuryTime1(null);
			if (duoPoints.getInjuryTime2() != null && duoPoints.getInjuryTime2() >= 0)
				match.setInjuryTime2(duoPoints.getInjuryTime2());
			else
				match.setInjuryTime2(null);
			getManagersList().getMatchManager().setInjuryTime(match);
			
			return new CommonResponse(true);
		} else {
			return new CommonResponse(false);
		}
	}
	
	/**
	 * Returns a newaza score sheet with two-, three-, four- and hundred-point counts, advantages,
	 * penalties and hansokumake for each side, plus times and status. It returns null for an
	 * unknown match.
	 */
	@RequestMapping(value="/newaza-points", method=RequestMethod.GET)
	@ResponseBody
	public NewazaPoints getNewazaPoints(HttpServletResponse response, @RequestParam("matchId") Long matchId) {
		response.setHeader("Pragma", "no-cache");
		response.setHeader("Cache-Control", "no-cache");
		response.setDateHeader("Expires", 0);

		si.elmevo.jtekma.common.matches.Match match;
		match = getManagersList().getMatchManager().getByIdWithCompetitors(matchId);
		
		if (match != null) {
			si.elmevo.jtekma.common.category.Category category;
			category = getManagersList().getCategoryManager().getCategoryForMatch(match);
			match.setCategory(category);

			si.elmevo.jtekma.common.competition.Competition competition;
			competition = getManagersList().getCompetitionManager().getCompetitionForCategory(category);
			
			if (!getUserData().getCompetition().getCompetitionId().equals(competition.getCompetitionId()))
				throw new ForbiddenException("Invalid competition for category");
			
			Match m = new Match(match);

			NewazaPoints newazaPoints = new NewazaPoints();
			newazaPoints.setNoWinner(match.getNoWinner());
			newazaPoints.setFinished(match.getStatus() == si.elmevo.jtekma.common.matches.Match.Status.FINISHED);
			newazaPoints.setMatchTime(match.getFightTimeLeft());
			newazaPoints.setHosekomiTime(match.getHosekomiTime());
			newazaPoints.setInjuryTime1(match.getInjuryTime1());
			newazaPoints.setInjuryTime2(match.getInjuryTime2());
			
			if (m.getCompetitor1() != null) {
				newazaPoints.setCompetitor1(m.getCompetitor1().getName());
				newazaPoints.setClub1(m.getCompetitor1().getClubName());
			}
			if (m.getCompetitor2() != null) {
				newazaPoints.setCompetitor2(m.getCompetitor2().getName());
				newazaPoints.setClub2(m.getCompetitor2().getClubName());
			}
			
			Set<MatchPoint> points = getManagersList().getMatchManager().getMatchPointsForMatch(match);
			
			// Stored floats are rounded to whole counts, as on the fight sheet. This sheet has no
			// branch on the rules variant, and point types it does not list are ignored.
			for (MatchPoint matchPoint : points) {
				if (matchPoint.getCompetitor() == CompetitorType.COMPETITOR1) {
					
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
	 * Saves a newaza sheet. It follows the same order as setFightPoints: points, no-winner flag,
	 * status, then fight, hosekomi and injury times.
	 */
	@MethodRight(Right.LEADCOMPETITION)
	@RequestMapping(value="/newaza-points", method=RequestMethod.POST)
	@ResponseBody
	public CommonResponse setNewazaPoints(HttpServletResponse response,
			@RequestBody NewazaPoints newazaPoints,
			@RequestParam("matchId") Long matchId) {
		response.setHeader("Pragma", "no-cache");
		response.setHeader("Cache-Control", "no-cache");
		response.setDateHeader("Expires", 0);
		
		// zahtevan podatek o tekmi (category, competition)
		si.elmevo.jtekma.common.matches.Match match;
		match = getManagersList().getMatchManager().getByIdWithCompetitors(matchId);
		
		if (match != null) {
			si.elmevo.jtekma.common.category.Category category;
			category = getManagersList().getCategoryManager().getCategoryForMatch(match);
			
			si.elmevo.jtekma.common.competition.Competition competition;
			competition = getManagersList().getCompetitionManager().getCompetitionForCategory(category);
			
			if (!getUserData().getCompetition().getCompetitionId().equals(competition.getCompetitionId()))
				throw new ForbiddenException("Invalid competition for category");

			// zdruzimo podatke o tockah iz forme in podakakih o tekmi
			Set<MatchPoint> points = getManagersList().getMatchManager().getMatchPointsForMatch(match);
			
			// nastavimo tocke za tekmovalca 1
			MatchPointsUtil.getOrCreateMatchPoint(points, CompetitorType.COMPETITOR1, PointType.POINT2).setPoints(newazaPoints.getPoint1_2().floatValue());
			// All fourteen point fields (seven per competitor) are unboxed, so each must be
			// present in the request body.
			MatchPointsUtil.getOrCreateMatchPoint(points, CompetitorType.COMPETITOR1, PointType.POINT3).setPoints(newazaPoints.getPoint1_3().floatValue());
			MatchPointsUtil.getOrCreateMatchPoint(points, CompetitorType.COMPETITOR1, PointType.POINT4).setPoints(newazaPoints.getPoint1_4().floatValue());
			MatchPointsUtil.getOrCreateMatchPoint(points, CompetitorType.COMPETITOR1, PointType.POINT100).setPoints(newazaPoints.getPoint1_100().floatValue());
			MatchPointsUtil.getOrCreateMatchPoint(points, CompetitorType.COMPETITOR1, PointType.ADVANTAGE).setPoints(newazaPoints.getAdvantage1().floatValue());
			MatchPointsUtil.getOrCreateMatchPoint(points, CompetitorType.COMPETITOR1, PointType.PENALTY).setPoints(newazaPoints.getPenalty1().floatValue());
			MatchPointsUtil.getOrCreateMatchPoint(points, CompetitorType.COMPETITOR1, PointType.HANSOKUMAKE).setPoints(newazaPoints.getHansokumake1().floatValue());
			
			// nastavimo tocke za tekmovalca 2
			MatchPointsUtil.getOrCreateMatchPoint(points, CompetitorType.COMPETITOR2, PointType.POINT2).setPoints(newazaPoints.getPoint2_2().floatValue());
			MatchPointsUtil.getOrCreateMatchPoint(points, CompetitorType.COMPETITOR2, PointType.POINT3).setPoints(newazaPoints.getPoint2_3().floatValue());
			MatchPointsUtil.getOrCreateMatchPoint(points, CompetitorType.COMPETITOR2, PointType.POINT4).setPoints(newazaPoints.getPoint2_4().floatValue());
			MatchPointsUtil.getOrCreateMatchPoint(points, CompetitorType.COMPETITOR2, PointType.POINT100).setPoints(newazaPoints.getPoint2_100().floatValue());
			MatchPointsUtil.getOrCreateMatchPoint(points, CompetitorType.COMPETITOR2, PointType.ADVANTAGE).setPoints(newazaPoints.getAdvantage2().floatValue());
			MatchPointsUtil.getOrCreateMatchPoint(points, CompetitorType.COMPETITOR2, PointType.PENALTY).setPoints(newazaPoints.getPenalty2().floatValue());
			MatchPointsUtil.getOrCreateMatchPoint(points, CompetitorType.COMPETITOR2, PointType.HANSOKUMAKE).setPoints(newazaPoints.getHansokumake2().floatValue());

			// shranimo forme nazaj v bazo
			getManagersList().getMatchManager().setMatchPointsForMatch(match, points);
			
			// nastavimo no winner in statuse
			match.setNoWinner(Boolean.TRUE.equals(newazaPoints.getNoWinner()));
			getManagersList().getMatchManager().setNoWinner(match);
			
			// The status changes match the other sheets: finished moves WAITING, INPROGRESS,
			// INQUEUE or FINISHED to FINISHED, and unfinished resets only WAITING or FINISHED to
			// WAITING.
			if (newazaPoints.getFinished() != null && newazaPoints.getFinished()) {
				if (
						match.getStatus() == si.elmevo.jtekma.common.matches.Match.Status.WAITING ||
						match.getStatus() == si.elmevo.jtekma.common.matches.Match.Status.INPROGRESS ||
						match.getStatus() == si.elmevo.jtekma.common.matches.Match.Status.INQUEUE ||
						match.getStatus() == si.elmevo.jtekma.common.matches.Match.Status.FINISHED
				)
					getManagersList().getMatchManager().setMatchStatus(match, si.elmevo.jtekma.common.matches.Match.Status.FINISHED);
			} else {
				if (
						match.getStatus() == si.elmevo.jtekma.common.matches.Match.Status.WAITING ||
						match.getStatus() == si.elmevo.jtekma.common.matches.Match.Status.FINISHED
				)
					getManagersList().getMatchManager().setMatchStatus(match, si.elmevo.jtekma.common.matches.Match.Status.WAITING);
			}
			
			// A negative or missing time becomes null, and each time is saved right after it is
			// set. The two injury times are saved together at the end.
			if (newazaPoints.getMatchTime() != null && newazaPoints.getMatchTime() >= 0)
				match.setFightTimeLeft(newazaPoints.getMatchTime());
			else
				match.setFightTimeLeft(null);
			getManagersList().getMatchManager().setFightTimeLeft(match);
			
			if (newazaPoints.getHosekomiTime() != null && newazaPoints.getHosekomiTime() >= 0)
				match.setHosekomiTime(newazaPoints.getHosekomiTime());
			else
				match.setHosekomiTime(null);
			getManagersList().getMatchManager().setHosekomiTime(match);
			
			if (newazaPoints.getInjuryTime1() != null && newazaPoints.getInjuryTime1() >= 0)
				match.setInjuryTime1(newazaPoints.getInjuryTime1());
			else
				match.setInjuryTime1(null);
			if (newazaPoints.getInjuryTime2() != null && newazaPoints.getInjuryTime2() >= 0)
				match.setInjuryTime2(newazaPoints.getInjuryTime2());
			else
				match.setInjuryTime2(null);
			getManagersList().getMatchManager().setInjuryTime(match);
			
			return new CommonResponse(true);
		} else {
			return new CommonResponse(false);
		}
	}
	
	/**
	 * Returns a category's placings sorted for display. The category is a stub holding only its
	 * id. The competition's rules must exist, or the request fails.
	 */
	@RequestMapping(value="/placings", method=RequestMethod.GET)
	@ResponseBody
	public List<Placing> getPlacings(HttpServletResponse response, @RequestParam("categoryId") Long categoryId) {
		response.setHeader("Pragma", "no-cache");
		response.setHeader("Cache-Control", "no-cache");
		response.setDateHeader("Expires", 0);

		si.elmevo.jtekma.common.category.Category category = new si.elmevo.jtekma.common.category.Category();
		category.setCategoryId(categoryId);
		
		si.elmevo.jtekma.common.competition.Competition competition;
		competition = getManagersList().getCompetitionManager().getCompetitionForCategory(category);

		if (!getUserData().getCompetition().getCompetitionId().equals(competition.getCompetitionId()))
			throw new ForbiddenException("Invalid competition for category");
		
		CompetitionRules competitionRules;
		competitionRules = getManagersList().getRulesManager().getCompetitionRules(competition.getRules());
		if (competitionRules == null)
			throw new RuntimeException("CompetitionRules for competition not found");
		
		ArrayList<Placing> placings = new ArrayList<>();
		
		// The manager returns the places as a map from competitor to place number, so the order is
		// not defined until the sort below.
		for (Entry<si.elmevo.jtekma.common.competitors.Competitor, Integer> entry : getManagersList().getCategoryTreeUpdateManager().getPlacings(category).entrySet()) {
			placings.add(new Placing(entry.getValue(), new Competitor(entry.getKey())));
		}
		
		// Placings are sorted by place ascending and then by competitor name, so ties read
		// alphabetically. For example, places 3 "Novak" and 3 "Horvat" list Horvat first. Places
		// are compared as ints, not by subtracting one from the other, which avoids overflow.
		Collections.sort(placings, new Comparator<Placing>() {

			@Override
			public int compare(Placing o1, Placing o2) {
				if (o1.getPlace().intValue() < o2.getPlace().intValue())
					return -1;
				if (o1.getPlace().intValue() > o2.getPlace().intValue())
					return 1;
				
				return o1.getCompetitor().getName().compareTo(o2.getCompetitor().getName());
			}
		});
		
		return placings;
	}
	
	/**
	 * Lists the session competition's tatamis sorted by name, capped at 1000. The query is scoped
	 * to that competition, so no ownership check is needed.
	 */
	@RequestMapping(value="/tatami", method=RequestMethod.GET)
	@ResponseBody
	public List<Tatami> getTatamis(HttpServletResponse response) {
		response.setHeader("Pragma", "no-cache");
		response.setHeader("Cache-Control", "no-cache");
		response.setDateHeader("Expires", 0);

		SimpleDataFilter dataFilter = new SimpleDataFilter();
		dataFilter.setItemLimit(Integer.valueOf(1000));
		dataFilter.setSort(new Sort());
		dataFilter.getSort().addField(new Sort.Field("name", Sort.Field.Direction.ASC, false));
		
		List<Tatami> tatamis = new LinkedList<Tatami>();
		List<si.elmevo.jtekma.common.tatami.Tatami> tatamiList;
		
		tatamiList = getManagersList().getTatamiManager().find(getUserData().getCompetition(), dataFilter).getData();
		
		for (si.elmevo.jtekma.common.tatami.Tatami tatami : tatamiList) {
			tatamis.add(new Tatami(tatami));
		}
		
		return tatamis;
	}
	
	/**
	 * Returns a tatami's fight order as display rows. Entries that carry a match are reloaded with
	 * competitors, named and given point totals. Entries without a match pass through unchanged.
	 */
	@RequestMapping(value="/tatami-fights", method=RequestMethod.GET)
	@ResponseBody
	public List<TatamiFight> getTatamiFights(HttpServletRequest request, HttpServletResponse response, @RequestParam("tatamiId") Long tatamiId) {
		response.setHeader("Pragma", "no-cache");
		response.setHeader("Cache-Control", "no-cache");
		response.setDateHeader("Expires", 0);

		Locale locale = RequestContextUtils.getLocale(request);

		si.elmevo.jtekma.common.tatami.Tatami tatami = new si.elmevo.jtekma.common.tatami.Tatami();
		tatami.setTatamiId(tatamiId);
		
		si.elmevo.jtekma.common.competition.Competition competition;
		competition = getManagersList().getCompetitionManager().getCompetitionForTatami(tatami);

		if (!getUserData().getCompetition().getCompetitionId().equals(competition.getCompetitionId()))
			throw new ForbiddenException("Invalid competition for tatami");
		
		CompetitionRules competitionRules;
		competitionRules = getManagersList().getRulesManager().getCompetitionRules(competition.getRules());
		if (competitionRules == null)
			throw new RuntimeException("CompetitionRules for competition not found");
		
		List<TatamiFight> tatamiFights = new LinkedList<TatamiFight>();
		
		for (FightOrder fightOrder : getManagersList().getTatamiManager().getFightOrderForTatami(tatami)) {
			si.elmevo.jtekma.common.matches.Match match = fightOrder.getMatch();
			if (match != null) {
				// The match on the fight order entry is replaced with one loaded with its
				// competitors, and its category is attached. This has to happen before TatamiFight
				// is built from the entry, so that the DTO picks up the full match.
				match = getManagersList().getMatchManager().getByIdWithCompetitors(match.getMatchId());
				fightOrder.setMatch(match);
				
				si.elmevo.jtekma.common.category.Category category;
				category = getManagersList().getCategoryManager().getCategoryForMatch(match);
				match.setCategory(category);
			}
			TatamiFight tatamiFight = new TatamiFight(fightOrder);
			if (match != null) {
				TreeCategory treeCategory = null;
				if (match.getCategory() instanceof TreeCategory) {
					treeCategory = (TreeCategory)match.getCategory();
				}
				// Only tree categories get a MatchTool name here. Other matches keep the name
				// produced by the DTO conversion.
				if (treeCategory != null) {
					tatamiFight.getMatch().setName(getTools().getMatchTool().getMatchName(locale, treeCategory, match));
					tatamiFight.getMatch().setShortName(getTools().getMatchTool().getMatchShortName(treeCategory, match));
				}
				
				// Points are loaded for one match at a time inside the loop, which means one query
				// per match, unlike the batch load in getMatchList. No winner is worked out for
				// these rows.
				Set<MatchPoint> points = getManagersList().getMatchManager().getMatchPointsForMatch(match);
				tatamiFight.getMatch().setPoints1(competitionRules.sumPointsFor(match.getType(), CompetitorType.COMPETITOR1, points));
				tatamiFight.getMatch().setPoints2(competitionRules.sumPointsFor(match.getType(), CompetitorType.COMPETITOR2, points));
			}
			tatamiFights.add(tatamiFight);
		}
		
		return tatamiFights;
	}
	
	/**
	 * Queues a match on a tatami. Both the tatami from the path and the match's category must
	 * belong to the session competition. The manager's boolean result is passed through as
	 * success.
	 */
	@MethodRight(Right.LEADCOMPETITION)
	@RequestMapping("/add-fight-to-tatami/{tatamiId}/{matchId}")
	@ResponseBody
	public CommonResponse addMatchToTatami(HttpServletResponse response, @PathVariable("tatamiId") Long tatamiId, @PathVariable("matchId") Long matchId) {
		response.setHeader("Pragma", "no-cache");
		response.setHeader("Cache-Control", "no-cache");
		response.setDateHeader("Expires", 0);

		si.elmevo.jtekma.common.tatami.Tatami tatami;
		tatami = new si.elmevo.jtekma.common.tatami.Tatami();
		tatami.setTatamiId(tatamiId);
		
		// The tatami is a stub that carries only its id and is checked before the match is loaded,
		// so a foreign tatami is refused even when the match id is unknown.
		if (!getUserData().getCompetition().getCompetitionId().equals(getManagersList().getCompetitionManager().getCompetitionForTatami(tatami).getCompetitionId()))
			throw new ForbiddenException("Invalid competition for tatami");
		
		si.elmevo.jtekma.common.matches.Match match;
		match = getManagersList().getMatchManager().getById(matchId);

		if (match != null) {
			si.elmevo.jtekma.common.category.Category category;
			category = getManagersList().getCategoryManager().getCategoryForMatch(match);
			
			if (!getUserData().getCompetition().getCompetitionId().equals(getManagersList().getCompetitionManager().getCompetitionForCategory(category).getCompetitionId()))
				throw new ForbiddenException("Invalid competition for category");
			
			boolean added = getManagersList().getTatamiFightsManager().addMatchToTatami(match, tatami);
			
			return new CommonResponse(added);
		} else {
			return new CommonResponse(false);
		}
	}
	
	/**
	 * Takes a match off a tatami's order after the same two ownership checks as adding. The
	 * manager's boolean result becomes the response flag.
	 */
	@MethodRight(Right.LEADCOMPETITION)
	@RequestMapping("/remove-fight-to-tatami/{tatamiId}/{matchId}")
	@ResponseBody
	public CommonResponse removeMatchFromTatami(HttpServletResponse response, @PathVariable("tatamiId") Long tatamiId, @PathVariable("matchId") Long matchId) {
		response.setHeader("Pragma", "no-cache");
		response.setHeader("Cache-Control", "no-cache");
		response.setDateHeader("Expires", 0);

		si.elmevo.jtekma.common.tatami.Tatami tatami;
		tatami = new si.elmevo.jtekma.common.tatami.Tatami();
		tatami.setTatamiId(tatamiId);
		
		if (!getUserData().getCompetition().getCompetitionId().equals(getManagersList().getCompetitionManager().getCompetitionForTatami(tatami).getCompetitionId()))
			throw new ForbiddenException("Invalid competition for tatami");
		
		si.elmevo.jtekma.common.matches.Match match;
		match = getManagersList().getMatchManager().getById(matchId);

		if (match != null) {
			si.elmevo.jtekma.common.category.Category category;
			category = getManagersList().getCategoryManager().getCategoryForMatch(match);
			
			if (!getUserData().getCompetition().getCompetitionId().equals(getManagersList().getCompetitionManager().getCompetitionForCategory(category).getCompetitionId()))
				throw new ForbiddenException("Invalid competition for category");
			
			boolean removed = getManagersList().getTatamiFightsManager().removeMatchFromTatami(match, tatami);
			
			return new CommonResponse(removed);
		} else {
			return new CommonResponse(false);
		}
	}
	
	/**
	 * Moves a match one place earlier in the tatami's order after the tatami and category
	 * ownership checks. Whether a move happened, for example for a match already first, is decided
	 * by the manager and reported back.
	 */
	@MethodRight(Right.LEADCOMPETITION)
	@RequestMapping("/moveup-fight-tatami/{tatamiId}/{matchId}")
	@ResponseBody
	public CommonResponse moveUpMatchOnTatami(HttpServletResponse response, @PathVariable("tatamiId") Long tatamiId, @PathVariable("matchId") Long matchId) {
		response.setHeader("Pragma", "no-cache");
		response.setHeader("Cache-Control", "no-cache");
		response.setDateHeader("Expires", 0);

		si.elmevo.jtekma.common.tatami.Tatami tatami;
		tatami = new si.elmevo.jtekma.common.tatami.Tatami();
		tatami.setTatamiId(tatamiId);
		
		if (!getUserData().getCompetition().getCompetitionId().equals(getManagersList().getCompetitionManager().getCompetitionForTatami(tatami).getCompetitionId()))
			throw new ForbiddenException("Invalid competition for tatami");
		
		si.elmevo.jtekma.common.matches.Match match;
		match = getManagersList().getMatchManager().getById(matchId);

		if (match != null) {
			si.elmevo.jtekma.common.category.Category category;
			category = getManagersList().getCategoryManager().getCategoryForMatch(match);
			
			if (!getUserData().getCompetition().getCompetitionId().equals(getManagersList().getCompetitionManager().getCompetitionForCategory(category).getCompetitionId()))
				throw new ForbiddenException("Invalid competition for category");
			
			boolean moved = getManagersList().getTatamiFightsManager().moveMatchOnTatamiUp(match, tatami);
			
			return new CommonResponse(moved);
		} else {
			return new CommonResponse(false);
		}
	}
	
	/**
	 * Moves a match one place later in the tatami's order. It uses the same checks as the move up,
	 * and the manager's result is passed through.
	 */
	@MethodRight(Right.LEADCOMPETITION)
	@RequestMapping("/movedown-fight-tatami/{tatamiId}/{matchId}")
	@ResponseBody
	public CommonResponse moveDownMatchOnTatami(HttpServletResponse response, @PathVariable("tatamiId") Long tatamiId, @PathVariable("matchId") Long matchId) {
		response.setHeader("Pragma", "no-cache");
		response.setHeader("Cache-Control", "no-cache");
		response.setDateHeader("Expires", 0);

		si.elmevo.jtekma.common.tatami.Tatami tatami;
		tatami = new si.elmevo.jtekma.common.tatami.Tatami();
		tatami.setTatamiId(tatamiId);
		
		if (!getUserData().getCompetition().getCompetitionId().equals(getManagersList().getCompetitionManager().getCompetitionForTatami(tatami).getCompetitionId()))
			throw new ForbiddenException("Invalid competition for tatami");
		
		si.elmevo.jtekma.common.matches.Match match;
		match = getManagersList().getMatchManager().getById(matchId);

		if (match != null) {
			si.elmevo.jtekma.common.category.Category category;
			category = getManagersList().getCategoryManager().getCategoryForMatch(match);
			
			if (!getUserData().getCompetition().getCompetitionId().equals(getManagersList().getCompetitionManager().getCompetitionForCategory(category).getCompetitionId()))
				throw new ForbiddenException("Invalid competition for category");
			
			boolean moved = getManagersList().getTatamiFightsManager().moveMatchOnTatamiDown(match, tatami);
			
			return new CommonResponse(moved);
		} else {
			return new CommonResponse(false);
		}
	}
	
	/**
	 * Moves a match to the given spot in the tatami's order. moveToSpot is passed through
	 * unchanged, so its range and numbering are up to the manager, whose boolean result is
	 * returned.
	 */
	@MethodRight(Right.LEADCOMPETITION)
	@RequestMapping("/move-fight-tatami/{tatamiId}/{matchId}/{moveToSpot}")
	@ResponseBody
	public CommonResponse moveMatchCustomOnTatami(HttpServletResponse response, @PathVariable("tatamiId") Long tatamiId, @PathVariable("matchId") Long matchId, @PathVariable("moveToSpot") Integer moveToSpot) {
		response.setHeader("Pragma", "no-cache");
		response.setHeader("Cache-Control", "no-cache");
		response.setDateHeader("Expires", 0);

		si.elmevo.jtekma.common.tatami.Tatami tatami;
		tatami = new si.elmevo.jtekma.common.tatami.Tatami();
		tatami.setTatamiId(tatamiId);
		
		if (!getUserData().getCompetition().getCompetitionId().equals(getManagersList().getCompetitionManager().getCompetitionForTatami(tatami).getCompetitionId()))
			throw new ForbiddenException("Invalid competition for tatami");
		
		si.elmevo.jtekma.common.matches.Match match;
		match = getManagersList().getMatchManager().getById(matchId);

		if (match != null) {
			si.elmevo.jtekma.common.category.Category category;
			category = getManagersList().getCategoryManager().getCategoryForMatch(match);
			
			if (!getUserData().getCompetition().getCompetitionId().equals(getManagersList().getCompetitionManager().getCompetitionForCategory(category).getCompetitionId()))
				throw new ForbiddenException("Invalid competition for category");
			
			boolean moved = getManagersList().getTatamiFightsManager().moveMatchOnTatamiToSpot(match, tatami, moveToSpot);
			
			return new CommonResponse(moved);
		} else {
			return new CommonResponse(false);
		}
	}
	
	/**
	 * Returns one tatami event, or null when the id is unknown. Ownership goes from the event to
	 * its tatami to the tatami's competition.
	 */
	@RequestMapping(value="/event", method=RequestMethod.GET)
	@ResponseBody
	public Event getEvent(HttpServletResponse response,
			@RequestParam("eventId") Long eventId) {
		response.setHeader("Pragma", "no-cache");
		response.setHeader("Cache-Control", "no-cache");
		response.setDateHeader("Expires", 0);
		
		si.elmevo.jtekma.common.tatami.Event event;
		event = getManagersList().getEventManager().getById(eventId);
		
		if (event != null) {
			si.elmevo.jtekma.common.tatami.Tatami tatami;
			tatami = getManagersList().getTatamiManager().getTatamiForEvent(event);
			
			si.elmevo.jtekma.common.competition.Competition competition;
			competition = getManagersList().getCompetitionManager().getCompetitionForTatami(tatami);

			if (!getUserData().getCompetition().getCompetitionId().equals(competition.getCompetitionId()))
				throw new ForbiddenException("Invalid competition for tataim");
			
			return new Event(event);
			
		} else {
			return null;
		}
	}

	/**
	 * Creates or updates a tatami event. When eventId is absent and tatamiId is present, a new
	 * event is added to that tatami. Otherwise the event given by eventId is updated. Only text
	 * and autoRemove are taken from the body.
	 */
	@MethodRight(Right.LEADCOMPETITION)
	@RequestMapping(value="/event", method=RequestMethod.POST)
	@ResponseBody
	public CommonResponse setEvent(HttpServletResponse response,
			@RequestBody Event eventData, 
			@RequestParam(value="eventId", required=false) Long eventId,
			@RequestParam(value="tatamiId", required=false) Long tatamiId) {
		response.setHeader("Pragma", "no-cache");
		response.setHeader("Cache-Control", "no-cache");
		response.setDateHeader("Expires", 0);

		si.elmevo.jtekma.common.tatami.Tatami tatami;

		if (eventId == null && tatamiId != null) {
			
			// On the create path the tatami is loaded in full, not as a stub, and the loaded
			// object is what addEventToTatami receives.
			tatami = getManagersList().getTatamiManager().getById(tatamiId);
			
			si.elmevo.jtekma.common.competition.Competition competition;
			competition = getManagersList().getCompetitionManager().getCompetitionForTatami(tatami);

			if (!getUserData().getCompetition().getCompetitionId().equals(competition.getCompetitionId()))
				throw new ForbiddenException("Invalid competition for tataim");
				
			si.elmevo.jtekma.common.tatami.Event event;
			event = new si.elmevo.jtekma.common.tatami.Event();
			event.setText(eventData.getText());
			event.setAutoRemove(eventData.getAutoRemove());
			
			// The add result comes from the manager, so the response can be false even after the
			// ownership check has passed.
			boolean added = getManagersList().getTatamiFightsManager().addEventToTatami(event, tatami);
			
			return new CommonResponse(added);
			
		} else {
			
			si.elmevo.jtekma.common.tatami.Event event;
			event = getManagersList().getEventManager().getById(eventId);
			
			if (event != null) {
				tatami = getManagersList().getTatamiManager().getTatamiForEvent(event);
				
				si.elmevo.jtekma.common.competition.Competition competition;
				competition = getManagersList().getCompetitionManager().getCompetitionForTatami(tatami);

				if (!getUserData().getCompetition().getCompetitionId().equals(competition.getCompetitionId()))
					throw new ForbiddenException("Invalid competition for tataim");
				
				// An update changes only the text and autoRemove on the stored event. Its tatami
				// and its place in the order stay as they were.
				event.setText(eventData.getText());
				event.setAutoRemove(eventData.getAutoRemove());
				getManagersList().getEventManager().updateEvent(event);
				
				return new CommonResponse(true);
			} else {
				return new CommonResponse(false);
			}
			
		}
	}
	
	/**
	 * Removes an event from a tatami's order. Both the tatami in the path and the tatami the event
	 * is on must belong to the session competition. An unknown event id gives a false response.
	 */
	@MethodRight(Right.LEADCOMPETITION)
	@RequestMapping("/remove-event-from-tatami/{tatamiId}/{eventId}")
	@ResponseBody
	public CommonResponse removeEventFromTatami(HttpServletResponse response, @PathVariable("tatamiId") Long tatamiId, @PathVariable("eventId") Long eventId) {
		response.setHeader("Pragma", "no-cache");
		response.setHeader("Cache-Control", "no-cache");
		response.setDateHeader("Expires", 0);

		si.elmevo.jtekma.common.tatami.Tatami tatami;
		tatami = new si.elmevo.jtekma.common.tatami.Tatami();
		tatami.setTatamiId(tatamiId);
		
		if (!getUserData().getCompetition().getCompetitionId().equals(getManagersList().getCompetitionManager().getCompetitionForTatami(tatami).getCompetitionId()))
			throw new ForbiddenException("Invalid competition for tatami");
		
		si.elmevo.jtekma.common.tatami.Event event;
		event = getManagersList().getEventManager().getById(eventId);

		if (event != null) {
			
			// The second check resolves the event's own tatami rather than trusting the path
			// tatami, so an event from another competition is refused even when the path tatami is
			// valid.
			if (!getUserData().getCompetition().getCompetitionId().equals(getManagersList().getCompetitionManager().getCompetitionForTatami(getManagersList().getTatamiManager().getTatamiForEvent(event)).getCompetitionId()))
				throw new ForbiddenException("Invalid competition for tatami");
			
			boolean removed = getManagersList().getTatamiFightsManager().removeEventFromTatami(event, tatami);
			
			return new CommonResponse(removed);
		} else {
			return new CommonResponse(false);
		}
	}
	
	/**
	 * Moves an event one place earlier on a tatami, after the same two tatami ownership checks as
	 * removal. The manager reports whether the move was made.
	 */
	@MethodRight(Right.LEADCOMPETITION)
	@RequestMapping("/moveup-event-tatami/{tatamiId}/{eventId}")
	@ResponseBody
	public CommonResponse moveUpEventOnTatami(HttpServletResponse response, @PathVariable("tatamiId") Long tatamiId, @PathVariable("eventId") Long eventId) {
		response.setHeader("Pragma", "no-cache");
		response.setHeader("Cache-Control", "no-cache");
		response.setDateHeader("Expires", 0);

		si.elmevo.jtekma.common.tatami.Tatami tatami;
		tatami = new si.elmevo.jtekma.common.tatami.Tatami();
		tatami.setTatamiId(tatamiId);
		
		if (!getUserData().getCompetition().getCompetitionId().equals(getManagersList().getCompetitionManager().getCompetitionForTatami(tatami).getCompetitionId()))
			throw new ForbiddenException("Invalid competition for tatami");
		
		si.elmevo.jtekma.common.tatami.Event event;
		event = getManagersList().getEventManager().getById(eventId);

		if (event != null) {
			
			if (!getUserData().getCompetition().getCompetitionId().equals(getManagersList().getCompetitionManager().getCompetitionForTatami(getManagersList().getTatamiManager().getTatamiForEvent(event)).getCompetitionId()))
				throw new ForbiddenException("Invalid competition for tatami");
			
			boolean moved = getManagersList().getTatamiFightsManager().moveEventOnTatamiUp(event, tatami);
			
			return new CommonResponse(moved);
		} else {
			return new CommonResponse(false);
		}
	}
	
	/**
	 * Moves an event one place later on a tatami, with the same checks as moving up. The manager's
	 * boolean result is returned.
	 */
	@MethodRight(Right.LEADCOMPETITION)
	@RequestMapping("/movedown-event-tatami/{tatamiId}/{eventId}")
	@ResponseBody
	public CommonResponse moveDownEventOnTatami(HttpServletResponse response, @PathVariable("tatamiId") Long tatamiId, @PathVariable("eventId") Long eventId) {
		response.setHeader("Pragma", "no-cache");
		response.setHeader("Cache-Control", "no-cache");
		response.setDateHeader("Expires", 0);

		si.elmevo.jtekma.common.tatami.Tatami tatami;
		tatami = new si.elmevo.jtekma.common.tatami.Tatami();
		tatami.setTatamiId(tatamiId);
		
		if (!getUserData().getCompetition().getCompetitionId().equals(getManagersList().getCompetitionManager().getCompetitionForTatami(tatami).getCompetitionId()))
			throw new ForbiddenException("Invalid competition for tatami");
		
		si.elmevo.jtekma.common.tatami.Event event;
		event = getManagersList().getEventManager().getById(eventId);

		if (event != null) {
			
			if (!getUserData().getCompetition().getCompetitionId().equals(getManagersList().getCompetitionManager().getCompetitionForTatami(getManagersList().getTatamiManager().getTatamiForEvent(event)).getCompetitionId()))
				throw new ForbiddenException("Invalid competition for tatami");
			
			boolean moved = getManagersList().getTatamiFightsManager().moveEventOnTatamiDown(event, tatami);
			
			return new CommonResponse(moved);
		} else {
			return new CommonResponse(false);
		}
	}
	
	/**
	 * Moves an event to the given spot in the tatami's order. moveToSpot is passed through
	 * unchanged, and the manager's result is returned.
	 */
	@MethodRight(Right.LEADCOMPETITION)
	@RequestMapping("/move-event-tatami/{tatamiId}/{eventId}/{moveToSpot}")
	@ResponseBody
	public CommonResponse moveEventOnTatamiToSpot(HttpServletResponse response, @PathVariable("tatamiId") Long tatamiId, @PathVariable("eventId") Long eventId, @PathVariable("moveToSpot") Integer moveToSpot) {
		response.setHeader("Pragma", "no-cache");
		response.setHeader("Cache-Control", "no-cache");
		response.setDateHeader("Expires", 0);

		si.elmevo.jtekma.common.tatami.Tatami tatami;
		tatami = new si.elmevo.jtekma.common.tatami.Tatami();
		tatami.setTatamiId(tatamiId);
		
		if (!getUserData().getCompetition().getCompetitionId().equals(getManagersList().getCompetitionManager().getCompetitionForTatami(tatami).getCompetitionId()))
			throw new ForbiddenException("Invalid competition for tatami");
		
		si.elmevo.jtekma.common.tatami.Event event;
		event = getManagersList().getEventManager().getById(eventId);

		if (event != null) {
			
			if (!getUserData().getCompetition().getCompetitionId().equals(getManagersList().getCompetitionManager().getCompetitionForTatami(getManagersList().getTatamiManager().getTatamiForEvent(event)).getCompetitionId()))
				throw new ForbiddenException("Invalid competition for tatami");
			
			boolean moved = getManagersList().getTatamiFightsManager().moveEventOnTatamiToSpot(event, tatami, moveToSpot);
			
			return new CommonResponse(moved);
		} else {
			return new CommonResponse(false);
		}
	}
	
	
	/**
	 * Builds chart data for one match's points: a line over time for fight and newaza matches,
	 * columns per round for duo matches. An unknown match, or any other match type, returns the
	 * chart object without series.
	 */
	@RequestMapping(value="/match-deatils/{matchId}", method=RequestMethod.GET)
	@ResponseBody
	public ReportChartData<Float> getMatchDetails(HttpServletRequest request, HttpServletResponse response, @PathVariable("matchId") Long matchId) {
		response.setHeader("Pragma", "no-cache");
		response.setHeader("Cache-Control", "no-cache");
		response.setDateHeader("Expires", 0);
		
		Locale locale = RequestContextUtils.getLocale(request);
		
		ReportChartData<Float> reportChartData = new ReportChartData<Float>();
		
		si.elmevo.jtekma.common.matches.Match match;
		match = getManagersList().getMatchManager().getByIdWithCompetitors(matchId);
		
		if (match != null) {
			si.elmevo.jtekma.common.category.Category category;
			category = getManagersList().getCategoryManager().getCategoryForMatch(match);
			match.setCategory(category);

			si.elmevo.jtekma.common.competition.Competition competition;
			competition = getManagersList().getCompetitionManager().getCompetitionForCategory(category);
			
			if (!getUserData().getCompetition().getCompetitionId().equals(competition.getCompetitionId()))
				throw new ForbiddenException("Invalid competition for category");
			
			// The series list, the x-axis categories and the y-axis label are set only for a match
			// that exists, so the empty object returned for an unknown id has none of them.
			reportChartData.setChartData(new ArrayList<ChartData<Float>>());
			reportChartData.setCategories(new LinkedList<String>());
			reportChartData.setyAxisLabel(getLanguageText(locale, "competition.chart.points"));
			
			if (match.getType() == si.elmevo.jtekma.common.matches.Match.Type.FIGHT || match.getType() == si.elmevo.jtekma.common.matches.Match.Type.NEWAZA) {
				
				reportChartData.setChartType("line");
				reportChartData.setxAxisLabel(getLanguageText(locale, "competition.chart.time"));
				reportChartData.setTooltipText(getLanguageText(locale, "competition.chart.tooltipForTime"));
				
				// The report must hold at least two entries: index 0 is competitor 1 and index 1
				// is competitor 2. Its integer values are converted to floats for the shared chart
				// type.
				List<ReportData<Integer,Integer>> reportDatas = getManagersList().getMatchManager().getPointsReportForFightMatch(match);
				
				for (int i = 0; i < 2; i++) {
					
					ReportData<Integer,Integer> reportData = reportDatas.get(i);
					
					ChartData<Float> chartData = new ChartData<Float>();
					reportChartData.getChartData().add(chartData);
					// The series name defaults to an empty string, so a side with no competitor
					// still gets a named series.
					chartData.setName("");
					
					if (i == 0) {
						si.elmevo.jtekma.common.competitors.Competitor competitor = match.getCompetitor1();
						if (competitor != null)
							chartData.setName(CompetitorNameUtil.getCompetitorFullName(competitor));
					} else if (i == 1) {
						si.elmevo.jtekma.common.competitors.Competitor competitor = match.getCompetitor2();
						if (competitor != null)
							chartData.setName(CompetitorNameUtil.getCompetitorFullName(competitor));
					}
					chartData.setData(new LinkedList<Float>());
					
					for (ReportData.Data<Integer, Integer> data : reportData.getData()) {
						chartData.getData().add(data.getValue().floatValue());
						// The x-axis labels are taken only from the first series, so both series
						// are assumed to share the same indices in the same order. For indices 0,
						// 1, 2 the labels are "0", "1" and "2".
						if (i == 0)
							reportChartData.getCategories().add(data.getIndex().toString());
					}
				}
				
			} else if (match.getType() == si.elmevo.jtekma.common.matches.Match.Type.DUO) {
				
				reportChartData.setChartType("column");
				reportChartData.setxAxisLabel(getLanguageText(locale, "competition.chart.round"));
				reportChartData.setTooltipText(getLanguageText(locale, "competition.chart.tooltipForRound"));
				
				// Duo report values are already floats and are added unchanged. The round indices
				// become the x-axis labels in the same way as for fights.
				List<ReportData<Integer,Float>> reportDatas = getManagersList().getMatchManager().getPointsReportForDuoMatch(match);
				
				for (int i = 0; i < 2; i++) {
					
					ReportData<Integer,Float> reportData = reportDatas.get(i);
					
					ChartData<Float> chartData = new ChartData<Float>();
					reportChartData.getChartData().add(chartData);
					chartData.setName("");
					
					if (i == 0) {
						si.elmevo.jtekma.common.competitors.Competitor competitor = match.getCompetitor1();
						if (competitor != null)
							chartData.setName(CompetitorNameUtil.getCompetitorFullName(competitor));
					} else if (i == 1) {
						si.elmevo.jtekma.common.competitors.Competitor competitor = match.getCompetitor2();
						if (competitor != null)
							chartData.setName(CompetitorNameUtil.getCompetitorFullName(competitor));
					}
					chartData.setData(new LinkedList<Float>());
					
					for (ReportData.Data<Integer, Float> data : reportData.getData()) {
						chartData.getData().add(data.getValue());
						if (i == 0)
							reportChartData.getCategories().add(data.getIndex().toString());
					}
				}
				
			}
			
		}
		
		return reportChartData;
	}
	
	/**
	 * Returns the 20 most recent history entries for a tatami, newest first, each with a localised
	 * date text and, where there is one, the match with its name and, for pushed matches, its
	 * points.
	 */
	@RequestMapping(value="/tatami-history", method=RequestMethod.GET)
	@ResponseBody
	public List<TatamiHistoryEvent> getTatamiHistory(HttpServletRequest request, HttpServletResponse response, @RequestParam("tatamiId") Long tatamiId) {
		response.setHeader("Pragma", "no-cache");
		response.setHeader("Cache-Control", "no-cache");
		response.setDateHeader("Expires", 0);

		Locale locale = RequestContextUtils.getLocale(request);

		si.elmevo.jtekma.common.tatami.Tatami tatami = new si.elmevo.jtekma.common.tatami.Tatami();
		tatami.setTatamiId(tatamiId);
		
		si.elmevo.jtekma.common.competition.Competition competition;
		competition = getManagersList().getCompetitionManager().getCompetitionForTatami(tatami);

		if (!getUserData().getCompetition().getCompetitionId().equals(competition.getCompetitionId()))
			throw new ForbiddenException("Invalid competition for tatami");
		
		CompetitionRules competitionRules;
		competitionRules = getManagersList().getRulesManager().getCompetitionRules(competition.getRules());
		if (competitionRules == null)
			throw new RuntimeException("CompetitionRules for competition not found");
		
		List<TatamiHistoryEvent> tatamiHistoryEvents = new LinkedList<TatamiHistoryEvent>();
		
		SimpleDataFilter dataFilter = new SimpleDataFilter();
		
		// Only 20 entries are requested, sorted by eventDate descending, and no total count is
		// requested, so older entries cannot be reached through this endpoint.
		dataFilter.setItemLimit(Integer.valueOf(20));
		dataFilter.setFetchCount(false);
		dataFilter.setSort(new Sort());
		dataFilter.getSort().addField(new Sort.Field("eventDate", Sort.Field.Direction.DESC));
		
		PageDataResult<TatamiHistory> dataResult;
		dataResult = getManagersList().getTatamiHistoryManager().findTatamiHistory(tatami, dataFilter);
		
		// The date pattern comes from the localised "dateformat.full" text. SimpleDateFormat is
		// not thread-safe, and here it is created per request and used only within it.
		DateFormat dateFormat = new SimpleDateFormat(getLanguageText(locale, "dateformat.full"));
		
		for (TatamiHistory tatamiHistory : dataResult.getData()) {
			
			si.elmevo.jtekma.common.matches.Match match = tatamiHistory.getMatch();
			if (match != null) {
				// The history's match is reloaded with its competitors and its category attached
				// before the DTO is built, as in getTatamiFights.
				match = getManagersList().getMatchManager().getByIdWithCompetitors(match.getMatchId());
				
				si.elmevo.jtekma.common.category.Category category;
				category = getManagersList().getCategoryManager().getCategoryForMatch(match);
				match.setCategory(category);
			}
			
			TatamiHistoryEvent tatamiHistoryEvent = new TatamiHistoryEvent();
			tatamiHistoryEvent.setEventDate(tatamiHistory.getEventDate());
			tatamiHistoryEvent.setEventDateText(dateFormat.format(tatamiHistory.getEventDate()));
			tatamiHistoryEvent.setEventType(tatamiHistory.getEventType());
			
			if (match != null) {
				
				tatamiHistoryEvent.setMatch(new Match(match));
				
				TreeCategory treeCategory = null;
				if (match.getCategory() instanceof TreeCategory) {
					treeCategory = (TreeCategory)match.getCategory();
				}
				if (treeCategory != null) {
					tatamiHistoryEvent.getMatch().setName(getTools().getMatchTool().getMatchName(locale, treeCategory, match));
					tatamiHistoryEvent.getMatch().setShortName(getTools().getMatchTool().getMatchShortName(treeCategory, match));
				}
				
				// Point totals are added only for PUSHMATCH entries. Other event types show the
				// match without points.
				if (tatamiHistory.getEventType() == TatamiHistory.EventType.PUSHMATCH) {
					Set<MatchPoint> points = getManagersList().getMatchManager().getMatchPointsForMatch(match);
					tatamiHistoryEvent.getMatch().setPoints1(competitionRules.sumPointsFor(match.getType(), CompetitorType.COMPETITOR1, points));
					tatamiHistoryEvent.getMatch().setPoints2(competitionRules.sumPointsFor(match.getType(), CompetitorType.COMPETITOR2, points));
				}
				
			}
			
			tatamiHistoryEvents.add(tatamiHistoryEvent);
		}

		return tatamiHistoryEvents;
	}
	
}
