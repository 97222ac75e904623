/*
 * Maps the judges table: each judge belongs to one competition and has a generated id, a name, a
 * stored password and two referee flags. Dto<Long> is implemented by delegating getId and setId to
 * the judgeId accessors. The class has no explicit constructor, so JPA uses the implicit
 * no-argument one, and every field starts null.
 */
package si.elmevo.jtekma.server.dl.dto.judges;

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
@Table(name = "judges")
public class JudgeDTO implements Dto<Long> {

    /**
     * The id comes from the judges_id_seq sequence through the named generator, and it stays null
     * until the entity is persisted.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO, generator = "JUDGE_ID_SEQ")
    @SequenceGenerator(name = "JUDGE_ID_SEQ", sequenceName = "judges_id_seq", allocationSize = 0)
    @Column(name = "judge_id", nullable = false)
    private Long judgeId;

    @Column(length = 100, name = "name", nullable = false)
    private String name;

    /**
     * Not updatable: after insert, setPassword changes only the object in memory and never the
     * stored column. The value given is written to the column as it is.
     */
    @Column(length = 100, name = "password", nullable = false, updatable = false)
    private String password;

    /**
     * Loaded lazily when first accessed, and fixed after insert, so a judge cannot be moved to
     * another competition by an update.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "competitionid", nullable = false, updatable = false)
    private CompetitionDTO competition;

    /**
     * A Boolean with no nullable setting, so the column can hold null; callers must check for null
     * before unboxing. The same applies to videoReferee.
     */
    @Column(name = "normal_referee")
    private Boolean normalReferee;

    @Column(name = "video_referee")
    private Boolean videoReferee;

    /**
     * Returns the same field as getJudgeId, so generic Dto code and judge-specific code agree on
     * the id.
     */
    @Override
    public Long getId() {
        return getJudgeId();
    }

    @Override
    public void setId(Long id) {
        setJudgeId(id);
    }

    public Long getJudgeId() {
        return judgeId;
    }

    public void setJudgeId(Long judgeId) {
        this.judgeId = judgeId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public CompetitionDTO getCompetition() {
        return competition;
    }

    public void setCompetition(CompetitionDTO competition) {
        this.competition = competition;
    }

    public Boolean getNormalReferee() {
        return normalReferee;
    }

    public void setNormalReferee(Boolean normalReferee) {
        this.normalReferee = normalReferee;
    }

    public Boolean getVideoReferee() {
        return videoReferee;
    }

    public void setVideoReferee(Boolean videoReferee) {
        this.videoReferee = videoReferee;
    }

    @Override
    public String toString() {
        return new ObjectToString(JudgeDTO.class)
            .addProperty("judgeId", judgeId)
            .addProperty("name", name)
            .addPropertyPassword("password", password)
            .addPropertyObjectHash("competition", competition)
            .addProperty("normalReferee", normalReferee)
            .addProperty("videoReferee", videoReferee)
            .generateString();
    }
}
