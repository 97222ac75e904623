/*
 * Serves the competitor ranking report: a GET fills the selection form with document formats and
 * languages, and a POST builds the chosen document from the current competition's rankings and
 * streams it as a download. Both handlers share one form model; the GET seeds its language from
 * the request locale and the POST reads the chosen format and language back from it. The
 * competition is taken from the user data and reloaded through the competition manager before any
 * report is built.
 */
package si.elmevo.jtekma.server.web.controllers.reports;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.io.OutputStream;
import java.text.Normalizer;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.servlet.support.RequestContextUtils;

import si.elmevo.jtekma.common.competition.Competition;
import si.elmevo.jtekma.common.competitors.Competitor;
import si.elmevo.jtekma.common.competitors.CompetitorRanking;
import si.elmevo.jtekma.server.reports.DocumentType;
import si.elmevo.jtekma.server.web.controllers.CoreController;

@Controller
@RequestMapping("/reports/competitor-ranking")
public class CompetitorRankingsReportController extends CoreController {

	// Request mappings

	@RequestMapping(method = RequestMethod.GET)
	public String index(HttpServletRequest request, Model model, @ModelAttribute("competitorRankingReport") TreeReportModel competitorRankingReport) {
		Locale locale = RequestContextUtils.getLocale(request);
		model.addAttribute("competitorRankingActive", true);

		// Insertion-ordered so the options appear PDF then ODT; the keys are the enum constant
		// names.
		Map<String, String> documentTypes = new LinkedHashMap<String, String>();
		documentTypes.put(DocumentType.PDF.name(), getLanguageText(locale, "report.documentType.PDF"));
		documentTypes.put(DocumentType.ODT.name(), getLanguageText(locale, "report.documentType.ODT"));
		model.addAttribute("documentTypes", documentTypes);

		Map<String, String> locales = new LinkedHashMap<String, String>();
		locales.put("en", getLanguageText(locale, "locale.english"));
		locales.put("sl", getLanguageText(locale, "locale.slovenian"));
		model.addAttribute("locales", locales);
		// Only the language part is kept, e.g. a request locale of sl_SI yields "sl", which is a
		// key of the locales map above.
		competitorRankingReport.setLocale(RequestContextUtils.getLocale(request).getLanguage());

		return "reports/competitor-rankings";
	}

	@RequestMapping(method = RequestMethod.POST)
	public void download(HttpServletRequest request, HttpServletResponse response, @ModelAttribute("competitorRankingReport") TreeReportModel competitorRankingReport) throws IOException {
		// These headers are set before the competition check, so even an early return carries
		// them.
		response.setHeader("Pragma", "no-cache");
		response.setHeader("Cache-Control", "no-cache");
		response.setDateHeader("Expires", 0);

		Locale locale = RequestContextUtils.getLocale(request);
		// A language chosen in the form overrides the request locale for both the report text and
		// the translated part of the file name.
		if (competitorRankingReport.getLocale() != null) {
			locale = new Locale(competitorRankingReport.getLocale());
		}

		Competition competition = getManagersList().getCompetitionManager().getById(getUserData().getCompetition().getCompetitionId());
		// With no competition the handler returns without a content type or body.
		if (competition == null) {
			return;
		}

		List<CompetitorRanking> fightingCompetitorRankings = getManagersList().getCompetitorManager().getCompetitorRankings(competition, Competitor.Type.COMPETITOR);
		// Drops entries from the end until at most 50 remain, e.g. 63 rankings lose the last 13;
		// the returned list must therefore be modifiable.
		while (fightingCompetitorRankings.size() > 50) {
			fightingCompetitorRankings.remove(fightingCompetitorRankings.size() - 1);
		}

		// Couple rankings are capped at 50 the same way, independently of the competitor list.
		List<CompetitorRanking> coupleRankings = getManagersList().getCompetitorManager().getCompetitorRankings(competition, Competitor.Type.COUPLE);
		while (coupleRankings.size() > 50) {
			coupleRankings.remove(coupleRankings.size() - 1);
		}

		String fileName = getUserData().getCompetition().getName() + " - " + getLanguageText(locale, "report.filename.competitorRanking");
		// NFD splits accented letters into a base letter plus a combining mark, and the regex
		// drops everything except ASCII letters, digits, space, plus, hyphen, period and
		// underscore, so "Čakovec" becomes "Cakovec" and no quote can reach the header below.
		fileName = Normalizer.normalize(fileName, Normalizer.Form.NFD).replaceAll("[^\\p{Alnum}\\x20\\x2B\\x2D\\x2E\\x5F]", "");

		if (competitorRankingReport.getDocumentType() == DocumentType.PDF) {
			response.setContentType("application/pdf");
			fileName += ".pdf";
		} else if (competitorRankingReport.getDocumentType() == DocumentType.ODT) {
			response.setContentType("application/vnd.oasis.opendocument.text");
			fileName += ".odt";
		}
		response.setHeader("Content-Disposition", "attachment; filename=\"" + fileName + "\"");
		OutputStream outputStream = response.getOutputStream();

		getManagersList().getReportGenerator().generateCompetitorRankingReport(competitorRankingReport.getDocumentType(), locale, outputStream, fightingCompetitorRankings, coupleRankings);

		outputStream.close();
	}
}
