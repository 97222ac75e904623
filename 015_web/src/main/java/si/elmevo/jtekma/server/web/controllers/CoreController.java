/*
 * Abstract base for the web controllers that holds three injected collaborators and answers two
 * questions about the logged-in user: which role they have in the selected competition, and
 * whether they hold a given right. Both read the user and competition from the shared UserData,
 * and hasRights builds on getCompetitionRole.
 */
package si.elmevo.jtekma.server.web.controllers;

import si.elmevo.common.web.BaseController;
import si.elmevo.jtekma.common.competition.Competition;
import si.elmevo.jtekma.common.system.CompetitionRole;
import si.elmevo.jtekma.common.system.Right;
import si.elmevo.jtekma.common.system.Role;
import si.elmevo.jtekma.common.system.User;
import si.elmevo.jtekma.server.web.ManagersList;
import si.elmevo.jtekma.server.web.common.UserData;
import si.elmevo.jtekma.server.web.tools.Tools;

public abstract class CoreController extends BaseController {
	private ManagersList managersList;
	private UserData userData;
	private Tools tools;
	
	
	public void setManagersList(ManagersList managersList) {
		this.managersList = managersList;
	}
	
	public ManagersList getManagersList() {
		return managersList;
	}
	
	public void setUserData(UserData userData) {
		this.userData = userData;
	}
	
	public UserData getUserData() {
		return userData;
	}
	
	public void setTools(Tools tools) {
		this.tools = tools;
	}
	
	public Tools getTools() {
		return tools;
	}
	
	/**
	 * Returns null when no user is logged in, when no competition is selected, or when the user
	 * manager has no role for that pair.
	 */
	public Role getCompetitionRole() {
		User user = userData.getLoginedUser();
		Competition competition = userData.getCompetition();
		
		if(user == null) return null;
		if(competition == null) return null;
		
		CompetitionRole competitionRole = getManagersList().getUserManager().getRoleForUser(user, competition);
		if(competitionRole == null) return null;
		
		return competitionRole.getRole();
	}
	
	public boolean hasRights(Right right) {
		User user = userData.getLoginedUser();
		if(user == null) return false;
		
		// a super admin always has rights
		if(user.getIsSuperAdmin() != null && user.getIsSuperAdmin()) return true;
		
		// Reached by every logged-in user whose super admin flag is false or null, and the role
		// passed on may be null for the reasons given on getCompetitionRole.
		return getManagersList().getRightManager().hasRights(getCompetitionRole(), right);
	}
}
