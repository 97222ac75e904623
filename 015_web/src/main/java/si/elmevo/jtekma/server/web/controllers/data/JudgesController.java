/*
 * Spring MVC controller that lists, creates, edits and deletes the judges of the competition held
 * in the current user's data, assigns tatamis to a judge, and imports and exports judges as CSV,
 * ODS, XLS or XLSX files. Every handler except list and export carries a JUDGEEDIT permission
 * check, and every handler that loads a judge by id compares that judge's competition id with the
 * user's before using it. The list filter is kept in the session under judgeListFilter, so search
 * and paging survive the redirects that successful POSTs send back to the list with a numeric
 * messageCode. A failed validation or import calls the matching GET handler, so the same form is
 * rendered again with its errors.
 */
package si.elmevo.jtekma.server.web.controllers.data;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.validation.Valid;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.security.access.prepost.PreAuthorize;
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

import si.elmevo.common.dl.query.ExampleFilter;
import si.elmevo.common.dl.query.PageDataResult;
import si.elmevo.common.dl.query.SimpleDataFilter;
import si.elmevo.common.dl.query.Sort;
import si.elmevo.common.utils.ObjectUtil;
import si.elmevo.common.utils.StringUtil;
import si.elmevo.common.web.filter.SearchFilter;
import si.elmevo.jtekma.common.competition.Competition;
import si.elmevo.jtekma.common.judges.Judge;
import si.elmevo.jtekma.common.system.Right;
import si.elmevo.jtekma.common.tatami.Tatami;
import si.elmevo.jtekma.server.dataimport.DataImportException;
import si.elmevo.jtekma.server.dataimport.DataImportException.ErrorType;
import si.elmevo.jtekma.server.dataimport.FileType;
import si.elmevo.jtekma.server.dataimport.JudgeWithTatamis;
import si.elmevo.jtekma.server.web.common.ImportDataModel;
import si.elmevo.jtekma.server.web.controllers.CoreController;
import si.elmevo.jtekma.server.web.security.ForbiddenException;
import si.elmevo.jtekma.server.web.tools.FilterGeneratorTool;

/**
 * Controller for judge lists
 */
@Controller
@RequestMapping("/data/judges")
@SessionAttributes("judgeListFilter")
public class JudgesController extends CoreController {

	private static final Logger LOGGER = LoggerFactory.getLogger(JudgesController.class);

	/**
	 * Added to the model of every request handled here and is always true.
	 */
	@ModelAttribute("judgesActive")
	public Boolean getJudgesActive() {
		return true;
	}

	/**
	 * Spring skips this method when judgeListFilter is already in the session, so a default filter
	 * is built only on the first request and is reused afterwards.
	 */
	@ModelAttribute("judgeListFilter")
	public SearchFilter getSearchFilter() {
		return FilterGeneratorTool.generateDefaultSearchFilter();
	}

	@ModelAttribute("editRights")
	public Boolean getEditRights() {
		return hasRights(Right.JUDGEEDIT);
	}

	/**
	 * LinkedHashMap keeps insertion order, so the options appear as CSV, ODS, XLS, XLSX, with
	 * labels in the request's locale.
	 */
	@ModelAttribute("fileTypes")
	public Map<FileType, String> getFileTypes(HttpServletRequest request) {
		Locale locale = RequestContextUtils.getLocale(request);

		Map<FileType, String> importType = new LinkedHashMap<>();
		importType.put(FileType.CSV, getLanguageText(locale, "filetypes.csv"));
		importType.put(FileType.ODS, getLanguageText(locale, "filetypes.ods"));
		importType.put(FileType.XLS, getLanguageText(locale, "filetypes.xls"));
		importType.put(FileType.XLSX, getLanguageText(locale, "filetypes.xlsx"));

		return importType;
	}

