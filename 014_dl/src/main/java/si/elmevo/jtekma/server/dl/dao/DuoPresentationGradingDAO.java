/*
 * Reads and writes the per-judge gradings of a duo presentation, converting between stored
 * DuoPresentationGradingDTO rows, keyed by presentation and judge number, and
 * DuoPresentationGrading domain objects. Each query method builds an HQL string whose values go
 * through a ParamsBinder, then creates the query and binds the values before running it. Fetched
 * rows are mapped back through the adapter pool. getOrCreateDuoPresentationGrading also assigns a
 * judge-number slot to a judge who has no grading yet. setDuoPresentationGradings and
 * deleteAllForJudge replace or remove rows in bulk. Every public method except the accessors calls
 * flush() before returning.
 */
package si.elmevo.jtekma.server.dl.dao;

import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

import org.hibernate.query.Query;

import si.elmevo.common.dl.CoreDao;
import si.elmevo.common.dl.ParamsBinder;
import si.elmevo.common.dl.adapters.database.DatabaseAdapterPool;
import si.elmevo.common.utils.CollectionUtil;
import si.elmevo.jtekma.common.judges.Judge;
import si.elmevo.jtekma.common.matches.DuoPresentation;
import si.elmevo.jtekma.common.matches.DuoPresentationGrading;
import si.elmevo.jtekma.server.dl.dto.judges.JudgeDTO;
import si.elmevo.jtekma.server.dl.dto.matches.DuoPresentationDTO;
import si.elmevo.jtekma.server.dl.dto.matches.DuoPresentationGradingDTO;

public class DuoPresentationGradingDAO extends CoreDao {

	/**
	 * Converts stored DTOs into domain objects. It is set through setDatabaseAdapterPool and is
	 * null until then, so mapping any fetched row before that fails with a NullPointerException.
	 */
	protected DatabaseAdapterPool adapterPool;

	public void setDatabaseAdapterPool(final DatabaseAdapterPool adapterPool) {
		this.adapterPool = adapterPool;
	}

	public DatabaseAdapterPool getAdapterPool() {
		return adapterPool;
	}

	/**
	 * Finds the grading by presentation ID and judge ID, not by judge number. Returns null when
	 * the lookup yields no row. Otherwise it copies the key's presentation and judge number, plus
	 * the judge, sentAt and finalResult, into a new domain object.
	 */
	public DuoPresentationGrading getDuoPresentationGrading(final DuoPresentation duoPresentation, final Judge judge) {
		final ParamsBinder paramsBinder = new ParamsBinder();
		final StringBuilder sql = new StringBuilder();
		sql.append("select dpg from DuoPresentationGradingDTO as dpg where dpg.duoPresentationGradingKey.duoPresentation.duoPresentationId = ");
		// addParam returns the placeholder text spliced into the query. bindParams, called on the
		// created query, then supplies the collected values, so both steps must use the same
		// binder.
		sql.append(paramsBinder.addParam(duoPresentation.getDuoPresentationId()));
		sql.append(" and dpg.judge.judgeId = ");
		sql.append(paramsBinder.addParam(judge.getJudgeId()));

		final Query<?> query = createQuery(sql.toString());
		paramsBinder.bindParams(query);
		final DuoPresentationGradingDTO duoPresentationGradingDTO = (DuoPresentationGradingDTO) getSingleResult(query);
		DuoPresentationGrading duoPresentationGrading = null;
		if (duoPresentationGradingDTO != null) {
			duoPresentationGrading = new DuoPresentationGrading();
			duoPresentationGrading.setDuoPresentation((DuoPresentation) adapterPool.create(DuoPresentation.class, duoPresentationGradingDTO.getDuoPresentationGradingKey().getDuoPresentation()));
			duoPresentationGrading.setJudgeNum(duoPresentationGradingDTO.getDuoPresentationGradingKey().getJudgeNum());
			duoPresentationGrading.setJudge((Judge) adapterPool.create(Judge.class, duoPresentationGradingDTO.getJudge()));
			duoPresentationGrading.setSentAt(duoPresentationGradingDTO.getSentAt());
			duoPresentationGrading.setFinalResult(duoPresentationGradingDTO.getFinalResult());
		}

		flush();
		return duoPresentationGrading;
	}

