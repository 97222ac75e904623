/*
 * Gives data access for age category options, built on ExtendedDao, with AgeCategoryOptionDTO as
 * the stored entity and AgeCategoryOption as the returned type. Each query method builds an HQL
 * string while ParamsBinder collects its values. It then binds them to the query, converts each
 * DTO result with the adapter pool and flushes before returning. Options are found through the
 * category that references them, by case-insensitive name, or through the categories of a
 * competition.
 */
package si.elmevo.jtekma.server.dl.dao;

import java.util.LinkedList;
import java.util.List;

import org.hibernate.query.Query;

import si.elmevo.common.dl.ExtendedDao;
import si.elmevo.common.dl.ParamsBinder;
import si.elmevo.jtekma.common.category.AgeCategoryOption;
import si.elmevo.jtekma.common.category.Duo2023Category;
import si.elmevo.jtekma.common.category.DuoCategory;
import si.elmevo.jtekma.common.category.FightingCategory;
import si.elmevo.jtekma.common.category.NewazaCategory;
import si.elmevo.jtekma.common.competition.Competition;
import si.elmevo.jtekma.server.dl.dto.category.AgeCategoryOptionDTO;

public class AgeCategoryOptionDAO extends ExtendedDao<Long, AgeCategoryOptionDTO, AgeCategoryOption>
{
	public AgeCategoryOptionDAO()
	{
		super(AgeCategoryOptionDTO.class, AgeCategoryOption.class);
	}

	/**
	 * Maps the field names used by callers to entity property names, ignoring case. Both
	 * ageCategoryId and id map to id, and any other name throws IllegalArgumentException.
	 */
	@Override
	protected String getTableFieldName(String fieldName)
	{
		if (fieldName.equalsIgnoreCase("id")) { return "id"; }
		if (fieldName.equalsIgnoreCase("ageCategoryId")) { return "id"; }
		if (fieldName.equalsIgnoreCase("name")) { return "name"; }
		if (fieldName.equalsIgnoreCase("age")) { return "age"; }
		if (fieldName.equalsIgnoreCase("status")) { return "status"; }
		throw new IllegalArgumentException("Unknown field name " + fieldName);
	}

	/**
	 * Reads the age category option referenced by the fighting category with this category id.
	 * setMaxResults(1) limits the read to one row. When getSingleResult yields null, the method
	 * returns null instead of an adapted object.
	 */
	public AgeCategoryOption getForCategory(FightingCategory fightingCategory)
	{
		ParamsBinder params = new ParamsBinder();
		StringBuilder sql = new StringBuilder();

		sql.append("select fightingCategory.ageCategoryOption from FightingCategoryDTO as fightingCategory where fightingCategory.id=");
		sql.append(params.addParam(fightingCategory.getCategoryId()));

		Query<?> query = createQuery(sql.toString());
		params.bindParams(query);
		query.setMaxResults(1);

		AgeCategoryOptionDTO ageCategoryOptionDTO = (AgeCategoryOptionDTO)getSingleResult(query);

		AgeCategoryOption ageCategoryOption = null;

		if (ageCategoryOptionDTO != null)
		{
			ageCategoryOption = getAdapterPool().create(AgeCategoryOption.class, ageCategoryOptionDTO);
		}

		flush();

		return ageCategoryOption;
	}

	/**
	 * Same lookup as the fighting overload, run against DuoCategoryDTO; Java picks the overload
	 * from the static type of the argument.
	 */
	public AgeCategoryOption getForCategory(DuoCategory duoCategory)
	{
		ParamsBinder params = new ParamsBinder();
		StringBuilder sql = new StringBuilder();

		sql.append("select duoCategory.ageCategoryOption from DuoCategoryDTO as duoCategory where duoCategory.id=");
		sql.append(params.addParam(duoCategory.getCategoryId()));

		Query<?> query = createQuery(sql.toString());
		params.bindParams(query);
		query.setMaxResults(1);

		AgeCategoryOptionDTO ageCategoryOptionDTO = (AgeCategoryOptionDTO)getSingleResult(query);

		AgeCategoryOption ageCategoryOption = null;

		if (ageCategoryOptionDTO != null)
		{
			ageCategoryOption = getAdapterPool().create(AgeCategoryOption.class, ageCategoryOptionDTO);
		}

		flush();

		return ageCategoryOption;
	}

	/**
	 * Same lookup, run against NewazaCategoryDTO.
	 */
	public AgeCategoryOption getForCategory(NewazaCategory newazaCategory)
	{
		ParamsBinder params = new ParamsBinder();
		StringBuilder sql = new StringBuilder();

		sql.append("select newazaCategory.ageCategoryOption from NewazaCategoryDTO as newazaCategory where newazaCategory.id=");
		sql.append(params.addParam(newazaCategory.getCategoryId()));

		Query<?> query = createQuery(sql.toString());
		params.bindParams(query);
		query.setMaxResults(1);

		AgeCategoryOptionDTO ageCategoryOptionDTO = (AgeCategoryOptionDTO)getSingleResult(query);

		AgeCategoryOption ageCategoryOption = null;

		if (ageCategoryOptionDTO != null)
		{
			ageCategoryOption = getAdapterPool().create(AgeCategoryOption.class, ageCategoryOptionDTO);
		}

		flush();

		return ageCategoryOption;
	}

