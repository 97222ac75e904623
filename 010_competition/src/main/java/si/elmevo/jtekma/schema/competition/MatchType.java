package si.elmevo.jtekma.schema.competition;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlSchemaType;
import jakarta.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * Match information.
 * 
 * <p>Java class for MatchType complex type.
 * 
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="MatchType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="FightNumber" type="{http://www.w3.org/2001/XMLSchema}int"/>
 *         &lt;element name="MatchType" type="MatchTypeEnum"/>
 *         &lt;element name="Competitor1Id" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="Competitor2Id" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="NoWinner" type="{http://www.w3.org/2001/XMLSchema}boolean"/>
 *         &lt;element name="Finished" type="{http://www.w3.org/2001/XMLSchema}boolean"/>
 *         &lt;element name="Competitor1Points" type="MatchPointListType"/>
 *         &lt;element name="Competitor2Points" type="MatchPointListType"/>
 *         &lt;element name="Competitor1PointDetails" type="MatchPointDetailListType"/>
 *         &lt;element name="Competitor2PointDetails" type="MatchPointDetailListType"/>
 *         &lt;element name="StartedAt" type="{http://www.w3.org/2001/XMLSchema}dateTime" minOccurs="0"/>
 *         &lt;element name="FinishedAt" type="{http://www.w3.org/2001/XMLSchema}dateTime" minOccurs="0"/>
 *         &lt;element name="MatchDuration" type="{http://www.w3.org/2001/XMLSchema}int" minOccurs="0"/>
 *         &lt;element name="FightTimeLeft" type="{http://www.w3.org/2001/XMLSchema}int" minOccurs="0"/>
 *         &lt;element name="HosekomiTime" type="{http://www.w3.org/2001/XMLSchema}int" minOccurs="0"/>
 *         &lt;element name="InjuryTime1" type="{http://www.w3.org/2001/XMLSchema}int" minOccurs="0"/>
 *         &lt;element name="InjuryTime2" type="{http://www.w3.org/2001/XMLSchema}int" minOccurs="0"/>
 *         &lt;element name="ChallengesWon1" type="{http://www.w3.org/2001/XMLSchema}int" minOccurs="0"/>
 *         &lt;element name="ChallengesWon2" type="{http://www.w3.org/2001/XMLSchema}int" minOccurs="0"/>
 *         &lt;element name="ChallengesLost1" type="{http://www.w3.org/2001/XMLSchema}int" minOccurs="0"/>
 *         &lt;element name="ChallengesLost2" type="{http://www.w3.org/2001/XMLSchema}int" minOccurs="0"/>
 *         &lt;element name="MatchGradingList" type="MatchGradingListType" minOccurs="0"/>
 *         &lt;element name="MatchValidAttackList" type="MatchValidAttackListType" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "MatchType", propOrder = {
    "fightNumber",
    "matchType",
    "competitor1Id",
    "competitor2Id",
    "noWinner",
    "finished",
    "competitor1Points",
    "competitor2Points",
    "competitor1PointDetails",
    "competitor2PointDetails",
    "startedAt",
    "finishedAt",
    "matchDuration",
    "fightTimeLeft",
    "hosekomiTime",
    "injuryTime1",
    "injuryTime2",
    "challengesWon1",
    "challengesWon2",
    "challengesLost1",
    "challengesLost2",
    "matchGradingList",
    "matchValidAttackList"
})
public class MatchType {

