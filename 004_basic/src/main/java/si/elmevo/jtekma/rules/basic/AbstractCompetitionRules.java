/*
 * Decides match outcomes and scores for four match types (fight, duo, newaza and the newer duo
 * scoring), ranks competitors in pool tables and duo tables, awards club points from final
 * placings, and lists the duo attacks required per age and round. Winner, loser and per-competitor
 * totals all use the same precedence: disqualification first, then a decisive score (full ippon or
 * finishing move), then summed points and further tie-breaks. Subclasses supply how fight points,
 * newaza points and ippon categories are summed; everything else reads the shared MatchPoint set
 * through the two getPoints helpers. The class keeps no instance state, so methods can be called
 * in any order.
 */
package si.elmevo.jtekma.rules.basic;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import si.elmevo.common.objects.ObjectCompare;
import si.elmevo.common.utils.CollectionUtil;
import si.elmevo.common.utils.NumberUtil;
import si.elmevo.common.utils.ObjectUtil;
import si.elmevo.jtekma.common.category.AgeCategoryOption;
import si.elmevo.jtekma.common.club.Club;
import si.elmevo.jtekma.common.club.ClubCompetitorPoints;
import si.elmevo.jtekma.common.competitors.Competitor;
import si.elmevo.jtekma.common.matches.DuoPresentationPoint;
import si.elmevo.jtekma.common.matches.Match;
import si.elmevo.jtekma.common.matches.MatchPoint;
import si.elmevo.jtekma.common.matches.PointType;
import si.elmevo.jtekma.common.rules.CompetitionRules;
import si.elmevo.jtekma.common.rules.CompetitorType;
import si.elmevo.jtekma.common.rules.DuoPresentationAttack;
import si.elmevo.jtekma.common.rules.DuoTable;
import si.elmevo.jtekma.common.rules.DuoTableRow;
import si.elmevo.jtekma.common.rules.Table;
import si.elmevo.jtekma.common.rules.TableRow;

public abstract class AbstractCompetitionRules implements CompetitionRules {

	private static final Logger LOGGER = LoggerFactory.getLogger(AbstractCompetitionRules.class);

	/**
	 * Resolves the winner by walking a fixed chain of checks per match type and returning the
	 * first competitor who is strictly ahead; null means no winner could be decided, including for
	 * an unknown match type.
	 */
	public Competitor getMatchWinner(Match match, Set<MatchPoint> points) {
		// In a fight the checks run in this order: disqualification of competitor 1 or 2, a full
		// ippon, summed fight points, ippon categories and finally ippons. Because competitor 1's
		// disqualification is tested first, if both are disqualified competitor 2 is returned.
		if (match.getType() == Match.Type.FIGHT) {
			if (isDisqualificationFor(match.getType(), CompetitorType.COMPETITOR1, points)) {
				return match.getCompetitor2();
			} else if (isDisqualificationFor(match.getType(), CompetitorType.COMPETITOR2, points)) {
				return match.getCompetitor1();
			} else if (isFullIpponFor(CompetitorType.COMPETITOR1, points)) {
				return match.getCompetitor1();
			} else if (isFullIpponFor(CompetitorType.COMPETITOR2, points)) {
				return match.getCompetitor2();
			} else {
				float points1 = sumFightPointsFor(CompetitorType.COMPETITOR1, points);
				float points2 = sumFightPointsFor(CompetitorType.COMPETITOR2, points);

				if (points1 > points2) {
					return match.getCompetitor1();
				} else if (points2 > points1) {
					return match.getCompetitor2();
				} else {
					// Equal fight points fall through to ippon categories, then to ippons.
					// Example: 3 points each, 2 categories against 1 makes competitor 1 the
					// winner.
					int ipponCategories1 = sumIpponCategoriesFor(CompetitorType.COMPETITOR1, points);
					int ipponCategories2 = sumIpponCategoriesFor(CompetitorType.COMPETITOR2, points);

					if (ipponCategories1 > ipponCategories2) {
						return match.getCompetitor1();
					} else if (ipponCategories2 > ipponCategories1) {
						return match.getCompetitor2();
					} else {
						float ippons1 = sumIpponsFor(CompetitorType.COMPETITOR1, points);
						float ippons2 = sumIpponsFor(CompetitorType.COMPETITOR2, points);

						if (ippons1 > ippons2) {
							return match.getCompetitor1();
						} else if (ippons2 > ippons1) {
							return match.getCompetitor2();
						} else {
							// Every tie-break is equal, so the fight is a draw and no winner is
							// returned.
							return null;
						}
					}
				}
			}
		} else if (match.getType() == Match.Type.DUO) {
			// Duo has no disqualification check; only the trimmed judge totals from
			// sumDuoPointsFor are compared.
			float points1 = sumDuoPointsFor(CompetitorType.COMPETITOR1, points);
			float points2 = sumDuoPointsFor(CompetitorType.COMPETITOR2, points);

			if (points1 > points2) {
				return match.getCompetitor1();
			} else if (points2 > points1) {
				return match.getCompetitor2();
			} else {
				return null;
			}
		} else if (match.getType() == Match.Type.NEWAZA) {
			// Newaza mirrors the fight chain, but a finishing move replaces the full ippon and
			// advantages are the only tie-break after points.
			if (isDisqualificationFor(match.getType(), CompetitorType.COMPETITOR1, points)) {
				return match.getCompetitor2();
			} else if (isDisqualificationFor(match.getType(), CompetitorType.COMPETITOR2, points)) {
				return match.getCompetitor1();
			} else if (isFinishingMove(CompetitorType.COMPETITOR1, points)) {
				return match.getCompetitor1();
			} else if (isFinishingMove(CompetitorType.COMPETITOR2, points)) {
				return match.getCompetitor2();
			} else {
				float points1 = sumNewazaPointsFor(CompetitorType.COMPETITOR1, points);
				float points2 = sumNewazaPointsFor(CompetitorType.COMPETITOR2, points);

				if (points1 > points2) {
					return match.getCompetitor1();
				} else if (points2 > points1) {
					return match.getCompetitor2();
				} else {
					// Advantages are the highest ADVANTAGE value recorded for each side, not a
					// count of entries.
					float advantages1 = sumNewazaAdvantagesFor(CompetitorType.COMPETITOR1, points);
					float advantages2 = sumNewazaAdvantagesFor(CompetitorType.COMPETITOR2, points);

					if (advantages1 > advantages2) {
						return match.getCompetitor1();
					} else if (advantages2 > advantages1) {
						return match.getCompetitor2();
					} else {
						return null;
					}
				}
			}
		} else if (match.getType() == Match.Type.DUO2023) {
			// The newer duo scoring compares totals of judge and variety points less penalties,
			// clamped at zero.
			float points1 = sumDuo2023PointsFor(CompetitorType.COMPETITOR1, points);
			float points2 = sumDuo2023PointsFor(CompetitorType.COMPETITOR2, points);

			if (points1 > points2) {
				return match.getCompetitor1();
			} else if (points2 > points1) {
				return match.getCompetitor2();
			} else {
				return null;
			}
		} else {
			// An unrecognised type is logged and treated as undecided.
			LOGGER.warn("Unknown match type for match {}", match);
			return null;
		}
	}

