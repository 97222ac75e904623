/*
 * Loads the rules Spring context once per class and checks the RulesManager against it: the list
 * of rule versions by name, round robin placings and their tie-breaks per version, club points,
 * match winners and duo table placings. The Builder writes TableRow objects by hand, recording
 * each match on both rows, and its place method hands the table to the chosen rules and reads back
 * each row's placing in row order. The winner and clubPoints helpers build a point set or a
 * competitor-to-placing map from plain arguments and call the rules directly. Context and manager
 * are shared statics opened in load and closed in close.
 */
package si.elmevo.jtekma.rules.management;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static si.elmevo.jtekma.common.matches.PointType.*;
import static si.elmevo.jtekma.common.rules.CompetitorType.COMPETITOR1;
import static si.elmevo.jtekma.common.rules.CompetitorType.COMPETITOR2;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;
import org.junit.jupiter.params.provider.ValueSource;
import org.springframework.context.support.ClassPathXmlApplicationContext;

import si.elmevo.jtekma.common.club.Club;
import si.elmevo.jtekma.common.competitors.Competitor;
import si.elmevo.jtekma.common.competitors.PersonCompetitor;
import si.elmevo.jtekma.common.management.RulesManager;
import si.elmevo.jtekma.common.matches.Match;
import si.elmevo.jtekma.common.matches.MatchPoint;
import si.elmevo.jtekma.common.matches.PointType;
import si.elmevo.jtekma.common.rules.CompetitionRules;
import si.elmevo.jtekma.common.rules.CompetitorType;
import si.elmevo.jtekma.common.rules.DuoTable;
import si.elmevo.jtekma.common.rules.DuoTableRow;
import si.elmevo.jtekma.common.rules.Table;
import si.elmevo.jtekma.common.rules.TableRow;
import si.elmevo.jtekma.common.rules.TableRowMatch;

class RulesManagerImplTest
{
  /**
   * Static because BeforeAll and AfterAll methods are static; every test uses the same context.
   */
  private static ClassPathXmlApplicationContext context;

  private static RulesManager manager;

  @BeforeAll
  static void load()
  {
    context = new ClassPathXmlApplicationContext("si/elmevo/jtekma/rules/management/rules-context.xml");
    manager = context.getBean(RulesManager.class);
  }

  @AfterAll
  static void close()
  {
    context.close();
  }

  @Test
  void listsEveryVersionByName()
  {
    // Order counts; each listed name must map back to rules of that name, and an unknown name
    // gives null.
    assertEquals(List.of("Rules1", "Rules2023", "Rules2024 (JJZS)", "Rules2025 (JJIF)"), manager.getAvailableCompetitionRules());
    for (String name : manager.getAvailableCompetitionRules())
    {
      assertEquals(name, manager.getCompetitionRules(name).getName());
    }
    assertNull(manager.getCompetitionRules("Rules1999"));
  }

  // A beats B 3:2 and D 4:0, B beats C 10:0 and D 1:0, C beats A 5:0, D beats C 1:0; A and C are of club 1.
  @ParameterizedTest
  @CsvSource({ "Rules1, 1 2 4 3, 10", "Rules2023, 1 2 4 3, 14", "Rules2024 (JJZS), 2 1 3 4, 12", "Rules2025 (JJIF), 2 1 4 3, 11" })
  void ranksTableAndCountsClubPoints(String rules, String placings, int clubPoints)
  {
    // Wins are A 2, B 2, C 1, D 1, so the versions differ in tie-breaks; under Rules2025 point
    // difference puts B (13 - 3 = 10) over A (7 - 7 = 0) and D (1 - 5 = -4) over C (5 - 11 = -6),
    // giving 2 1 4 3.
    int[] places = new Builder(4).win(0, 1, 3, 2, false, 0).win(0, 3, 4, 0, false, 0).win(1, 2, 10, 0, false, 0)
        .win(1, 3, 1, 0, false, 0).win(2, 0, 5, 0, false, 0).win(3, 2, 1, 0, false, 0).place(rules);
    assertArrayEquals(Arrays.stream(placings.split(" ")).mapToInt(Integer::parseInt).toArray(), places);
    // Only includeAll is set; club 1 is the club of A and C.
    assertEquals(clubPoints, clubPoints(rules, null, false, false, true, places));
  }

