/*
 * Tests that the next-match upload manager, through its Quartz job, writes an HTML page of each
 * tatami's next fight or event to embedded FTP, FTPS, SFTP and SCP servers bound to 127.0.0.1. One
 * Spring context is shared by all tests. It holds a category whose waiting match is on Tatami 1
 * and an event on Tatami 2. Each test starts its own server rooted in a fresh subdirectory of the
 * shared temp directory and adds that server's stop action to a static list, which the after-all
 * step runs before closing the context. Scheduled uploads run on the scheduler's threads, so the
 * tests poll with short sleeps instead of waiting on a call.
 */
package si.elmevo.jtekma.server.management.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.impl.DefaultFtpServer;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.ssl.SslConfigurationFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.apache.sshd.common.file.virtualfs.VirtualFileSystemFactory;
import org.apache.sshd.scp.server.ScpCommandFactory;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.sftp.server.SftpSubsystemFactory;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.EnumSource;
import org.quartz.Scheduler;
import org.quartz.TriggerKey;
import org.springframework.context.support.ClassPathXmlApplicationContext;

import si.elmevo.jtekma.common.category.Category;
import si.elmevo.jtekma.common.club.Club;
import si.elmevo.jtekma.common.competition.Competition;
import si.elmevo.jtekma.common.competitors.PersonCompetitor;
import si.elmevo.jtekma.common.matches.Match;
import si.elmevo.jtekma.common.matchupload.NextMatchUpload;
import si.elmevo.jtekma.common.matchupload.NextMatchUpload.ServerType;
import si.elmevo.jtekma.common.tatami.Event;
import si.elmevo.jtekma.common.tatami.Tatami;
import si.elmevo.jtekma.server.CoreFixture;
import si.elmevo.jtekma.server.fileuploader.FileUploader;
import si.elmevo.jtekma.server.fileuploader.FtpFileUploader;
import si.elmevo.jtekma.server.fileuploader.ScpFileUploader;
import si.elmevo.jtekma.server.fileuploader.SftpFileUploader;
import si.elmevo.jtekma.server.management.CategoryManager;
import si.elmevo.jtekma.server.management.MatchManager;
import si.elmevo.jtekma.server.management.NextMatchUploadManager;
import si.elmevo.jtekma.server.management.TatamiFightsManager;
import si.elmevo.jtekma.server.management.TatamiManager;

/**
 * Next-match upload through the manager and its Quartz job, to FTP, FTPS, SFTP and SCP servers on
 * 127.0.0.1.
 */
class NextMatchUploadTest {

	/**
	 * JUnit creates one directory for the static field, shared by every test; each server gets its
	 * own subdirectory so homes never overlap.
	 */
	@TempDir
	static Path homes;
	/**
	 * Each entry is a method reference that adapts a server's stop method to AutoCloseable.
	 */
	static List<AutoCloseable> servers = new ArrayList<>();
	/**
	 * Static and not final, because the restart test closes this context and replaces it, together
	 * with the manager field.
	 */
	static ClassPathXmlApplicationContext context;
	static NextMatchUploadManager uploads;
	static Competition competition;

	/**
	 * Creates the M-62 category with match 1 (Ana Novak against Bor Kranjc) queued on Tatami 1 and
	 * a "Lunch break" event on Tatami 2. These are the two columns the page test expects, in
	 * tatami order.
	 */
	@BeforeAll
	static void queueFights() throws Exception {
		context = CoreFixture.start();
		uploads = context.getBean("jtekmaNextMatchUploadManager", NextMatchUploadManager.class);
		competition = CoreFixture.competition(context, "Cup", "Rules2025 (JJIF)");
		Club club = CoreFixture.club(context, competition, "Dojo Ljubljana", "DLJ");
		Category category = new Category();
		category.setType(Category.Type.CUSTOM);
		category.setName("Men -62 kg");
		category.setShortName("M-62");
		category.setStatus(Category.Status.ACTIVE);
		category.setCompetition(competition);
		category = context.getBean(CategoryManager.class).createCategory(category);
		Match match = new Match();
		match.setCategory(category);
		match.setCompetitor1(competitor("Ana Novak", club));
		match.setCompetitor2(competitor("Bor Kranjc", club));
		match.setFightNumber(1);
		match.setStatus(Match.Status.WAITING);
		match.setType(Match.Type.FIGHT);
		match.setNoWinner(false);
		match.setNotNeeded(false);
		match.setMatchEmpty(false);
		match = context.getBean(MatchManager.class).createMatch(match);
		TatamiManager tatamis = context.getBean(TatamiManager.class);
		Tatami tatami1 = tatamis.createTatami(tatami("Tatami 1"));
		Tatami tatami2 = tatamis.createTatami(tatami("Tatami 2"));
		// The category is assigned to Tatami 1 before its match is added there; the assertion
		// checks that adding the match succeeded.
		tatamis.setCategoriesForTatami(tatami1, Set.of(category));
		TatamiFightsManager fights = context.getBean(TatamiFightsManager.class);
		assertTrue(fights.addMatchToTatami(match, tatami1));
		Event event = new Event();
		event.setText("Lunch break");
		event.setAutoRemove(false);
		assertTrue(fights.addEventToTatami(event, tatami2));
	}

