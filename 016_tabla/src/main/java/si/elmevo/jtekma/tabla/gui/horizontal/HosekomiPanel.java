/*
 * Shows the current hosekomi time in whole seconds, with a row of four earlier times below it. The
 * panel's colours show whether the TimeTracker reports the hosekomi as running. Times are shown
 * only for FIGHT and NEWAZA tables; for any other type the labels are blanked. redrawElements
 * fills the texts, picks the colours and positions the labels in one pass, so both matchData and
 * timeTracker must be set before it is called.
 */
package si.elmevo.jtekma.tabla.gui.horizontal;

import java.awt.Color;
import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import si.elmevo.jtekma.tabla.common.Constants;
import si.elmevo.jtekma.tabla.common.MatchData;
import si.elmevo.jtekma.tabla.common.TableType;
import si.elmevo.jtekma.tabla.fw.TimeTracker;
import si.elmevo.jtekma.tabla.util.FontSizeUtil;

public class HosekomiPanel extends JPanel {

	private JLabel timeLabel;
	private JPanel oldTimesPanel;
	private JLabel[] oldTimesLabels;

	private MatchData matchData;
	private TimeTracker timeTracker;

	public HosekomiPanel() {
		timeLabel = new JLabel("00");

		oldTimesPanel = new JPanel();
		// There are four slots, and redrawElements reads getLastHosekomis()[i] for each one. That
		// array needs at least four entries, or the redraw throws an index exception.
		oldTimesLabels = new JLabel[4];

		setLayout(null);

		add(timeLabel);
		add(oldTimesPanel);

		timeLabel.setFont(Constants.FONT);
		timeLabel.setHorizontalAlignment(SwingConstants.CENTER);

		// One row with one equal-width column per earlier-time label.
		oldTimesPanel.setLayout(new GridLayout(1, oldTimesLabels.length));

		for (int i = 0; i < oldTimesLabels.length; i++) {
			oldTimesLabels[i] = new JLabel("00");

			oldTimesLabels[i].setFont(Constants.FONT);
			oldTimesLabels[i].setHorizontalAlignment(SwingConstants.CENTER);

			oldTimesPanel.add(oldTimesLabels[i]);
		}
	}

	public void setMatchData(MatchData matchData) {
		this.matchData = matchData;
	}

	public void setTimeTracker(TimeTracker timeTracker) {
		this.timeTracker = timeTracker;
	}

	public void redrawElements() {
		if ((matchData.getTableType() == TableType.FIGHT) || (matchData.getTableType() == TableType.NEWAZA)) {
			// Divided by 1000 with integer truncation, so 12999 becomes 12.
			long time = matchData.getHosekomiTime() / 1000;
			timeLabel.setText(Constants.SECONDS_NUMBER_FORMAT.format(time));

			for (int i = 0; i < oldTimesLabels.length; i++) {
				long lastTime = matchData.getLastHosekomis()[i] / 1000;
				oldTimesLabels[i].setText(Constants.SECONDS_NUMBER_FORMAT.format(lastTime));
			}
		} else {
			timeLabel.setText("");

			for (JLabel label : oldTimesLabels) {
				label.setText("");
			}
		}

		// The setBackground override also recolours timeLabel and oldTimesPanel. Only timeLabel's
		// foreground changes here; the earlier-time labels keep their colour.
		if (timeTracker.isHosekomiRunning()) {
			setBackground(Constants.TIME_RUNNING_BG_COLOR);
			timeLabel.setForeground(Constants.TIME_RUNNING_FG_COLOR);
		} else {
			setBackground(Constants.INFO_BG_COLOR);
			timeLabel.setForeground(Constants.INFO_FG_COLOR);
		}

		int width = getWidth();
		int height = getHeight();

		// The current time takes 80% of the height, floored. A height of 100 gives 80 for the time
		// and 20 for the row of earlier times.
		int timeHeight = (int) Math.floor(height * 0.8f);
		timeLabel.setSize(width, timeHeight);
		timeLabel.setLocation(0, 0);
		// The font is refitted only after the label has its final size and text.
		FontSizeUtil.refitFontSize(Constants.FONT, timeLabel);

		oldTimesPanel.setLocation(0, timeHeight);
		oldTimesPanel.setSize(width, height-timeHeight);
		for (JLabel label : oldTimesLabels) {
			FontSizeUtil.refitFontSize(Constants.FONT, label);
		}

		repaint();
	}

	/**
	 * The null checks are needed because the JPanel constructor can call this override before the
	 * fields are assigned.
	 */
	public void setBackground(Color bg) {
		super.setBackground(bg);
		if (timeLabel != null) {
			timeLabel.setBackground(bg);
		}
		if (oldTimesPanel != null) {
			oldTimesPanel.setBackground(bg);
		}
	}

	public void setForeground(Color fg) {
		super.setForeground(fg);
		if (timeLabel != null) {
			timeLabel.setForeground(fg);
		}
		if (oldTimesPanel != null) {
			oldTimesPanel.setForeground(fg);
		}
		if (oldTimesLabels != null) {
			for (JLabel label : oldTimesLabels) {
				if (label != null) {
					label.setForeground(fg);
				}
			}
		}
	}
}
