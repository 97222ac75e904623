/*
 * Carries the scoring state of one bout between two competitors as a serializable bean: a name, a
 * club and a block of integer counters for each side, followed by bout-wide flags, times, per-side
 * injury times and challenge counts. The two sides use mirrored field names ending in 1 and 2.
 * Counters start at 0 while every later field starts null, so readers must null-check the flags,
 * times and challenge counts before unboxing. Values pass through plain getters and setters with
 * no checks, so any integer, negative or null, is stored as given.
 */
package si.elmevo.jtekma.server.web.common.competition;

import java.io.Serializable;

public class NewazaPoints implements Serializable {

	private static final long serialVersionUID = -588125529220226234L;
	
	private String competitor1;
	private String club1;
	/**
	 * Starts at 0, as do the other counters of both sides, so a fresh instance shows a zero score;
	 * passing null to a setter replaces that default, and unboxing the getter's result then throws
	 * NullPointerException.
	 */
	private Integer point1_2 = 0;
	private Integer point1_3 = 0;
	private Integer point1_4 = 0;
	private Integer point1_100 = 0;
	private Integer advantage1 = 0;
	private Integer penalty1 = 0;
	private Integer hansokumake1 = 0;
	/**
	 * From here to hansokumake2 the fields repeat the competitor-1 block for the second side, with
	 * the same 0 defaults.
	 */
	private String competitor2;
	private String club2;
	private Integer point2_2 = 0;
	private Integer point2_3 = 0;
	private Integer point2_4 = 0;
	private Integer point2_100 = 0;
	private Integer advantage2 = 0;
	private Integer penalty2 = 0;
	private Integer hansokumake2 = 0;
	/**
	 * Unlike the counters, this and every field below have no initialiser and start null, so a
	 * Boolean null here is distinct from false.
	 */
	private Boolean noWinner;
	private Boolean finished;
	private Integer matchTime;
	private Integer hosekomiTime;
	/**
	 * Kept per side like the counters, but starting null rather than 0.
	 */
	private Integer injuryTime1;
	private Integer injuryTime2;
	/**
	 * The four challenge counts start null and are stored independently of the point counters.
	 */
	private Integer challengesWon1;
	private Integer challengesWon2;
	private Integer challengesLost1;
	private Integer challengesLost2;
	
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
	
	public Integer getPoint1_2() {
		return point1_2;
	}
	/**
	 * No range check: a negative or null value is stored unchanged, and nothing ties it to the
	 * other counters.
	 */
	public void setPoint1_2(Integer point1_2) {
		this.point1_2 = point1_2;
	}
	
	public Integer getPoint1_3() {
		return point1_3;
	}
	public void setPoint1_3(Integer point1_3) {
		this.point1_3 = point1_3;
	}

	public Integer getPoint1_4() {
		return point1_4;
	}
	public void setPoint1_4(Integer point1_4) {
		this.point1_4 = point1_4;
	}
	
	public Integer getPoint1_100() {
		return point1_100;
	}
	public void setPoint1_100(Integer point1_100) {
		this.point1_100 = point1_100;
	}

	public Integer getAdvantage1() {
		return advantage1;
	}
	public void setAdvantage1(Integer advantage1) {
		this.advantage1 = advantage1;
	}
	
	public Integer getPenalty1() {
		return penalty1;
	}
	public void setPenalty1(Integer penalty1) {
		this.penalty1 = penalty1;
	}
	
	public Integer getHansokumake1() {
		return hansokumake1;
	}
	/**
	 * Stored as a count like the other counters rather than as a flag, so values above 1 are
	 * accepted.
	 */
	public void setHansokumake1(Integer hansokumake1) {
		this.hansokumake1 = hansokumake1;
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

	public Integer getPoint2_2() {
		return point2_2;
	}
	public void setPoint2_2(Integer point2_2) {
		this.point2_2 = point2_2;
	}
	
	public Integer getPoint2_3() {
		return point2_3;
	}
	public void setPoint2_3(Integer point2_3) {
		this.point2_3 = point2_3;
	}
	
	public Integer getPoint2_4() {
		return point2_4;
	}
	public void setPoint2_4(Integer point2_4) {
		this.point2_4 = point2_4;
	}

	public Integer getPoint2_100() {
		return point2_100;
	}
	public void setPoint2_100(Integer point2_100) {
		this.point2_100 = point2_100;
	}

	public Integer getAdvantage2() {
		return advantage2;
	}
	public void setAdvantage2(Integer advantage2) {
		this.advantage2 = advantage2;
	}
	
	public Integer getPenalty2() {
		return penalty2;
	}
	public void setPenalty2(Integer penalty2) {
		this.penalty2 = penalty2;
	}
	
	public Integer getHansokumake2() {
		return hansokumake2;
	}
	public void setHansokumake2(Integer hansokumake2) {
		this.hansokumake2 = hansokumake2;
	}

	public Boolean getNoWinner() {
		return noWinner;
	}
	/**
	 * Boxed, so three states are possible: true, false, and null when never set.
	 */
	public void setNoWinner(Boolean noWinner) {
		this.noWinner = noWinner;
	}

	public Boolean getFinished() {
		return finished;
	}
	public void setFinished(Boolean finished) {
		// Like noWinner, nothing here keeps this consistent with the counters or times.
		this.finished = finished;
	}

	public Integer getMatchTime() {
		return matchTime;
	}
	public void setMatchTime(Integer matchTime) {
		this.matchTime = matchTime;
	}

	public Integer getHosekomiTime() {
		return hosekomiTime;
	}
	public void setHosekomiTime(Integer hosekomiTime) {
		this.hosekomiTime = hosekomiTime;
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

	@Override
	public String toString() {
		// StringBuilder.append(Object) writes "null" for unset fields, so building the text never
		// throws on nulls; fields are listed in declaration order up to injuryTime2.
		StringBuilder builder = new StringBuilder();
		builder.append("NewazaPoints [competitor1=");
		builder.append(competitor1);
		builder.append(", club1=");
		builder.append(club1);
		builder.append(", point1_2=");
		builder.append(point1_2);
		builder.append(", point1_3=");
		builder.append(point1_3);
		builder.append(", point1_4=");
		builder.append(point1_4);
		builder.append(", point1_100=");
		builder.append(point1_100);
		builder.append(", advantage1=");
		builder.append(advantage1);
		builder.append(", penalty1=");
		builder.append(penalty1);
		builder.append(", hansokumake1=");
		builder.append(hansokumake1);
		builder.append(", competitor2=");
		builder.append(competitor2);
		builder.append(", club2=");
		builder.append(club2);
		builder.append(", point2_2=");
		builder.append(point2_2);
		builder.append(", point2_3=");
		builder.append(point2_3);
		builder.append(", point2_4=");
		builder.append(point2_4);
		builder.append(", point2_100=");
		builder.append(point2_100);
		builder.append(", advantage2=");
		builder.append(advantage2);
		builder.append(", penalty2=");
		builder.append(penalty2);
		builder.append(", hansokumake2=");
		builder.append(hansokumake2);
		builder.append(", noWinner=");
		builder.append(noWinner);
		builder.append(", finished=");
		builder.append(finished);
		builder.append(", matchTime=");
		builder.append(matchTime);
		builder.append(", hosekomiTime=");
		builder.append(hosekomiTime);
		builder.append(", injuryTime1=");
		builder.append(injuryTime1);
		builder.append(", injuryTime2=");
		builder.append(injuryTime2);
		builder.append("]");
		return builder.toString();
	}

}
