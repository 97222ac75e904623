/*
 * Reads and writes matches and their scoring rows through Hibernate query-language statements, on
 * top of the generic ExtendedDao. Read methods select MatchDTO rows, usually left-joined with both
 * competitors, and turn each row into domain objects through the adapter pool before wiring the
 * competitors onto the Match. Write methods mostly run bulk update or delete statements keyed by
 * the match id, and the point and detail setters replace stored rows by deleting them and
 * persisting new ones. Every statement is built with a fresh ParamsBinder whose addParam result is
 * appended where a value belongs; bindParams must run on the created query before it executes. The
 * methods that run statements call flush() before returning.
 */
package si.elmevo.jtekma.server.dl.dao;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.hibernate.query.Query;

import si.elmevo.common.dl.ExtendedDao;
import si.elmevo.common.dl.ParamsBinder;
import si.elmevo.jtekma.common.category.Category;
import si.elmevo.jtekma.common.competition.Competition;
import si.elmevo.jtekma.common.competitors.Competitor;
import si.elmevo.jtekma.common.matches.Match;
import si.elmevo.jtekma.common.matches.MatchDetail;
import si.elmevo.jtekma.common.matches.MatchPoint;
import si.elmevo.jtekma.common.matches.PointDetail;
import si.elmevo.jtekma.common.matches.PointType;
import si.elmevo.jtekma.server.dl.dto.competitors.CompetitorDTO;
import si.elmevo.jtekma.server.dl.dto.matches.MatchDTO;
import si.elmevo.jtekma.server.dl.dto.matches.MatchPointDTO;
import si.elmevo.jtekma.server.dl.dto.matches.PointDetailDTO;

/**
 * Data access object keyed by Long ids that stores MatchDTO entities and hands Match domain
 * objects to its callers.
 */
public class MatchDAO extends ExtendedDao<Long, MatchDTO, Match> {

    /**
     * Hands both the persistent class and the domain class to ExtendedDao, which uses them for its
     * generic conversions.
     */
    public MatchDAO() {
        super(MatchDTO.class, Match.class);
    }

    /**
     * Maps a caller's field name, matched case-insensitively, to the entity property path used in
     * queries. For example "Competitor1" becomes "competitor1.id", so filters on a competitor
     * compare the related entity's id rather than the entity itself.
     */
    @Override
    protected String getTableFieldName(String fieldName) {
        if (fieldName.equalsIgnoreCase("id")) return "id";

        // "matchId" and "id" both resolve to the same "id" property, so either spelling reaches
        // the primary key.
        if (fieldName.equalsIgnoreCase("matchId")) return "id";
        if (fieldName.equalsIgnoreCase("competitor1")) return "competitor1.id";
        if (fieldName.equalsIgnoreCase("competitor2")) return "competitor2.id";
        if (fieldName.equalsIgnoreCase("category")) return "category.id";
        if (fieldName.equalsIgnoreCase("status")) return "status";
        if (fieldName.equalsIgnoreCase("type")) return "type";
        if (fieldName.equalsIgnoreCase("fightNumber")) return "fightNumber";

        if (fieldName.equalsIgnoreCase("noWinner")) return "noWinner";
        if (fieldName.equalsIgnoreCase("notNeeded")) return "notNeeded";
        if (fieldName.equalsIgnoreCase("matchEmpty")) return "matchEmpty";

        if (fieldName.equalsIgnoreCase("startedAt")) return "startedAt";
        if (fieldName.equalsIgnoreCase("finishedAt")) return "finishedAt";
        if (fieldName.equalsIgnoreCase("matchDuration")) return "matchDuration";
        if (fieldName.equalsIgnoreCase("fightTimeLeft")) return "fightTimeLeft";

        // Any name not listed above fails here instead of producing a query on a property that
        // does not exist.
        throw new IllegalArgumentException("Unknown field name " + fieldName);
    }

