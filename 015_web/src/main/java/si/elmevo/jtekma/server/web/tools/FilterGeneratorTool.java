/*
 * Creates a new SearchFilter preset to show 20 entries per page.
 */
package si.elmevo.jtekma.server.web.tools;

import si.elmevo.common.web.filter.SearchFilter;

public class FilterGeneratorTool {

	public static SearchFilter generateDefaultSearchFilter() {
		SearchFilter searchFilter = new SearchFilter();
		searchFilter.setShowPerPage(20);
		return searchFilter;
	}
	
}
