package si.elmevo.jtekma.tabla;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Set;

import org.junit.jupiter.api.Test;

import si.elmevo.jtekma.common.matches.MatchPoint;
import si.elmevo.jtekma.common.matches.PointType;
import si.elmevo.jtekma.common.rules.CompetitorType;
import si.elmevo.jtekma.rules.rules1.CompetitionRules1;
import si.elmevo.jtekma.rules.rules2023.CompetitionRules2023;
import si.elmevo.jtekma.tabla.common.FightPoints;

/**
 * The 3-point ippons go out as IPPON1_3P..IPPON3_3P under 2023 rules and as one IPPON3POINTS
 * otherwise, and come back the same way.
 */
class FightPointsTest {

	static boolean has(Set<MatchPoint> points, PointType type) {
		return points.stream().anyMatch(p -> p.getPointType() == type);
	}

	@Test
	void threePointIpponsFollowTheRules() {
		FightPoints points = new FightPoints();
		points.setIppon1_1_3p(1);
		points.setIppon2_3_3p(2);

		Set<MatchPoint> rules2023 = points.getMatchPoints(new CompetitionRules2023());
		assertFalse(has(rules2023, PointType.IPPON3POINTS));
		assertTrue(has(rules2023, PointType.IPPON1_3P));
		FightPoints back = new FightPoints();
		back.setMatchPoints(rules2023, new CompetitionRules2023());
		assertEquals(1, back.getIppon1_1_3p());
		assertEquals(2, back.getIppon2_3_3p());
		assertEquals(9, back.getSum1() + back.getSum2());

		Set<MatchPoint> rules1 = points.getMatchPoints(new CompetitionRules1());
		assertFalse(has(rules1, PointType.IPPON1_3P));
		assertEquals(2f, rules1.stream().filter(p -> p.getPointType() == PointType.IPPON3POINTS && p.getCompetitor() == CompetitorType.COMPETITOR2).findFirst().get().getPoints());
	}
}
