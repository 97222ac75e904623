/*
 * Boots the embedded server once over a temporary files directory, waits for its background setup,
 * then builds one competition with a club, a four-person table category, weighed competitors and
 * tatami T1. All tests share that static state and one client session, so the data a test adds
 * stays in place for the tests that run after it. For that reason each Duo 2023 test builds its
 * category and tatami under a name of its own. The helpers form, post and json wrap the HTTP calls
 * made with the shared client, and tabla reaches the scoreboard service the way the scoreboard
 * does.
 */
package si.elmevo.jtekma.embedded;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static si.elmevo.jtekma.embedded.JettyServerTest.base;
import static si.elmevo.jtekma.embedded.JettyServerTest.get;
import static si.elmevo.jtekma.embedded.JettyServerTest.location;
import static si.elmevo.jtekma.embedded.JettyServerTest.login;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import si.elmevo.common.remoting.HttpServiceProxyFactoryBean;
import si.elmevo.jtekma.common.matches.DuoPresentation;
import si.elmevo.jtekma.common.matches.MatchFinishData;
import si.elmevo.jtekma.common.matches.MatchPartialData;
import si.elmevo.jtekma.common.matches.NextMatchData;
import si.elmevo.jtekma.common.matches.Rank;
import si.elmevo.jtekma.common.matches.Round;
import si.elmevo.jtekma.services.TablaService;
import si.elmevo.jtekma.services.common.Credentials;

/**
 * The client-side pages (leading the competition, weighing, search, judge app) and the JSON calls they make, on a
 * competition with four competitors in one table category and one tatami.
 */
class CompetitionPagesTest {

	/**
	 * Path prefix of the JSON data calls of the selected competition.
	 */
	static final String D = "/competition/data";
	static final ObjectMapper JSON = new ObjectMapper();

	/**
	 * Static, so JUnit makes one directory for the whole class, ready before start runs.
	 */
	@TempDir
	static Path dir;

	/**
	 * Shared by every helper; the knockout test swaps it for a second session and puts it back in
	 * a finally block, so the helpers always act as whichever client is current.
	 */
	static HttpClient client = JettyServerTest.client();
	/**
	 * Ids of the category and tatami that start creates, used by the later tests.
	 */
	static long category, tatami;

	@BeforeAll
	static void start() throws Exception {
		// The files directory must be set before the server starts.
		JettyServerTest.filesDir = dir;
		JettyServerTest.start();
		// the admin user, the default tree advancement and the age categories are created in the background
		for (int i = 0; i < 60 && location(login(client, "admin")).contains("success=false"); i++) {
			Thread.sleep(500);
		}
		form("/system-settings/competitions/add", "name=Cup&description=Test&competitonDate=01.06.2026&status=ACTIVE&rules=Rules2025+%28JJIF%29");
		get(client, get(client, "/select-competition").body().replaceAll("(?s).*(/select-competition/\\d+).*", "$1"));
		// The competitors below refer to clubId=1, so this club is expected to get id 1.
		form("/data/clubs/add", "name=Club+A&countForClubPlacings=true");
		String categoryForm = "name=Men+-62&countForClubPlacings=true&type=FIGHTING&weightCategoryOptionId=0&ageCategoryOptionId=1&treeAdvancmentId=1&gender=MALE&treeType=TABLE4&repassageType=DOUBLE&double3rdPlace=true&repassageFromRound=1";
		// Retried like the login, because the form names age category option 1 and tree
		// advancement 1; it repeats until the redirect carries messageCode=1.
		for (int i = 0; i < 60 && !form("/data/categories/add", categoryForm).contains("messageCode=1"); i++) {
			Thread.sleep(500);
		}
		// Only one category exists at this point, so the first row is the one just made.
		category = json(D + "/category").get(0).get("id").asLong();
		for (String name : new String[] {"Ana", "Bor", "Cene", "Dan"}) {
			form("/data/person-competitors/add", "name=" + name + "&surname=Novak&yearOfBirth=1990&weight=61&clubId=1");
		}
		// weighing puts each competitor in the category
		for (JsonNode competitor : post("/weighing/competitors", "{\"name\":\"\"}")) {
			// The empty name asks for the competitors without a name filter; each save puts the
			// person in the category and must answer success.
			assertTrue(post("/weighing/save-competitor", "{\"id\":" + competitor.get("id") + ",\"weight\":61.5,\"yearOfBirth\":1990,\"categories\":[" + category + "]}").get("success").asBoolean());
		}
		form("/data/tatamis/add", "name=T1&password=t1&displayText=Tatami+1");
		tatami = json(D + "/tatami").get(0).get("id").asLong();
		// Checkbox fields named category_<id> and set to on assign that category to the tatami.
		form("/data/tatamis/categories/" + tatami, "category_" + category + "=on");
	}

