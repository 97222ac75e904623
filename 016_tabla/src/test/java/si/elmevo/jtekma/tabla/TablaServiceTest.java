package si.elmevo.jtekma.tabla;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.Date;
import java.util.Set;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.beans.factory.config.AutowireCapableBeanFactory;
import org.springframework.context.support.ClassPathXmlApplicationContext;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import si.elmevo.common.remoting.HttpServiceExporter;
import si.elmevo.jtekma.common.category.Category;
import si.elmevo.jtekma.common.club.Club;
import si.elmevo.jtekma.common.competition.Competition;
import si.elmevo.jtekma.common.competitors.Competitor;
import si.elmevo.jtekma.common.competitors.PersonCompetitor;
import si.elmevo.jtekma.common.management.RulesManager;
import si.elmevo.jtekma.common.matches.Match;
import si.elmevo.jtekma.common.matches.MatchFinishData;
import si.elmevo.jtekma.common.matches.MatchPoint;
import si.elmevo.jtekma.common.matches.NextMatchData;
import si.elmevo.jtekma.common.matches.PointType;
import si.elmevo.jtekma.common.rules.CompetitionRules;
import si.elmevo.jtekma.common.rules.CompetitorType;
import si.elmevo.jtekma.common.tatami.Tatami;
import si.elmevo.jtekma.server.management.CategoryManager;
import si.elmevo.jtekma.server.management.ClubManager;
import si.elmevo.jtekma.server.management.CompetitionManager;
import si.elmevo.jtekma.server.management.CompetitorManager;
import si.elmevo.jtekma.server.management.MatchManager;
import si.elmevo.jtekma.server.management.TatamiFightsManager;
import si.elmevo.jtekma.server.management.TatamiManager;
import si.elmevo.jtekma.server.web.services.impl.TablaServiceImpl;
import si.elmevo.jtekma.services.TablaService;
import si.elmevo.jtekma.services.common.Credentials;
import si.elmevo.jtekma.tabla.common.FightPoints;
import si.elmevo.jtekma.tabla.fw.TablaServiceClient;

/**
 * The scoreboard's client against the server's TablaService, exported over HTTP in Jetty with the
 * core on a temporary Derby: fetch the next match, score it, finish it.
 */
class TablaServiceTest {

	@TempDir
	static Path filesDir;
	static ClassPathXmlApplicationContext context;
	static Server jetty;
	static String url;
	static Match match;

	@BeforeAll
	static void start() throws Exception {
		System.setProperty("jtekma.files.dir", filesDir.toString());
		System.setProperty("derby.stream.error.file", filesDir.resolve("derby.log").toString());
		context = new ClassPathXmlApplicationContext("/si/elmevo/jtekma/server/spring/core-context.xml");
		Competition competition = new Competition();
		competition.setName("Cup");
		competition.setCompetitonDate(new Date());
		competition.setDescription("");
		competition.setStatus(Competition.Status.ACTIVE);
		competition.setRules("Rules2023");
		competition = context.getBean(CompetitionManager.class).createCompetition(competition);
		Club club = new Club();
		club.setName("Dojo Ljubljana");
		club.setShortName("DLJ");
		club.setCompetition(competition);
		club.setStatus(Club.Status.ACTIVE);
		club.setCountForClubPlacings(true);
		club = context.getBean(ClubManager.class).createClub(club);
		Category category = new Category();
		category.setType(Category.Type.CUSTOM);
		category.setName("Men -62 kg");
		category.setShortName("M-62");
		category.setStatus(Category.Status.ACTIVE);
		category.setCompetition(competition);
		category = context.getBean(CategoryManager.class).createCategory(category);
		match = new Match();
		match.setCategory(category);
		match.setCompetitor1(competitor("Ana", "Novak", club, competition));
		match.setCompetitor2(competitor("Bor", "Kranjc", club, competition));
		match.setFightNumber(1);
		match.setStatus(Match.Status.WAITING);
		match.setType(Match.Type.FIGHT);
		match.setNoWinner(false);
		match.setNotNeeded(false);
		match.setMatchEmpty(false);
		match = context.getBean(MatchManager.class).createMatch(match);
		Tatami tatami = new Tatami();
		tatami.setName("tatami1");
		tatami.setDisplayText("Tatami 1");
		tatami.setPassword("secret");
		tatami.setCompetition(competition);
		tatami = context.getBean(TatamiManager.class).createTatami(tatami);
		context.getBean(TatamiManager.class).setCategoriesForTatami(tatami, Set.of(category));
		assertTrue(context.getBean(TatamiFightsManager.class).addMatchToTatami(match, tatami));

		HttpServiceExporter exporter = new HttpServiceExporter();
		exporter.setService(context.getAutowireCapableBeanFactory().createBean(TablaServiceImpl.class, AutowireCapableBeanFactory.AUTOWIRE_BY_TYPE, false));
		exporter.setServiceInterface(TablaService.class);
		jetty = new Server(0);
		ServletContextHandler handler = new ServletContextHandler();
		handler.addServlet(new ServletHolder(new HttpServlet() {
			@Override
			protected void service(HttpServletRequest request, HttpServletResponse response) throws java.io.IOException, ServletException {
				exporter.handleRequest(request, response);
			}
		}), "/services/TablaService");
		jetty.setHandler(handler);
		jetty.start();
		url = "http://localhost:" + ((ServerConnector) jetty.getConnectors()[0]).getLocalPort() + "/services";
	}

	@AfterAll
	static void stop() throws Exception {
		jetty.stop();
		context.close();
	}

	static PersonCompetitor competitor(String name, String surname, Club club, Competition competition) {
		PersonCompetitor competitor = new PersonCompetitor();
		competitor.setName(name);
		competitor.setSurname(surname);
		competitor.setShortName(name.charAt(0) + ". " + surname);
		competitor.setClub(club);
		competitor.setCompetition(competition);
		competitor.setStatus(Competitor.Status.ACTIVE);
		competitor.setType(Competitor.Type.COMPETITOR);
		return (PersonCompetitor) context.getBean(CompetitorManager.class).createCompetitor(competitor);
	}

	static float points(Set<MatchPoint> points, CompetitorType competitor, PointType type) {
		return points.stream().filter(p -> p.getCompetitor() == competitor && p.getPointType() == type).findFirst().get().getPoints();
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
		CompetitionRules rules = context.getBean(RulesManager.class).getCompetitionRules(next.getRules());

		FightPoints fightPoints = new FightPoints();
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
		client.finishMatch(credentials, finish);

		MatchManager matches = context.getBean(MatchManager.class);
		Match stored = matches.getById(match.getMatchId());
		assertEquals(Match.Status.FINISHED, stored.getStatus());
		assertEquals(42, stored.getFightTimeLeft());
		Set<MatchPoint> storedPoints = matches.getMatchPointsForMatch(stored);
		assertEquals(2f, points(storedPoints, CompetitorType.COMPETITOR1, PointType.WAZARI));
		assertEquals(1f, points(storedPoints, CompetitorType.COMPETITOR1, PointType.IPPON1_3P));
		assertEquals(1f, points(storedPoints, CompetitorType.COMPETITOR2, PointType.SHIDO));
		assertNull(client.getNextMatch(credentials));
	}
}