    /**
     * Loads one match with both competitors in a single query. Left joins keep a match whose
     * competitor slot is empty; that slot then comes back as null in the row and is passed on to
     * the adapter pool as null.
     */
    public Match getByIdWithCompetitors(Long matchId) {
        ParamsBinder params = new ParamsBinder();

        StringBuilder sql = new StringBuilder();
        sql.append("select\n  match,\n  c1,\n  c2\n");
        sql.append("from\n  MatchDTO match\n");
        sql.append("left join match.competitor1 c1\n");
        sql.append("left join match.competitor2 c2\n");
        // The id is filtered on the entity's "id" property, the same property that
        // getTableFieldName maps "matchId" to.
        sql.append("where\n  match.id=\n").append(params.addParam(matchId));

        Query<?> query = createQuery(sql.toString());
        params.bindParams(query);
        // Only the first row is needed, because the filter is on the primary key.
        query.setMaxResults(1);
        Object[] parts = getSingleResult(query);

        // When getSingleResult gives null, the method returns null and sets no competitors.
        Match match = null;
        if (parts != null) {
            // Row layout follows the select list: index 0 is the match, 1 is competitor1, 2 is
            // competitor2.
            match = getAdapterPool().create(Match.class, parts[0]);
            Competitor competitor1 = getAdapterPool().create(Competitor.class, parts[1]);
            Competitor competitor2 = getAdapterPool().create(Competitor.class, parts[2]);

            match.setCompetitor1(competitor1);
            match.setCompetitor2(competitor2);
        }

        flush();
        return match;
    }

    /**
     * Returns all matches of a category in ascending fightNumber order. The LinkedList keeps that
     * order, so fight numbers 3, 1, 2 in the table come back as 1, 2, 3.
     */
    public List<Match> getMatchesForCategory(Category category) {
        ParamsBinder params = new ParamsBinder();

        StringBuilder sql = new StringBuilder();
        sql.append("select\n  match,\n  c1,\n  c2\n");
        sql.append("from\n  MatchDTO match\n");
        sql.append("left join match.competitor1 c1\n");
        sql.append("left join match.competitor2 c2\n");
        // The category must be non-null, since its id is read here while the query is being built.
        sql.append("where\n  match.category.id=\n").append(params.addParam(category.getCategoryId()));
        sql.append(" order by match.fightNumber");

        Query<?> query = createQuery(sql.toString());
        params.bindParams(query);
        List<?> list = query.getResultList();

        List<Match> matches = new LinkedList<>();
        for (Object item : list) {
            // Each result row is an Object[] because three values are selected per row.
            Object[] parts = (Object[]) item;

            Match match = getAdapterPool().create(Match.class, parts[0]);
            Competitor competitor1 = getAdapterPool().create(Competitor.class, parts[1]);
            Competitor competitor2 = getAdapterPool().create(Competitor.class, parts[2]);

            match.setCompetitor1(competitor1);
            match.setCompetitor2(competitor2);

            matches.add(match);
        }

        flush();
        return matches;
    }

    /**
     * Finds the match of a category whose fightNumber equals matchNumber, or returns null when
     * getSingleResult yields null. Competitors are attached the same way as in
     * getByIdWithCompetitors.
     */
    public Match getMatchForCategory(Category category, int matchNumber) {
        ParamsBinder params = new ParamsBinder();

        StringBuilder sql = new StringBuilder();
        sql.append("select\n  match,\n  c1,\n  c2\n");
        sql.append("from\n  MatchDTO match\n");
        sql.append("left join match.competitor1 c1\n");
        sql.append("left join match.competitor2 c2\n");
        sql.append("where\n  match.category.id=\n").append(params.addParam(category.getCategoryId()));
        sql.append(" and match.fightNumber=").append(params.addParam(matchNumber));

        Query<?> query = createQuery(sql.toString());
        params.bindParams(query);
        query.setMaxResults(1);
        Object[] parts = getSingleResult(query);

        Match match = null;
        if (parts != null) {
            match = getAdapterPool().create(Match.class, parts[0]);
            Competitor competitor1 = getAdapterPool().create(Competitor.class, parts[1]);
            Competitor competitor2 = getAdapterPool().create(Competitor.class, parts[2]);

            match.setCompetitor1(competitor1);
            match.setCompetitor2(competitor2);
        }

        flush();
        return match;
    }

    /**
     * Overwrites both competitor references of a stored match with one bulk update. A null
     * competitor clears its slot. A non-null one is written as a CompetitorDTO carrying only the
     * id, which is enough to set the reference.
     */
    public void setMatchCompetitors(Match match, Competitor competitor1, Competitor competitor2) {
        ParamsBinder params = new ParamsBinder();

        StringBuilder sql = new StringBuilder();
        sql.append("update MatchDTO set competitor1=");
        // The (Object) cast makes the call pick the single-object addParam overload for the null
        // value.
        if (competitor1 == null)
            sql.append(params.addParam((Object) null));
        else sql.append(params.addParam(new CompetitorDTO(competitor1.getCompetitorId())));
        sql.append(",competitor2=");
        if (competitor2 == null)
            sql.append(params.addParam((Object) null));
        else sql.append(params.addParam(new CompetitorDTO(competitor2.getCompetitorId())));
        // The update filters on matchId, not id. Only the Match's id is used, so the in-memory
        // Match object is left unchanged.
        sql.append(" where matchId=");
        sql.append(params.addParam(match.getMatchId()));

        Query<?> query = createQuery(sql.toString());
        params.bindParams(query);
        query.executeUpdate();

        flush();
    }

