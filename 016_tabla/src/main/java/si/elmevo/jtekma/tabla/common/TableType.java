/*
 * Enumerates the scoreboard table kinds as a fixed set of constants.
 */
package si.elmevo.jtekma.tabla.common;

public enum TableType {

	FIGHT,
	DUO,
	NEWAZA,
	DUO2023,
	DUO_PRESENTATION;
}
