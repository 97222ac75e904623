// Replaces the maker's library si.elmevo.common (not served by any registry): a table; the cell widths of its first row set the relative column widths.
package si.elmevo.common.documents.common;

import java.util.ArrayList;
import java.util.List;

public class Table implements Content {

	private final List<TableRow> rows = new ArrayList<TableRow>();

	public void addTableRow(TableRow row) {
		rows.add(row);
	}

	public List<TableRow> getRows() {
		return rows;
	}
}
