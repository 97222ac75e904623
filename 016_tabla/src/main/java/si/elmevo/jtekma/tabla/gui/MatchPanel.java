package si.elmevo.jtekma.tabla.gui;

/**
 * Contract for a panel that shows both competitors' points and marks the winner.
 */
public interface MatchPanel {

	void redrawElements();

	/**
	 * noDataChange tells that only marks changed, not the points. Panels that cannot use the hint
	 * redraw everything.
	 */
	default void redrawElements(boolean noDataChange) {
		redrawElements();
	}

	/**
	 * The duo methods are for panels that hold the duo fields themselves; the others leave them to
	 * the manager's duo points panel.
	 */
	default void resetDuoPoints() {
	}

	default void recalculateDuoPoints() {
	}

	default void selectFirstDuoField() {
	}

	void setPoints1(float points);

	void setPoints2(float points);

	void setWinner1();

	void setWinner2();

}
