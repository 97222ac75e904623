/*
 * Describes a competitor entered in one Competition: its club, status, a type telling a single
 * person from a couple, and the categories it is entered in. getId and setId delegate to
 * competitorId, and hashCode and equals use that id alone. PersonCompetitor extends this class
 * without overriding equals or hashCode, so a person and a plain Competitor with the same id
 * compare equal. The id must not change while a competitor is held in a hash-based collection.
 */
package si.elmevo.jtekma.common.competitors;

import java.util.List;

import si.elmevo.common.dl.Pojo;
import si.elmevo.common.objects.ObjectEquals;
import si.elmevo.common.objects.ObjectHash;
import si.elmevo.common.objects.ObjectToString;
import si.elmevo.jtekma.common.category.Category;
import si.elmevo.jtekma.common.club.Club;
import si.elmevo.jtekma.common.competition.Competition;

/**
 * Competitor of a {@link Competition}: a person or a couple (see the subclasses).
 */
public class Competitor implements Pojo<Long>
  {
  private static final long serialVersionUID= 4590918294016240934L;

  public enum Status
    {
    ACTIVE,
    DELETED
    }

  /**
   * The type is a separate field, so nothing here keeps it in step with the runtime class; a
   * PersonCompetitor can still be set to COUPLE.
   */
  public enum Type
    {
    COMPETITOR,
    COUPLE
    }

  private Long competitorId;
  private Competition competition;
  private Club club;
  private Competitor.Status status;
  private Competitor.Type type;
  /**
   * The list is stored and returned by reference and may be null; edits through the returned list
   * change this competitor.
   */
  private List<Category> categories;

  @Override
  public Long getId()
    {
    return getCompetitorId();
    }

  @Override
  public void setId(Long id)
    {
    setCompetitorId(id);
    }

  public Long getCompetitorId()
    {
    return competitorId;
    }

  public void setCompetitorId(Long competitorId)
    {
    this.competitorId= competitorId;
    }

  public Competition getCompetition()
    {
    return competition;
    }

  public void setCompetition(Competition competition)
    {
    this.competition= competition;
    }

  public Club getClub()
    {
    return club;
    }

  public void setClub(Club club)
    {
    this.club= club;
    }

  public Competitor.Status getStatus()
    {
    return status;
    }

  public void setStatus(Competitor.Status status)
    {
    this.status= status;
    }

  public Competitor.Type getType()
    {
    return type;
    }

  public void setType(Competitor.Type type)
    {
    this.type= type;
    }

  public List<Category> getCategories()
    {
    return categories;
    }

  public void setCategories(List<Category> categories)
    {
    this.categories= categories;
    }

  @Override
  public int hashCode()
    {
    return new ObjectHash().addValue(competitorId).calculateHash();
    }

  @Override
  public boolean equals(Object obj)
    {
    // Subclass instances pass this test, so equality holds across Competitor and PersonCompetitor
    // with the same id.
    if (obj instanceof Competitor)
      {
      Competitor other= (Competitor) obj;
      return new ObjectEquals().addValue(competitorId, other.competitorId).calculateEquals();
      }
    else
      {
      return false;
      }
    }

  @Override
  public String toString()
    {
    // The categories go through addPropertyLength, not addProperty, like the group list in
    // Category.
    return new ObjectToString(Competitor.class).addProperty("competitorId", competitorId)
        .addProperty("competition", competition).addProperty("club", club).addProperty("status", status)
        .addProperty("type", type).addPropertyLength("categories", categories).generateString();
    }

  }
