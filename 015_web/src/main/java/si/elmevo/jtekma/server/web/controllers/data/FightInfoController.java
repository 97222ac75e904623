/*
 * Manages the fight info accounts (username and password) of the user's current competition: a
 * paged, searchable list, add, edit, delete, and import and export of spreadsheet files. The
 * list's search filter lives in the HTTP session, so paging and search survive the redirects that
 * follow every change. Each change redirects to the list with a messageCode that the list turns
 * into a localized notice. Edit and delete first check that the record belongs to the competition
 * in the user data and otherwise throw ForbiddenException. Parsing, importing and file generation
 * are left to the fight info importer.
 */
package si.elmevo.jtekma.server.web.controllers.data;

import java.text.Normalizer;
import java.util.LinkedHashMap;
import java.util.List;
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

import si.elmevo.common.dl.query.ExampleFilter;
import si.elmevo.common.dl.query.PageDataResult;
import si.elmevo.common.dl.query.SimpleDataFilter;
import si.elmevo.common.dl.query.Sort;
import si.elmevo.common.utils.ObjectUtil;
import si.elmevo.common.web.filter.SearchFilter;
import si.elmevo.jtekma.common.competition.Competition;
import si.elmevo.jtekma.common.fightinfo.FightInfo;
import si.elmevo.jtekma.common.system.Right;
import si.elmevo.jtekma.server.dataimport.DataImportException;
import si.elmevo.jtekma.server.dataimport.FileType;
import si.elmevo.jtekma.server.web.common.ImportDataModel;
import si.elmevo.jtekma.server.web.controllers.CoreController;
import si.elmevo.jtekma.server.web.security.ForbiddenException;
import si.elmevo.jtekma.server.web.security.MethodRight;
import si.elmevo.jtekma.server.web.tools.FilterGeneratorTool;

@Controller
@RequestMapping("/data/fight-info")
@SessionAttributes("fightInfoListFilter")
public class FightInfoController extends CoreController {

	private static final Logger log = LoggerFactory.getLogger(FightInfoController.class);

	@ModelAttribute("fightInfoActive")
	public Boolean getFightInfoActive() {
		return true;
	}

	/**
	 * Spring calls this only when the session does not already hold the filter, so a user's search
	 * and page persist across requests.
	 */
	@ModelAttribute("fightInfoListFilter")
	public SearchFilter getSearchFilter() {
		return FilterGeneratorTool.generateDefaultSearchFilter();
	}

	/**
	 * Tells the views whether the user has the FIGHTINFOEDIT right, which the edit handlers also
	 * demand.
	 */
	@ModelAttribute("editRights")
	public Boolean getEditRights() {
		return hasRights(Right.FIGHTINFOEDIT);
	}

	/**
	 * A LinkedHashMap keeps CSV, ODS, XLS, XLSX order for the import and export choices.
	 */
	@ModelAttribute("fileTypes")
	public Map<FileType, String> getFileTypes(HttpServletRequest request) {
		Locale locale = RequestContextUtils.getLocale(request);
		Map<FileType, String> importType = new LinkedHashMap<FileType, String>();
		importType.put(FileType.CSV, getLanguageText(locale, "filetypes.csv"));
		importType.put(FileType.ODS, getLanguageText(locale, "filetypes.ods"));
		importType.put(FileType.XLS, getLanguageText(locale, "filetypes.xls"));
		importType.put(FileType.XLSX, getLanguageText(locale, "filetypes.xlsx"));
		return importType;
	}

	@RequestMapping
	public String list(HttpServletRequest request, Model model, @ModelAttribute("fightInfoListFilter") SearchFilter searchFilter,
			@RequestParam(value = "messageCode", required = false, defaultValue = "0") Integer messageCode) {
		Locale locale = RequestContextUtils.getLocale(request);

		FightInfo example = new FightInfo();
		// The trimmed search term is surrounded with % and put on the example's username; sorting
		// is by username ascending.
		example.setUsername("%" + searchFilter.getSearch().trim() + "%");

		SimpleDataFilter dataFilter = new SimpleDataFilter();
		dataFilter.setFilter(new ExampleFilter(example));
		dataFilter.setSort(new Sort());
		dataFilter.getSort().addField(new Sort.Field("username", Sort.Field.Direction.ASC, false));
		// Page size and page number come from the session filter; totalPages is added from the
		// result for the pager.
		dataFilter.setItemCountPerPage(searchFilter.getShowPerPage());
		dataFilter.setPage(searchFilter.getPage());

		PageDataResult<FightInfo> dataResult = getManagersList().getFightInfoManager().find(getUserData().getCompetition(), dataFilter);
		model.addAttribute("fightInfos", dataResult.getData());
		model.addAttribute("totalPages", dataResult.getPageCount(true));

		// Codes come from the redirects below: 1 added, 2 updated, 3 deleted, 4 imported. Any
		// other value, including the default 0, shows no message.
		if (messageCode == 1) {
			model.addAttribute("message", getLanguageText(locale, "fightInfo.text.added"));
		} else if (messageCode == 2) {
			model.addAttribute("message", getLanguageText(locale, "fightInfo.text.updated"));
		} else if (messageCode == 3) {
			model.addAttribute("message", getLanguageText(locale, "fightInfo.text.deleted"));
		} else if (messageCode == 4) {
			model.addAttribute("message", getLanguageText(locale, "fightInfo.text.imported"));
		}

		return "data/fightinfo-list";
	}

