/*
 * Builds report documents for competitions: club and competitor placings, rankings with points,
 * per-club results and medal tables, and a per-category tree report that mixes tables with bracket
 * images. Every label comes from the message loader for the requested locale, and every bracket
 * picture comes from the match tree image generator, so both must be injected through the setters
 * before any generate method runs. Each public method creates a new Document, appends headings,
 * paragraphs, tables, images and page breaks in reading order, and returns it. The only state
 * shared between calls is the static points format, which the ranking method clones before use.
 */
package si.elmevo.jtekma.server.reports.impl;

import java.awt.image.BufferedImage;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;

import si.elmevo.common.comparators.IntegerComparator;
import si.elmevo.common.documents.common.Alignment;
import si.elmevo.common.documents.common.BorderMargin;
import si.elmevo.common.documents.common.Document;
import si.elmevo.common.documents.common.Heading;
import si.elmevo.common.documents.common.Heading.HeadingType;
import si.elmevo.common.documents.common.Image;
import si.elmevo.common.documents.common.PageBreak;
import si.elmevo.common.documents.common.PageDirection;
import si.elmevo.common.documents.common.PageSize;
import si.elmevo.common.documents.common.Paragraph;
import si.elmevo.common.documents.common.Table;
import si.elmevo.common.documents.common.TableCell;
import si.elmevo.common.documents.common.TableRow;
import si.elmevo.common.documents.common.VerticalAlignment;
import si.elmevo.common.messagesource.MessageLoader;
import si.elmevo.common.utils.CollectionUtil;
import si.elmevo.common.utils.MapUtil;
import si.elmevo.common.utils.StringUtil;
import si.elmevo.jtekma.common.category.TreeCategory.RepassageType;
import si.elmevo.jtekma.common.category.TreeCategory.TreeType;
import si.elmevo.jtekma.common.competitors.CompetitorRanking;
import si.elmevo.jtekma.common.competitors.CoupleCompetitor;
import si.elmevo.jtekma.common.competitors.PersonCompetitor;
import si.elmevo.jtekma.common.matches.Rank;
import si.elmevo.jtekma.common.matches.Round;

/**
 * Generates documents.
 */
public class DocumentGenerator {

	/**
	 * Shared points format built once in the static block. The pattern "0.00#" keeps at least one
	 * integer digit and two or three fraction digits. For example, 7 prints as "7.00", 12.5 as
	 * "12.50" and 3.1234 as "3.123". Because DecimalFormat is not thread-safe, callers clone it
	 * rather than formatting with this instance directly.
	 */
	private static final DecimalFormat COMPETITOR_RANKING_POINTS_FORMAT;

	/**
	 * Used by every generate method to resolve localized labels. It stays null until
	 * setMessageLoader is called, and any generate method called before that would fail on its
	 * first label lookup.
	 */
	private MessageLoader messageLoader;
	/**
	 * Used only by generateTreeReport to render bracket and match-row pictures as BufferedImages.
	 * It must be set before that method reaches any image branch.
	 */
	private MatchTreeImageGenerator matchTreeImageGenerator;

	/**
	 * Static initializer.
	 */
	static {
		// The symbols start from the default locale, and the decimal separator is then forced to
		// '.', so points print the same way whatever locale the server runs in.
		DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols();
		otherSymbols.setDecimalSeparator('.');
		otherSymbols.setGroupingSeparator(',');
		COMPETITOR_RANKING_POINTS_FORMAT = new DecimalFormat("0.00#", otherSymbols);
	}

	/**
	 * Sets message loader.
	 * 
	 * @param messageLoader
	 *            message loader to set
	 */
	public void setMessageLoader(MessageLoader messageLoader) {
		this.messageLoader = messageLoader;
	}

	/**
	 * Sets match tree image generator.
	 * 
	 * @param matchTreeImageGenerator
	 *            match tree image generator to set
	 */
	public void setMatchTreeImageGenerator(MatchTreeImageGenerator matchTreeImageGenerator) {
		this.matchTreeImageGenerator = matchTreeImageGenerator;
	}

	/**
	 * Generate placings document for clubs.
	 * 
	 * @param locale
	 *            locale
	 * @param placings
	 *            placings
	 * @return document
	 */
	public Document generateClubPlacingsDocument(Locale locale, List<PlacingData> placings) {
		// Builds the club placings report: an H1 title, then one paragraph per entry in list
		// order, shaped as "placing. name, points label", for example "1. Club, 42 points". Points
		// are appended with StringBuilder's default text form for their type, not with the shared
		// decimal format. An empty list gives a document with only the title.
		Document document = new Document();

		// title
		document.addContent(new Heading(messageLoader.getMessage(locale, "clubPlacing.title"), HeadingType.H1));

		// placings
		for (PlacingData pointData : placings) {
			StringBuilder line = new StringBuilder();
			line.append(pointData.getPlacing());
			line.append(". ");
			line.append(pointData.getName());
			line.append(", ");
			line.append(pointData.getPoints());
			line.append(" ");
			line.append(messageLoader.getMessage(locale, "clubPlacing.points"));
			Paragraph para = new Paragraph(line.toString());
			// Each paragraph gets its own new default margin object, so no margin instance is
			// shared between document elements.
			para.setMargin(new BorderMargin());
			document.addContent(para);
		}

		return document;
	}

