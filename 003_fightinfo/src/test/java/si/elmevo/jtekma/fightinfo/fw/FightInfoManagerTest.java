/*
 * Starts the embedded Jetty server in this JVM, creates a competition, tatami, event and fight
 * info account through the server's own Spring beans, then drives the client-side FightInfoManager
 * against it over HTTP. The window passed to the manager is an anonymous subclass whose two update
 * methods only store their argument in the fields currentFights and nextFights, which the
 * assertions then read. The second test needs no server: it feeds a duo match detail to the mini
 * window and reads its private points label by reflection.
 */
package si.elmevo.jtekma.fightinfo.fw;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.EventQueue;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.nio.file.Path;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JLabel;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.condition.DisabledIf;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.web.context.ContextLoader;
import org.springframework.web.context.WebApplicationContext;

import si.elmevo.jtekma.common.competition.Competition;
import si.elmevo.jtekma.common.fightinfo.CurrentMatchInfo;
import si.elmevo.jtekma.common.fightinfo.FightInfo;
import si.elmevo.jtekma.common.management.RulesManager;
import si.elmevo.jtekma.common.matches.Match;
import si.elmevo.jtekma.common.matches.MatchDetail;
import si.elmevo.jtekma.common.matches.MatchPoint;
import si.elmevo.jtekma.common.matches.PointType;
import si.elmevo.jtekma.common.rules.CompetitorType;
import si.elmevo.jtekma.common.tatami.Event;
import si.elmevo.jtekma.common.tatami.Tatami;
import si.elmevo.jtekma.common.tatami.TatamiFightData;
import si.elmevo.jtekma.embedded.JettyServer;
import si.elmevo.jtekma.fightinfo.gui.FightDataMiniWindow;
import si.elmevo.jtekma.fightinfo.gui.FightInfoWindow;
import si.elmevo.jtekma.server.management.CompetitionManager;
import si.elmevo.jtekma.server.management.TatamiFightsManager;
import si.elmevo.jtekma.server.management.TatamiManager;
import si.elmevo.jtekma.services.common.Credentials;

/**
 * The fight info connects to the real server (on a free port, with a temporary files directory)
 * and hands the current and the next fights of every tatami of its competition to the window.
 */
@DisabledIf("java.awt.GraphicsEnvironment#isHeadless")
class FightInfoManagerTest {

	/**
	 * Static, so one directory serves the whole class; it holds the server's files and the Derby
	 * home.
	 */
	@TempDir
	static Path filesDir;

	/**
	 * Written by the capturing window during fetchCurrentFightData and fetchNextFightsData; null
	 * until those calls run.
	 */
	List<CurrentMatchInfo> currentFights;
	TatamiFightData nextFights;

