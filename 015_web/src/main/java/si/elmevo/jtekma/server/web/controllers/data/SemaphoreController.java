/*
 * Serves the semaphore pages for the competition held in the current user's data: a paged and
 * searchable list, add, edit, delete, tatami assignment, and file import and export. The search
 * filter is stored in the session, so its search text and page carry over between list requests.
 * Each action that takes a semaphore id loads the semaphore and compares its competition with the
 * user's competition before doing anything else, and throws ForbiddenException when they differ.
 * After a successful change the handler redirects to the list with a messageCode, which list turns
 * into a localized notice. When a POST fails validation, the handler calls its GET handler with
 * the same model and BindingResult, so the errors and entered values are shown again.
 */
package si.elmevo.jtekma.server.web.controllers.data;

import java.text.Normalizer;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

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
import si.elmevo.common.dl.query.Sort.Field.Direction;
import si.elmevo.common.utils.ObjectUtil;
import si.elmevo.common.web.filter.SearchFilter;
import si.elmevo.jtekma.common.competition.Competition;
import si.elmevo.jtekma.common.system.Right;
import si.elmevo.jtekma.common.tatami.Semaphore;
import si.elmevo.jtekma.common.tatami.Tatami;
import si.elmevo.jtekma.common.tatami.TatamiOnSemaphore;
import si.elmevo.jtekma.server.dataimport.DataImportException;
import si.elmevo.jtekma.server.dataimport.DataImportException.ErrorType;
import si.elmevo.jtekma.server.dataimport.FileType;
import si.elmevo.jtekma.server.web.common.ImportDataModel;
import si.elmevo.jtekma.server.web.controllers.CoreController;
import si.elmevo.jtekma.server.web.security.ForbiddenException;
import si.elmevo.jtekma.server.web.security.MethodRight;
import si.elmevo.jtekma.server.web.tools.FilterGeneratorTool;

@Controller
@RequestMapping(value="/data/semaphores")
@SessionAttributes({ "semaphoreListFilter" })
public class SemaphoreController extends CoreController {
	private static final Logger LOGGER = LoggerFactory.getLogger(SemaphoreController.class);
	
	@ModelAttribute("semaphoresActive")
	public Boolean getSemaphoresActive() {
		return true;
	}
	
	// Because this name is listed in @SessionAttributes, Spring calls this method only when the
	// session has no filter yet. Later requests reuse the stored filter along with its search text
	// and page.
	@ModelAttribute("semaphoreListFilter")
	public SearchFilter getSearchFilter() {
		return FilterGeneratorTool.generateDefaultSearchFilter();
	}
	
	// This is computed on each request from the user's rights, so the view can show or hide edit
	// controls.
	@ModelAttribute("editRights")
	public Boolean getEditRights() {
		return hasRights(Right.SEMAPHOREEDIT);
	}
	
	@ModelAttribute("fileTypes")
	public Map<FileType, String> getFileTypes(HttpServletRequest request) {
		Locale locale = RequestContextUtils.getLocale(request);
		
		// A LinkedHashMap keeps insertion order, so the view lists the file types as CSV, ODS,
		// XLS, XLSX.
		Map<FileType, String> importType = new LinkedHashMap<FileType, String>();
		importType.put(FileType.CSV, getLanguageText(locale, "filetypes.csv"));
		importType.put(FileType.ODS, getLanguageText(locale, "filetypes.ods"));
		importType.put(FileType.XLS, getLanguageText(locale, "filetypes.xls"));
		importType.put(FileType.XLSX, getLanguageText(locale, "filetypes.xlsx"));
		
		return importType;
	}
	
