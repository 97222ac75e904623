/*
 * Spring MVC controller for the categories of the competition held in the current user's data:
 * listing, create, edit, delete, bulk removal of empty categories, spreadsheet import and export,
 * and the competitors of one category. The option builders return insertion-ordered maps of enum
 * names or database ids to localized labels, and addFormOptions loads all of them into the model
 * for the edit and import views. The session attributes categoryListFilter and importCategoryList
 * survive between requests: the first keeps search and paging, the second carries parsed
 * categories from importDataPost to importCachedData. Handlers that take a category or group id
 * compare its competition with the user's and throw ForbiddenException on a mismatch. Changes then
 * redirect to the list, where messageCode picks the confirmation text.
 */
package si.elmevo.jtekma.server.web.controllers.data;

import java.text.Normalizer;
import java.text.Normalizer.Form;
import java.util.ArrayList;
import java.util.HashSet;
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
import si.elmevo.common.dl.query.Sort.Field;
import si.elmevo.common.utils.ObjectUtil;
import si.elmevo.common.web.filter.SearchFilter;
import si.elmevo.jtekma.common.Gender;
import si.elmevo.jtekma.common.category.AgeCategoryOption;
import si.elmevo.jtekma.common.category.Category;
import si.elmevo.jtekma.common.category.CategoryCompetitorCount;
import si.elmevo.jtekma.common.category.CategoryGroup;
import si.elmevo.jtekma.common.category.DuoCategory;
import si.elmevo.jtekma.common.category.FightingCategory;
import si.elmevo.jtekma.common.category.NewazaCategory;
import si.elmevo.jtekma.common.category.TreeCategory;
import si.elmevo.jtekma.common.category.WeightCategoryOption;
import si.elmevo.jtekma.common.competition.Competition;
import si.elmevo.jtekma.common.competitors.Competitor;
import si.elmevo.jtekma.common.rules.TreeAdvancment;
import si.elmevo.jtekma.common.system.Right;
import si.elmevo.jtekma.server.dataimport.DataImportException;
import si.elmevo.jtekma.server.dataimport.FileType;
import si.elmevo.jtekma.server.tools.SimilarDataChecker;
import si.elmevo.jtekma.server.web.controllers.CoreController;
import si.elmevo.jtekma.server.web.security.ForbiddenException;
import si.elmevo.jtekma.server.web.security.MethodRight;
import si.elmevo.jtekma.server.web.tools.FilterGeneratorTool;

/**
 * Handles every path under /data/categories; each edit-type handler additionally requires
 * Right.CATEGORYEDIT through MethodRight, while the list, export and competitors pages carry no
 * such annotation.
 */
@Controller
@RequestMapping("/data/categories")
@SessionAttributes({"categoryListFilter", "importCategoryList"})
public class CategoriesController extends CoreController {
	
	private static final Logger LOGGER = LoggerFactory.getLogger(CategoriesController.class);
	
	// Keys are enum names, so a value posted from the dropdown can be bound back to Category.Type;
	// the LinkedHashMap keeps the display order CUSTOM, FIGHTING, DUO, NEWAZA, and each label
	// comes from the key "categories.type." plus the name.
	public Map<String, String> getCategoryTypes(Locale locale) {
		Map<String, String> options = new LinkedHashMap<String, String>();
		options.put(Category.Type.CUSTOM.name(), getLanguageText(locale, "categories.type." + Category.Type.CUSTOM.name()));
		options.put(Category.Type.FIGHTING.name(), getLanguageText(locale, "categories.type." + Category.Type.FIGHTING.name()));
		options.put(Category.Type.DUO.name(), getLanguageText(locale, "categories.type." + Category.Type.DUO.name()));
		options.put(Category.Type.NEWAZA.name(), getLanguageText(locale, "categories.type." + Category.Type.NEWAZA.name()));
		return options;
	}
	
	// Ten tree layouts in fixed display order, keyed by TreeCategory.TreeType name so the form
	// binds them back to the enum; labels come from "categories.treetype." plus the name.
	public Map<String, String> getTreeTypes(Locale locale) {
		Map<String, String> options = new LinkedHashMap<String, String>();
		options.put(TreeCategory.TreeType.BEST_OF_3.name(), getLanguageText(locale, "categories.treetype." + TreeCategory.TreeType.BEST_OF_3.name()));
		options.put(TreeCategory.TreeType.TABLE2.name(), getLanguageText(locale, "categories.treetype." + TreeCategory.TreeType.TABLE2.name()));
		options.put(TreeCategory.TreeType.TABLE3.name(), getLanguageText(locale, "categories.treetype." + TreeCategory.TreeType.TABLE3.name()));
		options.put(TreeCategory.TreeType.TABLE4.name(), getLanguageText(locale, "categories.treetype." + TreeCategory.TreeType.TABLE4.name()));
		options.put(TreeCategory.TreeType.TABLE5.name(), getLanguageText(locale, "categories.treetype." + TreeCategory.TreeType.TABLE5.name()));
		options.put(TreeCategory.TreeType.TREE4.name(), getLanguageText(locale, "categories.treetype." + TreeCategory.TreeType.TREE4.name()));
		options.put(TreeCategory.TreeType.TREE8.name(), getLanguageText(locale, "categories.treetype." + TreeCategory.TreeType.TREE8.name()));
		options.put(TreeCategory.TreeType.TREE16.name(), getLanguageText(locale, "categories.treetype." + TreeCategory.TreeType.TREE16.name()));
		options.put(TreeCategory.TreeType.TREE32.name(), getLanguageText(locale, "categories.treetype." + TreeCategory.TreeType.TREE32.name()));
		options.put(TreeCategory.TreeType.TREE64.name(), getLanguageText(locale, "categories.treetype." + TreeCategory.TreeType.TREE64.name()));
		return options;
	}
	
