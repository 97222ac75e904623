/*
 * Persists a text event tied to one tatami in the events table, with a sequence-generated numeric
 * id, an autoRemove flag and an optional removeAt time. The Dto<Long> id accessors forward to
 * eventId, so code working through the Dto interface can load and store it.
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

import java.util.Calendar;

import si.elmevo.common.dl.Dto;
import si.elmevo.common.objects.ObjectToString;

@Entity
@Table(name = "events")
public class EventDTO implements Dto<Long> {

    /**
     * The id comes from the database sequence eventidseq when the entity is persisted, so callers
     * leave it null for new events.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO, generator = "EVENTID_SEQ")
    @SequenceGenerator(name = "EVENTID_SEQ", sequenceName = "eventidseq", allocationSize = 0)
    @Column(name = "eventid", nullable = false)
    private Long eventId;

    /**
     * Text is required, and the column definition limits it to 4096 characters.
     */
    @Column(name = "text", length = 4096, nullable = false)
    private String text;

    /**
     * This is a boxed Boolean on a non-null column, so leaving it null fails on insert or update.
     * This class does not tie it to removeAt, which may stay null.
     */
    @Column(name = "autoremove", nullable = false)
    private Boolean autoRemove;

    /**
     * Because this is LAZY, getTatami may return a Hibernate proxy that loads only when used
     * inside an open session. The tatami is fixed at insert and cannot be reassigned by an update.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "tatamiid", nullable = false, updatable = false)
    private TatamiDTO tatami;

    @Column(name = "remove_at")
    private Calendar removeAt;

    @Override
    public Long getId() {
        return getEventId();
    }

    @Override
    public void setId(final Long id) {
        setEventId(id);
    }

    public Long getEventId() {
        return eventId;
    }

    public void setEventId(final Long eventId) {
        this.eventId = eventId;
    }

    public String getText() {
        return text;
    }

    public void setText(final String text) {
        this.text = text;
    }

    public Boolean getAutoRemove() {
        return autoRemove;
    }

    public void setAutoRemove(final Boolean autoRemove) {
        this.autoRemove = autoRemove;
    }

    public TatamiDTO getTatami() {
        return tatami;
    }

    public void setTatami(final TatamiDTO tatami) {
        this.tatami = tatami;
    }

    public Calendar getRemoveAt() {
        return removeAt;
    }

    public void setRemoveAt(final Calendar removeAt) {
        this.removeAt = removeAt;
    }

    @Override
    public String toString() {
        // @formatter:off
        return new ObjectToString(EventDTO.class)
                .addProperty("eventId", eventId)
                .addProperty("text", text)
                .addProperty("autoRemove", autoRemove)
                .addPropertyObjectHash("tatami", tatami)
                .addPropertyCalendar("removeAt", removeAt).generateString();
        // @formatter:on
    }
}
