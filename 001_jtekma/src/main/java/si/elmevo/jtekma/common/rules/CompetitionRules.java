/*
 * Defines what a rule set must provide: deciding a match winner and loser from its points, scoring
 * values and penalty limits, disqualification checks, point sums, placings in group tables, club
 * points, and the duo presentation attacks for each round. getName and getPriority give each
 * implementation a name and a priority.
 */
package si.elmevo.jtekma.common.rules;

import java.util.Map;
import java.util.Set;

import si.elmevo.jtekma.common.category.AgeCategoryOption;
import si.elmevo.jtekma.common.club.Club;
import si.elmevo.jtekma.common.club.ClubCompetitorPoints;
import si.elmevo.jtekma.common.competitors.Competitor;
import si.elmevo.jtekma.common.matches.DuoPresentationPoint;
import si.elmevo.jtekma.common.matches.Match;
import si.elmevo.jtekma.common.matches.MatchPoint;

public interface CompetitionRules {
    public String getName();

    public int getPriority();

    // GETTERS

    public Competitor getMatchWinner(Match match, Set<MatchPoint> points);

    public Competitor getMatchLoser(Match match, Set<MatchPoint> points);

    public float getFullIpponPoints();

    public float getNewazaFinishingMovePoints();

    public int getShidoWazariValue();

    public int getChuiWazariValue();

    public int getFightMaxPenaltyPoints();

    /**
     * Unlike getFightMaxPenaltyPoints, this limit can differ by age category option.
     */
    public int getNewazaMaxPenaltyPoints(AgeCategoryOption ageCategoryOption);

    // ACTIONS

    public boolean isFullIpponFor(CompetitorType competitorType, Set<MatchPoint> points);

    public boolean isFinishingMove(CompetitorType competitorType, Set<MatchPoint> points);

    public boolean isDisqualificationFor(Match.Type matchType, CompetitorType competitorType, Set<MatchPoint> points);

    public boolean isDisqualificationByPenalties(Match.Type matchType, CompetitorType competitorType, Set<MatchPoint> points, AgeCategoryOption ageCategoryOption);

    public float sumPointsFor(Match.Type matchType, CompetitorType competitorType, Set<MatchPoint> points);

    public float sumIpponsFor(CompetitorType competitorType, Set<MatchPoint> points);

    public float sumDuoPresentationPoints(Set<DuoPresentationPoint> points);

    public float sumVarietyScorePoints(Set<DuoPresentationPoint> points);

    // TABLE & DATA

    public void setPlacingsInTable(Table table);

    /**
     * Like setPlacingsInTable, it returns nothing, so any result it computes has to be written
     * into the table passed in.
     */
    public void setPlacingsInDuoTable(DuoTable duoTable);

    /**
     * Works from a map of competitor placings and a map from place to points; the three flags
     * select which competitors count, as each implementation defines.
     */
    public ClubCompetitorPoints getPointsForClub(Club club, Map<Competitor, Integer> placings, Map<Integer, Integer> pointsForPlace, boolean includeOneCompetitor, boolean includeSameClub, boolean includeAllCompetitors);

    // DUO

    public Set<DuoPresentationAttack> getDuoPresentationAttacks(AgeCategoryOption ageCategoryOption, int round);

    public boolean isDuoPresentationRoundNeeded(AgeCategoryOption ageCategoryOption, int round);
}
