/*
 * Stores single scored entries for a match in matchpoints: the kind of point, the side it belongs
 * to and its value, optionally narrowed by round, judge number, series, attack and part. Each row
 * owns the matchid foreign key that MatchDTO.matchPoints reads through mappedBy. The link to a
 * match is therefore set here, either directly or through MatchDTO.setMatchPoints.
 */
package si.elmevo.jtekma.server.dl.dto.matches;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;
import jakarta.persistence.FetchType;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.SequenceGenerator;
import jakarta.persistence.Table;

import si.elmevo.common.dl.Dto;
import si.elmevo.common.objects.ObjectToString;
import si.elmevo.jtekma.common.matches.PointType;
import si.elmevo.jtekma.common.matches.Series;
import si.elmevo.jtekma.common.rules.CompetitorType;

@Entity
@Table(name = "matchpoints")
public class MatchPointDTO implements Dto<Long> {
	/**
	 * Filled from the matchpointidseq sequence when the point is persisted; null before that.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO, generator = "MATCHPOINTID_SEQ")
	@SequenceGenerator(name = "MATCHPOINTID_SEQ", sequenceName = "matchpointidseq", allocationSize = 0)
	@Column(name = "matchpointid", nullable = false)
	private Long matchPointId;

	/**
	 * Required and non-updatable: a point must know its match when inserted, and moving it to
	 * another match afterwards is not written.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "matchid", nullable = false, updatable = false)
	private MatchDTO match;

	@Enumerated(EnumType.STRING)
	@Column(length = 32, name = "pointtype", nullable = false)
	private PointType pointType;

	/**
	 * The side is stored by CompetitorType constant name, in a column named competitor.
	 */
	@Enumerated(EnumType.STRING)
	@Column(length = 32, name = "competitor", nullable = false)
	private CompetitorType competitor;

	/**
	 * A Float, so fractional point values can be stored.
	 */
	@Column(name = "points", nullable = false)
	private Float points;

	/**
	 * Round and the fields below are nullable, so a point can leave any of them unset.
	 */
	@Column(name = "round", nullable = true)
	private Integer round;

	/**
	 * A plain judge number, not a link to a judge entity.
	 */
	@Column(name = "judge", nullable = true)
	private Integer judge;

	@Enumerated(EnumType.STRING)
	@Column(length = 32, name = "series", nullable = true)
	private Series series;

	@Column(name = "attack", nullable = true)
	private Integer attack;

	@Column(name = "part", nullable = true)
	private Integer part;

	/**
	 * Delegates to the point id accessors so the Dto<Long> contract and the named accessors share
	 * one field.
	 */
	@Override
	public Long getId() {
		return getMatchPointId();
	}

	@Override
	public void setId(Long id) {
		setMatchPointId(id);
	}

	public Long getMatchPointId() {
		return matchPointId;
	}

	public void setMatchPointId(Long matchPointId) {
		this.matchPointId = matchPointId;
	}

	public MatchDTO getMatch() {
		return match;
	}

	public void setMatch(MatchDTO match) {
		this.match = match;
	}

	public PointType getPointType() {
		return pointType;
	}

	public void setPointType(PointType pointType) {
		this.pointType = pointType;
	}

	public CompetitorType getCompetitor() {
		return competitor;
	}

	public void setCompetitor(CompetitorType competitor) {
		this.competitor = competitor;
	}

	public Float getPoints() {
		return points;
	}

	public void setPoints(Float points) {
		this.points = points;
	}

	public Integer getRound() {
		return round;
	}

	public void setRound(Integer round) {
		this.round = round;
	}

	public Integer getJudge() {
		return judge;
	}

	public void setJudge(Integer judge) {
		this.judge = judge;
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

	public Integer getPart() {
		return part;
	}

	public void setPart(Integer part) {
		this.part = part;
	}

	/**
	 * The match goes through addPropertyObjectHash rather than addProperty.
	 */
	@Override
	public String toString() {
		return new ObjectToString(MatchPointDTO.class).addProperty("matchPointId", matchPointId).addPropertyObjectHash("match", match).addProperty("pointType", pointType)
				.addProperty("competitor", competitor).addProperty("points", points).addProperty("round", round).addProperty("judge", judge).addProperty("series", series)
				.addProperty("attack", attack).addProperty("part", part).generateString();
	}
}