	// Same pattern for the repassage setting: NONE, SINGLE, DOUBLE, keyed by enum name with labels
	// from "categories.repassageType." plus the name.
	public Map<String, String> getRepassageTypes(Locale locale) {
		Map<String, String> options = new LinkedHashMap<String, String>();
		options.put(TreeCategory.RepassageType.NONE.name(), getLanguageText(locale, "categories.repassageType." + TreeCategory.RepassageType.NONE.name()));
		options.put(TreeCategory.RepassageType.SINGLE.name(), getLanguageText(locale, "categories.repassageType." + TreeCategory.RepassageType.SINGLE.name()));
		options.put(TreeCategory.RepassageType.DOUBLE.name(), getLanguageText(locale, "categories.repassageType." + TreeCategory.RepassageType.DOUBLE.name()));
		return options;
	}
	
	// Keys are the strings "1" to "5" inclusive, e.g. i = 3 gives key "3" with the label text
	// "categories.repassageFromRound.3"; the form binds the chosen key to the integer
	// repassageFromRound.
	public Map<String, String> getRepassageFromRound(Locale locale) {
		Map<String, String> options = new LinkedHashMap<String, String>();
		for (int i = 1; i <= 5; ++i) {
			options.put(String.valueOf(i), getLanguageText(locale, "categories.repassageFromRound." + String.valueOf(i)));
		}
		return options;
	}
	
	// Merges two queries into one id-to-name map: first the advancements found without a
	// competition, then those found for the user's competition, each list sorted by name. Because
	// the map is a LinkedHashMap keyed by id, an id returned by both queries keeps its first
	// position but ends with the name from the second query.
	public Map<Long, String> getTreeAdvancments() {
		Map<Long, String> treeAdvancments = new LinkedHashMap<Long, String>();
		
		// default
		{
			TreeAdvancment example = new TreeAdvancment();
			SimpleDataFilter dataFilter = new SimpleDataFilter();
			dataFilter.setFilter(new ExampleFilter<TreeAdvancment>(example));
			dataFilter.setSort(new Sort());
			dataFilter.getSort().addField(new Field("name", Sort.Field.Direction.ASC, false));
			PageDataResult<TreeAdvancment> dataResult = getManagersList().getTreeAdvancmentManager().find(dataFilter);
			
			for (TreeAdvancment treeAdvancment : dataResult.getData()) {
				treeAdvancments.put(treeAdvancment.getTreeAdvancmentId(), treeAdvancment.getName());
			}
		}
		
		// by competition
		{
			TreeAdvancment example = new TreeAdvancment();
			SimpleDataFilter dataFilter = new SimpleDataFilter();
			dataFilter.setFilter(new ExampleFilter<TreeAdvancment>(example));
			dataFilter.setSort(new Sort());
			dataFilter.getSort().addField(new Field("name", Sort.Field.Direction.ASC, false));
			// Same blank example and sort as above; only the find overload differs, taking the
			// user's competition.
			PageDataResult<TreeAdvancment> dataResult = getManagersList().getTreeAdvancmentManager().find(getUserData().getCompetition(), dataFilter);
			
			for (TreeAdvancment treeAdvancment : dataResult.getData()) {
				treeAdvancments.put(treeAdvancment.getTreeAdvancmentId(), treeAdvancment.getName());
			}
		}
		
		return treeAdvancments;
	}
	
	// Used by addPost, editPost and importDataPost to turn the id chosen in the form into the
	// entity stored on a TreeCategory.
	public TreeAdvancment getTreeAdvancmentById(Long treeAdvancmentId) {
		return getManagersList().getTreeAdvancmentManager().getById(treeAdvancmentId);
	}
	
	// Builds the weight dropdown from ACTIVE options only, ordered by gender, then isAbsolute,
	// then weight. Each label is the localized gender plus " -" and the weight, or " +" and the
	// weight for an absolute option: a male option of 73 reads as the male label with " -73", an
	// absolute one of 100 with " +100".
	public Map<Long, String> getWeightCategoryOptions(Locale locale) {
		Map<Long, String> treeAdvancments = new LinkedHashMap<Long, String>();
		
		// default
		{
			WeightCategoryOption example = new WeightCategoryOption();
			example.setStatus(WeightCategoryOption.Status.ACTIVE);
			SimpleDataFilter dataFilter = new SimpleDataFilter();
			dataFilter.setFilter(new ExampleFilter<WeightCategoryOption>(example));
			dataFilter.setSort(new Sort());
			dataFilter.getSort().addField(new Field("gender", Sort.Field.Direction.ASC));
			dataFilter.getSort().addField(new Field("isAbsolute", Sort.Field.Direction.ASC));
			dataFilter.getSort().addField(new Field("weight", Sort.Field.Direction.ASC));
			// The 0 entry is put before the query results so it is always listed first; addPost
			// and editPost treat an id of 0 or null as no option chosen.
			treeAdvancments.put(0L, "--" + getLanguageText(locale, "common.none") + "--");
			PageDataResult<WeightCategoryOption> dataResult = getManagersList().getWeightCategoryOptionManager().find(dataFilter);
			
			for (WeightCategoryOption weightCategoryOption : dataResult.getData()) {
				String name = getLanguageText(locale, "gender." + weightCategoryOption.getGender().name());
				if (!weightCategoryOption.getIsAbsolute()) {
					name += " -" + weightCategoryOption.getWeight();
				} else {
					name += " +" + weightCategoryOption.getWeight();
				}
				treeAdvancments.put(weightCategoryOption.getWeightCategoryOptionId(), name);
			}
		}
		
		return treeAdvancments;
	}
	
	public WeightCategoryOption getWeightCategoryOptionById(Long weightCategoryOptionId) {
		return getManagersList().getWeightCategoryOptionManager().getById(weightCategoryOptionId);
	}
	
