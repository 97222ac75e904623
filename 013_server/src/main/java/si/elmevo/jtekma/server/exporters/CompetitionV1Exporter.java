/*
 * Builds a version-1 CompetitionData snapshot of one competition by loading its domain objects
 * through the inherited managers and converting them into the generated schema types.
 * generateCompetitionData fills the document section by section in a fixed order. Most sections
 * store a mapping from each domain id to a freshly generated export id in the id maps the base
 * exporter provides. Later converters resolve references to clubs, competitors, categories,
 * tatamis, age and weight options and tree advancements only through those maps, so the section
 * order is what makes references resolvable. The private to... methods each convert one object or
 * enum value, and the ones that identify matches or duo presentations by category return null so
 * callers can drop entries whose category was not exported.
 */
package si.elmevo.jtekma.server.exporters;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import si.elmevo.common.dl.query.SimpleDataFilter;
import si.elmevo.common.utils.ObjectUtil;
import si.elmevo.jtekma.common.Gender;
import si.elmevo.jtekma.common.category.AgeCategoryOption;
import si.elmevo.jtekma.common.category.Category;
import si.elmevo.jtekma.common.category.CategoryGroup;
import si.elmevo.jtekma.common.category.Duo2023Category;
import si.elmevo.jtekma.common.category.DuoCategory;
import si.elmevo.jtekma.common.category.FightingCategory;
import si.elmevo.jtekma.common.category.NewazaCategory;
import si.elmevo.jtekma.common.category.TreeCategory;
import si.elmevo.jtekma.common.category.WeightCategoryOption;
import si.elmevo.jtekma.common.club.Club;
import si.elmevo.jtekma.common.competition.Competition;
import si.elmevo.jtekma.common.competitors.Competitor;
import si.elmevo.jtekma.common.competitors.CoupleCompetitor;
import si.elmevo.jtekma.common.competitors.GroupDraw;
import si.elmevo.jtekma.common.competitors.PersonCompetitor;
import si.elmevo.jtekma.common.matches.DuoPresentation;
import si.elmevo.jtekma.common.matches.DuoPresentationPoint;
import si.elmevo.jtekma.common.matches.Match;
import si.elmevo.jtekma.common.matches.MatchPoint;
import si.elmevo.jtekma.common.matches.PointDetail;
import si.elmevo.jtekma.common.matches.PointType;
import si.elmevo.jtekma.common.matches.Rank;
import si.elmevo.jtekma.common.matches.Round;
import si.elmevo.jtekma.common.matches.Series;
import si.elmevo.jtekma.common.matchupload.NextMatchUpload;
import si.elmevo.jtekma.common.rules.SelectType;
import si.elmevo.jtekma.common.rules.TreeAdvancment;
import si.elmevo.jtekma.common.rules.TreeAdvancmentItem;
import si.elmevo.jtekma.common.rules.TreeType;
import si.elmevo.jtekma.common.tatami.Event;
import si.elmevo.jtekma.common.tatami.FightOrder;
import si.elmevo.jtekma.common.tatami.Semaphore;
import si.elmevo.jtekma.common.tatami.Tatami;
import si.elmevo.jtekma.common.tatami.TatamiHistory;
import si.elmevo.jtekma.common.tatami.TatamiOnSemaphore;
import si.elmevo.jtekma.schema.competition.AgeCategoryOptionListType;
import si.elmevo.jtekma.schema.competition.AgeCategoryOptionType;
import si.elmevo.jtekma.schema.competition.CategoryGroupListType;
import si.elmevo.jtekma.schema.competition.CategoryGroupType;
import si.elmevo.jtekma.schema.competition.CategoryIdListType;
import si.elmevo.jtekma.schema.competition.CategoryListType;
import si.elmevo.jtekma.schema.competition.CategoryType;
import si.elmevo.jtekma.schema.competition.CategoryTypeEnum;
import si.elmevo.jtekma.schema.competition.ClubListType;
import si.elmevo.jtekma.schema.competition.ClubType;
import si.elmevo.jtekma.schema.competition.CompetitionData;
import si.elmevo.jtekma.schema.competition.CompetitionSettingListType;
import si.elmevo.jtekma.schema.competition.CompetitionSettingType;
import si.elmevo.jtekma.schema.competition.CompetitionStatusEnum;
import si.elmevo.jtekma.schema.competition.CompetitionType;
import si.elmevo.jtekma.schema.competition.CompetitorDrawListType;
import si.elmevo.jtekma.schema.competition.CompetitorDrawType;
import si.elmevo.jtekma.schema.competition.CompetitorListType;
import si.elmevo.jtekma.schema.competition.CompetitorPlacingListType;
import si.elmevo.jtekma.schema.competition.CompetitorPlacingType;
import si.elmevo.jtekma.schema.competition.CompetitorType;
import si.elmevo.jtekma.schema.competition.CompetitorTypeEnum;
import si.elmevo.jtekma.schema.competition.CoupleCompetitorType;
import si.elmevo.jtekma.schema.competition.Duo2023CategoryType;
import si.elmevo.jtekma.schema.competition.DuoCategoryType;
import si.elmevo.jtekma.schema.competition.DuoPresentationIdType;
import si.elmevo.jtekma.schema.competition.DuoPresentationListType;
import si.elmevo.jtekma.schema.competition.DuoPresentationPointListType;
import si.elmevo.jtekma.schema.competition.DuoPresentationPointType;
import si.elmevo.jtekma.schema.competition.DuoPresentationPointTypeEnum;
import si.elmevo.jtekma.schema.competition.DuoPresentationType;
import si.elmevo.jtekma.schema.competition.EventType;
import si.elmevo.jtekma.schema.competition.FightOrderListType;
import si.elmevo.jtekma.schema.competition.FightOrderType;
import si.elmevo.jtekma.schema.competition.FightingCategoryType;
import si.elmevo.jtekma.schema.competition.GenderTypeEnum;
import si.elmevo.jtekma.schema.competition.IdListType;
import si.elmevo.jtekma.schema.competition.MatchIdType;
import si.elmevo.jtekma.schema.competition.MatchListType;
import si.elmevo.jtekma.schema.competition.MatchPointDetailListType;
import si.elmevo.jtekma.schema.competition.MatchPointDetailType;
import si.elmevo.jtekma.schema.competition.MatchPointListType;
import si.elmevo.jtekma.schema.competition.MatchPointType;
import si.elmevo.jtekma.schema.competition.MatchType;
import si.elmevo.jtekma.schema.competition.MatchTypeEnum;
import si.elmevo.jtekma.schema.competition.NewazaCategoryType;
import si.elmevo.jtekma.schema.competition.NextMatchUploadListType;
import si.elmevo.jtekma.schema.competition.NextMatchUploadServerTypeEnum;
import si.elmevo.jtekma.schema.competition.NextMatchUploadStatusEnum;
import si.elmevo.jtekma.schema.competition.NextMatchUploadType;
import si.elmevo.jtekma.schema.competition.PersonCompetitorType;
import si.elmevo.jtekma.schema.competition.PointDetailChangeTypeEnum;
import si.elmevo.jtekma.schema.competition.PointTypeEnum;
import si.elmevo.jtekma.schema.competition.RankEnum;
import si.elmevo.jtekma.schema.competition.RepassageTypeEnum;
import si.elmevo.jtekma.schema.competition.RoundEnum;
import si.elmevo.jtekma.schema.competition.SemaphoreListType;
import si.elmevo.jtekma.schema.competition.SemaphoreType;
import si.elmevo.jtekma.schema.competition.SeriesEnum;
import si.elmevo.jtekma.schema.competition.SettingValueTypeEnum;
import si.elmevo.jtekma.schema.competition.TatamiHistoryEventTypeEnum;
import si.elmevo.jtekma.schema.competition.TatamiHistoryListType;
import si.elmevo.jtekma.schema.competition.TatamiHistoryType;
import si.elmevo.jtekma.schema.competition.TatamiListType;
import si.elmevo.jtekma.schema.competition.TatamiOnSemaphoreListType;
import si.elmevo.jtekma.schema.competition.TatamiOnSemaphoreType;
import si.elmevo.jtekma.schema.competition.TatamiType;
import si.elmevo.jtekma.schema.competition.TreeAdvancmentCompetitorTypeEnum;
import si.elmevo.jtekma.schema.competition.TreeAdvancmentItemListType;
import si.elmevo.jtekma.schema.competition.TreeAdvancmentItemType;
import si.elmevo.jtekma.schema.competition.TreeAdvancmentListType;
import si.elmevo.jtekma.schema.competition.TreeAdvancmentSelectTypeEnum;
import si.elmevo.jtekma.schema.competition.TreeAdvancmentTreeType;
import si.elmevo.jtekma.schema.competition.TreeAdvancmentType;
import si.elmevo.jtekma.schema.competition.TreeCategoryType;
import si.elmevo.jtekma.schema.competition.TreeTypeEnum;
import si.elmevo.jtekma.schema.competition.WeightCategoryOptionListType;
import si.elmevo.jtekma.schema.competition.WeightCategoryOptionType;