	@AfterAll
	static void stop() throws Exception {
		JettyServerTest.stop();
	}

	/**
	 * Posts a url-encoded form and returns what location makes of the response; callers look in it
	 * for flags such as success=false or messageCode=1.
	 */
	static String form(String path, String body) throws Exception {
		return location(client.send(HttpRequest.newBuilder(URI.create(base + path)).header("Content-Type", "application/x-www-form-urlencoded")
				.POST(HttpRequest.BodyPublishers.ofString(body)).build(), HttpResponse.BodyHandlers.ofString()));
	}

	static JsonNode post(String path, String body) throws Exception {
		HttpResponse<String> response = client.send(HttpRequest.newBuilder(URI.create(base + path)).header("Content-Type", "application/json")
				.POST(HttpRequest.BodyPublishers.ofString(body)).build(), HttpResponse.BodyHandlers.ofString());
		// Any status other than 200 fails, with the response body as the failure message.
		assertEquals(200, response.statusCode(), response.body());
		return JSON.readTree(response.body());
	}

	static JsonNode json(String path) throws Exception {
		HttpResponse<String> response = get(client, path);
		// Fails with the path as the message when the answer is not 200.
		assertEquals(200, response.statusCode(), path);
		return JSON.readTree(response.body());
	}

	@Test
	void pagesAndTheirScriptsOpen() throws Exception {
		// Each pair is a path and a text its answer must contain; the page paths are checked for
		// the script they load.
		String[][] pages = {{"/competition", "/static/competition.js"}, {"/weighing", "/static/weighing.js"}, {"/search", "/static/search.js"},
				{"/app/judge", "/static/judge.js"}, {"/static/jtekma.js", "function api"}, {"/static/jtekma.css", "#side"}, {"/messages.js", "\"competition.saveDraw\": \"Save draw\""}};
		for (String[] page : pages) {
			HttpResponse<String> response = get(client, page[0]);
			assertEquals(200, response.statusCode(), page[0]);
			assertTrue(response.body().contains(page[1]), page[0]);
		}
		// The judge API answers 401 without a judge login, even to the admin's session.
		assertEquals(401, get(client, "/app/judge/tatamis").statusCode());
	}

	/**
	 * Creates a judge, assigns him to the tatami and returns a fresh client logged in as him; the
	 * answer to that login is not checked.
	 */
	static HttpClient judge(String name, String password, long tatami, boolean video) throws Exception {
		form("/data/judges/add", "name=" + name + "&password=" + password + "&normalReferee=true&videoReferee=" + video);
		// The lazy .*? ties the name cell to the first tatamis link after it; if the name is not
		// on the page, find returns false and group throws IllegalStateException.
		Matcher judge = Pattern.compile("<td>" + name + "</td>.*?/judges/tatamis/(\\d+)").matcher(get(client, "/data/judges").body());
		judge.find();
		form("/data/judges/tatamis/" + judge.group(1), "tatami_" + tatami + "=on");
		HttpClient judgeClient = JettyServerTest.client();
		judgeClient.send(HttpRequest.newBuilder(URI.create(base + "/app/judge/login")).header("Content-Type", "application/json")
				.POST(HttpRequest.BodyPublishers.ofString("{\"username\":\"" + name + "\",\"password\":\"" + password + "\"}")).build(), HttpResponse.BodyHandlers.ofString());
		return judgeClient;
	}

