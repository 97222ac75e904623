// Replaces the maker's library si.elmevo.common (not served by any registry): the rows of an imported file, the first being the header.
package si.elmevo.common.dataimport;

import java.util.ArrayList;
import java.util.List;

public class FileContent {

	private final String[] header;

	private final List<FileLine> lines = new ArrayList<>();

	FileContent(List<String[]> rows) {
		header = rows.isEmpty() ? new String[0] : rows.get(0);
		for (int i = 1; i < rows.size(); i++) {
			lines.add(new FileLine(rows.get(i)));
		}
	}

	/** Returns the column of the first name found in the header (trimmed, any case), or -1. */
	public int getIndexOfHeaderCaseInsensitive(String... headerNames) {
		for (String name : headerNames) {
			for (int i = 0; i < header.length; i++) {
				if (header[i] != null && header[i].trim().equalsIgnoreCase(name)) return i;
			}
		}
		return -1;
	}

	public List<FileLine> getLines() {
		return lines;
	}
}
