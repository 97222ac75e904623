/*
 * Assigns tatamis to semaphores in the tatamionsemaphore table, keyed by the semaphore and tatami
 * pair, with orderNum holding an order number for the tatami on that semaphore. Each pair appears
 * at most once, yet a tatami can be listed on several semaphores and a semaphore can hold several
 * tatamis. The key is fixed after insert while orderNum stays updatable, so changing the order
 * touches only orderNum.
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

@Entity
@Table(name = "tatamionsemaphore")
public class TatamiOnSemaphoreDTO {

    /**
     * Embeddable composite id. Being Serializable and having the no-argument constructor lets JPA
     * build it when reading rows.
     */
    @Embeddable
    public static class TatamiOnSemaphoreKey implements Serializable {
        private static final long serialVersionUID = -9088531640087272373L;

        /**
         * Both parts are LAZY and not updatable. The referenced SemaphoreDTO and TatamiDTO load
         * only when accessed inside an open session.
         */
        @ManyToOne(fetch = FetchType.LAZY)
        @JoinColumn(name = "semaphoreid", nullable = false, updatable = false)
        private SemaphoreDTO semaphore;

        @ManyToOne(fetch = FetchType.LAZY)
        @JoinColumn(name = "tatamiid", nullable = false, updatable = false)
        private TatamiDTO tatami;

        public TatamiOnSemaphoreKey() {
        }

        public TatamiOnSemaphoreKey(final SemaphoreDTO semaphore, final TatamiDTO tatami) {
            this.semaphore = semaphore;
            this.tatami = tatami;
        }

        public SemaphoreDTO getSemaphore() {
            return semaphore;
        }

        public void setSemaphore(final SemaphoreDTO semaphore) {
            this.semaphore = semaphore;
        }

        public TatamiDTO getTatami() {
            return tatami;
        }

        public void setTatami(final TatamiDTO tatami) {
            this.tatami = tatami;
        }

        @Override
        public String toString() {
            // @formatter:off
            return new ObjectToString(TatamiOnSemaphoreKey.class).addPropertyObjectHash("semaphore", semaphore)
                    .addPropertyObjectHash("tatami", tatami).generateString();
            // @formatter:on
        }
    }

    @Id
    private TatamiOnSemaphoreKey tatamiOnSemaphoreKey;

    /**
     * Required, and nothing here keeps the numbers unique or contiguous within a semaphore.
     * Example: tatamis A and B on semaphore S with orderNum 1 and 2 are swapped by exchanging
     * these two values, leaving both keys unchanged.
     */
    @Column(name = "ordernum", nullable = false)
    private Integer orderNum;

    /**
     * JPA constructor. The key stays null until setTatamiOnSemaphoreKey is called.
     */
    public TatamiOnSemaphoreDTO() {
    }

    public TatamiOnSemaphoreDTO(final SemaphoreDTO semaphore, final TatamiDTO tatami) {
        tatamiOnSemaphoreKey = new TatamiOnSemaphoreKey(semaphore, tatami);
    }

    public TatamiOnSemaphoreKey getTatamiOnSemaphoreKey() {
        return tatamiOnSemaphoreKey;
    }

    public void setTatamiOnSemaphoreKey(final TatamiOnSemaphoreKey tatamiOnSemaphoreKey) {
        this.tatamiOnSemaphoreKey = tatamiOnSemaphoreKey;
    }

    public Integer getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(final Integer orderNum) {
        this.orderNum = orderNum;
    }

    @Override
    public String toString() {
        // @formatter:off
        return new ObjectToString(TatamiOnSemaphoreDTO.class).addProperty("tatamiOnSemaphoreKey"
                , tatamiOnSemaphoreKey).addProperty("orderNum", orderNum).generateString();
        // @formatter:on
    }
}
