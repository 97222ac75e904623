/*
 * Builds the round-robin cross table for a tree category of 2 to 5 entrants. Each draw number gets
 * one row, and each row holds a cell per opponent plus running totals of wins, losses, full-ippon
 * results, points and ippons. getTable sizes the table from the tree type and places competitors
 * by draw number. It then walks each competitor's table advancement items to find the match and
 * the opponent's draw number. The competition rules decide the winner, the loser and the point
 * sums from the match points fetched through MatchManager.
 */
package si.elmevo.jtekma.server.management.updaters;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import si.elmevo.jtekma.common.category.Category;
import si.elmevo.jtekma.common.category.TreeCategory;
import si.elmevo.jtekma.common.competition.Competition;
import si.elmevo.jtekma.common.competitors.Competitor;
import si.elmevo.jtekma.common.management.RulesManager;
import si.elmevo.jtekma.common.matches.Match;
import si.elmevo.jtekma.common.matches.MatchPoint;
import si.elmevo.jtekma.common.rules.CompetitionRules;
import si.elmevo.jtekma.common.rules.CompetitorType;
import si.elmevo.jtekma.common.rules.Table;
import si.elmevo.jtekma.common.rules.TableRow;
import si.elmevo.jtekma.common.rules.TableRowMatch;
import si.elmevo.jtekma.common.rules.TreeAdvancment;
import si.elmevo.jtekma.common.rules.TreeAdvancmentItem;
import si.elmevo.jtekma.common.rules.TreeType;
import si.elmevo.jtekma.server.management.CategoryManager;
import si.elmevo.jtekma.server.management.CompetitionManager;
import si.elmevo.jtekma.server.management.MatchManager;
import si.elmevo.jtekma.server.management.TreeAdvancmentManager;

/**
 * getTable uses all five collaborators, so each setter must be called before it.
 */
public class TableCalculator {
	private CompetitionManager competitionManager;
	private RulesManager rulesManager;
	private MatchManager matchManager;
	private TreeAdvancmentManager treeAdvancmentManager;
	private CategoryManager categoryManager;
	
	public void setCompetitionManager(CompetitionManager competitionManager) {
		this.competitionManager = competitionManager;
	}
	
	public void setRulesManager(RulesManager rulesManager) {
		this.rulesManager = rulesManager;
	}
	
	public void setMatchManager(MatchManager matchManager) {
		this.matchManager = matchManager;
	}
	
	public void setTreeAdvancmentManager(
			TreeAdvancmentManager treeAdvancmentManager) {
		this.treeAdvancmentManager = treeAdvancmentManager;
	}
	
	public void setCategoryManager(CategoryManager categoryManager) {
		this.categoryManager = categoryManager;
	}
	
