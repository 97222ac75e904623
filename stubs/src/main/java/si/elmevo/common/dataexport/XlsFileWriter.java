// Replaces the maker's library si.elmevo.common (not served by any registry): writes an XLS file through POI.
package si.elmevo.common.dataexport;

import java.io.IOException;
import java.io.OutputStream;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;

public class XlsFileWriter implements FileWriter {

	@Override
	public void writeFile(OutputStream out, String[][] rows) throws IOException {
		write(new HSSFWorkbook(), out, rows);
	}

	/** Writes the rows as text cells of one sheet; null cells stay empty. */
	static void write(Workbook workbook, OutputStream out, String[][] rows) throws IOException {
		try (workbook) {
			Sheet sheet = workbook.createSheet();
			for (int r = 0; r < rows.length; r++) {
				Row row = sheet.createRow(r);
				for (int c = 0; c < rows[r].length; c++) {
					if (rows[r][c] != null) row.createCell(c).setCellValue(rows[r][c]);
				}
			}
			workbook.write(out);
		}
	}
}
