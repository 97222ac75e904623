/*
 * Reads and writes tatamis and the data tied to them through Hibernate HQL. That data covers
 * category assignments in IsOnTatamiDTO rows and the numbered fight order in FightOrderDTO rows,
 * each pointing to a match, event or duo presentation. It also looks up tatamis by event, match,
 * duo presentation, judge or category. As in the semaphore DAO, each query is built with a fresh
 * ParamsBinder whose placeholders are appended and then bound onto the created query. Results are
 * converted by the adapter pool, and flush() is called before returning. setFightOrderForTatami
 * first reads the stored order through getFightOrderForTatami to learn which fight numbers to
 * delete.
 */
package si.elmevo.jtekma.server.dl.dao;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.hibernate.query.Query;

import si.elmevo.common.dl.ExtendedDao;
import si.elmevo.common.dl.ParamsBinder;
import si.elmevo.jtekma.common.category.Category;
import si.elmevo.jtekma.common.competition.Competition;
import si.elmevo.jtekma.common.judges.Judge;
import si.elmevo.jtekma.common.matches.DuoPresentation;
import si.elmevo.jtekma.common.matches.Match;
import si.elmevo.jtekma.common.tatami.Event;
import si.elmevo.jtekma.common.tatami.FightOrder;
import si.elmevo.jtekma.common.tatami.Tatami;
import si.elmevo.jtekma.server.dl.dto.category.CategoryDTO;
import si.elmevo.jtekma.server.dl.dto.matches.DuoPresentationDTO;
import si.elmevo.jtekma.server.dl.dto.matches.MatchDTO;
import si.elmevo.jtekma.server.dl.dto.tatami.EventDTO;
import si.elmevo.jtekma.server.dl.dto.tatami.FightOrderDTO;
import si.elmevo.jtekma.server.dl.dto.tatami.IsOnTatamiDTO;
import si.elmevo.jtekma.server.dl.dto.tatami.TatamiDTO;

public class TatamiDAO extends ExtendedDao<Long, TatamiDTO, Tatami> {
	public TatamiDAO() {
		super(TatamiDTO.class, Tatami.class);
	}

	/**
	 * Maps caller field names to entity properties, ignoring case. "id" and "tatamiId" both
	 * resolve to "id", and "competition" resolves to "competition.id". tabletReferees and
	 * videoReferee pass through unchanged, and any other name throws IllegalArgumentException.
	 */
	protected String getTableFieldName(String fieldName) {
		if (fieldName.equalsIgnoreCase("id"))
			return "id";

		if (fieldName.equalsIgnoreCase("tatamiId"))
			return "id";

		if (fieldName.equalsIgnoreCase("name"))
			return "name";

		if (fieldName.equalsIgnoreCase("password"))
			return "password";

		if (fieldName.equalsIgnoreCase("competition"))
			return "competition.id";

		if (fieldName.equalsIgnoreCase("tabletReferees"))
			return "tabletReferees";

		if (fieldName.equalsIgnoreCase("videoReferee"))
			return "videoReferee";

		throw new IllegalArgumentException("Unknown field name " + fieldName);
	}

	public void updateTatamiPassword(Tatami tatami) {
		final ParamsBinder paramsBinder = new ParamsBinder();

		StringBuilder sql = new StringBuilder();

		sql.append("update TatamiDTO set password=");
		sql.append(paramsBinder.addParam(tatami.getPassword()));
		sql.append(" where id=");
		sql.append(paramsBinder.addParam(tatami.getTatamiId()));

		final Query<?> query = createQuery(sql.toString());
		paramsBinder.bindParams(query);

		query.executeUpdate();

		flush();
	}

