/*
 * Stores and reads semaphores and the tatamis assigned to them through Hibernate HQL queries,
 * turning SemaphoreDTO rows into Semaphore objects with the adapter pool from ExtendedDao. Every
 * method builds its query text with a fresh ParamsBinder, appending the placeholder that addParam
 * returns, then binds the collected values onto the created query before running it. Tatami
 * assignments are TatamiOnSemaphoreDTO rows keyed by semaphore and tatami. setTatamisForSemaphore
 * replaces them as a whole, and deleteSemaphore removes them before the semaphore row. Each public
 * method calls flush() before returning.
 */
package si.elmevo.jtekma.server.dl.dao;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.hibernate.query.Query;

import si.elmevo.common.dl.ExtendedDao;
import si.elmevo.common.dl.ParamsBinder;
import si.elmevo.jtekma.common.competition.Competition;
import si.elmevo.jtekma.common.tatami.Semaphore;
import si.elmevo.jtekma.common.tatami.Tatami;
import si.elmevo.jtekma.common.tatami.TatamiOnSemaphore;
import si.elmevo.jtekma.server.dl.dto.tatami.SemaphoreDTO;
import si.elmevo.jtekma.server.dl.dto.tatami.TatamiDTO;
import si.elmevo.jtekma.server.dl.dto.tatami.TatamiOnSemaphoreDTO;

public class SemaphoreDAO extends ExtendedDao<Long, SemaphoreDTO, Semaphore> {
	public SemaphoreDAO() {
		super(SemaphoreDTO.class, Semaphore.class);
	}

	/**
	 * Maps a caller's field name to an entity property path, ignoring case. Both "id" and
	 * "semaphoreId" resolve to "id", and "competition" resolves to the nested "competition.id".
	 * Any other name throws IllegalArgumentException, so a new field needs its own branch here
	 * before callers can use it.
	 */
	protected String getTableFieldName(String fieldName) {
		if (fieldName.equalsIgnoreCase("id"))
			return "id";

		if (fieldName.equalsIgnoreCase("semaphoreId"))
			return "id";

		if (fieldName.equalsIgnoreCase("name"))
			return "name";

		if (fieldName.equalsIgnoreCase("password"))
			return "password";

		if (fieldName.equalsIgnoreCase("displayRows"))
			return "displayRows";

		if (fieldName.equalsIgnoreCase("competition"))
			return "competition.id";

		throw new IllegalArgumentException("Unknown field name " + fieldName);
	}

	public void updateSemaphorePassword(Semaphore semaphore) {
		final ParamsBinder paramsBinder = new ParamsBinder();

		StringBuilder sql = new StringBuilder();

		sql.append("update SemaphoreDTO set password=");
		// addParam returns placeholder text that stands in for the value inside the HQL; the value
		// itself is attached only later by bindParams.
		sql.append(paramsBinder.addParam(semaphore.getPassword()));
		sql.append(" where id=");
		sql.append(paramsBinder.addParam(semaphore.getSemaphoreId()));

		final Query<?> query = createQuery(sql.toString());
		// This must follow createQuery on the complete HQL, because it binds every value collected
		// by the earlier addParam calls.
		paramsBinder.bindParams(query);

		query.executeUpdate();

		flush();
	}

	public Semaphore getActiveSemaphoreByName(Competition competition, String name) {
		final ParamsBinder paramsBinder = new ParamsBinder();

		StringBuilder sql = new StringBuilder();

		sql.append("select semaphore from SemaphoreDTO as semaphore where semaphore.competition.competitionId=");
		sql.append(paramsBinder.addParam(competition.getCompetitionId()));
		// Both sides are upper-cased, so the name match ignores case; for example "Mat a" matches
		// a stored "MAT A".
		sql.append(" and UPPER(semaphore.name)=UPPER(");
		sql.append(paramsBinder.addParam(name));
		sql.append(")");

		final Query<?> query = createQuery(sql.toString());
		paramsBinder.bindParams(query);

		// No ordering is given, so when several semaphores in the competition share the name apart
		// from case, which one is returned is not fixed.
		query.setMaxResults(1);

		SemaphoreDTO semaphoreDTO = getSingleResult(query);

		Semaphore semaphore = null;

		// When no row matches, the DTO is null and the method returns null.
		if (semaphoreDTO != null) {
			semaphore = getAdapterPool().create(Semaphore.class, semaphoreDTO);
		}

		flush();

		return semaphore;
	}

