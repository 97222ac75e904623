/*
 * Links one user to one competition with one role, as a plain serializable holder with no checks.
 * It overrides neither equals nor hashCode, so two instances naming the same user, competition and
 * role are still different objects to any collection.
 */
package si.elmevo.jtekma.common.system;

import java.io.Serializable;

import si.elmevo.common.objects.ObjectToString;
import si.elmevo.jtekma.common.competition.Competition;

/**
 * Role of a {@link User} on a {@link Competition}.
 */
public class CompetitionRole implements Serializable
  {
  private static final long serialVersionUID= 631200871636111610L;

  private User user;
  private Competition competition;
  private Role role;

  public User getUser()
    {
    return user;
    }

  public void setUser(User user)
    {
    this.user= user;
    }

  public Competition getCompetition()
    {
    return competition;
    }

  public void setCompetition(Competition competition)
    {
    this.competition= competition;
    }

  public Role getRole()
    {
    return role;
    }

  public void setRole(Role role)
    {
    this.role= role;
    }

  @Override
  public String toString()
    {
    return new ObjectToString(CompetitionRole.class).addProperty("user", user)
        .addProperty("competition", competition).addProperty("role", role).generateString();
    }

  }
