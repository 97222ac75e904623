/*
 * Bundles a service url with the user name and password that go with it. The fields are set only
 * by the constructor and have no setters, so an instance keeps the values it was built with. The
 * password is the one field that toString passes to addPropertyPassword. The tests build it from a
 * tatami's name and password.
 */
package si.elmevo.jtekma.services.common;

import java.io.Serializable;

import si.elmevo.common.objects.ObjectToString;

/**
 * Server url and login the desktop clients send with every service call.
 */
public class Credentials implements Serializable
  {
  private static final long serialVersionUID= 774678826663027296L;

  private String url;
  private String username;
  private String password;

  public Credentials(String url, String username, String password)
    {
    this.url= url;
    this.username= username;
    this.password= password;
    }

  public String getUrl()
    {
    return url;
    }

  public String getUsername()
    {
    return username;
    }

  public String getPassword()
    {
    return password;
    }

  @Override
  public String toString()
    {
    return new ObjectToString(Credentials.class).addProperty("url", url).addProperty("username", username)
        .addPropertyPassword("password", password).generateString();
    }

  }
