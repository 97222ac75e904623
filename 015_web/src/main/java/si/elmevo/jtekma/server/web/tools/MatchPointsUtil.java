/*
 * Find-or-create helpers for the score records of a match. Each method scans a set for the first
 * point whose key fields all match. If none matches, it builds a point with those fields, adds it
 * to the set and returns it. Callers can then change the returned object in place, knowing it is
 * already in the set. The MatchPoint methods key on competitor and point type, plus round and
 * judge or duo judge, series, attack and part. The DuoPresentationPoint methods key on type and
 * the same duo fields.
 */
package si.elmevo.jtekma.server.web.tools;

import java.util.Objects;
import java.util.Set;

import si.elmevo.jtekma.common.matches.DuoPresentationPoint;
import si.elmevo.jtekma.common.matches.MatchPoint;
import si.elmevo.jtekma.common.matches.PointType;
import si.elmevo.jtekma.common.matches.Series;
import si.elmevo.jtekma.common.rules.CompetitorType;

public class MatchPointsUtil {
	
	/**
	 * Only competitor and point type are compared, and round, judge and part are ignored. When
	 * several points of that type exist for the competitor, the first one the set's iteration
	 * reaches is returned.
	 */
	public static MatchPoint getOrCreateMatchPoint(Set<MatchPoint> points, CompetitorType competitorType, PointType pointType) {
		for (MatchPoint matchPoint : points) {
			if (matchPoint.getCompetitor() == competitorType && matchPoint.getPointType() == pointType) {
				return matchPoint;
			}
		}
		MatchPoint matchPoint = new MatchPoint();
		matchPoint.setCompetitor(competitorType);
		matchPoint.setPointType(pointType);
		// The new point goes into the caller's set, so the set must accept additions.
		points.add(matchPoint);
		return matchPoint;
	}

	public static MatchPoint getOrCreateMatchPoint(Set<MatchPoint> points, CompetitorType competitorType, int round, int judge) {
		for (MatchPoint matchPoint : points) {
			if (matchPoint.getCompetitor() == competitorType && matchPoint.getPointType() == PointType.JUDGE && matchPoint.getRound() == round && matchPoint.getJudge() == judge) {
				return matchPoint;
			}
		}
		MatchPoint matchPoint = new MatchPoint();
		matchPoint.setCompetitor(competitorType);
		matchPoint.setPointType(PointType.JUDGE);
		matchPoint.setRound(round);
		matchPoint.setJudge(judge);
		points.add(matchPoint);
		return matchPoint;
	}
	
	/**
	 * Variant for duo 2023 match scores: type JUDGE with the same competitor, judge, series, attack
	 * and part.
	 */
	public static MatchPoint getOrCreateMatchPoint(Set<MatchPoint> points, CompetitorType competitorType, int judge, Series series, Integer attack, int part) {
		for (MatchPoint matchPoint : points) {
			// A null attack matches only a point whose attack is also null, via Objects.equals.
			// The series is compared by identity.
			if (matchPoint.getCompetitor() == competitorType && matchPoint.getPointType() == PointType.JUDGE && Objects.equals(matchPoint.getJudge(), judge)
					&& matchPoint.getSeries() == series && Objects.equals(matchPoint.getAttack(), attack) && Objects.equals(matchPoint.getPart(), part)) {
				return matchPoint;
			}
		}
		MatchPoint matchPoint = new MatchPoint();
		matchPoint.setCompetitor(competitorType);
		matchPoint.setPointType(PointType.JUDGE);
		matchPoint.setJudge(judge);
		matchPoint.setSeries(series);
		matchPoint.setAttack(attack);
		matchPoint.setPart(part);
		points.add(matchPoint);
		return matchPoint;
	}

	public static MatchPoint getOrCreateMatchPenaltyPoint(Set<MatchPoint> points, CompetitorType competitorType) {
		// Penalties are found by competitor and the PENALTY type only, so repeated calls for one
		// competitor return the same record.
		return getOrCreateMatchPoint(points, competitorType, PointType.PENALTY);
	}

	/**
	 * Variety points of a duo 2023 match are told apart by their part (3 or 4).
	 */
	public static MatchPoint getOrCreateDuoPresentationVarietyPoint(Set<MatchPoint> points, CompetitorType competitorType, int part) {
		for (MatchPoint matchPoint : points) {
			// A first call with part 3 creates a record, a second call with part 3 returns it, and
			// a call with part 4 creates another.
			if (matchPoint.getCompetitor() == competitorType && matchPoint.getPointType() == PointType.VARIETY_SCORE_POINTS && Objects.equals(matchPoint.getPart(), part)) {
				return matchPoint;
			}
		}
		MatchPoint matchPoint = new MatchPoint();
		matchPoint.setCompetitor(competitorType);
		matchPoint.setPointType(PointType.VARIETY_SCORE_POINTS);
		matchPoint.setPart(part);
		points.add(matchPoint);
		return matchPoint;
	}

	/**
	 * Uses the same key as the duo MatchPoint variant without a competitor: type POINTS with
	 * matching judge, series, attack and part.
	 */
	public static DuoPresentationPoint getOrCreateDuoPresentationPoint(Set<DuoPresentationPoint> points, int judge, Series series, Integer attack, int part) {
		for (DuoPresentationPoint point : points) {
			if (point.getType() == DuoPresentationPoint.Type.POINTS && Objects.equals(point.getJudge(), judge) && point.getSeries() == series
					&& Objects.equals(point.getAttack(), attack) && Objects.equals(point.getPart(), part)) {
				return point;
			}
		}
		DuoPresentationPoint point = new DuoPresentationPoint();
		point.setType(DuoPresentationPoint.Type.POINTS);
		point.setJudge(judge);
		point.setSeries(series);
		point.setAttack(attack);
		point.setPart(part);
		points.add(point);
		return point;
	}

	public static DuoPresentationPoint getOrCreateDuoPresentationVarietyPoint(Set<DuoPresentationPoint> points, int part) {
		for (DuoPresentationPoint point : points) {
			// Only the type and the part identify a variety point here.
			if (point.getType() == DuoPresentationPoint.Type.VARIETY_SCORE_POINTS && Objects.equals(point.getPart(), part)) {
				return point;
			}
		}
		DuoPresentationPoint point = new DuoPresentationPoint();
		point.setType(DuoPresentationPoint.Type.VARIETY_SCORE_POINTS);
		point.setPart(part);
		points.add(point);
		return point;
	}

	public static DuoPresentationPoint getOrCreateDuoPresentationPenaltyPoint(Set<DuoPresentationPoint> points) {
		for (DuoPresentationPoint point : points) {
			// Calls through this method keep a single PENALTY point per set, because the first one
			// found is always returned.
			if (point.getType() == DuoPresentationPoint.Type.PENALTY) {
				return point;
			}
		}
		DuoPresentationPoint point = new DuoPresentationPoint();
		point.setType(DuoPresentationPoint.Type.PENALTY);
		points.add(point);
		return point;
	}

}
