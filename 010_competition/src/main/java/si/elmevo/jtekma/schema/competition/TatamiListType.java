/*
 * Wraps the repeated Tatami elements in a single list bound by field.
 */
package si.elmevo.jtekma.schema.competition;

import java.util.ArrayList;
import java.util.List;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TatamiListType", propOrder = {
    "tatami"
})
public class TatamiListType {

    @XmlElement(name = "Tatami")
    protected List<TatamiType> tatami;

    public List<TatamiType> getTatami() {
        // A null list becomes an empty ArrayList here, so a holder unmarshalled with no Tatami
        // elements still returns a usable list.
        if (tatami == null) {
            tatami = new ArrayList<TatamiType>();
        }
        return this.tatami;
    }

}
