// Replaces the maker's library si.elmevo.common (not served by any registry): a page held in a list.
package si.elmevo.common.dl.query;

import java.util.ArrayList;
import java.util.List;

public class ListDataResult<T> implements PageDataResult<T> {

	private List<T> data = new ArrayList<>();
	private Long totalCount;
	private Integer displayItemsPerPage;

	@Override
	public List<T> getData() {
		return data;
	}

	public void setData(List<T> data) {
		this.data = data;
	}

	@Override
	public Long getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(Long totalCount) {
		this.totalCount = totalCount;
	}

	public void setDisplayItemsPerPage(Integer displayItemsPerPage) {
		this.displayItemsPerPage = displayItemsPerPage;
	}

	@Override
	public int getPageCount(boolean atLeastOne) {
		long total = totalCount == null ? data.size() : totalCount;
		int pages = displayItemsPerPage == null || displayItemsPerPage <= 0 ? (total > 0 ? 1 : 0)
				: (int) ((total + displayItemsPerPage - 1) / displayItemsPerPage);
		return atLeastOne ? Math.max(1, pages) : pages;
	}

	@Override
	public T getSingleItem() {
		return data.isEmpty() ? null : data.get(0);
	}
}
