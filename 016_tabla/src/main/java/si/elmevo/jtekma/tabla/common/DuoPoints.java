package si.elmevo.jtekma.tabla.common;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import si.elmevo.jtekma.common.matches.MatchPoint;
import si.elmevo.jtekma.common.matches.PointType;
import si.elmevo.jtekma.common.rules.CompetitorType;

/**
 * Points for duo competitions.
 */
public class DuoPoints implements Serializable {

	/**
	 * Changing this value makes previously serialized DuoPoints instances unreadable.
	 */
	private static final long serialVersionUID = -5182855531663415914L;

	/**
	 * Indexed [round - 1][judge - 1], so round and judge must each be 1..5. Unset cells stay 0.
	 */
	private float[][] points1 = new float[5][5]; // rounds/judges

	private float[][] points2 = new float[5][5]; // rounds/judges

	/**
	 * @param round
	 *            1..5
	 * @param judge
	 *            1..5
	 * @return points
	 */
	public float getPoints1(int round, int judge) {
		// Converts the 1-based arguments to array indices; 0 or 6 throws
		// ArrayIndexOutOfBoundsException.
		return points1[round - 1][judge - 1];
	}

	/**
	 * @param round
	 *            1..5
	 * @param judge
	 *            1..5
	 * @param points
	 */
	public void setPoints1(int round, int judge, float points) {
		points1[round - 1][judge - 1] = points;
	}

	/**
	 * @param round
	 *            1..5
	 * @param judge
	 *            1..5
	 * @return points
	 */
	public float getPoints2(int round, int judge) {
		return points2[round - 1][judge - 1];
	}

	/**
	 * @param round
	 *            1..5
	 * @param judge
	 *            1..5
	 * @param points
	 */
	public void setPoints2(int round, int judge, float points) {
		points2[round - 1][judge - 1] = points;
	}

	/**
	 * @return sum of points1 in all rounds and judges
	 */
	public float getSum1() {
		// Adds all 25 cells, and unset cells count as 0.
		float sum = 0;
		for (int round = 1; round <= 5; round++) {

			for (int judge = 1; judge <= 5; judge++) {
				sum += points1[round - 1][judge - 1];
			}
		}
		return sum;
	}

	/**
	 * @return sum of points2 in all rounds and judges
	 */
	public float getSum2() {
		float sum = 0;
		for (int round = 1; round <= 5; round++) {

			for (int judge = 1; judge <= 5; judge++) {
				sum += points2[round - 1][judge - 1];
			}
		}
		return sum;
	}

	/**
	 * Get points from matrix as MatchPoint set
	 * 
	 * @return {@link Set} of points
	 */
	public Set<MatchPoint> getMatchPoints() {
		// Creates one entry per competitor, round and judge (2 x 5 x 5 = 50), zero scores
		// included.
		Set<MatchPoint> matchPoints = new HashSet<MatchPoint>();
		for (int round = 1; round <= 5; round++) {
			for (int judge = 1; judge <= 5; judge++) {
				MatchPoint matchPoint = new MatchPoint();
				matchPoints.add(matchPoint);
				matchPoint.setCompetitor(CompetitorType.COMPETITOR1);
				matchPoint.setPointType(PointType.JUDGE);
				matchPoint.setRound(round);
				matchPoint.setJudge(judge);
				matchPoint.setPoints(getPoints1(round, judge));
				matchPoint = new MatchPoint();
				matchPoints.add(matchPoint);
				matchPoint.setCompetitor(CompetitorType.COMPETITOR2);
				matchPoint.setPointType(PointType.JUDGE);
				matchPoint.setRound(round);
				matchPoint.setJudge(judge);
				matchPoint.setPoints(getPoints2(round, judge));
			}
		}
		return matchPoints;
	}

	/**
	 * Set matrix point values from {@link MatchPoint} set
	 * 
	 * @param matchPoints
	 */
	public void setMatchPoints(Set<MatchPoint> matchPoints) {
		// Entries for any other competitor are ignored. Cells with no entry keep their current
		// value, so this merges rather than resets. For duplicate cells the last one iterated
		// wins, and HashSet order is unspecified.
		for (MatchPoint matchPoint : matchPoints) {
			if (matchPoint.getCompetitor() == CompetitorType.COMPETITOR1) {
				setPoints1(matchPoint.getRound(), matchPoint.getJudge(),
						matchPoint.getPoints());
			} else if (matchPoint.getCompetitor() == CompetitorType.COMPETITOR2) {
				setPoints2(matchPoint.getRound(), matchPoint.getJudge(),
						matchPoint.getPoints());
			}
		}
	}

	@Override
	public String toString() {
		return "DuoPoints [points1=" + Arrays.deepToString(points1) + ", points2="
				+ Arrays.deepToString(points2) + "]";
	}

}
