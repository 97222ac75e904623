/*
 * Creates empty instances of the competition schema's bound classes, with one no-argument method
 * per class that calls that class's constructor. JAXB discovers the factory through @XmlRegistry
 * when a context is built for this package, and application code may call it too. No method
 * caches, shares or configures what it returns. Every call yields a new object whose reference
 * fields are null, whose primitives are zero and whose lazily built lists stay absent until first
 * read.
 */
package si.elmevo.jtekma.schema.competition;

import jakarta.xml.bind.annotation.XmlRegistry;

/**
 * When a JAXB context is created from the package name, the bound classes are found through this
 * registry. A new bound class meant to be found that way needs a matching create method here.
 */
@XmlRegistry
public class ObjectFactory {
    /**
     * Holds no state, so any number of factories behave the same.
     */
    public ObjectFactory() {}

    /**
     * Every create method below, this one included, runs only the class's no-argument constructor
     * and returns the object without keeping a reference to it.
     */
    public CategoryListType createCategoryListType() {
        return new CategoryListType();
    }

    public DuoPresentationValidAttackType createDuoPresentationValidAttackType() {
        return new DuoPresentationValidAttackType();
    }

    public DuoCategoryType createDuoCategoryType() {
        return new DuoCategoryType();
    }

    public TreeAdvancmentListType createTreeAdvancmentListType() {
        return new TreeAdvancmentListType();
    }

    public WeightCategoryOptionType createWeightCategoryOptionType() {
        return new WeightCategoryOptionType();
    }

    public MatchPointDetailListType createMatchPointDetailListType() {
        return new MatchPointDetailListType();
    }

    public CompetitorListType createCompetitorListType() {
        return new CompetitorListType();
    }

    public DuoPresentationPointType createDuoPresentationPointType() {
        return new DuoPresentationPointType();
    }

    public CategoryGroupType createCategoryGroupType() {
        return new CategoryGroupType();
    }

    public MatchValidAttackListType createMatchValidAttackListType() {
        return new MatchValidAttackListType();
    }

    public DuoPresentationGradingListType createDuoPresentationGradingListType() {
        return new DuoPresentationGradingListType();
    }

    public EventType createEventType() {
        return new EventType();
    }

    public CompetitorDrawType createCompetitorDrawType() {
        return new CompetitorDrawType();
    }

    public JudgeListType createJudgeListType() {
        return new JudgeListType();
    }

    public FightingCategoryType createFightingCategoryType() {
        return new FightingCategoryType();
    }

    public MatchGradingListType createMatchGradingListType() {
        return new MatchGradingListType();
    }

    /**
     * The returned SemaphoreListType has a null list until getSemaphore() first runs, which
     * creates and keeps an empty ArrayList.
     */
    public SemaphoreListType createSemaphoreListType() {
        return new SemaphoreListType();
    }

    public AgeCategoryOptionListType createAgeCategoryOptionListType() {
        return new AgeCategoryOptionListType();
    }

    public FightOrderType createFightOrderType() {
        return new FightOrderType();
    }

    public MatchPointDetailType createMatchPointDetailType() {
        return new MatchPointDetailType();
    }

    public CompetitorType createCompetitorType() {
        return new CompetitorType();
    }

    public CategoryType createCategoryType() {
        return new CategoryType();
    }

    public CompetitionSettingListType createCompetitionSettingListType() {
        return new CompetitionSettingListType();
    }

    /**
     * Same lazy rule: getTatamiHistory() on the new object returns an empty, modifiable list held
     * by the object.
     */
    public TatamiHistoryListType createTatamiHistoryListType() {
        return new TatamiHistoryListType();
    }

    public CompetitionSettingType createCompetitionSettingType() {
        return new CompetitionSettingType();
    }

    public ClubType createClubType() {
        return new ClubType();
    }

    public FightInfoListType createFightInfoListType() {
        return new FightInfoListType();
    }

    public CompetitorPlacingListType createCompetitorPlacingListType() {
        return new CompetitorPlacingListType();
    }

    public TreeAdvancmentItemType createTreeAdvancmentItemType() {
        return new TreeAdvancmentItemType();
    }

    public DuoPresentationType createDuoPresentationType() {
        return new DuoPresentationType();
    }

    /**
     * The new TatamiOnSemaphoreType has a null TatamiId and an Order of 0 until they are set.
     */
    public TatamiOnSemaphoreType createTatamiOnSemaphoreType() {
        return new TatamiOnSemaphoreType();
    }

    public CategoryIdListType createCategoryIdListType() {
        return new CategoryIdListType();
    }

    public MatchType createMatchType() {
        return new MatchType();
    }

    public WeightCategoryOptionListType createWeightCategoryOptionListType() {
        return new WeightCategoryOptionListType();
    }