    /**
     * Loads every point row of one match into a HashSet. Rows come back in no set order, and a
     * match without points gives an empty set.
     */
    public Set<MatchPoint> getMatchPointsForMatch(Match match) {
        ParamsBinder params = new ParamsBinder();

        StringBuilder sql = new StringBuilder();
        sql.append("select matchPoint from MatchPointDTO as matchPoint where ");
        sql.append("matchPoint.match.id=").append(params.addParam(match.getMatchId()));

        Query<?> query = createQuery(sql.toString());
        params.bindParams(query);
        List<?> list = query.getResultList();

        Set<MatchPoint> matchPoints = new HashSet<>();
        for (Object item : list) {
            MatchPoint matchPoint = getAdapterPool().create(MatchPoint.class, item);
            matchPoints.add(matchPoint);
        }

        flush();
        return matchPoints;
    }

    /**
     * Batch form of getMatchPointsForMatch that uses one IN query for all the given matches. An
     * empty input returns an empty map before any query is built, so no statement with an empty IN
     * list is ever run.
     */
    public Map<Match, Set<MatchPoint>> getMatchPointsForMatches(Set<Match> matches) {
        if (matches.isEmpty())
            return new HashMap<>();

        // matchesMap lets a result row, which only carries the match id, be routed back to the
        // caller's Match instance. Every input match gets an empty set up front, so matches
        // without points still appear as keys. If two inputs share an id, the later one wins in
        // matchesMap, and the earlier one keeps an empty set.
        Map<Long, Match> matchesMap = new HashMap<>();
        Map<Match, Set<MatchPoint>> matchPoints = new HashMap<>();
        for (Match match : matches) {
            matchesMap.put(match.getMatchId(), match);
            matchPoints.put(match, new HashSet<>());
        }

        ParamsBinder params = new ParamsBinder();

        StringBuilder sql = new StringBuilder();
        // Selecting the match id next to the point avoids loading the match entity just to group
        // the rows.
        sql.append("select matchPoint.match.id,matchPoint from MatchPointDTO as matchPoint where ");
        sql.append("matchPoint.match.id in ").append(params.addParam(matchesMap.keySet()));

        Query<?> query = createQuery(sql.toString());
        params.bindParams(query);
        List<?> list = query.getResultList();

        for (Object item : list) {
            Object[] parts = (Object[]) item;

            Long matchId = (Long) parts[0];
            MatchPoint matchPoint = getAdapterPool().create(MatchPoint.class, parts[1]);

            // The lookup cannot miss, because the query only returns rows whose match id came from
            // matchesMap's keys.
            matchPoints.get(matchesMap.get(matchId)).add(matchPoint);
        }

        flush();
        return matchPoints;
    }

    /**
     * Replaces all stored points of a match, for every judge and every point type, with the given
     * set. An empty set just clears them. The delete runs before the inserts, so the new rows are
     * not removed by it.
     */
    public void setMatchPointsForMatch(Match match, Set<MatchPoint> matchPoints) {
        ParamsBinder params = new ParamsBinder();

        StringBuilder sql = new StringBuilder();
        sql.append("delete from MatchPointDTO where match.matchId=");
        sql.append(params.addParam(match.getMatchId()));

        Query<?> query = createQuery(sql.toString());
        params.bindParams(query);
        query.executeUpdate();

        // A MatchDTO holding only the id serves as the reference that the new rows point to,
        // without loading the match.
        MatchDTO matchDTO = new MatchDTO();
        matchDTO.setMatchId(match.getMatchId());

        for (MatchPoint matchPoint : matchPoints) {
            MatchPointDTO matchPointDTO = getAdapterPool().create(MatchPointDTO.class, matchPoint);
            // a new row, also for a point read before (the scoreboard sends back the judges' points)
            matchPointDTO.setMatchPointId(null);
            matchPointDTO.setMatch(matchDTO);
            getCurrentSession().persist(matchPointDTO);
        }

        flush();
    }

