/*
 * Decides match winners and losers, match scores, table placings and club points under one rule
 * set. getMatchWinner, getMatchLoser and sumPointsFor switch on the match type and use the same
 * helpers, and every helper reads values through getPoints. getPoints takes the largest value
 * recorded for a competitor and point type, not a sum of the entries. setPlacingsInTable sorts the
 * table rows twice, the second time using wins against rows tied on the same place, then writes
 * the places back by row index. getPointsForClub turns a club's best placing into club points from
 * a supplied map, or from a fixed scale when the map has no entry.
 */
package si.elmevo.jtekma.rules.rules1;

import static si.elmevo.jtekma.common.rules.CompetitorType.COMPETITOR1;
import static si.elmevo.jtekma.common.rules.CompetitorType.COMPETITOR2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import si.elmevo.jtekma.common.category.AgeCategoryOption;
import si.elmevo.jtekma.common.club.Club;
import si.elmevo.jtekma.common.club.ClubCompetitorPoints;
import si.elmevo.jtekma.common.competitors.Competitor;
import si.elmevo.jtekma.common.matches.Match;
import si.elmevo.jtekma.common.matches.MatchPoint;
import si.elmevo.jtekma.common.matches.PointType;
import si.elmevo.jtekma.common.rules.CompetitionRules;
import si.elmevo.jtekma.common.rules.CompetitorType;
import si.elmevo.jtekma.common.rules.Table;
import si.elmevo.jtekma.common.rules.TableRow;
import si.elmevo.jtekma.rules.basic.AbstractCompetitionRules;
import si.elmevo.jtekma.rules.basic.TableItem;

public class CompetitionRules1 extends AbstractCompetitionRules {

	private static final Logger log = LoggerFactory.getLogger(CompetitionRules1.class);

	/**
	 * Score that sumPointsFor gives in a FIGHT match to the competitor with a full ippon, or whose
	 * opponent is disqualified; also returned by getFullIpponPoints.
	 */
	public static final float fullIpponPoints = 50f;

	/**
	 * Score that sumPointsFor gives in a NEWAZA match to the competitor with a finishing move, or
	 * whose opponent is disqualified.
	 */
	public static final float newazaFinishingMovePoints = 100f;

	@Override
	public String getName() {
		return "Rules1";
	}

	@Override
	public int getPriority() {
		return 1;
	}

	@Override
	public float getFullIpponPoints() {
		return fullIpponPoints;
	}

	@Override
	public float getNewazaFinishingMovePoints() {
		return newazaFinishingMovePoints;
	}

	@Override
	public int getShidoWazariValue() {
		return 1;
	}

	@Override
	public int getChuiWazariValue() {
		return 2;
	}

	@Override
	public int getFightMaxPenaltyPoints() {
		return 6;
	}

	// the 4 SHIDOs of isDisqualificationFor
	@Override
	public int getNewazaMaxPenaltyPoints(AgeCategoryOption ageCategoryOption) {
		// The age category option is ignored, so every category gets the same limit.
		return 4;
	}

	@Override
	public boolean isDisqualificationByPenalties(Match.Type matchType, CompetitorType competitorType,
			Set<MatchPoint> points, AgeCategoryOption ageCategoryOption) {
		// The age category option is not passed on, so disqualification depends only on the match
		// type and the recorded points.
		return isDisqualificationFor(matchType, competitorType, points);
	}