	public Set<TatamiOnSemaphore> getTatamisForSemaphore(Semaphore semaphore) {
		final ParamsBinder paramsBinder = new ParamsBinder();

		StringBuilder sql = new StringBuilder();

		// Each result row holds two values, so it arrives as an Object[] with the link entity at
		// index 0 and its tatami at index 1.
		sql.append("select tatamiOnSemaphore,tatamiOnSemaphore.tatamiOnSemaphoreKey.tatami from TatamiOnSemaphoreDTO as tatamiOnSemaphore where tatamiOnSemaphore.tatamiOnSemaphoreKey.semaphore.id=");
		sql.append(paramsBinder.addParam(semaphore.getSemaphoreId()));

		final Query<?> query = createQuery(sql.toString());
		paramsBinder.bindParams(query);

		List<?> list = query.getResultList();

		Set<TatamiOnSemaphore> tatamiOnSemaphores = new HashSet<>();

		for (Object item : list) {
			Object parts[] = (Object[]) item;

			TatamiOnSemaphoreDTO tatamiOnSemaphoreDTO = (TatamiOnSemaphoreDTO) parts[0];

			final TatamiOnSemaphore tatamiOnSemaphore = new TatamiOnSemaphore();
			// The semaphore passed in is reused as the back reference instead of being loaded
			// again.
			tatamiOnSemaphore.setSemaphore(semaphore);
			tatamiOnSemaphore
					.setTatami(getAdapterPool().getAdapter(TatamiDTO.class, Tatami.class).create((TatamiDTO) parts[1]));
			tatamiOnSemaphore.setOrderNum(tatamiOnSemaphoreDTO.getOrderNum());

			tatamiOnSemaphores.add(tatamiOnSemaphore);
		}

		flush();

		return tatamiOnSemaphores;
	}

	/**
	 * Replaces the whole assignment: every existing link row is deleted, then one row is persisted
	 * per element, so an empty set leaves the semaphore with no tatamis.
	 */
	public void setTatamisForSemaphore(Semaphore semaphore, Set<TatamiOnSemaphore> tatamiOnSemaphores) {
		{ // delete
			final ParamsBinder paramsBinder = new ParamsBinder();

			StringBuilder sql = new StringBuilder();

			sql.append("delete from TatamiOnSemaphoreDTO where tatamiOnSemaphoreKey.semaphore.id=");
			sql.append(paramsBinder.addParam(semaphore.getId()));

			final Query<?> query = createQuery(sql.toString());
			paramsBinder.bindParams(query);

			query.executeUpdate();
		}

		{ // create new ones

			final SemaphoreDTO semaphoreDTO = new SemaphoreDTO();
			// An id-only DTO is enough to serve as the semaphore side of each new link's key, and
			// one instance is shared by all of them.
			semaphoreDTO.setSemaphoreId(semaphore.getSemaphoreId());

			for (TatamiOnSemaphore tatamiOnSemaphore : tatamiOnSemaphores) {
				final TatamiDTO tatamiDTO = new TatamiDTO();
				tatamiDTO.setTatamiId(tatamiOnSemaphore.getTatami().getTatamiId());

				final TatamiOnSemaphoreDTO tatamiOnSemaphoreDTO = new TatamiOnSemaphoreDTO(semaphoreDTO, tatamiDTO);
				tatamiOnSemaphoreDTO.setOrderNum(tatamiOnSemaphore.getOrderNum());

				getCurrentSession().persist(tatamiOnSemaphoreDTO);
			}

			flush();
		}
	}

	public void deleteSemaphore(Semaphore semaphore) {
		{ // delete tatamis on semaphore

			final ParamsBinder paramsBinder = new ParamsBinder();

			StringBuilder sql = new StringBuilder();

			// Link rows go first because they refer to the semaphore row deleted in the next
			// block.
			sql.append("delete from TatamiOnSemaphoreDTO where tatamiOnSemaphoreKey.semaphore.id=");
			sql.append(paramsBinder.addParam(semaphore.getId()));

			final Query<?> query = createQuery(sql.toString());
			paramsBinder.bindParams(query);

			query.executeUpdate();
		}

		{ // delete semaphore

			final ParamsBinder paramsBinder = new ParamsBinder();

			StringBuilder sql = new StringBuilder();

			sql.append("delete from SemaphoreDTO where semaphoreId=");
			sql.append(paramsBinder.addParam(semaphore.getId()));

			final Query<?> query = createQuery(sql.toString());
			paramsBinder.bindParams(query);

			query.executeUpdate();
		}

		flush();
	}

	/**
	 * Gets any semaphore with specified name for active competition.
	 * 
	 * If there are multiple competitions in active state, semaphore from newest
	 * competition is returned.
	 * 
	 * @param name semaphore name
	 * @return semaphore
	 */
	public Semaphore getSemaphoreForActiveCompetition(String name) {
		final ParamsBinder paramsBinder = new ParamsBinder();

		StringBuilder sql = new StringBuilder();

		sql.append("select semaphore from SemaphoreDTO as semaphore where semaphore.name=");
		sql.append(paramsBinder.addParam(name));
		sql.append(" and semaphore.competition.status=");
		sql.append(paramsBinder.addParam(Competition.Status.ACTIVE));
		// Only competitions with ACTIVE status qualify. The name is compared without UPPER, unlike
		// getActiveSemaphoreByName. Competitions with the same date have no further ordering, so
		// the one picked among them is not fixed.
		sql.append(" order by semaphore.competition.competitonDate desc");

		final Query<?> query = createQuery(sql.toString());
		paramsBinder.bindParams(query);

		query.setMaxResults(1);

		SemaphoreDTO semaphoreDTO = getSingleResult(query);

		Semaphore semaphore = null;

		if (semaphoreDTO != null) {
			semaphore = getAdapterPool().create(Semaphore.class, semaphoreDTO);
		}

		flush();

		return semaphore;
	}
}
