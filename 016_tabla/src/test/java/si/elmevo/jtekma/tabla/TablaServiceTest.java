/*
 * Runs the server core and the scoreboard application together in one JVM. start stores a
 * competition with a fighting category whose two fights on tatami1 share one competitor, plus a
 * Duo 2023 category with one presentation on tatami2. It exposes TablaServiceImpl through
 * HttpServiceExporter behind a Jetty servlet, and only then starts the scoreboard context on a
 * free info port. All tests share the two contexts, the stored data and the scoreboard's single
 * MatchData. Order(1) makes the idle-board check run before any other test changes that state.
 */
package si.elmevo.jtekma.tabla;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.event.KeyEvent;
import java.net.ServerSocket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Path;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.beans.factory.config.AutowireCapableBeanFactory;
import org.springframework.context.support.ClassPathXmlApplicationContext;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import si.elmevo.common.remoting.HttpServiceExporter;
import si.elmevo.jtekma.common.category.Category;
import si.elmevo.jtekma.common.category.Duo2023Category;
import si.elmevo.jtekma.common.category.FightingCategory;
import si.elmevo.jtekma.common.category.TreeCategory;
import si.elmevo.jtekma.common.club.Club;
import si.elmevo.jtekma.common.competition.Competition;
import si.elmevo.jtekma.common.competitors.Competitor;
import si.elmevo.jtekma.common.competitors.CoupleCompetitor;
import si.elmevo.jtekma.common.competitors.GroupDraw;
import si.elmevo.jtekma.common.competitors.PersonCompetitor;
import si.elmevo.jtekma.common.management.RulesManager;
import si.elmevo.jtekma.common.matches.DuoPresentation;
import si.elmevo.jtekma.common.matches.Match;
import si.elmevo.jtekma.common.matches.MatchFinishData;
import si.elmevo.jtekma.common.matches.MatchPoint;
import si.elmevo.jtekma.common.matches.NextMatchData;
import si.elmevo.jtekma.common.matches.PointType;
import si.elmevo.jtekma.common.rules.CompetitionRules;
import si.elmevo.jtekma.common.rules.CompetitorType;
import si.elmevo.jtekma.common.rules.TreeAdvancment;
import si.elmevo.jtekma.common.tatami.Tatami;
import si.elmevo.jtekma.server.management.CategoryManager;
import si.elmevo.jtekma.server.management.ClubManager;
import si.elmevo.jtekma.server.management.CompetitionManager;
import si.elmevo.jtekma.server.management.CompetitorManager;
import si.elmevo.jtekma.server.management.DuoPresentationManager;
import si.elmevo.jtekma.server.management.MatchManager;
import si.elmevo.jtekma.server.management.TatamiFightsManager;
import si.elmevo.jtekma.server.management.TatamiManager;
import si.elmevo.jtekma.server.management.TreeAdvancmentManager;
import si.elmevo.jtekma.server.web.services.impl.TablaServiceImpl;
import si.elmevo.jtekma.services.TablaService;
import si.elmevo.jtekma.services.common.Credentials;
import si.elmevo.jtekma.tabla.common.FightPoints;
import si.elmevo.jtekma.tabla.common.MatchData;
import si.elmevo.jtekma.tabla.common.TableType;
import si.elmevo.jtekma.tabla.fw.TablaManager;
import si.elmevo.jtekma.tabla.fw.TablaServiceClient;
import si.elmevo.jtekma.tabla.fw.TimeTracker;
import si.elmevo.jtekma.tabla.gui.TablaWindow;
import si.elmevo.jtekma.tabla.gui.WindowKeyListener;

