/*
 * Maintains category groups within a competition and the links between groups and categories,
 * delegating storage to CategoryGroupDAO. The class-level transactional annotation runs every
 * public method in a transaction on the jtekmaTransactionManager, so the steps of a deletion
 * succeed or roll back together. Deleting a group first empties its category links and only then
 * removes the group. Paged searches are narrowed to one competition by rewriting the caller's
 * filter. Links can be set or read from either side, from a group to its categories or from a
 * category to its groups.
 */
package si.elmevo.jtekma.server.management.impl;

import java.util.LinkedList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.transaction.annotation.Transactional;

import si.elmevo.common.dl.query.DataFilter;
import si.elmevo.common.dl.query.FieldFilter;
import si.elmevo.common.dl.query.GroupFilter;
import si.elmevo.common.dl.query.PageDataResult;
import si.elmevo.common.dl.query.SimpleDataFilter;
import si.elmevo.jtekma.common.category.Category;
import si.elmevo.jtekma.common.category.CategoryGroup;
import si.elmevo.jtekma.common.competition.Competition;
import si.elmevo.jtekma.server.dl.dao.CategoryGroupDAO;
import si.elmevo.jtekma.server.management.CategoryGroupManager;

@Transactional("jtekmaTransactionManager")
public class CategoryGroupManagerImpl implements CategoryGroupManager {

    private static final Logger log = LoggerFactory.getLogger(CategoryGroupManagerImpl.class);
    private CategoryGroupDAO categoryGroupDAO;

    public void setCategoryGroupDAO(CategoryGroupDAO categoryGroupDAO) {
        this.categoryGroupDAO = categoryGroupDAO;
    }

    @Override
    public CategoryGroup createCategoryGroup(CategoryGroup categoryGroup) {
        log.debug("Creating category group: {}", categoryGroup);
        return (CategoryGroup) categoryGroupDAO.create(categoryGroup);
    }

    public CategoryGroup updateCategoryGroup(CategoryGroup categoryGroup) {
        log.debug("Updating category group: {}", categoryGroup);
        return (CategoryGroup) categoryGroupDAO.update(categoryGroup);
    }

    public void deleteCategoryGroup(CategoryGroup categoryGroup) {
        log.debug("Deleting category group: {}", categoryGroup);
        // The links are cleared with an empty list before the delete, so the group has no
        // categories still attached when it is removed; swapping the two calls would delete a
        // group that still has links.
        categoryGroupDAO.setCategoriesForGroup(categoryGroup, new LinkedList<Category>());
        categoryGroupDAO.delete(categoryGroup);
    }

    public CategoryGroup getCategoryGroupById(Long categoryGroupId) {
        return (CategoryGroup) categoryGroupDAO.getById(categoryGroupId);
    }

    @Override
    public PageDataResult<CategoryGroup> findCategoryGroups(Competition competition, DataFilter dataFilter) {

        // The competition condition and the caller's own filter are combined under AND, so results
        // must satisfy both; for example, a name filter plus competition id 7 returns only the
        // matching groups of competition 7.
        GroupFilter rootFilter = new GroupFilter(GroupFilter.Combine.AND);
        // The competition must not be null, because its id is read here.
        rootFilter.addFilter(new FieldFilter("competition", FieldFilter.Comparator.EQUAL, competition.getId()));
        // The caller's filter is nested inside the new root, and the root is then written back
        // into the same DataFilter object. The argument is therefore changed in place and must be
        // a SimpleDataFilter, and reusing it in another call adds a second competition condition.
        rootFilter.addFilter(dataFilter.getFilter());

        ((SimpleDataFilter) dataFilter).setFilter(rootFilter);

        return categoryGroupDAO.find(dataFilter, false);
    }

    @Override
    public CategoryGroup getCategoryGroupByName(Competition competition, String name) {
        return categoryGroupDAO.getCategoryGroupByName(competition, name);
    }

    @Override
    public void setCategoriesForGroup(CategoryGroup categoryGroup, List<Category> categories) {
        // Takes the complete list of categories for the group; deleteCategoryGroup relies on
        // passing an empty list to detach all of them.
        categoryGroupDAO.setCategoriesForGroup(categoryGroup, categories);
    }

    @Override
    public List<Category> getCategoriesForGroup(CategoryGroup categoryGroup) {
        return categoryGroupDAO.getCategoriesForGroup(categoryGroup);
    }

    @Override
    public void setCategoryGroupsForCategory(Category category, List<CategoryGroup> categoryGroups) {
        categoryGroupDAO.setCategoryGroupsForCategory(category, categoryGroups);
    }

    public List<CategoryGroup> getCategoryGroupsForCategory(Category category) {
        return categoryGroupDAO.getCategoryGroupsForCategory(category);
    }

    public boolean isInCategoryGroup(CategoryGroup categoryGroup, Category category) {
        return categoryGroupDAO.isInCategoryGroup(categoryGroup, category);
    }
}
