package si.elmevo.jtekma.server.dl.dao;

import java.util.LinkedList;
import java.util.List;

import org.hibernate.query.Query;

import si.elmevo.common.dl.CoreDao;
import si.elmevo.common.dl.ParamsBinder;
import si.elmevo.common.dl.adapters.database.DatabaseAdapterPool;
import si.elmevo.jtekma.common.competition.Competition;
import si.elmevo.jtekma.common.system.CompetitionRole;
import si.elmevo.jtekma.common.system.User;
import si.elmevo.jtekma.server.dl.dto.competition.CompetitionDTO;
import si.elmevo.jtekma.server.dl.dto.system.UserCompetitionRoleDTO;
import si.elmevo.jtekma.server.dl.dto.system.UserDTO;

public class CompetitionRoleDAO extends CoreDao {

	protected DatabaseAdapterPool adapterPool;

	public void setDatabaseAdapterPool(DatabaseAdapterPool adapterPool) {
		this.adapterPool = adapterPool;
	}

	public DatabaseAdapterPool getAdapterPool() {
		return adapterPool;
	}

	@SuppressWarnings("unchecked")
	public List<CompetitionRole> getRolesForUser(User user) {

		ParamsBinder paramsBinder = new ParamsBinder();

		StringBuilder sql = new StringBuilder();
		// Each result row is an Object[] in this select order: role row, user, competition. The
		// parts indices below rely on it.
		sql.append("select userCompetitionRole,userCompetitionRole.userCompetitionRoleKey.user,userCompetitionRole.userCompetitionRoleKey.competition from UserCompetitionRoleDTO as userCompetitionRole");
		sql.append(" where userCompetitionRole.userCompetitionRoleKey.user.id=");
		sql.append(paramsBinder.addParam(user.getUserId()));

		Query<?> query = createQuery(sql.toString());
		paramsBinder.bindParams(query);

		List<CompetitionRole> competitionRoles = new LinkedList<CompetitionRole>();

		List<?> list = query.getResultList();
		for (Object item : list) {
			Object[] parts = (Object[]) item;

			UserCompetitionRoleDTO userCompetitionRoleDTO = (UserCompetitionRoleDTO) parts[0];
			CompetitionRole competitionRole = new CompetitionRole();

			competitionRole.setRole(userCompetitionRoleDTO.getRole());

			// The adapter pool turns the loaded DTOs into domain objects.
			competitionRole.setUser((User) getAdapterPool().create(User.class, parts[1]));
			competitionRole.setCompetition((Competition) getAdapterPool().create(Competition.class, parts[2]));

			competitionRoles.add(competitionRole);
		}

		flush();

		return competitionRoles;
	}

	public CompetitionRole getRoleForUser(User user, Competition competition) {

		UserDTO userDTO = new UserDTO();
		userDTO.setUserId(user.getUserId());
		CompetitionDTO competitionDTO = new CompetitionDTO();
		competitionDTO.setCompetitionId(competition.getCompetitionId());

		// Session.get returns null when no role row exists for this user and competition pair:
		// the user has no role there.
		UserCompetitionRoleDTO userCompetitionRoleDTO = getCurrentSession().get(UserCompetitionRoleDTO.class, new UserCompetitionRoleDTO.UserCompetitionRoleKey(userDTO, competitionDTO));
		if (userCompetitionRoleDTO == null) {
			return null;
		}

		CompetitionRole competitionRole = new CompetitionRole();
		competitionRole.setUser((User) getAdapterPool().create(User.class, userCompetitionRoleDTO.getUserCompetitionRoleKey().getUser()));
		competitionRole.setCompetition((Competition) getAdapterPool().create(Competition.class, userCompetitionRoleDTO.getUserCompetitionRoleKey().getCompetition()));
		competitionRole.setRole(userCompetitionRoleDTO.getRole());

		return competitionRole;
	}

