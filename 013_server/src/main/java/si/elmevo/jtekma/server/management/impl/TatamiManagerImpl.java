/*
 * Manages tatamis by passing each call to TatamiDAO inside a Spring transaction on the
 * jtekmaTransactionManager bean, so a runtime failure in any step rolls the whole method back.
 * createTatami and updateTatamiPassword run the password through the injected PasswordEncryptor
 * before saving, and getTatamiByCredentials checks a plain password against the stored value with
 * the same encryptor. Deleting a tatami also clears its fight order and categories and asks the
 * history manager to remove its history. The DAO, encryptor and history manager arrive through
 * setters and must all be set before any method that uses them is called.
 */
package si.elmevo.jtekma.server.management.impl;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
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
import si.elmevo.jtekma.common.category.Category;
import si.elmevo.jtekma.common.competition.Competition;
import si.elmevo.jtekma.common.judges.Judge;
import si.elmevo.jtekma.common.matches.DuoPresentation;
import si.elmevo.jtekma.common.matches.Match;
import si.elmevo.jtekma.common.tatami.Event;
import si.elmevo.jtekma.common.tatami.FightOrder;
import si.elmevo.jtekma.common.tatami.Tatami;
import si.elmevo.jtekma.server.dl.dao.TatamiDAO;
import si.elmevo.jtekma.server.management.TatamiHistoryManager;
import si.elmevo.jtekma.server.management.TatamiManager;
import si.elmevo.jtekma.services.common.Credentials;

public class TatamiManagerImpl implements TatamiManager {
	private static final Logger log = LoggerFactory
			.getLogger(TatamiManagerImpl.class);

	/**
	 * Encrypts passwords in createTatami and updateTatamiPassword, and checks a login password
	 * against the stored value in getTatamiByCredentials.
	 */
	private PasswordEncryptor passwordEncryptor;
	private TatamiDAO tatamiDAO;
	private TatamiHistoryManager tatamiHistoryManager;

	public void setPasswordEncryptor(PasswordEncryptor passwordEncryptor) {
		this.passwordEncryptor = passwordEncryptor;
	}

	public void setTatamiDAO(TatamiDAO tatamiDAO) {
		this.tatamiDAO = tatamiDAO;
	}

	public void setTatamiHistoryManager(
			TatamiHistoryManager tatamiHistoryManager) {
		this.tatamiHistoryManager = tatamiHistoryManager;
	}

	@Override
	@Transactional("jtekmaTransactionManager")
	public Tatami createTatami(Tatami tatami) {
		// The password is replaced on the caller's own Tatami object before the DAO call, so after
		// return that object holds the encrypted value, not the plain one.
		tatami.setPassword(passwordEncryptor.encryptPassword(tatami
				.getPassword()));
		log.debug("Creating tatami {}", tatami);
		return tatamiDAO.create(tatami);
	}

	@Override
	@Transactional("jtekmaTransactionManager")
	public Tatami createTatamiWithPassword(Tatami tatami) {
		// Unlike createTatami, the password is stored as it stands and never passes through the
		// encryptor.
		log.debug("Creating tatami {}", tatami);
		return tatamiDAO.create(tatami);
	}

	@Transactional("jtekmaTransactionManager")
	public Tatami updateTatami(Tatami tatami) {
		// No password encryption happens here; to change a password in encrypted form, use
		// updateTatamiPassword.
		log.debug("Updating tatami {}", tatami);
		return tatamiDAO.update(tatami);
	}

	@Transactional("jtekmaTransactionManager")
	public void updateTatamiPassword(Tatami tatami) {
		tatami.setPassword(passwordEncryptor.encryptPassword(tatami
				.getPassword()));
		log.debug("Updating tatamis password {}", tatami);
		tatamiDAO.updateTatamiPassword(tatami);
	}

	@Transactional("jtekmaTransactionManager")
	public void deleteTatami(Tatami tatami) {
		log.debug("Deleting tatami {}", tatami);
		// The tatami's fight order and category set are emptied and its history removed before the
		// tatami itself is deleted, so no such link to it is left behind; all four steps share one
		// transaction.
		tatamiDAO.setFightOrderForTatami(tatami, new LinkedList<FightOrder>());
		tatamiDAO.setCategoriesForTatami(tatami, new HashSet<Category>());
		tatamiHistoryManager.deleteTatamiHistoryForTatami(tatami);
		tatamiDAO.delete(tatami);
	}

	@Transactional("jtekmaTransactionManager")
	public Tatami getById(Long tatamiId) {
		return tatamiDAO.getById(tatamiId);
	}

