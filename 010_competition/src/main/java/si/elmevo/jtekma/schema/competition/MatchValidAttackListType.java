package si.elmevo.jtekma.schema.competition;

import java.util.ArrayList;
import java.util.List;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>Java class for MatchValidAttackListType complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="MatchValidAttackListType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="MatchValidAttack" type="MatchValidAttackType" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "MatchValidAttackListType", propOrder = {
    "matchValidAttack"
})
public class MatchValidAttackListType {

    // One MatchValidAttack element is written per entry, in list order. Nothing here rejects two
    // entries for the same series and attack.
    @XmlElement(name = "MatchValidAttack")
    protected List<MatchValidAttackType> matchValidAttack;

    /**
     * Gets the value of the matchValidAttack property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the matchValidAttack property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getMatchValidAttack().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link MatchValidAttackType }
     * 
     * 
     */
    public List<MatchValidAttackType> getMatchValidAttack() {
        // Created on first access, so callers never see null. An empty list writes no
        // MatchValidAttack elements, exactly like a list that was never created.
        if (matchValidAttack == null) {
            matchValidAttack = new ArrayList<MatchValidAttackType>();
        }
        // The live list is returned, so additions and removals show up directly in the marshalled
        // output.
        return this.matchValidAttack;
    }

}
