/*
 * Records a password recovery token: its String id, when it was created and the user it belongs
 * to. getId and setId forward to recoverPasswordTokenId, and equals and hashCode use that id
 * alone.
 */
package si.elmevo.jtekma.common.system;

import java.util.Date;

import si.elmevo.common.dl.Pojo;
import si.elmevo.common.objects.ObjectEquals;
import si.elmevo.common.objects.ObjectHash;
import si.elmevo.common.objects.ObjectToString;

/**
 * Token of a password recovery request of a {@link User}.
 */
public class RecoverPasswordToken implements Pojo<String>
  {
  private static final long serialVersionUID= 6488255561890694923L;

  private String recoverPasswordTokenId;
  /**
   * Creation time as a java.util.Date; no expiry is computed anywhere in this class.
   */
  private Date createdDate;
  private User user;

  @Override
  public String getId()
    {
    return getRecoverPasswordTokenId();
    }

  @Override
  public void setId(String id)
    {
    setRecoverPasswordTokenId(id);
    }

  public String getRecoverPasswordTokenId()
    {
    return recoverPasswordTokenId;
    }

  public void setRecoverPasswordTokenId(String recoverPasswordTokenId)
    {
    this.recoverPasswordTokenId= recoverPasswordTokenId;
    }

  public Date getCreatedDate()
    {
    return createdDate;
    }

  public void setCreatedDate(Date createdDate)
    {
    this.createdDate= createdDate;
    }

  public User getUser()
    {
    return user;
    }

  public void setUser(User user)
    {
    this.user= user;
    }

  @Override
  public int hashCode()
    {
    return new ObjectHash().addValue(recoverPasswordTokenId).calculateHash();
    }

  @Override
  public boolean equals(Object obj)
    {
    if (obj instanceof RecoverPasswordToken)
      {
      RecoverPasswordToken other= (RecoverPasswordToken) obj;
      return new ObjectEquals().addValue(recoverPasswordTokenId, other.recoverPasswordTokenId).calculateEquals();
      }
    else
      {
      return false;
      }
    }

  @Override
  public String toString()
    {
    // The id itself is passed to addPropertyPassword rather than to addProperty, the same way
    // password fields are treated in the other classes.
    return new ObjectToString(RecoverPasswordToken.class)
        .addPropertyPassword("recoverPasswordTokenId", recoverPasswordTokenId)
        .addPropertyDate("createdDate", createdDate).addProperty("user", user).generateString();
    }

  }
