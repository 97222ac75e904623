package si.elmevo.jtekma.schema.competition;

import java.util.ArrayList;
import java.util.List;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>Java class for CompetitionSettingListType complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CompetitionSettingListType", propOrder = {
    "competitionSetting"
})
public class CompetitionSettingListType {

    // JAXB fills this directly. It stays null when no CompetitionSetting element exists.
    @XmlElement(name = "CompetitionSetting")
    protected List<CompetitionSettingType> competitionSetting;

    /**
     * Gets the value of the competitionSetting property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the competitionSetting property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getCompetitionSetting().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link CompetitionSettingType }
     * 
     * 
     */
    public List<CompetitionSettingType> getCompetitionSetting() {
        // The list is created on demand, so the result is never null. It is the live list, not a
        // copy, so removals and additions change what is marshalled.
        if (competitionSetting == null) {
            competitionSetting = new ArrayList<CompetitionSettingType>();
        }
        return this.competitionSetting;
    }

}
