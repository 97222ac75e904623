/*
 * Reads competitions and their settings, and writes those settings. Most lookups follow one
 * pattern: an HQL string is built with values added through a ParamsBinder, the values are bound
 * onto the query created by the ExtendedDao base, and CompetitionDTO rows are turned into
 * Competition objects through the adapter pool. The getCompetitionFor methods find the competition
 * that owns a category, club, competitor, tatami, semaphore, upload, category group, judge or
 * fight info by selecting that row's competition association. Users reach competitions through
 * UserCompetitionRoleDTO rows, whose composite key pairs a user with a competition. Settings are
 * stored as strings tagged with a value type and decoded again on read.
 */
package si.elmevo.jtekma.server.dl.dao;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.hibernate.query.Query;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import si.elmevo.common.dl.ExtendedDao;
import si.elmevo.common.dl.ParamsBinder;
import si.elmevo.common.dl.query.DataFilter;
import si.elmevo.common.dl.query.ListDataResult;
import si.elmevo.common.dl.query.PageDataResult;
import si.elmevo.jtekma.common.category.Category;
import si.elmevo.jtekma.common.category.CategoryGroup;
import si.elmevo.jtekma.common.club.Club;
import si.elmevo.jtekma.common.competition.Competition;
import si.elmevo.jtekma.common.competitors.Competitor;
import si.elmevo.jtekma.common.fightinfo.FightInfo;
import si.elmevo.jtekma.common.judges.Judge;
import si.elmevo.jtekma.common.matchupload.NextMatchUpload;
import si.elmevo.jtekma.common.system.Role;
import si.elmevo.jtekma.common.system.User;
import si.elmevo.jtekma.common.tatami.Semaphore;
import si.elmevo.jtekma.common.tatami.Tatami;
import si.elmevo.jtekma.server.dl.dto.competition.CompetitionDTO;
import si.elmevo.jtekma.server.dl.dto.competition.CompetitionSettingDTO;

public class CompetitionDAO extends ExtendedDao<Long, CompetitionDTO, Competition> {

    private static final Logger LOGGER = LoggerFactory.getLogger(CompetitionDAO.class);

    /**
     * The pattern keeps milliseconds and the zone offset. Both the writer and the reader of DATE
     * settings use it, so changing it can leave dates stored earlier unparseable; those would then
     * be logged and read back as null.
     */
    private static final String SETTINGS_DATE_FORMAT_TEXT = "yyyy-MM-dd HH:mm:ss.SSS Z";

    public CompetitionDAO() {
        super(CompetitionDTO.class, Competition.class);
    }

    @Override
    protected String getTableFieldName(String fieldName) {
        // Matching ignores case, and both id and competitionId resolve to id. competitonDate is
        // matched and returned with exactly that spelling, so any other spelling ends in the
        // exception below.
        if (fieldName.equalsIgnoreCase("id")) {
            return "id";
        }
        if (fieldName.equalsIgnoreCase("competitionId")) {
            return "id";
        }
        if (fieldName.equalsIgnoreCase("name")) {
            return "name";
        }
        if (fieldName.equalsIgnoreCase("competitonDate")) {
            return "competitonDate";
        }
        if (fieldName.equalsIgnoreCase("description")) {
            return "description";
        }
        if (fieldName.equalsIgnoreCase("status")) {
            return "status";
        }
        throw new IllegalArgumentException("Unknown field name " + fieldName);
    }

