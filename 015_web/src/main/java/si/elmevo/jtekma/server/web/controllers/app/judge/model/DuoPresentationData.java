/*
 * A mutable bean holding one duo presentation under an ID and a PointsType. It carries two names,
 * a category, an attack list from the rules package and two referee flags. The fields ending in 1
 * and in 2 form two parallel sets (points, variety values, penalty and invalid attacks), each
 * matching the name with the same number. Every field is a reference type with no default, so it
 * reads null until its setter runs. The getters return the stored lists themselves, so editing a
 * returned list changes this bean.
 */
package si.elmevo.jtekma.server.web.controllers.app.judge.model;

import java.util.List;

import si.elmevo.jtekma.common.rules.DuoPresentationAttack;

public class DuoPresentationData {
    
    /**
     * Paired with type. The bean does no lookup of its own, so the meaning of the ID comes from
     * whatever code fills it.
     */
    private Long id;
    private PointsType type;
    
    private String name1;
    private String name2;
    private String category;
    
    /**
     * There is one attack list for the whole bean, not one for each numbered set.
     */
    private List<DuoPresentationAttack> attacks;
    /**
     * These are the points of set 1. Each Point carries its own series, attack and part, so one
     * attack can appear in several entries, one per part.
     */
    private List<Point> points1;
    private List<Point> points2;
    /**
     * The four variety values form a 2x2 grid: the digit after "variety" picks the set and the P3
     * or P4 suffix picks the column. Each can be null independently of the others.
     */
    private Integer variety1P3;
    private Integer variety1P4;
    private Integer variety2P3;
    private Integer variety2P4;
    /**
     * Penalties are nullable Integers, so a penalty that was never set (null) stays distinct from
     * a penalty of 0.
     */
    private Integer penalty1;
    private Integer penalty2;
    /**
     * These are the invalid attacks of each set. Each entry carries its own valid flag, described
     * in InvalidAttack.
     */
    private List<InvalidAttack> invalidAttacks1;
    private List<InvalidAttack> invalidAttacks2;
    
    /**
     * The two flags are independent. Nothing here makes them exclusive, so both can be true, false
     * or null at once.
     */
    private Boolean normalReferee;
    private Boolean videoReferee;
    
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
    
    public String getName1() {
        return name1;
    }
    
    public void setName1(String name1) {
        this.name1 = name1;
    }
    
    public String getName2() {
        return name2;
    }
    
    public void setName2(String name2) {
        this.name2 = name2;
    }
    
    public String getCategory() {
        return category;
    }
    
    public void setCategory(String category) {
        this.category = category;
    }
    
    public List<DuoPresentationAttack> getAttacks() {
        return attacks;
    }

    public void setAttacks(List<DuoPresentationAttack> attacks) {
        this.attacks = attacks;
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
    
    public Boolean getNormalReferee() {
        return normalReferee;
    }
    
    public void setNormalReferee(Boolean normalReferee) {
        this.normalReferee = normalReferee;
    }
    
    public Boolean getVideoReferee() {
        return videoReferee;
    }
    
    public void setVideoReferee(Boolean videoReferee) {
        this.videoReferee = videoReferee;
    }

}
