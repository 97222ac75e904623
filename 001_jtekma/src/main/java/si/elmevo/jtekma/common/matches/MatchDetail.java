/*
 * Pairs a match with the set of its points. It stores both references exactly as passed to the
 * setters, with no copy or null check, and toString lists the match and the whole set.
 */
package si.elmevo.jtekma.common.matches;

import java.io.Serializable;
import java.util.Set;

import si.elmevo.common.objects.ObjectToString;

/**
 * {@link Match} detail that contains {@link MatchPoint}s.
 *
 */
public class MatchDetail implements Serializable
  {
  private static final long serialVersionUID= 1227395100634045007L;

  private Match match;
  /**
   * Which points count as duplicates here depends on MatchPoint's equals, not on this class.
   */
  private Set<MatchPoint> matchPoints;
  
  public Match getMatch()
    {
    return match;
    }
  
  public void setMatch(Match match)
    {
    this.match= match;
    }
  
  public Set<MatchPoint> getMatchPoints()
    {
    return matchPoints;
    }

  
  public void setMatchPoints(Set<MatchPoint> matchPoints)
    {
    this.matchPoints= matchPoints;
    }

  
  @Override
  public String toString()
    {
    return new ObjectToString(MatchDetail.class).addProperty("match", match).addProperty("matchPoints", matchPoints)
        .generateString();
    }
  
  }
