/*
 * Records changes to a match's points in pointdetails: each row carries a fight time value, the
 * point type, the side, the kind of change and the owning match. Rows are linked from
 * MatchDTO.pointDetails through mappedBy, with this entity's match field holding the foreign key.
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
import si.elmevo.jtekma.common.matches.PointDetail;
import si.elmevo.jtekma.common.matches.PointType;
import si.elmevo.jtekma.common.rules.CompetitorType;

@Entity
@Table(name = "pointdetails")
public class PointDetailDTO implements Dto<Long> {
	/**
	 * Filled from the pointdetailidseq sequence on persist; null before that.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO, generator = "POINTDETAILID_SEQ")
	@SequenceGenerator(name = "POINTDETAILID_SEQ", sequenceName = "pointdetailidseq", allocationSize = 0)
	@Column(name = "pointdetailid", nullable = false)
	private Long pointDetailId;

	/**
	 * This and the three enum columns below are NOT NULL but start as null on a new instance, so
	 * all must be set before insert.
	 */
	@Column(length = 32, name = "fighttime", nullable = false)
	private Integer fightTime;

	@Enumerated(EnumType.STRING)
	@Column(length = 32, name = "pointtype", nullable = false)
	private PointType pointType;

	/**
	 * The field is named competitor but maps to the competitortype column, so JPQL uses competitor
	 * while native SQL uses competitortype.
	 */
	@Enumerated(EnumType.STRING)
	@Column(length = 32, name = "competitortype", nullable = false)
	private CompetitorType competitor;

	/**
	 * Change type is stored by constant name in a 32-character column.
	 */
	@Enumerated(EnumType.STRING)
	@Column(length = 32, name = "changetype", nullable = false)
	private PointDetail.ChangeType changeType;

	/**
	 * Required and non-updatable: the owning match is fixed at insert and changing it later is not
	 * written.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "matchid", nullable = false, updatable = false)
	private MatchDTO match;

	@Override
	public Long getId() {
		return getPointDetailId();
	}

	@Override
	public void setId(Long id) {
		setPointDetailId(id);
	}

	public Long getPointDetailId() {
		return pointDetailId;
	}

	public void setPointDetailId(Long pointDetailId) {
		this.pointDetailId = pointDetailId;
	}

	public Integer getFightTime() {
		return fightTime;
	}

	public void setFightTime(Integer fightTime) {
		this.fightTime = fightTime;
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

	public PointDetail.ChangeType getChangeType() {
		return changeType;
	}

	public void setChangeType(PointDetail.ChangeType changeType) {
		this.changeType = changeType;
	}

	public MatchDTO getMatch() {
		return match;
	}

	public void setMatch(MatchDTO match) {
		this.match = match;
	}

	/**
	 * The match goes through addPropertyObjectHash rather than addProperty.
	 */
	@Override
	public String toString() {
		return new ObjectToString(PointDetailDTO.class).addProperty("pointDetailId", pointDetailId).addProperty("fightTime", fightTime).addProperty("pointType", pointType)
				.addProperty("changeType", changeType).addPropertyObjectHash("match", match).generateString();
	}
}
