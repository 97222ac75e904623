/*
 * Manages weight category options by forwarding create, update and lookup calls to
 * WeightCategoryOptionDAO, each inside a transaction on the jtekmaTransactionManager bean. Lookups
 * cover a fighting or newaza category, an active option by weight, absolute flag and gender, and
 * the active options of a competition. The DAO is injected through its setter and must be set
 * before any call.
 */
package si.elmevo.jtekma.server.management.impl;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.transaction.annotation.Transactional;

import si.elmevo.common.dl.query.DataFilter;
import si.elmevo.common.dl.query.PageDataResult;
import si.elmevo.jtekma.common.Gender;
import si.elmevo.jtekma.common.category.FightingCategory;
import si.elmevo.jtekma.common.category.NewazaCategory;
import si.elmevo.jtekma.common.category.WeightCategoryOption;
import si.elmevo.jtekma.common.competition.Competition;
import si.elmevo.jtekma.server.dl.dao.WeightCategoryOptionDAO;
import si.elmevo.jtekma.server.management.WeightCategoryOptionManager;

public class WeightCategoryOptionManagerImpl implements
		WeightCategoryOptionManager {
	private static final Logger log = LoggerFactory
			.getLogger(WeightCategoryOptionManagerImpl.class);

	private WeightCategoryOptionDAO weightCategoryOptionDAO;

	public void setWeightCategoryOptionDAO(
			WeightCategoryOptionDAO weightCategoryOptionDAO) {
		this.weightCategoryOptionDAO = weightCategoryOptionDAO;
	}

	@Override
	@Transactional("jtekmaTransactionManager")
	public WeightCategoryOption createWeightCategoryOption(
			WeightCategoryOption weightCategoryOption) {
		// The guard skips the debug call when debug logging is off; the {} placeholder already
		// defers building the message text.
		if (log.isDebugEnabled()) {
			log.debug("Creating weightCategoryOption {}", weightCategoryOption);
		}
		return weightCategoryOptionDAO.create(weightCategoryOption);
	}

	@Transactional("jtekmaTransactionManager")
	public WeightCategoryOption updateWeightCategoryOption(
			WeightCategoryOption weightCategoryOption) {
		if (log.isDebugEnabled()) {
			log.debug("Updating weightCategoryOption {}", weightCategoryOption);
		}
		return weightCategoryOptionDAO.update(weightCategoryOption);
	}

	@Transactional("jtekmaTransactionManager")
	public WeightCategoryOption getById(Long weightCategoryOptionId) {
		return weightCategoryOptionDAO.getById(weightCategoryOptionId);
	}

	@Transactional("jtekmaTransactionManager")
	public PageDataResult<WeightCategoryOption> find(DataFilter dataFilter) {
		// Passes the caller's filter unchanged with false as the DAO's second argument; unlike the
		// competition-scoped finds elsewhere, no competition filter is added.
		return weightCategoryOptionDAO.find(dataFilter, false);
	}

	@Override
	@Transactional("jtekmaTransactionManager")
	public WeightCategoryOption getForCategory(
			FightingCategory fightingCategory) {
		// Which getForCategory overload runs is chosen at compile time from the argument's
		// declared type, FightingCategory or NewazaCategory.
		return weightCategoryOptionDAO.getForCategory(fightingCategory);
	}

	@Override
	@Transactional("jtekmaTransactionManager")
	public WeightCategoryOption getForCategory(NewazaCategory newazaCategory) {
		return weightCategoryOptionDAO.getForCategory(newazaCategory);
	}

	@Override
	@Transactional("jtekmaTransactionManager")
	public WeightCategoryOption getActiveWeightCategory(Integer weight,
			Boolean isAbsolute, Gender gender) {
		// The weight, absolute flag and gender are boxed types and reach the DAO exactly as given,
		// nulls included.
		return weightCategoryOptionDAO.getActiveWeightCategory(weight,
				isAbsolute, gender);
	}

	@Override
	@Transactional("jtekmaTransactionManager")
	public List<WeightCategoryOption> getActiveWeightCategoriesForCompetitions(
			Competition competition) {
		// The competition is passed to the DAO as is, and its list is returned without any further
		// filtering here.
		return weightCategoryOptionDAO
				.getActiveWeightCategoriesForCompetitions(competition);
	}

}
