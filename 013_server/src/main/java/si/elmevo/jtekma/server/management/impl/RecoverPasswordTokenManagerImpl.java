/*
 * Stores and looks up password-recovery tokens, treating a token as valid only for tokenExpireTime
 * milliseconds after its created date. getPasswordToken hides expired tokens from callers, and
 * removeExpired deletes them from storage using the same window.
 */
package si.elmevo.jtekma.server.management.impl;

import java.util.Calendar;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.transaction.annotation.Transactional;

import si.elmevo.jtekma.common.system.RecoverPasswordToken;
import si.elmevo.jtekma.server.dl.dao.RecoverPasswordTokenDAO;
import si.elmevo.jtekma.server.management.RecoverPasswordTokenManager;

public class RecoverPasswordTokenManagerImpl implements RecoverPasswordTokenManager {
    private static final Logger log = LoggerFactory.getLogger(RecoverPasswordTokenManagerImpl.class);

    private RecoverPasswordTokenDAO recoverPasswordTokenDAO;
    /**
     * Window length in milliseconds; the default 1000*60*60*24*2 is 172,800,000 ms, or two days.
     */
    private int tokenExpireTime = 1000*60*60*24*2;
    
    public void setRecoverPasswordTokenDAO(RecoverPasswordTokenDAO recoverPasswordTokenDAO) {
        this.recoverPasswordTokenDAO = recoverPasswordTokenDAO;
    }

    public void setTokenExpireTime(int tokenExpireTime) {
        this.tokenExpireTime = tokenExpireTime;
    }

    @Transactional("jtekmaTransactionManager")
    public RecoverPasswordToken createRecoverPasswordToken(RecoverPasswordToken recoverPasswordToken) {
        if (log.isDebugEnabled()) {
            log.debug("Creating recover password token {}", recoverPasswordToken);
        }
        return recoverPasswordTokenDAO.create(recoverPasswordToken);
    }

    @Transactional("jtekmaTransactionManager")
	public void deleteRecoverPasswordToken(RecoverPasswordToken recoverPasswordToken) {
        if (log.isDebugEnabled()) {
            log.debug("Deleting recover password token {}", recoverPasswordToken);
        }
		recoverPasswordTokenDAO.delete(recoverPasswordToken);
	}

    @Transactional("jtekmaTransactionManager")
	public RecoverPasswordToken getPasswordToken(String token) {
    	RecoverPasswordToken recoverPasswordToken = recoverPasswordTokenDAO.getById(token);
    	// A token is returned only while now is strictly before created + window. A token created
    	// at time t with the default window is gone at exactly t + 2 days. Unknown and expired
    	// tokens both give null.
    	if (recoverPasswordToken != null && System.currentTimeMillis() < recoverPasswordToken.getCreatedDate().getTime() + tokenExpireTime) {
    		return recoverPasswordToken;
    	}
    	return null;
	}
    
    @Transactional("jtekmaTransactionManager")
    public void removeExpired() {
    	// The cutoff is now minus the window, so the DAO receives the same boundary that
    	// getPasswordToken checks against.
    	Calendar expirityDate = Calendar.getInstance();
    	expirityDate.add(Calendar.MILLISECOND, -tokenExpireTime);
    	recoverPasswordTokenDAO.removeOlderThan(expirityDate.getTime());
    }

}
