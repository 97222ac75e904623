/*
 * Records one tatami event: whether a match was pulled or pushed, when it happened, and which
 * match or duo presentation it concerns. JAXB binds the fields directly, in the propOrder
 * sequence.
 */
package si.elmevo.jtekma.schema.competition;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlSchemaType;
import jakarta.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TatamiHistoryType", propOrder = {
    "eventType",
    "eventDate",
    "match",
    "duoPresentation"
})
public class TatamiHistoryType {

    @XmlElement(name = "EventType", required = true)
    protected TatamiHistoryEventTypeEnum eventType;
    // Mapped to xs:dateTime, so the calendar is written with both date and time. Unless the schema
    // is validated, a missing element unmarshals to null despite required=true.
    @XmlElement(name = "EventDate", required = true)
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar eventDate;
    // Match and DuoPresentation are both optional. The accessors neither require one of them to be
    // set nor stop both from being set.
    @XmlElement(name = "Match")
    protected MatchIdType match;
    @XmlElement(name = "DuoPresentation")
    protected DuoPresentationIdType duoPresentation;

    public TatamiHistoryEventTypeEnum getEventType() {
        return eventType;
    }

    public void setEventType(TatamiHistoryEventTypeEnum value) {
        this.eventType = value;
    }

    public XMLGregorianCalendar getEventDate() {
        return eventDate;
    }

    public void setEventDate(XMLGregorianCalendar value) {
        this.eventDate = value;
    }

    public MatchIdType getMatch() {
        return match;
    }
    public void setMatch(MatchIdType value) {
        this.match = value;
    }

    public DuoPresentationIdType getDuoPresentation() {
        return duoPresentation;
    }

    public void setDuoPresentation(DuoPresentationIdType value) {
        this.duoPresentation = value;
    }

}
