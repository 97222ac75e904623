/*
 * Shows one competitor's newaza score: a left details area holding seven point boxes, a penalty
 * tracker and a challenge panel, and a right label with the total. Match data, newaza points and
 * the manager are not kept here; each setter hands the same object on to the child components. The
 * details area is laid out by hand in redrawElements, which reads its current size, places the
 * three child panels and then has each child redraw itself. Text and layout changes are posted to
 * the event dispatch thread through EventQueue.invokeLater.
 */
package si.elmevo.jtekma.tabla.gui.horizontal.newaza;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

import si.elmevo.jtekma.common.matches.PointType;
import si.elmevo.jtekma.common.rules.CompetitorType;
import si.elmevo.jtekma.tabla.common.Constants;
import si.elmevo.jtekma.tabla.common.MatchData;
import si.elmevo.jtekma.tabla.common.NewazaPoints;
import si.elmevo.jtekma.tabla.fw.TablaManager;
import si.elmevo.jtekma.tabla.gui.TextSource;
import si.elmevo.jtekma.tabla.gui.horizontal.ChallengePanel;
import si.elmevo.jtekma.tabla.gui.horizontal.PenaltyTracker;
import si.elmevo.jtekma.tabla.util.FontSizeUtil;

/**
 * Extends JLabel but is used as a container: it gets a GridLayout and child components are added
 * to it.
 */
public class NewazaPointsPanel extends JLabel {
    
    /**
     * Uses a null layout, so its children have no bounds until redrawElements sets them.
     */
    private JPanel detailsPanel = new JPanel();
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
    
    /**
     * Right-hand cell; shows "0" until setPoints is first called.
     */
    private JLabel totalPointsLabel = new JLabel("0");

    public NewazaPointsPanel(CompetitorType competitorType) {
        // Two equal cells side by side, filled in the order added below: details on the left,
        // total on the right.
        setLayout(new GridLayout(1,2));
        
        detailsPanel.setLayout(null);
        add(detailsPanel);
        totalPointsLabel.setHorizontalAlignment(JLabel.CENTER);
        add(totalPointsLabel);
        
        point2Box = new NewazaPointBox("P2", competitorType, PointType.POINT2);
        point3Box = new NewazaPointBox("P3", competitorType, PointType.POINT3);
        point4Box = new NewazaPointBox("P4", competitorType, PointType.POINT4);
        point100Box = new NewazaPointBox("P100", competitorType, PointType.POINT100);
        advantageBox = new NewazaPointBox("A", competitorType, PointType.ADVANTAGE);
        penaltyBox = new NewazaPointBox("PE", competitorType, PointType.PENALTY);
        hansokumakeBox = new NewazaPointBox("H", competitorType, PointType.HANSOKUMAKE);
        penaltyTracker = new PenaltyTracker(competitorType);
        challengePanel = new ChallengePanel(competitorType);

        // Two rows of four cells; the seven boxes fill them row by row and the blank label takes
        // the eighth cell.
        pointsPanel.setLayout(new GridLayout(2,4));
        pointsPanel.add(point2Box);
        pointsPanel.add(point3Box);
        pointsPanel.add(point4Box);
        pointsPanel.add(point100Box);
        pointsPanel.add(advantageBox);
        pointsPanel.add(penaltyBox);
        pointsPanel.add(hansokumakeBox);
        pointsPanel.add(new JLabel());
        
        detailsPanel.add(pointsPanel);
        detailsPanel.add(penaltyTracker);
        detailsPanel.add(challengePanel);
    }
    
    /**
     * Forwarded to the seven boxes and the penalty tracker; the challenge panel is not given
     * newaza points.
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
     * Only the challenge panel and penalty tracker receive the text source; the point boxes are
     * not passed one.
     */
    public void setTextSource(TextSource textSource) {
        challengePanel.setTextSource(textSource);
        penaltyTracker.setTextSource(textSource);
    }
    
