/*
 * Keeps each competitor's fight score as integer counters for wazari, three ippon slots, 3-point
 * ippons and the penalties shido, chui and hansokumake; suffix 1 is the first competitor and
 * suffix 2 the second. getSum1 and getSum2 weight the scoring counters into totals, and
 * arePointsEmpty builds on those totals. getMatchPoints and setMatchPoints convert the counters to
 * and from MatchPoint sets. The overloads that take CompetitionRules add a 2023-rules encoding
 * that also carries the first and second per-ippon 3-point counters, which the plain pair never
 * reads or writes. A separately locked set of PointDetail objects travels with the counters.
 */
package si.elmevo.jtekma.tabla.common;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

import si.elmevo.jtekma.common.matches.MatchPoint;
import si.elmevo.jtekma.common.matches.PointDetail;
import si.elmevo.jtekma.common.matches.PointType;
import si.elmevo.jtekma.common.rules.CompetitionRules;
import si.elmevo.jtekma.common.rules.CompetitorType;
import si.elmevo.jtekma.rules.rules2023.CompetitionRules2023;

/**
 * Points for fight competitions.
 */
public class FightPoints implements Serializable {

	/**
	 * Changing this value makes instances serialized under the old value unreadable by readObject.
	 */
	private static final long serialVersionUID = 3095849114041668346L;

	private int wazari1 = 0;

	private int ippon1_1 = 0;

	private int ippon1_2 = 0;

	private int ippon1_3 = 0;

	/**
	 * Serves both as the IPPON3POINTS counter and as the third ippon's 3-point counter, so
	 * getIppon1_3p and getIppon1_3_3p read the same value.
	 */
	private int ippon1_3p = 0;

	/**
	 * Exchanged with MatchPoint sets only through the rules-aware overloads, and only under 2023
	 * rules.
	 */
	private int ippon1_1_3p = 0;

	private int ippon1_2_3p = 0;

	private int shido1 = 0;

	private int chui1 = 0;

	private int hansokumake1 = 0;

	private int wazari2 = 0;

	private int ippon2_1 = 0;

	private int ippon2_2 = 0;

	private int ippon2_3 = 0;

	/**
	 * Shared in the same way as ippon1_3p: it is the second competitor's IPPON3POINTS value and
	 * also the third ippon's 3-point count.
	 */
	private int ippon2_3p = 0;

	private int ippon2_1_3p = 0;

	private int ippon2_2_3p = 0;

	private int shido2 = 0;

	private int chui2 = 0;

	private int hansokumake2 = 0;

	/**
	 * Every access in this class synchronizes on this set object itself, so reads, adds and clears
	 * do not interleave.
	 */
	private Set<PointDetail> pointDetails = new HashSet<PointDetail>();

	public int getWazari1() {
		return wazari1;
	}

	public void setWazari1(int wazari1) {
		this.wazari1 = wazari1;
	}

	public int getIppon1_1() {
		return ippon1_1;
	}

	public void setIppon1_1(int ippon1_1) {
		this.ippon1_1 = ippon1_1;
	}

	public int getIppon1_2() {
		return ippon1_2;
	}

	public void setIppon1_2(int ippon1_2) {
		this.ippon1_2 = ippon1_2;
	}

	public int getIppon1_3() {
		return ippon1_3;
	}

	public void setIppon1_3(int ippon1_3) {
		this.ippon1_3 = ippon1_3;
	}

	public int getIppon1_3p() {
		return ippon1_3p;
	}

	public void setIppon1_3p(int ippon1_3p) {
		this.ippon1_3p = ippon1_3p;
	}

	public int getShido1() {
		return shido1;
	}

	public void setShido1(int shido1) {
		this.shido1 = shido1;
	}

	public int getChui1() {
		return chui1;
	}

	public void setChui1(int chui1) {
		this.chui1 = chui1;
	}

	public int getHansokumake1() {
		return hansokumake1;
	}

	public void setHansokumake1(int hansokumake1) {
		this.hansokumake1 = hansokumake1;
	}

	public int getWazari2() {
		return wazari2;
	}

	public void setWazari2(int wazari2) {
		this.wazari2 = wazari2;
	}