	/**
	 * Exact mirror of getMatchWinner: every branch returns the other competitor, so both methods
	 * must be changed together or winner and loser can disagree. It returns null in exactly the
	 * cases where getMatchWinner does.
	 */
	public Competitor getMatchLoser(Match match, Set<MatchPoint> points) {
		if (match.getType() == Match.Type.FIGHT) {
			// When both are disqualified, competitor 1 is named loser, matching competitor 2 being
			// named winner.
			if (isDisqualificationFor(match.getType(), CompetitorType.COMPETITOR1, points)) {
				return match.getCompetitor1();
			} else if (isDisqualificationFor(match.getType(), CompetitorType.COMPETITOR2, points)) {
				return match.getCompetitor2();
			} else if (isFullIpponFor(CompetitorType.COMPETITOR1, points)) {
				return match.getCompetitor2();
			} else if (isFullIpponFor(CompetitorType.COMPETITOR2, points)) {
				return match.getCompetitor1();
			} else {
				float points1 = sumFightPointsFor(CompetitorType.COMPETITOR1, points);
				float points2 = sumFightPointsFor(CompetitorType.COMPETITOR2, points);

				if (points1 > points2) {
					return match.getCompetitor2();
				} else if (points2 > points1) {
					return match.getCompetitor1();
				} else {
					int ipponCategories1 = sumIpponCategoriesFor(CompetitorType.COMPETITOR1, points);
					int ipponCategories2 = sumIpponCategoriesFor(CompetitorType.COMPETITOR2, points);

					if (ipponCategories1 > ipponCategories2) {
						return match.getCompetitor2();
					} else if (ipponCategories2 > ipponCategories1) {
						return match.getCompetitor1();
					} else {
						float ippons1 = sumIpponsFor(CompetitorType.COMPETITOR1, points);
						float ippons2 = sumIpponsFor(CompetitorType.COMPETITOR2, points);

						if (ippons1 > ippons2) {
							return match.getCompetitor2();
						} else if (ippons2 > ippons1) {
							return match.getCompetitor1();
						} else {
							return null;
						}
					}
				}
			}
		} else if (match.getType() == Match.Type.DUO) {
			float points1 = sumDuoPointsFor(CompetitorType.COMPETITOR1, points);
			float points2 = sumDuoPointsFor(CompetitorType.COMPETITOR2, points);

			if (points1 > points2) {
				return match.getCompetitor2();
			} else if (points2 > points1) {
				return match.getCompetitor1();
			} else {
				return null;
			}
		} else if (match.getType() == Match.Type.NEWAZA) {
			if (isDisqualificationFor(match.getType(), CompetitorType.COMPETITOR1, points)) {
				return match.getCompetitor1();
			} else if (isDisqualificationFor(match.getType(), CompetitorType.COMPETITOR2, points)) {
				return match.getCompetitor2();
			} else if (isFinishingMove(CompetitorType.COMPETITOR1, points)) {
				return match.getCompetitor2();
			} else if (isFinishingMove(CompetitorType.COMPETITOR2, points)) {
				return match.getCompetitor1();
			} else {
				float points1 = sumNewazaPointsFor(CompetitorType.COMPETITOR1, points);
				float points2 = sumNewazaPointsFor(CompetitorType.COMPETITOR2, points);

				if (points1 > points2) {
					return match.getCompetitor2();
				} else if (points2 > points1) {
					return match.getCompetitor1();
				} else {
					float advantage1 = sumNewazaAdvantagesFor(CompetitorType.COMPETITOR1, points);
					float advantage2 = sumNewazaAdvantagesFor(CompetitorType.COMPETITOR2, points);

					if (advantage1 > advantage2) {
						return match.getCompetitor2();
					} else if (advantage2 > advantage1) {
						return match.getCompetitor1();
					} else {
						return null;
					}
				}
			}
		} else if (match.getType() == Match.Type.DUO2023) {
			float points1 = sumDuo2023PointsFor(CompetitorType.COMPETITOR1, points);
			float points2 = sumDuo2023PointsFor(CompetitorType.COMPETITOR2, points);

			if (points1 > points2) {
				return match.getCompetitor2();
			} else if (points2 > points1) {
				return match.getCompetitor1();
			} else {
				return null;
			}
		} else {
			LOGGER.warn("Unknown match type for match {}", match);
			return null;
		}
	}