    /**
     * The value is formatted with FIGHT_POINTS_FORMAT and the font refitted on the event thread,
     * so callers on other threads can use it; the parameter is final so the Runnable can capture
     * it.
     */
    public void setPoints(final float points) {
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                totalPointsLabel.setText(Constants.FIGHT_POINTS_FORMAT.format(points));
                FontSizeUtil.refitFontSize(Constants.FONT, totalPointsLabel);
            }
        });
    }
    
    public void redrawElements() {
        // The size is read before posting, so the layout uses the details panel's size at call
        // time rather than when the Runnable runs.
        final int width = detailsPanel.getWidth();
        final int height = detailsPanel.getHeight();
        
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                // Height is split 50% and 25% with flooring, and the challenge panel takes the
                // rest; for height 101 that gives 50, floor(25.25)=25 and 101-50-25=26, so the
                // three panels always fill the full height.
                int pointsPanelHeight = (int) Math.floor(height * 0.5f);
                pointsPanel.setLocation(0, 0);
                pointsPanel.setSize(width, pointsPanelHeight);
                
                int penaltyTrackerHeight = (int) Math.floor(height * 0.25f);
                penaltyTracker.setLocation(0, pointsPanelHeight);
                penaltyTracker.setSize(width, penaltyTrackerHeight);

                challengePanel.setLocation(0, pointsPanelHeight + penaltyTrackerHeight);
                challengePanel.setSize(width, height - pointsPanelHeight - penaltyTrackerHeight);
                
                // Children redraw only after their new bounds are set, so they fit to the new
                // size.
                point2Box.redrawElements();
                point3Box.redrawElements();
                point4Box.redrawElements();
                point100Box.redrawElements();
                advantageBox.redrawElements();
                penaltyBox.redrawElements();
                hansokumakeBox.redrawElements();
                
                penaltyTracker.redrawElements();
                challengePanel.redrawElements();
                
                // Refitted after the layout pass because the label's size can change along with
                // this panel's.
                FontSizeUtil.refitFontSize(Constants.FONT, totalPointsLabel);

                repaint();
            }
        });
    }

    /**
     * The null checks are needed because Swing can call setBackground from the JLabel constructor
     * before this class's fields are initialized; the colour is pushed to each child so the whole
     * panel matches.
     */
    @Override
    public void setBackground(Color bg) {
        super.setBackground(bg);
        
        if (detailsPanel != null) detailsPanel.setBackground(bg);
        
        if (pointsPanel != null) pointsPanel.setBackground(bg);
        
        if (point2Box != null) point2Box.setBackground(bg);
        if (point3Box != null) point3Box.setBackground(bg);
        if (point4Box != null) point4Box.setBackground(bg);
        if (point100Box != null) point100Box.setBackground(bg);
        if (advantageBox != null) advantageBox.setBackground(bg);
        if (penaltyBox != null) penaltyBox.setBackground(bg);
        if (hansokumakeBox != null) hansokumakeBox.setBackground(bg);
        
        if (challengePanel != null) challengePanel.setBackground(bg);
        if (penaltyTracker != null) penaltyTracker.setBackground(bg);
        
        if (totalPointsLabel != null) totalPointsLabel.setBackground(bg);
    }
    
    /**
     * Same propagation and null guarding as setBackground, for the text colour.
     */
    @Override
    public void setForeground(Color fg) {
        super.setForeground(fg);
        
        if (detailsPanel != null) detailsPanel.setForeground(fg);
        
        if (pointsPanel != null) pointsPanel.setForeground(fg);
        
        if (point2Box != null) point2Box.setForeground(fg);
        if (point3Box != null) point3Box.setForeground(fg);
        if (point4Box != null) point4Box.setForeground(fg);
        if (point100Box != null) point100Box.setForeground(fg);
        if (advantageBox != null) advantageBox.setForeground(fg);
        if (penaltyBox != null) penaltyBox.setForeground(fg);
        if (hansokumakeBox != null) hansokumakeBox.setForeground(fg);
        
        if (challengePanel != null) challengePanel.setForeground(fg);
        if (penaltyTracker != null) penaltyTracker.setForeground(fg);
        
        if (totalPointsLabel != null) totalPointsLabel.setForeground(fg);
    }
}
