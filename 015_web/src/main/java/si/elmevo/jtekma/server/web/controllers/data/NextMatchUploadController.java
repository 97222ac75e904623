/*
 * Spring MVC controller for the list, add, edit and delete pages of next-match upload entries
 * belonging to the current user's competition. The @ModelAttribute methods run before every
 * handler and put option maps, an edit-rights flag and a search filter into the model. Because of
 * @SessionAttributes, that filter stays in the HTTP session, so search text and paging carry over
 * between list requests. Add and edit bind NextMatchUploadModel as the form. On validation errors
 * a POST handler re-renders through its GET handler. On success it copies the form into the
 * entity, converts minutes to milliseconds, saves, and redirects with a messageCode that list
 * turns into a localized notice. Edit, edit-post and delete throw ForbiddenException when the
 * entry belongs to another competition.
 */
package si.elmevo.jtekma.server.web.controllers.data;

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

import si.elmevo.common.dl.query.ExampleFilter;
import si.elmevo.common.dl.query.PageDataResult;
import si.elmevo.common.dl.query.SimpleDataFilter;
import si.elmevo.common.dl.query.Sort;
import si.elmevo.common.utils.ObjectUtil;
import si.elmevo.common.web.filter.SearchFilter;
import si.elmevo.jtekma.common.matchupload.NextMatchUpload;
import si.elmevo.jtekma.common.matchupload.NextMatchUpload.ServerType;
import si.elmevo.jtekma.common.matchupload.NextMatchUpload.Status;
import si.elmevo.jtekma.common.system.Right;
import si.elmevo.jtekma.server.web.controllers.CoreController;
import si.elmevo.jtekma.server.web.security.ForbiddenException;
import si.elmevo.jtekma.server.web.security.MethodRight;
import si.elmevo.jtekma.server.web.tools.FilterGeneratorTool;

@Controller
@RequestMapping(value = "/data/next-match-uploads")
@SessionAttributes(value = { "nextMatchUploadListFilter" })
public class NextMatchUploadController extends CoreController {

    @ModelAttribute("nextMatchUploadsActive")
    public Boolean getNextMatchUploadsActive() {
        return Boolean.TRUE;
    }

    // Spring takes the filter from the session once it is stored there, so this default is used
    // only when the session has no filter yet.
    @ModelAttribute("nextMatchUploadListFilter")
    public SearchFilter getSearchFilter() {
        return FilterGeneratorTool.generateDefaultSearchFilter();
    }

    @ModelAttribute("editRights")
    public Boolean getEditRights() {
        // Checked against the current user's rights on every request, so views get an up-to-date
        // flag for showing edit controls.
        return hasRights(Right.NEXTMATCHUPLOADEDIT);
    }

    @ModelAttribute("statusOptions")
    public Map<Status, String> getStatusOptions(HttpServletRequest request) {
        Locale locale = RequestContextUtils.getLocale(request);
        // LinkedHashMap keeps insertion order, so the drop-down lists ACTIVE before INACTIVE. Only
        // these two statuses are offered, even if Status declares more.
        Map<Status, String> statusOptions = new LinkedHashMap<Status, String>();
        statusOptions.put(Status.ACTIVE, getLanguageText(locale, "nextMatchUpload.status.ACTIVE"));
        statusOptions.put(Status.INACTIVE, getLanguageText(locale, "nextMatchUpload.status.INACTIVE"));
        return statusOptions;
    }

    @ModelAttribute("typeOptions")
    public Map<ServerType, String> getTypeOptions(HttpServletRequest request) {
        Locale locale = RequestContextUtils.getLocale(request);
        Map<ServerType, String> typeOptions = new LinkedHashMap<ServerType, String>();
        // One entry per ServerType constant, in declaration order. The message key comes from the
        // constant name, e.g. FTP gives nextMatchUpload.type.FTP.
        for (ServerType serverType : ServerType.values()) {
            typeOptions.put(serverType, getLanguageText(locale, "nextMatchUpload.type." + serverType.name()));
        }
        return typeOptions;
    }

    @ModelAttribute("pageTemplateOptions")
    public Map<String, String> getPageTemplateOptions() {
        Map<String, String> pageTemplateOptions = new LinkedHashMap<String, String>();
        // Only one template is offered, and its label is a literal rather than a localized text.
        pageTemplateOptions.put("normal", "Normal");
        return pageTemplateOptions;
    }

