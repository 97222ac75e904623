/*
 * Persists a club in the clubs table with its full and short name, status, a flag for whether it
 * counts toward club placings, and the competition it belongs to. Each club row references exactly
 * one competition through the competitionid column. The id comes from clubidseq, and getId and
 * setId forward to clubId for code that works through Dto.
 */
package si.elmevo.jtekma.server.dl.dto.club;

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
import si.elmevo.jtekma.common.club.Club;
import si.elmevo.jtekma.server.dl.dto.competition.CompetitionDTO;

@Entity
@Table(name = "clubs")
public class ClubDTO implements Dto<Long> {

	@Id
	@GeneratedValue(strategy = GenerationType.AUTO, generator = "CLUBID_SEQ")
	@SequenceGenerator(name = "CLUBID_SEQ", sequenceName = "clubidseq", allocationSize = 0)
	@Column(name = "clubid", nullable = false)
	private Long clubId;
	@Column(name = "name", length = 100, nullable = false)
	private String name;
	@Column(name = "shortname", length = 100, nullable = false)
	private String shortName;
	/**
	 * Fetched lazily, so loading a club does not read the competition until it is accessed.
	 * updatable=false means a competition changed after insert is not written back, so a club
	 * cannot move to another competition through this field.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "competitionid", nullable = false, updatable = false)
	private CompetitionDTO competition;
	/**
	 * Stored by constant name in a 32-character column, so renaming a Club.Status constant leaves
	 * saved values unmatched.
	 */
	@Enumerated(EnumType.STRING)
	@Column(name = "status", length = 32, nullable = false)
	private Club.Status status;
	/**
	 * Required column; a new club must have this set to true or false before it is saved.
	 */
	@Column(name = "countforclubplacings", nullable = false)
	private Boolean countForClubPlacings;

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

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getShortName() {
		return shortName;
	}

	public void setShortName(String shortName) {
		this.shortName = shortName;
	}

	public CompetitionDTO getCompetition() {
		return competition;
	}

	public void setCompetition(CompetitionDTO competition) {
		this.competition = competition;
	}

	public Club.Status getStatus() {
		return status;
	}

	public void setStatus(Club.Status status) {
		this.status = status;
	}

	public Boolean getCountForClubPlacings() {
		return countForClubPlacings;
	}

	public void setCountForClubPlacings(Boolean countForClubPlacings) {
		this.countForClubPlacings = countForClubPlacings;
	}

	@Override
	public String toString() {
		return new ObjectToString(ClubDTO.class)//
				.addProperty("clubId", clubId)//
				.addProperty("name", name)//
				.addProperty("shortName", shortName)//
				.addProperty("competition", competition)//
				.addProperty("status", status)//
				.addProperty("countForClubPlacings", countForClubPlacings)//
				.generateString();
	}

}
