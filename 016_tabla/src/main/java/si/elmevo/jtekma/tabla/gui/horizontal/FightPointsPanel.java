/*
 * Lays out one competitor's fight scoring view. Seven FightPointBox cells (wazari, three ippon
 * levels, shido, chui, hansokumake) sit in one row, with a PenaltyTracker and a ChallengePanel
 * below them. Match data and TablaManager go to all nine children, fight points go to the boxes
 * and the tracker, and the text source goes to the tracker and the challenge panel. With no layout
 * manager, the children get their bounds only from redrawElements. That call must come after this
 * panel has its own size.
 */
package si.elmevo.jtekma.tabla.gui.horizontal;

import java.awt.Color;
import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

import si.elmevo.jtekma.common.matches.PointType;
import si.elmevo.jtekma.common.rules.CompetitorType;
import si.elmevo.jtekma.tabla.common.FightPoints;
import si.elmevo.jtekma.tabla.common.MatchData;
import si.elmevo.jtekma.tabla.fw.TablaManager;
import si.elmevo.jtekma.tabla.gui.TextSource;

/**
 * All fight points for one competitor.
 * Includes PenaltyTracker and ChallengePanel.
 * 
 *
 */
public class FightPointsPanel extends JLabel {
	
	/**
	 * Holds the seven point boxes in a single 1x7 grid, left to right in the order they are added
	 * below.
	 */
	private JPanel pointsPanel = new JPanel();
	
	private FightPointBox wazariBox;
	private FightPointBox ippon1Box;
	private FightPointBox ippon2Box;
	private FightPointBox ippon3Box;
	private FightPointBox shidoBox;
	private FightPointBox chuiBox;
	private FightPointBox hansokumakeBox;
	
	private PenaltyTracker penaltyTracker;
	private ChallengePanel challengePanel;
	
	public FightPointsPanel(CompetitorType competitorType) {
		wazariBox = new FightPointBox("W", competitorType, PointType.WAZARI);
		ippon1Box = new FightPointBox("I1", competitorType, PointType.IPPON1);
		ippon2Box = new FightPointBox("I2", competitorType, PointType.IPPON2);
		ippon3Box = new FightPointBox("I3", competitorType, PointType.IPPON3);
		shidoBox = new FightPointBox("S", competitorType, PointType.SHIDO);
		chuiBox = new FightPointBox("C", competitorType, PointType.CHUI);
		hansokumakeBox = new FightPointBox("H", competitorType, PointType.HANSOKUMAKE);
		
		penaltyTracker = new PenaltyTracker(competitorType);
		
		challengePanel = new ChallengePanel(competitorType);
		
		// Absolute positioning: pointsPanel, the tracker and the challenge panel keep zero size
		// until redrawElements places them.
		setLayout(null);
		
		pointsPanel.setLayout(new GridLayout(1,7));
		pointsPanel.add(wazariBox);
		pointsPanel.add(ippon1Box);
		pointsPanel.add(ippon2Box);
		pointsPanel.add(ippon3Box);
		pointsPanel.add(shidoBox);
		pointsPanel.add(chuiBox);
		pointsPanel.add(hansokumakeBox);
		
		add(pointsPanel);
		add(penaltyTracker);
		add(challengePanel);
	}
	
	/**
	 * The challenge panel takes no fight points; only the seven boxes and the penalty tracker
	 * receive them.
	 */
	public void setFightPoints(FightPoints fightPoints) {
		wazariBox.setFightPoints(fightPoints);
		ippon1Box.setFightPoints(fightPoints);
		ippon2Box.setFightPoints(fightPoints);
		ippon3Box.setFightPoints(fightPoints);
		shidoBox.setFightPoints(fightPoints);
		chuiBox.setFightPoints(fightPoints);
		hansokumakeBox.setFightPoints(fightPoints);
		
		penaltyTracker.setFightPoints(fightPoints);
	}

	public void setMatchData(MatchData matchData) {
		wazariBox.setMatchData(matchData);
		ippon1Box.setMatchData(matchData);
		ippon2Box.setMatchData(matchData);
		ippon3Box.setMatchData(matchData);
		shidoBox.setMatchData(matchData);
		chuiBox.setMatchData(matchData);
		hansokumakeBox.setMatchData(matchData);
		
		penaltyTracker.setMatchData(matchData);
		challengePanel.setMatchData(matchData);
	}

