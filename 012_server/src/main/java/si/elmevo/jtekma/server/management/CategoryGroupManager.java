/*
 * Keeps the category groups of a competition and the many-to-many link between groups and
 * categories. Group lookup by name and paged search are scoped by a Competition. The link can be
 * written and read from either side: a group's list of categories or a category's list of groups.
 * isInCategoryGroup tests a single pair.
 */
package si.elmevo.jtekma.server.management;

import java.util.List;

import si.elmevo.common.dl.query.DataFilter;
import si.elmevo.common.dl.query.PageDataResult;
import si.elmevo.jtekma.common.category.Category;
import si.elmevo.jtekma.common.category.CategoryGroup;
import si.elmevo.jtekma.common.competition.Competition;

public interface CategoryGroupManager {
	
	public CategoryGroup createCategoryGroup(CategoryGroup categoryGroup);
	public CategoryGroup updateCategoryGroup(CategoryGroup categoryGroup);
	public void deleteCategoryGroup(CategoryGroup categoryGroup);

	public CategoryGroup getCategoryGroupById(Long id);
	public PageDataResult<CategoryGroup> findCategoryGroups(Competition competition, DataFilter filter);
	public CategoryGroup getCategoryGroupByName(Competition competition, String name);
	
	public void setCategoriesForGroup(CategoryGroup categoryGroup, List<Category> categories);
	public List<Category> getCategoriesForGroup(CategoryGroup categoryGroup);
	
	public void setCategoryGroupsForCategory(Category category, List<CategoryGroup> categoryGroups);
	public List<CategoryGroup> getCategoryGroupsForCategory(Category category);
	
	public boolean isInCategoryGroup(CategoryGroup categoryGroup, Category category);
	
}
