/*
 * Describes one tatami of a competition: its name, a password, a text to display and the
 * competition. The embedded page tests log a scoreboard into the service with a tatami's name and
 * password. getId and setId forward to tatamiId, and equals and hashCode rely on that id alone.
 */
package si.elmevo.jtekma.common.tatami;

import si.elmevo.common.dl.Pojo;
import si.elmevo.common.objects.ObjectEquals;
import si.elmevo.common.objects.ObjectHash;
import si.elmevo.common.objects.ObjectToString;
import si.elmevo.jtekma.common.competition.Competition;

/**
 * Tatami of a {@link Competition}.
 */
public class Tatami implements Pojo<Long>
  {
  private static final long serialVersionUID= 4003377155545844410L;

  private Long tatamiId;
  private String name;
  private String password;
  /**
   * Kept apart from the name; the tests give a tatami named T1 the display text Tatami 1.
   */
  private String displayText;
  private Competition competition;

  @Override
  public Long getId()
    {
    return getTatamiId();
    }

  @Override
  public void setId(Long id)
    {
    setTatamiId(id);
    }

  public Long getTatamiId()
    {
    return tatamiId;
    }

  public void setTatamiId(Long tatamiId)
    {
    this.tatamiId= tatamiId;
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

  public String getDisplayText()
    {
    return displayText;
    }

  public void setDisplayText(String displayText)
    {
    this.displayText= displayText;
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
    return new ObjectHash().addValue(tatamiId).calculateHash();
    }

  @Override
  public boolean equals(Object obj)
    {
    if (obj instanceof Tatami)
      {
      Tatami other= (Tatami) obj;
      return new ObjectEquals().addValue(tatamiId, other.tatamiId).calculateEquals();
      }
    else
      {
      return false;
      }
    }

  @Override
  public String toString()
    {
    // The password goes through addPropertyPassword, and every other field goes through
    // addProperty.
    return new ObjectToString(Tatami.class).addProperty("tatamiId", tatamiId).addProperty("name", name)
        .addPropertyPassword("password", password).addProperty("displayText", displayText)
        .addProperty("competition", competition).generateString();
    }

  }
