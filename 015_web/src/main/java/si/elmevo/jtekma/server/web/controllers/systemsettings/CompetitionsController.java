/*
 * Serves the admin pages for competitions: a paged, searchable list, create and edit forms, soft
 * delete, and export and import of a competition as a file. The list's search and paging state
 * lives in the session attribute competitionListFilter, which getSearchFilter seeds and later
 * requests reuse. Each write handler redirects back to the list with a messageCode, which list
 * turns into a localized notice. The GET form handlers also serve as error views: the POST
 * handlers call them with a failed BindingResult, and they then keep the submitted values instead
 * of loading defaults or the stored record.
 */
package si.elmevo.jtekma.server.web.controllers.systemsettings;

import java.io.OutputStream;
import java.text.Normalizer;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.validation.Valid;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.SessionAttributes;
import org.springframework.web.servlet.support.RequestContextUtils;

import si.elmevo.common.dl.query.FieldFilter;
import si.elmevo.common.dl.query.FieldFilter.Comparator;
import si.elmevo.common.dl.query.GroupFilter;
import si.elmevo.common.dl.query.GroupFilter.Combine;
import si.elmevo.common.dl.query.PageDataResult;
import si.elmevo.common.dl.query.SimpleDataFilter;
import si.elmevo.common.dl.query.Sort;
import si.elmevo.common.utils.ObjectUtil;
import si.elmevo.common.web.filter.SearchFilter;
import si.elmevo.jtekma.common.competition.Competition;
import si.elmevo.jtekma.common.competition.Competition.Status;
import si.elmevo.jtekma.common.competition.CompetitionImport;
import si.elmevo.jtekma.server.web.controllers.CoreController;
import si.elmevo.jtekma.server.web.tools.FilterGeneratorTool;

@Controller
@RequestMapping("/system-settings/competitions")
@SessionAttributes("competitionListFilter")
public class CompetitionsController extends CoreController {

	private static final Logger LOGGER = LoggerFactory.getLogger(CompetitionsController.class);

	/**
	 * Builds the status choices for the form, keyed by enum name with localized labels from keys
	 * such as competitions.status.ACTIVE. LinkedHashMap keeps ACTIVE before FINISHED, and DELETED
	 * is never offered, so only delete can set it.
	 */
	public Map<String, String> getStatuses(Locale locale) {
		Map<String, String> categoryTypes = new LinkedHashMap<String, String>();

		categoryTypes.put(Status.ACTIVE.name(), getLanguageText(locale, "competitions.status." + Status.ACTIVE.name()));
		categoryTypes.put(Status.FINISHED.name(), getLanguageText(locale, "competitions.status." + Status.FINISHED.name()));

		return categoryTypes;
	}

	/**
	 * Maps each available rule name to itself, so the form shows the name as both option value and
	 * label, in the order the rules manager returns them. A repeated name collapses into one
	 * entry.
	 */
	public Map<String, String> getRules() {
		Map<String, String> rules = new LinkedHashMap<String, String>();

		for (String ruleName : getManagersList().getRulesManager().getAvailableCompetitionRules()) {
			rules.put(ruleName, ruleName);
		}

		return rules;
	}

	/**
	 * The edit view needs both option maps whether a GET or a failed POST reaches it, so every
	 * path that renders the view calls this.
	 */
	private void addFormOptions(Model model, Locale locale) {
		model.addAttribute("statuses", getStatuses(locale));
		model.addAttribute("rules", getRules());
	}

	/**
	 * Runs before each handler of this controller, so every model it builds carries the flag.
	 */
	@ModelAttribute("competitionsActive")
	public Boolean getCompetitionsActive() {
		return true;
	}

	/**
	 * Spring calls this only when the session does not yet hold competitionListFilter. After that
	 * the stored filter is bound instead, so these defaults apply only to the first visit.
	 */
	@ModelAttribute("competitionListFilter")
	public SearchFilter getSearchFilter() {
		return FilterGeneratorTool.generateDefaultSearchFilter();
	}

