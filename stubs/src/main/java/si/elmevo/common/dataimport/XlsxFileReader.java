// Replaces the maker's library si.elmevo.common (not served by any registry): reads the first sheet of an XLSX file through POI.
package si.elmevo.common.dataimport;

import java.io.IOException;
import java.io.InputStream;

import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class XlsxFileReader implements FileReader {

	@Override
	public FileContent readFile(InputStream in) throws IOException {
		return XlsFileReader.read(new XSSFWorkbook(in));
	}
}
