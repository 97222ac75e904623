/*
 * JPA entity that records whether one attack within a series of a duo presentation was judged
 * valid, together with the time that judgment was sent. The row is identified by the embeddable
 * key of presentation, series and attack number. That is the same series and attack pair that
 * point rows may optionally carry.
 */
package si.elmevo.jtekma.server.dl.dto.matches;

import jakarta.persistence.Column;
import jakarta.persistence.Embeddable;
import jakarta.persistence.Entity;
import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;
import jakarta.persistence.FetchType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.Table;

import java.io.Serializable;
import java.util.Calendar;

import si.elmevo.common.objects.ObjectToString;
import si.elmevo.jtekma.common.matches.Series;

/**
 * Mapped to table duo_presentation_valid_attacks. Like the grading entity, its identity is a
 * composite key rather than a Dto id.
 */
@Entity
@Table(name = "duo_presentation_valid_attacks")
public class DuoPresentationValidAttackDTO {

    /**
     * The composite key allows at most one validity row per presentation, series and attack.
     * Storing a new verdict for the same attack must update this row, because inserting a second
     * one conflicts.
     */
    @Id
    private DuoPresentationValidAttackDTO.DuoPresentationValidAttackKey duoPresentationValidAttackKey;

    /**
     * Both the validity flag and the sent time are non-null, so both must be set before
     * persisting.
     */
    @Column(name = "attack_valid", nullable = false)
    private Boolean attackValid;
    @Column(name = "sent_at", nullable = false)
    private Calendar sentAt;

    /**
     * The key class implements Serializable so that it can serve as the identifier of the
     * enclosing entity.
     */
    @Embeddable
    public static class DuoPresentationValidAttackKey implements Serializable {

        private static final long serialVersionUID = -1687842538287919328L;

        /**
         * The presentation link is the first key column and is written only on insert.
         */
        @ManyToOne(fetch = FetchType.LAZY)
        @JoinColumn(name = "duo_presentation_id", nullable = false, updatable = false)
        private DuoPresentationDTO duoPresentation;

        /**
         * Unlike in point rows, series is required here and stored by enum name in up to 32
         * characters.
         */
        @Enumerated(EnumType.STRING)
        @Column(length = 32, name = "series", nullable = false, updatable = false)
        private Series series;

        /**
         * The attack number is required here, whereas in point rows it is optional.
         */
        @Column(name = "attack", nullable = false, updatable = false)
        private Integer attack;

        /**
         * No-argument constructor that the persistence provider needs to build keys from query
         * results.
         */
        public DuoPresentationValidAttackKey() {
        }

        public DuoPresentationValidAttackKey(DuoPresentationDTO duoPresetation, Series series, Integer attack) {
            this.duoPresentation = duoPresetation;
            this.series = series;
            this.attack = attack;
        }

        public DuoPresentationDTO getDuoPresentation() {
            return duoPresentation;
        }

        public void setDuoPresentation(DuoPresentationDTO duoPresentation) {
            this.duoPresentation = duoPresentation;
        }

        public Series getSeries() {
            return series;
        }

        public void setSeries(Series series) {
            this.series = series;
        }

        public Integer getAttack() {
            return attack;
        }

        public void setAttack(Integer attack) {
            this.attack = attack;
        }

        @Override
        public String toString() {
            return new ObjectToString(DuoPresentationValidAttackKey.class)
                    .addPropertyObjectHash("duoPresentation", duoPresentation)
                    .addProperty("series", series)
                    .addProperty("attack", attack)
                    .generateString();
        }

    }

    public DuoPresentationValidAttackDTO() {
    }

    /**
     * Builds the full key in one step. attackValid and sentAt still have to be set before the
     * insert.
     */
    public DuoPresentationValidAttackDTO(DuoPresentationDTO duoPresetation, Series series, Integer attack) {
        this.duoPresentationValidAttackKey = new DuoPresentationValidAttackKey(duoPresetation, series, attack);
    }

    public DuoPresentationValidAttackKey getDuoPresentationValidAttackKey() {
        return duoPresentationValidAttackKey;
    }

    public void setDuoPresentationValidAttackKey(DuoPresentationValidAttackKey duoPresentationValidAttackKey) {
        this.duoPresentationValidAttackKey = duoPresentationValidAttackKey;
    }

    public Boolean getAttackValid() {
        return attackValid;
    }

    public void setAttackValid(Boolean attackValid) {
        this.attackValid = attackValid;
    }

    public Calendar getSentAt() {
        return sentAt;
    }

    public void setSentAt(Calendar sentAt) {
        this.sentAt = sentAt;
    }

    @Override
    public String toString() {
        // The key goes through addProperty, so its own toString adds the presentation hash, the
        // series and the attack. sentAt goes through addPropertyCalendar.
        return new ObjectToString(DuoPresentationValidAttackDTO.class)
                .addProperty("duoPresentationValidAttackKey", duoPresentationValidAttackKey)
                .addProperty("attackValid", attackValid)
                .addPropertyCalendar("sentAt", sentAt)
                .generateString();
    }

}