	@Override
	public Competitor getMatchWinner(Match match, Set<MatchPoint> points) {

		// FIGHT criteria in order are disqualification, full ippon, weighted point total, number
		// of ippon categories and raw ippon sum; the first one that separates the two competitors
		// decides. Competitor1 is tested first, so if both are disqualified, competitor2 is
		// returned.
		if (match.getType() == Match.Type.FIGHT) {

			// disqualification
			if (isDisqualificationFor(match.getType(), COMPETITOR1, points)) {
				return match.getCompetitor2();
			} else if (isDisqualificationFor(match.getType(), COMPETITOR2, points)) {
				return match.getCompetitor1();
			}

			// full ippon
			if (isFullIpponFor(COMPETITOR1, points)) {
				return match.getCompetitor1();
			} else if (isFullIpponFor(COMPETITOR2, points)) {
				return match.getCompetitor2();
			}

			// total points
			float points1 = sumFightPointsFor(COMPETITOR1, points);
			float points2 = sumFightPointsFor(COMPETITOR2, points);
			// Example: competitor1 has WAZARI 1 and IPPON1 1, giving 1 + 2 = 3; competitor2 has
			// IPPON3POINTS 1, giving 3. The totals tie, both have one ippon category, both have an
			// ippon sum of 1, so the method returns null.
			if (points1 > points2) {
				return match.getCompetitor1();
			} else if (points2 > points1) {
				return match.getCompetitor2();
			}

			// number of ippons categories
			int ipponCategories1 = sumIpponCategoriesFor(COMPETITOR1, points);
			int ipponCategories2 = sumIpponCategoriesFor(COMPETITOR2, points);
			if (ipponCategories1 > ipponCategories2) {
				return match.getCompetitor1();
			} else if (ipponCategories2 > ipponCategories1) {
				return match.getCompetitor2();
			}

			// number of all ippons
			float ippons1 = sumIpponsFor(COMPETITOR1, points);
			float ippons2 = sumIpponsFor(COMPETITOR2, points);
			if (ippons1 > ippons2) {
				return match.getCompetitor1();
			} else if (ippons2 > ippons1) {
				return match.getCompetitor2();
			}

			return null;
		}

		// DUO matches have no disqualification or ippon rules and are decided only by the judged
		// totals; equal totals give null.
		if (match.getType() == Match.Type.DUO) {

			// total points
			float points1 = sumDuoPointsFor(COMPETITOR1, points);
			float points2 = sumDuoPointsFor(COMPETITOR2, points);
			if (points1 > points2) {
				return match.getCompetitor1();
			} else if (points2 > points1) {
				return match.getCompetitor2();
			}

			return null;
		}

		// NEWAZA criteria in order are disqualification, finishing move, weighted points and
		// advantages.
		if (match.getType() == Match.Type.NEWAZA) {

			// disqualification (HANSOKUMAKE or 4 SHIDOs)
			if (isDisqualificationFor(match.getType(), COMPETITOR1, points)) {
				return match.getCompetitor2();
			} else if (isDisqualificationFor(match.getType(), COMPETITOR2, points)) {
				return match.getCompetitor1();
			}

			// finishing move
			if (isFinishingMove(COMPETITOR1, points)) {
				return match.getCompetitor1();
			} else if (isFinishingMove(COMPETITOR2, points)) {
				return match.getCompetitor2();
			}

			// total points
			float points1 = sumNewazaPointsFor(COMPETITOR1, points);
			float points2 = sumNewazaPointsFor(COMPETITOR2, points);
			if (points1 > points2) {
				return match.getCompetitor1();
			} else if (points2 > points1) {
				return match.getCompetitor2();
			}

			// advantages
			float advantages1 = sumNewazaAdvantagesFor(COMPETITOR1, points);
			float advantages2 = sumNewazaAdvantagesFor(COMPETITOR2, points);
			if (advantages1 > advantages2) {
				return match.getCompetitor1();
			} else if (advantages2 > advantages1) {
				return match.getCompetitor2();
			}

			return null;
		}

		// Any other match type gives null, the same value a drawn match returns.
		log.warn("Unknown match type for match {}", match);
		return null;
	}

