/*
 * Declares report builders that each write one document to a caller-supplied OutputStream, in the
 * chosen DocumentType and Locale, and return nothing. The reports cover category trees, placings
 * per category, club placings for a competition, competitor rankings, and per-club results and
 * medal counts.
 */
package si.elmevo.jtekma.server.reports;

import java.io.OutputStream;
import java.util.List;
import java.util.Locale;

import si.elmevo.jtekma.common.category.Category;
import si.elmevo.jtekma.common.club.Club;
import si.elmevo.jtekma.common.competition.Competition;
import si.elmevo.jtekma.common.competitors.CompetitorRanking;

public interface ReportGenerator {
	
	/**
	 * empty is a flag passed along with the categories; its effect on the output is left to the
	 * implementation.
	 */
	void generateTreeReport(DocumentType documentType, Locale locale, OutputStream stream, List<Category> categories, boolean empty);
	
	void generatePlacingsReport(DocumentType documentType, Locale locale, OutputStream stream, List<Category> categories, boolean oneCategoryPerPage);

	void generateClubPlacingsReport(DocumentType documentType, Locale locale, OutputStream stream, Competition competition, List<Category> categories);

	/**
	 * Individual and couple rankings arrive as two separate lists.
	 */
	void generateCompetitorRankingReport(DocumentType documentType, Locale locale, OutputStream stream, List<CompetitorRanking> competitorRankings, List<CompetitorRanking> coupleRankings);

	void generateResultsForClub(DocumentType documentType, Locale locale, OutputStream stream, Competition competition, Club club);
	void generateMedalsForClubs(DocumentType documentType, Locale locale, OutputStream stream, Competition competition);
	
}
