/*
 * Serves one HTML page that shows the current match. It reads the injected match state, points
 * holders and rules on each GET, fills a placeholder map and substitutes it into a template that
 * afterPropertiesSet loads once from the classpath. The setters must run before
 * afterPropertiesSet, and afterPropertiesSet must run before requests arrive. When
 * flipHttpPosition is set, names, points and CSS classes swap sides together. Any failure is
 * logged and answered with a plain-text 500 through sendError.
 */
package si.elmevo.jtekma.tabla.httpserver;

import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.core.io.ClassPathResource;
import org.springframework.http.HttpStatus;
import org.springframework.web.util.HtmlUtils;

import si.elmevo.common.utils.PlaceholderUtil;
import si.elmevo.common.utils.StreamUtil;
import si.elmevo.common.utils.StringUtil;
import si.elmevo.jtekma.common.management.RulesManager;
import si.elmevo.jtekma.common.matches.Match;
import si.elmevo.jtekma.common.matches.MatchPoint;
import si.elmevo.jtekma.common.matches.MatchRound;
import si.elmevo.jtekma.common.matches.Rank;
import si.elmevo.jtekma.common.matches.Round;
import si.elmevo.jtekma.common.rules.CompetitionRules;
import si.elmevo.jtekma.common.rules.CompetitorType;
import si.elmevo.jtekma.tabla.common.Constants;
import si.elmevo.jtekma.tabla.common.DuoPoints;
import si.elmevo.jtekma.tabla.common.FightPoints;
import si.elmevo.jtekma.tabla.common.MatchData;
import si.elmevo.jtekma.tabla.common.NewazaPoints;
import si.elmevo.jtekma.tabla.common.TableType;
import si.elmevo.jtekma.tabla.fw.TablaManager;

public class TablaMainHttpServlet extends HttpServlet implements InitializingBean {

	private static final Logger LOGGER = LoggerFactory.getLogger(TablaMainHttpServlet.class);

	/**
	 * Template text shared by every request; it stays null if loading in afterPropertiesSet fails,
	 * because that error is only logged.
	 */
	private String htmlContent;

	private MatchData matchData;

	private FightPoints fightPoints;

	private DuoPoints duoPoints;

	private NewazaPoints newazaPoints;

	private RulesManager rulesManager;

	private TablaManager tablaManager;

	public void setMatchData(MatchData matchData) {
		this.matchData = matchData;
	}

	public void setFightPoints(FightPoints fightPoints) {
		this.fightPoints = fightPoints;
	}

	public void setDuoPoints(DuoPoints duoPoints) {
		this.duoPoints = duoPoints;
	}

	public void setNewazaPoints(NewazaPoints newazaPoints) {
		this.newazaPoints = newazaPoints;
	}

	public void setRulesManager(RulesManager rulesManager) {
		this.rulesManager = rulesManager;
	}

	public void setTablaManager(TablaManager tablaManager) {
		this.tablaManager = tablaManager;
	}

	@Override
	public void afterPropertiesSet() throws Exception {
		try {
			// The whole template is read into memory once as UTF-8. A failure is logged rather
			// than rethrown, so bean initialization still completes.
			htmlContent = new String(StreamUtil.readData(new ClassPathResource(
					"/si/elmevo/jtekma/tabla/httpserver/tabla-info.html").getInputStream()), StandardCharsets.UTF_8);
		} catch (Exception e) {
			LOGGER.error("Error loading html content", e);
		}

	}

