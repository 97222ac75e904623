/*
 * Starts the web app in Jetty on a free port, with its files and Derby database in a temporary
 * directory, then checks login over plain HTTP. Each test builds fresh clients that follow no
 * redirects, so the assertions read where the server sends the browser from the Location header.
 */
package si.elmevo.jtekma.embedded;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.CookieManager;
import java.net.ServerSocket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Starts the web app in Jetty on a free port with a temporary files directory and logs in over HTTP.
 */
class JettyServerTest {

	@TempDir
	static Path filesDir;

	static JettyServer jettyServer;
	static String base;

	@BeforeAll
	static void start() throws Exception {
		int port;
		// Port 0 lets the system pick a free port, and the socket is closed before the server
		// binds it.
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		base = "http://localhost:" + port;
		System.setProperty("jtekma.port", String.valueOf(port));
		System.setProperty("jtekma.files.dir", filesDir.toString());
		// as Run does before Jetty starts
		System.setProperty("derby.system.home", new File(filesDir.toFile(), "derbydb").getAbsolutePath());
		System.setProperty("derby.stream.error.file", new File(filesDir.toFile(), "derby.log").getAbsolutePath());
		jettyServer = new JettyServer();
		jettyServer.start();
	}

	@AfterAll
	static void stop() throws Exception {
		jettyServer.stop();
	}

	/**
	 * Each client gets its own cookie jar, which keeps sessions apart, so a login in one test does
	 * not carry into another.
	 */
	static HttpClient client() {
		return HttpClient.newBuilder().cookieHandler(new CookieManager()).followRedirects(HttpClient.Redirect.NEVER).build();
	}

	static HttpResponse<String> get(HttpClient client, String path) throws Exception {
		return client.send(HttpRequest.newBuilder(URI.create(base + path)).build(), HttpResponse.BodyHandlers.ofString());
	}

	static HttpResponse<String> login(HttpClient client, String password) throws Exception {
		HttpRequest request = HttpRequest.newBuilder(URI.create(base + "/login"))
				.header("Content-Type", "application/x-www-form-urlencoded")
				.POST(HttpRequest.BodyPublishers.ofString("username=admin&password=" + password)).build();
		return client.send(request, HttpResponse.BodyHandlers.ofString());
	}

	/**
	 * Resolving against base turns either a relative or an absolute Location into a path plus
	 * query, for example /login?success=false.
	 */
	static String location(HttpResponse<String> response) {
		URI uri = URI.create(base).resolve(response.headers().firstValue("Location").orElse(""));
		return uri.getRawPath() + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery());
	}

	@Test
	void adminLogsInAndIsSentToCompetitionSelection() throws Exception {
		// An anonymous client asking for the root is redirected to the login page.
		assertEquals("/login", location(get(client(), "/")));
		HttpClient client = client();
		assertTrue(get(client, "/login").body().contains("name=\"password\""));

		// the admin user is created in the background after start
		HttpResponse<String> response = login(client, "admin");
		// The admin may not exist yet, so a refused login is retried every 500 ms, at most 60
		// times.
		for (int i = 0; i < 60 && location(response).contains("success=false"); i++) {
			Thread.sleep(500);
			response = login(client, "admin");
		}
		assertEquals("/", location(response));
		// With the session from the login, the root now leads to the competition selection.
		assertEquals("/select-competition", location(get(client, "/")));
		HttpResponse<String> page = get(client, "/select-competition");
		assertEquals(200, page.statusCode());
		assertTrue(page.body().contains("/system-settings/competitions/add"));
	}

	@Test
	void wrongPasswordIsRefused() throws Exception {
		HttpClient client = client();
		// After a refused login the client is still anonymous, so the root still redirects to
		// login.
		assertEquals("/login?success=false", location(login(client, "wrong")));
		assertEquals("/login", location(get(client, "/")));
	}
}