	/**
	 * List judges
	 * 
	 * @param request
	 * 								Http request
	 * @param model
	 * 								Model
	 * @param searchFilter
	 * 								Filter
	 * @param messageCode
	 * 								Message text code
	 * 
	 * @return	Template
	 */
	@RequestMapping
	public String list(HttpServletRequest request, Model model, @ModelAttribute("judgeListFilter") SearchFilter searchFilter,
			@RequestParam(value = "messageCode", required = false, defaultValue = "0") Integer messageCode) {
		Locale locale = RequestContextUtils.getLocale(request);

		Judge example = new Judge();
		// The search text is trimmed and wrapped in % on both sides, e.g. " ab " becomes "%ab%";
		// an empty search gives "%%".
		example.setName("%" + searchFilter.getSearch().trim() + "%");

		SimpleDataFilter dataFilter = new SimpleDataFilter();
		dataFilter.setFilter(new ExampleFilter(example));
		dataFilter.setSort(new Sort());
		dataFilter.getSort().addField(new Sort.Field("name", Sort.Field.Direction.ASC, false));
		// Page size and page number come from the session filter, so they persist between visits
		// to the list.
		dataFilter.setItemCountPerPage(searchFilter.getShowPerPage());
		dataFilter.setPage(searchFilter.getPage());

		// The query is scoped to the competition in the user's data, so only that competition's
		// judges are listed.
		PageDataResult<Judge> dataResult = getManagersList().getJudgeManager().find(getUserData().getCompetition(), dataFilter);
		model.addAttribute("judges", dataResult.getData());
		model.addAttribute("totalPages", dataResult.getPageCount(true));

		// Codes come from the redirects of the other handlers: 1 added, 2 updated, 3 deleted, 4
		// tatamis set, 5 imported; the default 0 or any other value adds no message.
		if (messageCode.equals(1)) {
			model.addAttribute("message", getLanguageText(locale, "judges.text.added"));
		} else if (messageCode.equals(2)) {
			model.addAttribute("message", getLanguageText(locale, "judges.text.updated"));
		} else if (messageCode.equals(3)) {
			model.addAttribute("message", getLanguageText(locale, "judges.text.deleted"));
		} else if (messageCode.equals(4)) {
			model.addAttribute("message", getLanguageText(locale, "judges.text.tatamisSet"));
		} else if (messageCode.equals(5)) {
			model.addAttribute("message", getLanguageText(locale, "judges.text.imported"));
		}

		return "data/judge-list";
	}

	/**
	 * Add judge
	 * 
	 * @param request
	 * 								Http request
	 * @param model
	 * 								Model
	 * @param judgeModel
	 * 								Judge data model
	 * @param bindingResult
	 * 								Result bindings
	 * 
	 * @return	Template
	 */
	@PreAuthorize("@jtekmaRequestRightChecker.checkPermissions('JUDGEEDIT')")
	@RequestMapping(value = "/add", method = RequestMethod.GET)
	public String add(HttpServletRequest request, Model model, @ModelAttribute("judge") JudgeModel judgeModel,
			BindingResult bindingResult) {

		// Lets the shared judge-edit template tell the add form from the edit form; addPost also
		// lands here with its BindingResult still holding the errors.
		model.addAttribute("adding", true);

		return "data/judge-edit";
	}

	/**
	 * Add judge
	 * 
	 * @param request
	 * 								Http request
	 * @param model
	 * 								Model
	 * @param judgeModel
	 * 								Judge data model
	 * @param bindingResult
	 * 								Result bindings
	 * 
	 * @return	Template
	 */
	@PreAuthorize("@jtekmaRequestRightChecker.checkPermissions('JUDGEEDIT')")
	@RequestMapping(value = "/add", method = RequestMethod.POST)
	public String addPost(HttpServletRequest request, Model model, @ModelAttribute("judge") @Valid JudgeModel judgeModel,
			BindingResult bindingResult) {

		// A password is required only when creating; the rejection goes into the same
		// BindingResult, so it is reported together with any @Valid error on the name.
		if (StringUtil.isEmpty(judgeModel.getPassword())) {
			bindingResult.rejectValue("password", "common.error.dataNotEntered");
		}

		// Re-renders the add form with the submitted values and errors instead of redirecting.
		if (bindingResult.hasErrors()) {
			return add(request, model, judgeModel, bindingResult);
		}

		Judge judge = new Judge();
		ObjectUtil.copyNotNullProperties(judgeModel, judge);
		// The competition is set after the copy, so the judge is always stored under the user's
		// current competition, never one taken from the form.
		judge.setCompetition(getUserData().getCompetition());

		judge = getManagersList().getJudgeManager().createJudge(judge);

		// Redirect-after-POST; code 1 makes the list show the "added" message.
		return "redirect:/data/judges?messageCode=1";
	}

