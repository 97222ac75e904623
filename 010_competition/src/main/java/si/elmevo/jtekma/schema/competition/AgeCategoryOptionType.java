/*
 * JAXB binding of one age category option element: field access, child elements in the propOrder
 * sequence, Id and Name required, and the age, fight time, hosekomi time and newaza penalty
 * hansokumake values optional.
 */
package si.elmevo.jtekma.schema.competition;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AgeCategoryOptionType", propOrder = {
    "id",
    "name",
    "age",
    "fightTime",
    "hosekomiTime",
    "newazaPenaltyHansokumake"
})
public class AgeCategoryOptionType {

    @XmlElement(name = "Id", required = true)
    protected String id;
    @XmlElement(name = "Name", required = true)
    protected String name;
    // Boxed Integer so an absent element stays null rather than reading as 0; callers unboxing
    // these values must check for null first.
    @XmlElement(name = "Age")
    protected Integer age;
    @XmlElement(name = "FightTime")
    protected Integer fightTime;
    @XmlElement(name = "HosekomiTime")
    protected Integer hosekomiTime;
    @XmlElement(name = "NewazaPenaltyHansokumake")
    protected Integer newazaPenaltyHansokumake;

    public String getId() {
        return id;
    }

    public void setId(String value) {
        this.id = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public Integer getAge() {
        return age;
    }

    public void setAge(Integer value) {
        this.age = value;
    }

    public Integer getFightTime() {
        return fightTime;
    }

    public void setFightTime(Integer value) {
        this.fightTime = value;
    }

    public Integer getHosekomiTime() {
        return hosekomiTime;
    }

    public void setHosekomiTime(Integer value) {
        this.hosekomiTime = value;
    }

    public Integer getNewazaPenaltyHansokumake() {
        return newazaPenaltyHansokumake;
    }

    public void setNewazaPenaltyHansokumake(Integer value) {
        this.newazaPenaltyHansokumake = value;
    }

}