    /*
     * Paged, filtered and sorted list of competitions the user has a role in.
     */
    @SuppressWarnings("unchecked")
    public PageDataResult<Competition> findForUser(User user, DataFilter dataFilter) {
        ParamsBinder params = new ParamsBinder();

        StringBuilder sqlQuery = new StringBuilder();
        // The select prefix is left off so the same text can serve both the count query and the
        // data query. The where clause joins each competition to the user's role rows, so a
        // competition appears once for each matching role row.
        sqlQuery.append("from CompetitionDTO as main,UserCompetitionRoleDTO as userCompetitionRole where userCompetitionRole.userCompetitionRoleKey.competition.id=main.id and userCompetitionRole.userCompetitionRoleKey.user.id=");
        sqlQuery.append(params.addParam(user.getUserId()));
        if (dataFilter.getFilter() != null) {
            StringBuilder filterQuery = new StringBuilder();
            try {
                // A failure while translating the filter is logged rather than thrown, so the
                // listing still runs.
                addFilter(filterQuery, params, dataFilter.getFilter(), false);
            } catch (Exception e) {
                LOGGER.error("Error adding filters", e);
            }
            if (filterQuery.length() > 0) {
                sqlQuery.append(" and");
                sqlQuery.append(filterQuery);
            }
        }

        // The total is counted before the sort is appended, since ordering does not change a
        // count. It is read through toString so that whatever numeric type the count arrives as
        // becomes a Long.
        Query<?> query = createQuery("select count(main) " + sqlQuery.toString());
        params.bindParams(query);
        Long totalRowCount = Long.parseLong(getSingleResult(query).toString());

        try {
            // addSort is given no ParamsBinder, so the sort adds no parameters, and binding the
            // same params again on the data query stays consistent.
            addSort(sqlQuery, dataFilter.getSort());
        } catch (Exception e) {
            LOGGER.error("Error adding sort conditions", e);
        }

        query = createQuery("select main " + sqlQuery.toString());
        params.bindParams(query);

        // A null start index or item limit leaves that side of paging open. With 45 matches, start
        // 20 and limit 10 return rows 21 to 30 while the total stays 45.
        if (dataFilter.getStartIndex() != null) {
            query.setFirstResult(dataFilter.getStartIndex());
        }
        if (dataFilter.getItemLimit() != null) {
            query.setMaxResults(dataFilter.getItemLimit());
        }

        List result = query.getResultList();
        List<Competition> list = new LinkedList<>();
        for (Object item : result) {
            CompetitionDTO dto = (CompetitionDTO) item;
            Competition pojo = getAdapterPool().create(getPojoClass(), dto);
            list.add(pojo);
        }
        // The total from the count query, not the page length, lets the caller work out the number
        // of pages; the item limit passes through as items per page, possibly null.
        ListDataResult<Competition> dataResult = new ListDataResult<>();
        dataResult.setData(list);
        dataResult.setTotalCount(totalRowCount);
        dataResult.setDisplayItemsPerPage(dataFilter.getItemLimit());
        flush();

        return dataResult;
    }

    /**
     * Reads the role column from the user's role row for this one competition and casts the raw
     * single result straight to Role, without a row limit or adaptation.
     */
    public Role getCompetitionRoleForUser(User user, Competition competition) {
        ParamsBinder params = new ParamsBinder();

        StringBuilder sqlQuery = new StringBuilder();
        sqlQuery.append("select userCompetitionRole.role from UserCompetitionRoleDTO as userCompetitionRole where userCompetitionRole.userCompetitionRoleKey.competition.id=");
        sqlQuery.append(params.addParam(competition.getCompetitionId()));
        sqlQuery.append(" and userCompetitionRoleKey.user.id=");
        sqlQuery.append(params.addParam(user.getUserId()));

        Query<?> query = createQuery(sqlQuery.toString());
        params.bindParams(query);

        return (Role) getSingleResult(query);
    }

