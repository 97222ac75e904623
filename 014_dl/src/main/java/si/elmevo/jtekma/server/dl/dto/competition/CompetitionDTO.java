/*
 * Maps a competition row in the competitions table: its name, date, long description, status and a
 * rules value kept as plain text. The id comes from competitionidseq, and getId and setId forward
 * to competitionId for code typed against Dto. Clubs, imports and settings reference this entity
 * through their competitionid columns.
 */
package si.elmevo.jtekma.server.dl.dto.competition;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.SequenceGenerator;
import jakarta.persistence.Table;

import java.util.Date;

import si.elmevo.common.dl.Dto;
import si.elmevo.common.objects.ObjectToString;
import si.elmevo.jtekma.common.competition.Competition;

@Entity
@Table(name = "competitions")
public class CompetitionDTO implements Dto<Long> {

	@Id
	@GeneratedValue(strategy = GenerationType.AUTO, generator = "COMPETITIONID_SEQ")
	@SequenceGenerator(name = "COMPETITIONID_SEQ", sequenceName = "competitionidseq", allocationSize = 0)
	@Column(name = "competitionid", nullable = false)
	private Long competitionId;
	@Column(name = "name", length = 100, nullable = false)
	private String name;
	/**
	 * A java.util.Date mapped without a temporal annotation; toString formats it with
	 * addPropertyDate rather than addProperty.
	 */
	@Column(name = "competitondate", nullable = false)
	private Date competitonDate;
	/**
	 * Declared not null like every other column here, so a competition without a description still
	 * needs a non-null value; the column holds up to 16384 characters.
	 */
	@Column(name = "description", length = 16384, nullable = false)
	private String description;
	@Enumerated(EnumType.STRING)
	@Column(name = "status", length = 32, nullable = false)
	private Competition.Status status;
	/**
	 * Rules are kept as free text of at most 32 characters rather than as an enum, so this class
	 * does not check which values are allowed.
	 */
	@Column(name = "rules", length = 32, nullable = false)
	private String rules;

	@Override
	public Long getId() {
		return getCompetitionId();
	}

	@Override
	public void setId(Long id) {
		setCompetitionId(id);
	}

	public Long getCompetitionId() {
		return competitionId;
	}

	public void setCompetitionId(Long competitionId) {
		this.competitionId = competitionId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Date getCompetitonDate() {
		return competitonDate;
	}

	public void setCompetitonDate(Date competitonDate) {
		this.competitonDate = competitonDate;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Competition.Status getStatus() {
		return status;
	}

	public void setStatus(Competition.Status status) {
		this.status = status;
	}

	public String getRules() {
		return rules;
	}

	public void setRules(String rules) {
		this.rules = rules;
	}

	@Override
	public String toString() {
		return new ObjectToString(CompetitionDTO.class)//
				.addProperty("competitionId", competitionId)//
				.addProperty("name", name)//
				.addPropertyDate("competitonDate", competitonDate)//
				.addProperty("description", description)//
				.addProperty("status", status)//
				.addProperty("rules", rules)//
				.generateString();
	}

}
