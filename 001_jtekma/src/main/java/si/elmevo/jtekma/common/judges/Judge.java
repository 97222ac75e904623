/*
 * Serializable judge record bound to one competition, with a login password and two role flags for
 * normal and video refereeing. getId and setId from the Pojo contract forward to judgeId, so
 * generic persistence code and direct callers read and write the same field. Equality and hash
 * code rest on judgeId alone. toString passes the password through a dedicated builder method
 * instead of the plain property call.
 */
package si.elmevo.jtekma.common.judges;

import si.elmevo.common.dl.Pojo;
import si.elmevo.common.objects.ObjectEquals;
import si.elmevo.common.objects.ObjectHash;
import si.elmevo.common.objects.ObjectToString;
import si.elmevo.jtekma.common.competition.Competition;

/**
 * Judge for particular {@link Competition}.
 * 
 *
 */
public class Judge implements Pojo<Long>
  {
  private static final long serialVersionUID= -4575808570903988467L;

  private Long judgeId;
  private String name;
  private String password;
  private Competition competition;
  private Boolean normalReferee;
  private Boolean videoReferee;

  @Override
  public Long getId()
    {
    return getJudgeId();
    }

  @Override
  public void setId(Long id)
    {
    setJudgeId(id);
    }

  public Long getJudgeId()
    {
    return judgeId;
    }

  public void setJudgeId(Long judgeId)
    {
    this.judgeId= judgeId;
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

  public Competition getCompetition()
    {
    return competition;
    }

  public void setCompetition(Competition competition)
    {
    this.competition= competition;
    }

  public Boolean getNormalReferee()
    {
    return normalReferee;
    }

  public void setNormalReferee(Boolean normalReferee)
    {
    this.normalReferee= normalReferee;
    }

  public Boolean getVideoReferee()
    {
    return videoReferee;
    }

  public void setVideoReferee(Boolean videoReferee)
    {
    this.videoReferee= videoReferee;
    }

  /**
   * Built from judgeId only, matching equals. If judgeId changes while the judge is in a HashSet
   * or is a HashMap key, it stays under its old hash, so lookups miss it.
   */
  @Override
  public int hashCode()
    {
    return new ObjectHash().addValue(judgeId).calculateHash();
    }

  @Override
  public boolean equals(Object obj)
    {
    // A null or non-Judge argument fails instanceof and returns false. Two judges with the same id
    // compare equal even when their names, passwords or flags differ.
    if (obj instanceof Judge)
      {
      Judge other= (Judge) obj;
      return new ObjectEquals().addValue(judgeId, other.judgeId).calculateEquals();
      }
    else
      {
      return false;
      }
    }

  @Override
  public String toString()
    {
    return new ObjectToString(Judge.class).addProperty("judgeId", judgeId).addProperty("name", name)
        .addPropertyPassword("password", password).addProperty("competition", competition)
        .addProperty("normalReferee", normalReferee).addProperty("videoReferee", videoReferee).generateString();
    }

  }
