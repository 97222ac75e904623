/*
 * Builds printable competition reports: draw sheets with scores, competitor placings, club
 * standings, competitor rankings, one club's results and a club medal table. Each public method
 * loads categories, matches, match points and placings through the injected managers and flattens
 * them into plain data holders (CategoryData, MatchData, PlacingData and the like). It hands those
 * holders to DocumentGenerator to get a Document, which the PDF or ODF DocumentCreator writes into
 * the caller's stream. The class keeps no per-report state in fields; only the four static number
 * formats are shared, and format() takes a lock on them. Every public method catches any exception
 * and logs it, so callers never get an error back.
 */
package si.elmevo.jtekma.server.reports.impl;

import java.io.OutputStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import si.elmevo.common.dl.query.ExampleFilter;
import si.elmevo.common.dl.query.PageDataResult;
import si.elmevo.common.dl.query.SimpleDataFilter;
import si.elmevo.common.dl.query.Sort;
import si.elmevo.common.documents.DocumentCreator;
import si.elmevo.common.documents.common.Content;
import si.elmevo.common.documents.common.Document;
import si.elmevo.common.documents.common.Heading;
import si.elmevo.common.documents.common.Paragraph;
import si.elmevo.common.messagesource.MessageLoader;
import si.elmevo.common.objects.ObjectCompare;
import si.elmevo.common.utils.MapUtil;
import si.elmevo.common.utils.ObjectUtil;
import si.elmevo.common.utils.StringUtil;
import si.elmevo.jtekma.common.category.Category;
import si.elmevo.jtekma.common.category.Duo2023Category;
import si.elmevo.jtekma.common.category.TreeCategory;
import si.elmevo.jtekma.common.club.Club;
import si.elmevo.jtekma.common.club.ClubCompetitorPoints;
import si.elmevo.jtekma.common.club.ClubPlacing;
import si.elmevo.jtekma.common.competition.Competition;
import si.elmevo.jtekma.common.competitors.Competitor;
import si.elmevo.jtekma.common.competitors.CompetitorRanking;
import si.elmevo.jtekma.common.competitors.CoupleCompetitor;
import si.elmevo.jtekma.common.competitors.PersonCompetitor;
import si.elmevo.jtekma.common.management.RulesManager;
import si.elmevo.jtekma.common.matches.Match;
import si.elmevo.jtekma.common.matches.MatchPoint;
import si.elmevo.jtekma.common.matches.Rank;
import si.elmevo.jtekma.common.matches.Round;
import si.elmevo.jtekma.common.rules.CompetitionRules;
import si.elmevo.jtekma.common.rules.CompetitorType;
import si.elmevo.jtekma.common.rules.DuoTable;
import si.elmevo.jtekma.common.rules.DuoTableRow;
import si.elmevo.jtekma.common.rules.SelectType;
import si.elmevo.jtekma.common.rules.Table;
import si.elmevo.jtekma.common.rules.TableRow;
import si.elmevo.jtekma.common.rules.TableRowMatch;
import si.elmevo.jtekma.common.rules.TreeAdvancment;
import si.elmevo.jtekma.common.rules.TreeAdvancmentItem;
import si.elmevo.jtekma.common.rules.TreeType;
import si.elmevo.jtekma.server.dataimport.FileType;
import si.elmevo.jtekma.server.dataimport.ImporterUtil;
import si.elmevo.jtekma.server.management.CategoryManager;
import si.elmevo.jtekma.server.management.CategoryTreeUpdateManager;
import si.elmevo.jtekma.server.management.ClubManager;
import si.elmevo.jtekma.server.management.CompetitionManager;
import si.elmevo.jtekma.server.management.MatchManager;
import si.elmevo.jtekma.server.reports.DocumentType;
import si.elmevo.jtekma.server.reports.ReportGenerator;
import si.elmevo.jtekma.server.tools.MatchNumberTool;

/**
 * Stateless apart from its collaborators: every report keeps its data in locals, so one instance
 * can serve several reports. The setters must all have run before any generate method is called,
 * because the fields are used without null checks.
 */
public class DocumentReportGenerator implements ReportGenerator {
    private final static Logger LOGGER = LoggerFactory.getLogger(DocumentReportGenerator.class);

    /**
     * Whole-number pattern for fight and newaza scores, e.g. 10.0 prints as "10"; a fraction is
     * rounded by DecimalFormat's default half-even mode, so 2.5 prints as "2" and 3.5 as "4".
     */
    private final static DecimalFormat FIGHT_POINTS_FORMAT;

    /**
     * One-decimal pattern with the decimal separator fixed to '.', so duo scores read the same in
     * every locale: 8.5 prints as "8.5" and 9 as "9.0".
     */
    private final static DecimalFormat DUO_POINTS_FORMAT;

    /**
     * Picked by getPointsText for matches of type NEWAZA, while the table grid formats newaza rows
     * with FIGHT_POINTS_FORMAT; both use the same "0" pattern, so the output is identical.
     */
    private final static DecimalFormat NEWAZZA_POINTS_FORMAT;

    /**
     * Whole-number pattern used both for DUO2023 match scores and for the points column of the
     * Duo2023 group tables.
     */
    private final static DecimalFormat DUO_PRESENTATION_POINTS_FORMAT;

    /**
     * Supplies the localized initials ("win", "loser", "group", "position") that are prefixed to
     * match numbers in the source labels of tree and knockout rows.
     */
    private MessageLoader messageLoader;

    /**
     * Turns the collected holders into a Document; each public report method calls exactly one of
     * its generate methods.
     */
    private DocumentGenerator documentGenerator;

    /**
     * Writes the Document when the requested type is PDF.
     */
    private DocumentCreator pdfDocumentCreator;

    /**
     * Writes the Document when the requested type is ODT.
     */
    private DocumentCreator odfDocumentCreator;

    /**
     * Reloads categories by id: getFullById in the tree and placings reports, getById in the club
     * reports, and find for the active-category queries.
     */
    private CategoryManager categoryManager;

    /**
     * Source of the computed layouts and results: round-robin tables, Duo2023 group tables and the
     * competitor-to-place maps used by every placings-based report.
     */
    private CategoryTreeUpdateManager categoryTreeUpdateManager;

    /**
     * Resolves a competition's rules; the rules sum match points and compute club points.
     */
    private RulesManager rulesManager;

    /**
     * Finds the competition that owns a category and reads the competition settings used for club
     * scoring.
     */
    private CompetitionManager competitionManager;

    /**
     * Loads the matches of a category and the match points of a single match or of a set of
     * matches.
     */
    private MatchManager matchManager;

    /**
     * Queries the clubs that take part in the club standings.
     */
    private ClubManager clubManager;

    static {
        // The symbols are built first because DUO_POINTS_FORMAT needs them; fixing the decimal
        // separator to '.' avoids a comma in locales that use one.
        final DecimalFormatSymbols decimalFormatSymbols = new DecimalFormatSymbols();
        decimalFormatSymbols.setDecimalSeparator('.');
        decimalFormatSymbols.setGroupingSeparator(',');

        FIGHT_POINTS_FORMAT = new DecimalFormat("0");

        DUO_POINTS_FORMAT = new DecimalFormat("0.0", decimalFormatSymbols);

        NEWAZZA_POINTS_FORMAT = new DecimalFormat("0");

        DUO_PRESENTATION_POINTS_FORMAT = new DecimalFormat("0");
    }

    /**
     * Setter injection; this and the setters below only store the reference, and no report method
     * checks for a missing collaborator.
     */
    public void setMessageLoader(final MessageLoader messageLoader) {
        this.messageLoader = messageLoader;
    }

    public void setDocumentGenerator(final DocumentGenerator documentGenerator) {
        this.documentGenerator = documentGenerator;
    }

    public void setPdfDocumentCreator(final DocumentCreator pdfDocumentCreator) {
        this.pdfDocumentCreator = pdfDocumentCreator;
    }

    public void setOdfDocumentCreator(final DocumentCreator odfDocumentCreator) {
        this.odfDocumentCreator = odfDocumentCreator;
    }

    public void setCategoryManager(final CategoryManager categoryManager) {
        this.categoryManager = categoryManager;
    }

    public void setCategoryTreeUpdateManager(final CategoryTreeUpdateManager categoryTreeUpdateManager) {
        this.categoryTreeUpdateManager = categoryTreeUpdateManager;
    }

    public void setRulesManager(final RulesManager rulesManager) {
        this.rulesManager = rulesManager;
    }

    public void setCompetitionManager(final CompetitionManager competitionManager) {
        this.competitionManager = competitionManager;
    }

    public void setMatchManager(final MatchManager matchManager) {
        this.matchManager = matchManager;
    }

    public void setClubManager(final ClubManager clubManager) {
        this.clubManager = clubManager;
    }