    /**
     * Each result row is an Object[] holding the competition DTO first and the role second. The
     * adapted competition becomes the map key, so lookups depend on Competition's equals and
     * hashCode, and a later row for the same competition replaces the earlier role.
     */
    public Map<Competition, Role> getCompetitionRolesForUser(User user) {
        ParamsBinder params = new ParamsBinder();

        StringBuilder sqlQuery = new StringBuilder();
        sqlQuery.append("select userCompetitionRole.userCompetitionRoleKey.competition,userCompetitionRole.role from UserCompetitionRoleDTO as userCompetitionRole where userCompetitionRole.userCompetitionRoleKey.user.id=");
        sqlQuery.append(params.addParam(user.getUserId()));

        Query<?> query = createQuery(sqlQuery.toString());
        params.bindParams(query);

        List list = query.getResultList();

        Map<Competition, Role> roles = new HashMap<>();
        for (Object item : list) {
            Object[] parts = (Object[]) item;
            Competition competition = getAdapterPool().create(Competition.class, parts[0]);
            Role role = (Role) parts[1];
            roles.put(competition, role);
        }

        return roles;
    }

    /**
     * Returns at most count competitions the user has a role in, newest competitonDate first; for
     * example, count 5 gives the five most recent.
     */
    public List<Competition> getCompetitionsForUser(User user, int count) {
        ParamsBinder params = new ParamsBinder();

        StringBuilder sqlQuery = new StringBuilder();
        sqlQuery.append("select userCompetitionRole.userCompetitionRoleKey.competition from UserCompetitionRoleDTO as userCompetitionRole where userCompetitionRole.userCompetitionRoleKey.user.id=");
        sqlQuery.append(params.addParam(user.getUserId()));
        sqlQuery.append(" order by userCompetitionRole.userCompetitionRoleKey.competition.competitonDate desc");

        Query<?> query = createQuery(sqlQuery.toString());
        params.bindParams(query);
        query.setMaxResults(count);

        List list = query.getResultList();

        List<Competition> competitions = new LinkedList<>();
        for (Object item : list) {
            Competition competition = getAdapterPool().create(Competition.class, item);
            competitions.add(competition);
        }

        return competitions;
    }

    /**
     * Selects the category's competition association by category id, capped at one row, and
     * returns null instead of an adapted object when no DTO comes back. The lookups below repeat
     * this for other owning entities.
     */
    public Competition getCompetitionForCategory(Category category) {
        ParamsBinder params = new ParamsBinder();

        StringBuilder sqlQuery = new StringBuilder();
        sqlQuery.append("select category.competition from CategoryDTO as category where category.id=");
        sqlQuery.append(params.addParam(category.getCategoryId()));

        Query<?> query = createQuery(sqlQuery.toString());
        params.bindParams(query);

        query.setMaxResults(1);

        CompetitionDTO competitionDTO = (CompetitionDTO) getSingleResult(query);
        Competition competition = null;
        if (competitionDTO != null) {
            competition = getAdapterPool().create(Competition.class, competitionDTO);
        }
        return competition;
    }

    public Competition getCompetitionForClub(Club club) {
        ParamsBinder params = new ParamsBinder();

        StringBuilder sqlQuery = new StringBuilder();
        sqlQuery.append("select club.competition from ClubDTO as club where club.id=");
        sqlQuery.append(params.addParam(club.getClubId()));

        Query<?> query = createQuery(sqlQuery.toString());
        params.bindParams(query);

        query.setMaxResults(1);

        CompetitionDTO competitionDTO = (CompetitionDTO) getSingleResult(query);
        Competition competition = null;
        if (competitionDTO != null) {
            competition = getAdapterPool().create(Competition.class, competitionDTO);
        }
        return competition;
    }

    public Competition getCompetitionForCompetitor(Competitor competitor) {
        ParamsBinder params = new ParamsBinder();

        StringBuilder sqlQuery = new StringBuilder();
        sqlQuery.append("select competitor.competition from CompetitorDTO as competitor where competitor.id=");
        sqlQuery.append(params.addParam(competitor.getCompetitorId()));

        Query<?> query = createQuery(sqlQuery.toString());
        params.bindParams(query);

        query.setMaxResults(1);

        CompetitionDTO competitionDTO = (CompetitionDTO) getSingleResult(query);
        Competition competition = null;
        if (competitionDTO != null) {
            competition = getAdapterPool().create(Competition.class, competitionDTO);
        }
        return competition;
    }