/**
 * The scoreboard's client against the server's TablaService, exported over HTTP in Jetty with the
 * core on a temporary Derby: fetch the next match, score it, finish it; a competitor who lost a challenge has none left
 * in the next fight. The scoreboard itself (tabla-context.xml) fetches by F11, shows the match on its info server and
 * connects by hc:// to the server's Hazelcast member.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class TablaServiceTest {

	/**
	 * A static TempDir is one directory for the whole class. It serves as the files directory and
	 * holds Derby's log, and JUnit deletes it after the last test.
	 */
	@TempDir
	static Path filesDir;
	/**
	 * context is the server core plus Hazelcast; tabla is the scoreboard application started
	 * against it.
	 */
	static ClassPathXmlApplicationContext context, tabla;
	static Server jetty;
	/**
	 * url is the base path of the exported services; info is the root of the scoreboard's own info
	 * HTTP server.
	 */
	static String url, info;
	/**
	 * Kept so that tests can compare ids and statuses with what the client fetches.
	 */
	static Match match, second;
	static DuoPresentation presentation;

	@BeforeAll
	static void start() throws Exception {
		// These system properties are set before the server context is created, so it can see them
		// when it starts.
		System.setProperty("jtekma.files.dir", filesDir.toString());
		System.setProperty("derby.stream.error.file", filesDir.resolve("derby.log").toString());
		System.setProperty("jtekma.hazelcast.remoting.port", String.valueOf(freePort()));
		context = new ClassPathXmlApplicationContext("/si/elmevo/jtekma/server/spring/core-context.xml",
				"/si/elmevo/jtekma/server/web/spring/hazelcast-context.xml");
		Competition competition = new Competition();
		competition.setName("Cup");
		competition.setCompetitonDate(new Date());
		competition.setDescription("");
		competition.setStatus(Competition.Status.ACTIVE);
		competition.setRules("Rules2023");
		// The manager returns the stored competition, and only that object is passed on, so later
		// entities refer to the persisted one.
		competition = context.getBean(CompetitionManager.class).createCompetition(competition);
		Club club = new Club();
		club.setName("Dojo Ljubljana");
		club.setShortName("DLJ");
		club.setCompetition(competition);
		club.setStatus(Club.Status.ACTIVE);
		club.setCountForClubPlacings(true);
		club = context.getBean(ClubManager.class).createClub(club);
		FightingCategory category = new FightingCategory();
		category.setType(Category.Type.FIGHTING);
		category.setTreeType(TreeCategory.TreeType.TABLE3);
		category.setRepassageType(TreeCategory.RepassageType.NONE);
		category.setDouble3rdPlace(false);
		category.setRepassageFromRound(1);
		TreeAdvancment treeAdvancment = new TreeAdvancment();
		treeAdvancment.setName("Default");
		treeAdvancment.setStatus(TreeAdvancment.Status.ACTIVE);
		treeAdvancment.setTreeAdvancmentItems(new HashSet<>());
		// The tree advancement is stored first, with no items, so the category refers to a
		// persisted one.
		category.setTreeAdvancment(context.getBean(TreeAdvancmentManager.class).createTreeAvancment(treeAdvancment));
		category.setName("Men -62 kg");
		category.setShortName("M-62");
		category.setStatus(Category.Status.ACTIVE);
		category.setCompetition(competition);
		// The fights that match() looks up by number are read from this stored category.
		Category created = context.getBean(CategoryManager.class).createCategory(category);
		PersonCompetitor ana = competitor("Ana", "Novak", club, competition);
		// The same competitor is competitor 1 in both fights, which lets the challenge lost in
		// fight 1 be checked again in fight 2.
		match = match(created, 1, ana, competitor("Bor", "Kranjc", club, competition));
		second = match(created, 2, ana, competitor("Cene", "Zupan", club, competition));
		Tatami tatami = tatami("tatami1", "Tatami 1", competition, created);
		// Both fights are queued on tatami1 in order. The first getNextMatch there returns fight 1
		// and, once that is finished, fight 2.
		assertTrue(context.getBean(TatamiFightsManager.class).addMatchToTatami(match, tatami));
		assertTrue(context.getBean(TatamiFightsManager.class).addMatchToTatami(second, tatami));
		// a Duo 2023 category of four couples in one group on tatami2: they present in round 4
		Duo2023Category duo = new Duo2023Category();
		duo.setName("Duo");
		duo.setType(Category.Type.DUO_2023);
		duo.setStatus(Category.Status.ACTIVE);
		duo.setCompetition(competition);
		duo.setDouble3rdPlace(false);
		duo.setAdvancedLevel(false);
		duo.setNoviceLevel(false);
		duo.setKnockoutStage(false);
		Category duoCategory = context.getBean(CategoryManager.class).createCategory(duo);
		Map<Competitor, GroupDraw> draw = new HashMap<>();
		// Four couples, each drawn into group 1 at positions 1 to 4.
		for (int i = 1; i <= 4; i++) {
			CoupleCompetitor couple = new CoupleCompetitor();
			couple.setName1("Eva" + i);
			couple.setSurname1("Kos");
			couple.setName2("Jan" + i);
			couple.setSurname2("Kos");
			couple.setShortName("Eva / Jan " + i);
			couple.setClub(club);
			couple.setCompetition(competition);
			couple.setStatus(Competitor.Status.ACTIVE);
			couple.setType(Competitor.Type.COUPLE);
			Competitor created2 = context.getBean(CompetitorManager.class).createCompetitor(couple);
			context.getBean(CompetitorManager.class).addCompetitorToCategory(created2, duoCategory);
			draw.put(created2, new GroupDraw(1, i));
		}
		// One call saves the whole draw for the category.
		context.getBean(CategoryManager.class).setGroupDraw(duoCategory, draw);
		Tatami tatami2 = tatami("tatami2", "Tatami 2", competition, duoCategory);
		presentation = context.getBean(DuoPresentationManager.class).getDuoPresentationsForCategory(duoCategory).stream().filter(p -> !p.getNotNeeded()).findFirst().get();
		// This is the only item queued on tatami2 here, so a login to tatami2 fetches it next.
		assertTrue(context.getBean(TatamiFightsManager.class).addDuoPresentationToTatami(presentation, tatami2));

		HttpServiceExporter exporter = new HttpServiceExporter();
		// The service is created and autowired by type through the server context's factory
		// without being registered there as a bean. The final false turns off the dependency
		// check.
		exporter.setService(context.getAutowireCapableBeanFactory().createBean(TablaServiceImpl.class, AutowireCapableBeanFactory.AUTOWIRE_BY_TYPE, false));
		exporter.setServiceInterface(TablaService.class);
		// Port 0 lets Jetty bind any free port; the actual port is read from the connector once
		// the server has started.
		jetty = new Server(0);
		ServletContextHandler handler = new ServletContextHandler();
		// Overriding service rather than doGet or doPost hands every request method on this path
		// to the exporter.
		handler.addServlet(new ServletHolder(new HttpServlet() {
			@Override
			protected void service(HttpServletRequest request, HttpServletResponse response) throws java.io.IOException, ServletException {
				exporter.handleRequest(request, response);
			}
		}), "/services/TablaService");
		jetty.setHandler(handler);
		jetty.start();
		// The port can only be read after start, because port 0 is resolved when Jetty binds.
		url = "http://localhost:" + ((ServerConnector) jetty.getConnectors()[0]).getLocalPort() + "/services";
		int infoPort = freePort();
		info = "http://localhost:" + infoPort;
		System.setProperty("tabla.httpServerPort", String.valueOf(infoPort));
		System.setProperty("tabla.fullScreen", "false");
		// 3600000 ms is one hour.
		System.setProperty("tabla.partialDataInterval", "3600000");
		// Created last, once Jetty is serving and every scoreboard property is set.
		tabla = new ClassPathXmlApplicationContext("/si/elmevo/jtekma/tabla/tabla-context.xml");
	}

	@AfterAll
	static void stop() throws Exception {
		// Shut down in the reverse order of startup: the scoreboard first, then Jetty, then the
		// core it calls into.
		tabla.close();
		jetty.stop();
		context.close();
	}

	static int freePort() throws java.io.IOException {
		// Binding port 0 makes the OS pick a free port. Try-with-resources closes the socket
		// again, and only the number is kept.
		try (ServerSocket socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		}
	}

	/** A tatami (password "secret") for the category. */
	static Tatami tatami(String name, String displayText, Competition competition, Category category) {
		Tatami tatami = new Tatami();
		tatami.setName(name);
		tatami.setDisplayText(displayText);
		// Every login in these tests uses this password; "wrong" must be rejected.
		tatami.setPassword("secret");
		tatami.setCompetition(competition);
		tatami = context.getBean(TatamiManager.class).createTatami(tatami);
		context.getBean(TatamiManager.class).setCategoriesForTatami(tatami, Set.of(category));
		return tatami;
	}

	static PersonCompetitor competitor(String name, String surname, Club club, Competition competition) {
		PersonCompetitor competitor = new PersonCompetitor();
		competitor.setName(name);
		competitor.setSurname(surname);
		// The short name is initial, dot, space, surname: "Bor" and "Kranjc" give "B. Kranjc".
		competitor.setShortName(name.charAt(0) + ". " + surname);
		competitor.setClub(club);
		competitor.setCompetition(competition);
		competitor.setStatus(Competitor.Status.ACTIVE);
		competitor.setType(Competitor.Type.COMPETITOR);
		return (PersonCompetitor) context.getBean(CompetitorManager.class).createCompetitor(competitor);
	}

	/** The category's own fight of that number, given its two competitors as a draw would. */
	static Match match(Category category, int fightNumber, Competitor competitor1, Competitor competitor2) {
		MatchManager matches = context.getBean(MatchManager.class);
		// Fetches the fight the category already has under this number, clears notNeeded, stores
		// it, then sets the competitors on the copy returned by updateMatch. The caller gets the
		// fetched object, which is used only for its id.
		Match match = matches.getMatchForCategory(category, fightNumber);
		match.setNotNeeded(false);
		matches.setMatchCompetitors(matches.updateMatch(match), competitor1, competitor2);
		return match;
	}

	static float points(Set<MatchPoint> points, CompetitorType competitor, PointType type) {
		// Takes the first matching point. findFirst().get() throws NoSuchElementException when
		// none matches, which fails the calling test.
		return points.stream().filter(p -> p.getCompetitor() == competitor && p.getPointType() == type).findFirst().get().getPoints();
	}

	/** Runs first: the window's queued start has reset the table on the panel of tabla.horizontalStyle (true). */
	@Test
	@Order(1)
	void startsWithTheHorizontalIdleBoard() throws Exception {
		// An empty invokeAndWait returns only after every event queued before it has run,
		// including the window's queued start.
		EventQueue.invokeAndWait(() -> { });
		assertTrue(((Component) tabla.getBean("horizontalMatchPanel")).isShowing());
	}

	@Test
	void fetchesScoresAndFinishesTheNextMatch() {
		TablaServiceClient client = new TablaServiceClient();
		client.setup(url);
		assertFalse(client.checkLogin(new Credentials(url, "tatami1", "wrong")));
		Credentials credentials = new Credentials(url, "tatami1", "secret");
		assertTrue(client.checkLogin(credentials));

		NextMatchData next = client.getNextMatch(credentials);
		assertEquals(match.getMatchId(), next.getMatch().getMatchId());
		assertEquals("Men -62 kg", next.getMatch().getCategory().getName());
		assertEquals(180, next.getMatchTime());
		// The rules name sent with the match selects the CompetitionRules used to convert points
		// in both directions.
		CompetitionRules rules = context.getBean(RulesManager.class).getCompetitionRules(next.getRules());

		FightPoints fightPoints = new FightPoints();
		// Starts from the points the server already holds, then adds two wazari and one 3-point
		// ippon for competitor 1 and a shido for competitor 2.
		fightPoints.setMatchPoints(next.getMatchPoints(), rules);
		fightPoints.setWazari1(2);
		fightPoints.setIppon1_1_3p(1);
		fightPoints.setShido2(1);
		MatchFinishData finish = new MatchFinishData();
		finish.setMatch(next.getMatch());
		finish.setMatchPoints(fightPoints.getMatchPoints(rules));
		finish.setPointDetails(fightPoints.getPointDetails());
		finish.setFightTimeLeft(42);
		finish.setInjuryTime1(0);
		finish.setInjuryTime2(0);
		// Competitor 1 lost one challenge; the second fetch below checks that this carries over.
		finish.setChallengesLost1(1);
		client.finishMatch(credentials, finish);

		MatchManager matches = context.getBean(MatchManager.class);
		Match stored = matches.getById(match.getMatchId());
		assertEquals(Match.Status.FINISHED, stored.getStatus());
		assertEquals(42, stored.getFightTimeLeft());
		Set<MatchPoint> storedPoints = matches.getMatchPointsForMatch(stored);
		assertEquals(2f, points(storedPoints, CompetitorType.COMPETITOR1, PointType.WAZARI));
		// Under Rules2023 the 3-point ippon is stored as IPPON1_3P with the value 1.
		assertEquals(1f, points(storedPoints, CompetitorType.COMPETITOR1, PointType.IPPON1_3P));
		assertEquals(1f, points(storedPoints, CompetitorType.COMPETITOR2, PointType.SHIDO));
		// Ana lost her challenge in fight 1, so she has none left in fight 2; Cene has his
		next = client.getNextMatch(credentials);
		assertEquals(second.getMatchId(), next.getMatch().getMatchId());
		assertFalse(next.getChallengeAvailable1());
		assertTrue(next.getChallengeAvailable2());
	}

	@Test
	void f11SetsTheTableUpOnTheEventThread() throws Exception {
		// Component 1 of the duoPointsPanel1 container is taken as its first duo score field.
		JTextField duoField = (JTextField) ((Container) tabla.getBean("duoPointsPanel1")).getComponent(1);
		// A thread-safe list, because document events may arrive on any thread while the test
		// thread reads the list.
		List<Boolean> onEventThread = new CopyOnWriteArrayList<>();
		duoField.getDocument().addDocumentListener(new DocumentListener() {
			public void insertUpdate(DocumentEvent e) { onEventThread.add(EventQueue.isDispatchThread()); }
			// Removals are recorded the same way as insertions.
			public void removeUpdate(DocumentEvent e) { insertUpdate(e); }
			public void changedUpdate(DocumentEvent e) { }
		});
		MatchData matchData = tabla.getBean(MatchData.class);
		Credentials credentials = new Credentials(url, "tatami1", "secret");
		assertTrue(tabla.getBean(TablaManager.class).checkLogin(credentials));
		matchData.setCredentials(credentials);
		key(KeyEvent.VK_F11);
		// Polls for up to 100 x 100 ms, about 10 s, for F11's fetch to fill in the match.
		for (int i = 0; i < 100 && matchData.getMatch() == null; i++) {
			Thread.sleep(100);
		}
		// Flushes the event queue so that document updates queued by the fetch have run before the
		// assertions.
		EventQueue.invokeAndWait(() -> { });
		assertTrue(matchData.getMatch() != null && !onEventThread.isEmpty());
		// Every document change made while F11 set up the table must have happened on the event
		// dispatch thread.
		assertFalse(onEventThread.contains(false));
	}

	static void key(int keyCode) {
		// Calls the listener directly with a synthetic key press whose source is the window, so
		// the handler starts on the calling thread rather than the event thread.
		tabla.getBean(WindowKeyListener.class).keyPressed(new KeyEvent(tabla.getBean(TablaWindow.class), KeyEvent.KEY_PRESSED, 0, 0, keyCode, KeyEvent.CHAR_UNDEFINED));
	}

	@Test
	void f11ShowsADuoPresentationOnTheHorizontalPanelAndF12FinishesIt() throws Exception {
		TablaManager tablaManager = tabla.getBean(TablaManager.class);
		// The reset runs on the event thread first, clearing whatever earlier tests left in the
		// table.
		EventQueue.invokeAndWait(tablaManager::resetTable);
		MatchData matchData = tabla.getBean(MatchData.class);
		Credentials credentials = new Credentials(url, "tatami2", "secret");
		assertTrue(tablaManager.checkLogin(credentials));
		matchData.setCredentials(credentials);
		key(KeyEvent.VK_F11);
		for (int i = 0; i < 100 && matchData.getDuoPresentation() == null; i++) {
			Thread.sleep(100);
		}
		EventQueue.invokeAndWait(() -> { });
		assertTrue(((Component) tabla.getBean("horizontalMatchPanel")).isShowing());
		matchData.setVrRefereePoints(true); // as a poll sets it when the video referee has sent
		key(KeyEvent.VK_F12);
		// the window is enabled again once the result is sent and the table reset
		for (int i = 0; i < 100 && !tabla.getBean(TablaWindow.class).isEnabled(); i++) {
			Thread.sleep(100);
		}
		// The presentation must now be FINISHED on the server, and the reset must have cleared the
		// video-referee flag.
		assertEquals(DuoPresentation.Status.FINISHED, context.getBean(DuoPresentationManager.class).getById(presentation.getDuoPresentationId()).getStatus());
		assertFalse(matchData.isVrRefereePoints());
	}

	@Test
	void infoServerShowsTheCurrentMatch() throws Exception {
		MatchData matchData = tabla.getBean(MatchData.class);
		// Fills MatchData directly, without any fetch, so only the info server's formatting is
		// exercised.
		matchData.setTableType(TableType.FIGHT);
		matchData.setName1("A. Novak");
		matchData.setClub1("DLJ");
		// The time is in milliseconds: 125000 ms is 125 s, which the info server shows as "2:05".
		matchData.setTimeLeft(125000);
		HttpClient http = HttpClient.newHttpClient();
		String json = http.send(HttpRequest.newBuilder(URI.create(info + "/info")).build(), HttpResponse.BodyHandlers.ofString()).body();
		// name1 joins the name and club as "A. Novak / DLJ"; the root page below must show the
		// same text.
		assertTrue(json.contains("\"name1\":\"A. Novak / DLJ\"") && json.contains("\"time\":\"2:05\""), json);
		assertTrue(http.send(HttpRequest.newBuilder(URI.create(info + "/")).build(), HttpResponse.BodyHandlers.ofString()).body().contains("A. Novak / DLJ"));
	}

	@Test
	void horizontalInfoBarTimeRunsWithTheTimeTracker() throws Exception {
		MatchData matchData = tabla.getBean(MatchData.class);
		matchData.setTableType(TableType.FIGHT);
		matchData.setTimeLeft(125000);
		si.elmevo.jtekma.tabla.gui.horizontal.InfoPanel infoBar = tabla.getBean("horizontalInfoPanel", si.elmevo.jtekma.tabla.gui.horizontal.InfoPanel.class);
		// The label is found by its position: child 1 of the info bar, then that panel's child 0.
		JLabel time = (JLabel) ((Container) infoBar.getComponent(1)).getComponent(0); // the TimePanel's label
		// The redraw runs on the event thread before the label is read, so it shows the 125000 ms
		// just set.
		EventQueue.invokeAndWait(infoBar::redrawElements);
		String[] text = new String[1];
		EventQueue.invokeAndWait(() -> text[0] = time.getText());
		assertEquals("2:05", text[0]);
		TimeTracker timeTracker = tabla.getBean(TimeTracker.class);
		// After 1.3 s of running clock, more than a second has passed and the label can no longer
		// read "2:05". The clock is stopped again before the assertion, so later tests find it
		// stopped.
		timeTracker.startStopTime();
		Thread.sleep(1300);
		EventQueue.invokeAndWait(() -> text[0] = time.getText());
		timeTracker.stopTime();
		assertNotEquals("2:05", text[0]);
	}

	@Test
	void connectsByHazelcast() {
		TablaServiceClient client = tabla.getBean(TablaServiceClient.class);
		client.setup("hc://localhost");
		Credentials credentials = new Credentials("hc://localhost", "tatami1", "secret");
		assertTrue(client.checkLogin(credentials));
		assertEquals("Men -62 kg", client.getNextMatch(credentials).getMatch().getCategory().getName());
	}
}