    /**
     * Builds one CategoryData per category, in the caller's list order, and renders them all into
     * one draw-sheet document. With empty set the sheet is blank: draw names stay where the draw
     * fixes them, but scores, table totals, later-round names and placings are left out. Each
     * category is reloaded in full by id first, because the caller's objects may lack the tree
     * settings and results read below. Any exception, the missing-rules case included, is logged
     * and swallowed, so the caller returns normally with the stream possibly empty.
     */
    @Override
    public void generateTreeReport(final DocumentType documentType, final Locale currentLocale, final OutputStream outputStream, final List<Category> categories, final boolean empty) {
        try {
            final List<CategoryData> categoryDatas = new LinkedList<>();
            for (Category category : categories) {
                // Reloads the category with its full state; the instanceof tests below act on this
                // reloaded object, not on the caller's one.
                category = categoryManager.getFullById(category.getCategoryId());

                final Competition competition = competitionManager.getCompetitionForCategory(category);

                // The rules are needed to sum each side's match points; without them no score can
                // be computed, so the category fails early and the whole report ends in the catch
                // block.
                final CompetitionRules competitionRules = rulesManager.getCompetitionRules(competition.getRules());
                if (competitionRules == null) {
                    throw new RuntimeException("CompetitionRules for competition not found");
                }

                // These holders start null or empty and only the branch that matches the category
                // fills them; the rest go into CategoryData as they are, e.g. tableContent stays
                // null for a knockout tree and duoTable stays null for anything but a Duo2023
                // category.
                String tableContent[][] = null;
                Map<Round, Map<Rank, Map<Integer, String[][]>>> duoTable = null;
                final List<MatchData> matchDatas = new LinkedList<>();
                final Map<Rank, List<MatchData>> matchDataForRank = new LinkedHashMap<>();
                final List<PlacingData> placingDatas = new ArrayList<>();
                final Map<Rank, List<PlacingData>> placingsForRanks = new LinkedHashMap<>();

                boolean display3rdPlaceMatch = false;
                TreeCategory.TreeType treeType = null;
                TreeCategory.RepassageType repassageType = null;

                boolean custom = false;

                if (category instanceof TreeCategory) {
                    // Indexes matches by fight number so the fixed fight numbers used by each
                    // layout can be looked up directly; if two matches shared a fight number, the
                    // one later in the list would win.
                    final Map<Integer, Match> matches = new HashMap<>();
                    final List<Match> matchList = matchManager.getMatchesForCategory(category);
                    for (final Match match : matchList) {
                        matches.put(match.getFightNumber(), match);
                    }

                    final TreeCategory treeCategory = (TreeCategory) category;
                    // The single third-place match is shown only when the category does not award
                    // two third places, hence the negation.
                    display3rdPlaceMatch = !treeCategory.getDouble3rdPlace();
                    treeType = treeCategory.getTreeType();
                    repassageType = treeCategory.getRepassageType();

                    final TreeAdvancment treeAdvancment = treeCategory.getTreeAdvancment();

                    // A best-of-three category lists fight numbers 1, 2 and 3 in that order, one
                    // MatchData each, with names but no source labels or match numbers.
                    if (treeCategory.getTreeType() == TreeCategory.TreeType.BEST_OF_3) {
                        for (int i = 1; i <= 3; ++i) {
                            final Match match = matches.get(i);

                            final Set<MatchPoint> matchPoints = matchManager.getMatchPointsForMatch(match);

                            String competitor1 = "";
                            String competitor2 = "";

                            // Each side's score is summed by the competition rules from the match
                            // points. Score text appears only in a filled report and only once
                            // either side has more than zero, so an unplayed 0:0 shows nothing
                            // while a 3:0 fight shows "3" and "0".
                            final float points1 = getPointsForMatch(match, CompetitorType.COMPETITOR1, competitionRules, matchPoints);
                            final float points2 = getPointsForMatch(match, CompetitorType.COMPETITOR2, competitionRules, matchPoints);

                            String points1text = "";
                            String points2text = "";

                            if (match.getCompetitor1() != null) {
                                competitor1 = getCompetitorShortName(match.getCompetitor1(), false);

                                if (!empty && (points1 > 0 || points2 > 0)) {
                                    points1text = getPointsText(match, points1);
                                }
                            }

                            if (match.getCompetitor2() != null) {
                                competitor2 = getCompetitorShortName(match.getCompetitor2(), false);

                                if (!empty && (points1 > 0 || points2 > 0)) {
                                    points2text = getPointsText(match, points2);
                                }
                            }

                            matchDatas.add(new MatchData(competitor1, competitor2, points1text, points2text));
                        }
                    } else if (treeCategory.getTreeType() == TreeCategory.TreeType.TABLE2 || treeCategory.getTreeType() == TreeCategory.TreeType.TABLE3 || treeCategory.getTreeType() == TreeCategory.TreeType.TABLE4 || treeCategory.getTreeType() == TreeCategory.TreeType.TABLE5) {
                        // Round-robin grid, one row per table row and nine columns: 0 holds the
                        // name as "short / club", 1 to 5 the result of each match as "my:other", 6
                        // the wins, 7 the full ippon wins and 8 the points gained.
                        final Table table = categoryTreeUpdateManager.getTable(treeCategory);

                        int i = 0;
                        tableContent = new String[table.getRows().length][9];

                        for (final TableRow row : table.getRows()) {
                            if (row.getCompetitor() != null) {
                                tableContent[i][0] = getCompetitorShortName(row.getCompetitor(), true);
                            } else {
                                tableContent[i][0] = "";
                            }

                            boolean atLeastOneMatchFinished = false;
                            int j;
                            // Pre-fills the five result columns with "" so a row with fewer than
                            // five matches still has no null cells in the grid.
                            for (j = 0; j < 5; ++j) {
                                tableContent[i][j + 1] = "";
                            }
                            j = 0;
                            for (final TableRowMatch match : row.getMatches()) {
                                String points = "";
                                // A result cell is filled only when both scores are present, at
                                // least one is positive and the report is not empty; a null entry
                                // leaves "". For example FIGHTING 10 against 0 gives "10:0" and
                                // DUO 8.5 against 7 gives "8.5:7.0"; any other category type
                                // leaves the cell "" but still marks the row as having a finished
                                // match.
                                if (match != null && match.getMyPoints() != null && match.getOtherPoints() != null && (match.getMyPoints() > 0 || match.getOtherPoints() > 0) && !empty) {
                                    atLeastOneMatchFinished = true;

                                    if (treeCategory.getType() == Category.Type.FIGHTING) {
                                        points = format(FIGHT_POINTS_FORMAT, match.getMyPoints()) + ":" + format(FIGHT_POINTS_FORMAT, match.getOtherPoints());
                                    } else if (treeCategory.getType() == Category.Type.DUO) {
                                        points = format(DUO_POINTS_FORMAT, match.getMyPoints()) + ":" + format(DUO_POINTS_FORMAT, match.getOtherPoints());
                                    } else if (treeCategory.getType() == Category.Type.NEWAZA) {
                                        points = format(FIGHT_POINTS_FORMAT, match.getMyPoints()) + ":" + format(FIGHT_POINTS_FORMAT, match.getOtherPoints());
                                    }
                                }

                                tableContent[i][j + 1] = points;

                                ++j;
                            }

                            // Totals appear only once the row has a finished match, so a
                            // competitor who has not fought yet shows blanks instead of zeros;
                            // atLeastOneMatchFinished is only ever set in a filled report, so
                            // empty sheets always get blanks here.
                            if (atLeastOneMatchFinished && !empty) {
                                tableContent[i][6] = row.getWins().toString();
                                tableContent[i][7] = row.getFullIpponWins().toString();
                                if (treeCategory.getType() == Category.Type.FIGHTING) {
                                    tableContent[i][8] = format(FIGHT_POINTS_FORMAT, row.getPointsGained());
                                } else if (treeCategory.getType() == Category.Type.DUO) {
                                    tableContent[i][8] = format(DUO_POINTS_FORMAT, row.getPointsGained());
                                } else if (treeCategory.getType() == Category.Type.NEWAZA) {
                                    tableContent[i][8] = format(FIGHT_POINTS_FORMAT, row.getPointsGained());
                                }
                            } else {
                                tableContent[i][6] = "";
                                tableContent[i][7] = "";
                                tableContent[i][8] = "";
                            }

                            ++i;
                        }

                        // Table layouts also list the individual fights, always fight numbers 1 to
                        // 10 in order, whatever the table size.
                        for (int fightNumber = 1; fightNumber <= 10; ++fightNumber) {
                            final Match match = matches.get(fightNumber);

                            final Set<MatchPoint> matchPoints = matchManager.getMatchPointsForMatch(match);
                            String competitor1 = "";
                            String competitor2 = "";

                            final float points1 = getPointsForMatch(match, CompetitorType.COMPETITOR1, competitionRules, matchPoints);
                            final float points2 = getPointsForMatch(match, CompetitorType.COMPETITOR2, competitionRules, matchPoints);

                            String points1text = "";
                            String points2text = "";

                            if (match.getCompetitor1() != null) {
                                competitor1 = getCompetitorShortName(match.getCompetitor1(), false);

                                if (!empty && (points1 > 0 || points2 > 0)) {
                                    points1text = getPointsText(match, points1);
                                }
                            }

                            if (match.getCompetitor2() != null) {
                                competitor2 = getCompetitorShortName(match.getCompetitor2(), false);

                                if (!empty && (points1 > 0 || points2 > 0)) {
                                    points2text = getPointsText(match, points2);
                                }
                            }

                            matchDatas.add(new MatchData(competitor1, competitor2, points1text, points2text));
                        }

                    } else {
                        // Each tree size renders two fight-number ranges. The first is always
                        // shown with names, since it holds the draw; the second gets names only in
                        // a filled report, so a blank sheet shows later rounds with sources and
                        // numbers but no names. For TREE8, fights 105 to 108 always carry names
                        // and fights 117 to 124 only when empty is false; fight numbers outside
                        // the two ranges are not listed.
                        if (treeCategory.getTreeType() == TreeCategory.TreeType.TREE4) {
                            addTreeMatches(117, 118, currentLocale, treeCategory, treeAdvancment, matches, matchDatas, matchManager, competitionRules, empty, true);
                            addTreeMatches(123, 124, currentLocale, treeCategory, treeAdvancment, matches, matchDatas, matchManager, competitionRules, empty, !empty);
                        } else if (treeCategory.getTreeType() == TreeCategory.TreeType.TREE8) {
                            addTreeMatches(105, 108, currentLocale, treeCategory, treeAdvancment, matches, matchDatas, matchManager, competitionRules, empty, true);
                            addTreeMatches(117, 124, currentLocale, treeCategory, treeAdvancment, matches, matchDatas, matchManager, competitionRules, empty, !empty);
                        } else if (treeCategory.getTreeType() == TreeCategory.TreeType.TREE16) {
                            addTreeMatches(81, 88, currentLocale, treeCategory, treeAdvancment, matches, matchDatas, matchManager, competitionRules, empty, true);
                            addTreeMatches(105, 124, currentLocale, treeCategory, treeAdvancment, matches, matchDatas, matchManager, competitionRules, empty, !empty);
                        } else if (treeCategory.getTreeType() == TreeCategory.TreeType.TREE32) {
                            addTreeMatches(33, 48, currentLocale, treeCategory, treeAdvancment, matches, matchDatas, matchManager, competitionRules, empty, true);
                            addTreeMatches(81, 124, currentLocale, treeCategory, treeAdvancment, matches, matchDatas, matchManager, competitionRules, empty, !empty);
                        } else if (treeCategory.getTreeType() == TreeCategory.TreeType.TREE64) {
                            addTreeMatches(1, 32, currentLocale, treeCategory, treeAdvancment, matches, matchDatas, matchManager, competitionRules, empty, true);
                            addTreeMatches(33, 124, currentLocale, treeCategory, treeAdvancment, matches, matchDatas, matchManager, competitionRules, empty, !empty);
                        }
                    }

                    // add placings
                    if (!empty) {
                        // Placings come as a map from competitor to place; each entry becomes a
                        // display name with its place, then the list is sorted by place and, among
                        // equal places, by name, so two competitors sharing third place appear
                        // alphabetically.
                        final Map<Competitor, Integer> placingsMap = categoryTreeUpdateManager.getPlacings(treeCategory);

                        for (final Map.Entry<Competitor, Integer> placingEntry : placingsMap.entrySet()) {
                            final Competitor competitor = placingEntry.getKey();
                            placingDatas.add(new PlacingData(placingEntry.getValue(), getCompetitorName(competitor)));
                        }

                        Collections.sort(placingDatas, new Comparator<PlacingData>() {
                            @Override
                            public int compare(final PlacingData o1, final PlacingData o2) {
                                return new ObjectCompare().addValue(o1.getPlacing(), o2.getPlacing()).addValue(o1.getName(), o2.getName()).calculateCompare();
                            }
                        });
                    }
                }

                // This test stands apart from the tree branch above, so the CUSTOM branch chained
                // to it is reached by any category that is not a Duo2023Category and has type
                // CUSTOM.
                if (category instanceof Duo2023Category) {
                    final Duo2023Category duo2023Category = (Duo2023Category) category;

                    display3rdPlaceMatch = !duo2023Category.getDouble3rdPlace();

                    // get tables
                    final List<DuoTable> duoTables = categoryTreeUpdateManager.getDuoTables(duo2023Category);

                    duoTable = new LinkedHashMap<>();

                    // Rounds are visited in declaration order, which is also the order of duoTable
                    // since it is a LinkedHashMap. With a knockout stage the ROUND_4 and ROUND_5
                    // group tables are skipped; the knockout matches are added further down
                    // instead.
                    for (final Round round : Round.values()) {
                        if (!duo2023Category.getKnockoutStage() || round != Round.ROUND_4 && round != Round.ROUND_5) {
                            final Map<Rank, Map<Integer, String[][]>> rankTables = new LinkedHashMap<>();

                            for (final Rank rank : Rank.values()) {
                                final Map<Integer, String[][]> numTables = new LinkedHashMap<>();

                                // Defaults are four groups of at least four rows, adjusted per
                                // round and rank: ROUND_5 has one group of at least 2 rows,
                                // ROUND_4 one group of 4, ROUND_3 two groups of 6 rows for
                                // ADVANCED, 8 for NOVICE and 4 otherwise, ROUND_2 two groups of 8
                                // only for NOVICE, and ROUND_1 8 rows with two groups for NOVICE
                                // and four otherwise. The minimum applies when no rows are
                                // printed, so blank grids keep that many lines.
                                int maxGroups = 4;
                                int minRows = 4;
                                if (round == Round.ROUND_5) {
                                    maxGroups = 1;
                                    minRows = 2;
                                } else if (round == Round.ROUND_4) {
                                    maxGroups = 1;
                                } else if (round == Round.ROUND_3) {
                                    maxGroups = 2;
                                    if (rank == Rank.ADVANCED) {
                                        minRows = 6;
                                    } else if (rank == Rank.NOVICE) {
                                        minRows = 8;
                                    }
                                } else if (round == Round.ROUND_2) {
                                    if (rank == Rank.NOVICE) {
                                        maxGroups = 2;
                                        minRows = 8;
                                    }
                                } else if (round == Round.ROUND_1) {
                                    minRows = 8;
                                    if (rank == Rank.NOVICE) {
                                        maxGroups = 2;
                                    }
                                }

                                for (int groupNumber = 1; groupNumber <= maxGroups; ++groupNumber) {
                                    // ADVANCED is shown only when the category has the advanced
                                    // level; NOVICE only when it has both the advanced and the
                                    // novice level; every other rank always. The same rule gates
                                    // every per-rank loop in this class.
                                    if (rank == Rank.ADVANCED && !duo2023Category.getAdvancedLevel() || rank == Rank.NOVICE && !(duo2023Category.getAdvancedLevel() && duo2023Category.getNoviceLevel())) {
                                        continue;
                                    }

                                    // The lambda below needs an effectively final copy of the loop
                                    // variable.
                                    final int gn = groupNumber;
                                    duoTable.put(round, rankTables);

                                    // Takes the first stored table for this round, rank and group;
                                    // when none exists the group is still drawn as a blank grid.
                                    final DuoTable table = duoTables.stream().filter(t -> t.getRound() == round && t.getRank() == rank && t.getGroupNumber() == gn).findFirst().orElse(null);

                                    // A table flagged as not needed is dropped from a filled
                                    // report but still drawn blank on an empty sheet, where the
                                    // outcome is not yet known.
                                    if (table != null && table.isNotNeeded() && !empty) {
                                        continue;
                                    }

                                    // When rows are printed, the grid takes the real row count,
                                    // larger or smaller than the default: ROUND_1 rows are always
                                    // printed because they come from the draw, later rounds only
                                    // in a filled report. A ROUND_1 table with 6 rows thus gives a
                                    // 6-row grid rather than 8.
                                    if (table != null && table.getRows() != null && (round == Round.ROUND_1 || !empty)) {
                                        minRows = table.getRows().size();
                                    }

                                    final String[][] tableData = new String[minRows][2];

                                    if (table != null && table.getRows() != null && (!empty || round == Round.ROUND_1)) {
                                        for (int i = 0; i < table.getRows().size(); ++i) {
                                            final DuoTableRow row = table.getRows().get(i);

                                            tableData[i][0] = getCompetitorName(row.getCompetitor());
                                            // A points cell is filled once the table is finished
                                            // or the row has positive points: a finished table
                                            // prints "0" for a pair without points, an unfinished
                                            // one prints a single space. Blank cells throughout
                                            // these grids use " " rather than "".
                                            if (!empty && (table.isFinished() || row.getPoints() > 0)) {
                                                tableData[i][1] = format(DUO_PRESENTATION_POINTS_FORMAT, row.getPoints());
                                            } else {
                                                tableData[i][1] = " ";
                                            }
                                        }
                                    } else {
                                        for (int i = 0; i < minRows; ++i) {
                                            tableData[i][0] = " ";
                                            tableData[i][1] = " ";
                                        }
                                    }

                                    numTables.put(groupNumber, tableData);
                                }

                                // Ranks that produced no group are left out, so a category without
                                // the advanced level has no ADVANCED entry in the round's map.
                                if (!numTables.isEmpty()) {
                                    rankTables.put(rank, numTables);
                                }
                            }

                            if (!rankTables.isEmpty()) {
                                duoTable.put(round, rankTables);
                            }
                        }
                    }

                    // if knockout stage
                    if (duo2023Category.getKnockoutStage()) {
                        final Map<Integer, Match> matches = new HashMap<>();
                        final Map<Integer, Set<MatchPoint>> matchPoints = new HashMap<>();

                        for (final Match match : matchManager.getMatchesForCategory(duo2023Category)) {
                            matches.put(match.getFightNumber(), match);
                        }

                        for (final Map.Entry<Match, Set<MatchPoint>> entry : matchManager.getMatchPointsForMatches(new HashSet<>(matches.values())).entrySet()) {
                            matchPoints.put(entry.getKey().getFightNumber(), entry.getValue());
                        }

                        List<MatchData> matchDataList = new LinkedList<>();
                        matchDataForRank.put(Rank.WORLD_LEVEL, matchDataList);
                        // The list is put into the map before it is filled; addDuoKnockoutMatches
                        // appends eight rows to it.
                        addDuoKnockoutMatches(Rank.WORLD_LEVEL, currentLocale, matches, matchDataList, matchManager, competitionRules, empty);

                        if (duo2023Category.getAdvancedLevel()) {
                            matchDataList = new LinkedList<>();
                            matchDataForRank.put(Rank.ADVANCED, matchDataList);
                            addDuoKnockoutMatches(Rank.ADVANCED, currentLocale, matches, matchDataList, matchManager, competitionRules, empty);

                            if (duo2023Category.getNoviceLevel()) {
                                matchDataList = new LinkedList<>();
                                matchDataForRank.put(Rank.NOVICE, matchDataList);
                                addDuoKnockoutMatches(Rank.NOVICE, currentLocale, matches, matchDataList, matchManager, competitionRules, empty);
                            }
                        }
                    }

                    // get placings
                    if (!empty) {
                        for (final Rank rank : Rank.values()) {
                            if (rank == Rank.ADVANCED && !duo2023Category.getAdvancedLevel() || rank == Rank.NOVICE && !(duo2023Category.getAdvancedLevel() && duo2023Category.getNoviceLevel())) {
                                continue;
                            }

                            final Map<Competitor, Integer> placingsMap = categoryTreeUpdateManager.getPlacings(duo2023Category, rank);
                            if (!MapUtil.isEmpty(placingsMap)) {
                                final List<PlacingData> placingList = new ArrayList<>();

                                for (final Map.Entry<Competitor, Integer> placingEntry : placingsMap.entrySet()) {
                                    final Competitor competitor = placingEntry.getKey();
                                    placingList.add(new PlacingData(placingEntry.getValue(), getCompetitorName(competitor)));
                                }

                                Collections.sort(placingList, new Comparator<PlacingData>() {
                                    @Override
                                    public int compare(final PlacingData o1, final PlacingData o2) {
                                        return new ObjectCompare().addValue(o1.getPlacing(), o2.getPlacing()).addValue(o1.getName(), o2.getName()).calculateCompare();
                                    }
                                });

                                placingsForRanks.put(rank, placingList);
                            }
                        }
                    }
                } else if (category.getType() == Category.Type.CUSTOM) {
                    // A custom category has no fixed layout: all its matches are listed sorted by
                    // fight number, with blank source labels and the fight number itself as the
                    // printed match number.
                    custom = true;

                    final ArrayList<Match> matchesForCategory = new ArrayList<>(matchManager.getMatchesForCategory(category));
                    // Fight numbers are compared as Integer objects, so every match of a custom
                    // category must carry one.
                    Collections.sort(matchesForCategory, new Comparator<Match>() {
                        @Override
                        public int compare(final Match o1, final Match o2) {
                            return o1.getFightNumber().compareTo(o2.getFightNumber());
                        }
                    });

                    for (final Match match : matchesForCategory) {
                        final Set<MatchPoint> matchPoints = matchManager.getMatchPointsForMatch(match);

                        String competitor1 = "";
                        String competitor2 = "";

                        final float points1 = getPointsForMatch(match, CompetitorType.COMPETITOR1, competitionRules, matchPoints);
                        final float points2 = getPointsForMatch(match, CompetitorType.COMPETITOR2, competitionRules, matchPoints);

                        String points1text = "";
                        String points2text = "";

                        if (match.getCompetitor1() != null) {
                            competitor1 = getCompetitorShortName(match.getCompetitor1(), false);

                            if (!empty && (points1 > 0 || points2 > 0)) {
                                points1text = getPointsText(match, points1);
                            }
                        }

                        if (match.getCompetitor2() != null) {
                            competitor2 = getCompetitorShortName(match.getCompetitor2(), false);

                            if (!empty && (points1 > 0 || points2 > 0)) {
                                points2text = getPointsText(match, points2);
                            }
                        }

                        // The seven-argument form carries source labels and a match number; the
                        // custom layout fills the labels with "" and the number with the fight
                        // number.
                        matchDatas.add(new MatchData("", "", competitor1, competitor2, points1text, points2text, match.getFightNumber().toString()));
                    }

                }

                // Every field is set even when a branch did not run, so the document generator
                // gets null or empty values for the parts that do not apply to this category.
                final CategoryData categoryData = new CategoryData();
                categoryData.setCategoryName(category.getName());
                categoryData.setTableContent(tableContent);
                categoryData.setDuoTableContent(duoTable);
                categoryData.setMatchDatas(matchDatas);
                categoryData.setMatchDataForRank(matchDataForRank);
                categoryData.setPlacingDatas(placingDatas);
                categoryData.setPlacingsForRanks(placingsForRanks);
                categoryData.setDisplay3rdPlaceMatch(display3rdPlaceMatch);
                categoryData.setTreeType(treeType);
                categoryData.setRepassageType(repassageType);
                categoryData.setCustom(custom);

                categoryDatas.add(categoryData);
            }

            // One document covers all categories; only the PDF and ODT types write anything, any
            // other document type leaves the stream untouched.
            final Document document = documentGenerator.generateTreeReport(currentLocale, categoryDatas, empty);

            if (documentType == DocumentType.PDF) {
                pdfDocumentCreator.createDocument(document, outputStream);
            } else if (documentType == DocumentType.ODT) {
                odfDocumentCreator.createDocument(document, outputStream);
            }
        } catch (final Exception e) {
            LOGGER.error("Error creating tree report", e);
        }
    }