	/**
	 * Generate placing document for competitiors.
	 * 
	 * @param locale
	 *            locale
	 * @param categoryPlacingDatas
	 *            placing datas
	 * @param oneCategoryPerPage
	 *            if <code>true</code>, each category will start on new page,
	 *            otherwise everything will go is same page
	 * @return document
	 */
	public Document generateCompetitorPlacingsDocument(Locale locale, List<CategoryPlacingData> categoryPlacingDataList, boolean oneCategoryPerPage) {
		Document document = new Document();

		// This flag is false only while the first category is handled, so no page break is ever
		// placed before the first heading. After that, a break goes in only when
		// oneCategoryPerPage is true; otherwise the categories follow each other on the same page.
		boolean useBreak = false;
		for (CategoryPlacingData categoryPlacingData : categoryPlacingDataList) {
			if (!useBreak) {
				useBreak = true;
			} else {
				if (oneCategoryPerPage) {
					document.addContent(new PageBreak());
				}
			}

			// name
			document.addContent(new Heading(categoryPlacingData.getCategoryName(), HeadingType.H1));

			// A non-empty flat placing list takes precedence over the per-rank map. The rank map
			// is read only when the flat list is null or empty. If both are empty, the category
			// contributes only its heading.
			if (CollectionUtil.isNotEmpty(categoryPlacingData.getPlacingDatas())) {
				for (PlacingData placingData : categoryPlacingData.getPlacingDatas()) {
					StringBuilder line = new StringBuilder();
					line.append(placingData.getPlacing());
					line.append(". ");
					line.append(placingData.getName());
					Paragraph para = new Paragraph(line.toString());
					para.setMargin(new BorderMargin());
					document.addContent(para);
				}
			} else if (MapUtil.isNotEmpty(categoryPlacingData.getPlacingsForRanks())) {
				for (Entry<Rank, List<PlacingData>> entry : categoryPlacingData.getPlacingsForRanks().entrySet()) {
					Rank rank = entry.getKey();
					// Only the three named ranks get an H3 subheading. Entries under any other
					// rank are still listed, just without a heading above them.
					if (rank == Rank.WORLD_LEVEL) {
						document.addContent(new Heading(messageLoader.getMessage(locale, "table.worldLevel"), HeadingType.H3));
					} else if (rank == Rank.ADVANCED) {
						document.addContent(new Heading(messageLoader.getMessage(locale, "table.advancedLevel"), HeadingType.H3));
					} else if (rank == Rank.NOVICE) {
						document.addContent(new Heading(messageLoader.getMessage(locale, "table.noviceLevel"), HeadingType.H3));
					}

					for (PlacingData placingData : entry.getValue()) {
						StringBuilder line = new StringBuilder();
						line.append(placingData.getPlacing());
						line.append(". ");
						line.append(placingData.getName());
						Paragraph para = new Paragraph(line.toString());
						para.setMargin(new BorderMargin());
						document.addContent(para);
					}
				}
			}
		}

		return document;
	}

