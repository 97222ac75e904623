/*
 * Maps the competitors table, one row per competitor, with a generated id, the owning competition
 * and club, a status and a type. JOINED inheritance means subclasses such as CoupleCompetitorDTO
 * keep their extra columns in their own tables, joined on this id, so loading a subclass reads
 * both tables. Dto<Long> is implemented by delegating getId and setId to the competitorId
 * accessors, so generic code and specific code read and write the same field.
 */
package si.elmevo.jtekma.server.dl.dto.competitors;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;
import jakarta.persistence.FetchType;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Inheritance;
import jakarta.persistence.InheritanceType;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.SequenceGenerator;
import jakarta.persistence.Table;

import si.elmevo.common.dl.Dto;
import si.elmevo.common.objects.ObjectToString;
import si.elmevo.jtekma.common.competitors.Competitor;
import si.elmevo.jtekma.server.dl.dto.club.ClubDTO;
import si.elmevo.jtekma.server.dl.dto.competition.CompetitionDTO;

@Entity
@Table(name = "competitors")
@Inheritance(strategy = InheritanceType.JOINED)
public class CompetitorDTO implements Dto<Long> {

    /**
     * The id comes from the named generator backed by the competitoridseq sequence and stays null
     * until the entity is persisted.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO, generator = "COMPETITORID_SEQ")
    @SequenceGenerator(name = "COMPETITORID_SEQ", sequenceName = "competitoridseq", allocationSize = 0)
    @Column(name = "competitorid", nullable = false)
    private Long competitorId;

    /**
     * Lazy fetch means the competition is loaded only when first accessed, and that access may
     * fail once the persistence context is closed. Because of updatable = false, a competitor
     * cannot be moved to another competition by an update.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "competitionid", nullable = false, updatable = false)
    private CompetitionDTO competition;

    /**
     * Unlike competition, the club is fetched eagerly with the competitor, and it is fixed after
     * insert.
     */
    @ManyToOne(fetch = FetchType.EAGER)
    @JoinColumn(name = "clubid", nullable = false, updatable = false)
    private ClubDTO club;

    /**
     * Status is stored by constant name and is updatable, so it is the one enum here that can
     * change over time.
     */
    @Enumerated(EnumType.STRING)
    @Column(length = 32, name = "status", nullable = false)
    private Competitor.Status status;

    /**
     * Type is fixed after insert: calling setType on a stored competitor changes only the object
     * in memory, not the row.
     */
    @Enumerated(EnumType.STRING)
    @Column(length = 32, name = "type", nullable = false, updatable = false)
    private Competitor.Type type;

    public CompetitorDTO() {
        super();
    }

    /**
     * Routes through setId so the id is written in the same way that Dto callers write it.
     */
    public CompetitorDTO(Long competitorId) {
        super();
        setId(competitorId);
    }

    /**
     * Delegates to getCompetitorId, so both getters always return the same value.
     */
    @Override
    public Long getId() {
        return getCompetitorId();
    }

    @Override
    public void setId(Long id) {
        setCompetitorId(id);
    }

    public Long getCompetitorId() {
        return competitorId;
    }

    public void setCompetitorId(Long competitorId) {
        this.competitorId = competitorId;
    }

    public CompetitionDTO getCompetition() {
        return competition;
    }

    public void setCompetition(CompetitionDTO competition) {
        this.competition = competition;
    }

    public ClubDTO getClub() {
        return club;
    }

    public void setClub(ClubDTO club) {
        this.club = club;
    }

    public Competitor.Status getStatus() {
        return status;
    }

    public void setStatus(Competitor.Status status) {
        this.status = status;
    }

    public Competitor.Type getType() {
        return type;
    }

    public void setType(Competitor.Type type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return new ObjectToString(CompetitorDTO.class)
            .addProperty("competitorId", competitorId)
            .addPropertyObjectHash("competition", competition)
            .addPropertyObjectHash("club", club)
            .addProperty("status", status)
            .addProperty("type", type)
            .generateString();
    }
}
