/*
 * Service layer for judges that wraps JudgeDAO and the two grading DAOs, and runs every non-setter
 * method in a transaction on jtekmaTransactionManager. Passwords are hashed with the configured
 * PasswordEncryptor when createJudge stores a judge or updateJudgePassword changes a password.
 * Login checks a plain password against that stored hash. find and getJudgeByCredentials limit
 * results to one competition by combining a competition filter with the rest of the query.
 */
package si.elmevo.jtekma.server.management.impl;

import java.util.HashSet;
import java.util.Set;

import org.jasypt.util.password.PasswordEncryptor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.transaction.annotation.Transactional;

import si.elmevo.common.dl.query.DataFilter;
import si.elmevo.common.dl.query.FieldFilter;
import si.elmevo.common.dl.query.GroupFilter;
import si.elmevo.common.dl.query.PageDataResult;
import si.elmevo.common.dl.query.SimpleDataFilter;
import si.elmevo.jtekma.common.competition.Competition;
import si.elmevo.jtekma.common.judges.Judge;
import si.elmevo.jtekma.common.tatami.Tatami;
import si.elmevo.jtekma.server.dl.dao.DuoPresentationGradingDAO;
import si.elmevo.jtekma.server.dl.dao.JudgeDAO;
import si.elmevo.jtekma.server.dl.dao.MatchGradingDAO;
import si.elmevo.jtekma.server.management.JudgeManager;
import si.elmevo.jtekma.services.common.Credentials;

public class JudgeManagerImpl implements JudgeManager {
	private static final Logger LOGGER = LoggerFactory.getLogger(JudgeManagerImpl.class);

	private PasswordEncryptor passwordEncryptor;

	private JudgeDAO judgeDAO;
	private DuoPresentationGradingDAO duoPresentationGradingDAO;
	private MatchGradingDAO matchGradingDAO;

	public void setPasswordEncryptor(PasswordEncryptor passwordEncryptor) {
		this.passwordEncryptor = passwordEncryptor;
	}

	public void setJudgeDAO(JudgeDAO judgeDAO) {
		this.judgeDAO = judgeDAO;
	}

	public void setDuoPresentationGradingDAO(DuoPresentationGradingDAO duoPresentationGradingDAO) {
		this.duoPresentationGradingDAO = duoPresentationGradingDAO;
	}

	public void setMatchGradingDAO(MatchGradingDAO matchGradingDAO) {
		this.matchGradingDAO = matchGradingDAO;
	}

	@Override
	@Transactional(value = "jtekmaTransactionManager")
	public Judge createJudge(Judge judge) {
		// Replaces the plain password on the passed object with its hash, so the caller's judge is
		// changed, and passing the same object again would hash the hash.
		judge.setPassword(passwordEncryptor.encryptPassword(judge.getPassword()));

		LOGGER.debug("Creating judge {}", judge);
		return judgeDAO.create(judge);
	}

	@Override
	@Transactional(value = "jtekmaTransactionManager")
	public Judge createJudgeWithPassword(Judge judge) {
		LOGGER.debug("Creating judge {}", judge);
		return judgeDAO.create(judge);
	}

	@Transactional(value = "jtekmaTransactionManager")
	public Judge updateJudge(Judge judge) {
		LOGGER.debug("Updating judge {}", judge);

		return judgeDAO.update(judge);
	}

	@Transactional(value = "jtekmaTransactionManager")
	public void updateJudgePassword(Judge judge) {
		judge.setPassword(passwordEncryptor.encryptPassword(judge.getPassword()));
		
		LOGGER.debug("Updating judges password {}", judge);
		
		judgeDAO.updateJudgePassword(judge);
	}

	@Transactional(value = "jtekmaTransactionManager")
	public void deleteJudge(Judge judge) {
		LOGGER.debug("Deleting judge {}", judge);
		
		duoPresentationGradingDAO.deleteAllForJudge(judge);
		matchGradingDAO.deleteAllForJudge(judge);

		judgeDAO.setTatamisForJudge(judge, new HashSet<Tatami>());

		judgeDAO.delete(judge);
	}

	@Transactional(value = "jtekmaTransactionManager")
	public Judge getById(Long judgeId) {
		return judgeDAO.getById(judgeId);
	}

	@Override
	@Transactional(value = "jtekmaTransactionManager")
	public PageDataResult<Judge> find(Competition competition, DataFilter dataFilter) {
		GroupFilter rootFilter = new GroupFilter(GroupFilter.Combine.AND);
		rootFilter.addFilter(new FieldFilter("competition", FieldFilter.Comparator.EQUAL, competition.getId()));
		rootFilter.addFilter(dataFilter.getFilter());

		((SimpleDataFilter) dataFilter).setFilter(rootFilter);

		return judgeDAO.find(dataFilter);
	}

	@Override
	@Transactional(value = "jtekmaTransactionManager")
	public Judge getActiveJudgeByName(Competition competition, String name) {
		return judgeDAO.getActiveJudgeByName(competition, name);
	}

	@Transactional(value = "jtekmaTransactionManager")
	public Judge getJudgeByCredentials(Competition competition, Credentials credentials) {
		if (credentials.getUsername() == null || credentials.getPassword() == null) {
			return null;
		}

		SimpleDataFilter dataFilter = new SimpleDataFilter();

		GroupFilter rootFilter = new GroupFilter(GroupFilter.Combine.AND);
		rootFilter.addFilter(new FieldFilter("competition", FieldFilter.Comparator.EQUAL, competition.getId()));
		rootFilter.addFilter(new FieldFilter("name", FieldFilter.Comparator.EQUAL, credentials.getUsername()));

		dataFilter.setFilter(rootFilter);
		dataFilter.setItemLimit(1);
		dataFilter.setFetchCount(false);

		PageDataResult<Judge> result = judgeDAO.find(dataFilter);

		Judge judge = result.getSingleItem();

		if (judge == null) {
			return null;
		}

		if (passwordEncryptor.checkPassword(credentials.getPassword(), judge.getPassword())) {
			return judge;
		}

		return null;
	}

	@Override
	@Transactional(value = "jtekmaTransactionManager")
	public void setTatamisForJudge(Judge judge, Set<Tatami> tatamis) {
		judgeDAO.setTatamisForJudge(judge, tatamis);
	}

	@Override
	@Transactional(value = "jtekmaTransactionManager")
	public Set<Tatami> getTatamisForJudge(Judge judge) {
		return judgeDAO.getTatamisForJudge(judge);
	}

	@Transactional(value = "jtekmaTransactionManager")
	public boolean isJudgeOnTatami(Judge judge, Tatami tatami) {
		return judgeDAO.isJudgeOnTatami(judge, tatami);
	}
}
