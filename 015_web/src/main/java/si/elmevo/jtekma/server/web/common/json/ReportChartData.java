/*
 * Bundles what a page needs to draw one chart: a list of ChartData series sharing the element type
 * T, the x-axis category names, a chart type string, two axis labels and a tooltip text. All
 * fields are plain references set through setters and start null.
 */
package si.elmevo.jtekma.server.web.common.json;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import si.elmevo.common.objects.ObjectToString;

/**
 * Chart sent to a page: its series, x-axis categories, chart type and labels
 */
public class ReportChartData<T> implements Serializable {

	private static final long serialVersionUID = 3493622480185962331L;

	/**
	 * Each series carries its own name and values; the generic T ties every series in one chart to
	 * a single value type, such as Integer counts.
	 */
	private ArrayList<ChartData<T>> chartData;
	private LinkedList<String> categories;
	private String chartType;
	private String xAxisLabel;
	private String yAxisLabel;
	private String tooltipText;

	public ArrayList<ChartData<T>> getChartData() {
		return chartData;
	}

	public void setChartData(ArrayList<ChartData<T>> chartData) {
		this.chartData = chartData;
	}

	public LinkedList<String> getCategories() {
		return categories;
	}

	public void setCategories(LinkedList<String> categories) {
		this.categories = categories;
	}

	public String getChartType() {
		return chartType;
	}

	public void setChartType(String chartType) {
		this.chartType = chartType;
	}

	/**
	 * The lower-case x after "get" is part of the accessor name, and bean tools derive the
	 * property name from it, so renaming to getXAxisLabel would change that derived name; the same
	 * holds for the y-axis accessors below.
	 */
	public String getxAxisLabel() {
		return xAxisLabel;
	}

	public void setxAxisLabel(String xAxisLabel) {
		this.xAxisLabel = xAxisLabel;
	}

	public String getyAxisLabel() {
		return yAxisLabel;
	}

	public void setyAxisLabel(String yAxisLabel) {
		this.yAxisLabel = yAxisLabel;
	}

	public String getTooltipText() {
		return tooltipText;
	}

	public void setTooltipText(String tooltipText) {
		this.tooltipText = tooltipText;
	}

	@Override
	public String toString() {
		return new ObjectToString(ReportChartData.class).addProperty("chartData", chartData).addProperty("categories", categories).addProperty("chartType", chartType)
				.addProperty("xAxisLabel", xAxisLabel).addProperty("yAxisLabel", yAxisLabel).addProperty("tooltipText", tooltipText).generateString();
	}

}
