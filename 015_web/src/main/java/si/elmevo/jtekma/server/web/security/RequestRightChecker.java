/*
 * Decides whether the session's user may run an action, either as advice on methods annotated with
 * @MethodRight or by right name from security expressions. Both paths reach checkRights, which
 * allows by returning normally and denies by throwing ForbiddenException. The user data and
 * managers list must be set beforehand.
 */
package si.elmevo.jtekma.server.web.security;

import org.aspectj.lang.JoinPoint;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import si.elmevo.jtekma.common.competition.Competition;
import si.elmevo.jtekma.common.system.CompetitionRole;
import si.elmevo.jtekma.common.system.Right;
import si.elmevo.jtekma.common.system.Role;
import si.elmevo.jtekma.common.system.User;
import si.elmevo.jtekma.server.web.ManagersList;
import si.elmevo.jtekma.server.web.common.UserData;

public class RequestRightChecker {
	
	private static final Logger log = LoggerFactory.getLogger(RequestRightChecker.class);

	private ManagersList managersList;
	private UserData userData;
	
	public void setManagersList(ManagersList managersList) {
		this.managersList = managersList;
	}
	
	public void setUserData(UserData userData) {
		this.userData = userData;
	}

	public void checkPermissions(JoinPoint joinPoint, MethodRight methodRight) throws Throwable {
		checkRights(methodRight.value());
	}

	/**
	 * The same check for @PreAuthorize expressions, by the right's name. A denial throws as well.
	 */
	public boolean checkPermissions(String rightName) {
		// Right.valueOf throws IllegalArgumentException for a name that is not a Right constant.
		checkRights(Right.valueOf(rightName));
		return true;
	}

	private void checkRights(Right... rights) {
		User user = userData.getLoginedUser();
		Competition competition = userData.getCompetition();
		
		if (log.isTraceEnabled()) {
			log.trace("Checking rights {} for user {} and competition {}", new Object[] {rights, user, competition});
		}
		
		// Checks run in order: a user and a competition must be present, even for super-admins.
		// Super-admins then pass without any role lookup.
		if (user == null) {
			throw new ForbiddenException("User is null");
		}
		
		if (competition ==  null) {
			throw new ForbiddenException("Competition is null");
		}
		
		if (user.getIsSuperAdmin() != null && user.getIsSuperAdmin()) {
			return;
		}

		CompetitionRole competitionRole = managersList.getUserManager().getRoleForUser(user, competition);
		if (competitionRole == null) {
			throw new ForbiddenException("CompetitionRole is null");
		}
		
		Role role = competitionRole.getRole();

		// Any one right held by the user's role in this competition is enough. An empty rights
		// array never enters the loop, so the request is denied.
		for (Right right : rights) {
			if (managersList.getRightManager().hasRights(role, right)) {
				return;
			}
		}

		throw new ForbiddenException("Access forbidden");
	}
}
