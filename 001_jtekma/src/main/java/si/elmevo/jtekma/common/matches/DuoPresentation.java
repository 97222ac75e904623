/*
 * Describes one duo presentation of a competitor in a category, with its status, round, rank,
 * placement in a group, start and finish times and a duration. getId and setId delegate to
 * duoPresentationId, and hashCode and equals use that id alone. Its Status enum has the same four
 * constants as Match.Status, but the two are distinct types. The times and the duration are
 * independent fields, so nothing here keeps them consistent; whoever sets one must set the others.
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
 * Duo presentation of a competitor in a duo category.
 */
public class DuoPresentation implements Pojo<Long>
  {
  private static final long serialVersionUID= -3692030070762553288L;

  /**
   * Separate from Match.Status despite equal constant names, so a value of one cannot be assigned
   * to the other without converting by name.
   */
  public enum Status
    {
    WAITING,
    INQUEUE,
    INPROGRESS,
    FINISHED
    }

  private Long duoPresentationId;
  private Competitor competitor;
  private Category category;
  private DuoPresentation.Status status;
  private Round round;
  private Rank rank;
  /**
   * Boxed Integers, null until set; neither setter checks the range or that the group position
   * fits the group.
   */
  private Integer groupNumber;
  private Integer groupPosition;
  /**
   * Boxed Boolean, so it has three states: true, false and null when never set.
   */
  private Boolean notNeeded;
  /**
   * Both dates are stored by reference, and Date is mutable, so changing the passed object
   * afterwards changes this presentation.
   */
  private Date startedAt;
  private Date finishedAt;
  /**
   * Not computed from startedAt and finishedAt; it holds whatever the setter was given.
   */
  private Integer matchDuration;

  @Override
  public Long getId()
    {
    return getDuoPresentationId();
    }

  @Override
  public void setId(Long id)
    {
    setDuoPresentationId(id);
    }

  public Long getDuoPresentationId()
    {
    return duoPresentationId;
    }

  public void setDuoPresentationId(Long duoPresentationId)
    {
    this.duoPresentationId= duoPresentationId;
    }

  public Competitor getCompetitor()
    {
    return competitor;
    }

  public void setCompetitor(Competitor competitor)
    {
    this.competitor= competitor;
    }

  public Category getCategory()
    {
    return category;
    }

  public void setCategory(Category category)
    {
    this.category= category;
    }

  public DuoPresentation.Status getStatus()
    {
    return status;
    }

  public void setStatus(DuoPresentation.Status status)
    {
    this.status= status;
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

  public Integer getGroupNumber()
    {
    return groupNumber;
    }

  public void setGroupNumber(Integer groupNumber)
    {
    this.groupNumber= groupNumber;
    }

  public Integer getGroupPosition()
    {
    return groupPosition;
    }

  public void setGroupPosition(Integer groupPosition)
    {
    this.groupPosition= groupPosition;
    }

  public Boolean getNotNeeded()
    {
    return notNeeded;
    }

  public void setNotNeeded(Boolean notNeeded)
    {
    this.notNeeded= notNeeded;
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

  @Override
  public int hashCode()
    {
    return new ObjectHash().addValue(duoPresentationId).calculateHash();
    }

  @Override
  public boolean equals(Object obj)
    {
    // Only the id decides equality, so status or time changes never affect it.
    if (obj instanceof DuoPresentation)
      {
      DuoPresentation other= (DuoPresentation) obj;
      return new ObjectEquals().addValue(duoPresentationId, other.duoPresentationId).calculateEquals();
      }
    else
      {
      return false;
      }
    }

  @Override
  public String toString()
    {
    // Dates go through addPropertyDate, the rest through addProperty.
    return new ObjectToString(DuoPresentation.class).addProperty("duoPresentationId", duoPresentationId)
        .addProperty("competitor", competitor).addProperty("category", category).addProperty("status", status)
        .addProperty("round", round).addProperty("rank", rank).addProperty("groupNumber", groupNumber)
        .addProperty("groupPosition", groupPosition).addProperty("notNeeded", notNeeded)
        .addPropertyDate("startedAt", startedAt).addPropertyDate("finishedAt", finishedAt)
        .addProperty("matchDuration", matchDuration).generateString();
    }

  }
