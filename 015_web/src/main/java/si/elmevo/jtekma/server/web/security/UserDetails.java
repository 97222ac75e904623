/*
 * Holds a user's account state for Spring Security. Callers fill the username, flags and
 * authorities through setters, and the framework reads them through the interface. Three flags are
 * stored in negative form (expired, locked, credentialsExpired) and their getters invert them. A
 * fresh instance therefore reports an account that is not expired, not locked and has valid
 * credentials, but it stays disabled until setEnabled(true) is called.
 */
package si.elmevo.jtekma.server.web.security;

import java.util.Collection;
import java.util.LinkedList;

import org.springframework.security.core.GrantedAuthority;

/**
 * User details without a password, filled through setters.
 */
public class UserDetails implements org.springframework.security.core.userdetails.UserDetails {

	private static final long serialVersionUID = 8511796442530475622L;

	private String username;
	private boolean enabled;
	private boolean credentialsExpired;
	private boolean expired;
	private boolean locked;
	/**
	 * getAuthorities returns this live list, so roles are granted by adding to it; the final field
	 * keeps the same list for the object's whole life.
	 */
	private final Collection<GrantedAuthority> authorities = new LinkedList<>();

	@Override
	public Collection<GrantedAuthority> getAuthorities() {
		return authorities;
	}

	@Override
	public String getPassword() {
		return null;
	}

	@Override
	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	@Override
	public boolean isAccountNonExpired() {
		return !expired;
	}

	public void setExpired(boolean expired) {
		this.expired = expired;
	}

	@Override
	public boolean isAccountNonLocked() {
		return !locked;
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
	}

	@Override
	public boolean isCredentialsNonExpired() {
		return !credentialsExpired;
	}

	public void setCredentialsExpired(boolean credentialsExpired) {
		this.credentialsExpired = credentialsExpired;
	}

	@Override
	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
}
