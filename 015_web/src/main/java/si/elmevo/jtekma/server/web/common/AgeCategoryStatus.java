/*
 * Holds progress figures for one age category and category type as a serializable bean that is
 * filled through its setters and read through its getters. No value is computed here. Every figure
 * is a boxed Integer that starts as null, so a figure that was never set reads as null rather than
 * zero, and callers must check before unboxing. toString prints all nine properties in declaration
 * order through ObjectToString.
 */
package si.elmevo.jtekma.server.web.common;

import java.io.Serializable;

import si.elmevo.common.objects.ObjectToString;
import si.elmevo.jtekma.common.category.AgeCategoryOption;
import si.elmevo.jtekma.common.category.Category;

public class AgeCategoryStatus implements Serializable {
	private static final long serialVersionUID = 8143992607663544214L;
	
	private AgeCategoryOption ageCategoryOption;
	private Category.Type categoryType;
	
	/**
	 * finished, notFinished and total are set independently, and nothing here enforces that
	 * finished plus notFinished equals total. Whoever fills them must keep them consistent.
	 */
	private Integer finished;
	private Integer notFinished;
	private Integer total;
	/**
	 * finishProcent is stored as given and is not derived from the counts above, so a stale value
	 * survives if only the counts are updated.
	 */
	private Integer finishProcent;
	private Integer timeRequired;
	private Integer predictedTimeRequired;
	private Integer averageMatchTime;
	
	public AgeCategoryOption getAgeCategoryOption() {
		return ageCategoryOption;
	}
	
	public void setAgeCategoryOption(AgeCategoryOption ageCategoryOption) {
		this.ageCategoryOption = ageCategoryOption;
	}
	
	public Category.Type getCategoryType() {
		return categoryType;
	}
	
	public void setCategoryType(Category.Type categoryType) {
		this.categoryType = categoryType;
	}
	
	public Integer getFinished() {
		return finished;
	}
	
	public void setFinished(Integer finished) {
		this.finished = finished;
	}
	
	public Integer getNotFinished() {
		return notFinished;
	}
	
	public void setNotFinished(Integer notFinished) {
		this.notFinished = notFinished;
	}
	
	public Integer getTotal() {
		return total;
	}
	
	public void setTotal(Integer total) {
		this.total = total;
	}
	
	public Integer getFinishProcent() {
		return finishProcent;
	}
	
	public void setFinishProcent(Integer finishProcent) {
		this.finishProcent = finishProcent;
	}

	public Integer getTimeRequired() {
		return timeRequired;
	}

	public void setTimeRequired(Integer timeRequired) {
		this.timeRequired = timeRequired;
	}

	public Integer getPredictedTimeRequired() {
		return predictedTimeRequired;
	}

	public void setPredictedTimeRequired(Integer predictedTimeRequired) {
		this.predictedTimeRequired = predictedTimeRequired;
	}

	public Integer getAverageMatchTime() {
		return averageMatchTime;
	}

	public void setAverageMatchTime(Integer averageMatchTime) {
		this.averageMatchTime = averageMatchTime;
	}

	@Override
	public String toString() {
		return new ObjectToString(AgeCategoryStatus.class)
				.addProperty("ageCategoryOption", ageCategoryOption)
				.addProperty("categoryType", categoryType)
				.addProperty("finished", finished)
				.addProperty("notFinished", notFinished)
				.addProperty("total", total)
				.addProperty("finishProcent", finishProcent)
				.addProperty("timeRequired", timeRequired)
				.addProperty("predictedTimeRequired", predictedTimeRequired)
				.addProperty("averageMatchTime", averageMatchTime)
				.generateString();
	}

}
