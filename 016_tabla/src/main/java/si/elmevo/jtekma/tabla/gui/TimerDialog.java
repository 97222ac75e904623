/*
 * Runs a modal stopwatch dialog over the main TablaWindow with two CustomTimeTracker instances.
 * One tracker starts at 0 ms and the other at 120000 ms. The countUp flag selects which tracker is
 * shown and controlled. Clicking an arrow label switches the selection and stops the tracker being
 * left. A left click on the big time label starts or stops the selected tracker, and any other
 * button opens a prompt to type a new time. Trackers report times in milliseconds through
 * callbacks, and displayTime pushes the formatted text to the label on the event dispatch thread.
 * Spring calls afterPropertiesSet and destroy around the dialog's life.
 */
package si.elmevo.jtekma.tabla.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.DecimalFormat;
import java.text.NumberFormat;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.DisposableBean;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

import si.elmevo.jtekma.tabla.common.MatchData;
import si.elmevo.jtekma.tabla.fw.CustomTimeTracker;
import si.elmevo.jtekma.tabla.fw.TimerUpdateCallback;
import si.elmevo.jtekma.tabla.util.FontSizeUtil;

public class TimerDialog extends JDialog implements InitializingBean, DisposableBean, ApplicationContextAware {

	private static final long serialVersionUID = 1140581719772646108L;

	private static final Logger LOGGER = LoggerFactory.getLogger(TimerDialog.class);

	/**
	 * Pads the seconds in the prompt's preset text to two digits, so 65 seconds becomes "1:05".
	 */
	private static final NumberFormat SECONDS_NUMBER_FORMAT = new DecimalFormat("00");

	private static final Font ARROWS_FONT = new Font("Serif", Font.BOLD, 80);
	private static final Font TIME_FONT = new Font("Serif", Font.BOLD, 120);

	private static final Color BG_COLOR = Color.WHITE;
	private static final Color FG_COLOR = Color.BLACK;

	private final TablaWindow tablaWindow;

	private ApplicationContext applicationContext;

	private MatchData matchData;

	private final JLabel timeLabel = new JLabel("0:00");

	/**
	 * True selects the up tracker and false the down tracker. Both trackers keep their own time;
	 * this flag only chooses which one reaches the label and which one the time-label clicks act
	 * on.
	 */
	private boolean countUp = true;

	private final CustomTimeTracker upTimeTracker;

	private final CustomTimeTracker downTimeTracker;

