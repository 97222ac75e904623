/*
 * Shows one competitor's injury time as a large m:ss label and lets the operator control it with
 * the mouse. Timing lives in an InjuryTimeTracker that is built with this panel. The panel
 * forwards get, set, stop and destroy calls to the tracker and renders values through displayTime.
 * A left click toggles the tracker. Any other button stops it and opens an input box for typing a
 * new time.
 */
package si.elmevo.jtekma.tabla.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.DecimalFormat;
import java.text.NumberFormat;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.DisposableBean;
import org.springframework.context.ApplicationContext;

import si.elmevo.jtekma.tabla.common.MatchData;
import si.elmevo.jtekma.tabla.fw.InjuryTimeTracker;
import si.elmevo.jtekma.tabla.util.FontSizeUtil;

/**
 * Treating match pause time.
 * 
 */
public class InjuryTimeCounter extends JPanel implements DisposableBean {

	private static final long serialVersionUID = 5730321858472487313L;
	private static final Logger log = LoggerFactory.getLogger(InjuryTimeCounter.class);

	/**
	 * Shared by every counter; pads seconds to two digits, so 5 becomes 05.
	 */
	private static final NumberFormat secondsNumberFormat = new DecimalFormat("00");
	/**
	 * Base font passed to FontSizeUtil.refitFontSize on every redraw; all instances share it.
	 */
	private static final Font timeFont = new Font("Serif", Font.BOLD, 120);

	private MatchData matchData;
	private ApplicationContext applicationContext;

	/**
	 * The JLabel for text.
	 */
	private JLabel timeLabel = new JLabel();

	private InjuryTimeTracker injuryTimeTracker;

	/**
	 * Looks the key up in the match locale, with the key as the default, so a missing message
	 * shows the raw key.
	 */
	public String getLanguageText(String key) {
		return applicationContext.getMessage(key, null, key, matchData.getLocale());
	}

	public InjuryTimeCounter(final InjuryTimeDialog injuryTimeDialog, MatchData matchData, ApplicationContext applicationContext) {
		this.matchData = matchData;
		this.applicationContext = applicationContext;

		injuryTimeTracker = new InjuryTimeTracker(this);
		setLayout(new BorderLayout());

		timeLabel.setHorizontalAlignment(SwingConstants.CENTER);
		add(timeLabel);
		displayTime(0);

		addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				if (e.getButton() == MouseEvent.BUTTON1) {
					injuryTimeTracker.startStopTime();
				} else {
					injuryTimeTracker.stopTime();

					// Tracker time is in milliseconds and integer division drops the fraction, so
					// 83400 ms becomes 83 s and is prefilled as 1:23.
					int time = injuryTimeTracker.getTime() / 1000;
					int minutes = time / 60;
					int seconds = time % 60;
					String timeText = String.valueOf(minutes) + ":" + secondsNumberFormat.format(seconds);

					timeText = JOptionPane.showInputDialog(injuryTimeDialog, getLanguageText("text.enterInjuryTime"), timeText);

					// Null means the input box was cancelled; the tracker then stays stopped with
					// its old time.
					if (timeText != null) {
						try {
							String[] parts = timeText.split(":");
							// m:ss input such as 1:30 gives (1*60+30)*1000 = 90000 ms. A bare
							// number such as 45 is read as seconds, giving 45000 ms. Text after a
							// second colon is ignored.
							if (parts.length > 1) {
								minutes = Integer.parseInt(parts[0].trim());
								seconds = Integer.parseInt(parts[1].trim());
							} else {
								minutes = 0;
								seconds = Integer.parseInt(parts[0].trim());
							}
							time = (minutes * 60 + seconds) * 1000;
							setTime(time);
							redrawElements();
						} catch (Exception ex) {
							log.error("Error while parsing time", ex);
						}
					}
				}
			}
		});
	}

	@Override
	public void destroy() throws Exception {
		injuryTimeTracker.destroy();
	}

	@Override
	public void setForeground(Color fg) {
		// Superclass construction can call setForeground before field initializers run, so the
		// label may still be null.
		if (timeLabel != null) {
			timeLabel.setForeground(fg);
		}

		super.setForeground(fg);
	}

	public Integer getTime() {
		return injuryTimeTracker.getTime();
	}

	public void setTime(Integer time) {
		injuryTimeTracker.setTime(time);
		displayTime(time);
	}

	/**
	 * Displays the time (minues:seconds) in text label (timeLabel)
	 * 
	 * @param time
	 *            in milliseconds
	 */
	public void displayTime(int time) {
		// For example, 65000 ms gives 1 minute and (65000-60000)/1000 = 5 seconds, shown as 1:05;
		// leftover milliseconds are dropped.
		int minues = time / 60000;
		int seconds = (time - minues * 60000) / 1000;

		final StringBuilder timeText = new StringBuilder();
		timeText.append(minues);
		timeText.append(":");
		if (seconds < 10) {
			timeText.append("0");
		}
		timeText.append(seconds);

		// The text is built on the calling thread but applied on the event thread, where Swing
		// components must be changed.
		EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				timeLabel.setText(timeText.toString());
				FontSizeUtil.refitFontSize(timeFont, timeLabel);
			}
		});
	}

	public void stopTime() {
		injuryTimeTracker.stopTime();
	}

	public void redrawElements() {
		EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				FontSizeUtil.refitFontSize(timeFont, timeLabel);
			}
		});
	}

}
