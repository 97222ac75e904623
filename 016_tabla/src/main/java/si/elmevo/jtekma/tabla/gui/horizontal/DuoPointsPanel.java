/*
 * Stacks five DuoPointsRow rows, one per round, and exposes their 5x5 judge fields as one field
 * index 1..25 counted row by row. Setters and the reset, recalculate and redraw calls are passed
 * on to every row. The selector given to setDuoFieldSelector is handed to each row's text fields.
 */
package si.elmevo.jtekma.tabla.gui.horizontal;

import java.awt.Color;
import java.awt.GridLayout;

import javax.swing.JPanel;

import si.elmevo.jtekma.common.rules.CompetitorType;
import si.elmevo.jtekma.tabla.common.DuoPoints;
import si.elmevo.jtekma.tabla.fw.TablaManager;
import si.elmevo.jtekma.tabla.gui.WindowKeyListener;

/**
 * Duo points panel (duo field).
 * 
 *
 */
public class DuoPointsPanel extends JPanel implements si.elmevo.jtekma.tabla.gui.DuoPointsPanel {
	
	/**
	 * Row i holds round i+1. getSelectedField also uses the array length as the number of fields
	 * per row; both are 5.
	 */
	private DuoPointsRow[] pointRows = new DuoPointsRow[5];
	
	public DuoPointsPanel(CompetitorType competitorType) {
		setLayout(new GridLayout(pointRows.length, 1));
		
		for(int i=0; i<pointRows.length; i++) {
			pointRows[i] = new DuoPointsRow(competitorType, i+1);			
			add(pointRows[i]);			
		}
	}
	
	public void setDuoPoints(DuoPoints duoPoints) {
		for(DuoPointsRow pointsRow: pointRows) {
			pointsRow.setDuoPoints(duoPoints);
		}
	}	
	
	public void setTablaManager(TablaManager tablaManager) {
		for(DuoPointsRow pointsRow: pointRows) {
			pointsRow.setTablaManager(tablaManager);
		}
	}
	
	public void setWindowKeyListener(WindowKeyListener windowKeyListener) {
		for(DuoPointsRow pointsRow: pointRows) {
			pointsRow.setWindowKeyListener(windowKeyListener);
		}
	}
	
	public void setDuoFieldSelector(DuoFieldSelector duoFieldSelector) {
		for(DuoPointsRow pointsRow: pointRows) {
			pointsRow.setDuoFieldSelector(duoFieldSelector);
		}
	}
	
	public void redrawElements() {
		for(DuoPointsRow pointsRow: pointRows) {
			pointsRow.redrawElements();
		}
	}

	@Override
	public void resetPoints() {
		for(DuoPointsRow pointsRow: pointRows) {
			pointsRow.resetPoints();
		}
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
		for(DuoPointsRow pointsRow: pointRows) {
			pointsRow.recalculateRoundPoints();
		}
	}
	
	public void selectField(int index) {
		// 1 .. 25
		int round = (index-1)/5;
		
		pointRows[round].selectField(((index-1)%5)+1);
	}
	
	public int getSelectedField() {
		// Returns the index for the first row whose field has focus, or 0 when none does. Example:
		// third row, field 3 gives 2*5+3 = 13.
		for(int i=0; i<pointRows.length; i++) {
			int selected = pointRows[i].getSelectedField();
			
			if(selected>0) {
				return (i*pointRows.length)+selected;
			}
		}
		
		return 0;
	}
	
	/**
	 * Color override.
	 */
	@Override
	public void setBackground(Color bg) {
		super.setBackground(bg);
		
		// The JPanel constructor can apply look-and-feel colors before pointRows is assigned, so
		// both the array and its slots may still be null here.
		if(pointRows!=null) {
			for(DuoPointsRow pointsRow: pointRows) {
				if(pointsRow!=null) {
					pointsRow.setBackground(bg);
				}
			}
		}
	}
	
	/**
	 * Color override.
	 */
	@Override
	public void setForeground(Color fg) {
		super.setForeground(fg);
		
		if(pointRows!=null) {
			for(DuoPointsRow pointsRow: pointRows) {
				if(pointsRow!=null) {
					pointsRow.setForeground(fg);
				}
			}
		}
	}
}