  // wins, then wins among the tied, then full ippon wins, then points; rows equal on all share a place
  @ParameterizedTest
  @ValueSource(strings = { "Rules1", "Rules2023" })
  void tieBreaksWinsVsSameFullIpponPoints(String rules)
  {
    // Every row has one win and one win among the tied; A alone has a full ippon win, then B's 9
    // points beat C's 5, giving 1 2 3.
    assertArrayEquals(new int[] { 1, 2, 3 }, cycle(1, 9, 5, true, 0, 0, 0).place(rules));
    // Rows 0 and 1 each beat row 2 by 2:0 and never meet, so they share place 1 and the next place
    // is 3.
    assertArrayEquals(new int[] { 1, 1, 3 }, new Builder(3).win(0, 2, 2, 0, false, 0).win(1, 2, 2, 0, false, 0).place(rules));
  }

  // present rows first, then wins, points, wins among the tied, lower weight
  @Test
  void tieBreaks2024()
  {
    String rules = "Rules2024 (JJZS)";
    // Row 3 wins a match but is absent, so it comes last; rows 0 and 1 tie on wins and points, and
    // row 0 won their match, so weight is never reached.
    assertArrayEquals(new int[] { 1, 2, 3, 4 },
        new Builder(4).win(0, 1, 2, 0, false, 0).win(1, 2, 2, 0, false, 0).win(3, 2, 5, 0, false, 0).weights(90, 60, 70).absent(3).place(rules));
    // An even cycle leaves only weight: row 1 at 60 first, row 2 at 70 second, row 0 at 80 third.
    assertArrayEquals(new int[] { 3, 1, 2 }, cycle(2, 2, 2, false, 0, 0, 0).weights(80, 60, 70).place(rules));
    // With no weights set the three rows cannot be told apart and share place 1.
    assertArrayEquals(new int[] { 1, 1, 1 }, cycle(2, 2, 2, false, 0, 0, 0).place(rules));
  }

  // present rows first, then wins, point difference, full ippon wins, wins among the tied, combat time left
  @Test
  void tieBreaks2025()
  {
    String rules = "Rules2025 (JJIF)";
    // Row 1 won by full ippon but is absent, so the present row 0 still comes first.
    assertArrayEquals(new int[] { 1, 2 }, new Builder(2).win(1, 0, 5, 0, true, 60).absent(1).place(rules));
    // Equal wins and point difference; A's full ippon puts it first, then B beat C head to head.
    assertArrayEquals(new int[] { 1, 2, 3 }, cycle(2, 2, 2, true, 0, 0, 50).place(rules));
    // Row 2 has the only positive difference, +2; rows 0 and 1 are at 0 with no full ippons, and
    // row 0 beat row 1, giving 2 3 1 4.
    assertArrayEquals(new int[] { 2, 3, 1, 4 },
        new Builder(4).win(0, 1, 2, 0, false, 0).win(1, 3, 2, 0, false, 60).win(2, 0, 2, 0, false, 0).place(rules));
    // Everything else equal, the expected order follows the time left in each row's own win: row 0
    // with 30, row 2 with 20, row 1 with 10.
    assertArrayEquals(new int[] { 1, 3, 2 }, cycle(2, 2, 2, false, 30, 10, 20).place(rules));
    assertArrayEquals(new int[] { 1, 1, 1 }, cycle(2, 2, 2, false, 0, 0, 0).place(rules));
  }

