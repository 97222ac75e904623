/*
 * Keeps one validity verdict per attack in match_valid_attacks, keyed by match, competitor number,
 * series and attack number. Each row adds the verdict flag and the time it was sent. Because the
 * nested key class is the identity, a verdict for the same four values addresses the same row
 * rather than a new one.
 */
package si.elmevo.jtekma.server.dl.dto.matches;

import jakarta.persistence.Column;
import jakarta.persistence.Embeddable;
import jakarta.persistence.Entity;
import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;
import jakarta.persistence.FetchType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.Table;

import java.io.Serializable;
import java.util.Calendar;

import si.elmevo.common.objects.ObjectToString;
import si.elmevo.jtekma.common.matches.Series;

@Entity
@Table(name = "match_valid_attacks")
public class MatchValidAttackDTO {
	/**
	 * Composite key class, Serializable as JPA requires; all four of its columns are
	 * non-updatable, so a stored row's key stays as inserted.
	 */
	@Embeddable
	public static class MatchValidAttackKey implements Serializable {
		private static final long serialVersionUID = 5975850989862933646L;

		@ManyToOne(fetch = FetchType.LAZY)
		@JoinColumn(name = "match_id", nullable = false, updatable = false)
		private MatchDTO match;

		/**
		 * The side is an Integer here, not the CompetitorType enum used by MatchPointDTO and
		 * PointDetailDTO.
		 */
		@Column(name = "competitor", nullable = false, updatable = false)
		private Integer competitor;

		/**
		 * Series is stored by constant name in a 32-character column, like the other enum columns
		 * in this package.
		 */
		@Enumerated(EnumType.STRING)
		@Column(length = 32, name = "series", nullable = false, updatable = false)
		private Series series;

		@Column(name = "attack", nullable = false, updatable = false)
		private Integer attack;

		public MatchValidAttackKey() {
		}

		public MatchValidAttackKey(MatchDTO match, Integer competitor, Series series, Integer attack) {
			this.match = match;
			this.competitor = competitor;
			this.series = series;
			this.attack = attack;
		}

		public MatchDTO getMatch() {
			return match;
		}

		public void setMatch(MatchDTO match) {
			this.match = match;
		}

		public Integer getCompetitor() {
			return competitor;
		}

		public void setCompetitor(Integer competitor) {
			this.competitor = competitor;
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

		@Override
		public String toString() {
			return new ObjectToString(MatchValidAttackKey.class).addPropertyObjectHash("match", match).addProperty("competitor", competitor).addProperty("series", series).addProperty("attack", attack)
					.generateString();
		}
	}

	/**
	 * The embedded key is the whole identity; the four-argument constructor builds it, while the
	 * no-argument one leaves it null.
	 */
	@Id
	private MatchValidAttackKey matchValidAttackKey;

	/**
	 * Both remaining columns are NOT NULL but start as null on a new instance, so each must be set
	 * before persisting.
	 */
	@Column(name = "attack_valid", nullable = false)
	private Boolean attackValid;

	@Column(name = "sent_at", nullable = false)
	private Calendar sentAt;

	public MatchValidAttackDTO() {
	}

	public MatchValidAttackDTO(MatchDTO match, Integer competitor, Series series, Integer attack) {
		matchValidAttackKey = new MatchValidAttackKey(match, competitor, series, attack);
	}

	public MatchValidAttackKey getMatchValidAttackKey() {
		return matchValidAttackKey;
	}

	public void setMatchValidAttackKey(MatchValidAttackKey matchValidAttackKey) {
		this.matchValidAttackKey = matchValidAttackKey;
	}

	public Boolean getAttackValid() {
		return attackValid;
	}

	public void setAttackValid(Boolean attackValid) {
		this.attackValid = attackValid;
	}

	public Calendar getSentAt() {
		return sentAt;
	}

	public void setSentAt(Calendar sentAt) {
		this.sentAt = sentAt;
	}

	@Override
	public String toString() {
		return new ObjectToString(MatchValidAttackDTO.class).addProperty("matchValidAttackKey", matchValidAttackKey).addProperty("attackValid", attackValid).addPropertyCalendar("sentAt", sentAt)
				.generateString();
	}
}
