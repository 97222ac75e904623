// Replaces the maker's library si.elmevo.common (not served by any registry): a row of a table.
package si.elmevo.common.documents.common;

import java.util.ArrayList;
import java.util.List;

public class TableRow {

	private final List<TableCell> cells = new ArrayList<TableCell>();

	public void addTableCell(TableCell cell) {
		cells.add(cell);
	}

	public List<TableCell> getCells() {
		return cells;
	}
}