    /**
     * Lists final placings per category, in the caller's order. Tree categories give one sorted
     * list; Duo2023 categories give one list per enabled rank. Categories without any placing are
     * left out entirely, so the document never shows an empty heading. Errors, including missing
     * rules, are logged and the method returns normally.
     */
    @Override
    public void generatePlacingsReport(final DocumentType documentType, final Locale currentLocale, final OutputStream outputStream, final List<Category> categories, final boolean oneCategoryPerPage) {
        try {
            final List<CategoryPlacingData> categoryPlacingDataList = new LinkedList<>();

            for (Category category : categories) {
                category = categoryManager.getFullById(category.getCategoryId());

                final Competition competition = competitionManager.getCompetitionForCategory(category);

                final CompetitionRules competitionRules = rulesManager.getCompetitionRules(competition.getRules());
                if (competitionRules == null) {
                    throw new RuntimeException("CompetitionRules for competition not found");
                }

                final Map<Integer, Match> matches = new HashMap<>();
                for (final Match match : matchManager.getMatchesForCategory(category)) {
                    matches.put(match.getFightNumber(), match);
                }

                if (category instanceof TreeCategory) {
                    final TreeCategory treeCategory = (TreeCategory) category;

                    // get placings
                    final Map<Competitor, Integer> placingsMap = categoryTreeUpdateManager.getPlacings(treeCategory);
                    // The capacity is only a sizing hint; the list grows past 64 if needed.
                    final ArrayList<PlacingData> placings = new ArrayList<>(64);

                    for (final Map.Entry<Competitor, Integer> placingEntry : placingsMap.entrySet()) {
                        final Competitor competitor = placingEntry.getKey();

                        placings.add(new PlacingData(placingEntry.getValue(), getCompetitorName(competitor)));
                    }

                    // Sorted by place first; equal places are ordered by String.compareTo on the
                    // name, which puts uppercase letters before lowercase ones.
                    Collections.sort(placings, new Comparator<PlacingData>() {
                        @Override
                        public int compare(final PlacingData o1, final PlacingData o2) {
                            if (o1.getPlacing() > o2.getPlacing()) {
                                return 1;
                            } else if (o1.getPlacing() < o2.getPlacing()) {
                                return -1;
                            }

                            return o1.getName().compareTo(o2.getName());
                        }
                    });

                    if (!placings.isEmpty()) {
                        final CategoryPlacingData categoryPlacingData = new CategoryPlacingData(category.getName(), placings);
                        categoryPlacingDataList.add(categoryPlacingData);
                    }
                } else if (category instanceof Duo2023Category) {
                    final Duo2023Category duo2023Category = (Duo2023Category) category;

                    // Insertion order keeps the ranks in Rank declaration order for the document.
                    final Map<Rank, List<PlacingData>> placingsForRanks = new LinkedHashMap<>();

                    for (final Rank rank : Rank.values()) {
                        if (rank == Rank.ADVANCED && !duo2023Category.getAdvancedLevel() || rank == Rank.NOVICE && !(duo2023Category.getAdvancedLevel() && duo2023Category.getNoviceLevel())) {
                            continue;
                        }

                        final Map<Competitor, Integer> placingsMap = categoryTreeUpdateManager.getPlacings(duo2023Category, rank);
                        if (!MapUtil.isEmpty(placingsMap)) {
                            final List<PlacingData> placingList = new ArrayList<>();

                            for (final Map.Entry<Competitor, Integer> placingEntry : placingsMap.entrySet()) {
                                final Competitor competitor = placingEntry.getKey();

                                placingList.add(new PlacingData(placingEntry.getValue(), getCompetitorName(competitor)));
                            }

                            Collections.sort(placingList, new Comparator<PlacingData>() {
                                @Override
                                public int compare(final PlacingData o1, final PlacingData o2) {
                                    return new ObjectCompare().addValue(o1.getPlacing(), o2.getPlacing()).addValue(o1.getName(), o2.getName()).calculateCompare();
                                }
                            });

                            placingsForRanks.put(rank, placingList);
                        }
                    }

                    // A Duo2023 category is listed only when at least one enabled rank has
                    // placings.
                    if (!placingsForRanks.isEmpty()) {
                        final CategoryPlacingData categoryPlacingData = new CategoryPlacingData(category.getName(), placingsForRanks);
                        categoryPlacingDataList.add(categoryPlacingData);
                    }
                }
            }

            final Document document = documentGenerator.generateCompetitorPlacingsDocument(currentLocale, categoryPlacingDataList, oneCategoryPerPage);

            if (documentType == DocumentType.PDF) {
                pdfDocumentCreator.createDocument(document, outputStream);
            } else if (documentType == DocumentType.ODT) {
                odfDocumentCreator.createDocument(document, outputStream);
            }
        } catch (final Exception e) {
            LOGGER.error("Error creating competitor placing report", e);
        }
    }