	@MethodRight(Right.FIGHTINFOEDIT)
	@RequestMapping(value = "/add", method = RequestMethod.GET)
	public String add(HttpServletRequest request, Model model, @ModelAttribute("fightInfo") FightInfoModel fightInfoModel, BindingResult bindingResult) {
		// Add and edit share one template; this flag tells it that it is in add mode.
		model.addAttribute("adding", true);
		return "data/fightinfo-edit";
	}

	@MethodRight(Right.FIGHTINFOEDIT)
	@RequestMapping(value = "/add", method = RequestMethod.POST)
	public String addPost(HttpServletRequest request, Model model, @ModelAttribute("fightInfo") @Valid FightInfoModel fightInfoModel,
			BindingResult bindingResult) {

		// A password is compulsory only when adding. On edit a blank password keeps the current
		// one.
		if (fightInfoModel.getPassword() == null || fightInfoModel.getPassword().isEmpty()) {
			bindingResult.rejectValue("password", "common.error.dataNotEntered");
		}

		// Re-renders the form with the submitted values and field errors instead of saving.
		if (bindingResult.hasErrors()) {
			return add(request, model, fightInfoModel, bindingResult);
		}

		FightInfo fightInfo = new FightInfo();
		// Copies the form's non-null properties, then ties the record to the competition held in
		// the user data.
		ObjectUtil.copyNotNullProperties(fightInfoModel, fightInfo);
		fightInfo.setCompetition(getUserData().getCompetition());
		fightInfo = getManagersList().getFightInfoManager().createFightInfo(fightInfo);

		// The redirect keeps a browser refresh from posting the form a second time.
		return "redirect:/data/fight-info?messageCode=1";
	}

	@MethodRight(Right.FIGHTINFOEDIT)
	@RequestMapping(value = "/edit/{fightInfoId}", method = RequestMethod.GET)
	public String edit(HttpServletRequest request, Model model, @PathVariable("fightInfoId") Long fightInfoId,
			@ModelAttribute("fightInfo") FightInfoModel fightInfoModel, BindingResult bindingResult) {
		FightInfo fightInfo = getManagersList().getFightInfoManager().getFightInfoById(fightInfoId);

		// Stops access to a record from another competition by comparing competition ids.
		if (!getUserData().getCompetition().getCompetitionId().equals(getManagersList().getCompetitionManager().getCompetitionForFightInfo(fightInfo).getCompetitionId())) {
			throw new ForbiddenException("Invalid competition");
		}

		// When called from editPost with errors, the user's submitted values are kept rather than
		// overwritten from the stored record.
		if (!bindingResult.hasErrors()) {
			ObjectUtil.copyNotNullProperties(fightInfo, fightInfoModel);
		}

		// The form never shows the stored password; leaving it blank on submit means no change.
		fightInfoModel.setPassword("");
		return "data/fightinfo-edit";
	}

	@MethodRight(Right.FIGHTINFOEDIT)
	@RequestMapping(value = "/edit/{fightInfoId}", method = RequestMethod.POST)
	public String editPost(HttpServletRequest request, Model model, @PathVariable("fightInfoId") Long fightInfoId,
			@ModelAttribute("fightInfo") @Valid FightInfoModel fightInfoModel, BindingResult bindingResult) {

		if (bindingResult.hasErrors()) {
			return edit(request, model, fightInfoId, fightInfoModel, bindingResult);
		}

		// The record is loaded only after validation passes, and the competition check runs before
		// anything is written.
		FightInfo fightInfo = getManagersList().getFightInfoManager().getFightInfoById(fightInfoId);

		if (!getUserData().getCompetition().getCompetitionId().equals(getManagersList().getCompetitionManager().getCompetitionForFightInfo(fightInfo).getCompetitionId())) {
			throw new ForbiddenException("Invalid competition");
		}

		// Non-null form values go onto the loaded record before updateFightInfo saves it.
		ObjectUtil.copyNotNullProperties(fightInfoModel, fightInfo);
		fightInfo = getManagersList().getFightInfoManager().updateFightInfo(fightInfo);

		// The password is saved through its own manager call, and only when a new one was entered.
		if (fightInfoModel.getPassword() != null && !fightInfoModel.getPassword().isEmpty()) {
			fightInfo.setPassword(fightInfoModel.getPassword());
			getManagersList().getFightInfoManager().updateFightInfoPassword(fightInfo);
		}

		return "redirect:/data/fight-info?messageCode=2";
	}

