/*
 * Holds a username and password tied to one Competition for a fight info display, with getId and
 * setId delegating to fightInfoId. hashCode and equals use that id alone, so two records with the
 * same id but different credentials compare equal. The id must stay unchanged while a record is in
 * a hash-based collection.
 */
package si.elmevo.jtekma.common.fightinfo;

import si.elmevo.common.dl.Pojo;
import si.elmevo.common.objects.ObjectEquals;
import si.elmevo.common.objects.ObjectHash;
import si.elmevo.common.objects.ObjectToString;
import si.elmevo.jtekma.common.competition.Competition;

/**
 * Login of a fight info display for a {@link Competition}.
 */
public class FightInfo implements Pojo<Long>
  {
  private static final long serialVersionUID= -3196725921109904760L;

  private Long fightInfoId;
  private String username;
  /**
   * Stored and returned as given by the setter; nothing in this class transforms it.
   */
  private String password;
  private Competition competition;

  @Override
  public Long getId()
    {
    return getFightInfoId();
    }

  @Override
  public void setId(Long id)
    {
    setFightInfoId(id);
    }

  public Long getFightInfoId()
    {
    return fightInfoId;
    }

  public void setFightInfoId(Long fightInfoId)
    {
    this.fightInfoId= fightInfoId;
    }

  public String getUsername()
    {
    return username;
    }

  public void setUsername(String username)
    {
    this.username= username;
    }

  public String getPassword()
    {
    return password;
    }

  public void setPassword(String password)
    {
    this.password= password;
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
    return new ObjectHash().addValue(fightInfoId).calculateHash();
    }

  @Override
  public boolean equals(Object obj)
    {
    if (obj instanceof FightInfo)
      {
      FightInfo other= (FightInfo) obj;
      // Credentials do not take part in the comparison.
      return new ObjectEquals().addValue(fightInfoId, other.fightInfoId).calculateEquals();
      }
    else
      {
      return false;
      }
    }

  @Override
  public String toString()
    {
    // The password is passed to addPropertyPassword, while every other field goes to addProperty
    // or, for the competition, addProperty with the nested object.
    return new ObjectToString(FightInfo.class).addProperty("fightInfoId", fightInfoId)
        .addProperty("username", username).addPropertyPassword("password", password)
        .addProperty("competition", competition).generateString();
    }

  }