	/**
	 * Lists every judge's grading for the presentation in the order the query returns them. No
	 * rows gives an empty LinkedList rather than null.
	 */
	public List<DuoPresentationGrading> getDuoPresentationGradings(final DuoPresentation duoPresentation) {
		final ParamsBinder paramsBinder = new ParamsBinder();
		final StringBuilder sql = new StringBuilder();
		sql.append("select dpg from DuoPresentationGradingDTO as dpg where dpg.duoPresentationGradingKey.duoPresentation.duoPresentationId = ");
		sql.append(paramsBinder.addParam(duoPresentation.getDuoPresentationId()));

		final Query<?> query = createQuery(sql.toString());
		paramsBinder.bindParams(query);

		final List<DuoPresentationGrading> duoPresentationGradings = new LinkedList<DuoPresentationGrading>();

		final List<DuoPresentationGradingDTO> list = (List<DuoPresentationGradingDTO>) query.getResultList();
		for (final DuoPresentationGradingDTO duoPresentationGradingDTO : list) {
			final DuoPresentationGrading duoPresentationGrading = new DuoPresentationGrading();
			duoPresentationGrading.setDuoPresentation((DuoPresentation) adapterPool.create(DuoPresentation.class, duoPresentationGradingDTO.getDuoPresentationGradingKey().getDuoPresentation()));
			duoPresentationGrading.setJudgeNum(duoPresentationGradingDTO.getDuoPresentationGradingKey().getJudgeNum());
			duoPresentationGrading.setJudge((Judge) adapterPool.create(Judge.class, duoPresentationGradingDTO.getJudge()));
			duoPresentationGrading.setSentAt(duoPresentationGradingDTO.getSentAt());
			duoPresentationGrading.setFinalResult(duoPresentationGradingDTO.getFinalResult());
			duoPresentationGradings.add(duoPresentationGrading);
		}

		flush();
		return duoPresentationGradings;
	}

