/*
 * Answers GET requests with a JSON summary of the current match: both competitor labels, the
 * remaining time, a score per competitor, and a category line with round and level text. Each
 * request reads the shared match state and the score holder that fits the table type. It sums the
 * scores through the competition rules looked up by the match's rules key and localizes labels
 * through the manager. All collaborators come from setters and must be set before requests arrive;
 * any failure becomes a plain-text 500 response.
 */
package si.elmevo.jtekma.tabla.httpserver;

import com.fasterxml.jackson.databind.ObjectMapper;

import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpStatus;

import si.elmevo.common.utils.StringUtil;
import si.elmevo.jtekma.common.management.RulesManager;
import si.elmevo.jtekma.common.matches.DuoPresentationPoint;
import si.elmevo.jtekma.common.matches.Match;
import si.elmevo.jtekma.common.matches.MatchPoint;
import si.elmevo.jtekma.common.matches.MatchRound;
import si.elmevo.jtekma.common.matches.Rank;
import si.elmevo.jtekma.common.matches.Round;
import si.elmevo.jtekma.common.rules.CompetitionRules;
import si.elmevo.jtekma.common.rules.CompetitorType;
import si.elmevo.jtekma.tabla.common.Constants;
import si.elmevo.jtekma.tabla.common.Duo2023Points;
import si.elmevo.jtekma.tabla.common.DuoPoints;
import si.elmevo.jtekma.tabla.common.DuoPresentationPoints;
import si.elmevo.jtekma.tabla.common.FightPoints;
import si.elmevo.jtekma.tabla.common.MatchData;
import si.elmevo.jtekma.tabla.common.NewazaPoints;
import si.elmevo.jtekma.tabla.common.TableType;
import si.elmevo.jtekma.tabla.fw.TablaManager;

public class TablaInfoHttpServlet extends HttpServlet
{

	private static final Logger LOGGER = LoggerFactory.getLogger(TablaInfoHttpServlet.class);
	
	/**
	 * Shared match state is read afresh on every request; the servlet keeps only references, so
	 * each response reflects the values at that moment.
	 */
	private MatchData matchData;
	private FightPoints fightPoints;
	private DuoPoints duoPoints;
	private NewazaPoints newazaPoints;
	private Duo2023Points duo2023Points;
	private DuoPresentationPoints duoPresentationPoints;
	private RulesManager rulesManager;
	/**
	 * One mapper is reused for every request; a Jackson ObjectMapper may be shared between threads
	 * once it is configured.
	 */
	private ObjectMapper objectMapper = new ObjectMapper();
	private TablaManager tablaManager;

	public TablaInfoHttpServlet()
	{

	}

	public void setMatchData(MatchData matchData)
	{
		this.matchData = matchData;
	}

	public void setFightPoints(FightPoints fightPoints)
	{
		this.fightPoints = fightPoints;
	}

	public void setDuoPoints(DuoPoints duoPoints)
	{
		this.duoPoints = duoPoints;
	}

	public void setNewazaPoints(NewazaPoints newazaPoints) 
	{
		this.newazaPoints = newazaPoints;
	}

	public void setDuo2023Points(Duo2023Points duo2023Points) {
		this.duo2023Points = duo2023Points;
	}

	public void setDuoPresentationPoints(DuoPresentationPoints duoPresentationPoints)
	{
		this.duoPresentationPoints = duoPresentationPoints;
	}

	public void setRulesManager(RulesManager rulesManager)
	{
		this.rulesManager = rulesManager;
	}

	public void setTablaManager(TablaManager tablaManager)
	{
		this. tablaManager = tablaManager;
	}

