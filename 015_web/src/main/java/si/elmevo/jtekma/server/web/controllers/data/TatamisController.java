/*
 * Serves the tatami admin pages for the signed-in user's competition: a paged name search, add,
 * edit and delete, category assignment, and spreadsheet import and export. Spring runs the
 * @ModelAttribute methods before each handler to supply a navigation flag, the search filter, an
 * edit-rights flag and localized file type names. Every handler that takes a tatami id loads that
 * tatami and compares its competition with the user's, throwing ForbiddenException on a mismatch.
 * Successful posts redirect to the list with a messageCode, which list turns into a localized
 * message, while failed validation or import re-renders the form through the matching GET handler.
 */
package si.elmevo.jtekma.server.web.controllers.data;

import java.text.Normalizer;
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
import si.elmevo.common.utils.ObjectUtil;
import si.elmevo.common.web.filter.SearchFilter;
import si.elmevo.jtekma.common.category.Category;
import si.elmevo.jtekma.common.competition.Competition;
import si.elmevo.jtekma.common.system.Right;
import si.elmevo.jtekma.common.tatami.Tatami;
import si.elmevo.jtekma.server.dataimport.DataImportException;
import si.elmevo.jtekma.server.dataimport.FileType;
import si.elmevo.jtekma.server.web.common.ImportDataModel;
import si.elmevo.jtekma.server.web.controllers.CoreController;
import si.elmevo.jtekma.server.web.security.ForbiddenException;
import si.elmevo.jtekma.server.web.security.MethodRight;
import si.elmevo.jtekma.server.web.tools.FilterGeneratorTool;

/**
 * Tatami data controller.
 * 
 */
@Controller
@RequestMapping(value = "/data/tatamis")
@SessionAttributes(value = { "tatamiListFilter" })
public class TatamisController extends CoreController {

    private static final Logger LOGGER = LoggerFactory.getLogger(TatamisController.class);

    // Always true; it only marks tatamis as the active section for the shared page layout.
    @ModelAttribute(value = "tatamisActive")
    public Boolean getTatamisActive() {
        return true;
    }

    // Because the filter is a session attribute, Spring calls this only while the session does not
    // yet hold one, so search text, page size and page persist across list requests.
    @ModelAttribute(value = "tatamiListFilter")
    public SearchFilter getSearchFilter() {
        return FilterGeneratorTool.generateDefaultSearchFilter();
    }

    // Evaluated on every request, so views can hide edit controls from users without TATAMIEDIT;
    // the handlers still enforce the right through @MethodRight.
    @ModelAttribute(value = "editRights")
    public Boolean getEditRights() {
        return hasRights(Right.TATAMIEDIT);
    }

    @ModelAttribute(value = "fileTypes")
    public Map<FileType, String> getFileTypes(HttpServletRequest request) {
        Locale locale = RequestContextUtils.getLocale(request);
        // A LinkedHashMap keeps insertion order, so the choices appear as CSV, ODS, XLS, XLSX with
        // labels in the request locale.
        Map<FileType, String> importType = new LinkedHashMap<FileType, String>();
        importType.put(FileType.CSV, getLanguageText(locale, "filetypes.csv"));
        importType.put(FileType.ODS, getLanguageText(locale, "filetypes.ods"));
        importType.put(FileType.XLS, getLanguageText(locale, "filetypes.xls"));
        importType.put(FileType.XLSX, getLanguageText(locale, "filetypes.xlsx"));
        return importType;
    }

    @RequestMapping
    public String list(HttpServletRequest request, Model model,
            @ModelAttribute(value = "tatamiListFilter") SearchFilter searchFilter,
            @RequestParam(value = "messageCode", required = false, defaultValue = "0") Integer messageCode) {
        Locale locale = RequestContextUtils.getLocale(request);

        Tatami example = new Tatami();
        // The trimmed search is wrapped in percent signs: a search of " A1 " becomes "%A1%", and
        // an empty search becomes "%%".
        example.setName("%" + searchFilter.getSearch().trim() + "%");

        SimpleDataFilter dataFilter = new SimpleDataFilter();
        dataFilter.setFilter(new ExampleFilter(example));
        dataFilter.setSort(new Sort());
        dataFilter.getSort().addField(new Sort.Field("name", Sort.Field.Direction.ASC, false));
        // Page size and page number come from the session filter, so paging survives redirects
        // back to this list.
        dataFilter.setItemCountPerPage(searchFilter.getShowPerPage());
        dataFilter.setPage(searchFilter.getPage());

        // Results are limited to the competition held in the user's session data.
        PageDataResult<Tatami> dataResult = getManagersList().getTatamiManager().find(getUserData().getCompetition(),
                dataFilter);

        // update page data
        model.addAttribute("tatamis", dataResult.getData());
        // Total page count that the view uses for its pager.
        model.addAttribute("totalPages", dataResult.getPageCount(true));

        // set message if any
        if (messageCode == 1) {
            model.addAttribute("message", getLanguageText(locale, "tatamis.text.added"));
        } else if (messageCode == 2) {
            model.addAttribute("message", getLanguageText(locale, "tatamis.text.updated"));
        } else if (messageCode == 3) {
            model.addAttribute("message", getLanguageText(locale, "tatamis.text.deleted"));
        } else if (messageCode == 4) {
            model.addAttribute("message", getLanguageText(locale, "tatamis.text.categoriesSet"));
        } else if (messageCode == 5) {
            model.addAttribute("message", getLanguageText(locale, "tatamis.text.imported"));
        }

        return "data/tatami-list";
    }

