/*
 * Runs random draws for the current competition's active fighting, duo and newaza categories,
 * turning them into tree brackets. A GET shows those categories with their competitor counts
 * beside the draw rules form. A POST takes each category whose checkbox was sent and copies the
 * posted rules onto it. It then shuffles its competitors into numbered positions, optionally
 * keeping club mates on consecutive positions, and picks a tree type from the count. It saves
 * everything through the category manager and then renders the same view again. The
 * @ModelAttribute methods give every view the localized option lists that the form's selects use.
 */
package si.elmevo.jtekma.server.web.controllers.data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import jakarta.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.servlet.support.RequestContextUtils;

import si.elmevo.common.dl.query.FieldFilter;
import si.elmevo.common.dl.query.GroupFilter;
import si.elmevo.common.dl.query.PageDataResult;
import si.elmevo.common.dl.query.SimpleDataFilter;
import si.elmevo.common.dl.query.Sort;
import si.elmevo.jtekma.common.category.Category;
import si.elmevo.jtekma.common.category.CategoryCompetitorCount;
import si.elmevo.jtekma.common.category.TreeCategory;
import si.elmevo.jtekma.common.competitors.Competitor;
import si.elmevo.jtekma.server.web.common.DrawRules;
import si.elmevo.jtekma.server.web.controllers.CoreController;

@Controller
@RequestMapping("/data/draw")
public class DrawController extends CoreController {

	private static final Logger LOGGER = LoggerFactory.getLogger(DrawController.class);

	/**
	 * Keeps categories with status ACTIVE whose type is FIGHTING, DUO or NEWAZA, within the
	 * competition held in the user data, sorted by name ascending. Both list and executeDraw call
	 * this, so the categories a draw can touch are the ones the page showed.
	 */
	public List<Category> getCategoryList() {
		GroupFilter rootFilter = new GroupFilter(GroupFilter.Combine.AND);
		rootFilter.addFilter(new FieldFilter("status", FieldFilter.Comparator.EQUAL, Category.Status.ACTIVE));
		Set<Category.Type> categoryTypes = new HashSet<Category.Type>();
		categoryTypes.add(Category.Type.FIGHTING);
		categoryTypes.add(Category.Type.DUO);
		categoryTypes.add(Category.Type.NEWAZA);
		rootFilter.addFilter(new FieldFilter("type", FieldFilter.Comparator.IN, categoryTypes));
		SimpleDataFilter dataFilter = new SimpleDataFilter();
		dataFilter.setFilter(rootFilter);
		dataFilter.setSort(new Sort());
		dataFilter.getSort().addField(new Sort.Field("name", Sort.Field.Direction.ASC, false));

		PageDataResult<Category> dataResult = getManagersList().getCategoryManager().find(getUserData().getCompetition(), dataFilter);
		return dataResult.getData();
	}

	/**
	 * Always true and added to every model from this controller.
	 */
	@ModelAttribute("drawActive")
	public Boolean getDrawActive() {
		return true;
	}

	/**
	 * A LinkedHashMap keeps NONE, SINGLE, DOUBLE in insertion order for the select, with labels
	 * localized by the request locale.
	 */
	@ModelAttribute("repassageTypes")
	public Map<TreeCategory.RepassageType, String> getRepassageTypes(HttpServletRequest request) {
		Locale locale = RequestContextUtils.getLocale(request);
		Map<TreeCategory.RepassageType, String> repassageTypes = new LinkedHashMap<TreeCategory.RepassageType, String>();
		repassageTypes.put(TreeCategory.RepassageType.NONE, getLanguageText(locale, "categories.repassageType.NONE"));
		repassageTypes.put(TreeCategory.RepassageType.SINGLE, getLanguageText(locale, "categories.repassageType.SINGLE"));
		repassageTypes.put(TreeCategory.RepassageType.DOUBLE, getLanguageText(locale, "categories.repassageType.DOUBLE"));
		return repassageTypes;
	}

