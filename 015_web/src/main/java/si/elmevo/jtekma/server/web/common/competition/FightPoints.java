/*
 * Holds the state of one fight between two sides as a flat serializable bean. It has a rules
 * string, then for each side a name, a club and integer counters (wazari, six ippon counters,
 * shido, chui, hansokumake), then outcome flags, times and challenge counts. Side 2 mirrors side 1
 * field for field, and the digit right after each name gives the side. The per-side counters start
 * at 0, while names, flags, times and challenge counts start null, so a new instance reads as an
 * empty score with no outcome. Nothing here derives one value from another or checks ranges.
 */
package si.elmevo.jtekma.server.web.common.competition;

import java.io.Serializable;

import si.elmevo.common.objects.ObjectToString;

public class FightPoints implements Serializable {

	private static final long serialVersionUID = -5468616340009307423L;

	/**
	 * Stored as given; nothing in this class reads or validates it.
	 */
	private String rules;

	/**
	 * Names and clubs are plain strings, null until set.
	 */
	private String competitor1;
	private String club1;
	/**
	 * Starts at 0 rather than null, so a new instance can be read and incremented without a null
	 * check; the setter can still store null.
	 */
	private Integer wazari1 = 0;
	/**
	 * Three ippon counters per side, each independent; none is computed from the others.
	 */
	private Integer ippon1_1 = 0;
	private Integer ippon1_2 = 0;
	private Integer ippon1_3 = 0;
	/**
	 * The _3p variants are separate counters alongside the plain ones, also starting at 0; neither
	 * set feeds the other.
	 */
	private Integer ippon1_1_3p = 0;
	private Integer ippon1_2_3p = 0;
	private Integer ippon1_3_3p = 0;
	/**
	 * Shido, chui and hansokumake are independent counts; nothing here raises one when another
	 * reaches a limit.
	 */
	private Integer shido1 = 0;
	private Integer chui1 = 0;
	private Integer hansokumake1 = 0;

	private String competitor2;
	private String club2;
	/**
	 * Side 2 counters mirror side 1 one to one, with the same 0 starting values.
	 */
	private Integer wazari2 = 0;
	private Integer ippon2_1 = 0;
	private Integer ippon2_2 = 0;
	private Integer ippon2_3 = 0;
	private Integer ippon2_1_3p = 0;
	private Integer ippon2_2_3p = 0;
	private Integer ippon2_3_3p = 0;
	private Integer shido2 = 0;
	private Integer chui2 = 0;
	private Integer hansokumake2 = 0;

	/**
	 * Null rather than false until set; unboxing it before a setter runs throws
	 * NullPointerException, so readers must treat null as not yet known.
	 */
	private Boolean noWinner;
	private Boolean finished;
	/**
	 * Match time and hosekomi time are plain Integers with no unit or range enforced here; both
	 * start null.
	 */
	private Integer matchTime;
	private Integer hosekomiTime;
	/**
	 * Per-side times and challenge counts start null, unlike the zero-initialised score counters
	 * above.
	 */
	private Integer injuryTime1;
	private Integer injuryTime2;
	private Integer challengesWon1;
	private Integer challengesWon2;
	private Integer challengesLost1;
	private Integer challengesLost2;

	public String getRules() {
		return rules;
	}

	public void setRules(String rules) {
		this.rules = rules;
	}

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

	/**
	 * Returns the boxed value as stored: 0 for a new instance, but null after setWazari1(null).
	 */
	public Integer getWazari1() {
		return wazari1;
	}

	public void setWazari1(Integer wazari1) {
		this.wazari1 = wazari1;
	}

	public Integer getIppon1_1() {
		return ippon1_1;
	}

	public void setIppon1_1(Integer ippon1_1) {
		this.ippon1_1 = ippon1_1;
	}

	public Integer getIppon1_2() {
		return ippon1_2;
	}

	public void setIppon1_2(Integer ippon1_2) {
		this.ippon1_2 = ippon1_2;
	}

	public Integer getIppon1_3() {
		return ippon1_3;
	}

	public void setIppon1_3(Integer ippon1_3) {
		this.ippon1_3 = ippon1_3;
	}

	public Integer getIppon1_1_3p() {
		return ippon1_1_3p;
	}

	public void setIppon1_1_3p(Integer ippon1_1_3p) {
		this.ippon1_1_3p = ippon1_1_3p;
	}

