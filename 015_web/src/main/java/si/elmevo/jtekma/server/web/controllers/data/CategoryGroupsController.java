/*
 * Handles the category-group screens of the user's current competition: a paged list filtered by
 * name, add and edit forms, delete, file import and file export. Every handler takes the
 * competition from getUserData() and works through the managers from getManagersList(). Handlers
 * that load a group or category by id compare its competition id with the user's before going on,
 * and throw ForbiddenException when they differ. Write handlers end with a redirect to the list,
 * carrying a messageCode that list turns into a localized notice. POST handlers call their GET
 * handler again to show the form a second time.
 */
package si.elmevo.jtekma.server.web.controllers.data;

import java.text.Normalizer;
import java.util.LinkedHashMap;
import java.util.LinkedList;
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
import si.elmevo.jtekma.common.category.Category;
import si.elmevo.jtekma.common.category.CategoryGroup;
import si.elmevo.jtekma.common.competition.Competition;
import si.elmevo.jtekma.common.system.Right;
import si.elmevo.jtekma.server.dataimport.DataImportException;
import si.elmevo.jtekma.server.dataimport.FileType;
import si.elmevo.jtekma.server.web.common.ImportDataModel;
import si.elmevo.jtekma.server.web.controllers.CoreController;
import si.elmevo.jtekma.server.web.security.ForbiddenException;
import si.elmevo.jtekma.server.web.security.MethodRight;
import si.elmevo.jtekma.server.web.tools.FilterGeneratorTool;

@Controller
@RequestMapping("/data/category-groups")
@SessionAttributes({"categoryGroupListFilter", "importCategoryList"})
public class CategoryGroupsController extends CoreController {

	private static final Logger LOGGER = LoggerFactory.getLogger(CategoryGroupsController.class);

	@ModelAttribute("categoryGroupsActive")
	public Boolean getCategoryGroupsActive() {
		return Boolean.TRUE;
	}

	// Supplies the default search filter. When a filter is already in the session, Spring uses
	// that one and does not call this method, so these defaults apply only on the first visit in a
	// session.
	@ModelAttribute("categoryGroupListFilter")
	public SearchFilter getSearchFilter() {
		return FilterGeneratorTool.generateDefaultSearchFilter();
	}

	// Put into every model as editRights, holding what hasRights reports for CATEGORYEDIT.
	@ModelAttribute("editRights")
	public Boolean getEditRights() {
		return hasRights(Right.CATEGORYEDIT);
	}

	// Builds the file type choices, labelled in the request locale. The LinkedHashMap keeps
	// insertion order, so the choices appear as CSV, ODS, XLS, XLSX.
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

	// Returns the ACTIVE categories of the user's competition as an id-to-name map, sorted by name
	// ascending. The LinkedHashMap keeps the order in which the manager returns them, so a select
	// box shows them alphabetically.
	private Map<Long, String> getCategories() {
		Map<Long, String> categories = new LinkedHashMap<>();

		Category example = new Category();
		example.setStatus(Category.Status.ACTIVE);

		SimpleDataFilter dataFilter = new SimpleDataFilter();
		dataFilter.setFilter(new ExampleFilter(example));
		dataFilter.setSort(new Sort());
		dataFilter.getSort().addField(new Sort.Field("name", Sort.Field.Direction.ASC, false));

		PageDataResult<Category> dataResult = getManagersList().getCategoryManager().find(getUserData().getCompetition(), dataFilter);

		for (Category category : dataResult.getData()) {
			categories.put(category.getCategoryId(), category.getName());
		}
		return categories;
	}

	// Adds the category choices needed by both GET form handlers, including when they show a form
	// again after a failed POST.
	private void addFormOptions(Model model, Locale locale) {
		model.addAttribute("categoryOptions", getCategories());
	}