	// Age options follow the same pattern as the weight options: ACTIVE only, sorted by name, with
	// the 0 "none" entry first and keys taken from getAgeCategoryId.
	public Map<Long, String> getAgeCategoryOptions(Locale locale) {
		Map<Long, String> ageCategoryOptions = new LinkedHashMap<Long, String>();
		
		// default
		{
			AgeCategoryOption example = new AgeCategoryOption();
			example.setStatus(AgeCategoryOption.Status.ACTIVE);
			SimpleDataFilter dataFilter = new SimpleDataFilter();
			dataFilter.setFilter(new ExampleFilter<AgeCategoryOption>(example));
			dataFilter.setSort(new Sort());
			dataFilter.getSort().addField(new Field("name", Sort.Field.Direction.ASC, false));
			ageCategoryOptions.put(0L, "--" + getLanguageText(locale, "common.none") + "--");
			PageDataResult<AgeCategoryOption> dataResult = getManagersList().getAgeCategoryOptionManager().find(dataFilter);
			
			for (AgeCategoryOption ageCategoryOption : dataResult.getData()) {
				ageCategoryOptions.put(ageCategoryOption.getAgeCategoryId(), ageCategoryOption.getName());
			}
		}
		
		return ageCategoryOptions;
	}
	
	public AgeCategoryOption getAgeCategoryOptionById(Long ageCategoryOptionId) {
		return getManagersList().getAgeCategoryOptionManager().getById(ageCategoryOptionId);
	}
	
	// Three genders in fixed order, keyed by Gender name so the DuoCategory gender binds directly
	// from the posted value.
	public Map<String, String> getGenderOptions(Locale locale) {
		Map<String, String> categoryTypes = new LinkedHashMap<String, String>();
		categoryTypes.put(Gender.MALE.name(), getLanguageText(locale, "gender." + Gender.MALE.name()));
		categoryTypes.put(Gender.FEMALE.name(), getLanguageText(locale, "gender." + Gender.FEMALE.name()));
		categoryTypes.put(Gender.MIX.name(), getLanguageText(locale, "gender." + Gender.MIX.name()));
		return categoryTypes;
	}
	
	// Lists the groups of the user's competition sorted by name; no total count is requested
	// because only the data list is read, not a page count.
	public Map<Long, String> getCategoryGroups() {
		Map<Long, String> categoryGroups = new LinkedHashMap<Long, String>();
		
		SimpleDataFilter dataFilter = new SimpleDataFilter();
		dataFilter.setSort(new Sort());
		dataFilter.getSort().addField(new Field("name", Sort.Field.Direction.ASC, false));
		dataFilter.setFetchCount(false);
		PageDataResult<CategoryGroup> dataResult = getManagersList().getCategoryGroupManager().findCategoryGroups(getUserData().getCompetition(), dataFilter);
		
		for (CategoryGroup categoryGroup : dataResult.getData()) {
			categoryGroups.put(categoryGroup.getCategoryGroupId(), categoryGroup.getName());
		}
		
		return categoryGroups;
	}
	
	// Each call runs every option query again; it is called by add, edit and importData, so a form
	// redisplayed after a validation error also gets fresh option lists.
	private void addFormOptions(Model model, Locale locale) {
		model.addAttribute("categoryTypes", getCategoryTypes(locale));
		model.addAttribute("treeAdvancments", getTreeAdvancments());
		model.addAttribute("treeTypes", getTreeTypes(locale));
		model.addAttribute("repassageTypes", getRepassageTypes(locale));
		model.addAttribute("repassageFromRoundTypes", getRepassageFromRound(locale));
		model.addAttribute("weightCategoryOptions", getWeightCategoryOptions(locale));
		model.addAttribute("ageCategoryOptions", getAgeCategoryOptions(locale));
		model.addAttribute("genders", getGenderOptions(locale));
		model.addAttribute("categoryGroupOptions", getCategoryGroups());
	}
	
	// Methods annotated with ModelAttribute run before every handler of this controller, so each
	// view rendered here receives categoriesActive set to true.
	@ModelAttribute("categoriesActive")
	public Boolean getCategoriesActive() {
		return Boolean.TRUE;
	}
	
	// Because categoryListFilter is a session attribute, Spring takes the stored filter from the
	// session when one exists and calls this only on the first visit; the search text and paging
	// therefore persist across list requests.
	@ModelAttribute("categoryListFilter")
	public SearchFilter getSearchFilter() {
		return FilterGeneratorTool.generateDefaultSearchFilter();
	}
	
	// Only invoked while the session holds no importCategoryList; after that the same list
	// instance is reused, which is how parsed categories wait for the confirmation step in
	// importCachedData.
	@ModelAttribute("importCategoryList")
	public List<Category> getImportCategoryList() {
		return new LinkedList<Category>();
	}
	
	// Evaluated on every request, so the views always see the current user's CATEGORYEDIT right.
	@ModelAttribute("editRights")
	public Boolean getEditRights() {
		return hasRights(Right.CATEGORYEDIT);
	}
	
	// Import and export formats in fixed order CSV, ODS, XLS, XLSX, each labelled from its own
	// "filetypes." text.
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
	
