/*
 * Computes final placings, as a map from competitor to place number, for one tree category from
 * its matches and match points. getPlacings loads the category's advancement layout and
 * competition rules. It indexes the category's matches by fight number, then re-keys their match
 * points the same way, so every later step can look up a match and its points with one number.
 * Best-of-three categories count bout wins. Table categories wait until fights 1-10 are all
 * finished or not needed, then read placings from the computed table. All other categories are
 * treated as a bracket and walked by fixed fight-number ranges from the early rounds to the final,
 * so later writes replace earlier ones for the same competitor.
 */
package si.elmevo.jtekma.server.management.updaters;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import si.elmevo.jtekma.common.category.TreeCategory;
import si.elmevo.jtekma.common.competition.Competition;
import si.elmevo.jtekma.common.competitors.Competitor;
import si.elmevo.jtekma.common.management.RulesManager;
import si.elmevo.jtekma.common.matches.Match;
import si.elmevo.jtekma.common.matches.MatchPoint;
import si.elmevo.jtekma.common.rules.CompetitionRules;
import si.elmevo.jtekma.common.rules.CompetitorType;
import si.elmevo.jtekma.common.rules.SelectType;
import si.elmevo.jtekma.common.rules.Table;
import si.elmevo.jtekma.common.rules.TableRow;
import si.elmevo.jtekma.common.rules.TreeAdvancment;
import si.elmevo.jtekma.common.rules.TreeAdvancmentItem;
import si.elmevo.jtekma.common.rules.TreeType;
import si.elmevo.jtekma.server.management.CompetitionManager;
import si.elmevo.jtekma.server.management.MatchManager;
import si.elmevo.jtekma.server.management.TreeAdvancmentManager;

/**
 * Each getPlacings call builds its own maps, so the only shared state is the collaborators
 * injected through the setters. getPlacings dereferences the competition, rules, match and
 * advancement collaborators on every call, and tableCalculator only for table categories, so these
 * must be set beforehand.
 */
public class TreePlacingsCalculator {
	
//{{{ Variables
	private CompetitionManager competitionManager;
	/**
	 * Turns the competition's rules reference into the CompetitionRules object that decides each
	 * match's winner and loser and writes placings into table rows.
	 */
	private RulesManager rulesManager;
	/**
	 * Source of the category's matches and of their match points; both are fetched fresh on every
	 * call.
	 */
	private MatchManager matchManager;
	/**
	 * Supplies the layout that tells, for each fight number and competitor slot, which earlier
	 * match fed that slot and whether it took that match's winner or loser.
	 */
	private TreeAdvancmentManager treeAdvancmentManager;
	/**
	 * Used only by the table branch, to build the standings table whose row placings are read
	 * back.
	 */
	private TableCalculator tableCalculator;
//}}}
	
//{{{ Setters
	public void setCompetitionManager(CompetitionManager competitionManager) {
		this.competitionManager = competitionManager;
	}
	
	public void setRulesManager(RulesManager rulesManager) {
		this.rulesManager = rulesManager;
	}
	
	public void setMatchManager(MatchManager matchManager) {
		this.matchManager = matchManager;
	}
	
	public void setTreeAdvancmentManager(TreeAdvancmentManager treeAdvancmentManager) {
		this.treeAdvancmentManager = treeAdvancmentManager;
	}
	
