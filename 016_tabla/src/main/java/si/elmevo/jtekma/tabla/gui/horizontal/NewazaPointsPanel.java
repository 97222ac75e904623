/*
 * Shows one competitor's newaza scoring area: seven point boxes in a grid, a penalty tracker below
 * them, and a challenge panel at the bottom, all placed by hand. The setters pass the shared
 * NewazaPoints, MatchData, TablaManager and TextSource down to the children, though not every
 * child gets every object. Nothing is sized until redrawElements runs after this label has its own
 * size; it splits the height among the three parts and then asks each child to redraw. Colour
 * changes made on this label are passed on to every child.
 */
package si.elmevo.jtekma.tabla.gui.horizontal;

import java.awt.Color;
import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

import si.elmevo.jtekma.common.matches.PointType;
import si.elmevo.jtekma.common.rules.CompetitorType;
import si.elmevo.jtekma.tabla.common.MatchData;
import si.elmevo.jtekma.tabla.common.NewazaPoints;
import si.elmevo.jtekma.tabla.fw.TablaManager;
import si.elmevo.jtekma.tabla.gui.TextSource;

/**
 * A JLabel serves as the container here; with its null layout, children sit only where
 * redrawElements puts them.
 */
public class NewazaPointsPanel extends JLabel {

	/**
	 * This is created by a field initializer, so it is ready when the constructor body runs; the
	 * boxes below stay null until they are assigned there.
	 */
	private JPanel pointsPanel = new JPanel();
	private NewazaPointBox point2Box;
	private NewazaPointBox point3Box;
	private NewazaPointBox point4Box;
	private NewazaPointBox point100Box;
	private NewazaPointBox advantageBox;
	private NewazaPointBox penaltyBox;
	private NewazaPointBox hansokumakeBox;
	private PenaltyTracker penaltyTracker;
	private ChallengePanel challengePanel;

	public NewazaPointsPanel(CompetitorType competitorType) {
		super();

		point2Box = new NewazaPointBox("P2", competitorType, PointType.POINT2);
		point3Box = new NewazaPointBox("P3", competitorType, PointType.POINT3);
		point4Box = new NewazaPointBox("P4", competitorType, PointType.POINT4);
		point100Box = new NewazaPointBox("P100", competitorType, PointType.POINT100);
		advantageBox = new NewazaPointBox("A", competitorType, PointType.ADVANTAGE);
		penaltyBox = new NewazaPointBox("PE", competitorType, PointType.PENALTY);
		hansokumakeBox = new NewazaPointBox("H", competitorType, PointType.HANSOKUMAKE);
		penaltyTracker = new PenaltyTracker(competitorType);
		challengePanel = new ChallengePanel(competitorType);

		// With a null layout, each child keeps a zero size until redrawElements sets its bounds.
		setLayout(null);
		// A 2 by 4 grid has eight cells; the empty label fills the eighth so the second row's
		// cells match the first row's widths.
		pointsPanel.setLayout(new GridLayout(2, 4));
		pointsPanel.add(point2Box);
		pointsPanel.add(point3Box);
		pointsPanel.add(point4Box);
		pointsPanel.add(point100Box);
		pointsPanel.add(advantageBox);
		pointsPanel.add(penaltyBox);
		pointsPanel.add(hansokumakeBox);
		pointsPanel.add(new JLabel()); // filler
		add(pointsPanel);
		add(penaltyTracker);
		add(challengePanel);
	}

	/**
	 * The challenge panel gets no NewazaPoints; only the boxes and the penalty tracker use them.
	 */
	public void setNewazaPoints(NewazaPoints newazaPoints) {
		point2Box.setNewazaPoints(newazaPoints);
		point3Box.setNewazaPoints(newazaPoints);
		point4Box.setNewazaPoints(newazaPoints);
		point100Box.setNewazaPoints(newazaPoints);
		advantageBox.setNewazaPoints(newazaPoints);
		penaltyBox.setNewazaPoints(newazaPoints);
		hansokumakeBox.setNewazaPoints(newazaPoints);
		penaltyTracker.setNewazaPoints(newazaPoints);
	}

