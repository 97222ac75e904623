/*
 * Runs the web app in Jetty, with its mail sent to a GreenMail SMTP server on a free local port.
 * The setup logs in as the admin, keeps that client in admin, and creates one competition whose id
 * all the tests share. The login helper gives each user a separate cookie-keeping client, so the
 * admin and other users act in parallel sessions. One test checks each settings page for a
 * telltale text; the others cover roles and rights, password change, deletion, remembered logins
 * and recovery by mail.
 */
package si.elmevo.jtekma.embedded;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.CookieManager;
import java.net.ServerSocket;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.jetty.server.handler.ContextHandler;
import org.eclipse.jetty.server.session.SessionHandler;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.web.context.ContextLoader;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import si.elmevo.jtekma.server.web.common.UserData;

/**
 * System settings, my profile and password recovery pages over HTTP, with the mail caught by GreenMail.
 */
class SystemSettingsTest {

	@TempDir
	static Path filesDir;

	static GreenMail greenMail;
	static JettyServer jettyServer;
	static String base;
	static HttpClient admin;
	static String competitionId;

	@BeforeAll
	static void start() throws Exception {
		// The dynamic port is known only after start, so GreenMail starts first and its port goes
		// into the SMTP properties before the server is created.
		greenMail = new GreenMail(new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_SMTP).dynamicPort());
		greenMail.start();
		System.setProperty("jtekma.smtp.host", "127.0.0.1");
		System.setProperty("jtekma.smtp.port", String.valueOf(greenMail.getSmtp().getPort()));
		int port;
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		base = "http://localhost:" + port;
		System.setProperty("jtekma.port", String.valueOf(port));
		System.setProperty("jtekma.files.dir", filesDir.toString());
		System.setProperty("derby.system.home", new File(filesDir.toFile(), "derbydb").getAbsolutePath());
		System.setProperty("derby.stream.error.file", new File(filesDir.toFile(), "derby.log").getAbsolutePath());
		jettyServer = new JettyServer();
		jettyServer.start();

