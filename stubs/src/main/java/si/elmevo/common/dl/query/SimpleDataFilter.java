// Replaces the maker's library si.elmevo.common (not served by any registry): a settable data filter.
package si.elmevo.common.dl.query;

public class SimpleDataFilter implements DataFilter {

	private QueryFilter filter;
	private Sort sort;
	private Integer startIndex;
	private Integer itemLimit;
	private boolean fetchCount = true;
	private boolean fetchList = true;

	@Override
	public QueryFilter getFilter() {
		return filter;
	}

	public void setFilter(QueryFilter filter) {
		this.filter = filter;
	}

	@Override
	public Sort getSort() {
		return sort;
	}

	public void setSort(Sort sort) {
		this.sort = sort;
	}

	@Override
	public Integer getStartIndex() {
		return startIndex;
	}

	public void setStartIndex(Integer startIndex) {
		this.startIndex = startIndex;
	}

	@Override
	public Integer getItemLimit() {
		return itemLimit;
	}

	public void setItemLimit(Integer itemLimit) {
		this.itemLimit = itemLimit;
	}

	public void setItemCountPerPage(Integer itemCountPerPage) {
		setItemLimit(itemCountPerPage);
	}

	/**
	 * Page from 1, of the size set by setItemCountPerPage before.
	 */
	public void setPage(Integer page) {
		setStartIndex(page == null || itemLimit == null ? null : (page - 1) * itemLimit);
	}

	@Override
	public boolean isFetchCount() {
		return fetchCount;
	}

	public void setFetchCount(boolean fetchCount) {
		this.fetchCount = fetchCount;
	}

	@Override
	public boolean isFetchList() {
		return fetchList;
	}

	public void setFetchList(boolean fetchList) {
		this.fetchList = fetchList;
	}
}
