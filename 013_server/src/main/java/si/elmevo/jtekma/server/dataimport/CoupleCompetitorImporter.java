/*
 * Reads couple competitors from an uploaded spreadsheet or CSV, attaches their categories, stores
 * them, and writes them back out to a file. The three managers must be injected through the
 * setters before any method runs. parseCompetitors turns rows into new or already stored
 * competitors, each with a category list, and records per-row problems in the caller's map without
 * saving anything. importCompetitors then persists that list: it creates only competitors without
 * an id and links each one to its categories. exportCompetitors does the reverse and writes one
 * row per competitor and category.
 */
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
import si.elmevo.common.utils.StringUtil;
import si.elmevo.jtekma.common.category.Category;
import si.elmevo.jtekma.common.category.Category.Type;
import si.elmevo.jtekma.common.category.Duo2023Category;
import si.elmevo.jtekma.common.category.DuoCategory;
import si.elmevo.jtekma.common.club.Club;
import si.elmevo.jtekma.common.competition.Competition;
import si.elmevo.jtekma.common.competitors.Competitor;
import si.elmevo.jtekma.common.competitors.Competitor.Status;
import si.elmevo.jtekma.common.competitors.CoupleCompetitor;
import si.elmevo.jtekma.server.dataimport.DataImportException.ErrorType;
import si.elmevo.jtekma.server.management.CategoryManager;
import si.elmevo.jtekma.server.management.ClubManager;
import si.elmevo.jtekma.server.management.CompetitorManager;

public class CoupleCompetitorImporter {

	private static final Logger LOGGER = LoggerFactory.getLogger(CoupleCompetitorImporter.class);

	/**
	 * Only the initial capacity of the export buffer; ByteArrayOutputStream grows past it for
	 * larger files.
	 */
	private static final int BUFFER_SIZE = 64 * 1024;

	/**
	 * Used by parseCompetitors and importCompetitors, which dereference it without a null check,
	 * so it must be set first.
	 */
	private CompetitorManager competitorManager;

	/**
	 * Needed only by parseCompetitors, to resolve club names within the competition.
	 */
	private ClubManager clubManager;

	/**
	 * Used by parseCompetitors for category lookup and by exportCompetitors to list each
	 * competitor's categories.
	 */
	private CategoryManager categoryManager;

	public void setCompetitorManager(final CompetitorManager competitorManager) {
		this.competitorManager = competitorManager;
	}

	public void setClubManager(final ClubManager clubManager) {
		this.clubManager = clubManager;
	}

	public void setCategoryManager(final CategoryManager categoryManager) {
		this.categoryManager = categoryManager;
	}

