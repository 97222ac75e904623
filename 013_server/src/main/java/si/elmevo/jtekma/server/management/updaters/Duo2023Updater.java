/*
 * Builds the tables and knockout bracket of a duo category from stored presentations, draw groups
 * and matches, and fills in each table's points, finished state, winners and losers; in update
 * mode it also creates missing records and saves advancement data and placings. calculateDuoTables
 * walks rounds 1 to 3 for the world, advanced and novice levels in a fixed order, because each
 * table is seeded from earlier tables and is filled only once every source table reports finished;
 * lower levels also take the losers of the level above. After round 3 it either runs an
 * eight-match knockout per level or builds two more table rounds. processDuoTable ranks a table
 * and settles its winners and losers, while the setMatch helpers pass competitors along the
 * bracket. Presentations and matches loaded at the start are shared in-memory collections that the
 * get-or-create helpers extend, so later lookups in the same pass find records created earlier.
 */
package si.elmevo.jtekma.server.management.updaters;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import si.elmevo.common.utils.NumberUtil;
import si.elmevo.jtekma.common.category.Duo2023Category;
import si.elmevo.jtekma.common.competition.Competition;
import si.elmevo.jtekma.common.competitors.Competitor;
import si.elmevo.jtekma.common.competitors.GroupDraw;
import si.elmevo.jtekma.common.management.RulesManager;
import si.elmevo.jtekma.common.matches.DuoPresentation;
import si.elmevo.jtekma.common.matches.DuoPresentationPoint;
import si.elmevo.jtekma.common.matches.Match;
import si.elmevo.jtekma.common.matches.MatchPoint;
import si.elmevo.jtekma.common.matches.Rank;
import si.elmevo.jtekma.common.matches.Round;
import si.elmevo.jtekma.common.rules.CompetitionRules;
import si.elmevo.jtekma.common.rules.DuoTable;
import si.elmevo.jtekma.common.rules.DuoTableRow;
import si.elmevo.jtekma.server.management.CategoryManager;
import si.elmevo.jtekma.server.management.CompetitionManager;
import si.elmevo.jtekma.server.management.DuoPresentationManager;
import si.elmevo.jtekma.server.management.MatchManager;

/**
 * Holds only injected collaborators; every table, presentation list and match map is local to one
 * calculateDuoTables call, so nothing carries over between calls.
 */
public class Duo2023Updater
{
	/**
	 * Collaborators set through the setters below; the first five are used on every call and must
	 * be set first, the placing calculator only when updating.
	 */
	private CompetitionManager competitionManager;
	private RulesManager rulesManager;
	private CategoryManager categoryManager;
	private DuoPresentationManager duoPresentationManager;
	private MatchManager matchManager;
	private Duo2023PlacingCalculator duo2023PlacingCalculator;

	public void setCompetitionManager(final CompetitionManager competitionManager)
	{
		this.competitionManager = competitionManager;
	}

	public void setRulesManager(final RulesManager rulesManager)
	{
		this.rulesManager = rulesManager;
	}

	public void setCategoryManager(final CategoryManager categoryManager)
	{
		this.categoryManager = categoryManager;
	}

	public void setDuoPresentationManager(final DuoPresentationManager duoPresentationManager)
	{
		this.duoPresentationManager = duoPresentationManager;
	}

	public void setMatchManager(final MatchManager matchManager)
	{
		this.matchManager = matchManager;
	}

	public void setDuo2023PlacingCalculator(final Duo2023PlacingCalculator duo2023PlacingCalculator)
	{
		this.duo2023PlacingCalculator = duo2023PlacingCalculator;
	}

	// -----------------------------------------------------------------------------------------

	public void updateDuo2023Category(final Duo2023Category duo2023Category)
	{
		// Update mode creates missing presentations and matches, then saves advancement data and
		// placings; the returned tables are dropped.
		calculateDuoTables(duo2023Category, true);
	}

	public List<DuoTable> getDuoTables(final Duo2023Category duo2023Category)
	{
		// Read mode only looks up existing presentations and matches and makes no create or update
		// call, though the loaded objects are still changed in memory.
		return calculateDuoTables(duo2023Category, false);
	}