	/**
	 * Generate tree report.
	 * 
	 * @param locale
	 *            locale
	 * @param categoryDatas
	 *            category datas
	 * @return document
	 */
	public Document generateTreeReport(Locale locale, List<CategoryData> categoryDatas, boolean empty) {
		Document document = new Document();

		// Same first-category flag as in the competitor placings report. Every category after the
		// first starts on a new A4 portrait page.
		boolean useBreak = false;
		for (CategoryData categoryData : categoryDatas) {
			if (!useBreak) {
				useBreak = true;
			} else {
				if (categoryData.getMatchDatas().size() == 28) {
					document.addContent(new PageBreak(PageSize.A4, PageDirection.PORTRAIT));
				} else {
					document.addContent(new PageBreak(PageSize.A4, PageDirection.PORTRAIT));
				}
			}

			// name
			document.addContent(new Heading(categoryData.getCategoryName(), HeadingType.H1));

			// table report
			String[][] competitors = categoryData.getTableContent();
			// The round-robin result table is drawn only when content is present and the tree type
			// is one of TABLE2 to TABLE5. Each content row must hold at least nine strings: index
			// 0 is the competitor, 1 to 5 are the match cells, and 6, 7 and 8 fill the wins,
			// fiWins and points columns. A shorter row throws ArrayIndexOutOfBoundsException.
			if (competitors != null && (categoryData.getTreeType() == TreeType.TABLE2 || categoryData.getTreeType() == TreeType.TABLE3 || categoryData.getTreeType() == TreeType.TABLE4 || categoryData.getTreeType() == TreeType.TABLE5)) {
				Table table = new Table();
				document.addContent(table);
				// Every header and body cell in this table uses this font size of 8.
				float fontSize = 8;

				// competitor row
				TableRow row = new TableRow();
				table.addTableRow(row);

				TableCell cell = new TableCell();
				// The name column is given width 7 and every other column width 3, both in the
				// header and in each body row, so the columns line up.
				cell.setWidth(7);
				Paragraph para = new Paragraph(messageLoader.getMessage(locale, "table.competitor"));
				para.setFontSize(fontSize);
				para.setBold(true);
				cell.addContent(para);
				row.addTableCell(cell);

				// The header always has five match columns, whatever the TABLE variant. A smaller
				// table therefore still reads competitorRow[1] to [5].
				for (int i = 1; i <= 5; i++) {
					cell = new TableCell();
					cell.setWidth(3);
					cell.setVerticalAlignment(VerticalAlignment.MIDDLE);
					para = new Paragraph(messageLoader.getMessage(locale, "table.match") + " " + i);
					para.setFontSize(fontSize);
					para.setBold(true);
					para.setAlignment(Alignment.CENTER);
					cell.addContent(para);
					row.addTableCell(cell);
				}

				cell = new TableCell();
				cell.setWidth(3);
				cell.setVerticalAlignment(VerticalAlignment.MIDDLE);
				para = new Paragraph(messageLoader.getMessage(locale, "table.wins"));
				para.setFontSize(fontSize);
				para.setBold(true);
				para.setAlignment(Alignment.CENTER);
				cell.addContent(para);
				row.addTableCell(cell);

				cell = new TableCell();
				cell.setWidth(3);
				cell.setVerticalAlignment(VerticalAlignment.MIDDLE);
				para = new Paragraph(messageLoader.getMessage(locale, "table.fiWins"));
				para.setFontSize(fontSize);
				para.setBold(true);
				para.setAlignment(Alignment.CENTER);
				cell.addContent(para);
				row.addTableCell(cell);

				cell = new TableCell();
				cell.setWidth(3);
				cell.setVerticalAlignment(VerticalAlignment.MIDDLE);
				para = new Paragraph(messageLoader.getMessage(locale, "table.points"));
				para.setFontSize(fontSize);
				para.setBold(true);
				para.setAlignment(Alignment.CENTER);
				cell.addContent(para);
				row.addTableCell(cell);

				// competitor rows
				for (String[] competitorRow : competitors) {
					row = new TableRow();
					table.addTableRow(row);

					cell = new TableCell();
					cell.setWidth(7);
					para = new Paragraph(competitorRow[0]);
					para.setFontSize(fontSize);
					cell.addContent(para);
					row.addTableCell(cell);

					for (int i = 1; i <= 5; i++) {
						cell = new TableCell();
						cell.setWidth(3);
						para = new Paragraph(competitorRow[i]);
						para.setFontSize(fontSize);
						para.setAlignment(Alignment.CENTER);
						cell.addContent(para);
						row.addTableCell(cell);
					}

					cell = new TableCell();
					cell.setWidth(3);
					para = new Paragraph(competitorRow[6]);
					para.setFontSize(fontSize);
					para.setAlignment(Alignment.CENTER);
					cell.addContent(para);
					row.addTableCell(cell);

					cell = new TableCell();
					cell.setWidth(3);
					para = new Paragraph(competitorRow[7]);
					para.setFontSize(fontSize);
					para.setAlignment(Alignment.CENTER);
					cell.addContent(para);
					row.addTableCell(cell);

					cell = new TableCell();
					cell.setWidth(3);
					para = new Paragraph(competitorRow[8]);
					para.setFontSize(fontSize);
					para.setAlignment(Alignment.CENTER);
					cell.addContent(para);
					row.addTableCell(cell);
				}
			}

			// duo knockout tables
			boolean knockuotDrawed = false;
			// Nested content for duo group tables: round, then rank, then group number, then rows
			// of strings. The flag declared above becomes true once any round has non-empty
			// content, and it later forces a page break before the knockout brackets.
			Map<Round, Map<Rank, Map<Integer, String[][]>>> duoTableContents = categoryData.getDuoTableContent();
			if (MapUtil.isNotEmpty(duoTableContents)) {
				for (Entry<Round, Map<Rank, Map<Integer, String[][]>>> entry : duoTableContents.entrySet()) {
					// Rounds with a null or empty rank map are skipped completely, with no round
					// heading, and they do not set the drawn flag.
					if (MapUtil.isEmpty(entry.getValue())) {
						continue;
					}
					knockuotDrawed = true;
					// The displayed round number is the enum ordinal plus one, so the first Round
					// constant prints as "1" after the table.round label.
					Round round = entry.getKey();
					
					// title
					document.addContent(new Heading(
						messageLoader.getMessage(locale, "table.round") + " " + String.valueOf(round.ordinal() + 1),
						HeadingType.H2));
					
					for (Map.Entry<Rank, Map<Integer, String[][]>> rankEntry : entry.getValue().entrySet()) {
						Rank rank = rankEntry.getKey();
						if (rank == Rank.WORLD_LEVEL) {
							document.addContent(new Heading(messageLoader.getMessage(locale, "table.worldLevel"), HeadingType.H3));
						} else if (rank == Rank.ADVANCED) {
							document.addContent(new Heading(messageLoader.getMessage(locale, "table.advancedLevel"), HeadingType.H3));
						} else if (rank == Rank.NOVICE) {
							document.addContent(new Heading(messageLoader.getMessage(locale, "table.noviceLevel"), HeadingType.H3));
						}

						for (Entry<Integer, String[][]> groupEntry : rankEntry.getValue().entrySet()) {
							// The group number becomes a letter through (char) (64 + group): group
							// 1 gives 'A' and group 2 gives 'B', while group 0 would give '@'. A
							// null key fails when it is unboxed.
							Integer group = groupEntry.getKey();
							String[][] groupRows = groupEntry.getValue();
							// group
							document.addContent(new Heading(messageLoader.getMessage(locale, "table.group") + " " + Character.toString((char) (64 + group)), HeadingType.H4));
	
							// Each group gets its own two-column table: a competitor column of
							// width 7 and a points column of width 3. Every row array must
							// therefore hold at least two strings.
							Table table = new Table();
							document.addContent(table);
	
							float fontSize = 8;
	
							// competitor row
							TableRow row = new TableRow();
							table.addTableRow(row);
	
							TableCell cell = new TableCell();
							cell.setWidth(7);
							Paragraph para = new Paragraph(messageLoader.getMessage(locale, "table.competitor"));
							para.setFontSize(fontSize);
							para.setBold(true);
							cell.addContent(para);
							row.addTableCell(cell);
	
							cell = new TableCell();
							cell.setWidth(3);
							cell.setVerticalAlignment(VerticalAlignment.MIDDLE);
							para = new Paragraph(messageLoader.getMessage(locale, "table.points"));
							para.setFontSize(fontSize);
							para.setBold(true);
							para.setAlignment(Alignment.CENTER);
							cell.addContent(para);
							row.addTableCell(cell);
	
							// competitor rows
							for (String[] competitorRow : groupRows) {
								row = new TableRow();
								table.addTableRow(row);
	
								cell = new TableCell();
								cell.setWidth(7);
								para = new Paragraph(competitorRow[0]);
								para.setFontSize(fontSize);
								cell.addContent(para);
								row.addTableCell(cell);
	
								cell = new TableCell();
								cell.setWidth(3);
								para = new Paragraph(competitorRow[1]);
								para.setFontSize(fontSize);
								para.setAlignment(Alignment.CENTER);
								cell.addContent(para);
								row.addTableCell(cell);
							}
						}
					}
				}
			}

			// Knockout brackets are drawn per rank. If any duo group table was drawn above, they
			// start on a new portrait page. Within this section, the advanced and novice ranks
			// each begin on a fresh page, while world level follows the section heading directly.
			if (MapUtil.isNotEmpty(categoryData.getMatchDataForRank())) {
				if (knockuotDrawed) {
					document.addContent(new PageBreak(PageSize.A4, PageDirection.PORTRAIT));
				}

				document.addContent(new Heading(messageLoader.getMessage(locale, "competitors.knockout"), HeadingType.H2));

				for (Map.Entry<Rank, List<MatchData>> entry : categoryData.getMatchDataForRank().entrySet()) {
					if (entry.getKey() == Rank.WORLD_LEVEL) {
						document.addContent(new Heading(messageLoader.getMessage(locale, "table.worldLevel"), HeadingType.H3));
					} else if (entry.getKey() == Rank.ADVANCED) {
						document.addContent(new PageBreak(PageSize.A4, PageDirection.PORTRAIT));
						document.addContent(new Heading(messageLoader.getMessage(locale, "table.advancedLevel"), HeadingType.H3));
					} else if (entry.getKey() == Rank.NOVICE) {
						document.addContent(new PageBreak(PageSize.A4, PageDirection.PORTRAIT));
						document.addContent(new Heading(messageLoader.getMessage(locale, "table.noviceLevel"), HeadingType.H3));
					}

					// Quarter finals are included when any of the first four matches has both
					// competitor names non-empty. For example, if only the third match has two
					// names, the flag becomes true and the loop stops there. The rank's match list
					// must hold at least four entries, or get(i) throws.
					boolean includeQuarterFinals = false;
					for (int i = 0; i < 4; i++) {
						MatchData md = entry.getValue().get(i);
						if (StringUtil.isNotEmpty(md.getCompetitor1()) && StringUtil.isNotEmpty(md.getCompetitor2())) {
							includeQuarterFinals = true;
							break;
						}
					}
					BufferedImage knockoutImage = matchTreeImageGenerator.generateDuoKnockoutMatches(entry.getValue(), includeQuarterFinals, categoryData.isDisplay3rdPlaceMatch());
					Image image = new Image(knockoutImage, Alignment.CENTER);
					image.setMargin(new BorderMargin(0, 1, 0, 1));
					document.addContent(image);
				}
			}

			// Bracket pictures are drawn only when the category has matches. Non-custom categories
			// are dispatched on tree type, each to its own image generator call. Custom categories
			// are drawn as plain rows of three matches.
			if (CollectionUtil.isNotEmpty(categoryData.getMatchDatas())) {
				if (!categoryData.isCustom()) {
					// best 3
					if (categoryData.getTreeType() == TreeType.BEST_OF_3) {
						BufferedImage treeImage = matchTreeImageGenerator.generateBestOf3Fights(categoryData.getMatchDatas());

						Image image = new Image(treeImage, Alignment.CENTER);
						image.setMargin(new BorderMargin(0, 1, 0, 1));
						document.addContent(image);
					}

					// table fights
					else if (categoryData.getTreeType() == TreeType.TABLE2 || categoryData.getTreeType() == TreeType.TABLE3 || categoryData.getTreeType() == TreeType.TABLE4 || categoryData.getTreeType() == TreeType.TABLE5) {
						BufferedImage treeImage = matchTreeImageGenerator.generateTableFights(categoryData.getMatchDatas());

						Image image = new Image(treeImage, Alignment.CENTER);
						image.setMargin(new BorderMargin(0, 1, 0, 1));
						document.addContent(image);
					}

					// tree 4
					else if (categoryData.getTreeType() == TreeType.TREE4) {
						// For TREE4, the third-place match is shown only when the category asks
						// for it and the repassage type is not NONE. With NONE it is forced off,
						// whatever the category flag says.
						boolean displayTHirdPlaceMath = categoryData.isDisplay3rdPlaceMatch();
						if (categoryData.getRepassageType() == RepassageType.NONE) {
							displayTHirdPlaceMath = false;
						}
						BufferedImage image1 = matchTreeImageGenerator.generateTree4Fights(categoryData.getMatchDatas(), displayTHirdPlaceMath);

						Image image = new Image(image1, Alignment.CENTER);
						image.setMargin(new BorderMargin(0, 1, 0, 1));
						document.addContent(image);
					}

					// tree 8
					else if (categoryData.getTreeType() == TreeType.TREE8) {
						// TREE8 passes the repassage setting as a separate boolean and the
						// third-place flag unchanged. This differs from TREE4, where the two
						// settings are merged into one.
						boolean displayRepassageType = categoryData.getRepassageType() != RepassageType.NONE;
						BufferedImage image1 = matchTreeImageGenerator.generateTree8Fights(categoryData.getMatchDatas(), displayRepassageType, categoryData.isDisplay3rdPlaceMatch());

						Image image = new Image(image1, Alignment.CENTER);
						image.setMargin(new BorderMargin(0, 1, 0, 1));
						document.addContent(image);
					}

					// tree 16
					else if (categoryData.getTreeType() == TreeType.TREE16) {

						// first part
						BufferedImage treeImage = matchTreeImageGenerator.generateTree16Fights(categoryData.getMatchDatas());

						Image image = new Image(treeImage, Alignment.CENTER);
						image.setMargin(new BorderMargin(0, 1, 0, 0));
						document.addContent(image);

						// second part
						if (categoryData.getRepassageType() == RepassageType.SINGLE || categoryData.getRepassageType() == RepassageType.DOUBLE) {
							// The TREE16 repassage bracket is added only for SINGLE or DOUBLE
							// repassage. It goes directly below the main bracket, with a plain
							// label and no page break, unlike TREE32.
							document.addContent(new Paragraph(messageLoader.getMessage(locale, "competitors.repassage")));

							BufferedImage repassageImage = matchTreeImageGenerator.generateTree16RepassageFights(categoryData.getMatchDatas(), categoryData.isDisplay3rdPlaceMatch());

							image = new Image(repassageImage, Alignment.CENTER);
							image.setMargin(new BorderMargin(0, 0, 0, 1));
							document.addContent(image);
						}
					}

					// tree 32
					else if (categoryData.getTreeType() == TreeType.TREE32) {

						// first part
						BufferedImage treeImage = matchTreeImageGenerator.generateTree32Fights(categoryData.getMatchDatas());

						Image image = new Image(treeImage, Alignment.CENTER);
						image.setMargin(new BorderMargin(0, 1, 0, 0));
						document.addContent(image);

						// second part
						if (categoryData.getRepassageType() == RepassageType.SINGLE || categoryData.getRepassageType() == RepassageType.DOUBLE) {
							// The TREE32 repassage bracket starts on a new landscape A4 page,
							// under a bold label.
							document.addContent(new PageBreak(PageSize.A4, PageDirection.LANDSCAPE));

							Paragraph para = new Paragraph(messageLoader.getMessage(locale, "competitors.repassage"));
							para.setBold(true);
							document.addContent(para);

							BufferedImage repassageImage = matchTreeImageGenerator.generateTree32RepassageFights(categoryData.getMatchDatas(), categoryData.isDisplay3rdPlaceMatch());

							image = new Image(repassageImage, Alignment.CENTER);
							document.addContent(image);
						}
					}

					// tree 64
					else if (categoryData.getTreeType() == TreeType.TREE64) {
						// first part
						Paragraph para = new Paragraph(messageLoader.getMessage(locale, "competitors.firstPart"));
						// A TREE64 category is printed in this order: part one, then part two on a
						// portrait page. With SINGLE or DOUBLE repassage, two repassage halves
						// follow, each on its own landscape page. Then, always on a new portrait
						// page, come the third-place bracket (with repassage only) and the finals.
						para.setBold(true);
						document.addContent(para);
						BufferedImage treeImage = matchTreeImageGenerator.generateTree64_1Fights(categoryData.getMatchDatas());

						Image image = new Image(treeImage, Alignment.CENTER);
						image.setMargin(new BorderMargin(0, 1, 0, 0));
						document.addContent(image);

						// second part
						document.addContent(new PageBreak(PageSize.A4, PageDirection.PORTRAIT));
						para = new Paragraph(messageLoader.getMessage(locale, "competitors.secondPart"));
						para.setBold(true);
						document.addContent(para);
						treeImage = matchTreeImageGenerator.generateTree64_2Fights(categoryData.getMatchDatas());

						image = new Image(treeImage, Alignment.CENTER);
						image.setMargin(new BorderMargin(0, 1, 0, 0));
						document.addContent(image);

						// repassage
						if (categoryData.getRepassageType() == RepassageType.SINGLE || categoryData.getRepassageType() == RepassageType.DOUBLE) {
							document.addContent(new PageBreak(PageSize.A4, PageDirection.LANDSCAPE));

							para = new Paragraph(messageLoader.getMessage(locale, "competitors.repassageFirstPart"));
							para.setBold(true);
							document.addContent(para);

							BufferedImage repassageImage = matchTreeImageGenerator.generateTree64_1RepassageFights(categoryData.getMatchDatas());

							image = new Image(repassageImage, Alignment.CENTER);
							image.setMargin(new BorderMargin(0, 0, 0, 1));
							document.addContent(image);

							document.addContent(new PageBreak(PageSize.A4, PageDirection.LANDSCAPE));

							para = new Paragraph(messageLoader.getMessage(locale, "competitors.repassageSecondPart"));
							para.setBold(true);
							document.addContent(para);

							repassageImage = matchTreeImageGenerator.generateTree64_2RepassageFights(categoryData.getMatchDatas());

							image = new Image(repassageImage, Alignment.CENTER);
							image.setMargin(new BorderMargin(0, 0, 0, 1));
							document.addContent(image);
						}

						// third places
						document.addContent(new PageBreak(PageSize.A4, PageDirection.PORTRAIT));
						// The portrait break above is unconditional, so even without repassage the
						// finals start on a fresh page. Only the third-place picture depends on
						// the repassage type.
						if (categoryData.getRepassageType() == RepassageType.SINGLE || categoryData.getRepassageType() == RepassageType.DOUBLE) {
							para = new Paragraph(messageLoader.getMessage(locale, "competitors.forThirdPlace"));
							para.setBold(true);
							document.addContent(para);

							BufferedImage thirdPlaceImage = matchTreeImageGenerator.generateTree64ForThirdFights(categoryData.getMatchDatas(), categoryData.isDisplay3rdPlaceMatch());

							image = new Image(thirdPlaceImage, Alignment.LEFT);
							image.setMargin(new BorderMargin(0, 1, 0, 0));
							document.addContent(image);
						}

						// finals
						para = new Paragraph(messageLoader.getMessage(locale, "competitors.finals"));
						para.setBold(true);
						document.addContent(para);

						BufferedImage finalsImage = matchTreeImageGenerator.generateTree64FinalsFights(categoryData.getMatchDatas());

						image = new Image(finalsImage, Alignment.LEFT);
						image.setMargin(new BorderMargin(0, 1, 0, 0));
						document.addContent(image);
					}
				} else {
					// custom category: draw matches in rows of three
					LinkedList<MatchData> inputList = new LinkedList<MatchData>(categoryData.getMatchDatas());
					// The category's matches are copied into a new LinkedList and polled from that
					// copy, so the category's own list is left untouched. Every third match, a row
					// image is drawn and the buffer is cleared. For example, seven matches give
					// rows of 3, 3 and 1.
					List<MatchData> outputList = new LinkedList<MatchData>();
					while (!inputList.isEmpty()) {
						outputList.add(inputList.poll());
						if (outputList.size() == 3) {
							BufferedImage rowImage = matchTreeImageGenerator.generateMatchRowFights(outputList);

							Image image = new Image(rowImage, Alignment.CENTER);
							image.setMargin(new BorderMargin(0, 1, 0, 0));
							document.addContent(image);
							outputList.clear();
						}
					}
					// Any leftover one or two matches are drawn as a final shorter row. If the
					// count is an exact multiple of three, this branch is skipped.
					if (!outputList.isEmpty()) {
						BufferedImage rowImage = matchTreeImageGenerator.generateMatchRowFights(outputList);

						Image image = new Image(rowImage, Alignment.CENTER);
						image.setMargin(new BorderMargin(0, 1, 0, 0));
						document.addContent(image);
					}
				}
			}

			// calculated placing
			if (CollectionUtil.isNotEmpty(categoryData.getPlacingDatas())) {
				// A calculated placing list of 17 to 32 entries starts on a new portrait page.
				// Shorter or longer lists follow the brackets directly.
				if (categoryData.getPlacingDatas().size() > 16 && categoryData.getPlacingDatas().size() < 33) {
					document.addContent(new PageBreak(PageSize.A4, PageDirection.PORTRAIT));
				}

				Paragraph par = new Paragraph(messageLoader.getMessage(locale, "competitors.placing"));
				par.setBold(true);
				document.addContent(par);
				for (PlacingData placingData : categoryData.getPlacingDatas()) {
					StringBuilder line = new StringBuilder();
					line.append(placingData.getPlacing());
					line.append(". ");
					line.append(placingData.getName());

					Paragraph para = new Paragraph(line.toString());
					para.setMargin(new BorderMargin());
					document.addContent(para);
				}
			}

			// placing for ranks
			else if (MapUtil.isNotEmpty(categoryData.getPlacingsForRanks())) {
				// Per-rank placings are used only when the flat placing list is null or empty,
				// matching the rule in the competitor placings report. Ranks other than the three
				// named ones are listed without a subheading.
				Paragraph par = new Paragraph(messageLoader.getMessage(locale, "competitors.placing"));
				par.setBold(true);
				document.addContent(par);
				for (Entry<Rank, List<PlacingData>> entry : categoryData.getPlacingsForRanks().entrySet()) {
					Rank rank = entry.getKey();
					if (rank == Rank.WORLD_LEVEL) {
						document.addContent(new Heading(messageLoader.getMessage(locale, "table.worldLevel"), HeadingType.H3));
					} else if (rank == Rank.ADVANCED) {
						document.addContent(new Heading(messageLoader.getMessage(locale, "table.advancedLevel"), HeadingType.H3));
					} else if (rank == Rank.NOVICE) {
						document.addContent(new Heading(messageLoader.getMessage(locale, "table.noviceLevel"), HeadingType.H3));
					}
					for (PlacingData placingData : entry.getValue()) {
						StringBuilder line = new StringBuilder();
						line.append(placingData.getPlacing());
						line.append(". ");
						line.append(placingData.getName());
	
						Paragraph para = new Paragraph(line.toString());
						para.setMargin(new BorderMargin());
						document.addContent(para);
					}
				}
			}
		}

		return document;
	}

