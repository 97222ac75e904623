package si.elmevo.jtekma.common.management;

import java.util.List;

import si.elmevo.jtekma.common.rules.CompetitionRules;

/**
 * Provides {@link CompetitionRules} by name.
 * 
 *
 */
public interface RulesManager
  {

  /**
   * Obtain {@link CompetitionRules} for rules configuration.
   */
  public CompetitionRules getCompetitionRules(String name);

  /**
   * Retrieve names of all available rules.
   */
  public List<String> getAvailableCompetitionRules();
  }
