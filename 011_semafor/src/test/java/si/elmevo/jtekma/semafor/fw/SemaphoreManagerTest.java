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
import java.util.List;
import java.util.Set;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.condition.DisabledIf;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.web.context.ContextLoader;
import org.springframework.web.context.WebApplicationContext;

import si.elmevo.jtekma.common.competition.Competition;
import si.elmevo.jtekma.common.tatami.Event;
import si.elmevo.jtekma.common.tatami.Semaphore;
import si.elmevo.jtekma.common.tatami.Tatami;
import si.elmevo.jtekma.common.tatami.TatamiOnSemaphore;
import si.elmevo.jtekma.embedded.JettyServer;
import si.elmevo.jtekma.semafor.common.SemaphoreData;
import si.elmevo.jtekma.semafor.gui.SemaphoreWindow;
import si.elmevo.jtekma.server.management.CompetitionManager;
import si.elmevo.jtekma.server.management.TatamiFightsManager;
import si.elmevo.jtekma.server.management.TatamiManager;
import si.elmevo.jtekma.services.common.Credentials;

/**
 * The semaphore logs in to the real server (on a free port, with a temporary files directory) and
 * shows the tatamis of its semaphore account with their fight order.
 */
@DisabledIf("java.awt.GraphicsEnvironment#isHeadless")
class SemaphoreManagerTest {

	@TempDir
	static Path filesDir;

	@Test
	void showsTheTatamisOfTheSemaphore() throws Exception {
		int port;
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		System.setProperty("jtekma.port", String.valueOf(port));
		System.setProperty("jtekma.files.dir", filesDir.toString());
		System.setProperty("derby.system.home", filesDir.resolve("derbydb").toString());
		JettyServer server = new JettyServer();
		server.start();
		try {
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

			SemaphoreData semaphoreData = new SemaphoreData();
			SemaphoreWindow window = new SemaphoreWindow();
			SemaphoreManager manager = new SemaphoreManager();
			manager.setSemaphoreService(new SemaphoreServiceClient());
			manager.setSemaphoreData(semaphoreData);
			manager.setSemaphoreWindow(window);
			String url = "http://localhost:" + port + "/services";
			assertFalse(manager.checkLogin(new Credentials(url, "hall", "wrong")));
			Credentials credentials = new Credentials(url, "hall", "secret");
			assertTrue(manager.checkLogin(credentials));
			semaphoreData.setCredentials(credentials);
			manager.readSemaphoreData();
			SwingUtilities.invokeAndWait(() -> {});
			assertEquals(List.of("Tatami 1", "Lunch", "break"), texts(window.getContentPane(), new ArrayList<>()));
			window.dispose();
		} finally {
			server.stop();
		}
	}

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
