package si.elmevo.jtekma.schema.competition;

import java.util.ArrayList;
import java.util.List;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ClubListType complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ClubListType", propOrder = {
    "club"
})
public class ClubListType {

    // JAXB sets this through the field. If there are no Club elements it stays null rather than
    // empty.
    @XmlElement(name = "Club")
    protected List<ClubType> club;

    /**
     * Gets the value of the club property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the club property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getClub().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link ClubType }
     * 
     * 
     */
    public List<ClubType> getClub() {
        // The first call installs an empty list, and later calls return that same instance. Its
        // contents are what gets marshalled.
        if (club == null) {
            club = new ArrayList<ClubType>();
        }
        return this.club;
    }

}