    @ModelAttribute("pageLocaleOptions")
    public Map<String, String> getPageLocaleOptions(HttpServletRequest request) {
        Locale locale = RequestContextUtils.getLocale(request);
        Map<String, String> pageLocaleOptions = new LinkedHashMap<String, String>();
        // Keys are locale codes stored on the upload; labels are shown in the viewer's own request
        // locale.
        pageLocaleOptions.put("en", getLanguageText(locale, "locale.english"));
        pageLocaleOptions.put("sl", getLanguageText(locale, "locale.slovenian"));
        return pageLocaleOptions;
    }

    @RequestMapping()
    public String list(HttpServletRequest request, Model model,
            @ModelAttribute("nextMatchUploadListFilter") SearchFilter searchFilter,
            @RequestParam(value = "messageCode", required = false, defaultValue = "0") Integer messageCode) {
        Locale locale = RequestContextUtils.getLocale(request);
        NextMatchUpload example = new NextMatchUpload();
        // The search text is trimmed and wrapped in % wildcards for a hostname match, e.g. " arena
        // " becomes "%arena%".
        example.setHostname("%" + searchFilter.getSearch().trim() + "%");
        SimpleDataFilter dataFilter = new SimpleDataFilter();
        dataFilter.setFilter(new ExampleFilter(example));
        dataFilter.setSort(new Sort());
        // Sorted by hostname ascending, then by port ascending for entries on the same host.
        dataFilter.getSort().addField(new Sort.Field("hostname", Sort.Field.Direction.ASC, false));
        dataFilter.getSort().addField(new Sort.Field("port", Sort.Field.Direction.ASC));
        // Page size and page number come from the session filter, so paging survives redirects
        // back to this list.
        dataFilter.setItemCountPerPage(searchFilter.getShowPerPage());
        dataFilter.setPage(searchFilter.getPage());
        // The query is limited to the competition held in the current user's data, so other
        // competitions' entries never appear.
        PageDataResult<NextMatchUpload> dataResult = getManagersList().getNextMatchUploadManager().find(
                getUserData().getCompetition(), dataFilter);
        model.addAttribute("nextMatchUploads", dataResult.getData());
        model.addAttribute("totalPages", dataResult.getPageCount(true));
        // Codes 1, 2 and 3 match the redirects from addPost, editPost and delete. The default 0,
        // or any other value, adds no message.
        if (messageCode == 1) {
            model.addAttribute("message", getLanguageText(locale, "nextMatchUpload.text.added"));
        } else if (messageCode == 2) {
            model.addAttribute("message", getLanguageText(locale, "nextMatchUpload.text.updated"));
        } else if (messageCode == 3) {
            model.addAttribute("message", getLanguageText(locale, "nextMatchUpload.text.deleted"));
        }
        return "data/next-match-upload-list";
    }

    @MethodRight(Right.NEXTMATCHUPLOADEDIT)
    @RequestMapping(value = "/add", method = RequestMethod.GET)
    public String add(HttpServletRequest request, Model model,
            @ModelAttribute("nextMatchUpload") NextMatchUploadModel nextMatchUploadModel, BindingResult bindingResult) {
        // Both add and edit render the same view; this flag tells it to show add mode.
        model.addAttribute("adding", true);
        // Defaults are applied only when there are no binding errors. When addPost calls back with
        // errors, the user's entered values are kept instead of being overwritten.
        if (!bindingResult.hasErrors()) {
            nextMatchUploadModel.setStatus(NextMatchUpload.Status.ACTIVE);
            nextMatchUploadModel.setServerType(NextMatchUpload.ServerType.FTP);
            // Port 21 goes with the FTP server type chosen on the line above.
            nextMatchUploadModel.setPort(21); // FTP port
            nextMatchUploadModel.setDelayInMinutes(5);
            nextMatchUploadModel.setPageTemplate("normal");
            nextMatchUploadModel.setPageLocale("en");
        }
        return "data/next-match-upload-edit";
    }

    @MethodRight(Right.NEXTMATCHUPLOADEDIT)
    @RequestMapping(value = "/add", method = RequestMethod.POST)
    public String addPost(HttpServletRequest request, Model model,
            @ModelAttribute("nextMatchUpload") @Valid NextMatchUploadModel nextMatchUploadModel,
            BindingResult bindingResult) {
        if (bindingResult.hasErrors()) {
            // Re-renders the form through add, which sets the adding flag and keeps the rejected
            // input because errors are present.
            return add(request, model, nextMatchUploadModel, bindingResult);
        }
        NextMatchUpload nextMatchUpload = new NextMatchUpload();
        ObjectUtil.copyNotNullProperties(nextMatchUploadModel, nextMatchUpload);
        // Minutes become milliseconds, e.g. 5 gives 300000. The long literal makes the product
        // long arithmetic, so large minute values do not overflow int.
        nextMatchUpload.setUploadDelay(nextMatchUploadModel.getDelayInMinutes() * 60000L);
        // The competition always comes from the session user, never from the submitted form.
        nextMatchUpload.setCompetition(getUserData().getCompetition());
        nextMatchUpload = getManagersList().getNextMatchUploadManager().createNextMatchUpload(nextMatchUpload);
        // Redirecting after the POST makes the list reload with a GET and show the "added"
        // message.
        return "redirect:/data/next-match-uploads?messageCode=1";
    }

