/*
 * Turns the results of a Duo2023 category into a map from competitor to final place for one rank
 * (world level, advanced or novice). getPlacings loads the category's duo tables from the
 * Duo2023Updater and passes them to calculatePlacings. That method works in one of two modes. With
 * a knockout stage it reads the final, third-place and earlier bracket matches by fight number,
 * then adds the losers of finished table rounds 1 to 3. Without one it ranks the round 5 table by
 * points and places the losers of rounds 4 down to 1. Every place is written with put into one
 * LinkedHashMap, so a later step replaces an earlier place for the same competitor.
 */
package si.elmevo.jtekma.server.management.updaters;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import si.elmevo.common.utils.NumberUtil;
import si.elmevo.jtekma.common.category.Duo2023Category;
import si.elmevo.jtekma.common.competition.Competition;
import si.elmevo.jtekma.common.competitors.Competitor;
import si.elmevo.jtekma.common.management.RulesManager;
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
 * The collaborators are supplied through setters and must be set before use. getPlacings needs
 * duo2023Updater, and the knockout branch dereferences competitionManager, rulesManager and
 * matchManager.
 */
public class Duo2023PlacingCalculator {
	private CompetitionManager competitionManager;
	private RulesManager rulesManager;
	private CategoryManager categoryManager;
	private DuoPresentationManager duoPresentationManager;
	private Duo2023Updater duo2023Updater;
	private MatchManager matchManager;
	
	public void setCompetitionManager(CompetitionManager competitionManager) {
		this.competitionManager = competitionManager;
	}
	
	public void setRulesManager(RulesManager rulesManager) {
		this.rulesManager = rulesManager;
	}
	
	public void setCategoryManager(CategoryManager categoryManager) {
		this.categoryManager = categoryManager;
	}
	
	public void setDuoPresentationManager(
			DuoPresentationManager duoPresentationManager) {
		this.duoPresentationManager = duoPresentationManager;
	}
	
	public void setDuo2023Updater(
			Duo2023Updater duo2023Updater) {
		this.duo2023Updater = duo2023Updater;
	}
	
	public void setMatchManager(MatchManager matchManager) {
		this.matchManager = matchManager;
	}
	
	/**
	 * The tables come from duo2023Updater, and the result is exactly what calculatePlacings builds
	 * from them.
	 */
	public Map<Competitor,Integer> getPlacings(Duo2023Category duo2023Category, Rank rank) {
		
		List<DuoTable> duoTables = duo2023Updater.getDuoTables(duo2023Category);
		
		return calculatePlacings(duo2023Category, duoTables, rank);
		
	}
	