    public Competition getCompetitionForTatami(Tatami tatami) {
        ParamsBinder params = new ParamsBinder();

        StringBuilder sqlQuery = new StringBuilder();
        sqlQuery.append("select tatami.competition from TatamiDTO as tatami where tatami.id=");
        sqlQuery.append(params.addParam(tatami.getTatamiId()));

        Query<?> query = createQuery(sqlQuery.toString());
        params.bindParams(query);

        query.setMaxResults(1);

        CompetitionDTO competitionDTO = (CompetitionDTO) getSingleResult(query);
        Competition competition = null;
        if (competitionDTO != null) {
            competition = getAdapterPool().create(Competition.class, competitionDTO);
        }
        return competition;
    }

    public Competition getCompetitionForSemaphore(Semaphore semaphore) {
        ParamsBinder params = new ParamsBinder();

        StringBuilder sqlQuery = new StringBuilder();
        sqlQuery.append("select semaphore.competition from SemaphoreDTO as semaphore where semaphore.id=");
        sqlQuery.append(params.addParam(semaphore.getSemaphoreId()));

        Query<?> query = createQuery(sqlQuery.toString());
        params.bindParams(query);

        query.setMaxResults(1);

        CompetitionDTO competitionDTO = (CompetitionDTO) getSingleResult(query);
        Competition competition = null;
        if (competitionDTO != null) {
            competition = getAdapterPool().create(Competition.class, competitionDTO);
        }
        return competition;
    }

    /**
     * Here and in the following three lookups, the owning entity is matched on its own named id
     * property, such as nextMatchUploadId, rather than on id.
     */
    public Competition getCompetitionForNextMatchUpload(NextMatchUpload nextMatchUpload) {
        ParamsBinder params = new ParamsBinder();

        StringBuilder sqlQuery = new StringBuilder();
        sqlQuery.append("select nextMatchUpload.competition from NextMatchUploadDTO as nextMatchUpload where nextMatchUpload.nextMatchUploadId=");
        sqlQuery.append(params.addParam(nextMatchUpload.getNextMatchUploadId()));

        Query<?> query = createQuery(sqlQuery.toString());
        params.bindParams(query);

        query.setMaxResults(1);

        CompetitionDTO competitionDTO = (CompetitionDTO) getSingleResult(query);
        Competition competition = null;
        if (competitionDTO != null) {
            competition = getAdapterPool().create(Competition.class, competitionDTO);
        }
        return competition;
    }

    public Competition getCompetitionForCategoryGroup(CategoryGroup categoryGroup) {
        ParamsBinder params = new ParamsBinder();

        StringBuilder sqlQuery = new StringBuilder();
        sqlQuery.append("select categoryGroup.competition from CategoryGroupDTO as categoryGroup where categoryGroup.categoryGroupId = ");
        sqlQuery.append(params.addParam(categoryGroup.getCategoryGroupId()));

        Query<?> query = createQuery(sqlQuery.toString());
        params.bindParams(query);

        query.setMaxResults(1);

        CompetitionDTO competitionDTO = (CompetitionDTO) getSingleResult(query);
        Competition competition = null;
        if (competitionDTO != null) {
            competition = getAdapterPool().create(Competition.class, competitionDTO);
        }
        return competition;

    }

    public Competition getCompetitionForJudge(Judge judge) {
        ParamsBinder params = new ParamsBinder();

        StringBuilder sqlQuery = new StringBuilder();
        sqlQuery.append("select judge.competition from JudgeDTO as judge where judge.judgeId = ");
        sqlQuery.append(params.addParam(judge.getJudgeId()));

        Query<?> query = createQuery(sqlQuery.toString());
        params.bindParams(query);

        query.setMaxResults(1);

        CompetitionDTO competitionDTO = (CompetitionDTO) getSingleResult(query);
        Competition competition = null;
        if (competitionDTO != null) {
            competition = getAdapterPool().create(Competition.class, competitionDTO);
        }
        return competition;

    }

