package si.elmevo.jtekma.schema.competition;

import java.util.ArrayList;
import java.util.List;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>Java class for NextMatchUploadListType complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="NextMatchUploadListType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="NextMatchUpload" type="NextMatchUploadType" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "NextMatchUploadListType", propOrder = {
    "nextMatchUpload"
})
public class NextMatchUploadListType {

    // One NextMatchUpload element is written per entry, in list order. Duplicate entries are not
    // filtered here.
    @XmlElement(name = "NextMatchUpload")
    protected List<NextMatchUploadType> nextMatchUpload;

    /**
     * Gets the value of the nextMatchUpload property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the nextMatchUpload property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getNextMatchUpload().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link NextMatchUploadType }
     * 
     * 
     */
    public List<NextMatchUploadType> getNextMatchUpload() {
        // Lazy creation means callers never receive null. An empty list and a never-created list
        // both marshal to no NextMatchUpload elements.
        if (nextMatchUpload == null) {
            nextMatchUpload = new ArrayList<NextMatchUploadType>();
        }
        // Returned by reference, not copied, so any change the caller makes is stored in this
        // object.
        return this.nextMatchUpload;
    }

}
