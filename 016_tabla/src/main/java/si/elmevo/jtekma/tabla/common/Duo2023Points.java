/*
 * Keeps the judges' scores of a two-competitor match in fixed arrays and converts them to and from
 * a flat set of MatchPoint records. Each competitor has a grid indexed by judge, row and part,
 * plus two variety scores and one penalty. Row i of a grid belongs to the i-th entry of the
 * attacks list, which supplies the series and attack number when records are built or matched
 * back. getMatchPoints writes records from the grids, setMatchPoints clears the grids and refills
 * them from records, and getSum1/getSum2 total one competitor's values.
 */
package si.elmevo.jtekma.tabla.common;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import si.elmevo.common.objects.ObjectToString;
import si.elmevo.jtekma.common.matches.MatchPoint;
import si.elmevo.jtekma.common.matches.PointType;
import si.elmevo.jtekma.common.matches.Series;
import si.elmevo.jtekma.common.rules.CompetitorType;
import si.elmevo.jtekma.common.rules.DuoPresentationAttack;

public class Duo2023Points implements Serializable {
	
	private static final long serialVersionUID = -2472505575589345038L;

	/**
	 * Indexed [judge-1][row-1][part-1] over three judges, six rows and five parts for the first
	 * competitor; points2 has the same layout for the second.
	 */
	private int[][][] points1 = new int[3][6][5];
	private int[][][] points2 = new int[3][6][5];
	
	/**
	 * variety13 and variety14 become COMPETITOR1 VARIETY_SCORE_POINTS records with part 3 and part
	 * 4; variety23 and variety24 do the same for COMPETITOR2.
	 */
	private int variety13 = 0;
	private int variety14 = 0;

	private int variety23 = 0;
	private int variety24 = 0;

	private int penalty1 = 0;
	private int penalty2 = 0;
	
	/**
	 * Gives each grid row its series and attack: the entry at index i labels row i, so the list
	 * must hold at most six entries or getMatchPoints and setMatchPoints index past the grid.
	 */
	private List<DuoPresentationAttack> attacks = new ArrayList<>();
	
	public List<DuoPresentationAttack> getAttacks() {
		// Returns the stored list itself, so edits made through it change which series and attack
		// each row is tied to.
		return attacks;
	}
	
	/**
	 * 
	 * @param judge 1 or more (person)
	 * @param row 1 or more
	 * @param part 1 or more
	 */
	public int getPoints1(int judge, int row, int part) {
		// Converts the 1-based arguments to array indexes; a judge outside 1–3, a row outside 1–6
		// or a part outside 1–5 throws ArrayIndexOutOfBoundsException.
		return points1[judge - 1][row - 1][part - 1];
	}
	
	/**
	 * 
	 * @param judge 1 or more
	 * @param row 1 or more
	 * @param part 1 or more
	 * @param p point
	 */
	public void setPoints1(int judge, int row, int part, int p) {
		// Same 1-based mapping and ranges as getPoints1; any int is stored, negatives included,
		// and counts in getSum1 as it is.
		points1[judge - 1][row - 1][part - 1] = p;
	}

	/**
	 * 
	 * @param judge 1 or more (person)
	 * @param row 1 or more
	 * @param part 1 or more
	 */
	public int getPoints2(int judge, int row, int part) {
		return points2[judge - 1][row - 1][part - 1];
	}
	
	/**
	 * 
	 * @param judge 1 or more
	 * @param row 1 or more
	 * @param part 1 or more
	 * @param p point
	 */
	public void setPoints2(int judge, int row, int part, int p) {
		points2[judge - 1][row - 1][part - 1] = p;
	}

	
	public int getVariety13() {
		return variety13;
	}
	
	public void setVariety13(int variety13) {
		this.variety13 = variety13;
	}

	public int getVariety14() {
		return variety14;
	}
	
	public void setVariety14(int variety14) {
		this.variety14 = variety14;
	}

	public int getVariety23() {
		return variety23;
	}
	
	public void setVariety23(int variety23) {
		this.variety23 = variety23;
	}

	public int getVariety24() {
		return variety24;
	}
	
