/*
 * Turns key presses on the main window into actions on the shared match state. keyPressed compares
 * the key code against its branches: each opens a dialog, edits MatchData fields, drives the
 * TimeTracker timers, or calls TablaManager to reset, pick a winner, log in, load the next match
 * or finish the match. After most edits it calls matchPanel.redrawElements() so the display shows
 * the change. The timer keys P, O, L, K and J do nothing unless the table type is FIGHT or NEWAZA.
 * Branches that change the clock or the match flow stop both timers first.
 */
package si.elmevo.jtekma.tabla.gui;

import java.awt.EventQueue;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.swing.JOptionPane;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.context.support.AbstractApplicationContext;
import org.springframework.core.io.ClassPathResource;

import si.elmevo.jtekma.services.common.Credentials;
import si.elmevo.jtekma.tabla.common.MatchData;
import si.elmevo.jtekma.tabla.common.TableType;
import si.elmevo.jtekma.tabla.fw.TablaManager;
import si.elmevo.jtekma.tabla.fw.TimeTracker;
import si.elmevo.jtekma.utils.gui.CredentialsDialog;

/**
 * Key listener for main tabla window
 */
public class WindowKeyListener implements KeyListener, ApplicationContextAware {
	private static final Logger log = LoggerFactory.getLogger(WindowKeyListener.class);

	/**
	 * Two-digit pattern, so seconds print as "05" rather than "5" in the "m:ss" and hosekomi texts
	 * that prefill the input dialogs.
	 */
	private static final NumberFormat secondsNumberFormat = new DecimalFormat("00");

	private ApplicationContext applicationContext;

	private MatchPanel matchPanel;

	private TablaWindow tablaWindow;

	private MatchData matchData;

	private TimeTracker timeTracker;

	private InfoPanel infoPanel;

	private TablaManager tablaManager;

	private HelpDialog helpDialog;

	private SettingsDialog settingsDialog;

	private SystemInfoDialog systemInfoDialog;

	private InjuryTimeDialog injuryTimeDialog;
	
	/**
	 * Passed unchanged to the credentials dialog under the key "defaultServiceUrl"; it stays null
	 * unless the setter is called.
	 */
	private String defaultServiceUrl = null;
	
	/**
	 * Only when this flag is true does broadcasterPort reach the login dialog.
	 */
	private boolean broadcasterEnable = false;
	
	/**
	 * Default port; it has no effect while broadcasterEnable is false.
	 */
	private int broadcasterPort = 12701;

