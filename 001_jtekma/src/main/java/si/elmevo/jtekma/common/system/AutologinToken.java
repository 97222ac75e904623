/*
 * Holds one persistent login token: a series that serves as the key, the user name it belongs to,
 * the token value and a date. The series is both the Pojo id and the only field used by equals and
 * hashCode. Two tokens with the same series therefore count as equal whatever their other values.
 */
package si.elmevo.jtekma.common.system;

import java.util.Date;

import si.elmevo.common.dl.Pojo;
import si.elmevo.common.objects.ObjectEquals;
import si.elmevo.common.objects.ObjectHash;
import si.elmevo.common.objects.ObjectToString;

/**
 * Remember-me login token, identified by its series.
 */
public class AutologinToken implements Pojo<String>
  {
  private static final long serialVersionUID= -2391255910322615627L;

  private String series;
  private String username;
  private String tokenValue;
  private Date date;

  public AutologinToken()
    {
    }

  /**
   * Fills all four fields at once; the no-argument constructor leaves them null for code that sets
   * them one by one.
   */
  public AutologinToken(String series, String username, String tokenValue, Date date)
    {
    this.series= series;
    this.username= username;
    this.tokenValue= tokenValue;
    this.date= date;
    }

  @Override
  public String getId()
    {
    return getSeries();
    }

  @Override
  public void setId(String id)
    {
    setSeries(id);
    }

  public String getSeries()
    {
    return series;
    }

  public void setSeries(String series)
    {
    this.series= series;
    }

  public String getUsername()
    {
    return username;
    }

  public void setUsername(String username)
    {
    this.username= username;
    }

  public String getTokenValue()
    {
    return tokenValue;
    }

  public void setTokenValue(String tokenValue)
    {
    this.tokenValue= tokenValue;
    }

  public Date getDate()
    {
    return date;
    }

  public void setDate(Date date)
    {
    this.date= date;
    }

  @Override
  public int hashCode()
    {
    return new ObjectHash().addValue(series).calculateHash();
    }

  @Override
  public boolean equals(Object obj)
    {
    if (obj instanceof AutologinToken)
      {
      AutologinToken other= (AutologinToken) obj;
      return new ObjectEquals().addValue(series, other.series).calculateEquals();
      }
    else
      {
      return false;
      }
    }

  @Override
  public String toString()
    {
    // tokenValue goes through addPropertyPassword and date goes through addPropertyDate, while
    // series and username go through addProperty.
    return new ObjectToString(AutologinToken.class).addProperty("series", series)
        .addProperty("username", username).addPropertyPassword("tokenValue", tokenValue)
        .addPropertyDate("date", date).generateString();
    }

  }
