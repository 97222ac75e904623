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

/**
 * Point-based methods get the complete point set of a match plus the side to evaluate.
 */
public interface CompetitionRules {
    public String getName();

    public int getPriority();

    // GETTERS

    public Competitor getMatchWinner(Match fightMatch, Set<MatchPoint> points);

    public Competitor getMatchLoser(Match fightMatch, Set<MatchPoint> points);

    public float getFullIpponPoints();

    public float getNewazaFinishingMovePoints();

    public int getShidoWazariValue();

    public int getChuiWazariValue();

    public int getFightMaxPenaltyPoints();

    public int getNewazaMaxPenaltyPoints(AgeCategoryOption categoryOption);

    // ACTIONS

    public boolean isFullIpponFor(CompetitorType competitor, Set<MatchPoint> points);

    public boolean isFinishingMove(CompetitorType competitor, Set<MatchPoint> points);

    public boolean isDisqualificationFor(Match.Type fightMatchType, CompetitorType competitor, Set<MatchPoint> points);

    public boolean isDisqualificationByPenalties(Match.Type matchType, CompetitorType competitor, Set<MatchPoint> points, AgeCategoryOption newazaDuration);

    public float sumPointsFor(Match.Type matchType, CompetitorType competitor, Set<MatchPoint> points);

    public float sumIpponsFor(CompetitorType competitor, Set<MatchPoint> points);

    public float sumDuoPresentationPoints(Set<DuoPresentationPoint> points);

    public float sumVarietyScorePoints(Set<DuoPresentationPoint> points);

    // TABLE & DATA

    public void setPlacingsInTable(Table table);

    public void setPlacingsInDuoTable(DuoTable duoTable);

    public ClubCompetitorPoints getPointsForClub(Club club, Map<Competitor, Integer> competitorPlacings, Map<Integer, Integer> placingPoints, boolean onlySetScore, boolean onlyVarietyScorePoints, boolean doFinal);

    // DUO

    public Set<DuoPresentationAttack> getDuoPresentationAttacks(AgeCategoryOption categoryOption, int round);

    public boolean isDuoPresentationRoundNeeded(AgeCategoryOption categoryOption, int round);
}
