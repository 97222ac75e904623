/*
 * Stores and queries competitors and their category memberships using HQL built as strings, with
 * each value added through a ParamsBinder and bound before the query runs. Most methods follow the
 * same path: build the query, bind parameters, run it, turn each DTO row into a common-model
 * object through the adapter pool, then flush the session. A category membership is a
 * CompetesInCategoryDTO link keyed by category and competitor, and taking a competitor out of a
 * category also empties its slots in that category's matches. setCompetitorCategories works out a
 * difference and hands each change to the single-category add and remove methods.
 * findForCompetition runs a count query and a paged query that share one where clause and one
 * parameter binder.
 */
package si.elmevo.jtekma.server.dl.dao;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.hibernate.query.Query;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import si.elmevo.common.dl.ExtendedDao;
import si.elmevo.common.dl.ParamsBinder;
import si.elmevo.common.dl.query.DataFilter;
import si.elmevo.common.dl.query.ListDataResult;
import si.elmevo.common.dl.query.PageDataResult;
import si.elmevo.jtekma.common.category.Category;
import si.elmevo.jtekma.common.club.Club;
import si.elmevo.jtekma.common.competition.Competition;
import si.elmevo.jtekma.common.competitors.Competitor;
import si.elmevo.jtekma.common.competitors.CoupleCompetitor;
import si.elmevo.jtekma.common.competitors.PersonCompetitor;
import si.elmevo.jtekma.common.matches.Match;
import si.elmevo.jtekma.server.dl.dto.category.CategoryDTO;
import si.elmevo.jtekma.server.dl.dto.competitors.CompetesInCategoryDTO;
import si.elmevo.jtekma.server.dl.dto.competitors.CompetitorDTO;
import si.elmevo.jtekma.server.dl.dto.competitors.CoupleCompetitorDTO;
import si.elmevo.jtekma.server.dl.dto.competitors.PersonCompetitorDTO;

/**
 * Data access for competitors, keyed by Long ids, mapping CompetitorDTO entities to Competitor
 * model objects through the ExtendedDao base.
 */
public class CompetitorDAO extends ExtendedDao<Long, CompetitorDTO, Competitor> {

    private static final Logger LOGGER = LoggerFactory.getLogger(CompetitorDAO.class);

    public CompetitorDAO() {
        super(CompetitorDTO.class, Competitor.class);
    }

    /**
     * Maps a field name, ignoring case, to an HQL property path on the competitor entity, for
     * example "Competition" gives "competition.id". Both "id" and "competitorId" map to "id", and
     * "drawNumber" maps to a path through competesInCategory. Any name not listed throws
     * IllegalArgumentException, and a null name throws NullPointerException at the first
     * equalsIgnoreCase call.
     */
    @Override
    protected String getTableFieldName(String fieldName) {
        if (fieldName.equalsIgnoreCase("id")) return "id";

        if (fieldName.equalsIgnoreCase("competitorId")) return "id";
        if (fieldName.equalsIgnoreCase("competition")) return "competition.id";
        if (fieldName.equalsIgnoreCase("club")) return "club.id";
        if (fieldName.equalsIgnoreCase("name")) return "name";
        if (fieldName.equalsIgnoreCase("surname")) return "surname";
        if (fieldName.equalsIgnoreCase("shortName")) return "shortName";
        if (fieldName.equalsIgnoreCase("yearOfBirth")) return "yearOfBirth";
        if (fieldName.equalsIgnoreCase("weight")) return "weight";
        if (fieldName.equalsIgnoreCase("drawNumber")) return "competesInCategory.drawNumber";
        if (fieldName.equalsIgnoreCase("status")) return "status";
        if (fieldName.equalsIgnoreCase("type")) return "type";

        if (fieldName.equalsIgnoreCase("name1")) return "name1";
        if (fieldName.equalsIgnoreCase("surname1")) return "surname1";
        if (fieldName.equalsIgnoreCase("name2")) return "name2";
        if (fieldName.equalsIgnoreCase("surname2")) return "surname2";
        if (fieldName.equalsIgnoreCase("yearOfBirth1")) return "yearOfBirth1";
        if (fieldName.equalsIgnoreCase("yearOfBirth2")) return "yearOfBirth2";

        if (fieldName.equalsIgnoreCase("club.name")) return "club.name";

        throw new IllegalArgumentException("Unknown field name " + fieldName);
    }

