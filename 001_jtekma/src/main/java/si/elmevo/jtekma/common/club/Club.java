/*
 * Describes a club taking part in one Competition, with long and short names, a status and the
 * same kind of club-placings flag that Category carries. getId and setId delegate to clubId, and
 * hashCode and equals use clubId alone, so any two Club objects with the same id are treated as
 * one club. The id must not change while a club is held in a hash-based collection.
 */
package si.elmevo.jtekma.common.club;

import si.elmevo.common.dl.Pojo;
import si.elmevo.common.objects.ObjectEquals;
import si.elmevo.common.objects.ObjectHash;
import si.elmevo.common.objects.ObjectToString;
import si.elmevo.jtekma.common.competition.Competition;

/**
 * Club of a {@link Competition}.
 */
public class Club implements Pojo<Long>
  {
  private static final long serialVersionUID= 1739443552384596695L;

  /**
   * Deletion is a status value, so a DELETED club keeps its id and still equals any other instance
   * with that id.
   */
  public enum Status
    {
    ACTIVE,
    DELETED
    }

  private Long clubId;
  private String name;
  private String shortName;
  private Competition competition;
  private Club.Status status;
  /**
   * Boxed Boolean, so it can be null when never set; reading it directly as a condition unboxes it
   * and throws NullPointerException on null.
   */
  private Boolean countForClubPlacings;

  @Override
  public Long getId()
    {
    return getClubId();
    }

  @Override
  public void setId(Long id)
    {
    setClubId(id);
    }

  public Long getClubId()
    {
    return clubId;
    }

  public void setClubId(Long clubId)
    {
    this.clubId= clubId;
    }

  public String getName()
    {
    return name;
    }

  public void setName(String name)
    {
    this.name= name;
    }

  public String getShortName()
    {
    return shortName;
    }

  public void setShortName(String shortName)
    {
    this.shortName= shortName;
    }

  public Competition getCompetition()
    {
    return competition;
    }

  public void setCompetition(Competition competition)
    {
    this.competition= competition;
    }

  public Club.Status getStatus()
    {
    return status;
    }

  public void setStatus(Club.Status status)
    {
    this.status= status;
    }

  public Boolean getCountForClubPlacings()
    {
    return countForClubPlacings;
    }

  public void setCountForClubPlacings(Boolean countForClubPlacings)
    {
    this.countForClubPlacings= countForClubPlacings;
    }

  @Override
  public int hashCode()
    {
    return new ObjectHash().addValue(clubId).calculateHash();
    }

  @Override
  public boolean equals(Object obj)
    {
    // Other fields are ignored, so clubs with the same id but different names compare equal.
    if (obj instanceof Club)
      {
      Club other= (Club) obj;
      return new ObjectEquals().addValue(clubId, other.clubId).calculateEquals();
      }
    else
      {
      return false;
      }
    }

  @Override
  public String toString()
    {
    return new ObjectToString(Club.class).addProperty("clubId", clubId).addProperty("name", name)
        .addProperty("shortName", shortName).addProperty("competition", competition)
        .addProperty("status", status).addProperty("countForClubPlacings", countForClubPlacings).generateString();
    }

  }
