/*
 * Fight-info records are read and written here. Caller field names map to persistent property
 * paths. A record's password is updated in place, and a single record is looked up by username,
 * either in the newest active competition or in a given one. Each query is built as text, with
 * placeholders from a ParamsBinder whose values are bound after createQuery. The stored DTO is
 * then turned into the domain type through adapterPool, and the session is flushed.
 */
package si.elmevo.jtekma.server.dl.dao;

import org.hibernate.query.Query;

import si.elmevo.common.dl.ExtendedDao;
import si.elmevo.common.dl.ParamsBinder;
import si.elmevo.jtekma.common.competition.Competition;
import si.elmevo.jtekma.common.fightinfo.FightInfo;
import si.elmevo.jtekma.server.dl.dto.fightinfo.FightInfoDTO;

public class FightInfoDAO extends ExtendedDao<Long, FightInfoDTO, FightInfo> {

	public FightInfoDAO() {
		super(FightInfoDTO.class, FightInfo.class);
	}

	@Override
	protected String getTableFieldName(String fieldName) {
		// Names match ignoring case. "id" and "fightInfoId" resolve to the same column.
		if (fieldName.compareToIgnoreCase("id") == 0) {
			return "fightInfoId";
		}
		if (fieldName.compareToIgnoreCase("fightInfoId") == 0) {
			return "fightInfoId";
		} else if (fieldName.compareToIgnoreCase("username") == 0) {
			return "username";
		} else if (fieldName.compareToIgnoreCase("password") == 0) {
			return "password";
		} else if (fieldName.compareToIgnoreCase("competition") == 0) {
			// Maps to the nested id path, so filters on "competition" compare competition ids
			// rather than whole entities.
			return "competition.competitionId";
		}

		// Any other name is rejected, including FightInfo properties not listed above.
		throw new IllegalArgumentException("Unknown field name " + fieldName);
	}

	public void updateFightInfoPassword(FightInfo fightInfo) {
		ParamsBinder paramsBinder = new ParamsBinder();

		StringBuilder sql = new StringBuilder();

		sql.append("update FightInfoDTO set password=");
		sql.append(paramsBinder.addParam(fightInfo.getPassword()));
		sql.append(" where fightInfoId=");
		sql.append(paramsBinder.addParam(fightInfo.getFightInfoId()));

		Query<?> query = createQuery(sql.toString());
		// Binding must follow createQuery, since the placeholders appended above only carry values
		// once bound to the built query.
		paramsBinder.bindParams(query);

		query.executeUpdate();

		flush();
	}

	public FightInfo getFightInfoForActiveCompetition(String username) {
		ParamsBinder paramsBinder = new ParamsBinder();

		StringBuilder sql = new StringBuilder();

		sql.append("select fightInfo from FightInfoDTO as fightInfo");
		sql.append(" where fightInfo.username=");
		sql.append(paramsBinder.addParam(username));
		sql.append(" and fightInfo.competition.status=");
		sql.append(paramsBinder.addParam(Competition.Status.ACTIVE));
		// Newest date first, and with one row kept, a user with records in several active
		// competitions gets the one with the latest date.
		sql.append(" order by fightInfo.competition.competitonDate desc");

		Query<?> query = createQuery(sql.toString());
		paramsBinder.bindParams(query);
		
		query.setMaxResults(1);

		FightInfoDTO fightInfoDTO = (FightInfoDTO) getSingleResult(query);

		FightInfo fightInfo = null;
		// A missing match yields null rather than an exception.
		if (fightInfoDTO != null) {
			fightInfo = adapterPool.create(FightInfo.class, fightInfoDTO);
		}
		
		flush();

		return fightInfo;
	}

	/**
	 * competition must not be null. Usernames match ignoring case, and with no ordering, which of
	 * several case-variant matches comes back is not fixed.
	 */
	public FightInfo getActiveFightInfoByName(Competition competition, String username) {
		ParamsBinder paramsBinder = new ParamsBinder();

		StringBuilder sql = new StringBuilder();

		sql.append("select fightInfo from FightInfoDTO as fightInfo");
		sql.append(" where fightInfo.competition.competitionId=");
		sql.append(paramsBinder.addParam(competition.getCompetitionId()));
		sql.append(" and UPPER(fightInfo.username)=UPPER(");
		sql.append(paramsBinder.addParam(username));
		sql.append(")");

		Query<?> query = createQuery(sql.toString());
		paramsBinder.bindParams(query);
		
		// Keeps at most one row for getSingleResult even when several case-variant usernames
		// match.
		query.setMaxResults(1);

		FightInfoDTO fightInfoDTO = (FightInfoDTO) getSingleResult(query);

		FightInfo fightInfo = null;
		if (fightInfoDTO != null) {
			fightInfo = adapterPool.create(FightInfo.class, fightInfoDTO);
		}
		
		flush();

		return fightInfo;
	}

}