    /**
     * Ranks clubs by points earned across the given categories, using the competition's own
     * scoring settings. Every eligible club starts at zero, each category adds the points and
     * best-place counts the rules compute for it, and the final list is sorted and numbered. Only
     * PDF and ODT types produce output, and any error is logged and swallowed.
     */
    @Override
    public void generateClubPlacingsReport(final DocumentType documentType, final Locale currentLocale, final OutputStream outputStream, final Competition competition, final List<Category> categories) {
        try {
            final CompetitionRules competitionRules = rulesManager.getCompetitionRules(competition.getRules());
            if (competitionRules == null) {
                throw new RuntimeException("CompetitionRules for competition not found");
            }

            // Settings are read as raw objects by key; numbers come back as Long and flags as
            // Boolean, which the casts below rely on.
            final Map<String, Object> competitionSettings = competitionManager.getCompetitionSettings(competition);

            final Map<Integer, Integer> pointsForPlace = new HashMap<>();
            // Points per place come from keys "clubPlacing.points.1" to "clubPlacing.points.7"; a
            // missing key leaves that place out of the map. With only "clubPlacing.points.1" set
            // to 10, the map is {1=10}.
            for (int i = 1; i <= 7; ++i) {
                if (competitionSettings.get("clubPlacing.points." + i) != null) {
                    pointsForPlace.put(i, ((Long) competitionSettings.get("clubPlacing.points." + i)).intValue());
                }
            }

            // Missing flags fall back to defaults: one-competitor and same-club results count,
            // all-competitors counting is off.
            boolean includeOneCompetitor = competitionSettings.get("clubPlacing.includeOneCompetitor") == null ? true : (Boolean) competitionSettings.get("clubPlacing.includeOneCompetitor");
            final boolean includeSameClub = competitionSettings.get("clubPlacing.includeSameClub") == null ? true : (Boolean) competitionSettings.get("clubPlacing.includeSameClub");
            final boolean includeAllCompetitors = competitionSettings.get("clubPlacing.includeAllCompetitors") == null ? false : (Boolean) competitionSettings.get("clubPlacing.includeAllCompetitors");

            // Only active clubs marked to count for club placings are selected, sorted by name
            // ascending and capped at 1000; the total count query is skipped since only the rows
            // are needed.
            final Club clubExample = new Club();
            clubExample.setStatus(Club.Status.ACTIVE);
            clubExample.setCountForClubPlacings(true);

            final SimpleDataFilter clubDataFilter = new SimpleDataFilter();
            clubDataFilter.setFetchCount(false);
            clubDataFilter.setFilter(new ExampleFilter(clubExample));
            clubDataFilter.setItemLimit(1000);
            clubDataFilter.setSort(new Sort());
            clubDataFilter.getSort().addField(new Sort.Field("name", Sort.Field.Direction.ASC, false));

            // Every selected club enters with zero points, so clubs without any result still
            // appear, at the bottom.
            final List<ClubPlacing> clubPlacings = new ArrayList<>();
            final PageDataResult<Club> clubDataResult = clubManager.find(competition, clubDataFilter);
            for (final Club club : clubDataResult.getData()) {
                final ClubPlacing clubPlacing = new ClubPlacing();
                clubPlacing.setClub(club);
                clubPlacing.setPoints(0);
                clubPlacings.add(clubPlacing);
            }

            for (Category category : categories) {
                // Plain getById suffices here; only the category's class and the placings looked
                // up from it are used.
                category = categoryManager.getById(category.getCategoryId());

                if (category instanceof TreeCategory) {
                    // For each club the rules turn the category's placings into points and the
                    // club's best place. A best place of 1 to 5 increments the matching counter;
                    // any other value only adds points. A club whose best place is 2 with 7 points
                    // gains one second place and 7 points.
                    final Map<Competitor, Integer> competitorPlacings = categoryTreeUpdateManager.getPlacings(category);
                    if (competitorPlacings != null) {
                        for (final ClubPlacing clubPlacing : clubPlacings) {
                            final ClubCompetitorPoints clubCompetitorPoints = competitionRules.getPointsForClub(clubPlacing.getClub(), competitorPlacings, pointsForPlace, includeOneCompetitor, includeSameClub, includeAllCompetitors);

                            if (clubCompetitorPoints.getTopPlace() == 1) {
                                clubPlacing.setPlace_1(clubPlacing.getPlace_1() + 1);
                            } else if (clubCompetitorPoints.getTopPlace() == 2) {
                                clubPlacing.setPlace_2(clubPlacing.getPlace_2() + 1);
                            } else if (clubCompetitorPoints.getTopPlace() == 3) {
                                clubPlacing.setPlace_3(clubPlacing.getPlace_3() + 1);
                            } else if (clubCompetitorPoints.getTopPlace() == 4) {
                                clubPlacing.setPlace_4(clubPlacing.getPlace_4() + 1);
                            } else if (clubCompetitorPoints.getTopPlace() == 5) {
                                clubPlacing.setPlace_5(clubPlacing.getPlace_5() + 1);
                            }

                            clubPlacing.setPoints(clubPlacing.getPoints() + clubCompetitorPoints.getPoints());
                        }
                    }
                } else if (category instanceof Duo2023Category) {
                    // Duo2023 categories count only their WORLD_LEVEL placings toward club
                    // standings; the ADVANCED and NOVICE ranks add nothing here.
                    final Map<Competitor, Integer> competitorPlacings = categoryTreeUpdateManager.getPlacings(category, Rank.WORLD_LEVEL);
                    if (competitorPlacings != null) {
                        for (final ClubPlacing clubPlacing : clubPlacings) {
                            final ClubCompetitorPoints clubCompetitorPoints = competitionRules.getPointsForClub(clubPlacing.getClub(), competitorPlacings, pointsForPlace, includeOneCompetitor, includeSameClub, includeAllCompetitors);

                            if (clubCompetitorPoints.getTopPlace() == 1) {
                                clubPlacing.setPlace_1(clubPlacing.getPlace_1() + 1);
                            } else if (clubCompetitorPoints.getTopPlace() == 2) {
                                clubPlacing.setPlace_2(clubPlacing.getPlace_2() + 1);
                            } else if (clubCompetitorPoints.getTopPlace() == 3) {
                                clubPlacing.setPlace_3(clubPlacing.getPlace_3() + 1);
                            } else if (clubCompetitorPoints.getTopPlace() == 4) {
                                clubPlacing.setPlace_4(clubPlacing.getPlace_4() + 1);
                            } else if (clubCompetitorPoints.getTopPlace() == 5) {
                                clubPlacing.setPlace_5(clubPlacing.getPlace_5() + 1);
                            }

                            clubPlacing.setPoints(clubPlacing.getPoints() + clubCompetitorPoints.getPoints());
                        }
                    }
                }
            }

            // Higher points first; ties fall through to more first places, then second places, and
            // so on to fifth. Collections.sort is stable, so clubs tied on all six keys keep the
            // name order of the club query.
            Collections.sort(clubPlacings, new Comparator<ClubPlacing>() {
                @Override
                public int compare(final ClubPlacing o1, final ClubPlacing o2) {
                    return new ObjectCompare().addValue(o2.getPoints(), o1.getPoints()).addValue(o2.getPlace_1(), o1.getPlace_1()).addValue(o2.getPlace_2(), o1.getPlace_2()).addValue(o2.getPlace_3(), o1.getPlace_3()).addValue(o2.getPlace_4(), o1.getPlace_4()).addValue(o2.getPlace_5(), o1.getPlace_5()).calculateCompare();
                }
            });

            // Places are numbered 1, 2, 3, ... in sorted order, so clubs with identical results
            // still get different places.
            int placeNum = 1;
            for (final ClubPlacing clubPlacing : clubPlacings) {
                clubPlacing.setPlace(placeNum++);
            }

            final List<PlacingData> placings = new LinkedList<>();
            for (final ClubPlacing clubPlacing : clubPlacings) {
                placings.add(new PlacingData(clubPlacing.getPlace(), clubPlacing.getClub().getName(), clubPlacing.getPoints()));
            }

            final Document document = documentGenerator.generateClubPlacingsDocument(currentLocale, placings);

            if (documentType == DocumentType.PDF) {
                pdfDocumentCreator.createDocument(document, outputStream);
            } else if (documentType == DocumentType.ODT) {
                odfDocumentCreator.createDocument(document, outputStream);
            }
        } catch (final Exception e) {
            LOGGER.error("Error creating club placing report", e);
        }
    }

