/*
 * Sends the final result of a match or duo presentation to the service on a separate thread while
 * an info window shows progress. The thread waits for the window to appear, then makes up to three
 * attempts unless the user cancels. On success it clears the match from matchData under the shared
 * monitor and resets the table on the event thread. In every case it closes the window, re-enables
 * the main window, and at the end clears the finishing flag in tablaManager.
 */
package si.elmevo.jtekma.tabla.fw;

import java.awt.EventQueue;
import java.util.Set;

import javax.swing.JOptionPane;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import si.elmevo.jtekma.common.matches.DuoPresentation;
import si.elmevo.jtekma.common.matches.DuoPresentationPoint;
import si.elmevo.jtekma.common.matches.Match;
import si.elmevo.jtekma.common.matches.MatchFinishData;
import si.elmevo.jtekma.common.matches.MatchPoint;
import si.elmevo.jtekma.common.matches.PointDetail;
import si.elmevo.jtekma.services.common.Credentials;
import si.elmevo.jtekma.tabla.common.MatchData;
import si.elmevo.jtekma.tabla.gui.InfoWindow;
import si.elmevo.jtekma.tabla.gui.TablaWindow;

public class FinishMatchOperation {

	private final static Logger LOGGER = LoggerFactory.getLogger(FinishMatchOperation.class);

	private Thread thread;
	private InfoWindow infoWindow;
	private Match match;
	private DuoPresentation duoPresentation;
	private Set<MatchPoint> matchPoints;
	private Set<DuoPresentationPoint> duoPresentationPoints;
	private Set<PointDetail> pointDetails;
	private Integer fightTimeLeft;
	private Integer injuryTime1;
	private Integer injuryTime2;
	private MatchData matchData;
	private TablaServiceClient tablaService;
	private Credentials credentials;
	private TablaManager tablaManager;
	private TablaWindow tablaWindow;

	/**
	 * The thread is built here but reads the fields only after execute, so every setter,
	 * infoWindow above all, has to be called first. matchMonitor guards the clearing of
	 * matchData's match and presentation.
	 */
	public FinishMatchOperation(Object matchMonitor) {
		thread = new Thread("Send match data thread") {
			@Override
			public void run() {
				try {
					// short delay, then wait until the info window is visible
					try {
						Thread.sleep(500);
					} catch (InterruptedException ex) {
					}

					// Polls every 100 ms with no timeout, so the thread waits for as long as the
					// window stays hidden.
					while (!infoWindow.isVisible()) {
						try {
							Thread.sleep(100);
						} catch (InterruptedException ex) {
						}
					}

					boolean dataSent = false;

					for (int i = 0; i < 3 && !infoWindow.isOperationCanceled(); i++) {
						try {
							// Attempt numbers shown to the user run from 1 to 3.
							infoWindow.setCurrentAttempt(i + 1);
	
							// The finish data is rebuilt on each attempt, so the challenge counts
							// are read fresh from matchData every time.
							MatchFinishData matchFinishData = new MatchFinishData();
							matchFinishData.setMatch(match);
							matchFinishData.setDuoPresentation(duoPresentation);
							matchFinishData.setMatchPoints(matchPoints);
							matchFinishData.setDuoPresentationPoints(duoPresentationPoints);
							matchFinishData.setPointDetails(pointDetails);
							matchFinishData.setFightTimeLeft(fightTimeLeft);
							matchFinishData.setInjuryTime1(injuryTime1);
							matchFinishData.setInjuryTime2(injuryTime2);
							matchFinishData.setChallengesWon1(matchData.getChallengesWon1());
							matchFinishData.setChallengesWon2(matchData.getChallengesWon2());
							matchFinishData.setChallengesLost1(matchData.getChallengesLost1());
							matchFinishData.setChallengesLost2(matchData.getChallengesLost2());

							tablaService.finishMatch(credentials, matchFinishData);

							synchronized(matchMonitor) {
								matchData.setMatch(null);
								matchData.setDuoPresentation(null);
							}
							// on the event thread, as the fetch sets the table up
							EventQueue.invokeLater(tablaManager::resetTable);

							dataSent = true;

							break;
						} catch (Exception ex) {
							// A failed send skips the clearing and the break, is logged, and the
							// loop moves on to the next attempt.
							LOGGER.error("Error while finishing match", ex);
						}
					}

					// UI cleanup is queued on the event thread whatever the outcome, cancellation
					// included.
					EventQueue.invokeLater(new Runnable() {
						@Override
						public void run() {
							tablaWindow.setEnabled(true);

							infoWindow.setVisible(false);
							infoWindow.dispose();

							tablaWindow.requestFocus();
						}
					});

					// On failure or cancel the match is put back into matchData. The error dialog
					// appears only when the user did not cancel.
					if (!dataSent) {
						// restore old match
						matchData.setMatch(match);

						if (!infoWindow.isOperationCanceled()) {
							EventQueue.invokeLater(() -> JOptionPane.showMessageDialog(tablaWindow,
									tablaManager.getLanguageText("text.errorFinishing"),
									tablaManager.getLanguageText("title.error"), JOptionPane.ERROR_MESSAGE));
						}
					}
				} finally {
					// Runs even if the thread throws, so the finishing flag cannot stay set.
					tablaManager.setFinishingMatch(false);
				}
			}
		};
	}

	public void setInfoWindow(InfoWindow infoWindow) {
		this.infoWindow = infoWindow;
	}

	public void setMatch(Match match) {
		this.match = match;
	}

	public void setDuoPresentation(DuoPresentation duoPresentation) {
		this.duoPresentation = duoPresentation;
	}

	public void setMatchPoints(Set<MatchPoint> matchPoints) {
		this.matchPoints = matchPoints;
	}

	public void setDuoPresentationPoints(Set<DuoPresentationPoint> duoPresentationPoints) {
		this.duoPresentationPoints = duoPresentationPoints;
	}

	public void setPointDetails(Set<PointDetail> pointDetails) {
		this.pointDetails = pointDetails;
	}

	public void setFightTimeLeft(Integer fightTimeLeft) {
		this.fightTimeLeft = fightTimeLeft;
	}

	public void setInjuryTime1(Integer injuryTime1) {
		this.injuryTime1 = injuryTime1;
	}

	public void setInjuryTime2(Integer injuryTime2) {
		this.injuryTime2 = injuryTime2;
	}

	public void setMatchData(MatchData matchData) {
		this.matchData = matchData;
	}

	public void setTablaService(TablaServiceClient tablaService) {
		this.tablaService = tablaService;
	}

	public void setCredentials(Credentials credentials) {
		this.credentials = credentials;
	}

	public void setTablaManager(TablaManager tablaManager) {
		this.tablaManager = tablaManager;
	}

	public void setTablaWindow(TablaWindow tablaWindow) {
		this.tablaWindow = tablaWindow;
	}

	/**
	 * Starts the prebuilt thread. A Thread can be started only once, so each instance supports a
	 * single execute.
	 */
	public void execute() {
		thread.start();
	}

}
