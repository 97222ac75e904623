/*
 * Shows one competitor's fight score: a left area stacking seven point boxes, a penalty tracker
 * and a challenge panel, and a right label with the total. The class itself only holds and
 * arranges: it passes the points store, match data, manager and text source to the children that
 * take them. It positions the left area by hand in redrawElements. Visible updates are queued onto
 * the event dispatch thread, and redrawElements reads the details area's size before queuing.
 * Background and foreground colours cascade to every child, so the whole block changes colour as
 * one.
 */
package si.elmevo.jtekma.tabla.gui.horizontal.fights;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

import si.elmevo.jtekma.common.matches.PointType;
import si.elmevo.jtekma.common.rules.CompetitorType;
import si.elmevo.jtekma.tabla.common.Constants;
import si.elmevo.jtekma.tabla.common.FightPoints;
import si.elmevo.jtekma.tabla.common.MatchData;
import si.elmevo.jtekma.tabla.fw.TablaManager;
import si.elmevo.jtekma.tabla.gui.TextSource;
import si.elmevo.jtekma.tabla.gui.horizontal.ChallengePanel;
import si.elmevo.jtekma.tabla.gui.horizontal.PenaltyTracker;
import si.elmevo.jtekma.tabla.util.FontSizeUtil;

@SuppressWarnings("serial")
public class FightPointsPanel extends JLabel {

    /**
     * Has no layout manager, so its three children have zero size until redrawElements gives them
     * bounds.
     */
    private JPanel detailsPanel = new JPanel();
    /**
     * Holds the seven point boxes in one row, 4 pixels apart, in the order W, I1, I2, I3, S, C, H.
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
    /**
     * Right half of the panel; its text changes only through setPoints.
     */
    private JLabel totalPointsLabel = new JLabel("0");
    
    public FightPointsPanel(CompetitorType competitorType) {
        // Two equal columns: details on the left, the total on the right.
        setLayout(new GridLayout(1, 2));

        detailsPanel.setLayout(null);
        add(detailsPanel);

        totalPointsLabel.setHorizontalAlignment(JLabel.CENTER);
        add(totalPointsLabel);
        
        // Each box gets a short caption, the competitor side and the point type it tracks.
        wazariBox = new FightPointBox("W", competitorType, PointType.WAZARI);
        ippon1Box = new FightPointBox("I1", competitorType, PointType.IPPON1);
        ippon2Box = new FightPointBox("I2", competitorType, PointType.IPPON2);
        ippon3Box = new FightPointBox("I3", competitorType, PointType.IPPON3);
        shidoBox = new FightPointBox("S", competitorType, PointType.SHIDO);
        chuiBox = new FightPointBox("C", competitorType, PointType.CHUI);
        hansokumakeBox = new FightPointBox("H", competitorType, PointType.HANSOKUMAKE);
        penaltyTracker = new PenaltyTracker(competitorType);
        challengePanel = new ChallengePanel(competitorType);
        
        pointsPanel.setLayout(new GridLayout(1, 7, 4, 0));

        pointsPanel.add(wazariBox);
        pointsPanel.add(ippon1Box);
        pointsPanel.add(ippon2Box);
        pointsPanel.add(ippon3Box);
        pointsPanel.add(shidoBox);
        pointsPanel.add(chuiBox);
        pointsPanel.add(hansokumakeBox);
        
        detailsPanel.add(pointsPanel);
        detailsPanel.add(penaltyTracker);
        detailsPanel.add(challengePanel);
    }

    /**
     * Only the seven boxes and the penalty tracker take fight points; the challenge panel does
     * not.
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

    /**
     * All nine children receive the match data.
     */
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

    /**
     * Only the challenge panel and the penalty tracker take the text source.
     */
    public void setTextSource(TextSource textSource) {
        challengePanel.setTextSource(textSource);
        penaltyTracker.setTextSource(textSource);
    }

