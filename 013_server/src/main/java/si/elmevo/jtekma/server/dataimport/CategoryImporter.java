/*
 * Converts tabular files into competition categories and back again. parseCategories reads the
 * file through a FileReader chosen by FileType and finds columns by their headers. It builds one
 * unsaved Category subtype per named row, resolving age, weight and group references through the
 * managers, and records per-row problems in the caller's errors map instead of failing.
 * importCategories stores the parsed categories in a competition, skipping names already active
 * there, and then links their groups. exportCategories writes the reverse table, using type labels
 * and weight strings that the parser accepts again. The managers are injected through setters and
 * must be set before these methods run.
 */
package si.elmevo.jtekma.server.dataimport;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import si.elmevo.common.dataexport.FileWriter;
import si.elmevo.common.dataimport.FileContent;
import si.elmevo.common.dataimport.FileLine;
import si.elmevo.common.dataimport.FileReader;
import si.elmevo.jtekma.common.Gender;
import si.elmevo.jtekma.common.category.AgeCategoryOption;
import si.elmevo.jtekma.common.category.Category;
import si.elmevo.jtekma.common.category.Category.Status;
import si.elmevo.jtekma.common.category.Category.Type;
import si.elmevo.jtekma.common.category.CategoryGroup;
import si.elmevo.jtekma.common.category.Duo2023Category;
import si.elmevo.jtekma.common.category.DuoCategory;
import si.elmevo.jtekma.common.category.FightingCategory;
import si.elmevo.jtekma.common.category.NewazaCategory;
import si.elmevo.jtekma.common.category.TreeCategory;
import si.elmevo.jtekma.common.category.TreeCategory.RepassageType;
import si.elmevo.jtekma.common.category.TreeCategory.TreeType;
import si.elmevo.jtekma.common.category.WeightCategoryOption;
import si.elmevo.jtekma.common.competition.Competition;
import si.elmevo.jtekma.common.rules.TreeAdvancment;
import si.elmevo.jtekma.server.dataimport.DataImportException.ErrorType;
import si.elmevo.jtekma.server.management.AgeCategoryOptionManager;
import si.elmevo.jtekma.server.management.CategoryGroupManager;
import si.elmevo.jtekma.server.management.CategoryManager;
import si.elmevo.jtekma.server.management.WeightCategoryOptionManager;

public class CategoryImporter {

	private static final Logger LOGGER = LoggerFactory.getLogger(CategoryImporter.class);

	/**
	 * Initial capacity of the export buffer only; the stream grows past it when needed.
	 */
	private static final int BUFFER_SIZE = 64 * 1024;

	private CategoryManager categoryManager;
	private AgeCategoryOptionManager ageCategoryOptionManager;
	private WeightCategoryOptionManager weightCategoryOptionManager;
	private CategoryGroupManager categoryGroupManager;

	public void setCategoryManager(CategoryManager categoryManager) {
		this.categoryManager = categoryManager;
	}

	public void setAgeCategoryOptionManager(AgeCategoryOptionManager ageCategoryOptionManager) {
		this.ageCategoryOptionManager = ageCategoryOptionManager;
	}

	public void setWeightCategoryOptionManager(WeightCategoryOptionManager weightCategoryOptionManager) {
		this.weightCategoryOptionManager = weightCategoryOptionManager;
	}

	public void setCategoryGroupManager(CategoryGroupManager categoryGroupManager) {
		this.categoryGroupManager = categoryGroupManager;
	}

	/**
	 * Duo 2023 levels and knockout stage start off; the draw sets them.
	 */
	public List<Category> parseCategories(FileType fileType, byte[] fileData, Competition competition, Type defaultType, RepassageType repassageType, boolean double3rdPlace, int repassageFromRound,
			TreeAdvancment treeAdvancment, Map<String, ErrorType> errors) throws Exception {
		return parseCategories(fileType, fileData, competition, defaultType, repassageType, double3rdPlace, repassageFromRound, false, false, false, treeAdvancment, errors);
	}