	@Test
	void eventWithARemovalTimeThatDoesNotParseIsRefused() throws Exception {
		// The server answers success false for a removeAt of 14:00 with autoRemove on.
		assertFalse(post(D + "/event?tatamiId=" + tatami, "{\"text\":\"Pause\",\"autoRemove\":true,\"removeAt\":\"14:00\"}").get("success").asBoolean());
	}

	@Test
	void judgeLogsInWithNameAndPasswordAndSeesHisTatami() throws Exception {
		// The client that judge returns is not used; a fresh client checks the login both ways.
		judge("Referee", "r1", tatami, false);
		HttpClient judge = JettyServerTest.client();
		for (String password : new String[] {"wrong", "r1"}) {
			HttpResponse<String> response = judge.send(HttpRequest.newBuilder(URI.create(base + "/app/judge/login")).header("Content-Type", "application/json")
					.POST(HttpRequest.BodyPublishers.ofString("{\"username\":\"Referee\",\"password\":\"" + password + "\"}")).build(), HttpResponse.BodyHandlers.ofString());
			// The same client makes both tries: the wrong password gets 401, the right one gets
			// 200, and that session then lists the tatami.
			assertEquals(password.equals("r1") ? 200 : 401, response.statusCode());
		}
		HttpResponse<String> tatamis = get(judge, "/app/judge/tatamis");
		assertEquals(200, tatamis.statusCode());
		assertEquals("T1", JSON.readTree(tatamis.body()).get(0).get("name").asText());
	}

	@Test
	void drawPutOnTatamiAndFightsFinishedGivePlacings() throws Exception {
		List<String> draw = new ArrayList<>();
		// Draw numbers run 1, 2, 3, … in the order the competitors are listed.
		for (JsonNode competitor : json(D + "/competitor?categoryId=" + category)) {
			draw.add("{\"competitorId\":" + competitor.get("id") + ",\"drawNumber\":" + (draw.size() + 1) + "}");
		}
		assertTrue(post(D + "/save-draw", "{\"categoryId\":" + category + ",\"treeCategoryOptions\":{\"treeType\":\"TABLE4\"},\"draw\":[" + String.join(",", draw) + "]}").get("success").asBoolean());
		List<Long> matches = new ArrayList<>();
		for (JsonNode match : json(D + "/match?categoryId=" + category)) {
			if (match.get("status").asText().equals("WAITING")) {
				matches.add(match.get("id").asLong());
			}
		}
		// In a TABLE4 table each of the four competitors meets every other one once, giving 4 × 3
		// / 2 = 6 fights waiting.
		assertEquals(6, matches.size());
		assertTrue(json(D + "/add-fight-to-tatami/" + tatami + "/" + matches.get(0)).get("success").asBoolean());
		assertEquals(matches.get(0).longValue(), json(D + "/tatami-fights?tatamiId=" + tatami).get(0).get("match").get("id").asLong());
		// There are no placings while no fight is finished.
		assertEquals(0, json(D + "/placings?categoryId=" + category).size());

		for (long match : matches) {
			// Reads the stored points, adds one ippon for the first side and marks the fight
			// finished before posting the points back.
			ObjectNode points = (ObjectNode)json(D + "/fight-points?matchId=" + match);
			points.put("ippon1_1", 1).put("finished", true);
			assertTrue(post(D + "/fight-points?matchId=" + match, points.toString()).get("success").asBoolean());
		}
		JsonNode placings = json(D + "/placings?categoryId=" + category);
		// Once all six fights are finished, every competitor is placed, and the finished fights
		// leave the tatami's list empty.
		assertEquals(4, placings.size());
		assertEquals(1, placings.get(0).get("place").asInt());
		assertEquals(0, json(D + "/tatami-fights?tatamiId=" + tatami).size());
	}

