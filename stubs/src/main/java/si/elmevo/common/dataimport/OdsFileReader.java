// Replaces the maker's library si.elmevo.common (not served by any registry): reads the first sheet of an ODS file through SODS.
package si.elmevo.common.dataimport;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import com.github.miachm.sods.SpreadSheet;

public class OdsFileReader implements FileReader {

	@Override
	public FileContent readFile(InputStream in) throws IOException {
		List<String[]> rows = new ArrayList<>();
		for (Object[] values : new SpreadSheet(in).getSheet(0).getDataRange().getValues()) {
			String[] cells = new String[values.length];
			for (int i = 0; i < cells.length; i++) {
				// Numbers are Doubles: 1990.0 becomes "1990".
				Object value = values[i];
				cells[i] = value instanceof Double d ? BigDecimal.valueOf(d).stripTrailingZeros().toPlainString() : value == null ? "" : value.toString();
			}
			rows.add(cells);
		}
		return new FileContent(rows);
	}
}