	public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
		this.applicationContext = applicationContext;
	}

	/**
	 * Sets match panel
	 * 
	 * @param matchPanel
	 */
	public void setMatchPanel(MatchPanel matchPanel) {
		this.matchPanel = matchPanel;
	}

	/**
	 * Sets main tabla window
	 * 
	 * @param tablaWindow
	 */
	public void setTablaWindow(TablaWindow tablaWindow) {
		this.tablaWindow = tablaWindow;
	}

	/**
	 * Sets match data
	 * 
	 * @param matchData
	 */
	public void setMatchData(MatchData matchData) {
		this.matchData = matchData;
	}

	/**
	 * Sets time tracker
	 * 
	 * @param timeTracker
	 */
	public void setTimeTracker(TimeTracker timeTracker) {
		this.timeTracker = timeTracker;
	}

	/**
	 * Set info panel
	 * 
	 * @param infoPanel
	 */
	public void setInfoPanel(InfoPanel infoPanel) {
		this.infoPanel = infoPanel;
	}

	/**
	 * Set table manager
	 * 
	 * @param tablaManager
	 */
	public void setTablaManager(TablaManager tablaManager) {
		this.tablaManager = tablaManager;
	}

	/**
	 * Set help dialog
	 * 
	 * @param helpDialog
	 */
	public void setHelpDialog(HelpDialog helpDialog) {
		this.helpDialog = helpDialog;
	}

	/**
	 * Set settings dialog
	 * 
	 * @param settingsDialog
	 */
	public void setSettingsDialog(SettingsDialog settingsDialog) {
		this.settingsDialog = settingsDialog;
	}

	/**
	 * Set system info dialog
	 * 
	 * @param systemInfoDialog
	 */
	public void setSystemInfoDialog(SystemInfoDialog systemInfoDialog) {
		this.systemInfoDialog = systemInfoDialog;
	}

	/**
	 * Gets language text for current language
	 * 
	 * @param key
	 * @return
	 */
	public String getLanguageText(String key) {
		// Resolves the key in the locale held by matchData and uses the key itself as the default
		// text, so a missing translation shows the raw key. matchData and applicationContext must
		// both be set first.
		return applicationContext.getMessage(key, null, key, matchData.getLocale());
	}

	/**
	 * Set default url of remote service
	 * 
	 * @param defaultServiceUrl
	 */
	public void setDefaultServiceUrl(String defaultServiceUrl) {
		this.defaultServiceUrl = defaultServiceUrl;
	}

	/**
	 * Set flag weather to enable broadcaster
	 * 
	 * @param broadcasterEnable
	 */
	public void setBroadcasterEnable(boolean broadcasterEnable) {
		this.broadcasterEnable = broadcasterEnable;
	}

	/**
	 * Set port for broadcaster
	 * 
	 * @param broadcasterPort
	 */
	public void setBroadcasterPort(int broadcasterPort) {
		this.broadcasterPort = broadcasterPort;
	}

	/**
	 * Set injury time dialog
	 * 
	 * @param injuryTimeDialog
	 */
	public void setInjuryTimeDialog(InjuryTimeDialog injuryTimeDialog) {
		this.injuryTimeDialog = injuryTimeDialog;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.awt.event.KeyListener#keyTyped(java.awt.event.KeyEvent)
	 */
	@Override
	public void keyTyped(KeyEvent e) {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.awt.event.KeyListener#keyPressed(java.awt.event.KeyEvent)
	 */
	@Override
	public void keyPressed(final KeyEvent e) {
		// The guard skips building the log call when trace logging is off.
		if (log.isTraceEnabled()) {
			log.trace("Key pressed: [{}] - [{}]", e.getKeyCode(), e.getKeyChar());
		}

		// F1 is checked in its own if rather than in the else-if chain; F1 matches none of the
		// later branches, so only the help dialog opens.
		if (e.getKeyCode() == KeyEvent.VK_F1) {
			// show help dialog
			EventQueue.invokeLater(new Runnable() {
				public void run() {
					helpDialog.setVisible(true);
					helpDialog.requestFocus();
				}
			});
		}

		if (e.getKeyCode() == KeyEvent.VK_F2) {
			// show system info dialog
			EventQueue.invokeLater(new Runnable() {
				public void run() {
					systemInfoDialog.setVisible(true);
					systemInfoDialog.requestFocus();
				}
			});
		} else if (e.getKeyCode() == KeyEvent.VK_F3) {
			// The modal dialog blocks here. Only YES resets the match; NO, CANCEL or closing the
			// dialog leaves it unchanged.
			int option = JOptionPane.showConfirmDialog(tablaWindow, getLanguageText("text.resetMatch"),
					getLanguageText("title.confirmation"), JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);
			if (option == JOptionPane.YES_OPTION) {
				// reset current match
				tablaManager.resetTable();
			}
		} else if (e.getKeyCode() == KeyEvent.VK_F4) {
			// stop main timings
			timeTracker.stopTime();
			// Both timers are stopped before the winner is chosen, so the clock does not keep
			// running during selection.
			timeTracker.stopHosekomiTime();
			// select winner
			tablaManager.selectWinner();
		} else if (e.getKeyCode() == KeyEvent.VK_F5) {
			// forced redrawing of table
			matchPanel.redrawElements();
		} else if (e.getKeyCode() == KeyEvent.VK_F8) {
			// show setting dialog
			settingsDialog.setVisible(true);
		} else if (e.getKeyCode() == KeyEvent.VK_F9) {
			// When already logged in, F9 means log out and then log in again. Declining returns
			// early and keeps the old credentials; confirming clears them before the login dialog
			// appears.
			if (matchData.getCredentials() != null) {
				// disconnect from remote service
				int option = JOptionPane.showConfirmDialog(tablaWindow, getLanguageText("text.disconnect"),
						getLanguageText("title.confirmation"), JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);
				if (option != JOptionPane.YES_OPTION) {
					return;
				}

				// reset login data
				matchData.setCredentials(null);
			}
			// Stays empty when git.properties is missing or cannot be read.
			String buildVersion = "";

			// read git version properties
			ClassPathResource gitFileResurce = new ClassPathResource("/git.properties");
			if (gitFileResurce.exists()) {
				try {
					Properties properties = new Properties();
					// The stream is closed in the finally block even if load throws.
					InputStream gitInputStream = gitFileResurce.getInputStream();
					try {
						properties.load(gitInputStream);
					} finally {
						gitInputStream.close();
					}

					// The commit description is shown next to the version label in the login
					// dialog.
					buildVersion = (String) properties.get("git.commit.id.describe");
				} catch (Exception ex) {
					// A read failure is logged only at debug level, and the login dialog is still
					// shown.
					log.debug("Error reading git build info", ex);
				}
			}

			// Exceptions from the dialog or from the remote checkLogin call end up in the catch
			// below and are shown as a server connection error.
			try {
				Map<String, String> messages = new HashMap<String, String>();
				// prepare login labels
				messages.put("title", getLanguageText("title.login"));
				// The label keys are the ones passed to CredentialsDialog.showDialog.
				messages.put("url", getLanguageText("text.url"));
				messages.put("username", getLanguageText("text.username"));
				messages.put("password", getLanguageText("text.password"));
				messages.put("login", getLanguageText("text.login"));
				messages.put("cancel", getLanguageText("text.cancel"));
				
				messages.put("buildVersion", getLanguageText("systemInfo.version"));
				messages.put("buildVersionDisplay", buildVersion);

				messages.put("defaultServiceUrl", defaultServiceUrl);

				// set default port for broadcaster
				if (broadcasterEnable) {
					// The port is added to the map only when broadcasting is enabled.
					messages.put("broadcaster.port", String.valueOf(broadcasterPort));
				}

				// show logon dialog
				final Credentials credentials = CredentialsDialog.showDialog(tablaWindow, messages);

				// continue for credentials are not null
				if (credentials != null) {
					// check if given credentials are valid, show info message
					if (tablaManager.checkLogin(credentials)) {
						// store given credentials
						matchData.setCredentials(credentials);

						// Credentials are stored only after checkLogin returns true. A rejected
						// login leaves them null, because any earlier ones were cleared above.
						JOptionPane.showMessageDialog(tablaWindow, getLanguageText("text.loginSuccess"),
								getLanguageText("title.info"), JOptionPane.INFORMATION_MESSAGE);
					} else {
						JOptionPane.showMessageDialog(tablaWindow, getLanguageText("text.invalidCredentials"),
								getLanguageText("title.error"), JOptionPane.ERROR_MESSAGE);
					}
				}
			} catch (Exception ex) {
				// show error die to error communication with remote service
				log.error("Error while cheking login", ex);
				// No credentials are stored on this path.
				JOptionPane.showMessageDialog(tablaWindow, getLanguageText("text.errorConnectionToServer"),
						getLanguageText("title.error"), JOptionPane.ERROR_MESSAGE);

			}
		} else if (e.getKeyCode() == KeyEvent.VK_F11) {
			// stop main timings
			timeTracker.stopTime();
			// The timers are stopped even when the user is not connected and the branch then
			// returns without loading a match.
			timeTracker.stopHosekomiTime();

			// Loading the next match needs stored credentials from a successful F9 login.
			if (matchData.getCredentials() == null) {
				JOptionPane.showMessageDialog(tablaWindow, getLanguageText("text.notConnected"),
						getLanguageText("title.error"), JOptionPane.ERROR_MESSAGE);
				return;
			}

			// load next match
			tablaManager.fectNextMatch();
		} else if (e.getKeyCode() == KeyEvent.VK_F12) {
			// Both timers are stopped before finishMatch, so no time runs past the end.
			timeTracker.stopTime();
			timeTracker.stopHosekomiTime();
			// end current match
			tablaManager.finishMatch();
		} else if (e.getKeyCode() == KeyEvent.VK_ESCAPE || e.getKeyCode() == KeyEvent.VK_X) {
			// ask for confirmation to close application
			int option = JOptionPane.showConfirmDialog(tablaWindow, getLanguageText("text.exit"),
					getLanguageText("title.confirmation"), JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);

			// On YES the context is closed if possible and the process then exits in either case;
			// any other answer keeps the application running.
			if (option == JOptionPane.YES_OPTION) {
				// close application context
				if (applicationContext instanceof AbstractApplicationContext) {
					AbstractApplicationContext abstractApplicationContext = (AbstractApplicationContext) applicationContext;
					abstractApplicationContext.close();
				} else {
					log.warn("Can't destroy application context. Stopping java proccess");
				}

				// stop java process
				System.exit(0);
			}

		} else if (e.getKeyCode() == KeyEvent.VK_R) {
			// reset window location to cover whole screen
			tablaWindow.resetWindowLocation();
		} else if (e.getKeyCode() == KeyEvent.VK_T) {
			// switch type of tabla only before match started
			if (matchData.getMatch() == null) {
				// Allowed only while matchData.getMatch() is null. The type cycles FIGHT, DUO,
				// NEWAZA, then back to FIGHT; any other value, null included, goes to FIGHT.
				timeTracker.stopTime();
				timeTracker.stopHosekomiTime();

				if (matchData.getTableType() == TableType.FIGHT) {
					matchData.setTableType(TableType.DUO);
				} else if (matchData.getTableType() == TableType.DUO) {
					tablaWindow.requestFocus();
					matchData.setTableType(TableType.NEWAZA);
				} else {
					matchData.setTableType(TableType.FIGHT);
				}

				// redraw table and recalculate points after table type change
				matchPanel.redrawElements();
				// Points are recalculated after the redraw because the table type has changed.
				tablaManager.recalculatePoints();
			}
		} else if (e.getKeyCode() == KeyEvent.VK_Q) {
			// change name of competitor 1
			String text = JOptionPane.showInputDialog(tablaWindow, getLanguageText("text.enterName1"), matchData.getName1());
			// A null result means the dialog was cancelled; an empty string is accepted and stored
			// as the name.
			if (text != null) {
				matchData.setName1(text);
				matchPanel.redrawElements();
			}
		} else if (e.getKeyCode() == KeyEvent.VK_W) {
			// change club of competitor 1
			String text = JOptionPane.showInputDialog(tablaWindow, getLanguageText("text.enterClub1"), matchData.getClub1());
			// Same pattern as the name: cancelling keeps the old club, and an empty entry clears
			// it.
			if (text != null) {
				matchData.setClub1(text);
				matchPanel.redrawElements();
			}
		} else if (e.getKeyCode() == KeyEvent.VK_A) {
			// change name of competitor 2
			String text = JOptionPane.showInputDialog(tablaWindow, getLanguageText("text.enterName2"), matchData.getName2());
			if (text != null) {
				matchData.setName2(text);
				matchPanel.redrawElements();
			}
		} else if (e.getKeyCode() == KeyEvent.VK_S) {
			// change club of competitor 2
			String text = JOptionPane.showInputDialog(tablaWindow, getLanguageText("text.enterClub2"), matchData.getClub2());
			if (text != null) {
				matchData.setClub2(text);
				matchPanel.redrawElements();
			}
		} else if (e.getKeyCode() == KeyEvent.VK_P) {
			// start/stop time
			if (matchData.getTableType() != TableType.FIGHT && matchData.getTableType() != TableType.NEWAZA) {
				// Keys P, O, L, K and J return here for any type other than FIGHT or NEWAZA, DUO
				// included.
				return;
			}

			timeTracker.startStopTime();
		} else if (e.getKeyCode() == KeyEvent.VK_O) {
			// set current time
			if (matchData.getTableType() != TableType.FIGHT && matchData.getTableType() != TableType.NEWAZA) {
				return;
			}

			timeTracker.stopTime();
			timeTracker.stopHosekomiTime();

			// Converts milliseconds to m:ss for the prefill; for example 125000 ms gives 125 s,
			// which is 2 minutes and 5 seconds and is shown as "2:05".
			long time = matchData.getTimeLeft() / 1000;
			long minutes = time / 60;
			long seconds = time % 60;
			String timeText = String.valueOf(minutes) + ":" + secondsNumberFormat.format(seconds);

			// show input dialog
			timeText = JOptionPane.showInputDialog(tablaWindow, getLanguageText("text.enterTime"), timeText);
			if (timeText != null) {
				try {
					// parse time
					String[] parts = timeText.split(":");
					// "1:30" sets 1 minute 30 seconds, or 90000 ms; "45" alone sets 45 seconds;
					// with more than one colon only the first two parts are read.
					if (parts.length > 1) {
						minutes = Long.parseLong(parts[0].trim());
						seconds = Long.parseLong(parts[1].trim());
					} else {
						minutes = 0;
						seconds = Long.parseLong(parts[0].trim());
					}
					// set time
					matchData.setTimeLeft((minutes * 60 + seconds) * 1000);
					matchPanel.redrawElements();
				} catch (Exception ex) {
					// Text that is not a number ends here, and the time left is not changed.
					log.error("Error while parsing time", ex);
				}
			}
		} else if (e.getKeyCode() == KeyEvent.VK_L) {
			// start/stop hosekomi
			if (matchData.getTableType() != TableType.FIGHT && matchData.getTableType() != TableType.NEWAZA) {
				return;
			}

			// Starts the hosekomi timer if it is stopped and stops it if it is running, like P
			// does for the main clock.
			timeTracker.startStopHosekomiTime();
		} else if (e.getKeyCode() == KeyEvent.VK_K) {
			// end current hosekomi
			if (matchData.getTableType() != TableType.FIGHT && matchData.getTableType() != TableType.NEWAZA) {
				return;
			}

			// stop timings
			timeTracker.stopHosekomiTime();

			// store value of current hosekomi in last
			for (int i = matchData.getLastHostkomis().length - 1; i > 0; i--) {
				matchData.getLastHostkomis()[i] = matchData.getLastHostkomis()[i - 1];
			}
			matchData.getLastHostkomis()[0] = matchData.getHosekomiTime();
			// reset current hosekomi
			matchData.setHosekomiTime(0);

			matchPanel.redrawElements();
		} else if (e.getKeyCode() == KeyEvent.VK_J) {
			// set current hosekomi time
			if (matchData.getTableType() != TableType.FIGHT && matchData.getTableType() != TableType.NEWAZA) {
				return;
			}

			timeTracker.stopTime();
			timeTracker.stopHosekomiTime();

			// Whole seconds only; 17500 ms shows as "17", and the half second is lost if the value
			// is confirmed.
			long time = matchData.getHosekomiTime() / 1000;
			String timeText = secondsNumberFormat.format(time);

			// show input dialog
			timeText = JOptionPane.showInputDialog(tablaWindow, getLanguageText("text.enterHosekomiTime"), timeText);

			if (timeText != null) {
				try {
					// Input is whole seconds; "20" stores 20000 ms.
					time = Long.parseLong(timeText.trim());
					// set hosekomi time
					matchData.setHosekomiTime(time * 1000);
					matchPanel.redrawElements();
				} catch (Exception ex) {
					log.error("Error while parsing hosekomi time", ex);
				}
			}
		} else if (e.getKeyCode() == KeyEvent.VK_M) {
			// change category
			String text = JOptionPane.showInputDialog(tablaWindow, getLanguageText("text.enterCategory"),
					matchData.getCategory());
			if (text != null) {
				// The category is trimmed before it is stored, while names and clubs are stored as
				// typed.
				matchData.setCategory(text.trim());
				matchPanel.redrawElements();
			}
		} else if (e.getKeyCode() == KeyEvent.VK_F) {
			// flip/switch competitors
			matchData.setFlipCompetitors(!matchData.isFlipCompetitors());
			// force redraw of table
			matchPanel.redrawElements();
		} else if (e.getKeyCode() == KeyEvent.VK_U) {
			// show injury time dialog
			injuryTimeDialog.setVisible(true);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.awt.event.KeyListener#keyReleased(java.awt.event.KeyEvent)
	 */
	@Override
	public void keyReleased(KeyEvent e) {
	}

}