	/**
	 * Returns the tables in display order: for each round the world tables, then advanced, then
	 * novice, and rounds 4 and 5 only without a knockout stage. Tables are listed even while
	 * empty; advanced tables need the advanced level, and novice tables need both the advanced and
	 * the novice level.
	 */
	private List<DuoTable> calculateDuoTables(final Duo2023Category duo2023Category, final boolean update)
	{
		// The rules object supplies the point sums and the match winner and loser decisions used
		// further down.
		final Competition competition = competitionManager.getCompetitionForCategory(duo2023Category);
		final CompetitionRules competitionRules = rulesManager.getCompetitionRules(competition.getRules());
		final Map<Competitor, GroupDraw> draw = categoryManager.getGroupDraw(duo2023Category);
		final List<DuoTable> duoTables = new LinkedList<>();

		final List<DuoPresentation> duoPresentations = duoPresentationManager.getDuoPresentationsForCategory(duo2023Category);
		// Every presentation loses its group first; in update mode getOrCreateDuoPresentation
		// gives a group back only to those placed in a table again, so one no longer in any table
		// ends with no group.
		for (final DuoPresentation dp : duoPresentations)
		{
			dp.setGroupNumber(null);
			dp.setGroupPosition(0);
		}

		// matches & match points
		final Map<Integer, Match> matches = new HashMap<>();
		// Both maps are keyed by fight number so the knockout code can find a match and its points
		// as offset plus slot; matches created later in this pass have no points entry, and
		// lookups for them yield null.
		final Map<Integer, Set<MatchPoint>> matchPoints = new HashMap<>();
		for (final Match match : matchManager.getMatchesForCategory(duo2023Category))
			matches.put(match.getFightNumber(), match);
		for (final Entry<Match, Set<MatchPoint>> entry : matchManager.getMatchPointsForMatches(new HashSet<>(matches.values())).entrySet())
			matchPoints.put(entry.getKey().getFightNumber(), entry.getValue());

		// -----------------------------------------------------------------------------------------------------------
		// round 1
		// -----------------------------------------------------------------------------------------------------------

		// world level
		final DuoTable round1ws1 = new DuoTable(Round.ROUND_1, Rank.WORLD_LEVEL, 1);
		final DuoTable round1ws2 = new DuoTable(Round.ROUND_1, Rank.WORLD_LEVEL, 2);
		final DuoTable round1ws3 = new DuoTable(Round.ROUND_1, Rank.WORLD_LEVEL, 3);
		final DuoTable round1ws4 = new DuoTable(Round.ROUND_1, Rank.WORLD_LEVEL, 4);
		// The array lets a draw group, or a rotated index, pick its table directly.
		final DuoTable[] round1ws = { round1ws1, round1ws2, round1ws3, round1ws4 };
		// Draw groups must be 1 to 4; any other value falls outside the array and throws. A couple
		// without a group is not drawn yet and sits in no table.
		for (final Entry<Competitor, GroupDraw> entry : draw.entrySet())
			if (entry.getValue().getDrawGroup() != null)
				round1ws[entry.getValue().getDrawGroup() - 1].addCompetitor(entry.getKey());

		for (final DuoTable duoTable : round1ws)
		{
			duoTables.add(duoTable);

			// An empty row list, rather than null, makes processDuoTable reach its size check and
			// mark a table with no couples as not needed as well as finished; a null list would
			// only mark it finished.
			if (duoTable.getRows() == null)
				duoTable.setRows(new LinkedList<>());

			// Four advance from each world table, matching positions 0 to 3 that round 2 takes
			// from it.
			processDuoTable(competitionRules, duo2023Category, duoTable, duoPresentations, 4, update);
		}

		// advanced level
		final DuoTable round1adv1 = new DuoTable(Round.ROUND_1, Rank.ADVANCED, 1);
		final DuoTable round1adv2 = new DuoTable(Round.ROUND_1, Rank.ADVANCED, 2);
		final DuoTable round1adv3 = new DuoTable(Round.ROUND_1, Rank.ADVANCED, 3);
		final DuoTable round1adv4 = new DuoTable(Round.ROUND_1, Rank.ADVANCED, 4);
		final DuoTable[] round1adv = { round1adv1, round1adv2, round1adv3, round1adv4 };
		if (duo2023Category.getAdvancedLevel())
		{
			for (int i = 0; i < round1adv.length; i++)
			{
				final DuoTable duoTableAdv = round1adv[i];
				duoTables.add(duoTableAdv);

				// Losers are known only once all four world tables are finished, so until then the
				// advanced tables stay empty and unprocessed.
				if (round1ws1.isFinished() && round1ws2.isFinished() && round1ws3.isFinished() && round1ws4.isFinished())
				{
					// The j * 4 term is a multiple of 4 and never changes n, so table i takes
					// loser j from world table i, loser j+1 from table i+1, j+2 from i+2 and j+3
					// from i+3, all mod 4. For i = 1 and j = 0 that is loser 0 of table 2, loser 1
					// of table 3, loser 2 of table 4 and loser 3 of table 1. Across the loop each
					// loser index from 0 to 99 is read once.
					for (int j = 0; j < 100; j += 4)
					{
						int n;
						n = (i + j * 4) % 4;
						duoTableAdv.addCompetitor(round1ws[n].getLoser(j));
						n = (i + 1 + j * 4) % 4;
						duoTableAdv.addCompetitor(round1ws[n].getLoser(j + 1));
						n = (i + 2 + j * 4) % 4;
						duoTableAdv.addCompetitor(round1ws[n].getLoser(j + 2));
						n = (i + 3 + j * 4) % 4;
						duoTableAdv.addCompetitor(round1ws[n].getLoser(j + 3));
					}

					// Two advance from each advanced table of round 1.
					processDuoTable(competitionRules, duo2023Category, duoTableAdv, duoPresentations, 2, update);
				}

				// When all four world tables had no more couples than advance, none of them leaves
				// a loser, so the advanced tables are flagged not needed too.
				if (round1ws1.isNotNeeded() && round1ws2.isNotNeeded() && round1ws3.isNotNeeded() && round1ws4.isNotNeeded())
					duoTableAdv.setNotNeeded(true);
			}
		}

		// novice level
		final DuoTable round1nov1 = new DuoTable(Round.ROUND_1, Rank.NOVICE, 1);
		final DuoTable round1nov2 = new DuoTable(Round.ROUND_1, Rank.NOVICE, 2);
		final DuoTable[] round1nov = { round1nov1, round1nov2 };
		if (duo2023Category.getAdvancedLevel() && duo2023Category.getNoviceLevel())
		{
			for (int i = 0; i < round1nov.length; i++)
			{
				final DuoTable duoTableNov = round1nov[i];
				duoTables.add(duoTableNov);

				if (round1adv1.isFinished() && round1adv2.isFinished() && round1adv3.isFinished() && round1adv4.isFinished())
				{
					// Table i takes loser j of advanced tables i and i+2 and loser j+1 of the
					// other two. For i = 0 that is loser j of tables 1 and 3 and loser j+1 of
					// tables 2 and 4, so the two novice tables split every loser pair between
					// them.
					for (int j = 0; j < 100; j += 2)
					{
						int n;
						n = i;
						duoTableNov.addCompetitor(round1adv[n].getLoser(j));
						n = i + 2;
						duoTableNov.addCompetitor(round1adv[n].getLoser(j));
						n = 1 - i;
						duoTableNov.addCompetitor(round1adv[n].getLoser(j + 1));
						n = 3 - i;
						duoTableNov.addCompetitor(round1adv[n].getLoser(j + 1));
					}

					// Four advance from each novice table of round 1, matching the four positions
					// round 2 novice takes.
					processDuoTable(competitionRules, duo2023Category, duoTableNov, duoPresentations, 4, update);
				}

				if (round1adv1.isNotNeeded() && round1adv2.isNotNeeded() && round1adv3.isNotNeeded() && round1adv4.isNotNeeded())
					duoTableNov.setNotNeeded(true);
			}
		}

		// -----------------------------------------------------------------------------------------------------------
		// round 2
		// -----------------------------------------------------------------------------------------------------------

		// world level
		final DuoTable round2ws1 = new DuoTable(Round.ROUND_2, Rank.WORLD_LEVEL, 1);
		final DuoTable round2ws2 = new DuoTable(Round.ROUND_2, Rank.WORLD_LEVEL, 2);
		final DuoTable round2ws3 = new DuoTable(Round.ROUND_2, Rank.WORLD_LEVEL, 3);
		final DuoTable round2ws4 = new DuoTable(Round.ROUND_2, Rank.WORLD_LEVEL, 4);
		final DuoTable[] round2ws = { round2ws1, round2ws2, round2ws3, round2ws4 };

		// Each round 2 world table takes one position from each round 1 world table in rotation:
		// for i = 1 it takes position 0 of table 2, 1 of table 3, 2 of table 4 and, through the
		// list call, position 3 onward of table 1.
		for (int i = 0; i < round2ws.length; i++)
		{
			final DuoTable duoTable2Ws = round2ws[i];
			duoTables.add(duoTable2Ws);

			// add winners in a particular table...
			if (round1ws1.isFinished() && round1ws2.isFinished() && round1ws3.isFinished() && round1ws4.isFinished())
			{
				int n;
				n = i;
				duoTable2Ws.addCompetitor(round1ws[n].getWinner(0));
				n = (i + 1) % 4;
				duoTable2Ws.addCompetitor(round1ws[n].getWinner(1));
				n = (i + 2) % 4;
				duoTable2Ws.addCompetitor(round1ws[n].getWinner(2));
				n = (i + 3) % 4;
				duoTable2Ws.addCompetitors(round1ws[n].getWinners(3));
				if (duoTable2Ws.getRows() == null)
					duoTable2Ws.setRows(new LinkedList<>());

				// Two advance from each round 2 world table; round 3 takes position 0 and the list
				// from position 1.
				processDuoTable(competitionRules, duo2023Category, duoTable2Ws, duoPresentations, 2, update);
			}
		}

		// advanced
		final DuoTable round2adv1 = new DuoTable(Round.ROUND_2, Rank.ADVANCED, 1);
		final DuoTable round2adv2 = new DuoTable(Round.ROUND_2, Rank.ADVANCED, 2);
		final DuoTable round2adv3 = new DuoTable(Round.ROUND_2, Rank.ADVANCED, 3);
		final DuoTable round2adv4 = new DuoTable(Round.ROUND_2, Rank.ADVANCED, 4);
		final DuoTable[] round2adv = { round2adv1, round2adv2, round2adv3, round2adv4 };
		if (duo2023Category.getAdvancedLevel())
		{
			for (int i = 0; i < round2adv.length; i++)
			{
				final DuoTable duoTable2Adv = round2adv[i];
				duoTables.add(duoTable2Adv);

				// add winners & losers in a particular table...
				if (round1adv1.isFinished() && round1adv2.isFinished() && round1adv3.isFinished() && round1adv4.isFinished() && round2ws1.isFinished() && round2ws2.isFinished() && round2ws3.isFinished() && round2ws4.isFinished())
				{
					// Table i takes the top of advanced table i and the second places of table
					// i+2, mod 4, then losers dropping down from round 2 world.
					int n;

					n = i;
					duoTable2Adv.addCompetitor(round1adv[n].getWinner(0));
					n = (i + 2) % 4;
					duoTable2Adv.addCompetitors(round1adv[n].getWinners(1));

					// Picks the world table for the first loser: i = 0 gives index 1, i = 1 gives
					// 0, i = 2 gives 3 and i = 3 gives 2.
					if (i < 2)
						n = (i + 1) % 2;
					else
						n = ((i + 1) % 2) + 2;

					duoTable2Adv.addCompetitor(round2ws[n].getLoser(0));

					// Picks the world table for the losers from position 1: i = 0 gives index 3, i
					// = 1 gives 2, i = 2 gives 1 and i = 3 gives 0, so each advanced table mixes
					// losers from both halves of the world bracket.
					if (i < 2)
						n = ((i + 1) % 2) + 2;
					else
						n = (i + 1) % 2;

					duoTable2Adv.addCompetitors(round2ws[n].getLosers(1));

					processDuoTable(competitionRules, duo2023Category, duoTable2Adv, duoPresentations, 2, update);
				}

				// Without any round 2 world table in play no losers drop down, so round 2 advanced
				// is flagged not needed.
				if (round2ws1.isNotNeeded() && round2ws2.isNotNeeded() && round2ws3.isNotNeeded() && round2ws4.isNotNeeded())
					duoTable2Adv.setNotNeeded(true);
			}
		}

		// novice
		final DuoTable round2nov1 = new DuoTable(Round.ROUND_2, Rank.NOVICE, 1);
		final DuoTable round2nov2 = new DuoTable(Round.ROUND_2, Rank.NOVICE, 2);
		if (duo2023Category.getAdvancedLevel() && duo2023Category.getNoviceLevel())
		{
			duoTables.add(round2nov1);
			duoTables.add(round2nov2);

			// add winners & losers in a particular table...
			if (round1nov1.isFinished() && round1nov2.isFinished() && round2adv1.isFinished() && round2adv2.isFinished() && round2adv3.isFinished() && round2adv4.isFinished())
			{
				// Each novice table alternates positions between the two round 1 novice tables,
				// then takes the first loser of advanced tables 4 and 2 and the losers from
				// position 1 of tables 3 and 1; the second table mirrors this.
				round2nov1.addCompetitor(round1nov1.getWinner(0));
				round2nov1.addCompetitor(round1nov2.getWinner(1));
				round2nov1.addCompetitor(round1nov1.getWinner(2));
				round2nov1.addCompetitors(round1nov2.getWinners(3));
				round2nov1.addCompetitor(round2adv4.getLoser(0));
				round2nov1.addCompetitor(round2adv2.getLoser(0));
				round2nov1.addCompetitors(round2adv3.getLosers(1));
				round2nov1.addCompetitors(round2adv1.getLosers(1));

				round2nov2.addCompetitor(round1nov2.getWinner(0));
				round2nov2.addCompetitor(round1nov1.getWinner(1));
				round2nov2.addCompetitor(round1nov2.getWinner(2));
				round2nov2.addCompetitors(round1nov1.getWinners(3));
				round2nov2.addCompetitor(round2adv3.getLoser(0));
				round2nov2.addCompetitor(round2adv1.getLoser(0));
				round2nov2.addCompetitors(round2adv4.getLosers(1));
				round2nov2.addCompetitors(round2adv2.getLosers(1));

				// Four advance from each round 2 novice table, matching the four positions round 3
				// takes.
				processDuoTable(competitionRules, duo2023Category, round2nov1, duoPresentations, 4, update);
				processDuoTable(competitionRules, duo2023Category, round2nov2, duoPresentations, 4, update);
			}

			if (round2adv1.isNotNeeded() && round2adv2.isNotNeeded() && round2adv3.isNotNeeded() && round2adv4.isNotNeeded())
			{
				round2nov1.setNotNeeded(true);
				round2nov2.setNotNeeded(true);
			}
		}

		// -----------------------------------------------------------------------------------------------------------
		// round 3
		// -----------------------------------------------------------------------------------------------------------

		// The knockout stage's quarter-finals take the first four of each round-3 table; otherwise two advance.
		final int round3Advances = duo2023Category.getKnockoutStage() ? 4 : 2;

		// world level
		final DuoTable round3ws1 = new DuoTable(Round.ROUND_3, Rank.WORLD_LEVEL, 1);
		final DuoTable round3ws2 = new DuoTable(Round.ROUND_3, Rank.WORLD_LEVEL, 2);
		duoTables.add(round3ws1);
		duoTables.add(round3ws2);

		// Table 1 takes the top of round 2 world tables 1 and 3 and the second places of 2 and 4;
		// table 2 takes the other tops and second places, so each round 3 table draws from all
		// four.
		if (round2ws1.isFinished() && round2ws2.isFinished() && round2ws3.isFinished() && round2ws4.isFinished())
		{
			round3ws1.addCompetitor(round2ws1.getWinner(0));
			round3ws1.addCompetitor(round2ws3.getWinner(0));
			round3ws1.addCompetitors(round2ws2.getWinners(1));
			round3ws1.addCompetitors(round2ws4.getWinners(1));

			round3ws2.addCompetitor(round2ws2.getWinner(0));
			round3ws2.addCompetitor(round2ws4.getWinner(0));
			round3ws2.addCompetitors(round2ws3.getWinners(1));
			round3ws2.addCompetitors(round2ws1.getWinners(1));
			// Same empty-list rule as round 1, so an empty round 3 table ends finished and not
			// needed and the knockout or round 4 code can read it.
			if (round3ws1.getRows() == null)
				round3ws1.setRows(new LinkedList<>());
			if (round3ws2.getRows() == null)
				round3ws2.setRows(new LinkedList<>());

			processDuoTable(competitionRules, duo2023Category, round3ws1, duoPresentations, round3Advances, update);
			processDuoTable(competitionRules, duo2023Category, round3ws2, duoPresentations, round3Advances, update);
		}

		// advanced
		final DuoTable round3adv1 = new DuoTable(Round.ROUND_3, Rank.ADVANCED, 1);
		final DuoTable round3adv2 = new DuoTable(Round.ROUND_3, Rank.ADVANCED, 2);
		if (duo2023Category.getAdvancedLevel())
		{
			duoTables.add(round3adv1);
			duoTables.add(round3adv2);

			if (round2adv1.isFinished() && round2adv2.isFinished() && round2adv3.isFinished() && round2adv4.isFinished() && round3ws1.isFinished() && round3ws2.isFinished())
			{
				round3adv1.addCompetitor(round2adv1.getWinner(0));
				round3adv1.addCompetitor(round2adv3.getWinner(0));
				round3adv1.addCompetitors(round2adv2.getWinners(1));
				round3adv1.addCompetitors(round2adv4.getWinners(1));
				// Besides the round 2 advanced tops, each table takes the first loser of one round
				// 3 world table and the losers from position 1 of the other.
				round3adv1.addCompetitor(round3ws1.getLoser(0));
				round3adv1.addCompetitors(round3ws2.getLosers(1));

				round3adv2.addCompetitor(round2adv2.getWinner(0));
				round3adv2.addCompetitor(round2adv4.getWinner(0));
				round3adv2.addCompetitors(round2adv3.getWinners(1));
				round3adv2.addCompetitors(round2adv1.getWinners(1));
				round3adv2.addCompetitor(round3ws2.getLoser(0));
				round3adv2.addCompetitors(round3ws1.getLosers(1));

				processDuoTable(competitionRules, duo2023Category, round3adv1, duoPresentations, round3Advances, update);
				processDuoTable(competitionRules, duo2023Category, round3adv2, duoPresentations, round3Advances, update);
			}

			// Both round 3 world tables not needed means no losers drop, so the advanced tables
			// follow.
			if (round3ws1.isNotNeeded() && round3ws2.isNotNeeded())
			{
				round3adv1.setNotNeeded(true);
				round3adv2.setNotNeeded(true);
			}
		}

		// novice
		final DuoTable round3nov1 = new DuoTable(Round.ROUND_3, Rank.NOVICE, 1);
		final DuoTable round3nov2 = new DuoTable(Round.ROUND_3, Rank.NOVICE, 2);
		if (duo2023Category.getAdvancedLevel() && duo2023Category.getNoviceLevel())
		{
			duoTables.add(round3nov1);
			duoTables.add(round3nov2);

			if (round2nov1.isFinished() && round2nov2.isFinished() && round3adv1.isFinished() && round3adv2.isFinished())
			{
				// Novice tables cross over: table 1 starts with the top of round 2 novice table 2,
				// and each takes alternating positions from both advanced tables' losers.
				round3nov1.addCompetitor(round2nov2.getWinner(0));
				round3nov1.addCompetitor(round2nov1.getWinner(1));
				round3nov1.addCompetitor(round2nov2.getWinner(2));
				round3nov1.addCompetitors(round2nov1.getWinners(3));
				round3nov1.addCompetitor(round3adv2.getLoser(0));
				round3nov1.addCompetitor(round3adv1.getLoser(1));
				round3nov1.addCompetitor(round3adv2.getLoser(2));
				round3nov1.addCompetitors(round3adv1.getLosers(3));

				round3nov2.addCompetitor(round2nov1.getWinner(0));
				round3nov2.addCompetitor(round2nov2.getWinner(1));
				round3nov2.addCompetitor(round2nov1.getWinner(2));
				round3nov2.addCompetitors(round2nov2.getWinners(3));
				round3nov2.addCompetitor(round3adv1.getLoser(0));
				round3nov2.addCompetitor(round3adv2.getLoser(1));
				round3nov2.addCompetitor(round3adv1.getLoser(2));
				round3nov2.addCompetitors(round3adv2.getLosers(3));

				processDuoTable(competitionRules, duo2023Category, round3nov1, duoPresentations, round3Advances, update);
				processDuoTable(competitionRules, duo2023Category, round3nov2, duoPresentations, round3Advances, update);
			}

			// Both round 3 advanced tables not needed means no losers drop to novice.
			if (round3adv1.isNotNeeded() && round3adv2.isNotNeeded())
			{
				round3nov1.setNotNeeded(true);
				round3nov2.setNotNeeded(true);
			}
		}

		// -----------------------------------------------------------------------------------------------------------
		// KNOCK OUT STAGE or NORMAL STAGE
		// -----------------------------------------------------------------------------------------------------------
		if (duo2023Category.getKnockoutStage()) // knock off stage
		{
			// Offsets 0, 8 and 16 give the world, advanced and novice brackets fight numbers 1 to
			// 8, 9 to 16 and 17 to 24.
			processKnockoutStage(update, competitionRules, matches, matchPoints, duo2023Category, 0, round3ws1, round3ws2);
			if (duo2023Category.getAdvancedLevel())
			{
				processKnockoutStage(update, competitionRules, matches, matchPoints, duo2023Category, 8, round3adv1, round3adv2);
				if (duo2023Category.getNoviceLevel())
					processKnockoutStage(update, competitionRules, matches, matchPoints, duo2023Category, 16, round3nov1, round3nov2);
			}
		}
		else // normal stage
		{
			// round 4
			final DuoTable round4ws = new DuoTable(Round.ROUND_4, Rank.WORLD_LEVEL, 1);
			// The single round 4 table takes the top two of each round 3 table, positions after
			// second only if tied with it.
			duoTables.add(round4ws);
			if (round3ws1.isFinished() && round3ws2.isFinished())
			{
				round4ws.addCompetitor(round3ws1.getWinner(0));
				round4ws.addCompetitor(round3ws2.getWinner(0));
				round4ws.addCompetitors(round3ws1.getWinners(1));
				round4ws.addCompetitors(round3ws2.getWinners(1));
				if (round4ws.getRows() == null)
					round4ws.setRows(new LinkedList<>());

				// Two advance to round 5, which then ranks only them.
				processDuoTable(competitionRules, duo2023Category, round4ws, duoPresentations, 2, update);
			}
			final DuoTable round4adv = new DuoTable(Round.ROUND_4, Rank.ADVANCED, 1);
			if (duo2023Category.getAdvancedLevel())
			{
				duoTables.add(round4adv);
				if (round3adv1.isFinished() && round3adv2.isFinished())
				{
					round4adv.addCompetitor(round3adv1.getWinner(0));
					round4adv.addCompetitor(round3adv2.getWinner(0));
					round4adv.addCompetitors(round3adv1.getWinners(1));
					round4adv.addCompetitors(round3adv2.getWinners(1));

					processDuoTable(competitionRules, duo2023Category, round4adv, duoPresentations, 2, update);
				}

				// Without a round 4 world table in play the advanced one is flagged not needed.
				if (round4ws.isNotNeeded())
					round4adv.setNotNeeded(true);
			}
			final DuoTable round4nov = new DuoTable(Round.ROUND_4, Rank.NOVICE, 1);
			if (duo2023Category.getAdvancedLevel() && duo2023Category.getNoviceLevel())
			{
				duoTables.add(round4nov);
				if (round3nov1.isFinished() && round3nov2.isFinished())
				{
					round4nov.addCompetitor(round3nov1.getWinner(0));
					round4nov.addCompetitor(round3nov2.getWinner(0));
					round4nov.addCompetitors(round3nov1.getWinners(1));
					round4nov.addCompetitors(round3nov2.getWinners(1));

					processDuoTable(competitionRules, duo2023Category, round4nov, duoPresentations, 2, update);
				}

				if (round4adv.isNotNeeded())
					round4nov.setNotNeeded(true);
			}

			// round 5
			final DuoTable round5ws = new DuoTable(Round.ROUND_5, Rank.WORLD_LEVEL, 1);
			duoTables.add(round5ws);
			// The round 5 table ranks the round 4 finalists and keeps one winner.
			if (round4ws.isFinished())
			{
				round5ws.addCompetitor(round4ws.getWinner(0));
				round5ws.addCompetitors(round4ws.getWinners(1));

				// One advances, so a round 5 table with a single couple is finished and not needed
				// at once.
				processDuoTable(competitionRules, duo2023Category, round5ws, duoPresentations, 1, update);
			}
			final DuoTable round5adv = new DuoTable(Round.ROUND_5, Rank.ADVANCED, 1);
			if (duo2023Category.getAdvancedLevel())
			{
				duoTables.add(round5adv);
				if (round4adv.isFinished())
				{
					round5adv.addCompetitor(round4adv.getWinner(0));
					round5adv.addCompetitors(round4adv.getWinners(1));

					processDuoTable(competitionRules, duo2023Category, round5adv, duoPresentations, 1, update);
				}
			}
			final DuoTable round5nov = new DuoTable(Round.ROUND_5, Rank.NOVICE, 1);
			if (duo2023Category.getAdvancedLevel() && duo2023Category.getNoviceLevel())
			{
				duoTables.add(round5nov);
				if (round4nov.isFinished())
				{
					round5nov.addCompetitor(round4nov.getWinner(0));
					round5nov.addCompetitors(round4nov.getWinners(1));

					processDuoTable(competitionRules, duo2023Category, round5nov, duoPresentations, 1, update);
				}
			}
		}

		// Saving runs only after every table and match has been processed, so the saved data
		// reflects the whole pass.
		if (update)
			duoPresentationManager.updateDuoPresentationAdvancementData(duoPresentations);
		if (update)
			matchManager.updateMatchTreeAdvancmentData(matches.values());

		// placings
		if (update)
		{
			// Placings are worked out per rank from the full table list, including tables that are
			// still unfinished or empty.
			final Map<Competitor, Integer> worldLevelPlacings = duo2023PlacingCalculator.calculatePlacings(duo2023Category, duoTables, Rank.WORLD_LEVEL);
			categoryManager.setPlacings(duo2023Category, worldLevelPlacings, Rank.WORLD_LEVEL);
			final Map<Competitor, Integer> advancedPlacings = duo2023PlacingCalculator.calculatePlacings(duo2023Category, duoTables, Rank.ADVANCED);
			categoryManager.setPlacings(duo2023Category, advancedPlacings, Rank.ADVANCED);
			final Map<Competitor, Integer> novicePlacings = duo2023PlacingCalculator.calculatePlacings(duo2023Category, duoTables, Rank.NOVICE);
			categoryManager.setPlacings(duo2023Category, novicePlacings, Rank.NOVICE);
		}

		return duoTables;
	}