    // Element order on output follows propOrder, which must name every bound field exactly once by
    // its Java name. The primitive fields FightNumber, NoWinner and Finished are always written
    // and read as 0 or false when absent. The boxed and object fields are written only when
    // non-null.
    @XmlElement(name = "FightNumber")
    protected int fightNumber;
    // Required in the schema, yet null is accepted here and is not replaced by any default.
    @XmlElement(name = "MatchType", required = true)
    protected MatchTypeEnum matchType;
    // Both competitor ids are optional, so a match can be stored with one or both sides empty.
    // Code reading them must handle null.
    @XmlElement(name = "Competitor1Id")
    protected String competitor1Id;
    @XmlElement(name = "Competitor2Id")
    protected String competitor2Id;
    // NoWinner and Finished are independent primitive booleans, and both default to false. Nothing
    // here keeps them consistent with each other or with finishedAt.
    @XmlElement(name = "NoWinner")
    protected boolean noWinner;
    @XmlElement(name = "Finished")
    protected boolean finished;
    // The four point containers are required in the schema but start null and are never created
    // lazily, unlike the lists inside them. getCompetitor1Points().getMatchPoint() throws
    // NullPointerException until a container has been set.
    @XmlElement(name = "Competitor1Points", required = true)
    protected MatchPointListType competitor1Points;
    @XmlElement(name = "Competitor2Points", required = true)
    protected MatchPointListType competitor2Points;
    // The detail lists are kept apart from the point lists. Nothing here derives one from the
    // other or checks that they agree.
    @XmlElement(name = "Competitor1PointDetails", required = true)
    protected MatchPointDetailListType competitor1PointDetails;
    @XmlElement(name = "Competitor2PointDetails", required = true)
    protected MatchPointDetailListType competitor2PointDetails;
    // Both timestamps are optional and stored by reference. No check ensures that finishedAt is
    // not earlier than startedAt.
    @XmlElement(name = "StartedAt")
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar startedAt;
    @XmlElement(name = "FinishedAt")
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar finishedAt;
    // These Integer fields have no unit or range check. Null leaves the element out, and negative
    // values are stored as given.
    @XmlElement(name = "MatchDuration")
    protected Integer matchDuration;
    @XmlElement(name = "FightTimeLeft")
    protected Integer fightTimeLeft;
    @XmlElement(name = "HosekomiTime")
    protected Integer hosekomiTime;
    // The fields ending in 1 and 2 are set independently. Nothing here ties them to competitor1Id
    // or competitor2Id or checks that the counts are non-negative.
    @XmlElement(name = "InjuryTime1")
    protected Integer injuryTime1;
    @XmlElement(name = "InjuryTime2")
    protected Integer injuryTime2;
    @XmlElement(name = "ChallengesWon1")
    protected Integer challengesWon1;
    @XmlElement(name = "ChallengesWon2")
    protected Integer challengesWon2;
    @XmlElement(name = "ChallengesLost1")
    protected Integer challengesLost1;
    @XmlElement(name = "ChallengesLost2")
    protected Integer challengesLost2;
    // Null omits the element entirely. A set but empty container still writes an empty
    // MatchGradingList element, so the two cases produce different XML.
    @XmlElement(name = "MatchGradingList")
    protected MatchGradingListType matchGradingList;
    // Same rule as matchGradingList: null writes nothing, while an empty container writes an empty
    // element.
    @XmlElement(name = "MatchValidAttackList")
    protected MatchValidAttackListType matchValidAttackList;

