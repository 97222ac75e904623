/*
 * Lays out one competitor's duo scoring area. The top part is a 2x2 grid holding three judge
 * blocks and a sum label. Below it is a strip with a status check mark, two variety fields and a
 * penalty field. Collaborators come in through setters and are passed on to each judge block, and
 * the variety and penalty fields get their documents once both Duo2023Points and TablaManager are
 * known. Positions are absolute, so redrawElements must run after the panel is sized and after
 * matchData and tablaManager are set. Field numbers 1..90 are split into thirty per judge block.
 */
package si.elmevo.jtekma.tabla.gui.horizontal.duo2023;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import si.elmevo.jtekma.common.rules.CompetitorType;
import si.elmevo.jtekma.tabla.common.Constants;
import si.elmevo.jtekma.tabla.common.Duo2023Points;
import si.elmevo.jtekma.tabla.common.MatchData;
import si.elmevo.jtekma.tabla.fw.TablaManager;
import si.elmevo.jtekma.tabla.gui.DuoPointsPanel;
import si.elmevo.jtekma.tabla.gui.WindowKeyListener;
import si.elmevo.jtekma.tabla.gui.duo.Duo2023PenaltyDocument;
import si.elmevo.jtekma.tabla.gui.duo.Duo2023VarietyDocument;
import si.elmevo.jtekma.tabla.util.FontSizeUtil;

public class Duo2023PointsPanel extends JPanel implements DuoPointsPanel {

  private JPanel pointDetailPanel = new JPanel();
  private MatchData matchData;
  /**
   * Index 0..2 holds judges 1..3, since the constructor passes index + 1. selectField and
   * getSelectedField depend on this order when they convert field numbers.
   */
  private Duo2023JudgePoints[] judgePoints = new Duo2023JudgePoints[3];
  private JLabel pointsSum = new JLabel("0");
  private JLabel vrDataSentLabel = new JLabel("");
  private JLabel varietyLabel = new JLabel("Variety");
  private JTextField variety3TextField = new JTextField("0");
  private JTextField variety4TextField = new JTextField("0");
  private JLabel penaltyLabel = new JLabel("Penalty");
  private JTextField penaltyTextField = new JTextField("0");

  private CompetitorType competitorType;
  private Duo2023Points duo2023Points;
  private TablaManager tablaManager;
  /**
   * Guards setDocumentForFields so the three documents are created at most once, even though both
   * setDuo2023Points and setTablaManager call it.
   */
  private boolean documentForFieldsSet = false;

  public Duo2023PointsPanel(CompetitorType competitorType) {
    this.competitorType = competitorType;

    // With a null layout, children keep only the bounds assigned in redrawElements and have no
    // size until it has run once.
    setLayout(null);

    add(pointDetailPanel);
    pointDetailPanel.setLayout(new GridLayout(2, 2));

    judgePoints[0] = new Duo2023JudgePoints(competitorType, 1);
    judgePoints[1] = new Duo2023JudgePoints(competitorType, 2);
    judgePoints[2] = new Duo2023JudgePoints(competitorType, 3);

    // GridLayout fills row by row, so judge 1 and the sum sit on top and judges 2 and 3 sit below.
    pointDetailPanel.add(judgePoints[0]);
    pointDetailPanel.add(pointsSum);
    pointDetailPanel.add(judgePoints[1]);
    pointDetailPanel.add(judgePoints[2]);

    vrDataSentLabel.setHorizontalAlignment(JLabel.CENTER);
    varietyLabel.setHorizontalAlignment(JLabel.RIGHT);
    penaltyLabel.setHorizontalAlignment(JLabel.RIGHT);
    pointsSum.setHorizontalAlignment(JLabel.CENTER);
    variety3TextField.setHorizontalAlignment(JTextField.CENTER);
    variety4TextField.setHorizontalAlignment(JTextField.CENTER);
    penaltyTextField.setHorizontalAlignment(JTextField.CENTER);

    add(vrDataSentLabel);
    add(varietyLabel);
    add(variety3TextField);
    add(variety4TextField);
    add(penaltyLabel);
    add(penaltyTextField);
  }

