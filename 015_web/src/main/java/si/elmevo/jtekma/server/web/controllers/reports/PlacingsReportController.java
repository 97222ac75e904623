/*
 * Serves the placings report form and streams the generated document, optionally narrowed to one
 * club. The GET handler fills the model with document types, languages, the competition's active
 * tree categories (all preselected in the bound placingsReport object), category groups and active
 * clubs. The POST handler reads the same object back and resolves the chosen club. It builds a
 * sanitized file name that includes the club name. A posted category is kept only if it belongs to
 * the user's competition, lies in the chosen group and, with a club chosen, has a competitor from
 * that club. The report generator then writes the document into the response.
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
import si.elmevo.jtekma.common.club.Club;
import si.elmevo.jtekma.common.competition.Competition;
import si.elmevo.jtekma.server.reports.DocumentType;
import si.elmevo.jtekma.server.web.controllers.CoreController;

@Controller
@RequestMapping("/reports/placings")
public class PlacingsReportController extends CoreController {
	
	@RequestMapping(method=RequestMethod.GET)
	public String index(HttpServletRequest request, Model model, @ModelAttribute("placingsReport") PlacingsReportModel placingsReportModel) {
		Locale locale = RequestContextUtils.getLocale(request);
		
		model.addAttribute("placingsActive", true);    
		
		Map<String, String> documentTypes = new LinkedHashMap<String, String>();
		documentTypes.put(DocumentType.PDF.name(), getLanguageText(locale, "report.documentType.PDF"));
		documentTypes.put(DocumentType.ODT.name(), getLanguageText(locale, "report.documentType.ODT"));
		model.addAttribute("documentTypes", documentTypes);
		
		Map<String, String> locales = new LinkedHashMap<String, String>();
		locales.put("en", getLanguageText(locale, "locale.english"));
		locales.put("sl", getLanguageText(locale, "locale.slovenian"));
		model.addAttribute("locales", locales);
		
		// The language select starts on the language of the request locale.
		placingsReportModel.setLocale(RequestContextUtils.getLocale(request).getLanguage());
		
		Category categoryExample = new Category();
		categoryExample.setStatus(Category.Status.ACTIVE);
		
		SimpleDataFilter categoryDataFilter = new SimpleDataFilter();
		categoryDataFilter.setFilter(new ExampleFilter(categoryExample));
		
		categoryDataFilter.setSort(new Sort());
		categoryDataFilter.getSort().addField(new Sort.Field("name", Sort.Field.Direction.ASC, false));
		
		PageDataResult<Category> categoryDataResult = getManagersList().getCategoryManager().find(getUserData().getCompetition(), categoryDataFilter);

		Map<Long, String> categories = new LinkedHashMap<Long, String>();
		
		// Unlike the club placings form, every active TreeCategory is offered here. Each one is
		// preselected by adding its id to the form's list.
		for(Category category : categoryDataResult.getData()) 
			if(category instanceof TreeCategory) {
				categories.put(category.getCategoryId(), category.getName());
				placingsReportModel.getCategories().add(category.getCategoryId());
			}		
		
		model.addAttribute("categories", categories);
		
		SimpleDataFilter categoryGroupDataFilter = new SimpleDataFilter();
		
		categoryGroupDataFilter.setSort(new Sort());
		categoryGroupDataFilter.getSort().addField(new Sort.Field("name", Sort.Field.Direction.ASC, false));

		PageDataResult<CategoryGroup> categoryGroupDataResult = getManagersList().getCategoryGroupManager().findCategoryGroups(getUserData().getCompetition(), categoryGroupDataFilter);

		Map<Long, String> categoryGroups = new LinkedHashMap<Long, String>();
		// Key 0 with a blank label stands for all groups; download ignores group values that are
		// null or not above 0.
		categoryGroups.put(0L,"&nbsp;");
		for(CategoryGroup categoryGroup : categoryGroupDataResult.getData()) 
			categoryGroups.put(categoryGroup.getCategoryGroupId(), categoryGroup.getName()); 		

		model.addAttribute("categoryGroups", categoryGroups);
		
		Club clubExample = new Club();
		clubExample.setStatus(Club.Status.ACTIVE);
		
		SimpleDataFilter clubDataFilter = new SimpleDataFilter();
		clubDataFilter.setFilter(new ExampleFilter(clubExample));
		
		clubDataFilter.setSort(new Sort());
		clubDataFilter.getSort().addField(new Sort.Field("name", Sort.Field.Direction.ASC, false));
		
		// Asks the club manager for at most 1000 clubs, taken in name order.
		clubDataFilter.setItemLimit(1000);
		
		PageDataResult<Club> clubDataResult = getManagersList().getClubManager().find(getUserData().getCompetition(), clubDataFilter);

		Map<Long, String> clubs = new LinkedHashMap<Long, String>();
		// Key 0 is the any-club choice, matched by the greater-than-0 check in download.
		clubs.put(0L,"&nbsp;");
		for(Club club : clubDataResult.getData()) 
			clubs.put(club.getClubId(), club.getName()); 
		
		model.addAttribute("clubs", clubs);
		
		return "reports/placings";
	}
	
	@RequestMapping(method=RequestMethod.POST)
	public void download(HttpServletRequest request, HttpServletResponse response, @ModelAttribute("placingsReport") PlacingsReportModel placingsReportModel) throws IOException {
		// No-cache headers plus an Expires date in the past keep the generated file from being
		// served from a cache.
		response.setHeader("Pragma", "no-cache"); 
		response.setHeader("Cache-Control", "no-cache"); 
		response.setDateHeader("Expires", 0);
		
		Club club = null;
		if(placingsReportModel.getForClub() != null && placingsReportModel.getForClub() > 0L) 
				club = getManagersList().getClubManager().getById(placingsReportModel.getForClub());
		
		String fileName = getLanguageText(RequestContextUtils.getLocale(request), "report.filename.placings");
		if(club != null)
			fileName += "-" + club.getName();
        // After NFD decomposition the regex strips combining marks and every character except
        // letters, digits, space, '+', '-', '.' and '_'. Spaces then become underscores, so
        // "Placings-Club Šola" ends as "Placings-Club_Sola".
        fileName = Normalizer.normalize(fileName, Normalizer.Form.NFD).replaceAll("[^\\p{Alnum}\\x20\\x2B\\x2D\\x2E\\x5F]","");		
        fileName = fileName.replace(' ', '_');
        // Document types other than PDF and ODT get neither a content type nor an extension.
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
			categoryGroup = new CategoryGroup();
			categoryGroup.setCategoryGroupId(placingsReportModel.getForCategoryGroup()); 
		}
		
		List<Category> categories = new LinkedList<Category>();
		for(Long categoryId : placingsReportModel.getCategories()) {
			Category category = new Category();
			category.setCategoryId(categoryId);
			// Categories whose competition differs from the user's competition are dropped,
			// whatever ids the form posted.
			Competition competition = getManagersList().getCompetitionManager().getCompetitionForCategory(category);
			if(getUserData().getCompetition().getCompetitionId().equals(competition.getCompetitionId())) {
				// The filters run in the order competition, group, club, so the group and club
				// lookups run only for categories that passed the earlier checks. A null group or
				// club lets every category through that step.
				if(categoryGroup == null || getManagersList().getCategoryGroupManager().isInCategoryGroup(categoryGroup, category)) {
					if(club == null || getManagersList().getCategoryManager().hasCompetitorInCategory(category, club)) 
						categories.add(category);
				}
			}
		}

        Locale locale = RequestContextUtils.getLocale(request);
        // A posted language replaces the request locale, e.g. "en" gives an English report even
        // when the page is shown in Slovenian.
        if(placingsReportModel.getLocale() != null)
            locale = new Locale(placingsReportModel.getLocale());
		OutputStream outputStream = response.getOutputStream();
		// A missing value (null) counts as false, so categories are not forced onto separate
		// pages.
		boolean oneCategoryPerPage = placingsReportModel.getOneCategoryPerPage() == null ? false : placingsReportModel.getOneCategoryPerPage(); 
		// Unlike the club placings report, no competition is passed here. The generator receives
		// only the filtered categories and the paging flag.
		getManagersList().getReportGenerator().generatePlacingsReport(placingsReportModel.getDocumentType(), locale, outputStream, categories, oneCategoryPerPage);
		outputStream.close();
	}
	
}
