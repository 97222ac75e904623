/*
 * Manages users and their competition roles by passing calls to UserDAO and CompetitionRoleDAO,
 * each inside a transaction on the jtekmaTransactionManager bean. createUser and
 * updateUsersPassword encrypt the password with the injected PasswordEncryptor before saving, and
 * checkPassword compares a plain password with a stored encrypted one using the same encryptor.
 * All three dependencies come through setters and must be set before the methods that use them
 * run.
 */
package si.elmevo.jtekma.server.management.impl;

import java.util.List;

import org.jasypt.util.password.PasswordEncryptor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.transaction.annotation.Transactional;

import si.elmevo.common.dl.query.DataFilter;
import si.elmevo.common.dl.query.PageDataResult;
import si.elmevo.jtekma.common.competition.Competition;
import si.elmevo.jtekma.common.system.CompetitionRole;
import si.elmevo.jtekma.common.system.User;
import si.elmevo.jtekma.server.dl.dao.CompetitionRoleDAO;
import si.elmevo.jtekma.server.dl.dao.UserDAO;
import si.elmevo.jtekma.server.management.UserManager;

public class UserManagerImpl implements UserManager {
	private static final Logger log = LoggerFactory
			.getLogger(UserManagerImpl.class);

	private PasswordEncryptor passwordEncryptor;

	private UserDAO userDAO;
	private CompetitionRoleDAO competitionRoleDAO;

	public void setUserDAO(UserDAO userDAO) {
		this.userDAO = userDAO;
	}

	public void setPasswordEncryptor(PasswordEncryptor passwordEncryptor) {
		this.passwordEncryptor = passwordEncryptor;
	}

	public void setCompetitionRoleDAO(CompetitionRoleDAO competitionRoleDAO) {
		this.competitionRoleDAO = competitionRoleDAO;
	}

	@Transactional("jtekmaTransactionManager")
	public User createUser(User user) {
		// The plain password is overwritten on the caller's User object, so after return it holds
		// the encrypted value.
		user.setPassword(passwordEncryptor.encryptPassword(user.getPassword()));
		if (log.isDebugEnabled()) {
			log.debug("Creating user {}", user);
		}
		return userDAO.create(user);
	}

	@Transactional("jtekmaTransactionManager")
	public User updateUser(User user) {
		// No encryption here; a password change in encrypted form goes through
		// updateUsersPassword.
		if (log.isDebugEnabled()) {
			log.debug("Updating user {}", user);
		}
		return userDAO.update(user);
	}

	@Transactional("jtekmaTransactionManager")
	public void updateUsersPassword(User user) {
		// Encrypts in place on the passed User before the DAO writes the password, so the caller's
		// object ends up with the encrypted value.
		user.setPassword(passwordEncryptor.encryptPassword(user.getPassword()));
		if (log.isDebugEnabled()) {
			log.debug("Updeating users password {}", user);
		}
		userDAO.updateUsersPassword(user);
	}

	@Transactional("jtekmaTransactionManager")
	public void updateUsersStatusAndSA(User user) {
		// Passes the user straight to the DAO with no logging or encryption.
		userDAO.updateUsersStatusAndSA(user);
	}

	@Transactional("jtekmaTransactionManager")
	public PageDataResult<User> findUsers(DataFilter dataFilter) {
		return userDAO.find(dataFilter, false);
	}

	@Transactional("jtekmaTransactionManager")
	public User getUserByUsername(String username) {
		return userDAO.getUserByUsername(username);
	}

	@Transactional("jtekmaTransactionManager")
	public User getById(Long userId) {
		return userDAO.getById(userId);
	}

	/**
	 * Has no transaction and no database access; it only asks the encryptor whether the plain
	 * password matches the encrypted one and returns that answer.
	 */
	public boolean checkPassword(String password, String encryptedPassword) {
		return passwordEncryptor.checkPassword(password, encryptedPassword);
	}

	@Transactional("jtekmaTransactionManager")
	public List<CompetitionRole> getRolesForUser(User user) {
		return competitionRoleDAO.getRolesForUser(user);
	}

	@Transactional("jtekmaTransactionManager")
	public CompetitionRole getRoleForUser(User user, Competition competition) {
		return competitionRoleDAO.getRoleForUser(user, competition);
	}

	@Transactional("jtekmaTransactionManager")
	public void setRolesForUser(User user, List<CompetitionRole> competitionRoles) {
		// The whole role list for the user is handed to the DAO in one call within a single
		// transaction.
		competitionRoleDAO.setRolesForUser(user, competitionRoles);
	}

	@Transactional("jtekmaTransactionManager")
	public void setCompetitionRole(CompetitionRole competitionRole) {
		competitionRoleDAO.setCompetitionRole(competitionRole);
	}

	@Transactional("jtekmaTransactionManager")
	public void removeCompetitionRole(CompetitionRole competitionRole) {
		competitionRoleDAO.removeCompetitionRole(competitionRole);
	}

}