    /**
     * Adds a competitor to category. This is a database only operation which doesn't handle the CompetitionManager in any way.
     *
     */
    public void addCompetitorToCategory(Competitor competitor, Category category) {
        // The text addParam returns is spliced into the query, and bindParams later binds the
        // collected values. The existing link is looked up first so the same category and
        // competitor pair is not persisted twice.
        ParamsBinder params = new ParamsBinder();

        StringBuilder sql = new StringBuilder();
        sql.append("select cic from CompetesInCategoryDTO as cic");
        sql.append(" where cic.competesInCategoryKey.category.id = ");
        sql.append(params.addParam(category.getCategoryId()));
        sql.append(" and cic.competesInCategoryKey.competitor.id = ");
        sql.append(params.addParam(competitor.getCompetitorId()));

        Query<?> query = createQuery(sql.toString());
        params.bindParams(query);
        
        CompetesInCategoryDTO competesInCategoryDTO = 
                (CompetesInCategoryDTO)getSingleResult(query);
        // A null result means no link exists yet, so a new one is created. An existing link is
        // left as it is, which makes repeated calls harmless.
        if (competesInCategoryDTO == null) {
            // The stub DTOs carry only their ids, which is all the link's composite key needs.
            CategoryDTO categoryDTO = new CategoryDTO();
            categoryDTO.setCategoryId(category.getCategoryId());

            CompetitorDTO competitorDTO = new CompetitorDTO();
            competitorDTO.setCompetitorId(competitor.getCompetitorId());

            competesInCategoryDTO = new CompetesInCategoryDTO(categoryDTO, competitorDTO);
            getCurrentSession().persist(competesInCategoryDTO);
        }

        // Flushing writes the pending insert to the database, so later queries in the same session
        // see the new link.
        flush();
    }

    /**
     * Removes a competitor from category. This is a database only operation which doesn't handle the CompetitionManager in any way.
     *
     */
    public void removeCompetitorFromCategory(Competitor competitor, Category category) {
        // remove from category

        CategoryDTO categoryDTO = new CategoryDTO();
        // The link to remove is rebuilt from stubs that carry only ids instead of being loaded, so
        // its key is just the category and competitor ids.
        categoryDTO.setCategoryId(category.getCategoryId());

        CompetitorDTO competitorDTO = new CompetitorDTO();
        competitorDTO.setCompetitorId(competitor.getCompetitorId());

        CompetesInCategoryDTO competesInCategoryDTO = new CompetesInCategoryDTO(categoryDTO, competitorDTO);
        getCurrentSession().remove(competesInCategoryDTO);
        
        // remove from matches in category (both as competitor1 and competitor2)

        ParamsBinder params = new ParamsBinder();
        StringBuilder sql = new StringBuilder();
        // This bulk update empties the competitor1 slot only in matches of this category. The
        // matches themselves stay, and the competitor keeps its matches in other categories.
        sql.append("update MatchDTO set competitor1 = null where category.id = ");
        sql.append(params.addParam(category.getCategoryId()));
        sql.append(" and competitor1.id = ");
        sql.append(params.addParam(competitor.getCompetitorId()));
        Query<?> query = createQuery(sql.toString());
        params.bindParams(query);
        query.executeUpdate();

        params = new ParamsBinder();
        sql = new StringBuilder();
        // A second statement is needed because the competitor may sit in either slot of a match.
        sql.append("update MatchDTO set competitor2 = null where category.id = ");
        sql.append(params.addParam(category.getCategoryId()));
        sql.append(" and competitor2.id = ");
        sql.append(params.addParam(competitor.getCompetitorId()));
        query = createQuery(sql.toString());
        params.bindParams(query);
        query.executeUpdate();

        // Flushing sends the pending removal of the link to the database along with the two bulk
        // updates.
        flush();
    }

