/*
 * Data access for judges: a judge record, a case-insensitive lookup by name within a competition,
 * a password update, and the judge's tatami assignments. Every query method follows the same
 * steps. It builds an HQL string in which ParamsBinder.addParam adds a placeholder for each value,
 * then calls createQuery, then bindParams, then runs the query and calls flush. Tatami assignments
 * are stored as JudgeOnTatamiDTO link rows. setTatamisForJudge replaces all of a judge's rows, and
 * getTatamisForJudge and isJudgeOnTatami read them back.
 */
package si.elmevo.jtekma.server.dl.dao;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.hibernate.query.Query;

import si.elmevo.common.dl.ExtendedDao;
import si.elmevo.common.dl.ParamsBinder;
import si.elmevo.jtekma.common.competition.Competition;
import si.elmevo.jtekma.common.judges.Judge;
import si.elmevo.jtekma.common.tatami.Tatami;
import si.elmevo.jtekma.server.dl.dto.judges.JudgeDTO;
import si.elmevo.jtekma.server.dl.dto.judges.JudgeOnTatamiDTO;
import si.elmevo.jtekma.server.dl.dto.tatami.TatamiDTO;

public class JudgeDAO extends ExtendedDao<Long, JudgeDTO, Judge>
{
	public JudgeDAO()
	{
		super(JudgeDTO.class, Judge.class);
	}

	/**
	 * Maps a caller's field name to the entity property path, ignoring case, so "JUDGEID" and "id"
	 * both give "id". Any name not listed throws IllegalArgumentException instead of returning a
	 * guess, and a null name throws NullPointerException on the first check.
	 */
	@Override
	protected String getTableFieldName(String fieldName)
	{
		if (fieldName.equalsIgnoreCase("id")) { return "id"; }
		if (fieldName.equalsIgnoreCase("judgeId")) { return "id"; }
		if (fieldName.equalsIgnoreCase("name")) { return "name"; }
		if (fieldName.equalsIgnoreCase("password")) { return "password"; }
		if (fieldName.equalsIgnoreCase("competition")) { return "competition.id"; }		
		if (fieldName.equalsIgnoreCase("normalReferee")) { return "normalReferee"; }
		if (fieldName.equalsIgnoreCase("videoReferee")) { return "videoReferee"; }
		
		throw new IllegalArgumentException("Unknown field name " + fieldName);
	}
	
	public void updateJudgePassword(Judge judge)
	{
		// addParam returns the placeholder text that goes into the HQL and keeps the value.
		// bindParams can only attach the values once createQuery has made the query, so the order
		// of these calls matters.
		ParamsBinder paramsBinder = new ParamsBinder();
		StringBuilder sql = new StringBuilder();		
		sql.append("update JudgeDTO set password = ");
		sql.append(paramsBinder.addParam(judge.getPassword()));
		sql.append(" where id=");
		sql.append(paramsBinder.addParam(judge.getJudgeId()));
		
		Query<?> query = createQuery(sql.toString());		
		paramsBinder.bindParams(query);	
		
		query.executeUpdate();
		flush();
	}
	
	/**
	 * Both sides are upper-cased, so "smith" matches a stored "Smith". setMaxResults(1) keeps
	 * getSingleResult to one row even if two judges in the competition share a name; with no ORDER
	 * BY, which one comes back is not fixed. Returns null when no judge matches.
	 */
	public Judge getActiveJudgeByName(Competition competition, String name)
	{
		ParamsBinder paramsBinder = new ParamsBinder();
		StringBuilder sql = new StringBuilder();		
		sql.append("select judge from JudgeDTO as judge where judge.competition.competitionId = ");
		sql.append(paramsBinder.addParam(competition.getCompetitionId()));
		sql.append(" and UPPER(judge.name) = UPPER(");
		sql.append(paramsBinder.addParam(name));
		sql.append(")");
		
		Query<?> query = createQuery(sql.toString());		
		paramsBinder.bindParams(query);
		query.setMaxResults(1);
		
		JudgeDTO judgeDTO = getSingleResult(query);
		Judge judge = null;
		
		if (judgeDTO != null)
		{
			judge = getAdapterPool().create(Judge.class, judgeDTO);
		}		
		
		flush();
		return judge;
	}
	
