/*
 * Gives data access for the category groups of a competition and for the many-to-many link between
 * groups and categories. Links are stored as CategoryInGroupDTO rows keyed by group and category.
 * The two set methods replace the links from one side by deleting them and inserting new ones. The
 * get methods read links back through the composite key and adapt the DTOs with the adapter pool,
 * and each method flushes before returning.
 */
package si.elmevo.jtekma.server.dl.dao;

import java.util.LinkedList;
import java.util.List;

import org.hibernate.query.Query;

import si.elmevo.common.dl.ExtendedDao;
import si.elmevo.common.dl.ParamsBinder;
import si.elmevo.jtekma.common.category.Category;
import si.elmevo.jtekma.common.category.CategoryGroup;
import si.elmevo.jtekma.common.competition.Competition;
import si.elmevo.jtekma.server.dl.dto.category.CategoryDTO;
import si.elmevo.jtekma.server.dl.dto.category.CategoryGroupDTO;
import si.elmevo.jtekma.server.dl.dto.category.CategoryInGroupDTO;

public class CategoryGroupDAO extends ExtendedDao<Long, CategoryGroupDTO, CategoryGroup>
{
	public CategoryGroupDAO()
	{
		super(CategoryGroupDTO.class, CategoryGroup.class);
	}

	/**
	 * Maps caller field names to HQL property paths, ignoring case. Both id and categoryGroupId
	 * map to categoryGroupId, and competition maps to the path competition.competitionId; any
	 * other name throws.
	 */
	@Override
	protected String getTableFieldName(String fieldName)
	{
		if (fieldName.equalsIgnoreCase("id")) { return "categoryGroupId"; }
		if (fieldName.equalsIgnoreCase("categoryGroupId")) { return "categoryGroupId"; }
		if (fieldName.equalsIgnoreCase("name")) { return "name"; }
		if (fieldName.equalsIgnoreCase("competition")) { return "competition.competitionId"; }
		throw new IllegalArgumentException("Unknown field name " + fieldName);
	}

	/**
	 * Upper-cases the name in Java and compares it with upper(name) in the query, so the match
	 * ignores case, and limits the search to the given competition. Returns the first matching
	 * group, or null when none is read.
	 */
	public CategoryGroup getCategoryGroupByName(Competition competition, String name)
	{
		ParamsBinder params = new ParamsBinder();
		StringBuilder sql = new StringBuilder();

		sql.append("select categoryGroup from CategoryGroupDTO as categoryGroup where categoryGroup.competition.competitionId=");
		sql.append(params.addParam(competition.getCompetitionId()));
		sql.append(" and upper(categoryGroup.name)=");
		sql.append(params.addParam(name.toUpperCase()));

		Query<?> query = createQuery(sql.toString());

		params.bindParams(query);
		query.setMaxResults(1);

		CategoryGroupDTO categoryGroupDTO = (CategoryGroupDTO)getSingleResult(query);

		CategoryGroup categoryGroup = null;

		if (categoryGroupDTO != null)
		{
			categoryGroup = getAdapterPool().create(CategoryGroup.class, categoryGroupDTO);
		}

		flush();

		return categoryGroup;
	}

	/**
	 * Replaces the group's members: all of its link rows are deleted first, then one row is
	 * created per category, so an empty list leaves the group with no categories. The DTOs built
	 * here carry only ids, because they serve only to fill the composite key.
	 */
	public void setCategoriesForGroup(CategoryGroup categoryGroup, List<Category> categories)
	{
		ParamsBinder params = new ParamsBinder();
		StringBuilder sql = new StringBuilder();

		sql.append("delete from CategoryInGroupDTO where categoryInGroupKey.categoryGroup.categoryGroupId=");
		sql.append(params.addParam(categoryGroup.getCategoryGroupId()));

		Query<?> query = createQuery(sql.toString());
		params.bindParams(query);
		query.executeUpdate();

		// A single group DTO holding just the id is shared by every link row created in the loop.
		CategoryGroupDTO categoryGroupDTO = new CategoryGroupDTO();
		categoryGroupDTO.setCategoryGroupId(categoryGroup.getCategoryGroupId());

		for (Category category : categories)
		{
			CategoryDTO categoryDTO = new CategoryDTO();
			categoryDTO.setCategoryId(category.getCategoryId());

			CategoryInGroupDTO categoryInGroupDTO = new CategoryInGroupDTO(categoryGroupDTO, categoryDTO);

			createInstance(categoryInGroupDTO);
		}

		flush();
	}