	// -----------------------------------------------------------------------------------------

	private DuoPresentation getOrCreateDuoPresentation(final List<DuoPresentation> duoPresentations, final Competitor competitor, final DuoTable duoTable,
			final Duo2023Category duo2023Category, final int groupPosition)
	{
		// A presentation is matched by competitor, round and rank only, not by group, and the
		// first one in list order is used.
		DuoPresentation duoPresentation = duoPresentations.stream().filter(dp -> competitor.equals(dp.getCompetitor()) && dp.getRound() == duoTable.getRound() && dp.getRank() == duoTable.getRank()).findFirst().orElse(null);
		if (duoPresentation == null)
		{
			// A new presentation starts WAITING and needed, placed at the table's group and the
			// given position.
			duoPresentation = new DuoPresentation();
			duoPresentation.setCompetitor(competitor);
			duoPresentation.setCategory(duo2023Category);
			duoPresentation.setStatus(DuoPresentation.Status.WAITING);
			duoPresentation.setRound(duoTable.getRound());
			duoPresentation.setRank(duoTable.getRank());
			duoPresentation.setGroupNumber(duoTable.getGroupNumber());
			duoPresentation.setGroupPosition(groupPosition);
			duoPresentation.setNotNeeded(Boolean.FALSE);
			// The object returned by the manager replaces the local one, so later code works on
			// what the manager returned.
			duoPresentation = duoPresentationManager.createDuoPresentation(duoPresentation); // create in database
			// Adding it to the shared list lets a later lookup in the same pass find it instead of
			// creating a duplicate.
			duoPresentations.add(duoPresentation); // add to local in-memory list
		}
		else
		{
			// An existing presentation gets its group and position again after the reset at the
			// start of the pass.
			duoPresentation.setGroupNumber(duoTable.getGroupNumber());
			duoPresentation.setGroupPosition(groupPosition);
		}
		return duoPresentation;
	}

