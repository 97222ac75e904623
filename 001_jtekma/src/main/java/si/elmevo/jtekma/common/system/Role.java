/*
 * Lists four roles, from ADMIN down to VIEWER.
 */
package si.elmevo.jtekma.common.system;

public enum Role {
	ADMIN,
	MANAGER,
	LEADER,
	VIEWER
}