	public Integer getIppon1_2_3p() {
		return ippon1_2_3p;
	}

	public void setIppon1_2_3p(Integer ippon1_2_3p) {
		this.ippon1_2_3p = ippon1_2_3p;
	}

	public Integer getIppon1_3_3p() {
		return ippon1_3_3p;
	}

	public void setIppon1_3_3p(Integer ippon1_3_3p) {
		this.ippon1_3_3p = ippon1_3_3p;
	}

	public Integer getShido1() {
		return shido1;
	}

	public void setShido1(Integer shido1) {
		this.shido1 = shido1;
	}

	public Integer getChui1() {
		return chui1;
	}

	public void setChui1(Integer chui1) {
		this.chui1 = chui1;
	}

	public Integer getHansokumake1() {
		return hansokumake1;
	}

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

	public Integer getWazari2() {
		return wazari2;
	}

	public void setWazari2(Integer wazari2) {
		this.wazari2 = wazari2;
	}

	public Integer getIppon2_1() {
		return ippon2_1;
	}

	public void setIppon2_1(Integer ippon2_1) {
		this.ippon2_1 = ippon2_1;
	}

	public Integer getIppon2_2() {
		return ippon2_2;
	}

	public void setIppon2_2(Integer ippon2_2) {
		this.ippon2_2 = ippon2_2;
	}

	public Integer getIppon2_3() {
		return ippon2_3;
	}

	public void setIppon2_3(Integer ippon2_3) {
		this.ippon2_3 = ippon2_3;
	}

	public Integer getIppon2_1_3p() {
		return ippon2_1_3p;
	}

	public void setIppon2_1_3p(Integer ippon2_1_3p) {
		this.ippon2_1_3p = ippon2_1_3p;
	}

	public Integer getIppon2_2_3p() {
		return ippon2_2_3p;
	}

	public void setIppon2_2_3p(Integer ippon2_2_3p) {
		this.ippon2_2_3p = ippon2_2_3p;
	}

	public Integer getIppon2_3_3p() {
		return ippon2_3_3p;
	}

	public void setIppon2_3_3p(Integer ippon2_3_3p) {
		this.ippon2_3_3p = ippon2_3_3p;
	}

	public Integer getShido2() {
		return shido2;
	}

	public void setShido2(Integer shido2) {
		this.shido2 = shido2;
	}

	public Integer getChui2() {
		return chui2;
	}

	public void setChui2(Integer chui2) {
		this.chui2 = chui2;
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

	public void setNoWinner(Boolean noWinner) {
		this.noWinner = noWinner;
	}

	public Boolean getFinished() {
		return finished;
	}

	public void setFinished(Boolean finished) {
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
		// Builds the text by adding each property name with its value to an ObjectToString for
		// this class, in the order listed, and returning the generateString result.
		return new ObjectToString(FightPoints.class)
			.addProperty("rules", rules)
			.addProperty("competitor1", competitor1)
			.addProperty("club1", club1)
			.addProperty("wazari1", wazari1)
			.addProperty("ippon1_1", ippon1_1)
			.addProperty("ippon1_2", ippon1_2)
			.addProperty("ippon1_3", ippon1_3)
			.addProperty("ippon1_1_3p", ippon1_1_3p)
			.addProperty("ippon1_2_3p", ippon1_2_3p)
			.addProperty("ippon1_3_3p", ippon1_3_3p)
			.addProperty("shido1", shido1)
			.addProperty("hansokumake1", hansokumake1)
			.addProperty("competitor2", competitor2)
			.addProperty("club2", club2)
			.addProperty("wazari2", wazari2)
			.addProperty("ippon2_1", ippon2_1)
			.addProperty("ippon2_2", ippon2_2)
			.addProperty("ippon2_3", ippon2_3)
			.addProperty("ippon2_1_3p", ippon2_1_3p)
			.addProperty("ippon2_2_3p", ippon2_2_3p)
			.addProperty("ippon2_3_3p", ippon2_3_3p)
			.addProperty("shido2", shido2)
			.addProperty("hansokumake2", hansokumake2)
			.addProperty("noWinner", noWinner)
			.addProperty("finished", finished)
			.addProperty("matchTime", matchTime)
			.addProperty("hosekomiTime", hosekomiTime)
			.addProperty("injuryTime1", injuryTime1)
			.addProperty("injuryTime2", injuryTime2)
			.generateString();
	}

}