	@Test
	void fetchesTheFightsOfTheTatamis() throws Exception {
		int port;
		// Binding port 0 lets the OS pick a free port, and the socket is closed before Jetty
		// starts so that the port can be reused.
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		// Port, files directory and Derby home are all set before the server is created and
		// started.
		System.setProperty("jtekma.port", String.valueOf(port));
		System.setProperty("jtekma.files.dir", filesDir.toString());
		System.setProperty("derby.system.home", filesDir.resolve("derbydb").toString());
		JettyServer server = new JettyServer();
		server.start();
		try {
			// The server runs in this JVM, so its web context can be reached statically and its
			// managers called directly to seed data.
			WebApplicationContext web = ContextLoader.getCurrentWebApplicationContext();
			Competition competition = new Competition();
			competition.setName("Cup");
			competition.setCompetitonDate(new Date());
			competition.setDescription("");
			competition.setStatus(Competition.Status.ACTIVE);
			competition.setRules("Rules2025 (JJIF)");
			// The returned competition replaces the local one, so the tatami and fight info below
			// refer to the stored instance.
			competition = web.getBean(CompetitionManager.class).createCompetition(competition);
			Tatami tatami = new Tatami();
			tatami.setName("T1");
			tatami.setPassword("tatami");
			tatami.setCompetition(competition);
			tatami = web.getBean(TatamiManager.class).createTatami(tatami);
			Event event = new Event();
			event.setText("Lunch break");
			event.setAutoRemove(false);
			event.setTatami(tatami);
			// With autoRemove false, this event is the only fight order on the tatami, so it is
			// what the next fights assertion finds first.
			web.getBean(TatamiFightsManager.class).addEventToTatami(event, tatami);
			FightInfo fightInfo = new FightInfo();
			fightInfo.setUsername("screen");
			fightInfo.setPassword("secret");
			fightInfo.setCompetition(competition);
			// Fully qualified because FightInfoManager on its own names the client class in this
			// test's package, used just below.
			web.getBean(si.elmevo.jtekma.server.management.FightInfoManager.class).createFightInfo(fightInfo);

			FightInfoManager manager = new FightInfoManager();
			manager.setFightInfoService(new FightInfoServiceClient());
			manager.setFightInfoWindow(new FightInfoWindow() {
				@Override
				public void updateFightLineTable(List<CurrentMatchInfo> currentMatchInfoList) {
					currentFights = currentMatchInfoList;
				}

				@Override
				public void updateTatamiNextFights(TatamiFightData tatamiFightData) {
					nextFights = tatamiFightData;
				}
			});
			String url = "http://localhost:" + port + "/services";
			// The same manager is reused: a wrong password must give false, and the right one must
			// still connect afterwards.
			assertFalse(manager.connect(new Credentials(url, "screen", "wrong")));
			assertTrue(manager.connect(new Credentials(url, "screen", "secret")));
			// Both fetch calls push their results through the window overrides, so the fields are
			// set once these lines return.
			manager.fetchCurrentFightData();
			manager.fetchNextFightsData();
			assertEquals("T1", currentFights.get(0).getTatami().getName());
			// The tatami reaches the client without its password, and with no match running the
			// match detail is null.
			assertNull(currentFights.get(0).getTatami().getPassword());
			assertEquals("Rules2025 (JJIF)", currentFights.get(0).getRules());
			assertNull(currentFights.get(0).getMatchDetail());
			// Path is tatami order 0, then its fight order 0, whose event carries the text set
			// while seeding.
			assertEquals("Lunch break", nextFights.getTatamiFightOrders().get(0).getFightOrders().get(0).getEvent().getText());
		} finally {
			// In finally so the server is stopped even when an assertion fails.
			server.stop();
		}
	}

	/** The display of a duo match shows its points summed by the duo rules: three judges give 8 in round 1, 8 + 8 + 8 - 0 - 8 = 16. */
	@Test
	void miniWindowShowsADuoMatchWithDuoPoints() throws Exception {
		Match match = new Match();
		match.setType(Match.Type.DUO);
		Set<MatchPoint> points = new HashSet<>();
		for (int judge = 1; judge <= 3; judge++) {
			MatchPoint point = new MatchPoint();
			point.setCompetitor(CompetitorType.COMPETITOR1);
			point.setPointType(PointType.JUDGE);
			point.setRound(1);
			point.setJudge(judge);
			point.setPoints(8f);
			points.add(point);
		}
		MatchDetail detail = new MatchDetail();
		detail.setMatch(match);
		detail.setMatchPoints(points);
		FightDataMiniWindow window = new FightDataMiniWindow();
		// The rules context supplies the RulesManager that sums the duo points.
		try (ClassPathXmlApplicationContext rules = new ClassPathXmlApplicationContext("classpath:/si/elmevo/jtekma/rules/management/rules-context.xml")) {
			window.updateContent(detail, "Rules2025 (JJIF)", rules.getBean(RulesManager.class));
			// Waiting on an empty task lets everything queued on the event thread before it run,
			// so the label is read after updateContent's changes.
			EventQueue.invokeAndWait(() -> { });
		}
		// The label is private, so reflection is the only way to read the shown text.
		Field competitor1Points = FightDataMiniWindow.class.getDeclaredField("competitor1Points");
		competitor1Points.setAccessible(true);
		assertEquals("16.0", ((JLabel) competitor1Points.get(window)).getText());
		window.dispose();
	}

}
