// Replaces the maker's library si.elmevo.common (not served by any registry): reads the first sheet of an XLS file through POI.
package si.elmevo.common.dataimport;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.FormulaEvaluator;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Workbook;

public class XlsFileReader implements FileReader {

	@Override
	public FileContent readFile(InputStream in) throws IOException {
		return read(new HSSFWorkbook(in));
	}

	/** Cells come out as shown in the sheet, so a year cell gives "1990", not "1990.0". */
	static FileContent read(Workbook workbook) throws IOException {
		try (workbook) {
			DataFormatter formatter = new DataFormatter();
			FormulaEvaluator evaluator = workbook.getCreationHelper().createFormulaEvaluator();
			List<String[]> rows = new ArrayList<>();
			for (Row row : workbook.getSheetAt(0)) {
				String[] cells = new String[Math.max(row.getLastCellNum(), 0)];
				for (int i = 0; i < cells.length; i++) {
					cells[i] = formatter.formatCellValue(row.getCell(i), evaluator);
				}
				rows.add(cells);
			}
			return new FileContent(rows);
		}
	}
}
