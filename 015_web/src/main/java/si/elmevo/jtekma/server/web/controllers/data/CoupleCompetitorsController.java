/*
 * Spring MVC handlers that list, add, edit and delete the couple competitors of the signed-in
 * user's current competition, set their categories, import and export them as spreadsheet files,
 * and bulk-reset short names or swap names and surnames. Every handler works on the competition
 * from getUserData(), and the handlers that take a competitor id load it and throw
 * ForbiddenException when it belongs to another competition. After a change, each handler
 * redirects to the list with a messageCode that list turns into a localized notice. When a form
 * POST fails validation, the handler calls its GET handler with the same BindingResult, so the
 * submitted values are shown again instead of being reloaded.
 */
package si.elmevo.jtekma.server.web.controllers.data;

import java.text.Normalizer;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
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
import si.elmevo.common.dl.query.FieldFilter;
import si.elmevo.common.dl.query.GroupFilter;
import si.elmevo.common.dl.query.PageDataResult;
import si.elmevo.common.dl.query.SimpleDataFilter;
import si.elmevo.common.dl.query.Sort;
import si.elmevo.common.utils.ObjectUtil;
import si.elmevo.common.web.filter.SearchFilter;
import si.elmevo.jtekma.common.category.Category;
import si.elmevo.jtekma.common.club.Club;
import si.elmevo.jtekma.common.competition.Competition;
import si.elmevo.jtekma.common.competitors.Competitor;
import si.elmevo.jtekma.common.competitors.CoupleCompetitor;
import si.elmevo.jtekma.common.system.Right;
import si.elmevo.jtekma.server.dataimport.DataImportException;
import si.elmevo.jtekma.server.dataimport.DataImportException.ErrorType;
import si.elmevo.jtekma.server.dataimport.FileType;
import si.elmevo.jtekma.server.web.common.ImportDataModel;
import si.elmevo.jtekma.server.web.controllers.CoreController;
import si.elmevo.jtekma.server.web.security.ForbiddenException;
import si.elmevo.jtekma.server.web.security.MethodRight;
import si.elmevo.jtekma.server.web.tools.FilterGeneratorTool;

@Controller
@RequestMapping("/data/couple-competitors")
@SessionAttributes("coupleCompetitorListFilter")
public class CoupleCompetitorsController extends CoreController {

    private static final Logger LOGGER = LoggerFactory.getLogger(CoupleCompetitorsController.class);

    /**
     * Loads the clubs with status ACTIVE in the current competition, sorted by name ascending. It
     * asks for at most 1000 items, so a competition with more clubs shows only the first 1000 in
     * the form's club list.
     */
    private List<Club> getClubs() {
        Club example = new Club();
        example.setStatus(Club.Status.ACTIVE);

        SimpleDataFilter dataFilter = new SimpleDataFilter();
        dataFilter.setFilter(new ExampleFilter(example));
        dataFilter.setSort(new Sort());
        dataFilter.getSort().addField(new Sort.Field("name", Sort.Field.Direction.ASC, false));
        dataFilter.setItemLimit(1000);

        PageDataResult<Club> dataResult = getManagersList().getClubManager().find(getUserData().getCompetition(), dataFilter);

        return dataResult.getData();
    }

    /**
     * Builds the id-to-name map for the club select. LinkedHashMap keeps insertion order, so the
     * options follow the name sort from getClubs.
     */
    public Map<Long, String> getClubsMap() {
        Map<Long, String> clubsMap = new LinkedHashMap<>();
        // Key 0 with an empty label is inserted first, so the select offers a blank option at the
        // top.
        clubsMap.put(0l, "");
        for (Club club : getClubs()) {
            clubsMap.put(club.getClubId(),club.getName());
        }

        return clubsMap;
    }

    /**
     * Model attribute methods run before every handler in this controller, so this flag is always
     * present and always true in its views.
     */
    @ModelAttribute("coupleCompetitorsActive")
    public Boolean getCoupleCompetitorsActive() {
        return true;
    }

    @ModelAttribute("coupleCompetitorListFilter")
    public SearchFilter getSearchFilter() {
        return FilterGeneratorTool.generateDefaultSearchFilter();
    }

