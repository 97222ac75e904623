/*
 * JPA entity holding one points entry for a duo presentation. Each row carries a required type and
 * value and, depending on use, optional judge number, series, attack and part values. Rows get
 * sequence-generated Long ids and link to their presentation, so one presentation may have many
 * point rows.
 */
package si.elmevo.jtekma.server.dl.dto.matches;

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

import si.elmevo.common.dl.Dto;
import si.elmevo.common.objects.ObjectToString;
import si.elmevo.jtekma.common.matches.DuoPresentationPoint;
import si.elmevo.jtekma.common.matches.Series;

/**
 * Mapped to table duo_presentation_points. It exposes its generated id through the Dto<Long>
 * contract.
 */
@Entity
@Table(name = "duo_presentation_points")
public class DuoPresentationPointDTO implements Dto<Long> {

    /**
     * The id comes from the sequence duo_presentation_point_id_seq and stays null before the
     * entity is persisted.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO, generator = "DUOPRESENTATIONPOINTID_SEQ")
    @SequenceGenerator(name = "DUOPRESENTATIONPOINTID_SEQ", sequenceName = "duo_presentation_point_id_seq", allocationSize = 0)
    @Column(name = "duo_presentation_point_id", nullable = false)
    private Long duoPresentationPointId;

    /**
     * The owning presentation is required and fixed at insert. Reassigning it later does not move
     * the row.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "duo_presentation_id", nullable = false, updatable = false)
    private DuoPresentationDTO duoPresentation;

    /**
     * The point type is required and stored as its enum name in up to 32 characters, so renaming a
     * constant breaks reading existing rows.
     */
    @Enumerated(EnumType.STRING)
    @Column(length = 32, name = "type", nullable = false)
    private DuoPresentationPoint.Type type;

    /**
     * The value is a required Float, so fractional points such as 7.5 can be stored.
     */
    @Column(name = "points", nullable = false)
    private Float points;

    /**
     * A plain judge number, not a reference to a judge entity. It is null for rows that are not
     * tied to a judge.
     */
    @Column(name = "judge", nullable = true)
    private Integer judge;

    /**
     * Series, attack and part are all optional, so one table holds points at different levels of
     * detail. A row with all three null applies to the presentation as a whole.
     */
    @Enumerated(EnumType.STRING)
    @Column(length = 32, name = "series", nullable = true)
    private Series series;

    @Column(name = "attack", nullable = true)
    private Integer attack;

    @Column(name = "part", nullable = true)
    private Integer part;

    /**
     * Delegates to the point id, so getId and getDuoPresentationPointId stay in step.
     */
    @Override
    public Long getId() {
        return getDuoPresentationPointId();
    }

    @Override
    public void setId(Long id) {
        setDuoPresentationPointId(id);
    }

    public Long getDuoPresentationPointId() {
        return duoPresentationPointId;
    }

    public void setDuoPresentationPointId(Long duoPresentationPointId) {
        this.duoPresentationPointId = duoPresentationPointId;
    }

    public DuoPresentationDTO getDuoPresentation() {
        return duoPresentation;
    }

    public void setDuoPresentation(DuoPresentationDTO duoPresentation) {
        this.duoPresentation = duoPresentation;
    }

    public DuoPresentationPoint.Type getType() {
        return type;
    }

    public void setType(DuoPresentationPoint.Type type) {
        this.type = type;
    }

    public Float getPoints() {
        return points;
    }

    public void setPoints(Float points) {
        this.points = points;
    }

    public Integer getJudge() {
        return judge;
    }

    public void setJudge(Integer judge) {
        this.judge = judge;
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

    public Integer getPart() {
        return part;
    }

    public void setPart(Integer part) {
        this.part = part;
    }

    @Override
    public String toString() {
        // The presentation is added with addPropertyObjectHash, while every other field goes
        // through addProperty.
        return new ObjectToString(DuoPresentationPointDTO.class)
                .addProperty("duoPresentationPointId", duoPresentationPointId)
                .addPropertyObjectHash("duoPresentation", duoPresentation)
                .addProperty("type", type)
                .addProperty("points", points)
                .addProperty("judge", judge)
                .addProperty("series", series)
                .addProperty("attack", attack)
                .addProperty("part", part)
                .generateString();
    }

}