    @MethodRight(Right.TATAMIEDIT)
    @RequestMapping(value = "/add", method = RequestMethod.GET)
    public String add(HttpServletRequest request, Model model, @ModelAttribute("tatami") TatamiModel tatamiModel,
            BindingResult bindingResult) {
        // The add and edit handlers share one view, and this flag is what switches it into add
        // mode.
        model.addAttribute("adding", true);
        return "data/tatami-edit";
    }

    @MethodRight(Right.TATAMIEDIT)
    @RequestMapping(value = "/add", method = RequestMethod.POST)
    public String addPost(HttpServletRequest request, Model model, @ModelAttribute("tatami") @Valid TatamiModel tatamiModel,
            BindingResult bindingResult) {
        // A password is required only when adding; on edit a blank password means the stored one
        // is kept.
        if (tatamiModel.getPassword() == null || tatamiModel.getPassword().isEmpty()) {
            bindingResult.rejectValue("password", "common.error.dataNotEntered");
        }

        if (bindingResult.hasErrors()) {
            // Re-renders through add so the adding flag is set again; the binding errors stay in
            // the model for the form.
            return add(request, model, tatamiModel, bindingResult);
        }

        Tatami tatami = new Tatami();
        // Only non-null form values are copied, and the competition always comes from the session,
        // never from the form.
        ObjectUtil.copyNotNullProperties(tatamiModel, tatami);
        tatami.setCompetition(getUserData().getCompetition());
        // An empty display text falls back to the name, so name "Mat 1" with no display text is
        // shown as "Mat 1".
        if (tatami.getDisplayText() == null || tatami.getDisplayText().isEmpty()) {
            tatami.setDisplayText(tatami.getName());
        }

        tatami = getManagersList().getTatamiManager().createTatami(tatami);

        return "redirect:/data/tatamis?messageCode=1";
    }

    @MethodRight(Right.TATAMIEDIT)
    @RequestMapping(value = "/edit/{tatamiId}", method = RequestMethod.GET)
    public String edit(HttpServletRequest request, Model model, @PathVariable("tatamiId") Long tatamiId,
            @ModelAttribute("tatami") TatamiModel tatamiModel, BindingResult bindingResult) {
        // Loads the tatami and rejects it if it belongs to a competition other than the user's,
        // before anything is copied to the form.
        Tatami tatami = getManagersList().getTatamiManager().getById(tatamiId);
        if (!getUserData().getCompetition().getCompetitionId()
                .equals(getManagersList().getCompetitionManager().getCompetitionForTatami(tatami).getCompetitionId())) {
            throw new ForbiddenException("Invalid competition");
        }
        ObjectUtil.copyNotNullProperties(tatami, tatamiModel);
        // The password field is cleared so the stored value is not placed in the page; submitting
        // it blank keeps the current password.
        tatamiModel.setPassword("");

        return "data/tatami-edit";
    }

