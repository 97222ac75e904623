/*
 * Holds one competitor's line in a duo table: points and variety score points for each of three
 * rounds, their totals, a finished count and a placing, plus a presentation and its points for
 * group tables. Every value is set from outside, and nothing here computes one value from another.
 */
package si.elmevo.jtekma.common.rules;

import java.io.Serializable;

import si.elmevo.common.objects.ObjectToString;
import si.elmevo.jtekma.common.competitors.Competitor;
import si.elmevo.jtekma.common.matches.DuoPresentation;

public class DuoTableRow implements Serializable {
    private static final long serialVersionUID = -7641984004030531912L;

    private Competitor competitor;

    /**
     * The float counters start at 0, so a round with no entry reads as 0 rather than as missing.
     */
    private float round1Points = 0;
    private float round1VarietyScorePoints = 0;

    private float round2Points = 0;
    private float round2VarietyScorePoints = 0;

    private float round3Points = 0;
    private float round3VarietyScorePoints = 0;

    /**
     * These are stored, not derived: setting a round value leaves totalPoints and
     * totalVarietyScorePoints unchanged, so whoever updates a round must update the totals as
     * well.
     */
    private float totalPoints = 0;
    private float totalVarietyScorePoints = 0;

    /**
     * An int rather than a flag; the class places no bound on its value.
     */
    private int finished = 0;

    /**
     * Stays null until a placing is set; DuoTable.getCompetitorAtPosition sorts such rows after
     * all placed ones.
     */
    private Integer placing = null;

    /**
     * Duo 2023 group tables: the competitor's presentation in the group and its points.
     */
    private DuoPresentation duoPresentation;
    /**
     * Starts at 0 and is independent of the per-round and total fields.
     */
    private float points = 0;

    /**
     * Set per group table; it is null for rows built by DuoTable.addCompetitor, which sets only
     * the competitor.
     */
    public DuoPresentation getDuoPresentation() {
        return duoPresentation;
    }

    public void setDuoPresentation(DuoPresentation duoPresentation) {
        this.duoPresentation = duoPresentation;
    }

    public float getPoints() {
        return points;
    }

    public void setPoints(float points) {
        this.points = points;
    }

    public Competitor getCompetitor() {
        return competitor;
    }

    /**
     * DuoTable.addCompetitor always passes a non-null competitor here, but other callers may store
     * null.
     */
    public void setCompetitor(Competitor competitor) {
        this.competitor = competitor;
    }

    public float getRound1Points() {
        return round1Points;
    }

    public void setRound1Points(float round1Points) {
        this.round1Points = round1Points;
    }

    public float getRound1VarietyScorePoints() {
        return round1VarietyScorePoints;
    }

    public void setRound1VarietyScorePoints(float round1VarietyScorePoints) {
        this.round1VarietyScorePoints = round1VarietyScorePoints;
    }

    public float getRound2Points() {
        return round2Points;
    }

    public void setRound2Points(float round2Points) {
        this.round2Points = round2Points;
    }

    public float getRound2VarietyScorePoints() {
        return round2VarietyScorePoints;
    }

    public void setRound2VarietyScorePoints(float round2VarietyScorePoints) {
        this.round2VarietyScorePoints = round2VarietyScorePoints;
    }

    public float getRound3Points() {
        return round3Points;
    }

    public void setRound3Points(float round3Points) {
        this.round3Points = round3Points;
    }

    public float getRound3VarietyScorePoints() {
        return round3VarietyScorePoints;
    }

    public void setRound3VarietyScorePoints(float round3VarietyScorePoints) {
        this.round3VarietyScorePoints = round3VarietyScorePoints;
    }

    public float getTotalPoints() {
        return totalPoints;
    }

    public void setTotalPoints(float totalPoints) {
        this.totalPoints = totalPoints;
    }

    public float getTotalVarietyScorePoints() {
        return totalVarietyScorePoints;
    }

    public void setTotalVarietyScorePoints(float totalVarietyScorePoints) {
        this.totalVarietyScorePoints = totalVarietyScorePoints;
    }

    public int getFinished() {
        return finished;
    }

    public void setFinished(int finished) {
        this.finished = finished;
    }

    public Integer getPlacing() {
        return placing;
    }

    public void setPlacing(Integer placing) {
        this.placing = placing;
    }

    @Override
    public String toString() {
        return new ObjectToString(DuoTableRow.class)
                .addProperty("competitor", competitor)
                .addProperty("round1Points", round1Points)
                .addProperty("round1VarietyScorePoints", round1VarietyScorePoints)
                .addProperty("round2Points", round2Points)
                .addProperty("round2VarietyScorePoints", round2VarietyScorePoints)
                .addProperty("round3Points", round3Points)
                .addProperty("round3VarietyScorePoints", round3VarietyScorePoints)
                .addProperty("totalPoints", totalPoints)
                .addProperty("totalVarietyScorePoints", totalVarietyScorePoints)
                .addProperty("finished", finished)
                .addProperty("placing", placing)
                .generateString();
    }
}
