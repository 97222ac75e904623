/*
 * Serves the automation pages for the competition held in the per-user session data. The settings
 * pages copy the stored AutomationSettings into the form model and copy the submitted model back
 * into them. The categories page builds a JSON list of the competition's active categories, each
 * with competitor and match counts, a status, its tatamis and its automation position. Both POST
 * handlers redirect back to their GET page with messageCode=1, which shows the saved message.
 */
package si.elmevo.jtekma.server.web.controllers.automation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import jakarta.servlet.http.HttpServletRequest;

import com.fasterxml.jackson.databind.ObjectMapper;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.servlet.support.RequestContextUtils;

import si.elmevo.common.utils.ObjectUtil;
import si.elmevo.jtekma.common.category.Category;
import si.elmevo.jtekma.common.category.CategoryCompetitorCount;
import si.elmevo.jtekma.common.category.CategoryMatchCount;
import si.elmevo.jtekma.common.competition.AutomationSettings;
import si.elmevo.jtekma.common.competition.Competition;
import si.elmevo.jtekma.common.tatami.Tatami;
import si.elmevo.jtekma.server.web.controllers.CoreController;

/**
 * This controller is responsible for automating tatamis.
 * 
 */
@Controller
@RequestMapping("/automation")
public class AutomationController extends CoreController {
	/**
	 * Runs before every handler of this controller. Holds one entry per CalculationInterval in
	 * declaration order, which the LinkedHashMap keeps, and labels each from the key
	 * automation.settings.calculationInterval.<NAME>.
	 */
	@ModelAttribute("calculationIntervalOptions")
	public Map<AutomationSettings.CalculationInterval, String> getCalculationIntervalOptions(HttpServletRequest request) {
		Locale locale = RequestContextUtils.getLocale(request);

		Map<AutomationSettings.CalculationInterval, String> calculationIntervalOptions = new LinkedHashMap<AutomationSettings.CalculationInterval, String>();
		for (AutomationSettings.CalculationInterval calculationInterval : AutomationSettings.CalculationInterval.values()) {
			calculationIntervalOptions.put(calculationInterval, getLanguageText(locale,
				"automation.settings.calculationInterval." + calculationInterval.name()));
		}
		return calculationIntervalOptions;
	}

	@RequestMapping
	public String index(HttpServletRequest request, Model model) {
		return "redirect:/automation/settings";
	}

	@RequestMapping(value = "settings", method = RequestMethod.GET)
	public String settings(HttpServletRequest request, Model model,
			@ModelAttribute("automationSettings") AutomationSettingsModel automationSettingsModel,
			@RequestParam(value = "messageCode", required = false, defaultValue = "0") Integer messageCode) {

		model.addAttribute("settingsActive", Boolean.TRUE);

		AutomationSettings automationSettings = getManagersList().getCompetitionManager().getAutomationSettings(getUserData().getCompetition());
		ObjectUtil.copyNotNullProperties(automationSettings, automationSettingsModel);

		// Only the redirect from settingsPost passes 1; the default 0 or any other value shows no
		// message.
		if (messageCode == 1) {
			model.addAttribute("message",
				getLanguageText(RequestContextUtils.getLocale(request), "automation.settings.text.saved"));
		}

		return "automation/settings";
	}

	@RequestMapping(value = "settings", method = RequestMethod.POST)
	public String settingsPost(HttpServletRequest request, Model model,
			@ModelAttribute("automationSettings") AutomationSettingsModel automationSettingsModel) {
		AutomationSettings automationSettings = getManagersList().getCompetitionManager().getAutomationSettings(getUserData().getCompetition());
		// Starts from the stored settings of the session competition and copies the submitted
		// values onto them before saving them back.
		ObjectUtil.copyNotNullProperties(automationSettingsModel, automationSettings);

		getManagersList().getCompetitionManager().setAutomationSettings(getUserData().getCompetition(), automationSettings);

		// Redirecting after the save means a browser reload repeats only the GET, not the save.
		return "redirect:/automation/settings?messageCode=1";
	}