    /**
     * The float is formatted with the shared fight-points format, and the font is refitted so the
     * new text fits the label.
     */
    public void setPoints(final float points) {
        EventQueue.invokeLater(new Runnable() { public void run() {
            totalPointsLabel.setText(Constants.FIGHT_POINTS_FORMAT.format(points));

            FontSizeUtil.refitFontSize(Constants.FONT, totalPointsLabel);
        }});
    }

    public void redrawElements() {
        // Width and height are read on the calling thread before the task is queued, so the layout
        // uses the size at call time.
        final int width = detailsPanel.getWidth();
        final int height = detailsPanel.getHeight();

        EventQueue.invokeLater(new Runnable() { public void run() {
            // The points row takes the top half, the penalty tracker the next quarter, and the
            // challenge panel whatever remains, so rounding never leaves a gap: with height 101,
            // 50 + 25 leaves 26 for the challenge panel.
            final int pointsPanelHeight = (int)Math.floor((float)height * 0.5f);
            pointsPanel.setLocation(0, 0);
            pointsPanel.setSize(width, pointsPanelHeight);
            final int penaltyTrackerHeight = (int)Math.floor((float)height * 0.25f);
            penaltyTracker.setLocation(0, pointsPanelHeight);
            penaltyTracker.setSize(width, penaltyTrackerHeight);
            challengePanel.setLocation(0, pointsPanelHeight + penaltyTrackerHeight);
            challengePanel.setSize(width, height - pointsPanelHeight - penaltyTrackerHeight);

            // Children are redrawn after their bounds are set, so any size they read is the new
            // one.
            wazariBox.redrawElements();
            ippon1Box.redrawElements();
            ippon2Box.redrawElements();
            ippon3Box.redrawElements();
            shidoBox.redrawElements();
            chuiBox.redrawElements();
            hansokumakeBox.redrawElements();
            penaltyTracker.redrawElements();
            challengePanel.redrawElements();

            FontSizeUtil.refitFontSize(Constants.FONT, totalPointsLabel);

            repaint();
        }});
    }

    @Override
    public void setBackground(Color bg) {
        // JLabel's constructor can call this before the field initializers run, which is why every
        // child is checked for null.
        super.setBackground(bg);

        if (detailsPanel != null)
            detailsPanel.setBackground(bg);
        if (pointsPanel != null)
            pointsPanel.setBackground(bg);
        if (wazariBox != null)
            wazariBox.setBackground(bg);
        if (ippon1Box != null)
            ippon1Box.setBackground(bg);
        if (ippon2Box != null)
            ippon2Box.setBackground(bg);
        if (ippon3Box != null)
            ippon3Box.setBackground(bg);
        if (shidoBox != null)
            shidoBox.setBackground(bg);
        if (chuiBox != null)
            chuiBox.setBackground(bg);
        if (hansokumakeBox != null)
            hansokumakeBox.setBackground(bg);
        if (challengePanel != null)
            challengePanel.setBackground(bg);
        if (penaltyTracker != null)
            penaltyTracker.setBackground(bg);
        if (totalPointsLabel != null)
            totalPointsLabel.setBackground(bg);
    }

    @Override
    public void setForeground(Color fg) {
        // Same cascade as setBackground, with the same null checks for calls made during
        // construction.
        super.setForeground(fg);

        if (detailsPanel != null)
            detailsPanel.setForeground(fg);
        if (pointsPanel != null)
            pointsPanel.setForeground(fg);
        if (wazariBox != null)
            wazariBox.setForeground(fg);
        if (ippon1Box != null)
            ippon1Box.setForeground(fg);
        if (ippon2Box != null)
            ippon2Box.setForeground(fg);
        if (ippon3Box != null)
            ippon3Box.setForeground(fg);
        if (shidoBox != null)
            shidoBox.setForeground(fg);
        if (chuiBox != null)
            chuiBox.setForeground(fg);
        if (hansokumakeBox != null)
            hansokumakeBox.setForeground(fg);
        if (challengePanel != null)
            challengePanel.setForeground(fg);
        if (penaltyTracker != null)
            penaltyTracker.setForeground(fg);
        if (totalPointsLabel != null)
            totalPointsLabel.setForeground(fg);
    }
}