    /**
     * Sets the categories for competitor. Competitor is removed from old
     * categories that are not in the given set and added to new categories.
     * This method only performs database operations.
     *
     */
    public void setCompetitorCategories(Competitor competitor, Set<Category> categories) {
        // The requested categories are reduced to their ids, so duplicate categories in the set
        // collapse into one.
        Set<Long> newCategories = new HashSet<>();
        for (Category category : categories) {
            newCategories.add(category.getCategoryId());
        }

        ParamsBinder params = new ParamsBinder();
        StringBuilder sql = new StringBuilder();
        sql.append("from CompetesInCategoryDTO where competesInCategoryKey.competitor.id=");
        sql.append(params.addParam(competitor.getCompetitorId()));

        Query<?> query = createQuery(sql.toString());
        params.bindParams(query);
        // These are the competitor's current links across all categories.
        List<?> currentList = query.getResultList();

        // Example: current links {1, 2} and requested {2, 3}. Link 1 is not requested, so it goes
        // to remove. Link 2 is requested, so it drops out of add. The result is add = {3} and
        // remove = {1}. An empty requested set puts every current link in remove.
        Set<Long> categoriesToAdd = new HashSet<>(newCategories);
        Set<Long> categoriesToRemove = new HashSet<>();
        for (Object o : currentList) {
            CompetesInCategoryDTO competesInCategoryDTO = (CompetesInCategoryDTO) o;
            Long categoryId = competesInCategoryDTO.getCompetesInCategoryKey().getCategory().getCategoryId();
            if (newCategories.contains(categoryId)) {
                categoriesToAdd.remove(categoryId);
            } else {
                categoriesToRemove.add(categoryId);
            }
        }

        flush();

        // The new Category objects carry only an id, because addCompetitorToCategory and
        // removeCompetitorFromCategory read nothing but getCategoryId. Each of those calls flushes
        // on its own.
        for (Long categoryId : categoriesToAdd) {
            Category category = new Category();
            category.setCategoryId(categoryId);
            addCompetitorToCategory(competitor, category);
        }
        for (Long categoryId : categoriesToRemove) {
            Category category = new Category();
            category.setCategoryId(categoryId);
            removeCompetitorFromCategory(competitor, category);
        }
    }

    /**
     * Fetches all competitors that are in the specified category.
     *
     * @param category Category
     * @return List of competitors
     */
    public List<Competitor> getCompetitorsForCategory(Category category) {
        // Selects the competitor side of each link whose category matches. Each row is wrapped
        // into a Competitor by the adapter pool, and an empty category gives an empty list.
        ParamsBinder params = new ParamsBinder();
        StringBuilder sqlQuery = new StringBuilder();
        sqlQuery.append("select competesInCategory.competesInCategoryKey.competitor from CompetesInCategoryDTO as competesInCategory");
        sqlQuery.append(" where competesInCategory.competesInCategoryKey.category.id=");
        sqlQuery.append(params.addParam(category.getCategoryId()));

        Query<?> query = createQuery(sqlQuery.toString());
        params.bindParams(query);
        List<?> result = query.getResultList();

        List<Competitor> competitors = new LinkedList<>();

        for (Object row : result) {
            Competitor competitor = getAdapterPool().create(Competitor.class, row);
            competitors.add(competitor);
        }

        flush();
        return competitors;
    }

