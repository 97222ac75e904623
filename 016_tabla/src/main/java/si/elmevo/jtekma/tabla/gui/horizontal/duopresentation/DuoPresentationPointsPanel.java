/*
 * Builds the horizontal duo presentation input area. A 2x2 grid holds the three judges' point
 * columns and the summed points, above a strip with a video-referee check mark, two variety fields
 * and a penalty field. Components are placed by hand in redrawElements from the panel's current
 * size. Fields are numbered 1 to 90, thirty per judge, and keyboard navigation skips any field
 * whose attack part the competition rules for the match's age and round do not list. The text
 * fields get rule-backed documents once both the points object and the manager are known.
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

import si.elmevo.jtekma.common.category.AgeCategoryOption;
import si.elmevo.jtekma.common.rules.DuoPresentationAttack;
import si.elmevo.jtekma.tabla.common.Constants;
import si.elmevo.jtekma.tabla.common.DuoPresentationPoints;
import si.elmevo.jtekma.tabla.common.MatchData;
import si.elmevo.jtekma.tabla.fw.TablaManager;
import si.elmevo.jtekma.tabla.gui.DuoPointsPanel;
import si.elmevo.jtekma.tabla.gui.WindowKeyListener;
import si.elmevo.jtekma.tabla.gui.duo.DuoPresentationPenaltyDocument;
import si.elmevo.jtekma.tabla.gui.duo.DuoPresentationVarietyDocument;
import si.elmevo.jtekma.tabla.util.FontSizeUtil;

/**
 * Duo presentation controls for point input.
 */
@SuppressWarnings("serial")
public class DuoPresentationPointsPanel extends JPanel implements DuoPointsPanel {

	private JPanel pointDetailPanel = new JPanel();

	private MatchData matchData;

	private DuoPresentationJudgePoints[] judgePoints = new DuoPresentationJudgePoints[3];

	private JLabel pointsSum = new JLabel("0");

	private JLabel vrDataSentLabel = new JLabel("");

	private JLabel varietyLabel = new JLabel("Variety");
	private JTextField variety3TextField = new JTextField("0");
	private JTextField variety4TextField = new JTextField("0");

	private JLabel penaltyLabel = new JLabel("Penalty");
	private JTextField penaltyTextField = new JTextField("0");

	private DuoPresentationPoints duoPresentationPoints;

	private TablaManager tablaManager;

	/**
	 * Guards setDocumentForFields so that the documents are installed only once.
	 */
	private boolean documentForFieldsSet = false;

	public DuoPresentationPointsPanel() {
		// With absolute positioning, no child is placed until redrawElements sets its bounds.
		setLayout(null);

		add(pointDetailPanel);
		pointDetailPanel.setLayout(new GridLayout(2, 2));

		judgePoints[0] = new DuoPresentationJudgePoints(1);
		judgePoints[1] = new DuoPresentationJudgePoints(2);
		judgePoints[2] = new DuoPresentationJudgePoints(3);

		// The grid fills row by row: judge 1 goes top-left, the sum top-right, and judges 2 and 3
		// along the bottom.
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
		for (DuoPresentationJudgePoints judgePoint : judgePoints) {
			judgePoint.setMatchData(matchData);
		}
	}

	/**
	 * Sets the duo presentation points and passes them to the judges' controls.
	 * 
	 * @param duoPresentationPoints
	 *            the duo presentation points shown and edited by this panel.
	 */
	public void setDuoPresentationPoints(DuoPresentationPoints duoPresentationPoints) {
		this.duoPresentationPoints = duoPresentationPoints;
		for (DuoPresentationJudgePoints judgePoint : judgePoints) {
			judgePoint.setDuoPresentationPoints(duoPresentationPoints);
		}
		// Either this setter or setTablaManager may run last; whichever supplies the second
		// missing dependency installs the documents.
		setDocumentForFields();
	}

	public void setTablaManager(TablaManager tablaManager) {
		this.tablaManager = tablaManager;
		for (DuoPresentationJudgePoints judgePoint : judgePoints) {
			judgePoint.setTablaManager(tablaManager);
		}
		setDocumentForFields();
	}

	public void setWindowKeyListener(WindowKeyListener windowKeyListener) {
		for (DuoPresentationJudgePoints judgePoint : judgePoints) {
			judgePoint.setWindowKeyListener(windowKeyListener);
		}
		variety3TextField.addKeyListener(windowKeyListener);
		variety4TextField.addKeyListener(windowKeyListener);
		penaltyTextField.addKeyListener(windowKeyListener);
	}

	public void setDuoFieldSelector() {
		for (DuoPresentationJudgePoints judgePoint : judgePoints) {
			judgePoint.setDuoFieldSelector(this);
		}
	}