	/**
	 * Gives one competitor's score as shown for a match. A decisive outcome is turned into a fixed
	 * value: the loser gets 0 and the winner gets the full-ippon or finishing-move points,
	 * whatever was actually scored.
	 */
	public float sumPointsFor(Match.Type matchType, CompetitorType competitorType, Set<MatchPoint> points) {
		if (matchType == Match.Type.FIGHT) {
			CompetitorType other = CompetitorType.COMPETITOR1;
			if (competitorType == CompetitorType.COMPETITOR1) {
				other = CompetitorType.COMPETITOR2;
			}

			// Own disqualification is checked before the opponent's, so when both are disqualified
			// this competitor gets 0.
			if (isDisqualificationFor(matchType, competitorType, points)) {
				return 0;
			} else if (isDisqualificationFor(matchType, other, points)) {
				return getFullIpponPoints();
			} else if (isFullIpponFor(competitorType, points)) {
				return getFullIpponPoints();
			} else if (isFullIpponFor(other, points)) {
				return 0;
			} else {
				return sumFightPointsFor(competitorType, points);
			}
		} else if (matchType == Match.Type.DUO) {
			// Duo and the newer duo scoring have no decisive outcomes, so their sums are returned
			// directly.
			return sumDuoPointsFor(competitorType, points);
		} else if (matchType == Match.Type.NEWAZA) {
			CompetitorType other = CompetitorType.COMPETITOR1;
			if (competitorType == CompetitorType.COMPETITOR1) {
				other = CompetitorType.COMPETITOR2;
			}

			// Same precedence as the fight branch, using finishing moves and the newaza
			// finishing-move value.
			if (isDisqualificationFor(matchType, competitorType, points)) {
				return 0;
			} else if (isDisqualificationFor(matchType, other, points)) {
				return getNewazaFinishingMovePoints();
			} else if (isFinishingMove(competitorType, points)) {
				return getNewazaFinishingMovePoints();
			} else if (isFinishingMove(other, points)) {
				return 0;
			} else {
				return sumNewazaPointsFor(competitorType, points);
			}
		} else if (matchType == Match.Type.DUO2023) {
			return sumDuo2023PointsFor(competitorType, points);
		} else {
			LOGGER.warn("Unknown match type {}", matchType);
			return 0;
		}
	}

