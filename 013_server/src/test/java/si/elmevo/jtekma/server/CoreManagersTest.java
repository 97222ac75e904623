/*
 * Integration tests of the server managers on one Spring context shared by every test of the
 * class. The PER_CLASS lifecycle lets the non-static start and stop run once: start looks the
 * managers up by bean name before the first test, and stop closes the context after the last. Each
 * test makes its own competition, clubs and competitors, so no test depends on another test's
 * rows, even though all of them share the database. Helpers draw categories, finish matches by
 * disqualification or judge points, score presentations and queue work on tatamis.
 */
package si.elmevo.jtekma.server;

import static org.junit.jupiter.api.Assertions.*;

import java.util.*;
import java.util.function.BooleanSupplier;
import java.util.function.ToIntFunction;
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
import si.elmevo.jtekma.common.category.Duo2023Category;
import si.elmevo.jtekma.common.category.FightingCategory;
import si.elmevo.jtekma.common.category.TreeCategory;
import si.elmevo.jtekma.common.club.Club;
import si.elmevo.jtekma.common.competition.AutomationSettings;
import si.elmevo.jtekma.common.competition.Competition;
import si.elmevo.jtekma.common.competitors.Competitor;
import si.elmevo.jtekma.common.competitors.GroupDraw;
import si.elmevo.jtekma.common.matches.DuoPresentation;
import si.elmevo.jtekma.common.matches.DuoPresentationPoint;
import si.elmevo.jtekma.common.matches.Match;
import si.elmevo.jtekma.common.matches.MatchPoint;
import si.elmevo.jtekma.common.matches.PointType;
import si.elmevo.jtekma.common.matches.Rank;
import si.elmevo.jtekma.common.matches.Round;
import si.elmevo.jtekma.common.rules.CompetitorType;
import si.elmevo.jtekma.common.rules.TreeAdvancment;
import si.elmevo.jtekma.common.tatami.Event;
import si.elmevo.jtekma.common.tatami.Tatami;
import si.elmevo.jtekma.server.management.*;