    public JudgeType createJudgeType() {
        return new JudgeType();
    }

    /**
     * getTatami() on the result builds its empty list on first call, and adding to that returned
     * list is how tatamis are put in.
     */
    public TatamiListType createTatamiListType() {
        return new TatamiListType();
    }

    public TreeAdvancmentType createTreeAdvancmentType() {
        return new TreeAdvancmentType();
    }

    public AgeCategoryOptionType createAgeCategoryOptionType() {
        return new AgeCategoryOptionType();
    }

    /**
     * TatamiListType holds TatamiType items, so a tatami list built from this factory uses this
     * method together with createTatamiListType.
     */
    public TatamiType createTatamiType() {
        return new TatamiType();
    }

    public IdListType createIdListType() {
        return new IdListType();
    }

    public Duo2023CategoryType createDuo2023CategoryType() {
        return new Duo2023CategoryType();
    }

    /**
     * Returns a new CompetitionData, the one bound class here named without the Type suffix. It is
     * built the same way as the rest.
     */
    public CompetitionData createCompetitionData() {
        return new CompetitionData();
    }

    public MatchPointType createMatchPointType() {
        return new MatchPointType();
    }

    public DuoPresentationListType createDuoPresentationListType() {
        return new DuoPresentationListType();
    }

    public TreeCategoryType createTreeCategoryType() {
        return new TreeCategoryType();
    }

    public DuoPresentationValidAttackListType createDuoPresentationValidAttackListType() {
        return new DuoPresentationValidAttackListType();
    }

    public CategoryGroupListType createCategoryGroupListType() {
        return new CategoryGroupListType();
    }

    public FightOrderListType createFightOrderListType() {
        return new FightOrderListType();
    }

    public DuoPresentationGradingType createDuoPresentationGradingType() {
        return new DuoPresentationGradingType();
    }

    public NewazaCategoryType createNewazaCategoryType() {
        return new NewazaCategoryType();
    }

    public CompetitorPlacingType createCompetitorPlacingType() {
        return new CompetitorPlacingType();
    }

    public CoupleCompetitorType createCoupleCompetitorType() {
        return new CoupleCompetitorType();
    }

    /**
     * MatchIdType and DuoPresentationIdType are the types TatamiHistoryType uses for its Match and
     * DuoPresentation elements.
     */
    public MatchIdType createMatchIdType() {
        return new MatchIdType();
    }

    public DuoPresentationIdType createDuoPresentationIdType() {
        return new DuoPresentationIdType();
    }

    public MatchValidAttackType createMatchValidAttackType() {
        return new MatchValidAttackType();
    }

    public MatchGradingType createMatchGradingType() {
        return new MatchGradingType();
    }

    public NextMatchUploadListType createNextMatchUploadListType() {
        return new NextMatchUploadListType();
    }

    public CompetitorDrawListType createCompetitorDrawListType() {
        return new CompetitorDrawListType();
    }

    public TreeAdvancmentItemListType createTreeAdvancmentItemListType() {
        return new TreeAdvancmentItemListType();
    }

    /**
     * The new NextMatchUploadType starts with null strings and enums and with UploadDelay and Port
     * at 0. Callers must set every required element before marshalling for the output to match the
     * schema.
     */
    public NextMatchUploadType createNextMatchUploadType() {
        return new NextMatchUploadType();
    }

    public FightInfoType createFightInfoType() {
        return new FightInfoType();
    }

    public PersonCompetitorType createPersonCompetitorType() {
        return new PersonCompetitorType();
    }

    public ClubListType createClubListType() {
        return new ClubListType();
    }

    public CompetitionType createCompetitionType() {
        return new CompetitionType();
    }

    public JudgeOnTatamiListType createJudgeOnTatamiListType() {
        return new JudgeOnTatamiListType();
    }

    /**
     * SemaphoreListType's list holds these items. Nothing links a created item to a list until the
     * caller adds it.
     */
    public SemaphoreType createSemaphoreType() {
        return new SemaphoreType();
    }

    public DuoPresentationPointListType createDuoPresentationPointListType() {
        return new DuoPresentationPointListType();
    }

    public MatchListType createMatchListType() {
        return new MatchListType();
    }

    /**
     * As with the other list holders, getTatamiOnSemaphore() on the result lazily creates the list
     * it returns.
     */
    public TatamiOnSemaphoreListType createTatamiOnSemaphoreListType() {
        return new TatamiOnSemaphoreListType();
    }
    public MatchPointListType createMatchPointListType() {
        return new MatchPointListType();
    }
    /**
     * The new TatamiHistoryType has no event type, date, match or duo presentation, and this
     * factory fills in none of them.
     */
    public TatamiHistoryType createTatamiHistoryType() {
        return new TatamiHistoryType();
    }
}