	public void setVariety24(int variety24) {
		this.variety24 = variety24;
	}

	public int getPenalty1() {
		return penalty1;
	}

	public void setPenalty1(int p) {
		this.penalty1 = p;
	}

	public int getPenalty2() {
		return penalty2;
	}

	public void setPenalty2(int p) {
		this.penalty2 = p;
	}

	/**
	 * Adds all 90 cells of points1, whether or not a row has an attack, then both variety scores,
	 * subtracts the penalty and floors at zero. Example: cells totalling 120, variety 5 and 3,
	 * penalty 10 give 118; with penalty 200 the raw −72 is returned as 0.
	 */
	public int getSum1() {
		int sum = 0;
		for(int judge=1; judge<=3; judge++) {
			for(int attack=1; attack<=6; attack++) {
				for(int part=1; part<=5; part++) {
					sum += points1[judge-1][attack-1][part-1];
				}
			}
		}
		sum += variety13 + variety14 - penalty1;
		if(sum<0) sum = 0;
		return sum;
	}
	
	/**
	 * Same calculation as getSum1, over points2, variety23, variety24 and penalty2.
	 */
	public int getSum2() {
		int sum = 0;
		for(int judge=1; judge<=3; judge++) {
			for(int attack=1; attack<=6; attack++) {
				for(int part=1; part<=5; part++) {
					sum += points2[judge-1][attack-1][part-1];
				}
			}
		}
		sum += variety23 + variety24 - penalty2;
		if(sum<0) sum = 0;
		return sum;
	}

	public Set<MatchPoint> getMatchPoints() {
		return getMatchPoints(null);
	}
	
	public Set<MatchPoint> getMatchPoints(List<DuoPresentationAttack> attacks) {
		// A null argument falls back to the stored list; a non-null one only labels the rows for
		// this call and is not stored.
		if(attacks==null) attacks = this.attacks;
		Set<MatchPoint> matchPoints = new HashSet<>();
		// Emits two JUDGE records per judge, row and part, one for each competitor, so three
		// attacks give 3×3×5×2 = 90 records; grid rows past the list's size are not written.
		for(int judge=1; judge<=3; judge++) {
			for(int row=0; row<attacks.size(); row++) {
				DuoPresentationAttack duoPresentationAttack = attacks.get(row);
				for(int part=1; part<=5; part++) {
					MatchPoint matchPoint = new MatchPoint();
					matchPoint.setCompetitor(CompetitorType.COMPETITOR1);
					matchPoint.setPointType(PointType.JUDGE);
					matchPoint.setJudge(judge);
					// The series is rebuilt by enum constant name; valueOf throws
					// IllegalArgumentException if the attack's series name has no Series constant.
					matchPoint.setSeries(Series.valueOf(duoPresentationAttack.getSeries().name()));
					matchPoint.setAttack(duoPresentationAttack.getAttack());
					matchPoint.setPart(part);
					matchPoint.setPoints((float)points1[judge-1][row][part-1]);
					matchPoints.add(matchPoint);
					matchPoint = new MatchPoint();
					matchPoint.setCompetitor(CompetitorType.COMPETITOR2);
					matchPoint.setPointType(PointType.JUDGE);
					matchPoint.setJudge(judge);
					matchPoint.setSeries(Series.valueOf(duoPresentationAttack.getSeries().name()));
					matchPoint.setAttack(duoPresentationAttack.getAttack());
					matchPoint.setPart(part);
					matchPoint.setPoints((float)points2[judge-1][row][part-1]);
					matchPoints.add(matchPoint);
				}
			}
		}
		// Variety records carry no judge, series or attack; they are told apart only by competitor
		// and part.
		MatchPoint varietyPoint = new MatchPoint();
		varietyPoint.setCompetitor(CompetitorType.COMPETITOR1);
		varietyPoint.setPointType(PointType.VARIETY_SCORE_POINTS);
		varietyPoint.setPart(Integer.valueOf(3));
		varietyPoint.setPoints((float)variety13);
		matchPoints.add(varietyPoint);
		varietyPoint = new MatchPoint();
		varietyPoint.setCompetitor(CompetitorType.COMPETITOR1);
		varietyPoint.setPointType(PointType.VARIETY_SCORE_POINTS);
		varietyPoint.setPart(Integer.valueOf(4));
		varietyPoint.setPoints((float)variety14);
		matchPoints.add(varietyPoint);
		varietyPoint = new MatchPoint();
		varietyPoint.setCompetitor(CompetitorType.COMPETITOR2);
		varietyPoint.setPointType(PointType.VARIETY_SCORE_POINTS);
		varietyPoint.setPart(Integer.valueOf(3));
		varietyPoint.setPoints((float)variety23);
		matchPoints.add(varietyPoint);
		varietyPoint = new MatchPoint();
		varietyPoint.setCompetitor(CompetitorType.COMPETITOR2);
		varietyPoint.setPointType(PointType.VARIETY_SCORE_POINTS);
		varietyPoint.setPart(Integer.valueOf(4));
		varietyPoint.setPoints((float)variety24);
		matchPoints.add(varietyPoint);
		
		// Penalty records set no part, so setMatchPoints finds them by competitor and type alone.
		MatchPoint penaltyPoint = new MatchPoint();
		penaltyPoint.setCompetitor(CompetitorType.COMPETITOR1);
		penaltyPoint.setPointType(PointType.PENALTY);
		penaltyPoint.setPoints((float)penalty1);
		matchPoints.add(penaltyPoint);
		penaltyPoint = new MatchPoint();
		penaltyPoint.setCompetitor(CompetitorType.COMPETITOR2);
		penaltyPoint.setPointType(PointType.PENALTY);
		penaltyPoint.setPoints((float)penalty2);
		matchPoints.add(penaltyPoint);
		
		return matchPoints;
	}
	
