/*
 * Three rank levels; each DuoTable is tagged with one.
 */
package si.elmevo.jtekma.common.matches;

public enum Rank {
    WORLD_LEVEL,
    ADVANCED,
    NOVICE,
}
