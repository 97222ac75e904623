/*
 * Snapshot of a match while it is still running. It bundles the match and duo presentation, sets
 * of points and of valid-attack marks for both, the remaining fight time, per-side injury and
 * challenge counters, and a map of final-result flags. It carries everything MatchFinishData does
 * except point details, plus the two valid-attack sets and the finalResult map. Every setter
 * stores the reference it is given, so the sets and the map stay shared with the caller and later
 * edits show through. Nothing is validated, any field may be null, and toString lists all fourteen
 * properties.
 */
package si.elmevo.jtekma.common.matches;

import java.io.Serializable;
import java.util.Map;
import java.util.Set;

import si.elmevo.common.objects.ObjectToString;

/**
 * Partial {@link Match} data while the match is in progress.
 * 
 * 
 */
public class MatchPartialData implements Serializable
  {
  private static final long serialVersionUID= -8026527935572364188L;

  private Match match;
  private DuoPresentation duoPresentation;
  private Set<MatchPoint> matchPoints;
  private Set<MatchValidAttack> matchValidAttacks;
  /**
   * The same element type as in MatchFinishData and DuoPresentationDetail, so points gathered here
   * can be handed to either without conversion.
   */
  private Set<DuoPresentationPoint> duoPresentationPoints;
  /**
   * DuoPresentationValidAttack has no equals override, so two marks for the same series and attack
   * stay as two entries, and consumers must choose between them.
   */
  private Set<DuoPresentationValidAttack> duoPresentationValidAttacks;
  /**
   * Null when not set; unboxing it without a check throws NullPointerException.
   */
  private Integer fightTimeLeft;
  private Integer injuryTime1;
  private Integer injuryTime2;
  private Integer challengesWon1;
  private Integer challengesWon2;
  private Integer challengesLost1;
  private Integer challengesLost2;
  /**
   * Maps an Integer key to a Boolean flag. get returns null for a missing key, which is separate
   * from a stored false, and the map itself may also be null.
   */
  private Map<Integer, Boolean> finalResult;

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

  public Set<MatchValidAttack> getMatchValidAttacks()
    {
    return matchValidAttacks;
    }

  public void setMatchValidAttacks(Set<MatchValidAttack> matchValidAttacks)
    {
    this.matchValidAttacks= matchValidAttacks;
    }

  public Set<DuoPresentationPoint> getDuoPresentationPoints()
    {
    return duoPresentationPoints;
    }

  public void setDuoPresentationPoints(Set<DuoPresentationPoint> duoPresentationPoints)
    {
    this.duoPresentationPoints= duoPresentationPoints;
    }

  public Set<DuoPresentationValidAttack> getDuoPresentationValidAttacks()
    {
    return duoPresentationValidAttacks;
    }

  public void setDuoPresentationValidAttacks(Set<DuoPresentationValidAttack> duoPresentationValidAttacks)
    {
    this.duoPresentationValidAttacks= duoPresentationValidAttacks;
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

  /**
   * Returns the stored map itself, so a caller can change the flags held here.
   */
  public Map<Integer, Boolean> getFinalResult()
    {
    return finalResult;
    }

  public void setFinalResult(Map<Integer, Boolean> finalResult)
    {
    this.finalResult= finalResult;
    }

  @Override
  public String toString()
    {
    return new ObjectToString(MatchPartialData.class).addProperty("match", match)
        .addProperty("duoPresentation", duoPresentation).addProperty("matchPoints", matchPoints)
        .addProperty("matchValidAttacks", matchValidAttacks).addProperty("duoPresentationPoints", duoPresentationPoints)
        .addProperty("duoPresentationValidAttacks", duoPresentationValidAttacks).addProperty("fightTimeLeft", fightTimeLeft)
        .addProperty("injuryTime1", injuryTime1).addProperty("injuryTime2", injuryTime2)
        .addProperty("challengesWon1", challengesWon1).addProperty("challengesWon2", challengesWon2)
        .addProperty("challengesLost1", challengesLost1).addProperty("challengesLost2", challengesLost2)
        .addProperty("finalResult", finalResult).generateString();
    }

  }
