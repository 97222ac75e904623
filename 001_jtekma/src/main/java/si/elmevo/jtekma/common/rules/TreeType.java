/*
 * Tells whether an advancement item belongs to a TREE or a TABLE.
 */
package si.elmevo.jtekma.common.rules;

public enum TreeType {
	TREE, TABLE
}
