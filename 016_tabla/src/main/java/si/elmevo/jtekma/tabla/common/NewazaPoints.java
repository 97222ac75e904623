/*
 * Holds newaza score counters for two competitors, mirrored field by field, plus a set of point
 * details, and converts the counters to and from a set of MatchPoint entries tagged with a
 * CompetitorType and a PointType. getMatchPoints and setMatchPoints are the bridge between the
 * flat int fields and that shared model, while the single getters and setters edit one counter at
 * a time. Sums and the emptiness check are computed from the fields on each call, and nothing is
 * cached. Only the point-detail set is guarded by a lock; the int counters are read and written
 * without synchronization.
 */
package si.elmevo.jtekma.tabla.common;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

import si.elmevo.jtekma.common.matches.MatchPoint;
import si.elmevo.jtekma.common.matches.PointDetail;
import si.elmevo.jtekma.common.matches.PointType;
import si.elmevo.jtekma.common.rules.CompetitorType;

/**
 * Every counter starts at zero, so a newly built instance reports arePointsEmpty() as true and
 * getMatchPoints() yields all-zero entries.
 */
public class NewazaPoints implements Serializable {

	/**
	 * A fixed serialVersionUID keeps Java serialization from deriving a new one whenever the class
	 * changes, so streams written before a compatible change can still be read.
	 */
	private static final long serialVersionUID = -2032930154273631282L;

	/**
	 * Seven scoring counters for competitor 1, mapped in order to PointType.POINT1 through POINT7
	 * by getMatchPoints and setMatchPoints, and the only fields added up by getSum1.
	 */
	private int point1_1 = 0;
	private int point1_2 = 0;
	private int point1_3 = 0;
	private int point1_4 = 0;
	private int point1_5 = 0;
	private int point1_6 = 0;
	private int point1_7 = 0;

	/**
	 * These competitor 1 counters map to ADVANTAGE, FINISHINGMOVE, SHIDO and HANSOKUMAKE; they
	 * count toward arePointsEmpty but not toward getSum1.
	 */
	private int advantage1 = 0;
	private int finishingMove1 = 0;
	private int shido1 = 0;
	private int hansokumake1 = 0;
	/**
	 * point1_100 and penalty1 map to POINT100 and PENALTY, and they are exported by the loop at
	 * the end of getMatchPoints rather than by the per-field blocks.
	 */
	private int point1_100 = 0;
	private int penalty1 = 0;

	/**
	 * Competitor 2 counters, one for one with the competitor 1 fields above and handled the same
	 * way in every method.
	 */
	private int point2_1 = 0;
	private int point2_2 = 0;
	private int point2_3 = 0;
	private int point2_4 = 0;
	private int point2_5 = 0;
	private int point2_6 = 0;
	private int point2_7 = 0;

	private int advantage2 = 0;
	private int finishingMove2 = 0;
	private int shido2 = 0;
	private int hansokumake2 = 0;
	private int point2_100 = 0;
	private int penalty2 = 0;

	/**
	 * Every access below locks on this set object itself, so the reference must stay the same; if
	 * it were replaced, threads could lock different objects and lose mutual exclusion.
	 */
	private Set<PointDetail> pointDetails = new HashSet<PointDetail>();

	public int getPoint1_1() {
		return point1_1;
	}

	public void setPoint1_1(int point1_1) {
		this.point1_1 = point1_1;
	}

	public int getPoint1_2() {
		return point1_2;
	}

	public void setPoint1_2(int point1_2) {
		this.point1_2 = point1_2;
	}

	public int getPoint1_3() {
		return point1_3;
	}

	public void setPoint1_3(int point1_3) {
		this.point1_3 = point1_3;
	}

	public int getPoint1_4() {
		return point1_4;
	}

	public void setPoint1_4(int point1_4) {
		this.point1_4 = point1_4;
	}

	public int getPoint1_5() {
		return point1_5;
	}

	public void setPoint1_5(int point1_5) {
		this.point1_5 = point1_5;
	}

	public int getPoint1_6() {
		return point1_6;
	}

	public void setPoint1_6(int point1_6) {
		this.point1_6 = point1_6;
	}

	public int getPoint1_7() {
		return point1_7;
	}

	public void setPoint1_7(int point1_7) {
		this.point1_7 = point1_7;
	}

	public int getAdvantage1() {
		return advantage1;
	}

	public void setAdvantage1(int advantage1) {
		this.advantage1 = advantage1;
	}

	public int getFinishingMove1() {
		return finishingMove1;
	}