	private DuoPresentation getDuoPresentation(final List<DuoPresentation> duoPresentations, final Competitor competitor, final DuoTable duoTable)
	{
		// Same lookup as above without creating anything; returns null when the couple has no
		// presentation yet.
		return duoPresentations.stream().filter(dp -> competitor.equals(dp.getCompetitor()) && dp.getRound() == duoTable.getRound() && dp.getRank() == duoTable.getRank()).findFirst().orElse(null);
	}

	private Match getOrCreateMatch(final Map<Integer, Match> matches, final Duo2023Category duo2023Category, final int fightNumber)
	{
		// Matches are found by fight number; a missing one is created empty, WAITING and needed,
		// then stored in the shared map.
		Match match = matches.get(fightNumber);
		if (match == null)
		{
			match = new Match();
			match.setCategory(duo2023Category);
			match.setStatus(Match.Status.WAITING);
			match.setType(Match.Type.DUO2023);
			match.setFightNumber(fightNumber);
			match.setNotNeeded(Boolean.FALSE);
			match.setMatchEmpty(Boolean.TRUE);
			match.setNoWinner(Boolean.FALSE);
			match = matchManager.createMatch(match); // create in database
			matches.put(fightNumber, match); // add to local in-memory list
		}
		return match;
	}

	private Match getMatch(final Map<Integer, Match> matches, final int fightNumber)
	{
		// Read mode lookup; null when the fight number has no match yet.
		return matches.get(fightNumber);
	}

