/*
 * Reads semaphore definitions (name, password, display row count) from an uploaded file, stores
 * those whose name is not yet taken in a competition, and writes semaphores back out.
 * parseSemaphores only builds unsaved objects. importSemaphores then attaches them to the
 * competition and creates them through the SemaphoreManager, which must be set first.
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
import si.elmevo.jtekma.common.tatami.Semaphore;
import si.elmevo.jtekma.server.management.SemaphoreManager;

public class SemaphoreImporter {
	private static final int bufferSize = 65536;

	private SemaphoreManager semaphoreManager;

	public void setSemaphoreManager(SemaphoreManager semaphoreManager) {
		this.semaphoreManager = semaphoreManager;
	}

	public List<Semaphore> parseSemaphores(FileType fileType, byte[] fileData) throws Exception {
		List<Semaphore> semaphores = new LinkedList<>();

		FileReader fileReader = ImporterUtil.getFileReader(fileType);
		FileContent fileContent = fileReader.readFile(new ByteArrayInputStream(fileData));

		// The name and password columns are required and throw below when absent; the rows column
		// is optional.
		int semaphoreNameIndex = fileContent.getIndexOfHeaderCaseInsensitive(new String[] {"Semafor", "Ime semaforja", "Ime", "Naziv", "Semaphore", "Semaphore name", "Name"});
		int semaphorePasswordIndex = fileContent.getIndexOfHeaderCaseInsensitive(new String[] {"Geslo", "Password", "Semaphore password"});
		int semaphoreLinesIndex = fileContent.getIndexOfHeaderCaseInsensitive(new String[] {"Vrstice", "Rows"});

		if (semaphoreNameIndex < 0) {
			throw new DataImportException(DataImportException.ErrorType.NoSemaphoreName);
		}

		if (semaphorePasswordIndex < 0) {
			throw new DataImportException(DataImportException.ErrorType.NoSemaphorePassword);
		}

		for (FileLine fileLine : fileContent.getLines()) {
			String name = ImportUtil.formatName(fileLine.getData(semaphoreNameIndex));
			String password = fileLine.getData(semaphorePasswordIndex);
			// Passes 1 as the second argument, the same row count that exportSemaphores writes
			// when none is set.
			Integer displayRows = ImportUtil.parseInt(fileLine.getData(semaphoreLinesIndex), 1);
			// Rows without a name are skipped, but an empty password is kept as read.
			if (name == null || name.isEmpty()) continue;

			Semaphore semaphore = new Semaphore();
			semaphore.setName(name);
			semaphore.setPassword(password);
			semaphore.setDisplayRows(displayRows);
			semaphores.add(semaphore);
		}

		return semaphores;
	}

	public void importSemaphores(Competition competition, List<Semaphore> semaphores) throws Exception {
		for (Semaphore semaphore : semaphores) {
			semaphore.setCompetition(competition);
			// An active semaphore with the same name is left untouched, and the parsed one is not
			// created. setCompetition has still been applied to it just before.
			if (semaphoreManager.getActiveSemaphoreByName(competition, semaphore.getName()) == null) {
				semaphoreManager.createSemaphore(semaphore);
			}
		}
	}

	public byte[] exportSemaphores(FileType fileType, List<Semaphore> semaphores, String[] header) throws Exception {
		FileWriter fileWriter = ImporterUtil.getFileWriter(fileType);

		// One extra slot holds the header in row zero, and i then fills rows 1 through size.
		String[][] fileContent = new String[semaphores.size() + 1][];
		fileContent[0] = header;

		int i = 1;
		for (Semaphore semaphore : semaphores) {
			// The password column is always written empty, so re-importing this file yields
			// semaphores with an empty password cell.
			fileContent[i] = new String[] {semaphore.getName(), "", semaphore.getDisplayRows() != null ? semaphore.getDisplayRows().toString() : "1"};

			i += 1;
		}

		ByteArrayOutputStream buffer = new ByteArrayOutputStream(bufferSize);
		fileWriter.writeFile(buffer, fileContent);

		return buffer.toByteArray();
	}
}
