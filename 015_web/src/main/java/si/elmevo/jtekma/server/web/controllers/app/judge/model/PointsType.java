/*
 * Tags judge model data as presentation points or match points.
 */
package si.elmevo.jtekma.server.web.controllers.app.judge.model;

public enum PointsType {
    PRESENTATION,
    MATCH
}