	/**
	 * Returns this judge's existing grading for the presentation, or creates one in a free slot.
	 * Slots 1 to 3 are for normal referees and slot 4 is for the other kind.
	 */
	public DuoPresentationGrading getOrCreateDuoPresentationGrading(final DuoPresentation duoPresentation, final Judge judge, final boolean normalReferee) {
		ParamsBinder paramsBinder;
		StringBuilder sql;
		Query<?> query;
		DuoPresentationGrading duoPresentationGrading;

		paramsBinder = new ParamsBinder();
		sql = new StringBuilder();
		sql.append("select dpg from DuoPresentationGradingDTO as dpg where dpg.duoPresentationGradingKey.duoPresentation.duoPresentationId = ");
		sql.append(paramsBinder.addParam(duoPresentation.getDuoPresentationId()));
		sql.append(" and dpg.judge.judgeId = ");
		sql.append(paramsBinder.addParam(judge.getJudgeId()));

		query = createQuery(sql.toString());
		paramsBinder.bindParams(query);
		DuoPresentationGradingDTO duoPresentationGradingDTO = (DuoPresentationGradingDTO) getSingleResult(query);
		duoPresentationGrading = null;
		// There is no grading yet, so read every judge number already taken for this presentation
		// to find a free slot.
		if (duoPresentationGradingDTO == null) {
			paramsBinder = new ParamsBinder();
			sql = new StringBuilder();
			sql.append("select dpg.duoPresentationGradingKey.judgeNum from DuoPresentationGradingDTO as dpg where dpg.duoPresentationGradingKey.duoPresentation.duoPresentationId = ");
			sql.append(paramsBinder.addParam(duoPresentation.getDuoPresentationId()));

			query = createQuery(sql.toString());
			paramsBinder.bindParams(query);
			boolean free1 = true;
			boolean free2 = true;
			boolean free3 = true;
			boolean free4 = true;
			final List<Integer> list = (List<Integer>) query.getResultList();
			// Marks taken slots, ignoring numbers outside 1 to 4. For example, taken numbers [1,
			// 3] leave free2 and free4 true.
			for (final Integer num : list) {
				if (num == 1)
					free1 = false;
				else if (num == 2)
					free2 = false;
				else if (num == 3)
					free3 = false;
				else if (num == 4)
					free4 = false;
			}

			int judgeNum = -1;
			// A normal referee gets the lowest free slot among 1 to 3. With [1, 3] taken that is
			// 2. With [1, 2, 3] taken, judgeNum stays -1 and the exception is thrown, even if slot
			// 4 is free.
			if (normalReferee) {
				if (free1)
					judgeNum = 1;
				else if (free2)
					judgeNum = 2;
				else if (free3)
					judgeNum = 3;
				if (judgeNum < 0)
					throw new IllegalStateException("Too many judges present for duo presentation");
			} else {
				// Any other referee can only take slot 4. If a row already holds 4, the call fails
				// even when slots 1 to 3 are free.
				if (free4)
					judgeNum = 4;
				if (judgeNum < 0)
					throw new IllegalStateException("Too many judges present for duo presentation");
			}

			final DuoPresentationDTO duoPresentationDTO = new DuoPresentationDTO();
			duoPresentationDTO.setDuoPresentationId(duoPresentation.getDuoPresentationId());
			final JudgeDTO judgeDTO = new JudgeDTO();
			judgeDTO.setJudgeId(judge.getJudgeId());

			duoPresentationGradingDTO = new DuoPresentationGradingDTO(duoPresentationDTO, judgeNum);
			duoPresentationGradingDTO.setJudge(judgeDTO);
			// A new grading is stamped with the current time as sentAt, and no finalResult is set
			// here.
			duoPresentationGradingDTO.setSentAt(Calendar.getInstance());
			duoPresentationGradingDTO = (DuoPresentationGradingDTO) saveInstance(duoPresentationGradingDTO);

			// The returned object reuses the caller's presentation and judge instead of converting
			// them through the adapter pool. Its sentAt and finalResult come from the DTO that
			// saveInstance returns.
			duoPresentationGrading = new DuoPresentationGrading();
			duoPresentationGrading.setDuoPresentation(duoPresentation);
			duoPresentationGrading.setJudgeNum(judgeNum);
			duoPresentationGrading.setJudge(judge);
			duoPresentationGrading.setSentAt(duoPresentationGradingDTO.getSentAt());
			duoPresentationGrading.setFinalResult(duoPresentationGradingDTO.getFinalResult());
		} else {
			duoPresentationGrading = new DuoPresentationGrading();
			duoPresentationGrading.setDuoPresentation((DuoPresentation) adapterPool.create(DuoPresentation.class, duoPresentationGradingDTO.getDuoPresentationGradingKey().getDuoPresentation()));
			duoPresentationGrading.setJudgeNum(duoPresentationGradingDTO.getDuoPresentationGradingKey().getJudgeNum());
			duoPresentationGrading.setJudge((Judge) adapterPool.create(Judge.class, duoPresentationGradingDTO.getJudge()));
			duoPresentationGrading.setSentAt(duoPresentationGradingDTO.getSentAt());
			duoPresentationGrading.setFinalResult(duoPresentationGradingDTO.getFinalResult());
		}

		flush();
		return duoPresentationGrading;
	}

