package si.elmevo.jtekma.server;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.*;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestInstance;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;
import org.quartz.JobKey;
import org.quartz.Scheduler;
import org.springframework.context.support.ClassPathXmlApplicationContext;

import si.elmevo.jtekma.common.category.Category;
import si.elmevo.jtekma.common.category.FightingCategory;
import si.elmevo.jtekma.common.category.TreeCategory;
import si.elmevo.jtekma.common.club.Club;
import si.elmevo.jtekma.common.competition.AutomationSettings;
import si.elmevo.jtekma.common.competition.Competition;
import si.elmevo.jtekma.common.competitors.Competitor;
import si.elmevo.jtekma.common.competitors.PersonCompetitor;
import si.elmevo.jtekma.common.matches.Match;
import si.elmevo.jtekma.common.matches.MatchPoint;
import si.elmevo.jtekma.common.matches.PointType;
import si.elmevo.jtekma.common.rules.CompetitorType;
import si.elmevo.jtekma.common.rules.SelectType;
import si.elmevo.jtekma.common.rules.TreeAdvancment;
import si.elmevo.jtekma.common.rules.TreeAdvancmentItem;
import si.elmevo.jtekma.common.rules.TreeType;
import si.elmevo.jtekma.common.tatami.Event;
import si.elmevo.jtekma.common.tatami.Tatami;
import si.elmevo.jtekma.server.management.*;