	// -----------------------------------------------------------------------------------------

	private void processDuoTable(final CompetitionRules competitionRules, final Duo2023Category duo2023Category, final DuoTable duoTable, final List<DuoPresentation> duoPresentations,
			final int advances, final boolean update)
	{
		// A table whose rows are still null is marked finished and left without winners or losers.
		if (duoTable.getRows() == null)
		{
			duoTable.setFinished(true);
			return;
		}

		// this code is used to fill some data in DuoTable, like Row.duoPresentation and Row.points.
		// it can also update these data as DuoPresentation.status becomes FINISHED
		for (int rowNum = 0; rowNum < duoTable.getRows().size(); rowNum++)
		{
			// The group position is the 1-based row index before the points sort below, so it
			// follows the order in which couples were added.
			final DuoTableRow row = duoTable.getRows().get(rowNum);
			final DuoPresentation duoPresentation;
			if (update)
				duoPresentation = getOrCreateDuoPresentation(duoPresentations, row.getCompetitor(), duoTable, duo2023Category, rowNum + 1);
			else
				duoPresentation = getDuoPresentation(duoPresentations, row.getCompetitor(), duoTable);

			// In read mode a couple without a presentation gets none here and keeps the points its
			// row already had.
			if (duoPresentation != null)
			{
				final Set<DuoPresentationPoint> duoPresentationPoints = duoPresentationManager.getDuoPresentationPointsForDuoPresentation(duoPresentation);

				// The rules sum the stored presentation points into one float score used for
				// ranking.
				final float points = competitionRules.sumDuoPresentationPoints(duoPresentationPoints);

				row.setDuoPresentation(duoPresentation);
				row.setPoints(points);
			}
		}
		// Rows are sorted by points, highest first; Collections.sort is stable, so tied rows keep
		// the order they were added in.
		Collections.sort(duoTable.getRows(), new Comparator<DuoTableRow>()
		{
			@Override
			public int compare(final DuoTableRow o1, final DuoTableRow o2)
			{
				return -Float.compare(o1.getPoints(), o2.getPoints());
			}
		});

		boolean finished = false;
		// With no more couples than advance, everyone goes through without presenting: the table
		// is finished and not needed whatever the statuses. Zero rows fall in here too.
		if (duoTable.getRows().size() <= advances)
		{
			finished = true;
			duoTable.setNotNeeded(true);
			for (final DuoTableRow row : duoTable.getRows())
				row.getDuoPresentation().setNotNeeded(true);
		}
		else
		{
			// Otherwise the table is finished only when every row's presentation is FINISHED; one
			// WAITING couple keeps it open.
			finished = true;
			for (final DuoTableRow row : duoTable.getRows())
			{
				row.getDuoPresentation().setNotNeeded(false);
				if (row.getDuoPresentation().getStatus() != DuoPresentation.Status.FINISHED)
					finished = false;
			}
		}
		duoTable.setFinished(finished);

		// Winners and losers exist only for finished tables, which is what the later rounds wait
		// on before reading them.
		if (finished)
		{
			duoTable.setWinners(getWinners(duoTable, advances));
			duoTable.setLosers(getLosers(duoTable, advances));
		}
	}

