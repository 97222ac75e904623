/*
 * Maps a named group of categories that belongs to one competition, stored in categorygroups.
 * Categories are attached to a group through CategoryInGroupDTO rows, not through a collection on
 * this class. getId and setId forward to categoryGroupId, so generic Dto<Long> code sees the
 * generated key.
 */
package si.elmevo.jtekma.server.dl.dto.category;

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

@Entity
@Table(name = "categorygroups")
public class CategoryGroupDTO implements Dto<Long> {

	/**
	 * Filled from the categorygroupidseq sequence through the named generator on persist.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO, generator = "CATEGORYGROUPID_SEQ")
	@SequenceGenerator(name = "CATEGORYGROUPID_SEQ", sequenceName = "categorygroupidseq", allocationSize = 0)
	@Column(name = "categorygroupid", nullable = false)
	private Long categoryGroupId;

	@Column(name = "name", length = 256, nullable = false)
	private String name;
	
	/**
	 * Loaded lazily on first access, so reading it outside an open persistence context may fail.
	 * updatable=false leaves the column out of UPDATE statements, so calling setCompetition after
	 * insert does not move a group to another competition.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "competitionid", nullable = false, updatable = false)
	private CompetitionDTO competition;

	@Override
	public Long getId() {
		return getCategoryGroupId();
	}

	@Override
	public void setId(Long id) {
		setCategoryGroupId(id);
	}

	public Long getCategoryGroupId() {
		return categoryGroupId;
	}

	public void setCategoryGroupId(Long categoryGroupId) {
		this.categoryGroupId = categoryGroupId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public CompetitionDTO getCompetition() {
		return competition;
	}

	public void setCompetition(CompetitionDTO competition) {
		this.competition = competition;
	}

	@Override
	public String toString() {
		return new ObjectToString(CategoryGroupDTO.class)
				.addProperty("categoryGroupId", categoryGroupId)
				.addProperty("name", name)
				.addPropertyObjectHash("competition", competition)
				.generateString();
	}
}