	@ModelAttribute("repassageFromRoundOptions")
	public Map<Integer, String> getRepassageFromRoundOptions(HttpServletRequest request) {
		Locale locale = RequestContextUtils.getLocale(request);
		Map<Integer, String> repassageFromRoundOptions = new LinkedHashMap<Integer, String>();
		// Keys 1 to 5; for 3 the label comes from the text key "categories.repassageFromRound.3".
		for (int i = 1; i <= 5; i++) {
			repassageFromRoundOptions.put(i, getLanguageText(locale, "categories.repassageFromRound." + String.valueOf(i)));
		}
		return repassageFromRoundOptions;
	}

	/**
	 * The choices for a category with exactly two competitors; the posted drawRules value from
	 * this list is applied in executeDraw.
	 */
	@ModelAttribute("treeTypesFor2")
	public Map<TreeCategory.TreeType, String> getTreeTypesFor2(HttpServletRequest request) {
		Locale locale = RequestContextUtils.getLocale(request);
		Map<TreeCategory.TreeType, String> treeTypes = new LinkedHashMap<TreeCategory.TreeType, String>();
		treeTypes.put(TreeCategory.TreeType.TABLE2, getLanguageText(locale, "categories.treetype.TABLE2"));
		treeTypes.put(TreeCategory.TreeType.BEST_OF_3, getLanguageText(locale, "categories.treetype.BEST_OF_3"));
		return treeTypes;
	}

	/**
	 * The choices for exactly four competitors, used through drawRules.getTreeTypeFor4Competitors.
	 */
	@ModelAttribute("treeTypesFor4")
	public Map<TreeCategory.TreeType, String> getTreeTypesFor4(HttpServletRequest request) {
		Locale locale = RequestContextUtils.getLocale(request);
		Map<TreeCategory.TreeType, String> treeTypes = new LinkedHashMap<TreeCategory.TreeType, String>();
		treeTypes.put(TreeCategory.TreeType.TABLE4, getLanguageText(locale, "categories.treetype.TABLE4"));
		treeTypes.put(TreeCategory.TreeType.TREE4, getLanguageText(locale, "categories.treetype.TREE4"));
		return treeTypes;
	}

	/**
	 * The choices for exactly five competitors, used through drawRules.getTreeTypeFor5Competitors.
	 */
	@ModelAttribute("treeTypesFor5")
	public Map<TreeCategory.TreeType, String> getTreeTypesFor5(HttpServletRequest request) {
		Locale locale = RequestContextUtils.getLocale(request);
		Map<TreeCategory.TreeType, String> treeTypes = new LinkedHashMap<TreeCategory.TreeType, String>();
		treeTypes.put(TreeCategory.TreeType.TABLE5, getLanguageText(locale, "categories.treetype.TABLE5"));
		treeTypes.put(TreeCategory.TreeType.TREE8, getLanguageText(locale, "categories.treetype.TREE8"));
		return treeTypes;
	}

	@RequestMapping(method = RequestMethod.GET)
	public String list(Model model, @ModelAttribute("drawRules") DrawRules drawRules) {
		List<Category> categoryList = getCategoryList();
		model.addAttribute("categories", categoryList);

		// Counts for the whole list come back in one call, keyed by category.
		Map<Category, CategoryCompetitorCount> competitorCount = getManagersList().getCategoryManager().getCategoryCompetitorCount(new HashSet<Category>(categoryList));
		model.addAttribute("competitorCount", competitorCount);

		return "data/draw";
	}

	@RequestMapping(method = RequestMethod.POST)
	public String executeDraw(HttpServletRequest request, Model model, @ModelAttribute("drawRules") DrawRules drawRules) {

		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("Draw rules: {}", drawRules);
		}

		List<Category> categoryList = getCategoryList();
		// One Random serves every category drawn in this request.
		Random random = new Random();