	@Override
	public void doGet(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse) throws IOException {
		try {
			Map<String, String> placeholders = new HashMap<>();

			// With flip set, competitor 1's "name / club" goes into the name2 slot and competitor
			// 2's into name1. Each value is HTML-escaped because it is inserted into markup.
			if (matchData.isFlipHttpPosition()) {
				placeholders.put("name2", HtmlUtils.htmlEscape(matchData.getName1() + " / " + matchData.getClub1()));
				placeholders.put("name1", HtmlUtils.htmlEscape(matchData.getName2() + " / " + matchData.getClub2()));
			} else {
				placeholders.put("name1", HtmlUtils.htmlEscape(matchData.getName1() + " / " + matchData.getClub1()));
				placeholders.put("name2", HtmlUtils.htmlEscape(matchData.getName2() + " / " + matchData.getClub2()));
			}

			// Remaining time is in milliseconds and is truncated to whole seconds, then split. For
			// example, 125400 ms gives 125 s, which becomes minutes 2 and seconds 5, and the
			// seconds are formatted with SECONDS_NUMBER_FORMAT.
			long time = matchData.getTimeLeft() / 1000;
			long minutes = time / 60;
			long seconds = time % 60;

			placeholders.put("time", String.valueOf(minutes) + ":" + Constants.SECONDS_NUMBER_FORMAT.format(seconds));

			// The rules selected by the match's rules value total each competitor's points in the
			// branches below.
			CompetitionRules competitionRules = rulesManager.getCompetitionRules(matchData.getRules());

			// Only FIGHT, DUO and NEWAZA put points1 and points2 into the map; other table types,
			// such as DUO2023, leave both unset.
			if (matchData.getTableType() == TableType.FIGHT) {
				// Fight points need the competition rules to build their set, while the duo and
				// newaza holders take no argument.
				Set<MatchPoint> matchPoints = fightPoints.getMatchPoints(competitionRules);

				float points1 = competitionRules.sumPointsFor(Match.Type.FIGHT, CompetitorType.COMPETITOR1, matchPoints);
				float points2 = competitionRules.sumPointsFor(Match.Type.FIGHT, CompetitorType.COMPETITOR2, matchPoints);

				if (matchData.isFlipHttpPosition()) {
					placeholders.put("points2", Constants.FIGHT_POINTS_FORMAT.format(points1));
					placeholders.put("points1", Constants.FIGHT_POINTS_FORMAT.format(points2));
				} else {
					placeholders.put("points1", Constants.FIGHT_POINTS_FORMAT.format(points1));
					placeholders.put("points2", Constants.FIGHT_POINTS_FORMAT.format(points2));
				}
			} else if (matchData.getTableType() == TableType.DUO) {
				// Duo tables show no clock, so the time computed above is replaced with an empty
				// string.
				placeholders.put("time", "");

				Set<MatchPoint> matchPoints = duoPoints.getMatchPoints();

				float points1 = competitionRules.sumPointsFor(Match.Type.DUO, CompetitorType.COMPETITOR1, matchPoints);
				float points2 = competitionRules.sumPointsFor(Match.Type.DUO, CompetitorType.COMPETITOR2, matchPoints);

				if (matchData.isFlipHttpPosition()) {
					placeholders.put("points2", Constants.DUO_POINTS_FORMAT.format(points1));
					placeholders.put("points1", Constants.DUO_POINTS_FORMAT.format(points2));
				} else {
					placeholders.put("points1", Constants.DUO_POINTS_FORMAT.format(points1));
					placeholders.put("points2", Constants.DUO_POINTS_FORMAT.format(points2));
				}
			} else if (matchData.getTableType() == TableType.NEWAZA) {
				Set<MatchPoint> matchPoints = newazaPoints.getMatchPoints();

				float points1 = competitionRules.sumPointsFor(Match.Type.NEWAZA, CompetitorType.COMPETITOR1, matchPoints);
				float points2 = competitionRules.sumPointsFor(Match.Type.NEWAZA, CompetitorType.COMPETITOR2, matchPoints);

				if (matchData.isFlipHttpPosition()) {
					// Newaza points use the fight number format, not the duo one.
					placeholders.put("points2", Constants.FIGHT_POINTS_FORMAT.format(points1));
					placeholders.put("points1", Constants.FIGHT_POINTS_FORMAT.format(points2));
				} else {
					placeholders.put("points1", Constants.FIGHT_POINTS_FORMAT.format(points1));
					placeholders.put("points2", Constants.FIGHT_POINTS_FORMAT.format(points2));
				}
			}

			// The CSS classes swap in step with names and points, so each class stays with its
			// competitor rather than with its screen position.
			if (matchData.isFlipHttpPosition()) {
				placeholders.put("p1class", "player2");
				placeholders.put("p2class", "player1");
			} else {
				placeholders.put("p1class", "player1");
				placeholders.put("p2class", "player2");
			}

			StringBuilder category = new StringBuilder();
			category.append(matchData.getCategory());
			// DUO2023 and DUO_PRESENTATION build their suffix from Round and Rank; every other
			// table type uses MatchRound instead.
			if (matchData.getTableType() == TableType.DUO2023 || matchData.getTableType() == TableType.DUO_PRESENTATION) {
				StringBuilder additionalText = new StringBuilder();

				if (matchData.getRound() == Round.ROUND_1 || matchData.getRound() == Round.ROUND_2 || matchData.getRound() == Round.ROUND_3) {
					additionalText.append(tablaManager.getLanguageText("text.round"));
					additionalText.append(" ");
					// The displayed round number is the enum ordinal plus one.
					additionalText.append(matchData.getRound().ordinal() + 1);
				} else if (matchData.getRound() == Round.ROUND_4) {
					additionalText.append(tablaManager.getLanguageText("text.halfFinals"));
				} else if (matchData.getRound() == Round.ROUND_5) {
					additionalText.append(tablaManager.getLanguageText("text.finals"));
				}

				// The level is appended only after a round text, so a round outside ROUND_1 to
				// ROUND_5 yields an empty suffix.
				if (additionalText.length() > 0) {
					if (matchData.getRank() == Rank.WORLD_LEVEL) {
						additionalText.append(", ");
						additionalText.append(tablaManager.getLanguageText("text.worldLevel"));
					} else if (matchData.getRank() == Rank.ADVANCED) {
						additionalText.append(", ");
						additionalText.append(tablaManager.getLanguageText("text.advancedLevel"));
					} else if (matchData.getRank() == Rank.NOVICE) {
						additionalText.append(", ");
						additionalText.append(tablaManager.getLanguageText("text.noviceLevel"));
					}
				}

				// The separator and suffix are appended only when the category is non-empty,
				// whether or not the suffix has text.
				if (StringUtil.isNotEmpty(matchData.getCategory())) {
					category.append(" / ");
					category.append(additionalText);
				}
			} else {
				// Each listed MatchRound appends " / " and its localized label; any other value
				// leaves the category unchanged.
				if (matchData.getMatchRound() == MatchRound.FINALS) {
					category.append(" / ");
					category.append(tablaManager.getLanguageText("text.finals"));
				} else if (matchData.getMatchRound() == MatchRound.HALF_FINALS) {
					category.append(" / ");
					category.append(tablaManager.getLanguageText("text.halfFinals"));
				} else if (matchData.getMatchRound() == MatchRound.QUARTER_FINALS) {
					category.append(" / ");
					category.append(tablaManager.getLanguageText("text.quarterFinals"));
				} else if (matchData.getMatchRound() == MatchRound.EIGHTH_FINALS) {
					category.append(" / ");
					category.append(tablaManager.getLanguageText("text.eightFinals"));
				} else if (matchData.getMatchRound() == MatchRound.SIXTEEN_FINALS) {
					category.append(" / ");
					category.append(tablaManager.getLanguageText("text.sixtinFinals"));
				} else if (matchData.getMatchRound() == MatchRound.THIRTY_TWO_FINALS) {
					category.append(" / ");
					category.append(tablaManager.getLanguageText("text.tirtytwoFinals"));
				} else if (matchData.getMatchRound() == MatchRound.FOR_3RD_PLACE) {
					category.append(" / ");
					category.append(tablaManager.getLanguageText("text.for3rdPlace"));
				} else if (matchData.getMatchRound() == MatchRound.REPECHAGE) {
					category.append(" / ");
					category.append(tablaManager.getLanguageText("text.repechage"));
				}
			}
			// Escaping happens after the localized texts are joined, so they are escaped too.
			placeholders.put("category", HtmlUtils.htmlEscape(category.toString()));

			// Placeholders in the template are written as ${key}.
			String responseBody = PlaceholderUtil.replacePlaceHolders(htmlContent, placeholders, "${", "}");

			// The header and the body bytes both use UTF-8, so non-ASCII letters in names display
			// correctly.
			httpServletResponse.setHeader("Content-Type", "text/html; charset=utf-8");
			OutputStream outputStream = httpServletResponse.getOutputStream();
			outputStream.write(responseBody.getBytes(StandardCharsets.UTF_8));
			outputStream.flush();
		} catch (Throwable e) {
			LOGGER.error("Error processing request", e);
			sendError(httpServletResponse, HttpStatus.INTERNAL_SERVER_ERROR.value(), "Error processing request");
		}
	}

	/**
	 * Writes a plain-text error body and closes the stream. Write failures are logged and close
	 * failures are ignored, so this method never throws to doGet.
	 */
	private void sendError(HttpServletResponse httpServletResponse, int status, String message) {
		OutputStream outputStream = null;
		try {
			// status must be set before the body is flushed and the response committed
			httpServletResponse.setStatus(status);

			httpServletResponse.setHeader("Content-Type", "text/plain; charset=utf-8");
			outputStream = httpServletResponse.getOutputStream();
			outputStream.write(message.getBytes(StandardCharsets.UTF_8));
			outputStream.flush();
		} catch (Exception e) {
			LOGGER.error("Error sending error", e);
		} finally {
			try {
				if (outputStream != null) {
					outputStream.close();
				}
			} catch (Exception e) {
			}
		}
	}
}
