/*
 * Records one credited point of a Match: which side scored as a CompetitorType, the point type, a
 * points value and optional round, judge, series, attack and part fields. getId and setId delegate
 * to matchPointId, but that id takes no part in comparison. Every field is a boxed value or
 * reference and starts as null.
 */
package si.elmevo.jtekma.common.matches;

import si.elmevo.common.dl.Pojo;
import si.elmevo.common.objects.ObjectToString;
import si.elmevo.jtekma.common.rules.CompetitorType;

/**
 * Single credited point of a match.
 * There is no equals or hashCode override, so points in a Set are compared by identity.
 */
public class MatchPoint implements Pojo<Long>
  {
  private static final long serialVersionUID= 3017375220482498139L;

  /**
   * Two point objects with the same id are still distinct, because this id is not used in any
   * comparison.
   */
  private Long matchPointId;
  private Match match;
  private PointType pointType;
  private CompetitorType competitor;
  /**
   * Boxed Float, so fractional scores are possible and an unset value reads as null.
   */
  private Float points;
  /**
   * A plain Integer here, while DuoPresentation keeps its round as a Round object.
   */
  private Integer round;
  private Integer judge;
  private Series series;
  private Integer attack;
  private Integer part;

  @Override
  public Long getId()
    {
    return getMatchPointId();
    }

  @Override
  public void setId(Long id)
    {
    setMatchPointId(id);
    }

  public Long getMatchPointId()
    {
    return matchPointId;
    }

  public void setMatchPointId(Long matchPointId)
    {
    this.matchPointId= matchPointId;
    }

  public Match getMatch()
    {
    return match;
    }

  public void setMatch(Match match)
    {
    this.match= match;
    }

  public PointType getPointType()
    {
    return pointType;
    }

  public void setPointType(PointType pointType)
    {
    this.pointType= pointType;
    }

  public CompetitorType getCompetitor()
    {
    return competitor;
    }

  public void setCompetitor(CompetitorType competitor)
    {
    this.competitor= competitor;
    }

  public Float getPoints()
    {
    return points;
    }

  public void setPoints(Float points)
    {
    this.points= points;
    }

  public Integer getRound()
    {
    return round;
    }

  public void setRound(Integer round)
    {
    this.round= round;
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
    // Lists the match along with the point fields, and the series field through addProperty like
    // the rest.
    return new ObjectToString(MatchPoint.class).addProperty("matchPointId", matchPointId)
        .addProperty("match", match).addProperty("pointType", pointType).addProperty("competitor", competitor)
        .addProperty("points", points).addProperty("round", round).addProperty("judge", judge)
        .addProperty("series", series).addProperty("attack", attack).addProperty("part", part).generateString();
    }

  }
