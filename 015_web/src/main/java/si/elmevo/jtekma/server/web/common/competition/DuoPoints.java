/*
 * Holds a scoring sheet for two sides judged in rounds: each side has a name, a club and five
 * Round objects, and each Round holds five Judge entries with a Float score. The constructor
 * builds the whole grid eagerly: 2 sides × 5 rounds × 5 judges = 50 Judge objects, each with
 * points 0, rounds numbered 1 to 5 and judges 1 to 5. Any cell of a new instance can therefore be
 * read or written without null checks. The outcome flags, injury times and challenge counts stay
 * null until set.
 */
package si.elmevo.jtekma.server.web.common.competition;

import java.io.Serializable;
import java.util.Arrays;

public class DuoPoints implements Serializable {

	private static final long serialVersionUID = 6711619257574024680L;

	public static class Round implements Serializable {

		private static final long serialVersionUID = -1304104062614759165L;

		/**
		 * Stays 0 for a Round built on its own; DuoPoints numbers its rounds from 1.
		 */
		private int number = 0;
		/**
		 * Five slots to start with; the setter can swap in an array of any length, and nothing
		 * here renumbers it.
		 */
		private Judge[] judges = new Judge[5];

		/**
		 * Fills every slot with a new Judge and numbers them from 1, so judges[0] is judge 1 and
		 * judges[4] is judge 5.
		 */
		public Round() {
			for (int i = 0; i < judges.length; i++) {
				judges[i] = new Judge();
				judges[i].setNumber(i + 1);
			}
		}

		public int getNumber() {
			return number;
		}

		public void setNumber(int number) {
			this.number = number;
		}

		public Judge[] getJudges() {
			return judges;
		}

		public void setJudges(Judge[] judges) {
			this.judges = judges;
		}

		@Override
		public String toString() {
			return "Round [number=" + number + ", judges=" + Arrays.toString(judges) + "]";
		}

	}

	public static class Judge implements Serializable {

		private static final long serialVersionUID = 4287954875596676979L;

		private int number = 0;
		/**
		 * A boxed Float starting at 0f; setPoints(null) stores null, which throws
		 * NullPointerException if a caller unboxes it.
		 */
		private Float points = 0f;

		public int getNumber() {
			return number;
		}

		public void setNumber(int number) {
			this.number = number;
		}

		public Float getPoints() {
			return points;
		}

		public void setPoints(Float points) {
			this.points = points;
		}

		@Override
		public String toString() {
			return "Judge [number=" + number + ", points=" + points + "]";
		}

	}

	private String competitor1;
	private String club1;
	private Round[] rounds1 = new Round[5];
	private String competitor2;
	private String club2;
	private Round[] rounds2 = new Round[5];
	/**
	 * Null until set, unlike the prebuilt rounds; unboxing either flag before it is set throws
	 * NullPointerException.
	 */
	private Boolean noWinner;
	private Boolean finished;
	private Integer injuryTime1;
	private Integer injuryTime2;
	private Integer challengesWon1;
	private Integer challengesWon2;
	private Integer challengesLost1;
	private Integer challengesLost2;

	public DuoPoints() {
		// The bound comes from rounds1 but also indexes rounds2, so both arrays must keep the same
		// length; both are 5 here.
		for (int i = 0; i < rounds1.length; i++) {
			rounds1[i] = new Round();
			rounds1[i].setNumber(i + 1);
			rounds2[i] = new Round();
			rounds2[i].setNumber(i + 1);
		}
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
	 * Returns the live array rather than a copy, so changes made through it alter this object.
	 */
	public Round[] getRounds1() {
		return rounds1;
	}

	/**
	 * Replaces the prebuilt grid wholesale; the given array is used as is, with no numbering or
	 * null-filling.
	 */
	public void setRounds1(Round[] rounds1) {
		this.rounds1 = rounds1;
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

	public Round[] getRounds2() {
		return rounds2;
	}

	public void setRounds2(Round[] rounds2) {
		this.rounds2 = rounds2;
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
		StringBuilder builder = new StringBuilder();
		builder.append("DuoPoints [competitor1=");
		builder.append(competitor1);
		builder.append(", club1=");
		builder.append(club1);
		builder.append(", rounds1=");
		builder.append(Arrays.toString(rounds1));
		builder.append(", competitor2=");
		builder.append(competitor2);
		builder.append(", club2=");
		builder.append(club2);
		builder.append(", rounds2=");
		builder.append(Arrays.toString(rounds2));
		builder.append(", noWinner=");
		builder.append(noWinner);
		builder.append(", finished=");
		builder.append(finished);
		builder.append(", injuryTime1=");
		builder.append(injuryTime1);
		builder.append(", injuryTime2=");
		builder.append(injuryTime2);
		builder.append("]");
		return builder.toString();
	}

}
