/*
 * Describes a named group of categories belonging to one Competition, as a mutable bean whose
 * getId and setId delegate to categoryGroupId. hashCode and equals use that id alone, so groups
 * loaded separately with the same id compare equal, and the id must stay unchanged while a group
 * sits in a hash-based collection.
 */
package si.elmevo.jtekma.common.category;

import si.elmevo.common.dl.Pojo;
import si.elmevo.common.objects.ObjectEquals;
import si.elmevo.common.objects.ObjectHash;
import si.elmevo.common.objects.ObjectToString;
import si.elmevo.jtekma.common.competition.Competition;

/**
 * Named group of categories of a {@link Competition}.
 */
public class CategoryGroup implements Pojo<Long>
  {
  private static final long serialVersionUID= -8907186339906318643L;

  private Long categoryGroupId;
  private String name;
  private Competition competition;

  @Override
  public Long getId()
    {
    return getCategoryGroupId();
    }

  @Override
  public void setId(Long id)
    {
    setCategoryGroupId(id);
    }

  public Long getCategoryGroupId()
    {
    return categoryGroupId;
    }

  public void setCategoryGroupId(Long categoryGroupId)
    {
    this.categoryGroupId= categoryGroupId;
    }

  public String getName()
    {
    return name;
    }

  public void setName(String name)
    {
    this.name= name;
    }

  public Competition getCompetition()
    {
    return competition;
    }

  public void setCompetition(Competition competition)
    {
    this.competition= competition;
    }

  @Override
  public int hashCode()
    {
    return new ObjectHash().addValue(categoryGroupId).calculateHash();
    }

  @Override
  public boolean equals(Object obj)
    {
    // Any CategoryGroup with an equal id matches here, even if its name or competition differ.
    if (obj instanceof CategoryGroup)
      {
      CategoryGroup other= (CategoryGroup) obj;
      return new ObjectEquals().addValue(categoryGroupId, other.categoryGroupId).calculateEquals();
      }
    else
      {
      return false;
      }
    }

  @Override
  public String toString()
    {
    // Prints all three fields even though only the id takes part in equality.
    return new ObjectToString(CategoryGroup.class).addProperty("categoryGroupId", categoryGroupId)
        .addProperty("name", name).addProperty("competition", competition).generateString();
    }

  }
