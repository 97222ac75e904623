package si.elmevo.jtekma.schema.competition;

import java.util.ArrayList;
import java.util.List;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * Wrapper for the repeated FightInfo elements, kept in document order. An empty list marshals no
 * children.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "FightInfoListType", propOrder = {"fightInfo"})
public class FightInfoListType
{

    @XmlElement(name = "FightInfo")
    protected List<FightInfoType> fightInfo;

    /**
     * Gets the value of the fightInfo property.
     * 
     * <p>This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the fightInfo property.
     * 
     * <p>For example, to add a new item, do as follows:
     * <pre>
     *    getFightInfo().add(newItem);
     * </pre>
     * 
     * 
     * <p>Objects of the following type(s) are allowed in the list
     * {@link FightInfoType }
     * 
     * 
     */
    public List<FightInfoType> getFightInfo() {
        // Created on first access so callers never get null. There is no setter; changes go
        // through this live list.
        if (fightInfo == null) {
            fightInfo = new ArrayList<FightInfoType>();
        }
        return this.fightInfo;
    }

}
