// Replaces the maker's library si.elmevo.common (not served by any registry): reads a UTF-8 CSV file through commons-csv.
package si.elmevo.common.dataimport;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVRecord;

public class CsvFileReader implements FileReader {

	@Override
	public FileContent readFile(InputStream in) throws IOException {
		String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		if (text.startsWith("\uFEFF")) text = text.substring(1);
		// The header line, quoted parts left out, tells the separator: ';' when it has more of them than ',', else ','.
		String header = text.lines().findFirst().orElse("").replaceAll("\"[^\"]*\"", "");
		char delimiter = header.chars().filter(c -> c == ';').count() > header.chars().filter(c -> c == ',').count() ? ';' : ',';
		List<String[]> rows = new ArrayList<>();
		for (CSVRecord record : CSVFormat.DEFAULT.builder().setDelimiter(delimiter).get().parse(new StringReader(text))) {
			rows.add(record.values());
		}
		return new FileContent(rows);
	}
}
