/*
 * Pairs a club identifier with a competitor count, and exposes the club identifier as the object's
 * identifier through the Pojo<Long> getId and setId methods.
 */
package si.elmevo.jtekma.common.club;

import si.elmevo.common.dl.Pojo;
import si.elmevo.common.objects.ObjectToString;

public class ClubCompetitorCount implements Pojo<Long> {
    private static final long serialVersionUID = 2513168079523598596L;

    private Long clubId;
    /**
     * Boxed, so it reads as null until a setter is called.
     */
    private Integer competitorsCount;

    /**
     * Delegates to the club id accessor, so id and clubId are one stored value and setting either
     * changes both.
     */
    @Override
    public Long getId() {
        return getClubId();
    }

    @Override
    public void setId(Long id) {
        setClubId(id);
    }

    public Long getClubId() {
        return clubId;
    }

    public void setClubId(Long clubId) {
        this.clubId = clubId;
    }

    public Integer getCompetitorsCount() {
        return competitorsCount;
    }

    public void setCompetitorsCount(Integer competitorsCount) {
        this.competitorsCount = competitorsCount;
    }

    @Override
    public String toString() {
        return new ObjectToString(ClubCompetitorCount.class)
                .addProperty("clubId", clubId)
                .addProperty("competitorsCount", competitorsCount)
                .generateString();
    }
}
