/*
 * Records history entries for a tatami in the tatamihistory table. Each row has a sequence id, an
 * event type stored by name, the time of the entry, and optionally the match or duo presentation
 * it concerns. The tatami, match and duo presentation links are not updatable, so once inserted an
 * entry keeps its references and only the type and date can be changed. The Dto<Long> id accessors
 * forward to tatamiHistoryId.
 */
package si.elmevo.jtekma.server.dl.dto.tatami;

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
import si.elmevo.jtekma.common.tatami.TatamiHistory;
import si.elmevo.jtekma.server.dl.dto.matches.DuoPresentationDTO;
import si.elmevo.jtekma.server.dl.dto.matches.MatchDTO;

@Entity
@Table(name = "tatamihistory")
public class TatamiHistoryDTO implements Dto<Long> {

    /**
     * Taken from the sequence tatamihistoryidseq on persist, so new entries leave it null.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO, generator = "TATAMIHISTORYID_SEQ")
    @SequenceGenerator(name = "TATAMIHISTORYID_SEQ", sequenceName = "tatamihistoryidseq", allocationSize = 0)
    @Column(name = "tatamihistoryid", nullable = false)
    private Long tatamiHistoryId;

    /**
     * The constant's name is stored in a 32-character column named eventType. Renaming a
     * TatamiHistory.EventType constant leaves older rows with a name that no longer maps to a
     * constant.
     */
    @Enumerated(EnumType.STRING)
    @Column(name = "eventType", length = 32, nullable = false)
    private TatamiHistory.EventType eventType;

    /**
     * Required, and unlike the references below it remains updatable.
     */
    @Column(name = "eventdate", nullable = false)
    private Date eventDate;

    /**
     * The tatami is LAZY, while match and duoPresentation below are EAGER. Loading a history row
     * therefore pulls in its match or duo presentation but not the tatami.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "tatamiid", nullable = false, updatable = false)
    private TatamiDTO tatami;

    /**
     * Both of these references are nullable, and nothing here requires exactly one of them. An
     * entry may point to a match, a duo presentation, neither or both.
     */
    @ManyToOne(fetch = FetchType.EAGER)
    @JoinColumn(name = "matchid", nullable = true, updatable = false)
    private MatchDTO match;

    @ManyToOne(fetch = FetchType.EAGER)
    @JoinColumn(name = "duo_presentation_id", nullable = true, updatable = false)
    private DuoPresentationDTO duoPresentation;

    @Override
    public Long getId() {
        return getTatamiHistoryId();
    }

    @Override
    public void setId(final Long id) {
        setTatamiHistoryId(id);
    }

    public Long getTatamiHistoryId() {
        return tatamiHistoryId;
    }

    public void setTatamiHistoryId(final Long tatamiHistoryId) {
        this.tatamiHistoryId = tatamiHistoryId;
    }

    public TatamiHistory.EventType getEventType() {
        return eventType;
    }

    public void setEventType(final TatamiHistory.EventType eventType) {
        this.eventType = eventType;
    }

    public Date getEventDate() {
        return eventDate;
    }

    public void setEventDate(final Date eventDate) {
        this.eventDate = eventDate;
    }

    public TatamiDTO getTatami() {
        return tatami;
    }

    public void setTatami(final TatamiDTO tatami) {
        this.tatami = tatami;
    }

    public MatchDTO getMatch() {
        return match;
    }

    public void setMatch(final MatchDTO match) {
        this.match = match;
    }

    public DuoPresentationDTO getDuoPresentation() {
        return duoPresentation;
    }

    public void setDuoPresentation(final DuoPresentationDTO duoPresentation) {
        this.duoPresentation = duoPresentation;
    }

    @Override
    public String toString() {
        // @formatter:off
        return new ObjectToString(TatamiHistoryDTO.class).addProperty("tatamiHistoryId", tatamiHistoryId)
                .addProperty("eventType", eventType)
                .addPropertyDate("eventDate", eventDate).addPropertyObjectHash("tatami", tatami)
                .addPropertyObjectHash("match", match).addPropertyObjectHash("duoPresentation", duoPresentation)
                .generateString();
        // @formatter:on
    }

}
