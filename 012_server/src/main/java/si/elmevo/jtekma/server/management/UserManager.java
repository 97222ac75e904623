package si.elmevo.jtekma.server.management;

import java.util.List;

import si.elmevo.common.dl.query.DataFilter;
import si.elmevo.common.dl.query.PageDataResult;
import si.elmevo.jtekma.common.competition.Competition;
import si.elmevo.jtekma.common.system.CompetitionRole;
import si.elmevo.jtekma.common.system.User;

public interface UserManager {

	User createUser(User user);
	User updateUser(User user);
	void updateUsersPassword(User user);
	/**
	 * Writes status and isSuperAdmin only, not the password; updateUsersPassword writes that.
	 */
	void updateUsersStatusAndSA(User user);
	
	PageDataResult<User> findUsers(DataFilter dataFilter);

	User getUserByUsername(String username);

	User getById(Long id);

	/**
	 * Compares a plain password with a stored encrypted one and returns only a yes or no, not a User.
	 */
	boolean checkPassword(String password, String encryptedPassword);

	List<CompetitionRole> getRolesForUser(User user);

	void setRolesForUser(User user, List<CompetitionRole> roles);

	/**
	 * Returns a single role per user and competition, while getRolesForUser returns all of them as
	 * a list.
	 */
	CompetitionRole getRoleForUser(User user, Competition competition);

	void setCompetitionRole(CompetitionRole userCompetitionRole);

	void removeCompetitionRole(CompetitionRole userCompetitionRole);
	
}