  public void setMatchData(MatchData matchData) {
    this.matchData = matchData;
    for (Duo2023JudgePoints judgePoints : judgePoints) {
      judgePoints.setMatchData(matchData);
    }
  }

  public void setDuo2023Points(Duo2023Points duo2023Points) {
    this.duo2023Points = duo2023Points;
    for (Duo2023JudgePoints judgePoints : judgePoints) {
      judgePoints.setDuo2023Points(duo2023Points);
    }
    setDocumentForFields();
  }

  public void setTablaManager(TablaManager tablaManager) {
    this.tablaManager = tablaManager;
    for (Duo2023JudgePoints judgePoints : judgePoints) {
      judgePoints.setTablaManager(tablaManager);
    }
    setDocumentForFields();
  }

  public void setWindowKeyListener(WindowKeyListener windowKeyListener) {
    for (Duo2023JudgePoints judgePoints : judgePoints) {
      judgePoints.setWindowKeyListener(windowKeyListener);
    }
    variety3TextField.addKeyListener(windowKeyListener);
    variety4TextField.addKeyListener(windowKeyListener);
    penaltyTextField.addKeyListener(windowKeyListener);
  }

  public void setDuoFieldSelector(Duo2023FieldSelector duo2023FieldSelector) {
    for (Duo2023JudgePoints judgePoints : judgePoints) {
      judgePoints.setDuoFieldSelector(duo2023FieldSelector);
    }
  }

  private void setDocumentForFields() {
    // The two setters may be called in either order. Whichever one supplies the last missing
    // dependency does the work.
    if (duo2023Points == null || tablaManager == null) {
      return;
    }

    if (documentForFieldsSet) {
      return;
    }

    documentForFieldsSet = true;

    // Replacing the document drops the "0" the field was built with, so from here on the field
    // shows whatever the new document holds. The 3 and 4 match the getVariety*3 and getVariety*4
    // pairing used in resetPoints.
    variety3TextField.setDocument(
        new Duo2023VarietyDocument(competitorType, duo2023Points, 3, tablaManager));
    variety4TextField.setDocument(
        new Duo2023VarietyDocument(competitorType, duo2023Points, 4, tablaManager));
    penaltyTextField.setDocument(
        new Duo2023PenaltyDocument(competitorType, duo2023Points, tablaManager));
  }