	@Override
	public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
		this.applicationContext = applicationContext;
	}

	public void setMatchData(MatchData matchData) {
		this.matchData = matchData;
	}

	@Override
	public void afterPropertiesSet() throws Exception {
		addComponentListener(new ComponentAdapter() {
			public void componentResized(ComponentEvent e) {
			}
		});
		// Closing from the window frame stops both trackers, so no time runs on after the dialog
		// is dismissed that way.
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				upTimeTracker.stopTime();
				downTimeTracker.stopTime();
			}
		});
	}

	@Override
	public void destroy() throws Exception {
		// Null checks guard destroy even though both trackers are assigned in the constructor.
		if (upTimeTracker != null) {
			upTimeTracker.destroy();
		}
		if (downTimeTracker != null) {
			downTimeTracker.destroy();
		}
	}

	public TimerDialog(final TablaWindow tablaWindow) {
		super(tablaWindow, Dialog.ModalityType.APPLICATION_MODAL);
		
		// Captured so the anonymous mouse listener can parent the input prompt on this dialog,
		// because inside the listener "this" is the listener itself.
		final JDialog dialog = this;

		this.tablaWindow = tablaWindow;

		this.upTimeTracker = new CustomTimeTracker(true);
		this.downTimeTracker = new CustomTimeTracker(false);

		// The down tracker starts at two minutes (120000 ms, shown as "2:00"), and resetTime
		// restores the same value.
		this.downTimeTracker.setTime(120000);

		this.upTimeTracker.setTimerUpdateCallback(new TimerUpdateCallback() {
			@Override
			public void updateTime(int time) {
				// Both trackers always fire their callbacks, but only the selected one writes to
				// the label, so the two never overwrite each other's display.
				if (countUp) {
					displayTime(time);
				}
			}
		});

		this.downTimeTracker.setTimerUpdateCallback(new TimerUpdateCallback() {
			@Override
			public void updateTime(int time) {
				if (!countUp) {
					displayTime(time);
				}
			}
		});
		
		setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);

		setBackground(BG_COLOR);
		setForeground(FG_COLOR);

		setLayout(new BorderLayout());

		final JPanel topPanel = new JPanel();
		topPanel.setBackground(BG_COLOR);
		topPanel.setForeground(FG_COLOR);
		add(topPanel, BorderLayout.NORTH);
		topPanel.setLayout(new GridLayout(1, 2, 10, 10));
		
		final JLabel countUpLabel = new JLabel("⇑");
		countUpLabel.setFont(ARROWS_FONT);
		countUpLabel.setVerticalAlignment(SwingConstants.CENTER);
		countUpLabel.setHorizontalAlignment(SwingConstants.CENTER);
		countUpLabel.setBorder(BorderFactory.createLineBorder(Color.BLACK, 3));
		countUpLabel.setBackground(BG_COLOR);
		countUpLabel.setForeground(FG_COLOR);
		topPanel.add(countUpLabel);
		countUpLabel.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				// Acts only on a real switch; clicking the arrow that is already selected does
				// nothing. The tracker being left is stopped, and the newly selected tracker's
				// stored time is shown at once rather than waiting for its next callback.
				if (!countUp) {
					countUp = true;
					downTimeTracker.stopTime();
					displayTime(upTimeTracker.getTime());
				}
			}
		});
		
		final JLabel countDownLabel = new JLabel("⇓");
		countDownLabel.setFont(ARROWS_FONT);
		countDownLabel.setVerticalAlignment(SwingConstants.CENTER);
		countDownLabel.setHorizontalAlignment(SwingConstants.CENTER);
		countDownLabel.setBorder(BorderFactory.createLineBorder(Color.BLACK, 3));
		countDownLabel.setBackground(BG_COLOR);
		countDownLabel.setForeground(FG_COLOR);
		topPanel.add(countDownLabel);
		countDownLabel.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				if (countUp) {
					countUp = false;
					upTimeTracker.stopTime();
					displayTime(downTimeTracker.getTime());
				}
			}
		});
		
		timeLabel.setFont(TIME_FONT);
		timeLabel.setVerticalAlignment(SwingConstants.CENTER);
		timeLabel.setHorizontalAlignment(SwingConstants.CENTER);
		timeLabel.setBackground(BG_COLOR);
		timeLabel.setForeground(FG_COLOR);
		timeLabel.setOpaque(true);
		add(timeLabel, BorderLayout.CENTER);
		
		timeLabel.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				// Button 1 toggles the selected tracker between running and stopped. Any other
				// button first stops both trackers, then offers the selected tracker's time for
				// editing.
				if (e.getButton() == MouseEvent.BUTTON1) {
					if (countUp) {
						upTimeTracker.startStopTime();
					} else {
						downTimeTracker.startStopTime();
					}
				} else {
					upTimeTracker.stopTime();
					downTimeTracker.stopTime();
					
					int time;
					
					if (countUp) {
						// Converts milliseconds to whole seconds, dropping the fraction; 95400 ms
						// becomes 95 s, which is preset as "1:35".
						time = upTimeTracker.getTime() / 1000;
					} else {
						time = downTimeTracker.getTime() / 1000;
					}

					int minutes = time / 60;
					int seconds = time % 60;
					String timeText = String.valueOf(minutes) + ":" + SECONDS_NUMBER_FORMAT.format(seconds);
					// A null result means the prompt was cancelled, and the time is left as it
					// was, with both trackers still stopped.
					timeText = JOptionPane.showInputDialog(dialog, getLanguageText("text.enterInjuryTime"), timeText);
					
					if (timeText != null) {
						try {
							// Accepts "m:ss" or plain seconds: "3:15" gives 195000 ms and "45"
							// gives 45000 ms. Seconds are not capped at 59, so "1:75" gives 135000
							// ms. Text after a second colon is ignored. Unparsable input is only
							// logged, leaving the stored time unchanged.
							String times[] = timeText.split(":");
							if (times.length > 1) {
								minutes = Integer.parseInt(times[0].trim());
								seconds = Integer.parseInt(times[1].trim());
							} else {
								minutes = 0;
								seconds = Integer.parseInt(times[0].trim());
							}
							
							time = (minutes * 60 + seconds) * 1000;
							
							if (countUp) {
								upTimeTracker.setTime(time);
							} else {
								downTimeTracker.setTime(time);
							}
							
							displayTime(time);
						} catch (Exception ex) {
							LOGGER.error("Error while parsing time", ex);
						}
					}
				}
			}
		});
		
		// Escape goes through the overridden setVisible, so hiding this way also stops both
		// trackers.
		addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
					setVisible(false);
				}
			}
		});
	}

	@Override
	public void setVisible(boolean b) {
		if (b) {
			// Sizes the dialog to 80% of the main window's width and 60% of its height on every
			// show; a 1920x1080 window gives 1536x648.
			int width = (int) (tablaWindow.getWidth() * 0.8f);
			int height = (int) (tablaWindow.getHeight() * 0.6f);
			setSize(width, height);
			setLocationRelativeTo(tablaWindow);
		} else {
			// Hiding always stops both trackers, so no time is counted while the dialog is not on
			// screen.
			upTimeTracker.stopTime();
			downTimeTracker.stopTime();
		}
		if (b) {
			// The refit is queued so it runs once the dialog is shown and laid out. Because the
			// dialog is modal, super.setVisible(true) below blocks until the dialog is hidden, but
			// queued events still run meanwhile.
			EventQueue.invokeLater(new Runnable() {
				public void run() {
					FontSizeUtil.refitFontSize(TIME_FONT, timeLabel);
					revalidate();
					repaint();
				}
			});
		}
		super.setVisible(b);
	}

	/**
	 * Stops both trackers and restores their start values, 0 and 120000 ms, then shows whichever
	 * one is selected.
	 */
	public void resetTime() {
		upTimeTracker.stopTime();
		downTimeTracker.stopTime();
		upTimeTracker.setTime(0);
		downTimeTracker.setTime(120000);
		if (countUp) {
			displayTime(upTimeTracker.getTime());
		} else {
			displayTime(downTimeTracker.getTime());
		}
	}

	/**
	 * Splits milliseconds into minutes and remaining whole seconds; 125000 gives 2 minutes and
	 * (125000 - 120000) / 1000 = 5 seconds, shown as "2:05". The label update is queued on the
	 * event dispatch thread whatever thread calls this.
	 */
	private void displayTime(final int time) {
		int minutes = time / 60000;
		int seconds = (time - minutes * 60000) / 1000;
		final StringBuilder timeText = new StringBuilder();
		timeText.append(minutes);
		timeText.append(":");
		if (seconds < 10) {
			timeText.append("0");
		}
		timeText.append(seconds);
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				timeLabel.setText(timeText.toString());
				FontSizeUtil.refitFontSize(TIME_FONT, timeLabel);
			}
		});
	}

	public String getLanguageText(String key) {
		// The key itself is returned when no message is found. The application context and match
		// data must both be set before this is called.
		return applicationContext.getMessage(key, null, key, matchData.getLocale());
	}

}
