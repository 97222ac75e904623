/*
 * A value holder for one scored entry, located by Series, attack and part, with its value in
 * point.
 */
package si.elmevo.jtekma.server.web.controllers.app.judge.model;

import si.elmevo.jtekma.common.matches.Series;

public class Point {
    
    private Series series;
    private Integer attack;
    private Integer part;
    private Integer point;
    
    /**
     * Leaves all four fields null until the setters run. The other constructor takes series,
     * attack, part and point in that order. Its last three parameters are all Integer, so swapping
     * them still compiles and silently stores the wrong values.
     */
    public Point() {
    }
    
    public Point(Series series, Integer attack, Integer part, Integer point) {
        this.series = series;
        this.attack = attack;
        this.part = part;
        this.point = point;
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
    
    public Integer getPart() {
        return part;
    }
    
    public void setPart(Integer part) {
        this.part = part;
    }
    
    public Integer getPoint() {
        return point;
    }
    
    public void setPoint(Integer point) {
        this.point = point;
    }

}
