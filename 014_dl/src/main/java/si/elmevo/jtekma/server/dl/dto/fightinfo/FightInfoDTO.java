/*
 * Maps the fightinfos table, where each row holds the username and password of one fight-info
 * display and belongs to exactly one competition. That competition link cannot change after
 * insert, and getId and setId delegate to the sequence-generated fightInfoId.
 */
package si.elmevo.jtekma.server.dl.dto.fightinfo;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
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
import si.elmevo.jtekma.server.dl.dto.competition.CompetitionDTO;

/**
 * Login of a fight-info display in one competition.
 */
@Entity
@Table(name = "fightinfos")
public class FightInfoDTO implements Dto<Long> {

	/**
	 * Filled from the fightinfoidseq sequence on persist, so leave it null for a new row; the
	 * generic Dto id reads and writes this same field.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO, generator = "FIGHTINFOID_SEQ")
	@SequenceGenerator(name = "FIGHTINFOID_SEQ", sequenceName = "fightinfoidseq", allocationSize = 0)
	@Column(name = "fightinfoid", nullable = false)
	private Long fightInfoId;

	@Column(name = "username", length = 100, nullable = false)
	private String username;

	/**
	 * Written only on insert; updateFightInfoPassword changes it.
	 */
	@Column(name = "password", length = 100, nullable = false, updatable = false)
	private String password;

	/**
	 * Lazy, so the competition is read on first access rather than together with this row. Because
	 * it is not updatable, setCompetition on a stored row only changes the object, and since the
	 * column is non-null it must be set before insert.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "competitionid", nullable = false, updatable = false)
	private CompetitionDTO competition;

	@Override
	public Long getId() {
		return getFightInfoId();
	}

	@Override
	public void setId(Long id) {
		setFightInfoId(id);
	}

	public Long getFightInfoId() {
		return fightInfoId;
	}

	public void setFightInfoId(Long fightInfoId) {
		this.fightInfoId = fightInfoId;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public CompetitionDTO getCompetition() {
		return competition;
	}

	public void setCompetition(CompetitionDTO competition) {
		this.competition = competition;
	}

	@Override
	public String toString() {
		// Leaves the password out of the text, and passes the competition to addPropertyObjectHash
		// rather than addProperty.
		return new ObjectToString(FightInfoDTO.class)
				.addProperty("fightInfoId", fightInfoId)
				.addProperty("username", username)
				.addPropertyObjectHash("competition", competition)
				.generateString();
	}
}
