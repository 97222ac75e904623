/*
 * Runs a scoring table. It holds the shared match data, the point models for fight, duo, newaza,
 * duo 2023 and duo presentation, the timer and the Swing panels, and turns point changes into
 * shown totals and winners. Each scoring path first looks up the competition rules named by the
 * match data, then branches on the table type, so the type picks which point model is read. Server
 * work goes through operation objects that are built here and started with execute. Fetching and
 * finishing exclude each other through two flags that are checked and set under matchMonitor, and
 * they return to false only through setFetchingMatch and setFinishingMatch.
 */
package si.elmevo.jtekma.tabla.fw;

import java.awt.EventQueue;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JOptionPane;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

import si.elmevo.jtekma.common.competitors.Competitor;
import si.elmevo.jtekma.common.management.RulesManager;
import si.elmevo.jtekma.common.matches.DuoPresentation;
import si.elmevo.jtekma.common.matches.DuoPresentationPoint;
import si.elmevo.jtekma.common.matches.Match;
import si.elmevo.jtekma.common.matches.MatchPartialData;
import si.elmevo.jtekma.common.matches.MatchPoint;
import si.elmevo.jtekma.common.matches.PointDetail;
import si.elmevo.jtekma.common.rules.CompetitionRules;
import si.elmevo.jtekma.common.rules.CompetitorType;
import si.elmevo.jtekma.services.common.Credentials;
import si.elmevo.jtekma.tabla.common.Duo2023Points;
import si.elmevo.jtekma.tabla.common.DuoPoints;
import si.elmevo.jtekma.tabla.common.DuoPresentationPoints;
import si.elmevo.jtekma.tabla.common.FightPoints;
import si.elmevo.jtekma.tabla.common.MatchData;
import si.elmevo.jtekma.tabla.common.NewazaPoints;
import si.elmevo.jtekma.tabla.common.TableType;
import si.elmevo.jtekma.tabla.gui.ChallengeDialog;
import si.elmevo.jtekma.tabla.gui.DuoPointsPanel;
import si.elmevo.jtekma.tabla.gui.InfoWindow;
import si.elmevo.jtekma.tabla.gui.InjuryTimeDialog;
import si.elmevo.jtekma.tabla.gui.MatchPanel;
import si.elmevo.jtekma.tabla.gui.TablaWindow;

/**
 * Class controling points, time etc. on table.
 */
public class TablaManager implements ApplicationContextAware {
	/** Internal logger instance. */
	private static final Logger log = LoggerFactory
			.getLogger(TablaManager.class);

	/** Internally used application context. */
	private ApplicationContext applicationContext;
	/** Panel with names, result etc. data about the match. */
	private MatchPanel matchPanel;
	/** Data about match to display. */
	private MatchData matchData;
	/** Application main window. */
	private TablaWindow tablaWindow;
	/** Manager accessing competition rules. */
	private RulesManager rulesManager;

	/** Point data about fight match. */
	private FightPoints fightPoints;
	/** Point data about duo match. */
	private DuoPoints duoPoints;
	/** Point data about newaza match. */
	private NewazaPoints newazaPoints;
	/** Data about time & hosekomi. */
	private TimeTracker timeTracker;
	/** Panel for setting judges points for duo competition. */
	private DuoPointsPanel duoPointsPanel;
	/** Injury time dialog. */
	private InjuryTimeDialog injuryTimeDialog;
	/** Web service client. */
	private TablaServiceClient tablaService;

	/** Point data about duo 2023 match. */
	private Duo2023Points duo2023Points;
	/** Point data about duo presentation. */
	private DuoPresentationPoints duoPresentationPoints;
	/** Challenge dialog. */
	private ChallengeDialog challengeDialog;

	/** Synchronization monitor for current match data. */
	private Object matchMonitor = new Object();
	/** Set while a fetch or a finish operation runs. */
	private boolean fetchingMatch;
	/**
	 * True from the moment finishMatch starts a finish operation. While this or fetchingMatch is
	 * true, fectNextMatch, finishMatch and fetchPartialData return without starting anything.
	 * Apart from the setters, this class reads and sets it only inside matchMonitor blocks.
	 */
	private boolean finishingMatch;

