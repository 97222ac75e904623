/*
 * Stores, for each match, whether each attack counts as valid. An attack is keyed by match,
 * competitor, series and attack. The save method replaces a match's whole set: a bulk delete
 * first, then a persist for each attack, then a flush. The read method rebuilds MatchValidAttack
 * objects from the stored key parts and values, and sets the caller's Match on each.
 */
package si.elmevo.jtekma.server.dl.dao;

import java.util.Calendar;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.hibernate.query.Query;

import si.elmevo.common.dl.CoreDao;
import si.elmevo.common.dl.ParamsBinder;
import si.elmevo.common.dl.adapters.database.DatabaseAdapterPool;
import si.elmevo.common.utils.ObjectUtil;
import si.elmevo.jtekma.common.matches.Match;
import si.elmevo.jtekma.common.matches.MatchValidAttack;
import si.elmevo.jtekma.server.dl.dto.matches.MatchDTO;
import si.elmevo.jtekma.server.dl.dto.matches.MatchValidAttackDTO;

public class MatchValidAttackDAO extends CoreDao
{
	protected DatabaseAdapterPool adapterPool;

	public void setDatabaseAdapterPool(DatabaseAdapterPool adapterPool)
	{
		this.adapterPool = adapterPool;
	}

	public DatabaseAdapterPool getAdapterPool()
	{
		return this.adapterPool;
	}

	/**
	 * An empty set clears all of the match's valid-attack rows. Rows are persisted directly
	 * through the current session.
	 */
	public void setValidAttacksForMatch(Match match, Set<MatchValidAttack> validAttacks)
	{
		ParamsBinder params = new ParamsBinder();
		StringBuilder sql = new StringBuilder();

		sql.append("delete from MatchValidAttackDTO where matchValidAttackKey.match.matchId = ");
		sql.append(params.addParam(match.getMatchId()));

		Query<?> query = createQuery(sql.toString());
		params.bindParams(query);
		query.executeUpdate();

		MatchDTO matchDTO = new MatchDTO();
		matchDTO.setMatchId(match.getMatchId());

		for (MatchValidAttack matchValidAttack : validAttacks)
		{
			// One MatchDTO holding only the id is shared by every row as the match part of the
			// key, together with competitor, series and attack.
			MatchValidAttackDTO matchValidAttackDTO = new MatchValidAttackDTO(matchDTO, matchValidAttack.getCompetitor(), matchValidAttack.getSeries(), matchValidAttack.getAttack());

			matchValidAttackDTO.setAttackValid(matchValidAttack.getAttackValid());
			// When the attack has no sentAt, the current time is used instead.
			// Calendar.getInstance() is still called on every pass, because Java evaluates the
			// argument before the call.
			matchValidAttackDTO.setSentAt(ObjectUtil.ifNull(matchValidAttack.getSentAt(), Calendar.getInstance()));

			getCurrentSession().persist(matchValidAttackDTO);
		}

		flush();
	}

	public Set<MatchValidAttack> getValidAttacksForMatch(Match match)
	{
		ParamsBinder params = new ParamsBinder();
		StringBuilder sql = new StringBuilder();

		sql.append("select mva from MatchValidAttackDTO as mva where mva.matchValidAttackKey.match.matchId = ");
		sql.append(params.addParam(match.getMatchId()));

		Query<?> query = createQuery(sql.toString());
		params.bindParams(query);

		@SuppressWarnings("unchecked")
		List<MatchValidAttackDTO> list = (List<MatchValidAttackDTO>)query.getResultList();
		// A LinkedHashSet keeps the rows in query order and drops entries that are equal as
		// MatchValidAttack objects.
		Set<MatchValidAttack> matchValidAttacks = new LinkedHashSet<MatchValidAttack>();

		for (MatchValidAttackDTO matchValidAttackDTO : list)
		{
			MatchValidAttack matchValidAttack = new MatchValidAttack();

			// The match is set to the argument rather than rebuilt from the DTO, so no adapter
			// pool is needed here.
			matchValidAttack.setMatch(match);
			matchValidAttack.setCompetitor(matchValidAttackDTO.getMatchValidAttackKey().getCompetitor());
			matchValidAttack.setSeries(matchValidAttackDTO.getMatchValidAttackKey().getSeries());
			matchValidAttack.setAttack(matchValidAttackDTO.getMatchValidAttackKey().getAttack());

			matchValidAttack.setAttackValid(matchValidAttackDTO.getAttackValid());
			matchValidAttack.setSentAt(matchValidAttackDTO.getSentAt());

			matchValidAttacks.add(matchValidAttack);
		}

		flush();
		return matchValidAttacks;
	}
}