	public void setFinishingMove1(int finishingMove1) {
		this.finishingMove1 = finishingMove1;
	}

	public int getShido1() {
		return shido1;
	}

	public void setShido1(int shido1) {
		this.shido1 = shido1;
	}

	public int getHansokumake1() {
		return hansokumake1;
	}

	public void setHansokumake1(int hansokumake1) {
		this.hansokumake1 = hansokumake1;
	}

	public int getPoint2_1() {
		return point2_1;
	}

	public void setPoint2_1(int point2_1) {
		this.point2_1 = point2_1;
	}

	public int getPoint2_2() {
		return point2_2;
	}

	public void setPoint2_2(int point2_2) {
		this.point2_2 = point2_2;
	}

	public int getPoint2_3() {
		return point2_3;
	}

	public void setPoint2_3(int point2_3) {
		this.point2_3 = point2_3;
	}

	public int getPoint2_4() {
		return point2_4;
	}

	public void setPoint2_4(int point2_4) {
		this.point2_4 = point2_4;
	}

	public int getPoint2_5() {
		return point2_5;
	}

	public void setPoint2_5(int point2_5) {
		this.point2_5 = point2_5;
	}

	public int getPoint2_6() {
		return point2_6;
	}

	public void setPoint2_6(int point2_6) {
		this.point2_6 = point2_6;
	}

	public int getPoint2_7() {
		return point2_7;
	}

	public void setPoint2_7(int point2_7) {
		this.point2_7 = point2_7;
	}

	public int getAdvantage2() {
		return advantage2;
	}

	public void setAdvantage2(int advantage2) {
		this.advantage2 = advantage2;
	}

	public int getFinishingMove2() {
		return finishingMove2;
	}

	public void setFinishingMove2(int finishingMove2) {
		this.finishingMove2 = finishingMove2;
	}

	public int getShido2() {
		return shido2;
	}

	public void setShido2(int shido2) {
		this.shido2 = shido2;
	}

	public int getHansokumake2() {
		return hansokumake2;
	}

	public void setHansokumake2(int hansokumake2) {
		this.hansokumake2 = hansokumake2;
	}

	public int getPoint1_100() {
		return point1_100;
	}

	public void setPoint1_100(int point1_100) {
		this.point1_100 = point1_100;
	}

	public int getPenalty1() {
		return penalty1;
	}

	public void setPenalty1(int penalty1) {
		this.penalty1 = penalty1;
	}

	public int getPoint2_100() {
		return point2_100;
	}

	public void setPoint2_100(int point2_100) {
		this.point2_100 = point2_100;
	}

	public int getPenalty2() {
		return penalty2;
	}

	public void setPenalty2(int penalty2) {
		this.penalty2 = penalty2;
	}

	/**
	 * Adds only the seven POINT counters; advantages, finishing moves, shidos, hansokumake,
	 * point1_100 and penalty1 are left out. For example, point1_1 = 2 and point1_3 = 1 with
	 * advantage1 = 5 gives 3.
	 */
	public int getSum1() {
		return point1_1 + point1_2 + point1_3 + point1_4 + point1_5 + point1_6 + point1_7;
	}

	public int getSum2() {
		return point2_1 + point2_2 + point2_3 + point2_4 + point2_5 + point2_6 + point2_7;
	}

	/**
	 * Returns false as soon as any group sum for either competitor is positive, and true only when
	 * every group sums to zero or less. Because groups are summed, advantage1 = 1 with
	 * finishingMove1 = -1 adds to 0 and still counts as empty.
	 */
	public boolean arePointsEmpty() {
		if (getSum1() > 0)
			return false;
		if ((advantage1 + finishingMove1) > 0)
			return false;
		if ((shido1 + hansokumake1 + penalty1 + point1_100) > 0)
			return false;

		// Competitor 2 is checked with the same three groups as competitor 1: points, then
		// advantage and finishing move, then the penalty-type fields.
		if (getSum2() > 0)
			return false;
		if ((advantage2 + finishingMove2) > 0)
			return false;
		if ((shido2 + hansokumake2 + penalty2 + point2_100) > 0)
			return false;

		return true;
	}