/**
 * The core managers on a temporary Derby, wired by core-context.xml.
 */
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class CoreManagersTest {

	private ClassPathXmlApplicationContext context;
	private CompetitionManager competitions;
	private ClubManager clubs;
	private CompetitorManager competitors;
	private CategoryManager categories;
	private CategoryTreeUpdateManager treeUpdates;
	private MatchManager matches;
	private TatamiManager tatamis;
	private TatamiFightsManager tatamiFights;
	private TreeAdvancment treeAdvancment;

	@BeforeAll
	void start() throws Exception {
		System.setProperty("jtekma.files.dir", Files.createTempDirectory("jtekma").toString());
		context = new ClassPathXmlApplicationContext("classpath:/si/elmevo/jtekma/server/spring/core-context.xml");
		competitions = bean("jtekmaCompetitionManager");
		clubs = bean("jtekmaClubManager");
		competitors = bean("jtekmaCompetitorManager");
		categories = bean("jtekmaCategoryManager");
		treeUpdates = bean("jtekmaCategoryTreeUpdateManager");
		matches = bean("jtekmaMatchManager");
		tatamis = bean("jtekmaTatamiManager");
		tatamiFights = bean("jtekmaTatamiFightsManager");
		// the default tree advancement the web's DataInitializator stores on first start
		String source = Files.readString(Path.of("../015_web/src/main/java/si/elmevo/jtekma/server/web/tools/DataInitializator.java"));
		treeAdvancment = new TreeAdvancment();
		treeAdvancment.setName("Default");
		treeAdvancment.setStatus(TreeAdvancment.Status.ACTIVE);
		treeAdvancment.setTreeAdvancmentItems(new HashSet<>());
		Matcher m = Pattern.compile("TreeAdvancmentItem\\(null, (\\d+), CompetitorType\\.(\\w+), (\\d+), SelectType\\.(\\w+), TreeType\\.(\\w+), ta\\)").matcher(source);
		while (m.find()) {
			treeAdvancment.getTreeAdvancmentItems().add(new TreeAdvancmentItem(null, Integer.valueOf(m.group(1)), CompetitorType.valueOf(m.group(2)),
					Integer.valueOf(m.group(3)), SelectType.valueOf(m.group(4)), TreeType.valueOf(m.group(5)), treeAdvancment));
		}
		treeAdvancment = this.<TreeAdvancmentManager>bean("jtekmaTreeAdvancmentManager").createTreeAvancment(treeAdvancment);
	}

	@AfterAll
	void stop() {
		context.close();
	}

	@SuppressWarnings("unchecked")
	private <T> T bean(String name) {
		return (T) context.getBean(name);
	}

	// ---- fixture: a competition with two clubs and a drawn fighting category of n competitors

	private Competition competition() {
		Competition competition = new Competition();
		competition.setName("Cup");
		competition.setCompetitonDate(new Date());
		competition.setDescription("");
		competition.setStatus(Competition.Status.ACTIVE);
		competition.setRules("Rules2023");
		return competitions.createCompetition(competition);
	}

	private TreeCategory category(Competition competition, TreeCategory.TreeType treeType, TreeCategory.RepassageType repassageType, int n) {
		List<Club> clubList = new ArrayList<>();
		for (String name : new String[] { "Alpha", "Beta" }) {
			Club club = new Club();
			club.setName(name);
			club.setShortName(name);
			club.setCompetition(competition);
			club.setStatus(Club.Status.ACTIVE);
			club.setCountForClubPlacings(true);
			clubList.add(clubs.createClub(club));
		}
		FightingCategory category = new FightingCategory();
		category.setName("M -" + treeType + repassageType);
		category.setType(Category.Type.FIGHTING);
		category.setStatus(Category.Status.ACTIVE);
		category.setCompetition(competition);
		category.setTreeType(treeType);
		category.setRepassageType(repassageType);
		category.setDouble3rdPlace(false);
		category.setRepassageFromRound(1);
		category.setTreeAdvancment(treeAdvancment);
		TreeCategory created = (TreeCategory) categories.createCategory(category);
		Map<Competitor, Integer> draw = new HashMap<>();
		for (int i = 1; i <= n; i++) {
			PersonCompetitor competitor = new PersonCompetitor();
			competitor.setName("Name" + i);
			competitor.setSurname("Surname" + i);
			competitor.setShortName("S" + i);
			competitor.setClub(clubList.get(i % 2));
			competitor.setCompetition(competition);
			competitor.setStatus(Competitor.Status.ACTIVE);
			competitor.setType(Competitor.Type.COMPETITOR);
			Competitor c = competitors.createCompetitor(competitor);
			competitors.addCompetitorToCategory(c, created);
			draw.put(c, i);
		}
		categories.setDraw(created, draw);
		treeUpdates.updateCategory(created);
		return created;
	}

	private List<Match> playable(Category category) {
		return matches.getMatchesForCategory(category).stream()
				.filter(m -> !m.getNotNeeded() && m.getStatus() != Match.Status.FINISHED && m.getCompetitor1() != null && m.getCompetitor2() != null)
				.sorted(Comparator.comparing(Match::getFightNumber)).collect(Collectors.toList());
	}

	/** Competitor 1 wins: competitor 2 is disqualified. */
	private void win(Match match) {
		MatchPoint point = new MatchPoint();
		point.setMatch(match);
		point.setPointType(PointType.HANSOKUMAKE);
		point.setCompetitor(CompetitorType.COMPETITOR2);
		point.setPoints(1f);
		matches.setMatchPointsForMatch(match, Set.of(point));
		matches.setMatchStatus(match, Match.Status.FINISHED);
	}

	private Tatami tatami(Competition competition, Category... onTatami) {
		Tatami tatami = new Tatami();
		tatami.setName("T" + System.nanoTime());
		tatami.setPassword("secret");
		tatami.setCompetition(competition);
		tatami = tatamis.createTatamiWithPassword(tatami);
		tatamis.setCategoriesForTatami(tatami, Set.of(onTatami));
		return tatami;
	}

	private static void await(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
			Thread.sleep(100);
		}
		assertTrue(condition.getAsBoolean());
	}

	// ---- one test per job

	@Test
	void createsCompetitionWithClubsCompetitorsAndCategory() {
		Competition competition = competition();
		Category category = category(competition, TreeCategory.TreeType.TREE4, TreeCategory.RepassageType.NONE, 4);
		assertEquals(2, clubs.getActiveClubForCompetition(competition).size());
		assertEquals(4, competitors.getCompetitorsForCategory(category).size());
		assertEquals(124, matches.getMatchesForCategory(category).size());
		assertEquals(4, categories.getDraw(category).size());
	}

	@ParameterizedTest
	@CsvSource({ "TREE4, 4, 2", "TREE8, 8, 4", "TREE8, 6, 2", "TREE16, 16, 8", "TABLE3, 3, 3", "TABLE5, 5, 10", "BEST_OF_3, 2, 3" })
	void drawnCategoryGetsItsFirstMatches(TreeCategory.TreeType treeType, int n, int firstMatches) {
		Category category = category(competition(), treeType, TreeCategory.RepassageType.NONE, n);
		List<Match> first = playable(category);
		assertEquals(firstMatches, first.size());
		// a tree pairs each competitor at most once in its first round
		if (treeType.name().startsWith("TREE")) {
			Set<Competitor> seen = new HashSet<>();
			first.forEach(m -> assertTrue(seen.add(m.getCompetitor1()) & seen.add(m.getCompetitor2())));
		}
	}

	@ParameterizedTest
	@CsvSource({ "TREE4, NONE, 4", "TREE8, NONE, 8", "TREE8, SINGLE, 8", "TREE8, DOUBLE, 8", "TREE16, DOUBLE, 12", "TABLE4, NONE, 4" })
	void resultsGivePlacings(TreeCategory.TreeType treeType, TreeCategory.RepassageType repassageType, int n) {
		Category category = category(competition(), treeType, repassageType, n);
		Map<Competitor, Integer> wins = new HashMap<>();
		int played = 0;
		for (List<Match> next = playable(category); !next.isEmpty(); next = playable(category)) {
			win(next.get(0));
			wins.merge(next.get(0).getCompetitor1(), 1, Integer::sum);
			played++;
		}
		Map<Competitor, Integer> placings = treeUpdates.getPlacings(category);
		Competitor first = placings.entrySet().stream().filter(e -> e.getValue() == 1).findFirst().orElseThrow().getKey();
		assertEquals(Collections.max(wins.values()), wins.get(first));
		assertTrue(placings.containsValue(2));
		assertEquals(placings, categories.getPlacings(category));
		if (repassageType == TreeCategory.RepassageType.NONE && treeType.name().startsWith("TREE")) {
			assertEquals(n - 1, played);
		} else if (treeType.name().startsWith("TREE")) {
			assertTrue(played > n - 1, "repassage adds matches");
		}
	}

	@Test
	void tatamiQueueGivesTheNextMatch() {
		Competition competition = competition();
		Category category = category(competition, TreeCategory.TreeType.TREE4, TreeCategory.RepassageType.NONE, 4);
		Tatami tatami = tatami(competition, category);
		List<Match> first = playable(category);
		first.forEach(m -> assertTrue(tatamiFights.addMatchToTatami(m, tatami)));
		assertTrue(tatamiFights.isNextMatchForTatami(tatami, first.get(0)));
		Match next = tatamiFights.getNextMatchForTatami(tatami);
		assertEquals(first.get(0).getMatchId(), next.getMatchId());
		assertEquals(Match.Status.INPROGRESS, matches.getById(next.getMatchId()).getStatus());
		win(next);
		assertEquals(first.get(1).getMatchId(), tatamiFights.getNextMatchForTatami(tatami).getMatchId());
	}

	@Test
	void automationJobFillsTheTatamiQueue() throws Exception {
		Competition competition = competition();
		Category category = category(competition, TreeCategory.TreeType.TREE8, TreeCategory.RepassageType.NONE, 8);
		Tatami tatami = tatami(competition, category);
		categories.setCategoryAutomationOrder(competition, Map.of(category, 1));
		AutomationSettings settings = new AutomationSettings();
		settings.setActive(true);
		settings.setCalculateForMatchesInAdvance(3);
		settings.setMinimumMatchDifferenceForCompetitor(1);
		settings.setCalculationInterval(AutomationSettings.CalculationInterval.TENMINUTES);
		competitions.setAutomationSettings(competition, settings);
		this.<Scheduler>bean("scheduler").triggerJob(new JobKey("automation_" + competition.getCompetitionId(), "competitionAutomation"));
		await(() -> tatamis.getFightOrderForTatami(tatami).size() == 3);
		assertTrue(tatamis.getFightOrderForTatami(tatami).stream().allMatch(f -> f.getMatch() != null));
	}

	@Test
	void eventRemoverJobRemovesExpiredEvents() throws Exception {
		Competition competition = competition();
		Tatami tatami = tatami(competition);
		for (int minutes : new int[] { -1, 60 }) {
			Event event = new Event();
			event.setText("Break " + minutes);
			event.setAutoRemove(false);
			event.setTatami(tatami);
			Calendar removeAt = Calendar.getInstance();
			removeAt.add(Calendar.MINUTE, minutes);
			event.setRemoveAt(removeAt);
			assertTrue(tatamiFights.addEventToTatami(event, tatami));
		}
		this.<Scheduler>bean("scheduler").triggerJob(new JobKey("eventRemoverJob"));
		await(() -> tatamis.getFightOrderForTatami(tatami).size() == 1);
		assertEquals("Break 60", tatamis.getFightOrderForTatami(tatami).get(0).getEvent().getText());
	}
}
