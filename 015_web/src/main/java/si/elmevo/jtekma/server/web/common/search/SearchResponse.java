/*
 * Wraps the per-category results of one search in a single bean whose list starts null and is
 * stored by reference.
 */
package si.elmevo.jtekma.server.web.common.search;

import java.util.LinkedList;
import si.elmevo.common.objects.ObjectToString;

/**
 * Answer of a search: the data of each category found
 */
public class SearchResponse {

	/**
	 * A LinkedList keeps the categories in the order they were added.
	 */
	private LinkedList<CategoryData> categoryData;

	public LinkedList<CategoryData> getCategoryData() {
		return categoryData;
	}

	public void setCategoryData(LinkedList<CategoryData> categoryData) {
		this.categoryData = categoryData;
	}

	@Override
	public String toString() {
		return new ObjectToString(SearchResponse.class).addProperty("categoryData", categoryData).generateString();
	}

}