	/**
	 * Always returns 26 entries, one per competitor and field, zeros included, so passing the
	 * result to setMatchPoints restores every field. The set is new on each call, and changing it
	 * does not touch this object.
	 */
	public Set<MatchPoint> getMatchPoints() {
		Set<MatchPoint> matchPoints = new HashSet<MatchPoint>();

		// Each block builds a fresh MatchPoint and fills in competitor, type and value. Every
		// entry is therefore a separate object that later calls on this instance never change.
		MatchPoint matchPoint = new MatchPoint();
		matchPoints.add(matchPoint);
		matchPoint.setCompetitor(CompetitorType.COMPETITOR1);
		matchPoint.setPointType(PointType.POINT1);
		matchPoint.setPoints((float) point1_1);

		matchPoint = new MatchPoint();
		matchPoints.add(matchPoint);
		matchPoint.setCompetitor(CompetitorType.COMPETITOR1);
		matchPoint.setPointType(PointType.POINT2);
		matchPoint.setPoints((float) point1_2);

		matchPoint = new MatchPoint();
		matchPoints.add(matchPoint);
		matchPoint.setCompetitor(CompetitorType.COMPETITOR1);
		matchPoint.setPointType(PointType.POINT3);
		matchPoint.setPoints((float) point1_3);

		matchPoint = new MatchPoint();
		matchPoints.add(matchPoint);
		matchPoint.setCompetitor(CompetitorType.COMPETITOR1);
		matchPoint.setPointType(PointType.POINT4);
		matchPoint.setPoints((float) point1_4);

		matchPoint = new MatchPoint();
		matchPoints.add(matchPoint);
		matchPoint.setCompetitor(CompetitorType.COMPETITOR1);
		matchPoint.setPointType(PointType.POINT5);
		matchPoint.setPoints((float) point1_5);

		matchPoint = new MatchPoint();
		matchPoints.add(matchPoint);
		matchPoint.setCompetitor(CompetitorType.COMPETITOR1);
		matchPoint.setPointType(PointType.POINT6);
		matchPoint.setPoints((float) point1_6);

		matchPoint = new MatchPoint();
		matchPoints.add(matchPoint);
		matchPoint.setCompetitor(CompetitorType.COMPETITOR1);
		matchPoint.setPointType(PointType.POINT7);
		matchPoint.setPoints((float) point1_7);

		matchPoint = new MatchPoint();
		matchPoints.add(matchPoint);
		matchPoint.setCompetitor(CompetitorType.COMPETITOR1);
		matchPoint.setPointType(PointType.ADVANTAGE);
		matchPoint.setPoints((float) advantage1);

		matchPoint = new MatchPoint();
		matchPoints.add(matchPoint);
		matchPoint.setCompetitor(CompetitorType.COMPETITOR1);
		matchPoint.setPointType(PointType.FINISHINGMOVE);
		matchPoint.setPoints((float) finishingMove1);

		matchPoint = new MatchPoint();
		matchPoints.add(matchPoint);
		matchPoint.setCompetitor(CompetitorType.COMPETITOR1);
		matchPoint.setPointType(PointType.SHIDO);
		matchPoint.setPoints((float) shido1);

		matchPoint = new MatchPoint();
		matchPoints.add(matchPoint);
		matchPoint.setCompetitor(CompetitorType.COMPETITOR1);
		matchPoint.setPointType(PointType.HANSOKUMAKE);
		matchPoint.setPoints((float) hansokumake1);

		// From here on, the same eleven types are emitted for competitor 2, reading the point2_*
		// and *2 fields.
		matchPoint = new MatchPoint();
		matchPoints.add(matchPoint);
		matchPoint.setCompetitor(CompetitorType.COMPETITOR2);
		matchPoint.setPointType(PointType.POINT1);
		matchPoint.setPoints((float) point2_1);

		matchPoint = new MatchPoint();
		matchPoints.add(matchPoint);
		matchPoint.setCompetitor(CompetitorType.COMPETITOR2);
		matchPoint.setPointType(PointType.POINT2);
		matchPoint.setPoints((float) point2_2);

		matchPoint = new MatchPoint();
		matchPoints.add(matchPoint);
		matchPoint.setCompetitor(CompetitorType.COMPETITOR2);
		matchPoint.setPointType(PointType.POINT3);
		matchPoint.setPoints((float) point2_3);

		matchPoint = new MatchPoint();
		matchPoints.add(matchPoint);
		matchPoint.setCompetitor(CompetitorType.COMPETITOR2);
		matchPoint.setPointType(PointType.POINT4);
		matchPoint.setPoints((float) point2_4);

		matchPoint = new MatchPoint();
		matchPoints.add(matchPoint);
		matchPoint.setCompetitor(CompetitorType.COMPETITOR2);
		matchPoint.setPointType(PointType.POINT5);
		matchPoint.setPoints((float) point2_5);

		matchPoint = new MatchPoint();
		matchPoints.add(matchPoint);
		matchPoint.setCompetitor(CompetitorType.COMPETITOR2);
		matchPoint.setPointType(PointType.POINT6);
		matchPoint.setPoints((float) point2_6);

		matchPoint = new MatchPoint();
		matchPoints.add(matchPoint);
		matchPoint.setCompetitor(CompetitorType.COMPETITOR2);
		matchPoint.setPointType(PointType.POINT7);
		matchPoint.setPoints((float) point2_7);

		matchPoint = new MatchPoint();
		matchPoints.add(matchPoint);
		matchPoint.setCompetitor(CompetitorType.COMPETITOR2);
		matchPoint.setPointType(PointType.ADVANTAGE);
		matchPoint.setPoints((float) advantage2);

		matchPoint = new MatchPoint();
		matchPoints.add(matchPoint);
		matchPoint.setCompetitor(CompetitorType.COMPETITOR2);
		matchPoint.setPointType(PointType.FINISHINGMOVE);
		matchPoint.setPoints((float) finishingMove2);

		matchPoint = new MatchPoint();
		matchPoints.add(matchPoint);
		matchPoint.setCompetitor(CompetitorType.COMPETITOR2);
		matchPoint.setPointType(PointType.SHIDO);
		matchPoint.setPoints((float) shido2);

		matchPoint = new MatchPoint();
		matchPoints.add(matchPoint);
		matchPoint.setCompetitor(CompetitorType.COMPETITOR2);
		matchPoint.setPointType(PointType.HANSOKUMAKE);
		matchPoint.setPoints((float) hansokumake2);

		// The array order must match the two ternaries below. Index 0 gives COMPETITOR1/POINT100
		// from point1_100, 1 gives COMPETITOR1/PENALTY, 2 gives COMPETITOR2/POINT100 and 3 gives
		// COMPETITOR2/PENALTY.
		int[] values = { point1_100, penalty1, point2_100, penalty2 };
		for (int i = 0; i < values.length; i++) {
			matchPoint = new MatchPoint();
			// Indexes 0 and 1 belong to competitor 1 and indexes 2 and 3 to competitor 2, so
			// reordering values without changing this test would swap owners.
			matchPoint.setCompetitor(i < 2 ? CompetitorType.COMPETITOR1 : CompetitorType.COMPETITOR2);
			// Even indexes are POINT100 and odd ones PENALTY, which pairs each competitor's
			// point*_100 value with its penalty value.
			matchPoint.setPointType(i % 2 == 0 ? PointType.POINT100 : PointType.PENALTY);
			matchPoint.setPoints((float) values[i]);
			matchPoints.add(matchPoint);
		}

		return matchPoints;
	}

