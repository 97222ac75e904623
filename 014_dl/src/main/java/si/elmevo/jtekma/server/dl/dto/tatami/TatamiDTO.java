/*
 * Maps the tatamis table: each tatami has a name, a password, optional display text and two
 * optional referee flags, and it belongs to one competition that is fixed at insert. The
 * sequence-generated tatamiId doubles as the generic Dto id.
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

/**
 * Tatami belonging to one competition, keyed by a sequence-generated id.
 */
@Entity
@Table(name = "tatamis")
public class TatamiDTO implements Dto<Long> {

    /**
     * Taken from the tatamiidseq sequence on persist; leave it null on a new tatami.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO, generator = "TATAMIID_SEQ")
    @SequenceGenerator(name = "TATAMIID_SEQ", sequenceName = "tatamiidseq", allocationSize = 0)
    @Column(name = "tatamiid", nullable = false)
    private Long tatamiId;

    @Column(name = "name", length = 100, nullable = false)
    private String name;

    /**
     * Written only on insert; updateTatamiPassword changes it.
     */
    @Column(name = "password", length = 100, nullable = false, updatable = false)
    private String password;

    /**
     * Optional, so it may be null even when name is set.
     */
    @Column(name = "displaytext", length = 100, nullable = true)
    private String displayText;

    /**
     * Lazy, so the competition row is read on first access and not together with the tatami.
     * Because it is not updatable, setCompetition on a stored tatami never moves it to another
     * competition in the database, and since the column is non-null it must be set before insert.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "competitionid", nullable = false, updatable = false)
    private CompetitionDTO competition;

    /**
     * Nullable Boolean, like videoReferee, so each flag has three states: true, false or null;
     * unboxing either one without a null check throws.
     */
    @Column(name = "tabletreferees", nullable = true)
    private Boolean tabletReferees;

    @Column(name = "videoreferee", nullable = true)
    private Boolean videoReferee;

    @Override
    public Long getId() {
        return getTatamiId();
    }

    @Override
    public void setId(final Long id) {
        setTatamiId(id);
    }

    public Long getTatamiId() {
        return tatamiId;
    }

    public void setTatamiId(final Long tatamiId) {
        this.tatamiId = tatamiId;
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

    public String getDisplayText() {
        return displayText;
    }

    public void setDisplayText(final String displayText) {
        this.displayText = displayText;
    }

    public CompetitionDTO getCompetition() {
        return competition;
    }

    public void setCompetition(final CompetitionDTO competition) {
        this.competition = competition;
    }

    public Boolean getTabletReferees() {
        return tabletReferees;
    }

    public void setTabletReferees(final Boolean tabletReferees) {
        this.tabletReferees = tabletReferees;
    }

    public Boolean getVideoReferee() {
        return videoReferee;
    }

    public void setVideoReferee(final Boolean videoReferee) {
        this.videoReferee = videoReferee;
    }

    @Override
    public String toString() {
        // Leaves the password out of the text; the competition goes through addPropertyObjectHash
        // rather than addProperty.
        return new ObjectToString(TatamiDTO.class)
                .addProperty("tatamiId", tatamiId)
                .addProperty("name", name)
                .addProperty("displayText", displayText)
                .addPropertyObjectHash("competition", competition)
                .addProperty("tabletReferees", tabletReferees)
                .addProperty("videoReferee", videoReferee)
                .generateString();
    }
}
