/*
 * The same three levels as Rank, but a separate enum type that cannot be used in place of it.
 */
package si.elmevo.jtekma.common.rules;

public enum DuoPresentationRank {
    WORLD_LEVEL,
    ADVANCED,
    NOVICE,
}
