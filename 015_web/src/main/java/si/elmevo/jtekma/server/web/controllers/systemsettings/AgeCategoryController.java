/*
 * Manages age category options in system settings: a paged, name-searchable list plus add, edit
 * and delete actions. Add and edit share one view and one form bean, AgeCategoryOptionModel, whose
 * values are copied to and from the AgeCategoryOption entity. Delete only sets status DELETED; the
 * list hides such records, and adding a name held by a deleted record reuses that record. Each
 * successful POST or delete redirects to the list with a messageCode that selects the confirmation
 * text.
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
import org.springframework.web.servlet.support.RequestContextUtils;

import si.elmevo.common.dl.query.FieldFilter;
import si.elmevo.common.dl.query.GroupFilter;
import si.elmevo.common.dl.query.PageDataResult;
import si.elmevo.common.dl.query.SimpleDataFilter;
import si.elmevo.common.dl.query.Sort;
import si.elmevo.common.utils.ObjectUtil;
import si.elmevo.common.web.filter.SearchFilter;
import si.elmevo.jtekma.common.category.AgeCategoryOption;
import si.elmevo.jtekma.server.web.controllers.CoreController;
import si.elmevo.jtekma.server.web.tools.FilterGeneratorTool;

@Controller
@RequestMapping("/system-settings/age-categories")
public class AgeCategoryController extends CoreController {

    /**
     * Offers only ACTIVE and INACTIVE, in that order, labelled from keys such as
     * "ageCategories.status.ACTIVE"; DELETED is not offered on the form.
     */
    public Map<String,String> getStatuses(Locale locale) {
        final Map<String, String> categoryTypes = new LinkedHashMap<String, String>();
        categoryTypes.put(AgeCategoryOption.Status.ACTIVE.name(),
            getLanguageText(locale, "ageCategories.status." + AgeCategoryOption.Status.ACTIVE.name()));
        categoryTypes.put(AgeCategoryOption.Status.INACTIVE.name(),
            getLanguageText(locale, "ageCategories.status." + AgeCategoryOption.Status.INACTIVE.name()));

        return categoryTypes;
    }

    private void addFormOptions(Model model, Locale locale) {
        model.addAttribute("statuses", getStatuses(locale));
    }

    /**
     * Spring runs this before every handler of this controller and adds TRUE under this name to
     * each model.
     */
    @ModelAttribute("ageCategoriesActive")
    public Boolean getAgeCategoriesActive() {
        return Boolean.TRUE;
    }

    /**
     * Supplies the initial filter object; Spring then binds matching request parameters, such as
     * the search text and page, onto it before list receives it.
     */
    @ModelAttribute("ageCategoryFilter")
    public SearchFilter getSearchFilter() {
        return FilterGeneratorTool.generateDefaultSearchFilter();
    }

    /**
     * Mapped for any HTTP method.
     */
    @RequestMapping
    public String list(HttpServletRequest request, Model model, @ModelAttribute("ageCategoryFilter")
    SearchFilter searchFilter, @RequestParam(value = "messageCode", required = false, defaultValue = "0")
    Integer messageCode)
    {
        // The root filter is name AND status: the name must contain the trimmed search text,
        // compared with LIKECASEISENSITIVE, and the status must be ACTIVE or INACTIVE, which
        // leaves out DELETED records. For example, the search " jun " becomes the pattern "%jun%".
        final SimpleDataFilter dataFilter = new SimpleDataFilter();
        final GroupFilter rootFilter = new GroupFilter(GroupFilter.Combine.AND);
        dataFilter.setFilter(rootFilter);

        final GroupFilter nameFilter = new GroupFilter(GroupFilter.Combine.OR);
        rootFilter.addFilter(nameFilter);
        nameFilter.addFilter(new FieldFilter("name", FieldFilter.Comparator.LIKECASEISENSITIVE, "%"
            + searchFilter.getSearch().trim() + "%"));

        final GroupFilter statusFilter = new GroupFilter(GroupFilter.Combine.OR);
        rootFilter.addFilter(statusFilter);
        statusFilter.addFilter(new FieldFilter("status", FieldFilter.Comparator.EQUAL,
            AgeCategoryOption.Status.ACTIVE));
        statusFilter.addFilter(new FieldFilter("status", FieldFilter.Comparator.EQUAL,
            AgeCategoryOption.Status.INACTIVE));

        dataFilter.setSort(new Sort());
        dataFilter.getSort().addField(new Sort.Field("name", Sort.Field.Direction.ASC, false));

        // Page size and page number come from the bound search filter, and totalPages comes from
        // the same result.
        dataFilter.setItemCountPerPage(searchFilter.getShowPerPage());
        dataFilter.setPage(searchFilter.getPage());

        final PageDataResult<AgeCategoryOption> dataResult = getManagersList().getAgeCategoryOptionManager().find(
            dataFilter);

        model.addAttribute("ageCategories", dataResult.getData());
        model.addAttribute("totalPages", dataResult.getPageCount(true));

        // Codes 1, 2 and 3 are the ones sent by the add, edit and delete redirects; the default 0,
        // or any other value, shows no message.
        if (messageCode.intValue() == 1) {
            model.addAttribute("message", getLanguageText(RequestContextUtils.getLocale(request),
                "ageCategories.text.added"));
        } else if (messageCode.intValue() == 2) {
            model.addAttribute("message", getLanguageText(RequestContextUtils.getLocale(request),
                "ageCategories.text.updated"));
        } else if (messageCode.intValue() == 3) {
            model.addAttribute("message", getLanguageText(RequestContextUtils.getLocale(request),
                "ageCategories.text.deleted"));
        }

        return "system-settings/age-category-list";
    }

    /**
     * Also called by addPost when validation fails; the defaults are written only when
     * bindingResult has no errors, so rejected input stays in the form.
     */
    @RequestMapping(value = "/add", method = RequestMethod.GET)
    public String add(HttpServletRequest request, Model model, @ModelAttribute("ageCategoryOption")
    AgeCategoryOptionModel ageCategoryOptionModel, BindingResult bindingResult)
    {
        model.addAttribute("adding", true);

        if (!bindingResult.hasErrors()) {
            // Starting values for a new option: age 18, fight time 180, hosekomi time 15, status
            // ACTIVE and an empty name.
            ageCategoryOptionModel.setAge(18);
            ageCategoryOptionModel.setName("");
            ageCategoryOptionModel.setStatus(AgeCategoryOption.Status.ACTIVE);
            ageCategoryOptionModel.setFightTime(180);
            ageCategoryOptionModel.setHosekomiTime(15);
        }

        addFormOptions(model, RequestContextUtils.getLocale(request));

        return "system-settings/age-category-edit";
    }

    /**
     * Name uniqueness is checked before any errors are acted on, so a duplicate name is reported
     * together with the field validation errors.
     */
    @RequestMapping(value = "/add", method = RequestMethod.POST)
    public String addPost(HttpServletRequest request, Model model, @Valid @ModelAttribute("ageCategoryOption")
    AgeCategoryOptionModel ageCategoryOptionModel, BindingResult bindingResult)
    {
        AgeCategoryOption ageCategoryOption;
        ageCategoryOption = getManagersList().getAgeCategoryOptionManager().getAgeCategoryOptionByName(
            ageCategoryOptionModel.getName());
        // A stored record with this name blocks the add unless its status is DELETED.
        if ((ageCategoryOption != null) && (ageCategoryOption.getStatus() != AgeCategoryOption.Status.DELETED)) {
            bindingResult.rejectValue("name", "ageCategories.text.nameAlreadyInUse");
        }

        if (bindingResult.hasErrors()) {
            // Re-renders the form within this POST rather than redirecting, keeping the errors and
            // the entered values.
            return add(request, model, ageCategoryOptionModel, bindingResult);
        }

        // When a deleted record holds the name it is reused and overwritten below; only when no
        // record has the name is a new one built.
        if (ageCategoryOption == null) {
            ageCategoryOption = new AgeCategoryOption();
        }

        /* New or previously deleted ageCategory changed by user input */
        ObjectUtil.copyProperties(ageCategoryOptionModel, ageCategoryOption);

        // A reused deleted record already has an id, so it goes through update and takes the
        // status chosen in the form; a new record has no id and is created.
        if (ageCategoryOption.getAgeCategoryId() == null) {
            ageCategoryOption = getManagersList().getAgeCategoryOptionManager().createAgeCategoryOption(
                ageCategoryOption);
        } else {
            ageCategoryOption = getManagersList().getAgeCategoryOptionManager().updateAgeCategoryOption(
                ageCategoryOption);
        }

        // Redirects after success, so reloading the list page does not resend the form.
        return "redirect:/system-settings/age-categories?messageCode=1";
    }

    @RequestMapping(value = "/edit/{ageCategoryId}", method = RequestMethod.GET)
    public String edit(HttpServletRequest request, Model model, @PathVariable("ageCategoryId") Long ageCategoryId,
        @ModelAttribute("ageCategoryOption") AgeCategoryOptionModel ageCategoryOptionModel, BindingResult bindingResult)
    {
        // Loads the stored option into the form only on a fresh request; when editPost calls this
        // with errors, the submitted values are left in place.
        if (!bindingResult.hasErrors()) {
            final AgeCategoryOption ageCategoryOption = getManagersList().getAgeCategoryOptionManager().getById(
                ageCategoryId);
            ObjectUtil.copyProperties(ageCategoryOption, ageCategoryOptionModel);
        }

        addFormOptions(model, RequestContextUtils.getLocale(request));

        return "system-settings/age-category-edit";
    }

    @RequestMapping(value = "/edit/{ageCategoryId}", method = RequestMethod.POST)
    public String editPost(HttpServletRequest request, Model model, @PathVariable("ageCategoryId") Long ageCategoryId,
        @Valid @ModelAttribute("ageCategoryOption") AgeCategoryOptionModel ageCategoryOptionModel,
        BindingResult bindingResult)
    {
        final AgeCategoryOption existingByName = getManagersList().getAgeCategoryOptionManager()
            .getAgeCategoryOptionByName(ageCategoryOptionModel.getName());
        // A name held by a different id blocks the change whatever that record's status, DELETED
        // included; the record's own current name passes, so saving without renaming works.
        if ((existingByName != null) && !existingByName.getAgeCategoryId().equals(ageCategoryId)) {
            bindingResult.rejectValue("name", "ageCategories.text.nameAlreadyInUse");
        }

        if (bindingResult.hasErrors()) {
            return edit(request, model, ageCategoryId, ageCategoryOptionModel, bindingResult);
        }

        // The entity is loaded by the path id, then the form values are copied onto it and saved.
        AgeCategoryOption ageCategoryOption;

        /* Gets persistent ageCategory from database */
        ageCategoryOption = getManagersList().getAgeCategoryOptionManager().getById(ageCategoryId);

        /* Existing ageCategory changed by user input */
        ObjectUtil.copyProperties(ageCategoryOptionModel, ageCategoryOption);

        ageCategoryOption = getManagersList().getAgeCategoryOptionManager().updateAgeCategoryOption(ageCategoryOption);

        return "redirect:/system-settings/age-categories?messageCode=2";
    }

    /**
     * Mapped for any HTTP method. The record stays stored with status DELETED, which hides it from
     * the list and lets addPost reuse it by name.
     */
    @RequestMapping("/delete/{ageCategoryId}")
    public String delete(HttpServletRequest request, Model model, @PathVariable("ageCategoryId")
    Long ageCategoryId)
    {
        AgeCategoryOption ageCategoryOption = getManagersList().getAgeCategoryOptionManager().getById(
            ageCategoryId);
        ageCategoryOption.setStatus(AgeCategoryOption.Status.DELETED);
        ageCategoryOption = getManagersList().getAgeCategoryOptionManager().updateAgeCategoryOption(ageCategoryOption);

        return "redirect:/system-settings/age-categories?messageCode=3";
    }

}