	// Pages through the ACTIVE categories of the user's competition using the session filter. The
	// trimmed search text is wrapped in percent signs, e.g. " U18 " becomes "%U18%", and an empty
	// search gives "%%".
	@RequestMapping
	public String list(HttpServletRequest request, Model model,
 			@ModelAttribute("categoryListFilter") SearchFilter searchFilter,
			@RequestParam(value = "messageCode", required = false, defaultValue = "0") Integer messageCode
	) {
		Locale locale = RequestContextUtils.getLocale(request);
		
		Category example = new Category();
		example.setName("%" + searchFilter.getSearch().trim() + "%");
		example.setStatus(Category.Status.ACTIVE);
		SimpleDataFilter dataFilter = new SimpleDataFilter();
		dataFilter.setFilter(new ExampleFilter<Category>(example));
		dataFilter.setSort(new Sort());
		dataFilter.getSort().addField(new Field("name", Sort.Field.Direction.ASC, false));
		// Page size and page number come from the session filter, so returning to the list reopens
		// the page last viewed.
		dataFilter.setItemCountPerPage(searchFilter.getShowPerPage());
		dataFilter.setPage(searchFilter.getPage());
		PageDataResult<Category> dataResult = getManagersList().getCategoryManager().find(getUserData().getCompetition(), dataFilter);
		
		model.addAttribute("categories", dataResult.getData());
		model.addAttribute("totalPages", dataResult.getPageCount(true));
		
		// Counts are requested only for the categories on the current page; the HashSet collapses
		// any duplicate entries, and the resulting map is keyed by Category for lookup in the
		// view.
		Map<Category, CategoryCompetitorCount> competitorCount = getManagersList().getCategoryManager().getCategoryCompetitorCount(new HashSet<Category>(dataResult.getData()));
		model.addAttribute("competitorCount", competitorCount);
		
		// Codes match the redirects below: 1 from addPost, 2 from editPost, 3 from delete, 4 from
		// importDataPost and importCachedData, 5 from removeEmpty. The default 0 and any other
		// number add no message.
		if (messageCode == 1) {
			model.addAttribute("message", getLanguageText(locale, "categories.text.added"));
		} else if (messageCode == 2) {
			model.addAttribute("message", getLanguageText(locale, "categories.text.updated"));
		} else if (messageCode == 3) {
			model.addAttribute("message", getLanguageText(locale, "categories.text.deleted"));
		} else if (messageCode == 4) {
			model.addAttribute("message", getLanguageText(locale, "categories.text.imported"));
		} else if (messageCode == 5) {
			model.addAttribute("message", getLanguageText(locale, "categories.text.emptyRemoved"));
		}
		
		return "data/category-list";
	}
	
	// Shared by the create form and by addPost when validation fails; the "adding" flag lets the
	// single category-edit template tell creation from editing, and the bound model and its errors
	// stay in place.
	@MethodRight(Right.CATEGORYEDIT)
	@RequestMapping(value = "/add", method = RequestMethod.GET)
	public String add(HttpServletRequest request, Model model,
			@ModelAttribute("category") CategoryModel categoryModel,
			BindingResult bindingResult
	) {
		model.addAttribute("adding", true);
		addFormOptions(model, RequestContextUtils.getLocale(request));
		return "data/category-edit";
	}
	
	@MethodRight(Right.CATEGORYEDIT)
	@RequestMapping(value = "/add", method = RequestMethod.POST)
	public String addPost(HttpServletRequest request, Model model,
			@ModelAttribute("category") @Valid CategoryModel categoryModel,
			BindingResult bindingResult
	) {
		// A null type is rejected by hand here, so the form is shown again instead of silently
		// creating a CUSTOM category.
		if (categoryModel.getType() == null) {
			bindingResult.rejectValue("type", "common.error.dataNotSelected");
		}
		if (bindingResult.hasErrors()) {
			return add(request, model, categoryModel, bindingResult);
		} else {
			Category category;
			// The chosen type selects the entity class: FIGHTING, DUO and NEWAZA get their
			// subclasses, and every other value ends in a plain Category with type CUSTOM. An
			// option id that is null or 0 (the "none" entry) leaves that option unset.
			if (categoryModel.getType() == Category.Type.FIGHTING) {
				FightingCategory fightingCategory = new FightingCategory();
				if (categoryModel.getWeightCategoryOptionId() != null && categoryModel.getWeightCategoryOptionId() > 0) {
					WeightCategoryOption weightCategoryOption = getWeightCategoryOptionById(categoryModel.getWeightCategoryOptionId());
					fightingCategory.setWeightCategoryOption(weightCategoryOption);
				}
				if (categoryModel.getAgeCategoryOptionId() != null && categoryModel.getAgeCategoryOptionId() > 0) {
					AgeCategoryOption ageCategoryOption = getAgeCategoryOptionById(categoryModel.getAgeCategoryOptionId());
					fightingCategory.setAgeCategoryOption(ageCategoryOption);
				}
				category = fightingCategory;
				category.setType(Category.Type.FIGHTING);
			} else if (categoryModel.getType() == Category.Type.DUO) {
				DuoCategory duoCategory = new DuoCategory();
				if (categoryModel.getAgeCategoryOptionId() != null && categoryModel.getAgeCategoryOptionId() > 0) {
					AgeCategoryOption ageCategoryOption = getAgeCategoryOptionById(categoryModel.getAgeCategoryOptionId());
					duoCategory.setAgeCategoryOption(ageCategoryOption);
				}
				duoCategory.setGender(categoryModel.getGender());
				category = duoCategory;
				category.setType(Category.Type.DUO);
			} else if (categoryModel.getType() == Category.Type.NEWAZA) {
				NewazaCategory newazaCategory = new NewazaCategory();
				if (categoryModel.getWeightCategoryOptionId() != null && categoryModel.getWeightCategoryOptionId() > 0) {
					WeightCategoryOption weightCategoryOption = getWeightCategoryOptionById(categoryModel.getWeightCategoryOptionId());
					newazaCategory.setWeightCategoryOption(weightCategoryOption);
				}
				if (categoryModel.getAgeCategoryOptionId() != null && categoryModel.getAgeCategoryOptionId() > 0) {
					AgeCategoryOption ageCategoryOption = getAgeCategoryOptionById(categoryModel.getAgeCategoryOptionId());
					newazaCategory.setAgeCategoryOption(ageCategoryOption);
				}
				category = newazaCategory;
				category.setType(Category.Type.NEWAZA);
			} else {
				category = new Category();
				category.setType(Category.Type.CUSTOM);
			}
			
			// Tree settings are applied only when the created instance is a TreeCategory; a plain
			// CUSTOM Category skips this block entirely.
			if (category instanceof TreeCategory) {
				TreeCategory treeCategory = (TreeCategory) category;
				treeCategory.setTreeType(categoryModel.getTreeType());
				treeCategory.setRepassageType(categoryModel.getRepassageType());
				treeCategory.setDouble3rdPlace(categoryModel.getDouble3rdPlace());
				treeCategory.setRepassageFromRound(categoryModel.getRepassageFromRound());
				TreeAdvancment treeAdvancment = getTreeAdvancmentById(categoryModel.getTreeAdvancmentId());
				treeCategory.setTreeAdvancment(treeAdvancment);
			}
			
			// After the ObjectUtil copy, a null or empty short name falls back to the name, e.g.
			// name "Juniors -73" with a blank short name stores "Juniors -73" in both fields.
			ObjectUtil.copyNotNullProperties(categoryModel, category);
			if (category.getShortName() == null || category.getShortName().isEmpty()) {
				category.setShortName(category.getName());
			}
			// Competition and ACTIVE status are set after the copy, so no value from the submitted
			// model can replace them.
			category.setCompetition(getUserData().getCompetition());
			category.setStatus(Category.Status.ACTIVE);
			
			List<CategoryGroup> categoryGroups = new LinkedList<CategoryGroup>();
			// Each selected group id is loaded and checked against the user's competition; one
			// foreign group aborts the whole request with ForbiddenException, and the groups keep
			// the order of the submitted ids.
			for (Long categoryGroupId : categoryModel.getCategoryGroupIds()) {
				CategoryGroup categoryGroup = getManagersList().getCategoryGroupManager().getCategoryGroupById(categoryGroupId);
				
				if (!getUserData().getCompetition().getCompetitionId().equals(getManagersList().getCompetitionManager().getCompetitionForCategoryGroup(categoryGroup).getCompetitionId())) {
					throw new ForbiddenException("Invalid competition");
				}
				
				categoryGroups.add(categoryGroup);
			}
			
			// The category is created after the group check, and before the group links so they
			// refer to the persisted instance returned by the manager.
			category = getManagersList().getCategoryManager().createCategory(category);
			
			getManagersList().getCategoryGroupManager().setCategoryGroupsForCategory(category, categoryGroups);
			
			// Redirect-after-post, so reloading the list does not submit the form again; code 1
			// shows the "added" message.
			return "redirect:/data/categories?messageCode=1";
		}
	}
	
