/*
 * Supplies the rule set named "Rules2023", with priority 2023, to the AbstractCompetitionRules
 * base. It returns fixed scoring constants and decides disqualification, full ippon, finishing
 * moves and fight or newaza totals. Each decision reads values for one CompetitorType from a set
 * of MatchPoint entries through the inherited getPoints, then combines them by type. The newaza
 * penalty limit can be overridden per AgeCategoryOption and otherwise defaults to 4.
 */
package si.elmevo.jtekma.rules.rules2023;

import java.util.Set;

import si.elmevo.jtekma.common.category.AgeCategoryOption;
import si.elmevo.jtekma.common.matches.Match;
import si.elmevo.jtekma.common.matches.MatchPoint;
import si.elmevo.jtekma.common.matches.PointType;
import si.elmevo.jtekma.common.rules.CompetitorType;
import si.elmevo.jtekma.rules.basic.AbstractCompetitionRules;

public class CompetitionRules2023 extends AbstractCompetitionRules {

	@Override
	public String getName() {
		return "Rules2023";
	}

	@Override
	public int getPriority() {
		return 2023;
	}

	@Override
	public float getFullIpponPoints() {
		return 50;
	}

	@Override
	public float getNewazaFinishingMovePoints() {
		return 100;
	}

	@Override
	public int getShidoWazariValue() {
		return 1;
	}

	@Override
	public int getChuiWazariValue() {
		return 3;
	}

	@Override
	public int getFightMaxPenaltyPoints() {
		return 6;
	}

	@Override
	public int getNewazaMaxPenaltyPoints(AgeCategoryOption ageCategoryOption) {
		// A null option or a null limit falls back to 4, the same fallback that
		// isDisqualificationByPenalties uses, so the two must change together.
		if (ageCategoryOption != null && ageCategoryOption.getNewazaPenaltyHansokumake() != null) {
			return ageCategoryOption.getNewazaPenaltyHansokumake();
		}
		return 4;
	}

	@Override
	public boolean isDisqualificationByPenalties(Match.Type matchType, CompetitorType competitorType,
			Set<MatchPoint> points, AgeCategoryOption ageCategoryOption) {
		// a single HANSOKUMAKE disqualifies in any match type
		float hansokumake = getPoints(competitorType, PointType.HANSOKUMAKE, points);
		if (hansokumake > 0) {
			return true;
		}

		// if it is FIGHT we only have SHIDO/CHUI warnings
		if (matchType == Match.Type.FIGHT) {
			float shido = getPoints(competitorType, PointType.SHIDO, points);
			float chui = getPoints(competitorType, PointType.CHUI, points);
			// A CHUI weighs three SHIDO, matching getChuiWazariValue, and the 6 repeats
			// getFightMaxPenaltyPoints. For example, two CHUI give 6, and three SHIDO plus one
			// CHUI also give 6, so both disqualify.
			if (shido + chui * 3 >= 6.0) {
				return true;
			}
		}

		// if it is NEWAZA ... we have penalties only
		if (matchType == Match.Type.NEWAZA) {
			float penalty = getPoints(competitorType, PointType.PENALTY, points);
			// With an option limit of 3, a penalty value of 3 disqualifies. Without an option, 3
			// does not, because the default limit is 4.
			if (ageCategoryOption == null || ageCategoryOption.getNewazaPenaltyHansokumake() == null) {
				if (penalty >= 4) {
					return true;
				}
			} else {
				int hansokumakePenalties = ageCategoryOption.getNewazaPenaltyHansokumake();
				if (penalty >= hansokumakePenalties) {
					return true;
				}
			}
		}

		return false;
	}

	@Override
	public boolean isFullIpponFor(CompetitorType competitorType, Set<MatchPoint> points) {
		// The plain and _3P variants of each category are merged, so a full ippon needs a score in
		// all three categories. IPPON1, IPPON2_3P and IPPON3_3P qualify, while any number of
		// IPPON1 alone does not.
		float ippon1 = getPoints(competitorType, PointType.IPPON1, points)
				+ getPoints(competitorType, PointType.IPPON1_3P, points);
		float ippon2 = getPoints(competitorType, PointType.IPPON2, points)
				+ getPoints(competitorType, PointType.IPPON2_3P, points);
		float ippon3 = getPoints(competitorType, PointType.IPPON3, points);
		float ippon3_3p = getPoints(competitorType, PointType.IPPON3_3P, points);
		return (ippon1 > 0 && ippon2 > 0 && (ippon3 > 0 || ippon3_3p > 0));
	}

