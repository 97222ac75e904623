/*
 * Serves the medals-per-club report: a GET prepares the form with document formats and languages,
 * and a POST renders the chosen document for the current competition and streams it as an
 * attachment. Both handlers share one form model, whose language the GET defaults to the request
 * locale. Unlike the ranking report, no data is collected here; the whole competition goes to the
 * report generator.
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

import si.elmevo.jtekma.common.competition.Competition;
import si.elmevo.jtekma.server.reports.DocumentType;
import si.elmevo.jtekma.server.web.controllers.CoreController;

@Controller
@RequestMapping("/reports/medals-for-clubs")
public class MedalsForClubsReportController extends CoreController {

	// Request mappings

	@RequestMapping(method = RequestMethod.GET)
	public String index(HttpServletRequest request, Model model, @ModelAttribute("medalsForClubs") TreeReportModel medalsForClubs) {
		// Only PDF and ODT are offered for this report.
		Locale locale = RequestContextUtils.getLocale(request);
		model.addAttribute("medalsForClubsActive", true);

		Map<String, String> documentTypes = new LinkedHashMap<String, String>();
		documentTypes.put(DocumentType.PDF.name(), getLanguageText(locale, "report.documentType.PDF"));
		documentTypes.put(DocumentType.ODT.name(), getLanguageText(locale, "report.documentType.ODT"));
		model.addAttribute("documentTypes", documentTypes);

		Map<String, String> locales = new LinkedHashMap<String, String>();
		locales.put("en", getLanguageText(locale, "locale.english"));
		locales.put("sl", getLanguageText(locale, "locale.slovenian"));
		model.addAttribute("locales", locales);
		// Seeds the form with the request language, e.g. "en" for en_GB, so the form opens on it.
		medalsForClubs.setLocale(RequestContextUtils.getLocale(request).getLanguage());

		return "reports/medals-for-clubs";
	}

	@RequestMapping(method = RequestMethod.POST)
	public void download(HttpServletRequest request, HttpServletResponse response, @ModelAttribute("medalsForClubs") TreeReportModel medalsForClubs) throws IOException {
		// Headers go out before the competition lookup, so they apply even when nothing is
		// written.
		response.setHeader("Pragma", "no-cache");
		response.setHeader("Cache-Control", "no-cache");
		response.setDateHeader("Expires", 0);

		Locale locale = RequestContextUtils.getLocale(request);
		// A non-null form language wins over the request locale.
		if (medalsForClubs.getLocale() != null) {
			locale = new Locale(medalsForClubs.getLocale());
		}

		Competition competition = getManagersList().getCompetitionManager().getById(getUserData().getCompetition().getCompetitionId());
		// No competition means an empty response with no content type.
		if (competition == null) {
			return;
		}

		String fileName = getUserData().getCompetition().getName() + " - " + getLanguageText(locale, "report.filename.medalsForClubs");
		// Decomposes and strips the name down to ASCII letters, digits, space, plus, hyphen,
		// period and underscore, e.g. "Žalec - Medals" becomes "Zalec - Medals".
		fileName = Normalizer.normalize(fileName, Normalizer.Form.NFD).replaceAll("[^\\p{Alnum}\\x20\\x2B\\x2D\\x2E\\x5F]", "");

		if (medalsForClubs.getDocumentType() == DocumentType.PDF) {
			response.setContentType("application/pdf");
			fileName += ".pdf";
		} else if (medalsForClubs.getDocumentType() == DocumentType.ODT) {
			response.setContentType("application/vnd.oasis.opendocument.text");
			fileName += ".odt";
		}
		// All headers must be set before the generator writes, since writing can commit the
		// response.
		response.setHeader("Content-Disposition", "attachment; filename=\"" + fileName + "\"");
		OutputStream outputStream = response.getOutputStream();

		// The generator receives the reloaded competition rather than the one in the user data.
		getManagersList().getReportGenerator().generateMedalsForClubs(medalsForClubs.getDocumentType(), locale, outputStream, competition);

		outputStream.close();
	}
}