/**
 * Version 1 exporter on top of CompetitionExporter, which supplies the competition id, the
 * managers, generateId, toXMLGregorianCalendar and the id maps. Those maps are written during
 * generateCompetitionData and read by the private converters, so the converters only give complete
 * references when they are called from within that method, after the sections they depend on.
 */
public class CompetitionV1Exporter extends CompetitionExporter {

    /**
     * Pattern for settings whose value is a Date or Calendar: date and time down to milliseconds,
     * followed by the numeric zone offset that the Z letter produces (for example +0100), so the
     * offset travels with the text.
     */
    private static final String SETTINGS_DATE_FORMAT_TEXT = "yyyy-MM-dd HH:mm:ss.SSS Z";

    /**
     * Order of the sections: competition and settings, age options, weight options, tree
     * advancements, clubs, competitors, categories, tatamis, semaphores, next match uploads,
     * category groups. Competitors need club ids; categories need age, weight, tree advancement
     * and competitor ids; tatamis and groups need category ids; semaphores need tatami ids. If a
     * section is moved ahead of one it reads from, its map lookups find no entry and return null.
     */
    @Override
    public CompetitionData generateCompetitionData() {
        // A fresh SimpleDateFormat on every call, because SimpleDateFormat instances keep mutable
        // state and are not thread-safe; it is used only for the DATE settings below.
        DateFormat settingsDateFormat = new SimpleDateFormat(SETTINGS_DATE_FORMAT_TEXT);

        CompetitionData competitionData = new CompetitionData();
        // Stamps the layout version that this class writes into the document.
        competitionData.setVersion(1);
        // The document date is the moment of export, taken from the current time; the
        // competition's own date is set separately below.
        competitionData.setDate(toXMLGregorianCalendar(Calendar.getInstance().getTime()));

        // competition
        Competition competition = getCompetitionManager().getById(getCompetitionId());
        // The competition loaded by getCompetitionId() scopes every manager query that follows.
        // toCompetitionStatusEnum switches on the status directly, so the status must be non-null.
        competitionData.setCompetition(new CompetitionType());
        competitionData.getCompetition().setName(competition.getName());
        competitionData.getCompetition().setDate(toXMLGregorianCalendar(competition.getCompetitonDate()));
        competitionData.getCompetition().setDescription(competition.getDescription());
        competitionData.getCompetition().setRules(competition.getRules());
        competitionData.getCompetition().setStatus(toCompetitionStatusEnum(competition.getStatus()));

        // settings
        competitionData.getCompetition().setCompetitionSettingList(new CompetitionSettingListType());
        // Settings come back as a map from key to a raw Java value. Each entry becomes one setting
        // holding its value as text, plus a value type that tells how to read that text back.
        // Entries are added in the map's iteration order.
        Map<String, Object> competitionSettings = getCompetitionManager().getCompetitionSettings(competition);
        for(Map.Entry<String,Object> entry: competitionSettings.entrySet()) {
            CompetitionSettingType competitionSettingType = new CompetitionSettingType();
            competitionSettingType.setSettingKey(entry.getKey());
            Object value = entry.getValue();

            // A null value is still exported, as a STRING with no value, so the key stays present
            // in the document.
            if (value==null) {
                competitionSettingType.setValueType(SettingValueTypeEnum.STRING);
                competitionSettingType.setSettingValue(null);
            }
            else if (value instanceof String) {
                String _value = (String)value;
                competitionSettingType.setValueType(SettingValueTypeEnum.STRING);
                competitionSettingType.setSettingValue(_value);
            }
            else if (value instanceof Integer) {
                Integer _value = (Integer)value;
                competitionSettingType.setValueType(SettingValueTypeEnum.NUMBER);
                competitionSettingType.setSettingValue(_value.toString());
            }
            else if (value instanceof Long) {
                Long _value = (Long)value;
                competitionSettingType.setValueType(SettingValueTypeEnum.NUMBER);
                competitionSettingType.setSettingValue(_value.toString());
            }
            else if (value instanceof Float) {
                Float _value = (Float)value;
                competitionSettingType.setValueType(SettingValueTypeEnum.DECIMAL);
                competitionSettingType.setSettingValue(_value.toString());
            }
            else if (value instanceof Double) {
                Double _value = (Double)value;
                competitionSettingType.setValueType(SettingValueTypeEnum.DECIMAL);
                competitionSettingType.setSettingValue(_value.toString());
            }
            else if (value instanceof Date) {
                Date _value = (Date)value;
                competitionSettingType.setValueType(SettingValueTypeEnum.DATE);
                competitionSettingType.setSettingValue(settingsDateFormat.format(_value));
            }
            else if (value instanceof Calendar) {
                Calendar _value = (Calendar)value;
                competitionSettingType.setValueType(SettingValueTypeEnum.DATE);
                competitionSettingType.setSettingValue(settingsDateFormat.format(_value.getTime()));
            }
            else if (value instanceof Boolean) {
                Boolean _value = (Boolean)value;
                competitionSettingType.setValueType(SettingValueTypeEnum.BOOLEAN);
                competitionSettingType.setSettingValue(_value.toString());
            }

            // The setting is added whichever branch ran. A value of a class not tested above keeps
            // the value type and value that a new CompetitionSettingType starts with.
            competitionData.getCompetition().getCompetitionSettingList().getCompetitionSetting().add(competitionSettingType);
        }

        // age categories
        competitionData.setAgeCategoryOptionList(new AgeCategoryOptionListType() );
        // Only age options that are active for this competition are exported. Each one gets a new
        // export id, stored against its domain id, so that toCategoryType can link categories to
        // it.
        List<AgeCategoryOption> ageCategoryOptions = getAgeCategoryOptionManager().getActiveAgeCategoriesForCompetitions(competition);
        for(AgeCategoryOption ageCategoryOption: ageCategoryOptions) {
            AgeCategoryOptionType ageCategoryOptionType = toAgeCategoryOptionType(ageCategoryOption);
            // Key is the domain age category id and value is the generated id. Fighting, newaza,
            // duo and Duo2023 categories look their option up here.
            getAgeCategoryIds().put(ageCategoryOption.getAgeCategoryId(), ageCategoryOptionType.getId());
            competitionData.getAgeCategoryOptionList().getAgeCategoryOption().add(ageCategoryOptionType);
        }

        // weight categories
        competitionData.setWeightCategoryOptionList(new WeightCategoryOptionListType() );
        // Same pattern for weight options. Only fighting and newaza categories read this map.
        List<WeightCategoryOption> weightCategoryOptions = getWeightCategoryOptionManager().getActiveWeightCategoriesForCompetitions(competition);
        for(WeightCategoryOption weightCategoryOption: weightCategoryOptions) {
            WeightCategoryOptionType weightCategoryOptionType = toWeightCategoryOptionType(weightCategoryOption);
            getWeightCategoryIds().put(weightCategoryOption.getWeightCategoryOptionId(), weightCategoryOptionType.getId());
            competitionData.getWeightCategoryOptionList().getWeightCategoryOption().add(weightCategoryOptionType);
        }

        // tree advancements
        competitionData.setTreeAdvancmentList(new TreeAdvancmentListType() );
        // Tree advancements have to come before categories, because every tree category resolves
        // its advancement through getTreeAdvancmentIds.
        List<TreeAdvancment> treeAdvancements = getTreeAdvancmentManager().getActiveTreeAdvancmentsForCompetitions(competition);
        for(TreeAdvancment treeAdvancment: treeAdvancements) {
            TreeAdvancmentType treeAdvancmentType = toTreeAdvancmentType(treeAdvancment);
            getTreeAdvancmentIds().put(treeAdvancment.getTreeAdvancmentId(), treeAdvancmentType.getId());
            competitionData.getTreeAdvancmentList().getTreeAdvancment().add(treeAdvancmentType);
        }

        // clubs
        competitionData.setClubList(new ClubListType() );
        // Clubs come before competitors, because toCompetitorType looks up each competitor's club
        // in getClubIds.
        List<Club> clubs = getClubManager().getActiveClubForCompetition(competition);
        for(Club club: clubs) {
            ClubType clubType = toClubType(club);
            getClubIds().put(club.getClubId(), clubType.getId());
            competitionData.getClubList().getClub().add(clubType);
        }

        // competitors
        competitionData.setCompetitorList(new CompetitorListType() );
        // Competitors are mapped before categories, because category competitor lists, draws,
        // placings, matches and duo presentations all refer to competitors through
        // getCompetitorIds.
        List<Competitor> competitors = getCompetitorManager().getActiveCompetitorsForCompetition(competition);
        for(Competitor competitor: competitors) {
            CompetitorType competitorType = toCompetitorType(competitor);
            getCompetitorIds().put(competitor.getCompetitorId(), competitorType.getId());
            competitionData.getCompetitorList().getCompetitor().add(competitorType);
        }

        // categories
        competitionData.setCategoryList(new CategoryListType() );
        // Converting a category also exports its matches and duo presentations. The category's own
        // export id is stored only after toCategoryType returns, and it is later read by tatamis,
        // fight orders, history entries and groups.
        List<Category> categories = getCategoryManager().getActiveCategoriesForCompetition(competition);
        for(Category category: categories) {
            CategoryType categoryType = toCategoryType(category);
            getCategoryIds().put(category.getCategoryId(), categoryType.getId());
            competitionData.getCategoryList().getCategory().add(categoryType);
        }

        // tatamis
        competitionData.setTatamiList(new TatamiListType() );
        // A default SimpleDataFilter is used to fetch the competition's tatamis. Categories on a
        // tatami are resolved through getCategoryIds, so categories that were not exported are
        // left off that tatami.
        List<Tatami> tatamis = getTatamiManager().find(competition, new SimpleDataFilter()).getData();
        for(Tatami tatami: tatamis) {
            TatamiType tatamiType = toTatamiType(tatami);
            // Semaphores reference tatamis by this export id.
            getTatamiIds().put(tatami.getTatamiId(), tatamiType.getId());
            competitionData.getTatamiList().getTatami().add(tatamiType);
        }

        // semaphores
        competitionData.setSemaphoreList(new SemaphoreListType() );
        // Semaphores come after tatamis, because toSemaphoreType resolves each assigned tatami
        // through getTatamiIds.
        List<Semaphore> semaphores = getSemaphoreManager().find(competition, new SimpleDataFilter()).getData();
        for(Semaphore semaphore: semaphores) {
            SemaphoreType semaphoreType = toSemaphoreType(semaphore);
            getSemaphoreIds().put(semaphore.getSemaphoreId(), semaphoreType.getId());
            competitionData.getSemaphoreList().getSemaphore().add(semaphoreType);
        }

        // next match upload
        competitionData.setNextMatchUploadList(new NextMatchUploadListType() );
        // Nothing else refers to next match upload entries, so their generated ids are not stored
        // in any map.
        List<NextMatchUpload> nextMatchUploads = getNextMatchUploadManager().find(competition, new SimpleDataFilter()).getData();
        for(NextMatchUpload nextMatchUpload: nextMatchUploads) {
            NextMatchUploadType nextMatchUploadType = toNextMatchUploadType(nextMatchUpload);
            competitionData.getNextMatchUploadList().getNextMatchUpload().add(nextMatchUploadType);
        }

        // category groups
        competitionData.setCategoryGroupList(new CategoryGroupListType() );
        // Category groups come last, because each group lists the export ids of its categories.
        List<CategoryGroup> categoryGroups = getCategoryGroupManager().findCategoryGroups(competition, new SimpleDataFilter()).getData();
        for(CategoryGroup categoryGroup: categoryGroups) {
            CategoryGroupType categoryGroupType = toCategoryGroupType(categoryGroup);
            // The list is created before the loop, so a group with no exported categories still
            // carries an empty list.
            categoryGroupType.setCategoryIds(new IdListType());
            for(Category category: getCategoryGroupManager().getCategoriesForGroup(categoryGroup)) {
                String categoryId = getCategoryIds().get(category.getCategoryId());
                // A category with no entry in getCategoryIds, meaning it was not among the active
                // categories exported above, is skipped, so the group keeps only references that
                // can be resolved.
                if (categoryId!=null) categoryGroupType.getCategoryIds().getId().add(categoryId);
            }
            competitionData.getCategoryGroupList().getCategoryGroup().add(categoryGroupType);
        }

        return competitionData;
    }

