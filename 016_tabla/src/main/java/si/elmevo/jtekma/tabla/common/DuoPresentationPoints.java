/*
 * Holds one competitor's duo-presentation judge scores in a grid indexed by judge, row and part,
 * with two variety scores and a penalty, and converts them to and from a set of
 * DuoPresentationPoint records. Row i of the grid belongs to the i-th entry of the attacks list,
 * which supplies the series and attack number when records are built and when they are matched
 * back. getSum totals grid, variety and penalty.
 */
package si.elmevo.jtekma.tabla.common;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import si.elmevo.common.objects.ObjectToString;
import si.elmevo.jtekma.common.matches.DuoPresentationPoint;
import si.elmevo.jtekma.common.matches.Series;
import si.elmevo.jtekma.common.rules.DuoPresentationAttack;

public class DuoPresentationPoints implements Serializable {
	
	private static final long serialVersionUID = -2472505575589345038L;

	/**
	 * Indexed [judge-1][row-1][part-1] over three judges, six rows and five parts; the attacks
	 * list may hold at most six entries, one per row.
	 */
	private int[][][] points = new int[3][6][5];
	
	private int variety3 = 0;
	private int variety4 = 0;

	private int penalty = 0;
	
	private List<DuoPresentationAttack> attacks = new ArrayList<>();
	
	public List<DuoPresentationAttack> getAttacks() {
		return attacks;
	}
	
	/**
	 * 
	 * @param judge 1 or more
	 * @param row 1 or more
	 * @param part 1 or more
	 */
	public int getPoints(int judge, int row, int part) {
		// Converts 1-based arguments; a judge outside 1–3, a row outside 1–6 or a part outside 1–5
		// throws ArrayIndexOutOfBoundsException.
		return points[judge - 1][row - 1][part - 1];
	}
	
	/**
	 * 
	 * @param judge 1 or more
	 * @param row 1 or more
	 * @param part 1 or more
	 * @param p point
	 */
	public void setPoints(int judge, int row, int part, int p) {
		points[judge - 1][row - 1][part - 1] = p;
	}

	public int getVariety3() {
		return variety3;
	}
	
	public void setVariety3(int variety3) {
		this.variety3 = variety3;
	}

	public int getVariety4() {
		return variety4;
	}
	
	public void setVariety4(int variety4) {
		this.variety4 = variety4;
	}

	public int getPenalty() {
		return penalty;
	}

	public void setPenalty(int p) {
		this.penalty = p;
	}

	/**
	 * Adds all 90 cells, including rows with no attack, plus both variety scores minus the
	 * penalty, floored at zero: cells 50, variety 4 and 2, penalty 60 give −4, returned as 0.
	 */
	public int getSum() {
		int sum = 0;
		for(int judge=1; judge<=3; judge++) {
			for(int attack=1; attack<=6; attack++) {
				for(int part=1; part<=5; part++) {
					sum += points[judge-1][attack-1][part-1];
				}
			}
		}
		sum += variety3 + variety4 - penalty;
		if(sum<0) sum = 0;
		return sum;
	}

	public Set<DuoPresentationPoint> getMatchPoints() {
		return getMatchPoints(null);
	}
	
	public Set<DuoPresentationPoint> getMatchPoints(List<DuoPresentationAttack> attacks) {
		// Null falls back to the stored list; a passed list labels the rows for this call only and
		// is not stored.
		if(attacks==null) attacks = this.attacks;
		Set<DuoPresentationPoint> duoPresentationPoints = new HashSet<>();
		// One POINTS record per judge, row and part: two attacks yield 3×2×5 = 30, plus two
		// variety records and one penalty record.
		for(int judge=1; judge<=3; judge++) {
			for(int row=0; row<attacks.size(); row++) {
				DuoPresentationAttack duoPresentationAttack = attacks.get(row);
				for(int part=1; part<=5; part++) {
					DuoPresentationPoint duoPresentationPoint = new DuoPresentationPoint();
					duoPresentationPoint.setType(DuoPresentationPoint.Type.POINTS);
					duoPresentationPoint.setJudge(judge);
					// valueOf throws IllegalArgumentException when the attack's series name has no
					// Series constant.
					duoPresentationPoint.setSeries(Series.valueOf(duoPresentationAttack.getSeries().name()));
					duoPresentationPoint.setAttack(duoPresentationAttack.getAttack());
					duoPresentationPoint.setPart(part);
					duoPresentationPoint.setPoints((float)points[judge-1][row][part-1]);
					duoPresentationPoints.add(duoPresentationPoint);
				}
			}
		}
		DuoPresentationPoint varietyPoint = new DuoPresentationPoint();
		varietyPoint.setType(DuoPresentationPoint.Type.VARIETY_SCORE_POINTS);
		varietyPoint.setPart(Integer.valueOf(3));
		varietyPoint.setPoints((float)variety3);
		duoPresentationPoints.add(varietyPoint);
		
		varietyPoint = new DuoPresentationPoint();
		varietyPoint.setType(DuoPresentationPoint.Type.VARIETY_SCORE_POINTS);
		varietyPoint.setPart(Integer.valueOf(4));
		varietyPoint.setPoints((float)variety4);
		duoPresentationPoints.add(varietyPoint);
		
		DuoPresentationPoint penaltyPoint = new DuoPresentationPoint();
		penaltyPoint.setType(DuoPresentationPoint.Type.PENALTY);
		penaltyPoint.setPoints((float)penalty);
		duoPresentationPoints.add(penaltyPoint);
		
		return duoPresentationPoints;
	}

