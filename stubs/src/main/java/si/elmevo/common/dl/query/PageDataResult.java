// Replaces the maker's library si.elmevo.common (not served by any registry): one page of a find.
package si.elmevo.common.dl.query;

import java.util.List;

public interface PageDataResult<T> {

	List<T> getData();

	Long getTotalCount();

	/**
	 * Pages needed for the total count; with atLeastOne, 1 when there is nothing.
	 */
	int getPageCount(boolean atLeastOne);

	/**
	 * The first item, or null.
	 */
	T getSingleItem();
}
