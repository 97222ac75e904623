/*
 * Holds one competitor's line in a Table: an array of per-match results plus counters for wins,
 * losses, full ippon wins and losses, ippons and points gained and against, and a placing. The
 * counters start at zero rather than null, and getWinsVs reads the matches array by position to
 * count wins against a chosen set of opponents.
 */
package si.elmevo.jtekma.common.rules;

import java.io.Serializable;
import java.util.Set;

import si.elmevo.common.objects.ObjectToString;
import si.elmevo.jtekma.common.competitors.Competitor;

public class TableRow implements Serializable {
    private static final long serialVersionUID = 3897511049040388023L;

    private Competitor competitor = null;
    /**
     * Position i in this array is the index getWinsVs looks up in its set of others; entries may
     * be null.
     */
    private TableRowMatch[] matches = null;

    /**
     * Boxed but initialized to 0, so reads give 0 until a setter stores another value, which may
     * be null.
     */
    private Integer wins = 0;
    private Integer looses = 0;

    private Integer fullIpponWins = 0;
    private Integer fullIpponLooses = 0;

    private Float ipponsGained = 0f;
    private Float ipponsAgainst = 0f;

    private Float pointsGained = 0f;
    private Float pointsAgainst = 0f;

    /**
     * Null until a placing is set for this row.
     */
    private Integer placing = null;

    public Competitor getCompetitor() {
        return competitor;
    }

    public void setCompetitor(Competitor competitor) {
        this.competitor = competitor;
    }

    public TableRowMatch[] getMatches() {
        return matches;
    }

    public void setMatches(TableRowMatch[] matches) {
        this.matches = matches;
    }

    public Integer getWins() {
        return wins;
    }

    public void setWins(Integer wins) {
        this.wins = wins;
    }

    public Integer getLooses() {
        return looses;
    }

    public void setLooses(Integer looses) {
        this.looses = looses;
    }

    public Integer getFullIpponWins() {
        return fullIpponWins;
    }

    public void setFullIpponWins(Integer fullIpponWins) {
        this.fullIpponWins = fullIpponWins;
    }

    public Integer getFullIpponLooses() {
        return fullIpponLooses;
    }

    public void setFullIpponLooses(Integer fullIpponLooses) {
        this.fullIpponLooses = fullIpponLooses;
    }

    public Float getIpponsGained() {
        return ipponsGained;
    }

    public void setIpponsGained(Float ipponsGained) {
        this.ipponsGained = ipponsGained;
    }

    public Float getIpponsAgainst() {
        return ipponsAgainst;
    }

    public void setIpponsAgainst(Float ipponsAgainst) {
        this.ipponsAgainst = ipponsAgainst;
    }

    public Float getPointsGained() {
        return pointsGained;
    }

    public void setPointsGained(Float pointsGained) {
        this.pointsGained = pointsGained;
    }

    public Float getPointsAgainst() {
        return pointsAgainst;
    }

    public void setPointsAgainst(Float pointsAgainst) {
        this.pointsAgainst = pointsAgainst;
    }

    public Integer getPlacing() {
        return placing;
    }

    public void setPlacing(Integer placing) {
        this.placing = placing;
    }

    /**
     * Counts the matches at positions in others where amIWinner is true; a null match or a null
     * amIWinner counts as no win. With results [win, null, loss, win] and others {0, 2, 3}, the
     * count is 2.
     */
    public int getWinsVs(Set<Integer> others) {
        int winsCount = 0;

        // Advanced for null entries too, so n always equals the array position.
        int n = 0;
        if (matches != null) {
            for (TableRowMatch match : matches) {
                // others is only read for non-null matches, so it must be non-null whenever such
                // an entry exists.
                if (match != null && others.contains(n) && match.getAmIWinner() != null && match.getAmIWinner()) {
                    winsCount += 1;
                }

                n += 1;
            }
        }

        return winsCount;
    }

    @Override
    public String toString() {
        return new ObjectToString(TableRow.class)
                .addProperty("competitor", competitor)
                .addProperty("matches", matches)
                .addProperty("wins", wins)
                .addProperty("looses", looses)
                .addProperty("fullIpponWins", fullIpponWins)
                .addProperty("fullIpponLooses", fullIpponLooses)
                .addProperty("ipponsGained", ipponsGained)
                .addProperty("ipponsAgainst", ipponsAgainst)
                .addProperty("pointsGained", pointsGained)
                .addProperty("pointsAgainst", pointsAgainst)
                .addProperty("placing", placing)
                .generateString();
    }
}