	/** A Duo 2023 category of four couples (made only by an import) on its own tatami of the same name: the ids of both. */
	static long[] duo(String name) throws Exception {
		// Template of one multipart part under boundary b: the field name, extra disposition text
		// such as a file name, and the content.
		String part = "--b\r\nContent-Disposition: form-data; name=\"%s\"%s\r\n\r\n%s\r\n";
		client.send(HttpRequest.newBuilder(URI.create(base + "/data/categories/import")).header("Content-Type", "multipart/form-data; boundary=b")
				.POST(HttpRequest.BodyPublishers.ofString(String.format(part, "fileType", "", "CSV") + String.format(part, "treeAdvancmentId", "", "1")
						+ String.format(part, "file", "; filename=\"c.csv\"", "Name;Type\n" + name + ";Duo2023") + "--b--\r\n")).build(), HttpResponse.BodyHandlers.ofString());
		// Looks the category up by name, so each caller must pass a name no other call has used.
		long duo = id("category", name);
		for (int i = 0; i < 4; i++) {
			// surname1 is set to the category name, which lets the regex below find just these
			// four couples in the listing.
			form("/data/couple-competitors/add", "name1=Eva&surname1=" + name + "&name2=Jan&surname2=Kos&shortName=AB" + i + "&clubId=1");
		}
		Matcher couple = Pattern.compile(">" + name + "<.*?/couple-competitors/edit/(\\d+)").matcher(get(client, "/data/couple-competitors").body());
		// Each matched couple is put in the new category.
		while (couple.find()) {
			form("/data/couple-competitors/categories/" + couple.group(1), "category_" + duo + "=on");
		}
		form("/data/tatamis/add", "name=" + name + "&password=t&displayText=" + name);
		long tatami = id("tatami", name);
		// The tatami gets the same name and password t, which the scoreboard then uses as its
		// login.
		form("/data/tatamis/categories/" + tatami, "category_" + duo + "=on");
		return new long[] {duo, tatami};
	}

	/** The id of the row of that name in a list of the competition data (category, tatami), 0 when there is none. */
	static long id(String list, String name) throws Exception {
		long id = 0;
		for (JsonNode row : json(D + "/" + list)) {
			// Keeps overwriting, so when names repeat the last row wins; when no row matches, id
			// stays 0.
			id = row.get("name").asText().equals(name) ? row.get("id").asLong() : id;
		}
		return id;
	}

	static JsonNode draw(long duo, String... groups) throws Exception {
		List<String> draw = new ArrayList<>();
		for (JsonNode couple : json(D + "/competitor?categoryId=" + duo)) {
			// groups[i] is pasted raw into the JSON, so "null" sends a JSON null; fewer group
			// entries than couples throws ArrayIndexOutOfBoundsException.
			draw.add("{\"competitorId\":" + couple.get("id") + ",\"drawNumber\":" + (draw.size() + 1) + ",\"drawGroup\":" + groups[draw.size()] + "}");
		}
		return post(D + "/save-draw", "{\"categoryId\":" + duo + ",\"draw2023Options\":{},\"draw\":[" + String.join(",", draw) + "]}");
	}

