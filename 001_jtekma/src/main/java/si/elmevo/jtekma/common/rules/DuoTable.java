/*
 * Models one table of a duo competition: rows of competitors, a finished flag, and for group
 * tables the round, rank and group number plus ordered winners and losers lists. Competitors go in
 * through addCompetitor or addCompetitors, which create the row list on first use, and
 * getCompetitorAtPosition reads them back in placing order. getWinner, getLoser, getWinners and
 * getLosers give null or an empty list instead of failing when their list is unset or too short.
 */
package si.elmevo.jtekma.common.rules;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

import si.elmevo.common.objects.ObjectToString;
import si.elmevo.common.utils.CollectionUtil;
import si.elmevo.jtekma.common.competitors.Competitor;
import si.elmevo.jtekma.common.matches.Rank;
import si.elmevo.jtekma.common.matches.Round;

public class DuoTable implements Serializable {
    private static final long serialVersionUID = -1799073353592862626L;

    private List<DuoTableRow> rows;
    private boolean finished = false;

    /**
     * Duo 2023 group table: round, rank and group, and the competitors that advance from it or
     * drop out of it once it is finished.
     */
    private Round round;
    private Rank rank;
    private int groupNumber;
    private boolean notNeeded = false;
    private List<Competitor> winners;
    private List<Competitor> losers;

    public DuoTable() {
    }

    /**
     * The no-arg constructor leaves round and rank null and groupNumber at 0; this one sets all
     * three, and none of them has a setter.
     */
    public DuoTable(Round round, Rank rank, int groupNumber) {
        this.round = round;
        this.rank = rank;
        this.groupNumber = groupNumber;
    }

    public Round getRound() {
        return round;
    }

    public Rank getRank() {
        return rank;
    }

    public int getGroupNumber() {
        return groupNumber;
    }

    public boolean isNotNeeded() {
        return notNeeded;
    }

    public void setNotNeeded(boolean notNeeded) {
        this.notNeeded = notNeeded;
    }

    public void setWinners(List<Competitor> winners) {
        this.winners = winners;
    }

    public void setLosers(List<Competitor> losers) {
        this.losers = losers;
    }

    /**
     * n is 0-based; a missing one gives null.
     */
    public Competitor getWinner(int n) {
        return winners != null && n < winners.size() ? winners.get(n) : null;
    }

    /**
     * Follows the same rule as getWinner: n is 0-based, and the result is null when the list is
     * unset or too short.
     */
    public Competitor getLoser(int n) {
        return losers != null && n < losers.size() ? losers.get(n) : null;
    }

    /**
     * The winners from the 0-based index n on, empty past the end; ties at the cut may make the list longer.
     */
    public List<Competitor> getWinners(int n) {
        // Returns a subList view, so changes made through it write into the winners list; a miss
        // gives an immutable empty list. With winners [a, b, c], n = 1 gives [b, c] and n = 3
        // gives [].
        return winners != null && n < winners.size() ? winners.subList(n, winners.size()) : List.of();
    }

    public List<Competitor> getLosers(int n) {
        return losers != null && n < losers.size() ? losers.subList(n, losers.size()) : List.of();
    }

    public List<DuoTableRow> getRows() {
        return rows;
    }

    public void setRows(List<DuoTableRow> rows) {
        this.rows = rows;
    }

    public boolean isFinished() {
        return finished;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    /**
     * Null competitors are dropped; when rows is still null it is first created as a LinkedList.
     */
    public void addCompetitor(Competitor competitor) {
        if (competitor == null) {
            return;
        }

        DuoTableRow row = new DuoTableRow();
        row.setCompetitor(competitor);

        if (rows == null) {
            rows = new LinkedList<DuoTableRow>();
        }

        rows.add(row);
    }

    public void addCompetitors(Collection<Competitor> competitors) {
        if (CollectionUtil.isEmpty(competitors)) {
            return;
        }

        for (Competitor competitor : competitors) {
            addCompetitor(competitor);
        }
    }

    /**
     * n is 1-based and must be at least 1; an n beyond the row count gives null.
     */
    public Competitor getCompetitorAtPosition(int n) {
        if (rows == null) {
            return null;
        }

        if (n > rows.size()) {
            return null;
        }

        // Sorts a copy, so the order of the rows list itself is unchanged.
        List<DuoTableRow> list = new ArrayList<>(rows);
        Collections.sort(list, new Comparator<DuoTableRow>() {
            @Override
            public int compare(DuoTableRow o1, DuoTableRow o2) {
                // Rows without a placing sort last. Collections.sort is stable, so rows with an
                // equal placing, or with none, keep their insertion order. Placings [2, null, 1]
                // sort to [1, 2, null], so n = 3 picks the unplaced row.
                int placing1 = o1.getPlacing() == null ? Integer.MAX_VALUE : o1.getPlacing();
                int placing2 = o2.getPlacing() == null ? Integer.MAX_VALUE : o2.getPlacing();

                return Integer.compare(placing1, placing2);
            }
        });

        return list.get(n - 1).getCompetitor();
    }

    @Override
    public String toString() {
        return new ObjectToString(DuoTable.class)
                .addProperty("rows", rows)
                .addProperty("finished", finished)
                .addProperty("round", round)
                .addProperty("rank", rank)
                .addProperty("groupNumber", groupNumber)
                .generateString();
    }
}