	/**
	 * Overwrites only the fields that have a matching entry, and every other counter keeps its
	 * current value, so an empty set changes nothing. If two entries share a competitor and type,
	 * the one iterated last wins, and for a HashSet that order is unspecified.
	 */
	public void setMatchPoints(Set<MatchPoint> matchPoints) {
		for (MatchPoint matchPoint : matchPoints) {
			// Enums are compared with ==, so an entry whose competitor is neither COMPETITOR1 nor
			// COMPETITOR2, including null, matches neither branch and is skipped.
			if (matchPoint.getCompetitor() == CompetitorType.COMPETITOR1) {
				// intValue() drops any fractional part, so a stored 2.9 becomes 2. A PointType not
				// listed in the chain is ignored.
				if (matchPoint.getPointType() == PointType.POINT1)
					point1_1 = matchPoint.getPoints().intValue();
				else if (matchPoint.getPointType() == PointType.POINT2)
					point1_2 = matchPoint.getPoints().intValue();
				else if (matchPoint.getPointType() == PointType.POINT3)
					point1_3 = matchPoint.getPoints().intValue();
				else if (matchPoint.getPointType() == PointType.POINT4)
					point1_4 = matchPoint.getPoints().intValue();
				else if (matchPoint.getPointType() == PointType.POINT5)
					point1_5 = matchPoint.getPoints().intValue();
				else if (matchPoint.getPointType() == PointType.POINT6)
					point1_6 = matchPoint.getPoints().intValue();
				else if (matchPoint.getPointType() == PointType.POINT7)
					point1_7 = matchPoint.getPoints().intValue();
				else if (matchPoint.getPointType() == PointType.ADVANTAGE)
					advantage1 = matchPoint.getPoints().intValue();
				else if (matchPoint.getPointType() == PointType.FINISHINGMOVE)
					finishingMove1 = matchPoint.getPoints().intValue();
				else if (matchPoint.getPointType() == PointType.SHIDO)
					shido1 = matchPoint.getPoints().intValue();
				else if (matchPoint.getPointType() == PointType.HANSOKUMAKE)
					hansokumake1 = matchPoint.getPoints().intValue();
				else if (matchPoint.getPointType() == PointType.POINT100)
					point1_100 = matchPoint.getPoints().intValue();
				else if (matchPoint.getPointType() == PointType.PENALTY)
					penalty1 = matchPoint.getPoints().intValue();
			} else if (matchPoint.getCompetitor() == CompetitorType.COMPETITOR2) {
				// Same chain as for competitor 1, writing the competitor 2 fields; the two chains
				// must stay in step with getMatchPoints for a round trip to restore every value.
				if (matchPoint.getPointType() == PointType.POINT1)
					point2_1 = matchPoint.getPoints().intValue();
				else if (matchPoint.getPointType() == PointType.POINT2)
					point2_2 = matchPoint.getPoints().intValue();
				else if (matchPoint.getPointType() == PointType.POINT3)
					point2_3 = matchPoint.getPoints().intValue();
				else if (matchPoint.getPointType() == PointType.POINT4)
					point2_4 = matchPoint.getPoints().intValue();
				else if (matchPoint.getPointType() == PointType.POINT5)
					point2_5 = matchPoint.getPoints().intValue();
				else if (matchPoint.getPointType() == PointType.POINT6)
					point2_6 = matchPoint.getPoints().intValue();
				else if (matchPoint.getPointType() == PointType.POINT7)
					point2_7 = matchPoint.getPoints().intValue();
				else if (matchPoint.getPointType() == PointType.ADVANTAGE)
					advantage2 = matchPoint.getPoints().intValue();
				else if (matchPoint.getPointType() == PointType.FINISHINGMOVE)
					finishingMove2 = matchPoint.getPoints().intValue();
				else if (matchPoint.getPointType() == PointType.SHIDO)
					shido2 = matchPoint.getPoints().intValue();
				else if (matchPoint.getPointType() == PointType.HANSOKUMAKE)
					hansokumake2 = matchPoint.getPoints().intValue();
				else if (matchPoint.getPointType() == PointType.POINT100)
					point2_100 = matchPoint.getPoints().intValue();
				else if (matchPoint.getPointType() == PointType.PENALTY)
					penalty2 = matchPoint.getPoints().intValue();
			}
		}
	}