	/**
	 * Takes the first num rows plus any rows right after them tied with the num-th within 0.001,
	 * stopping at the first row that differs. For num = 2 and points 9.0, 8.5, 8.5, 8.0 the
	 * winners are the first three rows.
	 */
	private List<Competitor> getWinners(final DuoTable duoTable, final int num)
	{
		final List<Competitor> winners = new LinkedList<>();
		int pos;
		float fourthPlacePoints;

		// warning! this works only when table is finished.

		pos = 0;
		fourthPlacePoints = 0;
		if (duoTable.getRows() == null)
			return winners;

		for (final DuoTableRow row : duoTable.getRows())
		{
			++pos;
			if (pos < num) // before 4th place
			{
				winners.add(row.getCompetitor());
			}
			else if (pos == num) // at 4th place
			{
				winners.add(row.getCompetitor());
				fourthPlacePoints = row.getPoints();
			}
			else if (pos > num) // after 4th place
			{
				// A tie at the cut lets the extra couple advance as well, so a winners list can be
				// longer than num.
				if (NumberUtil.areFloatsEqual(row.getPoints(), fourthPlacePoints, 0.001f))
				{
					winners.add(row.getCompetitor());
				}
				else
					break;
			}
		}

		return winners;
	}

	/**
	 * Returns the rows after the num-th whose points differ from it by more than 0.001, so tied
	 * rows count as winners rather than losers. For num = 2 and points 9.0, 8.5, 8.5, 8.0 only the
	 * last row is a loser; with num or fewer rows the list is empty.
	 */
	private List<Competitor> getLosers(final DuoTable duoTable, final int num)
	{
		final List<Competitor> losers = new LinkedList<>();
		int pos;
		float fourthPlacePoints;

		// warning! this works only when table is finished.

		pos = 0;
		fourthPlacePoints = 0;
		if (duoTable.getRows() == null)
			return losers;

		for (final DuoTableRow row : duoTable.getRows())
		{
			++pos;
			if (pos < num) // before 4th place
			{
				// nothing
			}
			else if (pos == num) // at 4th place
			{
				fourthPlacePoints = row.getPoints();
			}
			else if (pos > num) // after 4th place
			{
				if (NumberUtil.areFloatsEqual(row.getPoints(), fourthPlacePoints, 0.001f))
				{
					// nothing
				}
				else
				{
					losers.add(row.getCompetitor());
				}
			}
		}

		return losers;
	}