    /**
     * Replaces only the points recorded for one judge, leaving other judges' rows in place.
     * judgeNum is stamped on each new row, so the rows persisted here are exactly what the next
     * call for that judge will delete.
     */
    public void setMatchPointsForMatch(Match match, int judgeNum, Set<MatchPoint> matchPoints) {
        ParamsBinder params = new ParamsBinder();

        StringBuilder sql = new StringBuilder();
        sql.append("delete from MatchPointDTO where match.matchId=");
        sql.append(params.addParam(match.getMatchId()));
        sql.append(" and judge=").append(params.addParam(judgeNum));

        Query<?> query = createQuery(sql.toString());
        params.bindParams(query);
        query.executeUpdate();

        MatchDTO matchDTO = new MatchDTO();
        matchDTO.setMatchId(match.getMatchId());

        for (MatchPoint matchPoint : matchPoints) {
            // Unlike the two-argument setter, this one keeps whatever point id the adapter pool
            // copies over.
            MatchPointDTO matchPointDTO = getAdapterPool().create(MatchPointDTO.class, matchPoint);
            matchPointDTO.setMatch(matchDTO);
            matchPointDTO.setJudge(judgeNum);
            getCurrentSession().persist(matchPointDTO);
        }

        flush();
    }

    /**
     * Deletes only the match's rows of type VARIETY_SCORE_POINTS or PENALTY, so points of any
     * other type survive. The given points are then persisted as they are, whatever their type and
     * judge fields hold.
     */
    public void setVRMatchPointsForMatch(Match match, Set<MatchPoint> matchPoints) {
        ParamsBinder params = new ParamsBinder();

        StringBuilder sql = new StringBuilder();
        sql.append("delete from MatchPointDTO where match.matchId=");
        sql.append(params.addParam(match.getMatchId()));
        // The list of two point types is bound as a single collection parameter for the IN clause.
        sql.append(" and pointType in ").append(params.addParam(Arrays.asList(PointType.VARIETY_SCORE_POINTS, PointType.PENALTY)));

        Query<?> query = createQuery(sql.toString());
        params.bindParams(query);
        query.executeUpdate();

        MatchDTO matchDTO = new MatchDTO();
        matchDTO.setMatchId(match.getMatchId());

        for (MatchPoint matchPoint : matchPoints) {
            MatchPointDTO matchPointDTO = getAdapterPool().create(MatchPointDTO.class, matchPoint);
            matchPointDTO.setMatch(matchDTO);
            getCurrentSession().persist(matchPointDTO);
        }

        flush();
    }

    /**
     * Loads every point detail row of one match into a HashSet, which is empty when the match has
     * none.
     */
    public Set<PointDetail> getMatchPointDetailsForMatch(Match match) {
        ParamsBinder params = new ParamsBinder();

        StringBuilder sql = new StringBuilder();
        sql.append("select pointDetail from PointDetailDTO as pointDetail where ");
        sql.append("pointDetail.match.id=").append(params.addParam(match.getMatchId()));

        Query<?> query = createQuery(sql.toString());
        params.bindParams(query);
        List<?> list = query.getResultList();

        Set<PointDetail> pointDetails = new HashSet<>();
        for (Object item : list) {
            PointDetail pointDetail = getAdapterPool().create(PointDetail.class, item);
            pointDetails.add(pointDetail);
        }

        flush();
        return pointDetails;
    }

    /**
     * Batch form of getMatchPointDetailsForMatch. It follows the same pattern as
     * getMatchPointsForMatches: an early empty return, a pre-filled empty set for each match, and
     * one IN query whose rows carry the match id.
     */
    public Map<Match, Set<PointDetail>> getMatchPointDetailsForMatches(Set<Match> matches) {
        if (matches.isEmpty())
            return new HashMap<>();

        Map<Long, Match> matchesMap = new HashMap<>();
        Map<Match, Set<PointDetail>> matchPointDetails = new HashMap<>();
        for (Match match : matches) {
            matchesMap.put(match.getMatchId(), match);
            matchPointDetails.put(match, new HashSet<>());
        }

        ParamsBinder params = new ParamsBinder();

        StringBuilder sql = new StringBuilder();
        sql.append("select pointDetail.match.id,pointDetail from PointDetailDTO as pointDetail where ");
        sql.append("pointDetail.match.id in ").append(params.addParam(matchesMap.keySet()));

        Query<?> query = createQuery(sql.toString());
        params.bindParams(query);
        // The unchecked cast relies on the select list naming two values, which makes each row an
        // Object[].
        List<Object[]> list = (List<Object[]>) query.getResultList();

        for (Object[] parts : list) {
            Long matchId = (Long) parts[0];
            PointDetail pointDetail = getAdapterPool().create(PointDetail.class, parts[1]);

            matchPointDetails.get(matchesMap.get(matchId)).add(pointDetail);
        }

        flush();
        return matchPointDetails;
    }

