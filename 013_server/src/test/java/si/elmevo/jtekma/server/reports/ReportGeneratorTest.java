/*
 * Checks each report of the ReportGenerator bean by rendering it into a byte array and searching
 * its text. That text is extracted from PDF with PDFBox, taken from content.xml inside the ODT
 * zip, or read directly as UTF-8 CSV. The PER_CLASS lifecycle lets the non-static before-all
 * method build one context and one played three-competitor TABLE3 category that every test reads.
 * treeReportDrawsBracket adds its own competition with a TREE4 category. The expected strings
 * depend on the scores set by play and on the club placing points stored in the competition
 * settings.
 */
package si.elmevo.jtekma.server.reports;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;
import java.util.zip.ZipInputStream;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestInstance;
import org.springframework.context.support.ClassPathXmlApplicationContext;

import si.elmevo.jtekma.common.category.Category;
import si.elmevo.jtekma.common.category.FightingCategory;
import si.elmevo.jtekma.common.category.TreeCategory;
import si.elmevo.jtekma.common.club.Club;
import si.elmevo.jtekma.common.competition.Competition;
import si.elmevo.jtekma.common.competitors.Competitor;
import si.elmevo.jtekma.common.matches.Match;
import si.elmevo.jtekma.common.matches.MatchPoint;
import si.elmevo.jtekma.common.matches.PointType;
import si.elmevo.jtekma.common.rules.CompetitorType;
import si.elmevo.jtekma.common.rules.TreeAdvancment;
import si.elmevo.jtekma.server.CoreFixture;
import si.elmevo.jtekma.server.management.*;