	public Tatami getActiveTatamiByName(Competition competition, String name) {
		final ParamsBinder paramsBinder = new ParamsBinder();

		StringBuilder sql = new StringBuilder();

		sql.append("select tatami from TatamiDTO as tatami where tatami.competition.competitionId=");
		sql.append(paramsBinder.addParam(competition.getCompetitionId()));
		// The name is compared upper-cased on both sides, so case is ignored. setMaxResults(1)
		// picks an unordered single row when several names collide.
		sql.append(" and UPPER(tatami.name)=UPPER(");
		sql.append(paramsBinder.addParam(name));
		sql.append(")");

		final Query<?> query = createQuery(sql.toString());
		paramsBinder.bindParams(query);

		query.setMaxResults(1);

		TatamiDTO tatamiDTO = getSingleResult(query);

		Tatami tatami = null;

		if (tatamiDTO != null) {
			tatami = getAdapterPool().create(Tatami.class, tatamiDTO);
		}

		flush();

		return tatami;
	}

	/**
	 * Replaces all category links of the tatami: the delete block clears them, then one
	 * IsOnTatamiDTO is persisted per category. Passing an empty set therefore leaves the tatami
	 * with no categories.
	 */
	public void setCategoriesForTatami(Tatami tatami, Set<Category> categories) {
		{ // delete categories

			final ParamsBinder paramsBinder = new ParamsBinder();

			StringBuilder sql = new StringBuilder();

			sql.append("delete from IsOnTatamiDTO where isOnTatamiKey.tatami.id=");
			sql.append(paramsBinder.addParam(tatami.getTatamiId()));

			final Query<?> query = createQuery(sql.toString());
			paramsBinder.bindParams(query);

			query.executeUpdate();
		}

		{ // create categories

			final TatamiDTO tatamiDTO = new TatamiDTO();
			// An id-only tatami DTO, shared by every new link, and an id-only category DTO per
			// loop pass form each link's key.
			tatamiDTO.setTatamiId(tatami.getTatamiId());

			for (Category category : categories) {
				final CategoryDTO categoryDTO = new CategoryDTO();
				categoryDTO.setCategoryId(category.getCategoryId());

				final IsOnTatamiDTO isOnTatamiDTO = new IsOnTatamiDTO(categoryDTO, tatamiDTO);

				getCurrentSession().persist(isOnTatamiDTO);
			}

			flush();
		}
	}

	public Set<Category> getCategoriesForTatami(Tatami tatami) {
		final ParamsBinder paramsBinder = new ParamsBinder();

		StringBuilder sql = new StringBuilder();

		sql.append(
				"select isOnTatami.isOnTatamiKey.category from IsOnTatamiDTO as isOnTatami where isOnTatami.isOnTatamiKey.tatami.id=");
		sql.append(paramsBinder.addParam(tatami.getTatamiId()));
		// Links to categories whose status is not ACTIVE are kept in the table but left out of the
		// result.
		sql.append(" and isOnTatami.isOnTatamiKey.category.status=");
		sql.append(paramsBinder.addParam(Category.Status.ACTIVE));

		final Query<?> query = createQuery(sql.toString());
		paramsBinder.bindParams(query);

		List<?> list = query.getResultList();

		Set<Category> categories = new HashSet<>();

		for (Object item : list) {
			// Each row is the category entity itself and is handed straight to the adapter pool.
			Category category = getAdapterPool().create(Category.class, item);

			categories.add(category);
		}

		flush();

		return categories;
	}

	public boolean isCategoryOnTatami(Tatami tatami, Category category) {
		final ParamsBinder paramsBinder = new ParamsBinder();

		StringBuilder sql = new StringBuilder();

		// Counts link rows for the pair and checks no category status. It differs from
		// getCategoriesForTatami, which skips inactive categories.
		sql.append("select count(*) from IsOnTatamiDTO as isOnTatami where isOnTatami.isOnTatamiKey.tatami.id=");
		sql.append(paramsBinder.addParam(tatami.getTatamiId()));
		sql.append(" and isOnTatami.isOnTatamiKey.category.id=");
		sql.append(paramsBinder.addParam(category.getCategoryId()));

		final Query<?> query = createQuery(sql.toString());
		paramsBinder.bindParams(query);

		// FIXME avoid casting
		Long count = (Long) getSingleResult(query);

		flush();

		return count > 0;
	}

