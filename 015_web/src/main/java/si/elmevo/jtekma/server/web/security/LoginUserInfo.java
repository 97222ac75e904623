package si.elmevo.jtekma.server.web.security;

import si.elmevo.common.web.security.UserData;
import si.elmevo.jtekma.common.system.User;

/**
 * The logged-in user as the login keeps it in its authentication.
 */
public class LoginUserInfo implements UserData {

	private static final long serialVersionUID = -5873187436404871235L;

	private final User user;

	public LoginUserInfo(User user) {
		this.user = user;
	}

	public User getUser() {
		return user;
	}
}
