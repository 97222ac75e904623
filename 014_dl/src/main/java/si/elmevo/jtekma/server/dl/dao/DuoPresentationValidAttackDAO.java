/*
 * Stores and reads the validity flag of each attack in a duo presentation, one row per series and
 * attack. Writing replaces the whole set for a presentation: it bulk-deletes the existing rows,
 * persists one row per given attack, then flushes. Reading queries the rows by presentation ID and
 * copies each into a DuoPresentationValidAttack.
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
import si.elmevo.jtekma.common.matches.DuoPresentation;
import si.elmevo.jtekma.common.matches.DuoPresentationValidAttack;
import si.elmevo.jtekma.server.dl.dto.matches.DuoPresentationDTO;
import si.elmevo.jtekma.server.dl.dto.matches.DuoPresentationValidAttackDTO;

public class DuoPresentationValidAttackDAO extends CoreDao {

	protected DatabaseAdapterPool adapterPool;

	public void setDatabaseAdapterPool(final DatabaseAdapterPool adapterPool) {
		this.adapterPool = adapterPool;
	}

	public DatabaseAdapterPool getAdapterPool() {
		return adapterPool;
	}

	/**
	 * validAttacks must not be null, since the loop iterates it directly; an empty set only clears
	 * the presentation's rows. Each row is persisted through the current Hibernate session, keyed
	 * by presentation ID, series and attack.
	 */
	public void setValidAttacksForDuoPresentation(final DuoPresentation duoPresentation, final Set<DuoPresentationValidAttack> validAttacks) {
		final ParamsBinder params = new ParamsBinder();
		StringBuilder sql;
		Query<?> query;
		sql = new StringBuilder();
		sql.append("delete from DuoPresentationValidAttackDTO where duoPresentationValidAttackKey.duoPresentation.duoPresentationId = ");
		sql.append(params.addParam(duoPresentation.getDuoPresentationId()));
		query = createQuery(sql.toString());
		params.bindParams(query);
		query.executeUpdate();

		final DuoPresentationDTO duoPresentationDTO = new DuoPresentationDTO();
		duoPresentationDTO.setDuoPresentationId(duoPresentation.getDuoPresentationId());
		for (final DuoPresentationValidAttack duoPresentationValidAttack : validAttacks) {
			final DuoPresentationValidAttackDTO duoPresentationPointDTO = new DuoPresentationValidAttackDTO(duoPresentationDTO, duoPresentationValidAttack.getSeries(), duoPresentationValidAttack.getAttack());
			duoPresentationPointDTO.setAttackValid(duoPresentationValidAttack.getAttackValid());
			// When the attack carries no sentAt, the current time is used instead, so the row is
			// stamped with the save time.
			duoPresentationPointDTO.setSentAt((Calendar) ObjectUtil.ifNull(duoPresentationValidAttack.getSentAt(), Calendar.getInstance()));
			getCurrentSession().persist(duoPresentationPointDTO);
		}
		flush();
	}

	/**
	 * Returns a LinkedHashSet that keeps the query's row order, and an empty set when there are no
	 * rows. Each element points at the caller's presentation object rather than a converted copy.
	 */
	public Set<DuoPresentationValidAttack> getValidAttacksForDuoPresentation(final DuoPresentation duoPresentation) {
		final ParamsBinder params = new ParamsBinder();
		StringBuilder sql;
		Query<?> query;
		sql = new StringBuilder();
		sql.append("select dpva from DuoPresentationValidAttackDTO as dpva where dpva.duoPresentationValidAttackKey.duoPresentation.duoPresentationId = ");
		sql.append(params.addParam(duoPresentation.getDuoPresentationId()));

		query = createQuery(sql.toString());
		params.bindParams(query);

		final List<DuoPresentationValidAttackDTO> list = (List<DuoPresentationValidAttackDTO>) query.getResultList();
		final Set<DuoPresentationValidAttack> duoPresentationValidAttacks = new LinkedHashSet<DuoPresentationValidAttack>();
		for (final DuoPresentationValidAttackDTO duoPresentationValidAttackDTO : list) {
			final DuoPresentationValidAttack duoPresentationValidAttack = new DuoPresentationValidAttack();
			duoPresentationValidAttack.setDuoPresentation(duoPresentation);
			duoPresentationValidAttack.setSeries(duoPresentationValidAttackDTO.getDuoPresentationValidAttackKey().getSeries());
			duoPresentationValidAttack.setAttack(duoPresentationValidAttackDTO.getDuoPresentationValidAttackKey().getAttack());
			duoPresentationValidAttack.setAttackValid(duoPresentationValidAttackDTO.getAttackValid());
			duoPresentationValidAttack.setSentAt(duoPresentationValidAttackDTO.getSentAt());
			duoPresentationValidAttacks.add(duoPresentationValidAttack);
		}

		flush();
		return duoPresentationValidAttacks;
	}

}
