/*
 * Wraps the repeated Semaphore element in one list, which JAXB fills on unmarshal.
 */
package si.elmevo.jtekma.schema.competition;

import java.util.ArrayList;
import java.util.List;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SemaphoreListType", propOrder = {
    "semaphore"
})
public class SemaphoreListType {

    @XmlElement(name = "Semaphore")
    protected List<SemaphoreType> semaphore;

    public List<SemaphoreType> getSemaphore() {
        // Built on first read and kept, so callers never see null and change the contents by
        // adding to the returned list. There is no setter.
        if (semaphore == null) {
            semaphore = new ArrayList<SemaphoreType>();
        }
        return this.semaphore;
    }

}
