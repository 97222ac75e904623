package si.elmevo.jtekma.schema.competition;

import java.util.ArrayList;
import java.util.List;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * Wrapper for the repeated FightOrder elements. The list keeps document order on unmarshal and
 * writes entries back in list order.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "FightOrderListType", propOrder = {"fightOrder"})
public class FightOrderListType
{

    @XmlElement(name = "FightOrder")
    protected List<FightOrderType> fightOrder;

    /**
     * Gets the value of the fightOrder property.
     * 
     * <p>This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the fightOrder property.
     * 
     * <p>For example, to add a new item, do as follows:
     * <pre>
     *    getFightOrder().add(newItem);
     * </pre>
     * 
     * 
     * <p>Objects of the following type(s) are allowed in the list
     * {@link FightOrderType }
     * 
     * 
     */
    public List<FightOrderType> getFightOrder() {
        // Lazily created so this never returns null. Entries are added to the returned list
        // directly because there is no setter.
        if (fightOrder == null) {
            fightOrder = new ArrayList<FightOrderType>();
        }
        return this.fightOrder;
    }

}