    /**
     * Replaces all stored point details of a match with the given set. The old rows are deleted
     * first and the new ones are linked to an id-only MatchDTO, as in the point setters.
     */
    public void setMatchPointDetailsForMatch(Match match, Set<PointDetail> pointDetails) {
        ParamsBinder params = new ParamsBinder();

        StringBuilder sql = new StringBuilder();
        sql.append("delete from PointDetailDTO where match.matchId=");
        sql.append(params.addParam(match.getMatchId()));

        Query<?> query = createQuery(sql.toString());
        params.bindParams(query);
        query.executeUpdate();

        MatchDTO matchDTO = new MatchDTO();
        matchDTO.setMatchId(match.getMatchId());

        for (PointDetail pointDetail : pointDetails) {
            PointDetailDTO pointDetailDTO = getAdapterPool().create(PointDetailDTO.class, pointDetail);
            pointDetailDTO.setMatch(matchDTO);
            getCurrentSession().persist(pointDetailDTO);
        }

        flush();
    }

    /**
     * Writes only the status column with a bulk update. The passed Match object is not changed and
     * only its id is read.
     */
    public void setMatchStatus(Match match, Match.Status status) {
        ParamsBinder params = new ParamsBinder();

        StringBuilder sql = new StringBuilder();
        sql.append("update MatchDTO set status=").append(params.addParam(status));
        sql.append(" where matchId=");
        sql.append(params.addParam(match.getMatchId()));

        Query<?> query = createQuery(sql.toString());
        params.bindParams(query);
        query.executeUpdate();

        flush();
    }

    /**
     * Saves the competitor slots and the notNeeded and matchEmpty flags of each given match, one
     * update statement per match. flush runs only once, after the last update, and an empty
     * collection runs no statements.
     */
    public void updateMatchTreeAdvancmentData(Collection<Match> matches) {
        for (Match match : matches) {
            ParamsBinder params = new ParamsBinder();

            StringBuilder sql = new StringBuilder();
            // Null competitors clear the slot, as in setMatchCompetitors.
            sql.append("update MatchDTO set competitor1=");
            if (match.getCompetitor1() == null)
                sql.append(params.addParam((Object) null));
            else sql.append(params.addParam(new CompetitorDTO(match.getCompetitor1().getCompetitorId())));
            sql.append(",competitor2=");
            if (match.getCompetitor2() == null)
                sql.append(params.addParam((Object) null));
            else sql.append(params.addParam(new CompetitorDTO(match.getCompetitor2().getCompetitorId())));
            sql.append(",notNeeded=");
            sql.append(params.addParam(match.getNotNeeded()));
            sql.append(",matchEmpty=");
            sql.append(params.addParam(match.getMatchEmpty()));
            sql.append(" where matchId=");
            sql.append(params.addParam(match.getMatchId()));

            Query<?> query = createQuery(sql.toString());
            params.bindParams(query);
            query.executeUpdate();
        }

        flush();
    }

    /**
     * Inserts each match through ExtendedDao.createInstance and copies the id of the returned DTO
     * back onto the caller's Match. The same collection is returned with its elements now carrying
     * ids, so the caller's objects and the returned ones are identical.
     */
    public Collection<Match> createMatches(Collection<Match> matches) {
        for (Match match : matches) {
            MatchDTO matchDTO = getAdapterPool().create(MatchDTO.class, match);
            // The DTO returned by createInstance replaces the local one, and it is read for the id
            // assigned on insert.
            matchDTO = super.createInstance(matchDTO);

            match.setId(matchDTO.getId());
        }

        flush();
        return matches;
    }