	/**
	 * Ranks the table rows in two passes. The first pass groups rows by wins only and finds the
	 * tied groups. The second pass re-sorts by wins, wins against the rest of the tied group,
	 * full-ippon wins and points gained, then writes the final places back into the rows by their
	 * original index.
	 */
	@Override
	public void setPlacingsInTable(Table table) {
		// The initial capacity is only a hint; the list grows for any number of rows.
		ArrayList<TableItem> sorted = new ArrayList<>(5);

		for (int i = 0; i < table.getRows().length; i++) {
			TableRow row = table.getRows()[i];
			sorted.add(new TableItem(i, row.getWins(), row.getFullIpponWins(), row.getPointsGained()));
		}

		// Descending by wins; Collections.sort is stable, so rows with equal wins keep their table
		// order.
		Collections.sort(sorted, new Comparator<TableItem>() {
			@Override
			public int compare(TableItem o1, TableItem o2) {
				return -Integer.compare(o1.getWins(), o2.getWins());
			}
		});

		Map<Integer, Set<Integer>> samePlaces = new HashMap<>();
		int place = 0;
		// Competition ranking: the counter advances for every row, but a tie copies the previous
		// place. Example: wins 3, 2, 2, 1 give places 1, 2, 2, 4.
		for (int i = 0; i < sorted.size(); i++) {
			sorted.get(i).setPlace(++place);
			if (i > 0 && sorted.get(i - 1).getWins() == sorted.get(i).getWins()) {
				sorted.get(i).setPlace(sorted.get(i - 1).getPlace());
				sorted.get(i).setPlaceShared(true);
				sorted.get(i - 1).setPlaceShared(true);
				// Collects the original row indices of every row sharing a place, keyed by that
				// place, so each tied row can later be compared only against its own group.
				Set<Integer> sameMatchesNumbers = samePlaces.get(sorted.get(i).getPlace());
				if (sameMatchesNumbers == null) {
					sameMatchesNumbers = new HashSet<>();
					samePlaces.put(sorted.get(i).getPlace(), sameMatchesNumbers);
				}
				sameMatchesNumbers.add(sorted.get(i).getN());
				sameMatchesNumbers.add(sorted.get(i - 1).getN());
			}
		}

		// poiscem medsebojna (zmagovalci samo proti zmagovalcem)
		for (TableItem tableItem : sorted) {
			// Only rows in a tied group get a head-to-head count; the indices passed to getWinsVs
			// are the group found in the first pass.
			if (tableItem.isPlaceShared()) {
				TableRow row = table.getRows()[tableItem.getN()];
				Set<Integer> sameMatchesNumbers = samePlaces.get(tableItem.getPlace());
				int winsVsSame = row.getWinsVs(sameMatchesNumbers);
				tableItem.setWinsVsSame(winsVsSame);
			}
		}

		// Orders descending by the four keys in priority order; rows equal on all four compare as
		// 0 and keep their previous relative order.
		Collections.sort(sorted, new Comparator<TableItem>() {
			@Override
			public int compare(TableItem o1, TableItem o2) {
				if (o1.getWins() > o2.getWins()) {
					return -1;
				} else if (o1.getWins() < o2.getWins()) {
					return 1;
				} else if (o1.getWinsVsSame() > o2.getWinsVsSame()) {
					return -1;
				} else if (o1.getWinsVsSame() < o2.getWinsVsSame()) {
					return 1;
				} else if (o1.getFullIpponWins() > o2.getFullIpponWins()) {
					return -1;
				} else if (o1.getFullIpponWins() < o2.getFullIpponWins()) {
					return 1;
				} else if (o1.getPoints() > o2.getPoints()) {
					return -1;
				} else if (o1.getPoints() < o2.getPoints()) {
					return 1;
				} else {
					return 0;
				}
			}
		});

		// poiscem koncne place
		place = 0;
		// Same competition ranking as before, but a place is shared only when all four sort keys
		// match. Example: two rows on 2 wins where one beat the other get places 2 and 3.
		for (int i = 0; i < sorted.size(); i++) {
			sorted.get(i).setPlace(++place);
			if (i > 0
					&& sorted.get(i - 1).getWins() == sorted.get(i).getWins()
					&& sorted.get(i - 1).getWinsVsSame() == sorted.get(i).getWinsVsSame()
					&& sorted.get(i - 1).getFullIpponWins() == sorted.get(i).getFullIpponWins()
					&& sorted.get(i - 1).getPoints() == sorted.get(i).getPoints()) {
				sorted.get(i).setPlace(sorted.get(i - 1).getPlace());
			}
		}

		// nastavim placings
		for (TableItem tableItem : sorted) {
			// TableItem keeps the row's original index, so the sorted order maps back onto the
			// table's rows without reordering them.
			table.getRows()[tableItem.getN()].setPlacing(tableItem.getPlace());
		}

	}

	/**
	 * Assigns placings to duo rows without changing the table's own row order. A null row list
	 * leaves the table untouched.
	 */
	public void setPlacingsInDuoTable(DuoTable duoTable) {
		if (duoTable.getRows() == null) {
			return;
		}

		// Only the list is copied; the row objects are shared, so setPlacing below updates the
		// table's rows.
		List<DuoTableRow> rows = new ArrayList<>(duoTable.getRows());

		Collections.sort(rows, new Comparator<DuoTableRow>() {
			@Override
			public int compare(DuoTableRow o1, DuoTableRow o2) {
				// Keys in priority order: total, round 3, round 2, round 1, then variety score.
				// Each is passed as o2 before o1, the reverse of the comparator's own arguments,
				// so the order is reversed and higher scores come first.
				return new ObjectCompare()
						.addValue(o2.getTotalPoints(), o1.getTotalPoints())
						.addValue(o2.getRound3Points(), o1.getRound3Points())
						.addValue(o2.getRound2Points(), o1.getRound2Points())
						.addValue(o2.getRound1Points(), o1.getRound1Points())
						.addValue(o2.getTotalVarietyScorePoints(), o1.getTotalVarietyScorePoints())
						.calculateCompare();
			}
		});

		for (int i = 0; i < rows.size(); i++) {
			// Rows share a placing only when all five keys match the previous row within 0.001;
			// otherwise the placing is the 1-based position. Example: totals 30, 30, 28 with equal
			// tie-breaks give placings 1, 1, 3.
			if (i > 0 && NumberUtil.areFloatsEqual(rows.get(i).getTotalPoints(), rows.get(i - 1).getTotalPoints(), 0.001f)
					&& NumberUtil.areFloatsEqual(rows.get(i).getRound3Points(), rows.get(i - 1).getRound3Points(), 0.001f)
					&& NumberUtil.areFloatsEqual(rows.get(i).getRound2Points(), rows.get(i - 1).getRound2Points(), 0.001f)
					&& NumberUtil.areFloatsEqual(rows.get(i).getRound1Points(), rows.get(i - 1).getRound1Points(), 0.001f)
					&& NumberUtil.areFloatsEqual(rows.get(i).getTotalVarietyScorePoints(), rows.get(i - 1).getTotalVarietyScorePoints(), 0.001f)) {
				rows.get(i).setPlacing(rows.get(i - 1).getPlacing());
			} else {
				rows.get(i).setPlacing(i + 1);
			}
		}

	}