    /**
     * Fetches all competitors of the specified type that are in the specified category.
     *
     * @param category Category
     * @param competitorType competitor type
     * @return List of competitors
     */
    public List<Competitor> getCompetitorsForCategory(Category category, Competitor.Type competitorType) {
        // Same as the overload above, with one more condition on the competitor's type.
        ParamsBinder params = new ParamsBinder();
        StringBuilder sqlQuery = new StringBuilder();
        sqlQuery.append("select competesInCategory.competesInCategoryKey.competitor from CompetesInCategoryDTO as competesInCategory");
        sqlQuery.append(" where competesInCategory.competesInCategoryKey.category.id=");
        sqlQuery.append(params.addParam(category.getCategoryId()));
        sqlQuery.append(" and competesInCategory.competesInCategoryKey.competitor.type=");
        sqlQuery.append(params.addParam(competitorType));

        Query<?> query = createQuery(sqlQuery.toString());
        params.bindParams(query);
        List<?> result = query.getResultList();

        List<Competitor> competitors = new LinkedList<>();

        for (Object row : result) {
            Competitor competitor = getAdapterPool().create(Competitor.class, row);
            competitors.add(competitor);
        }

        flush();
        return competitors;
    }

    /**
     * Matches on competitor.club.clubId across every competition, so a club's competitors from all
     * competitions are returned.
     */
    public List<Competitor> getCompetitorsForClub(Club club) {
        ParamsBinder params = new ParamsBinder();
        StringBuilder sqlQuery = new StringBuilder();
        sqlQuery.append("select competitor from CompetitorDTO as competitor where competitor.club.clubId=");
        sqlQuery.append(params.addParam(club.getClubId()));

        Query<?> query = createQuery(sqlQuery.toString());
        params.bindParams(query);
        List<?> result = query.getResultList();
        List<Competitor> competitors = new LinkedList<>();

        for (Object row : result) {
            Competitor competitor = getAdapterPool().create(Competitor.class, row);
            competitors.add(competitor);
        }

        flush();
        return competitors;
    }

    /**
     * Same as the overload above, narrowed to one competitor type.
     */
    public List<Competitor> getCompetitorsForClub(Club club, Competitor.Type competitorType) {
        ParamsBinder params = new ParamsBinder();
        StringBuilder sqlQuery = new StringBuilder();
        sqlQuery.append("select competitor from CompetitorDTO as competitor where competitor.club.clubId=");
        sqlQuery.append(params.addParam(club.getClubId()));
        sqlQuery.append(" and competitor.type=");
        sqlQuery.append(params.addParam(competitorType));

        Query<?> query = createQuery(sqlQuery.toString());
        params.bindParams(query);
        List<?> result = query.getResultList();
        List<Competitor> competitors = new LinkedList<>();

        for (Object row : result) {
            Competitor competitor = getAdapterPool().create(Competitor.class, row);
            competitors.add(competitor);
        }

        flush();
        return competitors;
    }

    /**
     * Finds all competitors for the specified competition. It fetches also the matching club object.
     *
     */
    @SuppressWarnings("unchecked")
    public PageDataResult<Competitor> findForCompetition(Competition competition, DataFilter dataFilter) {
        // Every query built here starts from the competition condition. Filter and sort text are
        // appended to this same builder, and the alias "main" is shared.
        ParamsBinder params = new ParamsBinder();
        StringBuilder sqlQuery = new StringBuilder();
        sqlQuery.append("from CompetitorDTO as main where main.competition.competitionId=");
        sqlQuery.append(params.addParam(competition.getCompetitionId()));

        // The filter is optional. Without one, all competitors of the competition are counted and
        // listed.
        if (dataFilter.getFilter() != null) {
            StringBuilder filterQuery = new StringBuilder();
            // An exception while building the filter is logged, not rethrown, so the method still
            // returns a result.
            try {
                addFilter(filterQuery, params, dataFilter.getFilter(), false);
            } catch (Exception e) {
                LOGGER.error("Error adding filters", e);
            }
            // Filter text is appended only if the filter produced any text.
            if (filterQuery.length() > 0) {
                sqlQuery.append(" and").append(filterQuery);
            }
        }

        // The count is taken before any sort is appended, because ordering has no effect on a
        // count. The same binder is bound to both queries because they share the same
        // placeholders. Parsing toString accepts whatever numeric type the count comes back as.
        Query<?> query = createQuery("select count(main) " + sqlQuery.toString());
        params.bindParams(query);
        Long totalRowCount = Long.parseLong(getSingleResult(query).toString());

        // An exception while adding sort conditions is logged, not rethrown, just as with the
        // filter.
        try {
            addSort(sqlQuery, dataFilter.getSort());
        } catch (Exception e) {
            LOGGER.error("Error adding sort conditions", e);
        }

        // Selecting two values makes each row an Object array. Index 0 is the competitor and index
        // 1 is its club, which is attached to the model object below.
        query = createQuery("select main,main.club " + sqlQuery.toString());
        params.bindParams(query);

        // Paging applies only to this query, so the total count still covers every matching row.
        // Example: 45 matches, startIndex 20 and limit 10 return rows 21 to 30, with totalCount
        // 45.
        if (dataFilter.getStartIndex() != null) {
            query.setFirstResult(dataFilter.getStartIndex());
        }
        if (dataFilter.getItemLimit() != null) {
            query.setMaxResults(dataFilter.getItemLimit());
        }

        List<Object[]> result = (List<Object[]>) query.getResultList();
        List<Competitor> list = new LinkedList<>();

        for (Object[] row : result) {
            Competitor competitor = getAdapterPool().create(Competitor.class, row[0]);
            competitor.setClub(getAdapterPool().create(Club.class, row[1]));
            list.add(competitor);
        }

        ListDataResult<Competitor> dataResult = new ListDataResult<>();
        dataResult.setData(list);
        dataResult.setTotalCount(totalRowCount);
        // This stays null when the filter sets no item limit.
        dataResult.setDisplayItemsPerPage(dataFilter.getItemLimit());

        flush();
        return dataResult;
    }