    /**
     * Deletes a match together with the rows that refer to it. The dependent tables are cleared
     * first: points, point details, fight order, gradings and valid attacks. The match row goes
     * last, so that no dependent row still refers to it when it is removed.
     */
    public void deleteMatch(Match match) {
        ParamsBinder params;
        StringBuilder sql;
        Query<?> query;

        params = new ParamsBinder();
        sql = new StringBuilder();
        sql.append("delete from MatchPointDTO where match.id = ");
        sql.append(params.addParam(match.getMatchId()));
        query = createQuery(sql.toString());
        params.bindParams(query);
        query.executeUpdate();

        params = new ParamsBinder();
        sql = new StringBuilder();
        sql.append("delete from PointDetailDTO where match.id = ");
        sql.append(params.addParam(match.getMatchId()));
        query = createQuery(sql.toString());
        params.bindParams(query);
        query.executeUpdate();

        params = new ParamsBinder();
        sql = new StringBuilder();
        sql.append("delete from FightOrderDTO where match.id = ");
        sql.append(params.addParam(match.getMatchId()));
        query = createQuery(sql.toString());
        params.bindParams(query);
        query.executeUpdate();

        params = new ParamsBinder();
        sql = new StringBuilder();
        // Gradings and valid attacks reach the match through a composite key property rather than
        // a direct match field, hence the longer path.
        sql.append("delete from MatchGradingDTO where matchGradingKey.match.id = ");
        sql.append(params.addParam(match.getMatchId()));
        query = createQuery(sql.toString());
        params.bindParams(query);
        query.executeUpdate();

        params = new ParamsBinder();
        sql = new StringBuilder();
        sql.append("delete from MatchValidAttackDTO where matchValidAttackKey.match.id = ");
        sql.append(params.addParam(match.getMatchId()));
        query = createQuery(sql.toString());
        params.bindParams(query);
        query.executeUpdate();

        params = new ParamsBinder();
        sql = new StringBuilder();
        sql.append("delete from MatchDTO where matchId = ");
        sql.append(params.addParam(match.getMatchId()));
        query = createQuery(sql.toString());
        params.bindParams(query);
        query.executeUpdate();

        flush();
    }

    /**
     * Counts the matches of a competition that belong to ACTIVE categories and whose status is in
     * the given set. excludeNotNeeded additionally drops matches flagged notNeeded. An empty
     * status set returns 0 without querying, which also avoids an empty IN list.
     */
    public Integer getMatchCount(Competition competition, Set<Match.Status> statuses, boolean excludeNotNeeded) {
        if (statuses.isEmpty())
            return 0;

        ParamsBinder params = new ParamsBinder();

        StringBuilder sql = new StringBuilder();
        sql.append("select count(*) from MatchDTO as match where ");
        sql.append("match.category.competition.id=").append(params.addParam(competition.getCompetitionId()));
        sql.append(" and match.category.status=").append(params.addParam(Category.Status.ACTIVE));
        sql.append(" and match.status in ").append(params.addParam(statuses));
        if (excludeNotNeeded) {
            sql.append(" and match.notNeeded=").append(params.addParam(false));
        }

        Query<?> query = createQuery(sql.toString());
        params.bindParams(query);

        // count(*) yields a Long, which is narrowed with intValue to fit the Integer return type.
        Long count = getSingleResult(query);
        flush();

        return count.intValue();
    }

    /**
     * Same count, limited to one category. The category must itself be ACTIVE, so the count for an
     * inactive category is 0 whatever its matches hold.
     */
    public Integer getMatchCount(Category category, Set<Match.Status> statuses, boolean excludeNotNeeded) {
        if (statuses.isEmpty())
            return 0;

        ParamsBinder params = new ParamsBinder();

        StringBuilder sql = new StringBuilder();
        sql.append("select count(*) from MatchDTO as match where ");
        sql.append("match.category.id=").append(params.addParam(category.getCategoryId()));
        sql.append(" and match.category.status=").append(params.addParam(Category.Status.ACTIVE));
        sql.append(" and match.status in ").append(params.addParam(statuses));
        if (excludeNotNeeded) {
            sql.append(" and match.notNeeded=").append(params.addParam(false));
        }

        Query<?> query = createQuery(sql.toString());
        params.bindParams(query);

        Long count = getSingleResult(query);
        flush();

        return count.intValue();
    }

