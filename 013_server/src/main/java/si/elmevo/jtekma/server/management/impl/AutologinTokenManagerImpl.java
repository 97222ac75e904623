/*
 * Manages autologin tokens for the server by delegating each operation to AutologinTokenDAO inside
 * a transaction on the jtekmaTransactionManager. Tokens are created and updated as whole objects
 * and looked up by their series string. They are removed in bulk either per username or by an age
 * cutoff, and the mutating calls log at debug level first. The DAO must be injected through the
 * setter before any of these methods runs.
 */
package si.elmevo.jtekma.server.management.impl;

import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.transaction.annotation.Transactional;

import si.elmevo.jtekma.common.system.AutologinToken;
import si.elmevo.jtekma.server.dl.dao.AutologinTokenDAO;
import si.elmevo.jtekma.server.management.AutologinTokenManager;

public class AutologinTokenManagerImpl implements AutologinTokenManager {

    private static final Logger log = LoggerFactory.getLogger(AutologinTokenManagerImpl.class);
    private AutologinTokenDAO autologinTokenDAO;

    public void setAutologinTokenDAO(AutologinTokenDAO autologinTokenDAO) {
        this.autologinTokenDAO = autologinTokenDAO;
    }

    /**
     * {@inheritDoc}
     */
    @Transactional("jtekmaTransactionManager")
    public AutologinToken createAutologinToken(AutologinToken autologinToken) {
        if (log.isDebugEnabled()) log.debug("Creating autologin token {}", autologinToken);
        return (AutologinToken) autologinTokenDAO.create(autologinToken);
    }

    /**
     * {@inheritDoc}
     */
    @Transactional("jtekmaTransactionManager")
    public AutologinToken updateAutologinToken(AutologinToken autologinToken) {
        if (log.isDebugEnabled()) log.debug("Updateing autologin token {}", autologinToken);
        return (AutologinToken) autologinTokenDAO.update(autologinToken);
    }

    /**
     * {@inheritDoc}
     */
    @Transactional("jtekmaTransactionManager")
    public AutologinToken getBySeries(String series) {
        // The series string serves as the DAO identifier, so lookup by series is a plain getById
        // whose result is cast back to AutologinToken.
        return (AutologinToken) autologinTokenDAO.getById(series);
    }

    /**
     * {@inheritDoc}
     */
    @Transactional("jtekmaTransactionManager")
    public void removeUserTokensForUsername(String username) {
        if (log.isDebugEnabled()) log.debug("Removing tokens for username {}", username);
        autologinTokenDAO.removeUserTokensForUsername(username);
    }

    /**
     * {@inheritDoc}
     */
    @Transactional("jtekmaTransactionManager")
    public void removeOlderTokens(Date date) {
        if (log.isDebugEnabled()) log.debug("Removing tokens older than {}", date);
        // The cutoff date is passed through unchanged, so the DAO query decides which tokens count
        // as older.
        autologinTokenDAO.removeOlderTokens(date);
    }
}
