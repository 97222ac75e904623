/*
 * Moves the duo field selection between the left and right competitor panels in a fixed zig-zag
 * order. It keeps no selection of its own: each call reads the selected field from both panels and
 * then selects the neighbouring field in one of them. The match's judge count decides whether
 * fields 4 and 5 of each five-field round are skipped. The match data and both panels must be set
 * before any selection method is called.
 */
package si.elmevo.jtekma.tabla.gui.horizontal.duo;

import si.elmevo.jtekma.tabla.common.MatchData;
import si.elmevo.jtekma.tabla.gui.horizontal.CompetitorPanel;

/**
 * DUO field selector for the horizontal UI.
 */
public class DuoFieldSelector implements si.elmevo.jtekma.tabla.gui.DuoPointsPanel {

	/**
	 * Only its judge count is read, to decide whether fields 4 and 5 of each round are skipped.
	 */
	private MatchData matchData;

	private CompetitorPanel competitor1Panel;
	private CompetitorPanel competitor2Panel;

	/**
	 * Set match data.
	 * 
	 * @param matchData Match data.
	 */
	public void setMatchData(final MatchData matchData) {
		this.matchData = matchData;
	}

	/**
	 * Set reference to left competitor panel.
	 * 
	 * @param competitor1Panel Competitor panel.
	 */
	public void setCompetitor1Panel(final CompetitorPanel competitor1Panel) {
		this.competitor1Panel = competitor1Panel;
	}

	/**
	 * Set reference to right competitor panel.
	 * 
	 * @param competitor2Panel Competitor panel.
	 */
	public void setCompetitor2Panel(final CompetitorPanel competitor2Panel) {
		this.competitor2Panel = competitor2Panel;
	}

	@Override
	public void resetPoints() {
	}

	@Override
	public void selectFirstField() {
		this.competitor1Panel.selectFirstDuoField();
	}

	@Override
	public void selectPrevField() {
		int n1 = this.competitor1Panel.getSelectedDuoField();
		int n2 = this.competitor2Panel.getSelectedDuoField();

		// left 1 -> stay on left 1
		if (n1 == 1) {
			this.competitor1Panel.selectDuoField(1);

		// up
		// _
		// _
		// _
		// ^
		} else if (n1 >= 2 && n1 <= 5) {
			this.competitor1Panel.selectDuoField(n1-1);
		} else if (n2 == 1) {
			this.competitor1Panel.selectDuoField(usedField(5));
		} else if (n2 >= 2 && n2 <= 10) {
			this.competitor2Panel.selectDuoField(usedField(n2-1));
		} else if (n1 == 6) {
			this.competitor2Panel.selectDuoField(usedField(10));
		} else if (n1 >= 7 && n1 <= 15) {
			this.competitor1Panel.selectDuoField(usedField(n1-1));
		} else if (n2 == 11) {
			this.competitor1Panel.selectDuoField(usedField(15));
		} else if (n2 >= 12 && n2 <= 20) {
			this.competitor2Panel.selectDuoField(usedField(n2-1));
		} else if (n1 == 16) {
			this.competitor2Panel.selectDuoField(usedField(20));
		} else if (n1 >= 17 && n1 <= 20) {
			this.competitor1Panel.selectDuoField(n1-1);

		// left 1
		// right 5
		} else if (n1 == 21) {
			this.competitor2Panel.selectDuoField(usedField(25));
		} else if (n1 >= 22 && n1 <= 25) {
			this.competitor1Panel.selectDuoField(n1-1);
		} else if (n2 == 21) {
			this.competitor1Panel.selectDuoField(usedField(25));
		} else if (n2 >= 22 && n2 <= 25) {
			this.competitor2Panel.selectDuoField(n2-1);
		}
	}

