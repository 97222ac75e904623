package si.elmevo.jtekma.schema.competition;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * One slot in the fight order. Match, DuoPresentation and Event are all optional and null when
 * absent. This class does not check which of them, or how many, are set, so readers must test each
 * one.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "FightOrderType", propOrder = {"fightNumber", "match", "duoPresentation", "event"})
public class FightOrderType
{

    // Primitive: a missing FightNumber reads as 0.
    @XmlElement(name = "FightNumber")
    protected int fightNumber;
    @XmlElement(name = "Match")
    protected MatchIdType match;
    // Holds a key, not the presentation itself. The matching DuoPresentationType is found by
    // category, round, rank and, when present, competitor.
    @XmlElement(name = "DuoPresentation")
    protected DuoPresentationIdType duoPresentation;
    @XmlElement(name = "Event")
    protected EventType event;

    /**
     * Gets the value of the fightNumber property.
     * 
     */
    public int getFightNumber() {
        return fightNumber;
    }

    /**
     * Sets the value of the fightNumber property.
     * 
     */
    public void setFightNumber(int value) {
        this.fightNumber = value;
    }

    /**
     * Gets the value of the match property.
     * 
     * @return
     *     possible object is
     *     {@link MatchIdType }
     *     
     */
    public MatchIdType getMatch() {
        return match;
    }

    /**
     * Sets the value of the match property.
     * 
     * @param value
     *     allowed object is
     *     {@link MatchIdType }
     *     
     */
    public void setMatch(MatchIdType value) {
        this.match = value;
    }

    /**
     * Gets the value of the duoPresentation property.
     * 
     * @return
     *     possible object is
     *     {@link DuoPresentationIdType }
     *     
     */
    public DuoPresentationIdType getDuoPresentation() {
        return duoPresentation;
    }

    /**
     * Sets the value of the duoPresentation property.
     * 
     * @param value
     *     allowed object is
     *     {@link DuoPresentationIdType }
     *     
     */
    public void setDuoPresentation(DuoPresentationIdType value) {
        this.duoPresentation = value;
    }

    /**
     * Gets the value of the event property.
     * 
     * @return
     *     possible object is
     *     {@link EventType }
     *     
     */
    public EventType getEvent() {
        return event;
    }

    /**
     * Sets the value of the event property.
     * 
     * @param value
     *     allowed object is
     *     {@link EventType }
     *     
     */
    public void setEvent(EventType value) {
        this.event = value;
    }

}