    /**
     * Each call draws a new id from generateId; the caller records that id against the domain id.
     * Name, age and the timing and penalty fields are copied without conversion.
     */
    private AgeCategoryOptionType toAgeCategoryOptionType(AgeCategoryOption option) {
        AgeCategoryOptionType t = new AgeCategoryOptionType();
        t.setId(generateId());
        t.setName(option.getName());
        t.setAge(option.getAge());
        t.setFightTime(option.getFightTime());
        t.setHosekomiTime(option.getHosekomiTime());
        t.setNewazaPenaltyHansokumake(option.getNewazaPenaltyHansokumake());
        return t;
    }

    /**
     * Weight, absolute flag and gender are copied. Gender goes through toGenderTypeEnum, so a
     * missing gender stays null.
     */
    private WeightCategoryOptionType toWeightCategoryOptionType(WeightCategoryOption option) {
        WeightCategoryOptionType t = new WeightCategoryOptionType();
        t.setId(generateId());
        t.setWeight(option.getWeight());
        t.setIsAbsolute(option.getIsAbsolute());
        t.setGender(toGenderTypeEnum(option.getGender()));
        return t;
    }

    /**
     * A null gender returns null instead of reaching the switch, where a null enum would throw
     * NullPointerException. A constant that is not listed also ends at the final null.
     */
    private GenderTypeEnum toGenderTypeEnum(Gender gender) {
        if (gender == null) return null;

        switch(gender) {
            case FEMALE: return GenderTypeEnum.FEMALE;
            case MALE: return GenderTypeEnum.MALE;
            case MIX: return GenderTypeEnum.MIX;
        }

        return null;
    }

    /**
     * Clubs get a new export id. The short name and the flag that decides whether the club counts
     * for club placings are copied as they are.
     */
    private ClubType toClubType(Club club) {
        ClubType t = new ClubType();
        t.setId(generateId());
        t.setName(club.getName());
        t.setShortName(club.getShortName());
        t.setCountForClubPlacings(club.getCountForClubPlacings());
        return t;
    }