	/**
	 * Synchronises the stored order with the given list by fight number. Example: stored numbers
	 * 1, 2, 3 and a list with 2, 3, 4. Number 1 stays in currentFightNumbers and is deleted, 2 and
	 * 3 are overwritten by merge, and 4 is added. Afterwards, events of this tatami that no fight
	 * order references any more are deleted.
	 */
	public void setFightOrderForTatami(final Tatami tatami, final List<FightOrder> fightOrders) {
		final TatamiDTO tatamiDTO = new TatamiDTO();
		tatamiDTO.setTatamiId(tatami.getTatamiId());

		Set<Integer> currentFightNumbers = new HashSet<>();
		// A null count makes getFightOrderForTatami return every stored row, so all current fight
		// numbers are collected.
		for (FightOrder fightOrder : getFightOrderForTatami(tatami, null)) {
			currentFightNumbers.add(fightOrder.getFightNumber());
		}

		for (FightOrder fightOrder : fightOrders) {
			currentFightNumbers.remove(fightOrder.getFightNumber());

			FightOrderDTO fightOrderDTO = new FightOrderDTO(tatamiDTO, fightOrder.getFightNumber());

			// A match without an id gets no reference, so the fight order is stored without a
			// match.
			if (fightOrder.getMatch() != null && fightOrder.getMatch().getMatchId() != null) {
				MatchDTO matchDTO = new MatchDTO();
				matchDTO.setMatchId(fightOrder.getMatch().getMatchId());
				fightOrderDTO.setMatch(matchDTO);
			}

			if (fightOrder.getEvent() != null) {
				// FIXME first create
				EventDTO eventDTO = getAdapterPool().create(EventDTO.class, fightOrder.getEvent());
				fightOrderDTO.setEvent(eventDTO);
			}

			if (fightOrder.getDuoPresentation() != null) {
				// FIXME first create
				DuoPresentationDTO duoPresentationDTO = new DuoPresentationDTO();
				duoPresentationDTO.setDuoPresentationId(fightOrder.getDuoPresentation().getDuoPresentationId());
				fightOrderDTO.setDuoPresentation(duoPresentationDTO);
			}

			// merge is used rather than persist because a row with the same tatami and fight
			// number may already exist; merge updates it or inserts a new one.
			getCurrentSession().merge(fightOrderDTO);
		}

		// Only numbers that are stored but absent from the new list remain here, and each is
		// deleted with its own query.
		for (Integer fightNumber : currentFightNumbers) {
			final ParamsBinder paramsBinder = new ParamsBinder();

			StringBuilder sql = new StringBuilder();

			sql.append("delete from FightOrderDTO where fightOrderKey.tatami.id = ");
			sql.append(paramsBinder.addParam(tatami.getTatamiId()));
			sql.append(" and fightOrderKey.fightNumber = ");
			sql.append(paramsBinder.addParam(fightNumber));

			final Query<?> query = createQuery(sql.toString());
			paramsBinder.bindParams(query);

			query.executeUpdate();
		}

		{ // delete events with no fights
			final ParamsBinder paramsBinder = new ParamsBinder();

			StringBuilder sql = new StringBuilder();
			// This runs after the fight order deletions, so events that just lost their last fight
			// are removed too. It is limited to events of this tatami.
			sql.append("delete from EventDTO as event where event.tatami.id = ");
			sql.append(paramsBinder.addParam(tatami.getTatamiId()));
			sql.append(" and 0 = (select count(*) from FightOrderDTO as fightOrder where fightOrder.event.id = event.id)");

			final Query<?> query = createQuery(sql.toString());
			paramsBinder.bindParams(query);

			query.executeUpdate();
		}

		flush();
	}

