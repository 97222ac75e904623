/*
 * Serves a search page and a JSON search endpoint that turn free text into result data for each
 * matching category of the current user's competition. The endpoint first looks for active
 * categories whose name contains every word of the text. Only when none match does it search
 * active single and couple competitors by name, surname or club, and collect the categories they
 * belong to. For each category, up to 50, it builds a CategoryData holding matches with summed
 * points and winner flags, and duo presentations with points. Tree and duo 2023 categories also
 * get tables and placings, all worked out by the CompetitionRules found for the competition.
 */
package si.elmevo.jtekma.server.web.controllers.search;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.support.RequestContextUtils;

import si.elmevo.common.dl.query.ExampleFilter;
import si.elmevo.common.dl.query.FieldFilter;
import si.elmevo.common.dl.query.GroupFilter;
import si.elmevo.common.dl.query.PageDataResult;
import si.elmevo.common.dl.query.SimpleDataFilter;
import si.elmevo.common.dl.query.Sort;
import si.elmevo.common.objects.ObjectCompare;
import si.elmevo.common.utils.CollectionUtil;
import si.elmevo.common.utils.StringUtil;
import si.elmevo.jtekma.common.category.Category;
import si.elmevo.jtekma.common.category.CategoryNameComparator;
import si.elmevo.jtekma.common.category.Duo2023Category;
import si.elmevo.jtekma.common.category.TreeCategory;
import si.elmevo.jtekma.common.competition.Competition;
import si.elmevo.jtekma.common.competitors.Competitor;
import si.elmevo.jtekma.common.competitors.CoupleCompetitor;
import si.elmevo.jtekma.common.competitors.PersonCompetitor;
import si.elmevo.jtekma.common.matches.DuoPresentation;
import si.elmevo.jtekma.common.matches.DuoPresentationPoint;
import si.elmevo.jtekma.common.matches.Match;
import si.elmevo.jtekma.common.matches.MatchPoint;
import si.elmevo.jtekma.common.matches.Rank;
import si.elmevo.jtekma.common.rules.CompetitionRules;
import si.elmevo.jtekma.common.rules.CompetitorType;
import si.elmevo.jtekma.common.rules.DuoTable;
import si.elmevo.jtekma.common.rules.Table;
import si.elmevo.jtekma.server.web.common.search.CategoryData;
import si.elmevo.jtekma.server.web.common.search.Duo2023Table;
import si.elmevo.jtekma.server.web.common.search.Placing;
import si.elmevo.jtekma.server.web.common.search.SearchResponse;
import si.elmevo.jtekma.server.web.controllers.CoreController;

@Controller
@RequestMapping("/search")
public class SearchController extends CoreController {
	
	/**
	 * Returns only the view name for the search page and leaves the model untouched.
	 */
	@RequestMapping
	public String base(Model model) {
		
		return "search/base";
	}
	