	@AfterAll
	static void stop() throws Exception {
		// Servers are stopped before the context, while the scheduler that may still be uploading
		// to them is alive.
		for (AutoCloseable server : servers) {
			server.close();
		}
		context.close();
	}

	@ParameterizedTest
	@EnumSource(ServerType.class)
	void uploadsThePageOfTheNextFights(ServerType type) throws Exception {
		// createDirectories returns the www path and getParent gives the user's home, e.g.
		// homes/FTPS/www becomes homes/FTPS. The upload's file directory "www" is relative to that
		// home, so it must exist before the first upload.
		Path home = Files.createDirectories(homes.resolve(type.name()).resolve("www")).getParent();
		// startServer returns the port the OS picked, and that port goes into the upload settings;
		// creating the upload is what schedules its job.
		NextMatchUpload upload = uploads.createNextMatchUpload(upload(type, startServer(type, home)));
		Path page = home.resolve("www/next.html");
		String html = "";
		// Polls at most 300 times every 100 ms, about 30 s, until the closing tag appears, so a
		// half-written file is never checked. If the file never appears, html stays empty and the
		// assertions print it.
		for (int i = 0; i < 300 && !html.contains("</html>"); i++) {
			Thread.sleep(100);
			html = Files.exists(page) ? Files.readString(page) : "";
		}
		// Deleting before asserting removes the schedule even when an assertion below fails.
		uploads.deleteNextMatchUpload(upload);
		assertTrue(html.contains("<th>Tatami 1</th><th>Tatami 2</th>"), html);
		// Each cell joins the category short name with both competitors' display names and the
		// club short name, as built by competitor(). Tatami 2's cell holds the event text.
		assertTrue(html.contains("<td>M-62: A. Novak/DLJ - B. Kranjc/DLJ</td><td>Lunch break</td>"), html);
	}

	/**
	 * Only the SSH-based uploaders are called here, directly rather than through the manager.
	 */
	@ParameterizedTest
	@EnumSource(value = ServerType.class, names = { "SFTP", "SCP" })
	void anExistingFileIsKeptWhenTheUploadMayNotOverrideIt(ServerType type) throws Exception {
		Path home = Files.createDirectories(homes.resolve("keep" + type.name()).resolve("www")).getParent();
		Files.writeString(home.resolve("www/next.html"), "old");
		int port = startServer(type, home);
		FileUploader uploader = type == ServerType.SFTP ? new SftpFileUploader() : new ScpFileUploader();
		// The last argument false forbids overwriting. The existing next.html makes the call
		// return false and keep "old", while a new name (other.html) is written.
		assertFalse(uploader.uploadFile("127.0.0.1", port, "user", "secret", "www", "next.html", "new".getBytes(), false));
		assertEquals("old", Files.readString(home.resolve("www/next.html")));
		assertTrue(uploader.uploadFile("127.0.0.1", port, "user", "secret", "www", "other.html", "new".getBytes(), false));
		assertEquals("new", Files.readString(home.resolve("www/other.html")));
	}