	@RequestMapping(value = "categories", method = RequestMethod.GET)
	public String categories(HttpServletRequest request, Model model,
			@RequestParam(value = "messageCode", required = false, defaultValue = "0") Integer messageCode)
				throws Exception {

		Locale locale = RequestContextUtils.getLocale(request);

		model.addAttribute("categoriesActive", Boolean.TRUE);

		if (messageCode == 1) {
			model.addAttribute("message",
				getLanguageText(RequestContextUtils.getLocale(request), "automation.categories.text.saved"));
		}

		// The loop below takes a category's place in this list as its automation order.
		List<Category> categoriesForAutomation = getManagersList().getCategoryManager().getCategoriesForAutomation(getUserData().getCompetition());
		// Copied into a new list so it can be sorted by name without regard to case, which puts
		// "beta" before "Gamma".
		List<Category> allCategories = new ArrayList<Category>(getManagersList().getCategoryManager().getActiveCategoriesForCompetition(getUserData().getCompetition()));
		Collections.sort(allCategories, new Comparator<Category>() {
			@Override
			public int compare(Category o1, Category o2) {
				return o1.getName().compareToIgnoreCase(o2.getName());
			}
		});

		List<CategoryJson> jsonCategories = new LinkedList<CategoryJson>();

		// Counts and tatamis are fetched once for the whole set and then looked up per category in
		// the loop, which expects an entry for each category.
		Map<Category, CategoryCompetitorCount> competitorCount = getManagersList().getCategoryManager().getCategoryCompetitorCount(new HashSet<Category>(allCategories));
		Map<Category, CategoryMatchCount> matchCount = getManagersList().getCategoryManager().getCategoryMatchCount(new HashSet<Category>(allCategories));
		Map<Category, Set<Tatami>> tatamis = getManagersList().getTatamiManager().getTatamisForCategories(new HashSet<Category>(allCategories));

		for (Category category : allCategories) {
			CategoryJson categoryJson = new CategoryJson();
			jsonCategories.add(categoryJson);

			categoryJson.setId(category.getCategoryId());
			categoryJson.setName(category.getName());
			categoryJson.setType(getLanguageText(locale, "categories.type." + category.getType().name()));
			categoryJson.setCompetitorCount(competitorCount.get(category).getAllCompetitors());

			CategoryMatchCount categoryMatchCount = matchCount.get(category);
			categoryJson.setMatchCount(new CategoryJson.MatchCount());
			categoryJson.getMatchCount().setFinishedMatches(categoryMatchCount.getFinishedMatches());
			categoryJson.getMatchCount().setNeededMatches(categoryMatchCount.getNeededMatches());
			categoryJson.getMatchCount().setTotalMatches(categoryMatchCount.getTotalMatches());

			// No needed matches means finished; otherwise any finished match means in progress;
			// otherwise the category is waiting. With 5 total, 2 finished and 3 needed, the
			// category is in progress with the warning label.
			if (categoryMatchCount.getNeededMatches() == 0) {
				categoryJson.setStatus(getLanguageText(locale, "automation.categories.status.FINISHED"));
				categoryJson.setStatusLabel("success");
			} else if (categoryMatchCount.getFinishedMatches() > 0) {
				categoryJson.setStatus(getLanguageText(locale, "automation.categories.status.INPROGRESS"));
				categoryJson.setStatusLabel("warning");
			} else {
				categoryJson.setStatus(getLanguageText(locale, "automation.categories.status.WAITING"));
				categoryJson.setStatusLabel("danger");
			}

			categoryJson.setTatamis(new LinkedList<String>());
			for (Tatami tatami : tatamis.get(category)) {
				categoryJson.getTatamis().add(tatami.getName());
			}

			// Order is the 1-based position in categoriesForAutomation, or null when the category
			// is not in it: in the list [A, B, C], B gets 2.
			Integer order = null;
			int n = 0;
			for (Category c : categoriesForAutomation) {
				n++;

				if (c.equals(category)) {
					order = n;
					break;
				}
			}
			categoryJson.setOrder(order);
		}

		// The list goes to the view as a JSON string rather than as objects.
		ObjectMapper objectMapper = new ObjectMapper();
		String json = objectMapper.writeValueAsString(jsonCategories);

		model.addAttribute("categories", json);

		return "automation/categories";
	}

	@RequestMapping(value = "categories", method = RequestMethod.POST)
	public String categoriesPost(HttpServletRequest request, Model model, @RequestParam("categoryOrder") String categoryOrder) {
		// categoryOrder is a comma-separated list of ids, and its position gives the order: "7,3"
		// gives 7 order 1 and 3 order 2. An empty list takes every category out of automation. A
		// non-numeric id throws NumberFormatException.
		String[] categoryIds = categoryOrder.isEmpty() ? new String[0] : categoryOrder.split(",");

		Map<Category, Integer> categoryAutomationOrder = new HashMap<Category, Integer>();
		for (int i = 0; i < categoryIds.length; i++) {
			// A category carrying only its id is built for the competition lookup and for the
			// saved map.
			Category category = new Category();
			category.setCategoryId(Long.parseLong(categoryIds[i]));

			// Security check
			Competition competitionForCategory = getManagersList().getCompetitionManager().getCompetitionForCategory(category);
			// Every id must belong to the session competition. One mismatch throws before anything
			// is saved, because the order is stored only after the loop.
			if (!getUserData().getCompetition().equals(competitionForCategory)) {
				throw new RuntimeException("Invalid competition");
			}

			categoryAutomationOrder.put(category, (i + 1));
		}

		getManagersList().getCategoryManager().setCategoryAutomationOrder(getUserData().getCompetition(), categoryAutomationOrder);

		return "redirect:/automation/categories?messageCode=1";
	}
}