	@MethodRight(Right.FIGHTINFOEDIT)
	@RequestMapping("/delete/{fightInfoId}")
	public String delete(HttpServletRequest request, Model model, @PathVariable("fightInfoId") Long fightInfoId) {
		FightInfo fightInfo = getManagersList().getFightInfoManager().getFightInfoById(fightInfoId);

		if (!getUserData().getCompetition().getCompetitionId().equals(getManagersList().getCompetitionManager().getCompetitionForFightInfo(fightInfo).getCompetitionId())) {
			throw new ForbiddenException("Invalid competition");
		}

		getManagersList().getFightInfoManager().deleteFightInfo(fightInfo);

		return "redirect:/data/fight-info?messageCode=3";
	}

	@MethodRight(Right.FIGHTINFOEDIT)
	@RequestMapping(value = "/import", method = RequestMethod.GET)
	public String importData(HttpServletRequest request, Model model, @ModelAttribute("data") ImportDataModel importDataModel) {
		return "data/fightinfo-import";
	}

	@MethodRight(Right.FIGHTINFOEDIT)
	@RequestMapping(value = "/import", method = RequestMethod.POST)
	public String importDataPost(HttpServletRequest request, Model model, @ModelAttribute("data") ImportDataModel importDataModel) {
		Locale locale = RequestContextUtils.getLocale(request);

		try {
			// The uploaded bytes are parsed by the chosen file type, then imported into the
			// current competition.
			List<FightInfo> fightInfos = getManagersList().getFightInfoImporter().parseFightInfos(importDataModel.getFileType(), importDataModel.getFile().getBytes());
			getManagersList().getFightInfoImporter().importFightInfos(getUserData().getCompetition(), fightInfos);
			return "redirect:/data/fight-info?messageCode=4";

		} catch (DataImportException e) {

			// A missing username or password in the file gets its own message; any other import
			// error is logged and gets a general one.
			if (e.getErrorType() == DataImportException.ErrorType.NoFightInfoUsername) {
				model.addAttribute("errorText", getLanguageText(locale, "fightInfo.error.noUsername"));
				return importData(request, model, importDataModel);
			} else if (e.getErrorType() == DataImportException.ErrorType.NoFightInfoPassword) {
				model.addAttribute("errorText", getLanguageText(locale, "fightInfo.error.noPassword"));
				return importData(request, model, importDataModel);
			}

			log.error("Error while reading fight info data", e);
			model.addAttribute("errorText", getLanguageText(locale, "fightInfo.error.importError"));
			return importData(request, model, importDataModel);

		} catch (Exception e) {
			// Any other failure, such as reading the upload, re-renders the import page with the
			// general error text.
			log.error("Error while reading fight info data", e);
			model.addAttribute("errorText", getLanguageText(locale, "fightInfo.error.importError"));
			return importData(request, model, importDataModel);
		}
	}

	@RequestMapping(value = "/export/{fileType}")
	public void exportData(HttpServletRequest request, HttpServletResponse response, Model model, @PathVariable("fileType") FileType fileType) {
		Locale locale = RequestContextUtils.getLocale(request);

		// Prevent HTTP caching
		response.setHeader("Pragma", "no-cache");
		response.setHeader("Cache-Control", "no-cache");
		// An Expires date of 0 is the epoch, so the response counts as already expired.
		response.setDateHeader("Expires", 0);

		Competition competition = getUserData().getCompetition();

		// The name is the competition name, a hyphen and a localized word, plus an extension and
		// content type for the chosen file type.
		String fileName = competition.getName() + "-" + getLanguageText(locale, "fightInfo.export.fileName");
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
		// NFD splits accented letters into a base letter and a combining mark. The regex then
		// keeps only ASCII letters and digits, space, plus, hyphen, dot and underscore, so "Šola"
		// becomes "Sola" and no quote can break the header.
		fileName = Normalizer.normalize(fileName, Normalizer.Form.NFD).replaceAll("[^\\p{Alnum}\\x20\\x2B\\x2D\\x2E\\x5F]", "");
		response.setHeader("Content-Disposition", "attachment; filename=\"" + fileName + "\"");

		// A new SimpleDataFilter with nothing set is passed for the current competition.
		List<FightInfo> fightInfos = getManagersList().getFightInfoManager().find(competition, new SimpleDataFilter()).getData();
		// Column headings are localized for username and password.
		String[] header = new String[] { getLanguageText(locale, "fightInfo.export.username"), getLanguageText(locale, "fightInfo.export.password") };
		try {
			byte[] data = getManagersList().getFightInfoImporter().exportFightInfos(fileType, fightInfos, header);
			response.getOutputStream().write(data);
			response.getOutputStream().close();
		} catch (Exception e) {
			log.error("Error writeing to output stream", e);
			// The status can still be changed to 500 only if nothing has been sent yet; reset
			// clears the headers set above.
			if (!response.isCommitted()) {
				response.reset();
				response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
			}
		}
	}

}