	private void setDocumentForFields() {
		// The document constructors need both dependencies. After the documents are installed,
		// later calls do nothing, so the documents stay tied to the first points object given.
		if (duoPresentationPoints == null || tablaManager == null) {
			return;
		}
		if (documentForFieldsSet) {
			return;
		}
		documentForFieldsSet = true;
		variety3TextField.setDocument(new DuoPresentationVarietyDocument(duoPresentationPoints, 3, tablaManager));
		variety4TextField.setDocument(new DuoPresentationVarietyDocument(duoPresentationPoints, 4, tablaManager));
		penaltyTextField.setDocument(new DuoPresentationPenaltyDocument(duoPresentationPoints, tablaManager));
	}

	public void redrawElements() {

		// The size is read on the calling thread and captured by the queued task, so the layout
		// uses the size at call time.
		final int width = getWidth();
		final int height = getHeight();
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				// The grid gets the top 90% of the height and the bottom strip gets the rest.
				// Example with width 1000 and height 500: the grid is 1000x450 and the strip is 50
				// high at y 450. The check mark is 100 wide, the variety label is 300 wide at x
				// 100, and the variety fields are 100 wide at x 400 and 500. The penalty label is
				// 300 wide at x 600.
				int pdYSize = (int) Math.floor(height * 0.9f);
				pointDetailPanel.setLocation(0, 0);
				pointDetailPanel.setSize(width, pdYSize);

				int vrDataSentWidth = (int) Math.floor(width * 0.1f);
				int vrDataSentHeight = height - pdYSize;
				vrDataSentLabel.setLocation(0, pdYSize);
				vrDataSentLabel.setSize(vrDataSentWidth, vrDataSentHeight);
				if (matchData.isVrRefereePoints()) {
					vrDataSentLabel.setText("\u2713");
				} else {
					vrDataSentLabel.setText("");
				}

				int varietyLabelWidth = (int) Math.floor(width * 0.3f);
				int varietyLabelHeight = height - pdYSize;
				varietyLabel.setLocation(vrDataSentWidth, pdYSize);
				varietyLabel.setSize(varietyLabelWidth, varietyLabelHeight);
				varietyLabel.setText(tablaManager.getLanguageText("text.variety"));

				int varietyTextFieldWidth = (int) Math.floor(width * 0.1f);
				int varietyTextFieldHeight = height - pdYSize;
				variety3TextField.setLocation(vrDataSentWidth + varietyLabelWidth, pdYSize);
				variety3TextField.setSize(varietyTextFieldWidth, varietyTextFieldHeight);
				variety4TextField.setLocation(vrDataSentWidth + varietyLabelWidth + varietyTextFieldWidth, pdYSize);
				variety4TextField.setSize(varietyTextFieldWidth, varietyTextFieldHeight);
				// The variety inputs are disabled while the match is in video referee mode.
				if (matchData.isVideoReferee()) {
					variety3TextField.setEnabled(false);
					variety4TextField.setEnabled(false);
				} else {
					variety3TextField.setEnabled(true);
					variety4TextField.setEnabled(true);
				}

				int penaltyLabelWidth = (int) Math.floor(width * 0.3f);
				int penaltyLabelHeight = height - pdYSize;
				penaltyLabel.setLocation(vrDataSentWidth + varietyLabelWidth + varietyTextFieldWidth * 2, pdYSize);
				penaltyLabel.setSize(penaltyLabelWidth, penaltyLabelHeight);
				penaltyLabel.setText(tablaManager.getLanguageText("text.penalty"));

				// The penalty field takes whatever width is left, which absorbs rounding from the
				// floored shares; that is 100 in the example above.
				int penaltyTextFieldWidth = width - vrDataSentWidth - varietyLabelWidth - varietyTextFieldWidth
						* 2 - penaltyLabelWidth;
				int penaltyTextFieldHeight = height - pdYSize;
				penaltyTextField.setLocation(vrDataSentWidth + varietyLabelWidth + varietyTextFieldWidth * 2
						+ penaltyLabelWidth, pdYSize);
				penaltyTextField.setSize(penaltyTextFieldWidth, penaltyTextFieldHeight);
				if (matchData.isVideoReferee()) {
					penaltyTextField.setEnabled(false);
				} else {
					penaltyTextField.setEnabled(true);
				}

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
		// The judge columns are redrawn from the calling thread, outside the queued layout task.
		for (DuoPresentationJudgePoints judgePoint : judgePoints) {
			judgePoint.redrawElements();
		}
	}

