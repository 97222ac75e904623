/*
 * Decides whether a new collection of match points differs from the current one.
 * haveMatchPointsChanged pairs each current point with the first new point from findPoints that
 * has the same type, competitor, round, judge, series, attack and part. It compares their values
 * within 0.001, treating null as 0. Unpaired new points count as a change only when positive.
 */
package si.elmevo.jtekma.tabla.util;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

import si.elmevo.common.utils.NumberUtil;
import si.elmevo.common.utils.ObjectUtil;
import si.elmevo.jtekma.common.matches.MatchPoint;
import si.elmevo.jtekma.common.matches.PointType;
import si.elmevo.jtekma.common.matches.Series;
import si.elmevo.jtekma.common.rules.CompetitorType;

public final class MatchPointUtil {

	private MatchPointUtil() {

	}

	public static boolean haveMatchPointsChanged(Collection<MatchPoint> currentPoints, Collection<MatchPoint> newPoints) {
		// The same reference, including both null, means unchanged; exactly one null means
		// changed.
		if (currentPoints == newPoints) {
			return false;
		}
		if (currentPoints == null || newPoints == null) {
			return true;
		}

		// Copying allows matched points to be removed, so each new point pairs with at most one
		// current point even when keys repeat.
		List<MatchPoint> remainingPoints = new LinkedList<>(newPoints);

		for (MatchPoint currentMatchPoint : currentPoints) {
			MatchPoint newMatchPoint = findPoints(remainingPoints, currentMatchPoint.getPointType(), currentMatchPoint.getCompetitor(),
					currentMatchPoint.getRound(), currentMatchPoint.getJudge(), currentMatchPoint.getSeries(),
					currentMatchPoint.getAttack(), currentMatchPoint.getPart());

			float point1 = ObjectUtil.ifNull(currentMatchPoint.getPoints(), 0F);
			// An unmatched current point is compared against 0, so a current value of 0 or null
			// with no counterpart is not a change.
			float point2 = 0f;

			if (newMatchPoint != null) {
				remainingPoints.remove(newMatchPoint);
				point2 = ObjectUtil.ifNull(newMatchPoint.getPoints(), 0F);
			}

			if (!NumberUtil.areFloatsEqual(point1, point2, 0.001F)) {
				return true;
			}
		}

		// Leftover new points matter only if positive: a new entry of 0 is ignored, while 1.0
		// counts as a change.
		for (MatchPoint matchPoint : remainingPoints) {
			float point = ObjectUtil.ifNull(matchPoint.getPoints(), 0F);
			if (point > 0F) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Returns the first point whose seven key fields all equal the given ones, where null equals
	 * null, or null if no point matches.
	 */
	private static MatchPoint findPoints(Collection<MatchPoint> matchPoints, PointType pointType, CompetitorType competitorType,
			Integer round, Integer judge, Series series, Integer attack, Integer part) {
		for (MatchPoint matchPoint : matchPoints) {
			if (!Objects.equals(matchPoint.getPointType(), pointType)) {
				continue;
			}
			if (!Objects.equals(matchPoint.getCompetitor(), competitorType)) {
				continue;
			}
			if (!Objects.equals(matchPoint.getRound(), round)) {
				continue;
			}
			if (!Objects.equals(matchPoint.getJudge(), judge)) {
				continue;
			}
			if (!Objects.equals(matchPoint.getSeries(), series)) {
				continue;
			}
			if (!Objects.equals(matchPoint.getAttack(), attack)) {
				continue;
			}
			if (!Objects.equals(matchPoint.getPart(), part)) {
				continue;
			}
			return matchPoint;
		}
		return null;
	}
}
