package si.elmevo.jtekma.tabla.gui;

/**
 * Contract for a panel that shows both competitors' points and marks the winner.
 */
public interface MatchPanel {

	void redrawElements();

	void setPoints1(float points);

	void setPoints2(float points);

	void setWinner1();

	void setWinner2();

}
