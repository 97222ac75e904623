/*
 * Serves the tree report page for the user's current competition and streams the generated report
 * file. The GET handler fills the form's option lists (document types, report languages, active
 * categories, category groups, active clubs) and pre-fills TreeReportModel with every active
 * category ticked and the request's language chosen. The POST handler reads the same model back
 * and builds a cleaned download file name. It then narrows the submitted category ids to those of
 * the current competition that pass the optional group and club filters, and passes them to the
 * report generator, which writes straight into the response.
 */
package si.elmevo.jtekma.server.web.controllers.reports;

import java.io.IOException;
import java.io.OutputStream;
import java.text.Normalizer;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.servlet.support.RequestContextUtils;

import si.elmevo.common.dl.query.ExampleFilter;
import si.elmevo.common.dl.query.PageDataResult;
import si.elmevo.common.dl.query.SimpleDataFilter;
import si.elmevo.common.dl.query.Sort;
import si.elmevo.jtekma.common.category.Category;
import si.elmevo.jtekma.common.category.CategoryGroup;
import si.elmevo.jtekma.common.club.Club;
import si.elmevo.jtekma.common.competition.Competition;
import si.elmevo.jtekma.server.reports.DocumentType;
import si.elmevo.jtekma.server.web.controllers.CoreController;

@Controller
@RequestMapping("/reports/tree")
public class TreeReportController extends CoreController {

    /**
     * Builds the form. Each option map is a LinkedHashMap, so the view lists entries in insertion
     * order; for categories, groups and clubs that is the name-ascending order of the query
     * results.
     */
    @RequestMapping(method = RequestMethod.GET)
    public String index(HttpServletRequest request, Model model,
        @ModelAttribute("treeReport") TreeReportModel treeReportModel)
    {
        final Locale locale = RequestContextUtils.getLocale(request);

        model.addAttribute("treeActive", true);

        // Keys are enum names so the choice binds back into TreeReportModel.documentType; values
        // are localised labels.
        final Map<String,String> documentTypes = new LinkedHashMap<String, String>();
        documentTypes.put(DocumentType.PDF.name(), getLanguageText(locale, "report.documentType.PDF"));
        documentTypes.put(DocumentType.ODT.name(), getLanguageText(locale, "report.documentType.ODT"));
        model.addAttribute("documentTypes", documentTypes);

        final Map<String,String> locales = new LinkedHashMap<String, String>();
        locales.put("en", getLanguageText(locale, "locale.english"));
        locales.put("sl", getLanguageText(locale, "locale.slovenian"));
        model.addAttribute("locales", locales);
        // Pre-selects the request's language, for example "sl"; only "en" and "sl" are offered in
        // the list above.
        treeReportModel.setLocale(RequestContextUtils.getLocale(request).getLanguage());

        // Only ACTIVE categories of the user's current competition are offered, matched by
        // example.
        final Category categoryExample = new Category();
        categoryExample.setStatus(Category.Status.ACTIVE);
        final SimpleDataFilter categoryDataFilter = new SimpleDataFilter();
        categoryDataFilter.setFilter(new ExampleFilter(categoryExample));
        categoryDataFilter.setSort(new Sort());
        categoryDataFilter.getSort().addField(new Sort.Field("name", Sort.Field.Direction.ASC, false));
        final PageDataResult<Category> categoryDataResult = getManagersList().getCategoryManager().find(getUserData()
            .getCompetition(), categoryDataFilter);
        final Map<Long,String> categories = new LinkedHashMap<Long, String>();
        for (final Category category : categoryDataResult.getData()) {
            categories.put(category.getCategoryId(), category.getName());
            // Each listed category id is also added to the model's selection, so the form opens
            // with all categories ticked.
            treeReportModel.getCategories().add(category.getCategoryId());
        }
        model.addAttribute("categories", categories);

        final SimpleDataFilter categoryGroupDataFilter = new SimpleDataFilter();
        categoryGroupDataFilter.setSort(new Sort());
        categoryGroupDataFilter.getSort().addField(new Sort.Field("name", Sort.Field.Direction.ASC, false));
        final PageDataResult<CategoryGroup> categoryGroupDataResult = getManagersList().getCategoryGroupManager()
            .findCategoryGroups(getUserData().getCompetition(), categoryGroupDataFilter);
        final Map<Long,String> categoryGroups = new LinkedHashMap<Long, String>();
        // Key 0 is a blank first entry meaning no group filter; download treats 0 or null as no
        // filter.
        categoryGroups.put(0l, "&nbsp;");
        for (final CategoryGroup categoryGroup : categoryGroupDataResult.getData()) {
            categoryGroups.put(categoryGroup.getCategoryGroupId(), categoryGroup.getName());
        }
        model.addAttribute("categoryGroups", categoryGroups);

        final Club clubExample = new Club();
        clubExample.setStatus(Club.Status.ACTIVE);
        final SimpleDataFilter clubDataFilter = new SimpleDataFilter();
        clubDataFilter.setFilter(new ExampleFilter(clubExample));
        clubDataFilter.setSort(new Sort());
        clubDataFilter.getSort().addField(new Sort.Field("name", Sort.Field.Direction.ASC, false));
        final PageDataResult<Club> clubDataResult = getManagersList().getClubManager().find(getUserData()
            .getCompetition(), clubDataFilter);
        final Map<Long,String> clubs = new LinkedHashMap<Long, String>();
        // Same 0 placeholder as for groups; download skips the club lookup when forClub is 0 or
        // null.
        clubs.put(0l, "&nbsp;");
        for (final Club club : clubDataResult.getData()) {
            clubs.put(club.getClubId(), club.getName());
        }
        model.addAttribute("clubs", clubs);

        return "reports/tree";
    }

