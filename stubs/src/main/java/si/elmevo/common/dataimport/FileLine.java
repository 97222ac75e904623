// Replaces the maker's library si.elmevo.common (not served by any registry): one data row of an imported file.
package si.elmevo.common.dataimport;

public class FileLine {

	private final String[] data;

	FileLine(String[] data) {
		this.data = data;
	}

	/** Returns the cell text, or null for a negative or missing column. */
	public String getData(int index) {
		return index < 0 || index >= data.length ? null : data[index];
	}
}
