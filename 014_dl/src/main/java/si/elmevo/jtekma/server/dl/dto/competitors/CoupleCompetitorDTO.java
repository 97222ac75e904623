/*
 * Maps a competitor made of two people, stored in couplecompetitors and joined to the competitors
 * row by the inherited id. It adds the first names and surnames of both partners, a required short
 * name, and optional birth years. The inherited JOINED strategy is declared again here, so any
 * further subclass would get its own table as well.
 */
package si.elmevo.jtekma.server.dl.dto.competitors;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.Inheritance;
import jakarta.persistence.InheritanceType;
import jakarta.persistence.Table;

import si.elmevo.common.objects.ObjectToString;

@Entity
@Table(name = "couplecompetitors")
@Inheritance(strategy = InheritanceType.JOINED)
public class CoupleCompetitorDTO extends CompetitorDTO {

    /**
     * Declared non-null, with at most 100 characters; the same limits apply to the other three
     * name columns.
     */
    @Column(length = 100, name = "name1", nullable = false)
    private String name1;

    @Column(length = 100, name = "surname1", nullable = false)
    private String surname1;

    @Column(length = 100, name = "name2", nullable = false)
    private String name2;

    @Column(length = 100, name = "surname2", nullable = false)
    private String surname2;

    /**
     * shortName is required as well, so a couple cannot be stored without one.
     */
    @Column(length = 100, name = "shortname", nullable = false)
    private String shortName;

    /**
     * Integer, so null stands for an unknown birth year; both birth years are optional.
     */
    @Column(name = "yearofbirth1", nullable = true)
    private Integer yearOfBirth1;

    @Column(name = "yearofbirth2", nullable = true)
    private Integer yearOfBirth2;

    /**
     * All fields start null, including the inherited status and type, which are non-nullable, so
     * these must be set before persisting.
     */
    public CoupleCompetitorDTO() {}

    public String getName1() {
        return name1;
    }

    public void setName1(String name1) {
        this.name1 = name1;
    }

    public String getSurname1() {
        return surname1;
    }

    public void setSurname1(String surname1) {
        this.surname1 = surname1;
    }

    public String getName2() {
        return name2;
    }

    public void setName2(String name2) {
        this.name2 = name2;
    }

    public String getSurname2() {
        return surname2;
    }

    public void setSurname2(String surname2) {
        this.surname2 = surname2;
    }

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public Integer getYearOfBirth1() {
        return yearOfBirth1;
    }

    public void setYearOfBirth1(Integer yearOfBirth1) {
        this.yearOfBirth1 = yearOfBirth1;
    }

    public Integer getYearOfBirth2() {
        return yearOfBirth2;
    }

    public void setYearOfBirth2(Integer yearOfBirth2) {
        this.yearOfBirth2 = yearOfBirth2;
    }

    @Override
    public String toString() {
        // addSuperToString embeds the CompetitorDTO text, so the id, status and type appear ahead
        // of the couple fields.
        return new ObjectToString(CoupleCompetitorDTO.class)
            .addSuperToString(super.toString())
            .addProperty("name1", name1)
            .addProperty("surname1", surname1)
            .addProperty("name2", name2)
            .addProperty("surname2", surname2)
            .addProperty("shortName", shortName)
            .addProperty("yearOfBirth1", yearOfBirth1)
            .addProperty("yearOfBirth2", yearOfBirth2)
            .generateString();
    }
}