    public void changeCompetitorStatus(Competitor competitor, Competitor.Status status) {
        // A bulk update by id. Competitor entities already loaded in the session are not refreshed
        // by a bulk HQL update.
        ParamsBinder params = new ParamsBinder();
        StringBuilder sqlQuery = new StringBuilder();
        sqlQuery.append("update CompetitorDTO set status=");
        sqlQuery.append(params.addParam(status));
        sqlQuery.append(" where id=");
        sqlQuery.append(params.addParam(competitor.getCompetitorId()));

        Query<?> query = createQuery(sqlQuery.toString());
        params.bindParams(query);
        query.executeUpdate();

        flush();
    }

    public void setCompetitorsClub(Competitor competitor, Club club) {
        // A bulk update that sets the club reference by id. It has the same effect on entities
        // already in the session as the status update.
        ParamsBinder params = new ParamsBinder();
        StringBuilder sqlQuery = new StringBuilder();
        sqlQuery.append("update CompetitorDTO set club.id=");
        sqlQuery.append(params.addParam(club.getClubId()));
        sqlQuery.append(" where id=");
        sqlQuery.append(params.addParam(competitor.getCompetitorId()));

        Query<?> query = createQuery(sqlQuery.toString());
        params.bindParams(query);
        query.executeUpdate();

        flush();
    }

    public PersonCompetitor getActivePersonCompetitorByNameAndClub(Competition competition, String firstName,
            String lastName, Club club) {
        // Names are compared case-insensitively by applying UPPER to both sides. The search stays
        // inside one competition and one club and takes only ACTIVE competitors.
        ParamsBinder params = new ParamsBinder();
        StringBuilder sqlQuery = new StringBuilder();
        sqlQuery.append("select competitor from PersonCompetitorDTO as competitor where competitor.competition.id=");
        sqlQuery.append(params.addParam(competition.getCompetitionId()));
        sqlQuery.append(" and UPPER(competitor.name)=UPPER(");
        sqlQuery.append(params.addParam(firstName));
        sqlQuery.append(") and UPPER(competitor.surname)=UPPER(");
        sqlQuery.append(params.addParam(lastName));
        sqlQuery.append(") and competitor.club.id=");
        sqlQuery.append(params.addParam(club.getClubId()));
        sqlQuery.append(" and competitor.status=");
        sqlQuery.append(params.addParam(Competitor.Status.ACTIVE));

        Query<?> query = createQuery(sqlQuery.toString());
        params.bindParams(query);
        // setMaxResults(1) keeps at most one row, so if several active competitors match, one of
        // them is returned. If none match, the method returns null.
        query.setMaxResults(1);

        PersonCompetitorDTO personCompetitorDTO = (PersonCompetitorDTO)getSingleResult(query);
        PersonCompetitor personCompetitor = null;
        if (personCompetitorDTO != null) {
            personCompetitor = getAdapterPool().create(PersonCompetitor.class, personCompetitorDTO);
        }

        flush();
        return personCompetitor;
    }

