/*
 * Wraps the schedules of several tatamis for display: a row count plus one TatamiFightOrder per
 * tatami, each holding its FightOrder list. Nothing here trims the lists to displayRows.
 */
package si.elmevo.jtekma.common.tatami;

import java.io.Serializable;
import java.util.List;

import si.elmevo.common.objects.ObjectToString;

public class TatamiFightData implements Serializable {
	private static final long serialVersionUID = -5038603214903021677L;

	/**
	 * An Integer that may be null. It is stored beside the lists and not applied to them.
	 */
	private Integer displayRows;
	private List<TatamiFightOrder> tatamiFightOrders;

	public Integer getDisplayRows() {
		return displayRows;
	}

	public void setDisplayRows(Integer displayRows) {
		this.displayRows = displayRows;
	}

	public List<TatamiFightOrder> getTatamiFightOrders() {
		return tatamiFightOrders;
	}

	public void setTatamiFightOrders(List<TatamiFightOrder> tatamiFightOrders) {
		this.tatamiFightOrders = tatamiFightOrders;
	}

	@Override
	public String toString() {
		return new ObjectToString(TatamiFightData.class)
			.addProperty("displayRows", displayRows)
			.addProperty("tatamiFightOrders", tatamiFightOrders)
			.generateString();
	}
}