    /**
     * Rankings arrive already computed by the caller; this method only renders them and writes the
     * chosen format.
     */
    @Override
    public void generateCompetitorRankingReport(final DocumentType documentType, final Locale currentLocale, final OutputStream outputStream, final List<CompetitorRanking> competitorRankings, final List<CompetitorRanking> coupleRankings) {
        try {
            final Document document = documentGenerator.generateCompetitorRankingDocument(currentLocale, competitorRankings, coupleRankings);

            if (documentType == DocumentType.PDF) {
                pdfDocumentCreator.createDocument(document, outputStream);
            } else if (documentType == DocumentType.ODT) {
                odfDocumentCreator.createDocument(document, outputStream);
            }
        } catch (final Exception e) {
            LOGGER.error("Error creating competitor ranking report", e);
        }
    }

    /**
     * Lists every placing a single club's competitors reached across all active categories of the
     * competition, plus a count per place. Unlike the other reports, types other than PDF and ODT
     * are written as a spreadsheet-style file of one text line per row.
     */
    @Override
    public void generateResultsForClub(final DocumentType documentType, final Locale currentLocale, final OutputStream outputStream, final Competition competition, final Club club) {
        try {
            // Example filter that selects only active categories of the competition.
            final Category categoryExample = new Category();
            categoryExample.setStatus(Category.Status.ACTIVE);

            final SimpleDataFilter categoryDataFilter = new SimpleDataFilter();
            categoryDataFilter.setFilter(new ExampleFilter(categoryExample));

            final PageDataResult<Category> categoryDataResult = categoryManager.find(competition, categoryDataFilter);

            final List<CompetitorPlacingData> competitorPlacingDataList = new LinkedList<>();

            // Counts results per place: two first places and one third give {1=2, 3=1}.
            final Map<Integer, Integer> placingCount = new HashMap<>();

            for (Category category : categoryDataResult.getData()) {
                category = categoryManager.getById(category.getCategoryId());

                if (category instanceof TreeCategory) {
                    final Map<Competitor, Integer> competitorPlacings = categoryTreeUpdateManager.getPlacings(category);
                    if (competitorPlacings != null) {
                        for (final Map.Entry<Competitor, Integer> competitorPlacing : competitorPlacings.entrySet()) {
                            final Competitor competitor = competitorPlacing.getKey();
                            // Club membership is decided by comparing club ids with equals, so
                            // every placed competitor needs a club.
                            if (club.getClubId().equals(competitor.getClub().getClubId())) {
                                final Integer placing = competitorPlacing.getValue();
                                final CompetitorPlacingData competitorPlacingData = new CompetitorPlacingData(competitor, category, placing);

                                competitorPlacingDataList.add(competitorPlacingData);

                                Integer count = ObjectUtil.ifNull(placingCount.get(placing), 0);
                                ++count;
                                placingCount.put(placing, count);
                            }
                        }
                    }
                } else if (category instanceof Duo2023Category) {
                    final Duo2023Category duo2023Category = (Duo2023Category) category;

                    for (final Rank rank : Rank.values()) {
                        if (rank == Rank.ADVANCED && !duo2023Category.getAdvancedLevel() || rank == Rank.NOVICE && !(duo2023Category.getAdvancedLevel() && duo2023Category.getNoviceLevel())) {
                            continue;
                        }

                        final Map<Competitor, Integer> placingsMap = categoryTreeUpdateManager.getPlacings(duo2023Category, rank);
                        if (!MapUtil.isEmpty(placingsMap)) {
                            for (final Map.Entry<Competitor, Integer> competitorPlacing : placingsMap.entrySet()) {
                                final Competitor competitor = competitorPlacing.getKey();
                                if (club.getClubId().equals(competitor.getClub().getClubId())) {
                                    final Integer placing = competitorPlacing.getValue();
                                    // Duo2023 entries carry their rank so the same competitor can
                                    // appear once per rank.
                                    final CompetitorPlacingData competitorPlacingData = new CompetitorPlacingData(competitor, category, placing, rank);

                                    competitorPlacingDataList.add(competitorPlacingData);

                                    Integer count = ObjectUtil.ifNull(placingCount.get(placing), 0);
                                    ++count;
                                    placingCount.put(placing, count);
                                }
                            }
                        }
                    }
                }
            }

            // Sorted by category name, then by place within a category.
            competitorPlacingDataList.sort(new Comparator<CompetitorPlacingData>() {
                @Override
                public int compare(final CompetitorPlacingData o1, final CompetitorPlacingData o2) {
                    return new ObjectCompare().addValue(o1.getCategory().getName(), o2.getCategory().getName()).addValue(o1.getPlacing(), o2.getPlacing()).calculateCompare();
                }
            });

            final Document document = documentGenerator.generateResultsForClubDocument(currentLocale, competitorPlacingDataList, placingCount);

            if (documentType == DocumentType.PDF) {
                pdfDocumentCreator.createDocument(document, outputStream);
            } else if (documentType == DocumentType.ODT) {
                odfDocumentCreator.createDocument(document, outputStream);
            } else {
                // XLSX, ODS and CSV get the lines of the PDF, one row each.
                final List<String[]> rows = new ArrayList<>();
                for (final Content content : document.getContents()) {
                    rows.add(new String[] { content instanceof Heading ? ((Heading) content).getText() : ((Paragraph) content).getText() });
                }
                // FileType.valueOf needs a FileType constant with the same name as the document
                // type, otherwise it throws and the report ends in the catch block; every content
                // item must be a Heading or a Paragraph for the cast above.
                ImporterUtil.getFileWriter(FileType.valueOf(documentType.name())).writeFile(outputStream, rows.toArray(new String[0][]));
            }
        } catch (final Exception e) {
            LOGGER.error("Error creating results for club report", e);
        }
    }