	/** Four couples in one group present only in round 4: the first of them from the scoreboard's service. */
	@Test
	void scoreboardServiceHandsOutAndFinishesADuoPresentation() throws Exception {
		long[] duo = duo("DuoA");
		draw(duo[0], "1", "1", "1", "1");
		long id = 0;
		for (JsonNode p : json(D + "/duo-presentation?categoryId=" + duo[0])) {
			// Keeps the first presentation that is not marked notNeeded; id stays 0 if every
			// presentation is marked.
			id = id == 0 && !p.get("notNeeded").asBoolean() ? p.get("id").asLong() : id;
		}
		assertTrue(json(D + "/add-duo-presentation-to-tatami/" + duo[1] + "/" + id).get("success").asBoolean());
		TablaService tabla = tabla();
		// The scoreboard logs in with the tatami's name and password.
		Credentials credentials = new Credentials(base + "/services", "DuoA", "t");
		HttpClient judge = judge("DuoJudge", "j", duo[1], true);
		// Handing the presentation out moves it to INPROGRESS.
		NextMatchData next = tabla.getNextMatch(credentials);
		assertEquals(id, next.getDuoPresentation().getDuoPresentationId());
		assertEquals(DuoPresentation.Status.INPROGRESS, next.getDuoPresentation().getStatus());
		// the tatami's judge (a video referee) grades it at /app/judge; the scoreboard polls the grades and sends them back with the result
		assertEquals(true, next.getTabletReferee());
		assertEquals(true, next.getVideoReferee());
		// A single point of 7 with finalResult true, sent through the judge's own client.
		HttpResponse<String> graded = judge.send(HttpRequest.newBuilder(URI.create(base + "/app/judge/duo-presentation/" + duo[1])).header("Content-Type", "application/json")
				.POST(HttpRequest.BodyPublishers.ofString("{\"id\":" + id + ",\"type\":\"PRESENTATION\",\"points1\":[{\"series\":\"A\",\"attack\":1,\"part\":1,\"point\":7}],\"finalResult\":true}")).build(), HttpResponse.BodyHandlers.ofString());
		assertEquals(200, graded.statusCode());
		MatchPartialData partial = tabla.getPartialData(credentials, next.getDuoPresentation());
		// The partial data holds true under key 1 in its final result map.
		assertEquals(Map.of(1, true), partial.getFinalResult());
		MatchFinishData finish = new MatchFinishData();
		finish.setDuoPresentation(next.getDuoPresentation());
		finish.setDuoPresentationPoints(partial.getDuoPresentationPoints());
		// Finishing with the judge's points stores them, so the presentation then reads FINISHED
		// with 7 points.
		tabla.finishMatch(credentials, finish);
		for (JsonNode p : json(D + "/duo-presentation?categoryId=" + duo[0])) {
			if (p.get("id").asLong() == id) {
				assertEquals("FINISHED", p.get("status").asText());
				assertEquals(7, p.get("points").asDouble());
			}
		}
	}

	/** The scoreboard's service, as the scoreboard reaches it. */
	static TablaService tabla() throws Exception {
		// The setters come first, then afterPropertiesSet, then getObject, which is the order this
		// factory is used in here.
		HttpServiceProxyFactoryBean proxy = new HttpServiceProxyFactoryBean();
		proxy.setEndpoint(base + "/services");
		proxy.setServiceName("TablaService");
		proxy.setServiceInterface(TablaService.class);
		proxy.afterPropertiesSet();
		return (TablaService) proxy.getObject();
	}

