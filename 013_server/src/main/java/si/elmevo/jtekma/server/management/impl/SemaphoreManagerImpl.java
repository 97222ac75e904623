/*
 * Manages the semaphores of a competition and checks their login credentials with a jasypt
 * PasswordEncryptor. createSemaphore and updateSemaphorePassword receive a plain password and
 * store its encrypted digest, while createSemaphoreWithPassword stores the password field
 * unchanged. getSemaphoreByCredentials looks a semaphore up by username and accepts it only if
 * checkPassword matches the plain password against the stored digest. Lookup and listing calls
 * pass through to SemaphoreDAO, and find limits results to one competition.
 */
package si.elmevo.jtekma.server.management.impl;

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
import si.elmevo.jtekma.common.tatami.Semaphore;
import si.elmevo.jtekma.common.tatami.TatamiOnSemaphore;
import si.elmevo.jtekma.server.dl.dao.SemaphoreDAO;
import si.elmevo.jtekma.server.management.SemaphoreManager;
import si.elmevo.jtekma.services.common.Credentials;

public class SemaphoreManagerImpl implements SemaphoreManager {

    private static final Logger log = LoggerFactory.getLogger(SemaphoreManagerImpl.class);

    private PasswordEncryptor passwordEncryptor;
    private SemaphoreDAO semaphoreDAO;

    public void setPasswordEncryptor(PasswordEncryptor passwordEncryptor) {
        this.passwordEncryptor = passwordEncryptor;
    }

    public void setSemaphoreDAO(SemaphoreDAO semaphoreDAO) {
        this.semaphoreDAO = semaphoreDAO;
    }
    
    @Override
    @Transactional("jtekmaTransactionManager")
    public Semaphore createSemaphore(Semaphore semaphore) {
    	// The digest replaces the plain password on the passed object itself, so after this call
    	// the caller's object no longer holds the plain value.
    	semaphore.setPassword(passwordEncryptor.encryptPassword(semaphore.getPassword()));
        if (log.isDebugEnabled()) {
            log.debug("Creating tatami {}", semaphore);
        }
        return semaphoreDAO.create(semaphore);
    }
    
    @Override
    @Transactional("jtekmaTransactionManager")
    public Semaphore createSemaphoreWithPassword(Semaphore semaphore) {
        if (log.isDebugEnabled()) {
            log.debug("Creating tatami {}", semaphore);
        }
        return semaphoreDAO.create(semaphore);
    }
    
    @Transactional("jtekmaTransactionManager")
    public Semaphore updateSemaphore(Semaphore semaphore) {
        if (log.isDebugEnabled()) {
            log.debug("Updating semaphore {}", semaphore);
        }
        return semaphoreDAO.update(semaphore);
    }

    @Transactional("jtekmaTransactionManager")
    public void updateSemaphorePassword(Semaphore semaphore) {
    	// The plain password is encrypted before the DAO call, in the same way as createSemaphore,
    	// so logins can check it.
    	semaphore.setPassword(passwordEncryptor.encryptPassword(semaphore.getPassword()));
        if (log.isDebugEnabled()) {
            log.debug("Updating semaphore password {}", semaphore);
        }
        semaphoreDAO.updateSemaphorePassword(semaphore);
    }

    @Transactional("jtekmaTransactionManager")
    public void deleteSemaphore(Semaphore semaphore) {
        if (log.isDebugEnabled()) {
            log.debug("Deleting semaphore {}", semaphore);
        }
        semaphoreDAO.deleteSemaphore(semaphore);
    }

    @Transactional("jtekmaTransactionManager")
    public Semaphore getById(Long semaphoreId) {
        return semaphoreDAO.getById(semaphoreId);
    }

    @Override
    @Transactional("jtekmaTransactionManager")
    public PageDataResult<Semaphore> find(final Competition competition, final DataFilter dataFilter) {
        // The competition id condition is ANDed with the caller's filter and written back into the
        // caller's SimpleDataFilter, the same pattern the other managers use.
        GroupFilter rootFilter = new GroupFilter(GroupFilter.Combine.AND);
        rootFilter.addFilter(new FieldFilter("competition", FieldFilter.Comparator.EQUAL, competition.getId()));
        rootFilter.addFilter(dataFilter.getFilter());
        ((SimpleDataFilter) dataFilter).setFilter(rootFilter);
        return semaphoreDAO.find(dataFilter);
    }

    @Override
    @Transactional("jtekmaTransactionManager")
    public Semaphore getActiveSemaphoreByName(Competition competition, String name) {
    	return semaphoreDAO.getActiveSemaphoreByName(competition, name);
    }

	@Override
    @Transactional("jtekmaTransactionManager")
	public Set<TatamiOnSemaphore> getTatamisForSemaphore(Semaphore semaphore) {
		return semaphoreDAO.getTatamisForSemaphore(semaphore);
	}
	
	@Override
    @Transactional("jtekmaTransactionManager")
	public void setTatamisForSemaphore(Semaphore semaphore, Set<TatamiOnSemaphore> tatamiOnSemaphores) {
		semaphoreDAO.setTatamisForSemaphore(semaphore, tatamiOnSemaphores);
	}

    @Transactional("jtekmaTransactionManager")
	public Semaphore getSemaphoreByCredentials(Credentials credentials) {
        // A missing username or password is refused before any database lookup.
        if (credentials.getUsername() == null || credentials.getPassword() == null) {
            return null;
        }
        
        // The DAO looks the semaphore up by username alone; a null result ends the check.
        Semaphore semaphore = semaphoreDAO.getSemaphoreForActiveCompetition(credentials.getUsername());
        if (semaphore == null) {
            return null;
        }
        
        // A jasypt digest cannot be compared with equals, so checkPassword checks the plain value
        // against the stored digest. An unknown name and a wrong password both return null, so the
        // caller cannot tell the two apart.
        if (passwordEncryptor.checkPassword(credentials.getPassword(), semaphore.getPassword())) {
        	return semaphore;
        } else {
            return null;
        }
	}

}
