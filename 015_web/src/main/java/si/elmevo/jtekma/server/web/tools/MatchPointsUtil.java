package si.elmevo.jtekma.server.web.tools;

import java.util.Set;

import si.elmevo.jtekma.common.matches.MatchPoint;
import si.elmevo.jtekma.common.matches.PointType;
import si.elmevo.jtekma.common.rules.CompetitorType;

public class MatchPointsUtil {
	
	/**
	 * Returns the point for this competitor and type, or adds a new one to points. The set must be
	 * modifiable. Both values are compared by identity.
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
		// Callers that always go through this method keep at most one point per competitor and
		// type.
		points.add(matchPoint);
		return matchPoint;
	}

	/**
	 * Variant for judge scores: a match needs type JUDGE plus the same competitor, round and
	 * judge. New points are created as JUDGE with that round and judge.
	 */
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
	
}
