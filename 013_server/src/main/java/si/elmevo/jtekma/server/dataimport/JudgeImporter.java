/*
 * Turns an uploaded judge spreadsheet into judge records, and turns stored judges back into a
 * file. parseJudges reads the bytes with a reader chosen by file type and finds the name, password
 * and optional tatami columns. It builds JudgeWithTatamis objects, looks up tatami names within
 * the competition, and reports unknown names in the caller's error map. importJudges then stores
 * that list, and exportJudges writes existing judges with their tatamis to a file of the given
 * type. Both managers must be set before these methods run.
 */
package si.elmevo.jtekma.server.dataimport;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import si.elmevo.common.dataexport.FileWriter;
import si.elmevo.common.dataimport.FileContent;
import si.elmevo.common.dataimport.FileLine;
import si.elmevo.common.dataimport.FileReader;
import si.elmevo.common.utils.CollectionUtil;
import si.elmevo.common.utils.StringUtil;
import si.elmevo.jtekma.common.competition.Competition;
import si.elmevo.jtekma.common.judges.Judge;
import si.elmevo.jtekma.common.tatami.Tatami;
import si.elmevo.jtekma.server.dataimport.DataImportException.ErrorType;
import si.elmevo.jtekma.server.management.JudgeManager;
import si.elmevo.jtekma.server.management.TatamiManager;

public class JudgeImporter {
	/**
	 * Starting capacity of the export buffer; the stream grows past it for larger files.
	 */
	private static final int BUFFER_SIZE = 64 * 1024;

	private JudgeManager judgeManager;
	private TatamiManager tatamiManager;

	public void setJudgeManager(JudgeManager judgeManager) {
		this.judgeManager = judgeManager;
	}

	public void setTatamiManager(TatamiManager tatamiManager) {
		this.tatamiManager = tatamiManager;
	}

	/**
	 * Reads every data line and stores nothing. A line whose formatted name is blank is skipped.
	 * Each unknown tatami name goes into errors as TatamiNotFound, and the judge is still returned
	 * with the tatamis that were found.
	 */
	public List<JudgeWithTatamis> parseJudges(FileType fileType, byte[] fileData, Competition competition,
			Map<String, ErrorType> errors) throws Exception {
		List<JudgeWithTatamis> judges = new LinkedList<JudgeWithTatamis>();

		FileReader fileReader = ImporterUtil.getFileReader(fileType);
		FileContent fileContent = fileReader.readFile(new ByteArrayInputStream(fileData));

		// Each lookup tries its header aliases without regard to case and gives a negative index
		// when none is present. The name and password columns are required; the tatami column is
		// optional.
		int judgeNameIndex = fileContent.getIndexOfHeaderCaseInsensitive("Ime sodnika", "Ime", "Naziv", "Sodnik",
				"Judge", "Judge name", "Name");
		int judgePasswordIndex = fileContent.getIndexOfHeaderCaseInsensitive("Geslo", "Password", "Judge password");
		int tatamisIndex = fileContent.getIndexOfHeaderCaseInsensitive("Tatami", "Tatamiji", "Tatamis");

		if (judgeNameIndex < 0) {
			throw new DataImportException(ErrorType.NoJudgeName);
		}
		if (judgePasswordIndex < 0) {
			throw new DataImportException(ErrorType.NoJudgePassword);
		}

		for (FileLine fileLine : fileContent.getLines()) {
			String name = ImportUtil.formatName(fileLine.getData(judgeNameIndex));
			// The password is kept as read; it is hashed only when createJudge stores a new judge.
			String password = fileLine.getData(judgePasswordIndex);
			String tatamisText = null;
			if (tatamisIndex >= 0) {
				tatamisText = ImportUtil.formatName(fileLine.getData(tatamisIndex));
			}

			if (StringUtil.isEmpty(name)) {
				continue;
			}

			Set<Tatami> tatamis = new HashSet<Tatami>();

			if (StringUtil.isNotEmpty(tatamisText)) {
				// The cell holds comma-separated tatami names: "A, B,,C" yields A, B and C, since
				// pieces are trimmed and empty ones are dropped.
				for (String tatamiName : tatamisText.split(",")) {
					tatamiName = tatamiName.trim();

					if (!tatamiName.isEmpty()) {
						Tatami tatami = tatamiManager.getActiveTatamiByName(competition, tatamiName);

						if (tatami == null) {
							// The key is the tatami name, so an unknown name repeated across lines
							// leaves a single entry.
							errors.put(tatamiName, ErrorType.TatamiNotFound);
						} else {
							tatamis.add(tatami);
						}
					}
				}
			}

			JudgeWithTatamis judge = new JudgeWithTatamis();

			judge.setName(name);
			judge.setPassword(password);
			judge.setTatamis(tatamis);

			judges.add(judge);
		}

		return judges;
	}

	/**
	 * Expects the list from parseJudges and stamps each judge with the competition before the name
	 * lookup. When an active judge already has the name, nothing is created, so that judge's
	 * stored password stays as it was.
	 */
	public void importJudges(Competition competition, List<JudgeWithTatamis> judges) throws Exception {
		for (JudgeWithTatamis judge : judges) {
			judge.setCompetition(competition);

			// Reuse an existing active judge with the same name
			Judge existingJudge = judgeManager.getActiveJudgeByName(competition, judge.getName());

			if (existingJudge == null) {
				existingJudge = judgeManager.createJudge(judge);
			}

			// An empty tatami set leaves the judge's current tatami assignments as they are
			// instead of clearing them.
			if (CollectionUtil.isNotEmpty(judge.getTatamis())) {
				judgeManager.setTatamisForJudge(existingJudge, judge.getTatamis());
			}
		}
	}

	/**
	 * Row 0 is the caller's header. Each following row holds the judge name, an empty second cell
	 * and the judge's tatami names joined with ", ", for example "Tatami 1, Tatami 2".
	 */
	public byte[] exportJudges(FileType fileType, List<Judge> judges, String[] header) throws Exception {
		FileWriter fileWriter = ImporterUtil.getFileWriter(fileType);

		String[][] fileContent = new String[judges.size() + 1][];

		fileContent[0] = header;

		int i = 1;

		for (Judge judge : judges) {
			StringBuilder tatamiText = new StringBuilder();

			Set<Tatami> tatamis = judgeManager.getTatamisForJudge(judge);

			for (Tatami tatami : tatamis) {
				if (tatamiText.length() > 0) {
					tatamiText.append(", ");
				}

				tatamiText.append(tatami.getName());
			}

			fileContent[i] = new String[] { judge.getName(), "", tatamiText.toString() };

			i++;
		}

		ByteArrayOutputStream buffer = new ByteArrayOutputStream(BUFFER_SIZE);

		fileWriter.writeFile(buffer, fileContent);

		return buffer.toByteArray();
	}
}