	/** The knockout stage comes with an imported competition: its semi-final (fight 5) is world level, round 4, on the scoreboard too. */
	@Test
	void scoreboardServiceHandsOutAKnockoutSemiFinalAsWorldLevelRound4() throws Exception {
		duo("DuoK");
		// The greedy match keeps the id of the last competition link.
		String cup = get(client, "/select-competition").body().replaceAll("(?s).*/select-competition/(\\d+).*", "$1");
		byte[] file = client.send(HttpRequest.newBuilder(URI.create(base + "/system-settings/competitions/export/" + cup)).build(), HttpResponse.BodyHandlers.ofByteArray()).body();
		// Unzips the export, turns every KnockoutStage flag to true, and renames the tatami whose
		// Name element is followed by Password. The copy's tatami is then DuoKO, so its scoreboard
		// login differs from DuoK.
		String xml = new String(new GZIPInputStream(new ByteArrayInputStream(file)).readAllBytes(), StandardCharsets.UTF_8)
				.replace("<KnockoutStage>false<", "<KnockoutStage>true<").replace("<Name>DuoK</Name><Password>", "<Name>DuoKO</Name><Password>");
		ByteArrayOutputStream gzip = new ByteArrayOutputStream();
		// Closing the stream in try-with-resources writes the gzip trailer before the bytes are
		// read out.
		try (GZIPOutputStream out = new GZIPOutputStream(gzip)) {
			out.write(xml.getBytes(StandardCharsets.UTF_8));
		}
		// Sends the gzip bytes unchanged between two text parts, as a file upload.
		client.send(HttpRequest.newBuilder(URI.create(base + "/system-settings/competitions/import")).header("Content-Type", "multipart/form-data; boundary=b")
				.POST(HttpRequest.BodyPublishers.concat(HttpRequest.BodyPublishers.ofString("--b\r\nContent-Disposition: form-data; name=\"file\"; filename=\"k.jtm\"\r\n\r\n"),
						HttpRequest.BodyPublishers.ofByteArray(gzip.toByteArray()), HttpRequest.BodyPublishers.ofString("\r\n--b--\r\n"))).build(), HttpResponse.BodyHandlers.ofString());
		String copy = cup;
		// Polls up to 60 times, every 500 ms, until a competition link other than cup appears; the
		// inner loop keeps the last such id.
		for (int i = 0; i < 60 && copy.equals(cup); i++) {
			Thread.sleep(500);
			Matcher competition = Pattern.compile("/select-competition/(\\d+)").matcher(get(client, "/select-competition").body());
			while (competition.find()) {
				copy = competition.group(1).equals(cup) ? copy : competition.group(1);
			}
		}
		// the copy is led in a session of its own
		HttpClient leader = client;
		// From here the helpers act in the new session; the finally block puts the first client
		// back even when an assertion fails.
		client = JettyServerTest.client();
		try {
			login(client, "admin");
			get(client, "/select-competition/" + copy);
			long tatami = 0;
			// the import goes on in the background; the tatamis come last
			for (int i = 0; i < 60 && tatami == 0; i++) {
				Thread.sleep(500);
				tatami = id("tatami", "DuoKO");
			}
			// The category keeps the name DuoK in the copy; only the tatami was renamed.
			long duo = id("category", "DuoK");
			// Groups 1, 1, 2, 2 put two couples in each of two groups.
			draw(duo, "1", "1", "2", "2");
			// the leader finishes the needed presentations one at a time, as each result decides what is needed next
			for (boolean more = true; more;) {
				// Each pass finishes at most the first needed, unfinished presentation, and
				// another pass runs only if that post succeeded; the loop ends when none is left
				// or a post fails.
				more = false;
				for (JsonNode p : json(D + "/duo-presentation?categoryId=" + duo)) {
					if (!more && !p.get("notNeeded").asBoolean() && !p.get("status").asText().equals("FINISHED")) {
						ObjectNode points = (ObjectNode) json(D + "/duo-presentation-points?duoPresentationId=" + p.get("id"));
						// Using the presentation id as varietyP3 gives each presentation a
						// different score.
						points.put("varietyP3", p.get("id").asInt()).put("finished", true);
						more = post(D + "/duo-presentation-points?duoPresentationId=" + p.get("id"), points.toString()).get("success").asBoolean();
					}
				}
			}
			// Index 4 is the fifth match in the list.
			JsonNode semiFinal = json(D + "/match?categoryId=" + duo).get(4);
			// number is printed as a JSON node, so a numeric 5 reads 5 with no quotes.
			assertEquals("5 World level, Round 4 WAITING", semiFinal.get("number") + " " + semiFinal.get("name").asText() + " " + semiFinal.get("status").asText());
			assertTrue(json(D + "/add-fight-to-tatami/" + tatami + "/" + semiFinal.get("id")).get("success").asBoolean());
			// The scoreboard logs in with the renamed tatami.
			NextMatchData next = tabla().getNextMatch(new Credentials(base + "/services", "DuoKO", "t"));
			assertEquals(5, next.getMatch().getFightNumber());
			assertEquals(Rank.WORLD_LEVEL, next.getRank());
			assertEquals(Round.ROUND_4, next.getRound());
			// a judge who is also video referee grades it: after his first points both couples' varieties and penalties read 0
			HttpClient judge = judge("KoJudge", "k", tatami, true);
			judge.send(HttpRequest.newBuilder(URI.create(base + "/app/judge/duo-presentation/" + tatami)).header("Content-Type", "application/json")
					.POST(HttpRequest.BodyPublishers.ofString("{\"id\":" + semiFinal.get("id") + ",\"type\":\"MATCH\",\"points1\":[{\"series\":\"A\",\"attack\":1,\"part\":1,\"point\":7}]}")).build(),
					HttpResponse.BodyHandlers.ofString());
			// Reads the grades back through the same judge's session.
			JsonNode grades = JSON.readTree(get(judge, "/app/judge/duo-presentation/" + tatami).body());
			assertEquals("0 0 0 0 0 0", grades.get("variety1P3") + " " + grades.get("variety1P4") + " " + grades.get("penalty1") + " "
					+ grades.get("variety2P3") + " " + grades.get("variety2P4") + " " + grades.get("penalty2"));
		} finally {
			client = leader;
		}
	}