	/**
	 * Returns only the group's categories whose status is ACTIVE; links to inactive categories
	 * stay stored but are left out of the result.
	 */
	@SuppressWarnings("unchecked")
	public List<Category> getCategoriesForGroup(CategoryGroup categoryGroup)
	{
		ParamsBinder params = new ParamsBinder();
		StringBuilder sql = new StringBuilder();

		sql.append("select categoryInGroup.categoryInGroupKey.category from CategoryInGroupDTO as categoryInGroup where categoryInGroup.categoryInGroupKey.categoryGroup.categoryGroupId=");
		sql.append(params.addParam(categoryGroup.getCategoryGroupId()));
		sql.append(" and categoryInGroup.categoryInGroupKey.category.status=");
		sql.append(params.addParam(Category.Status.ACTIVE));

		Query<?> query = createQuery(sql.toString());
		params.bindParams(query);

		List<CategoryDTO> list = (List<CategoryDTO>)query.getResultList();

		List<Category> categories = new LinkedList<>();

		for (CategoryDTO categoryDTO : list)
		{
			Category category = getAdapterPool().getAdapter(CategoryDTO.class, Category.class).create(categoryDTO);
			categories.add(category);
		}

		flush();

		return categories;
	}

	/**
	 * Mirrors setCategoriesForGroup from the category side: it removes the category from all
	 * groups, then adds it to each group in the list, and an empty list leaves it in none.
	 */
	public void setCategoryGroupsForCategory(Category category, List<CategoryGroup> categoryGroups)
	{
		ParamsBinder params = new ParamsBinder();
		StringBuilder sql = new StringBuilder();

		sql.append("delete from CategoryInGroupDTO where categoryInGroupKey.category.categoryId=");
		sql.append(params.addParam(category.getCategoryId()));

		Query<?> query = createQuery(sql.toString());
		params.bindParams(query);
		query.executeUpdate();

		CategoryDTO categoryDTO = new CategoryDTO();
		categoryDTO.setCategoryId(category.getCategoryId());

		for (CategoryGroup categoryGroup : categoryGroups)
		{
			CategoryGroupDTO categoryGroupDTO = new CategoryGroupDTO();
			categoryGroupDTO.setCategoryGroupId(categoryGroup.getCategoryGroupId());

			CategoryInGroupDTO categoryInGroupDTO = new CategoryInGroupDTO(categoryGroupDTO, categoryDTO);

			createInstance(categoryInGroupDTO);
		}

		flush();
	}

	/**
	 * Unlike getCategoriesForGroup, no status filter applies here, so every linked group is
	 * returned.
	 */
	@SuppressWarnings("unchecked")
	public List<CategoryGroup> getCategoryGroupsForCategory(Category category)
	{
		ParamsBinder params = new ParamsBinder();
		StringBuilder sql = new StringBuilder();

		sql.append("select categoryInGroup.categoryInGroupKey.categoryGroup from CategoryInGroupDTO as categoryInGroup where categoryInGroup.categoryInGroupKey.category.categoryId=");
		sql.append(params.addParam(category.getCategoryId()));

		Query<?> query = createQuery(sql.toString());
		params.bindParams(query);

		List<CategoryGroupDTO> list = (List<CategoryGroupDTO>)query.getResultList();

		List<CategoryGroup> categoryGroups = new LinkedList<>();

		for (CategoryGroupDTO categoryGroupDTO : list)
		{
			CategoryGroup categoryGroup = getAdapterPool().getAdapter(CategoryGroupDTO.class, CategoryGroup.class).create(categoryGroupDTO);
			categoryGroups.add(categoryGroup);
		}

		flush();

		return categoryGroups;
	}

	/**
	 * Counts the link rows for this exact pair. count(*) yields a Long, and any count above zero
	 * means the category belongs to the group.
	 */
	public boolean isInCategoryGroup(CategoryGroup categoryGroup, Category category)
	{
		ParamsBinder params = new ParamsBinder();
		StringBuilder sql = new StringBuilder();

		sql.append("select count(*) from CategoryInGroupDTO as categoryInGroup where categoryInGroup.categoryInGroupKey.category.categoryId=");
		sql.append(params.addParam(category.getCategoryId()));
		sql.append(" and categoryInGroup.categoryInGroupKey.categoryGroup.categoryGroupId=");
		sql.append(params.addParam(categoryGroup.getCategoryGroupId()));

		Query<?> query = createQuery(sql.toString());
		params.bindParams(query);

		Long count = (Long)getSingleResult(query);

		flush();

		return count > 0;
	}
}