	/**
	 * Returns an empty map, never null, when the rank is not run in this category. Competitors
	 * that no placing step reaches are simply absent from the map. Because the map keeps
	 * first-insertion order, a competitor whose place is later replaced keeps its original
	 * position in iteration.
	 */
	public Map<Competitor,Integer> calculatePlacings(Duo2023Category duo2023Category, List<DuoTable> duoTables, Rank rank) {
		
		Map<Competitor,Integer> placings = new LinkedHashMap<Competitor, Integer>();
		
		// Advanced results exist only when the category has an advanced level; novice results need
		// both the advanced and the novice level switched on.
		if (rank == Rank.ADVANCED && ! duo2023Category.getAdvancedLevel()) {
			
			return placings;
			
		}
		if (rank == Rank.NOVICE && (! duo2023Category.getAdvancedLevel() || ! duo2023Category.getNoviceLevel())) {
			
			return placings;
			
		}
		
		if (duo2023Category.getKnockoutStage()) {
			
			Competition competition = competitionManager.getCompetitionForCategory(duo2023Category);
			CompetitionRules competitionRules = rulesManager.getCompetitionRules(competition.getRules());

			
			// Matches are keyed by fight number so that bracket positions can be found by
			// arithmetic below; if two matches share a fight number, the later one replaces the
			// earlier.
			Map<Integer,Match> matches = new HashMap<Integer,Match>();
			
			Map<Integer,Set<MatchPoint>> matchPoints = new HashMap<Integer,Set<MatchPoint>>();
			for (Match match : matchManager.getMatchesForCategory(duo2023Category)) {
				
				matches.put(match.getFightNumber(), match);
				
			}
			
			// Points are fetched in one call for all matches and re-keyed by fight number, so
			// later lookups go through match.getFightNumber() rather than Match identity.
			for (Map.Entry<Match,Set<MatchPoint>> entry : matchManager.getMatchPointsForMatches(new HashSet<Match>(matches.values())).entrySet()) {
				
				matchPoints.put(entry.getKey().getFightNumber(), entry.getValue());
				
			}
			
			
			
			// 
			// FINAL
			// fight numbers of each rank's knockout stage are shifted by 8
			int matchOffset = 0;
			// Example: for NOVICE the offset is 16, so the final is fight 24, the third-place
			// fights are 21 to 23 and the earlier bracket fights are 17 to 20; WORLD_LEVEL keeps
			// offset 0.
			if (rank == Rank.ADVANCED) {
				
				matchOffset = 8;
				
			} else if (rank == Rank.NOVICE) {
				
				matchOffset = 8+8;
				
			}
			
			Match match = matches.get(matchOffset+8);
			// An empty or winnerless final gives no places. When the final is marked not needed,
			// no result is read: competitor1, or failing that competitor2, gets first place and
			// nobody gets second.
			if (match != null && ! match.getMatchEmpty() && ! match.getNoWinner()) {

				if (match.getNotNeeded()) {
					
					if (match.getCompetitor1() != null) {
						
						placings.put(match.getCompetitor1(), 1);
						
					} else if (match.getCompetitor2() != null) {
						
						placings.put(match.getCompetitor2(), 1);
						
					}
					
				} else {
				
					// Winner and loser are decided by the competition's rules from the match
					// points; a null from either leaves that place unset.
					Competitor winner = competitionRules.getMatchWinner(match, matchPoints.get(match.getFightNumber()));
					if (winner != null) {
						
						placings.put(winner, 1);
						
					}
					Competitor loser = competitionRules.getMatchLoser(match, matchPoints.get(match.getFightNumber()));
					if (loser != null) {
						
						placings.put(loser, 2);
						
					}
					
				}
				
			}
			
			
			//
			// CONSOLATION
			if (duo2023Category.getDouble3rdPlace()) {
				
				// With two third places, fights offset+5 and offset+6 each give their loser third
				// place. A winnerless fight gives third place to its competitor1 (or competitor2),
				// and a not-needed fight gives nothing.
				for (int i = 0; i < 2; i++) {
					
					match = matches.get(matchOffset+5+i);
					if (match != null && ! match.getMatchEmpty() && ! match.getNotNeeded()) {
		
						if (match.getNoWinner()) {
							
							if (match.getCompetitor1() != null) {
								
								placings.put(match.getCompetitor1(), 3);
								
							} else if (match.getCompetitor2() != null) {
								
								placings.put(match.getCompetitor2(), 3);
								
							}
							
						} else {
						
							Competitor loser = competitionRules.getMatchLoser(match, matchPoints.get(match.getFightNumber()));
							if (loser != null) {
								
								placings.put(loser, 3);
								
							}
						
						}
						
					}
					
				}
				
			} else {
				
				// With a single third place, fight offset+7 is read like the final: the winner is
				// third and the loser fourth. If the fight is not needed, whichever competitor is
				// present is third.
				match = matches.get(matchOffset+7);
				if (match != null && ! match.getMatchEmpty() && ! match.getNoWinner()) {
	
					if (match.getNotNeeded()) {
						
						if (match.getCompetitor1() != null) {
							
							placings.put(match.getCompetitor1(), 3);
							
						} else if (match.getCompetitor2() != null) {
							
							placings.put(match.getCompetitor2(), 3);
							
						}
						
					} else {
					
						Competitor winner = competitionRules.getMatchWinner(match, matchPoints.get(match.getFightNumber()));
						if (winner != null) {
							
							placings.put(winner, 3);
							
						}
						Competitor loser = competitionRules.getMatchLoser(match, matchPoints.get(match.getFightNumber()));
						if (loser != null) {
							
							placings.put(loser, 4);
							
						}
						
					}
					
				}
				
			}

			
			// Losers of fights offset+1 to offset+4 all get fifth place, and a winnerless fight
			// puts its competitor1 (or competitor2) fifth. Example: for ADVANCED these are fights
			// 9 to 12.
			for (int i = 1; i <= 4; i++) {
				
				match = matches.get(matchOffset+i);
				if (match != null && ! match.getMatchEmpty() && ! match.getNotNeeded()) {
	
					if (match.getNoWinner()) {
						
						if (match.getCompetitor1() != null) {
							
							placings.put(match.getCompetitor1(), 5);
							
						} else if (match.getCompetitor2() != null) {
							
							placings.put(match.getCompetitor2(), 5);
							
						}
						
					} else {
					
						Competitor loser = competitionRules.getMatchLoser(match, matchPoints.get(match.getFightNumber()));
						if (loser != null) {
							
							placings.put(loser, 5);
							
						}
					
					}
					
				}
				
			}
		
			
			// Only finished tables of the requested rank count. Each table round gives its losers
			// a fixed place that depends on the rank and the level flags. These puts run after the
			// bracket steps, so they replace any bracket place for the same competitor.
			for (DuoTable duoTable : duoTables) {
			
				if (duoTable.isFinished() && duoTable.getRank() == rank) {
					
					if (duoTable.getRound() == Round.ROUND_3) {
					
						// If none of the three conditions holds, for example WORLD_LEVEL while the
						// category also has an advanced level, this round adds no placings.
						if (rank == Rank.WORLD_LEVEL && ! duo2023Category.getAdvancedLevel()) {
							
							for (Competitor competitor : duoTable.getLosers(0)) {
								
								placings.put(competitor, 5);
								
							}
							
						} else if (rank == Rank.ADVANCED && ! duo2023Category.getNoviceLevel()) {
							
							for (Competitor competitor : duoTable.getLosers(0)) {
								
								placings.put(competitor, 5);
								
							}
							
						} else if (rank == Rank.NOVICE) {
							
							for (Competitor competitor : duoTable.getLosers(0)) {
								
								placings.put(competitor, 5);
								
							}
							
						}
						
					} else if (duoTable.getRound() == Round.ROUND_2) {
						
						// Example for round 2 losers: 9th at world level without advanced, 13th at
						// advanced without novice, 17th at novice.
						if (rank == Rank.WORLD_LEVEL && ! duo2023Category.getAdvancedLevel()) {
							
							for (Competitor competitor : duoTable.getLosers(0)) {
								
								placings.put(competitor, 9);
								
							}
							
						} else if (rank == Rank.ADVANCED && ! duo2023Category.getNoviceLevel()) {
							
							for (Competitor competitor : duoTable.getLosers(0)) {
								
								placings.put(competitor, 13);
								
							}
							
						} else if (rank == Rank.NOVICE) {
							
							for (Competitor competitor : duoTable.getLosers(0)) {
								
								placings.put(competitor, 17);
								
							}
							
						}
						
					} else if (duoTable.getRound() == Round.ROUND_1) {
						
						if (rank == Rank.WORLD_LEVEL && ! duo2023Category.getAdvancedLevel()) {
							
							for (Competitor competitor : duoTable.getLosers(0)) {
								
								placings.put(competitor, 17);
								
							}
							
						} else if (rank == Rank.ADVANCED && ! duo2023Category.getNoviceLevel()) {
							
							for (Competitor competitor : duoTable.getLosers(0)) {
								
								placings.put(competitor, 17);
								
							}
							
						} else if (rank == Rank.NOVICE) {
							
							for (Competitor competitor : duoTable.getLosers(0)) {
								
								placings.put(competitor, 25);
								
							}
							
						}
						
					}

					
				}
				
			}
			
		} else {

				// Here all places come from the tables. The order of duoTables matters only when a
				// competitor appears in more than one table, because the last put wins.
				for (DuoTable duoTable : duoTables) {
					
					if (duoTable.isFinished() && duoTable.getRank() == rank) {
						
						if (duoTable.getRound() == Round.ROUND_5) {
						
							// first place and second place...
							if (duoTable.getRows() == null) {
								
								continue;
								
							}
							
							// The rows are copied before sorting so the table's own list is left
							// untouched; negating Float.compare sorts highest points first.
							List<DuoTableRow> rows = new ArrayList<DuoTableRow>(duoTable.getRows());
							Collections.sort(rows, new Comparator<DuoTableRow>() {
			
								@Override
								public int compare(DuoTableRow o1, DuoTableRow o2) {
				
									return - Float.compare(o1.getPoints(), o2.getPoints());
									
								}
								
							});
							
							// A row whose points are within 0.001 of the previous row takes that
							// row's place; otherwise its place is its 1-based position. Example:
							// points 9.5, 9.5, 8.0 give places 1, 1, 3.
							for (int i = 0; i < rows.size(); i++) {
								
								if (i == 0) {
									
									placings.put(rows.get(i).getCompetitor(), i+1);
									
								} else {
									
									if (NumberUtil.areFloatsEqual(rows.get(i-1).getPoints(), rows.get(i).getPoints(), 0.001f)) {
										
										placings.put(rows.get(i).getCompetitor(), placings.get(rows.get(i-1).getCompetitor()));
										
									} else {
										
										placings.put(rows.get(i).getCompetitor(), i+1);
										
									}
									
								}
								
							}
							
							
						} else if (duoTable.getRound() == Round.ROUND_4) {
							
							// 3rd place
							for (Competitor competitor : duoTable.getLosers(0)) {
								
								placings.put(competitor, 3);
								
							}
							
						} else if (duoTable.getRound() == Round.ROUND_3) {
							
							// Rounds 3 to 1 use the same rank and level rules, and the same
							// places, as the knockout branch above.
							if (rank == Rank.WORLD_LEVEL && ! duo2023Category.getAdvancedLevel()) {
								
								for (Competitor competitor : duoTable.getLosers(0)) {
									
									placings.put(competitor, 5);
									
								}
								
							} else if (rank == Rank.ADVANCED && ! duo2023Category.getNoviceLevel()) {
								
								for (Competitor competitor : duoTable.getLosers(0)) {
									
									placings.put(competitor, 5);
									
								}
								
							} else if (rank == Rank.NOVICE) {
								
								for (Competitor competitor : duoTable.getLosers(0)) {
									
									placings.put(competitor, 5);
									
								}
								
							}
							
						} else if (duoTable.getRound() == Round.ROUND_2) {
							
							if (rank == Rank.WORLD_LEVEL && ! duo2023Category.getAdvancedLevel()) {
								
								for (Competitor competitor : duoTable.getLosers(0)) {
									
									placings.put(competitor, 9);
									
								}
								
							} else if (rank == Rank.ADVANCED && ! duo2023Category.getNoviceLevel()) {
								
								for (Competitor competitor : duoTable.getLosers(0)) {
									
									placings.put(competitor, 13);
									
								}
								
							} else if (rank == Rank.NOVICE) {
								
								for (Competitor competitor : duoTable.getLosers(0)) {
									
									placings.put(competitor, 17);
									
								}
								
							}
							
						} else if (duoTable.getRound() == Round.ROUND_1) {
							
							if (rank == Rank.WORLD_LEVEL && ! duo2023Category.getAdvancedLevel()) {
								
								for (Competitor competitor : duoTable.getLosers(0)) {
									
									placings.put(competitor, 17);
									
								}
								
							} else if (rank == Rank.ADVANCED && ! duo2023Category.getNoviceLevel()) {
								
								for (Competitor competitor : duoTable.getLosers(0)) {
									
									placings.put(competitor, 17);
									
								}
								
							} else if (rank == Rank.NOVICE) {
								
								for (Competitor competitor : duoTable.getLosers(0)) {
									
									placings.put(competitor, 25);
									
								}
								
							}
							
						}
						

						
					}
					
				}
			
		}
		
		return placings;
		
	}

}