    /**
     * Collects the finished matches of the given competitors, each wrapped in a MatchDetail with
     * its points, and groups them per competitor. Phase one loads the matches and phase two loads
     * their points; both send ids in chunks of at most 800. Every input competitor appears as a
     * key, even one without finished matches.
     */
    public Map<Competitor, Set<MatchDetail>> getMatchDetailsForCompetitors(Set<Competitor> competitors) {
        Map<Competitor, Set<MatchDetail>> matchDetails = new HashMap<>();

        if (competitors.isEmpty())
            return matchDetails;

        Map<Long, Competitor> competitorsById = new HashMap<>();
        for (Competitor competitor : competitors) {
            competitorsById.put(competitor.getCompetitorId(), competitor);
            matchDetails.put(competitor, new HashSet<>());
        }

        // matchDetailsById gathers the MatchDetail objects by match id so that phase two can
        // attach points to them.
        Map<Long, MatchDetail> matchDetailsById = new HashMap<>();
        int competitorCount = 0;
        Set<Long> competitorIds = new HashSet<>();
        for (Competitor competitor : competitors) {
            competitorIds.add(competitor.getCompetitorId());

            competitorCount++;
            // A chunk is sent when 800 ids are collected or when the last competitor is reached.
            // For 1,750 competitors this fires at 800, 1,600 and 1,750, giving queries with 800,
            // 800 and 150 ids.
            if ((competitorCount % 800) == 0 || (competitorCount == competitors.size())) {
                ParamsBinder params = new ParamsBinder();

                StringBuilder sql = new StringBuilder();
                sql.append("select match, match.competitor1, match.competitor2 from MatchDTO as match where ");
                sql.append("match.status=").append(params.addParam(Match.Status.FINISHED));
                // The same id set is bound twice, so a match is found from either side.
                sql.append(" and (match.competitor1.id in ").append(params.addParam(competitorIds));
                sql.append(" or match.competitor2.id in ").append(params.addParam(competitorIds));
                sql.append(")");

                Query<?> query = createQuery(sql.toString());
                params.bindParams(query);
                List<Object[]> list = (List<Object[]>) query.getResultList();

                for (Object[] parts : list) {
                    Match match = getAdapterPool().create(Match.class, parts[0]);
                    match.setCompetitor1(getAdapterPool().create(Competitor.class, parts[1]));
                    match.setCompetitor2(getAdapterPool().create(Competitor.class, parts[2]));

                    MatchDetail matchDetail = new MatchDetail();
                    matchDetail.setMatch(match);
                    matchDetail.setMatchPoints(new HashSet<>());

                    matchDetailsById.put(match.getMatchId(), matchDetail);

                    // A match may also involve a competitor outside the input set. competitorsById
                    // then gives null, matchDetails.get(null) gives null, and that side is
                    // skipped. A match between two input competitors is added to both of their
                    // sets.
                    if (match.getCompetitor1() != null) {
                        Set<MatchDetail> details = matchDetails.get(competitorsById.get(match.getCompetitor1().getCompetitorId()));
                        if (details != null) {
                            details.add(matchDetail);
                        }
                    }

                    if (match.getCompetitor2() != null) {
                        Set<MatchDetail> details = matchDetails.get(competitorsById.get(match.getCompetitor2().getCompetitorId()));
                        if (details != null) {
                            details.add(matchDetail);
                        }
                    }
                }

                // Clearing the set lets the next chunk start empty. The set's own contents are not
                // kept after binding, since a fresh ParamsBinder is made for each chunk.
                competitorIds.clear();
            }
        }

        // The flush between the phases happens once, after all match chunks have run.
        flush();

        Set<Long> matchIds = new HashSet<>();
        int matchCount = 0;
        for (Long matchId : matchDetailsById.keySet()) {
            matchIds.add(matchId);

            matchCount++;
            // Same chunking rule as above, applied to the collected match ids. When no finished
            // matches were found, the loop body never runs and no point query is made.
            if ((matchCount % 800) == 0 || (matchCount == matchDetailsById.size())) {
                ParamsBinder params = new ParamsBinder();

                StringBuilder sql = new StringBuilder();
                sql.append("select matchPoint.match.id,matchPoint from MatchPointDTO as matchPoint where ");
                sql.append("matchPoint.match.id in ").append(params.addParam(matchIds));

                Query<?> query = createQuery(sql.toString());
                params.bindParams(query);
                List<Object[]> list = (List<Object[]>) query.getResultList();

                for (Object[] parts : list) {
                    Long id = (Long) parts[0];
                    MatchPoint matchPoint = getAdapterPool().create(MatchPoint.class, parts[1]);

                    // The lookup cannot miss, because each id in the chunk was taken from
                    // matchDetailsById's own keys.
                    matchDetailsById.get(id).getMatchPoints().add(matchPoint);
                }

                matchIds.clear();
            }
        }

        flush();

        return matchDetails;
    }