	// Shows one page of the competition's category groups, matched by name against the session
	// filter and sorted by name. messageCode picks a notice after a redirect: 1 added, 2 updated,
	// 3 deleted, 4 imported. The default 0, or any other value, shows no notice.
	@RequestMapping
	public String list(HttpServletRequest request, Model model, @ModelAttribute("categoryGroupListFilter") SearchFilter searchFilter, @RequestParam(value = "messageCode", required = false, defaultValue = "0") Integer messageCode) {
		Locale locale = RequestContextUtils.getLocale(request);

		// Get data
		CategoryGroup example = new CategoryGroup();
		// The search text is trimmed and wrapped in percent signs, so a search for " kata "
		// becomes the example name "%kata%".
		example.setName("%" + searchFilter.getSearch().trim() + "%");

		SimpleDataFilter dataFilter = new SimpleDataFilter();
		dataFilter.setFilter(new ExampleFilter(example));
		dataFilter.setSort(new Sort());
		dataFilter.getSort().addField(new Sort.Field("name", Sort.Field.Direction.ASC, false));
		// Page size and page number come from the session filter, so paging also carries over
		// between requests.
		dataFilter.setItemCountPerPage(searchFilter.getShowPerPage());
		dataFilter.setPage(searchFilter.getPage());

		PageDataResult<CategoryGroup> dataResult = getManagersList().getCategoryGroupManager().findCategoryGroups(getUserData().getCompetition(), dataFilter);

		model.addAttribute("categoryGroups", dataResult.getData());
		model.addAttribute("totalPages", dataResult.getPageCount(true));

		// Action message
		if (messageCode == 1) {
			model.addAttribute("message", getLanguageText(locale, "categoryGroups.text.added"));
		} else if (messageCode == 2) {
			model.addAttribute("message", getLanguageText(locale, "categoryGroups.text.updated"));
		} else if (messageCode == 3) {
			model.addAttribute("message", getLanguageText(locale, "categoryGroups.text.deleted"));
		} else if (messageCode == 4) {
			model.addAttribute("message", getLanguageText(locale, "categoryGroups.text.imported"));
		}

		return "data/categorygroup-list";
	}

	@MethodRight(Right.CATEGORYEDIT)
	@RequestMapping(value = "/add", method = RequestMethod.GET)
	public String add(HttpServletRequest request, Model model, @ModelAttribute("categoryGroup") CategoryGroupModel categoryGroupModel, BindingResult bindingResult) {
		model.addAttribute("adding", true);

		addFormOptions(model, RequestContextUtils.getLocale(request));
		return "data/categorygroup-edit";
	}

	@MethodRight(Right.CATEGORYEDIT)
	@RequestMapping(value = "/add", method = RequestMethod.POST)
	public String addPost(HttpServletRequest request, Model model, @ModelAttribute("categoryGroup") @Valid CategoryGroupModel categoryGroupModel, BindingResult bindingResult) {
		if (bindingResult.hasErrors()) {
			return add(request, model, categoryGroupModel, bindingResult);
		}

		// Save new category group
		CategoryGroup categoryGroup = new CategoryGroup();
		ObjectUtil.copyNotNullProperties(categoryGroupModel, categoryGroup);
		// This is set after the copy, so the user's current competition replaces whatever the copy
		// may have put there.
		categoryGroup.setCompetition(getUserData().getCompetition());
		// The instance returned by createCategoryGroup, not the local one, is what
		// setCategoriesForGroup receives later.
		categoryGroup = getManagersList().getCategoryGroupManager().createCategoryGroup(categoryGroup);

		List<Category> categories = new LinkedList<>();
		for (Long categoryId : categoryGroupModel.getCategoryIds()) {
			Category category = getManagersList().getCategoryManager().getById(categoryId);
			if (!getUserData().getCompetition().getCompetitionId().equals(getManagersList().getCompetitionManager().getCompetitionForCategory(category).getCompetitionId())) {
				throw new ForbiddenException("Invalid competition");
			}
			categories.add(category);
		}

		// Save category group categories
		getManagersList().getCategoryGroupManager().setCategoriesForGroup(categoryGroup, categories);

		return "redirect:/data/category-groups?messageCode=1";
	}