	/**
	 * Adds up points for one club from competitor placings and reports the club's best place. With
	 * includeAllCompetitors each distinct place of the club's competitors counts once; without it
	 * only the club's best place counts. Points are awarded only when more than one competitor is
	 * placed (or includeOneCompetitor is set) and more than one club is represented (or
	 * includeSameClub is set).
	 */
	public ClubCompetitorPoints getPointsForClub(Club club, Map<Competitor, Integer> placings, Map<Integer, Integer> pointsForPlace,
			boolean includeOneCompetitor, boolean includeSameClub, boolean includeAllCompetitors) {

		// Stays at Integer.MAX_VALUE when the club has no competitor in the placings; callers see
		// that as the top place.
		int clubTopPlace = Integer.MAX_VALUE;
		// javljam stevilo mest / oseb
		Set<Integer> countPlaces = new LinkedHashSet<>();

		int sumPoints = 0;

		if (placings.size() > 0) {
			Set<Long> clubIds = new HashSet<>();
			for (Map.Entry<Competitor, Integer> competitorPlacing : placings.entrySet()) {

				// Every competitor's club is recorded, not just this club's, so the multiple-clubs
				// rule below can be tested.
				clubIds.add(competitorPlacing.getKey().getClub().getClubId());

				if (club.getClubId().equals(competitorPlacing.getKey().getClub().getClubId())) {
					// countPlaces is a set, so two club members tied on the same place score that
					// place only once.
					if (includeAllCompetitors) {
						countPlaces.add(competitorPlacing.getValue());
					} else {
						// In best-only mode the set never holds more than one place, so its first
						// element is the current best and is swapped for any lower place number.
						if (countPlaces.isEmpty()) {
							countPlaces.add(competitorPlacing.getValue());
						} else {
							int topPlace = countPlaces.iterator().next();
							if (competitorPlacing.getValue() < topPlace) {
								countPlaces.clear();
								countPlaces.add(competitorPlacing.getValue());
							}
						}
					}

					if (competitorPlacing.getValue() < clubTopPlace) {
						clubTopPlace = competitorPlacing.getValue();
					}
				}
			}

			// Example: a club's competitors placed 1 and 3 among three clubs earn 10 + 5 = 15 with
			// includeAllCompetitors, or 10 without it.
			boolean multipleClubsRepresented = clubIds.size() > 1;
			if (placings.size() > 1 || includeOneCompetitor) {
				if (multipleClubsRepresented || includeSameClub) {
					for (Integer place : countPlaces) {
						Integer points = null;

						// A supplied mapping overrides the defaults place by place; a place
						// missing from the mapping falls back to the default table.
						if (pointsForPlace != null) {
							points = pointsForPlace.get(place);
						}

						if (points == null) {
							// privzete vrednosti
							switch (place) {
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
									// nothing
							}
						}

						// Zero or negative configured values are skipped, so a mapping can only
						// add to the club total.
						if (points != null && points > 0) {
							sumPoints += points;
						}
					}
				}
			}
		}

		ClubCompetitorPoints clubCompetitorPoints = new ClubCompetitorPoints();
		clubCompetitorPoints.setPoints(sumPoints);
		clubCompetitorPoints.setTopPlace(clubTopPlace);

		return clubCompetitorPoints;
	}

