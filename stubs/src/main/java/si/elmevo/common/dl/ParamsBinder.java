// Replaces the maker's library si.elmevo.common (not served by any registry):
// collects query parameters as named placeholders and binds them to Hibernate queries.
package si.elmevo.common.dl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.hibernate.query.Query;

public class ParamsBinder {

	private final List<Object> values = new ArrayList<>();

	/**
	 * Registers the value and returns its placeholder for the HQL text.
	 */
	public String addParam(Object value) {
		values.add(value);
		return ":p" + (values.size() - 1);
	}

	public String addParam(Collection<?> values) {
		return addParam((Object) values);
	}

	public void bindParams(Query<?> query) {
		for (int i = 0; i < values.size(); i++) {
			if (values.get(i) instanceof Collection<?> collection) {
				query.setParameterList("p" + i, collection);
			} else {
				query.setParameter("p" + i, values.get(i));
			}
		}
	}
}
