/*
 * Shows a duo score sheet as two stacked grids, one per competitor, each with five rows (rounds 1
 * to 4 and a row labelled E) of five judge fields between a round label and a summary label. The
 * constructor only builds and places the components. afterPropertiesSet, run by Spring after the
 * setters, gives each field its key listeners and a DuoPointsDocument that writes typed scores
 * into the shared DuoPoints and asks the TablaManager to recalculate. resetPoints copies the model
 * back into the fields, and selectFirstField and selectNextField move the keyboard focus through a
 * fixed order across both grids.
 */
package si.elmevo.jtekma.tabla.gui.horizontal;

import java.awt.Color;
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
import si.elmevo.jtekma.tabla.gui.DuoPointsPanel;
import si.elmevo.jtekma.tabla.gui.WindowKeyListener;
import si.elmevo.jtekma.tabla.gui.duo.DuoPointsDocument;
import si.elmevo.jtekma.tabla.gui.duo.DuoTextFieldKeyListener;
import si.elmevo.jtekma.tabla.util.FontSizeUtil;

@Deprecated
public class HorizontalDuoPointsPanel extends JPanel
						   implements InitializingBean, DuoPointsPanel {
	private static final long serialVersionUID = -8169294353628769118L;
	
	// GUI / Design
	private Color competitor1fgColor = Color.WHITE;
	private Color competitor1bgColor = Constants.COMPETITOR_1_BG_COLOR;
	private Color competitor2fgColor = Color.WHITE;
	private Color competitor2bgColor = Constants.COMPETITOR_2_BG_COLOR;
	/**
	 * These base fonts are passed to FontSizeUtil.refitFontSize whenever a label or field is
	 * refitted.
	 */
	private Font labelFont = new Font("Serif", Font.BOLD, 34);
	private Font textFieldFont = new Font("Serif", Font.PLAIN, 34);

	private JPanel point1DetailPanel = new JPanel();
	private JPanel point2DetailPanel = new JPanel();
	
	private JLabel[] roundLabels1 = new JLabel[5];
	private JLabel[] summaryLabels1 = new JLabel[5];
	private JTextField[][] pointFields1 = new JTextField[5][5]; // [round][judge]
	
	private JLabel[] roundLabels2 = new JLabel[5];
	private JLabel[] summaryLabels2 = new JLabel[5];
	private JTextField[][] pointFields2 = new JTextField[5][5]; // [round][judge]
	// GUI / Design
	
	// Data model
	private DuoPoints duoPoints;
	private TablaManager tablaManager;
	// Data model
	
	// Listeners
	private WindowKeyListener windowKeyListener;
	private DuoTextFieldKeyListener duoTextFieldKeyListener;
	// Listeners
	
	private static final String STR_E = "E";

	/* Setter / Getter */
	public void setDuoPoints(final DuoPoints duoPoints) {
		this.duoPoints = duoPoints;
	}

	public void setTablaManager(final TablaManager tablaManager) {
		this.tablaManager = tablaManager;
	}
	
	public void setWindowKeyListener(final WindowKeyListener windowKeyListener) {
		this.windowKeyListener = windowKeyListener;
	}
	
	public void setDuoTextFieldKeyListener(final DuoTextFieldKeyListener duoTextFieldKeyListener) {
		this.duoTextFieldKeyListener = duoTextFieldKeyListener;
	}
	/* Setter / Getter */
	
	public HorizontalDuoPointsPanel() {
		
		// Setup / initialization
		final GridLayout bottomPanelLayout = new GridLayout(2, 1);

		setLayout(bottomPanelLayout);
		add(point1DetailPanel);
		
		// Each row has seven columns: the round label, five judge fields and the summary label,
		// filled row by row in the order they are added below.
		point1DetailPanel.setLayout(new GridLayout(5, 7));
		
		add(point2DetailPanel);
		
		point2DetailPanel.setLayout(new GridLayout(5, 7));
		// Setup / initialization
		
		for (int round = 1; round <= 5; round++) {
			// Round 5 is labelled E instead of 5; the ternary mixes int and String, so the
			// argument goes to String.valueOf(Object).
			roundLabels1[round-1] = new JLabel(String.valueOf((round < 5 ? round : STR_E)));
			roundLabels2[round-1] = new JLabel(String.valueOf((round < 5 ? round : STR_E)));
			
			roundLabels1[round-1].setFont(labelFont);
			roundLabels2[round-1].setFont(labelFont);
			
			point1DetailPanel.add(roundLabels1[round-1]);
			point2DetailPanel.add(roundLabels2[round-1]);
			
			// The judge fields are added between the round label and the summary label, so the
			// GridLayout puts them in columns 2 to 6.
			for (int judge = 1; judge <= 5; judge++) {
				pointFields1[round-1][judge-1] = new JTextField();
				pointFields2[round-1][judge-1] = new JTextField();
				
				point1DetailPanel.add(pointFields1[round-1][judge-1]);
				point2DetailPanel.add(pointFields2[round-1][judge-1]);
				
				pointFields1[round-1][judge-1].setFont(textFieldFont);
				pointFields2[round-1][judge-1].setFont(textFieldFont);
			}
			
			// Summary labels start at 0, and nothing in this class changes their text.
			summaryLabels1[round-1] = new JLabel("0");
			summaryLabels2[round-1] = new JLabel("0");
			
			summaryLabels1[round-1].setFont(labelFont);
			summaryLabels2[round-1].setFont(labelFont);
			
			point1DetailPanel.add(summaryLabels1[round-1]);
			point2DetailPanel.add(summaryLabels2[round-1]);
		}
			
	}
	
	/**
	 * This must run after setDuoPoints, setTablaManager and both listener setters, because each
	 * document captures duoPoints and tablaManager here. The documents get 1-based round and judge
	 * numbers while the arrays are 0-based, so pointFields1[0][0] maps to round 1, judge 1.
	 */
	@Override
	public void afterPropertiesSet() throws Exception {
		// Listeners
		for (int round = 0; round < 5; round++) {
			for (int judge = 0; judge < 5; judge++) {
				// The same two listener instances are shared by all 50 fields.
				pointFields1[round][judge].addKeyListener(windowKeyListener);
				pointFields1[round][judge].addKeyListener(duoTextFieldKeyListener);
				pointFields1[round][judge].setDocument(new DuoPointsDocument(CompetitorType.COMPETITOR1, round+1, judge+1, duoPoints, tablaManager));
				
				pointFields2[round][judge].addKeyListener(windowKeyListener);
				pointFields2[round][judge].addKeyListener(duoTextFieldKeyListener);
				pointFields2[round][judge].setDocument(new DuoPointsDocument(CompetitorType.COMPETITOR2, round+1, judge+1, duoPoints, tablaManager));
			}
		}
		// Listeners
	}
	
	public void redrawElements() {
		// Styling is queued on the event dispatch thread, so it may run after this method returns.
		EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				// Background colors
				HorizontalDuoPointsPanel.this.setBackground(competitor2bgColor);
				point1DetailPanel.setBackground(competitor1bgColor);
				point2DetailPanel.setBackground(competitor2bgColor);
				
				// Point elements
				for (int round = 1; round <= 5; round++) {
					roundLabels1[round-1].setForeground(competitor1fgColor);
					roundLabels1[round-1].setHorizontalAlignment(SwingConstants.CENTER);
					
					roundLabels2[round-1].setForeground(competitor2fgColor);
					roundLabels2[round-1].setHorizontalAlignment(SwingConstants.CENTER);
					
					FontSizeUtil.refitFontSize(labelFont, roundLabels1[round-1]);
					FontSizeUtil.refitFontSize(labelFont, roundLabels2[round-1]);
					
					for (int judge = 1; judge <= 5; judge++) {
						pointFields1[round-1][judge-1].setHorizontalAlignment(SwingConstants.CENTER);
						pointFields2[round-1][judge-1].setHorizontalAlignment(SwingConstants.CENTER);
						
						FontSizeUtil.refitFontSize(textFieldFont, pointFields1[round-1][judge-1]);
						FontSizeUtil.refitFontSize(textFieldFont, pointFields2[round-1][judge-1]);
					}
					
					summaryLabels1[round-1].setForeground(competitor1fgColor);
					summaryLabels1[round-1].setHorizontalAlignment(SwingConstants.CENTER);
					
					summaryLabels2[round-1].setForeground(competitor2fgColor);
					summaryLabels2[round-1].setHorizontalAlignment(SwingConstants.CENTER);
					
					FontSizeUtil.refitFontSize(labelFont, summaryLabels1[round-1]);
					FontSizeUtil.refitFontSize(labelFont, summaryLabels2[round-1]);
				}
			}
		});
	}
	
	@Override
	public void resetPoints() {
		for (int round = 1; round <= 5; round++) {
			for (int judge = 1; judge <= 5; judge++) {
				// The model value is read before setText, and that matters because setText goes
				// through the field's DuoPointsDocument. Clearing a non-empty field first sets
				// that model entry to 0, then inserting text such as 7.5 parses it, stores 7.5
				// again and triggers tablaManager.recalculatePoints, so each field costs a
				// recalculation.
				pointFields1[round-1][judge-1].setText(String.valueOf(duoPoints.getPoints1(round, judge)));
				pointFields2[round-1][judge-1].setText(String.valueOf(duoPoints.getPoints2(round, judge)));
				
				FontSizeUtil.refitFontSize(textFieldFont, pointFields1[round-1][judge-1]);
				FontSizeUtil.refitFontSize(textFieldFont, pointFields2[round-1][judge-1]);
			}
		}
	}
	
	/**
	 * This does nothing here, so the summary labels keep their initial 0.
	 */
	@Override
	public void recalculateRoundPoints() {
	}

	@Override
	public void selectFirstField() {
		// Focuses competitor 1, round 1, judge 1 and selects all of its text, so typing replaces
		// the old score.
		pointFields1[0][0].requestFocus();
		pointFields1[0][0].setSelectionStart(0);
		pointFields1[0][0].setSelectionEnd(pointFields1[0][0].getText().length());
	}
	
	@Override
	public void selectNextField() {
		// Finds the focused field by scanning both grids; if no field has focus, nothing moves.
		// Within a row, judges 1 to 4 step to the next judge, and the last judge of a row jumps to
		// the first field of another row.
		for (int round = 0; round < 5; round++) {
			// judge stops at index 3 because the last column is handled by the row jumps below.
			for (int judge = 0; judge < 4; judge++) {
				if (pointFields1[round][judge].hasFocus()) {
					pointFields1[round][judge+1].requestFocus();
					pointFields1[round][judge+1].setSelectionStart(0);
					pointFields1[round][judge+1].setSelectionEnd(pointFields1[round][judge+1].getText().length());

					return;
				} else 	if (pointFields2[round][judge].hasFocus()) {
					pointFields2[round][judge+1].requestFocus();
					pointFields2[round][judge+1].setSelectionStart(0);
					pointFields2[round][judge+1].setSelectionEnd(pointFields2[round][judge+1].getText().length());
					
					return;
				}
			}
			
			// The row jumps give the order C1 R1, C2 R1, C2 R2, C1 R2, C1 R3, C2 R3, C2 R4, C1 R4,
			// C1 E, C2 E. For example, the last field of C1 round 2 (round == 1) leads to C1 round
			// 3, pointFields1[2][0].
			if (pointFields1[round][4].hasFocus()) {
				if (round == 0) {
					pointFields2[0][0].requestFocus();
					pointFields2[0][0].setSelectionStart(0);
					pointFields2[0][0].setSelectionEnd(pointFields2[0][0].getText().length());
					
					return;
				} else if (round == 1) {
					pointFields1[2][0].requestFocus();
					pointFields1[2][0].setSelectionStart(0);
					pointFields1[2][0].setSelectionEnd(pointFields1[2][0].getText().length());
					
					return;
				} else if (round == 2) {
					pointFields2[2][0].requestFocus();
					pointFields2[2][0].setSelectionStart(0);
					pointFields2[2][0].setSelectionEnd(pointFields2[2][0].getText().length());

					return;
				} else if (round == 3) {
					pointFields1[4][0].requestFocus();
					pointFields1[4][0].setSelectionStart(0);
					pointFields1[4][0].setSelectionEnd(pointFields1[4][0].getText().length());

					return;
				} else if (round == 4) {
					pointFields2[4][0].requestFocus();
					pointFields2[4][0].setSelectionStart(0);
					pointFields2[4][0].setSelectionEnd(pointFields2[4][0].getText().length());

					return;
				}					
			}
			
			if (pointFields2[round][4].hasFocus()) {
				if (round == 0) {
					pointFields2[1][0].requestFocus();
					pointFields2[1][0].setSelectionStart(0);
					pointFields2[1][0].setSelectionEnd(pointFields2[1][0].getText().length());
					
					return;
				} else if (round == 1) {
					pointFields1[1][0].requestFocus();
					pointFields1[1][0].setSelectionStart(0);
					pointFields1[1][0].setSelectionEnd(pointFields1[1][0].getText().length());

					return;
				} else if (round == 2) {
					pointFields2[3][0].requestFocus();
					pointFields2[3][0].setSelectionStart(0);
					pointFields2[3][0].setSelectionEnd(pointFields2[3][0].getText().length());
					
					return;
				} else if (round == 3) {
					pointFields1[3][0].requestFocus();
					pointFields1[3][0].setSelectionStart(0);
					pointFields1[3][0].setSelectionEnd(pointFields1[3][0].getText().length());

					return;
				} else if (round == 4) {
					// After C2's E row, the focus goes back to the start of C1's E row rather than
					// to round 1.
					pointFields1[4][0].requestFocus();
					pointFields1[4][0].setSelectionStart(0);
					pointFields1[4][0].setSelectionEnd(pointFields1[4][0].getText().length());

					return;
				}
			}
			
		}
	}
	
	/**
	 * This is empty, so Shift+Tab from DuoTextFieldKeyListener does not move the focus on this
	 * panel.
	 */
	@Override
	public void selectPrevField() {
	}
}