	/**
	 * Returns a new Table on each call. A row with no drawn competitor stays empty, and a cell
	 * that no advancement item reaches stays null.
	 */
	public Table getTable(TreeCategory treeCategory) {
		
		Competition competition = competitionManager.getCompetitionForCategory(treeCategory);
		CompetitionRules competitionRules = rulesManager.getCompetitionRules(competition.getRules());
		
		Map<Integer,Match> matches = new HashMap<Integer,Match>();
		
		for (Match match : matchManager.getMatchesForCategory(treeCategory)) {
			
			matches.put(match.getFightNumber(), match);
			
		}
		
		TreeAdvancment treeAdvancment = treeAdvancmentManager.getForCategory(treeCategory);
		Map<Competitor,Integer> draw = categoryManager.getDraw(treeCategory);
		
		Table table = new Table();
		
		TableRow[] rows;
		// TABLE2, TABLE3 and TABLE4 give 2, 3 or 4 rows; any other tree type gets 5.
		if (treeCategory.getTreeType() == TreeCategory.TreeType.TABLE2) {
			
			rows = new TableRow[2];

		} else if (treeCategory.getTreeType() == TreeCategory.TreeType.TABLE3) {
			
			rows = new TableRow[3];
			
		} else if (treeCategory.getTreeType() == TreeCategory.TreeType.TABLE4) {
			
			rows = new TableRow[4];
			
		} else {
			
			rows = new TableRow[5];
			
		}
		table.setRows(rows);

		// Each row's match array has one slot per draw position, so slot j holds the result
		// against draw number j+1. Slots are filled only for opponents found through advancement
		// items.
		for (int i = 0; i < rows.length; i++) {
			
			rows[i] = new TableRow();
			
			if (treeCategory.getTreeType() == TreeCategory.TreeType.TABLE2) {
				
				rows[i].setMatches(new TableRowMatch[2]);

			} else if (treeCategory.getTreeType() == TreeCategory.TreeType.TABLE3) {
				
				rows[i].setMatches(new TableRowMatch[3]);
				
			} else if (treeCategory.getTreeType() == TreeCategory.TreeType.TABLE4) {
				
				rows[i].setMatches(new TableRowMatch[4]);
				
			} else {
				
				rows[i].setMatches(new TableRowMatch[5]);
				
			}
			
		}
		
		// place each drawn competitor into the row of its draw number
		for (Map.Entry<Competitor, Integer> entry : draw.entrySet()) {
			
			// Competitors without a draw number are left out of the table; a draw number outside
			// 1..rows.length makes the array access throw.
			if (entry.getValue() == null) {
				
				continue;
				
			}
			
			int n = entry.getValue();
			rows[n-1].setCompetitor(entry.getKey());
			
		}

		for (int i = 0; i < rows.length; i++) {
			
			TableRow row = rows[i];
			
			Competitor competitor = row.getCompetitor();
			
			if (competitor != null) {
			
				// The advancement items for draw i+1 name each match this position plays
				// (getForMatch) and its side. The match is used without a null check, so each such
				// fight number must exist among the category's matches.
				for (TreeAdvancmentItem treeAdvancmentItem : treeAdvancment.getTableTreeAdvancmentItemsForDraw(i+1)) {
					
					Match match = matches.get(treeAdvancmentItem.getForMatch());
					
					CompetitorType otherCompetitorType;
					// The opponent sits on the other side of the same match, so its advancement
					// item is looked up by fight number and the opposite CompetitorType.
					if (treeAdvancmentItem.getCompetitorType() == CompetitorType.COMPETITOR1) {
						
						otherCompetitorType = CompetitorType.COMPETITOR2;
						
					} else {

						otherCompetitorType = CompetitorType.COMPETITOR1;
						
					}
					TreeAdvancmentItem otherTreeAdvancmentItem = treeAdvancment.getTreeAdvancmentItem(match.getFightNumber(), otherCompetitorType, TreeType.TABLE);
					
					// draw number of the opponent in this match
					int otherNum = otherTreeAdvancmentItem.getFromMatch();
					
					// An opponent draw number above the table size has no row, so the pairing is
					// skipped and neither the totals nor the cell are touched.
					if (otherNum > rows.length) {
						
						continue;
						
					}

					Set<MatchPoint> points = matchManager.getMatchPointsForMatch(match);
					
					Competitor winner = competitionRules.getMatchWinner(match, points);
					Competitor looser = competitionRules.getMatchLoser(match, points);
					
					// Each flag is null when the rules name no winner (or loser); the comparison
					// is by competitor id, not object identity.
					Boolean amIWinner = winner == null ? null : winner.getCompetitorId().equals(competitor.getCompetitorId());
					Boolean amILooser = looser == null ? null : looser.getCompetitorId().equals(competitor.getCompetitorId());

					boolean isFullIpponWin = false;
					boolean isFullIpponLoose = false;

					float myPoints = 0.0f;
					float otherPoints = 0.0f;
					float myIppons = 0.0f;
					float otherIppons = 0.0f;
					
					Match.Type matchType = null;
					// matchType feeds only the disqualification checks and stays null for category
					// types other than FIGHTING, DUO and NEWAZA; the point sums use the match's
					// own type instead.
					if (treeCategory.getType() == Category.Type.FIGHTING) {
					
						matchType = Match.Type.FIGHT;
						
					} else if (treeCategory.getType() == Category.Type.DUO) {
						
						matchType = Match.Type.DUO;
						
					} else if (treeCategory.getType() == Category.Type.NEWAZA) {
						
						matchType = Match.Type.NEWAZA;
						
					}
					
					// A full-ippon win means a full ippon or finishing move by this competitor's
					// side, or a disqualification of the other side; the loss flag mirrors it. The
					// side is taken from this competitor's advancement item.
					if (treeAdvancmentItem.getCompetitorType() == CompetitorType.COMPETITOR1) {
						
						isFullIpponWin = competitionRules.isFullIpponFor(CompetitorType.COMPETITOR1, points) || competitionRules.isFinishingMove(CompetitorType.COMPETITOR1, points) || competitionRules.isDisqualificationFor(matchType, CompetitorType.COMPETITOR2, points);
						isFullIpponLoose = competitionRules.isFullIpponFor(CompetitorType.COMPETITOR2, points) || competitionRules.isFinishingMove(CompetitorType.COMPETITOR2, points) || competitionRules.isDisqualificationFor(matchType, CompetitorType.COMPETITOR1, points);
						
						myPoints = competitionRules.sumPointsFor(match.getType(), CompetitorType.COMPETITOR1, points);
						otherPoints = competitionRules.sumPointsFor(match.getType(), CompetitorType.COMPETITOR2, points);
						myIppons = competitionRules.sumIpponsFor(CompetitorType.COMPETITOR1, points);
						otherIppons = competitionRules.sumIpponsFor(CompetitorType.COMPETITOR2, points);
						
					} else {
						
						isFullIpponWin = competitionRules.isFullIpponFor(CompetitorType.COMPETITOR2, points) || competitionRules.isFinishingMove(CompetitorType.COMPETITOR2, points) || competitionRules.isDisqualificationFor(matchType, CompetitorType.COMPETITOR1, points);
						isFullIpponLoose = competitionRules.isFullIpponFor(CompetitorType.COMPETITOR1, points) || competitionRules.isFinishingMove(CompetitorType.COMPETITOR1, points) || competitionRules.isDisqualificationFor(matchType, CompetitorType.COMPETITOR2, points);
						
						myPoints = competitionRules.sumPointsFor(match.getType(), CompetitorType.COMPETITOR2, points);
						otherPoints = competitionRules.sumPointsFor(match.getType(), CompetitorType.COMPETITOR1, points);
						myIppons = competitionRules.sumIpponsFor(CompetitorType.COMPETITOR2, points);
						otherIppons = competitionRules.sumIpponsFor(CompetitorType.COMPETITOR1, points);
						
					}
					
					// Totals change only for finished matches that have a winner, so unfinished or
					// winnerless matches add nothing to wins, losses, points or ippons.
					if (! match.getNoWinner() && match.getStatus() == Match.Status.FINISHED) {
						
						if (amIWinner != null && amIWinner) {
							
							row.setWins(row.getWins()+1);
							
						}
						
						if (amILooser != null && amILooser) {
							
							row.setLooses(row.getLooses()+1);
							
						}
						
						if (isFullIpponWin) {
							
							row.setFullIpponWins(row.getFullIpponWins()+1);
							
						}
						if (isFullIpponLoose) {
							
							row.setFullIpponLooses(row.getFullIpponLooses()+1);
							
						}
						
						row.setPointsGained(row.getPointsGained()+myPoints);
						row.setPointsAgainst(row.getPointsAgainst()+otherPoints);
						
						row.setIpponsGained(row.getIpponsGained()+myIppons);
						row.setIpponsAgainst(row.getIpponsAgainst()+otherIppons);
						
					}
					
					// The cell is written whatever the match status, so running matches show their
					// current points, and an undecided amIWinner is stored as false. Example: draw
					// 2 against draw 4 in a TABLE4 fills rows[1].getMatches()[3].
					row.getMatches()[otherNum-1] = new TableRowMatch();
					row.getMatches()[otherNum-1].setMyPoints(myPoints);
					row.getMatches()[otherNum-1].setOtherPoints(otherPoints);
					row.getMatches()[otherNum-1].setAmIWinner(amIWinner == null ? false : amIWinner);
					

				}
				
			}
			
		}
		
		return table;
		
	}

}