    public Competition getCompetitionForFightInfo(FightInfo fightInfo) {
        ParamsBinder params = new ParamsBinder();

        StringBuilder sqlQuery = new StringBuilder();
        sqlQuery.append("select fightInfo.competition from FightInfoDTO as fightInfo where fightInfo.fightInfoId = ");
        sqlQuery.append(params.addParam(fightInfo.getFightInfoId()));

        Query<?> query = createQuery(sqlQuery.toString());
        params.bindParams(query);

        query.setMaxResults(1);

        CompetitionDTO competitionDTO = (CompetitionDTO) getSingleResult(query);
        Competition competition = null;
        if (competitionDTO != null) {
            competition = getAdapterPool().create(Competition.class, competitionDTO);
        }
        return competition;

    }

    /**
     * Builds a map from setting key to a value decoded by each row's value type. STRING stays a
     * String, NUMBER becomes a Long, DECIMAL a Double, DATE a Date parsed with the settings
     * pattern, and BOOLEAN a Boolean.
     */
    public Map<String, Object> getCompetitionSettings(Competition competition) {

        ParamsBinder params = new ParamsBinder();
        StringBuilder sqlQuery = new StringBuilder();
        sqlQuery.append("select competitionSetting from CompetitionSettingDTO as competitionSetting where");
        sqlQuery.append(" competitionSetting.competitionSettingKey.competition.competitionId=");
        sqlQuery.append(params.addParam(competition.getCompetitionId()));

        Query<?> query = createQuery(sqlQuery.toString());
        params.bindParams(query);

        List<CompetitionSettingDTO> list = (List<CompetitionSettingDTO>) query.getResultList();
        Map<String, Object> competitionSettings = new HashMap<>();
        for (CompetitionSettingDTO competitionSettingDTO : list) {
            // value starts as null, so a stored null, a failed parse or an unhandled type all
            // still put the key into the map, with a null value.
            Object value = null;
            if (competitionSettingDTO.getSettingsValue() != null) {
                if (competitionSettingDTO.getValueType() == CompetitionSettingDTO.ValueType.STRING) {
                    value = competitionSettingDTO.getSettingsValue();
                } else if (competitionSettingDTO.getValueType() == CompetitionSettingDTO.ValueType.NUMBER) {
                    try {
                        // A stored "12" gives 12L, while "1.5" fails to parse, is logged as a
                        // warning, and leaves null.
                        value = Long.parseLong(competitionSettingDTO.getSettingsValue());
                    } catch (Exception e) {
                        LOGGER.warn("Error parsing long", e);
                    }
                } else if (competitionSettingDTO.getValueType() == CompetitionSettingDTO.ValueType.DECIMAL) {
                    try {
                        value = Double.parseDouble(competitionSettingDTO.getSettingsValue());
                    } catch (Exception e) {
                        LOGGER.warn("Error parsing double", e);
                    }
                } else if (competitionSettingDTO.getValueType() == CompetitionSettingDTO.ValueType.DATE) {
                    try {
                        // A new formatter for each parse means a SimpleDateFormat, which is not
                        // thread-safe, is never shared.
                        DateFormat settingsDateFormat = new SimpleDateFormat(SETTINGS_DATE_FORMAT_TEXT);
                        value = settingsDateFormat.parseObject(competitionSettingDTO.getSettingsValue());
                    } catch (Exception e) {
                        LOGGER.warn("Error parsing date", e);
                    }
                } else if (competitionSettingDTO.getValueType() == CompetitionSettingDTO.ValueType.BOOLEAN) {
                    try {
                        // parseBoolean never throws: only "true", in any case, gives true, so a
                        // stored "yes" reads back as false.
                        value = Boolean.parseBoolean(competitionSettingDTO.getSettingsValue());
                    } catch (Exception e) {
                        LOGGER.warn("Error parsing boolean", e);
                    }
                }
            }
            // A later row with the same setting key would replace an earlier one in the map.
            competitionSettings.put(competitionSettingDTO.getCompetitionSettingKey().getSettingKey(), value);
        }

        flush();
        return competitionSettings;
    }