    /**
     * Chooses the schema subtype by testing the domain class in this order: fighting, newaza, duo,
     * Duo2023, and otherwise a plain CategoryType tagged CUSTOM. Whatever the branch, it then adds
     * the competitor id list, tree data when the category is a TreeCategory, the id and shared
     * fields, matches with their points and details, and duo presentations.
     */
    private CategoryType toCategoryType(Category category) {
        CategoryType t = null;
        if (category instanceof FightingCategory) {
            FightingCategory fightingCategory = (FightingCategory)category;
            FightingCategoryType ft = new FightingCategoryType();
            t = ft;

            ft.setType(CategoryTypeEnum.FIGHTING);
            // The weight option id is set only when the category has an option. An option that
            // exists but was not exported as active has no map entry, so the field is then set to
            // null.
            WeightCategoryOption weightCategoryOption = getWeightCategoryOptionManager().getForCategory(fightingCategory);
            if (weightCategoryOption!=null) {
            	ft.setWeightCategoryOptionId(getWeightCategoryIds().get(weightCategoryOption.getWeightCategoryOptionId()));
            }
            // The age option is linked the same way, through the age id map filled earlier.
            AgeCategoryOption ageCategoryOption = getAgeCategoryOptionManager().getForCategory(fightingCategory);
            if (ageCategoryOption!=null) {
                ft.setAgeCategoryOptionId(getAgeCategoryIds().get(ageCategoryOption.getAgeCategoryId()));
            }
        }
        else if (category instanceof NewazaCategory) {
            // Mirrors the fighting branch; only the schema subtype and the NEWAZA tag differ.
            NewazaCategory newazaCategory = (NewazaCategory)category;
            NewazaCategoryType ft = new NewazaCategoryType();
            t = ft;

            ft.setType(CategoryTypeEnum.NEWAZA);
            WeightCategoryOption weightCategoryOption = getWeightCategoryOptionManager().getForCategory(newazaCategory);
            if (weightCategoryOption!=null) {
            	ft.setWeightCategoryOptionId(getWeightCategoryIds().get(weightCategoryOption.getWeightCategoryOptionId()));
            }
            AgeCategoryOption ageCategoryOption = getAgeCategoryOptionManager().getForCategory(newazaCategory);
            if (ageCategoryOption!=null) {
                ft.setAgeCategoryOptionId(getAgeCategoryIds().get(ageCategoryOption.getAgeCategoryId()));
            }
        }
        else if (category instanceof DuoCategory) {
            DuoCategory duoCategory = (DuoCategory)category;
            DuoCategoryType ft = new DuoCategoryType();
            t = ft;

            ft.setType(CategoryTypeEnum.DUO);
            // Duo categories carry a gender of their own and link only an age option, with no
            // weight option.
            ft.setGender(toGenderTypeEnum(duoCategory.getGender()));
            AgeCategoryOption ageCategoryOption = getAgeCategoryOptionManager().getForCategory(duoCategory);
            if (ageCategoryOption!=null) {
                ft.setAgeCategoryOptionId(getAgeCategoryIds().get(ageCategoryOption.getAgeCategoryId()));
            }
        }
        else if (category instanceof Duo2023Category) {
            Duo2023Category duo2023Category = (Duo2023Category)category;
            Duo2023CategoryType ft = new Duo2023CategoryType();
            t = ft;

            ft.setType(CategoryTypeEnum.DUO_2023);
            ft.setGender(toGenderTypeEnum(duo2023Category.getGender()));
            // Each of the four Duo2023 flags defaults to false when unset, through
            // ObjectUtil.ifNull. The result is cast back to Boolean.
            ft.setAdvancedLevel((Boolean)ObjectUtil.ifNull(duo2023Category.getAdvancedLevel(), false));
            ft.setNoviceLevel((Boolean)ObjectUtil.ifNull(duo2023Category.getNoviceLevel(), false));
            ft.setKnockoutStage((Boolean)ObjectUtil.ifNull(duo2023Category.getKnockoutStage(), false));
            ft.setDouble3RdPlace((Boolean)ObjectUtil.ifNull(duo2023Category.getDouble3rdPlace(), false));
            AgeCategoryOption ageCategoryOption = getAgeCategoryOptionManager().getForCategory(duo2023Category);
            if (ageCategoryOption!=null) {
                ft.setAgeCategoryOptionId(getAgeCategoryIds().get(ageCategoryOption.getAgeCategoryId()));
            }

            // draw numbers
            ft.setCompetitorDrawList(new CompetitorDrawListType());
            // getGroupDraw gives a draw number and a draw group for each competitor. A missing
            // draw number becomes 0, while the group is copied as it is. For example, a competitor
            // with draw number null in group 2 is exported with number 0 and group 2.
            Map<Competitor, GroupDraw> draw = getCategoryManager().getGroupDraw(duo2023Category);
            for(Map.Entry<Competitor, GroupDraw> entry: draw.entrySet()) {
                CompetitorDrawType competitorDrawType = new CompetitorDrawType();
                competitorDrawType.setCompetitorId(getCompetitorIds().get(entry.getKey().getCompetitorId()));
                competitorDrawType.setDrawNumber((Integer)ObjectUtil.ifNull(entry.getValue().getDrawNumber(), 0));
                competitorDrawType.setDrawGroup(entry.getValue().getDrawGroup());
                ft.getCompetitorDrawList().getCompetitorDraw().add(competitorDrawType);
            }

            // competitor placings
            ft.setCompetitorPlacingList(new CompetitorPlacingListType());
            // Placings are fetched once per Rank constant, and every entry is tagged with that
            // rank. A competitor placed under several ranks therefore appears once per rank: three
            // competitors placed under two ranks give six entries.
            for(Rank rank: Rank.values()) {
                Map<Competitor, Integer> placings = getCategoryManager().getPlacings(duo2023Category, rank);
                for(Map.Entry<Competitor, Integer> entry: placings.entrySet()) {
                    CompetitorPlacingType competitorPlacingType = new CompetitorPlacingType();
                    competitorPlacingType.setCompetitorId(getCompetitorIds().get(entry.getKey().getCompetitorId()));
                    // A null placing is exported as 0.
                    competitorPlacingType.setPlacing((Integer)ObjectUtil.ifNull(entry.getValue(), 0));
                    competitorPlacingType.setPlacingRank(toRankEnum(rank));
                    ft.getCompetitorPlacingList().getCompetitorPlacing().add(competitorPlacingType);
                }
            }
        }
        else {
            // other category
            t = new CategoryType();
            t.setType(CategoryTypeEnum.CUSTOM);
        }

        // Every category kind, CUSTOM included, gets the export ids of its competitors, in the
        // order getCompetitorsForCategory returns them.
        t.setCompetitorIdList(new IdListType());
        List<Competitor> competitorsForCategory = getCategoryManager().getCompetitorsForCategory(category);
        for(Competitor competitor: competitorsForCategory) {
            t.getCompetitorIdList().getId().add(getCompetitorIds().get(competitor.getCompetitorId()));
        }

        // This section adds to the subtype built above. The cast requires that the schema object
        // created for any TreeCategory is a TreeCategoryType.
        if (category instanceof TreeCategory) {
            TreeCategory treeCategory = (TreeCategory)category;
            TreeCategoryType tt = (TreeCategoryType)t;

            tt.setTreeType(toTreeTypeEnum(treeCategory.getTreeType()));
            // toTreeTypeEnum and toRepassageTypeEnum switch directly on their argument, so the
            // tree type and the repassage type must be non-null. The double-third-place flag
            // defaults to false.
            tt.setRepassageType(toRepassageTypeEnum(treeCategory.getRepassageType()));
            tt.setDouble3RdPlace((Boolean)ObjectUtil.ifNull(treeCategory.getDouble3rdPlace(), false));
            tt.setRepassageFromRound(treeCategory.getRepassageFromRound());

            // The advancement returned here is dereferenced directly, so every tree category needs
            // one. Its export id comes from the map filled in the tree advancements section.
            TreeAdvancment treeAdvancment = getTreeAdvancmentManager().getForCategory(treeCategory);
            tt.setTreeAdvancmentId(getTreeAdvancmentIds().get(treeAdvancment.getTreeAdvancmentId()));

            // draw numbers
            tt.setCompetitorDrawList(new CompetitorDrawListType());
            // In tree draws a null draw number becomes 0. Unlike Duo2023 draws, these carry no
            // group.
            Map<Competitor, Integer> draw = getCategoryManager().getDraw(treeCategory);
            for(Map.Entry<Competitor, Integer> entry: draw.entrySet()) {
                CompetitorDrawType competitorDrawType = new CompetitorDrawType();
                competitorDrawType.setCompetitorId(getCompetitorIds().get(entry.getKey().getCompetitorId()));
                competitorDrawType.setDrawNumber((Integer)ObjectUtil.ifNull(entry.getValue(), 0));
                tt.getCompetitorDrawList().getCompetitorDraw().add(competitorDrawType);
            }

            // competitor placings
            tt.setCompetitorPlacingList(new CompetitorPlacingListType());
            // Tree placings are a single map without ranks, so no placing rank is set, unlike the
            // Duo2023 placings.
            Map<Competitor, Integer> placings = getCategoryManager().getPlacings(treeCategory);
            for(Map.Entry<Competitor, Integer> entry: placings.entrySet()) {
                CompetitorPlacingType competitorPlacingType = new CompetitorPlacingType();
                competitorPlacingType.setCompetitorId(getCompetitorIds().get(entry.getKey().getCompetitorId()));
                competitorPlacingType.setPlacing((Integer)ObjectUtil.ifNull(entry.getValue(), 0));
                tt.getCompetitorPlacingList().getCompetitorPlacing().add(competitorPlacingType);
            }
        }

        // The id and shared fields are set last, on whichever object t refers to after the
        // branches and the tree section above.
        t.setId(generateId());
        t.setName(category.getName());
        t.setShortName(category.getShortName());
        t.setAutomationOrder(category.getAutomationOrder());
        t.setCountForClubPlacings(category.getCountForClubPlacings());

        // matches
        t.setMatches(new MatchListType());

        List<Match> matches = getMatchManager().getMatchesForCategory(category);
        
        // Points for all of the category's matches are loaded in one call and then re-keyed by the
        // numeric match id, so the loop below looks them up by id and not by Match object.
        Map<Long, Set<MatchPoint>> matchPoints = new HashMap<Long, Set<MatchPoint>>();
        for(Map.Entry<Match, Set<MatchPoint>> entry: getMatchManager().getMatchPointsForMatches(new HashSet<Match>(matches)).entrySet()) 
        	matchPoints.put(entry.getKey().getMatchId(), entry.getValue());
        
        // Point details are bulk-loaded and re-keyed by match id in the same way.
        Map<Long, Set<PointDetail>> matchPointDetails = new HashMap<Long, Set<PointDetail>>();
        for(Map.Entry<Match, Set<PointDetail>> entry: getMatchManager().getMatchPointDetailsForMatches(new HashSet<Match>(matches)).entrySet()) 
        	matchPointDetails.put(entry.getKey().getMatchId(), entry.getValue());
        
        // Matches are exported in the order that getMatchesForCategory returns. The loop reads an
        // entry for every match from both bulk maps.
        for(Match match: matches) {
            MatchType matchType = toMatchType(match);
            matchType.setCompetitor1Points(new MatchPointListType());
            matchType.setCompetitor2Points(new MatchPointListType());
            // Each point goes to the competitor-1 list or the competitor-2 list according to its
            // competitor field. A point with any other competitor value is not exported.
            for(MatchPoint matchPoint: matchPoints.get(match.getMatchId())) {
                MatchPointType matchPointType = toMatchPointType(matchPoint);
                if (matchPoint.getCompetitor()==si.elmevo.jtekma.common.rules.CompetitorType.COMPETITOR1) {
                    matchType.getCompetitor1Points().getMatchPoint().add(matchPointType);
                }
                else if (matchPoint.getCompetitor()==si.elmevo.jtekma.common.rules.CompetitorType.COMPETITOR2) {
                    matchType.getCompetitor2Points().getMatchPoint().add(matchPointType);
                }
            }
            matchType.setCompetitor1PointDetails(new MatchPointDetailListType());
            matchType.setCompetitor2PointDetails(new MatchPointDetailListType());
            // Point details are split between the two competitors by the same rule.
            for(PointDetail pointDetail: matchPointDetails.get(match.getMatchId())) {
                MatchPointDetailType matchPointDetailType = toMatchPointDetailType(pointDetail);
                if (pointDetail.getCompetitor()==si.elmevo.jtekma.common.rules.CompetitorType.COMPETITOR1) {
                    matchType.getCompetitor1PointDetails().getMatchPointDetail().add(matchPointDetailType);
                }
                else if (pointDetail.getCompetitor()==si.elmevo.jtekma.common.rules.CompetitorType.COMPETITOR2) {
                    matchType.getCompetitor2PointDetails().getMatchPointDetail().add(matchPointDetailType);
                }
            }
        	t.getMatches().getMatch().add(matchType);
        }

        // duo presentations
        t.setDuoPresentations(new DuoPresentationListType());

        // Duo presentation points follow the same bulk-load pattern, keyed by presentation id, and
        // every presentation is looked up in that map.
        List<DuoPresentation> duoPresentations = getDuoPresentationManager().getDuoPresentationsForCategory(category);
        
        Map<Long, Set<DuoPresentationPoint>> duoPresentationPoints = new HashMap<Long, Set<DuoPresentationPoint>>();
        for(Map.Entry<DuoPresentation, Set<DuoPresentationPoint>> entry: getDuoPresentationManager().getDuoPresentationPointsForDuoPresentations(new HashSet<DuoPresentation>(duoPresentations)).entrySet()) 
        	duoPresentationPoints.put(entry.getKey().getDuoPresentationId(), entry.getValue());

        for(DuoPresentation duoPresentation: duoPresentations) {
            DuoPresentationType duoPresentationType = toDuoPresentationType(duoPresentation);
            duoPresentationType.setDuoPresentationPoints(new DuoPresentationPointListType());
            for(DuoPresentationPoint duoPresentationPoint: duoPresentationPoints.get(duoPresentation.getDuoPresentationId())) {
                DuoPresentationPointType duoPresentationPointType = toDuoPresentationPointType(duoPresentationPoint);
                duoPresentationType.getDuoPresentationPoints().getDuoPresentationPoint().add(duoPresentationPointType);
            }
            t.getDuoPresentations().getDuoPresentation().add(duoPresentationType);
        }

        return t;
    }