	@Override
	public void doGet(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse) throws IOException
	{

		try
		{

			MatchInfoResponseData matchInfoResponseData = new MatchInfoResponseData();
			// Each label joins name and club, so name "A" with club "B" gives "A / B".
			matchInfoResponseData.setName1(matchData.getName1() + " / " +matchData.getClub1());
			matchInfoResponseData.setName2(matchData.getName2() + " / " +matchData.getClub2());
			
			// Milliseconds are cut down to whole seconds: 125400 ms gives 125 s, which is 2
			// minutes and 5 seconds, and the seconds go through the shared formatter.
			long time = matchData.getTimeLeft() / 1000;
			long minutes = time / 60;
			long seconds = time % 60;
			
			matchInfoResponseData.setTime(String.valueOf(minutes) + ":" + Constants.SECONDS_NUMBER_FORMAT.format(seconds));
			
			// The rules are resolved once here and used by every scoring branch below.
			CompetitionRules competitionRules = rulesManager.getCompetitionRules(matchData.getRules());
			
			if(matchData.getTableType() == TableType.FIGHT)
			{

				// Only the fight score holder takes the rules when it builds its point set.
				Set<MatchPoint> matchPoints = fightPoints.getMatchPoints(competitionRules);

				float points1 = competitionRules.sumPointsFor(Match.Type.FIGHT, CompetitorType.COMPETITOR1, matchPoints);
				float points2 = competitionRules.sumPointsFor(Match.Type.FIGHT, CompetitorType.COMPETITOR2, matchPoints);
				
				matchInfoResponseData.setPoints1(Constants.FIGHT_POINTS_FORMAT.format(points1));
				matchInfoResponseData.setPoints2(Constants.FIGHT_POINTS_FORMAT.format(points2));

			}
			else if(matchData.getTableType() == TableType.DUO)
			{
				
				// Duo tables show no clock, so the time built above is blanked.
				matchInfoResponseData.setTime("");
				
				Set<MatchPoint> matchPoints = duoPoints.getMatchPoints();

				float points1 = competitionRules.sumPointsFor(Match.Type.DUO, CompetitorType.COMPETITOR1, matchPoints);
				float points2 = competitionRules.sumPointsFor(Match.Type.DUO, CompetitorType.COMPETITOR2, matchPoints);
				
				// Duo is the only branch that uses the duo number format; the other branches use
				// the fight format.
				matchInfoResponseData.setPoints1(Constants.DUO_POINTS_FORMAT.format(points1));
				matchInfoResponseData.setPoints2(Constants.DUO_POINTS_FORMAT.format(points2));

			}
			else if(matchData.getTableType() == TableType.NEWAZA) 
			{
				
				Set<MatchPoint> matchPoints = newazaPoints.getMatchPoints();
				
				float points1 = competitionRules.sumPointsFor(Match.Type.NEWAZA, CompetitorType.COMPETITOR1, matchPoints);
				float points2 = competitionRules.sumPointsFor(Match.Type.NEWAZA, CompetitorType.COMPETITOR2, matchPoints);
				matchInfoResponseData.setPoints1(Constants.FIGHT_POINTS_FORMAT.format(points1));
				matchInfoResponseData.setPoints2(Constants.FIGHT_POINTS_FORMAT.format(points2));
				
			} 
			else if(matchData.getTableType() == TableType.DUO2023)
			{
				matchInfoResponseData.setTime("");
				
				Set<MatchPoint> matchPoints = duo2023Points.getMatchPoints();
				
				float points1 = competitionRules.sumPointsFor(Match.Type.DUO2023, CompetitorType.COMPETITOR1, matchPoints);
				float points2 = competitionRules.sumPointsFor(Match.Type.DUO2023, CompetitorType.COMPETITOR2, matchPoints);
				
				matchInfoResponseData.setPoints1(Constants.FIGHT_POINTS_FORMAT.format(points1));
				matchInfoResponseData.setPoints2(Constants.FIGHT_POINTS_FORMAT.format(points2));
			}
			else if(matchData.getTableType() == TableType.DUO_PRESENTATION)
			{
				
				matchInfoResponseData.setTime("");
				
				// Presentation points form one combined score, which is written to the first
				// competitor only; the second score is left unset.
				Set<DuoPresentationPoint> matchPoints = duoPresentationPoints.getMatchPoints();

				float points = competitionRules.sumDuoPresentationPoints(matchPoints);

				matchInfoResponseData.setPoints1(Constants.FIGHT_POINTS_FORMAT.format(points));

			}

			// For a table type not listed above, no score is set, and the response carries only
			// names, time and category.
			StringBuilder category = new StringBuilder();
			category.append(matchData.getCategory());
			
			// Both duo formats label the category by round and level; every other table type
			// labels it by knockout round.
			if(matchData.getTableType() == TableType.DUO2023 || matchData.getTableType() == TableType.DUO_PRESENTATION)
			{
				StringBuilder additionalText = new StringBuilder();
				// The number shown is the enum ordinal plus one, so it matches the round only
				// while ROUND_1 to ROUND_3 are the first three constants of Round.
				if(matchData.getRound() == Round.ROUND_1 || matchData.getRound() == Round.ROUND_2 || matchData.getRound() == Round.ROUND_3)
				{
					additionalText.append(tablaManager.getLanguageText("text.round"));
					additionalText.append(" ");
					additionalText.append(matchData.getRound().ordinal() + 1);
				}
				else if(matchData.getRound() == Round.ROUND_4)
				{
					additionalText.append(tablaManager.getLanguageText("text.halfFinals"));
				}
				else if(matchData.getRound() == Round.ROUND_5)
				{
					additionalText.append(tablaManager.getLanguageText("text.finals"));
				}
				
				// Level text is added only after a round label, so a round outside ROUND_1 to
				// ROUND_5 produces no level text either.
				if(additionalText.length() > 0)
				{
					if(matchData.getRank() == Rank.WORLD_LEVEL)
					{
						additionalText.append(", ");
						additionalText.append(tablaManager.getLanguageText("text.worldLevel"));
					}
					else if(matchData.getRank() == Rank.ADVANCED)
					{
						additionalText.append(", ");
						additionalText.append(tablaManager.getLanguageText("text.advancedLevel"));
					}
					else if(matchData.getRank() == Rank.NOVICE)
					{
						additionalText.append(", ");
						additionalText.append(tablaManager.getLanguageText("text.noviceLevel"));
					}
					
				}
				
				// The round and level text is appended only when the category passes
				// StringUtil.isNotEmpty, so a match without a category gets neither.
				if(StringUtil.isNotEmpty(matchData.getCategory()))
				{
					category.append(" / ");
					category.append(additionalText);
				}
				
			}
			else
			{
				// Each knockout round adds one localized label after " / ", and a round not listed
				// here adds nothing. The language keys are used exactly as spelled, so they must
				// match the keys tablaManager knows.
				if(matchData.getMatchRound() == MatchRound.FINALS)
				{
					category.append(" / ");
					category.append(tablaManager.getLanguageText("text.finals"));
				}
				else if(matchData.getMatchRound() == MatchRound.HALF_FINALS)
				{
					category.append(" / ");
					category.append(tablaManager.getLanguageText("text.halfFinals"));
				}
				else if(matchData.getMatchRound() == MatchRound.QUARTER_FINALS)
				{
					category.append(" / ");
					category.append(tablaManager.getLanguageText("text.quarterFinals"));
				}
				else if(matchData.getMatchRound() == MatchRound.EIGHTH_FINALS)
				{
					category.append(" / ");
					category.append(tablaManager.getLanguageText("text.eightFinals"));
				}
				else if(matchData.getMatchRound() == MatchRound.SIXTEEN_FINALS)
				{
					category.append(" / ");
					category.append(tablaManager.getLanguageText("text.sixtinFinals"));
				}
				else if(matchData.getMatchRound() == MatchRound.THIRTY_TWO_FINALS)
				{
					category.append(" / ");
					category.append(tablaManager.getLanguageText("text.tirtytwoFinals"));
				}
				else if(matchData.getMatchRound() == MatchRound.FOR_3RD_PLACE)
				{
					category.append(" / ");
					category.append(tablaManager.getLanguageText("text.for3rdPlace"));
				}
				else if(matchData.getMatchRound() == MatchRound.REPECHAGE)
				{
					category.append(" / ");
					category.append(tablaManager.getLanguageText("text.repechage"));
				}
				
			}
			
			matchInfoResponseData.setCategory(category.toString());

			// The header is set before the body is written, because headers cannot change once the
			// stream has been flushed.
			httpServletResponse.setHeader("Content-Type", "application/json; charset=utf-8");

			OutputStream outputStream = httpServletResponse.getOutputStream();

			objectMapper.writeValue(outputStream, matchInfoResponseData);

			outputStream.flush();

			httpServletResponse.setStatus(HttpStatus.OK.value());

		}
		catch(Throwable throwable)
		{
			
			// Catching Throwable turns any failure, including an unset collaborator, into a logged
			// 500 response instead of letting it propagate to the server.
			LOGGER.error("Error processing request", throwable);
			
			sendError(httpServletResponse, HttpStatus.INTERNAL_SERVER_ERROR.value(), "Error processing request");
			
		}

	}
	
	/**
	 * Writes a plain-text error body with the given status. Its own failures are only logged, so
	 * they never escape doGet, and the stream is closed in every case.
	 */
	private void sendError(HttpServletResponse httpServletResponse, int status, String message)
	{
		
		OutputStream outputStream = null;
		
		try
		{
			
			// Status and content type go first, before any body bytes commit the response.
			httpServletResponse.setStatus(status);
			httpServletResponse.setHeader("Content-Type", "text/plain; charset=utf-8");
			
			outputStream = httpServletResponse.getOutputStream();
			outputStream.write(message.getBytes(StandardCharsets.UTF_8));
			outputStream.flush();
			
		}
		catch(Exception e)
		{
			
			LOGGER.error("Error sending error", e);
			
		}
		finally
		{
			
			try
			{
				// Close errors are swallowed so they cannot mask the outcome already logged.
				if(outputStream != null)outputStream.close();
			}
			catch(Exception e){}
			
		}
		
	}

}
