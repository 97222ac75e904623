/*
 * JPA entity that pairs a club id with a competitor count from the competitorclubcount table;
 * getId and setId forward to clubId, so Dto-based code uses it as the key.
 */
package si.elmevo.jtekma.server.dl.dto.club;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

import si.elmevo.common.dl.Dto;
import si.elmevo.common.objects.ObjectToString;

@Entity
@Table(name = "competitorclubcount")
public class ClubCompetitorCountDTO implements Dto<Long> {

	/**
	 * No generator is attached, so the caller must set clubId before the entity is persisted.
	 */
	@Id
	@Column(name = "clubid", nullable = false)
	private Long clubId;
	@Column(name = "competitorscount", nullable = false)
	private Integer competitorsCount;

	@Override
	public Long getId() {
		return getClubId();
	}

	@Override
	public void setId(Long id) {
		setClubId(id);
	}

	public Long getClubId() {
		return clubId;
	}

	public void setClubId(Long clubId) {
		this.clubId = clubId;
	}

	public Integer getCompetitorsCount() {
		return competitorsCount;
	}

	public void setCompetitorsCount(Integer competitorsCount) {
		this.competitorsCount = competitorsCount;
	}

	@Override
	public String toString() {
		return new ObjectToString(ClubCompetitorCountDTO.class)//
				.addProperty("clubId", clubId)//
				.addProperty("competitorsCount", competitorsCount)//
				.generateString();
	}

}
