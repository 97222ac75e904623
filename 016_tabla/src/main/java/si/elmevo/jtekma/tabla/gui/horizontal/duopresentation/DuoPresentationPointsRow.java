/*
 * Shows one row of a judge's duo presentation score sheet: a label naming the attack, then five
 * text fields, one per part, in a single 1×6 grid. The fields get their editing model only once
 * both the points store and the manager have been supplied; after that, typing goes through
 * DuoPresentationPointsDocument. redrawElements reads the attack list to decide what the label
 * says and which fields can be edited. resetPoints copies stored values back into the fields, and
 * both queue their Swing work onto the event dispatch thread.
 */
package si.elmevo.jtekma.tabla.gui.horizontal.duopresentation;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import si.elmevo.jtekma.common.rules.DuoPresentationAttack;
import si.elmevo.jtekma.tabla.common.Constants;
import si.elmevo.jtekma.tabla.common.DuoPresentationPoints;
import si.elmevo.jtekma.tabla.common.MatchData;
import si.elmevo.jtekma.tabla.fw.TablaManager;
import si.elmevo.jtekma.tabla.gui.WindowKeyListener;
import si.elmevo.jtekma.tabla.gui.duo.DuoPresentationPointsDocument;
import si.elmevo.jtekma.tabla.gui.duo.DuoTextFieldKeyListener;
import si.elmevo.jtekma.tabla.util.FontSizeUtil;

@SuppressWarnings("serial")
public class DuoPresentationPointsRow extends JPanel {
    
    /**
     * Shows the row number until redrawElements replaces it with the attack's series and number,
     * or with "X".
     */
    private JLabel rowLabel = new JLabel();
    
    /**
     * Index i holds part i + 1, so callers address the fields by part numbers 1 to 5.
     */
    private JTextField[] points = new JTextField[5];

    /**
     * judge and row are passed unchanged to each field's document and used to look up stored
     * points; row is 1-based when indexing the attack list.
     */
    private int judge;
    private int row;
    private DuoPresentationPoints duoPresentationPoints;
    private TablaManager tablaManager;
    private MatchData matchData;

    /**
     * Both setters call setDocumentForFields, and this flag makes sure the documents are created
     * only once.
     */
    private boolean documentForFieldsSet = false;
    
    public DuoPresentationPointsRow(int judge, int row) {
        this.judge = judge;
        this.row = row;

        // One column for the label plus one for each of the five point fields.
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
        // The same listener is added to every field; calling this again adds it a second time.
        for (JTextField pointField : points)
            pointField.addKeyListener(windowKeyListener);
    }

    public void setDuoPresentationPoints(DuoPresentationPoints duoPresentationPoints) {
        this.duoPresentationPoints = duoPresentationPoints;

        // Either setter may arrive first, and the documents are built when the second one supplies
        // the missing value.
        setDocumentForFields();
    }

    public void setTablaManager(TablaManager tablaManager) {
        this.tablaManager = tablaManager;

        setDocumentForFields();
    }

    public void setMatchData(MatchData matchData) {
        this.matchData = matchData;
    }

    public void setDuoFieldSelector(DuoPresentationPointsPanel duoPresentationPointsPanel) {
        // Each field gets its own listener instance, and all of them point at the same panel.
        for (JTextField pointField : points) {
            DuoTextFieldKeyListener duoTextFieldKeyListener = new DuoTextFieldKeyListener();

            duoTextFieldKeyListener.setDuoPresentationPointsPanel(duoPresentationPointsPanel);

            pointField.addKeyListener(duoTextFieldKeyListener);
        }
    }

    private void setDocumentForFields() {
        if (duoPresentationPoints == null || tablaManager == null)
            return;
        
        if (documentForFieldsSet)
            return;

        documentForFieldsSet = true;

        for (int i = 0; i < points.length; i++) {
            // After this, the text shown comes from the new document rather than the constructor's
            // "0".
            points[i].setDocument(
                    new DuoPresentationPointsDocument(judge, row, i + 1, duoPresentationPoints, tablaManager));
        }
    }

    /**
     * index is a 1-based part number from 1 to 5; focusing and selecting all the text are queued
     * on the event thread, so typing replaces the whole value.
     */
    public void selectField(final int index) {
        EventQueue.invokeLater(new Runnable() { public void run() {
            points[index - 1].requestFocus();

            points[index - 1].setSelectionStart(0);
            points[index - 1].setSelectionEnd(points[index - 1].getText().length());
        }});
    }

    /**
     * Returns the 1-based part of the focused field, or 0 when none of the five has focus; for
     * example, focus in the third field gives 3.
     */
    public int getSelectedField() {
        for (int part = 1; part <= 5; part++) {
            if (points[part - 1].hasFocus())
                return part;
        }

        return 0;
    }

    public void resetPoints() {
        EventQueue.invokeLater(new Runnable() { public void run() {
            for (int part = 1; part <= 5; part++) {
                // Without a points store the text is left as it is, but the font is still
                // refitted.
                if (duoPresentationPoints != null)
                    points[part - 1].setText(Constants.FIGHT_POINTS_FORMAT.format(duoPresentationPoints.getPoints(judge, row, part)));

                FontSizeUtil.refitFontSize(Constants.FONT, points[part - 1]);
            }
        }});
    }

    public void redrawElements() {
        // The attack list is read on the calling thread and captured for the queued task; with no
        // points store it is empty, so the row then shows "X".
        final List<DuoPresentationAttack> attacks;
        if (duoPresentationPoints == null)
            attacks = new ArrayList<DuoPresentationAttack>();
        else
            attacks = duoPresentationPoints.getAttacks();

        EventQueue.invokeLater(new Runnable() { public void run() {
            // Rows past the last attack are unused: for example, row 4 with three attacks is set
            // to zeros and disabled.
            if (row > attacks.size()) {
                rowLabel.setText("X");

                for (JTextField pointField : points) {
                    // Text is rewritten only when it differs, so fields already at zero get no
                    // document edit.
                    if (!pointField.getText().equals("0"))
                        pointField.setText("0");

                    pointField.setEnabled(false);
                }
            }
            else {
                // row is 1-based, so row 1 reads the first attack.
                DuoPresentationAttack duoPresentationAttack = attacks.get(row - 1);
                rowLabel.setText(duoPresentationAttack.getSeries().name() + duoPresentationAttack.getAttack());

                for (int i = 0; i < points.length; i++) {
                    // Field i matches part i + 1; parts not in this attack are zeroed and locked.
                    // matchData must be set before this branch runs.
                    if (duoPresentationAttack.getParts().contains(i + 1)) {
                        // For a tablet-referee match, even the attack's own parts stay disabled
                        // here.
                        if (matchData.isTabletReferee())
                            points[i].setEnabled(false);
                        else
                            points[i].setEnabled(true);
                    }
                    else {
                        if (!points[i].getText().equals("0"))
                            points[i].setText("0");

                        points[i].setEnabled(false);
                    }
                }
            }

            FontSizeUtil.refitFontSize(Constants.FONT, rowLabel, "E");

            for (JTextField pointField : points)
                FontSizeUtil.refitFontSize(Constants.FONT, pointField);

            repaint();
        }});
    }
    
    @Override
    public void setBackground(Color bg) {
        // The superclass constructor calls this before field initializers run, so rowLabel can
        // still be null.
        super.setBackground(bg);

        if (rowLabel != null)
            rowLabel.setBackground(bg);
    }

    @Override
    public void setForeground(Color fg) {
        super.setForeground(fg);

        if (rowLabel != null)
            rowLabel.setForeground(fg);
    }

}
