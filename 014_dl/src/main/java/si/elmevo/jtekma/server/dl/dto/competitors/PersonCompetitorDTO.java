/*
 * Maps the personcompetitors table, which adds a person's name, surname, short name, birth year
 * and weight to the columns that CompetitorDTO holds; with JOINED inheritance, loading a person
 * joins this table to the parent table on the shared id.
 */
package si.elmevo.jtekma.server.dl.dto.competitors;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.Inheritance;
import jakarta.persistence.InheritanceType;
import jakarta.persistence.Table;

import si.elmevo.common.objects.ObjectToString;

/**
 * A single person competing. This row shares its competitorid with the matching competitors row.
 */
@Entity
@Table(name = "personcompetitors")
@Inheritance(strategy = InheritanceType.JOINED)
public class PersonCompetitorDTO extends CompetitorDTO {

    /**
     * Required and at most 100 characters; surname and shortName have the same rule, so all three
     * must be set before insert.
     */
    @Column(length = 100, name = "name", nullable = false)
    private String name;

    @Column(length = 100, name = "surname", nullable = false)
    private String surname;

    @Column(length = 100, name = "shortname", nullable = false)
    private String shortName;

    /**
     * Integer and Float wrappers let an unknown birth year or weight stay null in these nullable
     * columns instead of turning into 0.
     */
    @Column(name = "yearofbirth", nullable = true)
    private Integer yearOfBirth;

    @Column(name = "weight", nullable = true)
    private Float weight;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSurname() {
        return surname;
    }

    public void setSurname(String surname) {
        this.surname = surname;
    }

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public Integer getYearOfBirth() {
        return yearOfBirth;
    }

    public void setYearOfBirth(Integer yearOfBirth) {
        this.yearOfBirth = yearOfBirth;
    }

    public Float getWeight() {
        return weight;
    }

    public void setWeight(Float weight) {
        this.weight = weight;
    }

    @Override
    public String toString() {
        // The parent's string is nested first, so the shared competitor fields print before the
        // person fields.
        return new ObjectToString(PersonCompetitorDTO.class)
            .addSuperToString(super.toString())
            .addProperty("name", name)
            .addProperty("surname", surname)
            .addProperty("shortName", shortName)
            .addProperty("yearOfBirth", yearOfBirth)
            .addProperty("weight", weight)
            .generateString();
    }
}
