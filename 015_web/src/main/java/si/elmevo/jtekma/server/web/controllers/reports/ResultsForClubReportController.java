/*
 * Serves the results report for one club: a GET prepares the form with five document formats, two
 * languages and the active clubs of the current competition sorted by name, and a POST renders the
 * selected club's results and streams them as a download. Both handlers share one form model; the
 * GET defaults its language to the request locale, and the POST reads back the format, language
 * and club id. The POST stops early without writing a body when the competition or the club cannot
 * be resolved.
 */
package si.elmevo.jtekma.server.web.controllers.reports;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.io.OutputStream;
import java.text.Normalizer;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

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
import si.elmevo.jtekma.common.club.Club;
import si.elmevo.jtekma.common.competition.Competition;
import si.elmevo.jtekma.server.reports.DocumentType;
import si.elmevo.jtekma.server.web.controllers.CoreController;

@Controller
@RequestMapping("/reports/results-for-club")
public class ResultsForClubReportController extends CoreController {

	// Request mappings

	@RequestMapping(method = RequestMethod.GET)
	public String index(HttpServletRequest request, Model model, @ModelAttribute("resultsForClub") TreeReportModel resultsForClub) {
		Locale locale = RequestContextUtils.getLocale(request);
		model.addAttribute("resultsForClubActive", true);

		Map<String, String> documentTypes = new LinkedHashMap<String, String>();
		documentTypes.put(DocumentType.PDF.name(), getLanguageText(locale, "report.documentType.PDF"));
		documentTypes.put(DocumentType.ODT.name(), getLanguageText(locale, "report.documentType.ODT"));
		// Unlike the other reports, spreadsheet and CSV formats are offered too, in this insertion
		// order.
		documentTypes.put(DocumentType.XLSX.name(), getLanguageText(locale, "report.documentType.XLSX"));
		documentTypes.put(DocumentType.ODS.name(), getLanguageText(locale, "report.documentType.ODS"));
		documentTypes.put(DocumentType.CSV.name(), getLanguageText(locale, "report.documentType.CSV"));
		model.addAttribute("documentTypes", documentTypes);

		Map<String, String> locales = new LinkedHashMap<String, String>();
		locales.put("en", getLanguageText(locale, "locale.english"));
		locales.put("sl", getLanguageText(locale, "locale.slovenian"));
		model.addAttribute("locales", locales);
		// Only the language is stored, e.g. "sl" for sl_SI, matching a key of the locales map.
		resultsForClub.setLocale(RequestContextUtils.getLocale(request).getLanguage());

		Club clubExample = new Club();
		// Query by example: only the status is set, so the filter selects clubs whose status is
		// ACTIVE.
		clubExample.setStatus(Club.Status.ACTIVE);

		SimpleDataFilter clubDataFilter = new SimpleDataFilter();
		clubDataFilter.setFilter(new ExampleFilter(clubExample));

		clubDataFilter.setSort(new Sort());
		// Sorts by club name ascending so the drop-down lists clubs alphabetically.
		clubDataFilter.getSort().addField(new Sort.Field("name", Sort.Field.Direction.ASC, false));

		PageDataResult<Club> clubDataResult = getManagersList().getClubManager().find(getUserData().getCompetition(), clubDataFilter);
		// Insertion-ordered so the map keeps the sorted order; keys are club ids, which the form
		// posts back as the selected club.
		Map<Long, String> clubs = new LinkedHashMap<Long, String>();
		for (Club club : clubDataResult.getData()) {
			clubs.put(club.getClubId(), club.getName());
		}
		model.addAttribute("clubs", clubs);

		return "reports/results-for-club";
	}

	@RequestMapping(method = RequestMethod.POST)
	public void download(HttpServletRequest request, HttpServletResponse response, @ModelAttribute("resultsForClub") TreeReportModel resultsForClub) throws IOException {
		response.setHeader("Pragma", "no-cache");
		response.setHeader("Cache-Control", "no-cache");
		// Set before any early return, so even an empty response carries them.
		response.setDateHeader("Expires", 0);

		Locale locale = RequestContextUtils.getLocale(request);
		if (resultsForClub.getLocale() != null) {
			// A form language overrides the request locale for the report and the file name.
			locale = new Locale(resultsForClub.getLocale());
		}

		Competition competition = getManagersList().getCompetitionManager().getById(getUserData().getCompetition().getCompetitionId());
		if (competition == null) {
			return;
		}

		Club club = null;
		// A missing, zero or negative club id skips the lookup, leaving club null.
		if (resultsForClub.getForClub() != null && resultsForClub.getForClub() > 0) {
			club = getManagersList().getClubManager().getById(resultsForClub.getForClub());
		}
		// Returns without a content type or body when no club was chosen or none exists with that
		// id.
		if (club == null) {
			return;
		}

		String fileName = getUserData().getCompetition().getName() + " - " + getLanguageText(locale, "report.filename.resultsForClub");
		// Appending the club name makes files for different clubs distinct, e.g. "Cup - Results -
		// Club A".
		fileName += " - " + club.getName();
		// NFD plus the regex reduce accented letters to their base letters and drop anything
		// outside ASCII letters, digits, space, plus, hyphen, period and underscore.
		fileName = Normalizer.normalize(fileName, Normalizer.Form.NFD).replaceAll("[^\\p{Alnum}\\x20\\x2B\\x2D\\x2E\\x5F]", "");

		if (resultsForClub.getDocumentType() == DocumentType.PDF) {
			response.setContentType("application/pdf");
			fileName += ".pdf";
		} else if (resultsForClub.getDocumentType() == DocumentType.ODT) {
			response.setContentType("application/vnd.oasis.opendocument.text");
			fileName += ".odt";
		} else if (resultsForClub.getDocumentType() == DocumentType.XLSX) {
			response.setContentType("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
			fileName += ".xlsx";
		} else if (resultsForClub.getDocumentType() == DocumentType.ODS) {
			response.setContentType("application/vnd.oasis.opendocument.spreadsheet");
			fileName += ".ods";
		} else if (resultsForClub.getDocumentType() == DocumentType.CSV) {
			// CSV is sent as text/plain while the name still ends in .csv.
			response.setContentType("text/plain");
			fileName += ".csv";
		}
		response.setHeader("Content-Disposition", "attachment; filename=\"" + fileName + "\"");
		OutputStream outputStream = response.getOutputStream();

		// The generator gets both the reloaded competition and the resolved club; all headers are
		// already set, since writing can commit the response.
		getManagersList().getReportGenerator().generateResultsForClub(resultsForClub.getDocumentType(), locale, outputStream, competition, club);

		outputStream.close();
	}
}