	public void setAttacks(Collection<DuoPresentationAttack> attacks) {
		// Copies the collection so later changes by the caller do not shift rows; row order is the
		// collection's iteration order.
		this.attacks = new ArrayList<>(attacks);
	}
	
	public void setMatchPoints(Set<MatchPoint> matchPoints) {
		setMatchPoints(matchPoints, null);
	}
	
	public void setMatchPoints(Set<MatchPoint> matchPoints, Collection<DuoPresentationAttack> attacks) {
		// The attacks are replaced before matching, so rows are filled against the new list.
		if(attacks != null) {
			this.attacks = new ArrayList<>(attacks);
		}
		// Clears all six rows first, so a row with no matching record, or beyond the attacks list,
		// ends as 0 instead of keeping an earlier score.
		for(int judge=1; judge<=3; judge++) {
			for(int row=0; row<6; row++) {
				for(int part=1; part<=5; part++) {
					points1[judge-1][row][part-1] = 0;
					points2[judge-1][row][part-1] = 0;
				}
			}
		}
		for(int judge=1; judge<=3; judge++) {
			
			// Copies of the loop counters, since the lambdas below may only capture effectively
			// final variables.
			final int j = judge;
			
			for(int row=0; row<this.attacks.size(); row++) {
				DuoPresentationAttack duoPresentationAttack = this.attacks.get(row);
				for(int part=1; part<=5; part++) {
					
					final int p = part;

					// If several records match, findFirst over a HashSet takes whichever its
					// iteration order yields first. Float points are truncated by intValue, so 7.9
					// is stored as 7.
					MatchPoint matchPoint = matchPoints.stream()
						.filter(mp -> {
							// Type is tested first so that variety and penalty records, which
							// getMatchPoints builds without judge, series or attack, are rejected
							// before those fields are unboxed.
							return
								mp.getPointType()==PointType.JUDGE && 
								mp.getCompetitor()==CompetitorType.COMPETITOR1 && 
								mp.getJudge().intValue()==j && 
								mp.getSeries().name().equals(duoPresentationAttack.getSeries().name()) && 
								mp.getAttack().intValue()==duoPresentationAttack.getAttack().intValue() && 
								mp.getPart().intValue()==p;
						})
						.findFirst().orElse(null);
					if(matchPoint!=null) points1[judge-1][row][part-1] = matchPoint.getPoints().intValue();

					matchPoint = matchPoints.stream()
						.filter(mp -> {
							return
								mp.getPointType()==PointType.JUDGE && 
								mp.getCompetitor()==CompetitorType.COMPETITOR2 && 
								mp.getJudge().intValue()==j && 
								mp.getSeries().name().equals(duoPresentationAttack.getSeries().name()) && 
								mp.getAttack().intValue()==duoPresentationAttack.getAttack().intValue() && 
								mp.getPart().intValue()==p;
						})
						.findFirst().orElse(null);
					if(matchPoint!=null) points2[judge-1][row][part-1] = matchPoint.getPoints().intValue();

				}
			}
		}
		// Unlike the grid cells, these fields were not cleared above, so a missing record resets
		// each one to 0 explicitly.
		MatchPoint varietyPoint =  matchPoints.stream()
			.filter(mp -> {
				// The part test comes after the type test, so penalty records, built without a
				// part, are rejected before getPart is unboxed.
				return
					mp.getCompetitor()==CompetitorType.COMPETITOR1 &&
					mp.getPointType()==PointType.VARIETY_SCORE_POINTS &&
					mp.getPart().intValue()==3;
			})
			.findFirst().orElse(null);
		if(varietyPoint!=null) variety13 = varietyPoint.getPoints().intValue();
		else variety13 = 0;
		
		varietyPoint =  matchPoints.stream()
			.filter(mp -> {
				return
					mp.getCompetitor()==CompetitorType.COMPETITOR1 &&
					mp.getPointType()==PointType.VARIETY_SCORE_POINTS &&
					mp.getPart().intValue()==4;
			})
			.findFirst().orElse(null);
		if(varietyPoint!=null) variety14 = varietyPoint.getPoints().intValue();
		else variety14 = 0;
		
		
		varietyPoint =  matchPoints.stream()
			.filter(mp -> {
				return
					mp.getCompetitor()==CompetitorType.COMPETITOR2 &&
					mp.getPointType()==PointType.VARIETY_SCORE_POINTS &&
					mp.getPart().intValue()==3;
			})
			.findFirst().orElse(null);
		if(varietyPoint!=null) variety23 = varietyPoint.getPoints().intValue();
		else variety23 = 0;
		
		varietyPoint =  matchPoints.stream()
			.filter(mp -> {
				return
					mp.getCompetitor()==CompetitorType.COMPETITOR2 &&
					mp.getPointType()==PointType.VARIETY_SCORE_POINTS &&
					mp.getPart().intValue()==4;
			})
			.findFirst().orElse(null);
		if(varietyPoint!=null) variety24 = varietyPoint.getPoints().intValue();
		else variety24 = 0;
	
		// Only the first PENALTY record found for each competitor is used; any further ones are
		// ignored.
		MatchPoint penaltyPoint = matchPoints.stream()
			.filter(mp -> {
				return
					mp.getCompetitor()==CompetitorType.COMPETITOR1 && 
					mp.getPointType()==PointType.PENALTY;
			})
			.findFirst().orElse(null);
		if(penaltyPoint!=null) penalty1 = penaltyPoint.getPoints().intValue();
		else penalty1 = 0;
		
		penaltyPoint = matchPoints.stream()
			.filter(mp -> {
				return
					mp.getCompetitor()==CompetitorType.COMPETITOR2 && 
					mp.getPointType()==PointType.PENALTY;
			})
			.findFirst().orElse(null);
		if(penaltyPoint!=null) penalty2 = penaltyPoint.getPoints().intValue();
		else penalty2 = 0;
	}
	
    @Override
    public String toString() {
        return new ObjectToString(Duo2023Points.class)
            .addProperty("points1", points1)
            .addProperty("points2", points2)
            .addProperty("variety13", variety13)
            .addProperty("variety14", variety14)
            .addProperty("variety23", variety23)
            .addProperty("variety24", variety24)
            .addProperty("penalty1", penalty1)
            .addProperty("penalty2", penalty2)
            .addProperty("attacks", attacks)
            .generateString();
    }
}
