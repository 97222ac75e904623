/*
 * Decides whether a role holds a right from a fixed table. A null role or right is refused, ADMIN
 * holds every right, MANAGER holds nine listed edit and lead rights, LEADER holds only
 * LEADCOMPETITION, and VIEWER or any other role holds none.
 */
package si.elmevo.jtekma.server.management.impl;

import si.elmevo.jtekma.common.system.Right;
import si.elmevo.jtekma.common.system.Role;
import si.elmevo.jtekma.server.management.RightManager;

public class RightManagerImpl implements RightManager {

	public boolean hasRights(Role role, Right right) {
		if (role == null || right == null) {
			return false;
		}
		if (role == Role.ADMIN) {
			return true;
		}
		// A manager right not listed here falls through to the LEADER and VIEWER checks, which do
		// not match, and ends at false.
		if (role == Role.MANAGER) {
			if (right == Right.CATEGORYEDIT) {
				return true;
			}
			if (right == Right.CLUBEDIT) {
				return true;
			}
			if (right == Right.COMPETITOREDIT) {
				return true;
			}
			if (right == Right.COUPLEEDIT) {
				return true;
			}
			if (right == Right.TATAMIEDIT) {
				return true;
			}
			if (right == Right.LEADCOMPETITION) {
				return true;
			}
			if (right == Right.SEMAPHOREEDIT) {
				return true;
			}
			if (right == Right.FIGHTINFOEDIT) {
				return true;
			}
			if (right == Right.NEXTMATCHUPLOADEDIT) {
				return true;
			}
		}
		if (role == Role.LEADER) {
			if (right == Right.LEADCOMPETITION) {
				return true;
			}
		}
		// VIEWER has no grants, so it reaches the final false.
		if (role == Role.VIEWER) {
		}
		return false;
	}

}
