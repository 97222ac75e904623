// Replaces the maker's library si.elmevo.common (not served by any registry): checks a username and
// password against a UserDatabase and yields a UserAuthentication.
package si.elmevo.common.web.security.impl;

import org.springframework.security.authentication.AuthenticationProvider;
import org.springframework.security.authentication.BadCredentialsException;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.Authentication;

import si.elmevo.common.web.security.UserData;
import si.elmevo.common.web.security.UserDatabase;

public class UserAuthenticationProvider implements AuthenticationProvider {

	private UserDatabase userDatabase;

	public void setUserDatabase(UserDatabase userDatabase) {
		this.userDatabase = userDatabase;
	}

	@Override
	public Authentication authenticate(Authentication authentication) {
		String username = authentication.getName();
		UserData userData = userDatabase.getUserByUsernameAndPassword(username, String.valueOf(authentication.getCredentials()));
		if (userData == null) {
			throw new BadCredentialsException("Bad credentials");
		}
		return new UserAuthentication(username, userData, userDatabase.getGrantedAuthoritys(userData));
	}

	@Override
	public boolean supports(Class<?> authentication) {
		return UsernamePasswordAuthenticationToken.class.isAssignableFrom(authentication);
	}
}