	public void setTableCalculator(TableCalculator tableCalculator) {
		this.tableCalculator = tableCalculator;
	}
//}}}
	
//{{{ getPlacings()
	public Map<Competitor,Integer> getPlacings(TreeCategory treeCategory) {
		// get necessary information
		TreeAdvancment treeAdvancment = treeAdvancmentManager.getForCategory(treeCategory);
		// The competition is looked up from the category so that its rules reference can be
		// resolved into CompetitionRules on the next line.
		Competition competition = competitionManager.getCompetitionForCategory(treeCategory);
		CompetitionRules competitionRules = rulesManager.getCompetitionRules(competition.getRules());
		
		// Matches are keyed by fight number because the logic below addresses them by fixed
		// numbers (1-3, 1-10 and 49-124). If two matches shared a fight number, the one that came
		// later from the manager would replace the earlier one.
		Map<Integer,Match> matches = new HashMap<Integer,Match>();
		Map<Integer,Set<MatchPoint>> matchPoints = new HashMap<Integer,Set<MatchPoint>>();
		
		for (Match match : matchManager.getMatchesForCategory(treeCategory)) {
			matches.put(match.getFightNumber(), match);
		}
		
		// Points arrive keyed by Match and are re-keyed by fight number to share the matches map's
		// key. A match with no entry makes matchPoints.get return null, and that null is what the
		// rules receive as its points.
		for (Map.Entry<Match,Set<MatchPoint>> entry : matchManager.getMatchPointsForMatches(new HashSet<Match>(matches.values())).entrySet()) {
			matchPoints.put(entry.getKey().getFightNumber(), entry.getValue());
		}
		
		// Stays empty unless a branch writes into it, so callers get a partial map when only some
		// rounds are decided.
		Map<Competitor,Integer> placings = new HashMap<Competitor,Integer>();
		
		// BEST_OF_3
		if (treeCategory.getTreeType() == TreeCategory.TreeType.BEST_OF_3) {
			// first get matches
			Match match1 = matches.get(1);
			// Fight numbers 1, 2 and 3 hold the three bouts. Each winner is decided by the rules
			// from that bout's points.
			Competitor winner1 = competitionRules.getMatchWinner(match1, matchPoints.get(match1.getFightNumber()));
			Match match2 = matches.get(2);
			Competitor winner2 = competitionRules.getMatchWinner(match2, matchPoints.get(match2.getFightNumber()));
			Match match3 = matches.get(3);
			Competitor winner3 = competitionRules.getMatchWinner(match3, matchPoints.get(match3.getFightNumber()));
			
			// The pair is read from fight 1 only. Winners of fights 2 and 3 are credited to them
			// by equals, so a winner who is neither of these two adds to neither sum.
			Competitor competitor1 = match1.getCompetitor1();
			Competitor competitor2 = match1.getCompetitor2();
			
			int sum1 = 0;
			// Each sum counts how many of the three winners equal that competitor. For example,
			// winners A, B, A give A a sum of 2 and B a sum of 1, so A is placed 1 and B 2. A null
			// winner matches nobody, since equals(null) is false.
			if (competitor1 != null) sum1 = (competitor1.equals(winner1)? 1 : 0) + (competitor1.equals(winner2)? 1 : 0) + (competitor1.equals(winner3)? 1 : 0);
			int sum2 = 0;
			if (competitor2 != null) sum2 = (competitor2.equals(winner1)? 1 : 0) + (competitor2.equals(winner2)? 1 : 0) + (competitor2.equals(winner3)? 1 : 0);
			
			// Placings are set only when a sum reaches two; otherwise the result is an empty map.
			if (sum1 >= 2) {
				// The other competitor of fight 1 gets 2 regardless of their own sum, so a 2-0
				// lead with the third bout undecided already places both.
				if (competitor1 != null) placings.put(competitor1, 1);
				if (competitor2 != null) placings.put(competitor2, 2);
			} else if (sum2 >= 2) {
				if (competitor2 != null) placings.put(competitor2, 1);
				if (competitor1 != null) placings.put(competitor1, 2);
			}
		}
		// TABLE
		else if (treeCategory.getTreeType() == TreeCategory.TreeType.TABLE2 || treeCategory.getTreeType() == TreeCategory.TreeType.TABLE3 || treeCategory.getTreeType() == TreeCategory.TreeType.TABLE4 || treeCategory.getTreeType() == TreeCategory.TreeType.TABLE5) {
			// check if all matches are finished
			boolean allMatchesFinished = true;
			// All ten fight numbers 1-10 are checked for every table size. A pairing counts as
			// done when it is finished or flagged not needed, and the first one that is neither
			// ends the scan with the flag cleared.
			for (int i=1; i<=10; i++) {
				Match match = matches.get(i);
				if (match.getNotNeeded() || match.getStatus() == Match.Status.FINISHED) continue;
				allMatchesFinished = false;
				break;
			}
			// Table placings are all-or-nothing: while any pairing is open, an empty map is
			// returned instead of provisional positions.
			if (!allMatchesFinished) return placings;
			
			// now let's calculate placings from table
			Table table = tableCalculator.getTable(treeCategory);
			// The rules write placings into the table's rows. Rows still lacking a placing or a
			// competitor are skipped when copying below.
			competitionRules.setPlacingsInTable(table);
			
			for (TableRow row : table.getRows()) {
				if (row.getPlacing() == null) continue;
				if (row.getCompetitor() == null) continue;
				placings.put(row.getCompetitor(), row.getPlacing());
			}
		}
		// TREE
		else {
			// now for tree categories
			
			// first fill placings 33-64
			
			Match match = null;
			// Fights 49-64 pair two cases. The loser of a finished match gets 49. A match flagged
			// not needed with no competitors in either slot was never reached, so the layout is
			// used to place the loser of the match that would have fed it, at 33.
			for (int i=49; i<=64; i++) {
				match = matches.get(i);
				
				// if match is not needed, place losers of tree match
				if (match.getNotNeeded() && match.getCompetitor1() == null && match.getCompetitor2() == null) {
					TreeAdvancmentItem treeAdvancmentItem1 = treeAdvancment.getTreeAdvancmentItem(i, CompetitorType.COMPETITOR1, TreeType.TREE);
					TreeAdvancmentItem treeAdvancmentItem2 = treeAdvancment.getTreeAdvancmentItem(i, CompetitorType.COMPETITOR2, TreeType.TREE);
					
					// Slot 1 is tried first, and slot 2 only if slot 1 is not a LOSER feed, so at
					// most one competitor is placed for each empty match here.
					if (treeAdvancmentItem1.getSelectType() == SelectType.LOSER) {
						Match looserMatch = matches.get(treeAdvancmentItem1.getFromMatch());
						Competitor loser = competitionRules.getMatchLoser(looserMatch, matchPoints.get(looserMatch.getFightNumber()));
						if (loser != null) placings.put(loser, 33);
					} else if (treeAdvancmentItem2.getSelectType() == SelectType.LOSER) {
						Match looserMatch = matches.get(treeAdvancmentItem2.getFromMatch());
						Competitor loser = competitionRules.getMatchLoser(looserMatch, matchPoints.get(looserMatch.getFightNumber()));
						if (loser != null) placings.put(loser, 33);
					}
					
				} else if (match.getStatus() == Match.Status.FINISHED) {
					Competitor loser = competitionRules.getMatchLoser(match, matchPoints.get(match.getFightNumber()));
					if (loser != null) placings.put(loser, 49);
				}
			}
			
			// Losers of finished fights 65-80 get 33. Because these writes come after the 49-64
			// pass, a competitor already in the map would have its value replaced.
			for (int i=65; i<=80; i++) {
				match = matches.get(i);
				if (match.getStatus() == Match.Status.FINISHED) {
					Competitor loser = competitionRules.getMatchLoser(match, matchPoints.get(match.getFightNumber()));
					if (loser != null) placings.put(loser, 33);
				}
			}
			
			// then fill placings 17-32
			
			for (int i=89; i<=96; i++) {
				// Fights 89-96 follow the same pattern one round later: the loser of a finished
				// match gets 25, and an empty not-needed match is traced back two levels to place
				// losers at 17.
				match = matches.get(i);
				
				// if match is not needed, we can calculate placings immediately
				if (match.getNotNeeded() && match.getCompetitor1() == null && match.getCompetitor2() == null) {
					TreeAdvancmentItem treeAdvancmentItem1 = treeAdvancment.getTreeAdvancmentItem(i, CompetitorType.COMPETITOR1, TreeType.TREE);
					TreeAdvancmentItem treeAdvancmentItem2 = treeAdvancment.getTreeAdvancmentItem(i, CompetitorType.COMPETITOR2, TreeType.TREE);
					
					// The lookup takes two hops. item1 and item2 name the matches that fed slots 1
					// and 2 of this fight, and the four items fetched here describe the slots of
					// those two feeder matches. For example, if slot 1 came from fight X and X's
					// slot 2 took the loser of fight Y, then Y's loser is written with 17.
					TreeAdvancmentItem treeAdvancmentItemWinner1 = treeAdvancment.getTreeAdvancmentItem(treeAdvancmentItem1.getFromMatch(), CompetitorType.COMPETITOR1, TreeType.TREE);
					TreeAdvancmentItem treeAdvancmentItemWinner2 = treeAdvancment.getTreeAdvancmentItem(treeAdvancmentItem1.getFromMatch(), CompetitorType.COMPETITOR2, TreeType.TREE);
					TreeAdvancmentItem treeAdvancmentItemWinner3 = treeAdvancment.getTreeAdvancmentItem(treeAdvancmentItem2.getFromMatch(), CompetitorType.COMPETITOR1, TreeType.TREE);
					TreeAdvancmentItem treeAdvancmentItemWinner4 = treeAdvancment.getTreeAdvancmentItem(treeAdvancmentItem2.getFromMatch(), CompetitorType.COMPETITOR2, TreeType.TREE);
					
					// Unlike the single-hop pass, all four feeder slots are checked independently,
					// so up to four losers can be placed for one empty match.
					if (treeAdvancmentItemWinner1.getSelectType() == SelectType.LOSER) {
						Match looserMatch = matches.get(treeAdvancmentItemWinner1.getFromMatch());
						Competitor loser = competitionRules.getMatchLoser(looserMatch, matchPoints.get(looserMatch.getFightNumber()));
						if (loser != null) placings.put(loser, 17);
					}
					if (treeAdvancmentItemWinner2.getSelectType() == SelectType.LOSER) {
						Match looserMatch = matches.get(treeAdvancmentItemWinner2.getFromMatch());
						Competitor loser = competitionRules.getMatchLoser(looserMatch, matchPoints.get(looserMatch.getFightNumber()));
						if (loser != null) placings.put(loser, 17);
					}
					if (treeAdvancmentItemWinner3.getSelectType() == SelectType.LOSER) {
						Match looserMatch = matches.get(treeAdvancmentItemWinner3.getFromMatch());
						Competitor loser = competitionRules.getMatchLoser(looserMatch, matchPoints.get(looserMatch.getFightNumber()));
						if (loser != null) placings.put(loser, 17);
					}
					if (treeAdvancmentItemWinner4.getSelectType() == SelectType.LOSER) {
						Match looserMatch = matches.get(treeAdvancmentItemWinner4.getFromMatch());
						Competitor loser = competitionRules.getMatchLoser(looserMatch, matchPoints.get(looserMatch.getFightNumber()));
						if (loser != null) placings.put(loser, 17);
					}
					
				} else if (match.getStatus() == Match.Status.FINISHED) {
					Competitor loser = competitionRules.getMatchLoser(match, matchPoints.get(match.getFightNumber()));
					if (loser != null) placings.put(loser, 25);
				}
			}
			
			// Losers of finished fights 97-104 get 17. These writes run after the 89-96 pass, so
			// they replace any earlier value for the same competitor.
			for (int i=97; i<=104; i++) {
				match = matches.get(i);
				if (match.getStatus() == Match.Status.FINISHED) {
					Competitor loser = competitionRules.getMatchLoser(match, matchPoints.get(match.getFightNumber()));
					if (loser != null) placings.put(loser, 17);
				}
			}
			
			// then fill placings 9-16
			
			for (int i=109; i<=112; i++) {
				// Fights 109-112 repeat the pattern: the loser of a finished match gets 13, and an
				// empty not-needed match places the losers from its feeders' LOSER slots at 9.
				match = matches.get(i);
				
				// if match is not needed, we can calculate placings immediately
				if (match.getNotNeeded() && match.getCompetitor1() == null && match.getCompetitor2() == null) {
					TreeAdvancmentItem treeAdvancmentItem1 = treeAdvancment.getTreeAdvancmentItem(i, CompetitorType.COMPETITOR1, TreeType.TREE);
					TreeAdvancmentItem treeAdvancmentItem2 = treeAdvancment.getTreeAdvancmentItem(i, CompetitorType.COMPETITOR2, TreeType.TREE);
					
					TreeAdvancmentItem treeAdvancmentItemWinner1 = treeAdvancment.getTreeAdvancmentItem(treeAdvancmentItem1.getFromMatch(), CompetitorType.COMPETITOR1, TreeType.TREE);
					TreeAdvancmentItem treeAdvancmentItemWinner2 = treeAdvancment.getTreeAdvancmentItem(treeAdvancmentItem1.getFromMatch(), CompetitorType.COMPETITOR2, TreeType.TREE);
					TreeAdvancmentItem treeAdvancmentItemWinner3 = treeAdvancment.getTreeAdvancmentItem(treeAdvancmentItem2.getFromMatch(), CompetitorType.COMPETITOR1, TreeType.TREE);
					TreeAdvancmentItem treeAdvancmentItemWinner4 = treeAdvancment.getTreeAdvancmentItem(treeAdvancmentItem2.getFromMatch(), CompetitorType.COMPETITOR2, TreeType.TREE);
					 
					if (treeAdvancmentItemWinner1.getSelectType() == SelectType.LOSER) {
						Match looserMatch = matches.get(treeAdvancmentItemWinner1.getFromMatch());
						Competitor loser = competitionRules.getMatchLoser(looserMatch, matchPoints.get(looserMatch.getFightNumber()));
						if (loser != null) placings.put(loser, 9);
					}
					if (treeAdvancmentItemWinner2.getSelectType() == SelectType.LOSER) {
						Match looserMatch = matches.get(treeAdvancmentItemWinner2.getFromMatch());
						Competitor loser = competitionRules.getMatchLoser(looserMatch, matchPoints.get(looserMatch.getFightNumber()));
						if (loser != null) placings.put(loser, 9);
					}
					if (treeAdvancmentItemWinner3.getSelectType() == SelectType.LOSER) {
						Match looserMatch = matches.get(treeAdvancmentItemWinner3.getFromMatch());
						Competitor loser = competitionRules.getMatchLoser(looserMatch, matchPoints.get(looserMatch.getFightNumber()));
						if (loser != null) placings.put(loser, 9);
					}
					if (treeAdvancmentItemWinner4.getSelectType() == SelectType.LOSER) {
						Match looserMatch = matches.get(treeAdvancmentItemWinner4.getFromMatch());
						Competitor loser = competitionRules.getMatchLoser(looserMatch, matchPoints.get(looserMatch.getFightNumber()));
						if (loser != null) placings.put(loser, 9);
					}
					
				} else if (match.getStatus() == Match.Status.FINISHED) {
					Competitor loser = competitionRules.getMatchLoser(match, matchPoints.get(match.getFightNumber()));
					if (loser != null) placings.put(loser, 13);
				}
			}
			
			// Losers of finished fights 113-116 get 9, written after the 109-112 pass.
			for (int i=113; i<=116; i++) {
				match = matches.get(i);
				if (match.getStatus() == Match.Status.FINISHED) {
					Competitor loser = competitionRules.getMatchLoser(match, matchPoints.get(match.getFightNumber()));
					if (loser != null) placings.put(loser, 9);
				}
			}
			
			// then fill placings 5-8
			
			for (int i=119; i<=120; i++) {
				// In fights 119-120, the loser of a finished match gets 7, and the two-hop lookup
				// for an empty not-needed match places losers at 5.
				match = matches.get(i);
				
				// if match is not needed, we can calculate placings immediately
				if (match.getNotNeeded() && match.getCompetitor1() == null && match.getCompetitor2() == null) {
					TreeAdvancmentItem treeAdvancmentItem1 = treeAdvancment.getTreeAdvancmentItem(i, CompetitorType.COMPETITOR1, TreeType.TREE);
					TreeAdvancmentItem treeAdvancmentItem2 = treeAdvancment.getTreeAdvancmentItem(i, CompetitorType.COMPETITOR2, TreeType.TREE);
					
					TreeAdvancmentItem treeAdvancmentItemWinner1 = treeAdvancment.getTreeAdvancmentItem(treeAdvancmentItem1.getFromMatch(), CompetitorType.COMPETITOR1, TreeType.TREE);
					TreeAdvancmentItem treeAdvancmentItemWinner2 = treeAdvancment.getTreeAdvancmentItem(treeAdvancmentItem1.getFromMatch(), CompetitorType.COMPETITOR2, TreeType.TREE);
					TreeAdvancmentItem treeAdvancmentItemWinner3 = treeAdvancment.getTreeAdvancmentItem(treeAdvancmentItem2.getFromMatch(), CompetitorType.COMPETITOR1, TreeType.TREE);
					TreeAdvancmentItem treeAdvancmentItemWinner4 = treeAdvancment.getTreeAdvancmentItem(treeAdvancmentItem2.getFromMatch(), CompetitorType.COMPETITOR2, TreeType.TREE);
					 
					if (treeAdvancmentItemWinner1.getSelectType() == SelectType.LOSER) {
						Match looserMatch = matches.get(treeAdvancmentItemWinner1.getFromMatch());
						Competitor loser = competitionRules.getMatchLoser(looserMatch, matchPoints.get(looserMatch.getFightNumber()));
						if (loser != null) placings.put(loser, 5);
					}
					if (treeAdvancmentItemWinner2.getSelectType() == SelectType.LOSER) {
						Match looserMatch = matches.get(treeAdvancmentItemWinner2.getFromMatch());
						Competitor loser = competitionRules.getMatchLoser(looserMatch, matchPoints.get(looserMatch.getFightNumber()));
						if (loser != null) placings.put(loser, 5);
					}
					if (treeAdvancmentItemWinner3.getSelectType() == SelectType.LOSER) {
						Match looserMatch = matches.get(treeAdvancmentItemWinner3.getFromMatch());
						Competitor loser = competitionRules.getMatchLoser(looserMatch, matchPoints.get(looserMatch.getFightNumber()));
						if (loser != null) placings.put(loser, 5);
					}
					if (treeAdvancmentItemWinner4.getSelectType() == SelectType.LOSER) {
						Match looserMatch = matches.get(treeAdvancmentItemWinner4.getFromMatch());
						Competitor loser = competitionRules.getMatchLoser(looserMatch, matchPoints.get(looserMatch.getFightNumber()));
						if (loser != null) placings.put(loser, 5);
					}
					
				} else if (match.getStatus() == Match.Status.FINISHED) {
					Competitor loser = competitionRules.getMatchLoser(match, matchPoints.get(match.getFightNumber()));
					if (loser != null) placings.put(loser, 7);
				}
			}
			
			// fill placings 3-4 (3rd place)
			
			if (!treeCategory.getDouble3rdPlace()) {
				// With a single third place, fight 123 decides places 3 and 4 directly: its winner
				// gets 3 and its loser 4.
				match = matches.get(123);
				
				// if match is not needed, we can calculate placings immediately
				if (match.getNotNeeded() && match.getCompetitor1() == null && match.getCompetitor2() == null) {
					// If fight 123 was never entered, the same two-hop lookup through its feeders
					// places any LOSER-fed competitors at 3.
					TreeAdvancmentItem treeAdvancmentItem1 = treeAdvancment.getTreeAdvancmentItem(123, CompetitorType.COMPETITOR1, TreeType.TREE);
					TreeAdvancmentItem treeAdvancmentItem2 = treeAdvancment.getTreeAdvancmentItem(123, CompetitorType.COMPETITOR2, TreeType.TREE);
					
					TreeAdvancmentItem treeAdvancmentItemWinner1 = treeAdvancment.getTreeAdvancmentItem(treeAdvancmentItem1.getFromMatch(), CompetitorType.COMPETITOR1, TreeType.TREE);
					TreeAdvancmentItem treeAdvancmentItemWinner2 = treeAdvancment.getTreeAdvancmentItem(treeAdvancmentItem1.getFromMatch(), CompetitorType.COMPETITOR2, TreeType.TREE);
					TreeAdvancmentItem treeAdvancmentItemWinner3 = treeAdvancment.getTreeAdvancmentItem(treeAdvancmentItem2.getFromMatch(), CompetitorType.COMPETITOR1, TreeType.TREE);
					TreeAdvancmentItem treeAdvancmentItemWinner4 = treeAdvancment.getTreeAdvancmentItem(treeAdvancmentItem2.getFromMatch(), CompetitorType.COMPETITOR2, TreeType.TREE);
					 
					if (treeAdvancmentItemWinner1.getSelectType() == SelectType.LOSER) {
						Match looserMatch = matches.get(treeAdvancmentItemWinner1.getFromMatch());
						Competitor loser = competitionRules.getMatchLoser(looserMatch, matchPoints.get(looserMatch.getFightNumber()));
						if (loser != null) placings.put(loser, 3);
					}
					if (treeAdvancmentItemWinner2.getSelectType() == SelectType.LOSER) {
						Match looserMatch = matches.get(treeAdvancmentItemWinner2.getFromMatch());
						Competitor loser = competitionRules.getMatchLoser(looserMatch, matchPoints.get(looserMatch.getFightNumber()));
						if (loser != null) placings.put(loser, 3);
					}
					if (treeAdvancmentItemWinner3.getSelectType() == SelectType.LOSER) {
						Match looserMatch = matches.get(treeAdvancmentItemWinner3.getFromMatch());
						Competitor loser = competitionRules.getMatchLoser(looserMatch, matchPoints.get(looserMatch.getFightNumber()));
						if (loser != null) placings.put(loser, 3);
					}
					if (treeAdvancmentItemWinner4.getSelectType() == SelectType.LOSER) {
						Match looserMatch = matches.get(treeAdvancmentItemWinner4.getFromMatch());
						Competitor loser = competitionRules.getMatchLoser(looserMatch, matchPoints.get(looserMatch.getFightNumber()));
						if (loser != null) placings.put(loser, 3);
					}
					
				} else if (match.getStatus() == Match.Status.FINISHED) {
					// Winner and loser are both asked of the rules with the same points. Either
					// can be null, for example when the rules cannot decide, and then that entry
					// is skipped.
					Competitor winner = competitionRules.getMatchWinner(match, matchPoints.get(match.getFightNumber()));
					Competitor loser = competitionRules.getMatchLoser(match, matchPoints.get(match.getFightNumber()));
					if (winner != null) placings.put(winner, 3);
					if (loser != null) placings.put(loser, 4);
				}
				
				// In single-third-place mode, the losers of finished fights 121 and 122 are
				// written with 5.
				for (int i=121; i<=122; i++) {
					match = matches.get(i);
					if (match.getStatus() == Match.Status.FINISHED) {
						Competitor loser = competitionRules.getMatchLoser(match, matchPoints.get(match.getFightNumber()));
						if (loser != null) placings.put(loser, 5);
					}
				}
				
			} else {
				// if match is not needed, give it to the advanced competitor
				
				// double 3rd place is decided in matches 121 and 122
				for (int i=121; i<=122; i++) {
					// In double-third-place mode, fights 121 and 122 each award a third place: the
					// winner of each finished match gets 3 and its loser 5.
					match = matches.get(i);
					
					// if match is finished, assign placings to both competitors
					if (match.getStatus() == Match.Status.FINISHED) {
						Competitor winner = competitionRules.getMatchWinner(match, matchPoints.get(match.getFightNumber()));
						if (winner != null) placings.put(winner, 3);
						Competitor loser = competitionRules.getMatchLoser(match, matchPoints.get(match.getFightNumber()));
						if (loser != null) placings.put(loser, 5);
						
					} else if (match.getNotNeeded()) {
						// if match is not needed and neither competitor is placed, place the loser advancing into it
						if (match.getCompetitor1() == null && match.getCompetitor2() == null) {
							
							// For an empty not-needed match, slot 1 is examined before slot 2, and
							// only the first LOSER feed found has its source match's loser placed
							// at 3.
							TreeAdvancmentItem treeAdvancmentItem1 = treeAdvancment.getTreeAdvancmentItem(i, CompetitorType.COMPETITOR1, TreeType.TREE);
							TreeAdvancmentItem treeAdvancmentItem2 = treeAdvancment.getTreeAdvancmentItem(i, CompetitorType.COMPETITOR2, TreeType.TREE);
							
							// choose loser
							if (treeAdvancmentItem1.getSelectType() == SelectType.LOSER) {
								Match looserMatch = matches.get(treeAdvancmentItem1.getFromMatch());
								Competitor loser = competitionRules.getMatchLoser(looserMatch, matchPoints.get(looserMatch.getFightNumber()));
								if (loser != null) placings.put(loser, 3);
							}
							else if (treeAdvancmentItem2.getSelectType() == SelectType.LOSER) {
								Match looserMatch = matches.get(treeAdvancmentItem2.getFromMatch());
								Competitor loser = competitionRules.getMatchLoser(looserMatch, matchPoints.get(looserMatch.getFightNumber()));
								if (loser != null) placings.put(loser, 3);
							}
							
						} else if (match.getCompetitor1() == null || match.getCompetitor2() == null) {
							// only one competitor is selected for match, 3rd place goes to him
							Competitor winner = match.getCompetitor1();
							// A not-needed match with exactly one competitor is a walkover, so
							// whichever slot is filled gets 3.
							if (winner == null) winner = match.getCompetitor2();
							if (winner != null) placings.put(winner, 3);
						}
						
					}
				}
			}
			
			// fill placings 1-2 (1st place)
			match = matches.get(124);
			// Fight 124 is the final: its winner gets 1 and its loser 2. These are the last
			// writes, so they replace any value written earlier for either finalist, and nothing
			// is written while the final is unfinished.
			if (match.getStatus() == Match.Status.FINISHED) {
				Competitor winner = competitionRules.getMatchWinner(match, matchPoints.get(match.getFightNumber()));
				Competitor loser = competitionRules.getMatchLoser(match, matchPoints.get(match.getFightNumber()));
				if (winner != null) placings.put(winner, 1);
				if (loser != null) placings.put(loser, 2);
			}
			
		}
		
		// Every branch returns this same map, holding entries only for competitors whose outcome
		// could be decided so far.
		return placings;
	}
//}}}

}