	public int getIppon2_1() {
		return ippon2_1;
	}

	public void setIppon2_1(int ippon2_1) {
		this.ippon2_1 = ippon2_1;
	}

	public int getIppon2_2() {
		return ippon2_2;
	}

	public void setIppon2_2(int ippon2_2) {
		this.ippon2_2 = ippon2_2;
	}

	public int getIppon2_3() {
		return ippon2_3;
	}

	public void setIppon2_3(int ippon2_3) {
		this.ippon2_3 = ippon2_3;
	}

	public int getIppon2_3p() {
		return ippon2_3p;
	}

	public void setIppon2_3p(int ippon2_3p) {
		this.ippon2_3p = ippon2_3p;
	}

	public int getShido2() {
		return shido2;
	}

	public void setShido2(int shido2) {
		this.shido2 = shido2;
	}

	public int getChui2() {
		return chui2;
	}

	public void setChui2(int chui2) {
		this.chui2 = chui2;
	}

	public int getHansokumake2() {
		return hansokumake2;
	}

	public void setHansokumake2(int hansokumake2) {
		this.hansokumake2 = hansokumake2;
	}

	public int getIppon1_1_3p() {
		return ippon1_1_3p;
	}

	public void setIppon1_1_3p(int ippon1_1_3p) {
		this.ippon1_1_3p = ippon1_1_3p;
	}

	public int getIppon1_2_3p() {
		return ippon1_2_3p;
	}

	public void setIppon1_2_3p(int ippon1_2_3p) {
		this.ippon1_2_3p = ippon1_2_3p;
	}

	/**
	 * The third ippon's 3-point count is ippon1_3p under every rule set.
	 */
	public int getIppon1_3_3p() {
		return ippon1_3p;
	}

	/**
	 * Writes the same field as setIppon1_3p, so whichever of the two runs last wins.
	 */
	public void setIppon1_3_3p(int ippon1_3p) {
		this.ippon1_3p = ippon1_3p;
	}

	public int getIppon2_1_3p() {
		return ippon2_1_3p;
	}

	public void setIppon2_1_3p(int ippon2_1_3p) {
		this.ippon2_1_3p = ippon2_1_3p;
	}

	public int getIppon2_2_3p() {
		return ippon2_2_3p;
	}

	public void setIppon2_2_3p(int ippon2_2_3p) {
		this.ippon2_2_3p = ippon2_2_3p;
	}

	/**
	 * The third ippon's 3-point count is ippon2_3p under every rule set.
	 */
	public int getIppon2_3_3p() {
		return ippon2_3p;
	}

	/**
	 * Writes the same field as setIppon2_3p, so whichever of the two runs last wins.
	 */
	public void setIppon2_3_3p(int ippon2_3p) {
		this.ippon2_3p = ippon2_3p;
	}

	/**
	 * Weights are wazari 1, each ippon1_1..ippon1_3 2, and each 3-point ippon 3. For example, 1 wazari, 1
	 * ippon1_2 and 1 ippon1_3p give 1 + 2 + 3 = 6. Shido, chui and hansokumake are not counted.
	 */
	public int getSum1() {
		return wazari1 + ippon1_1 * 2 + ippon1_2 * 2 + ippon1_3 * 2
				+ (ippon1_1_3p + ippon1_2_3p + ippon1_3p) * 3;
	}

	/**
	 * Same weighting as getSum1 for the second competitor; for example, 2 wazari and 1 ippon2_1_3p
	 * give 2 + 3 = 5.
	 */
	public int getSum2() {
		return wazari2 + ippon2_1 * 2 + ippon2_2 * 2 + ippon2_3 * 2
				+ (ippon2_1_3p + ippon2_2_3p + ippon2_3p) * 3;
	}

	/**
	 * @return True if neither competitor has points or hansokumake
	 */
	public boolean arePointsEmpty() {
		// Checks run in order and return on the first positive finding; shido and chui are never
		// consulted, so a fight with only those penalties counts as empty.
		if (getSum1() > 0)
			return false;
		if (getHansokumake1() > 0)
			return false;
		if (getSum2() > 0)
			return false;
		if (getHansokumake2() > 0)
			return false;
		return true;
	}

