/*
 * Collects competition rules from the Spring container as each bean finishes initialization,
 * keying each by the name it reports, and serves lookups by that name plus a sorted list of the
 * names. Registration happens only in the container callback, so lookups see just the rules beans
 * processed before the call.
 */
package si.elmevo.jtekma.rules.management;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.config.BeanPostProcessor;

import si.elmevo.jtekma.common.management.RulesManager;
import si.elmevo.jtekma.common.rules.CompetitionRules;

/**
 * Implementation of {@link RulesManager}.
 */
public class RulesManagerImpl implements RulesManager, BeanPostProcessor
{
  private static final Logger log = LoggerFactory.getLogger(RulesManagerImpl.class);

  /**
   * Keyed by the bean's own reported name; a later bean reporting the same name replaces the
   * earlier map entry.
   */
  private Map<String, CompetitionRules> rules = new HashMap<String, CompetitionRules>();

  private List<String> availableCompetitionRules = new ArrayList<String>();

  public List<String> getAvailableCompetitionRules()
  {
    // Returns a copy, so callers cannot reorder or change the registered list.
    return new ArrayList<String>(availableCompetitionRules);
  }

  public CompetitionRules getCompetitionRules(String name)
  {
    // Gives null for any name not registered, including null, since unnamed beans are never
    // stored.
    return rules.get(name);
  }

  public Object postProcessBeforeInitialization(Object bean, String beanName) throws BeansException
  {
    // bean doesn't change
    return bean;
  }

  public Object postProcessAfterInitialization(Object bean, String beanName) throws BeansException
  {
    if (bean instanceof CompetitionRules)
    {
      CompetitionRules competitionRules = (CompetitionRules) bean;
      // Rules without a name are not registered and so cannot be looked up.
      if (competitionRules.getName() != null)
      {
        if (log.isInfoEnabled())
        {
          log.info("Competition rules bean with name {} found {}", competitionRules.getName(), competitionRules);
        }
        rules.put(competitionRules.getName(), competitionRules);
        availableCompetitionRules.add(competitionRules.getName());
      }
    }

    // Runs after every bean, not only rules, keeping names in case-insensitive order; "beta",
    // "Alpha" becomes "Alpha", "beta".
    Collections.sort(availableCompetitionRules, new Comparator<String>()
    {

      @Override
      public int compare(String o1, String o2)
      {
        return o1.compareToIgnoreCase(o2);
      }
    });

    return bean;
  }
}
