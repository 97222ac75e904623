/*
 * Stores one match result as seen from one row of a Table: that competitor's points, the
 * opponent's points, whether that competitor won, and the match time left. All four fields are
 * nullable; the no-arg constructor leaves them null, and the other constructor sets all four at
 * once.
 */
package si.elmevo.jtekma.common.rules;

import java.io.Serializable;

import si.elmevo.common.objects.ObjectToString;

public class TableRowMatch implements Serializable {
    private static final long serialVersionUID = 5460367279065889994L;

    /**
     * A boxed Float; the sums CompetitionRules returns are primitive floats, so storing one here
     * boxes it.
     */
    private Float myPoints;
    private Float otherPoints;
    /**
     * A Boolean, so a result can be left unknown; TableRow.getWinsVs counts only an explicit true
     * as a win.
     */
    private Boolean amIWinner;
    private Integer matchTimeLeft;

    public TableRowMatch() {
        // empty
    }

    public TableRowMatch(Float myPoints, Float otherPoints, Boolean amIWinner, Integer matchTimeLeft) {
        this.myPoints = myPoints;
        this.otherPoints = otherPoints;
        this.amIWinner = amIWinner;
        this.matchTimeLeft = matchTimeLeft;
    }

    public Float getMyPoints() {
        return myPoints;
    }

    public void setMyPoints(Float myPoints) {
        this.myPoints = myPoints;
    }

    public Float getOtherPoints() {
        return otherPoints;
    }

    public void setOtherPoints(Float otherPoints) {
        this.otherPoints = otherPoints;
    }

    public Boolean getAmIWinner() {
        return amIWinner;
    }

    public void setAmIWinner(Boolean amIWinner) {
        this.amIWinner = amIWinner;
    }

    public Integer getMatchTimeLeft() {
        return matchTimeLeft;
    }

    public void setMatchTimeLeft(Integer matchTimeLeft) {
        this.matchTimeLeft = matchTimeLeft;
    }

    @Override
    public String toString() {
        return new ObjectToString(TableRowMatch.class)
                .addProperty("myPoints", myPoints)
                .addProperty("otherPoints", otherPoints)
                .addProperty("amIWinner", amIWinner)
                .addProperty("matchTimeLeft", matchTimeLeft)
                .generateString();
    }
}
