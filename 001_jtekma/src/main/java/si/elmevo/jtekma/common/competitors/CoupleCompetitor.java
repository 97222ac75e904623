/*
 * Holds the personal data of a competitor made of two people: a name, surname and year of birth
 * for each, kept in fields suffixed 1 and 2, plus one shared short name. It only stores and
 * returns values. Setters assign what they are given without checks, so any field may be null
 * until it is set. Its toString puts the parent class's string first, then adds its own seven
 * properties.
 */
package si.elmevo.jtekma.common.competitors;

import si.elmevo.common.objects.ObjectToString;

/**
 * Competitor for competition where the competitor is couple of two persons and not just one.
 *
 */
public class CoupleCompetitor extends Competitor
    {
    /**
     * Part of the serialized form; changing it makes instances serialized earlier fail to
     * deserialize with an InvalidClassException.
     */
    private static final long serialVersionUID= 8819443434918330561L;

    private String name1;
    private String surname1;
    private String name2;
    private String surname2;
    private String shortName;
    /**
     * A boxed Integer rather than an int, so an unknown year can stay null; callers that unbox it
     * must check for null first.
     */
    private Integer yearOfBirth1;
    private Integer yearOfBirth2;

    
    
    public String getName1()
      {
      return name1;
      }

    public void setName1(String name1)
      {
      this.name1= name1;
      }

    public String getSurname1()
      {
      return surname1;
      }

    public void setSurname1(String surname1)
      {
      this.surname1= surname1;
      }

    public String getName2()
      {
      return name2;
      }

    public void setName2(String name2)
      {
      this.name2= name2;
      }

    public String getSurname2()
      {
      return surname2;
      }

    public void setSurname2(String surname2)
      {
      this.surname2= surname2;
      }

    public String getShortName()
      {
      return shortName;
      }

    public void setShortName(String shortName)
      {
      this.shortName= shortName;
      }

    public Integer getYearOfBirth1()
      {
      return yearOfBirth1;
      }

    public void setYearOfBirth1(Integer yearOfBirth1)
      {
      this.yearOfBirth1= yearOfBirth1;
      }

    public Integer getYearOfBirth2()
      {
      return yearOfBirth2;
      }

    public void setYearOfBirth2(Integer yearOfBirth2)
      {
      this.yearOfBirth2= yearOfBirth2;
      }

    @Override
    public String toString()
      {
      return new ObjectToString(CoupleCompetitor.class).addSuperToString(super.toString())
          .addProperty("name1", name1).addProperty("surname1", surname1).addProperty("name2", name2)
          .addProperty("surname2", surname2).addProperty("shortName", shortName).addProperty("yearOfBirth1", yearOfBirth1)
          .addProperty("yearOfBirth2", yearOfBirth2).generateString();
      }

    
    }
