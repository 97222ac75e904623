/*
 * Ranks the rows of a competition table and writes each row's placing back into it. Each row
 * becomes a TableItem that holds its row index, whether it has a competitor, its wins, its
 * full-ippon wins, its point difference and the time left summed over its won matches. A first
 * sort orders items by presence, wins, points and full-ippon wins. Tied neighbours then get a
 * shared place, and their row indices are grouped under that place. For rows in a shared place,
 * wins against their group are read from the table, and a second sort uses those wins and the time
 * left as extra tie-breakers before the final places are stored.
 */
package si.elmevo.jtekma.rules.rules2025;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import si.elmevo.common.utils.NumberUtil;
import si.elmevo.jtekma.common.competitors.Competitor;
import si.elmevo.jtekma.common.rules.Table;
import si.elmevo.jtekma.common.rules.TableRow;
import si.elmevo.jtekma.common.rules.TableRowMatch;
import si.elmevo.jtekma.rules.basic.TableItem;
import si.elmevo.jtekma.rules.rules2023.CompetitionRules2023;

/**
 * Keeps the 2023 rules and replaces only the name, the priority and how placings are computed.
 */
public class CompetitionRules2025 extends CompetitionRules2023 {

    public String getName() {
        return "Rules2025 (JJIF)";
    }

    public int getPriority() {
        return 2025;
    }

