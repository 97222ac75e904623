// Replaces the maker's library si.elmevo.common (not served by any registry): writes rows (row 0 the header) to a table file.
package si.elmevo.common.dataexport;

import java.io.OutputStream;

public interface FileWriter {

	void writeFile(OutputStream out, String[][] rows) throws Exception;
}