	public void setTablaManager(TablaManager tablaManager) {
		wazariBox.setTablaManager(tablaManager);
		ippon1Box.setTablaManager(tablaManager);
		ippon2Box.setTablaManager(tablaManager);
		ippon3Box.setTablaManager(tablaManager);
		shidoBox.setTablaManager(tablaManager);
		chuiBox.setTablaManager(tablaManager);
		hansokumakeBox.setTablaManager(tablaManager);
		
		penaltyTracker.setTablaManager(tablaManager);
		challengePanel.setTablaManager(tablaManager);
	}
	
	public void setTextSource(TextSource textSource) {
		challengePanel.setTextSource(textSource);
		
		penaltyTracker.setTextSource(textSource);
	}
	
	/**
	 * Adjusts height of penalties and points.
	 */
	public void redrawElements() {
		// Reads this panel's current size, so calling this before it is laid out gives zero-sized
		// children.
		int width = getWidth();
		int height = getHeight();
		
		// Points take the top half, the penalty tracker the next quarter, and the challenge panel
		// whatever height is left, so the flooring never leaves a gap at the bottom. Example:
		// height 101 gives 50, 25 and 26.
		int pointsPanelHeight = (int)(Math.floor(height * 0.5f));
		pointsPanel.setLocation(0, 0);
		pointsPanel.setSize(width, pointsPanelHeight);
		
		int penaltyTrackerHeight =  (int)(Math.floor(height * 0.25f));
		penaltyTracker.setLocation(0, pointsPanelHeight);
		penaltyTracker.setSize(width, penaltyTrackerHeight);
		
		challengePanel.setLocation(0, pointsPanelHeight+penaltyTrackerHeight);
		challengePanel.setSize(width, height-pointsPanelHeight-penaltyTrackerHeight);
		
		// Each child then refits its own contents after the bounds above have been set.
		wazariBox.redrawElements();
		ippon1Box.redrawElements();
		ippon2Box.redrawElements();
		ippon3Box.redrawElements();
		shidoBox.redrawElements();
		chuiBox.redrawElements();
		hansokumakeBox.redrawElements();
		
		penaltyTracker.redrawElements();
		challengePanel.redrawElements();
		
		repaint();
	}
	
	/**
	 * Color override.
	 */
	@Override
	public void setBackground(Color bg) {
		// The JLabel constructor can call this before the field initialisers and the constructor
		// body have run, so every child may still be null. Each one is checked before the color is
		// passed on.
		super.setBackground(bg);
		
		if(pointsPanel!=null) {
			pointsPanel.setBackground(bg);
		}
		
		if(wazariBox!=null) {
			wazariBox.setBackground(bg);
		}
		if(ippon1Box!=null) {
			ippon1Box.setBackground(bg);
		}
		if(ippon2Box!=null) {
			ippon2Box.setBackground(bg);
		}
		if(ippon3Box!=null) {
			ippon3Box.setBackground(bg);
		}
		if(shidoBox!=null) {
			shidoBox.setBackground(bg);
		}
		if(chuiBox!=null) {
			chuiBox.setBackground(bg);
		}
		if(hansokumakeBox!=null) {
			hansokumakeBox.setBackground(bg);
		}
		
		if(challengePanel!=null) {
			challengePanel.setBackground(bg);
		}
		if(penaltyTracker!=null) {
			penaltyTracker.setBackground(bg);
		}
	}
	
	/**
	 * Color override.
	 */
	@Override
	public void setForeground(Color fg) {
		// Uses the same null checks as setBackground, for the same reason.
		super.setForeground(fg);
		
		if(pointsPanel!=null) {
			pointsPanel.setForeground(fg);
		}
		
		if(wazariBox!=null) {
			wazariBox.setForeground(fg);
		}
		if(ippon1Box!=null) {
			ippon1Box.setForeground(fg);
		}
		if(ippon2Box!=null) {
			ippon2Box.setForeground(fg);
		}
		if(ippon3Box!=null) {
			ippon3Box.setForeground(fg);
		}
		if(shidoBox!=null) {
			shidoBox.setForeground(fg);
		}
		if(chuiBox!=null) {
			chuiBox.setForeground(fg);
		}
		if(hansokumakeBox!=null) {
			hansokumakeBox.setForeground(fg);
		}
		
		if(challengePanel!=null) {
			challengePanel.setForeground(fg);
		}
		if(penaltyTracker!=null) {
			penaltyTracker.setForeground(fg);
		}
	}
}
