/*
 * Holds one serializable record saying whether a given attack in a series, by a competitor in a
 * match, was accepted, together with the time it was sent. It carries data only: each field is a
 * nullable wrapper with a plain getter and setter, and toString renders all six fields.
 */
package si.elmevo.jtekma.common.matches;

import java.io.Serializable;
import java.util.Calendar;

import si.elmevo.common.objects.ObjectToString;

public class MatchValidAttack implements Serializable {
    private static final long serialVersionUID = 4446502684921469199L;

    private Match match;
    /**
     * The competitor is a bare Integer here, not a CompetitorType, so any range check is left to
     * the code that fills it.
     */
    private Integer competitor;
    private Series series;
    private Integer attack;
    /**
     * A Boolean rather than a boolean, so null stays distinct from an explicit false.
     */
    private Boolean attackValid;
    private Calendar sentAt;

    public Match getMatch() {
        return match;
    }

    public void setMatch(Match match) {
        this.match = match;
    }

    public Integer getCompetitor() {
        return competitor;
    }

    public void setCompetitor(Integer competitor) {
        this.competitor = competitor;
    }

    public Series getSeries() {
        return series;
    }

    public void setSeries(Series series) {
        this.series = series;
    }

    public Integer getAttack() {
        return attack;
    }

    public void setAttack(Integer attack) {
        this.attack = attack;
    }

    public Boolean getAttackValid() {
        return attackValid;
    }

    public void setAttackValid(Boolean attackValid) {
        this.attackValid = attackValid;
    }

    public Calendar getSentAt() {
        return sentAt;
    }

    public void setSentAt(Calendar sentAt) {
        this.sentAt = sentAt;
    }

    @Override
    public String toString() {
        return new ObjectToString(MatchValidAttack.class)
                .addProperty("match", match)
                .addProperty("competitor", competitor)
                .addProperty("series", series)
                .addProperty("attack", attack)
                .addProperty("attackValid", attackValid)
                .addPropertyCalendar("sentAt", sentAt)
                .generateString();
    }
}
