/*
 * Turns uploaded tabular files into FightInfo credentials and back. parseFightInfos uses the
 * reader chosen for the file type to find a username column and a password column, then builds
 * unsaved FightInfo objects. importFightInfos binds those objects to a competition and stores the
 * new ones through the injected FightInfoManager, which must be set first. exportFightInfos writes
 * a header and one row per entry with the matching writer.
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
import si.elmevo.jtekma.common.fightinfo.FightInfo;
import si.elmevo.jtekma.server.management.FightInfoManager;

public class FightInfoImporter {

	/**
	 * Initial capacity of the export buffer only, since ByteArrayOutputStream grows past it when
	 * the output is larger.
	 */
	private static final int bufferSize = 64 * 1024; // 64kB
	
	private FightInfoManager fightInfoManager;
	
	public void setFightInfoManager(FightInfoManager fightInfoManager) {
		this.fightInfoManager = fightInfoManager;
	}

	public List<FightInfo> parseFightInfos(final FileType fileType, final byte[] fileData) throws Exception {
		final List<FightInfo> fightInfos = new LinkedList<FightInfo>();
		
		final FileReader fileReader = ImporterUtil.getFileReader(fileType);
		
		final FileContent fileContent = fileReader.readFile(new ByteArrayInputStream(fileData));
		
		// Each array lists accepted header names, matched ignoring case. A negative index means
		// none matched, which aborts the parse below.
		final int fightInfoNameIndex = fileContent.getIndexOfHeaderCaseInsensitive(new String[] { "Ime", "Naziv", "Uporabnik", "Uporabni\u0161ko ime", "Name", "Username" } );
		final int fightInfoPasswordIndex = fileContent.getIndexOfHeaderCaseInsensitive(new String[] { "Geslo", "Password" } );
		
		if (fightInfoNameIndex < 0) {
			throw new DataImportException(DataImportException.ErrorType.NoFightInfoUsername);
		}
		if (fightInfoPasswordIndex < 0) {
			throw new DataImportException(DataImportException.ErrorType.NoFightInfoPassword);
		}
		
		for (final FileLine fileLine : fileContent.getLines()) {
			String username = fileLine.getData(fightInfoNameIndex);
			String password = fileLine.getData(fightInfoPasswordIndex);
			// Rows with a missing or blank username are skipped. The password is kept exactly as
			// read, untrimmed and possibly null.
			if ((username == null) || username.trim().isEmpty()) {
				continue;
			}
			username = username.trim();
			
			final FightInfo fightInfo = new FightInfo();
			fightInfo.setUsername(username);
			fightInfo.setPassword(password);
			
			fightInfos.add(fightInfo);
		}
		
		return fightInfos;
	}

	public void importFightInfos(final Competition competition, final List<FightInfo> fightInfos) throws Exception {
		for (FightInfo fightInfo : fightInfos) {
			fightInfo.setCompetition(competition);
			// Only usernames with no active entry in this competition are created, so importing
			// the same file again adds nothing. createFightInfo encrypts the plain password in
			// place.
			if (fightInfoManager.getActiveFightInfoByUsername(competition, fightInfo.getUsername()) == null) {
				fightInfoManager.createFightInfo(fightInfo);
			}
		}
	}

	public byte[] exportFightInfos(final FileType fileType, final List<FightInfo> fightInfos, final String[] header) throws Exception {
		final FileWriter fileWriter = ImporterUtil.getFileWriter(fileType);

		// One extra row holds the header, so three fight infos give four rows. The second column
		// is always written empty, so exported files carry no passwords.
		final String[][] fileContent = new String[fightInfos.size() + 1][];
		fileContent[0] = header;
		int i = 1;
		for (FightInfo fi : fightInfos) {
			fileContent[i] = new String[] { fi.getUsername(), "" };
			i++;
		}

		final ByteArrayOutputStream buffer = new ByteArrayOutputStream(bufferSize);
		fileWriter.writeFile(buffer, fileContent);

		return buffer.toByteArray();
	}
}
