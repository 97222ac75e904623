/*
 * Records an import run for a competition in the competitionimports table: when it started and how
 * far it has progressed. The id comes from competitionimportidseq, and getId and setId forward to
 * it for Dto-based code. Each import row belongs to one competition, which is loaded together with
 * the import.
 */
package si.elmevo.jtekma.server.dl.dto.competition;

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

import java.util.Date;

import si.elmevo.common.dl.Dto;
import si.elmevo.common.objects.ObjectToString;

@Entity
@Table(name = "competitionimports")
public class CompetitionImportDTO implements Dto<Long> {

	@Id
	@GeneratedValue(strategy = GenerationType.AUTO, generator = "COMPETITIONIMPORTID_SEQ")
	@SequenceGenerator(name = "COMPETITIONIMPORTID_SEQ", sequenceName = "competitionimportidseq", allocationSize = 0)
	@Column(name = "competitionimportid", nullable = false)
	private Long competitionImportId;
	/**
	 * Eager fetch means that reading an import also reads its competition; updatable=false keeps
	 * the link fixed after the first insert.
	 */
	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "competitionid", nullable = false, updatable = false)
	private CompetitionDTO competition;
	/**
	 * Required; it must be set before the first save.
	 */
	@Column(name = "startdate", nullable = false)
	private Date startDate;
	/**
	 * Any Integer is accepted; this class does not clamp or check the progress value.
	 */
	@Column(name = "precentagedone", nullable = false)
	private Integer precentageDone;

	@Override
	public Long getId() {
		return getCompetitionImportId();
	}

	@Override
	public void setId(Long id) {
		setCompetitionImportId(id);
	}

	public Long getCompetitionImportId() {
		return competitionImportId;
	}

	public void setCompetitionImportId(Long competitionImportId) {
		this.competitionImportId = competitionImportId;
	}

	public CompetitionDTO getCompetition() {
		return competition;
	}

	public void setCompetition(CompetitionDTO competition) {
		this.competition = competition;
	}

	public Date getStartDate() {
		return startDate;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public Integer getPrecentageDone() {
		return precentageDone;
	}

	public void setPrecentageDone(Integer precentageDone) {
		this.precentageDone = precentageDone;
	}

	/**
	 * Leaves out competition, so the text shows only the import's own fields.
	 */
	@Override
	public String toString() {
		return new ObjectToString(CompetitionImportDTO.class)//
				.addProperty("competitionImportId", competitionImportId)//
				.addPropertyDate("startDate", startDate)//
				.addProperty("precentageDone", precentageDone)//
				.generateString();
	}

}
