// Replaces the maker's library si.elmevo.common (not served by any registry): starts a new page, in the given format or else in the current one.
package si.elmevo.common.documents.common;

public class PageBreak implements Content {

	private final PageSize pageSize;
	private final PageDirection pageDirection;

	public PageBreak() {
		this(null, null);
	}

	public PageBreak(PageSize pageSize, PageDirection pageDirection) {
		this.pageSize = pageSize;
		this.pageDirection = pageDirection;
	}

	public PageSize getPageSize() {
		return pageSize;
	}

	public PageDirection getPageDirection() {
		return pageDirection;
	}
}
