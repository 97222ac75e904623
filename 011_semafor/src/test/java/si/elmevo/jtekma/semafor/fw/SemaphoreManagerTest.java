/*
 * Runs the real server in this JVM and a hand-wired semaphore client against it. It takes a free
 * port, sets the port, files directory and Derby home as system properties, starts JettyServer,
 * and builds the data through the server's Spring managers: a competition, a tatami, a drawn
 * category whose semi-final is queued, a break event, and a semaphore account showing the tatami.
 * It then wires SemaphoreManager, checks a wrong and a right login, reads the semaphore data and
 * compares the texts of the window's labels. The server is stopped in finally even when an
 * assertion fails.
 */
package si.elmevo.jtekma.semafor.fw;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.net.ServerSocket;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.condition.DisabledIf;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.context.support.GenericApplicationContext;
import org.springframework.context.support.ResourceBundleMessageSource;
import org.springframework.web.context.ContextLoader;
import org.springframework.web.context.WebApplicationContext;

import si.elmevo.jtekma.common.category.Category;
import si.elmevo.jtekma.common.category.FightingCategory;
import si.elmevo.jtekma.common.category.TreeCategory;
import si.elmevo.jtekma.common.club.Club;
import si.elmevo.jtekma.common.competition.Competition;
import si.elmevo.jtekma.common.competitors.Competitor;
import si.elmevo.jtekma.common.competitors.PersonCompetitor;
import si.elmevo.jtekma.common.matches.Match;
import si.elmevo.jtekma.common.tatami.Event;
import si.elmevo.jtekma.common.tatami.Semaphore;
import si.elmevo.jtekma.common.tatami.Tatami;
import si.elmevo.jtekma.common.tatami.TatamiOnSemaphore;
import si.elmevo.jtekma.embedded.JettyServer;
import si.elmevo.jtekma.semafor.common.SemaphoreData;
import si.elmevo.jtekma.semafor.gui.SemaphoreWindow;
import si.elmevo.jtekma.server.management.CategoryManager;
import si.elmevo.jtekma.server.management.CategoryTreeUpdateManager;
import si.elmevo.jtekma.server.management.ClubManager;
import si.elmevo.jtekma.server.management.CompetitionManager;
import si.elmevo.jtekma.server.management.CompetitorManager;
import si.elmevo.jtekma.server.management.MatchManager;
import si.elmevo.jtekma.server.management.TatamiFightsManager;
import si.elmevo.jtekma.server.management.TatamiManager;
import si.elmevo.jtekma.server.management.TreeAdvancmentManager;
import si.elmevo.jtekma.services.common.Credentials;

/**
 * The semaphore logs in to the real server (on a free port, with a temporary files directory) and
 * shows the tatamis of its semaphore account with their fight order: a semi-final of a drawn TREE4 category, then a
 * break.
 */
@DisabledIf("java.awt.GraphicsEnvironment#isHeadless")
class SemaphoreManagerTest {

	@TempDir
	static Path filesDir;

	@Test
	void showsTheTatamisOfTheSemaphore() throws Exception {
		// Port 0 makes the system pick a free port. The socket is closed again so that the server
		// can bind that port.
		int port;
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		// Set before the server is built and started, so anything it reads at startup sees this
		// port and these directories.
		System.setProperty("jtekma.port", String.valueOf(port));
		System.setProperty("jtekma.files.dir", filesDir.toString());
		System.setProperty("derby.system.home", filesDir.resolve("derbydb").toString());
		JettyServer server = new JettyServer();
		server.start();
		try {
			// The server's Spring context, taken from the static ContextLoader holder; the data is
			// built by calling the server managers on it directly rather than through web
			// services.
			WebApplicationContext web = ContextLoader.getCurrentWebApplicationContext();
			Competition competition = new Competition();
			competition.setName("Cup");
			competition.setCompetitonDate(new Date());
			competition.setDescription("");
			competition.setStatus(Competition.Status.ACTIVE);
			competition.setRules("Rules2025 (JJIF)");
			competition = web.getBean(CompetitionManager.class).createCompetition(competition);
			Tatami tatami = new Tatami();
			tatami.setName("T1");
			tatami.setDisplayText("Tatami 1");
			tatami.setPassword("tatami");
			tatami.setCompetition(competition);
			tatami = web.getBean(TatamiManager.class).createTatami(tatami);
			// The semi-final is queued before the break event is added, so in the window's labels
			// the match line comes before the break.
			Match semiFinal = semiFinal(web, competition);
			web.getBean(TatamiManager.class).setCategoriesForTatami(tatami, Set.of(web.getBean(CategoryManager.class).getCategoryForMatch(semiFinal)));
			assertTrue(web.getBean(TatamiFightsManager.class).addMatchToTatami(semiFinal, tatami));
			Event event = new Event();
			event.setText("Lunch break");
			event.setAutoRemove(false);
			event.setTatami(tatami);
			web.getBean(TatamiFightsManager.class).addEventToTatami(event, tatami);
			Semaphore semaphore = new Semaphore();
			semaphore.setName("hall");
			semaphore.setPassword("secret");
			semaphore.setDisplayRows(1);
			semaphore.setCompetition(competition);
			si.elmevo.jtekma.server.management.SemaphoreManager semaphores = web.getBean(si.elmevo.jtekma.server.management.SemaphoreManager.class);
			semaphore = semaphores.createSemaphore(semaphore);
			TatamiOnSemaphore tatamiOnSemaphore = new TatamiOnSemaphore();
			tatamiOnSemaphore.setSemaphore(semaphore);
			tatamiOnSemaphore.setTatami(tatami);
			tatamiOnSemaphore.setOrderNum(1);
			semaphores.setTatamisForSemaphore(semaphore, Set.of(tatamiOnSemaphore));

			// The client side is wired by hand: the manager gets the service client, the shared
			// SemaphoreData and the window, and the window gets the manager back.
			SemaphoreData semaphoreData = new SemaphoreData();
			SemaphoreWindow window = new SemaphoreWindow();
			SemaphoreManager manager = new SemaphoreManager();
			manager.setSemaphoreService(new SemaphoreServiceClient());
			manager.setSemaphoreData(semaphoreData);
			manager.setSemaphoreWindow(window);
			// A minimal context whose only bean is the message source. Spring looks it up under
			// the name messageSource, and refresh must run before the context is handed to the
			// manager.
			GenericApplicationContext messages = new GenericApplicationContext();
			messages.registerBean("messageSource", ResourceBundleMessageSource.class, () -> {
				ResourceBundleMessageSource source = new ResourceBundleMessageSource();
				source.setBasename("si.elmevo.jtekma.semafor.messages");
				return source;
			});
			messages.refresh();
			manager.setApplicationContext(messages);
			window.setSemaphoreManager(manager);
			String url = "http://localhost:" + port + "/services";
			// The wrong password must be refused and the right one accepted. Only after that are
			// the credentials put in SemaphoreData, ahead of the readSemaphoreData call.
			assertFalse(manager.checkLogin(new Credentials(url, "hall", "wrong")));
			Credentials credentials = new Credentials(url, "hall", "secret");
			assertTrue(manager.checkLogin(credentials));
			semaphoreData.setCredentials(credentials);
			manager.readSemaphoreData();
			// An empty task run with invokeAndWait returns only after the Swing event queue has
			// handled everything queued before it, so any label updates that readSemaphoreData
			// posted there are done before the labels are read.
			SwingUtilities.invokeAndWait(() -> {});
			List<String> texts = texts(window.getContentPane(), new ArrayList<>());
			// The labels should start with the tatami's display text and then the match line
			// carrying the category short name M-62, and end with the two words of the event text.
			assertEquals(List.of("Tatami 1", "M-62, Semi-final"), texts.subList(0, 2));
			assertEquals(List.of("Lunch", "break"), texts.subList(texts.size() - 2, texts.size()));
			window.dispose();
		} finally {
			server.stop();
		}
	}

