package si.elmevo.jtekma.server.dataimport;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import si.elmevo.common.dataexport.FileWriter;
import si.elmevo.common.dataimport.FileContent;
import si.elmevo.common.dataimport.FileLine;
import si.elmevo.common.dataimport.FileReader;
import si.elmevo.jtekma.common.category.Category;
import si.elmevo.jtekma.common.category.FightingCategory;
import si.elmevo.jtekma.common.category.NewazaCategory;
import si.elmevo.jtekma.common.club.Club;
import si.elmevo.jtekma.common.competition.Competition;
import si.elmevo.jtekma.common.competitors.Competitor;
import si.elmevo.jtekma.common.competitors.PersonCompetitor;
import si.elmevo.jtekma.server.management.CategoryManager;
import si.elmevo.jtekma.server.management.ClubManager;
import si.elmevo.jtekma.server.management.CompetitorManager;

/**
 * Builds competitors of one competition from a tabular file, saves them, and writes them back out
 * with one row per category.
 */
public class PersonCompetitorImporter {
	private static final Logger log = LoggerFactory.getLogger(PersonCompetitorImporter.class);

	private static final int bufferSize = 65536;

	private CompetitorManager competitorManager;
	private ClubManager clubManager;
	private CategoryManager categoryManager;

	public void setCompetitorManager(CompetitorManager competitorManager) {
		this.competitorManager = competitorManager;
	}

	public void setClubManager(ClubManager clubManager) {
		this.clubManager = clubManager;
	}

	public void setCategoryManager(CategoryManager categoryManager) {
		this.categoryManager = categoryManager;
	}

	/**
	 * Headers are matched case-insensitively against Slovene or English titles. A missing name,
	 * surname or club column throws. Competitors are returned unsaved, and per-row problems go
	 * into errors instead of stopping the parse.
	 */
	public List<Competitor> parseCompetitors(FileType fileType, byte[] fileData, Competition competition, Map<String, DataImportException.ErrorType> errors) throws Exception {
		List<Competitor> competitors = new LinkedList<>();

		Map<String, PersonCompetitor> personCompetitors = new HashMap<>();

		FileReader fileReader = ImporterUtil.getFileReader(fileType);
		FileContent fileContent = fileReader.readFile(new ByteArrayInputStream(fileData));

		int competitorFirstNameIndex = fileContent.getIndexOfHeaderCaseInsensitive(new String[] {"Ime", "Ime tekmovalca", "Name", "First name"});
		int competitorLastNameIndex = fileContent.getIndexOfHeaderCaseInsensitive(new String[] {"Priimek", "Priimek tekmovalca", "Surname", "Last name", "Prezime"});
		int clubNameIndex = fileContent.getIndexOfHeaderCaseInsensitive(new String[] {"Klub", "Ime kluba", "Club", "Club Name"});
		int categoryNameIndex = fileContent.getIndexOfHeaderCaseInsensitive(new String[] {"Kategorija", "Ime kategorije", "Category", "Category Name"});
		int competitorShortNameIndex = fileContent.getIndexOfHeaderCaseInsensitive(new String[] {"Kratica", "Competitor Short Name", "Short Name"});
		int yearOfBirthIndex = fileContent.getIndexOfHeaderCaseInsensitive(new String[] {"Leto rojstva", "Year Of Birth", "Birth year"});
		int weightIndex = fileContent.getIndexOfHeaderCaseInsensitive(new String[] {"Te\u017ea", "Kilogrami", "Weight", "Competitor Weight"});

		if (competitorFirstNameIndex < 0) {
			throw new DataImportException(DataImportException.ErrorType.NoCompetitorName);
		}

		if (competitorLastNameIndex < 0) {
			throw new DataImportException(DataImportException.ErrorType.NoCompetitorSurname);
		}

		if (clubNameIndex < 0) {
			throw new DataImportException(DataImportException.ErrorType.NoCompetitorClub);
		}

		for (FileLine fileLine : fileContent.getLines()) {
			String firstName = ImportUtil.formatName(fileLine.getData(competitorFirstNameIndex));
			String lastName = ImportUtil.formatName(fileLine.getData(competitorLastNameIndex));
			String clubName = ImportUtil.formatName(fileLine.getData(clubNameIndex));

			// A row with a blank name, surname or club is dropped without an errors entry.
			if (firstName == null || firstName.isEmpty() || lastName == null || lastName.isEmpty() || clubName == null || clubName.isEmpty()) continue;

			Club club = clubManager.getActiveClubByName(competition, clubName);

			if (club == null) {
				// Error keys read "First Last / Club", so a later problem for the same person
				// overwrites the earlier entry.
				errors.put(firstName + " " + lastName + " / " + clubName, DataImportException.ErrorType.ClubNotFound);
				continue;
			}

			String categoryName = fileLine.getData(categoryNameIndex);
			Category category = null;
			// A blank category is allowed here, but it still counts as not found below.
			if (categoryName == null || categoryName.trim().isEmpty()) {
			} else {
				categoryName = categoryName.trim();

				Category c = categoryManager.getActiveCategoryByName(competition, categoryName);

				// Only fighting, newaza or custom-type categories are accepted; any other kind is
				// treated like an unknown name.
				if (c != null) {
					if (c instanceof FightingCategory) {
						category = c;
					} else if (c instanceof NewazaCategory) {
						category = c;
					} else if (c.getType() == Category.Type.CUSTOM) {
						category = c;
					}
				}
			}
			// The competitor is still kept without this category; only the error is recorded.
			if (category == null) {
				errors.put(firstName + " " + lastName + " / " + clubName, DataImportException.ErrorType.CategoryNotFound);
			}

			String shortName = fileLine.getData(competitorShortNameIndex);
			if (shortName == null || shortName.trim().isEmpty()) {
				// Example: "Ana" and "Novak" give "A. Novak". firstName is non-empty here, so
				// charAt(0) cannot throw.
				shortName = firstName.charAt(0) + ". " + lastName;
			}

			Integer yearOfBirth = null;
			if (fileLine.getData(yearOfBirthIndex) == null || fileLine.getData(yearOfBirthIndex).trim().isEmpty()) {
			} else {
				// A bad year leaves the value null and only logs a warning; the row is still
				// imported.
				try {
					yearOfBirth = Integer.parseInt(fileLine.getData(yearOfBirthIndex).trim());
				} catch (Exception e) {
					log.warn("Error while parsing year of birth for competitor {} {}", firstName, lastName);
				}
			}

			Integer weight = null;
			if (fileLine.getData(weightIndex) == null || fileLine.getData(weightIndex).trim().isEmpty()) {
			} else {
				// The weight must be a whole number: "72.5" fails parseInt and leaves the weight
				// null.
				try {
					weight = Integer.parseInt(fileLine.getData(weightIndex).trim());
				} catch (Exception e) {
					log.warn("Error while parsing weight for competitor {} {}", firstName, lastName);
				}
			}

			// An active competitor with the same name and club is reused, so only categories are
			// added to it. The file's short name, year and weight apply to new competitors only.
			PersonCompetitor personCompetitor = competitorManager.getActivePersonCompetitorByNameAndClub(competition, firstName, lastName, club);
			if (personCompetitor == null) {
				personCompetitor = new PersonCompetitor();

				personCompetitor.setName(firstName);
				personCompetitor.setSurname(lastName);
				personCompetitor.setShortName(shortName);
				personCompetitor.setClub(club);
				personCompetitor.setYearOfBirth(yearOfBirth);
				personCompetitor.setWeight(weight == null ? null : weight.floatValue());
				personCompetitor.setStatus(Competitor.Status.ACTIVE);
				personCompetitor.setType(Competitor.Type.COMPETITOR);

				personCompetitor.setCompetition(competition);
			}
			// The key joins names with "/", unlike the error key. Repeated rows for one person and
			// club merge into the first object.
			String competitorKey = firstName + " " + lastName + "/" + clubName;
			if (!personCompetitors.containsKey(competitorKey)) {
				personCompetitors.put(competitorKey, personCompetitor);
				competitors.add(personCompetitor);
			} else {
				// Later rows for the same key contribute only their category; their other fields
				// are ignored.
				personCompetitor = personCompetitors.get(competitorKey);
			}

			// The list must exist so categories can be appended here and iterated in
			// importCompetitors.
			if (personCompetitor.getCategories() == null) {
				personCompetitor.setCategories(new LinkedList<Category>());
			}
			if (category != null) {
				personCompetitor.getCategories().add(category);
			}
		}

		return competitors;
	}

