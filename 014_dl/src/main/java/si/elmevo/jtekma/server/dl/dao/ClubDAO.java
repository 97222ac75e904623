/*
 * Reads clubs for the competition layer. Each query method builds an HQL string, adding its values
 * through a ParamsBinder. It then binds those values onto the query created by the ExtendedDao
 * base and turns the ClubDTO rows into Club objects through the adapter pool. Single-club lookups
 * cap the result at one row, return null when no DTO comes back, and, like the count lookup, call
 * flush before returning. getTableFieldName overrides the base-class hook that maps outside field
 * names onto ClubDTO property paths.
 */
package si.elmevo.jtekma.server.dl.dao;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.hibernate.query.Query;

import si.elmevo.common.dl.ExtendedDao;
import si.elmevo.common.dl.ParamsBinder;
import si.elmevo.jtekma.common.club.Club;
import si.elmevo.jtekma.common.club.ClubCompetitorCount;
import si.elmevo.jtekma.common.competition.Competition;
import si.elmevo.jtekma.common.competitors.Competitor;
import si.elmevo.jtekma.server.dl.dto.club.ClubCompetitorCountDTO;
import si.elmevo.jtekma.server.dl.dto.club.ClubDTO;

public class ClubDAO extends ExtendedDao<Long, ClubDTO, Club> {

    public ClubDAO() {
        super(ClubDTO.class, Club.class);
    }

    @Override
    protected String getTableFieldName(String fieldName) {
        // Matching ignores case, so CLUBID works as well as clubId. Both id and clubId resolve to
        // the same id property, and competition resolves to the nested competition.id path rather
        // than to the association.
        if (fieldName.equalsIgnoreCase("id")) {
            return "id";
        }
        if (fieldName.equalsIgnoreCase("clubId")) {
            return "id";
        }
        if (fieldName.equalsIgnoreCase("name")) {
            return "name";
        }
        if (fieldName.equalsIgnoreCase("shortName")) {
            return "shortName";
        }
        if (fieldName.equalsIgnoreCase("competition")) {
            return "competition.id";
        }
        if (fieldName.equalsIgnoreCase("status")) {
            return "status";
        }
        if (fieldName.equalsIgnoreCase("countForClubPlacings")) {
            return "countForClubPlacings";
        }
        throw new IllegalArgumentException("Unknown field name " + fieldName);
    }

    /**
     * A club is returned only if it has the given id and also belongs to the given competition, so
     * an id from another competition yields null.
     */
    public Club getByIdForCompetition(Competition competition, Long clubId) {

        ParamsBinder params = new ParamsBinder();
        StringBuilder sqlQuery = new StringBuilder();
        sqlQuery.append("select club from ClubDTO as club where club.id=");
        // addParam returns the placeholder text that goes into the HQL, and bindParams later
        // attaches the collected values to the query.
        sqlQuery.append(params.addParam(clubId));
        sqlQuery.append(" and club.competition.id=");
        sqlQuery.append(params.addParam(competition.getCompetitionId()));

        Query<?> query = createQuery(sqlQuery.toString());
        params.bindParams(query);

        query.setMaxResults(1);

        // Only a DTO that actually came back is adapted; otherwise the method returns null.
        ClubDTO clubDTO = (ClubDTO) getSingleResult(query);
        Club club = null;
        if (clubDTO != null) {
            club = getAdapterPool().create(Club.class, clubDTO);
        }
        flush();
        return club;
    }

    /**
     * Follows the competitor's club association by competitor id; the result is null whenever no
     * club DTO comes back.
     */
    public Club getClubForCompetitor(Competitor competitor) {

        ParamsBinder params = new ParamsBinder();
        StringBuilder sqlQuery = new StringBuilder();
        sqlQuery.append("select competitor.club from CompetitorDTO as competitor where competitor.id=");
        sqlQuery.append(params.addParam(competitor.getCompetitorId()));

        Query<?> query = createQuery(sqlQuery.toString());
        params.bindParams(query);

        query.setMaxResults(1);

        ClubDTO clubDTO = (ClubDTO) getSingleResult(query);
        Club club = null;
        if (clubDTO != null) {
            club = getAdapterPool().create(Club.class, clubDTO);
        }
        flush();
        return club;
    }

    /**
     * Both sides are upper-cased, so "Judo Club" matches a stored "JUDO CLUB". Only ACTIVE clubs
     * of the given competition qualify, and if several match, the one row kept is whichever comes
     * back first.
     */
    public Club getActiveClubByName(Competition competition, String name) {

        ParamsBinder params = new ParamsBinder();
        StringBuilder sqlQuery = new StringBuilder();
        sqlQuery.append("select club from ClubDTO as club where club.competition.id=");
        sqlQuery.append(params.addParam(competition.getCompetitionId()));
        sqlQuery.append(" and UPPER(club.name)=UPPER(");
        sqlQuery.append(params.addParam(name));
        sqlQuery.append(") and club.status=");
        sqlQuery.append(params.addParam(Club.Status.ACTIVE));

        Query<?> query = createQuery(sqlQuery.toString());
        params.bindParams(query);

        query.setMaxResults(1);

        ClubDTO clubDTO = (ClubDTO) getSingleResult(query);
        Club club = null;
        if (clubDTO != null) {
            club = getAdapterPool().create(Club.class, clubDTO);
        }
        flush();
        return club;
    }

    /**
     * Fetches the count rows for all given clubs in one query and keys the result by the caller's
     * own Club objects.
     */
    public Map<Club, ClubCompetitorCount> getClubCompetitorCount(Set<Club> clubs) {

        Map<Club, ClubCompetitorCount> clubCompetitorCounts = new HashMap<>();

        // Returns before an in clause with no values is ever built.
        if (clubs.isEmpty()) {
            return clubCompetitorCounts;
        }

        // Result rows carry only a club id, so this index maps them back to the caller's objects;
        // if two clubs share an id, the later one wins.
        Map<Long, Club> clubById = new HashMap<>();
        for (Club club : clubs) {
            clubById.put(club.getClubId(), club);
        }

        ParamsBinder params = new ParamsBinder();
        StringBuilder sqlQuery = new StringBuilder();
        sqlQuery.append("select clubCompetitorCount from ClubCompetitorCountDTO as clubCompetitorCount where clubCompetitorCount.clubId in ");
        sqlQuery.append(params.addParam(clubById.keySet()));

        Query<?> query = createQuery(sqlQuery.toString());
        params.bindParams(query);

        List<ClubCompetitorCountDTO> list = (List<ClubCompetitorCountDTO>) query.getResultList();
        // Clubs without a count row are simply absent: for clubs 3 and 7, where only 3 has a row,
        // the map holds one entry.
        for (ClubCompetitorCountDTO clubCompetitorCountDTO : list) {
            ClubCompetitorCount clubCompetitorCount = getAdapterPool().create(ClubCompetitorCount.class, clubCompetitorCountDTO);
            clubCompetitorCounts.put(clubById.get(clubCompetitorCountDTO.getClubId()), clubCompetitorCount);
        }
        flush();
        return clubCompetitorCounts;
    }
}
