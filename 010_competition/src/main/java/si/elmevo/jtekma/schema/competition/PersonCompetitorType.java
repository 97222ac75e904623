/*
 * JAXB binding of a person competitor. It adds name, surname, short name, year of birth and weight
 * to the fields inherited from CompetitorType, such as the id, club id and type the round-trip
 * test sets. JAXB writes the inherited elements first, then these in propOrder order.
 */
package si.elmevo.jtekma.schema.competition;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PersonCompetitorType", propOrder = {"name", "surname", "shortName", "yearOfBirth", "weight"})
public class PersonCompetitorType
    extends CompetitorType
{

    @XmlElement(name = "Name", required = true)
    protected String name;
    @XmlElement(name = "Surname", required = true)
    protected String surname;
    @XmlElement(name = "ShortName", required = true)
    protected String shortName;
    // Primitives like CoupleCompetitorType's years: an absent element reads as 0.
    @XmlElement(name = "YearOfBirth")
    protected int yearOfBirth;
    // A float holds 66.5 exactly, so the test can compare the read weight with equals; a value
    // such as 66.1 round-trips only as its nearest float.
    @XmlElement(name = "Weight")
    protected float weight;

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public String getSurname() {
        return surname;
    }

    public void setSurname(String value) {
        this.surname = value;
    }

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String value) {
        this.shortName = value;
    }

    public int getYearOfBirth() {
        return yearOfBirth;
    }

    public void setYearOfBirth(int value) {
        this.yearOfBirth = value;
    }

    public float getWeight() {
        return weight;
    }

    public void setWeight(float value) {
        this.weight = value;
    }

}