    /**
     * Builds a medal table of gold, silver and bronze counts per club over all active categories.
     * Tree categories marked not to count for club placings are skipped, and Duo2023 categories
     * contribute every enabled rank. Clubs are ordered by golds, then silvers, then bronzes, and
     * equal medal counts share a place.
     */
    @Override
    public void generateMedalsForClubs(final DocumentType documentType, final Locale currentLocale, final OutputStream outputStream, final Competition competition) {
        try {
            final Category categoryExample = new Category();
            categoryExample.setStatus(Category.Status.ACTIVE);

            final SimpleDataFilter categoryDataFilter = new SimpleDataFilter();
            categoryDataFilter.setFilter(new ExampleFilter(categoryExample));

            final PageDataResult<Category> categoryDataResult = categoryManager.find(competition, categoryDataFilter);

            // Insertion order records when each club was first seen; the sort below replaces it in
            // the output.
            final Map<Long, MedalsCount> clubs = new LinkedHashMap<>();

            for (Category category : categoryDataResult.getData()) {
                category = categoryManager.getById(category.getCategoryId());

                if (category instanceof TreeCategory) {
                    final TreeCategory treeCategory = (TreeCategory) category;

                    if (!treeCategory.getCountForClubPlacings()) {
                        continue;
                    }

                    final Map<Competitor, Integer> competitorPlacings = categoryTreeUpdateManager.getPlacings(category);
                    if (competitorPlacings != null) {
                        for (final Map.Entry<Competitor, Integer> competitorPlacing : competitorPlacings.entrySet()) {
                            final Competitor competitor = competitorPlacing.getKey();
                            final Club club = competitor.getClub();

                            // A club gets its entry on its first placing, whatever that place is.
                            MedalsCount medalsCount = clubs.get(club.getClubId());
                            if (medalsCount == null) {
                                medalsCount = new MedalsCount(club);
                                clubs.put(club.getId(), medalsCount);
                            }

                            final Integer placing = competitorPlacing.getValue();
                            // Only places 1 to 3 are counted, so a club whose only result is a
                            // fifth place still appears, with no medals.
                            if (placing == 1) {
                                medalsCount.addFirstPlace();
                            } else if (placing == 2) {
                                medalsCount.addSecondPlace();
                            } else if (placing == 3) {
                                medalsCount.addThirdPlace();
                            }
                        }
                    }
                } else if (category instanceof Duo2023Category) {
                    final Duo2023Category duo2023Category = (Duo2023Category) category;

                    // Every enabled rank of a Duo2023 category contributes medals, not only
                    // WORLD_LEVEL as in the club placings.
                    for (final Rank rank : Rank.values()) {
                        if (rank == Rank.ADVANCED && !duo2023Category.getAdvancedLevel() || rank == Rank.NOVICE && !(duo2023Category.getAdvancedLevel() && duo2023Category.getNoviceLevel())) {
                            continue;
                        }

                        final Map<Competitor, Integer> placingsMap = categoryTreeUpdateManager.getPlacings(duo2023Category, rank);
                        if (!MapUtil.isEmpty(placingsMap)) {
                            for (final Map.Entry<Competitor, Integer> competitorPlacing : placingsMap.entrySet()) {
                                final Competitor competitor = competitorPlacing.getKey();
                                final Club club = competitor.getClub();

                                MedalsCount medalsCount = clubs.get(club.getClubId());
                                if (medalsCount == null) {
                                    medalsCount = new MedalsCount(club);
                                    clubs.put(club.getId(), medalsCount);
                                }

                                final Integer placing = competitorPlacing.getValue();
                                if (placing == 1) {
                                    medalsCount.addFirstPlace();
                                } else if (placing == 2) {
                                    medalsCount.addSecondPlace();
                                } else if (placing == 3) {
                                    medalsCount.addThirdPlace();
                                }
                            }
                        }
                    }
                }
            }

            final List<MedalsCount> medalsCountList = new ArrayList<>(clubs.values());

            // More golds first, then more silvers, then more bronzes; clubs with equal counts are
            // ordered by name.
            medalsCountList.sort(new Comparator<MedalsCount>() {
                @Override
                public int compare(final MedalsCount o1, final MedalsCount o2) {
                    return new ObjectCompare().addValue(o2.getFirstPlace(), o1.getFirstPlace()).addValue(o2.getSecondPlace(), o1.getSecondPlace()).addValue(o2.getThirdPlace(), o1.getThirdPlace()).addValue(o1.getClub().getName(), o2.getClub().getName()).calculateCompare();
                }
            });

            // Equal medal counts share the previous place and the next different club takes its
            // list position plus one, so counts (3,1,0), (3,1,0), (2,0,0) get places 1, 1 and 3.
            for (int i = 0; i < medalsCountList.size(); ++i) {
                if (i == 0) {
                    medalsCountList.get(i).setPlacing(i + 1);
                } else {
                    if (medalsCountList.get(i - 1).isMedalCountEqual(medalsCountList.get(i))) {
                        medalsCountList.get(i).setPlacing(medalsCountList.get(i - 1).getPlacing());
                    } else {
                        medalsCountList.get(i).setPlacing(i + 1);
                    }
                }
            }


            final Document document = documentGenerator.generateMedalsForClubsDocument(currentLocale, medalsCountList);

            if (documentType == DocumentType.PDF) {
                pdfDocumentCreator.createDocument(document, outputStream);
            } else if (documentType == DocumentType.ODT) {
                odfDocumentCreator.createDocument(document, outputStream);
            }
        } catch (final Exception e) {
            LOGGER.error("Error creating medals for clubs report", e);
        }
    }

    /**
     * Short display name followed by the club's short name, separated by " / " for table rows or
     * "/" for match rows: short name "AB" and club "CD" give "AB / CD" or "AB/CD". Any other
     * competitor type gives "".
     */
    private static String getCompetitorShortName(final Competitor competitor, final boolean spaceBeforeClub) {
        String name = "";

        if (competitor instanceof PersonCompetitor) {
            final PersonCompetitor personCompetitor = (PersonCompetitor) competitor;

            name = personCompetitor.getShortName() + (spaceBeforeClub ? " / " : "/") + personCompetitor.getClub().getShortName();
        }

        if (competitor instanceof CoupleCompetitor) {
            final CoupleCompetitor coupleCompetitor = (CoupleCompetitor) competitor;
            name = coupleCompetitor.getShortName() + (spaceBeforeClub ? " / " : "/") + coupleCompetitor.getClub().getShortName();
        }

        return name;
    }

    /**
     * Full display name: a person as "name surname/club short name", a couple as "name1
     * surname1,name2 surname2/club name" using the club's full name; any other competitor type
     * gives "".
     */
    private static String getCompetitorName(final Competitor competitor) {
        String name = "";

        if (competitor instanceof PersonCompetitor) {
            final PersonCompetitor personCompetitor = (PersonCompetitor) competitor;
            name = personCompetitor.getName() + " " + personCompetitor.getSurname() + "/" + personCompetitor.getClub().getShortName();
        }

        if (competitor instanceof CoupleCompetitor) {
            final CoupleCompetitor coupleCompetitor = (CoupleCompetitor) competitor;
            name = coupleCompetitor.getName1() + " " + coupleCompetitor.getSurname1() + "," + coupleCompetitor.getName2() + " " + coupleCompetitor.getSurname2() + "/" + coupleCompetitor.getClub().getName();
        }

        return name;
    }

    /**
     * The rules sum only the points of the given side, and the match type lets them pick the
     * scoring for that kind of match.
     */
    private static float getPointsForMatch(final Match match, final CompetitorType competitorType, final CompetitionRules competitionRules, final Set<MatchPoint> matchPoints) {
        return competitionRules.sumPointsFor(match.getType(), competitorType, matchPoints);
    }

    /**
     * The format follows the match type; a type outside the four listed yields "", so such a score
     * prints blank.
     */
    private static String getPointsText(final Match match, final float points) {
        if (match.getType() == Match.Type.FIGHT) {
            return format(FIGHT_POINTS_FORMAT, points);
        } else if (match.getType() == Match.Type.DUO) {
            return format(DUO_POINTS_FORMAT, points);
        } else if (match.getType() == Match.Type.NEWAZA) {
            return format(NEWAZZA_POINTS_FORMAT, points);
        } else if (match.getType() == Match.Type.DUO2023) {
            return format(DUO_PRESENTATION_POINTS_FORMAT, points);
        }

        return "";
    }

    /**
     * The formats are shared by all reports, and a DecimalFormat may not be used by two threads at
     * once, so each use holds the format's lock.
     */
    private static String format(final DecimalFormat format, final double value) {
        synchronized (format) {
            return format.format(value);
        }
    }