    public CoupleCompetitor getActiveCoupleCompetitorByNameAndClub(Competition competition, String firstName1,
            String lastName1, String firstName2, String lastName2, Club club) {
        // All four names must match in the same slots, so a couple with the partners entered in
        // swapped order does not match. Case is ignored, as in the person lookup.
        ParamsBinder params = new ParamsBinder();
        StringBuilder sqlQuery = new StringBuilder();
        sqlQuery.append("select competitor from CoupleCompetitorDTO as competitor where competitor.competition.id=");
        sqlQuery.append(params.addParam(competition.getCompetitionId()));
        sqlQuery.append(" and UPPER(competitor.name1)=UPPER(");
        sqlQuery.append(params.addParam(firstName1));
        sqlQuery.append(") and UPPER(competitor.surname1)=UPPER(");
        sqlQuery.append(params.addParam(lastName1));
        sqlQuery.append(") and UPPER(competitor.name2)=UPPER(");
        sqlQuery.append(params.addParam(firstName2));
        sqlQuery.append(") and UPPER(competitor.surname2)=UPPER(");
        sqlQuery.append(params.addParam(lastName2));
        sqlQuery.append(") and competitor.club.id=");
        sqlQuery.append(params.addParam(club.getClubId()));
        sqlQuery.append(" and competitor.status=");
        sqlQuery.append(params.addParam(Competitor.Status.ACTIVE));

        Query<?> query = createQuery(sqlQuery.toString());
        params.bindParams(query);
        // At most one row is taken, and null is returned when no active couple matches.
        query.setMaxResults(1);

        CoupleCompetitorDTO coupleCompetitorDTO = (CoupleCompetitorDTO)getSingleResult(query);
        CoupleCompetitor coupleCompetitor = null;
        if (coupleCompetitorDTO != null) {
            coupleCompetitor = getAdapterPool().create(CoupleCompetitor.class, coupleCompetitorDTO);
        }

        flush();
        return coupleCompetitor;
    }

    @SuppressWarnings("unchecked")
    public List<Competitor> getCompetitorsForCompetiton(Competition competition,
            Competitor.Type type, int minumumMatchCount) {
        // A correlated subquery counts FINISHED matches in which the competitor holds either slot,
        // and a competitor is included when that count reaches the minimum. Example: with a
        // minimum of 2, a competitor with one finished match and one match that is not FINISHED is
        // left out. A minimum of 0 includes every competitor of the type.
        ParamsBinder params = new ParamsBinder();
        StringBuilder sqlQuery = new StringBuilder();

        sqlQuery.append("select competitor from CompetitorDTO as competitor where competitor.competition.id = ");
        sqlQuery.append(params.addParam(competition.getCompetitionId()));
        sqlQuery.append(" and competitor.type = ");
        sqlQuery.append(params.addParam(type));
        sqlQuery.append(" and (select count(*) from MatchDTO as match where (match.competitor1.id = competitor.id or match.competitor2.id = competitor.id) and match.status = ");
        sqlQuery.append(params.addParam(Match.Status.FINISHED));
        sqlQuery.append(") >= ");
        // The int is boxed so it can be bound like the other parameters.
        sqlQuery.append(params.addParam(Integer.valueOf(minumumMatchCount)));

        Query<?> query = createQuery(sqlQuery.toString());
        params.bindParams(query);

        List<CompetitorDTO> list = (List<CompetitorDTO>) query.getResultList();
        List<Competitor> competitors = new LinkedList<>();
        for (CompetitorDTO dto : list) {
            Competitor competitor = getAdapterPool().create(Competitor.class, dto);
            competitors.add(competitor);
        }

        flush();
        return competitors;
    }

