/*
 * Shows one scoring row of one judge's sheet for one competitor: a label naming the attack,
 * followed by five part fields in a single grid row. Each part field gets a document keyed by
 * competitor, judge, row and part, created once both Duo2023Points and TablaManager are known.
 * redrawElements checks the row number against the current attack list to relabel the row, enable
 * its listed parts and zero the rest. resetPoints copies stored values back into the fields.
 */
package si.elmevo.jtekma.tabla.gui.horizontal.duo2023;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import si.elmevo.jtekma.common.rules.CompetitorType;
import si.elmevo.jtekma.common.rules.DuoPresentationAttack;
import si.elmevo.jtekma.tabla.common.Constants;
import si.elmevo.jtekma.tabla.common.Duo2023Points;
import si.elmevo.jtekma.tabla.common.MatchData;
import si.elmevo.jtekma.tabla.fw.TablaManager;
import si.elmevo.jtekma.tabla.gui.WindowKeyListener;
import si.elmevo.jtekma.tabla.gui.duo.Duo2023PointsDocument;
import si.elmevo.jtekma.tabla.gui.duo.DuoTextFieldKeyListener;
import si.elmevo.jtekma.tabla.util.FontSizeUtil;

public class Duo2023PointsRow extends JPanel {

  private JLabel rowLabel = new JLabel();
  /**
   * Index 0..4 holds parts 1..5. Documents, getPoints calls and selectField all use index + 1 as
   * the part number.
   */
  private JTextField[] points = new JTextField[5];

  private CompetitorType competitorType;
  private int judge;
  private int row;
  private Duo2023Points duo2023Points;
  private TablaManager tablaManager;
  private MatchData matchData;
  /**
   * Makes sure the five documents are created only once, whichever of setDuo2023Points or
   * setTablaManager completes the pair.
   */
  private boolean documentForFieldsSet = false;

  public Duo2023PointsRow(CompetitorType competitorType, int judge, int row) {
    this.competitorType = competitorType;
    this.judge = judge;
    this.row = row;

    setLayout(new GridLayout(1, 6));

    rowLabel.setHorizontalAlignment(JLabel.CENTER);
    rowLabel.setText(String.valueOf(row));
    add(rowLabel);

    for (int i = 0; i < points.length; i++) {
      points[i] = new JTextField("0");
      points[i].setHorizontalAlignment(JTextField.CENTER);
      add(points[i]);
    }
  }

  public void setWindowKeyListener(WindowKeyListener windowKeyListener) {
    for (JTextField pointField : points) {
      pointField.addKeyListener(windowKeyListener);
    }
  }

  public void setDuo2023Points(Duo2023Points duo2023Points) {
    this.duo2023Points = duo2023Points;
    setDocumentForFields();
  }

  public void setTablaManager(TablaManager tablaManager) {
    this.tablaManager = tablaManager;
    setDocumentForFields();
  }

  public void setMatchData(MatchData matchData) {
    this.matchData = matchData;
  }

  public void setDuoFieldSelector(Duo2023FieldSelector duo2023FieldSelector) {
    for (JTextField pointField : points) {
      // Each field gets its own listener instance, and calling this again adds more listeners
      // instead of replacing the existing ones.
      DuoTextFieldKeyListener duoTextFieldKeyListener = new DuoTextFieldKeyListener();
      duoTextFieldKeyListener.setDuo2023FieldSelector(duo2023FieldSelector);
      pointField.addKeyListener(duoTextFieldKeyListener);
    }
  }

  private void setDocumentForFields() {
    if (duo2023Points == null || tablaManager == null) {
      return;
    }

    if (documentForFieldsSet) {
      return;
    }

    documentForFieldsSet = true;

    for (int i = 0; i < points.length; i++) {
      points[i].setDocument(
          new Duo2023PointsDocument(
              competitorType, judge, row, i + 1, duo2023Points, tablaManager));
    }
  }

