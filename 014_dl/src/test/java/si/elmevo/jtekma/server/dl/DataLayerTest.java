/*
 * Integration test of the data layer. Before any test runs, it starts the Spring context in a
 * JUnit temporary directory and, in one transaction, creates a competition, four clubs, a custom
 * and a DUO_2023 category, and two competitors in club Alpha; both competitors are entered in the
 * custom category and only Ana is drawn. Each test reads this shared static data through inTx in
 * its own transaction and changes nothing, so the tests do not depend on their order.
 */
package si.elmevo.jtekma.server.dl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import java.nio.file.Path;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.support.TransactionTemplate;

import si.elmevo.common.dl.query.FieldFilter;
import si.elmevo.common.dl.query.GroupFilter;
import si.elmevo.common.dl.query.PageDataResult;
import si.elmevo.common.dl.query.SimpleDataFilter;
import si.elmevo.common.dl.query.Sort;
import si.elmevo.jtekma.common.category.Category;
import si.elmevo.jtekma.common.category.CategoryCompetitorCount;
import si.elmevo.jtekma.common.category.Duo2023Category;
import si.elmevo.jtekma.common.club.Club;
import si.elmevo.jtekma.common.club.ClubCompetitorCount;
import si.elmevo.jtekma.common.competition.Competition;
import si.elmevo.jtekma.common.competitors.Competitor;
import si.elmevo.jtekma.common.competitors.PersonCompetitor;
import si.elmevo.jtekma.server.dl.dao.CategoryDAO;
import si.elmevo.jtekma.server.dl.dao.ClubDAO;
import si.elmevo.jtekma.server.dl.dao.CompetitionDAO;
import si.elmevo.jtekma.server.dl.dao.CompetitorDAO;

/**
 * The data layer on a temporary embedded Derby, loaded from its Spring XML.
 */
class DataLayerTest {

	/**
	 * JUnit creates this directory once for the class and removes it afterwards; it is static so
	 * that start can use it before any test instance exists.
	 */
	@TempDir
	static Path filesDir;
	static ClassPathXmlApplicationContext context;
	static TransactionTemplate tx;
	static CompetitionDAO competitionDAO;
	static ClubDAO clubDAO;
	static CategoryDAO categoryDAO;
	static CompetitorDAO competitorDAO;
	static Competition competition;
	static Club alpha, beta, gamma, dojo;
	static Category custom;
	static Duo2023Category duo;
	static PersonCompetitor ana, bor;

	@BeforeAll
	static void start() {
		// Both properties are set before the context is built, so anything that reads them at
		// startup points into the temporary directory.
		System.setProperty("jtekma.files.dir", filesDir.toString());
		System.setProperty("derby.stream.error.file", filesDir.resolve("derby.log").toString());
		context = new ClassPathXmlApplicationContext("/si/elmevo/jtekma/server/dl/spring/dl-context.xml");
		// Built on the context's jtekmaTransactionManager bean; inTx runs every unit of work
		// through this template.
		tx = new TransactionTemplate(context.getBean("jtekmaTransactionManager", PlatformTransactionManager.class));
		competitionDAO = context.getBean(CompetitionDAO.class);
		clubDAO = context.getBean(ClubDAO.class);
		categoryDAO = context.getBean(CategoryDAO.class);
		competitorDAO = context.getBean(CompetitorDAO.class);
		// All setup runs in a single transaction, so the created rows are committed together when
		// the lambda returns.
		inTx(() -> {
			Competition c = new Competition();
			c.setName("Cup");
			c.setCompetitonDate(new Date());
			c.setDescription("");
			c.setStatus(Competition.Status.ACTIVE);
			c.setRules("Rules2025 (JJIF)");
			competition = competitionDAO.create(c);
			// The names serve the find test: beta is lowercase, and Dojo is the only name without
			// an a.
			alpha = club("Alpha");
			beta = club("beta");
			gamma = club("Gamma");
			dojo = club("Dojo");
			Category category = new Category();
			category.setType(Category.Type.CUSTOM);
			custom = categoryDAO.create(fill(category, "Open"));
			Duo2023Category duoCategory = new Duo2023Category();
			duoCategory.setType(Category.Type.DUO_2023);
			duoCategory.setDouble3rdPlace(true);
			duoCategory.setAdvancedLevel(false);
			duoCategory.setNoviceLevel(true);
			duoCategory.setKnockoutStage(false);
			// create returns the base Category type, so this cast relies on the DAO returning the
			// subtype for a DUO_2023 category.
			duo = (Duo2023Category) categoryDAO.create(fill(duoCategory, "Duo"));
			ana = competitor("Ana", alpha);
			bor = competitor("Bor", alpha);
			competitorDAO.addCompetitorToCategory(ana, custom);
			competitorDAO.addCompetitorToCategory(bor, custom);
			// Only Ana gets draw number 1, so custom has two competitors but only one drawn, which
			// is what the count test expects.
			categoryDAO.setDraw(custom, Map.of(ana, 1));
			return null;
		});
	}

