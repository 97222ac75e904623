/*
 * One judge's grading of a match: the match, the judge as both an object and a number, the time it
 * was sent and a final-result flag. It has the same fields as DuoPresentationGrading, with a match
 * in place of a duo presentation, and it holds data only.
 */
package si.elmevo.jtekma.common.matches;

import java.io.Serializable;
import java.util.Calendar;

import si.elmevo.common.objects.ObjectToString;
import si.elmevo.jtekma.common.judges.Judge;

/**
 * Grading of the {@link Match} by {@link Judge}.
 *
 */
public class MatchGrading implements Serializable
  {
  private static final long serialVersionUID= 5639110279438086962L;

  private Match match;
  private Integer judgeNum;
  /**
   * Judge equality uses only judgeId, so the judges of two gradings compare equal by id even if
   * their other data differ.
   */
  private Judge judge;
  private Calendar sentAt;
  private Boolean finalResult;

  public Match getMatch()
    {
    return match;
    }

  public void setMatch(Match match)
    {
    this.match= match;
    }

  public Integer getJudgeNum()
    {
    return judgeNum;
    }

  public void setJudgeNum(Integer judgeNum)
    {
    this.judgeNum= judgeNum;
    }

  public Judge getJudge()
    {
    return judge;
    }

  public void setJudge(Judge judge)
    {
    this.judge= judge;
    }

  public Calendar getSentAt()
    {
    return sentAt;
    }

  public void setSentAt(Calendar sentAt)
    {
    this.sentAt= sentAt;
    }

  public Boolean getFinalResult()
    {
    return finalResult;
    }

  public void setFinalResult(Boolean finalResult)
    {
    this.finalResult= finalResult;
    }

  @Override
  public String toString()
    {
    return new ObjectToString(MatchGrading.class).addProperty("match", match).addProperty("judgeNum", judgeNum)
        .addProperty("judge", judge).addPropertyCalendar("sentAt", sentAt).addProperty("finalResult", finalResult)
        .generateString();
    }
  }
