/*
 * Groups the repeated TatamiOnSemaphore entries into one list. The order of the list is the order
 * written to XML.
 */
package si.elmevo.jtekma.schema.competition;

import java.util.ArrayList;
import java.util.List;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TatamiOnSemaphoreListType", propOrder = {
    "tatamiOnSemaphore"
})
public class TatamiOnSemaphoreListType {

    @XmlElement(name = "TatamiOnSemaphore")
    protected List<TatamiOnSemaphoreType> tatamiOnSemaphore;

    public List<TatamiOnSemaphoreType> getTatamiOnSemaphore() {
        // The list is non-null only after this getter or JAXB has touched it. Callers add entries
        // through the returned reference.
        if (tatamiOnSemaphore == null) {
            tatamiOnSemaphore = new ArrayList<TatamiOnSemaphoreType>();
        }
        return this.tatamiOnSemaphore;
    }

}