	/**
	 * {@inheritDoc}
	 */
	public void setApplicationContext(ApplicationContext applicationContext)
			throws BeansException {
		// Kept only so getLanguageText can resolve messages, so it must be set before any method
		// that shows text runs.
		this.applicationContext = applicationContext;
	}

	/**
	 * Set match panel.
	 * 
	 * @param matchPanel
	 *            New match panel.
	 */
	public void setMatchPanel(MatchPanel matchPanel) {
		this.matchPanel = matchPanel;
	}

	/**
	 * Set match data.
	 * 
	 * @param matchData
	 *            New data.
	 */
	public void setMatchData(MatchData matchData) {
		this.matchData = matchData;
	}

	/**
	 * Set tabla window.
	 * 
	 * @param tablaWindow
	 *            New window.
	 */
	public void setTablaWindow(TablaWindow tablaWindow) {
		this.tablaWindow = tablaWindow;
	}

	/**
	 * Set rules manager.
	 * 
	 * @param rulesManager
	 *            New manager.
	 */
	public void setRulesManager(RulesManager rulesManager) {
		this.rulesManager = rulesManager;
	}

	/**
	 * Set points data for fight matches.
	 * 
	 * @param fightPoints
	 *            New points data.
	 */
	public void setFightPoints(FightPoints fightPoints) {
		this.fightPoints = fightPoints;
	}

	/**
	 * Set points data for duo matches.
	 * 
	 * @param duoPoints
	 *            New points data.
	 */
	public void setDuoPoints(DuoPoints duoPoints) {
		this.duoPoints = duoPoints;
	}

	/**
	 * Set points data for newaza matches.
	 * 
	 * @param newazaPoints
	 *            New points data.
	 */
	public void setNewazaPoints(NewazaPoints newazaPoints) {
		this.newazaPoints = newazaPoints;
	}

	/**
	 * Set time tracker.
	 * 
	 * @param timeTracker
	 *            New time tracker.
	 */
	public void setTimeTracker(TimeTracker timeTracker) {
		this.timeTracker = timeTracker;
	}

	/**
	 * Set duo points panel.
	 * 
	 * @param duoPointsPanel
	 *            New point panel.
	 */
	public void setDuoPointsPanel(DuoPointsPanel duoPointsPanel) {
		this.duoPointsPanel = duoPointsPanel;
	}

	/**
	 * Set injury time dialog.
	 * 
	 * @param injuryTimeDialog
	 *            New injury time dialog.
	 */
	public void setInjuryTimeDialog(InjuryTimeDialog injuryTimeDialog) {
		this.injuryTimeDialog = injuryTimeDialog;
	}

	/**
	 * Set tabla web service client.
	 * 
	 * @param tablaService
	 *            New tabla service.
	 */
	public void setTablaService(TablaServiceClient tablaService) {
		this.tablaService = tablaService;
	}

	public void setDuo2023Points(Duo2023Points duo2023Points) {
		this.duo2023Points = duo2023Points;
	}

	public void setDuoPresentationPoints(DuoPresentationPoints duoPresentationPoints) {
		this.duoPresentationPoints = duoPresentationPoints;
	}

	public void setChallengeDialog(ChallengeDialog challengeDialog) {
		this.challengeDialog = challengeDialog;
	}

	/**
	 * The only way to clear the fetch flag. Until it is set back to false, every later fetch,
	 * finish and partial fetch request is ignored without a message. This write does not take
	 * matchMonitor.
	 */
	public void setFetchingMatch(boolean fetchingMatch) {
		this.fetchingMatch = fetchingMatch;
	}

	/**
	 * The only way to clear the finish flag, with the same effect on later requests as
	 * setFetchingMatch; it also does not take matchMonitor.
	 */
	public void setFinishingMatch(boolean finishingMatch) {
		this.finishingMatch = finishingMatch;
	}

	/**
	 * @return Rules named by the current match data, null if there are none.
	 */
	public CompetitionRules getCurrentCompetitionRules() {
		// Looks up the rules by the key stored in matchData, so the result follows whatever rules
		// the current data names. fectNextMatch and finishMatch pass it on without a null check.
		return rulesManager.getCompetitionRules(matchData.getRules());
	}

	/**
	 * Open challenge dialog for competitor 1 or 2.
	 */
	public void showChallenge(int competitor) {
		// Any value other than 1, such as 0 or 3, opens the dialog for competitor 2.
		if (competitor == 1) {
			challengeDialog.setShowChallenge1();
		} else {
			challengeDialog.setShowChallenge2();
		}
	}

