/*
 * Declares a single yes-or-no check of whether a Role holds a given Right.
 */
package si.elmevo.jtekma.server.management;

import si.elmevo.jtekma.common.system.Right;
import si.elmevo.jtekma.common.system.Role;

public interface RightManager {

	boolean hasRights(Role role, Right right);
	
}
