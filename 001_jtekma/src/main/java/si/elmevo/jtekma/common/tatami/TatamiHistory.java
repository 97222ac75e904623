/*
 * Logs one event on a tatami: whether a match was pushed to it or pulled from it, when this
 * happened, which tatami it was, and the match or duo presentation involved. The match and the duo
 * presentation each have a field of their own, and nothing here makes sure that one of them is
 * set. getId and setId forward to tatamiHistoryId, and equals and hashCode use only that id.
 */
package si.elmevo.jtekma.common.tatami;

import java.util.Date;

import si.elmevo.common.dl.Pojo;
import si.elmevo.common.objects.ObjectEquals;
import si.elmevo.common.objects.ObjectHash;
import si.elmevo.common.objects.ObjectToString;
import si.elmevo.jtekma.common.matches.DuoPresentation;
import si.elmevo.jtekma.common.matches.Match;

/**
 * Match or duo presentation pushed to or pulled from a {@link Tatami}.
 */
public class TatamiHistory implements Pojo<Long>
  {
  private static final long serialVersionUID= -9022796373018519420L;

  /**
   * Exactly two kinds of event; any other kind needs a new constant here.
   */
  public enum EventType
    {
    PULLMATCH,
    PUSHMATCH
    }

  private Long tatamiHistoryId;
  private TatamiHistory.EventType eventType;
  /**
   * Time of the event; toString prints it through addPropertyDate.
   */
  private Date eventDate;
  private Tatami tatami;
  private Match match;
  /**
   * May be set alongside match, instead of it, or not at all; the class accepts any combination,
   * including both being null.
   */
  private DuoPresentation duoPresentation;

  @Override
  public Long getId()
    {
    return getTatamiHistoryId();
    }

  @Override
  public void setId(Long id)
    {
    setTatamiHistoryId(id);
    }

  public Long getTatamiHistoryId()
    {
    return tatamiHistoryId;
    }

  public void setTatamiHistoryId(Long tatamiHistoryId)
    {
    this.tatamiHistoryId= tatamiHistoryId;
    }

  public TatamiHistory.EventType getEventType()
    {
    return eventType;
    }

  public void setEventType(TatamiHistory.EventType eventType)
    {
    this.eventType= eventType;
    }

  public Date getEventDate()
    {
    return eventDate;
    }

  public void setEventDate(Date eventDate)
    {
    this.eventDate= eventDate;
    }

  public Tatami getTatami()
    {
    return tatami;
    }

  public void setTatami(Tatami tatami)
    {
    this.tatami= tatami;
    }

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

  @Override
  public int hashCode()
    {
    // Only the id is hashed, so two histories that differ in every other field still collide when
    // their ids are the same.
    return new ObjectHash().addValue(tatamiHistoryId).calculateHash();
    }

  @Override
  public boolean equals(Object obj)
    {
    if (obj instanceof TatamiHistory)
      {
      TatamiHistory other= (TatamiHistory) obj;
      return new ObjectEquals().addValue(tatamiHistoryId, other.tatamiHistoryId).calculateEquals();
      }
    else
      {
      return false;
      }
    }

  @Override
  public String toString()
    {
    return new ObjectToString(TatamiHistory.class).addProperty("tatamiHistoryId", tatamiHistoryId)
        .addProperty("eventType", eventType).addPropertyDate("eventDate", eventDate)
        .addProperty("tatami", tatami).addProperty("match", match)
        .addProperty("duoPresentation", duoPresentation).generateString();
    }

  }