    /**
     * Evaluated on every request, so the views learn whether the current user holds COUPLEEDIT.
     */
    @ModelAttribute("editRights")
    public Boolean getEditRights() {
        return hasRights(Right.COUPLEEDIT);
    }

    /**
     * Offers the four import and export formats in a fixed order: CSV, ODS, XLS, XLSX. Each is
     * labelled in the request's locale.
     */
    @ModelAttribute("fileTypes")
    public Map<FileType, String> getFileTypes(HttpServletRequest request) {
        Locale locale = RequestContextUtils.getLocale(request);
        Map<FileType, String> importType = new LinkedHashMap<>();
        importType.put(FileType.CSV, getLanguageText(locale,"filetypes.csv"));
        importType.put(FileType.ODS, getLanguageText(locale,"filetypes.ods"));
        importType.put(FileType.XLS, getLanguageText(locale,"filetypes.xls"));
        importType.put(FileType.XLSX, getLanguageText(locale,"filetypes.xlsx"));
        return importType;
    }

    /**
     * Shows one page of active couple competitors. The filter is an AND of an example match (type
     * COUPLE, status ACTIVE) and an OR of pattern matches on both partners' names and surnames and
     * the club name. Paging values come from the session filter.
     */
    @RequestMapping
    public String list(HttpServletRequest request, Model model,
                       @ModelAttribute("coupleCompetitorListFilter") SearchFilter searchFilter,
                       @RequestParam(value = "messageCode", required = false, defaultValue = "0") Integer messageCode) {

        Locale locale = RequestContextUtils.getLocale(request);

        CoupleCompetitor example = new CoupleCompetitor();
        example.setType(Competitor.Type.COUPLE);
        example.setStatus(Competitor.Status.ACTIVE);

        SimpleDataFilter dataFilter = new SimpleDataFilter();
        GroupFilter rootFilter = new GroupFilter(GroupFilter.Combine.AND);
        dataFilter.setFilter(rootFilter);
        rootFilter.addFilter(new ExampleFilter(example));

        GroupFilter nameFilter = new GroupFilter(GroupFilter.Combine.OR);
        rootFilter.addFilter(nameFilter);
        // The trimmed search text is wrapped in % on both sides. For example, " Smith " becomes
        // "%Smith%", which matches a couple if either partner's name or surname, or its club name,
        // contains it. An empty search gives "%%".
        nameFilter.addFilter(new FieldFilter("name1", FieldFilter.Comparator.LIKECASEISENSITIVE, "%"+searchFilter.getSearch().trim()+"%"));
        nameFilter.addFilter(new FieldFilter("surname1", FieldFilter.Comparator.LIKECASEISENSITIVE, "%"+searchFilter.getSearch().trim()+"%"));
        nameFilter.addFilter(new FieldFilter("name2", FieldFilter.Comparator.LIKECASEISENSITIVE, "%"+searchFilter.getSearch().trim()+"%"));
        nameFilter.addFilter(new FieldFilter("surname2", FieldFilter.Comparator.LIKECASEISENSITIVE, "%"+searchFilter.getSearch().trim()+"%"));
      nameFilter.addFilter(new FieldFilter("club.name", FieldFilter.Comparator.LIKECASEISENSITIVE, "%"+searchFilter.getSearch().trim()+"%"));
        // Sorted by partner 1's name and then surname, then partner 2's name and then surname, so
        // couples with the same first partner are ordered by the second.
        dataFilter.setSort(new Sort());
        dataFilter.getSort().addField(new Sort.Field("name1", Sort.Field.Direction.ASC, false));
        dataFilter.getSort().addField(new Sort.Field("surname1", Sort.Field.Direction.ASC, false));
        dataFilter.getSort().addField(new Sort.Field("name2", Sort.Field.Direction.ASC, false));
        dataFilter.getSort().addField(new Sort.Field("surname2", Sort.Field.Direction.ASC, false));

        dataFilter.setItemCountPerPage(searchFilter.getShowPerPage());
        dataFilter.setPage(searchFilter.getPage());

        PageDataResult<Competitor> dataResult = getManagersList().getCompetitorManager().findForCompetition(getUserData().getCompetition(),dataFilter);

        model.addAttribute("competitors", dataResult.getData());
        model.addAttribute("totalPages", dataResult.getPageCount(true));

        // Maps the redirect codes sent by the handlers below: 1 added, 2 updated, 3 deleted, 4
        // categories set, 5 imported, 6 short names reset, 7 names switched. The default 0, and
        // any other value, adds no message.
        if (messageCode == 1) {
            model.addAttribute("message", getLanguageText(locale,"coupleCompetitors.text.added"));
        } else if (messageCode == 2) {
            model.addAttribute("message", getLanguageText(locale,"coupleCompetitors.text.updated"));
        } else if (messageCode == 3) {
            model.addAttribute("message", getLanguageText(locale,"coupleCompetitors.text.deleted"));
        } else if (messageCode == 4) {
            model.addAttribute("message", getLanguageText(locale,"coupleCompetitors.text.categoriesSet"));
        } else if (messageCode == 5) {
            model.addAttribute("message", getLanguageText(locale,"coupleCompetitors.text.imported"));
        } else if (messageCode == 6) {
            model.addAttribute("message", getLanguageText(locale,"coupleCompetitors.text.shortNamesReset"));
        } else if (messageCode == 7) {
            model.addAttribute("message", getLanguageText(locale,"coupleCompetitors.text.namesSwitched"));
        }


        return "data/couple-competitors-list";
    }



