/*
 * Single credited point of a duo presentation, carrying its kind, its value, the judge's number
 * and its place by series, attack and part. getId and setId forward to duoPresentationPointId to
 * satisfy Pojo. The class overrides neither equals nor hashCode, so sets and maps compare points
 * by instance. toString writes the owning presentation through addPropertyObjectHash instead of
 * addProperty, unlike every other property here.
 */
package si.elmevo.jtekma.common.matches;

import si.elmevo.common.dl.Pojo;
import si.elmevo.common.objects.ObjectToString;

/**
 * Single credited point for duo presentation.
 * 
 * 
 */
public class DuoPresentationPoint implements Pojo<Long>
  {
  private static final long serialVersionUID= -8860563720615131427L;

  /**
   * Kind of the credited value. Java serialization writes enum constants by name, so renaming a
   * constant breaks reading points that were serialized earlier.
   */
  public enum Type
    {
    POINTS,
    VARIETY_SCORE_POINTS,
    PENALTY
    }

  private Long duoPresentationPointId;
  private DuoPresentation duoPresentation;
  private DuoPresentationPoint.Type type;
  /**
   * A Float, so fractional points are possible; summing many floats can build up rounding error.
   */
  private Float points;
  /**
   * An Integer number, not a Judge object, unlike the grading classes, which hold both.
   */
  private Integer judge;
  private Series series;
  private Integer attack;
  private Integer part;

  @Override
  public Long getId()
    {
    return getDuoPresentationPointId();
    }

  @Override
  public void setId(Long id)
    {
    setDuoPresentationPointId(id);
    }

  public Long getDuoPresentationPointId()
    {
    return duoPresentationPointId;
    }

  public void setDuoPresentationPointId(Long duoPresentationPointId)
    {
    this.duoPresentationPointId= duoPresentationPointId;
    }

  public DuoPresentation getDuoPresentation()
    {
    return duoPresentation;
    }

  public void setDuoPresentation(DuoPresentation duoPresentation)
    {
    this.duoPresentation= duoPresentation;
    }

  public DuoPresentationPoint.Type getType()
    {
    return type;
    }

  public void setType(DuoPresentationPoint.Type type)
    {
    this.type= type;
    }

  public Float getPoints()
    {
    return points;
    }

  public void setPoints(Float points)
    {
    this.points= points;
    }

  public Integer getJudge()
    {
    return judge;
    }

  public void setJudge(Integer judge)
    {
    this.judge= judge;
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

  public Integer getPart()
    {
    return part;
    }

  public void setPart(Integer part)
    {
    this.part= part;
    }

  @Override
  public String toString()
    {
    return new ObjectToString(DuoPresentationPoint.class).addProperty("duoPresentationPointId", duoPresentationPointId)
        .addPropertyObjectHash("duoPresentation", duoPresentation).addProperty("type", type).addProperty("points", points)
        .addProperty("judge", judge).addProperty("series", series).addProperty("attack", attack).addProperty("part", part)
        .generateString();
    }

  }