    @MethodRight(Right.TATAMIEDIT)
    @RequestMapping(value = "/edit/{tatamiId}", method = RequestMethod.POST)
    public String editPost(HttpServletRequest request, Model model, @PathVariable("tatamiId") Long tatamiId,
            @ModelAttribute("tatami") @Valid TatamiModel tatamiModel, BindingResult bindingResult) {

        // Returns the view directly without the adding flag, so the form stays in edit mode with
        // its errors.
        if (bindingResult.hasErrors()) {
            return "data/tatami-edit";
        }

        // get tatami and check if user is authorized
        Tatami tatami = getManagersList().getTatamiManager().getById(tatamiId);
        if (!getUserData().getCompetition().getCompetitionId()
                .equals(getManagersList().getCompetitionManager().getCompetitionForTatami(tatami).getCompetitionId())) {
            throw new ForbiddenException("Invalid competition");
        }

        // Copies only non-null form values onto the loaded entity, so fields the form leaves null
        // keep their stored values.
        ObjectUtil.copyNotNullProperties(tatamiModel, tatami);
        if (tatami.getDisplayText() == null || tatami.getDisplayText().isEmpty()) {
            tatami.setDisplayText(tatami.getName());
        }

        // The general update runs first; the password is written afterwards through its own
        // manager call, and only when one was entered.
        tatami = getManagersList().getTatamiManager().updateTatami(tatami);

        if (tatamiModel.getPassword() != null && !tatamiModel.getPassword().isEmpty()) {
            tatami.setPassword(tatamiModel.getPassword());
            getManagersList().getTatamiManager().updateTatamiPassword(tatami);
        }

        return "redirect:/data/tatamis?messageCode=2";
    }

    @MethodRight(Right.TATAMIEDIT)
    @RequestMapping(value = "/delete/{tatamiId}")
    public String delete(HttpServletRequest request, Model model, @PathVariable("tatamiId") Long tatamiId) {
        // No method is given in the mapping, so any HTTP method on this path deletes after the
        // competition check.
        Tatami tatami = getManagersList().getTatamiManager().getById(tatamiId);
        if (!getUserData().getCompetition().getCompetitionId()
                .equals(getManagersList().getCompetitionManager().getCompetitionForTatami(tatami).getCompetitionId())) {
            throw new ForbiddenException("Invalid competition");
        }
        getManagersList().getTatamiManager().deleteTatami(tatami);

        return "redirect:/data/tatamis?messageCode=3";
    }

    @MethodRight(Right.TATAMIEDIT)
    @RequestMapping(value = "/categories/{tatamiId}", method = RequestMethod.GET)
    public String categories(HttpServletRequest request, Model model, @PathVariable("tatamiId") Long tatamiId) {
        Tatami tatami = getManagersList().getTatamiManager().getById(tatamiId);
        if (!getUserData().getCompetition().getCompetitionId()
                .equals(getManagersList().getCompetitionManager().getCompetitionForTatami(tatami).getCompetitionId())) {
            throw new ForbiddenException("Invalid competition");
        }
        model.addAttribute("tatami", tatami);
        // Ids of the categories already on this tatami, which the view uses to pre-check their
        // boxes.
        Set<Long> currentCategories = new HashSet<Long>();
        for (Category category : getManagersList().getTatamiManager().getCategoriesForTatami(tatami)) {
            currentCategories.add(category.getCategoryId());
        }
        model.addAttribute("currentCategories", currentCategories);
        // Lists only active categories of the competition, sorted by name; no page size is set on
        // this filter.
        Category example = new Category();
        example.setStatus(Category.Status.ACTIVE);
        SimpleDataFilter dataFilter = new SimpleDataFilter();
        dataFilter.setFilter(new ExampleFilter(example));
        dataFilter.setSort(new Sort());
        dataFilter.getSort().addField(new Sort.Field("name", Sort.Field.Direction.ASC, false));

        PageDataResult<Category> dataResult = getManagersList().getCategoryManager().find(getUserData().getCompetition(),
                dataFilter);
        model.addAttribute("categories", dataResult.getData());

        return "data/tatami-categories";
    }

    @MethodRight(Right.TATAMIEDIT)
    @RequestMapping(value = "/categories/{tatamiId}", method = RequestMethod.POST)
    public String categoriesPost(HttpServletRequest request, Model model, @PathVariable("tatamiId") Long tatamiId) {
        // get the tatami and check if current user has access to it
        Tatami tatami = getManagersList().getTatamiManager().getById(tatamiId);
        if (!getUserData().getCompetition().getCompetitionId()
                .equals(getManagersList().getCompetitionManager().getCompetitionForTatami(tatami).getCompetitionId())) {
            throw new ForbiddenException("Invalid competition");
        }

        // create category list
        Set<Category> categories = new HashSet<Category>();
        // Each submitted parameter named like "category_12" adds category id 12, and its value is
        // ignored. Unchecked boxes are not submitted, so they are absent from the set, and a
        // non-numeric suffix makes parseLong throw.
        Map<String, String[]> parameters = request.getParameterMap();
        for (String key : parameters.keySet()) {
            if (key.startsWith("category_")) {
                Long categoryId = Long.parseLong(key.split("_")[1]);
                Category category = new Category();
                // The Category carries only its id, which is all the manager receives for each
                // selected category.
                category.setCategoryId(categoryId);
                categories.add(category);
            }
        }

        // update database
        getManagersList().getTatamiManager().setCategoriesForTatami(tatami, categories);

        return "redirect:/data/tatamis?messageCode=4";
    }

