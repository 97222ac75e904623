/*
 * Builds the round-robin standings table for one of the two three-competitor groups in a
 * six-competitor tree category. getTable picks the draw positions and fight numbers for the
 * requested group: 1, 3 and 5 for group 1, and 2, 4 and 6 for group 2. It creates a three-by-three
 * grid of rows and cells, then hands each row to processTree6GroupStageMatches. That method scans
 * the group's fights for the row's competitor and adds up wins, losses, full-ippon results, points
 * and ippons. All four managers must be injected through the setters before getTable runs, and the
 * category's CompetitionRules decides every winner, loser and score.
 */
package si.elmevo.jtekma.server.management.updaters;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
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
import si.elmevo.jtekma.common.rules.Table;
import si.elmevo.jtekma.common.rules.TableRow;
import si.elmevo.jtekma.common.rules.TableRowMatch;
import si.elmevo.jtekma.server.management.CategoryManager;
import si.elmevo.jtekma.server.management.CompetitionManager;
import si.elmevo.jtekma.server.management.MatchManager;

public class Tree6TableCalculator {
    
    /**
     * Collaborators injected through the setters below; getTable and processTree6GroupStageMatches
     * use them without any null check.
     */
    private CompetitionManager competitionManager;
    private RulesManager rulesManager;
    private MatchManager matchManager;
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
    
    public void setCategoryManager(CategoryManager categoryManager) {
        this.categoryManager = categoryManager;
    }
    
    /**
     * Returns null for any num other than 1 or 2. Rows come back in draw order, so for group 1 row
     * 0 holds draw position 1, row 1 position 3 and row 2 position 5, and each row's group
     * position is its index plus one.
     */
    public Table getTable(TreeCategory treeCategory, int num) {
        
        if(num != 1 && num != 2)
            return null;
        
        // where to get rules
        Competition competition = competitionManager.getCompetitionForCategory(treeCategory);
        // This rules object decides the winners, losers, point sums and ippon sums for every fight
        // in the table.
        CompetitionRules competitionRules = rulesManager.getCompetitionRules(competition.getRules());
        
        // get all matches
        Map<Integer,Match> matches = new HashMap<Integer,Match>();
        Map<Integer,Set<MatchPoint>> matchPoints = new HashMap<Integer,Set<MatchPoint>>();
        // Keys are fight numbers, so a later match with the same fight number replaces an earlier
        // one.
        for(Match m : matchManager.getMatchesForCategory(treeCategory))
            matches.put(m.getFightNumber(), m);
        for(Map.Entry<Match,Set<MatchPoint>> e : matchManager.getMatchPointsForMatches(new HashSet<Match>(matches.values())).entrySet())
            matchPoints.put(e.getKey().getFightNumber(), e.getValue());
        
        // get draw table
        Map<Integer,Competitor> draw = categoryManager.getDrawAsNumber(treeCategory);
        
        // get table matches
        List<Match> tableMatches = new LinkedList<Match>();
        // The list order is the order in which each competitor meets its fights, and that order
        // decides which column each result lands in.
        if(num == 1) {
            tableMatches.add(matches.get(1));
            tableMatches.add(matches.get(3));
            tableMatches.add(matches.get(5));
        } else {
            tableMatches.add(matches.get(2));
            tableMatches.add(matches.get(4));
            tableMatches.add(matches.get(6));
        }
        
        // create table
        Table table = new Table();
        // Each row gets three empty cells, one per group position; with two fights per competitor,
        // the cell at the competitor's own position stays null because only opponent columns are
        // written.
        TableRow[] rows = new TableRow[3];
        table.setRows(rows);
        for(int i = 0; i < 3; i++) {
            rows[i] = new TableRow();
            rows[i].setMatches(new TableRowMatch[3]);
        }
        
        // fill table
        if(num == 1) {
            // A null draw entry leaves the row without a competitor, and the row processor then
            // leaves that row's counters and cells untouched.
            rows[0].setCompetitor(draw.get(1));
            rows[1].setCompetitor(draw.get(3));
            rows[2].setCompetitor(draw.get(5));
        } else {
            rows[0].setCompetitor(draw.get(2));
            rows[1].setCompetitor(draw.get(4));
            rows[2].setCompetitor(draw.get(6));
        }
        
        // run group stage matches
        for(int i = 0; i < 3; i++)
            processTree6GroupStageMatches(i + 1, rows[i], tableMatches, competitionRules);
        
        return table;
    }
    
