/*
 * Declares the server-side contract for age category options. Options are created and updated as
 * whole objects, and are looked up by id, by a paged DataFilter, by name, or by the category they
 * belong to. A competition-wide query returns a List of options.
 */
package si.elmevo.jtekma.server.management;

import java.util.List;

import si.elmevo.common.dl.query.DataFilter;
import si.elmevo.common.dl.query.PageDataResult;
import si.elmevo.jtekma.common.category.AgeCategoryOption;
import si.elmevo.jtekma.common.category.Duo2023Category;
import si.elmevo.jtekma.common.category.DuoCategory;
import si.elmevo.jtekma.common.category.FightingCategory;
import si.elmevo.jtekma.common.category.NewazaCategory;
import si.elmevo.jtekma.common.competition.Competition;

public interface AgeCategoryOptionManager {

	public AgeCategoryOption createAgeCategoryOption(AgeCategoryOption ageCategoryOption);
	public AgeCategoryOption updateAgeCategoryOption(AgeCategoryOption ageCategoryOption);
	
	public AgeCategoryOption getById(Long id);
	public PageDataResult<AgeCategoryOption> find(DataFilter filter);
	
	/**
	 * The four overloads resolve an option from a category. Java picks the overload at compile
	 * time from the argument's declared type, not its runtime class, so a variable declared with a
	 * broader type may bind to a different overload than expected.
	 */
	public AgeCategoryOption getForCategory(FightingCategory category);
	public AgeCategoryOption getForCategory(DuoCategory category);
	public AgeCategoryOption getForCategory(NewazaCategory category);
	public AgeCategoryOption getForCategory(Duo2023Category category);

	
	public AgeCategoryOption getActiveAgeCategoryOptionByName(String name);
	public AgeCategoryOption getAgeCategoryOptionByName(String name);

	public List<AgeCategoryOption> getActiveAgeCategoriesForCompetitions(Competition competition);

}
