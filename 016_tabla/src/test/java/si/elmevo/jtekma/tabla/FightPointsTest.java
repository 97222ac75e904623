/*
 * Drives FightPoints conversions, a FightPointBox mouse press and the two duo score documents
 * directly, with no Spring context or window. Each test builds its own objects. They share only
 * NO_RECALCULATION, which lets the widgets run without a real manager behind them.
 */
package si.elmevo.jtekma.tabla;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.MouseEvent;
import java.util.Set;

import javax.swing.JLabel;
import javax.swing.text.BadLocationException;

import org.junit.jupiter.api.Test;

import si.elmevo.jtekma.common.matches.MatchPoint;
import si.elmevo.jtekma.common.matches.PointType;
import si.elmevo.jtekma.common.rules.CompetitorType;
import si.elmevo.jtekma.rules.rules1.CompetitionRules1;
import si.elmevo.jtekma.rules.rules2023.CompetitionRules2023;
import si.elmevo.jtekma.tabla.common.Duo2023Points;
import si.elmevo.jtekma.tabla.common.DuoPoints;
import si.elmevo.jtekma.tabla.common.FightPoints;
import si.elmevo.jtekma.tabla.common.MatchData;
import si.elmevo.jtekma.tabla.fw.TablaManager;
import si.elmevo.jtekma.tabla.gui.duo.Duo2023PointsDocument;
import si.elmevo.jtekma.tabla.gui.duo.DuoPointsDocument;
import si.elmevo.jtekma.tabla.gui.horizontal.fights.FightPointBox;

/**
 * The 3-point ippons go out as IPPON1_3P..IPPON3_3P under 2023 rules and as one IPPON3POINTS
 * otherwise, and come back the same way. A removal at zero logs nothing, and a rejected keystroke
 * leaves a score field and its stored points as they were.
 */
class FightPointsTest {

	/**
	 * True as soon as any point in the set has the type, whatever its competitor or value.
	 */
	static boolean has(Set<MatchPoint> points, PointType type) {
		return points.stream().anyMatch(p -> p.getPointType() == type);
	}

	@Test
	void threePointIpponsFollowTheRules() {
		FightPoints points = new FightPoints();
		// Competitor 1 gets one ippon through this setter; the next line gives competitor 2 two
		// ippons, as the rules-1 assertion below confirms.
		points.setIppon1_1_3p(1);
		points.setIppon2_3_3p(2);

		Set<MatchPoint> rules2023 = points.getMatchPoints(new CompetitionRules2023());
		assertFalse(has(rules2023, PointType.IPPON3POINTS));
		assertTrue(has(rules2023, PointType.IPPON1_3P));
		FightPoints back = new FightPoints();
		back.setMatchPoints(rules2023, new CompetitionRules2023());
		assertEquals(1, back.getIppon1_1_3p());
		assertEquals(2, back.getIppon2_3_3p());
		// The 9 is three 3-point ippons in all (one plus two) at three points each, so both sums
		// survive the round trip.
		assertEquals(9, back.getSum1() + back.getSum2());

		Set<MatchPoint> rules1 = points.getMatchPoints(new CompetitionRules1());
		assertFalse(has(rules1, PointType.IPPON1_3P));
		// Under rules 1, competitor 2's two ippons come out as a single IPPON3POINTS entry whose
		// value is the count 2, not a score of 6.
		assertEquals(2f, rules1.stream().filter(p -> p.getPointType() == PointType.IPPON3POINTS && p.getCompetitor() == CompetitorType.COMPETITOR2).findFirst().get().getPoints());
	}

	/**
	 * recalculatePoints does nothing, so the box and the documents change only their own points
	 * objects.
	 */
	static final TablaManager NO_RECALCULATION = new TablaManager() {
		@Override
		public void recalculatePoints() {
		}
	};

	@Test
	void removingAZeroWazariLogsNothing() {
		FightPoints points = new FightPoints();
		FightPointBox box = new FightPointBox("W", CompetitorType.COMPETITOR1, PointType.WAZARI);
		box.setFightPoints(points);
		box.setMatchData(new MatchData());
		box.setTablaManager(NO_RECALCULATION);

		// Component 1 of the box is its value label. A right-button (BUTTON3) press on it asks for
		// a removal.
		JLabel value = (JLabel) box.getComponent(1);
		value.dispatchEvent(new MouseEvent(value, MouseEvent.MOUSE_PRESSED, 0, 0, 0, 0, 1, false, MouseEvent.BUTTON3));
		// The count was already zero, so it stays at zero and no detail entry is logged.
		assertEquals(0, points.getWazari1());
		assertTrue(points.getPointDetails().isEmpty());
	}

	@Test
	void scoreFieldsKeepTheirValueOnARejectedDigit() throws BadLocationException {
		Duo2023Points duo2023Points = new Duo2023Points();
		// The arguments 1, 1, 1 name the same slot that getPoints1(1, 1, 1) reads back below.
		Duo2023PointsDocument digit = new Duo2023PointsDocument(CompetitorType.COMPETITOR1, 1, 1, 1, duo2023Points, NO_RECALCULATION);
		digit.insertString(0, "7", null);
		// Inserting "0" at offset 0 would make "07". The field rejects it, so both the text and
		// the stored value stay at 7.
		digit.insertString(0, "0", null);
		assertEquals("7", digit.getText(0, digit.getLength()));
		assertEquals(7, duo2023Points.getPoints1(1, 1, 1));

		DuoPoints duoPoints = new DuoPoints();
		DuoPointsDocument decimal = new DuoPointsDocument(CompetitorType.COMPETITOR1, 1, 1, duoPoints, NO_RECALCULATION);
		decimal.insertString(0, "1.5", null);
		// Inserting "2" at offset 1 would turn "1.5" into "12.5". It is rejected, so the text and
		// the stored 1.5 are unchanged.
		decimal.insertString(1, "2", null);
		assertEquals("1.5", decimal.getText(0, decimal.getLength()));
		assertEquals(1.5f, duoPoints.getPoints1(1, 1));
	}
}
