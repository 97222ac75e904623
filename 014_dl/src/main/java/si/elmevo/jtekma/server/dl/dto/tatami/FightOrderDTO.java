/*
 * Records what occupies each numbered slot on a tatami in the fightorders table. The composite key
 * is the tatami plus fightNumber, so each tatami has at most one row per number. Each row points
 * at a match, an event or a duo presentation through three nullable, updatable associations. The
 * two-argument constructor builds the key, and the setters later fill in or replace the slot's
 * content without touching the key.
 */
package si.elmevo.jtekma.server.dl.dto.tatami;

import jakarta.persistence.Column;
import jakarta.persistence.Embeddable;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.Table;

import java.io.Serializable;

import si.elmevo.common.objects.ObjectToString;
import si.elmevo.jtekma.server.dl.dto.matches.DuoPresentationDTO;
import si.elmevo.jtekma.server.dl.dto.matches.MatchDTO;

@Entity
@Table(name = "fightorders")
public class FightOrderDTO {

    /**
     * Embeddable composite id. JPA needs it to be Serializable and to have the public no-argument
     * constructor so it can be rebuilt when rows are loaded.
     */
    @Embeddable
    public static class FightOrderKey implements Serializable {
        private static final long serialVersionUID = -8402692378447413917L;

        @ManyToOne(fetch = FetchType.LAZY)
        @JoinColumn(name = "tatamiid", nullable = false, updatable = false)
        private TatamiDTO tatami;

        /**
         * Together with tatami this forms the primary key, and both parts are fixed after insert.
         * Example: tatami T with slots 1, 2 and 3 has three rows keyed (T,1), (T,2) and (T,3), and
         * persisting another row keyed (T,2) collides with the existing one. To put different
         * content at a number, change the associations of that number's row, since the number
         * itself is not updatable.
         */
        @Column(name = "fightnumber", nullable = false, updatable = false)
        private Integer fightNumber;

        public FightOrderKey() {
        }

        public FightOrderKey(final TatamiDTO tatami, final Integer fightNumber) {
            this.tatami = tatami;
            this.fightNumber = fightNumber;
        }

        public TatamiDTO getTatami() {
            return tatami;
        }

        public void setTatami(final TatamiDTO tatami) {
            this.tatami = tatami;
        }

        public Integer getFightNumber() {
            return fightNumber;
        }

        public void setFightNumber(final Integer fightNumber) {
            this.fightNumber = fightNumber;
        }

        @Override
        public String toString() {
            // @formatter:off
            return new ObjectToString(FightOrderKey.class).addPropertyObjectHash("tatami", tatami)
                    .addProperty("fightNumber", fightNumber).generateString();
            // @formatter:on
        }
    }

    @Id
    private FightOrderKey fightOrderKey;

    /**
     * All three associations are nullable and LAZY. Nothing in this class requires exactly one of
     * them to be set, so a row may reference none or several.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "matchid", nullable = true, updatable = true)
    private MatchDTO match;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "eventid", nullable = true, updatable = true)
    private EventDTO event;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "duo_presentation_id", nullable = true, updatable = true)
    private DuoPresentationDTO duoPresentation;

    /**
     * JPA requires this constructor. It leaves the key null until setFightOrderKey is called.
     */
    public FightOrderDTO() {
    }

    public FightOrderDTO(final TatamiDTO tatami, final Integer fightNumber) {
        fightOrderKey = new FightOrderKey(tatami, fightNumber);
    }

    public FightOrderKey getFightOrderKey() {
        return fightOrderKey;
    }

    public void setFightOrderKey(final FightOrderKey fightOrderKey) {
        this.fightOrderKey = fightOrderKey;
    }

    public MatchDTO getMatch() {
        return match;
    }

    public void setMatch(final MatchDTO match) {
        this.match = match;
    }

    public EventDTO getEvent() {
        return event;
    }

    public void setEvent(final EventDTO event) {
        this.event = event;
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
        return new ObjectToString(FightOrderDTO.class)
                .addProperty("fightOrderKey", fightOrderKey)
                .addPropertyObjectHash("match", match)
                .addPropertyObjectHash("event", event)
                .addPropertyObjectHash("duoPresentation", duoPresentation).generateString();
        // @formatter:on
    }
}