	@RequestMapping
	public String list(HttpServletRequest request, Model model, @ModelAttribute("semaphoreListFilter") SearchFilter searchFilter, @RequestParam(value = "messageCode", required = false, defaultValue = "0") Integer messageCode) {
		Locale locale = RequestContextUtils.getLocale(request);
		
		Semaphore example = new Semaphore();
		// The trimmed search text is wrapped in % wildcards for the example match; for example, a
		// search of " ab " becomes "%ab%".
		example.setName("%" + searchFilter.getSearch().trim() + "%");
		
		SimpleDataFilter dataFilter = new SimpleDataFilter();
		dataFilter.setFilter(new ExampleFilter(example));
		dataFilter.setSort(new Sort());
		dataFilter.getSort().addField(new Sort.Field("name", Direction.ASC, false));
		// Page size and page number both come from the session filter, so paging state survives
		// redirects back to this page.
		dataFilter.setItemCountPerPage(searchFilter.getShowPerPage());
		dataFilter.setPage(searchFilter.getPage());
		
		model.addAttribute("currentPage", searchFilter.getPage());
		
		// Only semaphores of the user's current competition are queried, using the filter built
		// above.
		PageDataResult<Semaphore> dataResult = getManagersList().getSemaphoreManager().find(getUserData().getCompetition(), dataFilter);
		
		model.addAttribute("semaphores", dataResult.getData());
		model.addAttribute("totalPages", dataResult.getPageCount(true));
		
		// Codes 1 to 5 match the redirects from addPost, editPost, delete, categoriesPost and
		// importDataPost. The default 0, or any other value, adds no message.
		if(messageCode == 1) {
			model.addAttribute("message", getLanguageText(locale, "semaphores.text.added"));
		} else if(messageCode == 2) {
			model.addAttribute("message", getLanguageText(locale, "semaphores.text.updated"));
		} else if(messageCode == 3) {
			model.addAttribute("message", getLanguageText(locale, "semaphores.text.deleted"));
		} else if(messageCode == 4) {
			model.addAttribute("message", getLanguageText(locale, "semaphores.text.tatamisSet"));
		} else if(messageCode == 5) {
			model.addAttribute("message", getLanguageText(locale, "semaphores.text.imported"));
		}
		
		return "data/semaphore-list";
	}
	
	//insert
	@MethodRight(Right.SEMAPHOREEDIT)
	@RequestMapping(value = "/add", method = RequestMethod.GET)
	public String add(HttpServletRequest request, Model model, @ModelAttribute("semaphore") SemaphoreModel semaphoreModel, BindingResult bindingResult) {
		// The add and edit pages share one view, and this flag lets that view tell them apart.
		model.addAttribute("adding", true);
		
		// On a fresh form, displayRows defaults to 1. When addPost re-renders after errors, the
		// submitted value is kept.
		if(!bindingResult.hasErrors()) {
			semaphoreModel.setDisplayRows(1);
		}

		return "data/semaphore-edit";
	}
	
	@MethodRight(Right.SEMAPHOREEDIT)
	@RequestMapping(value = "/add", method = RequestMethod.POST)
	public String addPost(HttpServletRequest request, Model model, @ModelAttribute("semaphore") @Valid SemaphoreModel semaphoreModel, BindingResult bindingResult) {
		// SemaphoreModel puts no constraint on password, so it is required here, on create only.
		// Edit accepts a blank password.
		if(semaphoreModel.getPassword() == null || semaphoreModel.getPassword().isEmpty()) {
			bindingResult.rejectValue("password", "common.error.dataNotEntered");
		}
		
		if (bindingResult.hasErrors()) {
			return add(request, model, semaphoreModel, bindingResult);
		}
		
		Semaphore semaphore = new Semaphore();
		// Only the non-null form fields are copied onto the new entity. The competition is then
		// taken from the session user, so the form cannot choose it.
		ObjectUtil.copyNotNullProperties(semaphoreModel, semaphore);

		semaphore.setCompetition(getUserData().getCompetition());
		
		semaphore = getManagersList().getSemaphoreManager().createSemaphore(semaphore);
		
		return "redirect:/data/semaphores?messageCode=1";
	}
	
	//update
	@MethodRight(Right.SEMAPHOREEDIT)
	@RequestMapping(value = "/edit/{semaphoreId}", method = RequestMethod.GET)
	public String edit(HttpServletRequest request, Model model, @PathVariable("semaphoreId") Long semaphoreId, @ModelAttribute("semaphore") SemaphoreModel semaphoreModel, BindingResult bindingResult) {
		Semaphore semaphore = getManagersList().getSemaphoreManager().getById(semaphoreId);
		
		// The ownership check compares competition ids. A semaphore from another competition ends
		// the request with ForbiddenException before the form is filled.
		if(!getUserData().getCompetition().getCompetitionId().equals(getManagersList().getCompetitionManager().getCompetitionForSemaphore(semaphore).getCompetitionId())) {
			throw new ForbiddenException("Invalid competition");
		}
		
		// On validation errors the form keeps the submitted values.
		if (!bindingResult.hasErrors()) {
			ObjectUtil.copyNotNullProperties(semaphore, semaphoreModel);
		}
		
		// The password is always blanked, so the form never shows the stored value. A blank
		// submission in editPost leaves the password call out.
		semaphoreModel.setPassword("");
		
		return "data/semaphore-edit";
	}
	
