/*
 * Describes one competition: name, date, description, status and a rules name held as a string.
 * getId and setId delegate to competitionId, and hashCode and equals use that id alone, so two
 * Competition objects with the same id are equal whatever else they hold. Category, CategoryGroup,
 * Club, Competitor and FightInfo each hold a Competition reference to say which competition they
 * belong to.
 */
package si.elmevo.jtekma.common.competition;

import java.util.Date;

import si.elmevo.common.dl.Pojo;
import si.elmevo.common.objects.ObjectEquals;
import si.elmevo.common.objects.ObjectHash;
import si.elmevo.common.objects.ObjectToString;

/**
 * Competition; its rules name picks the competition rules.
 */
public class Competition implements Pojo<Long>
  {
  private static final long serialVersionUID= -8302193421795284035L;

  /**
   * Unlike the other entities' statuses, this one has a FINISHED state besides ACTIVE and DELETED.
   */
  public enum Status
    {
    ACTIVE,
    FINISHED,
    DELETED
    }

  private Long competitionId;
  private String name;
  /**
   * The field, its getter and setter and the toString label all share this spelling, so they have
   * to be renamed together.
   */
  private Date competitonDate;
  private String description;
  private Competition.Status status;
  /**
   * Kept as a free string; nothing in this class checks it against a set of known rule names.
   */
  private String rules;

  @Override
  public Long getId()
    {
    return getCompetitionId();
    }

  @Override
  public void setId(Long id)
    {
    setCompetitionId(id);
    }

  public Long getCompetitionId()
    {
    return competitionId;
    }

  public void setCompetitionId(Long competitionId)
    {
    this.competitionId= competitionId;
    }

  public String getName()
    {
    return name;
    }

  public void setName(String name)
    {
    this.name= name;
    }

  public Date getCompetitonDate()
    {
    return competitonDate;
    }

  public void setCompetitonDate(Date competitonDate)
    {
    // Stores the caller's Date object itself, and Date is mutable, so later changes to that object
    // show up here.
    this.competitonDate= competitonDate;
    }

  public String getDescription()
    {
    return description;
    }

  public void setDescription(String description)
    {
    this.description= description;
    }

  public Competition.Status getStatus()
    {
    return status;
    }

  public void setStatus(Competition.Status status)
    {
    this.status= status;
    }

  public String getRules()
    {
    return rules;
    }

  public void setRules(String rules)
    {
    this.rules= rules;
    }

  @Override
  public int hashCode()
    {
    return new ObjectHash().addValue(competitionId).calculateHash();
    }

  @Override
  public boolean equals(Object obj)
    {
    // Only the id is compared, so a finished and an active competition with the same id count as
    // equal.
    if (obj instanceof Competition)
      {
      Competition other= (Competition) obj;
      return new ObjectEquals().addValue(competitionId, other.competitionId).calculateEquals();
      }
    else
      {
      return false;
      }
    }

  @Override
  public String toString()
    {
    // The date goes through addPropertyDate rather than addProperty.
    return new ObjectToString(Competition.class).addProperty("competitionId", competitionId)
        .addProperty("name", name).addPropertyDate("competitonDate", competitonDate)
        .addProperty("description", description).addProperty("status", status).addProperty("rules", rules)
        .generateString();
    }

  }