	/** Points the leader enters for a presentation count in the category's duo table. */
	@Test
	void presentationPointsOfTheLeaderShowInTheDuoTable() throws Exception {
		long duo = duo("DuoB")[0];
		draw(duo, "1", "1", "1", "1");
		// Index 15 is the sixteenth presentation, so the list must hold at least 16.
		long id = json(D + "/duo-presentation?categoryId=" + duo).get(15).get("id").asLong();
		ObjectNode points = (ObjectNode) json(D + "/duo-presentation-points?duoPresentationId=" + id);
		points.put("varietyP3", 5).put("finished", true);
		assertTrue(post(D + "/duo-presentation-points?duoPresentationId=" + id, points.toString()).get("success").asBoolean());
		double sum = 0;
		for (JsonNode row : json(D + "/duo-table?categoryId=" + duo).get("rows")) {
			sum += row.get("points").asDouble();
		}
		// Only this one presentation has points, so the rows add up to its 5.
		assertEquals(5, sum);
	}

	/** A Duo 2023 draw that leaves a couple without a group is refused with a message, and the category still answers. */
	@Test
	void duoDrawWithoutAGroupIsRefused() throws Exception {
		long duo = duo("DuoC")[0];
		// The first couple gets a null group.
		JsonNode answer = draw(duo, "null", "1", "1", "1");
		assertFalse(answer.get("success").asBoolean());
		assertEquals("Each couple needs a draw group from 1 to 4.", answer.get("message").asText());
		// After the refused draw the duo table still answers 200 and has no rows.
		assertEquals(0, json(D + "/duo-table?categoryId=" + duo).get("rows").size());
	}

	@Test
	void weighingFindsAndSavesACompetitor() throws Exception {
		// A lower-case name and club still find exactly one competitor.
		JsonNode found = post("/weighing/competitors", "{\"name\":\"cene\",\"club\":\"club a\"}");
		assertEquals(1, found.size());
		// Changes Cene's weight in the shared data, and the change stays in place for the tests
		// that run later.
		post("/weighing/save-competitor", "{\"id\":" + found.get(0).get("id") + ",\"weight\":63.4,\"yearOfBirth\":1991,\"categories\":[" + category + "]}");
		// Compared within 0.01.
		assertEquals(63.4, post("/weighing/competitors", "{\"name\":\"Cene\"}").get(0).get("weight").asDouble(), 0.01);
	}

	@Test
	void searchFindsTheCategoryOfACompetitor() throws Exception {
		// Bor was weighed into Men -62 in start.
		assertEquals("Men -62", json("/search/search?text=Bor").get("categoryData").get(0).get("categoryName").asText());
	}
}
