package si.elmevo.jtekma.common.matches;

/**
 * Round for particular {@link Match}.
 *
 */
public enum MatchRound
  {
  /**
   * Rounds run from the final outward. Reordering them changes ordinal() values and compareTo
   * results.
   */
  FINALS,
  HALF_FINALS,
  QUARTER_FINALS,
  EIGHTH_FINALS,
  SIXTEEN_FINALS,
  THIRTY_TWO_FINALS,
  FOR_3RD_PLACE,
  REPECHAGE
  }