	/**
	 * @return {@link FightPoints} as {@link Set} of {@link MatchPoint} entities
	 */
	public Set<MatchPoint> getMatchPoints() {
		// Emits exactly sixteen entries, eight per competitor in field order, and sets no round or
		// judge. Each MatchPoint is added to the set before its fields are filled.
		Set<MatchPoint> matchPoints = new HashSet<MatchPoint>();
		MatchPoint matchPoint = new MatchPoint();
		matchPoints.add(matchPoint);
		matchPoint.setCompetitor(CompetitorType.COMPETITOR1);
		matchPoint.setPointType(PointType.WAZARI);
		matchPoint.setPoints((float) wazari1);
		matchPoint = new MatchPoint();
		matchPoints.add(matchPoint);
		matchPoint.setCompetitor(CompetitorType.COMPETITOR1);
		matchPoint.setPointType(PointType.IPPON1);
		matchPoint.setPoints((float) ippon1_1);
		matchPoint = new MatchPoint();
		matchPoints.add(matchPoint);
		matchPoint.setCompetitor(CompetitorType.COMPETITOR1);
		matchPoint.setPointType(PointType.IPPON2);
		matchPoint.setPoints((float) ippon1_2);
		matchPoint = new MatchPoint();
		matchPoints.add(matchPoint);
		matchPoint.setCompetitor(CompetitorType.COMPETITOR1);
		matchPoint.setPointType(PointType.IPPON3);
		matchPoint.setPoints((float) ippon1_3);
		matchPoint = new MatchPoint();
		matchPoints.add(matchPoint);
		matchPoint.setCompetitor(CompetitorType.COMPETITOR1);
		matchPoint.setPointType(PointType.IPPON3POINTS);
		// IPPON3POINTS carries ippon1_3p only; ippon1_1_3p and ippon1_2_3p are not emitted by this
		// method.
		matchPoint.setPoints((float) ippon1_3p);
		matchPoint = new MatchPoint();
		matchPoints.add(matchPoint);
		matchPoint.setCompetitor(CompetitorType.COMPETITOR1);
		matchPoint.setPointType(PointType.SHIDO);
		matchPoint.setPoints((float) shido1);
		matchPoint = new MatchPoint();
		matchPoints.add(matchPoint);
		matchPoint.setCompetitor(CompetitorType.COMPETITOR1);
		matchPoint.setPointType(PointType.CHUI);
		matchPoint.setPoints((float) chui1);
		matchPoint = new MatchPoint();
		matchPoints.add(matchPoint);
		matchPoint.setCompetitor(CompetitorType.COMPETITOR1);
		matchPoint.setPointType(PointType.HANSOKUMAKE);
		matchPoint.setPoints((float) hansokumake1);
		matchPoint = new MatchPoint();
		matchPoints.add(matchPoint);
		matchPoint.setCompetitor(CompetitorType.COMPETITOR2);
		matchPoint.setPointType(PointType.WAZARI);
		matchPoint.setPoints((float) wazari2);
		matchPoint = new MatchPoint();
		matchPoints.add(matchPoint);
		matchPoint.setCompetitor(CompetitorType.COMPETITOR2);
		matchPoint.setPointType(PointType.IPPON1);
		matchPoint.setPoints((float) ippon2_1);
		matchPoint = new MatchPoint();
		matchPoints.add(matchPoint);
		matchPoint.setCompetitor(CompetitorType.COMPETITOR2);
		matchPoint.setPointType(PointType.IPPON2);
		matchPoint.setPoints((float) ippon2_2);
		matchPoint = new MatchPoint();
		matchPoints.add(matchPoint);
		matchPoint.setCompetitor(CompetitorType.COMPETITOR2);
		matchPoint.setPointType(PointType.IPPON3);
		matchPoint.setPoints((float) ippon2_3);
		matchPoint = new MatchPoint();
		matchPoints.add(matchPoint);
		matchPoint.setCompetitor(CompetitorType.COMPETITOR2);
		matchPoint.setPointType(PointType.IPPON3POINTS);
		matchPoint.setPoints((float) ippon2_3p);
		matchPoint = new MatchPoint();
		matchPoints.add(matchPoint);
		matchPoint.setCompetitor(CompetitorType.COMPETITOR2);
		matchPoint.setPointType(PointType.SHIDO);
		matchPoint.setPoints((float) shido2);
		matchPoint = new MatchPoint();
		matchPoints.add(matchPoint);
		matchPoint.setCompetitor(CompetitorType.COMPETITOR2);
		matchPoint.setPointType(PointType.CHUI);
		matchPoint.setPoints((float) chui2);
		matchPoint = new MatchPoint();
		matchPoints.add(matchPoint);
		matchPoint.setCompetitor(CompetitorType.COMPETITOR2);
		matchPoint.setPointType(PointType.HANSOKUMAKE);
		matchPoint.setPoints((float) hansokumake2);
		return matchPoints;
	}

