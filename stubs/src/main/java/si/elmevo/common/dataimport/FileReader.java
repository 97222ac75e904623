// Replaces the maker's library si.elmevo.common (not served by any registry): reads an uploaded table file.
package si.elmevo.common.dataimport;

import java.io.InputStream;

public interface FileReader {

	FileContent readFile(InputStream in) throws Exception;
}
