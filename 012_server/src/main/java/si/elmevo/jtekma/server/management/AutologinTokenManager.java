/*
 * Manages autologin tokens: created and updated as whole objects, fetched by series string, and
 * removed either for one username or in bulk by a Date cutoff.
 */
package si.elmevo.jtekma.server.management;

import java.util.Date;

import si.elmevo.jtekma.common.system.AutologinToken;

public interface AutologinTokenManager {
	
	public AutologinToken createAutologinToken(AutologinToken autologinToken);
	public AutologinToken updateAutologinToken(AutologinToken autologinToken);
	
	public AutologinToken getBySeries(String series);
	
	public void removeUserTokensForUsername(String username);
	public void removeOlderTokens(Date date);
	
}