	/**
	 * Set class variable values from {@link MatchPoint} entity values
	 * 
	 * @param matchPoints
	 */
	public void setMatchPoints(Set<MatchPoint> matchPoints) {
		// Overwrites only the counters whose type appears in the set. Counters with no matching
		// entry keep their current value, and entries with other types or competitors are ignored.
		// When two entries share a competitor and type, the one met last in the set's iteration
		// order wins.
		for (MatchPoint matchPoint : matchPoints) {
			if (matchPoint.getCompetitor() == CompetitorType.COMPETITOR1) {
				if (matchPoint.getPointType() == PointType.WAZARI) {
					// The cast truncates toward zero, so 2.9 becomes 2 and -0.5 becomes 0.
					wazari1 = (int) ((float) matchPoint.getPoints());
				} else if (matchPoint.getPointType() == PointType.IPPON1) {
					ippon1_1 = (int) ((float) matchPoint.getPoints());
				} else if (matchPoint.getPointType() == PointType.IPPON2) {
					ippon1_2 = (int) ((float) matchPoint.getPoints());
				} else if (matchPoint.getPointType() == PointType.IPPON3) {
					ippon1_3 = (int) ((float) matchPoint.getPoints());
				} else if (matchPoint.getPointType() == PointType.IPPON3POINTS) {
					ippon1_3p = (int) ((float) matchPoint.getPoints());
				} else if (matchPoint.getPointType() == PointType.SHIDO) {
					shido1 = (int) ((float) matchPoint.getPoints());
				} else if (matchPoint.getPointType() == PointType.CHUI) {
					chui1 = (int) ((float) matchPoint.getPoints());
				} else if (matchPoint.getPointType() == PointType.HANSOKUMAKE) {
					hansokumake1 = (int) ((float) matchPoint.getPoints());
				}
			} else if (matchPoint.getCompetitor() == CompetitorType.COMPETITOR2) {
				if (matchPoint.getPointType() == PointType.WAZARI) {
					wazari2 = (int) ((float) matchPoint.getPoints());
				} else if (matchPoint.getPointType() == PointType.IPPON1) {
					ippon2_1 = (int) ((float) matchPoint.getPoints());
				} else if (matchPoint.getPointType() == PointType.IPPON2) {
					ippon2_2 = (int) ((float) matchPoint.getPoints());
				} else if (matchPoint.getPointType() == PointType.IPPON3) {
					ippon2_3 = (int) ((float) matchPoint.getPoints());
				} else if (matchPoint.getPointType() == PointType.IPPON3POINTS) {
					ippon2_3p = (int) ((float) matchPoint.getPoints());
				} else if (matchPoint.getPointType() == PointType.SHIDO) {
					shido2 = (int) ((float) matchPoint.getPoints());
				} else if (matchPoint.getPointType() == PointType.CHUI) {
					chui2 = (int) ((float) matchPoint.getPoints());
				} else if (matchPoint.getPointType() == PointType.HANSOKUMAKE) {
					hansokumake2 = (int) ((float) matchPoint.getPoints());
				}
			}
		}
	}

