/*
 * Treats two VerticalDuoPointsPanel instances as one duo points panel: reset and recalculation go
 * to every panel in the array, and field navigation moves focus across both panels in a fixed
 * order. Fields are numbered 1 to 25 row by row, five per round, as in
 * VerticalDuoPointsPanel.selectField.
 */
package si.elmevo.jtekma.tabla.gui.vertical;

import si.elmevo.jtekma.tabla.gui.DuoPointsPanel;

public class VerticalDuoPointCombine implements DuoPointsPanel {
	
	/* SPRING DEPENDENCIES */
	private VerticalDuoPointsPanel[] duoPointsPanel;

	public void setDuoPointsPanel(VerticalDuoPointsPanel[] duoPointsPanel) {
		this.duoPointsPanel = duoPointsPanel;
	}

	public void resetPoints() {
		for (VerticalDuoPointsPanel verticalDuoPointsPanel : duoPointsPanel)
			verticalDuoPointsPanel.resetPoints();
	}

	public void recalculateRoundPoints() {
		for (VerticalDuoPointsPanel verticalDuoPointsPanel : duoPointsPanel)
			verticalDuoPointsPanel.recalculateRoundPoints();			
	}
	
	public void selectFirstField() {
		duoPointsPanel[0].selectField(1);
	}
	
	/**
	 * getSeletedField returns 0 for a panel without focus, so only the focused panel yields a
	 * nonzero number, and the branches are tested in order. Focus runs through the first panel's
	 * round 1 (1-5), the second panel's rounds 1-2 (1-10), the first panel's rounds 2-3 (6-15),
	 * the second panel's rounds 3-4 (11-20) and the first panel's round 4 (16-20). Round 5 then
	 * alternates: second panel 25 leads to first panel 21, and first panel 25 leads back to second
	 * panel 21.
	 */
	public void selectNextField() {
		int n1 = duoPointsPanel[0].getSeletedField();
		int n2 = duoPointsPanel[1].getSeletedField();
		if (n1 >=  1 && n1 <=  4) duoPointsPanel[0].selectField(n1 + 1);
		else if (n1 ==  5)            duoPointsPanel[1].selectField(1);
		else if (n2 >=  1 && n2 <=  9) duoPointsPanel[1].selectField(n2 + 1);
		else if (n2 == 10)            duoPointsPanel[0].selectField(6);
		else if (n1 >=  6 && n1 <= 14) duoPointsPanel[0].selectField(n1 + 1);
		else if (n1 == 15)            duoPointsPanel[1].selectField(11);
		else if (n2 >= 11 && n2 <= 19) duoPointsPanel[1].selectField(n2 + 1);
		else if (n2 == 20)            duoPointsPanel[0].selectField(16);
		else if (n1 >= 16 && n1 <= 19) duoPointsPanel[0].selectField(n1 + 1);
		else if (n1 == 20)            duoPointsPanel[1].selectField(21);
		else if (n1 >= 21 && n1 <= 24) duoPointsPanel[0].selectField(n1 + 1);
		else if (n1 == 25)            duoPointsPanel[1].selectField(21);
		else if (n2 >= 21 && n2 <= 24) duoPointsPanel[1].selectField(n2 + 1);
		else if (n2 == 25)            duoPointsPanel[0].selectField(21);
	}
	
	/**
	 * Walks the same order backwards. Field 1 of the first panel stays where it is, and in round 5
	 * field 21 of either panel jumps to field 25 of the other.
	 */
	public void selectPrevField() {
		int n1 = duoPointsPanel[0].getSeletedField();
		int n2 = duoPointsPanel[1].getSeletedField();
		if (n1 == 1)              duoPointsPanel[0].selectField(1);
		else if (n1 >=  2 && n1 <=  5) duoPointsPanel[0].selectField(n1 - 1);
		else if (n2 == 1)             duoPointsPanel[0].selectField(5);
		else if (n2 >=  2 && n2 <= 10) duoPointsPanel[1].selectField(n2 - 1);
		else if (n1 == 6)             duoPointsPanel[1].selectField(10);
		else if (n1 >=  7 && n1 <= 15) duoPointsPanel[0].selectField(n1 - 1);
		else if (n2 == 11)            duoPointsPanel[0].selectField(15);
		else if (n2 >= 12 && n2 <= 20) duoPointsPanel[1].selectField(n2 - 1);
		else if (n1 == 16)            duoPointsPanel[1].selectField(20);
		else if (n1 >= 17 && n1 <= 20) duoPointsPanel[0].selectField(n1 - 1);
		else if (n1 == 21)            duoPointsPanel[1].selectField(25);
		else if (n1 >= 22 && n1 <= 25) duoPointsPanel[0].selectField(n1 - 1);
		else if (n2 == 21)            duoPointsPanel[0].selectField(25);
		else if (n2 >= 22 && n2 <= 25) duoPointsPanel[1].selectField(n2 - 1);
	}
}
