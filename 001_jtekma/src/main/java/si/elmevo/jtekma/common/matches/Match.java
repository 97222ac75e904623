/*
 * Describes a match between two competitors of a category, with its status, type, fight number,
 * three flags, timing fields and per-side injury times and challenge counts. getId and setId
 * delegate to matchId, and hashCode and equals use that id alone, so a match keeps its equality
 * while its score and time fields change. Everything is a mutable boxed value or reference, so
 * fields left unset read as null rather than zero or false. The timing fields are independent of
 * each other, and nothing here derives matchDuration from startedAt and finishedAt.
 */
package si.elmevo.jtekma.common.matches;

import java.util.Date;

import si.elmevo.common.dl.Pojo;
import si.elmevo.common.objects.ObjectEquals;
import si.elmevo.common.objects.ObjectHash;
import si.elmevo.common.objects.ObjectToString;
import si.elmevo.jtekma.common.category.Category;
import si.elmevo.jtekma.common.competitors.Competitor;

/**
 * Match between two competitors of a category.
 */
public class Match implements Pojo<Long>
  {
  private static final long serialVersionUID= -1566622676683807415L;

  /**
   * Has the same four constants as DuoPresentation.Status, but it is a separate type, so
   * conversion between the two must go by name.
   */
  public enum Status
    {
    WAITING,
    INQUEUE,
    INPROGRESS,
    FINISHED
    }

  /**
   * Constant names differ from Category.Type (FIGHT against FIGHTING, DUO2023 against DUO_2023,
   * and no CUSTOM), so valueOf called with a Category.Type name throws IllegalArgumentException
   * for those.
   */
  public enum Type
    {
    FIGHT,
    DUO,
    DUO2023,
    NEWAZA
    }

  private Long matchId;
  /**
   * Swapping competitor1 and competitor2 leaves the fields suffixed 1 and 2 in place; nothing in
   * this class swaps them together.
   */
  private Competitor competitor1;
  private Competitor competitor2;
  private Category category;
  private Match.Status status;
  private Match.Type type;
  private Integer fightNumber;
  /**
   * Three boxed Booleans, each null until set, so reading one as a condition without a null check
   * throws NullPointerException on unboxing.
   */
  private Boolean noWinner;
  private Boolean notNeeded;
  private Boolean matchEmpty;
  /**
   * Dates are held by reference and are mutable, so later changes to the passed object show up in
   * this match.
   */
  private Date startedAt;
  private Date finishedAt;
  /**
   * Set on its own, not calculated from the two dates.
   */
  private Integer matchDuration;
  /**
   * Boxed Integers with no range check in the setters; a negative or null value is stored as
   * given.
   */
  private Integer fightTimeLeft;
  private Integer hosekomiTime;
  private Integer injuryTime1;
  private Integer injuryTime2;
  /**
   * Counts stay null until set, unlike the int counters of CategoryMatchCount, which start at 0.
   */
  private Integer challengesWon1;
  private Integer challengesWon2;
  private Integer challengesLost1;
  private Integer challengesLost2;

  @Override
  public Long getId()
    {
    return getMatchId();
    }

  @Override
  public void setId(Long id)
    {
    setMatchId(id);
    }

  public Long getMatchId()
    {
    return matchId;
    }

  public void setMatchId(Long matchId)
    {
    this.matchId= matchId;
    }

  public Competitor getCompetitor1()
    {
    return competitor1;
    }

  public void setCompetitor1(Competitor competitor1)
    {
    this.competitor1= competitor1;
    }

  public Competitor getCompetitor2()
    {
    return competitor2;
    }

  public void setCompetitor2(Competitor competitor2)
    {
    this.competitor2= competitor2;
    }

  public Category getCategory()
    {
    return category;
    }

  public void setCategory(Category category)
    {
    this.category= category;
    }

  public Match.Status getStatus()
    {
    return status;
    }

  public void setStatus(Match.Status status)
    {
    this.status= status;
    }

  public Match.Type getType()
    {
    return type;
    }

  public void setType(Match.Type type)
    {
    this.type= type;
    }

  public Integer getFightNumber()
    {
    return fightNumber;
    }

  public void setFightNumber(Integer fightNumber)
    {
    this.fightNumber= fightNumber;
    }

  public Boolean getNoWinner()
    {
    return noWinner;
    }

  public void setNoWinner(Boolean noWinner)
    {
    this.noWinner= noWinner;
    }

  public Boolean getNotNeeded()
    {
    return notNeeded;
    }

  public void setNotNeeded(Boolean notNeeded)
    {
    this.notNeeded= notNeeded;
    }

  public Boolean getMatchEmpty()
    {
    return matchEmpty;
    }

  public void setMatchEmpty(Boolean matchEmpty)
    {
    this.matchEmpty= matchEmpty;
    }

  public Date getStartedAt()
    {
    return startedAt;
    }

  public void setStartedAt(Date startedAt)
    {
    this.startedAt= startedAt;
    }

  public Date getFinishedAt()
    {
    return finishedAt;
    }

  public void setFinishedAt(Date finishedAt)
    {
    this.finishedAt= finishedAt;
    }

  public Integer getMatchDuration()
    {
    return matchDuration;
    }

  public void setMatchDuration(Integer matchDuration)
    {
    this.matchDuration= matchDuration;
    }

  public Integer getFightTimeLeft()
    {
    return fightTimeLeft;
    }

  public void setFightTimeLeft(Integer fightTimeLeft)
    {
    this.fightTimeLeft= fightTimeLeft;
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
  public int hashCode()
    {
    return new ObjectHash().addValue(matchId).calculateHash();
    }

  @Override
  public boolean equals(Object obj)
    {
    // Any other Match with an equal id matches, whatever its competitors or status.
    if (obj instanceof Match)
      {
      Match other= (Match) obj;
      return new ObjectEquals().addValue(matchId, other.matchId).calculateEquals();
      }
    else
      {
      return false;
      }
    }

  @Override
  public String toString()
    {
    // Prints every field, with the two dates through addPropertyDate, even though equality uses
    // the id only.
    return new ObjectToString(Match.class).addProperty("matchId", matchId)
        .addProperty("competitor1", competitor1).addProperty("competitor2", competitor2)
        .addProperty("category", category).addProperty("status", status).addProperty("type", type)
        .addProperty("fightNumber", fightNumber).addProperty("noWinner", noWinner)
        .addProperty("notNeeded", notNeeded).addProperty("matchEmpty", matchEmpty)
        .addPropertyDate("startedAt", startedAt).addPropertyDate("finishedAt", finishedAt)
        .addProperty("matchDuration", matchDuration).addProperty("fightTimeLeft", fightTimeLeft)
        .addProperty("hosekomiTime", hosekomiTime).addProperty("injuryTime1", injuryTime1)
        .addProperty("injuryTime2", injuryTime2).addProperty("challengesWon1", challengesWon1)
        .addProperty("challengesWon2", challengesWon2).addProperty("challengesLost1", challengesLost1)
        .addProperty("challengesLost2", challengesLost2).generateString();
    }

  }