	/**
	 * Copies the set while holding its lock, so callers can iterate the copy without holding the
	 * lock and without meeting a ConcurrentModificationException from a concurrent add or clear.
	 */
	public Set<PointDetail> getPointDetails() {
		synchronized (pointDetails) {
			return new HashSet<PointDetail>(pointDetails);
		}
	}

	/**
	 * Takes the same lock as addPointDetail, so a clear never overlaps an add or a copy.
	 */
	public void clearPointDetails() {
		synchronized (pointDetails) {
			pointDetails.clear();
		}
	}

	/**
	 * HashSet.add keeps at most one of any details that are equal by PointDetail's equals, so
	 * adding the same detail twice stores it once.
	 */
	public void addPointDetail(PointDetail pointDetail) {
		synchronized (pointDetails) {
			pointDetails.add(pointDetail);
		}
	}

	@Override
	public String toString() {
		// Lists the counters in declaration order, competitor 1 first, from the current field
		// values.
		return "NewazaPoints [point1_1=" + point1_1 + ", point1_2=" + point1_2 + ", point1_3=" + point1_3
				+ ", point1_4=" + point1_4 + ", point1_5=" + point1_5 + ", point1_6=" + point1_6 + ", point1_7="
				+ point1_7 + ", advantage1=" + advantage1 + ", finishingMove1=" + finishingMove1 + ", shido1=" + shido1
				+ ", hansokumake1=" + hansokumake1 + ", point2_1=" + point2_1 + ", point2_2=" + point2_2 + ", point2_3="
				+ point2_3 + ", point2_4=" + point2_4 + ", point2_5=" + point2_5 + ", point2_6=" + point2_6
				+ ", point2_7=" + point2_7 + ", advantage2=" + advantage2 + ", finishingMove2=" + finishingMove2
				+ ", shido2=" + shido2 + ", hansokumake2=" + hansokumake2 + "]";
	}

}
