/*
 * Records a single scoring change in a match: the fight time, the point type, the side it belongs
 * to and whether it adds or removes that point. It implements Pojo<Long>, with getId and setId
 * routed to pointDetailId, and it links back to its Match.
 */
package si.elmevo.jtekma.common.matches;

import si.elmevo.common.dl.Pojo;
import si.elmevo.common.objects.ObjectToString;
import si.elmevo.jtekma.common.rules.CompetitorType;

public class PointDetail implements Pojo<Long> {
    private static final long serialVersionUID = -3287720963725701948L;

    /**
     * Tells whether this entry adds its point type for the given side or removes it.
     */
    public enum ChangeType {
        ADD, REMOVE
    }

    private Long pointDetailId;

    /**
     * A nullable Integer; the no-arg constructor leaves it and every other field null.
     */
    private Integer fightTime;
    private PointType pointType;
    private CompetitorType competitor;

    private Match match;
    private ChangeType changeType;

    public PointDetail() {
        // empty
    }

    /**
     * Sets the four scoring fields only; pointDetailId and match stay null until setId or setMatch
     * is called.
     */
    public PointDetail(Integer fightTime, PointType pointType, CompetitorType competitor, ChangeType changeType) {
        super();
        this.fightTime = fightTime;
        this.pointType = pointType;
        this.competitor = competitor;
        this.changeType = changeType;
    }

    /**
     * Delegates to getPointDetailId, so the Pojo id and pointDetailId are one and the same field.
     */
    @Override
    public Long getId() {
        return getPointDetailId();
    }

    /**
     * Writes through setPointDetailId, so there is no second id field to keep in sync.
     */
    @Override
    public void setId(Long id) {
        setPointDetailId(id);
    }

    public Long getPointDetailId() {
        return pointDetailId;
    }

    public void setPointDetailId(Long pointDetailId) {
        this.pointDetailId = pointDetailId;
    }

    public Integer getFightTime() {
        return fightTime;
    }

    public void setFightTime(Integer fightTime) {
        this.fightTime = fightTime;
    }

    public PointType getPointType() {
        return pointType;
    }

    public void setPointType(PointType pointType) {
        this.pointType = pointType;
    }

    public CompetitorType getCompetitor() {
        return competitor;
    }

    public void setCompetitor(CompetitorType competitor) {
        this.competitor = competitor;
    }

    public Match getMatch() {
        return match;
    }

    public void setMatch(Match match) {
        this.match = match;
    }

    public ChangeType getChangeType() {
        return changeType;
    }

    public void setChangeType(ChangeType changeType) {
        this.changeType = changeType;
    }

    @Override
    public String toString() {
        return new ObjectToString(PointDetail.class)
                .addProperty("pointDetailId", pointDetailId)
                .addProperty("fightTime", fightTime)
                .addProperty("pointType", pointType)
                .addProperty("competitor", competitor)
                .addProperty("match", match)
                .addProperty("changeType", changeType)
                .generateString();
    }
}
