/*
 * Links a Semaphore with a Tatami and an order number. It is a serializable link object without an
 * id, and both referenced types live in this package.
 */
package si.elmevo.jtekma.common.tatami;

import java.io.Serializable;

import si.elmevo.common.objects.ObjectToString;

public class TatamiOnSemaphore implements Serializable {
	private static final long serialVersionUID = 6295183849006639455L;

	private Semaphore semaphore;
	private Tatami tatami;
	/**
	 * An Integer that may be null. Nothing here checks that order numbers are unique per
	 * semaphore.
	 */
	private Integer orderNum;

	public Semaphore getSemaphore() {
		return semaphore;
	}

	public void setSemaphore(Semaphore semaphore) {
		this.semaphore = semaphore;
	}

	public Tatami getTatami() {
		return tatami;
	}

	public void setTatami(Tatami tatami) {
		this.tatami = tatami;
	}

	public Integer getOrderNum() {
		return orderNum;
	}

	public void setOrderNum(Integer orderNum) {
		this.orderNum = orderNum;
	}

	@Override
	public String toString() {
		return new ObjectToString(TatamiOnSemaphore.class)
			.addProperty("semaphore", semaphore)
			.addProperty("tatami", tatami)
			.addProperty("orderNum", orderNum)
			.generateString();
	}

}
