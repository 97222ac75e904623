/*
 * Five round labels; each DuoTable stores the one it belongs to.
 */
package si.elmevo.jtekma.common.matches;

public enum Round {
    ROUND_1,
    ROUND_2,
    ROUND_3,
    ROUND_4,
    ROUND_5
}
