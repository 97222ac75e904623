/*
 * Pairs a tatami identifier with an order number, bound by JAXB through its fields.
 */
package si.elmevo.jtekma.schema.competition;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TatamiOnSemaphoreType", propOrder = {
    "tatamiId",
    "order"
})
public class TatamiOnSemaphoreType {

    @XmlElement(name = "TatamiId", required = true)
    protected String tatamiId;
    // Primitive int, so without an Order element it unmarshals as 0. Nothing here checks its range
    // or its uniqueness against other entries.
    @XmlElement(name = "Order")
    protected int order;

    public String getTatamiId() {
        return tatamiId;
    }

    public void setTatamiId(String value) {
        this.tatamiId = value;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int value) {
        this.order = value;
    }

}