	/**
	 * Disable main window and show info window of an operation.
	 */
	private InfoWindow showInfoWindow(String messageKey) {
		InfoWindow infoWindow = new InfoWindow();
		infoWindow.setMessage(getLanguageText(messageKey));
		infoWindow.setAttemptCount(3);
		infoWindow.setAlwaysOnTop(true);
		// The main window is disabled at once on the calling thread, while the info window is
		// placed and shown later on the event dispatch thread. The window is returned before it is
		// visible, so the caller can hand it straight to an operation; nothing here enables the
		// main window again.
		tablaWindow.setEnabled(false);
		EventQueue.invokeLater(() -> {
			infoWindow.setLocationRelativeTo(tablaWindow);
			infoWindow.setVisible(true);
		});
		return infoWindow;
	}

	/**
	 * Return text that is loaded from resource bundle.
	 * 
	 * @param key
	 *            Key of required text.
	 * @return Localized text.
	 */
	public String getLanguageText(String key) {
		// The key itself is passed as the default message, so a missing bundle entry shows the raw
		// key instead of failing. The locale comes from the current match data.
		return applicationContext.getMessage(key, null, key, matchData
				.getLocale());
	}

	/**
	 * Reset match data on table.
	 */
	public void resetTable() {
		timeTracker.stopTime();
		timeTracker.stopHosekomiTime();

		// The match is cleared under matchMonitor because finishMatch, sendPartialData and
		// fetchPartialData read it under the same lock. While it is null, finishMatch will not
		// send fight, duo, newaza or duo 2023 results, and sendPartialData sends nothing.
		synchronized (matchMonitor) {
			matchData.setMatch(null);
		}
		matchData.setName1("");
		matchData.setClub1("");
		matchData.setName2("");
		matchData.setClub2("");
		matchData.setCategory("");
		// Time left returns to the default match time, not zero, while elapsed and hosekomi time
		// restart at zero.
		matchData.setTimeLeft(matchData.getDefaultMatchTime());
		matchData.setTimeFromStart(0);
		matchData.setHosekomiTime(0);
		// The last-hosekomi array is zeroed in place, so it keeps the length matchData gave it.
		for (int i = 0; i < matchData.getLastHostkomis().length; i++) {
			matchData.getLastHostkomis()[i] = 0;
		}

		fightPoints.setWazari1(0);
		fightPoints.setIppon1_1(0);
		fightPoints.setIppon1_2(0);
		fightPoints.setIppon1_3(0);
		fightPoints.setIppon1_3p(0);
		fightPoints.setIppon1_1_3p(0);
		fightPoints.setIppon1_2_3p(0);
		fightPoints.setShido1(0);
		fightPoints.setChui1(0);
		fightPoints.setHansokumake1(0);
		fightPoints.setWazari2(0);
		fightPoints.setIppon2_1(0);
		fightPoints.setIppon2_2(0);
		fightPoints.setIppon2_3(0);
		fightPoints.setIppon2_3p(0);
		fightPoints.setIppon2_1_3p(0);
		fightPoints.setIppon2_2_3p(0);
		fightPoints.setShido2(0);
		fightPoints.setChui2(0);
		fightPoints.setHansokumake2(0);
		fightPoints.clearPointDetails();

		// Duo points form a 5 by 5 grid indexed from 1 for each competitor, and every cell of both
		// grids is set to zero.
		for (int i = 1; i <= 5; i++) {
			for (int j = 1; j <= 5; j++) {
				duoPoints.setPoints1(i, j, (float) 0);
				duoPoints.setPoints2(i, j, (float) 0);
			}
		}
		// The panel's own entries are reset separately from the model; focus moves to its first
		// field only when the table type is DUO.
		duoPointsPanel.resetPoints();
		if (matchData.getTableType() == TableType.DUO) {
			duoPointsPanel.selectFirstField();
		}

		newazaPoints.setPoint1_1(0);
		newazaPoints.setPoint1_2(0);
		newazaPoints.setPoint1_3(0);
		newazaPoints.setPoint1_4(0);
		newazaPoints.setPoint1_5(0);
		newazaPoints.setPoint1_6(0);
		newazaPoints.setPoint1_7(0);
		newazaPoints.setAdvantage1(0);
		newazaPoints.setFinishingMove1(0);
		newazaPoints.setShido1(0);
		newazaPoints.setHansokumake1(0);
		newazaPoints.setPoint1_100(0);
		newazaPoints.setPenalty1(0);
		newazaPoints.setPoint2_1(0);
		newazaPoints.setPoint2_2(0);
		newazaPoints.setPoint2_3(0);
		newazaPoints.setPoint2_4(0);
		newazaPoints.setPoint2_5(0);
		newazaPoints.setPoint2_6(0);
		newazaPoints.setPoint2_7(0);
		newazaPoints.setAdvantage2(0);
		newazaPoints.setFinishingMove2(0);
		newazaPoints.setShido2(0);
		newazaPoints.setHansokumake2(0);
		newazaPoints.setPoint2_100(0);
		newazaPoints.setPenalty2(0);
		fightPoints.clearPointDetails();
		// The duo 2023 and presentation points are replaced by new empty sets rather than emptied
		// in place.
		duo2023Points.setMatchPoints(new HashSet<MatchPoint>());
		duoPresentationPoints.setMatchPoints(new HashSet<DuoPresentationPoint>());
		// the judges' "sent" marks belong to the cleared match
		matchData.setReferee1points(false);
		matchData.setReferee2points(false);
		matchData.setReferee3points(false);
		matchData.setVrRefereePoints(false);
		matchPanel.resetDuoPoints();
		// Recalculating after every model is zeroed pushes zero totals to the panel. If no rules
		// are found it returns early, and the injury reset and redraw below still run.
		recalculatePoints();

		injuryTimeDialog.resetTime();

		matchPanel.redrawElements();
	}

