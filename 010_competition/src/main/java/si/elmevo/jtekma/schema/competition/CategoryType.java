package si.elmevo.jtekma.schema.competition;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlSeeAlso;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>Java class for CategoryType complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CategoryType", propOrder = {
    "id",
    "name",
    "shortName",
    "type",
    "automationOrder",
    "countForClubPlacings",
    "matches",
    "duoPresentations",
    "competitorIdList"
})
@XmlSeeAlso({
    // Registers these subclasses with the JAXB context, so their instances can be marshalled and
    // unmarshalled through CategoryType references. Dropping an entry stops that subtype from
    // binding unless it is registered some other way.
    Duo2023CategoryType.class,
    TreeCategoryType.class
})
public class CategoryType {

    // Every field must appear in propOrder, or building the JAXB context fails. Renaming a field
    // therefore means changing propOrder too. The required flag shapes the schema, but
    // unmarshalling without validation still leaves a missing element null.
    @XmlElement(name = "Id", required = true)
    protected String id;
    @XmlElement(name = "Name", required = true)
    protected String name;
    @XmlElement(name = "ShortName", required = true)
    protected String shortName;
    @XmlElement(name = "Type", required = true)
    protected CategoryTypeEnum type;
    // This is Integer rather than int, so an absent AutomationOrder stays null instead of reading
    // as 0.
    @XmlElement(name = "AutomationOrder")
    protected Integer automationOrder;
    // A nullable Boolean. When the element is absent it is neither true nor false, and unboxing
    // the getter result directly throws NullPointerException.
    @XmlElement(name = "CountForClubPlacings")
    protected Boolean countForClubPlacings;
    @XmlElement(name = "Matches", required = true)
    protected MatchListType matches;
    // Optional element, so this is null whenever DuoPresentations is omitted.
    @XmlElement(name = "DuoPresentations")
    protected DuoPresentationListType duoPresentations;
    // Matches and CompetitorIdList are required in the schema. Both are still null on a freshly
    // constructed object until set.
    @XmlElement(name = "CompetitorIdList", required = true)
    protected IdListType competitorIdList;

    /**
     * Gets the value of the id property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getId() {
        return id;
    }

    /**
     * Sets the value of the id property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setId(String value) {
        this.id = value;
    }

    /**
     * Gets the value of the name property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the value of the name property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setName(String value) {
        this.name = value;
    }

    /**
     * Gets the value of the shortName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getShortName() {
        return shortName;
    }

    /**
     * Sets the value of the shortName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setShortName(String value) {
        this.shortName = value;
    }

    /**
     * Gets the value of the type property.
     * 
     * @return
     *     possible object is
     *     {@link CategoryTypeEnum }
     *     
     */
    public CategoryTypeEnum getType() {
        return type;
    }

    /**
     * Sets the value of the type property.
     * 
     * @param value
     *     allowed object is
     *     {@link CategoryTypeEnum }
     *     
     */
    public void setType(CategoryTypeEnum value) {
        this.type = value;
    }

    /**
     * Gets the value of the automationOrder property.
     * 
     * @return
     *     possible object is
     *     {@link Integer }
     *     
     */
    public Integer getAutomationOrder() {
        return automationOrder;
    }

    /**
     * Sets the value of the automationOrder property.
     * 
     * @param value
     *     allowed object is
     *     {@link Integer }
     *     
     */
    public void setAutomationOrder(Integer value) {
        this.automationOrder = value;
    }

    /**
     * Gets the value of the countForClubPlacings property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public Boolean isCountForClubPlacings() {
        // The method uses the is prefix with a Boolean return type. Some bean tools recognise is
        // only for primitive boolean and may not see this as a property.
        return countForClubPlacings;
    }

    /**
     * Sets the value of the countForClubPlacings property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setCountForClubPlacings(Boolean value) {
        this.countForClubPlacings = value;
    }

    /**
     * Gets the value of the matches property.
     * 
     * @return
     *     possible object is
     *     {@link MatchListType }
     *     
     */
    public MatchListType getMatches() {
        return matches;
    }

    /**
     * Sets the value of the matches property.
     * 
     * @param value
     *     allowed object is
     *     {@link MatchListType }
     *     
     */
    public void setMatches(MatchListType value) {
        this.matches = value;
    }

    /**
     * Gets the value of the duoPresentations property.
     * 
     * @return
     *     possible object is
     *     {@link DuoPresentationListType }
     *     
     */
    public DuoPresentationListType getDuoPresentations() {
        return duoPresentations;
    }

    /**
     * Sets the value of the duoPresentations property.
     * 
     * @param value
     *     allowed object is
     *     {@link DuoPresentationListType }
     *     
     */
    public void setDuoPresentations(DuoPresentationListType value) {
        this.duoPresentations = value;
    }

    /**
     * Gets the value of the competitorIdList property.
     * 
     * @return
     *     possible object is
     *     {@link IdListType }
     *     
     */
    public IdListType getCompetitorIdList() {
        return competitorIdList;
    }

    /**
     * Sets the value of the competitorIdList property.
     * 
     * @param value
     *     allowed object is
     *     {@link IdListType }
     *     
     */
    public void setCompetitorIdList(IdListType value) {
        this.competitorIdList = value;
    }

}
