/*
 * Starts the web app in Jetty once for the whole class, logs in as the admin, then creates and
 * selects a competition, so every test runs inside that competition's session. All requests share
 * one cookie-keeping client, and the session cookie from the setup is what lets later requests
 * reach the data, report and automation pages. One test opens each page and checks it for a
 * telltale text; the other enters clubs, a category and competitors, runs the draw and asks for a
 * PDF tree report.
 */
package si.elmevo.jtekma.embedded;

import static org.junit.jupiter.api.Assertions.assertAll;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.CookieManager;
import java.net.ServerSocket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;
import org.junit.jupiter.api.io.TempDir;

/**
 * Drives the master-data, report and automation pages of a competition in the web app running in Jetty.
 */
class DataPagesTest {

	/**
	 * JUnit makes this directory once for the class; it holds the app's files and the Derby
	 * database.
	 */
	@TempDir
	static Path filesDir;

	static JettyServer jettyServer;
	static String base;
	/**
	 * The cookie manager carries the session from the login in start to every later request. The
	 * client follows no redirects by default, so a login answer is the redirect itself and its
	 * headers can be inspected.
	 */
	static HttpClient client = HttpClient.newBuilder().cookieHandler(new CookieManager()).build();

	@BeforeAll
	static void start() throws Exception {
		// Port 0 lets the system pick a free port. The socket is closed again so the server can
		// bind that port, and every property is set before the server is built.
		try (ServerSocket socket = new ServerSocket(0)) {
			base = "http://localhost:" + socket.getLocalPort();
			System.setProperty("jtekma.port", String.valueOf(socket.getLocalPort()));
		}
		System.setProperty("jtekma.files.dir", filesDir.toString());
		System.setProperty("derby.system.home", new File(filesDir.toFile(), "derbydb").getAbsolutePath());
		System.setProperty("derby.stream.error.file", new File(filesDir.toFile(), "derby.log").getAbsolutePath());
		jettyServer = new JettyServer();
		jettyServer.start();
		// the admin user is created in the background after start
		for (int i = 0; i < 60 && post("/login", "username=admin&password=admin").headers().map().toString().contains("success=false"); i++) {
			Thread.sleep(500);
		}
		// Takes the value of the first option in the rules select of the add form, so the
		// competition gets whatever rules the server offers first.
		String rules = find("name=\"rules\"><option value=\"([^\"]+)", get("/system-settings/competitions/add").body());
		// The new competition's id is then read from the first select link on the selection page
		// and opened, which makes it the current competition of the shared session.
		post("/system-settings/competitions/add", "name=Cup&competitonDate=01.06.2026&description=&status=ACTIVE&rules=" + rules);
		get("/select-competition/" + find("/select-competition/(\\d+)", get("/select-competition").body()));
	}

	@AfterAll
	static void stop() throws Exception {
		jettyServer.stop();
	}

	static HttpResponse<String> get(String path) throws Exception {
		return client.send(HttpRequest.newBuilder(URI.create(base + path)).build(), HttpResponse.BodyHandlers.ofString());
	}

	/**
	 * Spaces become plus signs, as form encoding wants, so "name=Men -77" is sent as
	 * "name=Men+-77"; every other character is sent as given.
	 */
	static HttpResponse<String> post(String path, String form) throws Exception {
		return client.send(HttpRequest.newBuilder(URI.create(base + path)).header("Content-Type", "application/x-www-form-urlencoded")
				.POST(HttpRequest.BodyPublishers.ofString(form.replace(" ", "+"))).build(), HttpResponse.BodyHandlers.ofString());
	}

	/**
	 * Fails the calling test with the regex as its message when nothing matches; otherwise returns
	 * the first group of the first match.
	 */
	static String find(String regex, String text) {
		Matcher matcher = Pattern.compile(regex).matcher(text);
		assertTrue(matcher.find(), regex);
		return matcher.group(1);
	}

	@Test
	void everyPageOpens() {
		String[][] pages = { { "/data/categories", "Categories" }, { "/data/categories/add", "Tree advancement" },
				{ "/data/categories/import", "Repechage" }, { "/data/category-groups", "Category groups" },
				{ "/data/category-groups/add", "Name" }, { "/data/clubs", "Clubs" }, { "/data/clubs/add", "Counts for club placings" },
				{ "/data/clubs/import", "type=\"file\"" }, { "/data/person-competitors", "Competitors" },
				{ "/data/person-competitors/add", "Year of birth" }, { "/data/couple-competitors", "Couples" },
				{ "/data/couple-competitors/add", "Surname 2" }, { "/data/tatamis", "Tatamis" }, { "/data/tatamis/add", "Display text" },
				{ "/data/semaphores", "Semaphores" }, { "/data/semaphores/add", "Display rows" }, { "/data/judges", "Judges" },
				{ "/data/judges/add", "Video referee" }, { "/data/fight-info", "Fight info accounts" },
				{ "/data/fight-info/add", "Username" }, { "/data/next-match-uploads", "Next match uploads" },
				{ "/data/next-match-uploads/add", "Host name" }, { "/data/club-placing", "Points for 7th place" },
				{ "/data/draw", "Tree type for 5 competitors" }, { "/reports/tree", "Without results" },
				{ "/reports/placings", "One category per page" }, { "/reports/club-placings", "Club placings" },
				{ "/reports/competitor-ranking", "Competitor ranking" }, { "/reports/medals-for-clubs", "Medals for clubs" },
				{ "/reports/results-for-club", "Results for club" }, { "/automation/settings", "Calculation interval" },
				{ "/automation/categories", "Category order" } };
		// assertAll runs the check for every page and reports all failures together, rather than
		// stopping at the first page that breaks.
		assertAll(Stream.of(pages).map(page -> (Executable) () -> {
			HttpResponse<String> response = get(page[0]);
			assertEquals(200, response.statusCode(), page[0]);
			assertTrue(response.body().contains(page[1]), page[0]);
		}));
	}

