package si.elmevo.jtekma.schema.competition;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlSchemaType;
import jakarta.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * One presentation within a round. Element order follows propOrder, and fields are bound directly,
 * so setters are not called during unmarshalling.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DuoPresentationType", propOrder = {"round", "rank", "groupNumber", "groupPosition", "competitorId", "finished", "duoPresentationPoints", "startedAt", "finishedAt", "matchDuration", "duoPresentationGradingList", "duoPresentationValidAttackList"})
public class DuoPresentationType
{

    @XmlElement(name = "Round", required = true)
    protected RoundEnum round;
    @XmlElement(name = "Rank")
    protected RankEnum rank;
    // Integer: null when GroupNumber is absent. GroupPosition is a primitive and reads as 0 when
    // absent, so 0 also appears for entries that carried no position.
    @XmlElement(name = "GroupNumber")
    protected Integer groupNumber;
    @XmlElement(name = "GroupPosition")
    protected int groupPosition;
    // Optional: null when the element is absent.
    @XmlElement(name = "CompetitorId")
    protected String competitorId;
    // Primitive: absence reads as false, and the element is always written.
    @XmlElement(name = "Finished")
    protected boolean finished;
    // Required, but a new instance holds null. A DuoPresentationPointListType must be set before
    // points can be added through it.
    @XmlElement(name = "DuoPresentationPoints", required = true)
    protected DuoPresentationPointListType duoPresentationPoints;
    // StartedAt and FinishedAt are optional and null when absent. Nothing in this class links them
    // to Finished or derives MatchDuration from them. The setters keep the passed calendar
    // objects, not copies.
    @XmlElement(name = "StartedAt")
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar startedAt;
    @XmlElement(name = "FinishedAt")
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar finishedAt;
    // Null when the element is absent, so unboxing to int needs a null check.
    @XmlElement(name = "MatchDuration")
    protected Integer matchDuration;
    // Both list wrappers are optional and null when absent. This differs from the lists inside
    // them, whose getters create them on demand.
    @XmlElement(name = "DuoPresentationGradingList")
    protected DuoPresentationGradingListType duoPresentationGradingList;
    @XmlElement(name = "DuoPresentationValidAttackList")
    protected DuoPresentationValidAttackListType duoPresentationValidAttackList;

    /**
     * Gets the value of the round property.
     * 
     * @return
     *     possible object is
     *     {@link RoundEnum }
     *     
     */
    public RoundEnum getRound() {
        return round;
    }

    /**
     * Sets the value of the round property.
     * 
     * @param value
     *     allowed object is
     *     {@link RoundEnum }
     *     
     */
    public void setRound(RoundEnum value) {
        this.round = value;
    }

    /**
     * Gets the value of the groupNumber property.
     * 
     * @return
     *     possible object is
     *     {@link Integer }
     *     
     */
    public Integer getGroupNumber() {
        return groupNumber;
    }

    /**
     * Sets the value of the groupNumber property.
     * 
     * @param value
     *     allowed object is
     *     {@link Integer }
     *     
     */
    public void setGroupNumber(Integer value) {
        this.groupNumber = value;
    }

    /**
     * Gets the value of the groupPosition property.
     * 
     */
    public int getGroupPosition() {
        return groupPosition;
    }

    /**
     * Sets the value of the groupPosition property.
     * 
     */
    public void setGroupPosition(int value) {
        this.groupPosition = value;
    }

    /**
     * Gets the value of the competitorId property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getCompetitorId() {
        return competitorId;
    }

    /**
     * Sets the value of the competitorId property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setCompetitorId(String value) {
        this.competitorId = value;
    }

    /**
     * Gets the value of the finished property.
     * 
     */
    public boolean isFinished() {
        return finished;
    }

    /**
     * Sets the value of the finished property.
     * 
     */
    public void setFinished(boolean value) {
        this.finished = value;
    }

    /**
     * Gets the value of the duoPresentationPoints property.
     * 
     * @return
     *     possible object is
     *     {@link DuoPresentationPointListType }
     *     
     */
    public DuoPresentationPointListType getDuoPresentationPoints() {
        return duoPresentationPoints;
    }

    /**
     * Sets the value of the duoPresentationPoints property.
     * 
     * @param value
     *     allowed object is
     *     {@link DuoPresentationPointListType }
     *     
     */
    public void setDuoPresentationPoints(DuoPresentationPointListType value) {
        this.duoPresentationPoints = value;
    }

    /**
     * Gets the value of the startedAt property.
     * 
     * @return
     *     possible object is
     *     {@link XMLGregorianCalendar }
     *     
     */
    public XMLGregorianCalendar getStartedAt() {
        return startedAt;
    }

    /**
     * Sets the value of the startedAt property.
     * 
     * @param value
     *     allowed object is
     *     {@link XMLGregorianCalendar }
     *     
     */
    public void setStartedAt(XMLGregorianCalendar value) {
        this.startedAt = value;
    }

    /**
     * Gets the value of the finishedAt property.
     * 
     * @return
     *     possible object is
     *     {@link XMLGregorianCalendar }
     *     
     */
    public XMLGregorianCalendar getFinishedAt() {
        return finishedAt;
    }

    /**
     * Sets the value of the finishedAt property.
     * 
     * @param value
     *     allowed object is
     *     {@link XMLGregorianCalendar }
     *     
     */
    public void setFinishedAt(XMLGregorianCalendar value) {
        this.finishedAt = value;
    }

    /**
     * Gets the value of the matchDuration property.
     * 
     * @return
     *     possible object is
     *     {@link Integer }
     *     
     */
    public Integer getMatchDuration() {
        return matchDuration;
    }

    /**
     * Sets the value of the matchDuration property.
     * 
     * @param value
     *     allowed object is
     *     {@link Integer }
     *     
     */
    public void setMatchDuration(Integer value) {
        this.matchDuration = value;
    }

    /**
     * Gets the value of the duoPresentationGradingList property.
     * 
     * @return
     *     possible object is
     *     {@link DuoPresentationGradingListType }
     *     
     */
    public DuoPresentationGradingListType getDuoPresentationGradingList() {
        return duoPresentationGradingList;
    }

    /**
     * Sets the value of the duoPresentationGradingList property.
     * 
     * @param value
     *     allowed object is
     *     {@link DuoPresentationGradingListType }
     *     
     */
    public void setDuoPresentationGradingList(DuoPresentationGradingListType value) {
        this.duoPresentationGradingList = value;
    }

    /**
     * Gets the value of the duoPresentationValidAttackList property.
     * 
     * @return
     *     possible object is
     *     {@link DuoPresentationValidAttackListType }
     *     
     */
    public DuoPresentationValidAttackListType getDuoPresentationValidAttackList() {
        return duoPresentationValidAttackList;
    }

    /**
     * Sets the value of the duoPresentationValidAttackList property.
     * 
     * @param value
     *     allowed object is
     *     {@link DuoPresentationValidAttackListType }
     *     
     */
    public void setDuoPresentationValidAttackList(DuoPresentationValidAttackListType value) {
        this.duoPresentationValidAttackList = value;
    }


    public RankEnum getRank() {
        return rank;
    }

    public void setRank(RankEnum value) {
        this.rank = value;
    }

}
