/*
 * Runs the server's import and export paths against one Spring context, one shared "Import cup"
 * competition and one three-competitor advancement table, all set up once in start. The numbered
 * tests build on each other: clubs, then the group and categories, then competitors that name
 * those clubs and categories, then tatamis, semaphores, judges and fight-info accounts. Test files
 * come from file(), so every parser reads bytes produced by the writer for the same FileType. The
 * round-trip tests flatten a competition with content or duoContent into sorted text lines without
 * ids, so an original and its imported copy can be compared with one assertEquals. exportAndImport
 * starts an import and then polls until it finishes.
 */
package si.elmevo.jtekma.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.util.*;
import java.util.stream.Collectors;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.quartz.JobKey;
import org.quartz.Scheduler;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import si.elmevo.common.dl.query.SimpleDataFilter;
import si.elmevo.jtekma.common.Gender;
import si.elmevo.jtekma.common.category.*;
import si.elmevo.jtekma.common.club.Club;
import si.elmevo.jtekma.common.competition.Competition;
import si.elmevo.jtekma.common.competition.CompetitionImport;
import si.elmevo.jtekma.common.competitors.*;
import si.elmevo.jtekma.common.judges.Judge;
import si.elmevo.jtekma.common.matches.*;
import si.elmevo.jtekma.common.rules.*;
import si.elmevo.jtekma.common.tatami.*;
import si.elmevo.jtekma.server.dataimport.*;
import si.elmevo.jtekma.server.dataimport.DataImportException.ErrorType;
import si.elmevo.jtekma.server.management.*;