    /**
     * Renders the empty add form. addPost also calls it when validation fails, and then the
     * BindingResult carries errors.
     */
    @MethodRight(Right.COUPLEEDIT)
    @RequestMapping(value = "/add", method = RequestMethod.GET)
    public String add(HttpServletRequest request, Model model,
                      @ModelAttribute("competitor") CoupleCompetitorModel coupleCompetitorModel, BindingResult bindingResult) {

        model.addAttribute("adding", true);
        // Pre-fills both birth years with 1980. The POST handler calls this method again on
        // validation errors, and then the submitted years are kept.
        if (!bindingResult.hasErrors()) {
            coupleCompetitorModel.setYearOfBirth1(1980);
            coupleCompetitorModel.setYearOfBirth2(1980);
        }

        // The club map is rebuilt on each render, including re-renders after errors, because it is
        // not kept in the session.
        model.addAttribute("clubs", getClubsMap());

        return "data/couple-competitors-edit";
    }

    /**
     * Creates a couple from the validated form. On errors it re-renders through add. Otherwise it
     * copies the form onto a new entity, fixes its competition, status and type, resolves the club
     * and fills in a missing short name.
     */
    @MethodRight(Right.COUPLEEDIT)
    @RequestMapping(value = "/add", method = RequestMethod.POST)
    public String addPost(HttpServletRequest request, Model model,
                          @ModelAttribute("competitor") @Valid CoupleCompetitorModel coupleCompetitorModel, BindingResult bindingResult) {
        if (bindingResult.hasErrors()) {
            return add(request, model, coupleCompetitorModel, bindingResult);
        }

        CoupleCompetitor coupleCompetitor = new CoupleCompetitor();

        // Only non-null form properties are copied. Fields the form leaves null keep the new
        // entity's defaults.
        ObjectUtil.copyNotNullProperties(coupleCompetitorModel, coupleCompetitor);

        // These values are set after the copy, so form values cannot override competition, status
        // or type.
        coupleCompetitor.setCompetition(getUserData().getCompetition());
        coupleCompetitor.setStatus(Competitor.Status.ACTIVE);
        coupleCompetitor.setType(Competitor.Type.COUPLE);
        // The club is looked up by the selected id within the current competition, not taken from
        // the form directly.
        coupleCompetitor.setClub(getManagersList().getClubManager().getByIdForCompetition(getUserData().getCompetition(), coupleCompetitorModel.getClubId()));
        // A blank short name is derived from the surnames as "surname1/surname2". For example,
        // Smith and Jones give "Smith/Jones". If surname1 is empty, only surname2 is used, so ""
        // and Jones give "Jones".
        if (coupleCompetitor.getShortName() == null || coupleCompetitor.getShortName().isEmpty()) {
            coupleCompetitor.setShortName((!coupleCompetitor.getSurname1().isEmpty() ? coupleCompetitor.getSurname1() + "/" : "") + coupleCompetitor.getSurname2());
        }

        getManagersList().getCompetitorManager().createCompetitor(coupleCompetitor);

        return "redirect:/data/couple-competitors?messageCode=1";
    }