  public void redrawElements() {
    // Size is read on the calling thread and captured, so the queued layout uses the size at call
    // time even if the panel is resized before the task runs.
    final int width = getWidth();
    final int height = getHeight();
    EventQueue.invokeLater(
        new Runnable() {
          @Override
          public void run() {
            // The grid takes 92% of the height and the strip takes the rest. For 1000x500, the
            // grid is floor(500*0.92) = 460 high and the strip is 40. Along the strip, the check
            // mark is 100 wide, the variety label 300, each variety field 100 and the penalty
            // label 300.
            int pointDetailHeight = (int) Math.floor(height * 0.92f);
            pointDetailPanel.setLocation(0, 0);
            pointDetailPanel.setSize(width, pointDetailHeight);

            int vrDataSentLabelWidth = (int) Math.floor(width * 0.1f);
            int varietyHeight = height - pointDetailHeight;
            vrDataSentLabel.setLocation(0, pointDetailHeight);
            vrDataSentLabel.setSize(vrDataSentLabelWidth, varietyHeight);
            // The label is cleared whenever VR referee points are not reported, so a check mark
            // from an earlier redraw does not linger.
            if (matchData.isVrRefereePoints()) {
              vrDataSentLabel.setText("✓");
            } else {
              vrDataSentLabel.setText("");
            }

            int varietyLabelWidth = (int) Math.floor(width * 0.3f);
            varietyLabel.setLocation(vrDataSentLabelWidth, pointDetailHeight);
            varietyLabel.setSize(varietyLabelWidth, varietyHeight);
            varietyLabel.setText(tablaManager.getLanguageText("text.variety"));

            int varietyTextFieldWidth = (int) Math.floor(width * 0.1f);
            variety3TextField.setLocation(
                vrDataSentLabelWidth + varietyLabelWidth, pointDetailHeight);
            variety3TextField.setSize(varietyTextFieldWidth, varietyHeight);

            variety4TextField.setLocation(
                vrDataSentLabelWidth + varietyLabelWidth + varietyTextFieldWidth, pointDetailHeight);
            variety4TextField.setSize(varietyTextFieldWidth, varietyHeight);
            // With a video referee the variety fields are disabled. Every other redraw re-enables
            // them, so the state always follows matchData.
            if (matchData.isVideoReferee()) {
              variety3TextField.setEnabled(false);
              variety4TextField.setEnabled(false);
            } else {
              variety3TextField.setEnabled(true);
              variety4TextField.setEnabled(true);
            }

            int penaltyLabelWidth = (int) Math.floor(width * 0.3f);
            penaltyLabel.setLocation(
                vrDataSentLabelWidth + varietyLabelWidth + varietyTextFieldWidth * 2, pointDetailHeight);
            penaltyLabel.setSize(penaltyLabelWidth, varietyHeight);
            penaltyLabel.setText(tablaManager.getLanguageText("text.penalty"));

            // The penalty field takes the width that is left, so floor rounding of the other
            // widths never leaves a gap at the right edge. For width 1000 it is 1000 - 100 - 300 -
            // 2*100 - 300 = 100.
            int penaltyTextFieldWidth =
                width - vrDataSentLabelWidth - varietyLabelWidth - varietyTextFieldWidth * 2 - penaltyLabelWidth;
            penaltyTextField.setLocation(
                vrDataSentLabelWidth + varietyLabelWidth + varietyTextFieldWidth * 2 + penaltyLabelWidth,
                pointDetailHeight);
            penaltyTextField.setSize(penaltyTextFieldWidth, varietyHeight);
            if (matchData.isVideoReferee()) {
              penaltyTextField.setEnabled(false);
            } else {
              penaltyTextField.setEnabled(true);
            }

            // Fonts are refitted inside the same queued task, after the bounds above are set.
            FontSizeUtil.refitFontSize(Constants.FONT, pointsSum);
            FontSizeUtil.refitFontSize(Constants.FONT, vrDataSentLabel);
            FontSizeUtil.refitFontSize(Constants.FONT, varietyLabel);
            FontSizeUtil.refitFontSize(Constants.FONT, variety3TextField);
            FontSizeUtil.refitFontSize(Constants.FONT, variety4TextField);
            FontSizeUtil.refitFontSize(Constants.FONT, penaltyLabel);
            FontSizeUtil.refitFontSize(Constants.FONT, penaltyTextField);
            repaint();
          }
        });
    // Judge blocks are redrawn directly on the calling thread, outside the queued task above.
    for (Duo2023JudgePoints judgePoints : judgePoints) {
      judgePoints.redrawElements();
    }
  }

  /**
   * Only updates the sum label; the value comes from the caller and is formatted on the event
   * thread.
   */
  public void setPoints(final float points) {
    EventQueue.invokeLater(
        new Runnable() {
          @Override
          public void run() {
            pointsSum.setText(Constants.FIGHT_POINTS_FORMAT.format(points));
            FontSizeUtil.refitFontSize(Constants.FONT, pointsSum);
          }
        });
  }