/**
 * Each report of the ReportGenerator bean on one played round-robin category: Ana Novak (Alpha) beats
 * Bor Kos (Beta) 3:1 and Cene Zupan (Alpha) 2:0, Bor beats Cene 4:2.
 */
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class ReportGeneratorTest {

	/**
	 * Instance fields are shared across tests only because the class uses a single test instance.
	 */
	private ClassPathXmlApplicationContext context;
	private ReportGenerator reports;
	private CompetitionManager competitions;
	private CategoryManager categories;
	private MatchManager matches;
	private CompetitorManager competitors;
	/**
	 * One tree advancement from the fixture is set on every category this class creates.
	 */
	private TreeAdvancment treeAdvancment;
	private Competition competition;
	private Club alpha;
	private Category category;

	@BeforeAll
	void start() throws Exception {
		context = CoreFixture.start();
		reports = (ReportGenerator) context.getBean("reportGenerator");
		competitions = (CompetitionManager) context.getBean("jtekmaCompetitionManager");
		categories = (CategoryManager) context.getBean("jtekmaCategoryManager");
		matches = (MatchManager) context.getBean("jtekmaMatchManager");
		competitors = (CompetitorManager) context.getBean("jtekmaCompetitorManager");
		treeAdvancment = CoreFixture.defaultTreeAdvancment(context);

		competition = competition();
		// the club placing defaults the web stores with a new competition
		Map<String, Object> settings = new HashMap<>();
		// Index i maps to place i + 1, so the key clubPlacing.points.1 holds 10 and
		// clubPlacing.points.7 holds 1.
		int[] points = { 10, 7, 5, 4, 3, 2, 1 };
		for (int i = 0; i < points.length; i++) {
			settings.put("clubPlacing.points." + (i + 1), points[i]);
		}
		settings.put("clubPlacing.includeOneCompetitor", false);
		settings.put("clubPlacing.includeSameClub", false);
		settings.put("clubPlacing.includeAllCompetitors", false);
		competitions.setCompetitionSettings(competition, settings, false);

		alpha = club(competition, "Club Alpha", "ALP");
		Club beta = club(competition, "Club Beta", "BET");
		// The draw numbers follow argument order: Ana 1, Bor 2, Cene 3.
		category = category(competition, "Men -60", TreeCategory.TreeType.TABLE3, competitor(alpha, "Ana", "Novak"), competitor(beta, "Bor", "Kos"),
				competitor(alpha, "Cene", "Zupan"));
		// table fights 4, 5 and 8 pair draw numbers 1-2, 1-3 and 2-3
		play(category, 4, 3, 1);
		// Ana beats Cene 2:0 in fight 5.
		play(category, 5, 2, 0);
		// Bor beats Cene 4:2 in fight 8, so the order is Ana, then Bor, then Cene.
		play(category, 8, 4, 2);
	}

	@AfterAll
	void stop() {
		context.close();
	}

	private Competition competition() {
		return CoreFixture.competition(context, "Cup", "Rules2023");
	}

	private Club club(Competition competition, String name, String shortName) {
		return CoreFixture.club(context, competition, name, shortName);
	}

	private Competitor competitor(Club club, String name, String surname) {
		return CoreFixture.competitor(context, club, name, surname, surname + " " + name.charAt(0) + ".");
	}

	/** A fighting category with the competitors drawn in the order given. */
	private Category category(Competition competition, String name, TreeCategory.TreeType treeType, Competitor... drawn) {
		FightingCategory fighting = new FightingCategory();
		fighting.setName(name);
		fighting.setShortName(name);
		fighting.setType(Category.Type.FIGHTING);
		fighting.setStatus(Category.Status.ACTIVE);
		fighting.setCountForClubPlacings(true);
		fighting.setCompetition(competition);
		fighting.setTreeType(treeType);
		fighting.setRepassageType(TreeCategory.RepassageType.NONE);
		fighting.setDouble3rdPlace(false);
		fighting.setRepassageFromRound(1);
		fighting.setTreeAdvancment(treeAdvancment);
		Category created = categories.createCategory(fighting);
		Map<Competitor, Integer> draw = new HashMap<>();
		for (int i = 0; i < drawn.length; i++) {
			competitors.addCompetitorToCategory(drawn[i], created);
			draw.put(drawn[i], i + 1);
		}
		categories.setDraw(created, draw);
		return created;
	}

	/**
	 * Builds one WAZARI point per CompetitorType value. COMPETITOR1 gets points1 and every other
	 * side gets points2. The points are stored before the match is marked FINISHED.
	 */
	private void play(Category category, int fight, float points1, float points2) {
		Match match = matches.getMatchForCategory(category, fight);
		Set<MatchPoint> points = new HashSet<>();
		for (CompetitorType side : CompetitorType.values()) {
			MatchPoint point = new MatchPoint();
			point.setMatch(match);
			point.setPointType(PointType.WAZARI);
			point.setCompetitor(side);
			point.setPoints(side == CompetitorType.COMPETITOR1 ? points1 : points2);
			points.add(point);
		}
		matches.setMatchPointsForMatch(match, points);
		matches.setMatchStatus(match, Match.Status.FINISHED);
	}

	/**
	 * Adapts a generator call that writes to a stream into its bytes.
	 */
	private static byte[] report(Consumer<OutputStream> report) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		report.accept(out);
		return out.toByteArray();
	}

	/** The PDF report's text, with runs of white space as one space. */
	private static String pdf(Consumer<OutputStream> report) throws Exception {
		try (PDDocument document = Loader.loadPDF(report(report))) {
			// Collapsing white space makes the assertions independent of how PDFBox breaks lines.
			return new PDFTextStripper().getText(document).replaceAll("\\s+", " ");
		}
	}

	private static void assertHas(String text, String... parts) {
		for (String part : parts) {
			// The message supplier is evaluated only when the assertion fails, and it prints the
			// whole text.
			assertTrue(text.contains(part), () -> "'" + part + "' not in: " + text);
		}
	}

	@Test
	void treeReport() throws Exception {
		// In the row "Novak A. / ALP 3:1 2:0 2 0 5", the last three numbers are 2 wins, 0 FI wins
		// and 3 + 2 = 5 points. Bor has 1 + 4 = 5 points and Cene 0 + 2 = 2.
		String text = pdf(out -> reports.generateTreeReport(DocumentType.PDF, Locale.ENGLISH, out, List.of(category), false));
		assertHas(text, "Men -60", "Competitor Match 1 Match 2 Match 3 Match 4 Match 5 Wins FI wins Points",
				"Novak A. / ALP 3:1 2:0 2 0 5", "Kos B. / BET 1:3 4:2 1 0 5", "Zupan C. / ALP 0:2 2:4 0 0 2",
				"Placings 1. Ana Novak/ALP 2. Bor Kos/BET 3. Cene Zupan/ALP");
		// the blank form keeps the names and leaves out results and placings
		String blank = pdf(out -> reports.generateTreeReport(DocumentType.PDF, Locale.ENGLISH, out, List.of(category), true));
		assertHas(blank, "Men -60", "Novak A. / ALP", "Kos B. / BET", "Zupan C. / ALP");
		assertFalse(blank.contains("3:1") || blank.contains("Placings"), blank);
	}

	@Test
	void treeReportDrawsBracket() throws Exception {
		Competition cup = competition();
		Club gamma = club(cup, "Club Gamma", "GAM");
		Category tree = category(cup, "Men -70", TreeCategory.TreeType.TREE4, competitor(gamma, "Dan", "Horvat"), competitor(gamma, "Eva", "Kralj"),
				competitor(gamma, "Filip", "Mlakar"), competitor(gamma, "Gal", "Vidmar"));
		// Dan beats Filip, Eva beats Gal, Eva wins the final
		play(tree, 117, 2, 0);
		// Draw numbers follow argument order, Dan 1 to Gal 4. Fights 117 and 118 are the
		// semifinals and fight 124 is the final, where 0:2 gives the win to the second side.
		play(tree, 118, 2, 0);
		play(tree, 124, 0, 2);
		byte[] pdf = report(out -> reports.generateTreeReport(DocumentType.PDF, Locale.ENGLISH, out, List.of(tree), false));
		try (PDDocument document = Loader.loadPDF(pdf)) {
			// The bracket is drawn as an image, so the first page must list at least one XObject.
			assertTrue(document.getPage(0).getResources().getXObjectNames().iterator().hasNext(), "bracket image");
			// Both semifinal losers share third place.
			assertHas(new PDFTextStripper().getText(document).replaceAll("\\s+", " "), "Men -70 Placings 1. Eva Kralj/GAM 2. Dan Horvat/GAM 3. Filip Mlakar/GAM 3. Gal Vidmar/GAM");
		}
	}

	@Test
	void placingsReport() throws Exception {
		String text = pdf(out -> reports.generatePlacingsReport(DocumentType.PDF, Locale.ENGLISH, out, List.of(category), true));
		assertHas(text, "Men -60 1. Ana Novak/ALP 2. Bor Kos/BET 3. Cene Zupan/ALP");
	}

	@Test
	void clubPlacingsReport() throws Exception {
		String text = pdf(out -> reports.generateClubPlacingsReport(DocumentType.PDF, Locale.ENGLISH, out, competition, List.of(category)));
		// Alpha's 10 points are the first-place value and Beta's 7 the second-place value from the
		// settings stored in start.
		assertHas(text, "Club placings 1. Club Alpha, 10 points 2. Club Beta, 7 points");
	}

	@Test
	void competitorRankingReport() throws Exception {
		// Ana (12 + 11.6) / 2, Bor (-5.4 + 12.4) / 2, Cene below zero
		String text = pdf(out -> reports.generateCompetitorRankingReport(DocumentType.PDF, Locale.ENGLISH, out,
				competitors.getCompetitorRankings(competition, Competitor.Type.COMPETITOR), competitors.getCompetitorRankings(competition, Competitor.Type.COUPLE)));
		// 11.80 is (12 + 11.6) / 2 and 3.50 is (-5.4 + 12.4) / 2; Cene's negative value appears as
		// 0.00.
		assertHas(text, "Competitor ranking 1. Ana Novak / Club Alpha, 11.80 points 2. Bor Kos / Club Beta, 3.50 points 3. Cene Zupan / Club Alpha, 0.00 points Couple ranking");
	}

	@Test
	void medalsForClubs() throws Exception {
		String text = pdf(out -> reports.generateMedalsForClubs(DocumentType.PDF, Locale.ENGLISH, out, competition));
		// Alpha has gold from Ana and bronze from Cene, 2 in total; Beta has Bor's silver.
		assertHas(text, "Medals for clubs Club Gold Silver Bronze Total 1 Club Alpha 1 0 1 2 2 Club Beta 0 1 0 1");
	}

	@Test
	void resultsForClub() throws Exception {
		String text = pdf(out -> reports.generateResultsForClub(DocumentType.PDF, Locale.ENGLISH, out, competition, alpha));
		assertHas(text, "Results for club Men -60 - 1. Ana Novak / Club Alpha Men -60 - 3. Cene Zupan / Club Alpha Placings count 1. place - 1 3. place - 1");
	}

	@Test
	void resultsForClubAsOdt() throws Exception {
		// Stays null if the zip has no content.xml, and the replaceAll below then throws
		// NullPointerException.
		String content = null;
		try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(report(out -> reports.generateResultsForClub(DocumentType.ODT, Locale.ENGLISH, out, competition, alpha))))) {
			for (var entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
				if (entry.getName().equals("content.xml")) {
					content = new String(zip.readAllBytes(), StandardCharsets.UTF_8);
				}
			}
		}
		// Replacing tags with spaces joins text split across XML elements, so phrases can match as
		// in the PDF tests.
		String text = content.replaceAll("<[^>]+>", " ").replaceAll("\\s+", " ");
		assertHas(text, "Results for club", "Men -60 - 1. Ana Novak / Club Alpha", "Men -60 - 3. Cene Zupan / Club Alpha", "1. place - 1", "3. place - 1");
	}

	@Test
	void resultsForClubAsCsv() throws Exception {
		// The CSV bytes are decoded as UTF-8 before searching.
		String csv = new String(report(out -> reports.generateResultsForClub(DocumentType.CSV, Locale.ENGLISH, out, competition, alpha)), StandardCharsets.UTF_8);
		assertHas(csv, "Men -60 - 1. Ana Novak / Club Alpha", "Men -60 - 3. Cene Zupan / Club Alpha", "1. place - 1", "3. place - 1");
	}
}
