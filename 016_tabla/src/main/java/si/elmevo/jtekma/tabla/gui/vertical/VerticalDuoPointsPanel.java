/*
 * Shows one competitor's duo scores as a 5 by 7 grid: each row holds a round label, five judge
 * fields and a summary, and the fifth row is labelled "E". Spring sets the model, listeners and
 * competitor type, and afterPropertiesSet then gives each field a DuoPointsDocument bound to its
 * round and judge. resetPoints copies the competitor's stored points into the fields, and
 * recalculateRoundPoints derives each row's summary. selectField and getSeletedField expose focus
 * through a field number from 1 to 25.
 */
package si.elmevo.jtekma.tabla.gui.vertical;

import java.awt.EventQueue;
import java.awt.Font;
import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import org.springframework.beans.factory.InitializingBean;

import si.elmevo.jtekma.common.rules.CompetitorType;
import si.elmevo.jtekma.tabla.common.Constants;
import si.elmevo.jtekma.tabla.common.DuoPoints;
import si.elmevo.jtekma.tabla.fw.TablaManager;
import si.elmevo.jtekma.tabla.gui.WindowKeyListener;
import si.elmevo.jtekma.tabla.gui.duo.DuoPointsDocument;
import si.elmevo.jtekma.tabla.gui.duo.DuoTextFieldKeyListener;
import si.elmevo.jtekma.tabla.util.FontSizeUtil;

public class VerticalDuoPointsPanel extends JPanel implements InitializingBean {
	private static final long serialVersionUID = -8169294353628769118L;
	
	/* GUI ELEMENTS */
	private Font labelFont = new Font("Serif", Font.BOLD, 34);
	private Font textFieldFont = new Font("Serif", Font.PLAIN, 34);
	private JLabel[] roundLabels = new JLabel[5];
	private JLabel[] summaryLabels = new JLabel[5];
	/**
	 * Indexed [round - 1][judge - 1]; construction, listener setup and the focus numbering all
	 * rely on this one-row-per-round order.
	 */
	private JTextField[][] pointFields = new JTextField[5][5];

	/* SPRING DEPENDENCIES */
	private DuoPoints duoPoints;
	private TablaManager tablaManager;
	private WindowKeyListener windowKeyListener;
	private DuoTextFieldKeyListener duoTextFieldKeyListener;
	private CompetitorType competitorType;
	
	/* SPRING BEANS SETTERS */
	public void setDuoPoints(DuoPoints duoPoints) { this.duoPoints = duoPoints; }
	public void setTablaManager(TablaManager tablaManager) { this.tablaManager = tablaManager; }
	public void setWindowKeyListener(WindowKeyListener windowKeyListener) { this.windowKeyListener = windowKeyListener; }
	public void setDuoTextFieldKeyListener(DuoTextFieldKeyListener duoTextFieldKeyListener) { this.duoTextFieldKeyListener = duoTextFieldKeyListener; }
	public void setCompetitorType(CompetitorType competitorType) { this.competitorType = competitorType; }
	
	public VerticalDuoPointsPanel() {
		// Children are added in row order, so each row fills as label, five fields, summary from
		// left to right.
		setLayout(new GridLayout(5, 7));
		
		for (int round = 1; round <= 5; round++) {
			// label
			roundLabels[round - 1] = new JLabel(String.valueOf(round < 5 ? round : "E"));
			roundLabels[round - 1].setFont(labelFont);
			add(roundLabels[round - 1]);
			// points
			for (int judge = 1; judge <= 5; judge++) {
				pointFields[round - 1][judge - 1] = new JTextField();
				add(pointFields[round - 1][judge - 1]);
				pointFields[round - 1][judge - 1].setFont(textFieldFont);
			}
			// summary
			summaryLabels[round - 1] = new JLabel("0");
			summaryLabels[round - 1].setFont(labelFont);
			add(summaryLabels[round - 1]);
		}
	}
	
	public void afterPropertiesSet() throws Exception {
		for (int round = 0; round < 5; round++) for (int judge = 0; judge < 5; judge++) {
			pointFields[round][judge].addKeyListener(windowKeyListener);
			pointFields[round][judge].addKeyListener(duoTextFieldKeyListener);
			// Round and judge are passed 1-based, the same indices resetPoints uses with the
			// DuoPoints getters.
			pointFields[round][judge].setDocument(new DuoPointsDocument(competitorType, round + 1, judge + 1, duoPoints, tablaManager));
		}
	}
	