	/**
	 * Generates competitor and couple ranking.
	 * 
	 * @param locale
	 *            locale
	 * @param competitorRankings
	 *            list of competitor rankings
	 * @param coupleRankings
	 *            list of couple rankings
	 * @return document
	 */
	public Document generateCompetitorRankingDocument(Locale locale, List<CompetitorRanking> competitorRankings, List<CompetitorRanking> coupleRankings) {
		Document document = new Document();

		// title competitor
		document.addContent(new Heading(messageLoader.getMessage(locale, "competitorRanking.title"), HeadingType.H1));
		// The shared static format is cloned for each call, so concurrent report generation never
		// formats through the same DecimalFormat instance.
		DecimalFormat pointsFormat = (DecimalFormat) COMPETITOR_RANKING_POINTS_FORMAT.clone();

		// competitor ranking
		for (CompetitorRanking competitorRanking : competitorRankings) {
			// Each entry in the competitor list must hold a PersonCompetitor with a club, or the
			// cast fails, or the getClub().getName() call does. A line reads "place. name surname
			// / club, points label".
			PersonCompetitor competitor = (PersonCompetitor) competitorRanking.getCompetitor();
			StringBuilder line = new StringBuilder();
			line.append(competitorRanking.getPlace());
			line.append(". ");
			line.append(competitor.getName() + " " + competitor.getSurname() + " / " + competitor.getClub().getName());
			line.append(", ");
			// Points go through the cloned format, so 15.5 prints as "15.50" and 8.125 keeps three
			// decimals, giving "8.125".
			line.append(pointsFormat.format(competitorRanking.getPoints()));
			line.append(" ");
			line.append(messageLoader.getMessage(locale, "competitorRanking.points"));
			Paragraph para = new Paragraph(line.toString());
			para.setMargin(new BorderMargin());
			document.addContent(para);
		}

		// title couple
		document.addContent(new Heading(messageLoader.getMessage(locale, "coupleRanking.title"), HeadingType.H1));

		// couple ranking
		for (CompetitorRanking competitorRanking : coupleRankings) {
			// Each entry in the couple list must hold a CoupleCompetitor, and both partners are
			// printed before the club. Both lists are printed even when empty, so the two H1
			// titles always appear.
			CoupleCompetitor competitor = (CoupleCompetitor) competitorRanking.getCompetitor();
			StringBuilder line = new StringBuilder();
			line.append(competitorRanking.getPlace());
			line.append(". ");
			line.append(competitor.getName1() + " " + competitor.getSurname1() + ", " + competitor.getName2() + " " + competitor.getSurname2()
					+ " / " + competitor.getClub().getName());
			line.append(", ");
			line.append(pointsFormat.format(competitorRanking.getPoints()));
			line.append(" ");
			line.append(messageLoader.getMessage(locale, "competitorRanking.points"));
			Paragraph para = new Paragraph(line.toString());
			para.setMargin(new BorderMargin());
			document.addContent(para);
		}

		return document;
	}