	public List<Category> parseCategories(FileType fileType, byte[] fileData, Competition competition, Type defaultType, RepassageType repassageType, boolean double3rdPlace, int repassageFromRound,
			boolean advancedLevel, boolean noviceLevel, boolean knockoutStage, TreeAdvancment treeAdvancment, Map<String, ErrorType> errors)
					throws Exception {

		List<Category> categories = new LinkedList<Category>();

		FileReader fileReader = ImporterUtil.getFileReader(fileType);
		FileContent fileContent = fileReader.readFile(new ByteArrayInputStream(fileData));

		// Headers are matched case-insensitively against several spellings. Only the name and type
		// columns are required; the other columns are optional, and their cells are checked for
		// null or blank before use.
		int categoryNameIndex = fileContent.getIndexOfHeaderCaseInsensitive("Kategorija", "Ime kategorije", "Category", "Category Name", "Name");
		int categoryShortNameIndex = fileContent.getIndexOfHeaderCaseInsensitive("Kratica", "Category Short Name", "Short Name");
		int categoryTypeIndex = fileContent.getIndexOfHeaderCaseInsensitive("Tip", "Type", "Category Type");
		int ageCategoryIndex = fileContent.getIndexOfHeaderCaseInsensitive("Starostna kategorija", "Starost", "Age category", "Age");
		int weightCategoryIndex = fileContent.getIndexOfHeaderCaseInsensitive("Težnostna kategorija", "Weight category", "weight");
		int categoryGroupIndex = fileContent.getIndexOfHeaderCaseInsensitive("Skupina", "Group", "Category group");

		if (categoryNameIndex < 0) throw new DataImportException(ErrorType.NoCategoryName);
		if (categoryTypeIndex < 0) throw new DataImportException(ErrorType.NoCategoryType);

		for (FileLine fileLine : fileContent.getLines()) {
			String name = ImportUtil.formatName(fileLine.getData(categoryNameIndex));
			String shortName = ImportUtil.formatName(fileLine.getData(categoryShortNameIndex));
			// Rows without a name are skipped with no error, and a missing short name falls back
			// to the full name.
			if (name == null || name.isEmpty()) continue;
			if (shortName == null || shortName.isEmpty()) shortName = name;

			// The type starts as defaultType, so a blank or unrecognised type cell still yields a
			// category of the default type; the problem is only recorded in errors, keyed by name,
			// where a later problem for the same name replaces the earlier one.
			Type type = defaultType;
			if (fileLine.getData(categoryTypeIndex) == null || fileLine.getData(categoryTypeIndex).trim().isEmpty()) {
				errors.put(name, ErrorType.CategoryTypeEmpty);
			} else {
				String typeText = fileLine.getData(categoryTypeIndex).trim();
				// Labels are compared ignoring case, so for example "DUO-2023" maps to DUO_2023;
				// anything outside these labels is reported as CategoryTypeInvalid.
				if (typeText.equalsIgnoreCase("Fights") || typeText.equalsIgnoreCase("Fighting")) {
					type = Type.FIGHTING;
				} else if (typeText.equalsIgnoreCase("duo")) {
					type = Type.DUO;
				} else if (typeText.equalsIgnoreCase("duo2023") || typeText.equalsIgnoreCase("duo 2023") || typeText.equalsIgnoreCase("duo-2023")) {
					type = Type.DUO_2023;
				} else if (typeText.equalsIgnoreCase("newaza") || typeText.equalsIgnoreCase("ne-waza")) {
					type = Type.NEWAZA;
				} else if (typeText.equalsIgnoreCase("custom")) {
					type = Type.CUSTOM;
				} else {
					errors.put(name, ErrorType.CategoryTypeInvalid);
				}
			}

			Category category = null;

			// The concrete class follows the resolved type. CUSTOM and any other type get a plain
			// Category, which none of the subtype blocks below match.
			if (type == Type.CUSTOM) {
				category = new Category();
			} else if (type == Type.FIGHTING) {
				category = new FightingCategory();
			} else if (type == Type.DUO) {
				category = new DuoCategory();
			} else if (type == Type.DUO_2023) {
				category = new Duo2023Category();
			} else if (type == Type.NEWAZA) {
				category = new NewazaCategory();
			} else {
				category = new Category();
			}

			AgeCategoryOption ageCategoryOption = null;
			// An age name that no active option matches records AgeCategoryInvalid and leaves the
			// option null; a blank cell simply means no age option and no error.
			if (fileLine.getData(ageCategoryIndex) != null && !fileLine.getData(ageCategoryIndex).trim().isEmpty()) {
				ageCategoryOption = ageCategoryOptionManager.getActiveAgeCategoryOptionByName(fileLine.getData(ageCategoryIndex).trim());
				if (ageCategoryOption == null) errors.put(name, ErrorType.AgeCategoryInvalid);
			}

			WeightCategoryOption weightCategoryOption = null;
			Gender gender = null;
			if (fileLine.getData(weightCategoryIndex) != null && !fileLine.getData(weightCategoryIndex).trim().isEmpty()) {
				String weightName = fileLine.getData(weightCategoryIndex).trim();

				// For fighting and ne-waza the cell encodes gender and weight: "M-73" gives MALE,
				// not absolute, 73, and "W+78" gives FEMALE, absolute, 78. A first letter other
				// than m, w or f leaves gender null.
				if ((category instanceof FightingCategory) || (category instanceof NewazaCategory)) {
					if (weightName.startsWith("m") || weightName.startsWith("M")) {
						gender = Gender.MALE;
					} else if (weightName.startsWith("w") || weightName.startsWith("W") || weightName.startsWith("f") || weightName.startsWith("F")) {
						gender = Gender.FEMALE;
					}

					Integer weight = null;
					Boolean isAbsolute = null;
					try {
						// The '+' check runs after the '-' check, so when both signs appear the
						// '+' part decides. isAbsolute is assigned before parsing, so "M-73kg"
						// leaves isAbsolute false and weight null. The failure is only logged, and
						// the lookup below still runs.
						int n = weightName.indexOf('-');
						if (n >= 0) {
							isAbsolute = false;
							weight = Integer.parseInt(weightName.substring(n + 1).trim());
						}

						n = weightName.indexOf('+');
						if (n >= 0) {
							isAbsolute = true;
							weight = Integer.parseInt(weightName.substring(n + 1).trim());
						}
					} catch (Exception e) {
						LOGGER.warn("Error while parsing weight category weight parameter", e);
					}

					// The category is still built when no active weight option matches; the option
					// stays null and WeightCategoryInvalid is recorded.
					weightCategoryOption = weightCategoryOptionManager.getActiveWeightCategory(weight, isAbsolute, gender);
					if (weightCategoryOption == null) errors.put(name, ErrorType.WeightCategoryInvalid);
				} else if (category instanceof DuoCategory || category instanceof Duo2023Category) {

					// "mix" is tested first because it also starts with m and would otherwise be
					// read as MALE. Duo cells carry only a gender, with no weight part.
					if (weightName.equalsIgnoreCase("mix")) {
						gender = Gender.MIX;
					} else if (weightName.startsWith("m") || weightName.startsWith("M")) {
						gender = Gender.MALE;
					} else if (weightName.startsWith("w") || weightName.startsWith("W") || weightName.startsWith("f") || weightName.startsWith("F")) {
						gender = Gender.FEMALE;
					}
				}
			}

			CategoryGroup categoryGroup = null;
			// The group is looked up by name within this competition, so a group must already
			// exist there to be linked. An unknown name leaves the category ungrouped and adds no
			// error.
			if (fileLine.getData(categoryGroupIndex) != null && !fileLine.getData(categoryGroupIndex).trim().isEmpty()) {
				String categoryGroupName = fileLine.getData(categoryGroupIndex).trim();
				categoryGroup = categoryGroupManager.getCategoryGroupByName(competition, categoryGroupName);
			}

			category.setType(type);
			category.setName(name);
			category.setShortName(shortName);
			// Every parsed category starts ACTIVE and counts for club placings.
			category.setStatus(Status.ACTIVE);
			category.setCountForClubPlacings(Boolean.TRUE);
			if (categoryGroup != null) {
				// The list is created only when a group was found; importCategories links groups
				// only when this list is non-null.
				category.setCategoryGroups(new LinkedList<>());
				category.getCategoryGroups().add(categoryGroup);
			}

			// Tree settings come from the method arguments, so every tree-based row gets the same
			// values, and the tree type is always TABLE2.
			if (category instanceof TreeCategory) {
				TreeCategory treeCategory = (TreeCategory) category;
				treeCategory.setDouble3rdPlace(double3rdPlace);
				treeCategory.setRepassageFromRound(repassageFromRound);
				treeCategory.setRepassageType(repassageType);
				treeCategory.setTreeAdvancment(treeAdvancment);
				treeCategory.setTreeType(TreeType.TABLE2);
			}

			// These are separate if statements rather than an else-if chain, so an object whose
			// class is more than one of these types receives each matching block.
			if (category instanceof FightingCategory) {
				FightingCategory fightingCategory = (FightingCategory) category;
				fightingCategory.setAgeCategoryOption(ageCategoryOption);
				fightingCategory.setWeightCategoryOption(weightCategoryOption);
			}

			if (category instanceof DuoCategory) {
				DuoCategory duoCategory = (DuoCategory) category;
				duoCategory.setAgeCategoryOption(ageCategoryOption);
				duoCategory.setGender(gender);
			}

			if (category instanceof NewazaCategory) {
				NewazaCategory newazaCategory = (NewazaCategory) category;
				newazaCategory.setAgeCategoryOption(ageCategoryOption);
				newazaCategory.setWeightCategoryOption(weightCategoryOption);
			}

			if (category instanceof Duo2023Category) {
				Duo2023Category duo2023Category = (Duo2023Category) category;
				// Duo 2023 rows take the level and knockout flags straight from the arguments, and
				// double3rdPlace is set on them here as well.
				duo2023Category.setAdvancedLevel(advancedLevel);
				duo2023Category.setNoviceLevel(noviceLevel);
				duo2023Category.setKnockoutStage(knockoutStage);
				duo2023Category.setAgeCategoryOption(ageCategoryOption);
				duo2023Category.setGender(gender);
				duo2023Category.setDouble3rdPlace(double3rdPlace);
			}

			categories.add(category);
		}

		return categories;
	}

