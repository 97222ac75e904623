/*
 * Removes tatami history records in bulk and tells the generic base DAO which entity property each
 * field name refers to. Each delete method builds an HQL delete on TatamiHistoryDTO whose single
 * condition compares an association id against a ParamsBinder placeholder. It then binds the
 * value, executes the statement and flushes the session.
 */
package si.elmevo.jtekma.server.dl.dao;

import org.hibernate.query.Query;

import si.elmevo.common.dl.ExtendedDao;
import si.elmevo.common.dl.ParamsBinder;
import si.elmevo.jtekma.common.matches.DuoPresentation;
import si.elmevo.jtekma.common.matches.Match;
import si.elmevo.jtekma.common.tatami.Tatami;
import si.elmevo.jtekma.common.tatami.TatamiHistory;
import si.elmevo.jtekma.server.dl.dto.tatami.TatamiHistoryDTO;

public class TatamiHistoryDAO extends ExtendedDao<Long, TatamiHistoryDTO, TatamiHistory> {
    public TatamiHistoryDAO() {
        super(TatamiHistoryDTO.class, TatamiHistory.class);
    }

    /**
     * Matching ignores case, so "ID" and "tatamiHistoryId" both resolve to the tatamiHistoryId
     * property; any name not listed throws IllegalArgumentException.
     */
    @Override
    protected String getTableFieldName(String fieldName) {
        if (fieldName.equalsIgnoreCase("id"))
            return "tatamiHistoryId";
        if (fieldName.equalsIgnoreCase("tatamiHistoryId"))
            return "tatamiHistoryId";
        if (fieldName.equalsIgnoreCase("eventType"))
            return "eventType";
        if (fieldName.equalsIgnoreCase("eventDate"))
            return "eventDate";
        // Associations resolve to the id path of the related entity, so a filter on tatami
        // compares tatami.tatamiId.
        if (fieldName.equalsIgnoreCase("tatami"))
            return "tatami.tatamiId";
        if (fieldName.equalsIgnoreCase("match"))
            return "match.matchId";
        throw new IllegalArgumentException("Unknown field name " + fieldName);
    }

    public void deleteTatamiHistoryForTatami(Tatami tatami) {
        ParamsBinder params = new ParamsBinder();

        StringBuilder sql = new StringBuilder();
        sql.append("delete from TatamiHistoryDTO");
        sql.append(" where tatami.tatamiId=");
        // addParam returns the placeholder text placed into the query. bindParams must then run on
        // the created query to supply its value before execution.
        sql.append(params.addParam(tatami.getTatamiId()));

        Query<?> query = createQuery(sql.toString());
        params.bindParams(query);
        // executeUpdate runs as a Hibernate bulk statement, so history entities already loaded in
        // the session are not removed from it.
        query.executeUpdate();

        flush();
    }

    public void deleteMatchFromTatamiHistory(Match match) {
        ParamsBinder params = new ParamsBinder();

        StringBuilder sql = new StringBuilder();
        sql.append("delete from TatamiHistoryDTO");
        sql.append(" where match.matchId=");
        sql.append(params.addParam(match.getMatchId()));

        Query<?> query = createQuery(sql.toString());
        params.bindParams(query);
        query.executeUpdate();

        flush();
    }

    public void deleteDupPresentationFromTatamiHistory(DuoPresentation duoPresentation) {
        ParamsBinder params = new ParamsBinder();

        StringBuilder sql = new StringBuilder();
        sql.append("delete from TatamiHistoryDTO");
        sql.append(" where duoPresentation.duoPresentationId=");
        sql.append(params.addParam(duoPresentation.getDuoPresentationId()));

        Query<?> query = createQuery(sql.toString());
        params.bindParams(query);
        query.executeUpdate();

        flush();

    }

}