	/**
	 * Generates document for club.
	 * 
	 * @param locale
	 *            locale to generate document in
	 * @param competitorPlacingDataList
	 *            list of competitor placings
	 * @param placingCount
	 *            placings and their respective count
	 * @return document
	 */
	public Document generateResultsForClubDocument(Locale locale, List<CompetitorPlacingData> competitorPlacingDataList,
			Map<Integer, Integer> placingCount) {
		Document document = new Document();

		// title placing
		document.addContent(new Heading(messageLoader.getMessage(locale, "resultsForClub.title"), HeadingType.H1));

		// container
		for (CompetitorPlacingData competitorPlacingData : competitorPlacingDataList) {
			StringBuilder line = new StringBuilder();
			line.append(competitorPlacingData.getCategory().getName());
			line.append(" - ");
			// The rank label is added only when a rank is set. For a non-null rank other than the
			// three named ones, only the trailing space is added.
			if (competitorPlacingData.getRank() != null) {
				if (competitorPlacingData.getRank() == Rank.WORLD_LEVEL) {
					line.append(messageLoader.getMessage(locale, "table.worldLevel"));
				} else if (competitorPlacingData.getRank() == Rank.ADVANCED) {
					line.append(messageLoader.getMessage(locale, "table.advancedLevel"));
				} else if (competitorPlacingData.getRank() == Rank.NOVICE) {
					line.append(messageLoader.getMessage(locale, "table.noviceLevel"));
				}
				line.append(" ");
			}
			line.append(competitorPlacingData.getPlacing());
			line.append(". ");
			// A competitor that is neither a person nor a couple adds nothing after "placing. ",
			// so its line ends there.
			if (competitorPlacingData.getCompetitor() instanceof PersonCompetitor) {
				PersonCompetitor personCompetitor = (PersonCompetitor) competitorPlacingData.getCompetitor();
				line.append(personCompetitor.getName() + " " + personCompetitor.getSurname() + " / " + personCompetitor.getClub().getName());
			} else if (competitorPlacingData.getCompetitor() instanceof CoupleCompetitor) {
				CoupleCompetitor coupleCompetitor = (CoupleCompetitor) competitorPlacingData.getCompetitor();
				line.append(coupleCompetitor.getName1() + " " + coupleCompetitor.getSurname1() + ", " + coupleCompetitor.getName2() + " "
						+ coupleCompetitor.getSurname2() + " / " + coupleCompetitor.getClub().getName());
			}

			Paragraph para = new Paragraph(line.toString());
			para.setMargin(new BorderMargin());
			document.addContent(para);
		}

		// title competition
		document.addContent(new Heading(messageLoader.getMessage(locale, "resultsForClub.placingsCount"), HeadingType.H1));

		// container
		List<Integer> places = new ArrayList<Integer>(placingCount.keySet());
		// The place numbers are sorted with IntegerComparator, so the lines come out in that
		// comparator's order rather than the map's iteration order.
		Collections.sort(places, new IntegerComparator());
		for (Integer place : places) {
			StringBuilder line = new StringBuilder();
			line.append(place);
			line.append(". ");
			line.append(messageLoader.getMessage(locale, "resultsForClub.placing"));
			line.append(" - ");
			// Each line pairs a place with how many results the club got there, for example "1.
			// placing - 4" when the map holds 1 → 4.
			line.append(placingCount.get(place));
			Paragraph para = new Paragraph(line.toString());
			para.setMargin(new BorderMargin());
			document.addContent(para);
		}

		return document;
	}
	
