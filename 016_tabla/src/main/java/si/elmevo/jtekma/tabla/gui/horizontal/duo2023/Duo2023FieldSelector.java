/*
 * Moves the keyboard selection through the duo score fields of two competitor panels. Each panel
 * numbers its fields from 1 to 90. Only fields whose part appears in the current rule set's attack
 * list count as enabled. Stepping past either end of one panel continues on the other panel, so
 * repeated moves cycle between the two competitors.
 */
package si.elmevo.jtekma.tabla.gui.horizontal.duo2023;

import java.util.ArrayList;
import java.util.List;

import si.elmevo.jtekma.common.category.AgeCategoryOption;
import si.elmevo.jtekma.common.rules.DuoPresentationAttack;
import si.elmevo.jtekma.tabla.common.MatchData;
import si.elmevo.jtekma.tabla.fw.TablaManager;
import si.elmevo.jtekma.tabla.gui.DuoPointsPanel;
import si.elmevo.jtekma.tabla.gui.horizontal.CompetitorPanel;

public class Duo2023FieldSelector implements DuoPointsPanel {
	
	private TablaManager tablaManager;
	private MatchData matchData;
	private CompetitorPanel competitor1Panel;
	private CompetitorPanel competitor2Panel;
	
	public void setTablaManager(final TablaManager tablaManager) {
		this.tablaManager = tablaManager;
	}
	
	public void setMatchData(final MatchData matchData) {
		this.matchData = matchData;
	}

	public void setCompetitor1Panel(final CompetitorPanel competitor1Panel) {
		this.competitor1Panel = competitor1Panel;
	}

	public void setCompetitor2Panel(final CompetitorPanel competitor2Panel) {
		this.competitor2Panel = competitor2Panel;
	}

	@Override
	public void resetPoints() {
	}

	@Override
	public void selectFirstField() {
		competitor1Panel.selectFirstDuoField();
	}

	@Override
	public void selectPrevField() {
		List<DuoPresentationAttack> attacks = getAttacks();
		// With no attacks for this age and round, no field is enabled, so the selection stays
		// where it is.
		if (attacks.isEmpty()) return;
		int n1 = competitor1Panel.getSelectedDuoField();
		int n2 = competitor2Panel.getSelectedDuoField();
		// Only the panel that reports a selection (a value above 0) is searched; with neither
		// selected, nothing moves.
		if (n1>0) {
			// find prev enabled field
			n1--;
			for (int i=0; i<90; i++) {
				// Below field 1, the search continues downward from field 90 of the other panel.
				// For example, n1 = 0 tries 90 and n1 = -1 tries 89.
				if (n1<1) {
					int sel = 90+n1;
					if (isFieldEnabled(attacks, sel)) {
						competitor2Panel.selectDuoField(sel);
						return;
					}
				} else {
					if (isFieldEnabled(attacks, n1)) {
						competitor1Panel.selectDuoField(n1);
						return;
					}
				}
				n1--;
			}
		} else if (n2>0) {
			// find prev enabled field
			n2--;
			for (int i=0; i<90; i++) {
				if (n2<1) {
					int sel = 90+n2;
					if (isFieldEnabled(attacks, sel)) {
						competitor1Panel.selectDuoField(sel);
						return;
					}
				} else {
					if (isFieldEnabled(attacks, n2)) {
						competitor2Panel.selectDuoField(n2);
						return;
					}
				}
				n2--;
			}
		}
	}

	@Override
	public void selectNextField() {
		List<DuoPresentationAttack> attacks = getAttacks();
		if (attacks.isEmpty()) return;
		int n1 = competitor1Panel.getSelectedDuoField();
		int n2 = competitor2Panel.getSelectedDuoField();
		if (n1>0) {
			// find next enabled field
			n1++;
			for (int i=0; i<90; i++) {
				// Past field 90, the search jumps to field 1 of the other panel without checking
				// whether that field is enabled.
				if (n1>90) {
					competitor2Panel.selectDuoField(1);
					return;
				}
				if (isFieldEnabled(attacks, n1)) {
					competitor1Panel.selectDuoField(n1);
					return;
				}
				n1++;
			}
		} else if (n2>0) {
			// find next enabled field
			n2++;
			for (int i=0; i<90; i++) {
				if (n2>90) {
					competitor1Panel.selectDuoField(1);
					return;
				}
				if (isFieldEnabled(attacks, n2)) {
					competitor2Panel.selectDuoField(n2);
					return;
				}
				n2++;
			}
		}
	}

	@Override
	public void recalculateRoundPoints() {
	}

	private List<DuoPresentationAttack> getAttacks() {
		AgeCategoryOption ageCategoryOption = new AgeCategoryOption();
		ageCategoryOption.setAge(matchData.getAge());
		// Uses the round's ordinal plus one as the 1-based round number, and copies the returned
		// attacks into a new list.
		return new ArrayList<DuoPresentationAttack>(tablaManager.getCurrentCompetitionRules().getDuoPresentationAttacks(ageCategoryOption, matchData.getRound().ordinal()+1));
	}

	private boolean isFieldEnabled(List<DuoPresentationAttack> attacks, int field) {
		// Each block of 30 fields is six rows of five parts. For example, field 38 gives 37 % 30 =
		// 7, so row 1 and part 3; that field is enabled only if attack 1 lists part 3.
		int row = ((field-1) % 30) / 5;
		int part = ((field-1) % 30) % 5 + 1;
		if (row>=attacks.size()) return false;
		DuoPresentationAttack duoPresentationAttack = attacks.get(row);
		return duoPresentationAttack.getParts().contains(part);
	}
	
}