    /**
     * Adds an underscore before the number in the name, e.g. TREE16 becomes TREE_16 and TABLE3
     * becomes TABLE_3. A null argument throws NullPointerException at the switch; an unlisted
     * constant gives null.
     */
    private TreeTypeEnum toTreeTypeEnum(TreeCategory.TreeType treeType) {
        switch(treeType) {
            case TABLE2: return TreeTypeEnum.TABLE_2;
            case TABLE3: return TreeTypeEnum.TABLE_3;
            case TABLE4: return TreeTypeEnum.TABLE_4;
            case TABLE5: return TreeTypeEnum.TABLE_5;
            case TREE4: return TreeTypeEnum.TREE_4;
            case TREE8: return TreeTypeEnum.TREE_8;
            case TREE16: return TreeTypeEnum.TREE_16;
            case TREE32: return TreeTypeEnum.TREE_32;
            case TREE64: return TreeTypeEnum.TREE_64;
            case BEST_OF_3: return TreeTypeEnum.BEST_OF_3;
        }

        return null;
    }

    /**
     * Maps the constants one to one, under the same null rules as toTreeTypeEnum.
     */
    private RepassageTypeEnum toRepassageTypeEnum(TreeCategory.RepassageType repassageType) {
        switch(repassageType) {
            case NONE: return RepassageTypeEnum.NONE;
            case SINGLE: return RepassageTypeEnum.SINGLE;
            case DOUBLE: return RepassageTypeEnum.DOUBLE;
        }

        return null;
    }

