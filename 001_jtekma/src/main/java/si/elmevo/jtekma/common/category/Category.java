/*
 * Holds one competition category as a mutable bean: its long and short names, type, status, owning
 * Competition, an automation order, a club-placings flag and its CategoryGroup list. getId and
 * setId delegate to categoryId, and hashCode and equals read nothing but that id. Two instances
 * with the same id therefore count as the same category whatever their other fields hold, and
 * subclass instances are included. Because the hash depends on a mutable field, an instance placed
 * in a hash-based set or map must keep its id unchanged while it is there, or lookups will no
 * longer find it.
 */
package si.elmevo.jtekma.common.category;

import java.util.List;

import si.elmevo.common.dl.Pojo;
import si.elmevo.common.objects.ObjectEquals;
import si.elmevo.common.objects.ObjectHash;
import si.elmevo.common.objects.ObjectToString;
import si.elmevo.jtekma.common.competition.Competition;

/**
 * Category of a {@link Competition}; the subclasses add the settings of each category type.
 */
public class Category implements Pojo<Long>
  {
  private static final long serialVersionUID= 6733131366023003391L;

  public enum Status
    {
    ACTIVE,
    DELETED
    }

  public enum Type
    {
    CUSTOM,
    FIGHTING,
    DUO,
    DUO_2023,
    NEWAZA
    }

  private Long categoryId;
  private String name;
  private String shortName;
  private Category.Type type;
  private Category.Status status;
  private Competition competition;
  private Integer automationOrder;
  private Boolean countForClubPlacings;
  /**
   * The getter and setter pass the list reference through as is, so changes made to the returned
   * list show up in this category; it may also be null when never set.
   */
  private List<CategoryGroup> categoryGroups;

  public Category()
    {
    }

  /**
   * Builds an instance that carries only the id; since equality uses only the id, it equals a
   * fully loaded category with the same id.
   */
  public Category(Long categoryId)
    {
    this.categoryId= categoryId;
    }

  @Override
  public Long getId()
    {
    return getCategoryId();
    }

  @Override
  public void setId(Long id)
    {
    setCategoryId(id);
    }

  public Long getCategoryId()
    {
    return categoryId;
    }

  public void setCategoryId(Long categoryId)
    {
    this.categoryId= categoryId;
    }

  public String getName()
    {
    return name;
    }

  public void setName(String name)
    {
    this.name= name;
    }

  public String getShortName()
    {
    return shortName;
    }

  public void setShortName(String shortName)
    {
    this.shortName= shortName;
    }

  public Category.Type getType()
    {
    return type;
    }

  public void setType(Category.Type type)
    {
    this.type= type;
    }

  public Category.Status getStatus()
    {
    return status;
    }

  public void setStatus(Category.Status status)
    {
    this.status= status;
    }

  public Competition getCompetition()
    {
    return competition;
    }

  public void setCompetition(Competition competition)
    {
    this.competition= competition;
    }

  public Integer getAutomationOrder()
    {
    return automationOrder;
    }

  public void setAutomationOrder(Integer automationOrder)
    {
    this.automationOrder= automationOrder;
    }

  public Boolean getCountForClubPlacings()
    {
    return countForClubPlacings;
    }

  public void setCountForClubPlacings(Boolean countForClubPlacings)
    {
    this.countForClubPlacings= countForClubPlacings;
    }

  public List<CategoryGroup> getCategoryGroups()
    {
    return categoryGroups;
    }

  public void setCategoryGroups(List<CategoryGroup> categoryGroups)
    {
    this.categoryGroups= categoryGroups;
    }

  @Override
  public int hashCode()
    {
    return new ObjectHash().addValue(categoryId).calculateHash();
    }

  @Override
  public boolean equals(Object obj)
    {
    // The instanceof test also admits subclasses, so a subclass instance and a plain Category with
    // the same id compare equal in both directions.
    if (obj instanceof Category)
      {
      Category other= (Category) obj;
      return new ObjectEquals().addValue(categoryId, other.categoryId).calculateEquals();
      }
    else
      {
      return false;
      }
    }

  @Override
  public String toString()
    {
    // Lists every field, not just the id that equals uses, so two equal categories can print
    // differently; the group list goes through addPropertyLength instead of addProperty.
    return new ObjectToString(Category.class).addProperty("categoryId", categoryId).addProperty("name", name)
        .addProperty("shortName", shortName).addProperty("type", type).addProperty("status", status)
        .addProperty("competition", competition).addProperty("automationOrder", automationOrder)
        .addProperty("countForClubPlacings", countForClubPlacings)
        .addPropertyLength("categoryGroups", categoryGroups).generateString();
    }

  }