	@MethodRight(Right.CATEGORYEDIT)
	@RequestMapping(value = "/edit/{categoryGroupId}", method = RequestMethod.GET)
	public String edit(HttpServletRequest request, Model model, @PathVariable("categoryGroupId") Long categoryGroupId, @ModelAttribute("categoryGroup") CategoryGroupModel categoryGroupModel, BindingResult bindingResult) {
		if (!bindingResult.hasErrors()) {
			CategoryGroup categoryGroup = getManagersList().getCategoryGroupManager().getCategoryGroupById(categoryGroupId);
			if (!getUserData().getCompetition().getCompetitionId().equals(getManagersList().getCompetitionManager().getCompetitionForCategoryGroup(categoryGroup).getCompetitionId())) {
				throw new ForbiddenException("Invalid competition");
			}
			// Copies the stored group into the form model, then adds the ids of its current
			// categories to the model's id list.
			ObjectUtil.copyNotNullProperties(categoryGroup, categoryGroupModel);

			// Get category group categories
			List<Category> categories = getManagersList().getCategoryGroupManager().getCategoriesForGroup(categoryGroup);
			for (Category category : categories) {
				categoryGroupModel.getCategoryIds().add(category.getCategoryId());
			}
		}

		addFormOptions(model, RequestContextUtils.getLocale(request));
		return "data/categorygroup-edit";
	}

	@MethodRight(Right.CATEGORYEDIT)
	@RequestMapping(value = "/edit/{categoryGroupId}", method = RequestMethod.POST)
	public String editPost(HttpServletRequest request, Model model, @PathVariable("categoryGroupId") Long categoryGroupId, @ModelAttribute("categoryGroup") @Valid CategoryGroupModel categoryGroupModel, BindingResult bindingResult) {
		if (bindingResult.hasErrors()) {
			return edit(request, model, categoryGroupId, categoryGroupModel, bindingResult);
		}

		CategoryGroup categoryGroup = getManagersList().getCategoryGroupManager().getCategoryGroupById(categoryGroupId);
		if (!getUserData().getCompetition().getCompetitionId().equals(getManagersList().getCompetitionManager().getCompetitionForCategoryGroup(categoryGroup).getCompetitionId())) {
			throw new ForbiddenException("Invalid competition");
		}
		// The competition check above runs before this copy, so a group from another competition
		// is never changed here.
		ObjectUtil.copyNotNullProperties(categoryGroupModel, categoryGroup);
		categoryGroup = getManagersList().getCategoryGroupManager().updateCategoryGroup(categoryGroup);

		List<Category> categories = new LinkedList<>();
		for (Long categoryId : categoryGroupModel.getCategoryIds()) {
			Category category = getManagersList().getCategoryManager().getById(categoryId);
			if (!getUserData().getCompetition().getCompetitionId().equals(getManagersList().getCompetitionManager().getCompetitionForCategory(category).getCompetitionId())) {
				throw new ForbiddenException("Invalid competition");
			}
			categories.add(category);
		}

		// Save category group categories
		getManagersList().getCategoryGroupManager().setCategoriesForGroup(categoryGroup, categories);

		return "redirect:/data/category-groups?messageCode=2";
	}

	@MethodRight(Right.CATEGORYEDIT)
	@RequestMapping(value = "/delete/{categoryGroupId}")
	public String delete(HttpServletRequest request, Model model, @PathVariable("categoryGroupId") Long categoryGroupId) {
		CategoryGroup categoryGroup = getManagersList().getCategoryGroupManager().getCategoryGroupById(categoryGroupId);
		if (!getUserData().getCompetition().getCompetitionId().equals(getManagersList().getCompetitionManager().getCompetitionForCategoryGroup(categoryGroup).getCompetitionId())) {
			throw new ForbiddenException("Invalid competition");
		}
		getManagersList().getCategoryGroupManager().deleteCategoryGroup(categoryGroup);

		return "redirect:/data/category-groups?messageCode=3";
	}