	/**
	 * Recalculate points from points panels.
	 */
	public void recalculatePoints() {
		log.debug("Recalculation points for match type {}", matchData
				.getTableType());
		CompetitionRules competitionRules = rulesManager
				.getCompetitionRules(matchData.getRules());
		// Without rules nothing is summed and the panel keeps its previous totals and winner.
		if (competitionRules == null) {
			log.error("Competition rules not found");
			return;
		}

		// Fight match
		if (matchData.getTableType() == TableType.FIGHT) {
			// Only the fight model needs the rules to build its points, and the same set feeds
			// both the totals and the end checks below.
			Set<MatchPoint> matchPoints = fightPoints.getMatchPoints(competitionRules);
			float points1 = competitionRules.sumPointsFor(Match.Type.FIGHT,
					CompetitorType.COMPETITOR1, matchPoints);
			float points2 = competitionRules.sumPointsFor(Match.Type.FIGHT,
					CompetitorType.COMPETITOR2, matchPoints);
			matchPanel.setPoints1(points1);
			matchPanel.setPoints2(points2);
			matchPanel.redrawElements();

			// The checks run in a fixed order and only the first that holds acts: ippon for 1,
			// ippon for 2, disqualification of 1, disqualification of 2. A disqualification gives
			// the win to the other side, so when competitor 1 is disqualified setWinner2 is
			// called. In every ending case both clocks stop.
			if (competitionRules.isFullIpponFor(
					CompetitorType.COMPETITOR1, matchPoints)) {
				timeTracker.stopTime();
				timeTracker.stopHosekomiTime();
				matchPanel.setWinner1();
			} else if (competitionRules.isFullIpponFor(
					CompetitorType.COMPETITOR2, matchPoints)) {
				timeTracker.stopTime();
				timeTracker.stopHosekomiTime();
				matchPanel.setWinner2();
			} else if (competitionRules.isDisqualificationFor(
					Match.Type.FIGHT, CompetitorType.COMPETITOR1, matchPoints)) {
				timeTracker.stopTime();
				timeTracker.stopHosekomiTime();
				matchPanel.setWinner2();
			} else if (competitionRules.isDisqualificationFor(
					Match.Type.FIGHT, CompetitorType.COMPETITOR2, matchPoints)) {
				timeTracker.stopTime();
				timeTracker.stopHosekomiTime();
				matchPanel.setWinner1();
			}
		} else
		// Duo match
		if (matchData.getTableType() == TableType.DUO) {
			// Duo totals are shown without any end-of-match check, and the round points on both
			// panels are recomputed before the redraw.
			Set<MatchPoint> matchPoints = duoPoints.getMatchPoints();
			float points1 = competitionRules.sumPointsFor(Match.Type.DUO,
					CompetitorType.COMPETITOR1, matchPoints);
			float points2 = competitionRules.sumPointsFor(Match.Type.DUO,
					CompetitorType.COMPETITOR2, matchPoints);
			matchPanel.setPoints1(points1);
			matchPanel.setPoints2(points2);
			duoPointsPanel.recalculateRoundPoints();
			matchPanel.recalculateDuoPoints();

			matchPanel.redrawElements();
		} else
		// Newaza match
		if (matchData.getTableType() == TableType.NEWAZA) {
			Set<MatchPoint> matchPoints = newazaPoints.getMatchPoints();
			float points1 = competitionRules.sumPointsFor(Match.Type.NEWAZA,
					CompetitorType.COMPETITOR1, matchPoints);
			float points2 = competitionRules.sumPointsFor(Match.Type.NEWAZA,
					CompetitorType.COMPETITOR2, matchPoints);
			matchPanel.setPoints1(points1);
			matchPanel.setPoints2(points2);
			matchPanel.redrawElements();

			// Same order and effects as the fight checks, with a finishing move in place of ippon.
			if (competitionRules.isFinishingMove(
					CompetitorType.COMPETITOR1, matchPoints)) {
				timeTracker.stopTime();
				timeTracker.stopHosekomiTime();
				matchPanel.setWinner1();
			} else if (competitionRules.isFinishingMove(
					CompetitorType.COMPETITOR2, matchPoints)) {
				timeTracker.stopTime();
				timeTracker.stopHosekomiTime();
				matchPanel.setWinner2();
			} else if (competitionRules.isDisqualificationFor(
					Match.Type.NEWAZA, CompetitorType.COMPETITOR1, matchPoints)) {
				timeTracker.stopTime();
				timeTracker.stopHosekomiTime();
				matchPanel.setWinner2();
			} else if (competitionRules.isDisqualificationFor(
					Match.Type.NEWAZA, CompetitorType.COMPETITOR2, matchPoints)) {
				timeTracker.stopTime();
				timeTracker.stopHosekomiTime();
				matchPanel.setWinner1();
			}
		} else
		// Duo 2023 match
		if (matchData.getTableType() == TableType.DUO2023) {
			// Duo 2023 only updates both totals, with no winner chosen here.
			Set<MatchPoint> matchPoints = duo2023Points.getMatchPoints();
			matchPanel.setPoints1(competitionRules.sumPointsFor(Match.Type.DUO2023,
					CompetitorType.COMPETITOR1, matchPoints));
			matchPanel.setPoints2(competitionRules.sumPointsFor(Match.Type.DUO2023,
					CompetitorType.COMPETITOR2, matchPoints));
			matchPanel.redrawElements();
		} else
		// Duo presentation, one competitor
		if (matchData.getTableType() == TableType.DUO_PRESENTATION) {
			// A presentation has one competitor, so only the first total is set and the second
			// keeps whatever value it had.
			matchPanel.setPoints1(competitionRules
					.sumDuoPresentationPoints(duoPresentationPoints.getMatchPoints()));
			matchPanel.redrawElements();
		}
	}