    @MethodRight(Right.TATAMIEDIT)
    @RequestMapping(value = "/import", method = RequestMethod.GET)
    public String importData(HttpServletRequest request, Model model, @ModelAttribute("data") ImportDataModel importDataModel) {
        return "data/tatami-import";
    }

    @MethodRight(Right.TATAMIEDIT)
    @RequestMapping(value = "/import", method = RequestMethod.POST)
    public String importDataPost(HttpServletRequest request, Model model, @ModelAttribute("data") ImportDataModel importDataModel) {
        Locale locale = RequestContextUtils.getLocale(request);
        try {
            // The uploaded bytes are parsed into tatamis before any import starts, so a parse
            // failure imports nothing.
            List<Tatami> tatamis = getManagersList().getTatamiImporter().parseTatamis(importDataModel.getFileType(),
                    importDataModel.getFile().getBytes());
            getManagersList().getTatamiImporter().importTatamis(getUserData().getCompetition(), tatamis);
            return "redirect:/data/tatamis?messageCode=5";
        } catch (DataImportException e) {
            // Missing names and missing passwords get their own messages without logging; any
            // other import error is logged and shown as a generic error.
            if (e.getErrorType() == DataImportException.ErrorType.NoTatamiName) {
                model.addAttribute("errorText", getLanguageText(locale, "tatamis.error.noTatamiName"));
                return importData(request, model, importDataModel);
            } else if (e.getErrorType() == DataImportException.ErrorType.NoTatamiPassword) {
                model.addAttribute("errorText", getLanguageText(locale, "tatamis.error.noTatamiPassword"));
                return importData(request, model, importDataModel);
            } else {
                LOGGER.error("Error while reading tatami data", e);
                model.addAttribute("errorText", getLanguageText(locale, "tatamis.error.importError"));
                return importData(request, model, importDataModel);
            }
        } catch (Exception e) {
            // Catches anything else, such as an IOException from reading the upload, and shows the
            // same generic message.
            LOGGER.error("Error while reading tatami data", e);
            model.addAttribute("errorText", getLanguageText(locale, "tatamis.error.importError"));
            return importData(request, model, importDataModel);
        }
    }

    @RequestMapping(value = "/export/{fileType}")
    public void exportData(HttpServletRequest request, HttpServletResponse response, Model model,
            @PathVariable("fileType") FileType fileType) {
        Locale locale = RequestContextUtils.getLocale(request);

        // These three headers ask browsers and proxies not to cache the exported file.
        response.setHeader("Pragma", "no-cache");
        response.setHeader("Cache-Control", "no-cache");
        response.setDateHeader("Expires", 0);

        Competition competition = getUserData().getCompetition();
        // For example, competition "Cup" with a localized text of "tatamis" and CSV gives
        // "Cup-tatamis.csv".
        String fileName = competition.getName() + "-" + getLanguageText(locale, "tatamis.export.fileName");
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
        // NFD splits accented letters into a base letter plus a combining mark, and the regex
        // keeps only ASCII letters and digits, space, plus, hyphen, dot and underscore. "Žalec
        // Cup" becomes "Zalec Cup", and quotes are removed, which keeps the quoted filename in the
        // header intact.
        fileName = Normalizer.normalize(fileName, Normalizer.Form.NFD).replaceAll("[^\\p{Alnum}\\x20\\x2B\\x2D\\x2E\\x5F]", "");

        response.setHeader("Content-Disposition", "attachment; filename=\"" + fileName + "\"");

        // An empty SimpleDataFilter sets no example, sort or paging, so the export takes whatever
        // find returns for the whole competition.
        List<Tatami> tatamis = getManagersList().getTatamiManager().find(competition, new SimpleDataFilter()).getData();

        // The three header texts are localized and passed in the order tatami, password, display
        // text.
        String[] header = new String[] { getLanguageText(locale, "tatamis.export.tatami"),
                getLanguageText(locale, "tatamis.export.password"), getLanguageText(locale, "tatamis.export.displayAs") };
        try {
            // The whole file is built in memory as one byte array before any of it is written.
            byte[] data = getManagersList().getTatamiImporter().exportTatamis(fileType, tatamis, header);
            response.getOutputStream().write(data);
            response.getOutputStream().close();
        } catch (Exception e) {
            LOGGER.error("Error writeing to output stream", e);
            // The response can be reset to a 500 status only while nothing has been sent yet. Once
            // it is committed, the client keeps whatever output it already received.
            if (!response.isCommitted()) {
                response.reset();
                response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
            }
        }
    }
}