    /**
     * Stores the match's startedAt value as it is, null included. The other timing and flag
     * setters below follow the same single-update pattern.
     */
    public void setMatchStartedAt(Match match) {
        ParamsBinder params = new ParamsBinder();

        StringBuilder sql = new StringBuilder();
        sql.append("update MatchDTO set startedAt=").append(params.addParam(match.getStartedAt()));
        sql.append(" where matchId=");
        sql.append(params.addParam(match.getMatchId()));

        Query<?> query = createQuery(sql.toString());
        params.bindParams(query);
        query.executeUpdate();

        flush();
    }

    /**
     * Writes finishedAt and matchDuration in one statement, so the two columns are changed
     * together.
     */
    public void setMatchFinishedAt(Match match) {
        ParamsBinder params = new ParamsBinder();

        StringBuilder sql = new StringBuilder();
        sql.append("update MatchDTO set finishedAt=").append(params.addParam(match.getFinishedAt()));
        sql.append(",matchDuration=").append(params.addParam(match.getMatchDuration()));
        sql.append(" where matchId=");
        sql.append(params.addParam(match.getMatchId()));

        Query<?> query = createQuery(sql.toString());
        params.bindParams(query);
        query.executeUpdate();

        flush();
    }

    /**
     * Saves only the remaining fight time currently held by the Match.
     */
    public void setFightTimeLeft(Match match) {
        ParamsBinder params = new ParamsBinder();

        StringBuilder sql = new StringBuilder();
        sql.append("update MatchDTO set fightTimeLeft=").append(params.addParam(match.getFightTimeLeft()));
        sql.append(" where matchId=");
        sql.append(params.addParam(match.getMatchId()));

        Query<?> query = createQuery(sql.toString());
        params.bindParams(query);
        query.executeUpdate();

        flush();
    }

    /**
     * Saves only the hosekomiTime value of the Match.
     */
    public void setHosekomiTime(Match match) {
        ParamsBinder params = new ParamsBinder();

        StringBuilder sql = new StringBuilder();
        sql.append("update MatchDTO set hosekomiTime=").append(params.addParam(match.getHosekomiTime()));
        sql.append(" where matchId=");
        sql.append(params.addParam(match.getMatchId()));

        Query<?> query = createQuery(sql.toString());
        params.bindParams(query);
        query.executeUpdate();

        flush();
    }

    /**
     * Writes both injury time columns at once, one for each competitor side.
     */
    public void setInjuryTime(Match match) {
        ParamsBinder params = new ParamsBinder();

        StringBuilder sql = new StringBuilder();
        sql.append("update MatchDTO set injuryTime1=").append(params.addParam(match.getInjuryTime1()));
        sql.append(",injuryTime2=").append(params.addParam(match.getInjuryTime2()));
        sql.append(" where matchId=");
        sql.append(params.addParam(match.getMatchId()));

        Query<?> query = createQuery(sql.toString());
        params.bindParams(query);
        query.executeUpdate();

        flush();
    }

    /**
     * Writes the four challenge counters, won and lost for each side, together in one update.
     */
    public void setChallenges(Match match) {
        ParamsBinder params = new ParamsBinder();

        StringBuilder sql = new StringBuilder();
        sql.append("update MatchDTO set challengesWon1=").append(params.addParam(match.getChallengesWon1()));
        sql.append(",challengesWon2=").append(params.addParam(match.getChallengesWon2()));
        sql.append(",challengesLost1=").append(params.addParam(match.getChallengesLost1()));
        sql.append(",challengesLost2=").append(params.addParam(match.getChallengesLost2()));
        sql.append(" where matchId=");
        sql.append(params.addParam(match.getMatchId()));

        Query<?> query = createQuery(sql.toString());
        params.bindParams(query);
        query.executeUpdate();

        flush();
    }

    /**
     * Saves only the noWinner flag, which is also one of the fields that getTableFieldName accepts
     * for filtering.
     */
    public void setNoWinner(Match match) {
        ParamsBinder params = new ParamsBinder();

        StringBuilder sql = new StringBuilder();
        sql.append("update MatchDTO set noWinner=").append(params.addParam(match.getNoWinner()));
        sql.append(" where matchId=");
        sql.append(params.addParam(match.getMatchId()));

        Query<?> query = createQuery(sql.toString());
        params.bindParams(query);
        query.executeUpdate();

        flush();
    }

}
