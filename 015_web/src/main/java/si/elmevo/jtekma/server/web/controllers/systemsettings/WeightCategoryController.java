/*
 * Serves the admin pages for weight category options under /system-settings/weight-categories: a
 * paged list plus add, edit and soft delete. It follows the same pattern as the other settings
 * controllers: a search filter kept in the session, GET form handlers reused to re-render after
 * binding errors, and POST redirects to the list carrying messageCode 1, 2 or 3. addFormOptions
 * supplies the gender and status dropdowns to both form handlers, and all persistence goes through
 * the weight category option manager.
 */
package si.elmevo.jtekma.server.web.controllers.systemsettings;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.validation.Valid;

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
import si.elmevo.common.dl.query.Sort.Field.Direction;
import si.elmevo.common.utils.ObjectUtil;
import si.elmevo.common.web.filter.SearchFilter;
import si.elmevo.jtekma.common.Gender;
import si.elmevo.jtekma.common.category.WeightCategoryOption;
import si.elmevo.jtekma.server.web.controllers.CoreController;
import si.elmevo.jtekma.server.web.tools.FilterGeneratorTool;

@Controller
@RequestMapping("/system-settings/weight-categories")
@SessionAttributes("weightCategoryFilter")
public class WeightCategoryController extends CoreController {

	/**
	 * Gender choices keyed by enum name, MALE then FEMALE, with labels from "gender.<NAME>".
	 */
	public Map<String, String> getGenderOptions(Locale locale){
		Map<String, String> categoryTypes = new LinkedHashMap<String, String>();
		categoryTypes.put(Gender.MALE.name(), getLanguageText(locale, "gender." + Gender.MALE.name()));
		categoryTypes.put(Gender.FEMALE.name(), getLanguageText(locale, "gender." + Gender.FEMALE.name()));
		return categoryTypes;
	}

	/**
	 * Status choices ACTIVE and INACTIVE with labels from "weightCategories.status.<NAME>";
	 * DELETED is left out and is set only by delete.
	 */
	public Map<String, String> getStatuses(Locale locale){
		Map<String, String> categoryTypes = new LinkedHashMap<String, String>();
		categoryTypes.put(WeightCategoryOption.Status.ACTIVE.name(), getLanguageText(locale, "weightCategories.status." + WeightCategoryOption.Status.ACTIVE.name()));
		categoryTypes.put(WeightCategoryOption.Status.INACTIVE.name(), getLanguageText(locale, "weightCategories.status." + WeightCategoryOption.Status.INACTIVE.name()));
		return categoryTypes;
	}
	
	/**
	 * Shared by add and edit so both render the form with the same dropdown data.
	 */
	private void addFormOptions(Model model, Locale locale){
		model.addAttribute("genderOptions", getGenderOptions(locale));
		model.addAttribute("statuses", getStatuses(locale));
	}
	
	/**
	 * Puts weightCategoriesActive=true into the model for every request this controller handles.
	 */
	@ModelAttribute("weightCategoriesActive")
	public Boolean getWeightCategoriesActive(){
		return true;
	}

	/**
	 * Used only while no "weightCategoryFilter" is in the session; afterwards the stored filter is
	 * reused.
	 */
	@ModelAttribute("weightCategoryFilter")
	public SearchFilter getSearchFilter(){
		return FilterGeneratorTool.generateDefaultSearchFilter();
	}

	/**
	 * Lists ACTIVE and INACTIVE options paged from the session filter; the filter's search text is
	 * not used here, only page and page size.
	 */
	@RequestMapping
	public String list(HttpServletRequest request, Model model, @ModelAttribute("weightCategoryFilter")SearchFilter searchFilter, 
								@RequestParam(value = "messageCode", required = false, defaultValue = "0") Integer messageCode){
		
		SimpleDataFilter dataFilter = new SimpleDataFilter();

		// The AND root holds a single OR group, so the result is just status = ACTIVE OR status =
		// INACTIVE.
		GroupFilter rootFilter = new GroupFilter(Combine.AND);
		dataFilter.setFilter(rootFilter);

		GroupFilter statusFilter = new GroupFilter(Combine.OR);
		rootFilter.addFilter(statusFilter);
		statusFilter.addFilter(new FieldFilter("status", Comparator.EQUAL, WeightCategoryOption.Status.ACTIVE));
		statusFilter.addFilter(new FieldFilter("status", Comparator.EQUAL, WeightCategoryOption.Status.INACTIVE));
		
		// Sorted by gender, then isAbsolute, then weight, so options with the same gender and
		// isAbsolute value run by weight, e.g. 60 before 66.
		dataFilter.setSort(new Sort());
		dataFilter.getSort().addField(new Sort.Field("gender", Direction.ASC));
		dataFilter.getSort().addField(new Sort.Field("isAbsolute", Direction.ASC));
		dataFilter.getSort().addField(new Sort.Field("weight", Direction.ASC));
		
		dataFilter.setItemCountPerPage(searchFilter.getShowPerPage());
		dataFilter.setPage(searchFilter.getPage());

		PageDataResult<WeightCategoryOption> dataResult = getManagersList().getWeightCategoryOptionManager().find(dataFilter);
		
		model.addAttribute("weightCategories", dataResult.getData());
		model.addAttribute("totalPages", dataResult.getPageCount(true));

		// Codes 1, 2 and 3 match the add, edit and delete redirects; 0 or any other value shows no
		// message.
		if(messageCode == 1){
			model.addAttribute("message", getLanguageText(RequestContextUtils.getLocale(request), "weightCategories.text.added"));
		}else if(messageCode == 2){
			model.addAttribute("message", getLanguageText(RequestContextUtils.getLocale(request), "weightCategories.text.updated"));
		}else if(messageCode == 3){
			model.addAttribute("message", getLanguageText(RequestContextUtils.getLocale(request), "weightCategories.text.deleted"));
		}

		return "system-settings/weight-category-list";
	}

