package si.elmevo.jtekma.schema.competition;

import java.util.ArrayList;
import java.util.List;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * Wrapper for the repeated DuoPresentationValidAttack elements. An empty or null list writes no
 * children, and the order of entries is kept.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DuoPresentationValidAttackListType", propOrder = {"duoPresentationValidAttack"})
public class DuoPresentationValidAttackListType
{

    @XmlElement(name = "DuoPresentationValidAttack")
    protected List<DuoPresentationValidAttackType> duoPresentationValidAttack;

    /**
     * Gets the value of the duoPresentationValidAttack property.
     * 
     * <p>This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the duoPresentationValidAttack property.
     * 
     * <p>For example, to add a new item, do as follows:
     * <pre>
     *    getDuoPresentationValidAttack().add(newItem);
     * </pre>
     * 
     * 
     * <p>Objects of the following type(s) are allowed in the list
     * {@link DuoPresentationValidAttackType }
     * 
     * 
     */
    public List<DuoPresentationValidAttackType> getDuoPresentationValidAttack() {
        // Lazily created so the getter never returns null. With no setter, entries go in through
        // the returned live list.
        if (duoPresentationValidAttack == null) {
            duoPresentationValidAttack = new ArrayList<DuoPresentationValidAttackType>();
        }
        return this.duoPresentationValidAttack;
    }

}