    /**
     * Gets the value of the fightNumber property.
     * 
     */
    public int getFightNumber() {
        // Returns 0 for a document without FightNumber, since the field is primitive.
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
     * Gets the value of the matchType property.
     * 
     * @return
     *     possible object is
     *     {@link MatchTypeEnum }
     *     
     */
    public MatchTypeEnum getMatchType() {
        return matchType;
    }

    /**
     * Sets the value of the matchType property.
     * 
     * @param value
     *     allowed object is
     *     {@link MatchTypeEnum }
     *     
     */
    public void setMatchType(MatchTypeEnum value) {
        this.matchType = value;
    }

    /**
     * Gets the value of the competitor1Id property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getCompetitor1Id() {
        return competitor1Id;
    }

    /**
     * Sets the value of the competitor1Id property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setCompetitor1Id(String value) {
        this.competitor1Id = value;
    }

    /**
     * Gets the value of the competitor2Id property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getCompetitor2Id() {
        return competitor2Id;
    }

    /**
     * Sets the value of the competitor2Id property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setCompetitor2Id(String value) {
        this.competitor2Id = value;
    }

    /**
     * Gets the value of the noWinner property.
     * 
     */
    public boolean isNoWinner() {
        // Returns false both for an explicit false and for a document without NoWinner.
        return noWinner;
    }

    /**
     * Sets the value of the noWinner property.
     * 
     */
    public void setNoWinner(boolean value) {
        this.noWinner = value;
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
     * Gets the value of the competitor1Points property.
     * 
     * @return
     *     possible object is
     *     {@link MatchPointListType }
     *     
     */
    public MatchPointListType getCompetitor1Points() {
        // Returns the stored container itself, not a copy, and may be null.
        return competitor1Points;
    }

    /**
     * Sets the value of the competitor1Points property.
     * 
     * @param value
     *     allowed object is
     *     {@link MatchPointListType }
     *     
     */
    public void setCompetitor1Points(MatchPointListType value) {
        // Replaces the whole container; the previous one is no longer referenced by this match.
        // Null is accepted, although the element is required in the schema.
        this.competitor1Points = value;
    }

    /**
     * Gets the value of the competitor2Points property.
     * 
     * @return
     *     possible object is
     *     {@link MatchPointListType }
     *     
     */
    public MatchPointListType getCompetitor2Points() {
        return competitor2Points;
    }

    /**
     * Sets the value of the competitor2Points property.
     * 
     * @param value
     *     allowed object is
     *     {@link MatchPointListType }
     *     
     */
    public void setCompetitor2Points(MatchPointListType value) {
        this.competitor2Points = value;
    }

    /**
     * Gets the value of the competitor1PointDetails property.
     * 
     * @return
     *     possible object is
     *     {@link MatchPointDetailListType }
     *     
     */
    public MatchPointDetailListType getCompetitor1PointDetails() {
        return competitor1PointDetails;
    }

    /**
     * Sets the value of the competitor1PointDetails property.
     * 
     * @param value
     *     allowed object is
     *     {@link MatchPointDetailListType }
     *     
     */
    public void setCompetitor1PointDetails(MatchPointDetailListType value) {
        this.competitor1PointDetails = value;
    }

    /**
     * Gets the value of the competitor2PointDetails property.
     * 
     * @return
     *     possible object is
     *     {@link MatchPointDetailListType }
     *     
     */
    public MatchPointDetailListType getCompetitor2PointDetails() {
        return competitor2PointDetails;
    }

    /**
     * Sets the value of the competitor2PointDetails property.
     * 
     * @param value
     *     allowed object is
     *     {@link MatchPointDetailListType }
     *     
     */
    public void setCompetitor2PointDetails(MatchPointDetailListType value) {
        this.competitor2PointDetails = value;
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
        // The returned calendar is the stored object, so mutating it changes this match.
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
        // May return null. Unboxing the result directly into an int throws NullPointerException.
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
     * Gets the value of the fightTimeLeft property.
     * 
     * @return
     *     possible object is
     *     {@link Integer }
     *     
     */
    public Integer getFightTimeLeft() {
        return fightTimeLeft;
    }

    /**
     * Sets the value of the fightTimeLeft property.
     * 
     * @param value
     *     allowed object is
     *     {@link Integer }
     *     
     */
    public void setFightTimeLeft(Integer value) {
        this.fightTimeLeft = value;
    }

    /**
     * Gets the value of the hosekomiTime property.
     * 
     * @return
     *     possible object is
     *     {@link Integer }
     *     
     */
    public Integer getHosekomiTime() {
        return hosekomiTime;
    }

    /**
     * Sets the value of the hosekomiTime property.
     * 
     * @param value
     *     allowed object is
     *     {@link Integer }
     *     
     */
    public void setHosekomiTime(Integer value) {
        this.hosekomiTime = value;
    }

    /**
     * Gets the value of the injuryTime1 property.
     * 
     * @return
     *     possible object is
     *     {@link Integer }
     *     
     */
    public Integer getInjuryTime1() {
        return injuryTime1;
    }

    /**
     * Sets the value of the injuryTime1 property.
     * 
     * @param value
     *     allowed object is
     *     {@link Integer }
     *     
     */
    public void setInjuryTime1(Integer value) {
        this.injuryTime1 = value;
    }

    /**
     * Gets the value of the injuryTime2 property.
     * 
     * @return
     *     possible object is
     *     {@link Integer }
     *     
     */
    public Integer getInjuryTime2() {
        return injuryTime2;
    }

    /**
     * Sets the value of the injuryTime2 property.
     * 
     * @param value
     *     allowed object is
     *     {@link Integer }
     *     
     */
    public void setInjuryTime2(Integer value) {
        this.injuryTime2 = value;
    }

    /**
     * Gets the value of the challengesWon1 property.
     * 
     * @return
     *     possible object is
     *     {@link Integer }
     *     
     */
    public Integer getChallengesWon1() {
        return challengesWon1;
    }

    /**
     * Sets the value of the challengesWon1 property.
     * 
     * @param value
     *     allowed object is
     *     {@link Integer }
     *     
     */
    public void setChallengesWon1(Integer value) {
        this.challengesWon1 = value;
    }

    /**
     * Gets the value of the challengesWon2 property.
     * 
     * @return
     *     possible object is
     *     {@link Integer }
     *     
     */
    public Integer getChallengesWon2() {
        return challengesWon2;
    }

    /**
     * Sets the value of the challengesWon2 property.
     * 
     * @param value
     *     allowed object is
     *     {@link Integer }
     *     
     */
    public void setChallengesWon2(Integer value) {
        this.challengesWon2 = value;
    }

    /**
     * Gets the value of the challengesLost1 property.
     * 
     * @return
     *     possible object is
     *     {@link Integer }
     *     
     */
    public Integer getChallengesLost1() {
        return challengesLost1;
    }

    /**
     * Sets the value of the challengesLost1 property.
     * 
     * @param value
     *     allowed object is
     *     {@link Integer }
     *     
     */
    public void setChallengesLost1(Integer value) {
        this.challengesLost1 = value;
    }

    /**
     * Gets the value of the challengesLost2 property.
     * 
     * @return
     *     possible object is
     *     {@link Integer }
     *     
     */
    public Integer getChallengesLost2() {
        return challengesLost2;
    }

    /**
     * Sets the value of the challengesLost2 property.
     * 
     * @param value
     *     allowed object is
     *     {@link Integer }
     *     
     */
    public void setChallengesLost2(Integer value) {
        this.challengesLost2 = value;
    }

    /**
     * Gets the value of the matchGradingList property.
     * 
     * @return
     *     possible object is
     *     {@link MatchGradingListType }
     *     
     */
    public MatchGradingListType getMatchGradingList() {
        // Null when the list was never set or was absent in the input. Unlike the inner list
        // getter, no empty container is created here.
        return matchGradingList;
    }

    /**
     * Sets the value of the matchGradingList property.
     * 
     * @param value
     *     allowed object is
     *     {@link MatchGradingListType }
     *     
     */
    public void setMatchGradingList(MatchGradingListType value) {
        this.matchGradingList = value;
    }

    /**
     * Gets the value of the matchValidAttackList property.
     * 
     * @return
     *     possible object is
     *     {@link MatchValidAttackListType }
     *     
     */
    public MatchValidAttackListType getMatchValidAttackList() {
        // May return null, as for getMatchGradingList; callers must check before reading the inner
        // list.
        return matchValidAttackList;
    }

    /**
     * Sets the value of the matchValidAttackList property.
     * 
     * @param value
     *     allowed object is
     *     {@link MatchValidAttackListType }
     *     
     */
    public void setMatchValidAttackList(MatchValidAttackListType value) {
        this.matchValidAttackList = value;
    }

}
