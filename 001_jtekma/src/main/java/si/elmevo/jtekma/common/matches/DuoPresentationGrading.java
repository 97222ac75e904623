/*
 * Records one judge's grading of a duo presentation: which presentation, the judge both as an
 * object and as a number, when the grading was sent and whether it is a final result. It has no
 * logic. Its boxed fields stay null until set, and toString writes sentAt through a
 * calendar-specific builder call.
 */
package si.elmevo.jtekma.common.matches;

import java.io.Serializable;
import java.util.Calendar;

import si.elmevo.common.objects.ObjectToString;
import si.elmevo.jtekma.common.judges.Judge;

/**
 * Grading of the {@link DuoPresentation} by {@link Judge}.
 * 
 * 
 */
public class DuoPresentationGrading implements Serializable
  {
  private static final long serialVersionUID= -295971879307555075L;

  private DuoPresentation duoPresentation;
  /**
   * Kept beside the judge object; nothing here ties this number to that Judge, so callers must set
   * both consistently.
   */
  private Integer judgeNum;
  private Judge judge;
  private Calendar sentAt;
  /**
   * A boxed Boolean, so it has three states; unboxing a null in a condition throws
   * NullPointerException.
   */
  private Boolean finalResult;

  public DuoPresentation getDuoPresentation()
    {
    return duoPresentation;
    }

  public void setDuoPresentation(DuoPresentation duoPresentation)
    {
    this.duoPresentation= duoPresentation;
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
    return new ObjectToString(DuoPresentationGrading.class).addProperty("duoPresentation", duoPresentation)
        .addProperty("judgeNum", judgeNum).addProperty("judge", judge).addPropertyCalendar("sentAt", sentAt)
        .addProperty("finalResult", finalResult).generateString();
    }

  }