    /**
     * Removes a competitor from all categories it competes in. This is a database only operation. It also removes him/her from all his/her matches.
     */
    public void removeCompetitorFromAllCategories(Competitor competitor) {

        // The bulk delete removes every category link of the competitor in one statement, without
        // loading them.
        ParamsBinder params = new ParamsBinder();
        StringBuilder sql = new StringBuilder();
        sql.append("delete from CompetesInCategoryDTO");
        sql.append(" where competesInCategoryKey.competitor.id=");
        sql.append(params.addParam(competitor.getCompetitorId()));

        Query<?> query = createQuery(sql.toString());
        params.bindParams(query);
        query.executeUpdate();

        params = new ParamsBinder();
        sql = new StringBuilder();
        // Unlike the single-category removal, these two updates empty the competitor's slots in
        // every match, whatever its category.
        sql.append("update MatchDTO set competitor1=null");
        sql.append(" where competitor1.id=");
        sql.append(params.addParam(competitor.getCompetitorId()));

        query = createQuery(sql.toString());
        params.bindParams(query);
        query.executeUpdate();

        params = new ParamsBinder();
        sql = new StringBuilder();
        // The competitor2 slot needs its own statement, as in removeCompetitorFromCategory.
        sql.append("update MatchDTO set competitor2=null");
        sql.append(" where competitor2.id=");
        sql.append(params.addParam(competitor.getCompetitorId()));

        query = createQuery(sql.toString());
        params.bindParams(query);
        query.executeUpdate();

        flush();
    }

    /**
     * Fetches all competitors with ACTIVE status for the specified competition.
     *
     * @return List of active competitors
     */
    @SuppressWarnings("unchecked")
    public List<Competitor> getActiveCompetitorsForCompetition(Competition competition) {
        // Filters by competition and ACTIVE status. Competitors with any other status are left
        // out.
        ParamsBinder params = new ParamsBinder();
        StringBuilder sqlQuery = new StringBuilder();
        sqlQuery.append("select competitor from CompetitorDTO as competitor where competitor.competition.id=");
        sqlQuery.append(params.addParam(competition.getCompetitionId()));
        sqlQuery.append(" and competitor.status=");
        sqlQuery.append(params.addParam(Competitor.Status.ACTIVE));

        Query<?> query = createQuery(sqlQuery.toString());
        params.bindParams(query);
        List<CompetitorDTO> list = (List<CompetitorDTO>) query.getResultList();

        List<Competitor> competitors = new LinkedList<>();

        for (CompetitorDTO dto : list) {
            Competitor competitor = getAdapterPool().create(Competitor.class, dto);
            competitors.add(competitor);
        }

        flush();
        return competitors;
    }

    /**
     * Fetches all competitors with ACTIVE status of specified type for the specified competition.
     *
     * @return List of active competitors
     */
    @SuppressWarnings("unchecked")
    public List<Competitor> getActiveCompetitorsForCompetition(Competition competition, Competitor.Type competitorType) {
        // The same as the overload above, with one more condition on the competitor type.
        ParamsBinder params = new ParamsBinder();
        StringBuilder sqlQuery = new StringBuilder();
        sqlQuery.append("select competitor from CompetitorDTO as competitor where competitor.competition.id=");
        sqlQuery.append(params.addParam(competition.getCompetitionId()));
        sqlQuery.append(" and competitor.status=");
        sqlQuery.append(params.addParam(Competitor.Status.ACTIVE));
        sqlQuery.append(" and competitor.type=");
        sqlQuery.append(params.addParam(competitorType));

        Query<?> query = createQuery(sqlQuery.toString());
        params.bindParams(query);

        List<CompetitorDTO> list = (List<CompetitorDTO>) query.getResultList();
        List<Competitor> competitors = new LinkedList<>();

        for (CompetitorDTO dto : list) {
            Competitor competitor = getAdapterPool().create(Competitor.class, dto);
            competitors.add(competitor);
        }

        flush();
        return competitors;
    }
}