		for (Category category : categoryList) {
			// A category is drawn only if a parameter named "category_" plus its id is present;
			// the value is ignored.
			if (request.getParameter("category_" + category.getId().toString()) != null) {

				if (LOGGER.isDebugEnabled()) {
					LOGGER.debug("Executing draw for category: {}", category);
				}

				// The posted repassage and third-place rules are set on the object here and saved
				// by the manager calls after the draw.
				TreeCategory treeCategory = (TreeCategory) category;
				treeCategory.setRepassageType(drawRules.getRepassageType());
				treeCategory.setDouble3rdPlace(drawRules.getDouble3rdplace());
				treeCategory.setRepassageFromRound(drawRules.getRepassageFromRound());

				Map<Competitor, Integer> draw = new HashMap<Competitor, Integer>();
				// A mutable copy, because competitors are removed from it as they receive
				// positions.
				List<Competitor> competitors = new ArrayList<Competitor>(getManagersList().getCompetitorManager().getCompetitorsForCategory(category));
				// Taken before the loops empty the list, so the tree type reflects the full entry
				// count.
				int competitorCount = competitors.size();

				// Competitors of one club are pulled into a pool together, and the pool is emptied
				// onto consecutive positions before another club is started.
				if (drawRules.getSameClubMeetAtLateAsProssible()) {
					List<Competitor> competitorsFromClub = new ArrayList<Competitor>();

					// Positions run from 1 to 64. The loop ends early once both the remaining list
					// and the club pool are empty.
					for (int i = 1; i <= 64; i++) {
						if (competitors.isEmpty() && competitorsFromClub.isEmpty())
							break;

						// The pool is empty, so a random competitor starts a new club group and
						// every remaining club mate joins it.
						if (competitorsFromClub.isEmpty()) {
							Competitor competitor = competitors.remove(random.nextInt(competitors.size()));
							competitorsFromClub.add(competitor);
							// Iterating over a copy lets club mates be removed from competitors
							// without disturbing the loop.
							for (Competitor c : new LinkedList<Competitor>(competitors)) {
								if (c.getClub().equals(competitor.getClub())) {
									competitorsFromClub.add(c);
									competitors.remove(c);
								}
							}
						}

						// Example: A1, A2 of club A and B1 of club B. If A1 starts the group,
						// positions 1 and 2 go to A1 and A2 in random order, and B1 gets 3.
						draw.put(competitorsFromClub.remove(random.nextInt(competitorsFromClub.size())), i);
					}

				} else {
					// Without club grouping, each position takes a random remaining competitor.
					for (int i = 1; i <= 64; i++) {
						if (competitors.isEmpty())
							break;
						Competitor competitor = competitors.remove(random.nextInt(competitors.size()));
						draw.put(competitor, i);
					}
				}

				// set tree type
				if (competitorCount <= 1) {
					// Chosen by competitor count. Zero or one gives TABLE2 and three gives TABLE3;
					// two, four and five use the posted rule. For example, 6 gives TREE8 and 20
					// gives TREE32. Above 64 no branch matches and the category keeps its existing
					// tree type.
					treeCategory.setTreeType(TreeCategory.TreeType.TABLE2);
				} else if (competitorCount <= 2) {
					treeCategory.setTreeType(drawRules.getTreeTypeFor2Competitors());
				} else if (competitorCount <= 3) {
					treeCategory.setTreeType(TreeCategory.TreeType.TABLE3);
				} else if (competitorCount <= 4) {
					treeCategory.setTreeType(drawRules.getTreeTypeFor4Competitors());
				} else if (competitorCount <= 5) {
					treeCategory.setTreeType(drawRules.getTreeTypeFor5Competitors());
				} else if (competitorCount <= 8) {
					treeCategory.setTreeType(TreeCategory.TreeType.TREE8);
				} else if (competitorCount <= 16) {
					treeCategory.setTreeType(TreeCategory.TreeType.TREE16);
				} else if (competitorCount <= 32) {
					treeCategory.setTreeType(TreeCategory.TreeType.TREE32);
				} else if (competitorCount <= 64) {
					treeCategory.setTreeType(TreeCategory.TreeType.TREE64);
				}

				// Each property is saved through its own manager call. setDraw then stores the
				// position map that was built above.
				getManagersList().getCategoryManager().setCategoryTreeType(treeCategory, treeCategory.getTreeType());
				getManagersList().getCategoryManager().setRepassageType(treeCategory, treeCategory.getRepassageType());
				getManagersList().getCategoryManager().setDouble3rdPlace(treeCategory, treeCategory.getDouble3rdPlace());
				getManagersList().getCategoryManager().setRepassageFromRound(treeCategory, treeCategory.getRepassageFromRound());
				getManagersList().getCategoryManager().setDraw(category, draw);
			}

		}

		// The flag is added before list fills the model, so the same view renders with fresh
		// counts and can show that the draw ran.
		model.addAttribute("drawExecuted", true);
		return list(model, drawRules);
	}

}
