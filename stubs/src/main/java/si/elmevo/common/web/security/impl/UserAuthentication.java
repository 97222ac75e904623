// Replaces the maker's library si.elmevo.common (not served by any registry): a Spring Security
// authentication that carries the application's UserData.
package si.elmevo.common.web.security.impl;

import java.util.Collection;

import org.springframework.security.authentication.AbstractAuthenticationToken;
import org.springframework.security.core.GrantedAuthority;

import si.elmevo.common.web.security.UserData;

public class UserAuthentication extends AbstractAuthenticationToken {

	private static final long serialVersionUID = 1L;

	private final String username;
	private final UserData userData;

	public UserAuthentication(String username, UserData userData, Collection<? extends GrantedAuthority> authorities) {
		super(authorities);
		this.username = username;
		this.userData = userData;
		setAuthenticated(true);
	}

	public UserData getUserData() {
		return userData;
	}

	@Override
	public Object getCredentials() {
		return null;
	}

	@Override
	public Object getPrincipal() {
		return username;
	}
}
