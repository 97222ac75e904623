/*
 * Persists a named semaphore belonging to one competition in the semaphores table, with a
 * sequence-generated id, a password and a required displayRows count. The Dto<Long> id accessors
 * forward to semaphoreId. Tatamis are attached to a semaphore through TatamiOnSemaphoreDTO rows,
 * which reference this entity in their key.
 */
package si.elmevo.jtekma.server.dl.dto.tatami;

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
@Table(name = "semaphores")
public class SemaphoreDTO implements Dto<Long> {

    /**
     * Assigned from the database sequence semaphoreidseq on persist, so new rows leave it null.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO, generator = "SEMAPHOREID_SEQ")
    @SequenceGenerator(name = "SEMAPHOREID_SEQ", sequenceName = "semaphoreidseq", allocationSize = 0)
    @Column(name = "semaphoreid", nullable = false)
    private Long semaphoreId;

    @Column(name = "name", length = 100, nullable = false)
    private String name;

    /**
     * Required, and written only at insert because of updatable=false. Calling setPassword on a
     * loaded semaphore changes the object, but no update reaches the column.
     */
    @Column(name = "password", length = 100, nullable = false, updatable = false)
    private String password;

    /**
     * This is a boxed Integer on a non-null column, so it must be set before persisting. No range
     * is checked here.
     */
    @Column(name = "displayrows", nullable = false)
    private Integer displayRows;

    /**
     * LAZY and fixed at insert, so a semaphore cannot be moved to another competition through this
     * field.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "competitionid", nullable = false, updatable = false)
    private CompetitionDTO competition;

    @Override
    public Long getId() {
        return getSemaphoreId();
    }

    @Override
    public void setId(final Long id) {
        setSemaphoreId(id);
    }

    public Long getSemaphoreId() {
        return semaphoreId;
    }

    public void setSemaphoreId(final Long semaphoreId) {
        this.semaphoreId = semaphoreId;
    }

    public String getName() {
        return name;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(final String password) {
        this.password = password;
    }

    public Integer getDisplayRows() {
        return displayRows;
    }

    public void setDisplayRows(final Integer displayRows) {
        this.displayRows = displayRows;
    }

    public CompetitionDTO getCompetition() {
        return competition;
    }

    public void setCompetition(final CompetitionDTO competition) {
        this.competition = competition;
    }

    /**
     * The password goes through addPropertyPassword instead of addProperty, and the competition
     * goes through addPropertyObjectHash.
     */
    @Override
    public String toString() {
        // @formatter:off
        return new ObjectToString(SemaphoreDTO.class)
                .addProperty("semaphoreId", semaphoreId)
                .addProperty("name", name)
                .addPropertyPassword("password", password)
                .addProperty("displayRows", displayRows)
                .addPropertyObjectHash("competition", competition).generateString();
        // @formatter:on
    }
}