    /**
     * Writes the report into the response body and returns nothing, so no view is rendered; all
     * headers are set before getOutputStream is called.
     */
    @RequestMapping(method = RequestMethod.POST)
    public void download(HttpServletRequest request, HttpServletResponse response, @ModelAttribute("treeReport")
    TreeReportModel treeReportModel) throws IOException
    {
        response.setHeader("Pragma", "no-cache");
        response.setHeader("Cache-Control", "no-cache");
        response.setDateHeader("Expires", 0);

        Club club = null;
        if ((treeReportModel.getForClub() != null) && (treeReportModel.getForClub() > 0l)) {
            club = getManagersList().getClubManager().getById(treeReportModel.getForClub());
        }

        // The file name starts from a localised base text, with the chosen club's name appended.
        String fileName = getLanguageText(RequestContextUtils.getLocale(request), "report.filename.tree");
        if (club != null) {
            fileName += "-" + club.getName();
        }
        // NFD splits accented letters into a base letter plus a combining mark; the regex then
        // keeps only ASCII letters and digits, space, '+', '-', '.' and '_', so the marks are
        // dropped. For example "Tree-Club Č 1" becomes "Tree-Club C 1", then "Tree-Club_C_1" after
        // the space replacement.
        fileName = Normalizer.normalize(fileName, Normalizer.Form.NFD);
        fileName = fileName.replaceAll("[^\\p{Alnum}\\x20\\x2B\\x2D\\x2E\\x5F]", "");
        fileName = fileName.replace(' ', '_');
        // For any document type other than PDF or ODT, including null, no content type is set and
        // the name gets no extension.
        if (treeReportModel.getDocumentType() == DocumentType.PDF) {
            response.setContentType("application/pdf");
            fileName += ".pdf";
        } else if (treeReportModel.getDocumentType() == DocumentType.ODT) {
            response.setContentType("application/vnd.oasis.opendocument.text");
            fileName += ".odt";
        }
        response.setHeader("Content-Disposition", "attachment; filename=\"" + fileName + "\"");

        // A bare CategoryGroup holding only the id is what the isInCategoryGroup check below
        // receives; it is not loaded here.
        CategoryGroup categoryGroup = null;
        if ((treeReportModel.getForCategoryGroup() != null) && (treeReportModel.getForCategoryGroup() > 0l)) {
            categoryGroup = new CategoryGroup();
            categoryGroup.setCategoryGroupId(treeReportModel.getForCategoryGroup());
        }

        // A submitted id is kept only if its competition is the user's current one and, when set,
        // the group and club filters also match. The conditions short-circuit, so the group and
        // club queries run only for categories of the current competition. Kept categories stay in
        // submitted order.
        final List<Category> categories = new LinkedList<Category>();
        for (final Long categoryId : treeReportModel.getCategories()) {
            final Category category = new Category();
            category.setCategoryId(categoryId);
            final Competition competition = getManagersList().getCompetitionManager().getCompetitionForCategory(
                category);
            if (getUserData().getCompetition().getCompetitionId().equals(competition.getCompetitionId())
                && ((categoryGroup == null) || getManagersList().getCategoryGroupManager().isInCategoryGroup(
                    categoryGroup, category))
                && ((club == null) || getManagersList().getCategoryManager().hasCompetitorInCategory(category, club)))
            {
                categories.add(category);
            }
        }

        // The language picked in the form wins over the request locale; a null form value falls
        // back to the request.
        Locale locale = RequestContextUtils.getLocale(request);
        if (treeReportModel.getLocale() != null) {
            locale = new Locale(treeReportModel.getLocale());
        }

        // The generator writes into the servlet stream, which is closed once it returns;
        // emptyResults is passed through unchanged.
        final OutputStream outputStream = response.getOutputStream();
        getManagersList().getReportGenerator().generateTreeReport(treeReportModel.getDocumentType(), locale,
            outputStream, categories, treeReportModel.getEmptyResults());
        outputStream.close();
    }
}
