/*
 * Three possible selections for a match outcome: winner, loser or draw.
 */
package si.elmevo.jtekma.common.rules;

public enum SelectType {
    WINNER, LOSER, DRAW;
}