    /**
     * Shows the edit form for one couple. The id comes from the URL, so the competition check runs
     * before anything is shown.
     */
    @MethodRight(Right.COUPLEEDIT)
    @RequestMapping(value = "/edit/{competitorId}", method = RequestMethod.GET)
    public String edit(HttpServletRequest request, Model model, @PathVariable("competitorId") Long competitorId,
                       @ModelAttribute("competitor") CoupleCompetitorModel coupleCompetitorModel, BindingResult bindingResult) {

        // The stored competitor is cast to CoupleCompetitor, so an id of another competitor kind
        // fails the cast.
        CoupleCompetitor coupleCompetitor = (CoupleCompetitor) getManagersList().getCompetitorManager().getById(competitorId);

        // Compares the current competition's id with the id of the competitor's competition. A
        // mismatch stops the request with ForbiddenException, so ids from other competitions
        // cannot be opened by typing the URL.
        if (!getUserData().getCompetition().getCompetitionId().equals(getManagersList().getCompetitionManager().getCompetitionForCompetitor(coupleCompetitor).getCompetitionId())) {
            throw new ForbiddenException("Invalid competition");
        }

        // Fills the form from the stored competitor, unless it comes back with errors. The club is
        // given as an id because the form selects clubs by id.
        if (!bindingResult.hasErrors()) {
            ObjectUtil.copyNotNullProperties(coupleCompetitor, coupleCompetitorModel);
            coupleCompetitorModel.setClubId(getManagersList().getClubManager().getClubForCompetitor(coupleCompetitor).getClubId());
        }

        // Clubs are added on every render, so the re-render after a failed POST also has the
        // select options.
        model.addAttribute("clubs", getClubsMap());

        return "data/couple-competitors-edit";
    }

    /**
     * Updates an existing couple from the form, after validation, the same competition check as
     * edit, and a club lookup.
     */
    @MethodRight(Right.COUPLEEDIT)
    @RequestMapping(value = "/edit/{competitorId}", method = RequestMethod.POST)
    public String editPost(HttpServletRequest request, Model model, @PathVariable("competitorId") Long competitorId,
                           @ModelAttribute("competitor") @Valid CoupleCompetitorModel coupleCompetitorModel, BindingResult bindingResult) {
        if (bindingResult.hasErrors()) {
            // Re-renders via edit, which keeps the submitted values in the form model.
            return edit(request, model, competitorId, coupleCompetitorModel, bindingResult);
        }

        // The entity is reloaded and checked again here, because the POST carries its own id in
        // the path and cannot rely on the earlier GET.
        CoupleCompetitor coupleCompetitor = (CoupleCompetitor) getManagersList().getCompetitorManager().getById(competitorId);

        if (!getUserData().getCompetition().getCompetitionId().equals(getManagersList().getCompetitionManager().getCompetitionForCompetitor(coupleCompetitor).getCompetitionId())) {
            throw new ForbiddenException("Invalid competition");
        }

        // Copying only non-null properties means null form fields leave the stored values as they
        // are. Empty strings are not null, so they do overwrite.
        ObjectUtil.copyNotNullProperties(coupleCompetitorModel, coupleCompetitor);
        coupleCompetitor.setClub(getManagersList().getClubManager().getByIdForCompetition(getUserData().getCompetition(), coupleCompetitorModel.getClubId()));
        // Same short-name rule as addPost, so clearing the short name regenerates it from the
        // current surnames.
        if (coupleCompetitor.getShortName() == null || coupleCompetitor.getShortName().isEmpty()) {
            coupleCompetitor.setShortName((!coupleCompetitor.getSurname1().isEmpty() ? coupleCompetitor.getSurname1() + "/" : "") + coupleCompetitor.getSurname2());
        }

        getManagersList().getCompetitorManager().updateCompetitor(coupleCompetitor);

        return "redirect:/data/couple-competitors?messageCode=2";
    }