    /**
     * Writes each map entry as a setting row for the competition, encoding the value as a string
     * plus a value type. With removeOther true, every existing setting of the competition is
     * deleted first, so the map becomes the complete set.
     */
    public void setCompetitionSettings(Competition competition, Map<String, Object> settings, boolean removeOther) {
        // One formatter serves every date in this call; it is local, so no other thread can reach
        // it.
        DateFormat settingsDateFormat = new SimpleDateFormat(SETTINGS_DATE_FORMAT_TEXT);
        if (removeOther) {
            ParamsBinder params = new ParamsBinder();
            StringBuilder sqlQuery = new StringBuilder();
            sqlQuery.append("delete from CompetitionSettingDTO where competitionSettingKey.competition.competitionId=");
            sqlQuery.append(params.addParam(competition.getCompetitionId()));

            Query<?> query = createQuery(sqlQuery.toString());
            params.bindParams(query);

            // The bulk delete runs before any save, so a key present in the map is deleted and
            // then written again.
            query.executeUpdate();
        }

        // A new CompetitionDTO carrying only the id serves as the competition reference inside
        // each setting's composite key; none of its other fields are set.
        CompetitionDTO competitionDTO = new CompetitionDTO();
        competitionDTO.setCompetitionId(competition.getCompetitionId());
        for (Map.Entry<String, Object> entry : settings.entrySet()) {
            CompetitionSettingDTO competitionSettingDTO
                    = new CompetitionSettingDTO(competitionDTO, entry.getKey());
            Object value = entry.getValue();
            // A null value is stored as a STRING with no text, which getCompetitionSettings reads
            // back as null.
            if (value == null) {
                competitionSettingDTO.setValueType(CompetitionSettingDTO.ValueType.STRING);
                competitionSettingDTO.setSettingsValue(null);
            } else if (value instanceof String) {
                competitionSettingDTO.setValueType(CompetitionSettingDTO.ValueType.STRING);
                competitionSettingDTO.setSettingsValue((String) value);
            } else if (value instanceof Integer) {
                competitionSettingDTO.setValueType(CompetitionSettingDTO.ValueType.NUMBER);
                competitionSettingDTO.setSettingsValue(((Integer) value).toString());
            } else if (value instanceof Long) {
                competitionSettingDTO.setValueType(CompetitionSettingDTO.ValueType.NUMBER);
                competitionSettingDTO.setSettingsValue(((Long) value).toString());
            } else if (value instanceof Float) {
                competitionSettingDTO.setValueType(CompetitionSettingDTO.ValueType.DECIMAL);
                competitionSettingDTO.setSettingsValue(((Float) value).toString());
            } else if (value instanceof Double) {
                competitionSettingDTO.setValueType(CompetitionSettingDTO.ValueType.DECIMAL);
                competitionSettingDTO.setSettingsValue(((Double) value).toString());
            } else if (value instanceof Date) {
                competitionSettingDTO.setValueType(CompetitionSettingDTO.ValueType.DATE);
                Date date = (Date) value;
                competitionSettingDTO.setSettingsValue(settingsDateFormat.format(date));
            } else if (value instanceof Calendar) {
                competitionSettingDTO.setValueType(CompetitionSettingDTO.ValueType.DATE);
                Calendar date = (Calendar) value;
                competitionSettingDTO.setSettingsValue(settingsDateFormat.format(date.getTime()));
            } else if (value instanceof Boolean) {
                competitionSettingDTO.setValueType(CompetitionSettingDTO.ValueType.BOOLEAN);
                Boolean bool = (Boolean) value;
                competitionSettingDTO.setSettingsValue(bool.toString());
            }
            // A value of any other type reaches this save with neither a type nor a value set by
            // this loop.
            super.saveInstance(competitionSettingDTO);
        }
        flush();
    }

}