	/**
	 * Under 2023 rules the three 3-point ippon counts go out as IPPON1_3P..IPPON3_3P instead of
	 * IPPON3POINTS, as the server's match form stores them.
	 */
	public Set<MatchPoint> getMatchPoints(CompetitionRules competitionRules) {
		// Starts from the sixteen plain entries. Under 2023 rules it drops the two IPPON3POINTS
		// entries and appends six, giving twenty in total. Any other rules object, including null,
		// gets the plain set unchanged.
		Set<MatchPoint> matchPoints = getMatchPoints();
		if (competitionRules instanceof CompetitionRules2023) {
			matchPoints.removeIf(p -> p.getPointType() == PointType.IPPON3POINTS);
			// The two arrays are read together: an index below 3 selects the first competitor, and
			// i % 3 picks the slot. For example, i = 4 yields COMPETITOR2, IPPON2_3P and
			// ippon2_2_3p.
			int[] values = { ippon1_1_3p, ippon1_2_3p, ippon1_3p, ippon2_1_3p, ippon2_2_3p, ippon2_3p };
			PointType[] types = { PointType.IPPON1_3P, PointType.IPPON2_3P, PointType.IPPON3_3P };
			for (int i = 0; i < values.length; i++) {
				MatchPoint matchPoint = new MatchPoint();
				matchPoint.setCompetitor(i < 3 ? CompetitorType.COMPETITOR1 : CompetitorType.COMPETITOR2);
				matchPoint.setPointType(types[i % 3]);
				matchPoint.setPoints((float) values[i]);
				matchPoints.add(matchPoint);
			}
		}
		return matchPoints;
	}

	/**
	 * Applies the plain conversion first, then under 2023 rules overlays the three 3-point types.
	 * IPPON3_3P writes the same field as IPPON3POINTS, so when both are present the IPPON3_3P
	 * value wins because the overlay runs second.
	 */
	public void setMatchPoints(Set<MatchPoint> matchPoints, CompetitionRules competitionRules) {
		setMatchPoints(matchPoints);
		if (competitionRules instanceof CompetitionRules2023) {
			for (MatchPoint matchPoint : matchPoints) {
				// Computed before the null check, and truncated the same way as in setMatchPoints.
				int p = (int) ((float) matchPoint.getPoints());
				// Any non-null competitor other than COMPETITOR1 falls to the second competitor's
				// counters.
				boolean first = matchPoint.getCompetitor() == CompetitorType.COMPETITOR1;
				if (matchPoint.getCompetitor() == null) {
					continue;
				} else if (matchPoint.getPointType() == PointType.IPPON1_3P) {
					if (first) ippon1_1_3p = p; else ippon2_1_3p = p;
				} else if (matchPoint.getPointType() == PointType.IPPON2_3P) {
					if (first) ippon1_2_3p = p; else ippon2_2_3p = p;
				} else if (matchPoint.getPointType() == PointType.IPPON3_3P) {
					if (first) ippon1_3p = p; else ippon2_3p = p;
				}
			}
		}
	}

	public Set<PointDetail> getPointDetails() {
		// Returns a copy taken under the lock, so callers can iterate it while other threads add
		// or clear. The PointDetail objects themselves are shared, not copied.
		synchronized (pointDetails) {
			return new HashSet<PointDetail>(pointDetails);
		}
	}

	public void clearPointDetails() {
		synchronized (pointDetails) {
			pointDetails.clear();
		}
	}

	public void addPointDetail(PointDetail pointDetail) {
		synchronized (pointDetails) {
			pointDetails.add(pointDetail);
		}
	}

	/**
	 * Lists the counters that the plain conversion handles; the first and second per-ippon 3-point
	 * counters and the point details are left out.
	 */
	@Override
	public String toString() {
		return "FightPoints [wazari1=" + wazari1 + ", ippon1_1=" + ippon1_1
				+ ", ippon1_2=" + ippon1_2 + ", ippon1_3=" + ippon1_3
				+ ", ippon1_3p=" + ippon1_3p + ", shido1=" + shido1
				+ ", chui1=" + chui1 + ", hansokumake1=" + hansokumake1
				+ ", wazari2=" + wazari2 + ", ippon2_1=" + ippon2_1
				+ ", ippon2_2=" + ippon2_2 + ", ippon2_3=" + ippon2_3
				+ ", ippon2_3p=" + ippon2_3p + ", shido2=" + shido2
				+ ", chui2=" + chui2 + ", hansokumake2=" + hansokumake2 + "]";
	}

}