	/**
	 * Builds the whole search result in one pass. An empty text gives an empty response, and
	 * missing competition rules raise a RuntimeException. The result is assembled from the
	 * category, match, duo presentation and category tree managers.
	 */
	@RequestMapping("/search")
	public @ResponseBody SearchResponse search(
			HttpServletRequest request,	HttpServletResponse response,
			@RequestParam(value = "text", required = false, defaultValue = "") String text) {
		
		// Runs before the empty-text return, so every response from this endpoint, even an empty
		// one, gets the non-cache headers.
		addNonCacheHeaders(response);
		
		SearchResponse searchResponse = new SearchResponse();
		if (StringUtil.isEmpty(text)) {
			
			// Category data is never set on this path, so the client gets a response without the
			// category list.
			return searchResponse;
		}
		
		Locale locale = RequestContextUtils.getLocale(request);
		Competition competition = getUserData().getCompetition();
		CompetitionRules competitionRules =
			getManagersList().getRulesManager().getCompetitionRules(competition.getRules());
		// Points, winners and placings all depend on these rules, so the request is aborted rather
		// than answered with partial data.
		if (competitionRules == null) {
			throw new RuntimeException("CompetitionRules for competition not found");
		}

		// Category names take priority. If text such as "junior" matches any category, competitors
		// are not searched at all, even if some of their names also contain the text.
		List<Category> categories = findCategories(text);
		if (CollectionUtil.isEmpty(categories)) {
			List<Competitor> competitors = findCompetitors(text);
			List<Competitor> couples = findCouples(text);
			// Keyed by category id, so a category shared by several found competitors or couples
			// appears once. HashMap values have no order, which is why the list is sorted by name
			// right after.
			Map<Long, Category> categoriesById = new HashMap<>();
			for (Competitor competitor : competitors) {
				for (Category category : getManagersList().getCategoryManager().getCategoriesForCompetitor(competitor)) {
					categoriesById.put(category.getCategoryId(), category);
				}
			}
			for (Competitor competitor : couples) {
				for (Category category : getManagersList().getCategoryManager().getCategoriesForCompetitor(competitor)) {
					categoriesById.put(category.getCategoryId(), category);
				}
			}
			categories = new ArrayList<>(categoriesById.values());
			Collections.sort(categories, new CategoryNameComparator());
		}
		// findCategories already limits itself to 50, but the competitor path can collect more
		// because it draws on up to 100 competitors plus 100 couples. Trimming from the end of the
		// name-sorted list drops the alphabetically last categories.
		while (categories.size() > 50) {
			
			categories.remove(categories.size() - 1);
		}
		
		searchResponse.setCategoryData(new LinkedList<CategoryData>());
		for (Category category : categories) {
			// Each subtype is detected separately. The rest of the loop branches on which of these
			// two references is non-null, and a category that is neither gets only matches and duo
			// presentations.
			TreeCategory treeCategory = null;
			if (category instanceof TreeCategory) {
				treeCategory = (TreeCategory)category;
			}
			Duo2023Category duo2023Category = null;
			if (category instanceof Duo2023Category) {
				duo2023Category = (Duo2023Category)category;
			}
			
			CategoryData categoryData = new CategoryData();
			categoryData.setCategoryName(category.getName());
			categoryData.setType(category.getType());
			if (treeCategory != null) {
				categoryData.setTreeType(treeCategory.getTreeType());
				categoryData.setDouble3rdPlace(treeCategory.getDouble3rdPlace());
			}
			if (duo2023Category != null) {
				categoryData.setDouble3rdPlace(duo2023Category.getDouble3rdPlace());
			}
			
			// Added before it is filled. The list holds the same object, so the matches, tables
			// and placings set later still reach the response.
			searchResponse.getCategoryData().add(categoryData);
			
			categoryData.setMatches(new LinkedList<si.elmevo.jtekma.server.web.common.search.Match>());
			List<Match> matchList =
				getManagersList().getMatchManager().getMatchesForCategory(category);
			// Points are re-keyed by match id, so each match in matchList is looked up by its id.
			// A match with no entry gets null points.
			Map<Long, Set<MatchPoint>> matchPoints = new HashMap<>();
			for (Map.Entry<Match, Set<MatchPoint>> entry :
				getManagersList().getMatchManager().getMatchPointsForMatches(new HashSet<>(matchList)).entrySet())
			{
				matchPoints.put(entry.getKey().getMatchId(), entry.getValue());
			}
			for (Match match : matchList) {
				match.setCategory(category);
				si.elmevo.jtekma.server.web.common.search.Match m =
					new si.elmevo.jtekma.server.web.common.search.Match(match);
				// Tree and duo 2023 categories are named by the match tool. Any other category
				// uses the localized "match.matchNum" text plus the fight number, so fight 7 gives
				// "<text> 7" with the short name "7".
				if (treeCategory != null) {
					m.setName(getTools().getMatchTool().getMatchName(locale, treeCategory, match));
					m.setShortName(getTools().getMatchTool().getMatchShortName(treeCategory, match));
				} else if (duo2023Category != null) {
					m.setName(getTools().getMatchTool().getMatchName(locale, duo2023Category, match));
					m.setShortName(getTools().getMatchTool().getMatchShortName(duo2023Category, match));
				} else {
					m.setName(getLanguageText(locale, "match.matchNum") + " " + String.valueOf(match.getFightNumber()));
					m.setShortName(String.valueOf(match.getFightNumber()));
				}
				Set<MatchPoint> points = matchPoints.get(match.getMatchId());
				// Both sides are summed from the same point set, with CompetitorType choosing
				// whose points are counted. The points may be null when nothing was recorded for
				// the match.
				m.setPoints1(competitionRules.sumPointsFor(
					match.getType(), CompetitorType.COMPETITOR1, points));
				m.setPoints2(competitionRules.sumPointsFor(
					match.getType(), CompetitorType.COMPETITOR2, points));
				// Winner flags are set only on finished matches that have a winner. Each present
				// side gets true exactly when its id equals the winner's competitor id, so the
				// other side is marked false.
				if (match.getStatus() == Match.Status.FINISHED) {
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
				categoryData.getMatches().add(m);
			}
			
	
			List<DuoPresentation> duoPresentationList =
				getManagersList().getDuoPresentationManager().getDuoPresentationsForCategory(category);
			// Presentations without a group number are dropped before their points are fetched and
			// before sorting, so they never reach the response.
			duoPresentationList.removeIf(dp -> dp.getGroupNumber() == null);
			Map<Long, Set<DuoPresentationPoint>> duoPresentatioPoints = new HashMap<>();
			for (Map.Entry<DuoPresentation, Set<DuoPresentationPoint>> entry :
				getManagersList().getDuoPresentationManager().getDuoPresentationPointsForDuoPresentations(
					new HashSet<>(duoPresentationList)).entrySet())
			{
				duoPresentatioPoints.put(entry.getKey().getDuoPresentationId(), entry.getValue());
			}
			// Orders by round ordinal, then group number, then position in the group. The
			// presentation id breaks any remaining ties, so the order is the same on every
			// request.
			Collections.sort(duoPresentationList, new Comparator<DuoPresentation>() {
	
				@Override
				public int compare(DuoPresentation o1, DuoPresentation o2) {
					return new ObjectCompare().addValue(o1.getRound().ordinal(), o2.getRound().ordinal())
						.addValue(o1.getGroupNumber(), o2.getGroupNumber())
						.addValue(o1.getGroupPosition(), o2.getGroupPosition())
						.addValue(o1.getDuoPresentationId(), o2.getDuoPresentationId()).calculateCompare();
				}
			});
			
			categoryData.setDuoPresentations(new LinkedList<si.elmevo.jtekma.server.web.common.search.DuoPresentation>());
			for (DuoPresentation duoPresentation : duoPresentationList) {
				duoPresentation.setCategory(category);
				si.elmevo.jtekma.server.web.common.search.DuoPresentation dp =
					new si.elmevo.jtekma.server.web.common.search.DuoPresentation(duoPresentation);
				dp.setName(getTools().getMatchTool().generateDuoPresentationName(locale, duoPresentation));
				dp.setShortName(getTools().getMatchTool().generateDuoPresentationShortName(locale, duoPresentation));
				Set<DuoPresentationPoint> points = duoPresentatioPoints.get(duoPresentation.getDuoPresentationId());
				// The point set may be null for a presentation with no recorded points; it is
				// passed to the rules as it is.
				dp.setPoints(competitionRules.sumDuoPresentationPoints(points));
				categoryData.getDuoPresentations().add(dp);
			}
			
			categoryData.setPlacings(new LinkedList<Placing>());
			// TABLE2 to TABLE5 produce one table and TREE6 produces two, fetched by the numbers 1
			// and 2. Other tree types get no table, but their placings are still collected below.
			if (treeCategory != null) {
				if (treeCategory.getTreeType() == TreeCategory.TreeType.TABLE2
					|| treeCategory.getTreeType() == TreeCategory.TreeType.TABLE3
					|| treeCategory.getTreeType() == TreeCategory.TreeType.TABLE4
					|| treeCategory.getTreeType() == TreeCategory.TreeType.TABLE5)
				{
					Table table = getManagersList().getCategoryTreeUpdateManager().getTable(category);
					// Placings are computed into the table before it is wrapped for the response.
					competitionRules.setPlacingsInTable(table);
					categoryData.setTable1(new si.elmevo.jtekma.server.web.common.search.Table(table));
				} else if (treeCategory.getTreeType() == TreeCategory.TreeType.TREE6) {
					Table table1 = getManagersList().getCategoryTreeUpdateManager().getTree6Table(category, 1);
					Table table2 = getManagersList().getCategoryTreeUpdateManager().getTree6Table(category, 2);
					competitionRules.setPlacingsInTable(table1);
					competitionRules.setPlacingsInTable(table2);
					categoryData.setTable1(new si.elmevo.jtekma.server.web.common.search.Table(table1));
					categoryData.setTable2(new si.elmevo.jtekma.server.web.common.search.Table(table2));
				}
				// A null placing map adds nothing, leaving the placing list empty for this
				// category.
				Map<Competitor, Integer> placingMap = getManagersList().getCategoryTreeUpdateManager().getPlacings(category);
				if (placingMap != null) {
					for (Map.Entry<Competitor, Integer> entry : placingMap.entrySet()) {
						categoryData.getPlacings().add(new Placing(entry.getValue(), new si.elmevo.jtekma.server.web.common.search.Competitor(entry.getKey())));
					}
				}
			}
			if (duo2023Category != null) {
				// Only the first duo table is used. get(0) throws if the manager returns an empty
				// list.
				DuoTable duoTable = getManagersList().getCategoryTreeUpdateManager().getDuoTables(category).get(0);
				categoryData.setDuoTable(new Duo2023Table(duoTable));
				// Placings are gathered for every Rank value, and each Placing is tagged with the
				// rank it came from.
				for (Rank rank : Rank.values()) {
					Map<Competitor, Integer> placingMap = getManagersList().getCategoryTreeUpdateManager().getPlacings(category, rank);
					if (placingMap != null) {
						for (Map.Entry<Competitor, Integer> entry : placingMap.entrySet()) {
							categoryData.getPlacings().add(new Placing(rank, entry.getValue(), new si.elmevo.jtekma.server.web.common.search.Competitor(entry.getKey())));
						}
					}
				}
			}
			// Placings are sorted by rank, then place, then competitor name, so entries that share
			// a place come out in name order.
			Collections.sort(categoryData.getPlacings(), new Comparator<Placing>() {
				
				@Override
				public int compare(Placing o1, Placing o2) {
					
					return new ObjectCompare().addValue(o1.getRank(), o2.getRank()).addValue(o1.getPlace(), o2.getPlace()).addValue(o1.getCompetitor().getName(), o2.getCompetitor().getName()).calculateCompare();
				}
			});
		}
		
		return searchResponse;
	}

	/**
	 * Returns up to 100 active COMPETITOR-type person competitors of the current competition,
	 * sorted by name then surname. For every word of the text, the name, surname or club name must
	 * contain that word, ignoring case. For example, "ana club" needs both words to match
	 * somewhere.
	 */
	private List<Competitor> findCompetitors(String text) {
		
		PersonCompetitor example = new PersonCompetitor();
		example.setType(Competitor.Type.COMPETITOR);
		example.setStatus(Competitor.Status.ACTIVE);
		
		SimpleDataFilter dataFilter = new SimpleDataFilter();
		GroupFilter rootFilter = new GroupFilter(GroupFilter.Combine.AND);
		dataFilter.setFilter(rootFilter);
		rootFilter.addFilter(new ExampleFilter(example));
		// Splitting on single whitespace characters leaves empty parts between repeated spaces,
		// and these are skipped. If the text holds no non-blank word, only the example filter
		// applies.
		for (String part : text.split("\\s")) {
			
			if (!StringUtil.isBlank(part)) {
				
				GroupFilter nameFilter = new GroupFilter(GroupFilter.Combine.OR);
				rootFilter.addFilter(nameFilter);
				// The % wildcards on both sides turn LIKE into a substring match on the trimmed
				// word.
				nameFilter.addFilter(new FieldFilter("name", FieldFilter.Comparator.LIKECASEISENSITIVE, "%" + part.trim() + "%"));
				nameFilter.addFilter(new FieldFilter("surname", FieldFilter.Comparator.LIKECASEISENSITIVE, "%" + part.trim() + "%"));
				nameFilter.addFilter(new FieldFilter("club.name", FieldFilter.Comparator.LIKECASEISENSITIVE, "%" + part.trim() + "%"));
			}
		}
		
		dataFilter.setSort(new Sort());
		dataFilter.getSort().addField(new Sort.Field("name", Sort.Field.Direction.ASC, false));
		dataFilter.getSort().addField(new Sort.Field("surname", Sort.Field.Direction.ASC, false));
		// Only the first page of data is needed, so the total count is not requested.
		dataFilter.setFetchCount(false);
		dataFilter.setItemLimit(100);
		PageDataResult<Competitor> resultPage = getManagersList().getCompetitorManager().findForCompetition(getUserData().getCompetition(), dataFilter);
		
		return resultPage.getData();
	}

	/**
	 * Works like findCompetitors but for active couples. Each word must appear, ignoring case, in
	 * either partner's name or surname or in the club name. Results are sorted by the first
	 * partner's name and surname, then the second's, with a limit of 100.
	 */
	private List<Competitor> findCouples(String text) {
		
		CoupleCompetitor example = new CoupleCompetitor();
		example.setType(Competitor.Type.COUPLE);
		example.setStatus(Competitor.Status.ACTIVE);
		
		SimpleDataFilter dataFilter = new SimpleDataFilter();
		GroupFilter rootFilter = new GroupFilter(GroupFilter.Combine.AND);
		dataFilter.setFilter(rootFilter);
		rootFilter.addFilter(new ExampleFilter(example));
		for (String part : text.split("\\s")) {
			
			if (!StringUtil.isBlank(part)) {
				
				GroupFilter nameFilter = new GroupFilter(GroupFilter.Combine.OR);
				rootFilter.addFilter(nameFilter);
				nameFilter.addFilter(new FieldFilter("name1", FieldFilter.Comparator.LIKECASEISENSITIVE, "%" + part.trim() + "%"));
				nameFilter.addFilter(new FieldFilter("surname1", FieldFilter.Comparator.LIKECASEISENSITIVE, "%" + part.trim() + "%"));
				nameFilter.addFilter(new FieldFilter("name2", FieldFilter.Comparator.LIKECASEISENSITIVE, "%" + part.trim() + "%"));
				nameFilter.addFilter(new FieldFilter("surname2", FieldFilter.Comparator.LIKECASEISENSITIVE, "%" + part.trim() + "%"));
				nameFilter.addFilter(new FieldFilter("club.name", FieldFilter.Comparator.LIKECASEISENSITIVE, "%" + part.trim() + "%"));
			}
		}

		dataFilter.setSort(new Sort());
		dataFilter.getSort().addField(new Sort.Field("name1", Sort.Field.Direction.ASC, false));
		dataFilter.getSort().addField(new Sort.Field("surname1", Sort.Field.Direction.ASC, false));
		dataFilter.getSort().addField(new Sort.Field("name2", Sort.Field.Direction.ASC, false));
		dataFilter.getSort().addField(new Sort.Field("surname2", Sort.Field.Direction.ASC, false));
		dataFilter.setFetchCount(false);
		dataFilter.setItemLimit(100);
		PageDataResult<Competitor> dataResult = getManagersList().getCompetitorManager().findForCompetition(getUserData().getCompetition(), dataFilter);
		
		return dataResult.getData();
	}
	
	/**
	 * Returns up to 50 active categories of the current competition whose name contains every
	 * whitespace-separated word of the text, ignoring case, sorted by name. An empty result sends
	 * the caller on to the competitor search.
	 */
	private List<Category> findCategories(String text) {
		
		GroupFilter rootFilter = new GroupFilter(GroupFilter.Combine.AND);
		
		Category example = new Category();
		example.setStatus(Category.Status.ACTIVE);
		rootFilter.addFilter(new ExampleFilter(example));
		
		for (String part : text.split("\\s")) {
			
			if (!StringUtil.isBlank(part)) {
				
				GroupFilter nameFilter = new GroupFilter(GroupFilter.Combine.OR);
				rootFilter.addFilter(nameFilter);
				nameFilter.addFilter(new FieldFilter("name", FieldFilter.Comparator.LIKECASEISENSITIVE, "%" + part.trim() + "%"));
			}
		}
		
		SimpleDataFilter dataFilter = new SimpleDataFilter();
		dataFilter.setFilter(rootFilter);
		
		dataFilter.setSort(new Sort());
		dataFilter.getSort().addField(new Sort.Field("name", Sort.Field.Direction.ASC, false));
		dataFilter.setFetchCount(false);
		// Matches the cap of 50 that search applies to the final category list.
		dataFilter.setItemLimit(50);
		PageDataResult<Category> dataResult = getManagersList().getCategoryManager().find(getUserData().getCompetition(), dataFilter);
		
		return dataResult.getData();
	}
}
