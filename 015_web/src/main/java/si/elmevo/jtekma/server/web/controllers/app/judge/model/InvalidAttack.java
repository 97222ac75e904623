/*
 * A value holder that names one attack by its Series and attack number, together with a Boolean
 * valid flag that can hold either state.
 */
package si.elmevo.jtekma.server.web.controllers.app.judge.model;

import si.elmevo.jtekma.common.matches.Series;

public class InvalidAttack {
    
    private Series series;
    private Integer attack;
    private Boolean valid;
    
    /**
     * Leaves series, attack and valid null for code that fills them through the setters.
     */
    public InvalidAttack() {
    }
    
    public InvalidAttack(Series series, Integer attack, Boolean valid) {
        this.series = series;
        this.attack = attack;
        this.valid = valid;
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
    
    public Boolean getValid() {
        return valid;
    }
    
    public void setValid(Boolean valid) {
        this.valid = valid;
    }

}