	@Override
	@Transactional("jtekmaTransactionManager")
	public PageDataResult<Tatami> find(Competition competition,
			DataFilter dataFilter) {
		// Wraps the caller's filter in an AND group with a competition-id equality test, so
		// results stay inside that competition; for example a caller filter name = X becomes
		// competition = id AND name = X.
		GroupFilter rootFilter = new GroupFilter(GroupFilter.Combine.AND);
		rootFilter.addFilter(new FieldFilter("competition",
				FieldFilter.Comparator.EQUAL, competition.getId()));
		// The combined filter is written back into the caller's object, so dataFilter is changed
		// after the call; the cast throws ClassCastException if dataFilter is not a
		// SimpleDataFilter.
		rootFilter.addFilter(dataFilter.getFilter());
		((SimpleDataFilter) dataFilter).setFilter(rootFilter);

		return tatamiDAO.find(dataFilter);
	}

	@Transactional("jtekmaTransactionManager")
	public Integer getTatamiCount(Competition competition) {
		// Uses a fresh filter on the competition alone with fetch list turned off, and reads only
		// the page's total count, narrowed to an Integer by intValue.
		SimpleDataFilter dataFilter = new SimpleDataFilter();
		dataFilter.setFilter(new FieldFilter("competition", FieldFilter.Comparator.EQUAL,
				competition.getId()));
		dataFilter.setFetchList(false);

		PageDataResult<Tatami> resultPage = tatamiDAO.find(dataFilter);

		return resultPage.getTotalCount().intValue();
	}

	@Override
	@Transactional("jtekmaTransactionManager")
	public Tatami getActiveTatamiByName(Competition competition, String name) {
		return tatamiDAO.getActiveTatamiByName(competition, name);
	}

	@Override
	@Transactional("jtekmaTransactionManager")
	public void setCategoriesForTatami(Tatami tatami, Set<Category> categories) {
		tatamiDAO.setCategoriesForTatami(tatami, categories);
	}

	@Override
	@Transactional("jtekmaTransactionManager")
	public Set<Category> getCategoriesForTatami(Tatami tatami) {
		return tatamiDAO.getCategoriesForTatami(tatami);
	}

	@Override
	@Transactional("jtekmaTransactionManager")
	public boolean isCategoryOnTatami(Tatami tatami, Category category) {
		return tatamiDAO.isCategoryOnTatami(tatami, category);
	}

	@Override
	@Transactional("jtekmaTransactionManager")
	public void setFightOrderForTatami(Tatami tatami,
			List<FightOrder> fightOrders) {
		tatamiDAO.setFightOrderForTatami(tatami, fightOrders);
	}

	@Override
	@Transactional("jtekmaTransactionManager")
	public List<FightOrder> getFightOrderForTatami(Tatami tatami) {
		// Passes a null count to the DAO, whereas the int overload below passes the given count
		// boxed.
		return tatamiDAO.getFightOrderForTatami(tatami, null);
	}

	@Transactional("jtekmaTransactionManager")
	public List<FightOrder> getFightOrderForTatami(Tatami tatami, int count) {
		return tatamiDAO.getFightOrderForTatami(tatami, count);
	}

	@Transactional("jtekmaTransactionManager")
	public Tatami getTatamiForEvent(Event event) {
		return tatamiDAO.getTatamiForEvent(event);
	}

	@Override
	@Transactional("jtekmaTransactionManager")
	public Tatami getTatamiForMatch(Match match) {
		return tatamiDAO.getTatamiForMatch(match);
	}

	@Override
	@Transactional("jtekmaTransactionManager")
	public Tatami getTatamiForDuoPresentation(DuoPresentation duoPresentation) {
		return tatamiDAO.getTatamiForDuoPresentation(duoPresentation);
	}

	@Override
	@Transactional("jtekmaTransactionManager")
	public Map<Category, Set<Tatami>> getTatamisForCategories(
			Set<Category> categories) {
		return tatamiDAO.getTatamisForCategories(categories);
	}

	@Transactional("jtekmaTransactionManager")
	public Tatami getTatamiByCredentials(Credentials credentials) {
		// A missing username or password yields null without touching the database.
		if (credentials.getUsername() == null
				|| credentials.getPassword() == null) {
			return null;
		}
		// The username is used to look up a tatami in the active competition; no match gives null.
		Tatami tatami = tatamiDAO.getTatamiForActiveCompetition(credentials
				.getUsername());
		if (tatami == null) {
			return null;
		}
		// checkPassword compares the plain password from the credentials with the stored encrypted
		// one; a mismatch gives null, so callers see the same null for every kind of failed login.
		if (!passwordEncryptor.checkPassword(credentials.getPassword(),
				tatami.getPassword()))
			return null;

		return tatami;
	}

	@Override
	@Transactional("jtekmaTransactionManager")
	public List<Tatami> getTatamisForJudge(Judge judge) {
		return tatamiDAO.getTatamisForJudge(judge);
	}

}
