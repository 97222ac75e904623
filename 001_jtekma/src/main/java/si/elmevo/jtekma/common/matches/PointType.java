/*
 * Kinds of score and penalty a PointDetail can record.
 */
package si.elmevo.jtekma.common.matches;

public enum PointType {
    WAZARI,

    IPPON1,
    IPPON2,
    IPPON3,

    IPPON1_3P,
    IPPON2_3P,
    IPPON3_3P,

    IPPON3POINTS,

    SHIDO,
    CHUI,
    HANSOKUMAKE,
    JUDGE,

    VARIETY_SCORE_POINTS,

    /**
     * Deprecated constants stay in place, since removing one would shift the ordinal of every
     * constant after it.
     */
    @Deprecated
    POINT1,
    POINT2,
    POINT3,
    POINT4,
    @Deprecated
    POINT5,
    @Deprecated
    POINT6,
    @Deprecated
    POINT7,
    POINT100,

    ADVANTAGE,

    @Deprecated
    FINISHINGMOVE,

    PENALTY
};