	/**
	 * Select winner according to current match type.
	 */
	public void selectWinner() {
		if (log.isDebugEnabled()) {
			log.debug("Selecting winner for match type {}", matchData
					.getTableType());
		}

		CompetitionRules competitionRules = rulesManager
				.getCompetitionRules(matchData.getRules());
		if (competitionRules == null) {
			log.error("Competition rules not found");
			return;
		}

		// Placeholder competitors with ids 1 and 2 let the rules return a winner that is mapped
		// back to a panel side by id. For example, a winner with id 2 calls setWinner2.
		Competitor competitor1 = new Competitor();
		competitor1.setCompetitorId(1L);
		Competitor competitor2 = new Competitor();
		competitor2.setCompetitorId(2L);
		Match match = new Match();
		match.setCompetitor1(competitor1);
		match.setCompetitor2(competitor2);

		// Only fight, duo and newaza tables are handled; for duo 2023 and presentation tables the
		// method does nothing after building the match.
		if (matchData.getTableType() == TableType.FIGHT) {
			Set<MatchPoint> matchPoints = fightPoints.getMatchPoints(competitionRules);
			match.setType(Match.Type.FIGHT);
			Competitor winner = competitionRules.getMatchWinner(match,
					matchPoints);
			// A null winner is shown as a draw, and a winner with any other id changes nothing.
			if (winner != null) {
				if (winner.getCompetitorId().equals(competitor1
						.getCompetitorId())) {
					matchPanel.setWinner1();
				} else if (winner.getCompetitorId().equals(competitor2
						.getCompetitorId())) {
					matchPanel.setWinner2();
				}
			} else {
				tablaWindow.showDrawMessage();
			}
		} else if (matchData.getTableType() == TableType.DUO) {
			Set<MatchPoint> matchPoints = duoPoints.getMatchPoints();
			match.setType(Match.Type.DUO);
			Competitor winner = competitionRules.getMatchWinner(match,
					matchPoints);
			if (winner != null) {
				if (winner.getCompetitorId().equals(competitor1
						.getCompetitorId())) {
					matchPanel.setWinner1();
				} else if (winner.getCompetitorId().equals(competitor2
						.getCompetitorId())) {
					matchPanel.setWinner2();
				}
			} else {
				tablaWindow.showDrawMessage();
			}
		} else if (matchData.getTableType() == TableType.NEWAZA) {
			Set<MatchPoint> matchPoints = newazaPoints.getMatchPoints();
			match.setType(Match.Type.NEWAZA);
			Competitor winner = competitionRules.getMatchWinner(match,
					matchPoints);
			if (winner != null) {
				if (winner.getCompetitorId().equals(competitor1
						.getCompetitorId())) {
					matchPanel.setWinner1();
				} else if (winner.getCompetitorId().equals(competitor2
						.getCompetitorId())) {
					matchPanel.setWinner2();
				}
			} else {
				tablaWindow.showDrawMessage();
			}
		}
	}

