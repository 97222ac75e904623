/*
 * Gathers the values reported once a match ends into one serializable object. It holds the match
 * and its duo presentation, three sets (match points, point details and duo presentation points),
 * the remaining fight time, and per-side counters for injury time and for challenges won and lost.
 * The counters come in pairs suffixed 1 and 2. Setters store what they get, so the sets are shared
 * with the caller. No field is required, so consumers must handle null for each one. Compared with
 * MatchPartialData, it has point details but no valid-attack sets and no final-result map.
 */
package si.elmevo.jtekma.common.matches;

import java.io.Serializable;
import java.util.Set;

import si.elmevo.common.objects.ObjectToString;

/**
 * Class to hold all data that come after {@link Match} is finished. 
 * 
 * 
 */
public class MatchFinishData implements Serializable
  {
  private static final long serialVersionUID= 1303271433615164135L;

  private Match match;
  /**
   * Both a match and a duo presentation are carried; nothing here requires one or the other, so
   * either may be null.
   */
  private DuoPresentation duoPresentation;
  private Set<MatchPoint> matchPoints;
  /**
   * PointDetail appears only here, not in MatchPartialData.
   */
  private Set<PointDetail> pointDetails;
  private Set<DuoPresentationPoint> duoPresentationPoints;
  /**
   * A boxed Integer with no unit or range enforced here; null means it was not set.
   */
  private Integer fightTimeLeft;
  private Integer injuryTime1;
  private Integer injuryTime2;
  /**
   * Won and lost counts are separate fields; nothing checks them against each other or against any
   * limit.
   */
  private Integer challengesWon1;
  private Integer challengesWon2;
  private Integer challengesLost1;
  private Integer challengesLost2;

  public Match getMatch()
    {
    return match;
    }

  public void setMatch(Match match)
    {
    this.match= match;
    }

  public DuoPresentation getDuoPresentation()
    {
    return duoPresentation;
    }

  public void setDuoPresentation(DuoPresentation duoPresentation)
    {
    this.duoPresentation= duoPresentation;
    }

  public Set<MatchPoint> getMatchPoints()
    {
    return matchPoints;
    }

  public void setMatchPoints(Set<MatchPoint> matchPoints)
    {
    this.matchPoints= matchPoints;
    }

  public Set<PointDetail> getPointDetails()
    {
    return pointDetails;
    }

  public void setPointDetails(Set<PointDetail> pointDetails)
    {
    this.pointDetails= pointDetails;
    }

  public Set<DuoPresentationPoint> getDuoPresentationPoints()
    {
    return duoPresentationPoints;
    }

  public void setDuoPresentationPoints(Set<DuoPresentationPoint> duoPresentationPoints)
    {
    this.duoPresentationPoints= duoPresentationPoints;
    }

  public Integer getFightTimeLeft()
    {
    return fightTimeLeft;
    }

  public void setFightTimeLeft(Integer fightTimeLeft)
    {
    this.fightTimeLeft= fightTimeLeft;
    }

  public Integer getInjuryTime1()
    {
    return injuryTime1;
    }

  public void setInjuryTime1(Integer injuryTime1)
    {
    this.injuryTime1= injuryTime1;
    }

  public Integer getInjuryTime2()
    {
    return injuryTime2;
    }

  public void setInjuryTime2(Integer injuryTime2)
    {
    this.injuryTime2= injuryTime2;
    }

  public Integer getChallengesWon1()
    {
    return challengesWon1;
    }

  public void setChallengesWon1(Integer challengesWon1)
    {
    this.challengesWon1= challengesWon1;
    }

  public Integer getChallengesWon2()
    {
    return challengesWon2;
    }

  public void setChallengesWon2(Integer challengesWon2)
    {
    this.challengesWon2= challengesWon2;
    }

  public Integer getChallengesLost1()
    {
    return challengesLost1;
    }

  public void setChallengesLost1(Integer challengesLost1)
    {
    this.challengesLost1= challengesLost1;
    }

  public Integer getChallengesLost2()
    {
    return challengesLost2;
    }

  public void setChallengesLost2(Integer challengesLost2)
    {
    this.challengesLost2= challengesLost2;
    }

  @Override
  public String toString()
    {
    return new ObjectToString(MatchFinishData.class).addProperty("match", match)
        .addProperty("duoPresentation", duoPresentation).addProperty("matchPoints", matchPoints)
        .addProperty("pointDetails", pointDetails).addProperty("duoPresentationPoints", duoPresentationPoints)
        .addProperty("fightTimeLeft", fightTimeLeft).addProperty("injuryTime1", injuryTime1)
        .addProperty("injuryTime2", injuryTime2).addProperty("challengesWon1", challengesWon1)
        .addProperty("challengesWon2", challengesWon2).addProperty("challengesLost1", challengesLost1)
        .addProperty("challengesLost2", challengesLost2).generateString();
    }

  }