	/**
	 * Builds the competitor list without saving anything. A row is skipped silently when a name or
	 * club cell is blank, and dropped with ClubNotFound when the club is unknown. It is kept
	 * without that category when the category is blank, unknown or of an unsupported kind. Error
	 * keys are readable row descriptions, so a later error with the same text replaces an earlier
	 * one. Throws DataImportException only for a missing required column.
	 */
	public List<Competitor> parseCompetitors(final FileType fileType, final byte[] fileData, final Competition competition, final Map<String, ErrorType> errors) throws Exception {
		final List<Competitor> competitors = new LinkedList<Competitor>();
		// Keyed by the names plus the club, so several rows for the same couple collapse into one
		// competitor.
		final Map<String, CoupleCompetitor> coupleCompetitors = new HashMap<String, CoupleCompetitor>();

		final FileReader fileReader = ImporterUtil.getFileReader(fileType);
		final FileContent fileContent = fileReader.readFile(new ByteArrayInputStream(fileData));

		// Each column is found by any of several header spellings, ignoring case; a negative index
		// means none matched.
		final int firstName1Index = fileContent.getIndexOfHeaderCaseInsensitive(new String[] { "Ime1", "Ime 1", "Ime tekmovalca1", "Ime tekmovalca 1", "Name1",
				"Name 1", "First name1", "First name 1" });
		final int lastName1Index = fileContent.getIndexOfHeaderCaseInsensitive(new String[] { "Priimek1", "Priimek 1", "Priimek tekmovalca1",
				"Priimek tekmovalca 1", "Surname1", "Surname 1", "Last name1", "Last name 1", "Prezime1" });
		final int firstName2Index = fileContent.getIndexOfHeaderCaseInsensitive(new String[] { "Ime2", "Ime 2", "Ime tekmovalca2", "Ime tekmovalca 2", "Name2",
				"Name 2", "First name2", "First name 2" });
		final int lastName2Index = fileContent.getIndexOfHeaderCaseInsensitive(new String[] { "Priimek2", "Priimek 2", "Priimek tekmovalca2",
				"Priimek tekmovalca 2", "Surname2", "Surname 2", "Last name2", "Last name 2", "Prezime2" });
		final int clubNameIndex = fileContent.getIndexOfHeaderCaseInsensitive(new String[] { "Klub", "Ime kluba", "Club", "Club Name" });
		final int categoryNameIndex = fileContent.getIndexOfHeaderCaseInsensitive(new String[] { "Kategorija", "Ime kategorije", "Category", "Category Name" });
		final int shortNameIndex = fileContent.getIndexOfHeaderCaseInsensitive(new String[] { "Kratica", "Competitor Short Name", "Short Name" });
		final int yearOfBirth1Index = fileContent
				.getIndexOfHeaderCaseInsensitive(new String[] { "Leto rojstva1", "Leto rojstva 1", "Year Of Birth1", "Year Of Birth 1", "Birth year1",
						"Birth year 1" });
		final int yearOfBirth2Index = fileContent
				.getIndexOfHeaderCaseInsensitive(new String[] { "Leto rojstva2", "Leto rojstva 2", "Year Of Birth2", "Year Of Birth 2", "Birth year2",
						"Birth year 2" });

		// Only the four name columns and the club column are mandatory; category, short name and
		// birth years may be absent.
		if (firstName1Index < 0) {
			throw new DataImportException(ErrorType.NoCoupleName1);
		}

		if (lastName1Index < 0) {
			throw new DataImportException(ErrorType.NoCoupleSurname1);
		}

		if (firstName2Index < 0) {
			throw new DataImportException(ErrorType.NoCoupleName2);
		}

		if (lastName2Index < 0) {
			throw new DataImportException(ErrorType.NoCoupleSurname2);
		}

		if (clubNameIndex < 0) {
			throw new DataImportException(ErrorType.NoCompetitorClub);
		}

		for (final FileLine fileLine : fileContent.getLines()) {
			final String firstName1 = ImportUtil.formatName(fileLine.getData(firstName1Index));
			final String lastName1 = ImportUtil.formatName(fileLine.getData(lastName1Index));
			final String firstName2 = ImportUtil.formatName(fileLine.getData(firstName2Index));
			final String lastName2 = ImportUtil.formatName(fileLine.getData(lastName2Index));
			final String clubName = ImportUtil.formatName(fileLine.getData(clubNameIndex));

			// A row missing any name or the club is dropped without an error entry, which also
			// skips blank lines.
			if (firstName1 == null || firstName1.isEmpty() || lastName1 == null || lastName1.isEmpty() || firstName2 == null || firstName2.isEmpty() || lastName2 == null
					|| lastName2.isEmpty() || clubName == null || clubName.isEmpty()) {
				continue;
			}

			// Clubs are resolved within this competition only; an unknown club drops the whole
			// row.
			final Club club = clubManager.getActiveClubByName(competition, clubName);
			if (club == null) {
				errors.put(firstName1 + " " + lastName1 + "-" + firstName2 + " " + lastName2 + " / " + clubName, ErrorType.ClubNotFound);
				continue;
			}

			String categoryName = fileLine.getData(categoryNameIndex);
			Category category = null;
			// Only a DuoCategory, a Duo2023Category or a CUSTOM-type category is accepted; an
			// active category of any other kind counts as not found.
			if (categoryName != null && !categoryName.trim().isEmpty()) {
				categoryName = categoryName.trim();
				final Category c = categoryManager.getActiveCategoryByName(competition, categoryName);
				if (c != null) {
					if (c instanceof DuoCategory) {
						category = c;
					} else if (c instanceof Duo2023Category) {
						category = c;
					} else if (c.getType() == Type.CUSTOM) {
						category = c;
					}
				}
			}
			// Unlike a missing club, a missing category does not drop the row: the competitor is
			// still built or reused, just without this category.
			if (category == null) {
				errors.put(firstName1 + " " + lastName1 + "-" + firstName2 + " " + lastName2 + " / " + clubName + " / " + categoryName, ErrorType.CategoryNotFound);
			}

			// Defaults to both surnames joined by a hyphen, e.g. surnames Aa and Bb give Aa-Bb.
			String shortName = fileLine.getData(shortNameIndex);
			if (StringUtil.isBlank(shortName)) {
				shortName = lastName1 + "-" + lastName2;
			}

			// A cell such as 1998 becomes 1998; unparsable text such as 98a is logged and leaves
			// the year null instead of failing the row.
			Integer yearOfBirth1 = null;
			if (fileLine.getData(yearOfBirth1Index) != null && !fileLine.getData(yearOfBirth1Index).trim().isEmpty()) {
				try {
					yearOfBirth1 = Integer.parseInt(fileLine.getData(yearOfBirth1Index).trim());
				} catch (final Exception e) {
					LOGGER.warn("Error while parsing year of birth 1 for competitor {} {}", lastName1, lastName2);
				}
			}

			Integer yearOfBirth2 = null;
			if (fileLine.getData(yearOfBirth2Index) != null && !fileLine.getData(yearOfBirth2Index).trim().isEmpty()) {
				try {
					yearOfBirth2 = Integer.parseInt(fileLine.getData(yearOfBirth2Index).trim());
				} catch (final Exception e) {
					LOGGER.warn("Error while parsing year of birth 2 for competitor {} {}", lastName1, lastName2);
				}
			}

			// An already stored couple with the same names and club is reused, so its id stays set
			// and importCompetitors will not create it again. On a reused competitor the short
			// name and years are not updated from the file; a new one takes the row's values and
			// has no id.
			CoupleCompetitor coupleCompetitor = competitorManager.getActiveCoupleCompetitorByNameAndClub(competition, firstName1, lastName1, firstName2, lastName2,
					club);
			if (coupleCompetitor == null) {
				coupleCompetitor = new CoupleCompetitor();
				coupleCompetitor.setName1(firstName1);
				coupleCompetitor.setSurname1(lastName1);
				coupleCompetitor.setName2(firstName2);
				coupleCompetitor.setSurname2(lastName2);
				coupleCompetitor.setShortName(shortName);
				coupleCompetitor.setClub(club);
				coupleCompetitor.setYearOfBirth1(yearOfBirth1);
				coupleCompetitor.setYearOfBirth2(yearOfBirth2);
				coupleCompetitor.setStatus(Status.ACTIVE);
				coupleCompetitor.setType(Competitor.Type.COUPLE);
				coupleCompetitor.setCompetition(competition);
			}

			// Example: two rows for the same couple and club, in categories X and Y, yield one
			// list entry whose categories are X then Y. The first object stored under a key is
			// kept, and later rows only add categories to it.
			final String competitorKey = firstName1 + " " + lastName1 + "-" + firstName2 + " " + lastName2 + "/" + clubName;
			if (!coupleCompetitors.containsKey(competitorKey)) {
				coupleCompetitors.put(competitorKey, coupleCompetitor);
				competitors.add(coupleCompetitor);
			} else {
				coupleCompetitor = coupleCompetitors.get(competitorKey);
			}

			// Every returned competitor therefore has a non-null category list, possibly empty,
			// which importCompetitors relies on.
			if (coupleCompetitor.getCategories() == null) {
				coupleCompetitor.setCategories(new LinkedList<Category>());
			}
			if (category != null) {
				coupleCompetitor.getCategories().add(category);
			}
		}

		return competitors;
	}

