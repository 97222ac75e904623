/*
 * JPA entity that records one judge's grading message for a duo presentation. Its key is the
 * presentation together with a judge number, held in the embeddable DuoPresentationGradingKey.
 * Alongside the key it stores the judge entity, the time the grading was sent and an optional
 * final-result flag.
 */
package si.elmevo.jtekma.server.dl.dto.matches;

import jakarta.persistence.Column;
import jakarta.persistence.Embeddable;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.Table;

import java.io.Serializable;
import java.util.Calendar;

import si.elmevo.common.objects.ObjectToString;
import si.elmevo.jtekma.server.dl.dto.judges.JudgeDTO;

/**
 * Mapped to table duo_presentation_gradings. This class does not implement Dto, because its
 * identity is the composite key rather than a single Long.
 */
@Entity
@Table(name = "duo_presentation_gradings")
public class DuoPresentationGradingDTO {

    /**
     * The whole embeddable key is the primary key. A presentation therefore holds at most one row
     * per judge number, and a second insert with the same pair conflicts.
     */
    @Id
    private DuoPresentationGradingDTO.DuoPresentationGradingKey duoPresentationGradingKey;

    /**
     * The judge_id column is required on insert and never updated. It is mapped separately from
     * judgeNum in the key, and nothing here checks that the two agree.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "judge_id", nullable = false, updatable = false)
    private JudgeDTO judge;

    /**
     * The sent time is required and must be set before persisting.
     */
    @Column(name = "sent_at", nullable = false)
    private Calendar sentAt;

    /**
     * The final-result flag has no nullable attribute, so it takes the JPA default and may be
     * null.
     */
    @Column(name = "final_result")
    private Boolean finalResult;

    /**
     * The key class implements Serializable so that it can serve as an entity identifier.
     */
    @Embeddable
    public static class DuoPresentationGradingKey implements Serializable {

        private static final long serialVersionUID = -4721800740223050313L;

        @ManyToOne(fetch = FetchType.LAZY)
        @JoinColumn(name = "duo_presentation_id", nullable = false, updatable = false)
        private DuoPresentationDTO duoPresentation;

        /**
         * The judge number is one of the two key columns, and like the presentation link it is
         * write-once.
         */
        @Column(name = "judge_num", nullable = false, updatable = false)
        private Integer judgeNum;

        /**
         * No-argument constructor that the persistence provider uses when loading keys.
         */
        public DuoPresentationGradingKey() {
        }

        public DuoPresentationGradingKey(DuoPresentationDTO duoPresetation, Integer judgeNum) {
            this.duoPresentation = duoPresetation;
            this.judgeNum = judgeNum;
        }

        public DuoPresentationDTO getDuoPresentation() {
            return duoPresentation;
        }

        public void setDuoPresentation(DuoPresentationDTO duoPresetation) {
            this.duoPresentation = duoPresetation;
        }

        public Integer getJudgeNum() {
            return judgeNum;
        }

        public void setJudgeNum(Integer judgeNum) {
            this.judgeNum = judgeNum;
        }

        @Override
        public String toString() {
            return new ObjectToString(DuoPresentationGradingKey.class)
                    .addPropertyObjectHash("duoPresentation", duoPresentation)
                    .addProperty("judgeNum", judgeNum)
                    .generateString();
        }

    }

    public DuoPresentationGradingDTO() {
    }

    /**
     * Builds the key from the presentation and the judge number. The judge and sentAt still have
     * to be set before an insert succeeds.
     */
    public DuoPresentationGradingDTO(DuoPresentationDTO duoPresentation, Integer judgeNum) {
        this.duoPresentationGradingKey = new DuoPresentationGradingKey(duoPresentation, judgeNum);
    }

    public DuoPresentationGradingKey getDuoPresentationGradingKey() {
        return duoPresentationGradingKey;
    }

    public void setDuoPresentationGradingKey(DuoPresentationGradingKey duoPresentationGradingKey) {
        this.duoPresentationGradingKey = duoPresentationGradingKey;
    }

    public JudgeDTO getJudge() {
        return judge;
    }

    public void setJudge(JudgeDTO judge) {
        this.judge = judge;
    }

    public Calendar getSentAt() {
        return sentAt;
    }

    public void setSentAt(Calendar sentAt) {
        this.sentAt = sentAt;
    }

    public Boolean getFinalResult() {
        return finalResult;
    }

    public void setFinalResult(Boolean finalResult) {
        this.finalResult = finalResult;
    }

    @Override
    public String toString() {
        // The nested key goes through addProperty, so its own toString supplies the presentation
        // hash and the judge number.
        return new ObjectToString(DuoPresentationGradingDTO.class)
                .addProperty("duoPresentationGradingKey", duoPresentationGradingKey)
                .addProperty("judge", judge)
                .addPropertyCalendar("sentAt", sentAt)
                .addProperty("finalResult", finalResult)
                .generateString();
    }

}
