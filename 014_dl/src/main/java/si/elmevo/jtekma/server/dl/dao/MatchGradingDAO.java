/*
 * Reads and writes each judge's grading of a match. A grading is keyed by match and judge number,
 * and the judge is a separate attribute. Numbers 1 to 3 are slots for normal referees and 4 is the
 * slot for the video referee. getOrCreateMatchGrading finds a judge's existing grading or claims
 * the first free slot. setMatchGradings replaces a match's whole set, and deleteAllForJudge
 * removes one judge's gradings across matches. The read paths turn each DTO into a MatchGrading by
 * copying the same five values: match, judge number, judge, sentAt and finalResult. Match and
 * judge go through the injected adapter pool, so setDatabaseAdapterPool must be called before
 * those paths run.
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
import si.elmevo.jtekma.common.matches.Match;
import si.elmevo.jtekma.common.matches.MatchGrading;
import si.elmevo.jtekma.server.dl.dto.judges.JudgeDTO;
import si.elmevo.jtekma.server.dl.dto.matches.MatchDTO;
import si.elmevo.jtekma.server.dl.dto.matches.MatchGradingDTO;

public class MatchGradingDAO extends CoreDao
{
	/**
	 * Stays null until setDatabaseAdapterPool is called. Every method that builds a Match or Judge
	 * from a stored DTO dereferences it.
	 */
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
	 * Looks up by match id and judge id, not by judge number. Returns null when the judge has no
	 * grading for the match.
	 */
	public MatchGrading getMatchGrading(Match match, Judge judge)
	{
		ParamsBinder   paramsBinder  = new ParamsBinder();
		StringBuilder  sql           = new StringBuilder();
		
		sql.append("select mg from MatchGradingDTO as mg where mg.matchGradingKey.match.matchId = ");
		sql.append(paramsBinder.addParam(match.getMatchId()));
		sql.append(" and mg.judge.judgeId = ");
		sql.append(paramsBinder.addParam(judge.getJudgeId()));
		
		Query<?>  query   = createQuery(sql.toString());		
		paramsBinder.bindParams(query);
		
		MatchGradingDTO matchGradingDTO = getSingleResult(query);
		MatchGrading matchGrading = null;
		
		if (matchGradingDTO != null)
		{
			// The judge number comes from the composite key, while the judge comes from the
			// separate judge attribute of the DTO.
			matchGrading = new MatchGrading();
			matchGrading.setMatch(adapterPool.create(Match.class, matchGradingDTO.getMatchGradingKey().getMatch()));
			matchGrading.setJudgeNum(matchGradingDTO.getMatchGradingKey().getJudgeNum());
			matchGrading.setJudge(adapterPool.create(Judge.class, matchGradingDTO.getJudge()));
			
			matchGrading.setSentAt(matchGradingDTO.getSentAt());
			matchGrading.setFinalResult(matchGradingDTO.getFinalResult());
		}
		
		flush();
		return matchGrading;
	}

	/**
	 * Returns an empty list when the match has no gradings. The order is whatever the database
	 * returns, since the query has no ORDER BY.
	 */
	public List<MatchGrading> getMatchGradings(Match match)
	{
		ParamsBinder paramsBinder = new ParamsBinder();
		StringBuilder sql = new StringBuilder();
		
		sql.append("select mg from MatchGradingDTO as mg where mg.matchGradingKey.match.matchId = ");
		sql.append(paramsBinder.addParam(match.getMatchId()));
		
		Query<?>  query   = createQuery(sql.toString());		
		paramsBinder.bindParams(query);
	
		List<MatchGrading> matchGradings = new LinkedList<MatchGrading>();
		
		@SuppressWarnings("unchecked")
		List<MatchGradingDTO> list = (List<MatchGradingDTO>)query.getResultList();
		
		for (MatchGradingDTO matchGradingDTO : list)
		{
			MatchGrading matchGrading = new MatchGrading();
			
			matchGrading.setMatch(adapterPool.create(Match.class, matchGradingDTO.getMatchGradingKey().getMatch()));
			matchGrading.setJudgeNum(matchGradingDTO.getMatchGradingKey().getJudgeNum());
			matchGrading.setJudge(adapterPool.create(Judge.class, matchGradingDTO.getJudge()));
			
			matchGrading.setSentAt(matchGradingDTO.getSentAt());
			matchGrading.setFinalResult(matchGradingDTO.getFinalResult());
			
			matchGradings.add(matchGrading);
		}
		
		flush();
		return matchGradings;
	}
	
	/**
	 * On the create path, normalReferee chooses which slot range is searched. An existing grading
	 * is returned as stored, whatever range it was in.
	 */
	public MatchGrading getOrCreateMatchGrading(Match match, Judge judge, boolean normalReferee)
	{
		ParamsBinder paramsBinder = new ParamsBinder();
		StringBuilder  sql           = new StringBuilder();
		
		sql.append("select mg from MatchGradingDTO as mg where mg.matchGradingKey.match.matchId = ");
		sql.append(paramsBinder.addParam(match.getMatchId()));
		sql.append(" and mg.judge.judgeId = ");
		sql.append(paramsBinder.addParam(judge.getJudgeId()));
		
		Query<?> query = createQuery(sql.toString());		
		paramsBinder.bindParams(query);
		
		MatchGradingDTO matchGradingDTO = getSingleResult(query);
		MatchGrading matchGrading = null;
		
		if (matchGradingDTO == null)
		{
			paramsBinder = new ParamsBinder();
			
			sql = new StringBuilder();
			// This second query reads only the judge numbers already taken for the match, to find
			// which slots are free.
			sql.append("select mg.matchGradingKey.judgeNum from MatchGradingDTO as mg where mg.matchGradingKey.match.matchId = ");
			sql.append(paramsBinder.addParam(match.getMatchId()));
			
			query = createQuery(sql.toString());
			paramsBinder.bindParams(query);
		
			// judge numbers 1-3 are for normal referees, 4 for the video referee
			boolean free1 = true;
			boolean free2 = true;
			boolean free3 = true;
			boolean free4 = true;
	
			// Numbers outside 1 to 4 match no branch and are ignored.
			for (Integer judgeNum : (List<Integer>)query.getResultList())
			{
				if (judgeNum == 1)
				{
					free1 = false;
				}
				else if (judgeNum == 2)
				{
					free2 = false;
				}
				else if (judgeNum == 3)
				{
					free3 = false;
				}
				else if (judgeNum == 4)
				{
					free4 = false;
				}
			}
	
			// -1 means no slot was found. For a normal referee with {1,3} taken, free1 is false
			// and free2 is true, so judgeNum is 2. With {1,2,3} taken it stays -1 and the code
			// throws. For the video referee it is 4 unless 4 is taken, and then it throws.
			int judgeNum = -1;
			
			if (normalReferee)
			{
				if (free1)
				{
					judgeNum = 1;
				}
				else if (free2)
				{
					judgeNum = 2;
				}
				else if (free3)
				{
					judgeNum = 3;
				}

				if (judgeNum < 0)
				{
					throw new IllegalStateException("Too many judges present for duo match");
				}
			}
			else
			{
				if (free4)
				{
					judgeNum = 4;
				}

				if (judgeNum < 0)
				{
					throw new IllegalStateException("Too many judges present for duo match");
				}
			}

			// DTOs holding only ids are enough to reference the match and judge in the new row's
			// key and judge attribute.
			MatchDTO matchDTO = new MatchDTO();
			matchDTO.setMatchId(match.getMatchId());
			
			JudgeDTO judgeDTO = new JudgeDTO();
			judgeDTO.setJudgeId(judge.getJudgeId());
			
			matchGradingDTO = new MatchGradingDTO(matchDTO, judgeNum);
			matchGradingDTO.setJudge(judgeDTO);	
			// A new grading gets the current time as sentAt. finalResult is not set here, so it
			// keeps whatever the new DTO holds.
			matchGradingDTO.setSentAt(Calendar.getInstance());
			
			matchGradingDTO = saveInstance(matchGradingDTO);
			
			// On the create path the caller's own Match and Judge objects are returned, not
			// adapter conversions of stored rows.
			matchGrading = new MatchGrading();
			matchGrading.setMatch(match);
			matchGrading.setJudgeNum(judgeNum);
			matchGrading.setJudge(judge);
			matchGrading.setSentAt(matchGradingDTO.getSentAt());
			matchGrading.setFinalResult(matchGradingDTO.getFinalResult());
		}
		else
		{
			matchGrading = new MatchGrading();
			matchGrading.setMatch(adapterPool.create(Match.class, matchGradingDTO.getMatchGradingKey().getMatch()));
			matchGrading.setJudgeNum(matchGradingDTO.getMatchGradingKey().getJudgeNum());
			matchGrading.setJudge(adapterPool.create(Judge.class, matchGradingDTO.getJudge()));
			
			matchGrading.setSentAt(matchGradingDTO.getSentAt());
			matchGrading.setFinalResult(matchGradingDTO.getFinalResult());
		}
		
		flush();
		return matchGrading;
	}
	
	/**
	 * Builds a DTO from the grading's match id, judge number, judge id, sentAt and finalResult,
	 * and passes it to saveInstance. It returns a new MatchGrading built from the saved DTO
	 * through the adapter pool, not the argument it was given.
	 */
	public MatchGrading updateMatchGrading(MatchGrading matchGrading)
	{
		MatchDTO matchDTO = new MatchDTO();
		matchDTO.setMatchId(matchGrading.getMatch().getMatchId());

		JudgeDTO judgeDTO = new JudgeDTO();
		judgeDTO.setJudgeId(matchGrading.getJudge().getJudgeId());

		MatchGradingDTO matchGradingDTO = new MatchGradingDTO(matchDTO, matchGrading.getJudgeNum());
		matchGradingDTO.setJudge(judgeDTO);
		matchGradingDTO.setSentAt(matchGrading.getSentAt());
		matchGradingDTO.setFinalResult(matchGrading.getFinalResult());

		matchGradingDTO = saveInstance(matchGradingDTO);
		
		matchGrading = new MatchGrading();
		matchGrading.setMatch(adapterPool.create(Match.class, matchGradingDTO.getMatchGradingKey().getMatch()));
		matchGrading.setJudgeNum(matchGradingDTO.getMatchGradingKey().getJudgeNum());
		matchGrading.setJudge(adapterPool.create(Judge.class, matchGradingDTO.getJudge()));
		
		matchGrading.setSentAt(matchGradingDTO.getSentAt());
		matchGrading.setFinalResult(matchGradingDTO.getFinalResult());
		
		flush();
		return matchGrading;
	}
	
	/**
	 * Replace-all for one match: a bulk delete removes every existing grading, then each given
	 * grading is saved with its own judge number. The numbers are not checked against the 1 to 4
	 * slot scheme here.
	 */
	public void setMatchGradings(Match match, List<MatchGrading> matchGradings)
	{
		ParamsBinder paramsBinder = new ParamsBinder();
		StringBuilder sql = new StringBuilder();
		
		sql.append("delete MatchGradingDTO where matchGradingKey.match.matchId = ");
		sql.append(paramsBinder.addParam(match.getMatchId()));
		
		Query<?> query = createQuery(sql.toString());
		paramsBinder.bindParams(query);
		query.executeUpdate();

		if (CollectionUtil.isNotEmpty(matchGradings))
		{
			// One MatchDTO holding only the id is shared as the match reference by every saved
			// row.
			MatchDTO matchDTO = new MatchDTO();
			matchDTO.setMatchId(match.getMatchId());

			for (MatchGrading matchGrading : matchGradings)
			{
				JudgeDTO judgeDTO = new JudgeDTO();
				judgeDTO.setJudgeId(matchGrading.getJudge().getJudgeId());

				MatchGradingDTO matchGradingDTO = new MatchGradingDTO(matchDTO, matchGrading.getJudgeNum()); 
				matchGradingDTO.setJudge(judgeDTO);
				matchGradingDTO.setSentAt(matchGrading.getSentAt());
				matchGradingDTO.setFinalResult(matchGrading.getFinalResult());

				saveInstance(matchGradingDTO);
			}			
		}		
		
		flush();
	}
	
	/**
	 * Removes this judge's gradings from every match in one bulk delete.
	 */
	public void deleteAllForJudge(Judge judge)
	{
		ParamsBinder paramsBinder = new ParamsBinder();
		StringBuilder sql = new StringBuilder();
		
		sql.append("delete MatchGradingDTO where judge.judgeId = ");
		sql.append(paramsBinder.addParam(judge.getJudgeId()));
		
		Query<?> query = createQuery(sql.toString());
		paramsBinder.bindParams(query);
		query.executeUpdate();
		
		flush();
	}  
}