	@RequestMapping
	public String list(HttpServletRequest request, Model model,
			@ModelAttribute("competitionListFilter") SearchFilter searchFilter,
			@RequestParam(value = "messageCode", required = false, defaultValue = "0") Integer messageCode) {
		
		// Maps each competition to its import record so the view can mark competitions that have
		// one. The map relies on Competition's equals and hashCode, and a second import for the
		// same competition replaces the first.
		Map<Competition, CompetitionImport> importing = new HashMap<Competition, CompetitionImport>();
		PageDataResult<CompetitionImport> dataResult = getManagersList().getCompetitionImportManager().find(new SimpleDataFilter());
		for(CompetitionImport competitionImport : dataResult.getData()) {
			importing.put(competitionImport.getCompetition(), competitionImport);
		}
		model.addAttribute("importing", importing);
		
		
		// The root AND joins two OR groups: the name must match, and the status must be ACTIVE or
		// FINISHED. This hides competitions that delete has marked DELETED.
		GroupFilter rootFilter = new GroupFilter(Combine.AND);
		SimpleDataFilter dataFilter = new SimpleDataFilter();
		dataFilter.setFilter(rootFilter);

		GroupFilter nameFilter = new GroupFilter(Combine.OR);
		rootFilter.addFilter(nameFilter);
		// The search text is trimmed and wrapped in wildcards, e.g. " cup " becomes "%cup%". An
		// empty search gives "%%", which matches any name.
		nameFilter.addFilter(new FieldFilter("name", Comparator.LIKECASEISENSITIVE, "%" + searchFilter.getSearch().trim() + "%"));
		
		GroupFilter statusFilter = new GroupFilter(Combine.OR);
		rootFilter.addFilter(statusFilter);
		statusFilter.addFilter(new FieldFilter("status", Comparator.EQUAL, Status.ACTIVE));
		statusFilter.addFilter(new FieldFilter("status", Comparator.EQUAL, Status.FINISHED));

		dataFilter.setSort(new Sort());
		dataFilter.getSort().addField(new Sort.Field("name", Sort.Field.Direction.ASC, false));
		// Page size and page number come from the session filter, so paging survives the redirects
		// back to this list.
		dataFilter.setItemCountPerPage(searchFilter.getShowPerPage());
		dataFilter.setPage(searchFilter.getPage());

		
		PageDataResult<Competition> competitionResult = getManagersList().getCompetitionManager().find(dataFilter);
		model.addAttribute("competitions", competitionResult.getData());
		model.addAttribute("totalPages", competitionResult.getPageCount(true));

		// Codes 1 to 4 come from the redirects of addPost, editPost, delete and
		// importCompetitionPost. The default 0, and any other value, shows no message.
		if (messageCode == 1) {
			model.addAttribute("message", getLanguageText(RequestContextUtils.getLocale(request), "competitions.text.added"));
		} else if (messageCode == 2) {
			model.addAttribute("message", getLanguageText(RequestContextUtils.getLocale(request), "competitions.text.updated"));
		} else if (messageCode == 3) {
			model.addAttribute("message", getLanguageText(RequestContextUtils.getLocale(request), "competitions.text.deleted"));
		} else if (messageCode == 4) {
			model.addAttribute("message", getLanguageText(RequestContextUtils.getLocale(request), "competitions.text.imported"));
		}

		return "system-settings/competition-list";
	}

	@RequestMapping(value = "/add", method = RequestMethod.GET)
	public String add(HttpServletRequest request, Model model, @ModelAttribute("competition") CompetitionModel competitionModel, BindingResult bindingResult) {
		model.addAttribute("adding", true);

		// Defaults are set only on a fresh GET. When addPost re-renders after validation errors,
		// the user's input is kept. At least one rule must be available, since get(0) reads the
		// first.
		if (!bindingResult.hasErrors()) {
			competitionModel.setName("");
			competitionModel.setCompetitonDate(Calendar.getInstance().getTime());
			competitionModel.setDescription("");
			competitionModel.setStatus(Competition.Status.ACTIVE);
			competitionModel.setRules(getManagersList().getRulesManager().getAvailableCompetitionRules().get(0));
		}

		addFormOptions(model, RequestContextUtils.getLocale(request));
		return "system-settings/competition-edit";
	}

	@RequestMapping(value = "/add", method = RequestMethod.POST)
	public String addPost(HttpServletRequest request, Model model, @ModelAttribute("competition") @Valid CompetitionModel competitionModel, BindingResult bindingResult) {
		if (bindingResult.hasErrors()) {
			return add(request, model, competitionModel, bindingResult);
		}

		Competition competition = new Competition();
		ObjectUtil.copyNotNullProperties(competitionModel, competition);

		// The instance that createCompetition returns, not the local one, is used from here on, so
		// the settings attach to the stored competition.
		competition = getManagersList().getCompetitionManager().createCompetition(competition);
		
		// Default club placing points: place 1 earns 10 and place 2 earns 7, down to place 7
		// earning 1. All three include flags start off.
		Map<String, Object> competitionSettings = new HashMap<String, Object>();
		competitionSettings.put("clubPlacing.points.1", 10);
		competitionSettings.put("clubPlacing.points.2", 7);
		competitionSettings.put("clubPlacing.points.3", 5);
		competitionSettings.put("clubPlacing.points.4", 4);
		competitionSettings.put("clubPlacing.points.5", 3);
		competitionSettings.put("clubPlacing.points.6", 2);
		competitionSettings.put("clubPlacing.points.7", 1);
		competitionSettings.put("clubPlacing.includeOneCompetitor", false);
		competitionSettings.put("clubPlacing.includeSameClub", false);
		competitionSettings.put("clubPlacing.includeAllCompetitors", false);
		getManagersList().getCompetitionManager().setCompetitionSettings(competition, competitionSettings, false);

		// Redirecting after the write means a browser refresh reloads the list instead of posting
		// again.
		return "redirect:/system-settings/competitions?messageCode=1";
	}