  @Test
  void clubPointsNeedTwoCompetitorsAndTwoClubs()
  {
    String rules = "Rules2023";
    // A lone competitor earns nothing unless includeSameClub is also set, with one club in the
    // category.
    assertEquals(0, clubPoints(rules, null, true, false, false, 1));
    assertEquals(10, clubPoints(rules, null, true, true, false, 1));
    // Rows 0 and 2 are both club 1 and row 1 has no placing; the flags decide whether these count,
    // and Rules1 gives 10 where Rules2023 gives 17.
    assertEquals(0, clubPoints(rules, null, false, false, true, 1, 0, 2));
    assertEquals(10, clubPoints(rules, null, false, true, false, 1, 0, 2));
    assertEquals(17, clubPoints(rules, null, false, true, true, 1, 0, 2));
    assertEquals(10, clubPoints("Rules1", null, false, true, true, 1, 0, 2));
    // A pointsForPlace map overrides the points for a place; mapping place 1 to 0 gives no points.
    assertEquals(3, clubPoints(rules, Map.of(1, 3), false, false, false, 1, 2));
    assertEquals(0, clubPoints(rules, Map.of(1, 0), false, false, false, 1, 2));
    // Place 8 earns club 1 nothing.
    assertEquals(0, clubPoints(rules, null, false, false, false, 8, 1));
  }

  // disqualification, full ippon, points, ippon categories, ippons; newaza ends with advantages
  @ParameterizedTest
  @ValueSource(strings = { "Rules1", "Rules2023", "Rules2024 (JJZS)", "Rules2025 (JJIF)" })
  void matchWinnerTieBreaks(String rules)
  {
    // Competitor 1's three ippons do not outweigh its hansokumake, so competitor 2 wins.
    assertEquals(2L, winner(rules, Match.Type.FIGHT, COMPETITOR1, IPPON1, 1, COMPETITOR1, IPPON2, 1, COMPETITOR1, IPPON3, 1, COMPETITOR1, HANSOKUMAKE, 1));
    assertEquals(1L, winner(rules, Match.Type.FIGHT, COMPETITOR1, WAZARI, 3, COMPETITOR2, WAZARI, 2));
    assertEquals(2L, winner(rules, Match.Type.FIGHT, COMPETITOR1, WAZARI, 2, COMPETITOR2, IPPON1, 1));
    assertEquals(1L, winner(rules, Match.Type.FIGHT, COMPETITOR1, IPPON1, 2, COMPETITOR2, IPPON2, 1, COMPETITOR2, WAZARI, 2));
    // Equal wazari and nothing else gives no winner, so null.
    assertNull(winner(rules, Match.Type.FIGHT, COMPETITOR1, WAZARI, 1, COMPETITOR2, WAZARI, 1));
    // In newaza with equal points, competitor 2's single advantage decides.
    assertEquals(2L, winner(rules, Match.Type.NEWAZA, COMPETITOR1, POINT2, 1, COMPETITOR2, POINT2, 1, COMPETITOR2, ADVANTAGE, 1));
  }

  // total points, then rounds 3, 2 and 1; rows equal on all share a placing
  @Test
  void duoTableTieBreaks()
  {
    DuoTable duoTable = new DuoTable();
    // The 21 row is first; of the 20 rows the round 3 score of 8 beats 7, and the two 20/7 rows
    // agree on everything, so they share place 3.
    duoTable.setRows(List.of(duoRow(20, 7), duoRow(20, 8), duoRow(21, 0), duoRow(20, 7)));
    manager.getCompetitionRules("Rules2023").setPlacingsInDuoTable(duoTable);
    assertArrayEquals(new int[] { 3, 2, 1, 3 }, duoTable.getRows().stream().mapToInt(DuoTableRow::getPlacing).toArray());
  }

  private static DuoTableRow duoRow(float total, float round3)
  {
    DuoTableRow row = new DuoTableRow();
    row.setTotalPoints(total);
    row.setRound3Points(round3);
    return row;
  }

  // competitor id of the winner, competitor 1 has id 1 and competitor 2 id 2
  private static Long winner(String rules, Match.Type type, Object... points)
  {
    Set<MatchPoint> set = new HashSet<>();
    for (int i = 0; i < points.length; i += 3)
    {
      MatchPoint point = new MatchPoint();
      point.setCompetitor((CompetitorType) points[i]);
      point.setPointType((PointType) points[i + 1]);
      point.setPoints(((Integer) points[i + 2]).floatValue());
      set.add(point);
    }
    Match match = new Match();
    match.setType(type);
    // Builder rows 1 and 2 carry competitor ids 1 and 2, so the returned id is the winning
    // competitor's number.
    match.setCompetitor1(new Builder(3).rows[1].getCompetitor());
    match.setCompetitor2(new Builder(3).rows[2].getCompetitor());
    Competitor winner = manager.getCompetitionRules(rules).getMatchWinner(match, set);
    return winner == null ? null : winner.getCompetitorId();
  }