	@AfterAll
	static void stop() {
		context.close();
	}

	@Test
	void storesAndReadsBack() {
		inTx(() -> {
			Competitor competitor = competitorDAO.getById(ana.getCompetitorId());
			PersonCompetitor person = assertInstanceOf(PersonCompetitor.class, competitor);
			assertEquals("Ana", person.getName());
			assertEquals("Alpha", person.getClub().getName());
			assertEquals(competition.getCompetitionId(), person.getCompetition().getCompetitionId());
			Duo2023Category category = assertInstanceOf(Duo2023Category.class, categoryDAO.getById(duo.getCategoryId()));
			assertEquals(Boolean.TRUE, category.getNoviceLevel());
			assertEquals("Cup", competitionDAO.getCompetitionForCategory(category).getName());
			// The names are sorted because this test does not fix the order in which the DAO
			// returns them.
			assertEquals(List.of("Ana", "Bor"), categoryDAO.getCompetitorsForCategory(custom).stream()
					.map(c -> ((PersonCompetitor) c).getName()).sorted().toList());
			return null;
		});
	}

	@Test
	void findFiltersSortsAndPages() {
		GroupFilter filter = new GroupFilter(GroupFilter.Combine.AND);
		filter.addFilter(new FieldFilter("competition", FieldFilter.Comparator.EQUAL, competition.getId()));
		// A case-insensitive %A% matches Alpha, beta and Gamma but not Dojo, which gives the total
		// count of 3.
		filter.addFilter(new FieldFilter("name", FieldFilter.Comparator.LIKECASEISENSITIVE, "%A%"));
		SimpleDataFilter dataFilter = new SimpleDataFilter();
		dataFilter.setFilter(filter);
		dataFilter.setSort(new Sort());
		dataFilter.getSort().addField(new Sort.Field("name", Sort.Field.Direction.ASC, false));
		// One item per page over 3 matches gives the 3 pages checked below.
		dataFilter.setItemCountPerPage(1);
		dataFilter.setPage(2);
		PageDataResult<Club> result = inTx(() -> clubDAO.find(dataFilter));
		assertEquals(3L, result.getTotalCount());
		assertEquals(3, result.getPageCount(true));
		assertEquals("beta", result.getSingleItem().getName());
	}

	@Test
	void countsCompetitorsThroughViews() throws InterruptedException {
		Map<Category, CategoryCompetitorCount> categoryCounts = Map.of();
		// The views are built in the background after the context starts.
		for (int i = 0; i < 100 && categoryCounts.size() < 2; i++) {
			Thread.sleep(200);
			try {
				categoryCounts = inTx(() -> categoryDAO.getCategoryCompetitorCount(Set.of(custom, duo)));
			} catch (RuntimeException e) {
				// the table is dropped before the view is made
			}
		}
		// custom holds Ana and Bor, and only Ana was drawn; duo has no competitors but still gets
		// an entry.
		assertEquals(2, categoryCounts.get(custom).getAllCompetitors());
		assertEquals(1, categoryCounts.get(custom).getDrawedCompetitors());
		assertEquals(0, categoryCounts.get(duo).getAllCompetitors());
		Map<Club, ClubCompetitorCount> clubCounts = inTx(() -> clubDAO.getClubCompetitorCount(Set.of(alpha, beta)));
		// Both competitors belong to Alpha; beta has none but is still counted as 0.
		assertEquals(2, clubCounts.get(alpha).getCompetitorsCount());
		assertEquals(0, clubCounts.get(beta).getCompetitorsCount());
	}

	/**
	 * Runs the supplier inside TransactionTemplate.execute, which commits on a normal return and
	 * rolls back if a RuntimeException escapes, then returns the supplier's value.
	 */
	static <T> T inTx(Supplier<T> work) {
		return tx.execute(status -> work.get());
	}

	static Club club(String name) {
		Club club = new Club();
		club.setName(name);
		club.setShortName(name);
		club.setCompetition(competition);
		club.setStatus(Club.Status.ACTIVE);
		club.setCountForClubPlacings(true);
		return clubDAO.create(club);
	}

	static Category fill(Category category, String name) {
		category.setName(name);
		category.setShortName(name);
		category.setStatus(Category.Status.ACTIVE);
		category.setCompetition(competition);
		return category;
	}

	/**
	 * The short name uses the first letter, so Ana gives A. Novak; every competitor goes into the
	 * shared competition with the surname Novak.
	 */
	static PersonCompetitor competitor(String name, Club club) {
		PersonCompetitor competitor = new PersonCompetitor();
		competitor.setName(name);
		competitor.setSurname("Novak");
		competitor.setShortName(name.charAt(0) + ". Novak");
		competitor.setClub(club);
		competitor.setCompetition(competition);
		competitor.setStatus(Competitor.Status.ACTIVE);
		competitor.setType(Competitor.Type.COMPETITOR);
		// create returns the base Competitor type, so this cast expects the stored object to come
		// back as a PersonCompetitor.
		return (PersonCompetitor) competitorDAO.create(competitor);
	}
}