    /**
     * Deletes one couple after the competition check. The mapping names no HTTP method, so any
     * method reaches it.
     */
    @MethodRight(Right.COUPLEEDIT)
    @RequestMapping("/delete/{competitorId}")
    public String delete(HttpServletRequest request, Model model, @PathVariable("competitorId") Long competitorId) {

        CoupleCompetitor coupleCompetitor = (CoupleCompetitor) getManagersList().getCompetitorManager().getById(competitorId);

        if (!getUserData().getCompetition().getCompetitionId().equals(getManagersList().getCompetitionManager().getCompetitionForCompetitor(coupleCompetitor).getCompetitionId())) {
            throw new ForbiddenException("Invalid competition");
        }

        getManagersList().getCompetitorManager().deleteCompetitor(coupleCompetitor);

        return "redirect:/data/couple-competitors?messageCode=3";
    }

    /**
     * Requires COMPETITOREDIT rather than COUPLEEDIT. It puts the competitor, the ids of its
     * current categories and all active categories of the competition (sorted by name) into the
     * model for the checkbox page.
     */
    @MethodRight(Right.COMPETITOREDIT)
    @RequestMapping(value = "/categories/{competitorId}", method = RequestMethod.GET)
    public String categories(HttpServletRequest request, Model model,
                             @PathVariable("competitorId") Long competitorId) {

        CoupleCompetitor coupleCompetitor = (CoupleCompetitor) getManagersList().getCompetitorManager().getById(competitorId);

        if (!getUserData().getCompetition().getCompetitionId().equals(getManagersList().getCompetitionManager().getCompetitionForCompetitor(coupleCompetitor).getCompetitionId())) {
            throw new ForbiddenException("Invalid competition");
        }

        model.addAttribute("competitor", coupleCompetitor);

        // A set of ids lets the view test whether each listed category is already assigned.
        Set<Long> currentCategories = new HashSet<>();

        for (Category category : getManagersList().getCategoryManager().getCategoriesForCompetitor(coupleCompetitor)) {
            currentCategories.add(category.getCategoryId());
        }

        model.addAttribute("currentCategories", currentCategories);

        Category example = new Category();
        example.setStatus(Category.Status.ACTIVE);

        // Unlike getClubs, no item limit is set here.
        SimpleDataFilter dataFilter = new SimpleDataFilter();
        dataFilter.setFilter(new ExampleFilter(example));
        dataFilter.setSort(new Sort());
        dataFilter.getSort().addField(new Sort.Field("name", Sort.Field.Direction.ASC, false));

        PageDataResult<Category> dataResult = getManagersList().getCategoryManager().find(getUserData().getCompetition(), dataFilter);

        model.addAttribute("categories", dataResult.getData());

        return "data/couple-categories";
    }

    /**
     * Replaces the couple's categories with those ticked in the form. A category whose parameter
     * is absent is not in the set passed to setCompetitorCategories.
     */
    @MethodRight(Right.COMPETITOREDIT)
    @RequestMapping(value = "/categories/{competitorId}", method = RequestMethod.POST)
    public String categoriesPost(HttpServletRequest request, Model model,
                                 @PathVariable("competitorId") Long competitorId) {

        CoupleCompetitor coupleCompetitor = (CoupleCompetitor) getManagersList().getCompetitorManager().getById(competitorId);

        if (!getUserData().getCompetition().getCompetitionId().equals(getManagersList().getCompetitionManager().getCompetitionForCompetitor(coupleCompetitor).getCompetitionId())) {
            throw new ForbiddenException("Invalid competition");
        }

        // Only the category ids are filled in. The Category objects are stubs that identify
        // categories and are not loaded.
        Set<Category> categories = new HashSet<>();
        Map<String, String[]> parameters = request.getParameterMap();
        Long categoryId;
        // Selected categories arrive as parameters named "category_<id>"
        for (String key : parameters.keySet()) {
            if (key.startsWith("category_")) {
                // The part after the underscore is the id, so "category_42" gives 42. Parameter
                // values are ignored, and only the presence of the name counts.
                categoryId = Long.parseLong(key.split("_")[1]);
                Category category = new Category();
                category.setCategoryId(categoryId);
                categories.add(category);
            }
        }

        getManagersList().getCompetitorManager().setCompetitorCategories(coupleCompetitor, categories);

        return "redirect:/data/couple-competitors?messageCode=4";
    }


