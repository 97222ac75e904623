// Replaces the maker's library si.elmevo.common (not served by any registry): the users the web
// login checks (see UserAuthenticationProvider).
package si.elmevo.common.web.security;

import java.util.List;

import org.springframework.security.core.GrantedAuthority;

public interface UserDatabase {

	/** Returns null when the user is unknown, inactive or the password is wrong. */
	UserData getUserByUsernameAndPassword(String username, String password);

	UserData getUserByUsername(String username);

	List<GrantedAuthority> getGrantedAuthoritys(UserData userData);
}