    /**
     * Each tree advancement gets a new export id. Its items are exported in the order
     * getTreeAdvancmentItems returns them.
     */
    private TreeAdvancmentType toTreeAdvancmentType(TreeAdvancment treeAdvancment) {
        TreeAdvancmentType t = new TreeAdvancmentType();
        t.setId(generateId());
        t.setName(treeAdvancment.getName());

        t.setTreeAdvancmentItemList(new TreeAdvancmentItemListType());
        for(TreeAdvancmentItem treeAdvancmentItem: treeAdvancment.getTreeAdvancmentItems()) {
            TreeAdvancmentItemType treeAdvancmentItemType = toTreeAdvancmentItemType(treeAdvancmentItem);
            t.getTreeAdvancmentItemList().getTreeAdvancmentItem().add(treeAdvancmentItemType);
        }

        return t;
    }

    /**
     * forMatch and fromMatch are copied as they are. The other three fields each go through an
     * enum mapper that switches directly on its argument, so those fields must be non-null.
     */
    private TreeAdvancmentItemType toTreeAdvancmentItemType(TreeAdvancmentItem treeAdvancmentItem) {
        TreeAdvancmentItemType t = new TreeAdvancmentItemType();
        t.setForMatch(treeAdvancmentItem.getForMatch());
        t.setCompetitorType(toTreeAdvancmentCompetitorTypeEnum(treeAdvancmentItem.getCompetitorType()));
        t.setFromMatch(treeAdvancmentItem.getFromMatch());
        t.setSelectType(toTreeAdvancmentSelectTypeEnum(treeAdvancmentItem.getSelectType()));
        t.setTreeType(toTreeAdvancmentTreeType(treeAdvancmentItem.getTreeType()));
        return t;
    }

    /**
     * The parameter type is written fully qualified, because the imported CompetitorType is the
     * schema class. COMPETITOR1 becomes COMPETITOR_1.
     */
    private TreeAdvancmentCompetitorTypeEnum toTreeAdvancmentCompetitorTypeEnum(si.elmevo.jtekma.common.rules.CompetitorType competitorType) {
        switch(competitorType) {
            case COMPETITOR1: return TreeAdvancmentCompetitorTypeEnum.COMPETITOR_1;
            case COMPETITOR2: return TreeAdvancmentCompetitorTypeEnum.COMPETITOR_2;
        }
        return null;
    }

    /**
     * Maps WINNER, LOSER and DRAW one to one; a null argument throws at the switch.
     */
    private TreeAdvancmentSelectTypeEnum toTreeAdvancmentSelectTypeEnum(SelectType selectType) {
        switch(selectType) {
            case WINNER: return TreeAdvancmentSelectTypeEnum.WINNER;
            case LOSER: return TreeAdvancmentSelectTypeEnum.LOSER;
            case DRAW: return TreeAdvancmentSelectTypeEnum.DRAW;
        }
        return null;
    }

    /**
     * Maps TREE and TABLE one to one; a null argument throws at the switch.
     */
    private TreeAdvancmentTreeType toTreeAdvancmentTreeType(TreeType treeType) {
        switch(treeType) {
            case TREE: return TreeAdvancmentTreeType.TREE;
            case TABLE: return TreeAdvancmentTreeType.TABLE;
        }
        return null;
    }

    /**
     * Builds a person or a couple schema object depending on the domain class; the name fields are
     * copied for each person. Year of birth and weight are set only when present, so absent values
     * stay unset in the document.
     */
    private CompetitorType toCompetitorType(Competitor competitor) {
        CompetitorType t = null;
        if (competitor instanceof PersonCompetitor) {
            PersonCompetitor personCompetitor = (PersonCompetitor)competitor;
            t = new PersonCompetitorType();
            t.setType(CompetitorTypeEnum.COMPETITOR);
            PersonCompetitorType pt = (PersonCompetitorType)t;
            pt.setName(personCompetitor.getName());
            pt.setSurname(personCompetitor.getSurname());
            pt.setShortName(personCompetitor.getShortName());
            if (personCompetitor.getYearOfBirth()!=null) {
                pt.setYearOfBirth(personCompetitor.getYearOfBirth());
            }
            if (personCompetitor.getWeight()!=null) {
                pt.setWeight(personCompetitor.getWeight());
            }
        }
        else if (competitor instanceof CoupleCompetitor) {
            CoupleCompetitor coupleCompetitor = (CoupleCompetitor)competitor;
            t = new CoupleCompetitorType();
            t.setType(CompetitorTypeEnum.COUPLE);
            CoupleCompetitorType ct = (CoupleCompetitorType)t;
            ct.setName1(coupleCompetitor.getName1());
            ct.setSurname1(coupleCompetitor.getSurname1());
            ct.setName2(coupleCompetitor.getName2());
            ct.setSurname2(coupleCompetitor.getSurname2());
            ct.setShortName(coupleCompetitor.getShortName());
            if (coupleCompetitor.getYearOfBirth1()!=null) {
                ct.setYearOfBirth1(coupleCompetitor.getYearOfBirth1());
            }
            if (coupleCompetitor.getYearOfBirth2()!=null) {
                ct.setYearOfBirth2(coupleCompetitor.getYearOfBirth2());
            }
        }
        // The id is generated after the subtype fields, and then the club link is added.
        t.setId(generateId());
        // The club returned here is dereferenced directly, so every competitor needs a club. Its
        // export id comes from getClubIds, which the clubs section fills before competitors are
        // converted.
        Club club = getClubManager().getClubForCompetitor(competitor);
        t.setClubId(getClubIds().get(club.getClubId()));
        return t;
    }

    /**
     * Matches get no export id of their own; elsewhere they are identified by category and fight
     * number, as in toMatchIdType. Competitor ids are set only for slots that are filled.
     */
    private MatchType toMatchType(Match match) {
        MatchType t = new MatchType();
        if (match.getCompetitor1()!=null) {
            t.setCompetitor1Id(getCompetitorIds().get(match.getCompetitor1().getCompetitorId()));
        }
        if (match.getCompetitor2()!=null) {
            t.setCompetitor2Id(getCompetitorIds().get(match.getCompetitor2().getCompetitorId()));
        }
        t.setFightNumber(match.getFightNumber());
        t.setMatchType(toMatchTypeEnum(match.getType()));
        // finished is true only for status FINISHED; every other status exports false.
        t.setFinished(match.getStatus()==Match.Status.FINISHED);
        t.setNoWinner(match.getNoWinner());
        // Start and finish instants are converted with the same toXMLGregorianCalendar used for
        // the document dates.
        t.setStartedAt(toXMLGregorianCalendar(match.getStartedAt()));
        t.setFinishedAt(toXMLGregorianCalendar(match.getFinishedAt()));
        t.setMatchDuration(match.getMatchDuration());
        t.setFightTimeLeft(match.getFightTimeLeft());
        t.setHosekomiTime(match.getHosekomiTime());
        t.setInjuryTime1(match.getInjuryTime1());
        t.setInjuryTime2(match.getInjuryTime2());
        t.setChallengesWon1(match.getChallengesWon1());
        t.setChallengesWon2(match.getChallengesWon2());
        t.setChallengesLost1(match.getChallengesLost1());
        t.setChallengesLost2(match.getChallengesLost2());

        return t;
    }

    /**
     * Maps each match type one to one, with DUO2023 written as DUO_2023; a null type throws at the
     * switch.
     */
    private MatchTypeEnum toMatchTypeEnum(Match.Type matchType) {
        switch(matchType) {
            case FIGHT: return MatchTypeEnum.FIGHT;
            case DUO: return MatchTypeEnum.DUO;
            case DUO2023: return MatchTypeEnum.DUO_2023;
            case NEWAZA: return MatchTypeEnum.NEWAZA;
        }

        return null;
    }

    /**
     * Copies the point value together with its round, judge, attack and part. Series goes through
     * toSeriesEnum, which accepts null.
     */
    private MatchPointType toMatchPointType(MatchPoint matchPoint) {
        MatchPointType t = new MatchPointType();
        t.setPointType(toPointTypeEnum(matchPoint.getPointType()));
        t.setPoints(matchPoint.getPoints());
        t.setRound(matchPoint.getRound());
        t.setJudge(matchPoint.getJudge());
        t.setSeries(toSeriesEnum(matchPoint.getSeries()));
        t.setAttack(matchPoint.getAttack());
        t.setPart(matchPoint.getPart());

        return t;
    }

