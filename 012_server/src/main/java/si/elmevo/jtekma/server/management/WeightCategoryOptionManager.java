/*
 * Declares create, update and lookups for WeightCategoryOption records. FightingCategory and
 * NewazaCategory each resolve to an option through their own getForCategory overload. Active
 * options can be listed for a Competition or picked by weight, an absolute flag and Gender.
 */
package si.elmevo.jtekma.server.management;

import java.util.List;

import si.elmevo.common.dl.query.DataFilter;
import si.elmevo.common.dl.query.PageDataResult;
import si.elmevo.jtekma.common.Gender;
import si.elmevo.jtekma.common.category.FightingCategory;
import si.elmevo.jtekma.common.category.NewazaCategory;
import si.elmevo.jtekma.common.category.WeightCategoryOption;
import si.elmevo.jtekma.common.competition.Competition;

public interface WeightCategoryOptionManager {

	WeightCategoryOption createWeightCategoryOption(WeightCategoryOption weightCategoryOption);
	WeightCategoryOption updateWeightCategoryOption(WeightCategoryOption weightCategoryOption);

	WeightCategoryOption getById(Long id);
	PageDataResult<WeightCategoryOption> find(DataFilter filter);
	WeightCategoryOption getForCategory(FightingCategory category);
	WeightCategoryOption getForCategory(NewazaCategory category);
	/**
	 * All three parameters are boxed types, so any may be null; this declaration does not say how
	 * a null is matched.
	 */
	WeightCategoryOption getActiveWeightCategory(Integer weight, Boolean isAbsolute, Gender gender);
	List<WeightCategoryOption> getActiveWeightCategoriesForCompetitions(Competition competition);
	
}
