/*
 * JAXB binding of a semaphore account: its id, name, password, display row count and the list of
 * tatamis it shows, written in propOrder order. Each getter returns the field as stored and each
 * setter replaces it.
 */
package si.elmevo.jtekma.schema.competition;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SemaphoreType", propOrder = {
    "id",
    "name",
    "password",
    "displayRows",
    "tatamiOnSemaphoreList"
})
public class SemaphoreType {

    @XmlElement(name = "Id", required = true)
    protected String id;
    @XmlElement(name = "Name", required = true)
    protected String name;
    @XmlElement(name = "Password", required = true)
    protected String password;
    // An Integer and not required, so a missing DisplayRows element reads as null rather than 0,
    // unlike the primitive fields of PersonCompetitorType.
    @XmlElement(name = "DisplayRows")
    protected Integer displayRows;
    @XmlElement(name = "TatamiOnSemaphoreList", required = true)
    protected TatamiOnSemaphoreListType tatamiOnSemaphoreList;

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

    public String getPassword() {
        return password;
    }

    public void setPassword(String value) {
        this.password = value;
    }

    public Integer getDisplayRows() {
        return displayRows;
    }

    public void setDisplayRows(Integer value) {
        this.displayRows = value;
    }

    public TatamiOnSemaphoreListType getTatamiOnSemaphoreList() {
        return tatamiOnSemaphoreList;
    }

    public void setTatamiOnSemaphoreList(TatamiOnSemaphoreListType value) {
        this.tatamiOnSemaphoreList = value;
    }

}
