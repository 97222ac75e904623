/*
 * Shows one round of duo scores for one competitor: a round label, five judge text fields and the
 * round total. The text fields are bound to the shared DuoPoints through DuoPointsDocument once
 * both DuoPoints and TablaManager are set, in either order. resetPoints copies the stored scores
 * into the fields. recalculateRoundPoints rebuilds the total from DuoPoints, not from the field
 * text.
 */
package si.elmevo.jtekma.tabla.gui.horizontal;

import java.awt.Color;
import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import si.elmevo.jtekma.common.rules.CompetitorType;
import si.elmevo.jtekma.tabla.common.Constants;
import si.elmevo.jtekma.tabla.common.DuoPoints;
import si.elmevo.jtekma.tabla.fw.TablaManager;
import si.elmevo.jtekma.tabla.gui.WindowKeyListener;
import si.elmevo.jtekma.tabla.gui.duo.DuoPointsDocument;
import si.elmevo.jtekma.tabla.gui.duo.DuoTextFieldKeyListener;
import si.elmevo.jtekma.tabla.util.FontSizeUtil;

/**
 * Duo points row.
 * For the horizontal layout.
 * 
 *
 */
public class DuoPointsRow extends JPanel {

	private JLabel numberLabel = new JLabel();
	private JTextField[] points = new JTextField[5];
	private JLabel pointsSum = new JLabel("0.0");

	/**
	 * 1-based round number. Rounds 1 to 4 are labelled with their number, and any higher round
	 * with E.
	 */
	private int round;
	private DuoPoints duoPoints;
	private TablaManager tablaManager;
	private CompetitorType competitorType;
	
	/**
	 * Guards the one-time document installation, so later setter calls do not replace the field
	 * documents.
	 */
	private boolean documentForFieldsSet = false;

	public DuoPointsRow(CompetitorType competitorType, int round) {
		this.competitorType = competitorType;
		this.round = round;

		setLayout(new GridLayout(1, 7));

		numberLabel.setHorizontalAlignment(JLabel.CENTER);
		if (round <= 4) {
			numberLabel.setText(String.valueOf(round));
		} else {
			numberLabel.setText("E");
		}
		add(numberLabel);

		for (int i = 0; i < points.length; i++) {
			points[i] = new JTextField("0.0");
			points[i].setHorizontalAlignment(JTextField.CENTER);
			add(points[i]);
		}

		pointsSum.setHorizontalAlignment(JLabel.CENTER);
		add(pointsSum);
	}
	
	public void setWindowKeyListener(WindowKeyListener windowKeyListener) {
		for(JTextField pointField: points) {	
			pointField.addKeyListener(windowKeyListener);
		}
	}

	public void setDuoPoints(DuoPoints duoPoints) {
		this.duoPoints = duoPoints;
		
		setDocumentForFields();
	}

	public void setTablaManager(TablaManager tablaManager) {
		this.tablaManager = tablaManager;
		
		setDocumentForFields();
	}
	
	public void setDuoFieldSelector(DuoFieldSelector duoFieldSelector) {
		for(JTextField pointField: points) {	
			// Each field gets its own listener, and all of them point at the same selector.
			DuoTextFieldKeyListener duoTextFieldKeyListener = new DuoTextFieldKeyListener();
			duoTextFieldKeyListener.setDuoPointsPanel(duoFieldSelector);
			
			pointField.addKeyListener(duoTextFieldKeyListener);
		}
	}

	/**
	 * Set document for text fields.
	 * Once is sufficient!
	 *
	 */
	private void setDocumentForFields() {
		if(duoPoints==null || tablaManager==null) {
			// wait for duoPoints and tablaManager
			return;
		}
		
		if(documentForFieldsSet) {
			// do not reset
			return;
		}
		
		documentForFieldsSet = true;
		
		for (int i=0; i<points.length; i++) {
			// Judge numbers are 1-based, so field i carries judge i+1.
			points[i].setDocument(new DuoPointsDocument(competitorType, round, i+1, duoPoints, tablaManager));
		}
	}
	
	public void selectField(int index) {
		// 1 .. 5
		points[index-1].requestFocus();
		// Selecting the whole text after focusing lets a new entry overwrite the old score. index
		// is 1..5.
		points[index-1].setSelectionStart(0);
		points[index-1].setSelectionEnd(points[index-1].getText().length());
	}
	
	public int getSelectedField() {
		// Returns the judge number 1..5 of the focused field, or 0 when no field has focus.
		for(int judge=1; judge<=5; judge++) {
			if(points[judge-1].hasFocus()) {
				return judge;
			}
		}
		
		return 0;
	}

	public void resetPoints() {
		for (int judge = 1; judge <= 5; judge++) {
			// Needs setDuoPoints to have been called. For a competitor type other than the two
			// handled, the field text is left as it is.
			if (competitorType == CompetitorType.COMPETITOR1) {
				points[judge - 1].setText(Constants.DUO_POINTS_FORMAT.format(duoPoints.getPoints1(round, judge)));
			} else if (competitorType == CompetitorType.COMPETITOR2) {
				points[judge - 1].setText(Constants.DUO_POINTS_FORMAT.format(duoPoints.getPoints2(round, judge)));
			}
			
			FontSizeUtil.refitFontSize(Constants.FONT, points[judge-1]);
		}
		recalculateRoundPoints();
	}

	public void recalculateRoundPoints() {
		float total = 0;
		// Seeds for the running minimum and maximum; the first judge's score replaces both.
		float min = Integer.MAX_VALUE;
		float max = Integer.MIN_VALUE;

		for (int judge = 1; judge <= 5; judge++) {
			// Stays 0 for a competitor type other than the two handled, so such a row totals 0.
			float point = 0;
			if (competitorType == CompetitorType.COMPETITOR1) {
				point = duoPoints.getPoints1(round, judge);
			} else if (competitorType == CompetitorType.COMPETITOR2) {
				point = duoPoints.getPoints2(round, judge);
			}
			
			total += point;
			min = Math.min(min, point);
			max = Math.max(max, point);
		}
		
		// drop highest and lowest score
		total -= (min+max);
		// Only one copy of the lowest and one of the highest score are dropped. Example: 7.0, 7.5,
		// 8.0, 8.5, 9.0 sums to 40.0, minus 16.0 gives 24.0. Rounding to one decimal then removes
		// float drift such as 23.999998.
		total = Math.round(total*10f)/10f;
		
		pointsSum.setText(Constants.DUO_POINTS_FORMAT.format(total));
		FontSizeUtil.refitFontSize(Constants.FONT, pointsSum);
	}

	public void redrawElements() {
		FontSizeUtil.refitFontSize(Constants.FONT, numberLabel, "E");
		
		for(JTextField pointField: points) {
			FontSizeUtil.refitFontSize(Constants.FONT, pointField);			
		}
		
		FontSizeUtil.refitFontSize(Constants.FONT, pointsSum);
	}
	
	/**
	 * Color override.
	 */
	@Override
	public void setBackground(Color bg) {
		super.setBackground(bg);
		
		// The JPanel constructor can call this before the label fields are initialised, hence the
		// null checks. The judge text fields keep their own colors.
		if(numberLabel!=null) {
			numberLabel.setBackground(bg);
		}
		if(pointsSum!=null) {
			pointsSum.setBackground(bg);
		}
	}
	
	/**
	 * Color override.
	 */
	@Override
	public void setForeground(Color fg) {
		super.setForeground(fg);
		
		if(numberLabel!=null) {
			numberLabel.setForeground(fg);
		}
		if(pointsSum!=null) {
			pointsSum.setForeground(fg);
		}
	}
}