	/**
	 * Takes the output of parseCompetitors; each competitor's category list must be non-null.
	 * Categories are read before createCompetitor replaces the reference, so the list collected
	 * during parsing drives the links, and those links go to the object the manager returns.
	 * Competitors that already have an id are not saved again, only linked.
	 */
	public void importCompetitors(final Competition competition, final List<Competitor> competitors) throws Exception {
		for (Competitor competitor : competitors) {
			final List<Category> categories = competitor.getCategories();
			if (competitor.getCompetitorId() == null) {
				competitor = competitorManager.createCompetitor(competitor);
			}
			for (final Category category : categories) {
				competitorManager.addCompetitorToCategory(competitor, category);
			}
		}
	}

	/**
	 * Each element must be a CoupleCompetitor, since it is cast without a check. Categories come
	 * from categoryManager, not from the competitor object. The caller's header is written first,
	 * unchanged. Rows use this column order: name 1, surname 1, name 2, surname 2, club, category,
	 * short name and the two birth years.
	 */
	public byte[] exportCompetitors(final FileType fileType, final List<Competitor> competitors, final String[] header) throws Exception {
		final FileWriter fileWriter = ImporterUtil.getFileWriter(fileType);
		final List<String[]> fileContent = new LinkedList<String[]>();

		fileContent.add(header);

		for (final Competitor competitor : competitors) {
			final CoupleCompetitor coupleCompetitor = (CoupleCompetitor) competitor;

			final List<Category> categories = categoryManager.getCategoriesForCompetitor(competitor);
			// A competitor without categories still gets one row, with an empty category cell, so
			// it is not left out of the export.
			if (categories.isEmpty()) {
				fileContent.add(new String[] { coupleCompetitor.getName1(), coupleCompetitor.getSurname1(), coupleCompetitor.getName2(), coupleCompetitor.getSurname2(),
						coupleCompetitor.getClub().getName(), "", coupleCompetitor.getShortName(),
						coupleCompetitor.getYearOfBirth1() != null ? coupleCompetitor.getYearOfBirth1().toString() : "",
						coupleCompetitor.getYearOfBirth2() != null ? coupleCompetitor.getYearOfBirth2().toString() : "" });
			} else {
				// Each category repeats the couple's data on its own row, the same
				// row-per-category layout that parseCompetitors reads back.
				for (final Category category : categories) {
					fileContent.add(new String[] { coupleCompetitor.getName1(), coupleCompetitor.getSurname1(), coupleCompetitor.getName2(), coupleCompetitor.getSurname2(),
							coupleCompetitor.getClub().getName(), category.getName(), coupleCompetitor.getShortName(),
							coupleCompetitor.getYearOfBirth1() != null ? coupleCompetitor.getYearOfBirth1().toString() : "",
							coupleCompetitor.getYearOfBirth2() != null ? coupleCompetitor.getYearOfBirth2().toString() : "" });
				}
			}
		}

		final ByteArrayOutputStream buffer = new ByteArrayOutputStream(BUFFER_SIZE);
		// The rows are copied into a two-dimensional array for the writer, whose format was chosen
		// from fileType.
		fileWriter.writeFile(buffer, fileContent.toArray(new String[0][0]));

		return buffer.toByteArray();
	}

}
