package si.elmevo.jtekma.schema.competition;

import java.util.ArrayList;
import java.util.List;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * A list of competition judges.
 * 
 * <p>Java class for JudgeListType complex type.
 * 
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="JudgeListType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="Judge" type="JudgeType" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "JudgeListType", propOrder = {
    "judge"
})
public class JudgeListType {

    // This stays null until the first call to getJudge or until unmarshalling fills it. With FIELD
    // access JAXB writes the field directly.
    @XmlElement(name = "Judge")
    protected List<JudgeType> judge;

    /**
     * Gets the value of the judge property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the judge property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getJudge().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link JudgeType }
     * 
     * 
     */
    public List<JudgeType> getJudge() {
        // The list is created on demand, so callers never see null. An empty list marshals as no
        // Judge elements at all, the same as a list that was never created.
        if (judge == null) {
            judge = new ArrayList<JudgeType>();
        }
        // The live list is returned, not a copy, so add and remove calls change what is
        // marshalled.
        return this.judge;
    }

}