    /**
     * A fight counts only when the row's competitor, matched by getId, is competitor 1 or 2 in it,
     * and matchNum numbers those fights 1, 2 and so on in collection order. Row totals are added
     * to, so calling this twice for the same row doubles them.
     */
    public void processTree6GroupStageMatches(int groupPos, TableRow row, Collection<Match> matches, CompetitionRules competitionRules) {
        
        Competitor competitor = row.getCompetitor();
        
        if(competitor == null)
            return;
        
        int matchNum = 0;
        
        // check all matches which could apply
        
        for(Match match : matches) {
            CompetitorType competitorType = null;
            
            if(match.getCompetitor1() != null && match.getCompetitor1().getId().equals(competitor.getId()))
                competitorType = CompetitorType.COMPETITOR1;
            else if(match.getCompetitor2() != null && match.getCompetitor2().getId().equals(competitor.getId()))
                competitorType = CompetitorType.COMPETITOR2;
            else
                continue;
            
            // its my match!
            matchNum ++;
            
            // get points
            Set<MatchPoint> points = matchManager.getMatchPointsForMatch(match);
            
            // get winner from rules
            Competitor winner = competitionRules.getMatchWinner(match, points);
            // Winner and loser come from the rules and are compared by getCompetitorId; a null
            // result leaves the flag null, so neither wins nor losses change.
            Competitor looser = competitionRules.getMatchLoser(match, points);
            Boolean amIWinner = winner == null ? null : winner.getCompetitorId().equals(competitor.getCompetitorId());
            Boolean amILooser = looser == null ? null : looser.getCompetitorId().equals(competitor.getCompetitorId());
            boolean isFullIpponWin = false;
            boolean isFullIpponLoose = false;
            float myPoints = 0, otherPoints = 0, myIppons = 0, otherIppons = 0;
            Match.Type matchType = match.getType();
            
            // Every flag and sum is taken from this competitor's side. A full-ippon win is an own
            // full ippon, an own finishing move or the opponent's disqualification, and a
            // full-ippon loss is the mirror case.
            if(competitorType == CompetitorType.COMPETITOR1) {
                isFullIpponWin = competitionRules.isFullIpponFor(CompetitorType.COMPETITOR1, points) || competitionRules.isFinishingMove(CompetitorType.COMPETITOR1, points) ||
                        competitionRules.isDisqualificationFor(matchType, CompetitorType.COMPETITOR2, points);
                isFullIpponLoose = competitionRules.isFullIpponFor(CompetitorType.COMPETITOR2, points) || competitionRules.isFinishingMove(CompetitorType.COMPETITOR2, points) ||
                        competitionRules.isDisqualificationFor(matchType, CompetitorType.COMPETITOR1, points);
                myPoints = competitionRules.sumPointsFor(match.getType(), CompetitorType.COMPETITOR1, points);
                otherPoints = competitionRules.sumPointsFor(match.getType(), CompetitorType.COMPETITOR2, points);
                myIppons = competitionRules.sumIpponsFor(CompetitorType.COMPETITOR1, points);
                otherIppons = competitionRules.sumIpponsFor(CompetitorType.COMPETITOR2, points);
            } else {
                isFullIpponWin = competitionRules.isFullIpponFor(CompetitorType.COMPETITOR2, points) || competitionRules.isFinishingMove(CompetitorType.COMPETITOR2, points) ||
                        competitionRules.isDisqualificationFor(matchType, CompetitorType.COMPETITOR1, points);
                isFullIpponLoose = competitionRules.isFullIpponFor(CompetitorType.COMPETITOR1, points) || competitionRules.isFinishingMove(CompetitorType.COMPETITOR1, points) ||
                        competitionRules.isDisqualificationFor(matchType, CompetitorType.COMPETITOR2, points);
                myPoints = competitionRules.sumPointsFor(match.getType(), CompetitorType.COMPETITOR2, points);
                otherPoints = competitionRules.sumPointsFor(match.getType(), CompetitorType.COMPETITOR1, points);
                myIppons = competitionRules.sumIpponsFor(CompetitorType.COMPETITOR2, points);
                otherIppons = competitionRules.sumIpponsFor(CompetitorType.COMPETITOR1, points);
            }
            
            // Row totals grow only for finished fights not marked as having no winner. The cell
            // below is still written for unfinished fights, so their current scores show in the
            // grid before the standings change.
            if(!match.getNoWinner() && match.getStatus() == Match.Status.FINISHED) {
                if(amIWinner != null && amIWinner)
                    row.setWins(row.getWins() + 1);
                if(amILooser != null && amILooser)
                    row.setLooses(row.getLooses() + 1);
                if(isFullIpponWin)
                    row.setFullIpponWins(row.getFullIpponWins() + 1);
                if(isFullIpponLoose)
                    row.setFullIpponLooses(row.getFullIpponLooses() + 1);
                row.setPointsGained(row.getPointsGained() + myPoints);
                row.setPointsAgainst(row.getPointsAgainst() + otherPoints);
                row.setIpponsGained(row.getIpponsGained() + myIppons);
                row.setIpponsAgainst(row.getIpponsAgainst() + otherIppons);
            }
            
            // Maps the nth own fight to the opponent's column. Group position 1 puts its first
            // fight in column 2 and its second in column 1, position 2 uses columns 0 then 2, and
            // position 3 uses columns 0 then 1; any other combination falls to column 0.
            int otherNum = 0;
            
            if(groupPos == 1) {
                if(matchNum == 1)
                    otherNum = 2;
                else if(matchNum == 2)
                    otherNum = 1;
            } else if(groupPos == 2) {
                if(matchNum == 1)
                    otherNum = 0;
                else if(matchNum == 2)
                    otherNum = 2;
            } else if(groupPos == 3) {
                if(matchNum == 1)
                    otherNum = 0;
                else if(matchNum == 2)
                    otherNum = 1;
            }
            
            // A fresh cell replaces any earlier one in that column, and a null winner flag is
            // stored as not winning.
            row.getMatches()[otherNum] = new TableRowMatch();
            row.getMatches()[otherNum].setMyPoints(myPoints);
            row.getMatches()[otherNum].setOtherPoints(otherPoints);
            row.getMatches()[otherNum].setAmIWinner(amIWinner == null ? false : amIWinner);
        }
    }
}