	// -----------------------------------------------------------------------------------------

	private void processKnockoutStage(final boolean update, final CompetitionRules competitionRules, final Map<Integer, Match> matches, final Map<Integer, Set<MatchPoint>> matchPoints,
			final Duo2023Category duo2023Category, final int offset, final DuoTable table1, final DuoTable table2)
	{
		// Slots are run in ascending order because each later slot reads the competitors and flags
		// that earlier slots set in this same pass: quarter-finals 1 to 4, semi-finals 5 and 6,
		// third place 7 and final 8.
		for (int i = 1; i <= 8; i++)
		{
			final Match match;
			if (update)
				match = getOrCreateMatch(matches, duo2023Category, offset + i);
			else
				match = getMatch(matches, offset + i);
			if (match != null) // it's possible that it's null when update==false and it wasn't put into DB yet
			{
				// Table positions come from each finished table's winners list; while a table is
				// unfinished its side is cleared.
				if (i == 1)
				{ // 1st of table 1 vs 4th of table 2
					if (table1.isFinished())
						match.setCompetitor1(table1.getWinner(0));
					else
						match.setCompetitor1(null);
					if (table2.isFinished())
						match.setCompetitor2(table2.getWinner(3));
					else
						match.setCompetitor2(null);
					setMatchFlags(match, table1, table2);
				}
				else if (i == 2)
				{ // 2nd of table 2 vs 3rd of table 1
					if (table2.isFinished())
						match.setCompetitor1(table2.getWinner(1));
					else
						match.setCompetitor1(null);
					if (table1.isFinished())
						match.setCompetitor2(table1.getWinner(2));
					else
						match.setCompetitor2(null);
					setMatchFlags(match, table1, table2);
				}
				else if (i == 3)
				{ // 1st of table 2 vs 4th of table 1
					if (table2.isFinished())
						match.setCompetitor1(table2.getWinner(0));
					else
						match.setCompetitor1(null);
					if (table1.isFinished())
						match.setCompetitor2(table1.getWinner(3));
					else
						match.setCompetitor2(null);
					setMatchFlags(match, table1, table2);
				}
				else if (i == 4)
				{ // 2nd of table 1 vs 3rd of table 2
					if (table1.isFinished())
						match.setCompetitor1(table1.getWinner(1));
					else
						match.setCompetitor1(null);
					if (table2.isFinished())
						match.setCompetitor2(table2.getWinner(2));
					else
						match.setCompetitor2(null);
					setMatchFlags(match, table1, table2);
				}
				else if (i == 5)
				{ // semi-final left
					final Match m1;
					final Match m2;
					if (update)
					{
						m1 = getOrCreateMatch(matches, duo2023Category, offset + 1);
						m2 = getOrCreateMatch(matches, duo2023Category, offset + 2);
					}
					else
					{
						m1 = getMatch(matches, offset + 1);
						m2 = getMatch(matches, offset + 2);
					}
					// Semi-final 5 takes the winners of quarter-finals 1 and 2, with the points
					// loaded for them at the start.
					setMatchProcessWinners(competitionRules, match, m1, matchPoints.get(m1.getFightNumber()), m2, matchPoints.get(m2.getFightNumber()));
				}
				else if (i == 6)
				{ // semi-final right
					final Match m1;
					final Match m2;
					if (update)
					{
						m1 = getOrCreateMatch(matches, duo2023Category, offset + 3);
						m2 = getOrCreateMatch(matches, duo2023Category, offset + 4);
					}
					else
					{
						m1 = getMatch(matches, offset + 3);
						m2 = getMatch(matches, offset + 4);
					}
					// Semi-final 6 takes the winners of quarter-finals 3 and 4.
					setMatchProcessWinners(competitionRules, match, m1, matchPoints.get(m1.getFightNumber()), m2, matchPoints.get(m2.getFightNumber()));
				}
				else if (i == 7)
				{ // match for 3rd place
					// With a double third place both semi-final losers share third, so this match
					// is emptied and flagged not needed.
					if (!duo2023Category.getDouble3rdPlace())
					{ // normal
						final Match m1;
						final Match m2;
						if (update)
						{
							m1 = getOrCreateMatch(matches, duo2023Category, offset + 5);
							m2 = getOrCreateMatch(matches, duo2023Category, offset + 6);
						}
						else
						{
							m1 = getMatch(matches, offset + 5);
							m2 = getMatch(matches, offset + 6);
						}
						// The third place match takes the losers of semi-finals 5 and 6.
						setMatchProcessLosers(competitionRules, match, m1, matchPoints.get(m1.getFightNumber()), m2, matchPoints.get(m2.getFightNumber()));
					}
					else
					{ // does not exist
						match.setCompetitor1(null);
						match.setCompetitor2(null);
						match.setMatchEmpty(true);
						match.setNotNeeded(true);
					}
				}
				else if (i == 8)
				{ // final match
					final Match m1;
					final Match m2;
					if (update)
					{
						m1 = getOrCreateMatch(matches, duo2023Category, offset + 5);
						m2 = getOrCreateMatch(matches, duo2023Category, offset + 6);
					}
					else
					{
						m1 = getMatch(matches, offset + 5);
						m2 = getMatch(matches, offset + 6);
					}
					// The final reads the same two semi-finals as the third place match, but takes
					// their winners.
					setMatchProcessWinners(competitionRules, match, m1, matchPoints.get(m1.getFightNumber()), m2, matchPoints.get(m2.getFightNumber()));
				}
			}
		}
	}

