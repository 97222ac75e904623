/*
 * JAXB binding of a club: required Id, Name and ShortName, plus an optional CountForClubPlacings
 * flag, all read and written through fields in the propOrder sequence.
 */
package si.elmevo.jtekma.schema.competition;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ClubType", propOrder = {
    "id",
    "name",
    "shortName",
    "countForClubPlacings"
})
public class ClubType {

    @XmlElement(name = "Id", required = true)
    protected String id;
    @XmlElement(name = "Name", required = true)
    protected String name;
    @XmlElement(name = "ShortName", required = true)
    protected String shortName;
    @XmlElement(name = "CountForClubPlacings")
    protected Boolean countForClubPlacings;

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

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String value) {
        this.shortName = value;
    }

    // Returns a Boolean that is null when the element was absent, so unboxing it without a null
    // check throws NullPointerException.
    public Boolean isCountForClubPlacings() {
        return countForClubPlacings;
    }

    public void setCountForClubPlacings(Boolean value) {
        this.countForClubPlacings = value;
    }

}
