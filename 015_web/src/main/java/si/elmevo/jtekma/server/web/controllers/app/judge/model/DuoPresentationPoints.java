/*
 * A mutable bean with the scoring part of DuoPresentationData: the same ID and PointsType, the
 * points, invalid attacks, variety values and penalties for sets 1 and 2. It leaves out the names,
 * category, attack list and referee flags, and adds a finalResult flag. Every field starts null.
 * The lists are stored and returned by reference, so a caller that edits a returned list also
 * changes this object.
 */
package si.elmevo.jtekma.server.web.controllers.app.judge.model;

import java.util.List;

public class DuoPresentationPoints {
    
    private Long id;
    /**
     * This is one of the two PointsType values. The bean does not check it against its own
     * contents.
     */
    private PointsType type;
    
    private List<Point> points1;
    private List<Point> points2;
    private List<InvalidAttack> invalidAttacks1;
    private List<InvalidAttack> invalidAttacks2;
    /**
     * Same 2x2 layout as in DuoPresentationData: the digit chooses the set and the P3 or P4 suffix
     * chooses the column.
     */
    private Integer variety1P3;
    private Integer variety1P4;
    private Integer variety2P3;
    private Integer variety2P4;
    private Integer penalty1;
    private Integer penalty2;
    /**
     * This is a nullable Boolean, so besides true and false a reader can get null when it was
     * never set. Unboxing that null to boolean throws a NullPointerException.
     */
    private Boolean finalResult;
    
    public Long getId() {
        return id;
    }
    
    public void setId(Long id) {
        this.id = id;
    }
    
    public PointsType getType() {
        return type;
    }
    
    public void setType(PointsType type) {
        this.type = type;
    }
    
    public List<Point> getPoints1() {
        return points1;
    }
    
    public void setPoints1(List<Point> points1) {
        this.points1 = points1;
    }
    
    public List<Point> getPoints2() {
        return points2;
    }
    
    public void setPoints2(List<Point> points2) {
        this.points2 = points2;
    }
    
    public List<InvalidAttack> getInvalidAttacks1() {
        return invalidAttacks1;
    }
    
    public void setInvalidAttacks1(List<InvalidAttack> invalidAttacks1) {
        this.invalidAttacks1 = invalidAttacks1;
    }
    
    public List<InvalidAttack> getInvalidAttacks2() {
        return invalidAttacks2;
    }
    
    public void setInvalidAttacks2(List<InvalidAttack> invalidAttacks2) {
        this.invalidAttacks2 = invalidAttacks2;
    }
    
    public Integer getVariety1P3() {
        return variety1P3;
    }
    
    public void setVariety1P3(Integer variety1P3) {
        this.variety1P3 = variety1P3;
    }
    
    public Integer getVariety1P4() {
        return variety1P4;
    }
    
    public void setVariety1P4(Integer variety1P4) {
        this.variety1P4 = variety1P4;
    }
    
    public Integer getVariety2P3() {
        return variety2P3;
    }
    
    public void setVariety2P3(Integer variety2P3) {
        this.variety2P3 = variety2P3;
    }
    
    public Integer getVariety2P4() {
        return variety2P4;
    }
    
    public void setVariety2P4(Integer variety2P4) {
        this.variety2P4 = variety2P4;
    }
    
    public Integer getPenalty1() {
        return penalty1;
    }
    
    public void setPenalty1(Integer penalty1) {
        this.penalty1 = penalty1;
    }
    
    public Integer getPenalty2() {
        return penalty2;
    }
    
    public void setPenalty2(Integer penalty2) {
        this.penalty2 = penalty2;
    }
    
    public Boolean getFinalResult() {
        return finalResult;
    }
    
    public void setFinalResult(Boolean finalResult) {
        this.finalResult = finalResult;
    }

}