	/**
	 * Sets a quarter-final's empty and not-needed flags from which sides got a competitor.
	 */
	private void setMatchFlags(final Match match, final DuoTable table1, final DuoTable table2)
	{
		// Flags are only settled once both source tables are finished. A missing competitor then
		// means a bye: not empty but not needed.
		if (table1.isFinished() && table2.isFinished())
		{
			if (match.getCompetitor1() == null && match.getCompetitor2() == null)
			{
				match.setMatchEmpty(true);
				match.setNotNeeded(true);
			}
			else if (match.getCompetitor1() == null || match.getCompetitor2() == null)
			{
				match.setMatchEmpty(false);
				match.setNotNeeded(true);
			}
			else
			{
				// Both competitors are set: the match is fought, also when it was created empty
				// in this same pass.
				match.setMatchEmpty(false);
				match.setNotNeeded(false);
			}
		}
		else
		{
			// While either table is unfinished the match counts as pending: not empty and needed.
			match.setMatchEmpty(false);
			match.setNotNeeded(false);
		}
	}

	/**
	 * Fills both sides of a later match from the winners of its two feeders, then sets its flags.
	 * A side counts as empty only when its feeder can't yield anyone; a side whose feeder is still
	 * running is null but not empty, so the match stays needed. A null feeder leaves its side
	 * untouched and not empty.
	 */
	private void setMatchProcessWinners(final CompetitionRules competitionRules, final Match match, final Match feeder1, final Set<MatchPoint> feeder1Points, final Match feeder2, final Set<MatchPoint> feeder2Points)
	{
		boolean side1Empty = false;
		boolean side2Empty = false;
		if (feeder1 != null)
		{
			// An empty feeder, or one ended without a winner, sends nobody on.
			if (feeder1.getMatchEmpty() || feeder1.getNoWinner())
			{ // propagate null
				match.setCompetitor1(null);
				side1Empty = true;
			}
			else if (feeder1.getNotNeeded())
			{ // super-trasmit!
				// A not-needed feeder is a bye: its only present competitor goes straight through,
				// competitor 1 first.
				if (feeder1.getCompetitor1() != null)
					match.setCompetitor1(feeder1.getCompetitor1());
				else if (feeder1.getCompetitor2() != null)
					match.setCompetitor1(feeder1.getCompetitor2());
				else
					match.setCompetitor1(null);
				side1Empty = match.getCompetitor1() == null;
			}
			else
			{
				// A feeder still in progress leaves this side null without marking it empty.
				if (feeder1.getStatus() == Match.Status.FINISHED)
				{
					match.setCompetitor1(competitionRules.getMatchWinner(feeder1, feeder1Points));
					// If the rules return no winner, the side counts as empty.
					side1Empty = match.getCompetitor1() == null;
				}
				else
					match.setCompetitor1(null);
			}
		}
		if (feeder2 != null)
		{
			if (feeder2.getMatchEmpty() || feeder2.getNoWinner())
			{ // propagate null
				match.setCompetitor2(null);
				side2Empty = true;
			}
			else if (feeder2.getNotNeeded())
			{ // super-trasmit!
				if (feeder2.getCompetitor1() != null)
					match.setCompetitor2(feeder2.getCompetitor1());
				else if (feeder2.getCompetitor2() != null)
					match.setCompetitor2(feeder2.getCompetitor2());
				else
					match.setCompetitor2(null);
				side2Empty = match.getCompetitor2() == null;
			}
			else
			{
				if (feeder2.getStatus() == Match.Status.FINISHED)
				{
					match.setCompetitor2(competitionRules.getMatchWinner(feeder2, feeder2Points));
					side2Empty = match.getCompetitor2() == null;
				}
				else
					match.setCompetitor2(null);
			}
		}

		// Both sides empty gives an empty, not-needed match; both filled or pending makes it
		// needed.
		if (side1Empty && side2Empty)
		{
			match.setMatchEmpty(true);
			match.setNotNeeded(true);
		}
		else if (!side1Empty && !side2Empty)
		{
			match.setMatchEmpty(false);
			match.setNotNeeded(false);
		}
		else
		{
			// One side empty makes this match a bye: not empty but not needed, so the next match
			// passes its competitor through. For example, quarter-final 1 won by A and
			// quarter-final 2 empty leave A alone in semi-final 5, and the final then takes A
			// directly.
			match.setMatchEmpty(false);
			match.setNotNeeded(true);
		}
	}

	/**
	 * Fills both sides of the third place match from the losers of its two feeders and sets the
	 * flags the same way as the winners variant.
	 */
	private void setMatchProcessLosers(final CompetitionRules competitionRules, final Match match, final Match feeder1, final Set<MatchPoint> feeder1Points, final Match feeder2, final Set<MatchPoint> feeder2Points)
	{
		boolean side1Empty = false;
		boolean side2Empty = false;
		if (feeder1 != null)
		{
			// Unlike the winners case, a not-needed feeder is a bye with no loser, so its side is
			// empty instead of passing anyone on.
			if (feeder1.getMatchEmpty() || feeder1.getNotNeeded() || feeder1.getNoWinner())
			{ // propagate null
				match.setCompetitor1(null);
				side1Empty = true;
			}
			else
			{
				if (feeder1.getStatus() == Match.Status.FINISHED)
				{
					// A finished feeder gives its loser through the rules; a null result makes the
					// side empty, so one missing loser turns the third place match into a bye.
					match.setCompetitor1(competitionRules.getMatchLoser(feeder1, feeder1Points));
					side1Empty = match.getCompetitor1() == null;
				}
				else
					match.setCompetitor1(null);
			}
		}
		if (feeder2 != null)
		{
			if (feeder2.getMatchEmpty() || feeder2.getNotNeeded() || feeder2.getNoWinner())
			{ // propagate null
				match.setCompetitor2(null);
				side2Empty = true;
			}
			else
			{
				if (feeder2.getStatus() == Match.Status.FINISHED)
				{
					match.setCompetitor2(competitionRules.getMatchLoser(feeder2, feeder2Points));
					side2Empty = match.getCompetitor2() == null;
				}
				else
					match.setCompetitor2(null);
			}
		}

		if (side1Empty && side2Empty)
		{
			match.setMatchEmpty(true);
			match.setNotNeeded(true);
		}
		else if (!side1Empty && !side2Empty)
		{
			match.setMatchEmpty(false);
			match.setNotNeeded(false);
		}
		else
		{
			match.setMatchEmpty(false);
			match.setNotNeeded(true);
		}
	}
}
