/*
 * One competitor's duo scoring panel: five DuoPointsRow rows in the left half and a total-points
 * label in the right half. The setters pass the shared collaborators on to every row, and the
 * reset, recalculation and redraw calls are forwarded to each row. Field indices 1 to 25 are split
 * into a row and a field within that row. Updates to the total label are queued on the event
 * dispatch thread.
 */
package si.elmevo.jtekma.tabla.gui.horizontal.duo;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import si.elmevo.jtekma.common.rules.CompetitorType;
import si.elmevo.jtekma.tabla.common.Constants;
import si.elmevo.jtekma.tabla.common.DuoPoints;
import si.elmevo.jtekma.tabla.common.MatchData;
import si.elmevo.jtekma.tabla.fw.TablaManager;
import si.elmevo.jtekma.tabla.gui.WindowKeyListener;
import si.elmevo.jtekma.tabla.util.FontSizeUtil;

/**
 * Horizontal point gui for one duo panel.
 */
public class DuoPointsPanel extends JPanel implements si.elmevo.jtekma.tabla.gui.DuoPointsPanel {

	private JPanel pointsRowsPanel = new JPanel();
	/**
	 * One row per round, each row holding five fields; fields are numbered 1 to 25 across the
	 * rows.
	 */
	private DuoPointsRow[] pointRows = new DuoPointsRow[5];

	private JLabel totalPointsLabel = new JLabel("0.0");

	/**
	 * Constructor.
	 * 
	 * @param competitorType Competitor type.
	 */
	public DuoPointsPanel(final CompetitorType competitorType) {
		this.setLayout(new GridLayout(1, 2));

		this.add(this.pointsRowsPanel);
		this.pointsRowsPanel.setLayout(new GridLayout(this.pointRows.length, 1));
		for (int i=0; i<this.pointRows.length; i++) {
			// Rows are numbered from 1.
			this.pointRows[i] = new DuoPointsRow(competitorType, i+1);
			this.pointsRowsPanel.add(this.pointRows[i]);
		}

		this.add(this.totalPointsLabel);
		this.totalPointsLabel.setHorizontalAlignment(SwingConstants.CENTER);
	}

	/**
	 * Set match data.
	 * 
	 * @param matchData Match data.
	 */
	public void setMatchData(final MatchData matchData) {
		// Each setter passes the same object to every row; the panel itself keeps no reference to
		// it.
		for (DuoPointsRow pointsRow : this.pointRows) {
			pointsRow.setMatchData(matchData);
		}
	}

	/**
	 * Set duo points.
	 */
	public void setDuoPoints(final DuoPoints duoPoints) {
		for (DuoPointsRow pointsRow : this.pointRows) {
			pointsRow.setDuoPoints(duoPoints);
		}
	}

	/**
	 * Set tabla manager.
	 * 
	 * @param tablaManager Tabla manager.
	 */
	public void setTablaManager(final TablaManager tablaManager) {
		for (DuoPointsRow pointsRow : this.pointRows) {
			pointsRow.setTablaManager(tablaManager);
		}
	}

	/**
	 * Set global window key listener.
	 * 
	 * @param windowKeyListener Window key listener.
	 */
	public void setWindowKeyListener(final WindowKeyListener windowKeyListener) {
		for (DuoPointsRow pointsRow : this.pointRows) {
			pointsRow.setWindowKeyListener(windowKeyListener);
		}
	}

	/**
	 * Set DUO field selector.
	 * 
	 * @param duoFieldSelector Duo field selector.
	 */
	public void setDuoFieldSelector(final DuoFieldSelector duoFieldSelector) {
		for (DuoPointsRow pointsRow : this.pointRows) {
			pointsRow.setDuoFieldSelector(duoFieldSelector);
		}
	}

	/**
	 * Redraw all elements.
	 */
	public void redrawElements() {
		for (DuoPointsRow pointsRow : this.pointRows) {
			pointsRow.redrawElements();
		}

		// The refit is queued on the event dispatch thread, after events already waiting, rather
		// than run immediately.
		EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				FontSizeUtil.refitFontSize(Constants.FONT, DuoPointsPanel.this.totalPointsLabel);
			}
		});
	}

	/**
	 * Refresh, call whenever there is new point data.
	 * 
	 * @param points New total points.
	 */
	public void setPoints(final float points) {
		// Text and refit run on the event dispatch thread whichever thread calls this; the value
		// is formatted with DUO_POINTS_FORMAT.
		EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				DuoPointsPanel.this.totalPointsLabel.setText(Constants.DUO_POINTS_FORMAT.format(points));
				FontSizeUtil.refitFontSize(Constants.FONT, DuoPointsPanel.this.totalPointsLabel);
			}
		});
	}

	@Override
	public void resetPoints() {
		for (DuoPointsRow pointsRow : this.pointRows) {
			pointsRow.resetPoints();
		}
	}

	@Override
	public void selectFirstField() {
		this.selectField(1);
	}

	@Override
	public void selectPrevField() {
		// do nothing
	}

	@Override
	public void selectNextField() {
		// do nothing
	}

	@Override
	public void recalculateRoundPoints() {
		for (DuoPointsRow pointsRow : pointRows) {
			pointsRow.recalculateRoundPoints();
		}
	}

	public void selectField(final int index) {
		// Maps a 1-based index to a row and a field; e.g. 13 gives row index 2 and field 3. The
		// index should be 1 to 25; 26 or more indexes past the five rows and throws
		// ArrayIndexOutOfBoundsException.
		int round = (index - 1) / 5;
		this.pointRows[round].selectField(((index - 1) % 5) + 1);
	}

	public int getSelectedField() {
		// Returns the first row with a positive selection as row index times five plus its field,
		// the inverse of selectField; e.g. row index 2, field 3 gives 13. Returns 0 when no row
		// has a selection.
		for (int i=0; i<this.pointRows.length; i++) {
			int n = this.pointRows[i].getSelectedField();

			if (n > 0) {
				return i * this.pointRows.length + n;
			}
		}

		return 0;
	}

	@Override
	public void setBackground(Color bg) {
		// The null checks cover calls from the superclass constructor, which run before the fields
		// and the row array are filled.
		super.setBackground(bg);

		if (this.pointRows != null) {
			for (DuoPointsRow pointsRow : this.pointRows) {
				if (pointsRow != null) {
					pointsRow.setBackground(bg);
				}
			}
		}

		if (this.pointsRowsPanel != null) {
			this.pointsRowsPanel.setBackground(bg);
		}

		if (this.totalPointsLabel != null) {
			this.totalPointsLabel.setBackground(bg);
		}
	}

	@Override
	public void setForeground(Color fg) {
		super.setForeground(fg);

		if (this.pointRows != null) {
			for (DuoPointsRow pointsRow : this.pointRows) {
				if (pointsRow != null) {
					pointsRow.setForeground(fg);
				}
			}
		}

		if (this.pointsRowsPanel != null) {
			this.pointsRowsPanel.setForeground(fg);
		}

		if (this.totalPointsLabel != null) {
			this.totalPointsLabel.setForeground(fg);
		}
	}

}