	public void setAttacks(Collection<DuoPresentationAttack> attacks) {
		// Copies the collection so caller changes do not shift rows; row order follows its
		// iteration order.
		this.attacks = new ArrayList<>(attacks);
	}
	
	public void setMatchPoints(Set<DuoPresentationPoint> duoPresentationPoints) {
		setMatchPoints(duoPresentationPoints, null);
	}
	
	public void setMatchPoints(Set<DuoPresentationPoint> duoPresentationPoints, Collection<DuoPresentationAttack> attacks) {
		// The attacks are replaced before matching, so rows line up with the new list.
		if(attacks != null) {
			this.attacks = new ArrayList<>(attacks);
		}
		// Clears every row first, so rows with no matching record read 0 afterwards.
		for(int judge=1; judge<=3; judge++) {
			for(int row=0; row<6; row++) {
				for(int part=1; part<=5; part++) {
					points[judge-1][row][part-1] = 0;
				}
			}
		}
		for(int judge=1; judge<=3; judge++) {
			
			final int j = judge;
			
			for(int row=0; row<this.attacks.size(); row++) {
				DuoPresentationAttack duoPresentationAttack = this.attacks.get(row);
				for(int part=1; part<=5; part++) {
					
					final int p = part;
					
					// Type is tested first, so variety and penalty records, built without judge or
					// series, are rejected before unboxing. Float points are truncated, and among
					// duplicates the HashSet's iteration order decides which is taken.
					DuoPresentationPoint duoPresentationPoint = duoPresentationPoints.stream()
						.filter(dp -> {
							return
								dp.getType()==DuoPresentationPoint.Type.POINTS && 
								dp.getJudge().intValue()==j && 
								dp.getSeries().name().equals(duoPresentationAttack.getSeries().name()) && 
								dp.getAttack().intValue()==duoPresentationAttack.getAttack().intValue() && 
								dp.getPart().intValue()==p;
						})
						.findFirst().orElse(null);
					if(duoPresentationPoint!=null) points[judge-1][row][part-1] = duoPresentationPoint.getPoints().intValue();
					
				}
			}
		}
		// There is no competitor filter: the first VARIETY_SCORE_POINTS record with part 3 is
		// used, and an absent record resets the field to 0.
		DuoPresentationPoint varietyPoint =  duoPresentationPoints.stream()
			.filter(dp -> {
				return
					dp.getType()==DuoPresentationPoint.Type.VARIETY_SCORE_POINTS &&
					dp.getPart().intValue()==3;
			})
			.findFirst().orElse(null);
		if(varietyPoint!=null) variety3 = varietyPoint.getPoints().intValue();
		else variety3 = 0;
		
		varietyPoint =  duoPresentationPoints.stream()
			.filter(dp -> {
				return
					dp.getType()==DuoPresentationPoint.Type.VARIETY_SCORE_POINTS &&
					dp.getPart().intValue()==4;
			})
			.findFirst().orElse(null);
		if(varietyPoint!=null) variety4 = varietyPoint.getPoints().intValue();
		else variety4 = 0;
	
		// Penalty records carry no part, so they are found by type alone.
		DuoPresentationPoint penaltyPoint =  duoPresentationPoints.stream()
			.filter(dp -> {
				return
					dp.getType()==DuoPresentationPoint.Type.PENALTY;
			})
			.findFirst().orElse(null);
		if(penaltyPoint!=null) penalty = penaltyPoint.getPoints().intValue();
		else penalty = 0;
	}
	
    @Override
    public String toString() {
        return new ObjectToString(DuoPresentationPoints.class)
            .addProperty("points", points)
            .addProperty("variety3", variety3)
            .addProperty("variety4", variety4)
            .addProperty("penalty", penalty)
            .addProperty("attacks", attacks)
            .generateString();
    }
}
