/*
 * Describes an account: a login name and password, a first name, surname and e-mail, a status and
 * a super-admin flag, all keyed by a Long userId. getId and setId forward to userId. equals and
 * hashCode compare only that id, so an edited copy with the same id equals the original.
 */
package si.elmevo.jtekma.common.system;

import si.elmevo.common.dl.Pojo;
import si.elmevo.common.objects.ObjectEquals;
import si.elmevo.common.objects.ObjectHash;
import si.elmevo.common.objects.ObjectToString;

/**
 * User of the system.
 */
public class User implements Pojo<Long>
  {
  private static final long serialVersionUID= -1730142987879398416L;

  /**
   * Three states; DELETED is just a value of this field, so a deleted user still exists as an
   * instance with its id.
   */
  public enum Status
    {
    ACTIVE,
    INACTIVE,
    DELETED
    }

  private Long userId;
  private String username;
  private String password;
  private String name;
  private String surname;
  private String email;
  private User.Status status;
  /**
   * Boxed Boolean, so it can be null as well as true or false; callers decide how to treat null.
   */
  private Boolean isSuperAdmin;

  @Override
  public Long getId()
    {
    return getUserId();
    }

  @Override
  public void setId(Long id)
    {
    setUserId(id);
    }

  public Long getUserId()
    {
    return userId;
    }

  public void setUserId(Long userId)
    {
    this.userId= userId;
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

  public String getEmail()
    {
    return email;
    }

  public void setEmail(String email)
    {
    this.email= email;
    }

  public User.Status getStatus()
    {
    return status;
    }

  public void setStatus(User.Status status)
    {
    this.status= status;
    }

  public Boolean getIsSuperAdmin()
    {
    return isSuperAdmin;
    }

  public void setIsSuperAdmin(Boolean isSuperAdmin)
    {
    this.isSuperAdmin= isSuperAdmin;
    }

  @Override
  public int hashCode()
    {
    return new ObjectHash().addValue(userId).calculateHash();
    }

  @Override
  public boolean equals(Object obj)
    {
    if (obj instanceof User)
      {
      User other= (User) obj;
      return new ObjectEquals().addValue(userId, other.userId).calculateEquals();
      }
    else
      {
      return false;
      }
    }

  @Override
  public String toString()
    {
    // Only the password goes through addPropertyPassword; every other field is passed to
    // addProperty.
    return new ObjectToString(User.class).addProperty("userId", userId).addProperty("username", username)
        .addPropertyPassword("password", password).addProperty("name", name).addProperty("surname", surname)
        .addProperty("email", email).addProperty("status", status).addProperty("isSuperAdmin", isSuperAdmin)
        .generateString();
    }

  }
