/*
 * Extends Competitor with a person's name, surname, short name, year of birth and weight.
 * Identity, equality and hashing come unchanged from Competitor and use the competitor id alone,
 * so none of these personal fields affects whether two competitors are equal.
 */
package si.elmevo.jtekma.common.competitors;

import si.elmevo.common.objects.ObjectToString;

/**
 * Competitor who is a single person.
 */
public class PersonCompetitor extends Competitor
  {
  private static final long serialVersionUID= 1876632572181650306L;

  private String name;
  private String surname;
  private String shortName;
  private Integer yearOfBirth;
  /**
   * Boxed Float, so it stays null when no weight was recorded.
   */
  private Float weight;

  public String getName()
    {
    return name;
    }

  public void setName(String name)
    {
    this.name= name;
    }

  public String getSurname()
    {
    return surname;
    }

  public void setSurname(String surname)
    {
    this.surname= surname;
    }

  public String getShortName()
    {
    return shortName;
    }

  public void setShortName(String shortName)
    {
    this.shortName= shortName;
    }

  public Integer getYearOfBirth()
    {
    return yearOfBirth;
    }

  public void setYearOfBirth(Integer yearOfBirth)
    {
    this.yearOfBirth= yearOfBirth;
    }

  public Float getWeight()
    {
    return weight;
    }

  public void setWeight(Float weight)
    {
    this.weight= weight;
    }

  @Override
  public String toString()
    {
    // Feeds the superclass string in first through addSuperToString, so the inherited fields
    // appear together with the personal ones.
    return new ObjectToString(PersonCompetitor.class).addSuperToString(super.toString())
        .addProperty("name", name).addProperty("surname", surname).addProperty("shortName", shortName)
        .addProperty("yearOfBirth", yearOfBirth).addProperty("weight", weight).generateString();
    }

  }