	@MethodRight(Right.SEMAPHOREEDIT)
	@RequestMapping(value = "/edit/{semaphoreId}", method = RequestMethod.POST)
	public String editPost(HttpServletRequest request, Model model, @PathVariable("semaphoreId") Long semaphoreId, @ModelAttribute("semaphore") @Valid SemaphoreModel semaphoreModel, BindingResult bindingResult) {
		
		if (bindingResult.hasErrors()) {
			// Delegating to edit runs the ownership check again and keeps the submitted values,
			// because bindingResult has errors.
			return edit(request, model, semaphoreId, semaphoreModel, bindingResult);
		}
		
		Semaphore semaphore = getManagersList().getSemaphoreManager().getById(semaphoreId);
		
		// The check runs before any property is copied, so a semaphore from another competition is
		// never modified.
		if(!getUserData().getCompetition().getCompetitionId().equals(getManagersList().getCompetitionManager().getCompetitionForSemaphore(semaphore).getCompetitionId())) {
			throw new ForbiddenException("Invalid competition");
		}
		
		// Properties that are null in the form leave the entity's current values untouched.
		ObjectUtil.copyNotNullProperties(semaphoreModel, semaphore);
		
		semaphore = getManagersList().getSemaphoreManager().updateSemaphore(semaphore);

		// A password change goes through its own manager call, and only when a non-empty password
		// was submitted.
		if(semaphoreModel.getPassword() != null && !semaphoreModel.getPassword().isEmpty()) {
			semaphore.setPassword(semaphoreModel.getPassword());
			getManagersList().getSemaphoreManager().updateSemaphorePassword(semaphore);
		}
		
		return "redirect:/data/semaphores?messageCode=2";
	}
	
	//delete
	@MethodRight(Right.SEMAPHOREEDIT)
	@RequestMapping(value = "/delete/{semaphoreId}")
	public String delete(HttpServletRequest request, Model model, @PathVariable("semaphoreId") Long semaphoreId) {	
		// No HTTP method is given in the mapping, so this delete runs for any method on the URL.
		Semaphore semaphore = getManagersList().getSemaphoreManager().getById(semaphoreId);
		
		if(!getUserData().getCompetition().getCompetitionId().equals(getManagersList().getCompetitionManager().getCompetitionForSemaphore(semaphore).getCompetitionId())) {
			throw new ForbiddenException("Invalid competition");
		}
		
		getManagersList().getSemaphoreManager().deleteSemaphore(semaphore);
		
		return "redirect:/data/semaphores?messageCode=3";
	}
	
	//tatamis set
	@MethodRight(Right.SEMAPHOREEDIT)
	@RequestMapping(value = "/tatamis/{semaphoreId}", method = RequestMethod.GET)
	public String categories(HttpServletRequest request, Model model, @PathVariable("semaphoreId") Long semaphoreId) {
		Semaphore semaphore = getManagersList().getSemaphoreManager().getById(semaphoreId);
		
		if(!getUserData().getCompetition().getCompetitionId().equals(getManagersList().getCompetitionManager().getCompetitionForSemaphore(semaphore).getCompetitionId())) {
			throw new ForbiddenException("Invalid competition");
		}
		
		model.addAttribute("semaphore", semaphore);
		
		// This maps each assigned tatami id to its order number, so the view can pre-select those
		// tatamis and fill in their order.
		Map<Long, Integer> currentTatamis = new HashMap<Long, Integer>();
		
		for(TatamiOnSemaphore tatamiOnSemaphore : getManagersList().getSemaphoreManager().getTatamisForSemaphore(semaphore)) {
			currentTatamis.put(tatamiOnSemaphore.getTatami().getTatamiId(), tatamiOnSemaphore.getOrderNum());
		}
		
		model.addAttribute("currentTatamis", currentTatamis);
		
		// An empty example with no page or page size set is used to fetch the competition's
		// tatamis sorted by name.
		Tatami example = new Tatami();
		
		SimpleDataFilter dataFilter = new SimpleDataFilter();
		dataFilter.setFilter(new ExampleFilter(example));
		dataFilter.setSort(new Sort());
		dataFilter.getSort().addField(new Sort.Field("name", Direction.ASC, false));
		
		PageDataResult<Tatami> dataResult = getManagersList().getTatamiManager().find(getUserData().getCompetition(), dataFilter);
		
		model.addAttribute("tatamis", dataResult.getData());
		
		return "data/semaphore-tatamis";
	}
	
