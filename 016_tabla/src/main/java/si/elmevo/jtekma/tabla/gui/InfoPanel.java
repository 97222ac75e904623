/*
 * Three-row vertical panel showing the category, the match time left, and the hosekomi time with
 * the last four hosekomi values beneath it. redrawElements reads MatchData and TimeTracker and
 * queues all label updates on the event thread, so the clock threads can call it. A running clock
 * gets the running background colour. Both time rows stay blank unless the table type is FIGHT or
 * NEWAZA. Each label's font is refitted after its text is set.
 */
package si.elmevo.jtekma.tabla.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.GridLayout;
import java.text.DecimalFormat;
import java.text.NumberFormat;

import javax.swing.JLabel;
import javax.swing.JPanel;

import si.elmevo.jtekma.tabla.common.Constants;
import si.elmevo.jtekma.tabla.common.MatchData;
import si.elmevo.jtekma.tabla.common.TableType;
import si.elmevo.jtekma.tabla.fw.TimeTracker;
import si.elmevo.jtekma.tabla.util.FontSizeUtil;

public class InfoPanel extends JPanel {
  private static final long serialVersionUID = -9005467959458491702L;

  /**
   * Pads to two digits, so 7 becomes "07".
   */
  private NumberFormat secondsNumberFormat = new DecimalFormat("00");

  private JLabel categoryLabel = new JLabel();
  private JLabel timeLabel = new JLabel();
  private JPanel hosekomiPanel = new JPanel();
  private JLabel hosekomiLabel = new JLabel();
  /**
   * This length also sets the grid columns and the indices read from getLastHostkomis, so that
   * array must hold at least four entries.
   */
  private JLabel[] lastHosekomiLabels = new JLabel[4];

  private Color infoFgColor = Color.BLACK;
  private Color infoBgColor = Color.WHITE;
  private Color timeRunningColor = Constants.TIME_RUNNING_BG_COLOR;

  private Font categoryFont = Constants.FONT;
  private Font timeFont = new Font("Serif", Font.BOLD, 60);
  private Font hosekomiFont = new Font("Serif", Font.BOLD, 40);
  private Font lastHosekomisFont = new Font("Serif", Font.PLAIN, 16);
  
  private MatchData matchData;
  private TimeTracker timeTracker;

  public void setMatchData(MatchData matchData) {
    this.matchData = matchData;
  }

  public void setTimeTracker(TimeTracker timeTracker) {
    this.timeTracker = timeTracker;
  }

  public InfoPanel() {
    setLayout(new GridLayout(3, 1));
    add(categoryLabel);
    add(timeLabel);
    add(hosekomiPanel);

    timeLabel.setFont(timeFont);
    hosekomiLabel.setFont(hosekomiFont);
    hosekomiPanel.setLayout(new BorderLayout());
    hosekomiPanel.add(hosekomiLabel, BorderLayout.CENTER);

    JPanel lastHosekomisPanel = new JPanel();
    lastHosekomisPanel.setBackground(infoBgColor);
    hosekomiPanel.add(lastHosekomisPanel, BorderLayout.SOUTH);
    lastHosekomisPanel.setLayout(new GridLayout(1, lastHosekomiLabels.length)); // we have 4 previous entries for hosekomis
    for (int i = 0; i < lastHosekomiLabels.length; i++) {
      lastHosekomiLabels[i] = new JLabel();
      lastHosekomiLabels[i].setHorizontalAlignment(JLabel.CENTER);
      lastHosekomiLabels[i].setBackground(infoBgColor);
      lastHosekomiLabels[i].setForeground(infoFgColor);
      lastHosekomiLabels[i].setFont(lastHosekomisFont);
      lastHosekomisPanel.add(lastHosekomiLabels[i]);
    }
  }

  public void redrawElements() {
    EventQueue.invokeLater(new Runnable() {
      @Override
      public void run() {
        // Opacity is needed for a JLabel to paint its background colour.
        categoryLabel.setOpaque(true);
        categoryLabel.setBackground(infoBgColor);
        categoryLabel.setForeground(infoFgColor);
        categoryLabel.setFont(categoryFont);
        categoryLabel.setHorizontalAlignment(JLabel.CENTER);
        categoryLabel.setText(matchData.getCategory());
        // Refits starting from the base font after the text changes, so a long category still
        // fits.
        FontSizeUtil.refitFontSize(categoryFont, categoryLabel);

        timeLabel.setOpaque(true);
        if (timeTracker.isTimeRunning()) {
          timeLabel.setBackground(timeRunningColor);
        } else {
          timeLabel.setBackground(infoBgColor);
        }
        timeLabel.setForeground(infoFgColor);
        timeLabel.setHorizontalAlignment(JLabel.CENTER);
        // Milliseconds are truncated to whole seconds. For example, 125400 becomes 125 and shows
        // as "2:05", while 999 shows as "0:00".
        long time = matchData.getTimeLeft() / 1000;
        long minutes = time / 60;
        long seconds = time % 60;
        if ((matchData.getTableType() == TableType.FIGHT) || (matchData.getTableType() == TableType.NEWAZA)) {
          timeLabel.setText("" + minutes + ":" + secondsNumberFormat.format(seconds));
        } else {
          timeLabel.setText("");
        }
        FontSizeUtil.refitFontSize(timeFont, timeLabel);

        hosekomiLabel.setOpaque(true);
        if (timeTracker.isHosekomiRunning()) {
          hosekomiLabel.setBackground(timeRunningColor);
        } else {
          hosekomiLabel.setBackground(infoBgColor);
        }
        hosekomiLabel.setForeground(infoFgColor);
        hosekomiLabel.setHorizontalAlignment(JLabel.CENTER);
        if ((matchData.getTableType() == TableType.FIGHT) || (matchData.getTableType() == TableType.NEWAZA)) {
          // Also truncated, so 15800 ms shows as "15".
          hosekomiLabel.setText(secondsNumberFormat.format(matchData.getHosekomiTime() / 1000));
          for (int i = 0; i < lastHosekomiLabels.length; i++) {
            lastHosekomiLabels[i].setText(secondsNumberFormat.format(matchData.getLastHostkomis()[i] / 1000));
          }
        } else {
          hosekomiLabel.setText("");
          // Previous values are cleared as well, so nothing left over from a fight table stays on
          // screen.
          for (int i = 0; i < lastHosekomiLabels.length; i++) {
            lastHosekomiLabels[i].setText("");
          }
        }
        FontSizeUtil.refitFontSize(hosekomiFont, hosekomiLabel);
      }
    });
  }
}