	/** A TREE4 category of four competitors drawn, on the tree advancement the server stores on its first start. */
	private static Match semiFinal(WebApplicationContext web, Competition competition) throws InterruptedException {
		TreeAdvancmentManager treeAdvancments = web.getBean(TreeAdvancmentManager.class);
		// Waits at most 60 × 500 ms, which is 30 seconds, for the Default advancement to exist,
		// and stops as soon as it does. After that it goes on with whatever the lookup returns.
		for (int i = 0; i < 60 && treeAdvancments.getActiveTreeAdvancmentByName("Default") == null; i++) {
			Thread.sleep(500);
		}
		FightingCategory category = new FightingCategory();
		category.setName("Men -62");
		category.setShortName("M-62");
		category.setType(Category.Type.FIGHTING);
		category.setStatus(Category.Status.ACTIVE);
		category.setCompetition(competition);
		category.setTreeType(TreeCategory.TreeType.TREE4);
		category.setRepassageType(TreeCategory.RepassageType.NONE);
		category.setDouble3rdPlace(false);
		category.setRepassageFromRound(1);
		category.setTreeAdvancment(treeAdvancments.getActiveTreeAdvancmentByName("Default"));
		Category created = web.getBean(CategoryManager.class).createCategory(category);
		Club club = new Club();
		club.setName("Club A");
		club.setShortName("A");
		club.setCompetition(competition);
		club.setStatus(Club.Status.ACTIVE);
		club.setCountForClubPlacings(true);
		club = web.getBean(ClubManager.class).createClub(club);
		CompetitorManager competitors = web.getBean(CompetitorManager.class);
		Map<Competitor, Integer> draw = new HashMap<>();
		// draw.size() + 1 is read before each put, so Ana, Bor, Cene and Dan get draw numbers 1 to
		// 4 in that order.
		for (String name : new String[] {"Ana", "Bor", "Cene", "Dan"}) {
			PersonCompetitor competitor = new PersonCompetitor();
			competitor.setName(name);
			competitor.setSurname("Novak");
			competitor.setShortName(name);
			competitor.setClub(club);
			competitor.setCompetition(competition);
			competitor.setStatus(Competitor.Status.ACTIVE);
			competitor.setType(Competitor.Type.COMPETITOR);
			Competitor c = competitors.createCompetitor(competitor);
			competitors.addCompetitorToCategory(c, created);
			draw.put(c, draw.size() + 1);
		}
		web.getBean(CategoryManager.class).setDraw(created, draw);
		web.getBean(CategoryTreeUpdateManager.class).updateCategory(created);
		// Takes the first match, in the order the manager returns them, that is needed and has a
		// second competitor. get throws NoSuchElementException when there is none.
		return web.getBean(MatchManager.class).getMatchesForCategory(created).stream().filter(m -> !m.getNotNeeded() && m.getCompetitor2() != null).findFirst().get();
	}

	/**
	 * Depth-first walk that appends every non-empty label text, in component order, to the one
	 * list it returns. JLabel is itself a Container, so a label with null or empty text falls to
	 * the second branch and its children, if it has any, are searched.
	 */
	private static List<String> texts(Container container, List<String> texts) {
		for (Component component : container.getComponents()) {
			if (component instanceof JLabel label && label.getText() != null && !label.getText().isEmpty()) {
				texts.add(label.getText());
			} else if (component instanceof Container child) {
				texts(child, texts);
			}
		}
		return texts;
	}
}
