/*
 * Serializable holder for two boxed integers, points and topPlace, with no logic beyond accessors
 * and a toString that names both fields.
 */
package si.elmevo.jtekma.common.club;

import java.io.Serializable;

import si.elmevo.common.objects.ObjectToString;

public class ClubCompetitorPoints implements Serializable {
    private static final long serialVersionUID = -6102668376203410688L;

    /**
     * Both fields are Integer rather than int, so they read as null until their setters are
     * called.
     */
    private Integer points;
    private Integer topPlace;

    public Integer getPoints() {
        return points;
    }

    public void setPoints(Integer points) {
        this.points = points;
    }

    public Integer getTopPlace() {
        return topPlace;
    }

    public void setTopPlace(Integer topPlace) {
        this.topPlace = topPlace;
    }

    @Override
    public String toString() {
        return new ObjectToString(ClubCompetitorPoints.class)
                .addProperty("points", points)
                .addProperty("topPlace", topPlace)
                .generateString();
    }
}