	public void importCategories(Competition competition, List<Category> categories) {
		for (Category category : categories) {
			category.setCompetition(competition);

			// Names already used by an active category in the competition are skipped, so
			// re-importing the same file adds nothing; skipped objects get no id.
			if (categoryManager.getActiveCategoryByName(competition, category.getName()) != null) continue;

			// The stored id is copied back onto the parsed object before its groups are linked, so
			// the link call receives a category carrying that id.
			category.setCategoryId(categoryManager.createCategory(category).getCategoryId());
			if (category.getCategoryGroups() != null) categoryGroupManager.setCategoryGroupsForCategory(category, category.getCategoryGroups());
		}
	}

	public byte[] exportCategories(FileType fileType, List<Category> categories, String[] header) throws Exception {
		FileWriter fileWriter = ImporterUtil.getFileWriter(fileType);

		String[][] fileContent = new String[categories.size() + 1][];
		fileContent[0] = header;

		int i = 1;

		for (Category category : categories) {
			// Types other than the four below are exported as "custom" with empty age and weight
			// cells. Each label written here matches one the parser accepts, ignoring case.
			String type = "custom";

			AgeCategoryOption ageCategoryOption = null;
			WeightCategoryOption weightCategoryOption = null;
			Gender gender = null;

			if (category.getType() == Type.FIGHTING) {
				type = "Fights";
				ageCategoryOption = ageCategoryOptionManager.getForCategory((FightingCategory) category);
				weightCategoryOption = weightCategoryOptionManager.getForCategory((FightingCategory) category);
			} else if (category.getType() == Type.DUO) {
				type = "Duo";
				ageCategoryOption = ageCategoryOptionManager.getForCategory((DuoCategory) category);
				gender = ((DuoCategory) category).getGender();
			} else if (category.getType() == Type.NEWAZA) {
				type = "Newaza";
				ageCategoryOption = ageCategoryOptionManager.getForCategory((NewazaCategory) category);
				weightCategoryOption = weightCategoryOptionManager.getForCategory((NewazaCategory) category);
			} else if (category.getType() == Type.DUO_2023) {
				type = "Duo2023";
				ageCategoryOption = ageCategoryOptionManager.getForCategory((Duo2023Category) category);
				gender = ((Duo2023Category) category).getGender();
			}

			StringBuilder weightCategoryName = new StringBuilder();

			// With a weight option the cell is the gender letter, then the sign, then the weight:
			// MALE, not absolute, 73 gives "M-73". Without one, duo categories write only the
			// gender, such as "W" or "MIX".
			if (weightCategoryOption != null) {
				if (weightCategoryOption.getGender() == Gender.MALE) {
					weightCategoryName.append("M");
				} else if (weightCategoryOption.getGender() == Gender.FEMALE) {
					weightCategoryName.append("W");
				} else if (weightCategoryOption.getGender() == Gender.MIX) {
					weightCategoryName.append("MIX");
				}

				if (weightCategoryOption.getIsAbsolute()) {
					weightCategoryName.append("+");
				} else {
					weightCategoryName.append("-");
				}

				weightCategoryName.append(weightCategoryOption.getWeight());
			} else if (gender == Gender.MALE) {
				weightCategoryName.append("M");
			} else if (gender == Gender.FEMALE) {
				weightCategoryName.append("W");
			} else if (gender == Gender.MIX) {
				weightCategoryName.append("MIX");
			}

			CategoryGroup categoryGroup = null;
			// Only the first linked group is exported, because the table has a single group
			// column.
			if (category.getCategoryGroups() != null && !category.getCategoryGroups().isEmpty()) {
				categoryGroup = category.getCategoryGroups().get(0);
			}

			// Columns are name, short name, type, age, weight and group; the header passed in
			// should label them the same way so that parseCategories can find them again.
			fileContent[i] = new String[] {
					category.getName(),
					category.getShortName(),
					type,
					ageCategoryOption != null ? ageCategoryOption.getName() : "",
					weightCategoryName.toString(),
					categoryGroup != null ? categoryGroup.getName() : ""
			};
			i++;
		}

		ByteArrayOutputStream buffer = new ByteArrayOutputStream(BUFFER_SIZE);

		fileWriter.writeFile(buffer, fileContent);

		return buffer.toByteArray();
	}

}
