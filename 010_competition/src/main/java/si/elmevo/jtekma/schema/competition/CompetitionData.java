package si.elmevo.jtekma.schema.competition;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlSchemaType;
import jakarta.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * <p>Java class for anonymous complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "version",
    "date",
    "competition",
    "clubList",
    "categoryList",
    "competitorList",
    "treeAdvancmentList",
    "ageCategoryOptionList",
    "weightCategoryOptionList",
    "tatamiList",
    "semaphoreList",
    "fightInfoList",
    "nextMatchUploadList",
    "categoryGroupList",
    "judgeList"
})
@XmlRootElement(name = "CompetitionData")
public class CompetitionData {

    // With field access JAXB reads and writes these fields directly, so logic added to a getter or
    // setter does not run during marshalling or unmarshalling. Version is a primitive int, so a
    // missing element reads as 0, the same as an explicit 0.
    @XmlElement(name = "Version")
    protected int version;
    // Parsed as an XML dateTime. If the text carries no zone offset, the timezone stays undefined
    // rather than defaulting to local time.
    @XmlElement(name = "Date", required = true)
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar date;
    // Required only shapes the schema. Unmarshalling without schema validation leaves a missing
    // element null here and in the required lists below, so callers must check.
    @XmlElement(name = "Competition", required = true)
    protected CompetitionType competition;
    // Each list element is held as a wrapper object whose own getter yields the items. The wrapper
    // itself can be null even though its inner list never is.
    @XmlElement(name = "ClubList", required = true)
    protected ClubListType clubList;
    @XmlElement(name = "CategoryList", required = true)
    protected CategoryListType categoryList;
    @XmlElement(name = "CompetitorList", required = true)
    protected CompetitorListType competitorList;
    @XmlElement(name = "TreeAdvancmentList", required = true)
    protected TreeAdvancmentListType treeAdvancmentList;
    @XmlElement(name = "AgeCategoryOptionList", required = true)
    protected AgeCategoryOptionListType ageCategoryOptionList;
    @XmlElement(name = "WeightCategoryOptionList", required = true)
    protected WeightCategoryOptionListType weightCategoryOptionList;
    @XmlElement(name = "TatamiList", required = true)
    protected TatamiListType tatamiList;
    @XmlElement(name = "SemaphoreList", required = true)
    protected SemaphoreListType semaphoreList;
    // From here on the elements are optional, so these four fields are null whenever the document
    // omits them.
    @XmlElement(name = "FightInfoList")
    protected FightInfoListType fightInfoList;
    @XmlElement(name = "NextMatchUploadList")
    protected NextMatchUploadListType nextMatchUploadList;
    @XmlElement(name = "CategoryGroupList")
    protected CategoryGroupListType categoryGroupList;
    // JudgeList is last in propOrder, so it is written after CategoryGroupList. A new field must
    // also be added to propOrder, or building the context fails.
    @XmlElement(name = "JudgeList")
    protected JudgeListType judgeList;

    /**
     * Gets the value of the version property.
     * 
     */
    public int getVersion() {
        // Returns 0 both for an explicit Version of 0 and for a document without one.
        return version;
    }

    /**
     * Sets the value of the version property.
     * 
     */
    public void setVersion(int value) {
        this.version = value;
    }

    /**
     * Gets the value of the date property.
     * 
     * @return
     *     possible object is
     *     {@link XMLGregorianCalendar }
     *     
     */
    public XMLGregorianCalendar getDate() {
        // Returns the stored calendar itself, not a copy. XMLGregorianCalendar is mutable, so
        // changes made by the caller alter this object.
        return date;
    }

    /**
     * Sets the value of the date property.
     * 
     * @param value
     *     allowed object is
     *     {@link XMLGregorianCalendar }
     *     
     */
    public void setDate(XMLGregorianCalendar value) {
        // Keeps the caller's instance, so later changes the caller makes to it show up here.
        this.date = value;
    }

    /**
     * Gets the value of the competition property.
     * 
     * @return
     *     possible object is
     *     {@link CompetitionType }
     *     
     */
    public CompetitionType getCompetition() {
        return competition;
    }

    /**
     * Sets the value of the competition property.
     * 
     * @param value
     *     allowed object is
     *     {@link CompetitionType }
     *     
     */
    public void setCompetition(CompetitionType value) {
        this.competition = value;
    }

    /**
     * Gets the value of the clubList property.
     * 
     * @return
     *     possible object is
     *     {@link ClubListType }
     *     
     */
    public ClubListType getClubList() {
        // Can be null despite the required flag, when the document lacked ClubList or the setter
        // was never called.
        return clubList;
    }

    /**
     * Sets the value of the clubList property.
     * 
     * @param value
     *     allowed object is
     *     {@link ClubListType }
     *     
     */
    public void setClubList(ClubListType value) {
        this.clubList = value;
    }

    /**
     * Gets the value of the categoryList property.
     * 
     * @return
     *     possible object is
     *     {@link CategoryListType }
     *     
     */
    public CategoryListType getCategoryList() {
        return categoryList;
    }

    /**
     * Sets the value of the categoryList property.
     * 
     * @param value
     *     allowed object is
     *     {@link CategoryListType }
     *     
     */
    public void setCategoryList(CategoryListType value) {
        this.categoryList = value;
    }

