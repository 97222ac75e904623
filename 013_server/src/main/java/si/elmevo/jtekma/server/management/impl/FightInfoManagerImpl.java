/*
 * Service layer over FightInfoDAO that stores fight info credentials and checks logins against
 * them with the injected PasswordEncryptor. The class-level annotation runs each public method in
 * a transaction of the named manager. Both setters must be called before use. Passwords go through
 * the encryptor only in createFightInfo and updateFightInfoPassword; the other write paths pass
 * the object's password field on unchanged.
 */
package si.elmevo.jtekma.server.management.impl;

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
import si.elmevo.jtekma.common.fightinfo.FightInfo;
import si.elmevo.jtekma.server.dl.dao.FightInfoDAO;
import si.elmevo.jtekma.server.management.FightInfoManager;
import si.elmevo.jtekma.services.common.Credentials;

@Transactional("jtekmaTransactionManager")
public class FightInfoManagerImpl implements FightInfoManager {

	private static final Logger log = LoggerFactory.getLogger(FightInfoManagerImpl.class);
	
	private PasswordEncryptor passwordEncryptor;
	private FightInfoDAO fightInfoDAO;
	
	public void setPasswordEncryptor(PasswordEncryptor passwordEncryptor) {
		this.passwordEncryptor = passwordEncryptor;
	}

	public void setFightInfoDAO(FightInfoDAO fightInfoDAO) {
		this.fightInfoDAO = fightInfoDAO;
	}
	
	@Override
	public FightInfo createFightInfo(FightInfo fightInfo) {
		// The argument is changed in place, so the caller's object afterwards holds the encrypted
		// value. Passing the same object here again would encrypt that value a second time.
		fightInfo.setPassword(passwordEncryptor.encryptPassword(fightInfo.getPassword()));
		log.debug("Creating fight info: {}", fightInfo);
		return fightInfoDAO.create(fightInfo);
	}
	
	@Override
	public FightInfo createFightInfoWithPassword(FightInfo fightInfo) {
		log.debug("Creating fight info: {}", fightInfo);
		return fightInfoDAO.create(fightInfo);
	}
	
	/**
	 * This path does not pass the password through the encryptor.
	 */
	public FightInfo updateFightInfo(FightInfo fightInfo) {
		log.debug("Updating fight info: {}", fightInfo);
		return fightInfoDAO.update(fightInfo);
	}
	
	public void updateFightInfoPassword(FightInfo fightInfo) {
		fightInfo.setPassword(passwordEncryptor.encryptPassword(fightInfo.getPassword()));
		fightInfoDAO.updateFightInfoPassword(fightInfo);
	}

	public void deleteFightInfo(FightInfo fightInfo) {
		log.debug("Deleting fight info: {}", fightInfo);
		fightInfoDAO.delete(fightInfo);
	}

	public FightInfo getFightInfoById(Long fightInfoId) {
		return fightInfoDAO.getById(fightInfoId);
	}

	@Override
	public PageDataResult<FightInfo> find(Competition competition, DataFilter dataFilter) {
		// The caller's filter is ANDed with a match on this competition's id. The cast below
		// requires dataFilter to be a SimpleDataFilter, and replacing its filter alters the
		// caller's object.
		GroupFilter f = new GroupFilter(GroupFilter.Combine.AND);
		f.addFilter(new FieldFilter("competition", FieldFilter.Comparator.EQUAL, competition.getId()));
		f.addFilter(dataFilter.getFilter());
		((SimpleDataFilter)dataFilter).setFilter(f);
		return fightInfoDAO.find(dataFilter);
	}
	
	public FightInfo getFightInfoByCredentials(Credentials credentials) {
		// Incomplete credentials return null at once rather than reaching the DAO.
		if ((credentials.getUsername() == null) || (credentials.getPassword() == null)) {
			return null;
		}
		FightInfo fi = fightInfoDAO.getFightInfoForActiveCompetition(credentials.getUsername());
		if (fi == null) {
			return null;
		}
		// checkPassword compares the plain password with the stored encrypted one. A mismatch
		// returns null, the same as an unknown username, so callers cannot tell the two cases
		// apart.
		if (passwordEncryptor.checkPassword(credentials.getPassword(), fi.getPassword())) {
			return fi;
		}
		return null;
	}

	@Override
	public FightInfo getActiveFightInfoByUsername(Competition competition, String username) {
		return fightInfoDAO.getActiveFightInfoByName(competition, username);
	}

}
