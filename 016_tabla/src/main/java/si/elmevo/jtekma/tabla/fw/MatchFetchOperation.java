/*
 * Fetches the next match from the tabla service on a background thread and loads it onto the
 * scoreboard. The thread waits until the info window is shown, then tries the fetch up to three
 * times, stopping early if the user cancels. It then closes the info window and re-enables the
 * main window on the event thread. If no data arrived, it shows an error or a "no match" message.
 * Otherwise it fills the shared MatchData, the points model for the match type, the injury-time
 * and challenge dialogs and the match panel, all on the event thread. Every collaborator comes
 * through a setter and is used by the thread, so all must be set before execute(), and the
 * manager's fetching flag is cleared in a finally block.
 */
package si.elmevo.jtekma.tabla.fw;

import java.awt.EventQueue;
import java.lang.reflect.InvocationTargetException;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JOptionPane;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import si.elmevo.common.utils.ObjectUtil;
import si.elmevo.jtekma.common.category.AgeCategoryOption;
import si.elmevo.jtekma.common.competitors.Competitor;
import si.elmevo.jtekma.common.competitors.CoupleCompetitor;
import si.elmevo.jtekma.common.competitors.PersonCompetitor;
import si.elmevo.jtekma.common.matches.DuoPresentation;
import si.elmevo.jtekma.common.matches.Match;
import si.elmevo.jtekma.common.matches.NextMatchData;
import si.elmevo.jtekma.common.matches.Rank;
import si.elmevo.jtekma.common.matches.Round;
import si.elmevo.jtekma.common.rules.CompetitionRules;
import si.elmevo.jtekma.common.rules.DuoPresentationAttack;
import si.elmevo.jtekma.tabla.common.Duo2023Points;
import si.elmevo.jtekma.tabla.common.DuoPoints;
import si.elmevo.jtekma.tabla.common.DuoPresentationPoints;
import si.elmevo.jtekma.tabla.common.FightPoints;
import si.elmevo.jtekma.tabla.common.MatchData;
import si.elmevo.jtekma.tabla.common.NewazaPoints;
import si.elmevo.jtekma.tabla.common.TableType;
import si.elmevo.jtekma.tabla.gui.ChallengeDialog;
import si.elmevo.jtekma.tabla.gui.InfoWindow;
import si.elmevo.jtekma.tabla.gui.InjuryTimeDialog;
import si.elmevo.jtekma.tabla.gui.MatchPanel;
import si.elmevo.jtekma.tabla.gui.TablaWindow;

/**
 * The thread is created once with the object, so each instance can run only one fetch; a second
 * execute() makes Thread.start throw IllegalThreadStateException.
 */
public class MatchFetchOperation {
	private static final Logger LOGGER = LoggerFactory.getLogger(MatchFetchOperation.class);

