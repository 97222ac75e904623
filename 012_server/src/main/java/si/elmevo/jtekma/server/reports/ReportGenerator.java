package si.elmevo.jtekma.server.reports;

import java.io.OutputStream;
import java.util.List;
import java.util.Locale;

import si.elmevo.jtekma.common.category.Category;
import si.elmevo.jtekma.common.club.Club;
import si.elmevo.jtekma.common.competition.Competition;
import si.elmevo.jtekma.common.competitors.CompetitorRanking;

/**
 * Every report is written to an OutputStream supplied by the caller.
 */
public interface ReportGenerator {
	
	void generateTreeReport(DocumentType documentType, Locale locale, OutputStream stream, List<Category> categories, boolean horizontal);
	
	/**
	 * secondOption and thirdOption are plain flags and are passed through as given.
	 */
	void generatePlacingsReport(DocumentType document_type, Locale locale, OutputStream stream, List<Category> categories, boolean horizontal, boolean secondOption, boolean thirdOption);

	void generateClubPlacingsReport(DocumentType documentType, Locale locale, OutputStream stream, Competition competition, List<Category> categories);

	/**
	 * Takes three separate ranking lists: not gender mixed, gender mixed, and by age group.
	 */
	void generateCompetitorRankingReport(DocumentType documentType, Locale locale, OutputStream stream, List<CompetitorRanking> genderNotMixedCompetitorRankings, List<CompetitorRanking> genderMixed,
			List<CompetitorRanking> ageGroupCompetitorRankings);

	void generateResultsForClub(DocumentType documentType, Locale locale, OutputStream stream, Competition competition, Club club);
	void generateMedalsForClubs(DocumentType documentType, Locale locale, OutputStream stream, Competition competition);
	
}