  /**
   * no is the part number 1..5. The whole text is selected after focusing so that typing replaces
   * the value.
   */
  public void selectField(final int no) {
    EventQueue.invokeLater(
        new Runnable() {
          @Override
          public void run() {
            points[no - 1].requestFocus();
            points[no - 1].setSelectionStart(0);
            points[no - 1].setSelectionEnd(points[no - 1].getText().length());
          }
        });
  }

  /**
   * Returns the focused part 1..5, or 0 when none of the five fields has focus.
   */
  public int getSelectedField() {
    for (int part = 1; part <= 5; part++) {
      if (points[part - 1].hasFocus()) {
        return part;
      }
    }
    return 0;
  }

  public void resetPoints() {
    EventQueue.invokeLater(
        new Runnable() {
          @Override
          public void run() {
            for (int part = 1; part <= 5; part++) {
              // Without duo2023Points the text is left as it is, but the font is still refitted.
              if (duo2023Points != null) {
                if (competitorType == CompetitorType.COMPETITOR1) {
                  points[part - 1].setText(
                      Constants.FIGHT_POINTS_FORMAT.format(
                          duo2023Points.getPoints1(judge, row, part)));
                } else if (competitorType == CompetitorType.COMPETITOR2) {
                  points[part - 1].setText(
                      Constants.FIGHT_POINTS_FORMAT.format(
                          duo2023Points.getPoints2(judge, row, part)));
                }
              }
              FontSizeUtil.refitFontSize(Constants.FONT, points[part - 1]);
            }
          }
        });
  }

  public void redrawElements() {
    // The attack list is fetched on the calling thread and the queued task works on that list. A
    // missing Duo2023Points acts like an empty list, so the row shows X.
    final List<DuoPresentationAttack> attacks;
    if (duo2023Points == null) {
      attacks = new ArrayList<DuoPresentationAttack>();
    } else {
      attacks = duo2023Points.getAttacks();
    }
    EventQueue.invokeLater(
        new Runnable() {
          @Override
          public void run() {
            // row is 1-based, so row 3 with only two attacks has no attack: the label becomes X
            // and all five parts are zeroed and disabled.
            if (row > attacks.size()) {
              rowLabel.setText("X");
              for (JTextField pointField : points) {
                // setText replaces the document content even when the text is unchanged, so it is
                // skipped for fields that already show 0.
                if (!pointField.getText().equals("0")) {
                  pointField.setText("0");
                }
                pointField.setEnabled(false);
              }
            } else {
              DuoPresentationAttack duoPresentationAttack = attacks.get(row - 1);
              rowLabel.setText(
                  duoPresentationAttack.getSeries().name() + duoPresentationAttack.getAttack());
              for (int i = 0; i < points.length; i++) {
                // Only parts the attack lists can be edited, and not even those when matchData
                // reports a tablet referee. matchData must be set before a redraw reaches this
                // branch.
                if (duoPresentationAttack.getParts().contains(i + 1)) {
                  if (matchData.isTabletReferee()) {
                    points[i].setEnabled(false);
                  } else {
                    points[i].setEnabled(true);
                  }
                } else {
                  // Parts the attack does not list are zeroed and disabled, the same treatment the
                  // X branch gives every part.
                  if (!points[i].getText().equals("0")) {
                    points[i].setText("0");
                  }
                  points[i].setEnabled(false);
                }
              }
            }
            FontSizeUtil.refitFontSize(Constants.FONT, rowLabel, "E");
            for (JTextField pointField : points) {
              FontSizeUtil.refitFontSize(Constants.FONT, pointField);
            }
          }
        });
  }

  @Override
  public void setBackground(Color bg) {
    super.setBackground(bg);
    if (rowLabel != null) {
      rowLabel.setBackground(bg);
    }
  }

  @Override
  public void setForeground(Color fg) {
    super.setForeground(fg);
    if (rowLabel != null) {
      rowLabel.setForeground(fg);
    }
  }
}
