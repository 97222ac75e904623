/*
 * The two sides of a match, used by PointDetail and CompetitionRules.
 */
package si.elmevo.jtekma.common.rules;

public enum CompetitorType {
    COMPETITOR1,
    COMPETITOR2
}