	/**
	 * Check credentials to service.
	 * 
	 * @param credentials
	 *            Credentials to check.
	 * @return True if service check was successful, false otherwise.
	 */
	public boolean checkLogin(Credentials credentials) {
		// The client is pointed at the URL in these credentials before the check, so a login check
		// also changes the server used by later calls.
		tablaService.setup(credentials.getUrl());
		return tablaService.checkLogin(credentials);
	}

	/**
	 * Fetch next match from server.
	 */
	public void fectNextMatch() {
		// With a match still loaded the user is asked first. Yes clears the table and Cancel
		// aborts. Any other answer, including No or closing the dialog, fetches without clearing.
		if (matchData.getMatch() != null) {
			int n = JOptionPane.showConfirmDialog(tablaWindow,
					getLanguageText("text.ignoreCurrentMatch"),
					getLanguageText("title.confirmation"),
					JOptionPane.YES_NO_CANCEL_OPTION,
					JOptionPane.WARNING_MESSAGE);
			if (n == JOptionPane.YES_OPTION) {
				resetTable();
			} else if (n == JOptionPane.CANCEL_OPTION) {
				return;
			}
		}

		// The flags are checked and set together under the lock, so a second request during a
		// fetch or finish returns here. The confirmation and reset above have already taken effect
		// by then.
		synchronized (matchMonitor) {
			if (fetchingMatch || finishingMatch) {
				return;
			}
			fetchingMatch = true;
		}
		// The operation receives the shared models, panels and this manager, plus the rules looked
		// up at this moment, which may be null.
		MatchFetchOperation operation = new MatchFetchOperation();
		operation.setInfoWindow(showInfoWindow("text.fetchingMatch"));
		operation.setTablaService(tablaService);
		operation.setMatchData(matchData);
		operation.setTablaWindow(tablaWindow);
		operation.setTablaManager(this);
		operation.setFightPoints(fightPoints);
		operation.setDuoPoints(duoPoints);
		operation.setDuo2023Points(duo2023Points);
		operation.setDuoPresentationPoints(duoPresentationPoints);
		operation.setNewazaPoints(newazaPoints);
		operation.setCompetitionRules(getCurrentCompetitionRules());
		operation.setInjuryTimeDialog(injuryTimeDialog);
		operation.setChallengeDialog(challengeDialog);
		operation.setMatchPanel(matchPanel);
		operation.execute();
	}

