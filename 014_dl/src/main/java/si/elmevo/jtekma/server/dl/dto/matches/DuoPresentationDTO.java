/*
 * JPA entity for one duo presentation row in duo_presentations, tied to a required category and an
 * optional competitor, with a round, a status and an optional rank, its place in a group, and
 * optional start, finish and duration values. The point, grading and valid-attack entities in this
 * package each point back to this row through a duo_presentation_id column. Getters and setters
 * only read and write fields, and getId/setId pass through to the presentation id so that the
 * shared Dto contract sees it.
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

import java.util.Date;

import si.elmevo.common.dl.Dto;
import si.elmevo.common.objects.ObjectToString;
import si.elmevo.jtekma.common.matches.DuoPresentation;
import si.elmevo.jtekma.common.matches.Rank;
import si.elmevo.jtekma.common.matches.Round;
import si.elmevo.jtekma.server.dl.dto.category.CategoryDTO;
import si.elmevo.jtekma.server.dl.dto.competitors.CompetitorDTO;

/**
 * Mapped to table duo_presentations, and it implements Dto<Long>, so the primary key is exposed as
 * a Long through getId and setId.
 */
@Entity
@Table(name = "duo_presentations")
public class DuoPresentationDTO implements Dto<Long> {

    /**
     * The id is filled by the persistence provider from the database sequence
     * duo_presentation_id_seq. It stays null until the entity is persisted.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO, generator = "DUOPRESENTATIONID_SEQ")
    @SequenceGenerator(name = "DUOPRESENTATIONID_SEQ", sequenceName = "duo_presentation_id_seq", allocationSize = 0)
    @Column(name = "duo_presentation_id", nullable = false)
    private Long duoPresentationId;

    /**
     * The competitor link may be null. With updatable = false the column is written only on
     * insert, so calling setCompetitor on an already stored row does not change competitor_id in
     * the database. The reference is loaded lazily.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "competitor_id", nullable = true, updatable = false)
    private CompetitorDTO competitor;

    /**
     * The category is required on insert and, like competitor, is never rewritten by later
     * updates.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "category_id", nullable = false, updatable = false)
    private CategoryDTO category;

    /**
     * The status is stored as the enum constant's name in up to 32 characters. Renaming a
     * DuoPresentation.Status constant would leave existing rows holding names that no longer map.
     */
    @Enumerated(EnumType.STRING)
    @Column(length = 32, name = "status", nullable = false)
    private DuoPresentation.Status status;

    /**
     * The round is required and stored by name, so the same renaming rule as status applies.
     */
    @Enumerated(EnumType.STRING)
    @Column(length = 32, name = "round", nullable = false)
    private Round round;

    /**
     * The rank is the only enum column that accepts null.
     */
    @Enumerated(EnumType.STRING)
    @Column(length = 32, name = "rank", nullable = true)
    private Rank rank;

    /**
     * The group number may be null, but groupPosition below may not, so a position must be set
     * before the entity is inserted.
     */
    @Column(name = "group_number", nullable = true)
    private Integer groupNumber;

    @Column(name = "group_position", nullable = false)
    private Integer groupPosition;

    /**
     * The column is non-null, so the Boolean must be set to true or false explicitly. A null value
     * fails the insert.
     */
    @Column(name = "notneeded", nullable = false)
    private Boolean notNeeded;

    /**
     * The start and finish times are both optional. The code here does not check that finishedAt
     * comes after startedAt.
     */
    @Column(name = "startedat", nullable = true)
    private Date startedAt;

    @Column(name = "finishedat", nullable = true)
    private Date finishedAt;

    /**
     * The duration is an optional Integer. Nothing here derives it from startedAt and finishedAt.
     */
    @Column(name = "matchduration", nullable = true)
    private Integer matchDuration;

    /**
     * Delegates to the presentation id, so getId and getDuoPresentationId always return the same
     * value.
     */
    @Override
    public Long getId() {
        return getDuoPresentationId();
    }

    @Override
    public void setId(Long id) {
        setDuoPresentationId(id);
    }

    public Long getDuoPresentationId() {
        return duoPresentationId;
    }

    public void setDuoPresentationId(Long duoPresentationId) {
        this.duoPresentationId = duoPresentationId;
    }

    public CompetitorDTO getCompetitor() {
        return competitor;
    }

    public void setCompetitor(CompetitorDTO competitor) {
        this.competitor = competitor;
    }

    public CategoryDTO getCategory() {
        return category;
    }

    public void setCategory(CategoryDTO category) {
        this.category = category;
    }

    public DuoPresentation.Status getStatus() {
        return status;
    }

    public void setStatus(DuoPresentation.Status status) {
        this.status = status;
    }

    public Round getRound() {
        return round;
    }

    public void setRound(Round round) {
        this.round = round;
    }

    public Rank getRank() {
        return rank;
    }

    public void setRank(Rank rank) {
        this.rank = rank;
    }

    public Integer getGroupNumber() {
        return groupNumber;
    }

    public void setGroupNumber(Integer groupNumber) {
        this.groupNumber = groupNumber;
    }

    public Integer getGroupPosition() {
        return groupPosition;
    }

    public void setGroupPosition(Integer groupPosition) {
        this.groupPosition = groupPosition;
    }

    public Boolean getNotNeeded() {
        return notNeeded;
    }

    public void setNotNeeded(Boolean notNeeded) {
        this.notNeeded = notNeeded;
    }

    public Date getStartedAt() {
        return startedAt;
    }

    public void setStartedAt(Date startedAt) {
        this.startedAt = startedAt;
    }

    public Date getFinishedAt() {
        return finishedAt;
    }

    public void setFinishedAt(Date finishedAt) {
        this.finishedAt = finishedAt;
    }

    public Integer getMatchDuration() {
        return matchDuration;
    }

    public void setMatchDuration(Integer matchDuration) {
        this.matchDuration = matchDuration;
    }

    /**
     * The category goes through addPropertyObjectHash, while competitor goes through addProperty.
     * Both Date fields go through addPropertyDate, and the chain ends with generateString.
     */
    @Override
    public String toString() {
        return new ObjectToString(DuoPresentationDTO.class)
                .addProperty("duoPresentationId", duoPresentationId)
                .addProperty("competitor", competitor)
                .addPropertyObjectHash("category", category)
                .addProperty("status", status)
                .addProperty("round", round)
                .addProperty("rank", rank)
                .addProperty("groupNumber", groupNumber)
                .addProperty("groupPosition", groupPosition)
                .addProperty("notNeeded", notNeeded)
                .addPropertyDate("startedAt", startedAt)
                .addPropertyDate("finishedAt", finishedAt)
                .addProperty("matchDuration", matchDuration)
                .generateString();
    }

}
