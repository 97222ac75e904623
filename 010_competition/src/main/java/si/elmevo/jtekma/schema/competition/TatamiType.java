/*
 * JAXB binding of one tatami in the competition data: its id, name, password and display text, the
 * categories assigned to it, its fight order and an optional history list. Elements are written
 * and read in propOrder order, and JAXB requires every mapped field to be named there, so a field
 * added to the class must also be added to that list. Getters return the stored objects
 * themselves, so changes made through a returned list object show in this tatami.
 */
package si.elmevo.jtekma.schema.competition;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TatamiType", propOrder = {
    "id",
    "name",
    "password",
    "displayText",
    "categoryIdList",
    "fightOrderList",
    "tatamiHistoryList"
})
public class TatamiType {

    @XmlElement(name = "Id", required = true)
    protected String id;
    @XmlElement(name = "Name", required = true)
    protected String name;
    @XmlElement(name = "Password", required = true)
    protected String password;
    // Optional, so a null displayText is left out of the XML and an absent element reads back as
    // null.
    @XmlElement(name = "DisplayText")
    protected String displayText;
    // Required in the schema, but unmarshalling without schema validation leaves the field null
    // when the element is missing, so callers of getCategoryIdList should still expect null.
    @XmlElement(name = "CategoryIdList", required = true)
    protected CategoryIdListType categoryIdList;
    @XmlElement(name = "FightOrderList", required = true)
    protected FightOrderListType fightOrderList;
    // Optional: the importer reads the history only when present.
    @XmlElement(name = "TatamiHistoryList")
    protected TatamiHistoryListType tatamiHistoryList;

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

    public String getDisplayText() {
        return displayText;
    }

    public void setDisplayText(String value) {
        this.displayText = value;
    }

    public CategoryIdListType getCategoryIdList() {
        return categoryIdList;
    }

    public void setCategoryIdList(CategoryIdListType value) {
        this.categoryIdList = value;
    }

    public FightOrderListType getFightOrderList() {
        return fightOrderList;
    }

    public void setFightOrderList(FightOrderListType value) {
        this.fightOrderList = value;
    }

    public TatamiHistoryListType getTatamiHistoryList() {
        return tatamiHistoryList;
    }

    public void setTatamiHistoryList(TatamiHistoryListType value) {
        this.tatamiHistoryList = value;
    }

}