	@Override
	public Competitor getMatchLoser(Match match, Set<MatchPoint> points) {

		// Mirrors getMatchWinner criterion for criterion and in the same order, so a decided match
		// yields the other competitor here; any change to one method must be made in the other as
		// well.
		if (match.getType() == Match.Type.FIGHT) {

			// disqualification
			if (isDisqualificationFor(match.getType(), COMPETITOR1, points)) {
				return match.getCompetitor1();
			} else if (isDisqualificationFor(match.getType(), COMPETITOR2, points)) {
				return match.getCompetitor2();
			}

			// full ippon
			if (isFullIpponFor(COMPETITOR1, points)) {
				return match.getCompetitor2();
			} else if (isFullIpponFor(COMPETITOR2, points)) {
				return match.getCompetitor1();
			}

			// total points
			float points1 = sumFightPointsFor(COMPETITOR1, points);
			float points2 = sumFightPointsFor(COMPETITOR2, points);
			if (points1 > points2) {
				return match.getCompetitor2();
			} else if (points2 > points1) {
				return match.getCompetitor1();
			}

			// number of ippons categories
			int ipponCategories1 = sumIpponCategoriesFor(COMPETITOR1, points);
			int ipponCategories2 = sumIpponCategoriesFor(COMPETITOR2, points);
			if (ipponCategories1 > ipponCategories2) {
				return match.getCompetitor2();
			} else if (ipponCategories2 > ipponCategories1) {
				return match.getCompetitor1();
			}

			// number of all ippons
			float ippons1 = sumIpponsFor(COMPETITOR1, points);
			float ippons2 = sumIpponsFor(COMPETITOR2, points);
			if (ippons1 > ippons2) {
				return match.getCompetitor2();
			} else if (ippons2 > ippons1) {
				return match.getCompetitor1();
			}

			return null;
		}

		if (match.getType() == Match.Type.DUO) {

			// total points
			float points1 = sumDuoPointsFor(COMPETITOR1, points);
			float points2 = sumDuoPointsFor(COMPETITOR2, points);
			if (points1 > points2) {
				return match.getCompetitor2();
			} else if (points2 > points1) {
				return match.getCompetitor1();
			}

			return null;
		}

		if (match.getType() == Match.Type.NEWAZA) {

			// disqualification (HANSOKUMAKE or 4 SHIDOs)
			if (isDisqualificationFor(match.getType(), COMPETITOR1, points)) {
				return match.getCompetitor1();
			} else if (isDisqualificationFor(match.getType(), COMPETITOR2, points)) {
				return match.getCompetitor2();
			}

			// finishing move
			if (isFinishingMove(COMPETITOR1, points)) {
				return match.getCompetitor2();
			} else if (isFinishingMove(COMPETITOR2, points)) {
				return match.getCompetitor1();
			}

			// total points
			float points1 = sumNewazaPointsFor(COMPETITOR1, points);
			float points2 = sumNewazaPointsFor(COMPETITOR2, points);
			if (points1 > points2) {
				return match.getCompetitor2();
			} else if (points2 > points1) {
				return match.getCompetitor1();
			}

			// advantages
			float advantage1 = sumNewazaAdvantagesFor(COMPETITOR1, points);
			float advantage2 = sumNewazaAdvantagesFor(COMPETITOR2, points);
			if (advantage1 > advantage2) {
				return match.getCompetitor2();
			} else if (advantage2 > advantage1) {
				return match.getCompetitor1();
			}

			return null;
		}

		log.warn("Unknown match type for match {}", match);
		return null;
	}

