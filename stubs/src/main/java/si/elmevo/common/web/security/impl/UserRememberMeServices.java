// Replaces the maker's library si.elmevo.common (not served by any registry): persistent-token
// remember-me that signs the user in as the login form does, with a UserAuthentication.
package si.elmevo.common.web.security.impl;

import jakarta.servlet.http.HttpServletRequest;

import org.springframework.security.core.Authentication;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.security.core.userdetails.UserDetailsService;
import org.springframework.security.core.userdetails.UsernameNotFoundException;
import org.springframework.security.web.authentication.rememberme.PersistentTokenBasedRememberMeServices;
import org.springframework.security.web.authentication.rememberme.PersistentTokenRepository;

import si.elmevo.common.web.security.UserData;
import si.elmevo.common.web.security.UserDatabase;

public class UserRememberMeServices extends PersistentTokenBasedRememberMeServices {

	private final UserDatabase userDatabase;

	public <U extends UserDetailsService & UserDatabase> UserRememberMeServices(String key, U userDatabase, PersistentTokenRepository tokenRepository) {
		super(key, userDatabase, tokenRepository);
		this.userDatabase = userDatabase;
	}

	@Override
	protected Authentication createSuccessfulAuthentication(HttpServletRequest request, UserDetails user) {
		UserData userData = userDatabase.getUserByUsername(user.getUsername());
		if (userData == null) {
			throw new UsernameNotFoundException(user.getUsername());
		}
		return new UserAuthentication(user.getUsername(), userData, userDatabase.getGrantedAuthoritys(userData));
	}
}