	public void setMatchData(MatchData matchData) {
		point2Box.setMatchData(matchData);
		point3Box.setMatchData(matchData);
		point4Box.setMatchData(matchData);
		point100Box.setMatchData(matchData);
		advantageBox.setMatchData(matchData);
		penaltyBox.setMatchData(matchData);
		hansokumakeBox.setMatchData(matchData);
		penaltyTracker.setMatchData(matchData);
		challengePanel.setMatchData(matchData);
	}

	public void setTablaManager(TablaManager tablaManager) {
		point2Box.setTablaManager(tablaManager);
		point3Box.setTablaManager(tablaManager);
		point4Box.setTablaManager(tablaManager);
		point100Box.setTablaManager(tablaManager);
		advantageBox.setTablaManager(tablaManager);
		penaltyBox.setTablaManager(tablaManager);
		hansokumakeBox.setTablaManager(tablaManager);
		penaltyTracker.setTablaManager(tablaManager);
		challengePanel.setTablaManager(tablaManager);
	}

	/**
	 * Only the challenge panel and penalty tracker take texts; the point boxes get none.
	 */
	public void setTextSource(TextSource textSource) {
		challengePanel.setTextSource(textSource);
		penaltyTracker.setTextSource(textSource);
	}

	/**
	 * Call this after the label has been sized, because it reads the current width and height to
	 * place the children.
	 */
	public void redrawElements() {
		int width = getWidth();
		int height = getHeight();
		
		{
			// Each share is floored on its own. For example, with a height of 301 the grid gets
			// 150, the tracker sits at y 150 with height 75, and the challenge panel starts at 225
			// and gets the remaining 76, so the three heights add up to the full height.
			int h = (int) Math.floor(height * 0.5f);
			pointsPanel.setLocation(0, 0);
			pointsPanel.setSize(width, h);
		}
		
		{
			int h = (int) Math.floor(height * 0.25f);
			penaltyTracker.setLocation(0, (int) Math.floor(height * 0.5f));
			penaltyTracker.setSize(width, h);
		}
		
		{
			// challenge panel takes whatever is left below the two upper parts
			int h = (int) Math.floor(height * 0.5f) + (int) Math.floor(height * 0.25f);
			challengePanel.setLocation(0, h);
			challengePanel.setSize(width, height - h);
		}

		// Children are redrawn only after their bounds are set, so they lay out against their new
		// sizes.
		point2Box.redrawElements();
		point3Box.redrawElements();
		point4Box.redrawElements();
		point100Box.redrawElements();
		advantageBox.redrawElements();
		penaltyBox.redrawElements();
		hansokumakeBox.redrawElements();
		penaltyTracker.redrawElements();
		challengePanel.redrawElements();

		repaint();
	}
	
	@Override
	public void setBackground(Color bg) {
		// The JLabel constructor can call this override before any field here is assigned, even
		// pointsPanel, so every child is null-checked.
		super.setBackground(bg);
		if (pointsPanel != null)
			pointsPanel.setBackground(bg);
		if (point2Box != null)
			point2Box.setBackground(bg);
		if (point3Box != null)
			point3Box.setBackground(bg);
		if (point4Box != null)
			point4Box.setBackground(bg);
		if (point100Box != null)
			point100Box.setBackground(bg);
		if (advantageBox != null)
			advantageBox.setBackground(bg);
		if (penaltyBox != null)
			penaltyBox.setBackground(bg);
		if (hansokumakeBox != null)
			hansokumakeBox.setBackground(bg);
		if (challengePanel != null)
			challengePanel.setBackground(bg);
		if (penaltyTracker != null)
			penaltyTracker.setBackground(bg);
	}
	
	@Override
	public void setForeground(Color fg) {
		// The same null checks apply here, since the superclass constructor can set the foreground
		// before the children exist.
		super.setForeground(fg);
		if (pointsPanel != null)
			pointsPanel.setForeground(fg);
		if (point2Box != null)
			point2Box.setForeground(fg);
		if (point3Box != null)
			point3Box.setForeground(fg);
		if (point4Box != null)
			point4Box.setForeground(fg);
		if (point100Box != null)
			point100Box.setForeground(fg);
		if (advantageBox != null)
			advantageBox.setForeground(fg);
		if (penaltyBox != null)
			penaltyBox.setForeground(fg);
		if (hansokumakeBox != null)
			hansokumakeBox.setForeground(fg);
		if (challengePanel != null)
			challengePanel.setForeground(fg);
		if (penaltyTracker != null)
			penaltyTracker.setForeground(fg);
	}
			
}