	private Thread thread = new Thread("Match fetching thread") {
		@Override
		public void run() {
			try {
				try {
					// Interruptions are swallowed here and in the wait below, so neither pause can
					// be cut short into an early exit.
					Thread.sleep(500L);
				} catch (InterruptedException e) {
				}

				// Polls every 100 ms until the info window is visible, so the attempt counter and
				// the cancel state are read from a window that is on screen.
				while (!infoWindow.isVisible()) {
					try {
						Thread.sleep(100L);
					} catch (InterruptedException e) {
					}
				}

				NextMatchData nextMatchData = null;
				// Starts as true and is cleared only by a call that returns. After the loop it
				// tells "all three attempts threw" apart from "the service answered with null". It
				// is final in effect, so the event-thread task below can read it.
				AtomicBoolean errorWhileFetching = new AtomicBoolean(true);
				// Attempts follow each other with no delay between them, and cancellation is
				// checked before each one. For example, if the first call throws and the second
				// returns, the counter shows 1 and then 2, and the loop breaks.
				for (int i = 0; i < 3; i++) {
					if (infoWindow.isOperationCanceled()) return;
					infoWindow.setCurrentAttempt(i + 1);

					try {
						nextMatchData = tablaService.getNextMatch(matchData.getCredentials());
						errorWhileFetching.set(false);
						break;
					} catch (Exception e) {
						LOGGER.error("Error while fetching next match", e);
					}
				}

				// Closes the info window whatever the outcome, including after a cancel. The task
				// is posted to the event thread because Swing components are touched.
				EventQueue.invokeLater(new Runnable() {
					@Override
					public void run() {
						tablaWindow.setEnabled(true);
						infoWindow.setVisible(false);
						infoWindow.dispose();
						tablaWindow.requestFocus();
					}
				});

				// A cancel during the last attempt discards the result; the posted task above
				// still closes the window.
				if (infoWindow.isOperationCanceled()) return;

				LOGGER.debug("Next match data fetched {}", nextMatchData);

				// The message is chosen by errorWhileFetching. If three exceptions were thrown,
				// text.errorFetching is shown; if a call succeeded but returned null, text.noMatch
				// is shown. The null branch repeats the window cleanup inside the same task as the
				// dialog.
				if (nextMatchData == null) {
					EventQueue.invokeLater(new Runnable() {
						@Override
						public void run() {
							tablaWindow.setEnabled(true);
							infoWindow.setVisible(false);
							infoWindow.dispose();
							tablaWindow.requestFocus();

							if (errorWhileFetching.get()) {
								JOptionPane.showMessageDialog(tablaWindow, tablaManager.getLanguageText("text.errorFetching"), tablaManager.getLanguageText("title.error"),
										JOptionPane.ERROR_MESSAGE);
							} else {
								JOptionPane.showMessageDialog(tablaWindow, tablaManager.getLanguageText("text.noMatch"), tablaManager.getLanguageText("title.error"),
										JOptionPane.ERROR_MESSAGE);
							}
						}
					});

					return;
				}

				// The table and its panels are set up on the event thread; set up on this thread,
				// a duo field's document and the painting Swing thread locked each other.
				NextMatchData fetched = nextMatchData;
				// invokeAndWait blocks this thread until setUpMatch finishes, so the fetching flag
				// in the finally block is cleared only after the table is fully set up.
				EventQueue.invokeAndWait(() -> setUpMatch(fetched));
			} catch (InterruptedException | InvocationTargetException e) {
				LOGGER.error("Error while setting up the fetched match", e);
				EventQueue.invokeLater(() -> JOptionPane.showMessageDialog(tablaWindow, tablaManager.getLanguageText("text.errorFetching"),
						tablaManager.getLanguageText("title.error"), JOptionPane.ERROR_MESSAGE));
			} finally {
				// Runs on every exit path, including a cancel and a missing match, so a new fetch
				// can be started afterwards.
				tablaManager.setFetchingMatch(false);
			}
		}

		/** Puts the fetched match on the table, on the event thread. */
		private void setUpMatch(NextMatchData nextMatchData) {
				// Resets first, so any value the fetched data leaves out keeps its reset state
				// rather than the previous match's value.
				tablaManager.resetTable();

				Match match = nextMatchData.getMatch();
				if (match != null) {
					// An unknown match type is only logged, and the table type stays whatever
					// resetTable left.
					if (match.getType() == Match.Type.FIGHT) {
						matchData.setTableType(TableType.FIGHT);
					} else if (match.getType() == Match.Type.DUO) {
						matchData.setTableType(TableType.DUO);
					} else if (match.getType() == Match.Type.NEWAZA) {
						matchData.setTableType(TableType.NEWAZA);
					} else if (match.getType() == Match.Type.DUO2023) {
						matchData.setTableType(TableType.DUO2023);
					} else {
						LOGGER.warn("Unknown match type {}", match.getType());
					}

					// Saved points are restored only when the service sent them, and only into the
					// model of the match type. The four model types take different extra
					// arguments.
					if (nextMatchData.getMatchPoints() != null) {
						if (match.getType() == Match.Type.FIGHT) {
							fightPoints.setMatchPoints(nextMatchData.getMatchPoints(), competitionRules);
						} else if (match.getType() == Match.Type.DUO) {
							duoPoints.setMatchPoints(nextMatchData.getMatchPoints());
						} else if (match.getType() == Match.Type.DUO2023) {
							// Missing values default to Round.ROUND_1, Rank.WORLD_LEVEL and age
							// 22. The round is read back from matchData, so its default feeds the
							// attack lookup.
							matchData.setRound(ObjectUtil.ifNull(nextMatchData.getRound(), Round.ROUND_1));
							matchData.setRank(ObjectUtil.ifNull(nextMatchData.getRank(), Rank.WORLD_LEVEL));
							matchData.setAge(ObjectUtil.ifNull(nextMatchData.getAge(), 22));

							AgeCategoryOption ageCategoryOption = new AgeCategoryOption();
							ageCategoryOption.setAge(nextMatchData.getAge());
							// ordinal() + 1 turns the round's enum position into a 1-based round
							// number. The age option gets the fetched age as it is, without the 22
							// default.
							Set<DuoPresentationAttack> attacks = competitionRules.getDuoPresentationAttacks(ageCategoryOption, matchData.getRound().ordinal() + 1);

							duo2023Points.setMatchPoints(nextMatchData.getMatchPoints(), attacks);
						} else if (match.getType() == Match.Type.NEWAZA) {
							newazaPoints.setMatchPoints(nextMatchData.getMatchPoints());
						}
					}

					// A match and a duo presentation exclude each other in matchData: setting the
					// match clears the presentation, and the presentation branch below does the
					// reverse.
					matchData.setDuoPresentation(null);
					matchData.setMatch(match);

					matchData.setCategory(match.getCategory().getName());

					Competitor competitor = match.getCompetitor1();
					if (competitor != null) {
						// Only person and couple competitors set a name. Other Competitor kinds
						// still set the club but keep the reset name.
						if (competitor instanceof PersonCompetitor) {
							PersonCompetitor person = (PersonCompetitor) competitor;
							matchData.setName1(person.getShortName());
						}
						if (competitor instanceof CoupleCompetitor) {
							CoupleCompetitor couple = (CoupleCompetitor) competitor;
							matchData.setName1(couple.getShortName());
						}
						matchData.setClub1(competitor.getClub().getShortName());
					}
					competitor = match.getCompetitor2();
					if (competitor != null) {
						if (competitor instanceof PersonCompetitor) {
							PersonCompetitor person = (PersonCompetitor) competitor;
							matchData.setName2(person.getShortName());
						}
						if (competitor instanceof CoupleCompetitor) {
							CoupleCompetitor couple = (CoupleCompetitor) competitor;
							matchData.setName2(couple.getShortName());
						}
						matchData.setClub2(competitor.getClub().getShortName());
					}
				}

				// Handled after the match, so if both are present the presentation wins: it clears
				// the match and forces TableType.DUO_PRESENTATION.
				DuoPresentation duoPresentation = nextMatchData.getDuoPresentation();
				if (duoPresentation != null) {
					if (nextMatchData.getDuoPresentationPoints() != null) {
						matchData.setRound(ObjectUtil.ifNull(nextMatchData.getRound(), Round.ROUND_1));
						matchData.setRank(ObjectUtil.ifNull(nextMatchData.getRank(), Rank.WORLD_LEVEL));
						matchData.setAge(ObjectUtil.ifNull(nextMatchData.getAge(), 22));

						AgeCategoryOption ageCategoryOption = new AgeCategoryOption();
						ageCategoryOption.setAge(nextMatchData.getAge());
						Set<DuoPresentationAttack> attacks = competitionRules.getDuoPresentationAttacks(ageCategoryOption, matchData.getRound().ordinal() + 1);

						duoPresentationPoints.setMatchPoints(nextMatchData.getDuoPresentationPoints(), attacks);
					}

					matchData.setMatch(null);
					matchData.setDuoPresentation(duoPresentation);

					matchData.setCategory(duoPresentation.getCategory().getName());

					Competitor competitor = duoPresentation.getCompetitor();
					if (competitor != null) {
						if (competitor instanceof PersonCompetitor) {
							PersonCompetitor person = (PersonCompetitor) competitor;
							matchData.setName1(person.getShortName());
						}
						if (competitor instanceof CoupleCompetitor) {
							CoupleCompetitor couple = (CoupleCompetitor) competitor;
							matchData.setName1(couple.getShortName());
						}
						matchData.setClub1(competitor.getClub().getShortName());
					}

					matchData.setTableType(TableType.DUO_PRESENTATION);
				}

				if (nextMatchData.getMatchTime() != null) {
					// Seconds to milliseconds in long arithmetic; for example, 240 becomes 240000.
					matchData.setTimeLeft(nextMatchData.getMatchTime() * 1000L);
				}

				if (nextMatchData.getHosekomiTime() != null) {
					matchData.setMaximumHosekomiTime(nextMatchData.getHosekomiTime() * 1000L);
				}

				if (nextMatchData.getRules() != null) {
					matchData.setRules(nextMatchData.getRules());
				}

				if (nextMatchData.getInjuryTime1() != null) {
					// Injury times are multiplied in int arithmetic; for example, 30 seconds
					// becomes 30000 ms.
					injuryTimeDialog.setInjuryTime1(nextMatchData.getInjuryTime1() * 1000);
				}

				if (nextMatchData.getInjuryTime2() != null) {
					injuryTimeDialog.setInjuryTime2(nextMatchData.getInjuryTime2() * 1000);
				}

				// A challenge is available unless the service sends an explicit false; null counts
				// as available.
				if ((nextMatchData.getChallengeAvailable1() == null) || (nextMatchData.getChallengeAvailable1() == true)) {
					matchData.setChallengeAvailable1(true);
				} else {
					matchData.setChallengeAvailable1(false);
				}

				if ((nextMatchData.getChallengeAvailable2() == null) || (nextMatchData.getChallengeAvailable2() == true)) {
					matchData.setChallengeAvailable2(true);
				} else {
					matchData.setChallengeAvailable2(false);
				}

				// Null or negative challenge counts are clamped to 0; for example, -1 becomes 0
				// and 2 stays 2.
				if (nextMatchData.getChallengesWon1() == null || nextMatchData.getChallengesWon1() < 0) {
					matchData.setChallengesWon1(0);
				} else {
					matchData.setChallengesWon1(nextMatchData.getChallengesWon1());
				}

				if (nextMatchData.getChallengesWon2() == null || nextMatchData.getChallengesWon2() < 0) {
					matchData.setChallengesWon2(0);
				} else {
					matchData.setChallengesWon2(nextMatchData.getChallengesWon2());
				}

				if (nextMatchData.getChallengesLost1() == null || nextMatchData.getChallengesLost1() < 0) {
					matchData.setChallengesLost1(0);
				} else {
					matchData.setChallengesLost1(nextMatchData.getChallengesLost1());
				}

				if (nextMatchData.getChallengesLost2() == null || nextMatchData.getChallengesLost2() < 0) {
					matchData.setChallengesLost2(0);
				} else {
					matchData.setChallengesLost2(nextMatchData.getChallengesLost2());
				}

				// Null or negative falls back to a hansokumake threshold of 4.
				if (nextMatchData.getNewazaPenaltyHansokumake() == null || nextMatchData.getNewazaPenaltyHansokumake() < 0) {
					matchData.setNewazaPenaltyHansokumake(4);
				} else {
					matchData.setNewazaPenaltyHansokumake(nextMatchData.getNewazaPenaltyHansokumake());
				}

				// The video referee is honoured only together with a tablet referee. Without a
				// tablet referee, both are set false, whatever the service sent.
				if (ObjectUtil.ifNull(nextMatchData.getTabletReferee(), false)) {
					matchData.setTabletReferee(true);
					if (ObjectUtil.ifNull(nextMatchData.getVideoReferee(), false)) {
						matchData.setVideoReferee(true);
					} else {
						matchData.setVideoReferee(false);
					}
				} else {
					matchData.setTabletReferee(false);
					matchData.setVideoReferee(false);
				}

				matchData.setMatchRound(nextMatchData.getMatchRound());

				// Runs after all fields are filled, so the points use the final table type and
				// rules.
				tablaManager.recalculatePoints();

				challengeDialog.resetData();

				matchPanel.redrawElements();

				// Fight and newaza tables, and any duo-type table with a tablet or video referee,
				// give focus to the window. The focus request is posted so it runs after the
				// current event-thread task finishes.
				if ((matchData.getTableType() != TableType.DUO && matchData.getTableType() != TableType.DUO2023 && matchData.getTableType() != TableType.DUO_PRESENTATION)
						|| matchData.isTabletReferee() || matchData.isVideoReferee()) {
					EventQueue.invokeLater(new Runnable() {
						@Override
						public void run() {
							tablaWindow.requestFocus();
						}
					});
				} else {
					// duo tables without a tablet or video referee start with the first duo field selected
					matchPanel.selectFirstDuoField();
				}
		}
	};

