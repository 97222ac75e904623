/*
 * Holds one category with its progress counts (finished, notFinished, total, finishProcent) as a
 * serializable bean whose fields are null until their setters run. Nothing here computes or
 * cross-checks any count, so callers must keep total, finished, notFinished and finishProcent
 * consistent themselves.
 */
package si.elmevo.jtekma.server.web.common;

import java.io.Serializable;

import si.elmevo.jtekma.common.category.Category;

public class CategoryStatus implements Serializable {

	/**
	 * Changing this value makes instances serialized before the change fail to deserialize.
	 */
	private static final long serialVersionUID = -7698154352758294504L;

	private Category category;
	private Integer finished;
	private Integer notFinished;
	private Integer total;
	private Integer finishProcent;

	public Category getCategory() {
		return category;
	}

	public void setCategory(Category category) {
		this.category = category;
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

	@Override
	public String toString() {
		return "CategoryStatus [category=" + category + ", finished=" + finished + ", notFinished=" + notFinished + ", total=" + total + ", finishProcent=" + finishProcent + "]";
	}

}
