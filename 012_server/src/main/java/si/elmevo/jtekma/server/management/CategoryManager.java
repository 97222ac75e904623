/*
 * Central contract for the categories of a competition. It covers creation and lookup, draw
 * positions and placings keyed by Competitor, tree and Duo2023 settings written one value at a
 * time, per-user visibility flags, batch counts, competitor membership and automation ordering.
 * Many methods exchange a Map keyed by Category or Competitor, so those types' equals and hashCode
 * decide which entries match. Several methods pair a writer with a reader over the same kind of
 * data, such as getDraw with setDraw and getPlacings with setPlacings.
 */
package si.elmevo.jtekma.server.management;

import java.util.List;
import java.util.Map;
import java.util.Set;

import si.elmevo.common.dl.query.DataFilter;
import si.elmevo.common.dl.query.PageDataResult;
import si.elmevo.jtekma.common.category.Category;
import si.elmevo.jtekma.common.category.CategoryCompetitorCount;
import si.elmevo.jtekma.common.category.CategoryMatchCount;
import si.elmevo.jtekma.common.category.Duo2023Category;
import si.elmevo.jtekma.common.category.TreeCategory;
import si.elmevo.jtekma.common.club.Club;
import si.elmevo.jtekma.common.competition.Competition;
import si.elmevo.jtekma.common.competitors.Competitor;
import si.elmevo.jtekma.common.competitors.GroupDraw;
import si.elmevo.jtekma.common.matches.DuoPresentation;
import si.elmevo.jtekma.common.matches.Match;
import si.elmevo.jtekma.common.matches.Rank;
import si.elmevo.jtekma.common.system.User;

public interface CategoryManager {
	
	public Category createCategory(Category category);
	public List<Category> createCategories(List<Category> categories);
	/**
	 * updateCategory and updateCategoryFull mirror getById and getFullById. Both take and return
	 * the same Category type, so which fields each one covers is left to the implementation.
	 */
	public Category updateCategory(Category category);
	public Category updateCategoryFull(Category category);
	
	public void deleteCategory(Category category);
	
	public Category getById(Long id);
	public Category getFullById(Long id);
	public PageDataResult<Category> find(Competition competition, DataFilter filter);
		
	public void deleteEmptyCategories(Competition competition);
	
	/**
	 * The draw has three views: a Competitor-to-position map, a Competitor-to-GroupDraw map, and
	 * getDrawAsNumber keyed by the Integer position instead. In the inverted map, two competitors
	 * sharing one position cannot both appear, since a Map holds one value per key.
	 */
	public Map<Competitor, Integer> getDraw(Category category);
	public Map<Competitor, GroupDraw> getGroupDraw(Category category);
	public Map<Integer, Competitor> getDrawAsNumber(Category category);
	
	public void setDraw(Category category, Map<Competitor, Integer> drawPositions);
	public void setGroupDraw(Category category, Map<Competitor, GroupDraw> groupDraw);
	
	/**
	 * Each placings reader and writer comes with and without a Rank argument. The Integer values
	 * of the map are the placings.
	 */
	public void setPlacings(Category category, Map<Competitor, Integer> placings);
	public void setPlacings(Category category, Map<Competitor, Integer> placings, Rank rank);
	
	public Map<Competitor, Integer> getPlacings(Category category);
	public Map<Competitor, Integer> getPlacings(Category category, Rank rank);
	
	public List<Category> getCategoriesForCompetitor(Competitor competitor);
	
	/**
	 * Each tree setting has its own setter taking a single boxed value, so these signatures let a
	 * null Boolean or Integer through. setDouble3rdPlace is overloaded for TreeCategory and
	 * Duo2023Category, and the compiler picks the overload by the argument's declared type.
	 */
	public void setCategoryTreeType(TreeCategory category, TreeCategory.TreeType value);
	public void setRepassageType(TreeCategory category, TreeCategory.RepassageType value);
	public void setDouble3rdPlace(TreeCategory category, Boolean value);
	public void setRepassageFromRound(TreeCategory category, Integer value);
	
	public void setDouble3rdPlace(Duo2023Category category, Boolean value);
	public void setAdvancedLevel(Duo2023Category category, Boolean value);
	public void setNoviceLevel(Duo2023Category category, Boolean value);
	
	public Category getCategoryForMatch(Match match);
	public Category getCategoryForDuoPresentation(DuoPresentation duoPresentation);
	
	public Category getActiveCategoryByName(Competition competition, String name);
	
	public boolean hasCompetitorInCategory(Category category, Club club);
	
	/**
	 * Visibility flags are stored per user and category. The setter takes a Category-to-Boolean
	 * map; the getter is given a Set of categories and answers with a map covering them.
	 */
	public void setShowCategoryForUser(User user, Map<Category, Boolean> values);
	public Map<Category, Boolean> getShowCategoryForUser(User user, Set<Category> categories);
	
	/**
	 * The batch counts take a Set of categories and return a map keyed by Category, so one call
	 * serves many categories instead of one call each.
	 */
	public Map<Category, CategoryMatchCount> getCategoryMatchCount(Set<Category> categories);
	
	public Map<Category, CategoryCompetitorCount> getCategoryCompetitorCount(Set<Category> categories);
	
	public List<Category> getActiveCategoriesForCompetition(Competition competition);

	public void setCompetitorsForCategory(Category category, List<Competitor> competitors);
	
	public List<Competitor> getCompetitorsForCategory(Category category);
	
	/**
	 * Automation order is given as a Category-to-Integer map for a competition.
	 * getCategoriesForAutomation returns a List, a type that can carry that order.
	 */
	public void setCategoryAutomationOrder(Competition competition, Map<Category, Integer> values);
	
	public List<Category> getCategoriesForAutomation(Competition competition);
	
}
