// Replaces the maker's library si.elmevo.common (not served by any registry): the search text and
// paging of a list page, kept in the session.
package si.elmevo.common.web.filter;

import java.io.Serializable;

public class SearchFilter implements Serializable {

	private static final long serialVersionUID = 1L;

	private String search = "";
	private Integer page = 1;
	private Integer showPerPage;

	public String getSearch() {
		return search;
	}

	public void setSearch(String search) {
		this.search = search;
	}

	public Integer getPage() {
		return page;
	}

	public void setPage(Integer page) {
		this.page = page;
	}

	public Integer getShowPerPage() {
		return showPerPage;
	}

	public void setShowPerPage(Integer showPerPage) {
		this.showPerPage = showPerPage;
	}
}