	@RequestMapping(value = "/edit/{competitionId}", method = RequestMethod.GET)
	public String edit(HttpServletRequest request, Model model, @PathVariable("competitionId") Long competitionId, @ModelAttribute("competition") CompetitionModel competitionModel, BindingResult bindingResult) {
		// On a fresh GET the form is filled from the stored record. On the error path from
		// editPost the submitted values stay.
		if (!bindingResult.hasErrors()) {
			Competition competition = getManagersList().getCompetitionManager().getById(competitionId);
			ObjectUtil.copyNotNullProperties(competition, competitionModel);
		}

		addFormOptions(model, RequestContextUtils.getLocale(request));
		return "system-settings/competition-edit";
	}

	@RequestMapping(value = "/edit/{competitionId}", method = RequestMethod.POST)
	public String editPost(HttpServletRequest request, Model model, @PathVariable("competitionId") Long competitionId, @ModelAttribute("competition") @Valid CompetitionModel competitionModel, BindingResult bindingResult) {
		if (bindingResult.hasErrors()) {
			return edit(request, model, competitionId, competitionModel, bindingResult);
		}

		// The stored record is loaded and only non-null form values are copied over it, so fields
		// the form leaves null keep their stored values.
		Competition competition = getManagersList().getCompetitionManager().getById(competitionId);
		ObjectUtil.copyNotNullProperties(competitionModel, competition);
		competition = getManagersList().getCompetitionManager().updateCompetition(competition);

		return "redirect:/system-settings/competitions?messageCode=2";
	}

	@RequestMapping(value = "/delete/{competitionId}")
	public String delete(HttpServletRequest request, Model model, @PathVariable("competitionId") Long competitionId) {
		// Deletion only sets status DELETED and saves. The record stays, and list's status filter
		// keeps it out of the table.
		Competition competition = getManagersList().getCompetitionManager().getById(competitionId);
		competition.setStatus(Status.DELETED);
		competition = getManagersList().getCompetitionManager().updateCompetition(competition);

		return "redirect:/system-settings/competitions?messageCode=3";
	}
	
	@RequestMapping("/export/{competitionId}")
	public void export(HttpServletRequest request, HttpServletResponse response, @PathVariable("competitionId") Long competitionId) {
		// The no-cache headers and an Expires date of 0 keep browsers and proxies from serving an
		// old export.
		response.setHeader("Pragma", "no-cache");
		response.setHeader("Cache-Control", "no-cache");
		response.setDateHeader("Expires", 0);
		response.setContentType("application/jtekma-competition");
		
		Competition competition = getManagersList().getCompetitionManager().getById(competitionId);
		byte[] data = getManagersList().getDataExportImportManager().exportCompetition(competition);
		
        String fileName = competition.getName() + ".jtm";
        // NFD splits accented letters into a base letter and a combining mark. The regex then
        // drops everything except ASCII letters and digits, space, '+', '-', '.' and '_'. For
        // example, "Čas / Finale.jtm" becomes "Cas  Finale.jtm". This also keeps quotes out of the
        // Content-Disposition header.
        fileName =  Normalizer.normalize(fileName, Normalizer.Form.NFD).replaceAll("[^\\p{Alnum}\\x20\\x2B\\x2D\\x2E\\x5F]", "");
                
        response.setHeader("Content-Disposition", "attachment; filename=\"" + fileName + "\"");
        
		OutputStream outputStream = null;
		// A write failure is only logged at debug level. The handler then returns normally and
		// sets no error status.
		try {
			outputStream = response.getOutputStream();
			outputStream.write(data);
			outputStream.flush();
			outputStream.close();
		} catch (Exception e) {
			try { outputStream.close(); } catch (Exception ee) {}
			if(LOGGER.isDebugEnabled()) LOGGER.debug("Error writeing competition export data", e);
		}
		
	}
	
	/**
	 * Only renders the upload form, which the empty ImportCompetitionModel bound here backs.
	 */
	@RequestMapping(value = "/import", method = RequestMethod.GET)
	public String importCompetition(HttpServletRequest request, Model model, @ModelAttribute("importCompetition") ImportCompetitionModel importCompetitionModel, BindingResult bindingResult) {
		return "system-settings/competition-import";
	}

	@RequestMapping(value = "/import", method = RequestMethod.POST)
	public String importCompetitionPost(HttpServletRequest request, Model model, @ModelAttribute("importCompetition") @Valid ImportCompetitionModel importCompetitionModel, BindingResult bindingResult) {
		
        // A missing or empty upload becomes a field error on file, so it takes the same error path
        // as bean validation.
        if (importCompetitionModel.getFile() == null || importCompetitionModel.getFile().isEmpty()) {
			bindingResult.rejectValue("file", "common.error.fileNotSelected");
        }

        if (bindingResult.hasErrors()) {
			return importCompetition(request, model, importCompetitionModel, bindingResult);
		}

		// The whole file is read into memory and passed to the import manager. An exception is
		// logged, and the redirect with messageCode=4 happens either way.
		try {
			byte[] data = importCompetitionModel.getFile().getBytes();
			getManagersList().getDataExportImportManager().importCompetition(data);
		} catch(Exception e) {
			LOGGER.error("Error importing competition", e);
		}
		
		return "redirect:/system-settings/competitions?messageCode=4";
	}

}
