/*
 * Serves the club placings report form and streams the generated document. The GET handler fills
 * the model with document types, language choices, the competition's active categories that count
 * for club placings, and category groups. It also preselects every offered category in the bound
 * placingsReport form object. The POST handler reads that same object back and sets no-cache and
 * attachment headers. It keeps only the posted categories that belong to the user's competition
 * and, when a group is chosen, lie in that group, then hands them to the report generator, which
 * writes into the response stream.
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
import si.elmevo.jtekma.common.category.TreeCategory;
import si.elmevo.jtekma.common.competition.Competition;
import si.elmevo.jtekma.server.reports.DocumentType;
import si.elmevo.jtekma.server.web.controllers.CoreController;

@Controller
@RequestMapping("/reports/club-placings")
public class ClubPlacingsReportController extends CoreController {
	
	@RequestMapping(method=RequestMethod.GET)
	public String index(HttpServletRequest request, Model model, @ModelAttribute("placingsReport") PlacingsReportModel placingsReportModel) {
		Locale locale = RequestContextUtils.getLocale(request);
		
		model.addAttribute("clubPlacingsActive", true);    
		
		// LinkedHashMap keeps insertion order, so PDF is listed before ODT. The keys are enum
		// names so that the POST binding can turn the chosen key back into a DocumentType.
		Map<String, String> documentTypes = new LinkedHashMap<String, String>();
		documentTypes.put(DocumentType.PDF.name(), getLanguageText(locale, "report.documentType.PDF"));
		documentTypes.put(DocumentType.ODT.name(), getLanguageText(locale, "report.documentType.ODT"));
		model.addAttribute("documentTypes", documentTypes);
		
		Map<String, String> locales = new LinkedHashMap<String, String>();
		locales.put("en", getLanguageText(locale, "locale.english"));
		locales.put("sl", getLanguageText(locale, "locale.slovenian"));
		model.addAttribute("locales", locales);
		
		// Pre-fills the language select with the request's language, e.g. "sl" for a Slovenian
		// locale, so the form opens on the language the page is shown in.
		placingsReportModel.setLocale(RequestContextUtils.getLocale(request).getLanguage());
		
		Category categoryExample = new Category();
		categoryExample.setStatus(Category.Status.ACTIVE);
		
		SimpleDataFilter categoryDataFilter = new SimpleDataFilter();
		categoryDataFilter.setFilter(new ExampleFilter(categoryExample));
		
		categoryDataFilter.setSort(new Sort());
		categoryDataFilter.getSort().addField(new Sort.Field("name", Sort.Field.Direction.ASC, false));
		
		// Only active categories of the user data's competition are fetched, sorted by name
		// ascending.
		PageDataResult<Category> categoryDataResult = getManagersList().getCategoryManager().find(getUserData().getCompetition(), categoryDataFilter);

		Map<Long, String> categories = new LinkedHashMap<Long, String>();
		
		// Only categories that count for club placings and are TreeCategory instances are offered.
		for(Category category : categoryDataResult.getData()) 
			if(category.getCountForClubPlacings() && category instanceof TreeCategory) {
				categories.put(category.getCategoryId(), category.getName());
				// Each offered category id is also added to the form's list, so every offered
				// category starts selected.
				placingsReportModel.getCategories().add(category.getCategoryId());
			}		
		
		model.addAttribute("categories", categories);
		
		SimpleDataFilter categoryGroupDataFilter = new SimpleDataFilter();
		
		categoryGroupDataFilter.setSort(new Sort());
		categoryGroupDataFilter.getSort().addField(new Sort.Field("name", Sort.Field.Direction.ASC, false));

		PageDataResult<CategoryGroup> categoryGroupDataResult = getManagersList().getCategoryGroupManager().findCategoryGroups(getUserData().getCompetition(), categoryGroupDataFilter);

		Map<Long, String> categoryGroups = new LinkedHashMap<Long, String>();
		// Key 0 with a blank label is the no-group choice. The download method treats a group
		// value that is null or not above 0 as no group filter.
		categoryGroups.put(0L,"&nbsp;");
		for(CategoryGroup categoryGroup : categoryGroupDataResult.getData()) 
			categoryGroups.put(categoryGroup.getCategoryGroupId(), categoryGroup.getName()); 		

		model.addAttribute("categoryGroups", categoryGroups);
		
		return "reports/club-placings";
	}
	
	@RequestMapping(method=RequestMethod.POST)
	public void download(HttpServletRequest request, HttpServletResponse response, @ModelAttribute("placingsReport") PlacingsReportModel placingsReportModel) throws IOException {
		// These headers plus an Expires date in the past keep browsers and proxies from reusing a
		// cached copy of the generated file.
		response.setHeader("Pragma", "no-cache"); 
		response.setHeader("Cache-Control", "no-cache"); 
		response.setDateHeader("Expires", 0);
		
		String fileName = getLanguageText(RequestContextUtils.getLocale(request), "report.filename.clubPlacings");
        // NFD splits accented letters into a base letter plus a combining mark. The regex then
        // drops everything except letters, digits, space, '+', '-', '.' and '_', so "Uvrstitve č"
        // becomes "Uvrstitve c". This also removes quotes that would break the header value.
        fileName = Normalizer.normalize(fileName, Normalizer.Form.NFD).replaceAll("[^\\p{Alnum}\\x20\\x2B\\x2D\\x2E\\x5F]","");	
        // Only PDF and ODT set a content type and extension; any other document type leaves both
        // unset.
        if (placingsReportModel.getDocumentType() == DocumentType.PDF) {
			response.setContentType("application/pdf");
			fileName += ".pdf";
		} else if (placingsReportModel.getDocumentType() == DocumentType.ODT) {
			response.setContentType("application/vnd.oasis.opendocument.text");
			fileName += ".odt";
		}	
		response.setHeader("Content-Disposition", "attachment; filename=\""+fileName+"\"");
		
		CategoryGroup categoryGroup = null;
		if(placingsReportModel.getForCategoryGroup() != null && placingsReportModel.getForCategoryGroup() > 0L) {
			// A group object carrying only its id is enough for the membership check below.
			categoryGroup = new CategoryGroup();
			categoryGroup.setCategoryGroupId(placingsReportModel.getForCategoryGroup()); 
		}
		
		List<Category> categories = new LinkedList<Category>();
		for(Long categoryId : placingsReportModel.getCategories()) {
			Category category = new Category();
			category.setCategoryId(categoryId);
			// Each posted id is resolved to its competition, and categories of any other
			// competition are skipped, whatever ids the form sends.
			Competition competition = getManagersList().getCompetitionManager().getCompetitionForCategory(category);
			if(getUserData().getCompetition().getCompetitionId().equals(competition.getCompetitionId())) {
				// With no group chosen, every category of the competition passes; otherwise only
				// members of that group do.
				if(categoryGroup == null || getManagersList().getCategoryGroupManager().isInCategoryGroup(categoryGroup, category))
					categories.add(category);				
			}
		}

        // The posted language wins over the request locale. Because index pre-fills it, the
        // request locale is used only when the posted form leaves the field out.
        Locale locale = RequestContextUtils.getLocale(request);
        if(placingsReportModel.getLocale() != null)
            locale = new Locale(placingsReportModel.getLocale());
		OutputStream outputStream = response.getOutputStream();
		// The generator writes the whole document into the response stream, which is closed
		// afterwards to end the download.
		getManagersList().getReportGenerator().generateClubPlacingsReport(placingsReportModel.getDocumentType(), locale, outputStream, getUserData().getCompetition(), categories);
		outputStream.close();
	}
	
}
