/*
 * Moves clubs between tabular files and a competition. parseClubs builds unsaved ACTIVE clubs from
 * rows that have a name. importClubs stores those whose name no active club in the competition
 * already uses. exportClubs writes name and short name per row under a caller-supplied header. The
 * reader and writer come from ImporterUtil by FileType, and setClubManager must be called before
 * importing.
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
import si.elmevo.jtekma.common.club.Club;
import si.elmevo.jtekma.common.club.Club.Status;
import si.elmevo.jtekma.common.competition.Competition;
import si.elmevo.jtekma.server.dataimport.DataImportException.ErrorType;
import si.elmevo.jtekma.server.management.ClubManager;

public class ClubImporter {

	private static final int bufferSize = 64 * 1024;

	private ClubManager clubManager;

	public void setClubManager(ClubManager clubManager) {
		this.clubManager = clubManager;
	}

	public List<Club> parseClubs(FileType fileType, byte[] fileData) throws Exception {
		List<Club> clubs = new LinkedList<Club>();

		FileReader fileReader = ImporterUtil.getFileReader(fileType);
		FileContent fileContent = fileReader.readFile(new ByteArrayInputStream(fileData));

		// The name column is required and the short-name column is optional; both are matched
		// case-insensitively against several header spellings.
		int clubNameIndex = fileContent.getIndexOfHeaderCaseInsensitive("Ime kluba", "Klub", "Club", "Club name");
		int clubShortNameIndex = fileContent.getIndexOfHeaderCaseInsensitive("Kratica", "Club Short Name", "Short Name");

		if (clubNameIndex < 0) throw new DataImportException(ErrorType.NoClubName);

		for (FileLine fileLine : fileContent.getLines()) {
			String name = ImportUtil.formatName(fileLine.getData(clubNameIndex));
			String shortName = ImportUtil.formatName(fileLine.getData(clubShortNameIndex));
			// Nameless rows are skipped without an error, and a missing short name falls back to
			// the full name.
			if (name == null || name.isEmpty()) continue;
			if (shortName == null || shortName.isEmpty()) shortName = name;

			Club club = new Club();
			club.setName(name);
			club.setShortName(shortName);
			club.setStatus(Status.ACTIVE);
			club.setCountForClubPlacings(Boolean.TRUE);

			clubs.add(club);
		}

		return clubs;
	}

	public void importClubs(Competition competition, List<Club> clubs) {
		for (Club club : clubs) {
			// Every club gets the competition set, including those skipped below because an active
			// club already has the name.
			club.setCompetition(competition);

			if (clubManager.getActiveClubByName(competition, club.getName()) != null) continue;

			clubManager.createClub(club);
		}
	}

	public byte[] exportClubs(FileType fileType, List<Club> clubs, String[] header) throws Exception {
		FileWriter fileWriter = ImporterUtil.getFileWriter(fileType);

		// Row 0 holds the header and clubs follow in list order, so n clubs give n + 1 rows.
		String[][] fileContent = new String[clubs.size() + 1][];
		fileContent[0] = header;

		int i = 1;

		for (Club club : clubs) {
			fileContent[i] = new String[] {
					club.getName(),
					club.getShortName()
			};
			i++;
		}

		ByteArrayOutputStream buffer = new ByteArrayOutputStream(bufferSize);

		fileWriter.writeFile(buffer, fileContent);

		return buffer.toByteArray();
	}

}