	/**
	 * Writes a grading back using its presentation ID and judge number as the key, copying the
	 * judge, sentAt and finalResult from the argument. getDuoPresentation() and getJudge() must
	 * not return null. The result is rebuilt, after the flush, from the DTO that saveInstance
	 * returns.
	 */
	public DuoPresentationGrading updateDuoPresentationGrading(final DuoPresentationGrading duoPresentationGrading) {
		final DuoPresentationDTO duoPresentationDTO = new DuoPresentationDTO();
		duoPresentationDTO.setDuoPresentationId(duoPresentationGrading.getDuoPresentation().getDuoPresentationId());
		final JudgeDTO judgeDTO = new JudgeDTO();
		judgeDTO.setJudgeId(duoPresentationGrading.getJudge().getJudgeId());

		DuoPresentationGradingDTO duoPresentationGradingDTO = new DuoPresentationGradingDTO(duoPresentationDTO, duoPresentationGrading.getJudgeNum());
		duoPresentationGradingDTO.setJudge(judgeDTO);
		duoPresentationGradingDTO.setSentAt(duoPresentationGrading.getSentAt());
		duoPresentationGradingDTO.setFinalResult(duoPresentationGrading.getFinalResult());
		duoPresentationGradingDTO = (DuoPresentationGradingDTO) saveInstance(duoPresentationGradingDTO);

		flush();

		final DuoPresentationGrading res = new DuoPresentationGrading();
		res.setDuoPresentation((DuoPresentation) adapterPool.create(DuoPresentation.class, duoPresentationGradingDTO.getDuoPresentationGradingKey().getDuoPresentation()));
		res.setJudgeNum(duoPresentationGradingDTO.getDuoPresentationGradingKey().getJudgeNum());
		res.setJudge((Judge) adapterPool.create(Judge.class, duoPresentationGradingDTO.getJudge()));
		res.setSentAt(duoPresentationGradingDTO.getSentAt());
		res.setFinalResult(duoPresentationGradingDTO.getFinalResult());
		return res;
	}

	/**
	 * Replaces all gradings of a presentation. A bulk query first deletes every existing row, then
	 * each given grading is saved under this presentation's ID, whatever presentation its own
	 * object names. An empty list leaves the presentation with no gradings.
	 */
	public void setDuoPresentationGradings(final DuoPresentation duoPresentation, final List<DuoPresentationGrading> duoPresentationGradings) {
		final ParamsBinder paramsBinder = new ParamsBinder();
		final StringBuilder sql = new StringBuilder();
		sql.append("delete from DuoPresentationGradingDTO where duoPresentationGradingKey.duoPresentation.duoPresentationId = ");
		sql.append(paramsBinder.addParam(duoPresentation.getDuoPresentationId()));
		final Query<?> query = createQuery(sql.toString());
		paramsBinder.bindParams(query);

		query.executeUpdate();

		// All new rows share one presentation DTO, and only the judge number and judge differ
		// between them. Two gradings with the same judge number therefore target the same key.
		if (CollectionUtil.isNotEmpty(duoPresentationGradings)) {
			final DuoPresentationDTO duoPresentationDTO = new DuoPresentationDTO();
			duoPresentationDTO.setDuoPresentationId(duoPresentation.getDuoPresentationId());
			for (final DuoPresentationGrading duoPresentationGrading : duoPresentationGradings) {
				final JudgeDTO judgeDTO = new JudgeDTO();
				judgeDTO.setJudgeId(duoPresentationGrading.getJudge().getJudgeId());

				final DuoPresentationGradingDTO duoPresentationGradingDTO = new DuoPresentationGradingDTO(duoPresentationDTO, duoPresentationGrading.getJudgeNum());
				duoPresentationGradingDTO.setJudge(judgeDTO);
				duoPresentationGradingDTO.setSentAt(duoPresentationGrading.getSentAt());
				duoPresentationGradingDTO.setFinalResult(duoPresentationGrading.getFinalResult());
				saveInstance(duoPresentationGradingDTO);
			}
		}
		flush();
	}

	/**
	 * Removes every grading this judge gave, across all presentations, with one bulk delete
	 * matched on judge ID.
	 */
	public void deleteAllForJudge(final Judge judge) {
		final ParamsBinder paramsBinder = new ParamsBinder();
		final StringBuilder sql = new StringBuilder();
		sql.append("delete DuoPresentationGradingDTO where judge.judgeId = ");
		sql.append(paramsBinder.addParam(judge.getJudgeId()));

		final Query<?> query = createQuery(sql.toString());
		paramsBinder.bindParams(query);

		query.executeUpdate();

		flush();
	}

}
