/*
 * Lays out one judge's duo presentation column as a centred title above six rows, each row created
 * with the judge number and its 1-based row number. Collaborators, listeners and colours handed to
 * this panel are forwarded to every row. A redraw rebuilds the title and then delegates to the
 * rows. Selection uses a field number from 1 to 30, five fields per row.
 */
package si.elmevo.jtekma.tabla.gui.horizontal.duopresentation;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

import si.elmevo.jtekma.tabla.common.Constants;
import si.elmevo.jtekma.tabla.common.DuoPresentationPoints;
import si.elmevo.jtekma.tabla.common.MatchData;
import si.elmevo.jtekma.tabla.fw.TablaManager;
import si.elmevo.jtekma.tabla.gui.WindowKeyListener;
import si.elmevo.jtekma.tabla.util.FontSizeUtil;

/**
 * Controls for an individual judge's points for duo presentation. This
 * contains the title for the judge's number and the 6 parts.
 */
@SuppressWarnings("serial")
public class DuoPresentationJudgePoints extends JPanel {

	private int judge;

	private TablaManager tablaManager;
	private MatchData matchData;

	private JLabel titleLabel = new JLabel();

	private DuoPresentationPointsRow[] rows = new DuoPresentationPointsRow[6];

	public DuoPresentationJudgePoints(int judge) {
		this.judge = judge;

		// Seven equal-height cells: one for the title and one for each of the six rows.
		setLayout(new GridLayout(7, 1));

		titleLabel.setHorizontalAlignment(JLabel.CENTER);

		add(titleLabel);

		for (int i = 0; i < 6; i++) {
			rows[i] = new DuoPresentationPointsRow(judge, i + 1);
			add(rows[i]);
		}

	}

	public void redrawElements() {
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				// The title gets a check mark only when tablet refereeing is on and the flag for
				// this judge (1, 2 or 3) is set; any other judge number gets the plain title.
				// matchData and tablaManager must be set before this task runs.
				if (matchData.isTabletReferee()) {
					if (judge == 1 && matchData.isReferee1points()) {
						titleLabel.setText(tablaManager.getLanguageText("text.judge") + " " + judge
								+ " \u2713");
					} else if (judge == 2 && matchData.isReferee2points()) {
						titleLabel.setText(tablaManager.getLanguageText("text.judge") + " " + judge
								+ " \u2713");
					} else if (judge == 3 && matchData.isReferee3points()) {
						titleLabel.setText(tablaManager.getLanguageText("text.judge") + " " + judge
								+ " \u2713");
					} else {
						titleLabel.setText(tablaManager.getLanguageText("text.judge") + " " + judge);
					}
				} else {
					titleLabel.setText(tablaManager.getLanguageText("text.judge") + " " + judge);
				}
				FontSizeUtil.refitFontSize(Constants.FONT, titleLabel);

			}
		});
		// The row redraws are started from the calling thread, outside the queued title task
		// above.
		for (DuoPresentationPointsRow row : rows) {
			row.redrawElements();
		}

	}

	public void resetPoints() {
		for (DuoPresentationPointsRow row : rows) {
			row.resetPoints();
		}
	}

	public void setWindowKeyListener(WindowKeyListener windowKeyListener) {
		for (DuoPresentationPointsRow row : rows) {
			row.setWindowKeyListener(windowKeyListener);
		}
	}

	public void setDuoPresentationPoints(DuoPresentationPoints duoPresentationPoints) {
		for (DuoPresentationPointsRow row : rows) {
			row.setDuoPresentationPoints(duoPresentationPoints);
		}
	}

	public void setTablaManager(TablaManager tablaManager) {
		this.tablaManager = tablaManager;
		for (DuoPresentationPointsRow row : rows) {
			row.setTablaManager(tablaManager);
		}
	}

	public void setMatchData(MatchData matchData) {
		this.matchData = matchData;
		for (DuoPresentationPointsRow row : rows) {
			row.setMatchData(matchData);
		}
	}

	public void setDuoFieldSelector(DuoPresentationPointsPanel duoPresentationPointsPanel) {
		for (DuoPresentationPointsRow row : rows) {
			row.setDuoFieldSelector(duoPresentationPointsPanel);
		}
	}

	public void selectField(int n) {
		// n is between 1 and 30
		int row = (n - 1) / 5; // between 0 and 5
		int field = ((n - 1) % 5) + 1; // between 1 and 5
		// Example: n = 17 gives row 16 / 5 = 3 and field 16 % 5 + 1 = 2, so the fourth row's
		// second field is selected. n must be within 1 to 30.
		rows[row].selectField(field);
	}

	public int getSelectedField() {
		for (int row = 0; row < rows.length; row++) {
			int n = rows[row].getSelectedField(); // between 1 and 5 zero if not
													// selected
			if (n > 0) {
				// This reverses selectField: row 3 with field 2 gives 3 * 5 + 2 = 17. The first
				// row that reports a selection wins, and 0 means no row has one.
				return row * 5 + n;
			}
		}
		return 0;
	}

	@Override
	public void setBackground(Color bg) {
		super.setBackground(bg);
		// The null checks matter because JPanel's constructor can call this override before this
		// class's field initializers have run, while titleLabel and rows are still null.
		if (titleLabel != null) {
			titleLabel.setBackground(bg);
		}
		if (rows != null) {
			for (DuoPresentationPointsRow row : rows) {
				if (row != null) {
					row.setBackground(bg);
				}
			}
		}
	}

	@Override
	public void setForeground(Color fg) {
		super.setForeground(fg);
		// This uses the same constructor-time guard as setBackground.
		if (titleLabel != null) {
			titleLabel.setForeground(fg);
		}
		if (rows != null) {
			for (DuoPresentationPointsRow row : rows) {
				if (row != null) {
					row.setForeground(fg);
				}
			}
		}
	}

}
