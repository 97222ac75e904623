/*
 * Holds either a vertical or a horizontal MatchPanel as its only child, swapping them during
 * redraw, and forwards every MatchPanel call to both children so the hidden one stays up to date.
 * setVerticalPanel must be called first because it adds that panel at once. The horizontal panel
 * must be set before the first redraw or forwarded call. DUO2023 and DUO_PRESENTATION tables
 * always use the horizontal layout, whatever the style flag says.
 */
package si.elmevo.jtekma.tabla.gui;

import java.awt.BorderLayout;

import javax.swing.JPanel;

import si.elmevo.jtekma.tabla.common.MatchData;
import si.elmevo.jtekma.tabla.common.TableType;

/**
 * Panel with scoring elements.
 * This panel is either horizontal or vertical, depending
 * on horizontal style variable.
 */
public class TablaPanel extends JPanel implements MatchPanel {
	private MatchData matchData;
	private MatchPanel verticalPanel;
	private MatchPanel horizontalPanel;
		
	/**
	 * Preferred layout; the table type can override it in redrawElements.
	 */
	private boolean horizontalStyle = true;
	/**
	 * Starts false: the vertical panel is the child until the first horizontal redraw swaps it for
	 * the horizontal one.
	 */
	private boolean isCurrentHorizontal = false;

	public TablaPanel() {
		setLayout(new BorderLayout());
	}

	public void setMatchData(MatchData matchData) {
		this.matchData = matchData;
	}
	
	public boolean isHorizontalStyle() {
		return horizontalStyle;
	}

	public void setHorizontalStyle(boolean horizontalStyle) {
		this.horizontalStyle = horizontalStyle;
	}
	
	public void setVerticalPanel(MatchPanel verticalPanel) {
		this.verticalPanel = verticalPanel;
		// Added at once so the initial child matches isCurrentHorizontal being false.
		add((JPanel) verticalPanel);
	}

	public void setHorizontalPanel(MatchPanel horizontalPanel) {
		this.horizontalPanel = horizontalPanel;
	}

	@Override
	public void redrawElements() {
		redrawElements(false);
	}
	
	@Override
	public void redrawElements(boolean noDataChange) {
		boolean showHorizontal = horizontalStyle;

		// Duo table types force the horizontal layout even when the vertical style is chosen.
		if(matchData.getTableType() == TableType.DUO2023 || 
		   matchData.getTableType() == TableType.DUO_PRESENTATION) {
			showHorizontal = true;
		}
		
		// Without a constraint, BorderLayout puts the added panel in the centre, replacing the
		// removed one.
		if(showHorizontal && !isCurrentHorizontal) {
			remove((JPanel) verticalPanel);
			add((JPanel) horizontalPanel);
		} else if(!showHorizontal && isCurrentHorizontal) {
			remove((JPanel) horizontalPanel);
			add((JPanel) verticalPanel);
		}
		// Relayout and repaint only when the visible child actually changed.
		if(showHorizontal != isCurrentHorizontal) {
			revalidate();
			repaint();
		}
		
		isCurrentHorizontal = showHorizontal;

		// Both children are redrawn, the hidden one too, so a later swap shows current data.
		horizontalPanel.redrawElements(noDataChange);
		verticalPanel.redrawElements(noDataChange);
	}

	@Override
	public void setPoints1(float points) {
		verticalPanel.setPoints1(points);
		horizontalPanel.setPoints1(points);
	}


	@Override
	public void setPoints2(float points) {
		verticalPanel.setPoints2(points);
		horizontalPanel.setPoints2(points);
	}

	@Override
	public void setWinner1() {
		verticalPanel.setWinner1();
		horizontalPanel.setWinner1();
	}

	@Override
	public void setWinner2() {
		verticalPanel.setWinner2();
		horizontalPanel.setWinner2();
	}

	@Override
	public void resetDuoPoints() {
		verticalPanel.resetDuoPoints();
		horizontalPanel.resetDuoPoints();
	}

	@Override
	public void recalculateDuoPoints() {
		verticalPanel.recalculateDuoPoints();
		horizontalPanel.recalculateDuoPoints();
	}

	/**
	 * Only the visible child receives the field selection.
	 */
	@Override
	public void selectFirstDuoField() {
		if(isCurrentHorizontal) {
			horizontalPanel.selectFirstDuoField();
		} else {
			verticalPanel.selectFirstDuoField();
		}
	}

}