	// When reached directly the binding has no errors, so the stored category is loaded into the
	// model; when reached from editPost with errors, the loading is skipped so the user's
	// submitted values and the errors are shown as they are, and only the option lists are
	// refreshed.
	@MethodRight(Right.CATEGORYEDIT)
	@RequestMapping(value = "/edit/{categoryId}", method = RequestMethod.GET)
	public String edit(HttpServletRequest request, Model model,
			@PathVariable("categoryId") Long categoryId,
			@ModelAttribute("category") CategoryModel categoryModel,
			BindingResult bindingResult
	) {
		if (!bindingResult.hasErrors()) {
			Category category = getManagersList().getCategoryManager().getFullById(categoryId);
			
			// The competition check runs before any stored value is copied into the model, so a
			// category of another competition is never displayed.
			if (!getUserData().getCompetition().getCompetitionId().equals(getManagersList().getCompetitionManager().getCompetitionForCategory(category).getCompetitionId())) {
				throw new ForbiddenException("Invalid competition");
			}
			
			// The ObjectUtil call handles the shared fields; type-specific fields and related
			// option ids are then set by hand. These are independent ifs, so an instance that
			// matches more than one instanceof check gets each matching block.
			ObjectUtil.copyNotNullProperties(category, categoryModel);
			
			if (category instanceof TreeCategory) {
				TreeCategory treeCategory = (TreeCategory) category;
				categoryModel.setTreeType(treeCategory.getTreeType());
				categoryModel.setRepassageType(treeCategory.getRepassageType());
				categoryModel.setDouble3rdPlace(treeCategory.getDouble3rdPlace());
				categoryModel.setRepassageFromRound(treeCategory.getRepassageFromRound());
				Long treeAdvancmentId = treeCategory.getTreeAdvancment().getTreeAdvancmentId();
				categoryModel.setTreeAdvancmentId(treeAdvancmentId);
			}
			if (category instanceof FightingCategory) {
				FightingCategory fightingCategory = (FightingCategory) category;
				if (fightingCategory.getWeightCategoryOption() != null) {
					categoryModel.setWeightCategoryOptionId(fightingCategory.getWeightCategoryOption().getWeightCategoryOptionId());
				}
				if (fightingCategory.getAgeCategoryOption() != null) {
					categoryModel.setAgeCategoryOptionId(fightingCategory.getAgeCategoryOption().getAgeCategoryId());
				}
			}
			if (category instanceof DuoCategory) {
				DuoCategory duoCategory = (DuoCategory) category;
				if (duoCategory.getAgeCategoryOption() != null) {
					categoryModel.setAgeCategoryOptionId(duoCategory.getAgeCategoryOption().getAgeCategoryId());
				}
				categoryModel.setGender(duoCategory.getGender());
			}
			if (category instanceof NewazaCategory) {
				NewazaCategory newazaCategory = (NewazaCategory) category;
				if (newazaCategory.getWeightCategoryOption() != null) {
					categoryModel.setWeightCategoryOptionId(newazaCategory.getWeightCategoryOption().getWeightCategoryOptionId());
				}
				if (newazaCategory.getAgeCategoryOption() != null) {
					categoryModel.setAgeCategoryOptionId(newazaCategory.getAgeCategoryOption().getAgeCategoryId());
				}
			}
			
			// The ids of the category's current groups are added to the model so they appear
			// preselected in the group list.
			List<CategoryGroup> categoryGroups = getManagersList().getCategoryGroupManager().getCategoryGroupsForCategory(category);
			for(CategoryGroup categoryGroup : categoryGroups) {
				categoryModel.getCategoryGroupIds().add(categoryGroup.getCategoryGroupId());
			}
		}
		
		addFormOptions(model, RequestContextUtils.getLocale(request));
		return "data/category-edit";
	}
	