	/**
	 * Categories are read before createCompetitor replaces the loop variable, and links are made
	 * to the created instance. Competitors that already have an id are not recreated; they only
	 * get the categories linked.
	 */
	public void importCompetitors(Competition competition, List<Competitor> competitors) throws Exception {
		for (Competitor competitor : competitors) {
			List<Category> categories = competitor.getCategories();

			if (competitor.getCompetitorId() == null) {
				competitor = competitorManager.createCompetitor(competitor);
			}

			for (Category category : categories) {
				competitorManager.addCompetitorToCategory(competitor, category);
			}
		}
	}

	/**
	 * Every element must be a PersonCompetitor, or the cast throws. Columns are written as name,
	 * surname, club, category, short name, year and weight. The caller's header is not checked
	 * against this order.
	 */
	public byte[] exportCompetitors(FileType fileType, List<Competitor> competitors, String[] header) throws Exception {
		FileWriter fileWriter = ImporterUtil.getFileWriter(fileType);

		List<String[]> fileContent = new LinkedList<>();
		fileContent.add(header);

		for (Competitor competitor : competitors) {
			PersonCompetitor personCompetitor = (PersonCompetitor) competitor;

			List<Category> categories = categoryManager.getCategoriesForCompetitor(competitor);

			// A competitor without categories still gets one row, with an empty category cell.
			if (categories.isEmpty()) {
				fileContent.add(new String[] {personCompetitor.getName(), personCompetitor.getSurname(), personCompetitor.getClub().getName(), "", personCompetitor.getShortName(),
						personCompetitor.getYearOfBirth() != null ? personCompetitor.getYearOfBirth().toString() : "", personCompetitor.getWeight() != null ? personCompetitor.getWeight().toString() : ""});
			} else {
				for (Category category : categories) {
					fileContent.add(new String[] {personCompetitor.getName(), personCompetitor.getSurname(), personCompetitor.getClub().getName(), category.getName(), personCompetitor.getShortName(),
							personCompetitor.getYearOfBirth() != null ? personCompetitor.getYearOfBirth().toString() : "", personCompetitor.getWeight() != null ? personCompetitor.getWeight().toString() : ""});
				}
			}
		}

		// 64 KiB is only the starting capacity; the stream grows as needed.
		ByteArrayOutputStream buffer = new ByteArrayOutputStream(bufferSize);
		fileWriter.writeFile(buffer, fileContent.toArray(new String[][] {}));

		return buffer.toByteArray();
	}
}