    /**
     * Shows the upload form. importDataPost also returns through here after failures, with
     * errorText or errorMessages already in the model.
     */
    @MethodRight(Right.COMPETITOREDIT)
    @RequestMapping(value = "/import", method = RequestMethod.GET)
    public String importData(HttpServletRequest request, Model model,
                             @ModelAttribute("data") ImportDataModel importDataModel) {

        return "data/couple-competitors-import";
    }

    /**
     * Imports in two steps: parse the uploaded file into competitors while collecting problems,
     * then store them only if no problem was found. Any failure re-renders the import form with a
     * localized error.
     */
    @MethodRight(Right.COMPETITOREDIT)
    @RequestMapping(value = "/import", method = RequestMethod.POST)
    public String importDataPost(HttpServletRequest request, Model model,
                                 @ModelAttribute("data") ImportDataModel importDataModel) {

        Locale locale = RequestContextUtils.getLocale(request);

        try {
            // Filled by the parser. Keys are the values passed as message arguments, and
            // LinkedHashMap keeps them in the order they were reported.
            Map<String, ErrorType> errors = new LinkedHashMap<>();
            List<Competitor> competitors = getManagersList().getCoupleCompetitorImporter().parseCompetitors(importDataModel.getFileType(), importDataModel.getFile().getBytes(), getUserData().getCompetition(), errors);

            // Any entry blocks the whole import, so a file with one unknown club imports nothing.
            if (!errors.isEmpty()) {
                List<String> errorMessages = new LinkedList<>();

                // Only ClubNotFound and CategoryNotFound produce a message. An entry of another
                // type still blocks the import but is not listed.
                for (Map.Entry<String, ErrorType> entry : errors.entrySet()) {

                    if (entry.getValue() == ErrorType.ClubNotFound) {
                        errorMessages.add(getLanguageText(locale,"coupleCompetitors.error.clubNotFound",new String[]{entry.getKey()}));
                    } else if (entry.getValue() == ErrorType.CategoryNotFound) {
                        errorMessages.add(getLanguageText(locale,"coupleCompetitors.error.categoryNotFound",new String[]{entry.getKey()}));
                    }
                }

                model.addAttribute("errorMessages", errorMessages);

                return importData(request, model, importDataModel);
            }

            // Reached only when parsing reported no errors.
            getManagersList().getCoupleCompetitorImporter().importCompetitors(getUserData().getCompetition(), competitors);

            return "redirect:/data/couple-competitors?messageCode=5";
        } catch (DataImportException e) {
            if (e.getErrorType() == ErrorType.NoCoupleName1) {
                model.addAttribute("errorText", getLanguageText(locale,"coupleCompetitors.error.noCoupleName1"));
                return importData(request, model, importDataModel);
            } else if (e.getErrorType() == ErrorType.NoCoupleSurname1) {
                model.addAttribute("errorText", getLanguageText(locale,"coupleCompetitors.error.noCoupleSurname1"));
                return importData(request, model, importDataModel);
            } else if (e.getErrorType() == ErrorType.NoCoupleName2) {
                model.addAttribute("errorText", getLanguageText(locale,"coupleCompetitors.error.noCoupleName2"));
                return importData(request, model, importDataModel);
            } else if (e.getErrorType() == ErrorType.NoCoupleSurname2) {
                model.addAttribute("errorText", getLanguageText(locale,"coupleCompetitors.error.noCoupleSurname2"));
                return importData(request, model, importDataModel);
            } else if (e.getErrorType() == ErrorType.NoCompetitorClub) {
                model.addAttribute("errorText", getLanguageText(locale,"coupleCompetitors.error.noCompetitorClub"));
                return importData(request, model, importDataModel);
            } else {
                LOGGER.error("Error while reading couple competitors data", e);
                model.addAttribute("errorText", getLanguageText(locale,"coupleCompetitors.error.importError"));
                return importData(request, model, importDataModel);
            }

        } catch (Exception e) {
            LOGGER.error("Error while reading couple competitors data", e);
            model.addAttribute("errorText", getLanguageText(locale,"coupleCompetitors.error.importError"));

            return importData(request, model, importDataModel);
        }

    }




