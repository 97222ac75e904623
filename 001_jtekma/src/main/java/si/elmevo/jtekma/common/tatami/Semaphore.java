/*
 * Defines the login of a semaphore display tied to one competition: a name and password, how many
 * rows it shows, and the competition. getId and setId forward to semaphoreId. equals and hashCode
 * use only that id, so the name, password or row count never affect comparison.
 */
package si.elmevo.jtekma.common.tatami;

import si.elmevo.common.dl.Pojo;
import si.elmevo.common.objects.ObjectEquals;
import si.elmevo.common.objects.ObjectHash;
import si.elmevo.common.objects.ObjectToString;
import si.elmevo.jtekma.common.competition.Competition;

/**
 * Login of a semaphore display for a {@link Competition}.
 */
public class Semaphore implements Pojo<Long>
  {
  private static final long serialVersionUID= 3052300788000325047L;

  private Long semaphoreId;
  private String name;
  private String password;
  /**
   * Row count as a nullable Integer, with no range check in this class.
   */
  private Integer displayRows;
  private Competition competition;

  @Override
  public Long getId()
    {
    return getSemaphoreId();
    }

  @Override
  public void setId(Long id)
    {
    setSemaphoreId(id);
    }

  public Long getSemaphoreId()
    {
    return semaphoreId;
    }

  public void setSemaphoreId(Long semaphoreId)
    {
    this.semaphoreId= semaphoreId;
    }

  public String getName()
    {
    return name;
    }

  public void setName(String name)
    {
    this.name= name;
    }

  public String getPassword()
    {
    return password;
    }

  public void setPassword(String password)
    {
    this.password= password;
    }

  public Integer getDisplayRows()
    {
    return displayRows;
    }

  public void setDisplayRows(Integer displayRows)
    {
    this.displayRows= displayRows;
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
    // Hash of the id alone, consistent with equals; keep the id stable while the instance sits in
    // a hashed collection.
    return new ObjectHash().addValue(semaphoreId).calculateHash();
    }

  @Override
  public boolean equals(Object obj)
    {
    if (obj instanceof Semaphore)
      {
      Semaphore other= (Semaphore) obj;
      return new ObjectEquals().addValue(semaphoreId, other.semaphoreId).calculateEquals();
      }
    else
      {
      return false;
      }
    }

  @Override
  public String toString()
    {
    // The password goes through addPropertyPassword; the competition is passed to addProperty like
    // the remaining fields.
    return new ObjectToString(Semaphore.class).addProperty("semaphoreId", semaphoreId)
        .addProperty("name", name).addPropertyPassword("password", password)
        .addProperty("displayRows", displayRows).addProperty("competition", competition).generateString();
    }

  }