/**
 * On a temporary Derby wired by core-context.xml: each importer reads a file written here into the
 * database and rejects its bad row or file with its own error (the steps build on each other); a
 * list is exported and read back; a competition goes out as a .jtm file and comes back as a new one;
 * the cleanup job drops stale import rows.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ImportExportTest {

	/**
	 * Opened in start and closed in stop; bean() reads it, so no helper works outside that span.
	 */
	static ClassPathXmlApplicationContext context;
	/**
	 * Ordered tests 1 to 5 fill this competition in turn, and test 8 attaches its import rows to
	 * it.
	 */
	static Competition competition;
	/**
	 * Reused by every category parse and by the "Men" category of test 6.
	 */
	static TreeAdvancment table;

	/**
	 * Every competition here gets the same rules name. The name alone is not unique, because
	 * exportAndImport creates a copy with the same name.
	 */
	static Competition createCompetition(String name) {
		return CoreFixture.competition(context, name, "Rules2025 (JJIF)");
	}

	@AfterAll
	static void stop() {
		// Closing the context releases the beans, the scheduler included, after all tests have
		// run.
		context.close();
	}

	@BeforeAll
	static void start() throws Exception {
		// The age and weight options created next are what the category test expects "Men -73" to
		// resolve to: age "Adults" and a male weight of 73.
		context = CoreFixture.start();
		competition = createCompetition("Import cup");
		AgeCategoryOption age = new AgeCategoryOption();
		age.setName("Adults");
		age.setAge(18);
		age.setFightTime(180);
		age.setHosekomiTime(15);
		age.setNewazaPenaltyHansokumake(2);
		age.setStatus(AgeCategoryOption.Status.ACTIVE);
		bean(AgeCategoryOptionManager.class).createAgeCategoryOption(age);
		WeightCategoryOption weight = new WeightCategoryOption();
		weight.setWeight(73);
		weight.setIsAbsolute(false);
		weight.setGender(Gender.MALE);
		weight.setStatus(WeightCategoryOption.Status.ACTIVE);
		bean(WeightCategoryOptionManager.class).createWeightCategoryOption(weight);
		// round robin of three: 1-2, 1-3, 2-3; fights 4 to 10 pair the absent draws 4 and 5
		table = new TreeAdvancment();
		table.setName("Table of three");
		table.setStatus(TreeAdvancment.Status.ACTIVE);
		table.setTreeAdvancmentItems(new HashSet<>());
		int[][] pairs = { { 1, 2 }, { 1, 3 }, { 2, 3 } };
		// Each fight number gets two items, one per side, so the table holds 20 items for fights 1
		// to 10.
		for (int i = 1; i <= 10; i++) {
			// For i up to 3 the pair comes from pairs; for example i = 2 gives {1, 3}. Every later
			// fight uses {4, 5}.
			int[] pair = i <= 3 ? pairs[i - 1] : new int[] { 4, 5 };
			table.getTreeAdvancmentItems().add(new TreeAdvancmentItem(null, i, CompetitorType.COMPETITOR1, pair[0], SelectType.DRAW, TreeType.TABLE, table));
			table.getTreeAdvancmentItems().add(new TreeAdvancmentItem(null, i, CompetitorType.COMPETITOR2, pair[1], SelectType.DRAW, TreeType.TABLE, table));
		}
		// The manager's returned table replaces the local one, and later categories refer to that
		// returned object.
		table = bean(TreeAdvancmentManager.class).createTreeAvancment(table);
	}

	/**
	 * The first row passed is written as the header. The parsers look columns up by those header
	 * names, so a missing header column is how the tests provoke file-level errors.
	 */
	static byte[] file(FileType fileType, String[]... rows) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImporterUtil.getFileWriter(fileType).writeFile(out, rows);
		return out.toByteArray();
	}

	/**
	 * Spring's getBean by type needs exactly one matching bean and throws otherwise.
	 */
	static <T> T bean(Class<T> type) {
		return context.getBean(type);
	}

	@Test
	@Order(1)
	void clubs() throws Exception {
		ClubImporter importer = bean(ClubImporter.class);
		// The padded, double-spaced club name is later found as "Ju-jitsu klub Ena". The row with
		// no club name is not checked beyond the import completing.
		importer.importClubs(competition, importer.parseClubs(FileType.CSV, file(FileType.CSV, new String[] { "Club", "Short name" },
				new String[] { " Ju-jitsu  klub Ena ", "JKE" }, new String[] { "", "X" }, new String[] { "Dva", "" })));
		Club ena = bean(ClubManager.class).getActiveClubByName(competition, "Ju-jitsu klub Ena");
		assertEquals("JKE", ena.getShortName());
		// "Dva" was given an empty short name and is expected to come back with its name as the
		// short name.
		assertEquals("Dva", bean(ClubManager.class).getActiveClubByName(competition, "Dva").getShortName());
		// A header without a club column fails the whole parse with an exception, unlike row
		// problems, which other importers collect into a map.
		assertError(ErrorType.NoClubName, () -> importer.parseClubs(FileType.CSV, file(FileType.CSV, new String[] { "Short name" })));
	}

	@Test
	@Order(2)
	void categoryGroupsAndCategories() throws Exception {
		CategoryGroupImporter groups = bean(CategoryGroupImporter.class);
		groups.importCategoryGroups(competition, groups.parseCategoryGroups(FileType.ODS, file(FileType.ODS, new String[] { "Group name" },
				new String[] { "Seniors" })));
		assertEquals("Seniors", bean(CategoryGroupManager.class).getCategoryGroupByName(competition, "Seniors").getName());
		// The only header column is "Other", so the group-name column is missing.
		assertError(ErrorType.NoCategoryGroupName, () -> groups.parseCategoryGroups(FileType.ODS, file(FileType.ODS, new String[] { "Other" })));

		// Row-level problems are collected here, keyed by the row's label, instead of being
		// thrown.
		Map<String, ErrorType> errors = new HashMap<>();
		CategoryImporter importer = bean(CategoryImporter.class);
		// The arguments after the bytes are defaults for columns the file leaves out. The "Duo
		// Mix" row has an empty Type and is later found with the passed CUSTOM type.
		List<Category> categories = importer.parseCategories(FileType.XLSX, file(FileType.XLSX,
				new String[] { "Category", "Type", "Age", "Weight category", "Group" },
				new String[] { "Men -73", "Fights", "Adults", "M-73", "Seniors" },
				new String[] { "Duo Mix", "", "Adults", "mix", "" }), competition, Category.Type.CUSTOM, TreeCategory.RepassageType.NONE, false, 0, false, false, false,
				table, errors);
		importer.importCategories(competition, categories);
		// The map holds exactly one entry, so the "Men -73" row parsed without any error.
		assertEquals(Map.of("Duo Mix", ErrorType.CategoryTypeEmpty), errors);
		// The cast holds because the "Fights" type produced a FightingCategory.
		FightingCategory men = (FightingCategory) bean(CategoryManager.class).getActiveCategoryByName(competition, "Men -73");
		assertEquals(73, bean(WeightCategoryOptionManager.class).getForCategory(men).getWeight());
		assertEquals("Adults", bean(AgeCategoryOptionManager.class).getForCategory(men).getName());
		// The age, weight and group are each linked through their names in the file.
		assertEquals("Seniors", bean(CategoryGroupManager.class).getCategoryGroupsForCategory(men).get(0).getName());
		assertEquals(Category.Type.CUSTOM, bean(CategoryManager.class).getActiveCategoryByName(competition, "Duo Mix").getType());
	}

	@Test
	void duoCategoriesKeepTheirGenderThroughExportAndImport() throws Exception {
		Competition duos = createCompetition("Duo export");
		CategoryImporter importer = bean(CategoryImporter.class);
		String[] header = { "Category", "Short name", "Type", "Age", "Weight category", "Group" };
		// Type "Duo" and "Duo2023" select the two duo classes, and the weight column ("W", "mix")
		// sets the gender checked below.
		importer.importCategories(duos, importer.parseCategories(FileType.CSV, file(FileType.CSV, header, new String[] { "Duo W", "DW", "Duo", "Adults", "W", "" },
				new String[] { "Duo 2023 Mix", "DM", "Duo2023", "Adults", "mix", "" }), duos, Category.Type.CUSTOM, TreeCategory.RepassageType.NONE, false, 0, table, new HashMap<>()));
		// The export uses the same header it was imported with, so the file can be parsed again.
		byte[] exported = importer.exportCategories(FileType.CSV, bean(CategoryManager.class).getActiveCategoriesForCompetition(duos), header);
		// The export is parsed into a third competition and not imported. The parsed list follows
		// the file's row order.
		List<Category> read = importer.parseCategories(FileType.CSV, exported, createCompetition("Duo import"), Category.Type.CUSTOM, TreeCategory.RepassageType.NONE, false, 0, table, new HashMap<>());
		// The pattern match picks DuoCategory's gender getter. Anything else is cast to
		// Duo2023Category and would throw if it were neither.
		assertEquals(List.of("Duo W FEMALE", "Duo 2023 Mix MIX"), read.stream()
				.map(c -> c.getName() + " " + (c instanceof DuoCategory duo ? duo.getGender() : ((Duo2023Category) c).getGender())).toList());
	}

	@Test
	@Order(3)
	void personAndCoupleCompetitors() throws Exception {
		Map<String, ErrorType> errors = new HashMap<>();
		PersonCompetitorImporter persons = bean(PersonCompetitorImporter.class);
		// Ana appears on two rows with different categories and is expected to become one
		// competitor in both categories.
		persons.importCompetitors(competition, persons.parseCompetitors(FileType.XLS, file(FileType.XLS,
				new String[] { "Name", "Surname", "Club", "Category", "Year of birth", "Weight" },
				new String[] { "Ana", "Novak", "Dva", "Men -73", "1990", "70" },
				new String[] { "Ana", "Novak", "Dva", "Duo Mix", "", "" },
				new String[] { "Bor", "Kos", "Nobody", "Men -73", "", "" }), competition, errors));
		// The error key has the form "name surname / club". Bor's row fails because no club
		// "Nobody" exists.
		assertEquals(Map.of("Bor Kos / Nobody", ErrorType.ClubNotFound), errors);
		Club dva = bean(ClubManager.class).getActiveClubByName(competition, "Dva");
		PersonCompetitor ana = bean(CompetitorManager.class).getActivePersonCompetitorByNameAndClub(competition, "Ana", "Novak", dva);
		// No short-name column was given, and the short name comes back as the first initial plus
		// the surname.
		assertEquals("A. Novak", ana.getShortName());
		assertEquals(1990, ana.getYearOfBirth());
		assertEquals(70f, ana.getWeight());
		// names() sorts, so the manager's order of categories does not matter.
		assertEquals(List.of("Duo Mix", "Men -73"), names(bean(CategoryManager.class).getCategoriesForCompetitor(ana)));

		errors.clear();
		CoupleCompetitorImporter couples = bean(CoupleCompetitorImporter.class);
		// The row with an empty second name records no error, since the map ends up holding only
		// the "Nobody" row.
		couples.importCompetitors(competition, couples.parseCompetitors(FileType.CSV, file(FileType.CSV,
				new String[] { "Name1", "Surname1", "Name2", "Surname2", "Club", "Category" },
				new String[] { "Eva", "Zor", "Ivo", "Zor", "Dva", "Duo Mix" },
				new String[] { "Eva", "Zor", "", "Zor", "Dva", "Duo Mix" },
				new String[] { "Tea", "Lin", "Jan", "Lin", "Nobody", "Duo Mix" }), competition, errors));
		// For couples the key joins the two people with "-" before " / club".
		assertEquals(Map.of("Tea Lin-Jan Lin / Nobody", ErrorType.ClubNotFound), errors);
		CoupleCompetitor zor = bean(CompetitorManager.class).getActiveCoupleCompetitorByNameAndClub(competition, "Eva", "Zor", "Ivo", "Zor", dva);
		assertEquals(List.of("Duo Mix"), names(bean(CategoryManager.class).getCategoriesForCompetitor(zor)));
	}

	@Test
	@Order(4)
	void tatamisSemaphoresJudgesFightInfos() throws Exception {
		TatamiImporter tatamis = bean(TatamiImporter.class);
		tatamis.importTatamis(competition, tatamis.parseTatamis(FileType.XLSX, file(FileType.XLSX, new String[] { "Tatami", "Password", "Show as" },
				new String[] { "T1", "pw", "Tatami 1" }, new String[] { "", "pw", "" })));
		Tatami t1 = bean(TatamiManager.class).getActiveTatamiByName(competition, "T1");
		assertEquals("Tatami 1", t1.getDisplayText());
		// A header without a password column fails the parse with NoTatamiPassword.
		assertError(ErrorType.NoTatamiPassword, () -> tatamis.parseTatamis(FileType.XLSX, file(FileType.XLSX, new String[] { "Tatami" })));

		SemaphoreImporter semaphores = bean(SemaphoreImporter.class);
		semaphores.importSemaphores(competition, semaphores.parseSemaphores(FileType.ODS, file(FileType.ODS, new String[] { "Semaphore", "Password", "Rows" },
				new String[] { "S1", "pw", "3" }, new String[] { "S2", "pw", "" })));
		assertEquals(3, bean(SemaphoreManager.class).getActiveSemaphoreByName(competition, "S1").getDisplayRows());
		// S2 had an empty Rows cell and is expected to get 1 display row.
		assertEquals(1, bean(SemaphoreManager.class).getActiveSemaphoreByName(competition, "S2").getDisplayRows());
		assertError(ErrorType.NoSemaphoreName, () -> semaphores.parseSemaphores(FileType.ODS, file(FileType.ODS, new String[] { "Password" })));

		Map<String, ErrorType> errors = new HashMap<>();
		JudgeImporter judges = bean(JudgeImporter.class);
		judges.importJudges(competition, judges.parseJudges(FileType.XLS, file(FileType.XLS, new String[] { "Judge", "Password", "Tatamis" },
				new String[] { "Judge Dredd", "pw", "T1, T9" }), competition, errors));
		assertEquals(Map.of("T9", ErrorType.TatamiNotFound), errors);
		Judge judge = bean(JudgeManager.class).getActiveJudgeByName(competition, "Judge Dredd");
		assertEquals(List.of("T1"), bean(JudgeManager.class).getTatamisForJudge(judge).stream().map(Tatami::getName).toList());
		// The error map is passed again, but the parse throws on the header before any row is
		// read.
		assertError(ErrorType.NoJudgePassword, () -> judges.parseJudges(FileType.XLS, file(FileType.XLS, new String[] { "Judge" }), competition, errors));

		FightInfoImporter fightInfos = bean(FightInfoImporter.class);
		fightInfos.importFightInfos(competition, fightInfos.parseFightInfos(FileType.CSV, file(FileType.CSV, new String[] { "Username", "Password" },
				new String[] { " info ", "pw" })));
		assertEquals("info", bean(FightInfoManager.class).getActiveFightInfoByUsername(competition, "info").getUsername());
		assertError(ErrorType.NoFightInfoPassword, () -> fightInfos.parseFightInfos(FileType.CSV, file(FileType.CSV, new String[] { "Username" })));
	}

	@Test
	@Order(5)
	void exportReadBack() throws Exception {
		PersonCompetitorImporter persons = bean(PersonCompetitorImporter.class);
		// Only single competitors are listed, so Ana is the one exported row and the couples stay
		// out.
		List<Competitor> list = bean(CompetitorManager.class).getActiveCompetitorsForCompetition(competition, Competitor.Type.COMPETITOR);
		byte[] data = persons.exportCompetitors(FileType.ODS, list, new String[] { "Name", "Surname", "Club", "Category", "Short name", "Year of birth", "Weight" });
		Competition copy = createCompetition("Export copy");
		ClubImporter clubs = bean(ClubImporter.class);
		// The clubs go out as XLSX and come back into the copy, so the competitor rows can resolve
		// "Dva" there.
		clubs.importClubs(copy, clubs.parseClubs(FileType.XLSX, clubs.exportClubs(FileType.XLSX,
				bean(ClubManager.class).find(competition, new SimpleDataFilter()).getData(), new String[] { "Club", "Short name" })));
		assertEquals(names(bean(ClubManager.class).getActiveClubForCompetition(competition)), names(bean(ClubManager.class).getActiveClubForCompetition(copy)));
		Map<String, ErrorType> errors = new HashMap<>();
		// The competitors are only parsed against the copy, not imported. The parsed competitor
		// still carries the copy's club "Dva" even though its categories fail.
		List<Competitor> read = persons.parseCompetitors(FileType.ODS, data, copy, errors);
		assertEquals(List.of("Ana Novak A. Novak 1990 70.0 Dva"), read.stream().map(c -> (PersonCompetitor) c)
				.map(c -> c.getName() + " " + c.getSurname() + " " + c.getShortName() + " " + c.getYearOfBirth() + " " + c.getWeight() + " " + c.getClub().getName()).toList());
		// the copy has no categories, so each exported category row is reported
		assertEquals(Map.of("Ana Novak / Dva", ErrorType.CategoryNotFound), errors);
	}

	static List<String> names(List<?> list) {
		// Sorted so that list comparisons ignore the order the managers return. Items other than
		// Category or Club fail the Club cast.
		return list.stream().map(o -> o instanceof Category c ? c.getName() : ((Club) o).getName()).sorted().collect(Collectors.toList());
	}

	static void assertError(ErrorType errorType, org.junit.jupiter.api.function.Executable parse) {
		// Passes only if parse throws DataImportException with exactly this error type. Returning
		// normally or throwing anything else fails the test.
		assertEquals(errorType, assertThrows(DataImportException.class, parse).getErrorType());
	}

	@Test
	@Order(6)
	void exportAndImportAsNewCompetition() throws Exception {
		Competition cup = createCompetition("Jtm cup");
		ClubManager clubs = bean(ClubManager.class);
		CategoryManager categories = bean(CategoryManager.class);
		MatchManager matches = bean(MatchManager.class);

		List<Competitor> people = new ArrayList<>();
		// The first word is the person's name and the second is the club. Cene reuses the "Alpha"
		// club found for Ana, so the cup has two clubs, "Alpha" and "Beta".
		for (String name : new String[] { "Ana Alpha", "Bor Beta", "Cene Alpha" }) {
			String[] parts = name.split(" ");
			Club club = clubs.getActiveClubByName(cup, parts[1]);
			if (club == null) {
				club = CoreFixture.club(context, cup, parts[1], parts[1].substring(0, 1));
			}
			// content prints short names, and the assertions expect these competitors as "Ana",
			// "Bor" and "Cene".
			people.add(CoreFixture.competitor(context, club, parts[0], "S", parts[0]));
		}


		FightingCategory men = new FightingCategory();
		men.setName("Men");
		men.setShortName("M");
		men.setType(Category.Type.FIGHTING);
		men.setStatus(Category.Status.ACTIVE);
		men.setCountForClubPlacings(true);
		men.setCompetition(cup);
		// The TABLE3 tree runs on the advancement table from start, so fights 1 to 3 follow its
		// pairs.
		men.setTreeType(TreeCategory.TreeType.TABLE3);
		men.setRepassageType(TreeCategory.RepassageType.NONE);
		men.setDouble3rdPlace(false);
		men.setRepassageFromRound(0);
		men.setTreeAdvancment(table);
		Category category = categories.createCategory(men);
		categories.setCompetitorsForCategory(category, people);
		// Draw numbers fill the table positions: fight 1 is Ana–Bor, fight 2 is Ana–Cene, fight 3
		// is Bor–Cene.
		categories.setDraw(category, Map.of(people.get(0), 1, people.get(1), 2, people.get(2), 3));

		// the first competitor of each fight wins with two wazari
		for (int fight = 1; fight <= 3; fight++) {
			Match match = matches.getMatchForCategory(category, fight);
			MatchPoint point = new MatchPoint();
			point.setCompetitor(CompetitorType.COMPETITOR1);
			point.setPointType(PointType.WAZARI);
			point.setPoints(2f);
			matches.setMatchPointsForMatch(match, Set.of(point));
			// The results give Ana two wins, Bor one and Cene none, and the assertion expects
			// placings 1, 2 and 3 in that order.
			matches.setMatchStatus(match, Match.Status.FINISHED);
		}

		// a custom category gets its one match by hand
		Category open = new Category();
		open.setName("Open");
		open.setShortName("O");
		open.setType(Category.Type.CUSTOM);
		open.setStatus(Category.Status.ACTIVE);
		open.setCountForClubPlacings(true);
		open.setCompetition(cup);
		open = categories.createCategory(open);
		// subList(1, 3) takes Bor and Cene.
		categories.setCompetitorsForCategory(open, people.subList(1, 3));
		Match match = new Match();
		match.setCompetitor1(people.get(2));
		match.setCompetitor2(people.get(1));
		match.setType(Match.Type.FIGHT);
		match.setStatus(Match.Status.WAITING);
		match.setNotNeeded(false);
		match.setMatchEmpty(false);
		match.setNoWinner(false);
		// The match comes back numbered, and the assertion expects it as fight 1 of "Open".
		match = bean(CategoryTreeUpdateManager.class).addMatch(open, match);
		MatchPoint ippon = new MatchPoint();
		ippon.setCompetitor(CompetitorType.COMPETITOR1);
		ippon.setPointType(PointType.WAZARI);
		ippon.setPoints(1f);
		// One wazari point for side 1, which is Cene, gives the line "Open 1: Cene 1-0 Bor
		// FINISHED".
		matches.setMatchPointsForMatch(match, Set.of(ippon));
		matches.setMatchStatus(match, Match.Status.FINISHED);

		Tatami tatami = new Tatami();
		tatami.setName("T1");
		tatami.setDisplayText("Tatami 1");
		tatami.setPassword("pw");
		tatami.setCompetition(cup);
		tatami = bean(TatamiManager.class).createTatamiWithPassword(tatami);
		// Only "Men" is put on the tatami, so its line reads "[Men]".
		bean(TatamiManager.class).setCategoriesForTatami(tatami, Set.of(category));
		Event pause = new Event();
		pause.setText("Pause");
		pause.setAutoRemove(false);
		// The event shows up in the tatami's fight order and therefore as "[Pause]" in content.
		bean(TatamiFightsManager.class).addEventToTatami(pause, tatami);
		Semaphore semaphore = new Semaphore();
		semaphore.setName("S1");
		semaphore.setPassword("pw");
		semaphore.setDisplayRows(2);
		semaphore.setCompetition(cup);
		semaphore = bean(SemaphoreManager.class).createSemaphoreWithPassword(semaphore);
		TatamiOnSemaphore onSemaphore = new TatamiOnSemaphore();
		onSemaphore.setTatami(tatami);
		onSemaphore.setOrderNum(1);
		// content joins the tatami name and the order number, so T1 at order 1 prints as "T11".
		bean(SemaphoreManager.class).setTatamisForSemaphore(semaphore, Set.of(onSemaphore));
		CategoryGroup group = new CategoryGroup();
		group.setName("Seniors");
		group.setCompetition(cup);
		group = bean(CategoryGroupManager.class).createCategoryGroup(group);
		bean(CategoryGroupManager.class).setCategoriesForGroup(group, List.of(category));

		Competition copy = exportAndImport(cup);
		// containsAll checks a sample of the expected lines and prints the whole list if it fails.
		// The equality below then compares every line content builds against the copy.
		List<String> content = content(cup);
				assertTrue(content.containsAll(List.of("Men 1: Ana 2-0 Bor FINISHED", "Open 1: Cene 1-0 Bor FINISHED", "Men placing Ana 1", "Men placing Bor 2", "Men placing Cene 3", "tatami T1 Tatami 1 [Men] [Pause]", "semaphore S1 2 [T11]", "group Seniors [Men]")), content.toString());
		assertEquals(content, content(copy));
	}

	/** Exports the competition and imports the file as a new competition of the same name. */
	static Competition exportAndImport(Competition competition) throws Exception {
		DataExportImportManager manager = bean(DataExportImportManager.class);
		// The exported bytes go straight into the import, so the file is never stored.
		manager.importCompetition(manager.exportCompetition(competition));

		// the import runs on the task executor; it is done when its progress row is gone
		CompetitionManager competitions = bean(CompetitionManager.class);
		Competition copy = null;
		// Up to 600 polls of 100 ms each, about one minute. The copy is the competition with the
		// same name and a different id, and null is returned if none appears in time.
		for (int i = 0; i < 600 && copy == null; i++) {
			Thread.sleep(100);
			// Waiting for an empty import table means any leftover import row blocks this wait.
			// Test 8 leaves one row behind and runs after both callers.
			if (bean(CompetitionImportManager.class).find(new SimpleDataFilter()).getData().isEmpty()) {
				copy = competitions.find(new SimpleDataFilter()).getData().stream()
						.filter(c -> c.getName().equals(competition.getName()) && !c.getCompetitionId().equals(competition.getCompetitionId())).findFirst().orElse(null);
			}
		}
		return copy;
	}

	/** A graded Duo 2023 presentation keeps its points of every type, a variety score included, and its tatami comes along. */
	@Test
	@Order(7)
	void duoPresentationPointsSurviveExportAndImport() throws Exception {
		Competition cup = createCompetition("Duo cup");
		// The category is a Duo 2023 category, and its four couples below are drawn into group 1
		// at positions 1 to 4.
		Category category = CoreFixture.duo2023Category(context, cup, false);
		Club club = CoreFixture.club(context, cup, "Alpha", "A");
		Map<Competitor, GroupDraw> draw = new HashMap<>();
		for (int i = 1; i <= 4; i++) {
			Competitor competitor = CoreFixture.couple(context, club, i);
			bean(CompetitorManager.class).addCompetitorToCategory(competitor, category);
			draw.put(competitor, new GroupDraw(1, i));
		}
		bean(CategoryManager.class).setGroupDraw(category, draw);
		Tatami tatami = new Tatami();
		tatami.setName("T1");
		tatami.setPassword("pw");
		tatami.setCompetition(cup);
		bean(TatamiManager.class).setCategoriesForTatami(bean(TatamiManager.class).createTatamiWithPassword(tatami), Set.of(category));
		DuoPresentationManager presentations = bean(DuoPresentationManager.class);
		// The first presentation not marked as not needed is graded. The others stay unfinished,
		// which is why the check below uses anyMatch.
		DuoPresentation presentation = presentations.getDuoPresentationsForCategory(category).stream().filter(p -> !p.getNotNeeded()).findFirst().get();
		Set<DuoPresentationPoint> points = new HashSet<>();
		for (DuoPresentationPoint.Type type : DuoPresentationPoint.Type.values()) {
			DuoPresentationPoint point = new DuoPresentationPoint();
			point.setDuoPresentation(presentation);
			point.setType(type);
			point.setJudge(1);
			// Judge 1 gives each type ordinal + 1 points, so the first type gets 1.0. The expected
			// line shows POINTS 1.0, VARIETY_SCORE_POINTS 2.0 and PENALTY 3.0.
			point.setPoints(type.ordinal() + 1f);
			points.add(point);
		}
		presentations.setDuoPresentationPointsForDuoPresentation(presentation, points);
		presentations.setDuoPresentationStatus(presentation, DuoPresentation.Status.FINISHED);

		List<String> content = duoContent(cup);
		assertTrue(content.stream().anyMatch(l -> l.endsWith("FINISHED [PENALTY 3.0, POINTS 1.0, VARIETY_SCORE_POINTS 2.0]")), content.toString());
		assertEquals(content, duoContent(exportAndImport(cup)));
	}

	/** The presentations of the competition's categories with their points, and its tatamis with their categories. */
	static List<String> duoContent(Competition competition) {
		DuoPresentationManager presentations = bean(DuoPresentationManager.class);
		// A TreeSet sorts the lines and drops duplicates, so identical lines count once.
		Set<String> lines = new TreeSet<>();
		for (Category category : bean(CategoryManager.class).getActiveCategoriesForCompetition(competition)) {
			for (DuoPresentation presentation : presentations.getDuoPresentationsForCategory(category)) {
				// The competitor is read through getByIdWithCompetitor rather than from the listed
				// presentation. The points are sorted so their set order does not matter.
				lines.add(((CoupleCompetitor) presentations.getByIdWithCompetitor(presentation.getId()).getCompetitor()).getShortName() + " " + presentation.getRound() + " " + presentation.getStatus() + " "
						+ presentations.getDuoPresentationPointsForDuoPresentation(presentation).stream().map(p -> p.getType() + " " + p.getPoints()).sorted().toList());
			}
		}
		TatamiManager tatamis = bean(TatamiManager.class);
		for (Tatami tatami : tatamis.find(competition, new SimpleDataFilter()).getData()) {
			lines.add("tatami " + tatami.getName() + " " + tatamis.getCategoriesForTatami(tatami).stream().map(Category::getName).toList());
		}
		return new ArrayList<>(lines);
	}

	@Test
	@Order(8)
	void cleanupJobRemovesStaleImports() throws Exception {
		CompetitionImportManager imports = bean(CompetitionImportManager.class);
		// The start dates are computed in long milliseconds; for example 5 hours is 18,000,000 ms
		// ago. Both rows are 10 percent done.
		for (int hoursAgo : new int[] { 5, 1 }) {
			CompetitionImport row = new CompetitionImport();
			row.setCompetition(competition);
			row.setStartDate(new Date(System.currentTimeMillis() - hoursAgo * 3600_000L));
			row.setPrecentageDone(10);
			imports.createCompetitionImport(row);
		}
		// The job is run by key at once instead of waiting for its schedule.
		bean(Scheduler.class).triggerJob(JobKey.jobKey("competitionImportCleanupJob"));
		// Up to 100 polls of 100 ms each, stopping once at most one row is left.
		for (int i = 0; i < 100 && imports.find(new SimpleDataFilter()).getData().size() > 1; i++) {
			Thread.sleep(100);
		}
		// Exactly one import row must remain afterwards.
		assertEquals(List.of(10), imports.find(new SimpleDataFilter()).getData().stream().map(CompetitionImport::getPrecentageDone).toList());
	}

	/** Everything the file carries, as text without ids. */
	static List<String> content(Competition competition) {
		CategoryManager categories = bean(CategoryManager.class);
		MatchManager matches = bean(MatchManager.class);
		TatamiManager tatamis = bean(TatamiManager.class);
		// A TreeSet sorts the lines, so the manager's order does not matter and two equal lines
		// count once.
		Set<String> lines = new TreeSet<>();
		lines.add(competition.getName() + " " + competition.getRules() + " " + competition.getStatus());
		for (Club club : bean(ClubManager.class).getActiveClubForCompetition(competition)) {
			lines.add("club " + club.getName() + " " + club.getShortName());
		}
		for (Competitor competitor : bean(CompetitorManager.class).getActiveCompetitorsForCompetition(competition)) {
			// The cast means only competitions with single competitors can be described this way.
			lines.add("competitor " + ((PersonCompetitor) competitor).getShortName() + " " + competitor.getClub().getName());
		}
		for (Category category : categories.getActiveCategoriesForCompetition(competition)) {
			categories.getDraw(category).forEach((c, n) -> lines.add(category.getName() + " draw " + ((PersonCompetitor) c).getShortName() + " " + n));
			categories.getPlacings(category).forEach((c, n) -> lines.add(category.getName() + " placing " + ((PersonCompetitor) c).getShortName() + " " + n));
			for (Match match : matches.getMatchesForCategory(category)) {
				// Not-needed matches, such as the table fights between the absent draws 4 and 5,
				// are left out of the comparison.
				if (match.getNotNeeded()) continue;
				Set<MatchPoint> points = matches.getMatchPointsForMatch(match);
				// For example "Men 1: Ana 2-0 Bor FINISHED": category, fight number, side 1, the
				// two point sums, side 2 and status.
				lines.add(category.getName() + " " + match.getFightNumber() + ": " + name(match.getCompetitor1()) + " " + sum(points, CompetitorType.COMPETITOR1) + "-"
						+ sum(points, CompetitorType.COMPETITOR2) + " " + name(match.getCompetitor2()) + " " + match.getStatus());
			}
		}
		for (Tatami tatami : tatamis.find(competition, new SimpleDataFilter()).getData()) {
			// For example "tatami T1 Tatami 1 [Men] [Pause]", which joins the categories with the
			// event texts of the fight order.
			lines.add("tatami " + tatami.getName() + " " + tatami.getDisplayText() + " " + tatamis.getCategoriesForTatami(tatami).stream().map(Category::getName).toList()
					+ " " + tatamis.getFightOrderForTatami(tatami).stream().map(f -> f.getEvent().getText()).toList());
		}
		for (Semaphore semaphore : bean(SemaphoreManager.class).find(competition, new SimpleDataFilter()).getData()) {
			lines.add("semaphore " + semaphore.getName() + " " + semaphore.getDisplayRows() + " "
					+ bean(SemaphoreManager.class).getTatamisForSemaphore(semaphore).stream().map(t -> t.getTatami().getName() + t.getOrderNum()).toList());
		}
		CategoryGroupManager groups = bean(CategoryGroupManager.class);
		for (CategoryGroup group : groups.findCategoryGroups(competition, new SimpleDataFilter()).getData()) {
			lines.add("group " + group.getName() + " " + groups.getCategoriesForGroup(group).stream().map(Category::getName).toList());
		}
		return new ArrayList<>(lines);
	}

	static String name(Competitor competitor) {
		// An empty side prints "-" instead of failing the cast.
		return competitor == null ? "-" : ((PersonCompetitor) competitor).getShortName();
	}

	static int sum(Set<MatchPoint> points, CompetitorType side) {
		// The side's points are added as doubles and truncated to int; for example 2.0 becomes 2
		// and 1.5 becomes 1.
		return (int) points.stream().filter(p -> p.getCompetitor() == side).mapToDouble(MatchPoint::getPoints).sum();
	}
}