	@MethodRight(Right.SEMAPHOREEDIT)
	@RequestMapping(value = "/tatamis/{semaphoreId}", method = RequestMethod.POST)
	public String categoriesPost(HttpServletRequest request, Model model, @PathVariable("semaphoreId") Long semaphoreId) {
		Semaphore semaphore = getManagersList().getSemaphoreManager().getById(semaphoreId);
		
		if(!getUserData().getCompetition().getCompetitionId().equals(getManagersList().getCompetitionManager().getCompetitionForSemaphore(semaphore).getCompetitionId())) {
			throw new ForbiddenException("Invalid competition");
		}
		
		Set<TatamiOnSemaphore> tatamiOnSemaphores = new HashSet<TatamiOnSemaphore>();
		
		// The selection arrives as raw request parameters, not as a bound model, because the
		// parameter names hold the tatami ids.
		Map<String, String[]> parameters = request.getParameterMap();
		
		// Each parameter named tatami_<id> marks a selected tatami. Its order is read from
		// tatamiorder_<id> and defaults to 0 when that parameter is missing or empty. For example,
		// tatami_7 with tatamiorder_7=3 gives tatami 7 at order 3, while tatami_8 with no order
		// value gives order 0. A non-numeric id or order makes the parse throw
		// NumberFormatException.
		for(String key : parameters.keySet()) {
			if(key.startsWith("tatami_")) {
				Long tatamiId = Long.parseLong(key.split("_")[1]);

				Integer orderNum = 0;
				
				if(parameters.containsKey("tatamiorder_" + tatamiId) && parameters.get("tatamiorder_" + tatamiId)[0] != null && !parameters.get("tatamiorder_" + tatamiId)[0].isEmpty()) {
					orderNum = Integer.parseInt(parameters.get("tatamiorder_" + tatamiId)[0]);
				} 
				
				// Only the id is set, so this Tatami serves just as a reference to the selected
				// tatami.
				Tatami tatami = new Tatami();
				tatami.setTatamiId(tatamiId);
				
				TatamiOnSemaphore tatamiOnSemaphore = new TatamiOnSemaphore();
				tatamiOnSemaphore.setSemaphore(semaphore);
				tatamiOnSemaphore.setTatami(tatami);
				tatamiOnSemaphore.setOrderNum(orderNum);
				
				tatamiOnSemaphores.add(tatamiOnSemaphore);
			}
		}
		
		// The whole selection is passed in one call. Tatamis that were not checked are absent from
		// the set.
		getManagersList().getSemaphoreManager().setTatamisForSemaphore(semaphore, tatamiOnSemaphores);
		
		return "redirect:/data/semaphores?messageCode=4";
	}
	
	//import
	@MethodRight(Right.SEMAPHOREEDIT)
	@RequestMapping(value = "/import", method = RequestMethod.GET)
	public String importData(HttpServletRequest request, Model model, @ModelAttribute("data") ImportDataModel importDataModel) {
		// This also serves as the error page for importDataPost, which puts errorText into the
		// model before calling it.
		return "data/semaphore-import";
	}
	
