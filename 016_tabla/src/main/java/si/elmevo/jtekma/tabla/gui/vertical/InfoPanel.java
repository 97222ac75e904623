/*
 * Shows match information in three stacked rows: the category, the remaining time, and the current
 * hosekomi time with the last four hosekomi values beneath it. It keeps the MatchData and
 * TimeTracker given through its setters and reads both on each redrawElements call, so both must
 * be set before the first redraw. Nothing refreshes by itself; a caller has to invoke
 * redrawElements whenever the data changes.
 */
package si.elmevo.jtekma.tabla.gui.vertical;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.EventQueue;
import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

import si.elmevo.jtekma.tabla.common.Constants;
import si.elmevo.jtekma.tabla.common.MatchData;
import si.elmevo.jtekma.tabla.common.TableType;
import si.elmevo.jtekma.tabla.fw.TimeTracker;
import si.elmevo.jtekma.tabla.util.FontSizeUtil;

public class InfoPanel extends JPanel {

    private JLabel categoryLabel = new JLabel();
    private JLabel timeLabel = new JLabel();
    private JPanel hosekomiPanel = new JPanel();
    private JLabel hosekomiLabel = new JLabel();
    /**
     * Fixed at four; the redraw loop reads that many entries from getLastHosekomis(), so that
     * array needs at least four elements.
     */
    private JLabel lastHosekomiLabels[] = new JLabel[4];

    private Color infoFgColor = Color.BLACK;
    private Color infoBgColor = Color.WHITE;
    /**
     * Background for the time and hosekomi labels while their timer is running.
     */
    private Color timeRunningColor = Constants.TIME_RUNNING_BG_COLOR;

    private MatchData matchData;
    private TimeTracker timeTracker;
    
    public void setMatchData(MatchData matchData) {
        this.matchData = matchData;
    }
    
    public void setTimeTracker(TimeTracker timeTracker) {
        this.timeTracker = timeTracker;
    }

    public InfoPanel() {
        setLayout(new GridLayout(3,1));
        
        add(categoryLabel);
        add(timeLabel);

        add(hosekomiPanel);
        hosekomiPanel.setLayout(new BorderLayout());
        hosekomiPanel.add(hosekomiLabel, BorderLayout.CENTER);
        
        JPanel lastHosekomisPanel = new JPanel();
        // Coloured once here because this panel is local to the constructor and redrawElements
        // never touches it.
        lastHosekomisPanel.setBackground(infoBgColor);
        hosekomiPanel.add(lastHosekomisPanel, BorderLayout.SOUTH);
        lastHosekomisPanel.setLayout(new GridLayout(1,lastHosekomiLabels.length));
        for (int i=0;i<lastHosekomiLabels.length;i++) {
            lastHosekomiLabels[i] = new JLabel();
            lastHosekomiLabels[i].setHorizontalAlignment(JLabel.CENTER);
            lastHosekomiLabels[i].setBackground(infoBgColor);
            lastHosekomiLabels[i].setForeground(infoFgColor);
            lastHosekomisPanel.add(lastHosekomiLabels[i]);
        }
    }

    public void redrawElements() {
        // All label updates run on the event thread; colours, opacity and alignment are reapplied
        // on every call together with the text.
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                // A JLabel paints its background colour only when opaque.
                categoryLabel.setOpaque(true);
                categoryLabel.setBackground(infoBgColor);
                categoryLabel.setForeground(infoFgColor);
                categoryLabel.setHorizontalAlignment(JLabel.CENTER);
                categoryLabel.setText(matchData.getCategory());
                FontSizeUtil.refitFontSize(Constants.FONT, categoryLabel);
                
                timeLabel.setOpaque(true);
                if (timeTracker.isTimeRunning()) {
                    timeLabel.setBackground(timeRunningColor);
                } else {
                    timeLabel.setBackground(infoBgColor);
                }
                timeLabel.setForeground(infoFgColor);
                timeLabel.setHorizontalAlignment(JLabel.CENTER);
                // Time left is in milliseconds and truncated to whole seconds; 125999 ms gives 125
                // s, which splits into 2 minutes and 5 seconds.
                long time = matchData.getTimeLeft() / 1000L;
                long minutes = time / 60L;
                long seconds = time % 60L;
                // Only fight and newaza tables show the clock; other table types get an empty
                // label.
                if (matchData.getTableType() == TableType.FIGHT || matchData.getTableType() == TableType.NEWAZA) {
                    timeLabel.setText(String.valueOf(minutes) + ":" + Constants.SECONDS_NUMBER_FORMAT.format(seconds));
                } else {
                    timeLabel.setText("");
                }
                FontSizeUtil.refitFontSize(Constants.FONT, timeLabel);
                
                hosekomiLabel.setOpaque(true);
                if (timeTracker.isHosekomiRunning()) {
                    hosekomiLabel.setBackground(timeRunningColor);
                } else {
                    hosekomiLabel.setBackground(infoBgColor);
                }
                hosekomiLabel.setForeground(infoFgColor);
                hosekomiLabel.setHorizontalAlignment(JLabel.CENTER);
                if (matchData.getTableType() == TableType.FIGHT || matchData.getTableType() == TableType.NEWAZA) {
                    // Milliseconds divided by 1000 and truncated, so 4999 ms is shown as 4.
                    hosekomiLabel.setText(Constants.SECONDS_NUMBER_FORMAT.format(matchData.getHosekomiTime() / 1000L));
                    for (int i=0; i<lastHosekomiLabels.length; i++) {
                        lastHosekomiLabels[i].setText(Constants.SECONDS_NUMBER_FORMAT.format(matchData.getLastHosekomis()[i] / 1000L));
                    }
                } else {
                    hosekomiLabel.setText("");
                    for (int i=0; i<lastHosekomiLabels.length; i++) {
                        lastHosekomiLabels[i].setText("");
                    }
                }
                FontSizeUtil.refitFontSize(Constants.FONT, hosekomiLabel);
            }
        });
    }
}