	@Test
	void clubsCategoryAndCompetitorsAreEnteredDrawnAndPrinted() throws Exception {
		post("/data/clubs/add", "name=Alpha&shortName=ALP");
		// The multipart body is built by hand: a fileType part holding CSV, then a file part with
		// a header line and two clubs, with the parts separated by the boundary and CRLF line
		// ends.
		String boundary = "b0undary";
		String file = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"fileType\"\r\n\r\nCSV\r\n--" + boundary
				+ "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"clubs.csv\"\r\n\r\nClub;Short name\nBrezice;BRE\nMaribor;MB\n\r\n--"
				+ boundary + "--\r\n";
		client.send(HttpRequest.newBuilder(URI.create(base + "/data/clubs/import")).header("Content-Type", "multipart/form-data; boundary=" + boundary)
				.POST(HttpRequest.BodyPublishers.ofString(file, StandardCharsets.UTF_8)).build(), HttpResponse.BodyHandlers.ofString());
		String clubs = get("/data/clubs").body();
		assertTrue(clubs.contains("Alpha") && clubs.contains("Brezice") && clubs.contains("Maribor"), clubs);

		// The tree advancement id is the first option of the add form's select.
		post("/data/categories/add", "name=Men -77&shortName=&type=FIGHTING&gender=MALE&ageCategoryOptionId=0"
				+ "&weightCategoryOptionId=0&treeType=TABLE2&treeAdvancmentId=" + find("name=\"treeAdvancmentId\"><option value=\"(\\d+)",
						get("/data/categories/add").body()) + "&repassageType=DOUBLE&repassageFromRound=1&double3rdPlace=on");
		String categories = get("/data/categories").body();
		assertTrue(categories.contains("Men -77"));
		String categoryId = find("/data/categories/edit/(\\d+)", categories);

		// The add form is fetched once, and each club's id is then read from its option by the
		// club name.
		String form = get("/data/person-competitors/add").body();
		// a form with an error comes back with what was entered, not the defaults 1980 and 80
		String refused = post("/data/person-competitors/add", "name=&surname=Kos&yearOfBirth=2005&weight=61&clubId=0").body();
		// The refused post has an empty name and club 0, and the page must echo the year and
		// weight that were entered.
		assertTrue(refused.contains("value=\"2005\"") && refused.contains("value=\"61"), refused);
		for (String club : new String[] { "Alpha", "Brezice", "Maribor" }) {
			post("/data/person-competitors/add", "name=Ana&surname=" + club + "son&yearOfBirth=1990&weight=75&clubId="
					+ find("<option value=\"(\\d+)\">" + club, form));
		}
		String competitors = get("/data/person-competitors").body();
		assertTrue(competitors.contains("Alphason") && competitors.contains("Mariborson"));
		// Each competitor's categories link gets a post that ticks the new category, so all three
		// competitors end up in it.
		Matcher ids = Pattern.compile("/data/person-competitors/categories/(\\d+)").matcher(competitors);
		while (ids.find()) {
			post("/data/person-competitors/categories/" + ids.group(1), "category_" + categoryId + "=on");
		}

		String draw = post("/data/draw", "sameClubMeetAtLateAsProssible=on&repassageType=DOUBLE&repassageFromRound=1&double3rdplace=on"
				+ "&treeTypeFor2Competitors=TABLE2&treeTypeFor4Competitors=TABLE4&treeTypeFor5Competitors=TABLE5&category_" + categoryId + "=on").body();
		assertTrue(draw.contains("The draw is done.") && draw.contains("<td>3</td><td>3</td>"), draw);

		// The report is read as bytes because it is binary; a PDF starts with the four ASCII
		// characters %PDF.
		HttpResponse<byte[]> report = client.send(HttpRequest.newBuilder(URI.create(base + "/reports/tree"))
				.header("Content-Type", "application/x-www-form-urlencoded")
				.POST(HttpRequest.BodyPublishers.ofString("documentType=PDF&locale=en&_emptyResults=on&categories=" + categoryId)).build(),
				HttpResponse.BodyHandlers.ofByteArray());
		assertEquals("%PDF", new String(report.body(), 0, 4, StandardCharsets.US_ASCII));
	}
}