	public void setPoints(final float points) {
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				pointsSum.setText(Constants.FIGHT_POINTS_FORMAT.format(points));
				FontSizeUtil.refitFontSize(Constants.FONT, pointsSum);
			}
		});
	}

	@Override
	public void resetPoints() {
		for (DuoPresentationJudgePoints judgePoint : judgePoints) {
			judgePoint.resetPoints();
		}
		// The text fields are refilled on the event thread after each judge column is reset. If no
		// points object is set yet, they keep their current text.
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				if (duoPresentationPoints != null) {
					variety3TextField.setText(Constants.FIGHT_POINTS_FORMAT.format(duoPresentationPoints
							.getVariety3()));
					variety4TextField.setText(Constants.FIGHT_POINTS_FORMAT.format(duoPresentationPoints
							.getVariety4()));
					penaltyTextField.setText(Constants.FIGHT_POINTS_FORMAT.format(duoPresentationPoints
							.getPenalty()));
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
		// With nothing selected, getSelectedField returns 0, so the search starts at 90. Going
		// back from field 1 also wraps to 90.
		int selected = getSelectedField() - 1;
		if (selected < 1) {
			selected = 90;
		}
		List<DuoPresentationAttack> attacks = getAttacks();
		if (attacks.isEmpty()) {
			return;
		}
		// At most 90 steps visit every field once. If none is enabled, the selection stays
		// unchanged.
		for (int i = 0; i < 90; i++) {
			if (isFieldEnabled(attacks, selected)) {
				selectField(selected);
				return;
			} else {
				selected--;
				if (selected < 1) {
					selected = 90;
				}
			}
		}
	}

	@Override
	public void selectNextField() {
		// With nothing selected the search starts at field 1, and it wraps from 90 back to 1.
		// Example: from 30 it tries 31, judge 2's first field, and moves on until isFieldEnabled
		// accepts one.
		int selected = getSelectedField() + 1;
		if (selected > 90) {
			selected = 1;
		}
		List<DuoPresentationAttack> attacks = getAttacks();
		if (attacks.isEmpty()) {
			return;
		}
		for (int i = 0; i < 90; i++) {
			if (isFieldEnabled(attacks, selected)) {
				selectField(selected);
				return;
			} else {
				selected++;
				if (selected > 90) {
					selected = 1;
				}
			}
		}
	}

	@Override
	public void recalculateRoundPoints() {
		// no calculations for duo presentation
	}

	public void selectField(int n) {
		// n is between 1 and 90
		int judge = (n - 1) / 30; // between 0 and 2
		// Example: n = 47 gives judge index 46 / 30 = 1 and field 46 % 30 + 1 = 17. That judge's
		// column then maps 17 to row 3, field 2. n must be within 1 to 90.
		int field = ((n - 1) % 30) + 1; // between 1 and 30
		judgePoints[judge].selectField(field);
	}

	public int getSelectedField() {
		for (int i = 0; i < judgePoints.length; i++) {
			int n = judgePoints[i].getSelectedField(); // between 1 and 30 zero
														// if not selected
			if (n > 0) {
				// This reverses selectField: judge index 1 with field 17 gives 30 + 17 = 47. The
				// first judge that reports a selection wins, and 0 means none.
				return i * 30 + n;
			}
		}
		return 0;
	}

	@Override
	public void setBackground(Color bg) {
		// These null checks cover calls made by JPanel's constructor before the field initializers
		// run.
		super.setBackground(bg);
		if (pointDetailPanel != null) {
			pointDetailPanel.setBackground(bg);
		}
		if (judgePoints != null) {
			for (DuoPresentationJudgePoints judgePoint : judgePoints) {
				if (judgePoint != null) {
					judgePoint.setBackground(bg);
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
		// This uses the same constructor-time guard as setBackground.
		super.setForeground(fg);
		if (pointDetailPanel != null) {
			pointDetailPanel.setForeground(fg);
		}
		if (judgePoints != null) {
			for (DuoPresentationJudgePoints judgePoint : judgePoints) {
				if (judgePoint != null) {
					judgePoint.setForeground(fg);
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

	private List<DuoPresentationAttack> getAttacks() {
		// Only the age is set on the option passed to the rules. The round number is the round's
		// ordinal plus one, so the first enum constant counts as round 1. The returned attacks are
		// copied into a new list.
		AgeCategoryOption ageCategoryOption = new AgeCategoryOption();
		ageCategoryOption.setAge(matchData.getAge());
		return new ArrayList<DuoPresentationAttack>(tablaManager.getCurrentCompetitionRules()
				.getDuoPresentationAttacks(ageCategoryOption, matchData.getRound().ordinal() + 1));
	}

	private boolean isFieldEnabled(List<DuoPresentationAttack> attacks, int field) {
		// field is between 1 and 90
		int attackIdx = ((field - 1) % 30) / 5; // between 0 and 5
		int attackPart = ((field - 1) % 30) % 5 + 1; // between 1 and 5
		if (attackIdx >= attacks.size()) {
			return false;
		}
		DuoPresentationAttack attack = attacks.get(attackIdx);
		return attack.getParts().contains(attackPart);
	}

}