	/**
	 * Generates document for medals.
	 * 
	 * @param locale
	 *            locale to generate document in
	 * @param medalsCountList
	 *            list of medals
	 * @return document
	 */
	public Document generateMedalsForClubsDocument(Locale locale, List<MedalsCount> medalsCountList) {
		Document document = new Document();

		// title
		document.addContent(new Heading(messageLoader.getMessage(locale, "medalsForClubs.title"), HeadingType.H1));

		// table
		Table table = new Table();
		// The header row has a blank first cell above the placing numbers, then the club and four
		// count columns. The widths used here are 3, 10 and 7, and each body row repeats them so
		// the columns line up.
		TableRow row = new TableRow();
		row.addTableCell(geenrateTableCell("", Alignment.CENTER, 3));
		row.addTableCell(geenrateTableCell(messageLoader.getMessage(locale, "medalsForClubs.club"), Alignment.LEFT, 10));
		row.addTableCell(geenrateTableCell(messageLoader.getMessage(locale, "medalsForClubs.firstPlace"), Alignment.CENTER, 7));
		row.addTableCell(geenrateTableCell(messageLoader.getMessage(locale, "medalsForClubs.secondPlace"), Alignment.CENTER, 7));
		row.addTableCell(geenrateTableCell(messageLoader.getMessage(locale, "medalsForClubs.thirdPlace"), Alignment.CENTER, 7));
		row.addTableCell(geenrateTableCell(messageLoader.getMessage(locale, "medalsForClubs.total"), Alignment.CENTER, 7));
		table.addTableRow(row);
		for (MedalsCount medalsCount : medalsCountList) {
			row = new TableRow();
			row.addTableCell(geenrateTableCell(String.valueOf(medalsCount.getPlacing()), Alignment.CENTER, 3));
			row.addTableCell(geenrateTableCell(medalsCount.getClub().getName(), Alignment.LEFT, 10));
			row.addTableCell(geenrateTableCell(String.valueOf(medalsCount.getFirstPlace()), Alignment.CENTER, 7));
			row.addTableCell(geenrateTableCell(String.valueOf(medalsCount.getSecondPlace()), Alignment.CENTER, 7));
			row.addTableCell(geenrateTableCell(String.valueOf(medalsCount.getThirdPlace()), Alignment.CENTER, 7));
			row.addTableCell(geenrateTableCell(String.valueOf(medalsCount.getTotal()), Alignment.CENTER, 7));
			table.addTableRow(row);
		}
		// The table is added to the document only after all its rows are built, so it appears
		// directly under the title.
		document.addContent(table);

		return document;
	}

	/**
	 * Generate table cell.
	 * 
	 * @param text
	 *            text
	 * @param horizontalAlignment
	 *            horizontal alignment
	 * @param width
	 *            width
	 * @return cell
	 */
	private static TableCell geenrateTableCell(String text, Alignment horizontalAlignment, float width) {
		// Builds a single-text cell with the given horizontal alignment and width, so header and
		// body cells in the medal table share one construction path.
		TableCell cell = new TableCell(text, horizontalAlignment);
		cell.setWidth(width);
		return cell;
	}
}
