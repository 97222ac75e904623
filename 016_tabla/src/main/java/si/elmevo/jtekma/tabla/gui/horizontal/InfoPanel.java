/*
 * Lays out an info strip of three panels side by side: hosekomi time, main time and category. The
 * setters pass the shared TimeTracker, MatchData and TablaManager on to the children that take
 * them. HosekomiPanel's redraw reads both the tracker and the match data, so these must be set
 * before redrawElements. Positions are absolute and are recomputed from this panel's size on each
 * redraw.
 */
package si.elmevo.jtekma.tabla.gui.horizontal;

import java.awt.Color;

import javax.swing.JPanel;

import si.elmevo.jtekma.tabla.common.MatchData;
import si.elmevo.jtekma.tabla.fw.TablaManager;
import si.elmevo.jtekma.tabla.fw.TimeTracker;

public class InfoPanel extends JPanel {

	private HosekomiPanel hosekomiPanel;
	private TimePanel timePanel;
	private CategoryPanel categoryPanel;

	public InfoPanel() {
		hosekomiPanel = new HosekomiPanel();
		timePanel = new TimePanel();
		categoryPanel = new CategoryPanel();

		setLayout(null);

		add(hosekomiPanel);
		add(timePanel);
		add(categoryPanel);
	}

	public void setTimeTracker(TimeTracker timeTracker) {
		hosekomiPanel.setTimeTracker(timeTracker);
		timePanel.setTimeTracker(timeTracker);
	}

	public void setMatchData(MatchData matchData) {
		hosekomiPanel.setMatchData(matchData);
		timePanel.setMatchData(matchData);
		categoryPanel.setMatchData(matchData);
	}

	public void setTablaManager(TablaManager tablaManager) {
		categoryPanel.setTablaManager(tablaManager);
	}

	public void redrawElements() {
		int width = getWidth();
		int height = getHeight();

		// A 5% bottom gap, rounded, is left under all three children.
		int offsetBottom = (int) Math.round((float) height * 0.05);

		// Example: a width of 1000 gives hosekomi 200 and time 350. The category panel takes the
		// remaining 450, so flooring leaves no gap on the right.
		int hosekomiWidth = (int) Math.floor(width * 0.2f);
		hosekomiPanel.setLocation(0, 0);
		hosekomiPanel.setSize(hosekomiWidth, height - offsetBottom);

		int timeWidth = (int) Math.floor(width * 0.35f);
		timePanel.setLocation(hosekomiWidth, 0);
		timePanel.setSize(timeWidth, height - offsetBottom);

		categoryPanel.setLocation(hosekomiWidth + timeWidth, 0);
		categoryPanel.setSize(width - hosekomiWidth - timeWidth, height - offsetBottom);

		// The children lay out from their own sizes, so they are redrawn only after their bounds
		// are set.
		hosekomiPanel.redrawElements();
		timePanel.redrawElements();
		categoryPanel.redrawElements();
	}

	/**
	 * The null checks cover calls made by the JPanel constructor before the children exist.
	 */
	public void setBackground(Color bg) {
		super.setBackground(bg);
		if (hosekomiPanel != null) {
			hosekomiPanel.setBackground(bg);
		}
		if (timePanel != null) {
			timePanel.setBackground(bg);
		}
		if (categoryPanel != null) {
			categoryPanel.setBackground(bg);
		}
	}

	public void setForeground(Color fg) {
		super.setForeground(fg);
		if (hosekomiPanel != null) {
			hosekomiPanel.setForeground(fg);
		}
		if (timePanel != null) {
			timePanel.setForeground(fg);
		}
		if (categoryPanel != null) {
			categoryPanel.setForeground(fg);
		}
	}
}