    /**
     * Appends one MatchData per fight number from startNum to endNum inclusive, each with two
     * source labels, the printed match number, names and scores. A label names where each side
     * comes from: draw numbers for the first-round range, a loser initial plus match number for
     * the range resolved by getRepasagueLooserMatchNum, and otherwise the advancement item's
     * winner or loser initial plus the printed number of the feeding match. With
     * displayCompetitorNames false, only labels and numbers are filled.
     */
    private void addTreeMatches(final int startNum, final int endNum, final Locale locale, final TreeCategory treeCategory, final TreeAdvancment treeAdvancment, final Map<Integer, Match> matches, final List<MatchData> matchDatas, final MatchManager matchManager, final CompetitionRules competitionRules, final boolean empty, final boolean displayCompetitorNames) {
        for (int i = startNum; i <= endNum; ++i) {
            final Match match = matches.get(i);

            final Set<MatchPoint> matchPoints = matchManager.getMatchPointsForMatch(match);

            String source1 = "";
            String source2 = "";
            String matchNumber = "";
            String competitor1 = "";
            String competitor2 = "";

            final float points1 = getPointsForMatch(match, CompetitorType.COMPETITOR1, competitionRules, matchPoints);
            final float points2 = getPointsForMatch(match, CompetitorType.COMPETITOR2, competitionRules, matchPoints);

            String points1text = "";
            String points2text = "";

            // Internal fight numbers are turned into printed numbers by MatchNumberTool; the
            // result depends on the tree type and on whether there are two third places, so the
            // same fight can print differently in the two cases.
            matchNumber = String.valueOf(MatchNumberTool.getTransformedMatchNumber(treeCategory.getTreeType(), treeCategory.getDouble3rdPlace(), match.getFightNumber()));

            // Each tree size has its own boundaries: TREE4 117 to 118 and 123, TREE8 105 to 108
            // and 119 to 120, TREE16 81 to 88 and 109 to 112, TREE32 33 to 48 and 89 to 96, TREE64
            // 1 to 32 and 49 to 64. The first range of each pair matches the first range requested
            // by generateTreeReport.
            if (treeCategory.getTreeType() == TreeCategory.TreeType.TREE4) {
                if (match.getFightNumber() >= 117 && match.getFightNumber() <= 118) {
                    // Draw-range fights show the lowest draw number feeding each side instead of a
                    // match reference.
                    source1 = String.valueOf(MatchNumberTool.getLowestDrawNumber(match.getFightNumber(), CompetitorType.COMPETITOR1, treeAdvancment));
                    source2 = String.valueOf(MatchNumberTool.getLowestDrawNumber(match.getFightNumber(), CompetitorType.COMPETITOR2, treeAdvancment));
                } else if (match.getFightNumber() >= 123 && match.getFightNumber() <= 123) {
                    source1 = messageLoader.getMessage(locale, "competition.looserInitial") + String.valueOf(MatchNumberTool.getTransformedMatchNumber(treeCategory.getTreeType(), treeCategory.getDouble3rdPlace(), MatchNumberTool.getRepasagueLooserMatchNum(match.getFightNumber(), CompetitorType.COMPETITOR1, treeAdvancment)));
                    source2 = messageLoader.getMessage(locale, "competition.looserInitial") + String.valueOf(MatchNumberTool.getTransformedMatchNumber(treeCategory.getTreeType(), treeCategory.getDouble3rdPlace(), MatchNumberTool.getRepasagueLooserMatchNum(match.getFightNumber(), CompetitorType.COMPETITOR2, treeAdvancment)));
                } else {
                    final TreeAdvancmentItem treeAdvancmentItem1 = treeAdvancment.getTreeAdvancmentItem(match.getFightNumber(), CompetitorType.COMPETITOR1, TreeType.TREE);
                    final TreeAdvancmentItem treeAdvancmentItem2 = treeAdvancment.getTreeAdvancmentItem(match.getFightNumber(), CompetitorType.COMPETITOR2, TreeType.TREE);

                    // A select type other than WINNER or LOSER leaves the prefix empty, so the
                    // label is just the feeding match's number.
                    if (treeAdvancmentItem1.getSelectType() == SelectType.WINNER) {
                        source1 = messageLoader.getMessage(locale, "competition.winInitial");
                    } else if (treeAdvancmentItem1.getSelectType() == SelectType.LOSER) {
                        source1 = messageLoader.getMessage(locale, "competition.looserInitial");
                    }

                    if (treeAdvancmentItem2.getSelectType() == SelectType.WINNER) {
                        source2 = messageLoader.getMessage(locale, "competition.winInitial");
                    } else if (treeAdvancmentItem2.getSelectType() == SelectType.LOSER) {
                        source2 = messageLoader.getMessage(locale, "competition.looserInitial");
                    }

                    source1 = source1 + String.valueOf(MatchNumberTool.getTransformedMatchNumber(treeCategory.getTreeType(), treeCategory.getDouble3rdPlace(), treeAdvancmentItem1.getFromMatch()));
                    source2 = source2 + String.valueOf(MatchNumberTool.getTransformedMatchNumber(treeCategory.getTreeType(), treeCategory.getDouble3rdPlace(), treeAdvancmentItem2.getFromMatch()));
                }
            } else if (treeCategory.getTreeType() == TreeCategory.TreeType.TREE8) {
                if (match.getFightNumber() >= 105 && match.getFightNumber() <= 108) {
                    source1 = String.valueOf(MatchNumberTool.getLowestDrawNumber(match.getFightNumber(), CompetitorType.COMPETITOR1, treeAdvancment));
                    source2 = String.valueOf(MatchNumberTool.getLowestDrawNumber(match.getFightNumber(), CompetitorType.COMPETITOR2, treeAdvancment));
                } else if (match.getFightNumber() >= 119 && match.getFightNumber() <= 120) {
                    source1 = messageLoader.getMessage(locale, "competition.looserInitial") + String.valueOf(MatchNumberTool.getTransformedMatchNumber(treeCategory.getTreeType(), treeCategory.getDouble3rdPlace(), MatchNumberTool.getRepasagueLooserMatchNum(match.getFightNumber(), CompetitorType.COMPETITOR1, treeAdvancment)));
                    source2 = messageLoader.getMessage(locale, "competition.looserInitial") + String.valueOf(MatchNumberTool.getTransformedMatchNumber(treeCategory.getTreeType(), treeCategory.getDouble3rdPlace(), MatchNumberTool.getRepasagueLooserMatchNum(match.getFightNumber(), CompetitorType.COMPETITOR2, treeAdvancment)));
                } else {
                    final TreeAdvancmentItem treeAdvancmentItem1 = treeAdvancment.getTreeAdvancmentItem(match.getFightNumber(), CompetitorType.COMPETITOR1, TreeType.TREE);
                    final TreeAdvancmentItem treeAdvancmentItem2 = treeAdvancment.getTreeAdvancmentItem(match.getFightNumber(), CompetitorType.COMPETITOR2, TreeType.TREE);

                    if (treeAdvancmentItem1.getSelectType() == SelectType.WINNER) {
                        source1 = messageLoader.getMessage(locale, "competition.winInitial");
                    } else if (treeAdvancmentItem1.getSelectType() == SelectType.LOSER) {
                        source1 = messageLoader.getMessage(locale, "competition.looserInitial");
                    }

                    if (treeAdvancmentItem2.getSelectType() == SelectType.WINNER) {
                        source2 = messageLoader.getMessage(locale, "competition.winInitial");
                    } else if (treeAdvancmentItem2.getSelectType() == SelectType.LOSER) {
                        source2 = messageLoader.getMessage(locale, "competition.looserInitial");
                    }

                    source1 = source1 + String.valueOf(MatchNumberTool.getTransformedMatchNumber(treeCategory.getTreeType(), treeCategory.getDouble3rdPlace(), treeAdvancmentItem1.getFromMatch()));
                    source2 = source2 + String.valueOf(MatchNumberTool.getTransformedMatchNumber(treeCategory.getTreeType(), treeCategory.getDouble3rdPlace(), treeAdvancmentItem2.getFromMatch()));
                }
            } else if (treeCategory.getTreeType() == TreeCategory.TreeType.TREE16) {
                if (match.getFightNumber() >= 81 && match.getFightNumber() <= 88) {
                    source1 = String.valueOf(MatchNumberTool.getLowestDrawNumber(match.getFightNumber(), CompetitorType.COMPETITOR1, treeAdvancment));
                    source2 = String.valueOf(MatchNumberTool.getLowestDrawNumber(match.getFightNumber(), CompetitorType.COMPETITOR2, treeAdvancment));
                } else if (match.getFightNumber() >= 109 && match.getFightNumber() <= 112) {
                    source1 = messageLoader.getMessage(locale, "competition.looserInitial") + String.valueOf(MatchNumberTool.getTransformedMatchNumber(treeCategory.getTreeType(), treeCategory.getDouble3rdPlace(), MatchNumberTool.getRepasagueLooserMatchNum(match.getFightNumber(), CompetitorType.COMPETITOR1, treeAdvancment)));
                    source2 = messageLoader.getMessage(locale, "competition.looserInitial") + String.valueOf(MatchNumberTool.getTransformedMatchNumber(treeCategory.getTreeType(), treeCategory.getDouble3rdPlace(), MatchNumberTool.getRepasagueLooserMatchNum(match.getFightNumber(), CompetitorType.COMPETITOR2, treeAdvancment)));
                } else {
                    final TreeAdvancmentItem treeAdvancmentItem1 = treeAdvancment.getTreeAdvancmentItem(match.getFightNumber(), CompetitorType.COMPETITOR1, TreeType.TREE);
                    final TreeAdvancmentItem treeAdvancmentItem2 = treeAdvancment.getTreeAdvancmentItem(match.getFightNumber(), CompetitorType.COMPETITOR2, TreeType.TREE);

                    if (treeAdvancmentItem1.getSelectType() == SelectType.WINNER) {
                        source1 = messageLoader.getMessage(locale, "competition.winInitial");
                    } else if (treeAdvancmentItem1.getSelectType() == SelectType.LOSER) {
                        source1 = messageLoader.getMessage(locale, "competition.looserInitial");
                    }

                    if (treeAdvancmentItem2.getSelectType() == SelectType.WINNER) {
                        source2 = messageLoader.getMessage(locale, "competition.winInitial");
                    } else if (treeAdvancmentItem2.getSelectType() == SelectType.LOSER) {
                        source2 = messageLoader.getMessage(locale, "competition.looserInitial");
                    }
                    source1 = source1 + String.valueOf(MatchNumberTool.getTransformedMatchNumber(treeCategory.getTreeType(), treeCategory.getDouble3rdPlace(), treeAdvancmentItem1.getFromMatch()));
                    source2 = source2 + String.valueOf(MatchNumberTool.getTransformedMatchNumber(treeCategory.getTreeType(), treeCategory.getDouble3rdPlace(), treeAdvancmentItem2.getFromMatch()));
                }
            } else if (treeCategory.getTreeType() == TreeCategory.TreeType.TREE32) {
                if (match.getFightNumber() >= 33 && match.getFightNumber() <= 48) {
                    source1 = String.valueOf(MatchNumberTool.getLowestDrawNumber(match.getFightNumber(), CompetitorType.COMPETITOR1, treeAdvancment));
                    source2 = String.valueOf(MatchNumberTool.getLowestDrawNumber(match.getFightNumber(), CompetitorType.COMPETITOR2, treeAdvancment));
                } else if (match.getFightNumber() >= 89 && match.getFightNumber() <= 96) {
                    source1 = messageLoader.getMessage(locale, "competition.looserInitial") + String.valueOf(MatchNumberTool.getTransformedMatchNumber(treeCategory.getTreeType(), treeCategory.getDouble3rdPlace(), MatchNumberTool.getRepasagueLooserMatchNum(match.getFightNumber(), CompetitorType.COMPETITOR1, treeAdvancment)));
                    source2 = messageLoader.getMessage(locale, "competition.looserInitial") + String.valueOf(MatchNumberTool.getTransformedMatchNumber(treeCategory.getTreeType(), treeCategory.getDouble3rdPlace(), MatchNumberTool.getRepasagueLooserMatchNum(match.getFightNumber(), CompetitorType.COMPETITOR2, treeAdvancment)));
                } else {
                    final TreeAdvancmentItem treeAdvancmentItem1 = treeAdvancment.getTreeAdvancmentItem(match.getFightNumber(), CompetitorType.COMPETITOR1, TreeType.TREE);
                    final TreeAdvancmentItem treeAdvancmentItem2 = treeAdvancment.getTreeAdvancmentItem(match.getFightNumber(), CompetitorType.COMPETITOR2, TreeType.TREE);

                    if (treeAdvancmentItem1.getSelectType() == SelectType.WINNER) {
                        source1 = messageLoader.getMessage(locale, "competition.winInitial");
                    } else if (treeAdvancmentItem1.getSelectType() == SelectType.LOSER) {
                        source1 = messageLoader.getMessage(locale, "competition.looserInitial");
                    }

                    if (treeAdvancmentItem2.getSelectType() == SelectType.WINNER) {
                        source2 = messageLoader.getMessage(locale, "competition.winInitial");
                    } else if (treeAdvancmentItem2.getSelectType() == SelectType.LOSER) {
                        source2 = messageLoader.getMessage(locale, "competition.looserInitial");
                    }

                    source1 = source1 + String.valueOf(MatchNumberTool.getTransformedMatchNumber(treeCategory.getTreeType(), treeCategory.getDouble3rdPlace(), treeAdvancmentItem1.getFromMatch()));
                    source2 = source2 + String.valueOf(MatchNumberTool.getTransformedMatchNumber(treeCategory.getTreeType(), treeCategory.getDouble3rdPlace(), treeAdvancmentItem2.getFromMatch()));
                }
            } else if (treeCategory.getTreeType() == TreeCategory.TreeType.TREE64) {
                if (match.getFightNumber() >= 1 && match.getFightNumber() <= 32) {
                    source1 = String.valueOf(MatchNumberTool.getLowestDrawNumber(match.getFightNumber(), CompetitorType.COMPETITOR1, treeAdvancment));
                    source2 = String.valueOf(MatchNumberTool.getLowestDrawNumber(match.getFightNumber(), CompetitorType.COMPETITOR2, treeAdvancment));
                } else if (match.getFightNumber() >= 49 && match.getFightNumber() <= 64) {
                    source1 = messageLoader.getMessage(locale, "competition.looserInitial") + String.valueOf(MatchNumberTool.getTransformedMatchNumber(treeCategory.getTreeType(), treeCategory.getDouble3rdPlace(), MatchNumberTool.getRepasagueLooserMatchNum(match.getFightNumber(), CompetitorType.COMPETITOR1, treeAdvancment)));
                    source2 = messageLoader.getMessage(locale, "competition.looserInitial") + String.valueOf(MatchNumberTool.getTransformedMatchNumber(treeCategory.getTreeType(), treeCategory.getDouble3rdPlace(), MatchNumberTool.getRepasagueLooserMatchNum(match.getFightNumber(), CompetitorType.COMPETITOR2, treeAdvancment)));
                } else {
                    final TreeAdvancmentItem treeAdvancmentItem1 = treeAdvancment.getTreeAdvancmentItem(match.getFightNumber(), CompetitorType.COMPETITOR1, TreeType.TREE);
                    final TreeAdvancmentItem treeAdvancmentItem2 = treeAdvancment.getTreeAdvancmentItem(match.getFightNumber(), CompetitorType.COMPETITOR2, TreeType.TREE);

                    if (treeAdvancmentItem1.getSelectType() == SelectType.WINNER) {
                        source1 = messageLoader.getMessage(locale, "competition.winInitial");
                    } else if (treeAdvancmentItem1.getSelectType() == SelectType.LOSER) {
                        source1 = messageLoader.getMessage(locale, "competition.looserInitial");
                    }

                    if (treeAdvancmentItem2.getSelectType() == SelectType.WINNER) {
                        source2 = messageLoader.getMessage(locale, "competition.winInitial");
                    } else if (treeAdvancmentItem2.getSelectType() == SelectType.LOSER) {
                        source2 = messageLoader.getMessage(locale, "competition.looserInitial");
                    }

                    source1 = source1 + String.valueOf(MatchNumberTool.getTransformedMatchNumber(treeCategory.getTreeType(), treeCategory.getDouble3rdPlace(), treeAdvancmentItem1.getFromMatch()));
                    source2 = source2 + String.valueOf(MatchNumberTool.getTransformedMatchNumber(treeCategory.getTreeType(), treeCategory.getDouble3rdPlace(), treeAdvancmentItem2.getFromMatch()));
                }
            }

            // Names and scores appear only when the caller asks for them; labels and the match
            // number above are always filled, which is what a blank sheet relies on.
            if (displayCompetitorNames) {
                if (match.getCompetitor1() != null) {
                    competitor1 = getCompetitorShortName(match.getCompetitor1(), false);

                    // Same score rule as the other layouts: only in a filled report and only once
                    // either side has scored.
                    if (!empty && (points1 > 0 || points2 > 0)) {
                        points1text = getPointsText(match, points1);
                    }
                }
            }

            if (displayCompetitorNames) {
                if (match.getCompetitor2() != null) {
                    competitor2 = getCompetitorShortName(match.getCompetitor2(), false);

                    if (!empty && (points1 > 0 || points2 > 0)) {
                        points2text = getPointsText(match, points2);
                    }
                }
            }

            matchDatas.add(new MatchData(source1, source2, competitor1, competitor2, points1text, points2text, matchNumber));
        }
    }