    /**
     * Gets the value of the competitorList property.
     * 
     * @return
     *     possible object is
     *     {@link CompetitorListType }
     *     
     */
    public CompetitorListType getCompetitorList() {
        return competitorList;
    }

    /**
     * Sets the value of the competitorList property.
     * 
     * @param value
     *     allowed object is
     *     {@link CompetitorListType }
     *     
     */
    public void setCompetitorList(CompetitorListType value) {
        this.competitorList = value;
    }

    /**
     * Gets the value of the treeAdvancmentList property.
     * 
     * @return
     *     possible object is
     *     {@link TreeAdvancmentListType }
     *     
     */
    public TreeAdvancmentListType getTreeAdvancmentList() {
        return treeAdvancmentList;
    }

    /**
     * Sets the value of the treeAdvancmentList property.
     * 
     * @param value
     *     allowed object is
     *     {@link TreeAdvancmentListType }
     *     
     */
    public void setTreeAdvancmentList(TreeAdvancmentListType value) {
        this.treeAdvancmentList = value;
    }

    /**
     * Gets the value of the ageCategoryOptionList property.
     * 
     * @return
     *     possible object is
     *     {@link AgeCategoryOptionListType }
     *     
     */
    public AgeCategoryOptionListType getAgeCategoryOptionList() {
        return ageCategoryOptionList;
    }

    /**
     * Sets the value of the ageCategoryOptionList property.
     * 
     * @param value
     *     allowed object is
     *     {@link AgeCategoryOptionListType }
     *     
     */
    public void setAgeCategoryOptionList(AgeCategoryOptionListType value) {
        this.ageCategoryOptionList = value;
    }

    /**
     * Gets the value of the weightCategoryOptionList property.
     * 
     * @return
     *     possible object is
     *     {@link WeightCategoryOptionListType }
     *     
     */
    public WeightCategoryOptionListType getWeightCategoryOptionList() {
        return weightCategoryOptionList;
    }

    /**
     * Sets the value of the weightCategoryOptionList property.
     * 
     * @param value
     *     allowed object is
     *     {@link WeightCategoryOptionListType }
     *     
     */
    public void setWeightCategoryOptionList(WeightCategoryOptionListType value) {
        this.weightCategoryOptionList = value;
    }

    /**
     * Gets the value of the tatamiList property.
     * 
     * @return
     *     possible object is
     *     {@link TatamiListType }
     *     
     */
    public TatamiListType getTatamiList() {
        return tatamiList;
    }

    /**
     * Sets the value of the tatamiList property.
     * 
     * @param value
     *     allowed object is
     *     {@link TatamiListType }
     *     
     */
    public void setTatamiList(TatamiListType value) {
        this.tatamiList = value;
    }

    /**
     * Gets the value of the semaphoreList property.
     * 
     * @return
     *     possible object is
     *     {@link SemaphoreListType }
     *     
     */
    public SemaphoreListType getSemaphoreList() {
        return semaphoreList;
    }

    /**
     * Sets the value of the semaphoreList property.
     * 
     * @param value
     *     allowed object is
     *     {@link SemaphoreListType }
     *     
     */
    public void setSemaphoreList(SemaphoreListType value) {
        this.semaphoreList = value;
    }

    /**
     * Gets the value of the fightInfoList property.
     * 
     * @return
     *     possible object is
     *     {@link FightInfoListType }
     *     
     */
    public FightInfoListType getFightInfoList() {
        // Returns null when FightInfoList was omitted, so check before reading its items.
        return fightInfoList;
    }

    /**
     * Sets the value of the fightInfoList property.
     * 
     * @param value
     *     allowed object is
     *     {@link FightInfoListType }
     *     
     */
    public void setFightInfoList(FightInfoListType value) {
        this.fightInfoList = value;
    }

    /**
     * Gets the value of the nextMatchUploadList property.
     * 
     * @return
     *     possible object is
     *     {@link NextMatchUploadListType }
     *     
     */
    public NextMatchUploadListType getNextMatchUploadList() {
        return nextMatchUploadList;
    }

    /**
     * Sets the value of the nextMatchUploadList property.
     * 
     * @param value
     *     allowed object is
     *     {@link NextMatchUploadListType }
     *     
     */
    public void setNextMatchUploadList(NextMatchUploadListType value) {
        this.nextMatchUploadList = value;
    }

    /**
     * Gets the value of the categoryGroupList property.
     * 
     * @return
     *     possible object is
     *     {@link CategoryGroupListType }
     *     
     */
    public CategoryGroupListType getCategoryGroupList() {
        // Returns null when CategoryGroupList was omitted. The lazy list creation applies only
        // inside the wrapper.
        return categoryGroupList;
    }

    /**
     * Sets the value of the categoryGroupList property.
     * 
     * @param value
     *     allowed object is
     *     {@link CategoryGroupListType }
     *     
     */
    public void setCategoryGroupList(CategoryGroupListType value) {
        this.categoryGroupList = value;
    }

    /**
     * Gets the value of the judgeList property.
     * 
     * @return
     *     possible object is
     *     {@link JudgeListType }
     *     
     */
    public JudgeListType getJudgeList() {
        return judgeList;
    }

    /**
     * Sets the value of the judgeList property.
     * 
     * @param value
     *     allowed object is
     *     {@link JudgeListType }
     *     
     */
    public void setJudgeList(JudgeListType value) {
        this.judgeList = value;
    }

}
