/*
 * Carries, as one serializable value, everything the scoreboard service hands out for the next
 * fight or duo presentation on a tatami: the match or presentation with its point sets, the timing
 * values, the round, rank and match round, and the challenge and referee settings. It holds no
 * logic of its own. Every field is a boxed type with a plain getter and setter, so any of them may
 * be null and nothing is checked or defaulted. There is no equals or hashCode override, so two
 * instances are equal only when they are the same object. In the embedded page tests, getNextMatch
 * fills duoPresentation for a duo presentation, and match, rank and round for a knockout fight.
 */
package si.elmevo.jtekma.common.matches;

import java.io.Serializable;
import java.util.Set;

import si.elmevo.common.objects.ObjectToString;

/**
 * Next match of a tatami as the scoreboard gets it, with the times the rules give.
 */
public class NextMatchData implements Serializable
  {
  /**
   * Fixed serial version, so a value serialized by one build is still read by another as long as
   * the fields stay compatible; change it only when older serialized forms must stop being
   * accepted.
   */
  private static final long serialVersionUID= 9077926645179537627L;

  /**
   * The fight to score; the embedded knockout case reads its fight number from here.
   */
  private Match match;
  /**
   * Points already recorded, kept in a Set, so an element equal to one already present is not
   * stored a second time.
   */
  private Set<MatchPoint> matchPoints;
  /**
   * The duo presentation to grade; in the embedded duo case it comes back with status INPROGRESS
   * once it has been handed out.
   */
  private DuoPresentation duoPresentation;
  private Set<DuoPresentationPoint> duoPresentationPoints;
  /**
   * Rule set as a plain String rather than an enum, so whatever value is set passes through
   * unchanged.
   */
  private String rules;
  /**
   * The times are Integers with no unit given in this class; whoever fills them and whoever reads
   * them must agree on it.
   */
  private Integer matchTime;
  private Integer hosekomiTime;
  private Integer injuryTime1;
  private Integer injuryTime2;
  private Integer age;
  private Round round;
  private Rank rank;
  private MatchRound matchRound;
  /**
   * Each field with suffix 1 has a partner with suffix 2 that holds the same quantity a second
   * time, and nothing checks that both are set.
   */
  private Boolean challengeAvailable1;
  private Boolean challengeAvailable2;
  private Integer challengesWon1;
  private Integer challengesWon2;
  private Integer challengesLost1;
  private Integer challengesLost2;
  private Integer newazaPenaltyHansokumake;
  /**
   * Both referee flags read true in the embedded duo case, where the tatami's judge is also a
   * video referee.
   */
  private Boolean tabletReferee;
  private Boolean videoReferee;

  public Match getMatch()
    {
    return match;
    }

  public void setMatch(Match match)
    {
    this.match= match;
    }

  public Set<MatchPoint> getMatchPoints()
    {
    return matchPoints;
    }

  public void setMatchPoints(Set<MatchPoint> matchPoints)
    {
    this.matchPoints= matchPoints;
    }

  public DuoPresentation getDuoPresentation()
    {
    return duoPresentation;
    }

  public void setDuoPresentation(DuoPresentation duoPresentation)
    {
    this.duoPresentation= duoPresentation;
    }

  public Set<DuoPresentationPoint> getDuoPresentationPoints()
    {
    return duoPresentationPoints;
    }

  public void setDuoPresentationPoints(Set<DuoPresentationPoint> duoPresentationPoints)
    {
    this.duoPresentationPoints= duoPresentationPoints;
    }

  public String getRules()
    {
    return rules;
    }

  public void setRules(String rules)
    {
    this.rules= rules;
    }

  public Integer getMatchTime()
    {
    return matchTime;
    }

  public void setMatchTime(Integer matchTime)
    {
    this.matchTime= matchTime;
    }

  public Integer getHosekomiTime()
    {
    return hosekomiTime;
    }

  public void setHosekomiTime(Integer hosekomiTime)
    {
    this.hosekomiTime= hosekomiTime;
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

  public Integer getAge()
    {
    return age;
    }

  public void setAge(Integer age)
    {
    this.age= age;
    }

  public Round getRound()
    {
    return round;
    }

  public void setRound(Round round)
    {
    this.round= round;
    }

  public Rank getRank()
    {
    return rank;
    }

  public void setRank(Rank rank)
    {
    this.rank= rank;
    }

  public MatchRound getMatchRound()
    {
    return matchRound;
    }

  public void setMatchRound(MatchRound matchRound)
    {
    this.matchRound= matchRound;
    }

  public Boolean getChallengeAvailable1()
    {
    return challengeAvailable1;
    }

  public void setChallengeAvailable1(Boolean challengeAvailable1)
    {
    this.challengeAvailable1= challengeAvailable1;
    }

  public Boolean getChallengeAvailable2()
    {
    return challengeAvailable2;
    }

  public void setChallengeAvailable2(Boolean challengeAvailable2)
    {
    this.challengeAvailable2= challengeAvailable2;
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

  public Integer getNewazaPenaltyHansokumake()
    {
    return newazaPenaltyHansokumake;
    }

  public void setNewazaPenaltyHansokumake(Integer newazaPenaltyHansokumake)
    {
    this.newazaPenaltyHansokumake= newazaPenaltyHansokumake;
    }

  public Boolean getTabletReferee()
    {
    return tabletReferee;
    }

  public void setTabletReferee(Boolean tabletReferee)
    {
    this.tabletReferee= tabletReferee;
    }

  public Boolean getVideoReferee()
    {
    return videoReferee;
    }

  public void setVideoReferee(Boolean videoReferee)
    {
    this.videoReferee= videoReferee;
    }

  @Override
  public String toString()
    {
    // Builds the text through ObjectToString in field order; the two point sets go through
    // addPropertyLength, while every other field goes through addProperty.
    return new ObjectToString(NextMatchData.class).addProperty("match", match)
        .addPropertyLength("matchPoints", matchPoints).addProperty("duoPresentation", duoPresentation)
        .addPropertyLength("duoPresentationPoints", duoPresentationPoints).addProperty("rules", rules)
        .addProperty("matchTime", matchTime).addProperty("hosekomiTime", hosekomiTime)
        .addProperty("injuryTime1", injuryTime1).addProperty("injuryTime2", injuryTime2)
        .addProperty("age", age).addProperty("round", round).addProperty("rank", rank)
        .addProperty("matchRound", matchRound).addProperty("challengeAvailable1", challengeAvailable1)
        .addProperty("challengeAvailable2", challengeAvailable2).addProperty("challengesWon1", challengesWon1)
        .addProperty("challengesWon2", challengesWon2).addProperty("challengesLost1", challengesLost1)
        .addProperty("challengesLost2", challengesLost2)
        .addProperty("newazaPenaltyHansokumake", newazaPenaltyHansokumake)
        .addProperty("tabletReferee", tabletReferee).addProperty("videoReferee", videoReferee).generateString();
    }

  }
