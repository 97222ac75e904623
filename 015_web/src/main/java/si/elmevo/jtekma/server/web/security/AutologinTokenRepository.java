/*
 * Adapts Spring Security's persistent remember-me token store to AutologinTokenManager, copying
 * values between PersistentRememberMeToken and AutologinToken in both directions. The manager must
 * be set through its setter before any call. removeExpiredTokens is not part of the Spring
 * interface. ExpiredTokensRemoverJob calls it to purge tokens older than the cookie lifetime.
 */
package si.elmevo.jtekma.server.web.security;

import java.util.Calendar;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.security.web.authentication.rememberme.PersistentRememberMeToken;
import org.springframework.security.web.authentication.rememberme.PersistentTokenRepository;

import si.elmevo.jtekma.common.system.AutologinToken;
import si.elmevo.jtekma.server.management.AutologinTokenManager;

public class AutologinTokenRepository implements PersistentTokenRepository {

	private static final Logger log = LoggerFactory.getLogger(AutologinTokenRepository.class);

	private AutologinTokenManager autologinTokenManager;

	/** Cookie expiration time in seconds */
	private int cookieExpiryTime = 1209600;


	public void setAutologinTokenManager(AutologinTokenManager autologinTokenManager) {
		this.autologinTokenManager = autologinTokenManager;
	}

	public void setCookieExpiryTime(int cookieExpiryTime) {
		this.cookieExpiryTime = cookieExpiryTime;
	}

	@Override
	public void createNewToken(PersistentRememberMeToken token) {
		AutologinToken autologinToken = new AutologinToken(token.getSeries(), token.getUsername(), token.getTokenValue(), token.getDate());
		if (log.isDebugEnabled()) {
			log.debug("Creating token {}", autologinToken);
		}
		this.autologinTokenManager.createAutologinToken(autologinToken);
	}

	@Override
	public void updateToken(String series, String tokenValue, Date lastUsed) {
		// The username is left null. Only the series, the new token value and the last-used date
		// reach updateAutologinToken.
		AutologinToken autologinToken = new AutologinToken(series, null, tokenValue, lastUsed);
		if (log.isDebugEnabled()) {
			log.debug("Updating token {}", autologinToken);
		}
		this.autologinTokenManager.updateAutologinToken(autologinToken);
	}

	@Override
	public PersistentRememberMeToken getTokenForSeries(String seriesId) {
		if (log.isDebugEnabled()) {
			log.debug("Fetching token for series {}", seriesId);
		}
		AutologinToken autologinToken = this.autologinTokenManager.getBySeries(seriesId);
		// An unknown series yields null. PersistentRememberMeToken takes (username, series, value,
		// date), while AutologinToken takes (series, username, value, date).
		PersistentRememberMeToken persistentRememberMeToken = null;
		if (autologinToken != null) {
			persistentRememberMeToken = new PersistentRememberMeToken(autologinToken.getUsername(), autologinToken.getSeries(),
					autologinToken.getTokenValue(), autologinToken.getDate());
		}
		return persistentRememberMeToken;
	}

	@Override
	public void removeUserTokens(String username) {
		if (log.isDebugEnabled()) {
			log.debug("Removign token for username {}", username);
		}
		this.autologinTokenManager.removeUserTokensForUsername(username);
	}

	public void removeExpiredTokens() {
		// Passes now minus cookieExpiryTime to removeOlderTokens. With the default, a run at noon
		// passes noon 14 days earlier.
		Calendar expirityDate = Calendar.getInstance();
		expirityDate.add(Calendar.SECOND, -this.cookieExpiryTime);
		this.autologinTokenManager.removeOlderTokens(expirityDate.getTime());
	}
}