    /**
     * Appends the eight knockout rows of one Duo2023 rank, taking fight numbers from a per-rank
     * block of eight. Rows 1 to 4 pair group places across the two groups; rows 5 to 8 name their
     * sources either by group places or by earlier rows, depending on whether rows 1 to 4 were
     * filled. In an empty report only rows 1 to 4 show names.
     */
    private void addDuoKnockoutMatches(final Rank rank, final Locale locale, final Map<Integer, Match> matches, final List<MatchData> matchDatas, final MatchManager matchManager, final CompetitionRules competitionRules, final boolean empty) {
        // WORLD_LEVEL uses fight numbers 1 to 8, ADVANCED 9 to 16 and NOVICE 17 to 24; any other
        // rank falls back to 1 to 8.
        int matchOffset = 0;
        if (rank == Rank.ADVANCED) {
            matchOffset = 8;
        } else if (rank == Rank.NOVICE) {
            matchOffset = 16;
        }

        // Decided while rows 1 to 4 are built and read only from row 5 on, so the loop must keep
        // running in ascending order.
        boolean displayQuarterFinals = false;

        for (int i = 1; i <= 8; ++i) {
            final Match match = matches.get(matchOffset + i);

            final Set<MatchPoint> matchPoints = matchManager.getMatchPointsForMatch(match);

            String source1 = "";
            String source2 = "";
            String matchNumber = "";
            String competitor1 = "";
            String competitor2 = "";

            final float points1 = getPointsForMatch(match, CompetitorType.COMPETITOR1, competitionRules, matchPoints);
            final float points2 = getPointsForMatch(match, CompetitorType.COMPETITOR2, competitionRules, matchPoints);

            String points1text = "";
            String points2text = "";

            // Rows 1 to 4 cross the groups: group 1 first against group 2 fourth, group 2 second
            // against group 1 third, group 2 first against group 1 fourth, group 1 second against
            // group 2 third. Each label is the group initial, group number, position initial and
            // position.
            if (i == 1) {
                source1 = messageLoader.getMessage(locale, "competition.groupInitial") + "1" + messageLoader.getMessage(locale, "competition.positionInitial") + "1";
                source2 = messageLoader.getMessage(locale, "competition.groupInitial") + "2" + messageLoader.getMessage(locale, "competition.positionInitial") + "4";
            } else if (i == 2) {
                source1 = messageLoader.getMessage(locale, "competition.groupInitial") + "2" + messageLoader.getMessage(locale, "competition.positionInitial") + "2";
                source2 = messageLoader.getMessage(locale, "competition.groupInitial") + "1" + messageLoader.getMessage(locale, "competition.positionInitial") + "3";

            } else if (i == 3) {
                source1 = messageLoader.getMessage(locale, "competition.groupInitial") + "2" + messageLoader.getMessage(locale, "competition.positionInitial") + "1";
                source2 = messageLoader.getMessage(locale, "competition.groupInitial") + "1" + messageLoader.getMessage(locale, "competition.positionInitial") + "4";

            } else if (i == 4) {
                source1 = messageLoader.getMessage(locale, "competition.groupInitial") + "1" + messageLoader.getMessage(locale, "competition.positionInitial") + "2";
                source2 = messageLoader.getMessage(locale, "competition.groupInitial") + "2" + messageLoader.getMessage(locale, "competition.positionInitial") + "3";

            } else if (i == 5) {
                // Once any of rows 1 to 4 has both names, rows 5 and 6 take the winners of rows 1
                // and 2 and of rows 3 and 4, row 7 the losers of rows 5 and 6, and row 8 their
                // winners. Otherwise rows 5 and 6 pair the groups' first and second places
                // directly, and rows 7 and 8 take the losers and winners of the first two.
                if (displayQuarterFinals) {
                    source1 = messageLoader.getMessage(locale, "competition.winInitial") + "1";
                    source2 = messageLoader.getMessage(locale, "competition.winInitial") + "2";
                } else {
                    source1 = messageLoader.getMessage(locale, "competition.groupInitial") + "1" + messageLoader.getMessage(locale, "competition.positionInitial") + "1";
                    source2 = messageLoader.getMessage(locale, "competition.groupInitial") + "2" + messageLoader.getMessage(locale, "competition.positionInitial") + "2";
                }
            } else if (i == 6) {
                if (displayQuarterFinals) {
                    source1 = messageLoader.getMessage(locale, "competition.winInitial") + "3";
                    source2 = messageLoader.getMessage(locale, "competition.winInitial") + "4";
                } else {
                    source1 = messageLoader.getMessage(locale, "competition.groupInitial") + "2" + messageLoader.getMessage(locale, "competition.positionInitial") + "1";
                    source2 = messageLoader.getMessage(locale, "competition.groupInitial") + "1" + messageLoader.getMessage(locale, "competition.positionInitial") + "2";
                }
            } else if (i == 7) {
                if (displayQuarterFinals) {
                    source1 = messageLoader.getMessage(locale, "competition.looserInitial") + "5";
                    source2 = messageLoader.getMessage(locale, "competition.looserInitial") + "6";
                } else {
                    source1 = messageLoader.getMessage(locale, "competition.looserInitial") + "1";
                    source2 = messageLoader.getMessage(locale, "competition.looserInitial") + "2";
                }
            } else if (i == 8) {
                if (displayQuarterFinals) {
                    source1 = messageLoader.getMessage(locale, "competition.winInitial") + "5";
                    source2 = messageLoader.getMessage(locale, "competition.winInitial") + "6";
                } else {
                    source1 = messageLoader.getMessage(locale, "competition.winInitial") + "1";
                    source2 = messageLoader.getMessage(locale, "competition.winInitial") + "2";
                }
            }

            if (match.getCompetitor1() != null) {
                // In an empty report names are kept only for rows 1 to 4, whose pairs come
                // straight from the groups; later rows stay blank.
                if (!empty || i <= 4) {
                    competitor1 = getCompetitorShortName(match.getCompetitor1(), false);
                }
                if (!empty && (points1 > 0 || points2 > 0)) {
                    points1text = getPointsText(match, points1);
                }
            }

            if (match.getCompetitor2() != null) {
                if (!empty || i <= 4) {
                    competitor2 = getCompetitorShortName(match.getCompetitor2(), false);
                }
                if (!empty && (points1 > 0 || points2 > 0)) {
                    points2text = getPointsText(match, points2);
                }
            }

            // Only rows 1 to 4 can switch the later labels, and only when both their names are
            // non-empty, i.e. the pair is already known.
            if (i <= 4 && StringUtil.isNotEmpty(competitor1) && StringUtil.isNotEmpty(competitor2)) {
                displayQuarterFinals = true;
            }

            matchDatas.add(new MatchData(source1, source2, competitor1, competitor2, points1text, points2text, matchNumber));
        }
    }
}