    /**
     * Adds underscores between the letters and the digits of the name, e.g. IPPON1_3P becomes
     * IPPON_1_3_P and POINT100 becomes POINT_100. A null type throws at the switch.
     */
    private PointTypeEnum toPointTypeEnum(PointType pointType) {
        switch(pointType) {
            case WAZARI: return PointTypeEnum.WAZARI;
            case IPPON1: return PointTypeEnum.IPPON_1;
            case IPPON2: return PointTypeEnum.IPPON_2;
            case IPPON3: return PointTypeEnum.IPPON_3;
            case IPPON1_3P: return PointTypeEnum.IPPON_1_3_P;
            case IPPON2_3P: return PointTypeEnum.IPPON_2_3_P;
            case IPPON3_3P: return PointTypeEnum.IPPON_3_3_P;
            case IPPON3POINTS: return PointTypeEnum.IPPON_3_POINTS;
            case SHIDO: return PointTypeEnum.SHIDO;
            case CHUI: return PointTypeEnum.CHUI;
            case HANSOKUMAKE: return PointTypeEnum.HANSOKUMAKE;
            case JUDGE: return PointTypeEnum.JUDGE;
            case VARIETY_SCORE_POINTS: return PointTypeEnum.VARIETY_SCORE_POINTS;
            case POINT1: return PointTypeEnum.POINT_1;
            case POINT2: return PointTypeEnum.POINT_2;
            case POINT3: return PointTypeEnum.POINT_3;
            case POINT4: return PointTypeEnum.POINT_4;
            case POINT5: return PointTypeEnum.POINT_5;
            case POINT6: return PointTypeEnum.POINT_6;
            case POINT7: return PointTypeEnum.POINT_7;
            case POINT100: return PointTypeEnum.POINT_100;
            case ADVANTAGE: return PointTypeEnum.ADVANTAGE;
            case FINISHINGMOVE: return PointTypeEnum.FINISHINGMOVE;
            case PENALTY: return PointTypeEnum.PENALTY;
        }

        return null;
    }

    /**
     * Each detail records the fight time, the point type and whether that point was added or
     * removed.
     */
    private MatchPointDetailType toMatchPointDetailType(PointDetail pointDetail) {
        MatchPointDetailType t = new MatchPointDetailType();
        t.setFightTime(pointDetail.getFightTime());
        t.setPointType(toPointTypeEnum(pointDetail.getPointType()));
        t.setChangeType(toPointDetailChangeTypeEnum(pointDetail.getChangeType()));
        return t;
    }

    /**
     * Maps ADD and REMOVE one to one; a null argument throws at the switch.
     */
    private PointDetailChangeTypeEnum toPointDetailChangeTypeEnum(PointDetail.ChangeType changeType) {
        switch(changeType) {
            case ADD: return PointDetailChangeTypeEnum.ADD;
            case REMOVE: return PointDetailChangeTypeEnum.REMOVE;
        }

        return null;
    }

    /**
     * The competitor id is set only when a competitor is assigned. A null group position becomes
     * 0, round and rank may be null, and finished is true only for status FINISHED.
     */
    private DuoPresentationType toDuoPresentationType(DuoPresentation duoPresentation) {
        DuoPresentationType t = new DuoPresentationType();
        if (duoPresentation.getCompetitor()!=null) {
            t.setCompetitorId(getCompetitorIds().get(duoPresentation.getCompetitor().getCompetitorId()));
        }
        t.setRound(toRoundEnum(duoPresentation.getRound()));
        t.setRank(toRankEnum(duoPresentation.getRank()));
        t.setGroupNumber(duoPresentation.getGroupNumber());
        t.setGroupPosition((Integer)ObjectUtil.ifNull(duoPresentation.getGroupPosition(), 0));
        t.setFinished(duoPresentation.getStatus() == DuoPresentation.Status.FINISHED);
        t.setStartedAt(toXMLGregorianCalendar(duoPresentation.getStartedAt()));
        t.setFinishedAt(toXMLGregorianCalendar(duoPresentation.getFinishedAt()));
        t.setMatchDuration(duoPresentation.getMatchDuration());

        return t;
    }

    /**
     * Holds the same fields as a match point except the round. Series may be null.
     */
    private DuoPresentationPointType toDuoPresentationPointType(DuoPresentationPoint duoPresentationPoint) {
        DuoPresentationPointType t = new DuoPresentationPointType();
        t.setType(toDuoPresentationPointTypeEnum(duoPresentationPoint.getType()));
        t.setPoints(duoPresentationPoint.getPoints());
        t.setJudge(duoPresentationPoint.getJudge());
        t.setSeries(toSeriesEnum(duoPresentationPoint.getSeries()));
        t.setAttack(duoPresentationPoint.getAttack());
        t.setPart(duoPresentationPoint.getPart());

        return t;
    }

    /**
     * Maps POINTS, VARIETY_SCORE_POINTS and PENALTY one to one; a null type throws at the switch.
     */
    private DuoPresentationPointTypeEnum toDuoPresentationPointTypeEnum(DuoPresentationPoint.Type type) {
        switch(type) {
            case POINTS: return DuoPresentationPointTypeEnum.POINTS;
            case VARIETY_SCORE_POINTS: return DuoPresentationPointTypeEnum.VARIETY_SCORE_POINTS;
            case PENALTY: return DuoPresentationPointTypeEnum.PENALTY;
        }

        return null;
    }

    /**
     * Each tatami gets a new id and carries its categories, its fight order and its history.
     * Category, fight order and history entries that cannot be resolved against exported
     * categories are left out, not written with empty references.
     */
    private TatamiType toTatamiType(Tatami tatami) {
        TatamiType t = new TatamiType();
        t.setId(generateId());
        t.setName(tatami.getName());
        t.setPassword(tatami.getPassword());
        t.setDisplayText(tatami.getDisplayText());

        t.setCategoryIdList(new CategoryIdListType());
        for(Category category: getTatamiManager().getCategoriesForTatami(tatami)) {
            String categoryId = getCategoryIds().get(category.getCategoryId());
            if (categoryId!=null) t.getCategoryIdList().getCategoryId().add(categoryId);
        }

        t.setFightOrderList(new FightOrderListType());
        for(FightOrder fightOrder: getTatamiManager().getFightOrderForTatami(tatami)) {
            FightOrderType fightOrderType = toFightOrderType(fightOrder);
            // toFightOrderType returns null when the entry points at a match or duo presentation
            // that cannot be identified, so the entry is skipped.
            if (fightOrderType!=null) t.getFightOrderList().getFightOrder().add(fightOrderType);
        }

        t.setTatamiHistoryList(new TatamiHistoryListType());
        // Only getData() is read from the result, so count fetching is turned off on this filter.
        SimpleDataFilter dataFilter = new SimpleDataFilter();
        dataFilter.setFetchCount(false);
        for(TatamiHistory tatamiHistory: getTatamiHistoryManager().findTatamiHistory(tatami, dataFilter).getData()) {
            TatamiHistoryType tatamiHistoryType = toTatamiHistoryType(tatamiHistory);
            // History entries are dropped under the same rule as fight order entries.
            if (tatamiHistoryType!=null) t.getTatamiHistoryList().getTatamiHistory().add(tatamiHistoryType);
        }

        return t;
    }