	/**
	 * With 3 judges, maps field 4 or 5 of a round to field 3 of that round.
	 */
	private int usedField(final int n) {
		// Gives the position within the round, 0 to 4; with 3 judges, positions 3 and 4 map back
		// to position 2. E.g. n 9 gives pos 3 and returns 8, and n 10 gives pos 4 and also returns
		// 8.
		int pos = (n - 1) % 5;
		if (pos >= 3 && this.matchData.getDuoJudges() == 3) {
			return n - pos + 2;
		}
		return n;
	}

	@Override
	public void selectNextField() {
		// Order: competitor 1 fields 1-5, competitor 2 fields 1-10, competitor 1 fields 6-15,
		// competitor 2 fields 11-20, competitor 1 fields 16-20, competitor 2 fields 21-25,
		// competitor 1 fields 21-25, then back to competitor 2 field 21, so the last round
		// alternates between the two. The first matching range wins, with competitor 1 checked
		// before competitor 2 at each stage.
		int n1 = this.competitor1Panel.getSelectedDuoField();
		int n2 = this.competitor2Panel.getSelectedDuoField();
		int duoJudges = this.matchData.getDuoJudges();

		// first row
		if (n1 >= 1 && n1 <= 4) {
			// With 3 judges a round ends at its third field, so the selection moves on after field
			// 3, 8, 13, 18 or 23.
			if (n1 == 3 && duoJudges == 3) {
				this.competitor2Panel.selectDuoField(1);
			} else {
				this.competitor1Panel.selectDuoField(n1+1);
			}
		} else if (n1 == 5) {
			this.competitor2Panel.selectDuoField(1);
		} else if (n2 >= 1 && n2 <= 9) {
			if (n2 == 3 && duoJudges == 3) {
				this.competitor2Panel.selectDuoField(6);
			} else if (n2 == 8 && duoJudges == 3) {
				this.competitor1Panel.selectDuoField(6);
			} else {
				this.competitor2Panel.selectDuoField(n2+1);
			}
		} else if (n2 == 10) {
			this.competitor1Panel.selectDuoField(6);

		// second row
		} else if (n1 >= 6 && n1 <= 14) {
			if (n1 == 8 && duoJudges == 3) {
				this.competitor1Panel.selectDuoField(11);
			} else if (n1 == 13 && duoJudges == 3) {
				this.competitor2Panel.selectDuoField(11);
			} else {
				this.competitor1Panel.selectDuoField(n1+1);
			}
		} else if (n1 == 15) {
			this.competitor2Panel.selectDuoField(11);
		} else if (n2 >= 11 && n2 <= 19) {
			if (n2 == 13 && duoJudges == 3) {
				this.competitor2Panel.selectDuoField(16);
			} else if (n2 == 18 && duoJudges == 3) {
				this.competitor1Panel.selectDuoField(16);
			} else {
				this.competitor2Panel.selectDuoField(n2+1);
			}
		} else if (n2 == 20) {
			this.competitor1Panel.selectDuoField(16);

		// third row
		} else if (n1 >= 16 && n1 <= 19) {
			if (n1 == 18 && duoJudges == 3) {
				this.competitor2Panel.selectDuoField(21);
			} else {
				this.competitor1Panel.selectDuoField(n1+1);
			}
		} else if (n1 == 20) {
			this.competitor2Panel.selectDuoField(21);
		} else if (n1 >= 21 && n1 <= 24) {
			if (n1 == 23 && duoJudges == 3) {
				this.competitor2Panel.selectDuoField(21);
			} else {
				this.competitor1Panel.selectDuoField(n1+1);
			}
		} else if (n1 == 25) {
			this.competitor2Panel.selectDuoField(21);
		} else if (n2 >= 21 && n2 <= 24) {
			if (n2 == 23 && duoJudges == 3) {
				this.competitor1Panel.selectDuoField(21);
			} else {
				this.competitor2Panel.selectDuoField(n2+1);
			}
		} else if (n2 == 25) {
			this.competitor1Panel.selectDuoField(21);
		}
	}

	@Override
	public void recalculateRoundPoints() {
	}

}
