package si.elmevo.jtekma.schema.competition;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TatamiHistoryListType", propOrder = {
    "tatamiHistory"
})
public class TatamiHistoryListType {

    @XmlElement(name = "TatamiHistory")
    protected List<TatamiHistoryType> tatamiHistory;

    // Creates the list lazily so callers never get null. Edits to the returned list change this
    // object's state and are marshalled.
    public List<TatamiHistoryType> getTatamiHistory() {
        if (tatamiHistory == null) {
            tatamiHistory = new ArrayList<TatamiHistoryType>();
        }
        return this.tatamiHistory;
    }

}