	/**
	 * Edit judge
	 * 
	 * @param request
	 * 								Http request
	 * @param model
	 * 								Model
	 * @param judgeId
	 * 								Judge Id
	 * @param judgeModel
	 * 								Judge data model
	 * @param bindingResult
	 * 								Result bindings
	 * 
	 * @return	template
	 */
	@PreAuthorize("@jtekmaRequestRightChecker.checkPermissions('JUDGEEDIT')")
	@RequestMapping(value = "/edit/{judgeId}", method = RequestMethod.GET)
	public String edit(HttpServletRequest request, Model model, @PathVariable("judgeId") Long judgeId,
			@ModelAttribute("judge") JudgeModel judgeModel, BindingResult bindingResult) {

		// The judge id comes from the URL, so the next check rejects ids that belong to another
		// competition with ForbiddenException.
		Judge judge = getManagersList().getJudgeManager().getById(judgeId);

		if (!getUserData().getCompetition().getCompetitionId().equals(getManagersList().getCompetitionManager().getCompetitionForJudge(judge).getCompetitionId())) {
			throw new ForbiddenException("Invalid competition");
		}

		// On validation errors the form keeps the submitted values.
		if (!bindingResult.hasErrors()) {
			ObjectUtil.copyNotNullProperties(judge, judgeModel);
		}
		// Runs on every render, including re-renders after errors, so the stored password never
		// reaches the form; an untouched field posts back empty, which editPost reads as no
		// change.
		judgeModel.setPassword("");

		return "data/judge-edit";
	}

	/**
	 * Edit judge
	 * 
	 * @param request
	 * 								Http request
	 * @param model
	 * 								Model
	 * @param judgeId
	 * 								Judge Id
	 * @param judgeModel
	 * 								Judge data model
	 * @param bindingResult
	 * 								Result bindings
	 * 
	 * @return	template
	 */
	@PreAuthorize("@jtekmaRequestRightChecker.checkPermissions('JUDGEEDIT')")
	@RequestMapping(value = "/edit/{judgeId}", method = RequestMethod.POST)
	public String editPost(HttpServletRequest request, Model model, @PathVariable("judgeId") Long judgeId,
			@ModelAttribute("judge") @Valid JudgeModel judgeModel, BindingResult bindingResult) {

		// Validation errors go back through edit, which keeps the posted values but still runs the
		// competition check and blanks the password.
		if (bindingResult.hasErrors()) {
			return edit(request, model, judgeId, judgeModel, bindingResult);
		}

		Judge judge = getManagersList().getJudgeManager().getById(judgeId);

		// Repeated on POST because the request can target any id, regardless of which form was
		// shown before.
		if (!getUserData().getCompetition().getCompetitionId().equals(getManagersList().getCompetitionManager().getCompetitionForJudge(judge).getCompetitionId())) {
			throw new ForbiddenException("Invalid competition");
		}

		// The entity is updated before the password step, and the password is saved through its
		// own manager call.
		ObjectUtil.copyNotNullProperties(judgeModel, judge);
		judge = getManagersList().getJudgeManager().updateJudge(judge);

		// A new password is set only when the field is non-empty, e.g. a blank field leaves the
		// stored password as it was.
		if (StringUtil.isNotEmpty(judgeModel.getPassword())) {
			judge.setPassword(judgeModel.getPassword());
			getManagersList().getJudgeManager().updateJudgePassword(judge);
		}

		return "redirect:/data/judges?messageCode=2";
	}

	/**
	 * Delete judge
	 * 
	 * @param request
	 * 								Http request
	 * @param model
	 * 								Model
	 * @param judgeId
	 * 								Judge id
	 * 
	 * @return	Template
	 */
	@PreAuthorize("@jtekmaRequestRightChecker.checkPermissions('JUDGEEDIT')")
	@RequestMapping("/delete/{judgeId}")
	public String delete(HttpServletRequest request, Model model, @PathVariable("judgeId") Long judgeId) {

		Judge judge = getManagersList().getJudgeManager().getById(judgeId);

		// Deletion is refused with ForbiddenException when the judge belongs to another
		// competition.
		if (!getUserData().getCompetition().getCompetitionId().equals(getManagersList().getCompetitionManager().getCompetitionForJudge(judge).getCompetitionId())) {
			throw new ForbiddenException("Invalid competition");
		}

		getManagersList().getJudgeManager().deleteJudge(judge);

		// Code 3 makes the list show the "deleted" message.
		return "redirect:/data/judges?messageCode=3";
	}