	/**
	 * Send finished match data to server.
	 */
	public void finishMatch() {
		Credentials credentials = null;
		Match match = null;
		Set<MatchPoint> matchPoints = null;
		Set<PointDetail> pointDetails = null;
		DuoPresentation duoPresentation = null;
		Set<DuoPresentationPoint> presentationPoints = null;
		Integer fightTimeLeft = null;
		Integer injuryTime1 = null;
		Integer injuryTime2 = null;
		// One snapshot is taken under the lock. Injury times and time left are divided by 1000
		// with truncation, so 61999 becomes 61 and 45500 becomes 45.
		synchronized (matchMonitor) {
			credentials = matchData.getCredentials();
			match = matchData.getMatch();
			injuryTime1 = injuryTimeDialog.getInjuryTime1().intValue() / 1000;
			injuryTime2 = injuryTimeDialog.getInjuryTime2().intValue() / 1000;

			// Duo and duo 2023 results carry an empty detail set. Only fight and newaza send time
			// left, and the other types leave it null.
			if (matchData.getTableType() == TableType.FIGHT) {
				matchPoints = fightPoints.getMatchPoints(getCurrentCompetitionRules());
				pointDetails = fightPoints.getPointDetails();
				fightTimeLeft = (int) (matchData.getTimeLeft() / 1000L);
			} else if (matchData.getTableType() == TableType.DUO) {
				matchPoints = duoPoints.getMatchPoints();
				pointDetails = new HashSet<PointDetail>();
			} else if (matchData.getTableType() == TableType.NEWAZA) {
				matchPoints = newazaPoints.getMatchPoints();
				pointDetails = newazaPoints.getPointDetails();
				fightTimeLeft = (int) (matchData.getTimeLeft() / 1000L);
			} else if (matchData.getTableType() == TableType.DUO2023) {
				matchPoints = duo2023Points.getMatchPoints();
				pointDetails = new HashSet<PointDetail>();
			} else if (matchData.getTableType() == TableType.DUO_PRESENTATION) {
				// A presentation is sent without a match, with its own points.
				duoPresentation = matchData.getDuoPresentation();
				presentationPoints = duoPresentationPoints.getMatchPoints();
			}
		}

		// Goes ahead only with credentials plus either a match with points and details or a
		// presentation with its points. In any other case the not-from-server error is shown.
		if (credentials != null && ((match != null && matchPoints != null
				&& pointDetails != null) || (duoPresentation != null && presentationPoints != null))) {
			try {
				// Pauses 100 ms, and an interruption is ignored.
				Thread.sleep(100);
			} catch (Exception e) {
			}
			// Only fight, duo and newaza ask before sending an empty result, and any answer but
			// Yes returns without sending. A duo result counts as empty when both sums are zero or
			// less, for example 0 and -1.
			if (matchData.getTableType() == TableType.FIGHT) {
				if (fightPoints.arePointsEmpty()
						&& JOptionPane.showConfirmDialog(tablaWindow,
								getLanguageText("text.sendEmptyMatch"),
								getLanguageText("title.confirmation"),
								JOptionPane.YES_NO_CANCEL_OPTION,
								JOptionPane.WARNING_MESSAGE) != JOptionPane.YES_OPTION) {
					return;
				}
			} else if (matchData.getTableType() == TableType.DUO) {
				if (duoPoints.getSum1() <= 0 && duoPoints.getSum2() <= 0
						&& JOptionPane.showConfirmDialog(tablaWindow,
								getLanguageText("text.sendEmptyMatch"),
								getLanguageText("title.confirmation"),
								JOptionPane.YES_NO_CANCEL_OPTION,
								JOptionPane.WARNING_MESSAGE) != JOptionPane.YES_OPTION) {
					return;
				}
			} else if (matchData.getTableType() == TableType.NEWAZA) {
				if (newazaPoints.arePointsEmpty()
						&& JOptionPane.showConfirmDialog(tablaWindow,
								getLanguageText("text.sendEmptyMatch"),
								getLanguageText("title.confirmation"),
								JOptionPane.YES_NO_CANCEL_OPTION,
								JOptionPane.WARNING_MESSAGE) != JOptionPane.YES_OPTION) {
					return;
				}
			}

			if (log.isDebugEnabled()) {
				log.debug("Sending match finish data");
			}
			// The flag check comes after the dialogs, so if a fetch or finish started in the
			// meantime the send is dropped without a message.
			synchronized (matchMonitor) {
				if (fetchingMatch || finishingMatch) {
					return;
				}
				finishingMatch = true;
			}
			// The operation clears the match only after the server accepts the data.
			FinishMatchOperation operation = new FinishMatchOperation(matchMonitor);
			operation.setInfoWindow(showInfoWindow("text.finishingMatch"));
			operation.setMatch(match);
			operation.setDuoPresentation(duoPresentation);
			operation.setDuoPresentationPoints(presentationPoints);
			operation.setMatchPoints(matchPoints);
			operation.setPointDetails(pointDetails);
			operation.setFightTimeLeft(fightTimeLeft);
			operation.setInjuryTime1(injuryTime1);
			operation.setInjuryTime2(injuryTime2);
			operation.setMatchData(matchData);
			operation.setTablaService(tablaService);
			operation.setCredentials(credentials);
			operation.setTablaManager(this);
			operation.setTablaWindow(tablaWindow);
			operation.execute();
		} else {
			JOptionPane.showMessageDialog(tablaWindow,
					getLanguageText("text.matchNotFromServer"),
					getLanguageText("title.error"), JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Send partial match data to server.
	 */
	public void sendPartialData() {
		Credentials credentials = null;
		Match match = null;
		Set<MatchPoint> matchPoints = null;
		Integer fightTimeLeft = null;
		Integer injuryTime1 = null;
		Integer injuryTime2 = null;
		// The same snapshot as in finishMatch, but no flag is checked and the service call below
		// runs on the calling thread.
		synchronized (matchMonitor) {
			credentials = matchData.getCredentials();
			match = matchData.getMatch();
			injuryTime1 = injuryTimeDialog.getInjuryTime1().intValue() / 1000;
			injuryTime2 = injuryTimeDialog.getInjuryTime2().intValue() / 1000;

			// Partial data covers fight, duo and newaza only. For the other types matchPoints
			// stays null and nothing is sent.
			if (matchData.getTableType() == TableType.FIGHT) {
				matchPoints = fightPoints.getMatchPoints(getCurrentCompetitionRules());
				fightTimeLeft = (int) (matchData.getTimeLeft() / 1000L);
			} else if (matchData.getTableType() == TableType.DUO) {
				matchPoints = duoPoints.getMatchPoints();
			} else if (matchData.getTableType() == TableType.NEWAZA) {
				matchPoints = newazaPoints.getMatchPoints();
				fightTimeLeft = (int) (matchData.getTimeLeft() / 1000L);
			}
		}

		if (credentials != null && match != null && matchPoints != null) {
			if (log.isDebugEnabled()) {
				log.debug("Sending match partial data");
			}
			// Any failure from the service is only logged, so the caller never learns whether the
			// data arrived.
			try {
				MatchPartialData partialData = new MatchPartialData();
				partialData.setMatch(match);
				partialData.setMatchPoints(matchPoints);
				partialData.setFightTimeLeft(fightTimeLeft);
				partialData.setInjuryTime1(injuryTime1);
				partialData.setInjuryTime2(injuryTime2);
				tablaService.setPartialData(credentials, partialData);
			} catch (Exception e) {
				log.error("Error while sending partial data", e);
			}
		}
	}

	/**
	 * Fetch points that tablet and video referees sent for the current match.
	 */
	public void fetchPartialData() {
		FetchPartialDataOperation operation = new FetchPartialDataOperation();
		synchronized (matchMonitor) {
			// Runs only when tablet referees are enabled and no fetch or finish is running. Unlike
			// those two operations, it sets neither flag.
			if (!matchData.isTabletReferee() || fetchingMatch || finishingMatch) {
				return;
			}
			// Credentials, match and presentation are read under the lock, while the shared point
			// models and panels are handed over after it is released.
			operation.setCredentials(matchData.getCredentials());
			operation.setMatch(matchData.getMatch());
			operation.setDuoPresentation(matchData.getDuoPresentation());
		}
		operation.setTablaService(tablaService);
		operation.setDuo2023Points(duo2023Points);
		operation.setDuoPresentationPoints(duoPresentationPoints);
		operation.setTablaManager(this);
		operation.setMatchPanel(matchPanel);
		operation.setMatchData(matchData);
		operation.execute();
	}
}
