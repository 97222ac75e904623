/*
 * Holds the repeated TatamiHistory elements, in document order, as one lazily created list.
 */
package si.elmevo.jtekma.schema.competition;

import java.util.ArrayList;
import java.util.List;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TatamiHistoryListType", propOrder = {
    "tatamiHistory"
})
public class TatamiHistoryListType {

    @XmlElement(name = "TatamiHistory")
    protected List<TatamiHistoryType> tatamiHistory;

    public List<TatamiHistoryType> getTatamiHistory() {
        // Created empty on first call and then reused, so edits to the returned list change the
        // object's own contents. An empty list marshals no elements.
        if (tatamiHistory == null) {
            tatamiHistory = new ArrayList<TatamiHistoryType>();
        }
        return this.tatamiHistory;
    }

}
