// Replaces the maker's library si.elmevo.common (not served by any registry): writes an ODS file through SODS.
package si.elmevo.common.dataexport;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;

import com.github.miachm.sods.Sheet;
import com.github.miachm.sods.SpreadSheet;

public class OdsFileWriter implements FileWriter {

	@Override
	public void writeFile(OutputStream out, String[][] rows) throws IOException {
		int columns = Arrays.stream(rows).mapToInt(row -> row.length).max().orElse(0);
		Sheet sheet = new Sheet("Sheet1", Math.max(rows.length, 1), Math.max(columns, 1));
		for (int r = 0; r < rows.length; r++) {
			for (int c = 0; c < rows[r].length; c++) {
				sheet.getRange(r, c).setValue(rows[r][c]);
			}
		}
		SpreadSheet spreadSheet = new SpreadSheet();
		spreadSheet.appendSheet(sheet);
		spreadSheet.save(out);
	}
}