	public void redrawElements() {
		// Keeps a reference to this panel, because inside the anonymous Runnable `this` refers to
		// the Runnable.
		final JPanel panel = this;
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				
				// Any type other than COMPETITOR1 gets competitor 2's background, while the label
				// colors below are set only for the two named types.
				if (competitorType == CompetitorType.COMPETITOR1)
					panel.setBackground(Constants.competitor1bgColor);
				else panel.setBackground(Constants.competitor2bgColor);
				
				for (int round = 1; round <= 5; round++) {
					
					if (competitorType == CompetitorType.COMPETITOR1)
						roundLabels[round - 1].setForeground(Constants.competitor1fgColor);
					else if (competitorType == CompetitorType.COMPETITOR2)
						roundLabels[round - 1].setForeground(Constants.competitor2fgColor);
					roundLabels[round - 1].setHorizontalAlignment(SwingConstants.CENTER);
					FontSizeUtil.refitFontSize(labelFont, roundLabels[round - 1]);
					
					for (int judge = 1; judge <= 5; judge++) {
						pointFields[round - 1][judge - 1].setHorizontalAlignment(SwingConstants.CENTER);
						FontSizeUtil.refitFontSize(textFieldFont, pointFields[round - 1][judge - 1]);
					}
					
					if (competitorType == CompetitorType.COMPETITOR1)
						summaryLabels[round - 1].setForeground(Constants.competitor1fgColor);
					else if (competitorType == CompetitorType.COMPETITOR2)
						summaryLabels[round - 1].setForeground(Constants.competitor2fgColor);
					summaryLabels[round - 1].setHorizontalAlignment(SwingConstants.CENTER);
					FontSizeUtil.refitFontSize(labelFont, summaryLabels[round - 1]);
				}
			}
		});
	}
	
	public void resetPoints() {
		for (int round = 1; round <= 5; round++) {
			for (int judge = 1; judge <= 5; judge++) {
	            float p = 0f;
	            // If the type is neither value, the field shows "0.0".
	            if (competitorType == CompetitorType.COMPETITOR1) p = duoPoints.getPoints1(round, judge);
	            else if (competitorType == CompetitorType.COMPETITOR2) p = duoPoints.getPoints2(round, judge);
	            pointFields[round - 1][judge - 1].setText(String.valueOf(p));
	            FontSizeUtil.refitFontSize(textFieldFont, pointFields[round - 1][judge - 1]);
			}
        }
		recalculateRoundPoints();
	}
	
	public void recalculateRoundPoints() {
		
		for (int round = 1; round <= 5; round++) {
			// min starts at Float.MAX_VALUE so the first judge's score always replaces it.
			float sum = 0f, max = 0f, min = Float.MAX_VALUE;
			for (int judge = 1; judge <= 5; judge++) {
	            float p = 0f;
	            if (competitorType == CompetitorType.COMPETITOR1) p = duoPoints.getPoints1(round, judge);
	            else if (competitorType == CompetitorType.COMPETITOR2) p = duoPoints.getPoints2(round, judge);
	            sum += p;
	            if (p > max) max = p;
	            if (p < min) min = p;
			}
			// overall points
			sum -= max + min;
			// Rounds to one decimal, so a float sum of 20.999998 shows as 21.0.
			sum = Math.round(sum * 10f) / 10f;
			summaryLabels[round - 1].setText(String.valueOf(sum));
			FontSizeUtil.refitFontSize(labelFont, summaryLabels[round - 1]);
		}
	}
	
	/**
	 * index counts fields row by row from 1, so index 7 is round 2, judge 2, and an index outside
	 * 1-25 does nothing. The field's whole text is selected so typing replaces it.
	 */
	public void selectField(int index) {
		int n = 0;
		for (int round = 0; round < 5; round++) for (int judge = 0; judge < 5; judge++) {
			if (++n == index) {
				pointFields[round][judge].requestFocus();
				pointFields[round][judge].setSelectionStart(0);
				pointFields[round][judge].setSelectionEnd(pointFields[round][judge].getText().length());
				return;
			}
		}
	}
	/**
	 * Uses the same numbering as selectField and returns 0 when no field of this panel has focus.
	 */
	public int getSeletedField() {
		int n = 0;
		for (int round = 0; round < 5; round++) for (int judge = 0; judge < 5; judge++) {
			n++;
			if (pointFields[round][judge].hasFocus()) return n;
		}
		return 0;
	}
}