	/**
	 * Returns the tatami's fight orders sorted by ascending fight number. A count above zero keeps
	 * only that many rows, for example 3 gives the first three. A null or non-positive count
	 * returns all rows.
	 */
	public List<FightOrder> getFightOrderForTatami(final Tatami tatami, final Integer count) {
		final ParamsBinder paramsBinder = new ParamsBinder();

		StringBuilder sql = new StringBuilder();
		sql.append("select\n");
		sql.append("  fightOrder,\n");
		sql.append("  m,\n");
		sql.append("  e,\n");
		sql.append("  dp\n");
		sql.append("from\n");
		sql.append("  FightOrderDTO fightOrder\n");
		// Left joins keep fight orders that have no match, event or duo presentation; those result
		// slots are then null.
		sql.append("left join fightOrder.match m\n");
		sql.append("left join fightOrder.event e\n");
		sql.append("left join fightOrder.duoPresentation dp\n");
		sql.append("where\n");
		sql.append("  fightOrder.fightOrderKey.tatami.id =\n");
		sql.append(paramsBinder.addParam(tatami.getTatamiId()));
		sql.append(" order by fightOrder.fightOrderKey.fightNumber");

		final Query<?> query = createQuery(sql.toString());
		paramsBinder.bindParams(query);

		if (count != null && count > 0)
			query.setMaxResults(count);

		List<?> list = query.getResultList();

		List<FightOrder> fightOrders = new LinkedList<>();

		for (Object item : list) {
			// Row slots are fight order, match, event and duo presentation, in the order of the
			// select.
			final Object[] parts = (Object[]) item;
			final FightOrderDTO fightOrderDTO = (FightOrderDTO) parts[0];

			final FightOrder fightOrder = new FightOrder();
			fightOrder.setFightNumber(fightOrderDTO.getFightOrderKey().getFightNumber());
			fightOrder.setMatch(getAdapterPool().create(Match.class, parts[1]));
			fightOrder.setEvent(getAdapterPool().create(Event.class, parts[2]));
			fightOrder.setDuoPresentation(getAdapterPool().create(DuoPresentation.class, parts[3]));
			// FIXME references to child objects

			fightOrders.add(fightOrder);
		}

		flush();

		return fightOrders;
	}

	public Tatami getTatamiForEvent(final Event event) {
		final ParamsBinder paramsBinder = new ParamsBinder();

		StringBuilder sql = new StringBuilder();

		// The tatami comes from the event's own tatami reference, not from the fight order table.
		sql.append("select event.tatami from EventDTO as event where event.id=");
		sql.append(paramsBinder.addParam(event.getEventId()));

		final Query<?> query = createQuery(sql.toString());
		paramsBinder.bindParams(query);

		query.setMaxResults(1);

		TatamiDTO tatamiDTO = getSingleResult(query);

		Tatami tatami = null;

		if (tatamiDTO != null) {
			tatami = getAdapterPool().create(Tatami.class, tatamiDTO);
		}

		flush();

		return tatami;
	}

	public Tatami getTatamiForMatch(final Match match) {
		final ParamsBinder paramsBinder = new ParamsBinder();

		StringBuilder sql = new StringBuilder();

		sql.append(
				"select fightOrder.fightOrderKey.tatami from FightOrderDTO as fightOrder where fightOrder.match.id=");
		sql.append(paramsBinder.addParam(match.getMatchId()));

		final Query<?> query = createQuery(sql.toString());
		paramsBinder.bindParams(query);

		query.setMaxResults(1);

		TatamiDTO tatamiDTO = getSingleResult(query);

		Tatami tatami = null;

		if (tatamiDTO != null) {
			tatami = getAdapterPool().create(Tatami.class, tatamiDTO);
		}

		flush();

		return tatami;
	}

	public Tatami getTatamiForDuoPresentation(final DuoPresentation duoPresentation) {
		final ParamsBinder paramsBinder = new ParamsBinder();

		StringBuilder sql = new StringBuilder();

		sql.append(
				"select fightOrder.fightOrderKey.tatami from FightOrderDTO as fightOrder where fightOrder.duoPresentation.id=");
		sql.append(paramsBinder.addParam(duoPresentation.getDuoPresentationId()));

		final Query<?> query = createQuery(sql.toString());
		paramsBinder.bindParams(query);

		query.setMaxResults(1);

		TatamiDTO tatamiDTO = getSingleResult(query);

		Tatami tatami = null;

		if (tatamiDTO != null) {
			tatami = getAdapterPool().create(Tatami.class, tatamiDTO);
		}

		flush();

		return tatami;
	}

