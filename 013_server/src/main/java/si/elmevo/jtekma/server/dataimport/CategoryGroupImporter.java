/*
 * Moves category groups between tabular files and a competition. parseCategoryGroups turns
 * uploaded bytes into unsaved CategoryGroup objects that hold only a name. importCategoryGroups
 * attaches them to a competition and stores those whose name is not yet taken there.
 * exportCategoryGroups writes one name per row under a caller-supplied header. The reader and
 * writer come from ImporterUtil for the given FileType, and setCategoryGroupManager must be called
 * before importing.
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
import si.elmevo.jtekma.common.category.CategoryGroup;
import si.elmevo.jtekma.common.competition.Competition;
import si.elmevo.jtekma.server.dataimport.DataImportException.ErrorType;
import si.elmevo.jtekma.server.management.CategoryGroupManager;

public class CategoryGroupImporter {

	/**
	 * Initial capacity of the export buffer only; ByteArrayOutputStream grows when the output is
	 * larger.
	 */
	private static final int BUFFER_SIZE = 64 * 1024;

	private CategoryGroupManager categoryGroupManager;

	public void setCategoryGroupManager(CategoryGroupManager categoryGroupManager) {
		this.categoryGroupManager = categoryGroupManager;
	}

	public List<CategoryGroup> parseCategoryGroups(FileType fileType, byte[] fileData) throws Exception {
		List<CategoryGroup> categoryGroups = new LinkedList<CategoryGroup>();

		FileReader fileReader = ImporterUtil.getFileReader(fileType);
		FileContent fileContent = fileReader.readFile(new ByteArrayInputStream(fileData));

		// Any of these header spellings, in any letter case, marks the name column; a negative
		// index means none matched, and the whole file is rejected.
		int categoryGroupNameIndex = fileContent.getIndexOfHeaderCaseInsensitive("Ime skupine", "Ime", "Skupina", "Naziv", "Group name", "Name");
		if (categoryGroupNameIndex < 0) throw new DataImportException(ErrorType.NoCategoryGroupName);

		for (FileLine fileLine : fileContent.getLines()) {
			String name = ImportUtil.formatName(fileLine.getData(categoryGroupNameIndex));
			// Rows whose formatted name is null or empty are dropped without an error, so blank
			// lines never produce unnamed groups.
			if (name == null || name.isEmpty()) continue;

			CategoryGroup categoryGroup = new CategoryGroup();
			categoryGroup.setName(name);

			categoryGroups.add(categoryGroup);
		}

		return categoryGroups;
	}

	public void importCategoryGroups(Competition competition, List<CategoryGroup> categoryGroups) throws Exception {
		for (CategoryGroup categoryGroup : categoryGroups) {
			// The competition is set on every group in the list, including ones skipped just below
			// as already existing.
			categoryGroup.setCompetition(competition);

			if (categoryGroupManager.getCategoryGroupByName(competition, categoryGroup.getName()) != null) continue;

			categoryGroupManager.createCategoryGroup(categoryGroup);
		}
	}

	public byte[] exportCategoryGroups(FileType fileType, List<CategoryGroup> categoryGroups, String[] header) throws Exception {
		FileWriter fileWriter = ImporterUtil.getFileWriter(fileType);

		// One extra row holds the header at index 0, and groups follow from index 1 in list order,
		// so two groups give a three-row table.
		String[][] fileContent = new String[categoryGroups.size() + 1][];
		fileContent[0] = header;

		int i = 1;

		for (CategoryGroup categoryGroup : categoryGroups) {
			fileContent[i] = new String[] {
					categoryGroup.getName()
			};
			i++;
		}

		ByteArrayOutputStream buffer = new ByteArrayOutputStream(BUFFER_SIZE);

		fileWriter.writeFile(buffer, fileContent);

		return buffer.toByteArray();
	}

}
