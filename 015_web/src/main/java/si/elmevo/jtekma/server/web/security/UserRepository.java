/*
 * Looks up application users for two login paths, both reading the user through UserManager, which
 * must be set first. The UserDatabase methods return null for any rejected user. Spring Security's
 * loadUserByUsername builds a UserDetails instead.
 */
package si.elmevo.jtekma.server.web.security;

import java.util.LinkedList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.authority.SimpleGrantedAuthority;
import org.springframework.security.core.userdetails.UserDetailsService;
import org.springframework.security.core.userdetails.UsernameNotFoundException;

import si.elmevo.common.web.security.UserData;
import si.elmevo.common.web.security.UserDatabase;
import si.elmevo.jtekma.common.system.User;
import si.elmevo.jtekma.server.management.UserManager;

public class UserRepository implements UserDetailsService, UserDatabase {
	
	private static final Logger log = LoggerFactory.getLogger(UserRepository.class);
	
	private UserManager userManager;
	
	public void setUserManager(UserManager userManager) {
		this.userManager = userManager;
	}

	@Override
	public UserData getUserByUsernameAndPassword(String username, String password) {
		User user = userManager.getUserByUsername(username);
		if (user == null) {
			return null;
		}
		if (user.getStatus() != User.Status.ACTIVE) {
			return null;
		}
		if (!userManager.checkPassword(password, user.getPassword())) {
			return null;
		}
		return new LoginUserInfo(user);
	}

	@Override
	public UserData getUserByUsername(String username) {
		User user = userManager.getUserByUsername(username);
		if (user == null) {
			return null;
		}
		if (user.getStatus() != User.Status.ACTIVE) {
			return null;
		}
		return new LoginUserInfo(user);
	}

	@Override
	public List<GrantedAuthority> getGrantedAuthoritys(UserData userData) {
		// The cast assumes userData came from this class's own lookups. Every user gets ROLE_USER,
		// and a super-admin also gets ROLE_ADMIN, placed ahead of it in the list.
		LoginUserInfo loginUserInfo = (LoginUserInfo) userData;
		
		List<GrantedAuthority> grantedAuthoritys = new LinkedList<>();
		
		if (Boolean.TRUE.equals(loginUserInfo.getUser().getIsSuperAdmin())) {
			grantedAuthoritys.add(new SimpleGrantedAuthority("ROLE_ADMIN"));
		}
		grantedAuthoritys.add(new SimpleGrantedAuthority("ROLE_USER"));

		return grantedAuthoritys;
	}

	@Override
	public UserDetails loadUserByUsername(String username) throws UsernameNotFoundException {
		
		if (log.isDebugEnabled()) {
			log.debug("Loading user details for username {}", username);
		}
		
		// An unknown username throws UsernameNotFoundException.
		User user = userManager.getUserByUsername(username);
		if (user == null) {
			throw new UsernameNotFoundException("Unknown username " + username);
		}
		UserDetails userDetails = null;
		if (user != null) {
			userDetails = new UserDetails();
			userDetails.setUsername(user.getUsername());
			// Unlike the UserDatabase methods, this path still returns an inactive user, with
			// enabled set to false. The expiry, credentials and lock flags are always false. Only
			// ROLE_USER is granted here, even to a super-admin.
			userDetails.setEnabled(user.getStatus() == User.Status.ACTIVE);
			userDetails.setCredentialsExpired(false);
			userDetails.setExpired(false);
			userDetails.setLocked(false);
			userDetails.getAuthorities().add(new SimpleGrantedAuthority("ROLE_USER"));
		}
		return userDetails;
	}
}
