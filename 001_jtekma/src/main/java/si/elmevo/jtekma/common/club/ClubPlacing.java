/*
 * Serializable record of one club's standing: its place, the Club object, a points total and five
 * numbered place fields, each with a plain getter and setter. Every integer field starts at 0
 * rather than null, so a new instance can be read and printed before anything is set; only club
 * starts as null. toString lists every field, including the nested club.
 */
package si.elmevo.jtekma.common.club;

import java.io.Serializable;

import si.elmevo.common.objects.ObjectToString;

public class ClubPlacing implements Serializable {
    private static final long serialVersionUID = -4689712358598968420L;

    /**
     * Initialised to 0 so getters on a fresh instance return zero rather than null; a setter can
     * still store null explicitly.
     */
    private Integer place = 0;
    private Club club;
    private Integer points = 0;
    /**
     * The five numbered fields are independent of each other; nothing in this class derives one
     * from another or from points or place.
     */
    private Integer place_1 = 0;
    private Integer place_2 = 0;
    private Integer place_3 = 0;
    private Integer place_4 = 0;
    private Integer place_5 = 0;

    public Integer getPlace() {
        return place;
    }

    public void setPlace(Integer place) {
        this.place = place;
    }

    public Club getClub() {
        return club;
    }

    public void setClub(Club club) {
        this.club = club;
    }

    public Integer getPoints() {
        return points;
    }

    public void setPoints(Integer points) {
        this.points = points;
    }

    public Integer getPlace_1() {
        return place_1;
    }

    public void setPlace_1(Integer place_1) {
        this.place_1 = place_1;
    }

    public Integer getPlace_2() {
        return place_2;
    }

    public void setPlace_2(Integer place_2) {
        this.place_2 = place_2;
    }

    public Integer getPlace_3() {
        return place_3;
    }

    public void setPlace_3(Integer place_3) {
        this.place_3 = place_3;
    }

    public Integer getPlace_4() {
        return place_4;
    }

    public void setPlace_4(Integer place_4) {
        this.place_4 = place_4;
    }

    public Integer getPlace_5() {
        return place_5;
    }

    public void setPlace_5(Integer place_5) {
        this.place_5 = place_5;
    }

    @Override
    public String toString() {
        return new ObjectToString(ClubPlacing.class)
                .addProperty("place", place)
                .addProperty("club", club)
                .addProperty("points", points)
                .addProperty("place_1", place_1)
                .addProperty("place_2", place_2)
                .addProperty("place_3", place_3)
                .addProperty("place_4", place_4)
                .addProperty("place_5", place_5)
                .generateString();
    }
}