    /**
     * Event, match and duo presentation are each optional. The whole entry becomes null if a match
     * or duo presentation it references cannot be identified, while an event is always copied.
     */
    private FightOrderType toFightOrderType(FightOrder fightOrder) {
        FightOrderType t = new FightOrderType();
        t.setFightNumber(fightOrder.getFightNumber());
        if (fightOrder.getEvent()!=null) {
            EventType eventType = toEventType(fightOrder.getEvent());
            t.setEvent(eventType);
        }
        if (fightOrder.getMatch()!=null) {
            MatchIdType matchIdType = toMatchIdType(fightOrder.getMatch());
            if (matchIdType==null) return null;
            t.setMatch(matchIdType);
        }
        if (fightOrder.getDuoPresentation()!=null) {
        	DuoPresentation duoPresentation = fightOrder.getDuoPresentation();
            DuoPresentationIdType duoPresentationIdType = toDuoPresentationIdType(duoPresentation);
            if (duoPresentationIdType==null) return null;
            t.setDuoPresentation(duoPresentationIdType);
        }
        return t;
    }

    /**
     * Copies the event's auto-remove flag and text.
     */
    private EventType toEventType(Event event) {
        EventType t = new EventType();
        t.setAutoRemove(event.getAutoRemove());
        t.setText(event.getText());
        return t;
    }

    /**
     * The event type is mapped by its constant name through valueOf, so the schema enum needs a
     * constant with the same name or IllegalArgumentException is thrown. The method returns null
     * when the referenced match or presentation cannot be identified.
     */
    private TatamiHistoryType toTatamiHistoryType(TatamiHistory tatamiHistory) {
        TatamiHistoryType t = new TatamiHistoryType();
        t.setEventType(TatamiHistoryEventTypeEnum.valueOf(tatamiHistory.getEventType().name()));
        t.setEventDate(toXMLGregorianCalendar(tatamiHistory.getEventDate()));
        if (tatamiHistory.getMatch()!=null) {
            MatchIdType matchIdType = toMatchIdType(tatamiHistory.getMatch());
            if (matchIdType==null) return null;
            t.setMatch(matchIdType);
        }
        if (tatamiHistory.getDuoPresentation()!=null) {
        	DuoPresentation duoPresentation = tatamiHistory.getDuoPresentation();
            DuoPresentationIdType duoPresentationIdType = toDuoPresentationIdType(duoPresentation);
            if (duoPresentationIdType==null) return null;
            t.setDuoPresentation(duoPresentationIdType);
        }
        return t;
    }

    /**
     * Identifies a match by its category's export id plus its fight number, so the pair points at
     * one match only when fight numbers are unique within a category. The method returns null when
     * that category has no export id.
     */
    private MatchIdType toMatchIdType(Match match) {
        Category category = getCategoryManager().getCategoryForMatch(match);
        MatchIdType matchIdType = new MatchIdType();
        String categoryId = getCategoryIds().get(category.getCategoryId());
        if (categoryId==null) return null; // category not active
        matchIdType.setCategoryId(categoryId);
        matchIdType.setMatchNum(match.getFightNumber());
        return matchIdType;
    }

    /**
     * Each semaphore gets a new id and lists its tatamis by export id together with their display
     * order numbers.
     */
    private SemaphoreType toSemaphoreType(Semaphore semaphore) {
        SemaphoreType t = new SemaphoreType();
        t.setId(generateId());
        t.setName(semaphore.getName());
        t.setPassword(semaphore.getPassword());
        t.setDisplayRows(semaphore.getDisplayRows());

        t.setTatamiOnSemaphoreList(new TatamiOnSemaphoreListType());
        for(TatamiOnSemaphore tatamiOnSemaphore: getSemaphoreManager().getTatamisForSemaphore(semaphore)) {
            TatamiOnSemaphoreType tatamiOnSemaphoreType = new TatamiOnSemaphoreType();
            tatamiOnSemaphoreType.setTatamiId(getTatamiIds().get(tatamiOnSemaphore.getTatami().getTatamiId()));
            tatamiOnSemaphoreType.setOrder(tatamiOnSemaphore.getOrderNum());
            t.getTatamiOnSemaphoreList().getTatamiOnSemaphore().add(tatamiOnSemaphoreType);
        }

        return t;
    }

    /**
     * Status and server type are mapped by constant name through valueOf, so the schema enums need
     * matching names. The connection, file and page fields are copied as they are.
     */
    private NextMatchUploadType toNextMatchUploadType(NextMatchUpload nextMatchUpload) {
        NextMatchUploadType t = new NextMatchUploadType();
        t.setId(generateId());
        t.setStatus(NextMatchUploadStatusEnum.valueOf(nextMatchUpload.getStatus().name()));
        t.setServerType(NextMatchUploadServerTypeEnum.valueOf(nextMatchUpload.getServerType().name()));
        t.setUploadDelay(nextMatchUpload.getUploadDelay());
        t.setHostname(nextMatchUpload.getHostname());
        t.setPort(nextMatchUpload.getPort());
        t.setUsername(nextMatchUpload.getUsername());
        t.setPassword(nextMatchUpload.getPassword());
        t.setFileDirectory(nextMatchUpload.getFileDirectory());
        t.setFileName(nextMatchUpload.getFileName());
        t.setPageTemplate(nextMatchUpload.getPageTemplate());
        t.setPageLocale(nextMatchUpload.getPageLocale());
        return t;
    }

    /**
     * Only the id and name are set here; the caller adds the category ids.
     */
    private CategoryGroupType toCategoryGroupType(CategoryGroup categoryGroup) {
        CategoryGroupType t = new CategoryGroupType();
        t.setId(generateId());
        t.setName(categoryGroup.getName());
        return t;
    }

    /**
     * Identifies a presentation by category export id, round, rank and competitor id. It returns
     * null when the category has no export id or when no competitor is assigned. The category is
     * looked up before the competitor check.
     */
    private DuoPresentationIdType toDuoPresentationIdType(DuoPresentation duoPresentation) {
        Category category = getCategoryManager().getCategoryForDuoPresentation(duoPresentation);
        DuoPresentationIdType duoPresentationIdType = new DuoPresentationIdType();
        String categoryId = getCategoryIds().get(category.getCategoryId());
        if (categoryId==null) return null; // category not active
        if (duoPresentation.getCompetitor()==null) return null; // no competitor
        duoPresentationIdType.setCategoryId(categoryId);
        duoPresentationIdType.setRound(toRoundEnum(duoPresentation.getRound()));
        duoPresentationIdType.setRank(toRankEnum(duoPresentation.getRank()));
        duoPresentationIdType.setCompetitorId(getCompetitorIds().get(duoPresentation.getCompetitor().getCompetitorId()));
        return duoPresentationIdType;
    }

    /**
     * Returns null for a null series before the switch; A, B and C map one to one.
     */
    private SeriesEnum toSeriesEnum(Series series) {
        if (series == null) return null;

        switch(series) {
            case A: return SeriesEnum.A;
            case B: return SeriesEnum.B;
            case C: return SeriesEnum.C;
        }
        
        return null;
    }

    /**
     * Returns null for a null rank before the switch, so presentations without a rank export none.
     */
    private RankEnum toRankEnum(Rank rank) {
    	if (rank == null) return null;
    	
        switch(rank) {
            case WORLD_LEVEL: return RankEnum.WORLD_LEVEL;
            case ADVANCED: return RankEnum.ADVANCED;
            case NOVICE: return RankEnum.NOVICE;
        }

        return null;
    }

    /**
     * Returns null for a null round; ROUND_1 to ROUND_5 map one to one.
     */
    private RoundEnum toRoundEnum(Round round) {
    	if (round == null) return null;
    	
        switch(round) {
            case ROUND_1: return RoundEnum.ROUND_1;
            case ROUND_2: return RoundEnum.ROUND_2;
            case ROUND_3: return RoundEnum.ROUND_3;
            case ROUND_4: return RoundEnum.ROUND_4;
            case ROUND_5: return RoundEnum.ROUND_5;
        }
        
        return null;
    }

    /**
     * Has no null guard, so the status must be set. Only ACTIVE and FINISHED are listed; any other
     * constant gives null.
     */
    private CompetitionStatusEnum toCompetitionStatusEnum(Competition.Status status) {
        switch(status) {
            case ACTIVE: return CompetitionStatusEnum.ACTIVE;
            case FINISHED: return CompetitionStatusEnum.FINISHED;
        }

        return null;
    }

}
