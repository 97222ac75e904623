/*
 * Records whether one attack, identified by presentation, series and attack number, was marked
 * valid, and when that mark was sent. It holds data only, and its boxed fields are null until set.
 * It overrides neither equals nor hashCode, so two marks for the same attack stay distinct entries
 * in a set.
 */
package si.elmevo.jtekma.common.matches;

import java.io.Serializable;
import java.util.Calendar;

import si.elmevo.common.objects.ObjectToString;

/**
 * Marked valid attack for {@link DuoPresentationPoint} determination.
 * 
 * 
 */
public class DuoPresentationValidAttack implements Serializable
  {
  private static final long serialVersionUID= -8009815593500720485L;

  private DuoPresentation duoPresentation;
  private Series series;
  private Integer attack;
  /**
   * A boxed Boolean: null means no validity was given, which is separate from false, and unboxing
   * null throws NullPointerException.
   */
  private Boolean attackValid;
  /**
   * A mutable Calendar stored by reference, so changing the caller's instance afterwards changes
   * this value too.
   */
  private Calendar sentAt;

  public DuoPresentation getDuoPresentation()
    {
    return duoPresentation;
    }

  public void setDuoPresentation(DuoPresentation duoPresentation)
    {
    this.duoPresentation= duoPresentation;
    }

  public Series getSeries()
    {
    return series;
    }

  public void setSeries(Series series)
    {
    this.series= series;
    }

  public Integer getAttack()
    {
    return attack;
    }

  public void setAttack(Integer attack)
    {
    this.attack= attack;
    }

  public Boolean getAttackValid()
    {
    return attackValid;
    }

  public void setAttackValid(Boolean attackValid)
    {
    this.attackValid= attackValid;
    }

  public Calendar getSentAt()
    {
    return sentAt;
    }

  public void setSentAt(Calendar sentAt)
    {
    this.sentAt= sentAt;
    }

  @Override
  public String toString()
    {
    return new ObjectToString(DuoPresentationValidAttack.class).addProperty("duoPresentation", duoPresentation)
        .addProperty("series", series).addProperty("attack", attack).addProperty("attackValid", attackValid)
        .addPropertyCalendar("sentAt", sentAt).generateString();
    }

  }