	/**
	 * Set tatamis for judge
	 * 
	 * @param request
	 * 								Http request
	 * @param model
	 * 								Model
	 * @param judgeId
	 * 								Judge Id
	 * 
	 * @return	Template
	 */
	@PreAuthorize("@jtekmaRequestRightChecker.checkPermissions('JUDGEEDIT')")
	@RequestMapping(value = "/tatamis/{judgeId}", method = RequestMethod.GET)
	public String tatamis(HttpServletRequest request, Model model, @PathVariable("judgeId") Long judgeId) {

		Judge judge = getManagersList().getJudgeManager().getById(judgeId);

		if (!getUserData().getCompetition().getCompetitionId().equals(getManagersList().getCompetitionManager().getCompetitionForJudge(judge).getCompetitionId())) {
			throw new ForbiddenException("Invalid competition");
		}
		model.addAttribute("judge", judge);

		// Ids of the tatamis already assigned, kept in a set so the template can test each listed
		// tatami for membership.
		Set<Long> currentTatamis = new HashSet<>();
		for (Tatami tatami : getManagersList().getJudgeManager().getTatamisForJudge(judge)) {
			currentTatamis.add(tatami.getTatamiId());
		}
		model.addAttribute("currentTatamis", currentTatamis);

		// Neither a filter nor a page size is set here; only a sort by name ascending.
		SimpleDataFilter dataFilter = new SimpleDataFilter();
		dataFilter.setSort(new Sort());
		dataFilter.getSort().addField(new Sort.Field("name", Sort.Field.Direction.ASC, false));

		// Tatamis are looked up in the user's competition, the same one the judge was checked
		// against.
		PageDataResult<Tatami> dataResult = getManagersList().getTatamiManager().find(getUserData().getCompetition(), dataFilter);
		model.addAttribute("tatamis", dataResult.getData());

		return "data/judge-tatamis";
	}

	/**
	 * Set tatamis for judge
	 * 
	 * @param request
	 * 								Http request
	 * @param model
	 * 								Model
	 * @param judgeId
	 * 								Judge Id
	 * 
	 * @return	Template
	 */
	@PreAuthorize("@jtekmaRequestRightChecker.checkPermissions('JUDGEEDIT')")
	@RequestMapping(value = "/tatamis/{judgeId}", method = RequestMethod.POST)
	public String tatamisPost(HttpServletRequest request, Model model, @PathVariable("judgeId") Long judgeId) {

		Judge judge = getManagersList().getJudgeManager().getById(judgeId);

		if (!getUserData().getCompetition().getCompetitionId().equals(getManagersList().getCompetitionManager().getCompetitionForJudge(judge).getCompetitionId())) {
			throw new ForbiddenException("Invalid competition");
		}

		// Each checked tatami arrives as a request parameter named tatami_<id>; only the name
		// matters, not its value.
		Set<Tatami> tatamis = new HashSet<>();

		Map<String, String[]> parameters = request.getParameterMap();
		for (String key : parameters.keySet()) {
			if (key.startsWith("tatami_")) {
				// The id is the part after the first underscore, e.g. tatami_17 gives 17; a
				// non-numeric part makes parseLong throw NumberFormatException.
				Long tatamiId = Long.parseLong(key.split("_")[1]);
				// Tatami objects built here carry only their id.
				Tatami tatami = new Tatami();
				tatami.setTatamiId(tatamiId);
				tatamis.add(tatami);
			}
		}

		// Receives the whole set built from this request; when no tatami_ parameter was posted,
		// the set is empty.
		getManagersList().getJudgeManager().setTatamisForJudge(judge, tatamis);

		return "redirect:/data/judges?messageCode=4";
	}

	/**
	 * Import judges
	 * 
	 * @param request
	 * 								Http request
	 * @param model
	 * 								Model
	 * @param importDataModel
	 * 								Import model
	 * 
	 * @return	Template
	 */
	@PreAuthorize("@jtekmaRequestRightChecker.checkPermissions('JUDGEEDIT')")
	@RequestMapping(value = "/import", method = RequestMethod.GET)
	public String importData(HttpServletRequest request, Model model,
			@ModelAttribute("data") ImportDataModel importDataModel) {

		return "data/judge-import";
	}