	@Override
	public boolean isFinishingMove(CompetitorType competitorType, Set<MatchPoint> points) {
		float finishingMove = getPoints(competitorType, PointType.FINISHINGMOVE, points);
		// POINT100 also counts as a finishing move, the same type that makes sumNewazaPointsFor
		// return exactly 100.
		float points100 = getPoints(competitorType, PointType.POINT100, points);
		return (finishingMove > 0 || points100 > 0);
	}

	/**
	 * Unlike sumFightPointsFor, every ippon type has equal weight here, so the plain and _3P
	 * values are added with no multiplier.
	 */
	public float sumIpponsFor(CompetitorType competitorType, Set<MatchPoint> points) {
		float ippon1 = getPoints(competitorType, PointType.IPPON1, points)
				+ getPoints(competitorType, PointType.IPPON1_3P, points);
		float ippon2 = getPoints(competitorType, PointType.IPPON2, points)
				+ getPoints(competitorType, PointType.IPPON2_3P, points);
		float ippon3 = getPoints(competitorType, PointType.IPPON3, points)
				+ getPoints(competitorType, PointType.IPPON3_3P, points);
		return ippon1 + ippon2 + ippon3;
	}

	@Override
	protected float sumFightPointsFor(CompetitorType competitorType, Set<MatchPoint> points) {
		float wazari = getPoints(competitorType, PointType.WAZARI, points);
		float ippon1 = getPoints(competitorType, PointType.IPPON1, points)
				+ getPoints(competitorType, PointType.IPPON2, points)
				+ getPoints(competitorType, PointType.IPPON3, points);
		float ippon1_3p = getPoints(competitorType, PointType.IPPON1_3P, points)
				+ getPoints(competitorType, PointType.IPPON2_3P, points)
				+ getPoints(competitorType, PointType.IPPON3_3P, points);
		// Wazari weighs 1, a plain ippon weighs 2 and a _3P ippon weighs 3. For example, one
		// WAZARI, one IPPON1 and one IPPON2_3P give 1 + 2 + 3 = 6.
		return wazari + 2 * ippon1 + 3 * ippon1_3p;
	}

	@Override
	protected int sumIpponCategoriesFor(CompetitorType competitorType, Set<MatchPoint> points) {
		float ippon1 = getPoints(competitorType, PointType.IPPON1, points);
		float ippon2 = getPoints(competitorType, PointType.IPPON2, points);
		float ippon3 = getPoints(competitorType, PointType.IPPON3, points);
		float ippon1_3p = getPoints(competitorType, PointType.IPPON1_3P, points);
		float ippon2_3p = getPoints(competitorType, PointType.IPPON2_3P, points);
		float ippon3_3p = getPoints(competitorType, PointType.IPPON3_3P, points);

		// This counts distinct categories, from 0 to 3, not repeats: two IPPON1 give 1, while
		// IPPON1 plus IPPON2_3P give 2.
		return (ippon1 > 0 || ippon1_3p > 0 ? 1 : 0) + (ippon2 > 0 || ippon2_3p > 0 ? 1 : 0)
				+ (ippon3 > 0 || ippon3_3p > 0 ? 1 : 0);
	}

	@Override
	protected float sumNewazaPointsFor(CompetitorType competitorType, Set<MatchPoint> points) {
		float point1 = getPoints(competitorType, PointType.POINT1, points);
		float point2 = getPoints(competitorType, PointType.POINT2, points);
		float point3 = getPoints(competitorType, PointType.POINT3, points);
		float point4 = getPoints(competitorType, PointType.POINT4, points);
		float point5 = getPoints(competitorType, PointType.POINT5, points);
		float point6 = getPoints(competitorType, PointType.POINT6, points);
		float point7 = getPoints(competitorType, PointType.POINT7, points);
		float point100 = getPoints(competitorType, PointType.POINT100, points);

		// Any POINT100 replaces the weighted sum, so the result is 100 however many other points
		// exist.
		if (point100 > 0) {
			return 100;
		}

		// Each POINTn value is weighted by n. For example, a POINT2 value of 2 and a POINT5 value
		// of 1 give 4 + 5 = 9.
		return 1 * point1 + 2 * point2 + 3 * point3 + 4 * point4 + 5 * point5 + 6 * point6 + 7 * point7;
	}
}