	@MethodRight(Right.CATEGORYEDIT)
	@RequestMapping(value = "/import", method = RequestMethod.GET)
	public String importData(HttpServletRequest request, Model model, @ModelAttribute("data") ImportDataModel importDataModel) {
		return "data/categorygroup-import";
	}

	@MethodRight(Right.CATEGORYEDIT)
	@RequestMapping(value = "/import", method = RequestMethod.POST)
	public String importDataPost(HttpServletRequest request, Model model, @ModelAttribute("data") ImportDataModel importDataModel) {
		Locale locale = RequestContextUtils.getLocale(request);
		try {
			// Read category groups from file
			List<CategoryGroup> categoryGroups = getManagersList().getCategoryGroupImporter().parseCategoryGroups(importDataModel.getFileType(), importDataModel.getFile().getBytes());
			// Save category groups to database
			getManagersList().getCategoryGroupImporter().importCategoryGroups(getUserData().getCompetition(), categoryGroups);
			return "redirect:/data/category-groups?messageCode=4";
		} catch (DataImportException e) {
			if (e.getErrorType() == DataImportException.ErrorType.NoCategoryGroupName) {
				model.addAttribute("errorText", getLanguageText(locale, "categoryGroups.error.noCategoryGroupName"));
				return importData(request, model, importDataModel);
			} else {
				LOGGER.error("Error while reading tatami data", e);
				model.addAttribute("errorText", getLanguageText(locale, "categoryGroups.error.importError"));
				return importData(request, model, importDataModel);
			}
		} catch (Exception e) {
			LOGGER.error("Error while reading category group data", e);
			model.addAttribute("errorText", getLanguageText(locale, "categoryGroups.error.importError"));
			return importData(request, model, importDataModel);
		}
	}

	@RequestMapping(value = "/export/{fileType}")
	public void exportData(HttpServletRequest request, HttpServletResponse response, Model model, @PathVariable("fileType") FileType fileType) {
		Locale locale = RequestContextUtils.getLocale(request);

		response.setHeader("Pragma", "no-cache");
		response.setHeader("Cache-Control", "no-cache");
		response.setDateHeader("Expires", 0);

		Competition competition = getUserData().getCompetition();

		// Example: a competition named "Open Cup" with the localized suffix "groups" and CSV gives
		// "Open Cup-groups.csv" before the cleanup below.
		String fileName = competition.getName() + "-" + getLanguageText(locale, "categoryGroups.export.fileName");
		// A file type other than these four gets no extension and no content type.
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
		// Strip characters that are not safe in the file name
		fileName = Normalizer.normalize(fileName, java.text.Normalizer.Form.NFD);
		// NFD splits an accented letter into a base letter and a combining mark. This pattern then
		// keeps only ASCII letters and digits, space, plus, hyphen, dot and underscore. So
		// "Čakovec" becomes "Cakovec", and quotes that would end the header's filename value are
		// removed.
		fileName = fileName.replaceAll("[^\\p{Alnum}\\x20\\x2B\\x2D\\x2E\\x5F]", "");
		response.setHeader("Content-Disposition", "attachment; filename=\"" + fileName + "\"");

		// All groups of the competition are fetched with a new SimpleDataFilter that sets no
		// example, sort or page size.
		List<CategoryGroup> categoryGroups = getManagersList().getCategoryGroupManager().findCategoryGroups(competition, new SimpleDataFilter()).getData();

		// The header passed to the exporter has a single entry, the localized name label.
		String[] header = new String[] {getLanguageText(locale, "categoryGroups.export.name")};
		// Headers are already set, so a failure here is logged, and if nothing has been sent yet the
		// response becomes a server error. Otherwise the client receives what was written before.
		try {
			byte[] data = getManagersList().getCategoryGroupImporter().exportCategoryGroups(fileType, categoryGroups, header);
			response.getOutputStream().write(data);
			response.getOutputStream().close();
		} catch (Exception e) {
			LOGGER.error("Error writeing to output stream", e);
			if (!response.isCommitted()) {
				response.reset();
				response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
			}
		}
	}

}
