/*
 * Collects the score state of a match between two sides as one serializable bean. Most fields come
 * in pairs suffixed 1 and 2, one for each side, while the attack list and the finished and
 * noWinner flags are shared. The two point lists hold per-judge scores as
 * DuoPresentationAttackPoint entries. Variety and penalty counters start at zero, but the
 * injury-time and challenge counters start null, so readers must handle both conventions. toString
 * reports every field, though not in declaration order.
 */
package si.elmevo.jtekma.server.web.common.competition;

import java.io.Serializable;
import java.util.List;

import si.elmevo.common.objects.ObjectToString;
import si.elmevo.jtekma.common.rules.DuoPresentationAttack;

public class Duo2023Points implements Serializable {
	private static final long serialVersionUID = -1429050654670441272L;

	private String competitor1;
	private String club1;
	private String competitor2;
	private String club2;
	
	/**
	 * A single attack list serves both sides, while each side has its own point list.
	 */
	private List<DuoPresentationAttack> attacks;
	
	/**
	 * Each entry is keyed by judge, series, attack and part. The setters keep the caller's list
	 * reference, so later changes to that list show through here.
	 */
	private List<DuoPresentationAttackPoint> points1;
	private List<DuoPresentationAttackPoint> points2;
	
	/**
	 * These default to 0 so they read as zero before any set. A setter can still store null over
	 * the default.
	 */
	private Integer variety1P3 = 0;
	private Integer variety1P4 = 0;
	private Integer variety2P3 = 0;
	private Integer variety2P4 = 0;
	
	/**
	 * Defaults to 0, like the variety counters, unlike the injury and challenge counters below.
	 */
	private Integer penalty1 = 0; 
	private Integer penalty2 = 0; 
	
	/**
	 * null means not set, which is distinct from false.
	 */
	private Boolean noWinner;
	
	/**
	 * Starts null, unlike the zero-defaulted counters above, so a side with no recorded value
	 * reads null here.
	 */
	private Integer injuryTime1;
	private Integer injuryTime2;
	private Integer challengesWon1;
	private Integer challengesWon2;
	private Integer challengesLost1;
	private Integer challengesLost2;

	/**
	 * A Boolean that stays null until set, so unboxing it before it is set throws.
	 */
	private Boolean finished;

	public String getCompetitor1() {
		return competitor1;
	}
	
	public void setCompetitor1(String competitor1) {
		this.competitor1 = competitor1;
	}
	
	public String getClub1() {
		return club1;
	}
	
	public void setClub1(String club1) {
		this.club1 = club1;
	}
	
	public String getCompetitor2() {
		return competitor2;
	}
	
	public void setCompetitor2(String competitor2) {
		this.competitor2 = competitor2;
	}
	
	public String getClub2() {
		return club2;
	}
	
	public void setClub2(String club2) {
		this.club2 = club2;
	}
	
	public List<DuoPresentationAttack> getAttacks() {
		return attacks;
	}
	
	public void setAttacks(List<DuoPresentationAttack> attacks) {
		this.attacks = attacks;
	}
	
	public List<DuoPresentationAttackPoint> getPoints1() {
		return points1;
	}
	
	public void setPoints1(List<DuoPresentationAttackPoint> points1) {
		this.points1 = points1;
	}
	
	public List<DuoPresentationAttackPoint> getPoints2() {
		return points2;
	}
	
	public void setPoints2(List<DuoPresentationAttackPoint> points2) {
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
	
	public Boolean getNoWinner() {
		return noWinner;
	}
	
	public void setNoWinner(Boolean noWinner) {
		this.noWinner = noWinner;
	}
	
	public Integer getInjuryTime1() {
		return injuryTime1;
	}
	
	public void setInjuryTime1(Integer injuryTime1) {
		this.injuryTime1 = injuryTime1;
	}
	
	public Integer getInjuryTime2() {
		return injuryTime2;
	}
	
	public void setInjuryTime2(Integer injuryTime2) {
		this.injuryTime2 = injuryTime2;
	}
	
	public Integer getChallengesWon1() {
		return challengesWon1;
	}
	
	public void setChallengesWon1(Integer challengesWon1) {
		this.challengesWon1 = challengesWon1;
	}
	
	public Integer getChallengesWon2() {
		return challengesWon2;
	}
	
	public void setChallengesWon2(Integer challengesWon2) {
		this.challengesWon2 = challengesWon2;
	}
	
	public Integer getChallengesLost1() {
		return challengesLost1;
	}
	
	public void setChallengesLost1(Integer challengesLost1) {
		this.challengesLost1 = challengesLost1;
	}
	
	public Integer getChallengesLost2() {
		return challengesLost2;
	}
	
	public void setChallengesLost2(Integer challengesLost2) {
		this.challengesLost2 = challengesLost2;
	}
	
	public Boolean getFinished() {
		return finished;
	}
	
	public void setFinished(Boolean finished) {
		this.finished = finished;
	}

	@Override
	public String toString() {
		return new ObjectToString(Duo2023Points.class)
				.addProperty("competitor1", competitor1)
				.addProperty("club1", club1)
				.addProperty("competitor2", competitor2)
				.addProperty("club2", club2)
				.addProperty("attacks", attacks)
				.addProperty("variety1P3", variety1P3)
				.addProperty("variety1P4", variety1P4)
				.addProperty("variety2P3", variety2P3)
				.addProperty("variety2P4", variety2P4)
				.addProperty("points1", points1)
				.addProperty("points2", points2)
				.addProperty("penalty1", penalty1)
				.addProperty("penalty2", penalty2)
				.addProperty("noWinner", noWinner)
				.addProperty("injuryTime1", injuryTime1)
				.addProperty("injuryTime2", injuryTime2)
				.addProperty("challengesWon1", challengesWon1)
				.addProperty("challengesWon2", challengesWon2)
				.addProperty("challengesLost1", challengesLost1)
				.addProperty("challengesLost2", challengesLost2)
				.addProperty("finished", finished)
				.generateString();
	}

}
