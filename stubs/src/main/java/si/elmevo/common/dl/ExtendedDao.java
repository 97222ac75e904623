// Replaces the maker's library si.elmevo.common (not served by any registry): a DAO of one entity
// (DTO) and its domain object (POJO), with CRUD and filtered, sorted, paged finds in HQL.
package si.elmevo.common.dl;

import java.util.ArrayList;
import java.util.List;

import org.hibernate.query.Query;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import si.elmevo.common.dl.adapters.database.DatabaseAdapterPool;
import si.elmevo.common.dl.query.DataFilter;
import si.elmevo.common.dl.query.ListDataResult;
import si.elmevo.common.dl.query.PageDataResult;
import si.elmevo.common.dl.query.QueryFilter;
import si.elmevo.common.dl.query.Sort;

public abstract class ExtendedDao<ID, DTO extends Dto<ID>, POJO extends Pojo<ID>> extends CoreDao {

	private static final Logger LOGGER = LoggerFactory.getLogger(ExtendedDao.class);

	private final Class<DTO> dtoClass;
	private final Class<POJO> pojoClass;
	protected DatabaseAdapterPool adapterPool;

	protected ExtendedDao(Class<DTO> dtoClass, Class<POJO> pojoClass) {
		this.dtoClass = dtoClass;
		this.pojoClass = pojoClass;
	}

	/**
	 * The HQL path, relative to the queried entity, of a field name used in filters and sorts.
	 */
	protected abstract String getTableFieldName(String fieldName);

	public void setDatabaseAdapterPool(DatabaseAdapterPool adapterPool) {
		this.adapterPool = adapterPool;
	}

	public DatabaseAdapterPool getAdapterPool() {
		return adapterPool;
	}

	protected Class<POJO> getPojoClass() {
		return pojoClass;
	}

	public POJO create(POJO pojo) {
		DTO dto = adapterPool.create(dtoClass, pojo);
		getCurrentSession().persist(dto);
		flush();
		return adapterPool.create(pojoClass, dto);
	}

	public List<POJO> createList(List<POJO> pojos) {
		List<POJO> created = new ArrayList<>();
		for (POJO pojo : pojos) {
			created.add(create(pojo));
		}
		return created;
	}

	public POJO update(POJO pojo) {
		DTO dto = getCurrentSession().merge(adapterPool.create(dtoClass, pojo));
		flush();
		return adapterPool.create(pojoClass, dto);
	}

	public void delete(POJO pojo) {
		DTO dto = getCurrentSession().get(dtoClass, pojo.getId());
		if (dto != null) {
			getCurrentSession().remove(dto);
		}
		flush();
	}

	public POJO getById(ID id) {
		return adapterPool.create(pojoClass, getCurrentSession().get(dtoClass, id));
	}

	public PageDataResult<POJO> find(DataFilter dataFilter) {
		return find(dataFilter, false);
	}

	public PageDataResult<POJO> find(DataFilter dataFilter, boolean distinct) {
		ParamsBinder params = new ParamsBinder();
		StringBuilder hql = new StringBuilder("from ").append(dtoClass.getSimpleName()).append(" as main");
		if (dataFilter.getFilter() != null) {
			StringBuilder filterHql = new StringBuilder();
			try {
				addFilter(filterHql, params, dataFilter.getFilter(), true);
				hql.append(filterHql);
			} catch (RuntimeException e) {
				LOGGER.error("Error adding filters", e);
			}
		}
		Long totalCount = null;
		if (dataFilter.isFetchCount()) {
			Query<?> query = createQuery("select count(main) " + hql);
			params.bindParams(query);
			totalCount = getSingleResult(query);
		}
		List<POJO> list = new ArrayList<>();
		if (dataFilter.isFetchList()) {
			try {
				addSort(hql, dataFilter.getSort());
			} catch (RuntimeException e) {
				LOGGER.error("Error adding sort conditions", e);
			}
			Query<?> query = createQuery((distinct ? "select distinct main " : "select main ") + hql);
			params.bindParams(query);
			if (dataFilter.getStartIndex() != null) {
				query.setFirstResult(dataFilter.getStartIndex());
			}
			if (dataFilter.getItemLimit() != null) {
				query.setMaxResults(dataFilter.getItemLimit());
			}
			for (Object row : query.getResultList()) {
				list.add(adapterPool.create(pojoClass, row));
			}
		}
		ListDataResult<POJO> result = new ListDataResult<>();
		result.setData(list);
		result.setTotalCount(totalCount == null ? Long.valueOf(list.size()) : totalCount);
		result.setDisplayItemsPerPage(dataFilter.getItemLimit());
		flush();
		return result;
	}

	/**
	 * Appends the filter's condition on alias "main" (after " where" if asked), or nothing.
	 */
	protected void addFilter(StringBuilder hql, ParamsBinder params, QueryFilter filter, boolean where) {
		StringBuilder condition = new StringBuilder();
		filter.appendHql(condition, params, this::getFieldPath);
		if (condition.length() > 0) {
			hql.append(where ? " where" : "").append(condition);
		}
	}

	/**
	 * Appends " order by" with the sort's fields on alias "main"; a field that is not case
	 * sensitive is ordered by its upper case.
	 */
	protected void addSort(StringBuilder hql, Sort sort) {
		if (sort == null || sort.getFields().isEmpty()) {
			return;
		}
		StringBuilder order = new StringBuilder();
		for (Sort.Field field : sort.getFields()) {
			String path = getFieldPath(field.getName());
			order.append(order.length() == 0 ? " order by " : ", ").append(field.isCaseSensitive() ? path : "upper(" + path + ")")
					.append(' ').append(field.getDirection().name().toLowerCase());
		}
		hql.append(order);
	}

	private String getFieldPath(String fieldName) {
		return "main." + getTableFieldName(fieldName);
	}
}