  // points of club 1; placings[i] is the place of competitor i (clubs 1, 2, 1, 2 ...), 0 for none
  private static int clubPoints(String rules, Map<Integer, Integer> pointsForPlace, boolean includeOne, boolean includeSameClub,
      boolean includeAll, int... placings)
  {
    // Row i has competitor i of club 1 or 2 alternately; a placing of 0 leaves the competitor out
    // of the map.
    TableRow[] rows = new Builder(placings.length).rows;
    Map<Competitor, Integer> map = new HashMap<>();
    for (int i = 0; i < placings.length; i++)
    {
      if (placings[i] > 0)
      {
        map.put(rows[i].getCompetitor(), placings[i]);
      }
    }
    return manager.getCompetitionRules(rules)
        .getPointsForClub(rows[0].getCompetitor().getClub(), map, pointsForPlace, includeOne, includeSameClub, includeAll).getPoints();
  }

  // A beats B, B beats C, C beats A, each by the given points to 0 with the given combat time left
  private static Builder cycle(float a, float b, float c, boolean ipponA, int timeA, int timeB, int timeC)
  {
    return new Builder(3).win(0, 1, a, 0, ipponA, timeA).win(1, 2, b, 0, false, timeB).win(2, 0, c, 0, false, timeC);
  }

  /**
   * Round robin table by hand: row i holds competitor i of club i % 2 + 1.
   */
  private static class Builder
  {
    /**
     * Row i holds an n-slot match array indexed by opponent; slots for its own index and unplayed
     * matches stay null.
     */
    final TableRow[] rows;

    Builder(int n)
    {
      rows = new TableRow[n];
      for (int i = 0; i < n; i++)
      {
        Club club = new Club();
        club.setClubId(i % 2 + 1L);
        PersonCompetitor competitor = new PersonCompetitor();
        competitor.setCompetitorId((long) i);
        competitor.setClub(club);
        rows[i] = new TableRow();
        rows[i].setCompetitor(competitor);
        rows[i].setMatches(new TableRowMatch[n]);
      }
    }

    Builder win(int winner, int loser, float winnerPoints, float loserPoints, boolean fullIppon, int timeLeft)
    {
      // Each match is stored on both rows, with points mirrored and won set only for the winner,
      // so wins and point totals stay consistent.
      add(winner, loser, winnerPoints, loserPoints, true, timeLeft);
      add(loser, winner, loserPoints, winnerPoints, false, timeLeft);
      // Only the winner's full ippon count grows.
      rows[winner].setFullIpponWins(rows[winner].getFullIpponWins() + (fullIppon ? 1 : 0));
      return this;
    }

    private void add(int me, int other, float mine, float theirs, boolean won, int timeLeft)
    {
      TableRow row = rows[me];
      row.getMatches()[other] = new TableRowMatch(mine, theirs, won, timeLeft);
      row.setWins(row.getWins() + (won ? 1 : 0));
      row.setPointsGained(row.getPointsGained() + mine);
      row.setPointsAgainst(row.getPointsAgainst() + theirs);
    }

    Builder weights(float... weights)
    {
      for (int i = 0; i < weights.length; i++)
      {
        ((PersonCompetitor) rows[i].getCompetitor()).setWeight(weights[i]);
      }
      return this;
    }

    Builder absent(int i)
    {
      // A null competitor is how an absent row is shown to the rules.
      rows[i].setCompetitor(null);
      return this;
    }

    int[] place(String rules)
    {
      Table table = new Table();
      table.setRows(rows);
      // The rules write placings into the rows; they are read back in row order, not in placing
      // order.
      manager.getCompetitionRules(rules).setPlacingsInTable(table);
      return Arrays.stream(rows).mapToInt(TableRow::getPlacing).toArray();
    }
  }
}