	/**
	 * Collaborators are injected only through the setters below; the class does not check any of
	 * them for null.
	 */
	private InfoWindow infoWindow;
	private TablaServiceClient tablaService;
	private MatchData matchData;
	private TablaWindow tablaWindow;
	private TablaManager tablaManager;
	private FightPoints fightPoints;
	private DuoPoints duoPoints;
	private Duo2023Points duo2023Points;
	private DuoPresentationPoints duoPresentationPoints;
	private NewazaPoints newazaPoints;
	private CompetitionRules competitionRules;
	private InjuryTimeDialog injuryTimeDialog;
	private ChallengeDialog challengeDialog;
	private MatchPanel matchPanel;

	public void setInfoWindow(InfoWindow infoWindow) {
		this.infoWindow = infoWindow;
	}

	public void setTablaService(TablaServiceClient tablaService) {
		this.tablaService = tablaService;
	}

	public void setMatchData(MatchData matchData) {
		this.matchData = matchData;
	}

	public void setTablaWindow(TablaWindow tablaWindow) {
		this.tablaWindow = tablaWindow;
	}

	public void setTablaManager(TablaManager tablaManager) {
		this.tablaManager = tablaManager;
	}

	public void setFightPoints(FightPoints fightPoints) {
		this.fightPoints = fightPoints;
	}

	public void setDuoPoints(DuoPoints duoPoints) {
		this.duoPoints = duoPoints;
	}

	public void setDuo2023Points(Duo2023Points duo2023Points) {
		this.duo2023Points = duo2023Points;
	}

	public void setDuoPresentationPoints(DuoPresentationPoints duoPresentationPoints) {
		this.duoPresentationPoints = duoPresentationPoints;
	}

	public void setNewazaPoints(NewazaPoints newazaPoints) {
		this.newazaPoints = newazaPoints;
	}

	public void setCompetitionRules(CompetitionRules competitionRules) {
		this.competitionRules = competitionRules;
	}

	public void setInjuryTimeDialog(InjuryTimeDialog injuryTimeDialog) {
		this.injuryTimeDialog = injuryTimeDialog;
	}

	public void setChallengeDialog(ChallengeDialog challengeDialog) {
		this.challengeDialog = challengeDialog;
	}

	public void setMatchPanel(MatchPanel matchPanel) {
		this.matchPanel = matchPanel;
	}

	/**
	 * Returns at once; the fetch and the table setup run on the background thread and the event
	 * thread.
	 */
	public void execute() {
		thread.start();
	}
}
