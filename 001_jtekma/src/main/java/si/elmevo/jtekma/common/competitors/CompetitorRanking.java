/*
 * Pairs a Competitor with its points and place in a competitor ranking. It has no id and no equals
 * or hashCode override, so rankings are compared by identity.
 */
package si.elmevo.jtekma.common.competitors;

import java.io.Serializable;

import si.elmevo.common.objects.ObjectToString;

/**
 * Place and points of a competitor in the competitor ranking.
 */
public class CompetitorRanking implements Serializable
  {
  /**
   * Fixed stream identifier; serializing a ranking also serializes its competitor, which must
   * itself be serializable.
   */
  private static final long serialVersionUID= -6921692654056874783L;

  private Competitor competitor;
  /**
   * Boxed Float, so it is null until set, while place is a primitive that starts at 0.
   */
  private Float points;
  private int place;

  public Competitor getCompetitor()
    {
    return competitor;
    }

  public void setCompetitor(Competitor competitor)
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

  public int getPlace()
    {
    return place;
    }

  public void setPlace(int place)
    {
    this.place= place;
    }

  @Override
  public String toString()
    {
    return new ObjectToString(CompetitorRanking.class).addProperty("competitor", competitor)
        .addProperty("points", points).addProperty("place", place).generateString();
    }

  }
