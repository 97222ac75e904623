// Replaces the maker's library si.elmevo.common (not served by any registry): writes a UTF-8 CSV file through commons-csv.
package si.elmevo.common.dataexport;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVPrinter;

public class CsvFileWriter implements FileWriter {

	/** Writes ';'-separated UTF-8 with a byte order mark, as spreadsheet programs in a Slovenian locale open it. */
	@Override
	public void writeFile(OutputStream out, String[][] rows) throws IOException {
		OutputStreamWriter writer = new OutputStreamWriter(out, StandardCharsets.UTF_8);
		writer.write('\uFEFF');
		CSVPrinter printer = new CSVPrinter(writer, CSVFormat.DEFAULT.builder().setDelimiter(';').get());
		printer.printRecords((Object[]) rows);
		printer.flush();
	}
}
