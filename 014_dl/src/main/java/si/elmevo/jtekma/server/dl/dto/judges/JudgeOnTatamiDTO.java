/*
 * Maps the judge_on_tatami table, which assigns a judge to a tatami; the row has no data besides
 * its two-part key. The nested key class holds lazily fetched, non-updatable references to the
 * judge and the tatami. An assignment is created by building the entity with both references and
 * persisting it. Moving a judge means a different key, and so a different row.
 */
package si.elmevo.jtekma.server.dl.dto.judges;

import jakarta.persistence.Embeddable;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.Table;

import java.io.Serializable;

import si.elmevo.common.objects.ObjectToString;
import si.elmevo.jtekma.server.dl.dto.tatami.TatamiDTO;

@Entity
@Table(name = "judge_on_tatami")
public class JudgeOnTatamiDTO {

    /**
     * Composite identifier of a judge and a tatami; it implements Serializable because JPA
     * requires that of key classes.
     */
    @Embeddable
    public static class JudgeOnTatamiKey implements Serializable {
        private static final long serialVersionUID = 8807483364516100523L;

        /**
         * Lazy fetch means reading an assignment does not load the judge or the tatami until they
         * are accessed.
         */
        @ManyToOne(fetch = FetchType.LAZY)
        @JoinColumn(name = "judge_id", nullable = false, updatable = false)
        private JudgeDTO judge;

        @ManyToOne(fetch = FetchType.LAZY)
        @JoinColumn(name = "tatami_id", nullable = false, updatable = false)
        private TatamiDTO tatami;

        /**
         * JPA needs this constructor to create the key while reading rows.
         */
        public JudgeOnTatamiKey() {
            super();
        }

        public JudgeOnTatamiKey(JudgeDTO judge, TatamiDTO tatami) {
            super();
            this.judge = judge;
            this.tatami = tatami;
        }

        public JudgeDTO getJudge() {
            return judge;
        }

        public void setJudge(JudgeDTO judge) {
            this.judge = judge;
        }

        public TatamiDTO getTatami() {
            return tatami;
        }

        public void setTatami(TatamiDTO tatami) {
            this.tatami = tatami;
        }

        @Override
        public String toString() {
            // Both references go through addPropertyObjectHash rather than addProperty, unlike the
            // category key, whose references print their full text.
            return new ObjectToString(JudgeOnTatamiKey.class)
                .addPropertyObjectHash("judge", judge)
                .addPropertyObjectHash("tatami", tatami)
                .generateString();
        }
    }

    /**
     * The key is the entity's only state.
     */
    @Id
    private JudgeOnTatamiKey judgeOnTatamiKey;

    public JudgeOnTatamiDTO() {
        super();
    }

    /**
     * Builds the key from both references in one step; passing null for either leaves a key that
     * cannot be stored, since both join columns are non-null.
     */
    public JudgeOnTatamiDTO(JudgeDTO judge, TatamiDTO tatami) {
        super();
        this.judgeOnTatamiKey = new JudgeOnTatamiKey(judge, tatami);
    }

    public JudgeOnTatamiKey getJudgeOnTatamiKey() {
        return judgeOnTatamiKey;
    }

    public void setJudgeOnTatamiKey(JudgeOnTatamiKey judgeOnTatamiKey) {
        this.judgeOnTatamiKey = judgeOnTatamiKey;
    }

    @Override
    public String toString() {
        return new ObjectToString(JudgeOnTatamiDTO.class)
            .addProperty("judgeOnTatamiKey", judgeOnTatamiKey)
            .generateString();
    }
}