  @Override
  public void resetPoints() {
    // Judge blocks are reset first. The variety and penalty fields are then refilled from
    // duo2023Points on the event thread, which dereferences it, so it must already be set. A
    // competitor type other than COMPETITOR1 or COMPETITOR2 leaves these fields unchanged.
    for (Duo2023JudgePoints judgePoints : judgePoints) {
      judgePoints.resetPoints();
    }
    EventQueue.invokeLater(
        new Runnable() {
          @Override
          public void run() {
            if (competitorType == CompetitorType.COMPETITOR1) {
              variety3TextField.setText(
                  Constants.FIGHT_POINTS_FORMAT.format(duo2023Points.getVariety13()));
              variety4TextField.setText(
                  Constants.FIGHT_POINTS_FORMAT.format(duo2023Points.getVariety14()));
              penaltyTextField.setText(
                  Constants.FIGHT_POINTS_FORMAT.format(duo2023Points.getPenalty1()));
            } else if (competitorType == CompetitorType.COMPETITOR2) {
              variety3TextField.setText(
                  Constants.FIGHT_POINTS_FORMAT.format(duo2023Points.getVariety23()));
              variety4TextField.setText(
                  Constants.FIGHT_POINTS_FORMAT.format(duo2023Points.getVariety24()));
              penaltyTextField.setText(
                  Constants.FIGHT_POINTS_FORMAT.format(duo2023Points.getPenalty2()));
            }
          }
        });
  }

  @Override
  public void selectFirstField() {
    selectField(1);
  }

  @Override
  public void selectPrevField() {
  }

  @Override
  public void selectNextField() {
  }

  @Override
  public void recalculateRoundPoints() {
  }

  /**
   * Converts a panel-wide number 1..90 into a judge index and a local field 1..30. For example, no
   * = 45 gives judge = 44 / 30 = 1 (the second judge) and local field 44 % 30 + 1 = 15.
   */
  public void selectField(int no) {
    int judge = (no - 1) / 30;
    judgePoints[judge].selectField((no - 1) % 30 + 1);
  }

  /**
   * Reverses selectField. The first judge block that reports a nonzero local field wins, so index
   * 2 with local 5 gives 65, and 0 means no block has a selected field.
   */
  public int getSelectedField() {
    for (int i = 0; i < judgePoints.length; i++) {
      int n = judgePoints[i].getSelectedField();
      if (n > 0) {
        return i * 30 + n;
      }
    }
    return 0;
  }

  /**
   * The JPanel constructor calls setBackground and setForeground before this class's field
   * initializers run, so every child reference is checked for null.
   */
  @Override
  public void setBackground(Color bg) {
    super.setBackground(bg);
    if (pointDetailPanel != null) {
      pointDetailPanel.setBackground(bg);
    }
    if (judgePoints != null) {
      for (Duo2023JudgePoints judgePoints : judgePoints) {
        if (judgePoints != null) {
          judgePoints.setBackground(bg);
        }
      }
    }
    if (pointsSum != null) {
      pointsSum.setBackground(bg);
    }
    if (vrDataSentLabel != null) {
      vrDataSentLabel.setBackground(bg);
    }
    if (varietyLabel != null) {
      varietyLabel.setBackground(bg);
    }
    if (penaltyLabel != null) {
      penaltyLabel.setBackground(bg);
    }
  }

  @Override
  public void setForeground(Color fg) {
    // Same null guards as setBackground, for calls made during superclass construction.
    super.setForeground(fg);
    if (pointDetailPanel != null) {
      pointDetailPanel.setForeground(fg);
    }
    if (judgePoints != null) {
      for (Duo2023JudgePoints judgePoints : judgePoints) {
        if (judgePoints != null) {
          judgePoints.setForeground(fg);
        }
      }
    }
    if (pointsSum != null) {
      pointsSum.setForeground(fg);
    }
    if (vrDataSentLabel != null) {
      vrDataSentLabel.setForeground(fg);
    }
    if (varietyLabel != null) {
      varietyLabel.setForeground(fg);
    }
    if (penaltyLabel != null) {
      penaltyLabel.setForeground(fg);
    }
  }
}