	/**
	 * Same lookup, run against Duo2023CategoryDTO.
	 */
	public AgeCategoryOption getForCategory(Duo2023Category duo2023Category)
	{
		ParamsBinder params = new ParamsBinder();
		StringBuilder sql = new StringBuilder();

		sql.append("select duo2023Category.ageCategoryOption from Duo2023CategoryDTO as duo2023Category where duo2023Category.id=");
		sql.append(params.addParam(duo2023Category.getCategoryId()));

		Query<?> query = createQuery(sql.toString());
		params.bindParams(query);
		query.setMaxResults(1);

		AgeCategoryOptionDTO ageCategoryOptionDTO = (AgeCategoryOptionDTO)getSingleResult(query);

		AgeCategoryOption ageCategoryOption = null;

		if (ageCategoryOptionDTO != null)
		{
			ageCategoryOption = getAdapterPool().create(AgeCategoryOption.class, ageCategoryOptionDTO);
		}

		flush();

		return ageCategoryOption;
	}

	/**
	 * Applies UPPER to both sides so the name match ignores case: "u12" finds an option stored as
	 * "U12". With onlyActive, the status must also be ACTIVE; otherwise options of any status
	 * match. When several rows match, only the first row read is returned.
	 */
	public AgeCategoryOption getAgeCategoryOptionByName(String name, boolean onlyActive)
	{
		ParamsBinder params = new ParamsBinder();
		StringBuilder sql = new StringBuilder();

		sql.append("select ageCategoryOption from AgeCategoryOptionDTO as ageCategoryOption where UPPER(ageCategoryOption.name)=UPPER(");
		sql.append(params.addParam(name));
		sql.append(")");

		if (onlyActive)
		{
			sql.append(" and ageCategoryOption.status=");
			sql.append(params.addParam(AgeCategoryOption.Status.ACTIVE));
		}

		Query<?> query = createQuery(sql.toString());
		params.bindParams(query);
		query.setMaxResults(1);

		AgeCategoryOptionDTO ageCategoryOptionDTO = (AgeCategoryOptionDTO)getSingleResult(query);

		AgeCategoryOption ageCategoryOption = null;

		if (ageCategoryOptionDTO != null)
		{
			ageCategoryOption = getAdapterPool().create(AgeCategoryOption.class, ageCategoryOptionDTO);
		}

		flush();

		return ageCategoryOption;
	}

	/**
	 * Returns the active options used by at least one fighting, duo, newaza or duo2023 category of
	 * the given competition. Each subquery counts that kind's categories that have this option and
	 * competition, and the competition id is added as a separate parameter for each subquery.
	 * Because the counts sit in the where clause rather than in a join, an option used by several
	 * categories still appears once. When nothing matches, the result is an empty list.
	 */
	@SuppressWarnings("unchecked")
	public List<AgeCategoryOption> getActiveAgeCategoriesForCompetitions(Competition competition)
	{
		ParamsBinder params = new ParamsBinder();
		StringBuilder sql = new StringBuilder();

		sql.append("select ageCategoryOption from AgeCategoryOptionDTO as ageCategoryOption where ageCategoryOption.status=");
		sql.append(params.addParam(AgeCategoryOption.Status.ACTIVE));
		sql.append(" and");
		sql.append(" (");
		sql.append("(select count(*) from FightingCategoryDTO as fightingCategory where fightingCategory.ageCategoryOption.id=ageCategoryOption.id and fightingCategory.competition.id=");
		sql.append(params.addParam(competition.getCompetitionId()));
		sql.append(")>0");
		sql.append(" or ");
		sql.append("(select count(*) from DuoCategoryDTO as duoCategory where duoCategory.ageCategoryOption.id=ageCategoryOption.id and duoCategory.competition.id=");
		sql.append(params.addParam(competition.getCompetitionId()));
		sql.append(")>0");
		sql.append(" or ");
		sql.append("(select count(*) from NewazaCategoryDTO as newazaCategory where newazaCategory.ageCategoryOption.id=ageCategoryOption.id and newazaCategory.competition.id=");
		sql.append(params.addParam(competition.getCompetitionId()));
		sql.append(")>0");
		sql.append(" or ");
		sql.append("(select count(*) from Duo2023CategoryDTO as duo2023Category where duo2023Category.ageCategoryOption.id=ageCategoryOption.id and duo2023Category.competition.id=");
		sql.append(params.addParam(competition.getCompetitionId()));
		sql.append(")>0");
		sql.append(")");

		Query<?> query = createQuery(sql.toString());

		params.bindParams(query);

		List<AgeCategoryOptionDTO> list = (List<AgeCategoryOptionDTO>)query.getResultList();

		List<AgeCategoryOption> ageCategoryOptions = new LinkedList<>();

		for (AgeCategoryOptionDTO ageCategoryOptionDTO : list)
		{
			ageCategoryOptions.add(getAdapterPool().create(AgeCategoryOption.class, ageCategoryOptionDTO));
		}

		flush();

		return ageCategoryOptions;
	}
}
