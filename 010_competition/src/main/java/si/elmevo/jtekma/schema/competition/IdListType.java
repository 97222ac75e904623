/*
 * JAXB binding for a list of Id string elements. getId creates the list on its first call and
 * returns the live list, so callers and the unmarshaller add ids to it directly.
 */
package si.elmevo.jtekma.schema.competition;

import java.util.ArrayList;
import java.util.List;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "IdListType", propOrder = {
    "id"
})
public class IdListType {

    @XmlElement(name = "Id")
    protected List<String> id;

    public List<String> getId() {
        if (id == null) {
            id = new ArrayList<String>();
        }
        return this.id;
    }

}