	@Override
	public boolean isDisqualificationFor(Match.Type matchType, CompetitorType competitorType, Set<MatchPoint> points) {
		// Any positive HANSOKUMAKE disqualifies in every match type. Because getPoints takes the
		// maximum, the NEWAZA shido check needs one recorded SHIDO value of at least 4, not four
		// entries added together.
		float hansokumake = getPoints(competitorType, PointType.HANSOKUMAKE, points);
		if (hansokumake > 0) {
			return true;
		}
		if (matchType == Match.Type.NEWAZA) {
			float shidos = getPoints(competitorType, PointType.SHIDO, points);
			if (shidos >= 4) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean isFullIpponFor(CompetitorType competitorType, Set<MatchPoint> points) {
		float ippon1 = getPoints(competitorType, PointType.IPPON1, points);
		float ippon2 = getPoints(competitorType, PointType.IPPON2, points);
		float ippon3 = getPoints(competitorType, PointType.IPPON3, points);
		float ippon3p = getPoints(competitorType, PointType.IPPON3POINTS, points);
		// All three ippon categories are needed, with IPPON3 and IPPON3POINTS sharing the third
		// one; this is the same as sumIpponCategoriesFor returning 3.
		return ippon1 > 0 && ippon2 > 0 && (ippon3 > 0 || ippon3p > 0);
	}

	@Override
	public boolean isFinishingMove(CompetitorType competitorType, Set<MatchPoint> points) {
		float finishingMove = getPoints(competitorType, PointType.FINISHINGMOVE, points);
		return finishingMove > 0;
	}

	@Override
	public float sumPointsFor(Match.Type matchType, CompetitorType competitorType, Set<MatchPoint> points) {

		// match type
		if (matchType == Match.Type.FIGHT) {

			// calculate opposite competitor
			CompetitorType other = COMPETITOR1;
			// Any competitorType other than COMPETITOR1 is treated as COMPETITOR2.
			if (competitorType == COMPETITOR1) {
				other = COMPETITOR2;
			}

			// special cases (disqualification, full ippon)
			if (isDisqualificationFor(matchType, competitorType, points)) {
				// disqualification is 0 points
				return 0;
			}
			// The competitor's own disqualification is checked first, so when both are
			// disqualified each of them scores 0 rather than fullIpponPoints.
			if (isDisqualificationFor(matchType, other, points)) {
				return fullIpponPoints;
			}
			if (isFullIpponFor(competitorType, points)) {
				return fullIpponPoints;
			}
			// An opponent's full ippon makes this competitor score 0, even with wazari or ippons
			// of their own.
			if (isFullIpponFor(other, points)) {
				return 0;
			}

			// standard points sum
			return sumFightPointsFor(competitorType, points);
		}

		// DUO scores are reported as computed, with no override cases.
		if (matchType == Match.Type.DUO) {

			// standard points sum
			return sumDuoPointsFor(competitorType, points);
		}

		if (matchType == Match.Type.NEWAZA) {

			// calculate opposite competitor
			CompetitorType other = COMPETITOR1;
			if (competitorType == COMPETITOR1) {
				other = COMPETITOR2;
			}

			// special cases (disqualification, finishing move)
			if (isDisqualificationFor(matchType, competitorType, points)) {
				// disqualification is 0 points
				return 0;
			}
			// Same order as in FIGHT: own disqualification gives 0 before the opponent's
			// disqualification or either finishing move is looked at.
			if (isDisqualificationFor(matchType, other, points)) {
				return newazaFinishingMovePoints;
			}
			if (isFinishingMove(competitorType, points)) {
				return newazaFinishingMovePoints;
			}
			if (isFinishingMove(other, points)) {
				return 0;
			}

			// standard points sum
			return sumNewazaPointsFor(competitorType, points);
		}

		// Unknown match types score 0 after a warning.
		log.warn("Unknown match type {}", matchType);
		return 0;
	}

	@Override
	public float sumIpponsFor(CompetitorType competitorType, Set<MatchPoint> points) {
		float ippon1 = getPoints(competitorType, PointType.IPPON1, points);
		float ippon2 = getPoints(competitorType, PointType.IPPON2, points);
		float ippon3 = getPoints(competitorType, PointType.IPPON3, points);
		float ippon3p = getPoints(competitorType, PointType.IPPON3POINTS, points);
		// Unweighted sum of the four ippon types, unlike sumFightPointsFor, where IPPON3POINTS
		// counts three times and the others twice.
		return ippon1 + ippon2 + ippon3 + ippon3p;
	}

	@Override
	public void setPlacingsInTable(Table table) {

		//
		// calculate placings table ///////////////////////////
		//

		// table items list
		ArrayList<TableItem> sorted = new ArrayList<TableItem>(5);

		// fill it with table items
		for (int i = 0; i < table.getRows().length; ++i) {
			TableRow row = table.getRows()[i];
			sorted.add(new TableItem(i, row.getWins().intValue(), row.getFullIpponWins().intValue(),
					row.getPointsGained().floatValue()));
		}

		// sort for the first time by number of wins
		Collections.sort(sorted, new Comparator<TableItem>() {
			@Override
			public int compare(TableItem o1, TableItem o2) {
				if (o1.getWins() > o2.getWins()) {
					return -1;
				} else if (o1.getWins() < o2.getWins()) {
					return 1;
				} else {
					return 0;
				}
			}
		});

		// add places
		Map<Integer, Set<Integer>> samePlaces = new HashMap<Integer, Set<Integer>>();
		int place = 0;
		for (int i = 0; i < sorted.size(); ++i) {
			// Each item first gets its position plus one, and a tie with the previous item copies
			// that item's place, so places skip after a tie: wins 3, 2, 2, 1 give places 1, 2, 2,
			// 4.
			sorted.get(i).setPlace(++place);
			if (i > 0 && (sorted.get(i - 1).getWins() == sorted.get(i).getWins())) {
				sorted.get(i).setPlace(sorted.get(i - 1).getPlace());
				sorted.get(i).setPlaceShared(true);
				sorted.get(i - 1).setPlaceShared(true);

				// who has same place all together?
				Set<Integer> sameMatchesNumbers = samePlaces.get(sorted.get(i).getPlace());
				if (sameMatchesNumbers == null) {
					sameMatchesNumbers = new HashSet<Integer>();
					samePlaces.put(sorted.get(i).getPlace(), sameMatchesNumbers);
				}
				sameMatchesNumbers.add(sorted.get(i).getN());
				sameMatchesNumbers.add(sorted.get(i - 1).getN());
			}
		}

		// sort for the second time by number of wins vs same place competitors
		for (TableItem tableItem : sorted) {
			if (tableItem.isPlaceShared()) {
				TableRow row = table.getRows()[tableItem.getN()];
				Set<Integer> sameMatchesNumbers = samePlaces.get(tableItem.getPlace());
				// The tie group's row indexes are passed to the row's getWinsVs, and the result
				// becomes the second sort key; items whose place is not shared never have it set
				// here.
				int winsVsSame = row.getWinsVs(sameMatchesNumbers);
				tableItem.setWinsVsSame(winsVsSame);
			}
		}
		// Keys in descending order of importance are wins, winsVsSame, full ippon wins and points
		// gained, each compared with higher first.
		Collections.sort(sorted, new Comparator<TableItem>() {
			@Override
			public int compare(TableItem o1, TableItem o2) {
				if (o1.getWins() > o2.getWins()) {
					return -1;
				} else if (o1.getWins() < o2.getWins()) {
					return 1;
				}
				if (o1.getWinsVsSame() > o2.getWinsVsSame()) {
					return -1;
				} else if (o1.getWinsVsSame() < o2.getWinsVsSame()) {
					return 1;
				} else {
					if (o1.getFullIpponWins() > o2.getFullIpponWins()) {
						return -1;
					} else if (o1.getFullIpponWins() < o2.getFullIpponWins()) {
						return 1;
					} else {
						if (o1.getPoints() > o2.getPoints()) {
							return -1;
						} else if (o1.getPoints() < o2.getPoints()) {
							return 1;
						} else {
							return 0;
						}
					}
				}
			}
		});

		// rebuild places after second sort
		place = 0;
		for (int i = 0; i < sorted.size(); ++i) {
			sorted.get(i).setPlace(++place);
			// After the second sort a row shares the previous place only if all four keys are
			// equal, and points are compared as exact floats.
			if ((i > 0) && (sorted.get(i - 1).getWins() == sorted.get(i).getWins())
					&& (sorted.get(i - 1).getWinsVsSame() == sorted.get(i).getWinsVsSame())
					&& (sorted.get(i - 1).getFullIpponWins() == sorted.get(i).getFullIpponWins())
					&& (sorted.get(i - 1).getPoints() == sorted.get(i).getPoints())) {
				sorted.get(i).setPlace(sorted.get(i - 1).getPlace());
			}
		}

		// apply ranking to table
		for (TableItem tableItem : sorted) {
			// Places are written back through the stored row index, not through the sorted
			// position.
			table.getRows()[tableItem.getN()].setPlacing(tableItem.getPlace());
		}
	}

	@Override
	public ClubCompetitorPoints getPointsForClub(Club club, Map<Competitor, Integer> placings,
			Map<Integer, Integer> pointsForPlace, boolean includeOneCompetitor, boolean includeSameClub, boolean includeAllCompetitors) {

		// find top that this club got in all competitor categories

		int topPlace = Integer.MAX_VALUE;
		Integer points = null;
		if (placings.size() > 0) {

			// check if we have more than one club represented
			Set<Long> clubIds = new HashSet<Long>();

			// for each competitor in this match
			for (Entry<Competitor, Integer> competitorPlacing : placings.entrySet()) {

				// save club
				clubIds.add(competitorPlacing.getKey().getClub().getClubId());

				// check if we got better placing
				if (club.getClubId().equals(competitorPlacing.getKey().getClub().getClubId())
						&& competitorPlacing.getValue() < topPlace) {
					topPlace = competitorPlacing.getValue();
				}
			}

			// if more than one club get points
			boolean multipleClubsRepresented = (clubIds.size() > 1);
			// Points are given only when there are at least two placings or includeOneCompetitor
			// is set, and when more than one club is represented or includeSameClub is set.
			if ((placings.size() > 1 || includeOneCompetitor) && (multipleClubsRepresented || includeSameClub)) {

				// get points
				if (pointsForPlace != null) {
					// The supplied map takes precedence; when it is null or has no entry for
					// topPlace, the fixed scale below is used, so topPlace 3 with no map entry
					// gives 5.
					points = pointsForPlace.get(topPlace);
				}
				if (points == null) {
					// The fixed scale gives points only for places 1 to 7; any other place,
					// including Integer.MAX_VALUE, leaves points null, and that becomes 0 below.
					switch (topPlace) {
					case 1:
						points = 10;
						break;
					case 2:
						points = 7;
						break;
					case 3:
						points = 5;
						break;
					case 4:
						points = 4;
						break;
					case 5:
						points = 3;
						break;
					case 6:
						points = 2;
						break;
					case 7:
						points = 1;
						break;
					default:
						// no points
						break;
					}
				}
			}
		}
		// A missing value or a negative value taken from the map is reported as 0 points.
		if (points == null || points < 0) {
			points = 0;
		}

		ClubCompetitorPoints clubCompetitorPoints = new ClubCompetitorPoints();
		clubCompetitorPoints.setPoints(points);
		clubCompetitorPoints.setTopPlace(topPlace);

		return clubCompetitorPoints;
	}

	//
	// helper functions
	//

	protected float getPoints(CompetitorType competitorType, PointType pointType, Set<MatchPoint> points) {
		// Starting at 0 means the result is 0 for an empty set or no matching entry, and recorded
		// negative values never lower it; several entries of one type give their maximum, not
		// their sum.
		float value = 0;
		for (MatchPoint matchPoint : points) {
			if (matchPoint.getCompetitor() == competitorType && matchPoint.getPointType() == pointType) {
				value = Math.max(value, matchPoint.getPoints().floatValue());
			}
		}
		return value;
	}

	protected float getPoints(CompetitorType competitorType, int round, int judge, Set<MatchPoint> points) {
		float value = 0;
		for (MatchPoint matchPoint : points) {
			// Only JUDGE entries for the given round and judge are read; sumDuoPointsFor calls
			// this once for each round and judge pair.
			if (matchPoint.getCompetitor() == competitorType && matchPoint.getPointType() == PointType.JUDGE
					&& matchPoint.getRound() == round && matchPoint.getJudge() == judge) {
				value = Math.max(value, matchPoint.getPoints().floatValue());
			}
		}
		return value;
	}

	protected float sumFightPointsFor(CompetitorType competitorType, Set<MatchPoint> points) {
		float wazari = getPoints(competitorType, PointType.WAZARI, points);
		float ippon1 = getPoints(competitorType, PointType.IPPON1, points);
		float ippon2 = getPoints(competitorType, PointType.IPPON2, points);
		float ippon3 = getPoints(competitorType, PointType.IPPON3, points);
		float ippon3p = getPoints(competitorType, PointType.IPPON3POINTS, points);
		// Wazari count once and each ippon type twice, except IPPON3POINTS, which counts three
		// times; WAZARI 2, IPPON1 1 and IPPON3POINTS 1 give 2 + 2 + 3 = 7.
		return wazari + ippon1 * 2f + ippon2 * 2f + ippon3 * 2f + ippon3p * 3f;
	}

	protected float sumDuoPointsFor(CompetitorType competitorType, Set<MatchPoint> points) {

		// duo points require some extra treatment
		// lowest and highest judge points of each round are discarded
		float sum = 0f;
		// Five rounds and five judges are fixed; a missing judge score reads as 0 and can become
		// that round's minimum.
		for (int round = 1; round <= 5; ++round) {
			float min = Float.MAX_VALUE;
			// Float.MIN_VALUE is the smallest positive float, so a round with every score at 0
			// leaves max at that tiny value; the rounding below removes its effect on the sum.
			float max = Float.MIN_VALUE;
			for (int judge = 1; judge <= 5; ++judge) {
				float p = getPoints(competitorType, round, judge, points);
				sum += p;
				if (p > max) {
					max = p;
				}
				if (p < min) {
					min = p;
				}
			}
			// One lowest and one highest score are removed from each round, leaving the middle
			// three; scores 7, 8, 8, 9, 6 give 38 − (6 + 9) = 23.
			sum -= (min + max);
		}
		// Rounding to two decimals removes float noise, so equal judged totals compare as equal in
		// getMatchWinner and getMatchLoser.
		sum = Math.round(sum * 100) / 100f;
		return sum;
	}

	protected int sumIpponCategoriesFor(CompetitorType competitorType, Set<MatchPoint> points) {
		float ippon1 = getPoints(competitorType, PointType.IPPON1, points);
		float ippon2 = getPoints(competitorType, PointType.IPPON2, points);
		float ippon3 = getPoints(competitorType, PointType.IPPON3, points);
		float ippon3p = getPoints(competitorType, PointType.IPPON3POINTS, points);
		// Result ranges from 0 to 3; IPPON3 and IPPON3POINTS together count as one category.
		return (ippon1 > 0 ? 1 : 0) + (ippon2 > 0 ? 1 : 0) + (ippon3 > 0 || ippon3p > 0 ? 1 : 0);
	}

	protected float sumNewazaPointsFor(CompetitorType competitorType, Set<MatchPoint> points) {
		float point1 = getPoints(competitorType, PointType.POINT1, points);
		float point2 = getPoints(competitorType, PointType.POINT2, points);
		float point3 = getPoints(competitorType, PointType.POINT3, points);
		float point4 = getPoints(competitorType, PointType.POINT4, points);
		float point5 = getPoints(competitorType, PointType.POINT5, points);
		float point6 = getPoints(competitorType, PointType.POINT6, points);
		float point7 = getPoints(competitorType, PointType.POINT7, points);
		// Each POINTn value is weighted by n; POINT2 of 1 and POINT4 of 2 give 2 + 8 = 10.
		return point1 + point2 * 2f + point3 * 3f + point4 * 4f + point5 * 5f + point6 * 6f + point7 * 7f;
	}

	protected float sumNewazaAdvantagesFor(CompetitorType competitorType, Set<MatchPoint> points) {
		// The advantage total is the largest recorded ADVANTAGE value, not a count of ADVANTAGE
		// entries.
		return getPoints(competitorType, PointType.ADVANTAGE, points);
	}
}
