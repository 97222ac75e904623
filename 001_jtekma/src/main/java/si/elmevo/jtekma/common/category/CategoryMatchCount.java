/*
 * Carries match and duo-presentation counts for one category or a sum of categories, together with
 * two average times, as plain int fields. It has no id and does not override equals or hashCode,
 * so two counts holding the same numbers are still distinct objects and a hash set keeps both.
 * toString lists all eight values.
 */
package si.elmevo.jtekma.common.category;

import java.io.Serializable;

import si.elmevo.common.objects.ObjectToString;

/**
 * Counts of matches and duo presentations of a category (or a sum of categories).
 */
public class CategoryMatchCount implements Serializable
  {
  /**
   * Fixed stream identifier for Java serialization; changing it makes counts serialized under the
   * old value fail to deserialize.
   */
  private static final long serialVersionUID= 3283504794315334565L;

  /**
   * Primitive ints start at 0, so a freshly built count reads as zero in every field until set,
   * and no field can be null.
   */
  private int totalMatches;
  private int finishedMatches;
  private int neededMatches;
  private int totalPresentations;
  private int finishedPresentations;
  private int neededPresentations;
  /**
   * Averages are held as whole ints, so any fractional average must be rounded or truncated by
   * whoever sets it.
   */
  private int averageMatchTime;
  private int averagePresentationTime;

  public int getTotalMatches()
    {
    return totalMatches;
    }

  public void setTotalMatches(int totalMatches)
    {
    this.totalMatches= totalMatches;
    }

  public int getFinishedMatches()
    {
    return finishedMatches;
    }

  public void setFinishedMatches(int finishedMatches)
    {
    this.finishedMatches= finishedMatches;
    }

  public int getNeededMatches()
    {
    return neededMatches;
    }

  public void setNeededMatches(int neededMatches)
    {
    this.neededMatches= neededMatches;
    }

  public int getTotalPresentations()
    {
    return totalPresentations;
    }

  public void setTotalPresentations(int totalPresentations)
    {
    this.totalPresentations= totalPresentations;
    }

  public int getFinishedPresentations()
    {
    return finishedPresentations;
    }

  public void setFinishedPresentations(int finishedPresentations)
    {
    this.finishedPresentations= finishedPresentations;
    }

  public int getNeededPresentations()
    {
    return neededPresentations;
    }

  public void setNeededPresentations(int neededPresentations)
    {
    this.neededPresentations= neededPresentations;
    }

  public int getAverageMatchTime()
    {
    return averageMatchTime;
    }

  public void setAverageMatchTime(int averageMatchTime)
    {
    this.averageMatchTime= averageMatchTime;
    }

  public int getAveragePresentationTime()
    {
    return averagePresentationTime;
    }

  public void setAveragePresentationTime(int averagePresentationTime)
    {
    this.averagePresentationTime= averagePresentationTime;
    }

  @Override
  public String toString()
    {
    return new ObjectToString(CategoryMatchCount.class).addProperty("totalMatches", totalMatches)
        .addProperty("finishedMatches", finishedMatches).addProperty("neededMatches", neededMatches)
        .addProperty("totalPresentations", totalPresentations)
        .addProperty("finishedPresentations", finishedPresentations)
        .addProperty("neededPresentations", neededPresentations)
        .addProperty("averageMatchTime", averageMatchTime)
        .addProperty("averagePresentationTime", averagePresentationTime).generateString();
    }

  }
