/*
 * Holds one named series of chart values of element type T, serializable and printed through
 * ObjectToString.
 */
package si.elmevo.jtekma.server.web.common.json;

import java.io.Serializable;
import java.util.LinkedList;
import si.elmevo.common.objects.ObjectToString;

/**
 * One named data series of a chart
 */
public class ChartData<T> implements Serializable {

	private static final long serialVersionUID = -552497735364962815L;

	private String name;
	/**
	 * A LinkedList keeps the values in the order they were added; it stays null until setData is
	 * called.
	 */
	private LinkedList<T> data;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public LinkedList<T> getData() {
		return data;
	}

	public void setData(LinkedList<T> data) {
		this.data = data;
	}

	@Override
	public String toString() {
		return new ObjectToString(ChartData.class).addProperty("name", name).addProperty("data", data).generateString();
	}

}