    public void setPlacingsInTable(Table table) {
        ArrayList<TableItem> sorted = new ArrayList<>(5);
        for (int i = 0; i < table.getRows().length; i++) {
            TableRow row = table.getRows()[i];

            Competitor competitor = row.getCompetitor();

            // Points gained minus points against, for example 12 gained and 5 against gives 7.
            float pointDiff = row.getPointsGained() - row.getPointsAgainst();

            TableItem tableItem = new TableItem(
                    i,
                    competitor != null,
                    row.getWins(),
                    row.getFullIpponWins(),
                    pointDiff
            );

            // sum of match time left over all won matches
            int compatTimeLeft = 0;
            if (row.getMatches() != null)
                for (TableRowMatch tableRowMatch : row.getMatches()) {
                    // Only matches this row won with a positive time left count, so wins with 30
                    // and 45 left plus any loss give 75.
                    if (tableRowMatch != null && Boolean.TRUE.equals(tableRowMatch.getAmIWinner()))
                        if (tableRowMatch.getMatchTimeLeft() != null && tableRowMatch.getMatchTimeLeft() > 0)
                            compatTimeLeft += tableRowMatch.getMatchTimeLeft();
                }
            tableItem.setTotalCombatTimeLeft(compatTimeLeft);

            sorted.add(tableItem);
        }


        // sort by wins, points and ipponWins

        Collections.sort(sorted, new Comparator<TableItem>() {
            @Override
            public int compare(TableItem o1, TableItem o2) {
                int n = 0;

                // Presence is compared first, putting present items ahead of absent ones.
                if (o1.isPresent() != o2.isPresent()) {
                    if (o1.isPresent())
                        n = -1;
                    else if (o2.isPresent())
                        n = 1;
                }

                if (n != 0) return n;

                n = Integer.compare(o1.getWins(), o2.getWins());
                // Negating the result sorts in descending order, so more wins come first, and the
                // same holds for each key below.
                if (n != 0) return -n;

                n = Float.compare(o1.getPoints(), o2.getPoints());
                if (n != 0) return -n;

                n = Float.compare(o1.getFullIpponWins(), o2.getFullIpponWins());
                return -n;
            }
        });


        // set and update places after sort

        Map<Integer, Set<Integer>> samePlaces = new HashMap<>();

        int place = 0;
        for (int i = 0; i < sorted.size(); i++) {
            // The place follows the position in the list, so after a two-way tie for first the
            // next item gets 3, giving places 1, 1 and 3.
            sorted.get(i).setPlace(++place);

            // Points count as equal within 0.01 here, even though the sort used an exact
            // Float.compare.
            if (i > 0 &&
                    sorted.get(i - 1).getWins() == sorted.get(i).getWins() &&
                    NumberUtil.areFloatsEqual(sorted.get(i - 1).getPoints(), sorted.get(i).getPoints(), 0.01f) &&
                    sorted.get(i - 1).getFullIpponWins() == sorted.get(i).getFullIpponWins()
            ) {
                sorted.get(i).setPlace(sorted.get(i - 1).getPlace());

                // set placeShared = true
                sorted.get(i).setPlaceShared(true);
                sorted.get(i - 1).setPlaceShared(true);

                // save matches numbers to use in next step
                Set<Integer> sameMatchesNumbers = samePlaces.get(sorted.get(i).getPlace());
                if (sameMatchesNumbers == null) {
                    sameMatchesNumbers = new HashSet<>();
                    // The set is keyed by the shared place, so with three tied neighbours the
                    // second and third pairs add to one set holding all three row indices.
                    samePlaces.put(sorted.get(i).getPlace(), sameMatchesNumbers);
                }

                sameMatchesNumbers.add(sorted.get(i).getN());
                sameMatchesNumbers.add(sorted.get(i - 1).getN());
            }
        }


        // if placeShared calc winsVsSame
        for (TableItem tableItem : sorted) {
            if (tableItem.isPlaceShared()) {
                // getN is the original row index, so it addresses the matching table row.
                TableRow row = table.getRows()[tableItem.getN()];
                Set<Integer> sameMatchesNumbers = samePlaces.get(tableItem.getPlace());

                // The group passed in also contains this row's own index.
                int winsVsSame = row.getWinsVs(sameMatchesNumbers);
                tableItem.setWinsVsSame(winsVsSame);
            }
        }


        // sort again, additionally by winsVsSame and total combat time left

        Collections.sort(sorted, new Comparator<TableItem>() {
            @Override
            public int compare(TableItem o1, TableItem o2) {
                int n = 0;

                if (o1.isPresent() != o2.isPresent()) {
                    if (o1.isPresent())
                        n = -1;
                    else if (o2.isPresent())
                        n = 1;
                }

                if (n != 0) return n;

                n = Integer.compare(o1.getWins(), o2.getWins());
                if (n != 0) return -n;

                n = Float.compare(o1.getPoints(), o2.getPoints());
                if (n != 0) return -n;

                n = Integer.compare(o1.getFullIpponWins(), o2.getFullIpponWins());
                if (n != 0) return -n;

                n = Integer.compare(o1.getWinsVsSame(), o2.getWinsVsSame());
                if (n != 0) return -n;

                // Among otherwise equal items, more combat time left ranks higher.
                n = Float.compare(o1.getTotalCombatTimeLeft(), o2.getTotalCombatTimeLeft());
                if (n != 0) return -n;

                return 0;
            }
        });


        // update places after second sort

        place = 0;
        for (int i = 0; i < sorted.size(); i++) {
            sorted.get(i).setPlace(++place);

            // Neighbours share a place only when all five keys match, so the tie-breakers now
            // split ties left by the first pass.
            if (i > 0 &&
                    sorted.get(i - 1).getWins() == sorted.get(i).getWins() &&
                    NumberUtil.areFloatsEqual(sorted.get(i - 1).getPoints(), sorted.get(i).getPoints(), 0.01f) &&
                    sorted.get(i - 1).getFullIpponWins() == sorted.get(i).getFullIpponWins() &&
                    sorted.get(i - 1).getWinsVsSame() == sorted.get(i).getWinsVsSame() &&
                    sorted.get(i - 1).getTotalCombatTimeLeft() == sorted.get(i).getTotalCombatTimeLeft()
            ) {
                sorted.get(i).setPlace(sorted.get(i - 1).getPlace());
            }
        }


        // set final places in table

        for (TableItem tableItem : sorted)
            table.getRows()[tableItem.getN()].setPlacing(tableItem.getPlace());
    }

}