    @MethodRight(Right.NEXTMATCHUPLOADEDIT)
    @RequestMapping(value = "/edit/{nextMatchUploadId}", method = RequestMethod.GET)
    public String edit(HttpServletRequest request, Model model,
            @PathVariable(value = "nextMatchUploadId") Long nextMatchUploadId,
            @ModelAttribute("nextMatchUpload") NextMatchUploadModel nextMatchUploadModel, BindingResult bindingResult) {
        NextMatchUpload nextMatchUpload = getManagersList().getNextMatchUploadManager().getNextMatchUploadById(
                nextMatchUploadId);
        // Compares the user's competition id with the id of the competition that owns the loaded
        // entry; a mismatch stops the request.
        if (!getUserData().getCompetition()
                .getCompetitionId()
                .equals(getManagersList().getCompetitionManager().getCompetitionForNextMatchUpload(nextMatchUpload)
                        .getCompetitionId())) {
            throw new ForbiddenException("Invalid competition");
        }
        // When editPost re-renders after errors, this is skipped so the user's invalid input is
        // shown. Otherwise the form is filled from the stored entry.
        if (!bindingResult.hasErrors()) {
            ObjectUtil.copyNotNullProperties(nextMatchUpload, nextMatchUploadModel);
            // Integer division truncates milliseconds to whole minutes, e.g. 90000 ms shows as 1
            // minute.
            nextMatchUploadModel.setDelayInMinutes((int) (nextMatchUpload.getUploadDelay() / 60000L));
        }
        return "data/next-match-upload-edit";
    }

    @MethodRight(Right.NEXTMATCHUPLOADEDIT)
    @RequestMapping(value = "/edit/{nextMatchUploadId}", method = RequestMethod.POST)
    public String editPost(HttpServletRequest request, Model model,
            @PathVariable(value = "nextMatchUploadId") Long nextMatchUploadId,
            @ModelAttribute("nextMatchUpload") @Valid NextMatchUploadModel nextMatchUploadModel,
            BindingResult bindingResult) {
        if (bindingResult.hasErrors()) {
            return edit(request, model, nextMatchUploadId, nextMatchUploadModel, bindingResult);
        }
        NextMatchUpload nextMatchUpload = getManagersList().getNextMatchUploadManager().getNextMatchUploadById(
                nextMatchUploadId);
        // The ownership check is repeated on POST because this handler can be called directly with
        // any id in the path.
        if (!getUserData().getCompetition()
                .getCompetitionId()
                .equals(getManagersList().getCompetitionManager().getCompetitionForNextMatchUpload(nextMatchUpload)
                        .getCompetitionId())) {
            throw new ForbiddenException("Invalid competition");
        }
        ObjectUtil.copyNotNullProperties(nextMatchUploadModel, nextMatchUpload);
        // Same minutes-to-milliseconds conversion as in addPost. The competition is not changed,
        // so the entry keeps the one it was loaded with.
        nextMatchUpload.setUploadDelay(nextMatchUploadModel.getDelayInMinutes() * 60000L);
        nextMatchUpload = getManagersList().getNextMatchUploadManager().updateNextMatchUpload(nextMatchUpload);
        return "redirect:/data/next-match-uploads?messageCode=2";
    }

    @MethodRight(Right.NEXTMATCHUPLOADEDIT)
    @RequestMapping(value = "/delete/{nextMatchUploadId}")
    public String delete(HttpServletRequest request, Model model,
            @PathVariable(value = "nextMatchUploadId") Long nextMatchUploadId) {
        NextMatchUpload nextMatchUpload = getManagersList().getNextMatchUploadManager().getNextMatchUploadById(
                nextMatchUploadId);
        if (!getUserData().getCompetition()
                .getCompetitionId()
                .equals(getManagersList().getCompetitionManager().getCompetitionForNextMatchUpload(nextMatchUpload)
                        .getCompetitionId())) {
            throw new ForbiddenException("Invalid competition");
        }
        getManagersList().getNextMatchUploadManager().deleteNextMatchUpload(nextMatchUpload);
        return "redirect:/data/next-match-uploads?messageCode=3";
    }

}