	/**
	 * Brings the stored roles in line with the given list: listed roles are saved, and roles held
	 * now but not listed are deleted. An empty list removes all of this user's roles.
	 */
	public void setRolesForUser(User user, List<CompetitionRole> competitionRoles) {

		// 1st mode: we get roles that should be assigned to user
		// 1st-a mode: if we find a role in the list that is new (was not assigned before), then we assign it
		// 1st-b mode: if we find a role in the list that is already assigned, then we update it
		// 2nd mode: if we have any roles assigned that are not present in this list, we delete them

		// 1st mode: we get roles that should be assigned to user

		List<CompetitionRole> currentCompetitionRoles = this.getRolesForUser(user);
		for (CompetitionRole competitionRole : competitionRoles) {
			Competition competition = competitionRole.getCompetition();
			CompetitionRole currentAssignedRole = null;
			for (CompetitionRole currentCompetitionRole : currentCompetitionRoles) {
				// Matches on user id and competition id from the role objects, but rows are saved
				// under the user argument's id.
				if (currentCompetitionRole.getUser().getId().equals(competitionRole.getUser().getId()) && currentCompetitionRole.getCompetition().getId().equals(competitionRole.getCompetition().getId())) {
					// 1st-b mode: if we find a role in the list that is already assigned, then we update it
					currentAssignedRole = currentCompetitionRole;
					break;
				}
			}

			// When nothing matched, currentAssignedRole is null and this removes nothing, because
			// the loaded list holds no nulls.
			currentCompetitionRoles.remove(currentAssignedRole); // no-more will it be a candidate for unassignment

			UserDTO userDTO = new UserDTO();
			userDTO.setUserId(user.getUserId());

			CompetitionDTO competitionDTO = new CompetitionDTO();
			competitionDTO.setCompetitionId(competition.getCompetitionId());

			// The row is built from ids only, and the composite key of user and competition picks
			// the row for both new and existing roles.
			UserCompetitionRoleDTO userCompetitionRoleDTO = new UserCompetitionRoleDTO(userDTO, competitionDTO);

			userCompetitionRoleDTO.setRole(competitionRole.getRole());

			saveInstance(userCompetitionRoleDTO);
		}

		// 2nd mode: if we have any roles assigned that are not present in this list, we delete them
		for (CompetitionRole currentCompetitionRole : currentCompetitionRoles) {
			Competition competition = currentCompetitionRole.getCompetition();

			UserDTO userDTO = new UserDTO();
			userDTO.setUserId(user.getUserId());

			CompetitionDTO competitionDTO = new CompetitionDTO();
			competitionDTO.setCompetitionId(competition.getCompetitionId());

			// Only the key is set, which is enough to pick the row to delete.
			UserCompetitionRoleDTO userCompetitionRoleDTO = new UserCompetitionRoleDTO(userDTO, competitionDTO);
			deleteInstance(userCompetitionRoleDTO);

		}

		// One flush writes all saves and deletes from both passes.
		flush();

	}

	public void setCompetitionRole(CompetitionRole competitionRole) {

		UserDTO userDTO = new UserDTO();
		userDTO.setUserId(competitionRole.getUser().getUserId());

		CompetitionDTO competitionDTO = new CompetitionDTO();
		competitionDTO.setCompetitionId(competitionRole.getCompetition().getCompetitionId());

		UserCompetitionRoleDTO userCompetitionRoleDTO = new UserCompetitionRoleDTO(userDTO, competitionDTO);

		userCompetitionRoleDTO.setRole(competitionRole.getRole());

		saveInstance(userCompetitionRoleDTO);
		flush();
	}

	public void removeCompetitionRole(CompetitionRole competitionRole) {

		UserDTO userDTO = new UserDTO();
		userDTO.setUserId(competitionRole.getUser().getUserId());

		CompetitionDTO competitionDTO = new CompetitionDTO();
		competitionDTO.setCompetitionId(competitionRole.getCompetition().getCompetitionId());

		UserCompetitionRoleDTO userCompetitionRoleDTO = new UserCompetitionRoleDTO(userDTO, competitionDTO);

		deleteInstance(userCompetitionRoleDTO);
		flush();
	}

}
