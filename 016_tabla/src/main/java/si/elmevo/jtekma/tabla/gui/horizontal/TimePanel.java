/*
 * Shows the remaining match time as minutes and seconds in a label covering the whole panel, blank
 * for table types other than FIGHT and NEWAZA. It switches between running and stopped colours
 * according to the time tracker. matchData and timeTracker must be set before redrawElements,
 * which recomputes size, text, colours and font on every call.
 */
package si.elmevo.jtekma.tabla.gui.horizontal;

import java.awt.Color;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import si.elmevo.jtekma.tabla.common.Constants;
import si.elmevo.jtekma.tabla.common.MatchData;
import si.elmevo.jtekma.tabla.common.TableType;
import si.elmevo.jtekma.tabla.fw.TimeTracker;
import si.elmevo.jtekma.tabla.util.FontSizeUtil;

/**
 * Horizontal GUI panel showing match time.
 */
public class TimePanel extends JPanel {

	private JLabel timeLabel = new JLabel();

	private MatchData matchData;
	private TimeTracker timeTracker;

	/**
	 * Constructor.
	 */
	public TimePanel() {
		// Null layout: the label is sized to the whole panel in redrawElements.
		this.setLayout(null);

		this.add(this.timeLabel);

		this.timeLabel.setFont(Constants.FONT);
		this.timeLabel.setHorizontalAlignment(SwingConstants.CENTER);
	}

	/**
	 * Set match data.
	 * 
	 * @param matchData Match data.
	 */
	public void setMatchData(final MatchData matchData) {
		this.matchData = matchData;
	}

	/**
	 * Set time tracker.
	 * 
	 * @param timeTracker Time tracker.
	 */
	public void setTimeTracker(final TimeTracker timeTracker) {
		this.timeTracker = timeTracker;
	}

	/**
	 * Redraw all elements.
	 */
	public void redrawElements() {
		this.timeLabel.setSize(this.getWidth(), this.getHeight());
		this.timeLabel.setLocation(0, 0);

		// format text
		if (this.matchData.getTableType() == TableType.FIGHT || this.matchData.getTableType() == TableType.NEWAZA) {
			// Milliseconds are truncated to whole seconds; e.g. 125,900 ms gives 125 s, shown as 2
			// minutes and 5 seconds.
			long time = this.matchData.getTimeLeft() / 1000;
			long minutes = time / 60;
			long seconds = time % 60;

			// M:ss
			this.timeLabel.setText(String.valueOf(minutes) + ':' + Constants.SECONDS_NUMBER_FORMAT.format(seconds));
		} else {
			this.timeLabel.setText("");
		}

		// set colors
		if (this.timeTracker.isTimeRunning()) {
			// This class's override passes the background on to the label as well.
			this.setBackground(Constants.TIME_RUNNING_BG_COLOR);
			this.timeLabel.setForeground(Constants.TIME_RUNNING_FG_COLOR);
		} else {
			this.setBackground(Constants.INFO_BG_COLOR);
			this.timeLabel.setForeground(Constants.INFO_FG_COLOR);
		}

		FontSizeUtil.refitFontSize(Constants.FONT, this.timeLabel);

		this.repaint();
	}

	@Override
	public void setBackground(Color bg) {
		super.setBackground(bg);

		if (this.timeLabel != null) {
			this.timeLabel.setBackground(bg);
		}
	}

	@Override
	public void setForeground(Color fg) {
		super.setForeground(fg);

		if (this.timeLabel != null) {
			this.timeLabel.setForeground(fg);
		}
	}

}