	/**
	 * Import judges
	 * 
	 * @param request
	 * 								Http request
	 * @param model
	 * 								Model
	 * @param importDataModel
	 * 								Import model
	 * 
	 * @return	Template
	 */
	@PreAuthorize("@jtekmaRequestRightChecker.checkPermissions('JUDGEEDIT')")
	@RequestMapping(value = "/import", method = RequestMethod.POST)
	public String importDataPost(HttpServletRequest request, Model model,
			@ModelAttribute("data") ImportDataModel importDataModel) {

		Locale locale = RequestContextUtils.getLocale(request);

		try {
			// The parser reports problems found in rows into this map instead of throwing;
			// LinkedHashMap keeps them in the order they were added.
			Map<String, ErrorType> errors = new LinkedHashMap<>();
			List<JudgeWithTatamis> judges = getManagersList().getJudgeImporter().parseJudges(importDataModel.getFileType(),
					importDataModel.getFile().getBytes(), getUserData().getCompetition(), errors);

			// Any entry stops the import, but only TatamiNotFound entries become messages, with
			// the map key inserted into the text; other error types in the map add no line.
			if (!errors.isEmpty()) {
				List<String> errorMessages = new LinkedList<>();
				for (Map.Entry<String, ErrorType> entry : errors.entrySet()) {
					if (entry.getValue() == ErrorType.TatamiNotFound) {
						errorMessages.add(getLanguageText(locale, "judges.error.tatamiNotFound", new String[] { entry.getKey() }));
					}
				}

				model.addAttribute("errorMessages", errorMessages);

				return importData(request, model, importDataModel);
			}

			// Judges are imported only after a parse that collected no errors.
			getManagersList().getJudgeImporter().importJudges(getUserData().getCompetition(), judges);

			return "redirect:/data/judges?messageCode=5";
		} catch (DataImportException e) {
			// A missing judge name or password arrives as an exception type with its own message;
			// any other DataImportException is logged and shown as the generic import error.
			if (e.getErrorType() == ErrorType.NoJudgeName) {
				model.addAttribute("errorText", getLanguageText(locale, "judges.error.noJudgeName"));

				return importData(request, model, importDataModel);
			}
			if (e.getErrorType() == ErrorType.NoJudgePassword) {
				model.addAttribute("errorText", getLanguageText(locale, "judges.error.noJudgePassword"));

				return importData(request, model, importDataModel);
			}

			LOGGER.error("Error while reading judge data", e);

			model.addAttribute("errorText", getLanguageText(locale, "judges.error.importError"));

			return importData(request, model, importDataModel);

		} catch (Exception e) {
			LOGGER.error("Error while reading judge data", e);

			model.addAttribute("errorText", getLanguageText(locale, "judges.error.importError"));

			return importData(request, model, importDataModel);
		}
	}

	/**
	 * Export judges
	 * 
	 * @param request
	 * 								Http request
	 * @param response
	 * 								Http response
	 * @param model
	 * 								Model
	 * @param fileType
	 * 								File type
	 */
	@RequestMapping("/export/{fileType}")
	public void exportData(HttpServletRequest request, HttpServletResponse response, Model model,
			@PathVariable("fileType") FileType fileType) {

		Locale locale = RequestContextUtils.getLocale(request);

		// No-cache headers and an Expires date of 0 (the epoch) keep the browser from reusing an
		// earlier export.
		response.setHeader("Pragma", "no-cache");
		response.setHeader("Cache-Control", "no-cache");
		response.setDateHeader("Expires", 0);

		Competition competition = getUserData().getCompetition();

		// The file name is the competition name plus a localized suffix, e.g. "Cup" and "judges"
		// give "Cup-judges.csv" for CSV.
		String fileName = competition.getName() + "-" + getLanguageText(locale, "judges.export.fileName");
		// Extension and content type follow the file type; a type outside these four leaves both
		// unset.
		if (fileType == FileType.CSV) {
			fileName += ".csv";
			response.setContentType("text/csv");
		} else if (fileType == FileType.ODS) {
			fileName += ".ods";
			response.setContentType("application/vnd.oasis.opendocument.spreadsheet");
		} else if (fileType == FileType.XLS) {
			fileName += ".xls";
			response.setContentType("application/vnd.ms-excel");
		} else if (fileType == FileType.XLSX) {
			fileName += ".xlsx";
			response.setContentType("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
		}

		// Headers are set before any body bytes are written, while the response can still take
		// them.
		addContentDispositionHeader(response, fileName);

		// A bare filter with no search or sort set.
		List<Judge> judges = getManagersList().getJudgeManager().find(competition, new SimpleDataFilter()).getData();

		// Localized column titles in the order judge, password, tatamis, passed to the exporter
		// together with the judges.
		String[] header = new String[] { getLanguageText(locale, "judges.export.judge"), getLanguageText(locale, "judges.export.password"),
				getLanguageText(locale, "judges.export.tatamis") };

		try {
			byte[] data = getManagersList().getJudgeImporter().exportJudges(fileType, judges, header);
			response.getOutputStream().write(data);
			response.getOutputStream().close();
		} catch (Exception e) {
			LOGGER.error("Error writing to output stream", e);
			// Reset to a 500 status works only while nothing has been committed; once bytes have
			// reached the client, the status can no longer change, so only the log entry remains.
			if (!response.isCommitted()) {
				response.reset();
				response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
			}
		}
	}

}
