// Replaces the maker's library si.elmevo.common (not served by any registry): writes an XLSX file through POI.
package si.elmevo.common.dataexport;

import java.io.IOException;
import java.io.OutputStream;

import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class XlsxFileWriter implements FileWriter {

	@Override
	public void writeFile(OutputStream out, String[][] rows) throws IOException {
		XlsFileWriter.write(new XSSFWorkbook(), out, rows);
	}
}