	@Test
	void uploadToAClosedPortFailsAndTheUploadStaysScheduled() throws Exception {
		// Binding port 0 on loopback and then closing the socket yields a port with nothing
		// listening on it.
		int port;
		try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			port = socket.getLocalPort();
		}
		// The direct call reports the refused connection with false rather than an exception.
		assertFalse(new FtpFileUploader().uploadFile("127.0.0.1", port, "user", "secret", "www", "next.html", new byte[1], true));
		NextMatchUpload upload = uploads.createNextMatchUpload(upload(ServerType.FTP, port));
		Scheduler scheduler = context.getBean(Scheduler.class);
		// The key repeats the name and group under which the manager schedules the upload; if they
		// differ, getTrigger returns null and the loop below fails.
		TriggerKey key = new TriggerKey("nextMatchUpload_" + upload.getNextMatchUploadId(), "nextMatchUploads");
		// Waits up to about 30 s until the trigger has fired at least once and no job is still
		// running, so the status read below sees the outcome of a finished, failed run.
		for (int i = 0; i < 300 && (scheduler.getTrigger(key).getPreviousFireTime() == null || !scheduler.getCurrentlyExecutingJobs().isEmpty()); i++) {
			Thread.sleep(100);
		}
		assertNotNull(scheduler.getTrigger(key).getPreviousFireTime());
		// A failed run leaves the upload ACTIVE, so it stays scheduled.
		assertEquals(NextMatchUpload.Status.ACTIVE, uploads.getNextMatchUploadById(upload.getNextMatchUploadId()).getStatus());
		uploads.deleteNextMatchUpload(upload);
		// Deleting the upload also removes its trigger.
		assertFalse(scheduler.checkExists(key));
	}

	@Test
	void anActiveUploadIsScheduledAgainAfterARestart() throws Exception {
		// Port 21 is only stored; the test checks that the trigger exists, not that an upload
		// succeeds.
		NextMatchUpload upload = uploads.createNextMatchUpload(upload(ServerType.FTP, 21));
		context.close();
		// A fresh context reads the persisted ACTIVE upload, and the test expects its trigger to
		// be recreated; the static fields now point at the new context and manager.
		context = new ClassPathXmlApplicationContext("classpath:/si/elmevo/jtekma/server/spring/core-context.xml");
		uploads = context.getBean("jtekmaNextMatchUploadManager", NextMatchUploadManager.class);
		assertTrue(context.getBean(Scheduler.class).checkExists(new TriggerKey("nextMatchUpload_" + upload.getNextMatchUploadId(), "nextMatchUploads")));
		uploads.deleteNextMatchUpload(upload);
	}

	static PersonCompetitor competitor(String name, Club club) {
		// "Ana Novak" gives first name "Ana", surname "Novak" and display name "A. Novak". A name
		// without a space throws ArrayIndexOutOfBoundsException.
		return CoreFixture.competitor(context, club, name.split(" ")[0], name.split(" ")[1], name.charAt(0) + ". " + name.split(" ")[1]);
	}

	static Tatami tatami(String name) {
		Tatami tatami = new Tatami();
		tatami.setName(name);
		tatami.setDisplayText(name);
		tatami.setPassword("secret");
		tatami.setCompetition(competition);
		return tatami;
	}

	/**
	 * Builds an unsaved ACTIVE upload for loopback with the given type and port, a 60000 ms upload
	 * delay, the user/secret login the test servers accept, and the target www/next.html.
	 */
	static NextMatchUpload upload(ServerType type, int port) {
		NextMatchUpload upload = new NextMatchUpload();
		upload.setCompetition(competition);
		upload.setStatus(NextMatchUpload.Status.ACTIVE);
		upload.setServerType(type);
		upload.setUploadDelay(60000L);
		upload.setHostname("127.0.0.1");
		upload.setPort(port);
		upload.setUsername("user");
		upload.setPassword("secret");
		upload.setFileDirectory("www");
		upload.setFileName("next.html");
		upload.setPageTemplate("normal");
		upload.setPageLocale("en");
		return upload;
	}

	/** Starts a server on 127.0.0.1 that lets user/secret write into home; returns its port. */
	static int startServer(ServerType type, Path home) throws Exception {
		// FTP and FTPS both use Apache FtpServer; FTPS only adds an SSL configuration from the
		// ftps.p12 PKCS12 keystore on the test classpath.
		if (type == ServerType.FTP || type == ServerType.FTPS) {
			FtpServerFactory factory = new FtpServerFactory();
			ListenerFactory listener = new ListenerFactory();
			listener.setServerAddress("127.0.0.1");
			// Port 0 lets the OS pick a free port; the real one is read from the listener after
			// start.
			listener.setPort(0);
			if (type == ServerType.FTPS) {
				SslConfigurationFactory ssl = new SslConfigurationFactory();
				ssl.setKeystoreFile(Paths.get(NextMatchUploadTest.class.getResource("/ftps.p12").toURI()).toFile());
				ssl.setKeystoreType("PKCS12");
				ssl.setKeystorePassword("secret");
				listener.setSslConfiguration(ssl.createSslConfiguration());
			}
			factory.addListener("default", listener.createListener());
			BaseUser user = new BaseUser();
			user.setName("user");
			user.setPassword("secret");
			user.setHomeDirectory(home.toString());
			// Without WritePermission the user could log in but not store files.
			user.setAuthorities(List.of(new WritePermission()));
			factory.getUserManager().save(user);
			DefaultFtpServer server = (DefaultFtpServer) factory.createServer();
			server.start();
			servers.add(server::stop);
			return server.getListener("default").getPort();
		}
		SshServer server = SshServer.setUpDefaultServer();
		server.setHost("127.0.0.1");
		server.setPort(0);
		server.setKeyPairProvider(new SimpleGeneratorHostKeyProvider());
		server.setPasswordAuthenticator((user, password, session) -> "user".equals(user) && "secret".equals(password));
		server.setFileSystemFactory(new VirtualFileSystemFactory(home));
		server.setSubsystemFactories(List.of(new SftpSubsystemFactory()));
		server.setCommandFactory(new ScpCommandFactory());
		server.start();
		servers.add(server::stop);
		// After start, getPort returns the bound port instead of 0.
		return server.getPort();
	}
}