	/**
	 * Replace-all: every existing link row for the judge is deleted first, then one row is
	 * persisted per tatami. An empty set leaves the judge with no tatamis.
	 */
	public void setTatamisForJudge(Judge judge, Set<Tatami> tatamis)
	{
		ParamsBinder   paramsBinder  = new ParamsBinder();
		StringBuilder  sql           = new StringBuilder();
		
		sql.append("delete from JudgeOnTatamiDTO where judgeOnTatamiKey.judge.id = ");
		sql.append(paramsBinder.addParam(judge.getJudgeId()));
		
		Query<?> query = createQuery(sql.toString());
		paramsBinder.bindParams(query);
		query.executeUpdate();
		
		// Only the ids are set on these DTOs. They serve as references in each link key, and the
		// one JudgeDTO is shared by every row persisted below.
		JudgeDTO judgeDTO = new JudgeDTO(); 
		judgeDTO.setJudgeId(judge.getJudgeId());
		
		for (Tatami tatami : tatamis)
		{
			TatamiDTO tatamiDTO = new TatamiDTO();
			tatamiDTO.setTatamiId(tatami.getTatamiId());
			
			JudgeOnTatamiDTO judgeOnTatamiDTO = new JudgeOnTatamiDTO(judgeDTO, tatamiDTO);
			getCurrentSession().persist(judgeOnTatamiDTO);
		}
		
		flush();
	}
	
	/**
	 * Returns all tatamis for judge
	 * 
	 * @param judge
	 * @return tatamis the judge is assigned to
	 */
	public Set<Tatami> getTatamisForJudge(Judge judge)
	{
		ParamsBinder   paramsBinder  = new ParamsBinder();
		StringBuilder  sql           = new StringBuilder();
		
		// Selects the tatami entity straight from the composite key. Each result is turned into a
		// Tatami by the adapter pool, and the HashSet drops any duplicates by Tatami equality.
		sql.append("select judgeOnTatami.judgeOnTatamiKey.tatami from JudgeOnTatamiDTO as judgeOnTatami where judgeOnTatami.judgeOnTatamiKey.judge.id = ");
		sql.append(paramsBinder.addParam(judge.getJudgeId()));
		
		Query<?>  query   = createQuery(sql.toString());		
		paramsBinder.bindParams(query);
		List<?> list = query.getResultList();
		Set<Tatami> tatamis = new HashSet<Tatami>();
		
		for (Object tatamiObject : list)
		{
			Tatami tatami = (Tatami)getAdapterPool().create(Tatami.class, tatamiObject);
			tatamis.add(tatami);
		}
		
		flush();
		return tatamis;
	}
	
	/**
	 * Checks if judge is active for this tatami
	 * 
	 * @param judge
	 * @param tatami
	 * 
	 * @return if judge is assigned to the tatami
	 */
	public boolean isJudgeOnTatami(Judge judge, Tatami tatami)
	{
		ParamsBinder   paramsBinder  = new ParamsBinder();
		StringBuilder  sql           = new StringBuilder();
		
		// count(*) comes back as a Long. Any count above zero, normally 1 for one link row, means
		// the judge is assigned to the tatami.
		sql.append("select count(*) from JudgeOnTatamiDTO as judgeOnTatami where judgeOnTatami.judgeOnTatamiKey.judge.id = ");
		sql.append(paramsBinder.addParam(judge.getJudgeId()));
		sql.append(" and judgeOnTatami.judgeOnTatamiKey.tatami.id = ");
		sql.append(paramsBinder.addParam(tatami.getTatamiId()));

		Query<?>  query   = createQuery(sql.toString());		
		paramsBinder.bindParams(query);
		Long      count   = getSingleResult(query);
		
		flush();
		return count.longValue() > 0; 
	}
}
