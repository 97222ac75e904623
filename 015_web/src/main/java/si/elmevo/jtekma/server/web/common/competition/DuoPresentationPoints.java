/*
 * Holds the score state of a single competitor's presentation as a serializable bean. It has the
 * same shape as one side of Duo2023Points: name, club, the attack list, that side's point entries,
 * two variety counters, a penalty and a finished flag. varietyP3, varietyP4 and penalty default to
 * 0, while finished, the strings and the lists start null. toString prints every field through
 * ObjectToString.
 */
package si.elmevo.jtekma.server.web.common.competition;

import java.io.Serializable;
import java.util.List;

import si.elmevo.common.objects.ObjectToString;
import si.elmevo.jtekma.common.rules.DuoPresentationAttack;

public class DuoPresentationPoints implements Serializable {
	private static final long serialVersionUID = 3836870354823709812L;
	
	private String competitor;
	private String club;
	private List<DuoPresentationAttack> attacks;
	/**
	 * One DuoPresentationAttackPoint per judge, series, attack and part. The setter keeps the
	 * caller's list rather than a copy.
	 */
	private List<DuoPresentationAttackPoint> points;
	
	/**
	 * Zero until set, so an untouched bean reports no variety or penalty rather than null. A
	 * setter can still store null here.
	 */
	private Integer varietyP3 = 0;
	private Integer varietyP4 = 0;
	
	private Integer penalty = 0; 

	/**
	 * null until set. Readers should not unbox it directly.
	 */
	private Boolean finished;

	public String getCompetitor() {
		return competitor;
	}
	
	public void setCompetitor(String competitor) {
		this.competitor = competitor;
	}
	
	public String getClub() {
		return club;
	}
	
	public void setClub(String club) {
		this.club = club;
	}
	
	public List<DuoPresentationAttack> getAttacks() {
		return attacks;
	}
	
	public void setAttacks(List<DuoPresentationAttack> attacks) {
		this.attacks = attacks;
	}
	
	public List<DuoPresentationAttackPoint> getPoints() {
		return points;
	}
	
	public void setPoints(List<DuoPresentationAttackPoint> points) {
		this.points = points;
	}
	
	public Integer getVarietyP3() {
		return varietyP3;
	}
	
	public void setVarietyP3(Integer varietyP3) {
		this.varietyP3 = varietyP3;
	}
	
	public Integer getVarietyP4() {
		return varietyP4;
	}
	
	public void setVarietyP4(Integer varietyP4) {
		this.varietyP4 = varietyP4;
	}
	
	public Integer getPenalty() {
		return penalty;
	}
	
	public void setPenalty(Integer penalty) {
		this.penalty = penalty;
	}

	public Boolean getFinished() {
		return finished;
	}
	
	public void setFinished(Boolean finished) {
		this.finished = finished;
	}

	@Override
	public String toString() {
		return new ObjectToString(DuoPresentationPoints.class)
				.addProperty("competitor", competitor)
				.addProperty("club", club)
				.addProperty("attacks", attacks)
				.addProperty("points", points)
				.addProperty("varietyP3", varietyP3)
				.addProperty("varietyP4", varietyP4)
				.addProperty("penalty", penalty)
				.addProperty("finished", finished)
				.generateString();
	}

}