	/**
	 * Any HANSOKUMAKE entry above zero for this competitor means disqualification; matchType is
	 * not consulted in this implementation.
	 */
	@Override
	public boolean isDisqualificationFor(Match.Type matchType, CompetitorType competitorType, Set<MatchPoint> points) {
		float hansokumake = getPoints(competitorType, PointType.HANSOKUMAKE, points);
		if (hansokumake > 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Sums presentation points: penalties subtract, ordinary and variety-score points add, and
	 * other types are ignored. Example: 6 + 1.5 variety - 2 penalty = 5.5.
	 */
	@Override
	public float sumDuoPresentationPoints(Set<DuoPresentationPoint> duoPresentationPoints) {
		float sum = 0;

		for (DuoPresentationPoint duoPresentationPoint : duoPresentationPoints) {
			if (duoPresentationPoint.getType() == DuoPresentationPoint.Type.PENALTY) {
				sum -= duoPresentationPoint.getPoints();
			} else if (duoPresentationPoint.getType() == DuoPresentationPoint.Type.POINTS || duoPresentationPoint.getType() == DuoPresentationPoint.Type.VARIETY_SCORE_POINTS) {
				sum += duoPresentationPoint.getPoints();
			}
		}

		// The total never goes below zero; points 2 with a penalty of 3 give 0.
		if (sum < 0) {
			sum = 0;
		}
		return sum;
	}

	/**
	 * Counts only variety-score entries, clamped at zero like the full presentation sum.
	 */
	@Override
	public float sumVarietyScorePoints(Set<DuoPresentationPoint> duoPresentationPoints) {
		float sum = 0;

		for (DuoPresentationPoint duoPresentationPoint : duoPresentationPoints) {
			if (duoPresentationPoint.getType() == DuoPresentationPoint.Type.VARIETY_SCORE_POINTS) {
				sum += duoPresentationPoint.getPoints();
			}
		}

		if (sum < 0) {
			sum = 0;
		}
		return sum;
	}

	/**
	 * Builds the ordered set of attacks to perform for an age and round; LinkedHashSet keeps the
	 * insertion order. Rounds outside 1 to 5 get an empty set.
	 */
	@Override
	public Set<DuoPresentationAttack> getDuoPresentationAttacks(AgeCategoryOption ageCategoryOption, int round) {
		// A missing option or missing age falls back to 22, which lands in the oldest band.
		// Because each band requires age > 0, an age of zero or below also takes the oldest-band
		// lists.
		int age = 22;
		if (ageCategoryOption != null) {
			age = ObjectUtil.ifNull(ageCategoryOption.getAge(), 22);
		}

		Set<DuoPresentationAttack> attacks = new LinkedHashSet<>();
		// Round 1 uses series A only: two attacks up to age 12, three for 13 to 14, four above
		// that.
		if (round == 1) {

			if (age > 0 && age <= 10) {
				attacks.add(new DuoPresentationAttack(DuoPresentationAttack.Series.A, 1, 4));
				attacks.add(new DuoPresentationAttack(DuoPresentationAttack.Series.A, 2, 4));
			} else if (age > 10 && age <= 12) {
				attacks.add(new DuoPresentationAttack(DuoPresentationAttack.Series.A, 1, 4));
				attacks.add(new DuoPresentationAttack(DuoPresentationAttack.Series.A, 2, 4));
			} else if (age > 12 && age <= 14) {
				attacks.add(new DuoPresentationAttack(DuoPresentationAttack.Series.A, 1, 4));
				attacks.add(new DuoPresentationAttack(DuoPresentationAttack.Series.A, 2, 4));
				attacks.add(new DuoPresentationAttack(DuoPresentationAttack.Series.A, 3, 4));
			} else {
				attacks.add(new DuoPresentationAttack(DuoPresentationAttack.Series.A, 1, 4));
				attacks.add(new DuoPresentationAttack(DuoPresentationAttack.Series.A, 2, 4));
				attacks.add(new DuoPresentationAttack(DuoPresentationAttack.Series.A, 3, 4));
				attacks.add(new DuoPresentationAttack(DuoPresentationAttack.Series.A, 4, 4));
			}

		} else if (round == 2) {
			// 4 skupine

			if (age > 0 && age <= 10) { // U10
				// Round 2 keeps series A for age 10 and under; older bands switch to series B with
				// a growing number of attacks.
				attacks.add(new DuoPresentationAttack(DuoPresentationAttack.Series.A, 1, 4));
				attacks.add(new DuoPresentationAttack(DuoPresentationAttack.Series.A, 2, 4));
			} else if (age > 10 && age <= 12) { // U12
				attacks.add(new DuoPresentationAttack(DuoPresentationAttack.Series.B, 1, 4));
				attacks.add(new DuoPresentationAttack(DuoPresentationAttack.Series.B, 3, 4));
			} else if (age > 12 && age <= 14) {
				attacks.add(new DuoPresentationAttack(DuoPresentationAttack.Series.B, 1, 4));
				attacks.add(new DuoPresentationAttack(DuoPresentationAttack.Series.B, 2, 4));
				attacks.add(new DuoPresentationAttack(DuoPresentationAttack.Series.B, 3, 4));
			} else {
				attacks.add(new DuoPresentationAttack(DuoPresentationAttack.Series.B, 1, 4));
				attacks.add(new DuoPresentationAttack(DuoPresentationAttack.Series.B, 2, 4));
				attacks.add(new DuoPresentationAttack(DuoPresentationAttack.Series.B, 3, 4));
				attacks.add(new DuoPresentationAttack(DuoPresentationAttack.Series.B, 4, 4));
			}
		} else if (round == 3) {
			// Round 3 is empty up to age 16, which matches isDuoPresentationRoundNeeded returning
			// false for that case; older ages get four series C attacks.
			if (age > 0 && age <= 16) { // U16
				// nothing
			} else { // U18 / DO / SENIOR
				// 4 skupine
				attacks.add(new DuoPresentationAttack(DuoPresentationAttack.Series.C, 1, 5));
				attacks.add(new DuoPresentationAttack(DuoPresentationAttack.Series.C, 2, 5));
				attacks.add(new DuoPresentationAttack(DuoPresentationAttack.Series.C, 3, 5));
				attacks.add(new DuoPresentationAttack(DuoPresentationAttack.Series.C, 4, 5));
			}

		} else if (round == 4) {

			// Round 4 mixes series; only the oldest band adds series C.
			if (age > 0 && age <= 10) { // U10
				attacks.add(new DuoPresentationAttack(DuoPresentationAttack.Series.A, 1, 4));
				attacks.add(new DuoPresentationAttack(DuoPresentationAttack.Series.A, 2, 4));

			} else if (age > 10 && age <= 12) { // U12
				attacks.add(new DuoPresentationAttack(DuoPresentationAttack.Series.A, 1, 4));
				attacks.add(new DuoPresentationAttack(DuoPresentationAttack.Series.A, 2, 4));

				attacks.add(new DuoPresentationAttack(DuoPresentationAttack.Series.B, 1, 4));
				attacks.add(new DuoPresentationAttack(DuoPresentationAttack.Series.B, 3, 4));

			} else if (age > 12 && age <= 14) {
				attacks.add(new DuoPresentationAttack(DuoPresentationAttack.Series.A, 1, 4));
				attacks.add(new DuoPresentationAttack(DuoPresentationAttack.Series.A, 2, 4));

				attacks.add(new DuoPresentationAttack(DuoPresentationAttack.Series.B, 1, 4));
				attacks.add(new DuoPresentationAttack(DuoPresentationAttack.Series.B, 2, 4));

			} else if (age > 14 && age <= 16) {
				attacks.add(new DuoPresentationAttack(DuoPresentationAttack.Series.A, 3, 4));
				attacks.add(new DuoPresentationAttack(DuoPresentationAttack.Series.A, 4, 4));

				attacks.add(new DuoPresentationAttack(DuoPresentationAttack.Series.B, 2, 4));
				attacks.add(new DuoPresentationAttack(DuoPresentationAttack.Series.B, 3, 4));

			} else { // U18 / DO / SENIOR
				attacks.add(new DuoPresentationAttack(DuoPresentationAttack.Series.A, 1, 4));
				attacks.add(new DuoPresentationAttack(DuoPresentationAttack.Series.A, 2, 4));

				attacks.add(new DuoPresentationAttack(DuoPresentationAttack.Series.B, 2, 4));
				attacks.add(new DuoPresentationAttack(DuoPresentationAttack.Series.B, 3, 4));

				attacks.add(new DuoPresentationAttack(DuoPresentationAttack.Series.C, 3, 5));
				attacks.add(new DuoPresentationAttack(DuoPresentationAttack.Series.C, 4, 5));
			}
		} else if (round == 5) {
			// Round 5 follows the same bands as round 4 with different attack numbers.
			if (age > 0 && age <= 10) { // U10
				attacks.add(new DuoPresentationAttack(DuoPresentationAttack.Series.A, 1, 4));
				attacks.add(new DuoPresentationAttack(DuoPresentationAttack.Series.A, 2, 4));

			} else if (age > 10 && age <= 12) { // U12
				attacks.add(new DuoPresentationAttack(DuoPresentationAttack.Series.A, 1, 4));
				attacks.add(new DuoPresentationAttack(DuoPresentationAttack.Series.A, 2, 4));

				attacks.add(new DuoPresentationAttack(DuoPresentationAttack.Series.B, 1, 4));
				attacks.add(new DuoPresentationAttack(DuoPresentationAttack.Series.B, 3, 4));

			} else if (age > 12 && age <= 14) {
				attacks.add(new DuoPresentationAttack(DuoPresentationAttack.Series.A, 2, 4));
				attacks.add(new DuoPresentationAttack(DuoPresentationAttack.Series.A, 3, 4));

				attacks.add(new DuoPresentationAttack(DuoPresentationAttack.Series.B, 2, 4));
				attacks.add(new DuoPresentationAttack(DuoPresentationAttack.Series.B, 3, 4));

			} else if (age > 14 && age <= 16) {
				attacks.add(new DuoPresentationAttack(DuoPresentationAttack.Series.A, 3, 4));
				attacks.add(new DuoPresentationAttack(DuoPresentationAttack.Series.A, 4, 4));

				attacks.add(new DuoPresentationAttack(DuoPresentationAttack.Series.B, 1, 4));
				attacks.add(new DuoPresentationAttack(DuoPresentationAttack.Series.B, 4, 4));

			} else { // U18 / DO / SENIOR
				attacks.add(new DuoPresentationAttack(DuoPresentationAttack.Series.A, 3, 4));
				attacks.add(new DuoPresentationAttack(DuoPresentationAttack.Series.A, 4, 4));

				attacks.add(new DuoPresentationAttack(DuoPresentationAttack.Series.B, 1, 4));
				attacks.add(new DuoPresentationAttack(DuoPresentationAttack.Series.B, 4, 4));

				attacks.add(new DuoPresentationAttack(DuoPresentationAttack.Series.C, 1, 5));
				attacks.add(new DuoPresentationAttack(DuoPresentationAttack.Series.C, 2, 5));
			}
		}

		// Empty for round 3 up to age 16 and for any unlisted round.
		return attacks;
	}

	/**
	 * Uses the same age default as getDuoPresentationAttacks. Only round 3 for ages 1 to 16 is
	 * skipped; every other combination returns true.
	 */
	@Override
	public boolean isDuoPresentationRoundNeeded(AgeCategoryOption ageCategoryOption, int round) {
		int age = 22;
		if (ageCategoryOption != null) {
			age = ObjectUtil.ifNull(ageCategoryOption.getAge(), 22);
		}

		if (round == 3 && (age > 0 && age <= 16)) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Returns the highest value among this competitor's entries of the given type, not their sum,
	 * so repeated entries do not stack. It returns 0 when there are no entries, and negative
	 * values are never returned because the maximum starts at 0.
	 */
	protected float getPoints(CompetitorType competitorType, PointType pointType, Set<MatchPoint> points) {
		if (CollectionUtil.isEmpty(points)) {
			return 0;
		}

		float value = 0;
		for (MatchPoint matchPoint : points) {
			if (matchPoint.getCompetitor() == competitorType && matchPoint.getPointType() == pointType) {
				value = Math.max(value, matchPoint.getPoints());
			}
		}

		return value;
	}

	/**
	 * The same maximum rule, limited to JUDGE entries for one round and one judge; sumDuoPointsFor
	 * calls it once per judge slot.
	 */
	protected float getPoints(CompetitorType competitorType, int round, int judge, Set<MatchPoint> points) {
		if (CollectionUtil.isEmpty(points)) {
			return 0;
		}

		float value = 0;
		for (MatchPoint matchPoint : points) {
			if (matchPoint.getCompetitor() == competitorType && matchPoint.getPointType() == PointType.JUDGE
					&& matchPoint.getRound() == round && matchPoint.getJudge() == judge) {
				value = Math.max(value, matchPoint.getPoints());
			}
		}

		return value;
	}

	/**
	 * Subclasses define how fight scores add up; their result drives the fight comparisons and
	 * sumPointsFor.
	 */
	protected abstract float sumFightPointsFor(CompetitorType competitorType, Set<MatchPoint> points);

	/**
	 * Scores duo over fixed ranges: five rounds of five judges. In each round the lowest and
	 * highest judge scores are dropped, so three judges count. A judge with no entry counts as 0.
	 */
	protected float sumDuoPointsFor(CompetitorType competitorType, Set<MatchPoint> points) {
		float sum = 0;

		for (int round = 1; round <= 5; round++) {
			float min = Float.MAX_VALUE;
			float max = Float.MIN_VALUE;

			// Example round: scores 7, 8, 8, 9, 6 add 38 to the sum, and 6 + 9 are then removed,
			// leaving 23.
			for (int judge = 1; judge <= 5; judge++) {
				float p = getPoints(competitorType, round, judge, points);
				sum += p;
				if (p > max) {
					max = p;
				}

				if (p < min) {
					min = p;
				}
			}

			// Only one minimum and one maximum are removed even if several judges give the same
			// extreme score.
			sum -= min + max; // odstranim min in max
		}

		// Rounds to two decimals: 23.456 becomes 2345.6, rounds to 2346, giving 23.46.
		sum = Math.round(sum * 100f) / 100f;
		return sum;
	}

	// odvisno od pravil
	protected abstract int sumIpponCategoriesFor(CompetitorType competitorType, Set<MatchPoint> points);

	/**
	 * Subclasses define how newaza scores add up; they are compared only after disqualification
	 * and finishing-move checks.
	 */
	protected abstract float sumNewazaPointsFor(CompetitorType competitorType, Set<MatchPoint> points);

	/**
	 * Unlike sumDuoPointsFor, every entry is added with no per-judge maximum and no trimming:
	 * judge and variety points add, penalties subtract, other types are ignored.
	 */
	protected float sumDuo2023PointsFor(CompetitorType competitorType, Set<MatchPoint> points) {
		if (CollectionUtil.isEmpty(points)) {
			return 0;
		}

		float sum = 0;
		for (MatchPoint matchPoint : points) {
			if (matchPoint.getCompetitor() != competitorType) {
				continue;
			}

			// Example: judge entries 5 and 6 with a penalty of 1 give 10; a net negative result is
			// raised to 0 below.
			if (matchPoint.getPointType() == PointType.PENALTY) {
				sum -= matchPoint.getPoints();
			} else if (matchPoint.getPointType() == PointType.JUDGE || matchPoint.getPointType() == PointType.VARIETY_SCORE_POINTS) {
				sum += matchPoint.getPoints();
			}
		}

		if (sum < 0) {
			sum = 0;
		}
		return sum;
	}

	/**
	 * Gives the single highest advantage value, using the same maximum rule as getPoints.
	 */
	protected float sumNewazaAdvantagesFor(CompetitorType competitorType, Set<MatchPoint> points) {
		return getPoints(competitorType, PointType.ADVANTAGE, points);
	}

}
