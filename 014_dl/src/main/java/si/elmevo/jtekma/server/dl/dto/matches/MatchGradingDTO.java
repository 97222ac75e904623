/*
 * Records one grading per match and judge slot in match_gradings. The composite key pairs a match
 * with a judge number, while the judge entity, the time the grading was sent and an optional final
 * result are ordinary columns. Because the nested key class is the entity's identity, two gradings
 * with the same match and judge number address the same row.
 */
package si.elmevo.jtekma.server.dl.dto.matches;

import jakarta.persistence.Column;
import jakarta.persistence.Embeddable;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.Table;

import java.io.Serializable;
import java.util.Calendar;

import si.elmevo.common.objects.ObjectToString;
import si.elmevo.jtekma.server.dl.dto.judges.JudgeDTO;

@Entity
@Table(name = "match_gradings")
public class MatchGradingDTO {
	/**
	 * Composite key class; it is Serializable as JPA requires of key classes, and its ManyToOne
	 * makes match_id both a key column and a foreign key to matches.
	 */
	@Embeddable
	public static class MatchGradingKey implements Serializable {
		private static final long serialVersionUID = 4797451418204877297L;

		@ManyToOne(fetch = FetchType.LAZY)
		@JoinColumn(name = "match_id", nullable = false, updatable = false)
		private MatchDTO match;

		@Column(name = "judge_num", nullable = false, updatable = false)
		private Integer judgeNum;

		public MatchGradingKey() {
		}

		public MatchGradingKey(MatchDTO match, Integer judgeNum) {
			this.match = match;
			this.judgeNum = judgeNum;
		}

		public MatchDTO getMatch() {
			return match;
		}

		public void setMatch(MatchDTO match) {
			this.match = match;
		}

		public Integer getJudgeNum() {
			return judgeNum;
		}

		public void setJudgeNum(Integer judgeNum) {
			this.judgeNum = judgeNum;
		}

		@Override
		public String toString() {
			return new ObjectToString(MatchGradingKey.class).addPropertyObjectHash("match", match).addProperty("judgeNum", judgeNum).generateString();
		}
	}

	/**
	 * The embedded key is the whole identity; build it through the two-argument constructor or set
	 * it before persisting, since the no-argument constructor leaves it null.
	 */
	@Id
	private MatchGradingKey matchGradingKey;

	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "judge_id", nullable = false, updatable = false)
	private JudgeDTO judge;

	/**
	 * Required, so a grading without a send time cannot be inserted.
	 */
	@Column(name = "sent_at", nullable = false)
	private Calendar sentAt;

	/**
	 * Nullable, unlike sentAt, so a grading can be stored without a final result.
	 */
	@Column(name = "final_result")
	private Boolean finalResult;

	public MatchGradingDTO() {
	}

	public MatchGradingDTO(MatchDTO match, Integer judgeNum) {
		matchGradingKey = new MatchGradingKey(match, judgeNum);
	}

	public MatchGradingKey getMatchGradingKey() {
		return matchGradingKey;
	}

	public void setMatchGradingKey(MatchGradingKey matchGradingKey) {
		this.matchGradingKey = matchGradingKey;
	}

	public JudgeDTO getJudge() {
		return judge;
	}

	public void setJudge(JudgeDTO judge) {
		this.judge = judge;
	}

	public Calendar getSentAt() {
		return sentAt;
	}

	public void setSentAt(Calendar sentAt) {
		this.sentAt = sentAt;
	}

	public Boolean getFinalResult() {
		return finalResult;
	}

	public void setFinalResult(Boolean finalResult) {
		this.finalResult = finalResult;
	}

	@Override
	public String toString() {
		return new ObjectToString(MatchGradingDTO.class).addProperty("matchGradingKey", matchGradingKey).addProperty("judge", judge).addPropertyCalendar("sentAt", sentAt)
				.addProperty("finalResult", finalResult).generateString();
	}
}
