/*
 * Series labels A to C, stored on each MatchValidAttack record.
 */
package si.elmevo.jtekma.common.matches;

public enum Series {
    A, B, C
}
