/*
 * Bundles a duo presentation with the set of points credited to it. The setter keeps the caller's
 * set itself, so later changes to that set show through here. Each point also holds its own
 * duoPresentation reference, and nothing here keeps the two links in agreement.
 */
package si.elmevo.jtekma.common.matches;

import java.io.Serializable;
import java.util.Set;

import si.elmevo.common.objects.ObjectToString;

/**
 * Detail of the {@link DuoPresentation} that contains {@link DuoPresentationPoint}s.
 * 
 * 
 */
public class DuoPresentationDetail implements Serializable
  {
  private static final long serialVersionUID= 6002954884964063928L;

  private DuoPresentation duoPresentation;
  /**
   * DuoPresentationPoint overrides neither equals nor hashCode, so this set drops only the very
   * same instance, never two distinct points with equal values.
   */
  private Set<DuoPresentationPoint> duoPresentationPoints;

  public DuoPresentation getDuoPresentation()
    {
    return duoPresentation;
    }

  public void setDuoPresentation(DuoPresentation duoPresentation)
    {
    this.duoPresentation= duoPresentation;
    }

  public Set<DuoPresentationPoint> getDuoPresentationPoints()
    {
    return duoPresentationPoints;
    }

  public void setDuoPresentationPoints(Set<DuoPresentationPoint> duoPresentationPoints)
    {
    this.duoPresentationPoints= duoPresentationPoints;
    }

  @Override
  public String toString()
    {
    return new ObjectToString(DuoPresentationDetail.class).addProperty("duoPresentation", duoPresentation)
        .addProperty("duoPresentationPoints", duoPresentationPoints).generateString();
    }

  }