    /**
     * Streams all active couples of the current competition as a file download. It returns void,
     * so no view is rendered and the response body is the file.
     */
    @RequestMapping(value = "/export/{fileType}")
    public void exportData(HttpServletRequest request, HttpServletResponse response, Model model,
                           @PathVariable("fileType") FileType fileType) {

        Locale locale = RequestContextUtils.getLocale(request);

        // These headers disable caching, so each request fetches a fresh export. An Expires date
        // of 0 is already in the past.
        response.setHeader("Pragma", "no-cache");
        response.setHeader("Cache-Control", "no-cache");
        response.setDateHeader("Expires", 0);

        Competition competition = getUserData().getCompetition();

        // The file is named "<competition name>-<localized label>" plus an extension. A file type
        // other than the four listed gets no extension and no content type.
        String fileName = competition.getName()+"-"+getLanguageText(locale,"coupleCompetitors.export.fileName");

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

        // NFD splits accented letters into a base letter and a combining mark. The next line then
        // keeps only ASCII letters and digits, space, '+', '-', '.' and '_'. For example, "Zürich
        // Open-Couples.csv" becomes "Zurich Open-Couples.csv", so the quoted header value has no
        // characters the filter removes.
        fileName = Normalizer.normalize(fileName, Normalizer.Form.NFD);
        fileName = fileName.replaceAll("[^\\p{Alnum}\\x20\\x2B\\x2D\\x2E\\x5F]", "");

        response.setHeader( "Content-Disposition", "attachment; filename=\"" + fileName + "\"" );

        // Nine localized column titles in this order: both names and surnames, club, category,
        // short name, and both birth years. The exporter writes them as the header row.
        String[] header = {getLanguageText(locale, "coupleCompetitors.export.competitorName1"), getLanguageText(locale, "coupleCompetitors.export.competitorSurname1"), getLanguageText(locale, "coupleCompetitors.export.competitorName2"), getLanguageText(locale, "coupleCompetitors.export.competitorSurname2"), getLanguageText(locale, "coupleCompetitors.export.competitorClub"), getLanguageText(locale,"coupleCompetitors.export.competitorCategory"), getLanguageText(locale, "coupleCompetitors.export.competitorShortName"), getLanguageText(locale,"coupleCompetitors.export.competitorYearOfBirth1"),getLanguageText(locale, "coupleCompetitors.export.competitorYearOfBirth2")};

        // Only couples the manager reports as active for this competition are exported.
        List<Competitor> competitors = getManagersList().getCompetitorManager().getActiveCompetitorsForCompetition(competition, Competitor.Type.COUPLE);

        try {
            byte[] data = getManagersList().getCoupleCompetitorImporter().exportCompetitors(fileType, competitors, header);
            response.getOutputStream().write(data);
            response.getOutputStream().close();
        } catch (Exception e) {
            LOGGER.error("Error writeing to output stream", e);
            // If the failure happens before any bytes are sent, reset clears the download headers
            // and a 500 status is sent. Once the response is committed, the status can no longer
            // change, so only the log records the error.
            if (!response.isCommitted()) {
                response.reset();
                response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
            }
        }
    }

    /**
     * Asks the competitor manager to reset the short names of every couple in the current
     * competition in one step, then redirects with code 6.
     */
    @MethodRight(Right.COMPETITOREDIT)
    @RequestMapping(value = "/reset-short-names", method = RequestMethod.GET)
    public String resetShortNames(HttpServletRequest request, Model model) {

        Competition competition = getUserData().getCompetition();
        getManagersList().getCompetitorManager().resetShortNames(competition, Competitor.Type.COUPLE);

        return "redirect:/data/couple-competitors?messageCode=6";
    }

    /**
     * Asks the competitor manager to switch names and surnames for the couples of the current
     * competition in one step, then redirects with code 7.
     */
    @MethodRight(Right.COMPETITOREDIT)
    @RequestMapping(value = "/switch-names", method = RequestMethod.GET)
    public String switchNames(HttpServletRequest request, Model model) {

        Competition competition = getUserData().getCompetition();
        getManagersList().getCompetitorManager().switchNameAndSurname(competition, Competitor.Type.COUPLE);

        return "redirect:/data/couple-competitors?messageCode=7";
    }
}