	/**
	 * Opens the add form with adding=true. The defaults (MALE, not absolute, ACTIVE, weight 62)
	 * apply only when there are no binding errors, so a failed addPost keeps the submitted values.
	 */
	@RequestMapping(value="/add", method=RequestMethod.GET)
	public String add(HttpServletRequest request, Model model, 
	    @ModelAttribute("weightCategoryOption")WeightCategoryOptionModel weightCategoryOptionModel, BindingResult bindingResult){
		
		model.addAttribute("adding", true);
		if(!bindingResult.hasErrors()){
			weightCategoryOptionModel.setGender(Gender.MALE);
			weightCategoryOptionModel.setIsAbsolute(false);
			weightCategoryOptionModel.setStatus(WeightCategoryOption.Status.ACTIVE);
			weightCategoryOptionModel.setWeight(62);
		}
		
		addFormOptions(model, RequestContextUtils.getLocale(request));
		
		return "system-settings/weight-category-edit";
	}
	
	/**
	 * On validation errors, re-renders through add in the same request; otherwise copies the form
	 * into a new entity, creates it and redirects with messageCode=1.
	 */
	@RequestMapping(value="/add", method=RequestMethod.POST)
	public String addPost(HttpServletRequest request, Model model, 
	    @ModelAttribute("weightCategoryOption")@Valid WeightCategoryOptionModel weightCategoryOptionModel, BindingResult bindingResult){

		if(bindingResult.hasErrors()){
			return add(request, model, weightCategoryOptionModel, bindingResult);
		}
		
		WeightCategoryOption weightCategoryOption = new WeightCategoryOption();
		ObjectUtil.copyNotNullProperties(weightCategoryOptionModel, weightCategoryOption);
		
		weightCategoryOption = getManagersList().getWeightCategoryOptionManager().createWeightCategoryOption(weightCategoryOption);
		return "redirect:/system-settings/weight-categories?messageCode=1";
	}
	
	/**
	 * Loads the stored option into the form only when there are no binding errors, so when
	 * editPost re-renders, the submitted values stay on screen.
	 */
	@RequestMapping(value="/edit/{weightCategoryId}", method=RequestMethod.GET)
	public String edit(HttpServletRequest request, Model model, @PathVariable("weightCategoryId")Long weightCategoryId, 
	    @ModelAttribute("weightCategoryOption")WeightCategoryOptionModel weightCategoryOptionModel, BindingResult bindingResult){
		
		if(!bindingResult.hasErrors()){
			WeightCategoryOption weightCategoryOption = getManagersList().getWeightCategoryOptionManager().getById(weightCategoryId);
			ObjectUtil.copyNotNullProperties(weightCategoryOption, weightCategoryOptionModel);
		}
		
		addFormOptions(model, RequestContextUtils.getLocale(request));
		
		return "system-settings/weight-category-edit";
	}
	
	/**
	 * The path id selects the stored record; the validated form is overlaid onto it and saved,
	 * followed by a redirect with messageCode=2.
	 */
	@RequestMapping(value="/edit/{weightCategoryId}", method=RequestMethod.POST)
	public String editPost(HttpServletRequest request, Model model, @PathVariable("weightCategoryId")Long weightCategoryId,
	    @ModelAttribute("weightCategoryOption")@Valid WeightCategoryOptionModel weightCategoryOptionModel, BindingResult bindingResult){
		
		if(bindingResult.hasErrors()){
			return edit(request, model, weightCategoryId, weightCategoryOptionModel, bindingResult);
		}
		
		WeightCategoryOption weightCategoryOption = getManagersList().getWeightCategoryOptionManager().getById(weightCategoryId);
		ObjectUtil.copyNotNullProperties(weightCategoryOptionModel, weightCategoryOption);
		
		weightCategoryOption = getManagersList().getWeightCategoryOptionManager().updateWeightCategoryOption(weightCategoryOption);
		return "redirect:/system-settings/weight-categories?messageCode=2";
	}
	
	/**
	 * No HTTP method is given, so any method reaches this mapping. It soft-deletes by setting
	 * status DELETED and saving, which drops the record from list's status filter.
	 */
	@RequestMapping("/delete/{weightCategoryId}")
	public String delete(HttpServletRequest request, Model model, @PathVariable("weightCategoryId")Long weightCategoryId){
		
		WeightCategoryOption weightCategoryOption = getManagersList().getWeightCategoryOptionManager().getById(weightCategoryId);
		weightCategoryOption.setStatus(WeightCategoryOption.Status.DELETED);
		
		weightCategoryOption = getManagersList().getWeightCategoryOptionManager().updateWeightCategoryOption(weightCategoryOption);
		return "redirect:/system-settings/weight-categories?messageCode=3";
	}
	
}