	/**
	 * Gets any tatami with specified name for active competition.
	 * 
	 * If there are multiple competitions in active state, tatami from newest
	 * competition is returned.
	 * 
	 * @param name tatami name
	 * @return tatami
	 */
	public Tatami getTatamiForActiveCompetition(String name) {
		final ParamsBinder paramsBinder = new ParamsBinder();

		StringBuilder sql = new StringBuilder();

		sql.append("select tatami from TatamiDTO as tatami where tatami.name=");
		sql.append(paramsBinder.addParam(name));
		sql.append(" and tatami.competition.status=");
		sql.append(paramsBinder.addParam(Competition.Status.ACTIVE));
		// Only ACTIVE competitions count, and the name is compared without UPPER. The date
		// ordering together with a single row selects the newest competition; competitions with
		// equal dates have no further ordering.
		sql.append(" order by tatami.competition.competitonDate desc");

		final Query<?> query = createQuery(sql.toString());
		paramsBinder.bindParams(query);

		query.setMaxResults(1);

		TatamiDTO tatamiDTO = getSingleResult(query);

		Tatami tatami = null;

		if (tatamiDTO != null) {
			tatami = getAdapterPool().create(Tatami.class, tatamiDTO);
		}

		flush();

		return tatami;
	}

	/**
	 * Gets all tatamis on which the specified categories compete.
	 * 
	 * @param categories
	 * @return tatamis for each category
	 */
	public Map<Category, Set<Tatami>> getTatamisForCategories(Set<Category> categories) {
		// Every input category gets a map entry, holding an empty set when it has no tatamis. One
		// query runs per category.
		Map<Category, Set<Tatami>> tatamis = new HashMap<>();

		for (Category category : categories) {
			// LinkedHashSet keeps the order in which the query returned the tatamis.
			Set<Tatami> tatamiList = new LinkedHashSet<>();

			tatamis.put(category, tatamiList);

			final ParamsBinder paramsBinder = new ParamsBinder();

			StringBuilder sql = new StringBuilder();

			sql.append(
					"select isOnTatami.isOnTatamiKey.tatami from IsOnTatamiDTO as isOnTatami where isOnTatami.isOnTatamiKey.category.categoryId=");
			sql.append(paramsBinder.addParam(category.getCategoryId()));

			final Query<?> query = createQuery(sql.toString());
			paramsBinder.bindParams(query);

			@SuppressWarnings("unchecked")
			List<TatamiDTO> list = (List<TatamiDTO>) query.getResultList();

			for (TatamiDTO tatamiDTO : list) {
				final Tatami tatami = getAdapterPool().create(Tatami.class, tatamiDTO);

				tatamiList.add(tatami);
			}
		}

		flush();

		return tatamis;
	}

	public List<Tatami> getTatamisForJudge(final Judge judge) {
		List<Tatami> tatamis = new LinkedList<>();

		final ParamsBinder paramsBinder = new ParamsBinder();

		StringBuilder sql = new StringBuilder();

		// Tatamis come from JudgeOnTatamiDTO link rows, one list element per link row, in query
		// order.
		sql.append(
				"select jot.judgeOnTatamiKey.tatami from JudgeOnTatamiDTO as jot where jot.judgeOnTatamiKey.judge.judgeId = ");
		sql.append(paramsBinder.addParam(judge.getJudgeId()));

		final Query<?> query = createQuery(sql.toString());
		paramsBinder.bindParams(query);

		@SuppressWarnings("unchecked")
		final List<TatamiDTO> list = (List<TatamiDTO>) query.getResultList();

		for (TatamiDTO tatamiDTO : list) {
			final Tatami tatami = getAdapterPool().create(Tatami.class, tatamiDTO);
			tatamis.add(tatami);
		}

		flush();

		return tatamis;
	}
}