	@MethodRight(Right.SEMAPHOREEDIT)
	@RequestMapping(value = "/import", method = RequestMethod.POST)
	public String importDataPost(HttpServletRequest request, Model model, @ModelAttribute("data") ImportDataModel importDataModel) {
		Locale locale = RequestContextUtils.getLocale(request);
		
		try {
			// The whole file is parsed before importSemaphores is called. A parse failure
			// therefore imports nothing and lands in one of the catch blocks.
			List<Semaphore> semaphores = getManagersList().getSemaphoreImporter().parseSemaphores(importDataModel.getFileType(), importDataModel.getFile().getBytes());
			
			getManagersList().getSemaphoreImporter().importSemaphores(getUserData().getCompetition(), semaphores);
			
			return "redirect:/data/semaphores?messageCode=5";
		
		} catch(DataImportException e) {
			// Missing names and missing passwords get their own messages without a log entry.
			// Every other import error is logged and shown with the generic message.
			if(e.getErrorType() == ErrorType.NoSemaphoreName) {
				model.addAttribute("errorText", getLanguageText(locale, "semaphores.error.noSemaphoreName"));
			} else if(e.getErrorType() == ErrorType.NoSemaphorePassword) {
				model.addAttribute("errorText", getLanguageText(locale, "semaphores.error.noSemaphorePassword"));
			} else {
				LOGGER.error("Error while reading semaphore data", e);
				
				model.addAttribute("errorText", getLanguageText(locale, "semaphores.error.importError"));
			}
			
			return importData(request, model, importDataModel);
		} catch(Exception e) {
			LOGGER.error("Error while reading semaphore data", e);
			
			model.addAttribute("errorText", getLanguageText(locale, "semaphores.error.importError"));
			
			return importData(request, model, importDataModel);
		}
	}
	
	// The file is written straight to the response, which is why the method returns void instead
	// of a view name.
	@RequestMapping("/export/{fileType}")
	public void exportData(HttpServletRequest request, HttpServletResponse response, Model model, @PathVariable("fileType") FileType fileType) {
		Locale locale = RequestContextUtils.getLocale(request);

		// These headers stop the browser and proxies from caching the export, so each download
		// reflects the current data.
		response.setHeader("Pragma", "no-cache");
		response.setHeader("Cache-Control", "no-cache");
		response.setDateHeader("Expires", 0);
		
		Competition competition = getUserData().getCompetition();
		
		String fileName = competition.getName() + "-" + getLanguageText(locale, "semaphores.export.fileName");
		
		// The file type sets the extension and content type. A FileType outside these four leaves
		// the name without an extension and no content type set.
		if(fileType == FileType.CSV) {
			fileName = fileName + ".csv";
			response.setContentType("text/csv");
		} else if(fileType == FileType.ODS) {
			fileName = fileName + ".ods";
			response.setContentType("application/vnd.oasis.opendocument.spreadsheet");
		} else if(fileType == FileType.XLS) {
			fileName = fileName + ".xls";
			response.setContentType("application/vnd.ms-excel");
		} else if(fileType == FileType.XLSX) {
			fileName = fileName + ".xlsx";
			response.setContentType("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
		}
		
		// NFD splits accented letters into a base letter plus a combining mark. The next line
		// keeps only ASCII letters and digits, space, +, -, . and _, which drops the marks along
		// with quotes and slashes: "Čuk" becomes "Cuk".
		fileName = Normalizer.normalize(fileName, Normalizer.Form.NFD);
		fileName = fileName.replaceAll("[^\\p{Alnum}\\x20\\x2B\\x2D\\x2E\\x5F]", "");
				
		response.setHeader("Content-Disposition", "attachment; filename=\"" + fileName + "\"");
		
		// An empty SimpleDataFilter means no search text, sort or page settings are applied to the
		// competition's semaphores.
		List<Semaphore> semaphores = getManagersList().getSemaphoreManager().find(competition, new SimpleDataFilter()).getData();
		
		// The localized header labels the three exported columns: name, password and display rows.
		String[] header = new String[] { getLanguageText(locale, "semaphores.export.semaphore"), getLanguageText(locale, "semaphores.export.password"), getLanguageText(locale, "semaphores.export.rows") };
		
		try {
			// The whole file is built in memory before any byte is written, so a failure inside
			// the export writes nothing to the client.
			byte[] data = getManagersList().getSemaphoreImporter().exportSemaphores(fileType, semaphores, header);
			
			response.getOutputStream().write(data);
			response.getOutputStream().close();
		} catch(Exception e) {
			LOGGER.error("Error writeing to output stream", e);
			// A reset and a 500 status are only possible while nothing has been committed.
			// Otherwise the client keeps whatever partial output was already sent.
			if (!response.isCommitted()) {
				response.reset();
				response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
			}
		}
	}
}
