/*
 * Reads tatami definitions (name, password, display text) from an uploaded file, stores those
 * whose name is not yet used in a competition, and writes tatamis back out as a file. parseTatamis
 * builds unsaved objects. importTatamis then attaches them to the competition and creates them
 * through the TatamiManager, which must be set first.
 */
package si.elmevo.jtekma.server.dataimport;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.LinkedList;
import java.util.List;

import si.elmevo.common.dataexport.FileWriter;
import si.elmevo.common.dataimport.FileContent;
import si.elmevo.common.dataimport.FileLine;
import si.elmevo.common.dataimport.FileReader;
import si.elmevo.jtekma.common.competition.Competition;
import si.elmevo.jtekma.common.tatami.Tatami;
import si.elmevo.jtekma.server.management.TatamiManager;

public class TatamiImporter {
	private static final int bufferSize = 65536;

	private TatamiManager tatamiManager;

	public void setTatamiManager(TatamiManager tatamiManager) {
		this.tatamiManager = tatamiManager;
	}

	public List<Tatami> parseTatamis(FileType fileType, byte[] fileData) throws Exception {
		List<Tatami> tatamis = new LinkedList<>();

		FileReader fileReader = ImporterUtil.getFileReader(fileType);
		FileContent fileContent = fileReader.readFile(new ByteArrayInputStream(fileData));

		int tatamiNameIndex = fileContent.getIndexOfHeaderCaseInsensitive(new String[] {"Ime tatamija", "Ime", "Naziv", "Tatami", "Tatami name", "Name"});
		int tatamiPasswordIndex = fileContent.getIndexOfHeaderCaseInsensitive(new String[] {"Geslo", "Password", "Tatami password"});
		// The show-as column is optional, while name and password are required by the checks
		// below.
		int tatamiShowAsIndex = fileContent.getIndexOfHeaderCaseInsensitive(new String[] {"Pokaži kot", "Prikaz", "Show as", "Display as"});

		if (tatamiNameIndex < 0) {
			throw new DataImportException(DataImportException.ErrorType.NoTatamiName);
		}

		if (tatamiPasswordIndex < 0) {
			throw new DataImportException(DataImportException.ErrorType.NoTatamiPassword);
		}

		for (FileLine fileLine : fileContent.getLines()) {
			String name = ImportUtil.formatName(fileLine.getData(tatamiNameIndex));
			String password = fileLine.getData(tatamiPasswordIndex);
			String displayText = ImportUtil.formatName(fileLine.getData(tatamiShowAsIndex));
			// Rows with no name are skipped, and a password is taken as read, even if empty.
			if (name == null || name.isEmpty()) continue;

			// A missing display text falls back to the formatted name: a row named "Tatami 1" with
			// no show-as value displays "Tatami 1".
			if (displayText == null || displayText.isEmpty()) {
				displayText = name;
			}

			Tatami tatami = new Tatami();
			tatami.setName(name);
			tatami.setPassword(password);
			tatami.setDisplayText(displayText);
			tatamis.add(tatami);
		}

		return tatamis;
	}

	public void importTatamis(Competition competition, List<Tatami> tatamis) throws Exception {
		for (Tatami tatami : tatamis) {
			tatami.setCompetition(competition);
			// An existing active tatami with the same name is kept, and the parsed duplicate is
			// not created.
			if (tatamiManager.getActiveTatamiByName(competition, tatami.getName()) == null) {
				tatamiManager.createTatami(tatami);
			}
		}
	}

	public byte[] exportTatamis(FileType fileType, List<Tatami> tatamis, String[] header) throws Exception {
		FileWriter fileWriter = ImporterUtil.getFileWriter(fileType);

		// Row zero holds the header, so the array is one longer than the list.
		String[][] fileContent = new String[tatamis.size() + 1][];
		fileContent[0] = header;

		int i = 1;
		for (Tatami tatami : tatamis) {
			// Columns are name, an always-empty password, and display text, in the same order as
			// the parser's aliases when the caller's header matches them.
			fileContent[i] = new String[] {tatami.getName(), "", tatami.getDisplayText()};

			i += 1;
		}

		ByteArrayOutputStream buffer = new ByteArrayOutputStream(bufferSize);
		fileWriter.writeFile(buffer, fileContent);

		return buffer.toByteArray();
	}
}