/**
 * The core managers on a temporary Derby, wired by core-context.xml.
 */
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class CoreManagersTest {

	/**
	 * Set once in start and used by every test; the managers are usable only between start and
	 * stop.
	 */
	private ClassPathXmlApplicationContext context;
	private CompetitionManager competitions;
	private ClubManager clubs;
	private CompetitorManager competitors;
	private CategoryManager categories;
	private CategoryTreeUpdateManager treeUpdates;
	private MatchManager matches;
	private DuoPresentationManager duoPresentations;
	private TatamiManager tatamis;
	private TatamiFightsManager tatamiFights;
	/**
	 * The default advancement stored in start; category gives it to every fighting category it
	 * builds.
	 */
	private TreeAdvancment treeAdvancment;

	@BeforeAll
	void start() throws Exception {
		context = CoreFixture.start();
		competitions = bean("jtekmaCompetitionManager");
		clubs = bean("jtekmaClubManager");
		competitors = bean("jtekmaCompetitorManager");
		categories = bean("jtekmaCategoryManager");
		treeUpdates = bean("jtekmaCategoryTreeUpdateManager");
		matches = bean("jtekmaMatchManager");
		duoPresentations = bean("jtekmaDuoPresentationManager");
		tatamis = bean("jtekmaTatamiManager");
		tatamiFights = bean("jtekmaTatamiFightsManager");
		treeAdvancment = CoreFixture.defaultTreeAdvancment(context);
	}

	@AfterAll
	void stop() {
		context.close();
	}

	/**
	 * The cast to T is unchecked, so a bean of the wrong type fails with ClassCastException where
	 * the result is assigned, not here.
	 */
	@SuppressWarnings("unchecked")
	private <T> T bean(String name) {
		return (T) context.getBean(name);
	}

	// ---- fixture: a competition with two clubs and a drawn fighting category of n competitors

	private Competition competition() {
		// Each call creates a new competition named Cup under Rules2023, so each test works on its
		// own data.
		return CoreFixture.competition(context, "Cup", "Rules2023");
	}

	/**
	 * Creates the category, enters n competitors, draws them as 1 to n in creation order, and then
	 * updates the tree so that its first matches exist. The name joins the two types: TREE4 with
	 * NONE gives M -TREE4NONE.
	 */
	private TreeCategory category(Competition competition, TreeCategory.TreeType treeType, TreeCategory.RepassageType repassageType, int n) {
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
		// draw.size() + 1 is read before each put, so the competitors get draw numbers 1, 2, …, n
		// in list order.
		competitors(competition, created, n).forEach(c -> draw.put(c, draw.size() + 1));
		categories.setDraw(created, draw);
		treeUpdates.updateCategory(created);
		return created;
	}

	/** n competitors of clubs Alpha and Beta entered in the category: persons, or couples in a duo category. */
	private List<Competitor> competitors(Competition competition, Category category, int n) {
		// Two new clubs on every call, so one call gives the competition exactly the two clubs
		// that createsCompetitionWithClubsCompetitorsAndCategory counts.
		Club[] clubList = { CoreFixture.club(context, competition, "Alpha", "Alpha"), CoreFixture.club(context, competition, "Beta", "Beta") };
		List<Competitor> list = new ArrayList<>();
		for (int i = 1; i <= n; i++) {
			Competitor c;
			if (category instanceof Duo2023Category) {
				// i % 2 alternates the clubs: odd i goes to Beta and even i to Alpha, so draw
				// numbers 1 and 2 come from different clubs.
				c = CoreFixture.couple(context, clubList[i % 2], i);
			} else {
				c = CoreFixture.competitor(context, clubList[i % 2], "Name" + i, "Surname" + i, "S" + i);
			}
			competitors.addCompetitorToCategory(c, category);
			list.add(c);
		}
		return list;
	}

	private List<Match> playable(Category category) {
		// A match is playable now when it is needed, not finished and has both competitors known;
		// the list is in fight-number order. The play loops call this again after each result, so
		// matches whose competitors become known join the list.
		return matches.getMatchesForCategory(category).stream()
				.filter(m -> !m.getNotNeeded() && m.getStatus() != Match.Status.FINISHED && m.getCompetitor1() != null && m.getCompetitor2() != null)
				.sorted(Comparator.comparing(Match::getFightNumber)).collect(Collectors.toList());
	}

	/** Competitor 1 wins: competitor 2 is disqualified. */
	private void win(Match match) {
		win(match, match.getCompetitor1());
	}

	/** The winner's opponent is disqualified. */
	private void win(Match match, Competitor winner) {
		// One HANSOKUMAKE point of 1 goes to the loser's side: if the winner is competitor 1 the
		// point goes to COMPETITOR2, otherwise to COMPETITOR1. The points are stored before the
		// match is marked FINISHED.
		MatchPoint point = new MatchPoint();
		point.setMatch(match);
		point.setPointType(PointType.HANSOKUMAKE);
		point.setCompetitor(winner.equals(match.getCompetitor1()) ? CompetitorType.COMPETITOR2 : CompetitorType.COMPETITOR1);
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
		// Polls up to 100 times at 100 ms, about 10 seconds, for work done on scheduler threads.
		// It then checks once more, so a timeout fails the test instead of passing silently.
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

	@Test
	void editedCategoryKeepsItsNewTreeAdvancment() throws Exception {
		TreeCategory category = category(competition(), TreeCategory.TreeType.TREE4, TreeCategory.RepassageType.NONE, 4);
		category.setTreeAdvancment(CoreFixture.defaultTreeAdvancment(context));
		categories.updateCategoryFull(category);
		assertEquals(category.getTreeAdvancment().getTreeAdvancmentId(), ((TreeCategory) categories.getById(category.getCategoryId())).getTreeAdvancment().getTreeAdvancmentId());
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
			// The single & evaluates both adds, so competitor 2 is recorded even when competitor 1
			// was already seen; with && it would be skipped, and a later repeat of it could go
			// unnoticed.
			first.forEach(m -> assertTrue(seen.add(m.getCompetitor1()) & seen.add(m.getCompetitor2())));
		}
	}

	@ParameterizedTest
	@CsvSource({ "TREE4, NONE, 4", "TREE8, NONE, 8", "TREE8, SINGLE, 8", "TREE8, DOUBLE, 8", "TREE16, DOUBLE, 12", "TABLE4, NONE, 4" })
	void resultsGivePlacings(TreeCategory.TreeType treeType, TreeCategory.RepassageType repassageType, int n) {
		Category category = category(competition(), treeType, repassageType, n);
		Map<Competitor, Integer> wins = new HashMap<>();
		int played = 0;
		// Each pass finishes the lowest-numbered playable match with competitor 1 winning and
		// counts that win, until no match is left with both competitors known.
		for (List<Match> next = playable(category); !next.isEmpty(); next = playable(category)) {
			win(next.get(0));
			wins.merge(next.get(0).getCompetitor1(), 1, Integer::sum);
			played++;
		}
		Map<Competitor, Integer> placings = treeUpdates.getPlacings(category);
		Competitor first = placings.entrySet().stream().filter(e -> e.getValue() == 1).findFirst().orElseThrow().getKey();
		// The competitor placed 1 must have as many wins as the most any competitor has.
		assertEquals(Collections.max(wins.values()), wins.get(first));
		assertTrue(placings.containsValue(2));
		assertEquals(placings, categories.getPlacings(category));
		if (repassageType == TreeCategory.RepassageType.NONE && treeType.name().startsWith("TREE")) {
			// Without repassage each tree match eliminates one competitor, so n competitors need n
			// − 1 matches: 4 need 3 and 8 need 7. The match count of TABLE4 is not checked.
			assertEquals(n - 1, played);
		} else if (treeType.name().startsWith("TREE")) {
			assertTrue(played > n - 1, "repassage adds matches");
		}
	}

	/** Best of three: draw 1 wins fight 1, then fight 3 while fight 2 is still open, then fight 2 as well. */
	@Test
	void bestOf3WonThreeTimesGivesPlacings() {
		Category category = category(competition(), TreeCategory.TreeType.BEST_OF_3, TreeCategory.RepassageType.NONE, 2);
		Map<Integer, Competitor> draw = categories.getDrawAsNumber(category);
		// Fights keyed by fight number; toMap throws if two matches share a number.
		Map<Integer, Match> fights = playable(category).stream().collect(Collectors.toMap(Match::getFightNumber, m -> m));
		for (int fight : new int[] { 1, 3, 2 }) {
			win(fights.get(fight), draw.get(1));
		}
		treeUpdates.updateCategory(category);
		assertEquals(Map.of(draw.get(1), 1, draw.get(2), 2), treeUpdates.getPlacings(category));
	}

	/** Duo 2023 world level: eight couples two to a group, couple i scoring i in each presentation and knockout match. */
	@ParameterizedTest
	@CsvSource({ "true, false, 1 2 3 4 5 6 7 8, 1 2 3 4 5 5 5 5, 0", "true, true, 1 2 3 4 5 6 8, 1 2 3 3 5 5 5 5, 0", "false, false, '', 1 2 3 3 5 5 5 5, 14" })
	void duo2023GroupStageThenKnockoutOrRounds4And5(boolean knockoutStage, boolean double3rdPlace, String fights, String places, int presented) {
		Competition competition = competition();
		Category category = duo(competition, knockoutStage);
		List<Competitor> couples = competitors(competition, category, 8);
		Map<Competitor, GroupDraw> draw = new HashMap<>();
		// Across the eight couples, the first GroupDraw argument runs 1, 1, 1, 1, 2, 2, 2, 2 and
		// the second runs 1, 2, 3, 4, 1, 2, 3, 4.
		couples.forEach(c -> draw.put(c, new GroupDraw(draw.size() / 4 + 1, draw.size() % 4 + 1)));
		// as the draw stores its Draw2023Options
		categories.setDouble3rdPlace((Duo2023Category) category, double3rdPlace);
		categories.setAdvancedLevel((Duo2023Category) category, false);
		categories.setGroupDraw(category, draw);
		// groups of two pass rounds 1 and 2 without presenting; round 3 has two tables of four, which all go to the knockout's quarter-finals
		assertEquals(presented, present(category, p -> couples.indexOf(p.getCompetitor()) + 1));
		List<String> played = new ArrayList<>();
		for (List<Match> next = playable(category); !next.isEmpty(); next = playable(category)) {
			Match match = next.get(0);
			Set<MatchPoint> points = new HashSet<>();
			for (CompetitorType side : CompetitorType.values()) {
				MatchPoint point = new MatchPoint();
				point.setMatch(match);
				point.setCompetitor(side);
				point.setPointType(PointType.JUDGE);
				point.setJudge(1);
				// Each side gets its couple number as one judge's points, so in every match the
				// higher-numbered couple scores more.
				point.setPoints(couples.indexOf(side == CompetitorType.COMPETITOR1 ? match.getCompetitor1() : match.getCompetitor2()) + 1f);
				points.add(point);
			}
			matches.setMatchPointsForMatch(match, points);
			matches.setMatchStatus(match, Match.Status.FINISHED);
			played.add(match.getFightNumber().toString());
		}
		// The fight numbers are compared as one space-joined string, so both which fights were
		// played and their order must match.
		assertEquals(fights, String.join(" ", played));
		Map<Competitor, Integer> placings = categories.getPlacings(category, Rank.WORLD_LEVEL);
		// Only the placing values are compared, sorted, which checks how many couples share each
		// place but not which couple holds it.
		assertEquals(places, placings.values().stream().sorted().map(String::valueOf).collect(Collectors.joining(" ")));
		assertEquals(1, placings.get(couples.get(7)));
		// the quarter-finals are seeded in the order of the draw, so there only the winner is known
		if (!knockoutStage) {
			assertEquals(2, placings.get(couples.get(6)));
		}
		assertEquals(placings, treeUpdates.getPlacings(category, Rank.WORLD_LEVEL));
	}

	/**
	 * Thirteen couples in world group 1, couple i scoring i: its losers 0, 4 and 8 (couples 9, 5 and 1) make advanced round-1 table 1.
	 * At the advanced level no couple scores below 5, so couples 5 and 1 tie at second place and both go on to advanced round 2.
	 */
	@Test
	void duo2023TieAtTheAdvancedCutAdvancesBoth() {
		Competition competition = competition();
		Category category = duo(competition, false);
		List<Competitor> couples = competitors(competition, category, 13);
		Map<Competitor, GroupDraw> draw = new HashMap<>();
		// Couple i gets GroupDraw(i, 1): the first argument runs from 1 to 13 while the second
		// stays 1.
		couples.forEach(c -> draw.put(c, new GroupDraw(draw.size() + 1, 1)));
		categories.setGroupDraw(category, draw);
		// Advanced presentations score the couple number but at least 5, so couple 1 scores 5,
		// like couple 5, and couple 9 scores 9. Every other presentation scores the couple number.
		present(category, p -> p.getRank() == Rank.ADVANCED ? Math.max(couples.indexOf(p.getCompetitor()) + 1, 5) : couples.indexOf(p.getCompetitor()) + 1);
		// Collects the couple numbers found in advanced round-2 tables and skips tables whose rows
		// are null.
		Set<Integer> round2 = treeUpdates.getDuoTables(category).stream().filter(t -> t.getRound() == Round.ROUND_2 && t.getRank() == Rank.ADVANCED && t.getRows() != null)
				.flatMap(t -> t.getRows().stream()).map(r -> couples.indexOf(r.getCompetitor()) + 1).collect(Collectors.toSet());
		assertTrue(round2.containsAll(Set.of(1, 5)), "couples in advanced round 2: " + round2);
	}

	/** Presents every waiting presentation of the category, scored as given; returns how many were presented. */
	private int present(Category category, ToIntFunction<DuoPresentation> points) {
		int count = 0;
		// count++ sits in the update part, so it counts each presentation scored in the body. The
		// waiting list is read again each time, so presentations opened up by a result are scored
		// too.
		for (List<DuoPresentation> next = waiting(category); !next.isEmpty(); next = waiting(category), count++) {
			DuoPresentationPoint point = new DuoPresentationPoint();
			point.setDuoPresentation(next.get(0));
			point.setType(DuoPresentationPoint.Type.POINTS);
			point.setJudge(1);
			point.setPoints((float) points.applyAsInt(next.get(0)));
			duoPresentations.setDuoPresentationPointsForDuoPresentation(next.get(0), Set.of(point));
			duoPresentations.setDuoPresentationStatus(next.get(0), DuoPresentation.Status.FINISHED);
		}
		return count;
	}

	private Category duo(Competition competition, boolean knockoutStage) {
		return CoreFixture.duo2023Category(context, competition, knockoutStage);
	}

	private List<DuoPresentation> waiting(Category category) {
		return duoPresentations.getDuoPresentationsForCategory(category).stream()
				.filter(p -> !p.getNotNeeded() && p.getStatus() != DuoPresentation.Status.FINISHED).collect(Collectors.toList());
	}

	@Test
	void tatamiQueueGivesTheNextMatch() {
		Competition competition = competition();
		Category category = category(competition, TreeCategory.TreeType.TREE4, TreeCategory.RepassageType.NONE, 4);
		Tatami tatami = tatami(competition, category);
		List<Match> first = playable(category);
		// Every first-round match is queued, and each add must report true.
		first.forEach(m -> assertTrue(tatamiFights.addMatchToTatami(m, tatami)));
		// a match moved down lands at the requested spot, and moved back up comes first again
		assertTrue(tatamiFights.moveMatchOnTatamiToSpot(first.get(0), tatami, 2));
		assertTrue(tatamiFights.isNextMatchForTatami(tatami, first.get(1)));
		assertTrue(tatamiFights.moveMatchOnTatamiToSpot(first.get(0), tatami, 1));
		assertTrue(tatamiFights.isNextMatchForTatami(tatami, first.get(0)));
		// The returned match must be the one moved back to spot 1, and it is stored as INPROGRESS,
		// which the next assertion reads back.
		Match next = tatamiFights.getNextMatchForTatami(tatami, true);
		assertEquals(first.get(0).getMatchId(), next.getMatchId());
		assertEquals(Match.Status.INPROGRESS, matches.getById(next.getMatchId()).getStatus());
		win(next);
		assertEquals(first.get(1).getMatchId(), tatamiFights.getNextMatchForTatami(tatami, true).getMatchId());
	}

	/** Four couples in one group present only in round 4: the not-needed presentations of rounds 1 to 3 are refused. */
	@Test
	void onlyNeededDuoPresentationsGoOnTheTatami() {
		Competition competition = competition();
		Category category = duo(competition, false);
		Map<Competitor, GroupDraw> draw = new HashMap<>();
		competitors(competition, category, 4).forEach(c -> draw.put(c, new GroupDraw(1, draw.size() + 1)));
		categories.setGroupDraw(category, draw);
		Tatami tatami = tatami(competition, category);
		// For each presentation the add result must equal whether it is needed: needed ones are
		// accepted and not-needed ones refused.
		duoPresentations.getDuoPresentationsForCategory(category).forEach(p -> assertEquals(!p.getNotNeeded(), tatamiFights.addDuoPresentationToTatami(p, tatami)));
		// Only the four round-4 presentations end up in the tatami's fight order.
		assertEquals(4, tatamis.getFightOrderForTatami(tatami).size());
		assertEquals(DuoPresentation.Status.INPROGRESS, tatamiFights.getNextDuoPresentationForTatami(tatami, true).getStatus());
	}

	@Test
	void automationJobFillsTheTatamiQueue() throws Exception {
		Competition competition = competition();
		Category category = category(competition, TreeCategory.TreeType.TREE8, TreeCategory.RepassageType.NONE, 8);
		Tatami tatami = tatami(competition, category);
		// The category gets automation order 1, and the settings ask for 3 matches in advance on a
		// ten-minute interval.
		categories.setCategoryAutomationOrder(competition, Map.of(category, 1));
		AutomationSettings settings = new AutomationSettings();
		settings.setActive(true);
		settings.setCalculateForMatchesInAdvance(3);
		settings.setMinimumMatchDifferenceForCompetitor(1);
		settings.setCalculationInterval(AutomationSettings.CalculationInterval.TENMINUTES);
		competitions.setAutomationSettings(competition, settings);
		// triggerJob runs the job named automation_ plus the competition id, in group
		// competitionAutomation, at once instead of at its interval.
		this.<Scheduler>bean("scheduler").triggerJob(new JobKey("automation_" + competition.getCompetitionId(), "competitionAutomation"));
		// Done when the queue holds 3 entries, the number asked for in advance; every entry must
		// be a match, not an event.
		await(() -> tatamis.getFightOrderForTatami(tatami).size() == 3);
		assertTrue(tatamis.getFightOrderForTatami(tatami).stream().allMatch(f -> f.getMatch() != null));
	}

	@Test
	void eventRemoverJobRemovesExpiredEvents() throws Exception {
		Competition competition = competition();
		Tatami tatami = tatami(competition);
		// One event is due a minute ago and one is due in an hour.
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
		// A JobKey with only a name uses Quartz's default group.
		this.<Scheduler>bean("scheduler").triggerJob(new JobKey("eventRemoverJob"));
		await(() -> tatamis.getFightOrderForTatami(tatami).size() == 1);
		assertEquals("Break 60", tatamis.getFightOrderForTatami(tatami).get(0).getEvent().getText());
	}
}
