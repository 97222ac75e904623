// Replaces the maker's library si.elmevo.common (not served by any registry):
// what a find reads: condition, order, page and whether to count and list.
package si.elmevo.common.dl.query;

public interface DataFilter {

	QueryFilter getFilter();

	Sort getSort();

	Integer getStartIndex();

	Integer getItemLimit();

	boolean isFetchCount();

	boolean isFetchList();
}