	@MethodRight(Right.CATEGORYEDIT)
	@RequestMapping(value = "/edit/{categoryId}", method = RequestMethod.POST)
	public String editPost(HttpServletRequest request, Model model,
			@PathVariable("categoryId") Long categoryId,
			@ModelAttribute("category") @Valid CategoryModel categoryModel,
			BindingResult bindingResult
	) {
		// Delegating to edit with the failed binding makes it skip reloading from storage, so the
		// submitted values are shown again together with the errors.
		if (bindingResult.hasErrors()) {
			return edit(request, model, categoryId, categoryModel, bindingResult);
		} else {
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("Category model {}", categoryModel);
			}
			
			// Loads the stored entity, checks its competition, then overlays the submitted model
			// and reapplies the short-name fallback before any type-specific field is touched.
			Category category = getManagersList().getCategoryManager().getById(categoryId);
			
			{
				if (!getUserData().getCompetition().getCompetitionId().equals(getManagersList().getCompetitionManager().getCompetitionForCategory(category).getCompetitionId())) {
					throw new ForbiddenException("Invalid competition");
				}
			}
			
			ObjectUtil.copyNotNullProperties(categoryModel, category);
			if (category.getShortName() == null || category.getShortName().isEmpty()) {
				category.setShortName(category.getName());
			}
			
			// Tree settings from the form are always written for a TreeCategory, including the
			// advancement looked up by its submitted id.
			if (category instanceof TreeCategory) {
				TreeCategory treeCategory = (TreeCategory) category;
				treeCategory.setTreeType(categoryModel.getTreeType());
				treeCategory.setRepassageType(categoryModel.getRepassageType());
				treeCategory.setDouble3rdPlace(categoryModel.getDouble3rdPlace());
				treeCategory.setRepassageFromRound(categoryModel.getRepassageFromRound());
				TreeAdvancment treeAdvancment = getTreeAdvancmentById(categoryModel.getTreeAdvancmentId());
				treeCategory.setTreeAdvancment(treeAdvancment);
			}
			// For weight and age options, an id that is null or 0 skips the setter, so choosing
			// "none" leaves whatever option the entity already holds.
			if (category instanceof FightingCategory) {
				FightingCategory fightingCategory = (FightingCategory) category;
				if (categoryModel.getWeightCategoryOptionId() != null && categoryModel.getWeightCategoryOptionId() > 0) {
					WeightCategoryOption weightCategoryOption = getWeightCategoryOptionById(categoryModel.getWeightCategoryOptionId());
					fightingCategory.setWeightCategoryOption(weightCategoryOption);
				}
				if (categoryModel.getAgeCategoryOptionId() != null && categoryModel.getAgeCategoryOptionId() > 0) {
					AgeCategoryOption ageCategoryOption = getAgeCategoryOptionById(categoryModel.getAgeCategoryOptionId());
					fightingCategory.setAgeCategoryOption(ageCategoryOption);
				}
			}
			if (category instanceof DuoCategory) {
				DuoCategory duoCategory = (DuoCategory) category;
				if (categoryModel.getAgeCategoryOptionId() != null && categoryModel.getAgeCategoryOptionId() > 0) {
					AgeCategoryOption ageCategoryOption = getAgeCategoryOptionById(categoryModel.getAgeCategoryOptionId());
					duoCategory.setAgeCategoryOption(ageCategoryOption);
				}
				// Gender is written unconditionally for a DuoCategory, so the submitted value,
				// null included, replaces the stored one.
				duoCategory.setGender(categoryModel.getGender());
			}
			if (category instanceof NewazaCategory) {
				NewazaCategory newazaCategory = (NewazaCategory) category;
				if (categoryModel.getWeightCategoryOptionId() != null && categoryModel.getWeightCategoryOptionId() > 0) {
					WeightCategoryOption weightCategoryOption = getWeightCategoryOptionById(categoryModel.getWeightCategoryOptionId());
					newazaCategory.setWeightCategoryOption(weightCategoryOption);
				}
				if (categoryModel.getAgeCategoryOptionId() != null && categoryModel.getAgeCategoryOptionId() > 0) {
					AgeCategoryOption ageCategoryOption = getAgeCategoryOptionById(categoryModel.getAgeCategoryOptionId());
					newazaCategory.setAgeCategoryOption(ageCategoryOption);
				}
			}
			
			// Groups are resolved and checked for the user's competition before
			// updateCategoryFull, so a foreign group stops the request before the category is
			// saved.
			List<CategoryGroup> categoryGroups = new LinkedList<CategoryGroup>();
			for (Long categoryGroupId : categoryModel.getCategoryGroupIds()) {
				CategoryGroup categoryGroup = getManagersList().getCategoryGroupManager().getCategoryGroupById(categoryGroupId);
				
				if (!getUserData().getCompetition().getCompetitionId().equals(getManagersList().getCompetitionManager().getCompetitionForCategoryGroup(categoryGroup).getCompetitionId())) {
					throw new ForbiddenException("Invalid competition");
				}
				
				categoryGroups.add(categoryGroup);
			}
			
			// The instance returned by the manager is the one linked to the groups on the next
			// line.
			category = getManagersList().getCategoryManager().updateCategoryFull(category);
			
			getManagersList().getCategoryGroupManager().setCategoryGroupsForCategory(category, categoryGroups);
			
			return "redirect:/data/categories?messageCode=2";
		}
	}
	
	// The mapping names no HTTP method, so any method on this path deletes the category once its
	// competition matches the user's.
	@MethodRight(Right.CATEGORYEDIT)
	@RequestMapping(value = "/delete/{categoryId}")
	public String delete(HttpServletRequest request, Model model,
			@PathVariable("categoryId") Long categoryId
	) {
		Category category = getManagersList().getCategoryManager().getById(categoryId);
		
		if (!getUserData().getCompetition().getCompetitionId().equals(getManagersList().getCompetitionManager().getCompetitionForCategory(category).getCompetitionId())) {
			throw new ForbiddenException("Invalid competition");
		}
		
		getManagersList().getCategoryManager().deleteCategory(category);
		
		return "redirect:/data/categories?messageCode=3";
	}
	
	// Scoped only by the user's competition, so no per-category check is needed; which categories
	// count as empty is decided by the manager.
	@MethodRight(Right.CATEGORYEDIT)
	@RequestMapping(value = "/remove-empty")
	public String removeEmpty(HttpServletRequest request, Model model
	) {
		getManagersList().getCategoryManager().deleteEmptyCategories(getUserData().getCompetition());
		
		return "redirect:/data/categories?messageCode=5";
	}
	
	// Clearing the session list drops any import still waiting for confirmation. importDataPost
	// also returns through here on every error, which clears the list again and reloads the form
	// options.
	@MethodRight(Right.CATEGORYEDIT)
	@RequestMapping(value = "/import", method = RequestMethod.GET)
	public String importData(HttpServletRequest request, Model model,
			@ModelAttribute("data") ImportCategoriesModel importCategoriesModel,
			@ModelAttribute("importCategoryList") List<Category> importCategoryList
	) {
		importCategoryList.clear();
		addFormOptions(model, RequestContextUtils.getLocale(request));
		return "data/category-import";
	}
	
	@MethodRight(Right.CATEGORYEDIT)
	@RequestMapping(value = "/import", method = RequestMethod.POST)
	public String importDataPost(HttpServletRequest request, Model model,
			@ModelAttribute("data") ImportCategoriesModel importCategoriesModel,
			@ModelAttribute("importCategoryList") List<Category> importCategoryList
	) {
		Locale locale = RequestContextUtils.getLocale(request);
		
		// Cleared before parsing so categories from an earlier, unconfirmed upload can never mix
		// with this file.
		importCategoryList.clear();
		
		try {
			Competition competition = getUserData().getCompetition();
			// The form's type, repassage, third-place, round and advancement choices are passed to
			// the parser as defaults; the parser reports per-entry problems through the errors
			// map, whose key text is inserted into the localized message.
			Category.Type defaultType = importCategoriesModel.getType();
			TreeCategory.RepassageType repassageType = importCategoriesModel.getRepassageType();
			boolean double3rdPlace = importCategoriesModel.getDouble3rdPlace();
			int repassageFromRound = importCategoriesModel.getRepassageFromRound();
			TreeAdvancment treeAdvancment = getTreeAdvancmentById(importCategoriesModel.getTreeAdvancmentId());
			Map<String, DataImportException.ErrorType> errors = new LinkedHashMap<String, DataImportException.ErrorType>();
			
			// The upload is read fully into memory; copying into an ArrayList gives the indexed
			// access that the pairwise comparison below relies on.
			List<Category> categories = new ArrayList<Category>(getManagersList().getCategoryImporter().parseCategories(importCategoriesModel.getFileType(), importCategoriesModel.getFile().getBytes(), competition, defaultType, repassageType, double3rdPlace, repassageFromRound, treeAdvancment, errors));
			
			// Any reported error stops the import and nothing is saved. Only the four listed error
			// types produce a message, so an entry of another type still stops the import without
			// adding a text.
			if (!errors.isEmpty()) {
				List<String> errorMessages = new LinkedList<String>();
				for (Map.Entry<String, DataImportException.ErrorType> entry : errors.entrySet()) {
					if (entry.getValue() == DataImportException.ErrorType.CategoryTypeInvalid) {
						errorMessages.add(getLanguageText(locale, "categories.error.categoryTypeInvalid", entry.getKey()));
					} else if (entry.getValue() == DataImportException.ErrorType.CategoryTypeEmpty) {
						errorMessages.add(getLanguageText(locale, "categories.error.categoryTypeEmpty", entry.getKey()));
					} else if (entry.getValue() == DataImportException.ErrorType.AgeCategoryInvalid) {
						errorMessages.add(getLanguageText(locale, "categories.error.ageCategoryInvalid", entry.getKey()));
					} else if (entry.getValue() == DataImportException.ErrorType.WeightCategoryInvalid) {
						errorMessages.add(getLanguageText(locale, "categories.error.weightCategoryInvalid", entry.getKey()));
					}
				}
				model.addAttribute("errorMessages", errorMessages);
				return importData(request, model, importCategoriesModel, importCategoryList);
			}
			
			List<String> similarCategories = new LinkedList<String>();
			
			// Compares every unordered pair of parsed names exactly once (j starts at i + 1), e.g.
			// four categories give six comparisons; a similar pair is listed as "'A' - 'B'". Only
			// names within the uploaded file are compared with each other.
			for (int i = 0; i < categories.size(); ++i) {
				for (int j = i + 1; j < categories.size(); ++j) {
					Category category1 = categories.get(i);
					Category category2 = categories.get(j);
					if (SimilarDataChecker.areCategoriesSimilar(category1.getName(), category2.getName())) {
						similarCategories.add("'" + category1.getName() + "' - '" + category2.getName() + "'");
					}
				}
			}
			
			// With no similar pair the import is saved at once; otherwise the parsed categories
			// are kept in the session list and a confirmation page lists the pairs, and confirming
			// leads to importCachedData.
			if (similarCategories.isEmpty()) {
				getManagersList().getCategoryImporter().importCategories(getUserData().getCompetition(), categories);
				
				return "redirect:/data/categories?messageCode=4";
			} else {
				importCategoryList.addAll(categories);
				model.addAttribute("similarCategories", similarCategories);
				return "data/category-import-similar";
			}
			
		} catch (DataImportException e) {
			if (e.getErrorType() == DataImportException.ErrorType.NoCategoryName) {
				model.addAttribute("errorText", getLanguageText(locale, "categories.error.noCategoryName"));
				return importData(request, model, importCategoriesModel, importCategoryList);
			} else if (e.getErrorType() == DataImportException.ErrorType.NoCategoryType) {
				model.addAttribute("errorText", getLanguageText(locale, "categories.error.noCategoryType"));
				return importData(request, model, importCategoriesModel, importCategoryList);
			} else {
				LOGGER.error("Error while reading category data", e);
				model.addAttribute("errorText", getLanguageText(locale, "categories.error.importError"));
				return importData(request, model, importCategoriesModel, importCategoryList);
			}
		} catch (Exception e) {
			LOGGER.error("Error while reading category data", e);
			model.addAttribute("errorText", getLanguageText(locale, "categories.error.importError"));
			return importData(request, model, importCategoriesModel, importCategoryList);
		}
	}
	
	// Imports exactly what importDataPost left in the session list; clearing it afterwards means a
	// repeated request passes an empty list to the importer.
	@MethodRight(Right.CATEGORYEDIT)
	@RequestMapping(value = "/import-cached")
	public String importCachedData(HttpServletRequest request, Model model,
			@ModelAttribute("importCategoryList") List<Category> importCategoryList
	) {
		getManagersList().getCategoryImporter().importCategories(getUserData().getCompetition(), importCategoryList);
		importCategoryList.clear();
		return "redirect:/data/categories?messageCode=4";
	}
	
	// Writes the file directly to the response and returns no view; it carries no MethodRight, and
	// its data is limited to the user's competition.
	@RequestMapping(value = "/export/{fileType}")
	public void exportData(HttpServletRequest request, HttpServletResponse response, Model model,
			@PathVariable("fileType") FileType fileType
	) {
		Locale locale = RequestContextUtils.getLocale(request);
		
		{
			// Headers that tell browsers and proxies not to cache the download.
			response.setHeader("Pragma", "no-cache");
			response.setHeader("Cache-Control", "no-cache");
			response.setDateHeader("Expires", 0);
			
			Competition competition = getUserData().getCompetition();
			
			// The name is the competition name, a dash and a localized word, with the extension
			// added below. A file type outside the four branches leaves the name without an
			// extension and sets no content type.
			String fileName = competition.getName() + "-" + getLanguageText(locale, "categories.export.fileName");
			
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
			
			// strip accents and anything not safe inside the Content-Disposition file name
			fileName = Normalizer.normalize(fileName, Form.NFD).replaceAll("[^\\p{Alnum}\\x20\\x2B\\x2D\\x2E\\x5F]", "");
			
			// After the stripping step, a name such as "Čup A: Mix.csv" becomes "Cup A Mix.csv":
			// NFD splits "Č" into "C" plus a combining mark, and the mark and the colon are
			// removed because only ASCII letters, digits, space, plus, minus, dot and underscore
			// are kept.
			response.setHeader("Content-Disposition", "attachment; filename=\"" + fileName + "\"");
			
			// Six localized column titles, whose order is the column order the exporter receives.
			String[] header = new String[]{
				getLanguageText(locale, "categories.export.category")
				, getLanguageText(locale, "categories.export.shortName")
				, getLanguageText(locale, "categories.export.type")
				, getLanguageText(locale, "categories.export.ageCategory")
				, getLanguageText(locale, "categories.export.weightCategory")
				, getLanguageText(locale, "categories.export.categoryGroup")
			};
			
			// Only active categories of the competition are exported; their groups are loaded one
			// category at a time and attached so the exporter receives them with each category.
			List<Category> categories = getManagersList().getCategoryManager().getActiveCategoriesForCompetition(competition);
			
			for (Category category : categories) {
				category.setCategoryGroups(getManagersList().getCategoryGroupManager().getCategoryGroupsForCategory(category));
			}
			
			// Failures are logged, and if nothing has been sent yet the response becomes a server
			// error. Once writing has started, part of the file may already have been sent.
			try {
				// The whole file is built in memory first, so an exporter failure occurs before
				// any byte is written and still allows a clean error status.
				byte[] data = getManagersList().getCategoryImporter().exportCategories(fileType, categories, header);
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
	
	// Lists single competitors and couples separately; each attribute is added only when its list
	// is non-empty, so the view sees an absent attribute rather than an empty list.
	@RequestMapping(value = "/competitors/{categoryId}", method = RequestMethod.GET)
	public String competitorsForCategory(HttpServletRequest request, Model model,
			@PathVariable("categoryId") Long categoryId
	) {
		Category category = getManagersList().getCategoryManager().getById(categoryId);
		
		if (!getUserData().getCompetition().getCompetitionId().equals(getManagersList().getCompetitionManager().getCompetitionForCategory(category).getCompetitionId())) {
			throw new ForbiddenException("Invalid competition");
		}
		
		model.addAttribute("category", category);
		
		List<Competitor> competitors = getManagersList().getCompetitorManager().getCompetitorsForCategory(category, Competitor.Type.COMPETITOR);
		if (!competitors.isEmpty()) {
			model.addAttribute("competitors", competitors);
		}
		
		List<Competitor> couples = getManagersList().getCompetitorManager().getCompetitorsForCategory(category, Competitor.Type.COUPLE);
		if (!couples.isEmpty()) {
			model.addAttribute("couples", couples);
		}
		
		return "data/category-competitors-list";
	}
}
