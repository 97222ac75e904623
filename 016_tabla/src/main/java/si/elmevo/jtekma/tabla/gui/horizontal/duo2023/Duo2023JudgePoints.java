/*
 * Stacks a judge title above six rows of five duo 2023 score fields for one competitor and judge.
 * Each setter forwards its dependency to every row, and redrawElements updates the title before
 * asking each row to redraw. Field indexes 1 to 30 count across the rows in order, five per row,
 * so selectField and getSelectedField convert between this flat index and a row plus an in-row
 * position. The manager and match data must be set before redrawElements, because its queued task
 * uses both.
 */
package si.elmevo.jtekma.tabla.gui.horizontal.duo2023;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import si.elmevo.jtekma.common.rules.CompetitorType;
import si.elmevo.jtekma.tabla.common.Constants;
import si.elmevo.jtekma.tabla.common.Duo2023Points;
import si.elmevo.jtekma.tabla.common.MatchData;
import si.elmevo.jtekma.tabla.fw.TablaManager;
import si.elmevo.jtekma.tabla.gui.WindowKeyListener;
import si.elmevo.jtekma.tabla.util.FontSizeUtil;

public class Duo2023JudgePoints extends JPanel {
	
	private int judge;
	private TablaManager tablaManager;
	private MatchData matchData;
	private JLabel titleLabel = new JLabel();
	/**
	 * The rows are numbered 1 to 6 when built, and row i covers flat field indexes 5 * i + 1 to 5
	 * * i + 5.
	 */
	private Duo2023PointsRow[] rows = new Duo2023PointsRow[6];
	
	public Duo2023JudgePoints(final CompetitorType competitorType, final int judge) {
		this.judge = judge;
		setLayout(new GridLayout(7,1));
		titleLabel.setHorizontalAlignment(SwingConstants.CENTER);
		add(titleLabel);		
		for (int i=0; i<6; i++) {
			rows[i] = new Duo2023PointsRow(competitorType, judge, i+1);
			add(rows[i]);
		}
	}

	public void redrawElements() {
		EventQueue.invokeLater(new Runnable() {

			@Override
			public void run() {
				// With tablet referees, judges 1 to 3 get a check mark once their points flag is
				// set; any other judge number never gets one.
				if (matchData.isTabletReferee()) {
					if (judge==1 && matchData.isReferee1points())
						titleLabel.setText( tablaManager.getLanguageText("text.judge") + " " + String.valueOf(judge) + " \u2713");
					else if (judge==2 && matchData.isReferee2points())
						titleLabel.setText( tablaManager.getLanguageText("text.judge") + " " + String.valueOf(judge) + " \u2713");
					else if (judge==3 && matchData.isReferee3points())
						titleLabel.setText( tablaManager.getLanguageText("text.judge") + " " + String.valueOf(judge) + " \u2713");
					else
						titleLabel.setText( tablaManager.getLanguageText("text.judge") + " " + String.valueOf(judge));
				} else {
					titleLabel.setText( tablaManager.getLanguageText("text.judge") + " " + String.valueOf(judge) );
				}
				FontSizeUtil.refitFontSize( Constants.FONT, titleLabel );
			}
		});
		// The row redraws are called directly on the calling thread, right after the title task is
		// queued.
		for (Duo2023PointsRow duoPresentationPointsRow : rows) {
			duoPresentationPointsRow.redrawElements();
		}
	}

	public void resetPoints() {
		for (Duo2023PointsRow duoPresentationPointsRow : rows) {
			duoPresentationPointsRow.resetPoints();
		}
	}
	
	public void setWindowKeyListener(WindowKeyListener windowKeyListener) {
		for (Duo2023PointsRow duoPresentationPointsRow : rows) {
			duoPresentationPointsRow.setWindowKeyListener(windowKeyListener);
		}
	}

	/**
	 * The points object goes only to the rows, because this panel never reads it.
	 */
	public void setDuo2023Points(final Duo2023Points duo2023Points) {
		for (Duo2023PointsRow duoPresentationPointsRow : rows) {
			duoPresentationPointsRow.setDuo2023Points(duo2023Points);
		}
	}
	
	public void setTablaManager(final TablaManager tablaManager) {
		this.tablaManager = tablaManager;
		for (Duo2023PointsRow duoPresentationPointsRow : rows) {
			duoPresentationPointsRow.setTablaManager(tablaManager);
		}
	}
	
	public void setMatchData(final MatchData matchData) {
		this.matchData = matchData;
		for (Duo2023PointsRow duoPresentationPointsRow : rows) {
			duoPresentationPointsRow.setMatchData(matchData);
		}
	}

	public void setDuoFieldSelector(Duo2023FieldSelector duo2023FieldSelector) {
		for (Duo2023PointsRow duoPresentationPointsRow : rows) {
			duoPresentationPointsRow.setDuoFieldSelector(duo2023FieldSelector);
		}
	}
	
	/**
	 * For example, index 13 gives row (12 / 5) = 2, the third row, and position 12 % 5 + 1 = 3
	 * within it.
	 */
	public void selectField( final int index ) {
		int row = (index-1) / 5;
		rows[row].selectField( (index-1) % 5 + 1 );
	}
	
	/**
	 * Reverses selectField: the first row with a focused field gives row * 5 + position, and 0
	 * means no field here has focus.
	 */
	public int getSelectedField() {
		for (int row=0; row<rows.length; row++) {
			int sel = rows[row].getSelectedField();
			if (sel>0)
				return row * 5 + sel;
		}
		return 0;
	}

	@Override
	public void setBackground(final Color bg) {
		// The superclass constructor can call this override before the field initializers run, so
		// the title and the rows array may still be null.
		super.setBackground(bg);
		if (titleLabel!=null)
			titleLabel.setBackground(bg);
		// Each row also gets the colour, so the whole judge column shares one background.
		if (rows!=null) {
			for (Duo2023PointsRow row : rows) {
				if (row!=null)
					row.setBackground(bg);
			}
		}
	}

	@Override
	public void setForeground(final Color fg) {
		super.setForeground(fg);
		if (titleLabel!=null)
			titleLabel.setForeground(fg);
		if (rows!=null) {
			for (Duo2023PointsRow row : rows) {
				if (row!=null)
					row.setForeground(fg);
			}
		}
	}
	
}