		// the admin user is created in the background after start
		for (int i = 0; i < 60 && (admin = login("admin", "admin")) == null; i++) Thread.sleep(500);
		// The rules value is the first option of the add form. It is URL-encoded because it comes
		// from the server and may hold reserved characters, unlike the form fields written here.
		String rules = find(get(admin, "/system-settings/competitions/add").body(), "name=\"rules\"><option value=\"([^\"]+)");
		post(admin, "/system-settings/competitions/add", "name=Cup&competitonDate=01.06.2026&description=&status=ACTIVE&rules=" + URLEncoder.encode(rules, StandardCharsets.UTF_8));
		competitionId = find(get(admin, "/system-settings/competitions").body(), "competitions/edit/(\\d+)");
	}

	@AfterAll
	static void stop() throws Exception {
		jettyServer.stop();
		greenMail.stop();
	}

	static HttpResponse<String> get(HttpClient client, String path) throws Exception {
		return client.send(HttpRequest.newBuilder(URI.create(base + path)).build(), HttpResponse.BodyHandlers.ofString());
	}

	static HttpResponse<String> post(HttpClient client, String path, String form) throws Exception {
		return client.send(HttpRequest.newBuilder(URI.create(base + path)).header("Content-Type", "application/x-www-form-urlencoded")
				.POST(HttpRequest.BodyPublishers.ofString(form)).build(), HttpResponse.BodyHandlers.ofString());
	}

	/** A client logged in as the user, or null when the login is refused. */
	static HttpClient login(String username, String password) throws Exception {
		// Redirects are followed, so the response URI is where the login ends: a refused login
		// lands on /login (getPath leaves out any query), and an accepted one lands elsewhere. The
		// returned client keeps its own cookies and so carries that user's session.
		HttpClient client = HttpClient.newBuilder().cookieHandler(new CookieManager()).followRedirects(HttpClient.Redirect.NORMAL).build();
		return post(client, "/login", "username=" + username + "&password=" + password).uri().getPath().equals("/login") ? null : client;
	}

	/**
	 * Unlike the helpers of the other classes, this one takes the text first and the regex second;
	 * the regex is the failure message when nothing matches.
	 */
	static String find(String text, String regex) {
		Matcher matcher = Pattern.compile(regex).matcher(text);
		assertTrue(matcher.find(), regex);
		return matcher.group(1);
	}

	@Test
	void eachPageAnswers() throws Exception {
		// Each pair is a path and a text its page must contain. Id 1 belongs to the admin user, as
		// the expected value on its edit page shows.
		String[][] pages = { { "/system-settings", "<h1>System info" }, { "/system-settings/competitions", "/competitions/export/" + competitionId },
				{ "/system-settings/competitions/edit/" + competitionId, "<h1>Edit competition" }, { "/system-settings/competitions/import", "type=\"file\"" },
				{ "/system-settings/users", "<h1>Users" }, { "/system-settings/users/add", "<h1>Add user" }, { "/system-settings/users/edit/1", "value=\"admin\"" },
				{ "/system-settings/users/roles/1", "<h1>Roles: admin" }, { "/system-settings/users/roles/1/add", "name=\"competitionId\"" },
				{ "/system-settings/age-categories", "Seniors" }, { "/system-settings/age-categories/add", "<h1>Add age category" },
				{ "/system-settings/age-categories/edit/1", "value=\"03:00\"" }, { "/system-settings/weight-categories", "<h1>Weight categories" },
				{ "/system-settings/weight-categories/add", "value=\"62\"" }, { "/system-settings/tree-advancments", "Default" },
				{ "/system-settings/tree-advancments/add", "name=\"loser2[60]\"" }, { "/system-settings/tree-advancments/edit/1", "value=\"Default\"" },
				{ "/my-profile", "value=\"admin@localhost\"" }, { "/my-profile/password", "name=\"confirmation\"" },
				{ "/recover-password", "/recover-password/captcha" }, { "/recover-password/reset/none", "no longer valid" } };
		for (String[] page : pages) {
			HttpResponse<String> response = get(admin, page[0]);
			assertEquals(200, response.statusCode(), page[0]);
			assertTrue(response.body().contains(page[1]), page[0]);
		}
		// The export answers with a Content-Disposition whose file name holds the competition name
		// and the .jtm ending.
		assertTrue(get(admin, "/system-settings/competitions/export/" + competitionId).headers().firstValue("Content-Disposition").get().contains("Cup.jtm"));
	}

	@Test
	void userGetsRoleChangesPasswordAndIsRefusedOnSystemSettings() throws Exception {
		// Sending the _isSuperAdmin marker without isSuperAdmin itself is how Spring form binding
		// receives an unticked checkbox. The new user therefore gets no system rights, and the
		// 403s below follow from that.
		post(admin, "/system-settings/users/add", "username=bob&password=first&name=Bob&status=ACTIVE&_isSuperAdmin=on");
		// (?s) lets .*? cross line breaks, from the user's name cell to the first edit link after
		// it.
		String userId = find(get(admin, "/system-settings/users").body(), "(?s)<td>bob</td>.*?users/edit/(\\d+)");
		// Gives the user the leader role in the shared competition; the role page then lists it,
		// and its edit form has it selected.
		post(admin, "/system-settings/users/roles/" + userId + "/add", "competitionId=" + competitionId + "&role=LEADER");
		assertTrue(get(admin, "/system-settings/users/roles/" + userId).body().contains("Leader"));
		assertTrue(get(admin, "/system-settings/users/roles/" + userId + "/edit/" + competitionId).body().contains("value=\"LEADER\" selected"));

		HttpClient bob = login("bob", "first");
		assertTrue(get(bob, "/select-competition/" + competitionId).body().contains("<h1>Dashboard"));
		assertEquals(403, get(bob, "/system-settings").statusCode());
		assertEquals(403, get(bob, "/system-settings/users").statusCode());

		// A wrong current password is refused with a message, while the right one changes the
		// password; after that only the new password logs in.
		assertTrue(post(bob, "/my-profile/password", "current=wrong&newPassword=second&confirmation=second").body().contains("The current password is wrong"));
		assertTrue(post(bob, "/my-profile/password", "current=first&newPassword=second&confirmation=second").body().contains("Password changed."));
		assertNull(login("bob", "first"));
		assertNotNull(login("bob", "second"));

		// a role taken away while the competition is selected leaves no rights, not a server error
		get(admin, "/system-settings/users/roles/" + userId + "/delete/" + competitionId);
		assertEquals(200, get(bob, "/data/clubs").statusCode());

		// a user is deleted by the list's form, not by loading its address
		assertEquals(405, get(admin, "/system-settings/users/delete/" + userId).statusCode());
		assertNotNull(login("bob", "second"));
		assertTrue(post(admin, "/system-settings/users/delete/" + userId, "").body().contains("<h1>Users"));
		assertNull(login("bob", "second"));
	}

	/** A remembered login whose user was renamed since is dropped: the browser is sent to the login page. */
	@Test
	void rememberedLoginOfARenamedUserIsDropped() throws Exception {
		post(admin, "/system-settings/users/add", "username=dave&password=d&name=Dave&status=ACTIVE&_isSuperAdmin=on");
		CookieManager cookies = new CookieManager();
		// This client keeps the remember-me cookie that the login sets, so it can be read back
		// after the rename.
		post(HttpClient.newBuilder().cookieHandler(cookies).build(), "/login", "username=dave&password=d&remember-me=on");
		String userId = find(get(admin, "/system-settings/users").body(), "(?s)<td>dave</td>.*?users/edit/(\\d+)");
		post(admin, "/system-settings/users/edit/" + userId, "username=dave2&password=&name=Dave&status=ACTIVE&_isSuperAdmin=on");
		String rememberMe = cookies.getCookieStore().getCookies().stream().filter(c -> c.getName().equals("remember-me")).findFirst().get().getValue();
		// A fresh client without a cookie jar sends only the remember-me cookie and no session, so
		// the answer depends on that cookie alone.
		HttpResponse<String> page = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(base + "/")).header("Cookie", "remember-me=" + rememberMe).build(),
				HttpResponse.BodyHandlers.ofString());
		assertEquals(302, page.statusCode());
	}

	@Test
	void passwordIsRecoveredByMail() throws Exception {
		post(admin, "/system-settings/users/add", "username=carol&password=lost&name=Carol&email=carol@example.org&status=ACTIVE&_isSuperAdmin=on");
		HttpClient carol = HttpClient.newBuilder().cookieHandler(new CookieManager()).followRedirects(HttpClient.Redirect.NORMAL).build();
		// An answer of x, sent before any captcha picture was loaded, is refused.
		assertTrue(post(carol, "/recover-password", "email=carol@example.org&captcha=x").body().contains("The text from the picture is wrong"));

		// Loading the picture creates the session and the captcha text held in it.
		assertTrue(get(carol, "/recover-password/captcha").headers().firstValue("Content-Type").get().startsWith("image/png"));
		String sessionId = ((CookieManager) carol.cookieHandler().get()).getCookieStore().getCookies().stream()
				.filter(cookie -> cookie.getName().equals("JSESSIONID")).findFirst().get().getValue();
		// The server runs in this JVM, so its session store is reached through Spring's current
		// web application context, then the servlet context, then Jetty's session handler.
		SessionHandler sessions = ((ServletContextHandler) ContextHandler.getContextHandler(ContextLoader.getCurrentWebApplicationContext().getServletContext())).getSessionHandler();
		// scopedTarget.userData is the name Spring gives the target of a scoped proxy bean called
		// userData. The captcha text is read from that bean in this client's session.
		String captcha = ((UserData) sessions.getSession(sessions.getSessionIdManager().getId(sessionId)).getAttribute("scopedTarget.userData")).getRecoverPasswordCaptcha();
		// The answer is sent in lower case, so the check must accept it regardless of case.
		assertTrue(post(carol, "/recover-password", "email=carol@example.org&captcha=" + captcha.toLowerCase()).body().contains("An e-mail with a reset link was sent."));

		assertTrue(greenMail.waitForIncomingEmail(10000, 1));
		// The mail content is read as one string. The reset link's path is taken without base, so
		// get and post can add base back.
		String link = find((String) greenMail.getReceivedMessages()[0].getContent(), "href=\"" + base + "(/recover-password/reset/[^\"]+)\"");
		assertTrue(get(carol, link).body().contains("name=\"newPassword\""));
		assertTrue(post(carol, link, "newPassword=found&confirmation=other").body().contains("The confirmation does not match"));
		assertTrue(post(carol, link, "newPassword=found&confirmation=found").body().contains("Password changed. You can log in now."));
		assertTrue(get(carol, link).body().contains("no longer valid"));
		assertNotNull(login("carol", "found"));
	}
}
