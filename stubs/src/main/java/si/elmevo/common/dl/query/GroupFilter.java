// Replaces the maker's library si.elmevo.common (not served by any registry):
// conditions joined with and / or; null or empty members are left out.
package si.elmevo.common.dl.query;

import java.util.ArrayList;
import java.util.List;
import java.util.function.UnaryOperator;

import si.elmevo.common.dl.ParamsBinder;

public class GroupFilter implements QueryFilter {

	public enum Combine {
		AND, OR
	}

	private final Combine combine;
	private final List<QueryFilter> filters = new ArrayList<>();

	public GroupFilter(Combine combine) {
		this.combine = combine;
	}

	public void addFilter(QueryFilter filter) {
		if (filter != null) {
			filters.add(filter);
		}
	}

	@Override
	public void appendHql(StringBuilder hql, ParamsBinder params, UnaryOperator<String> fieldPath) {
		StringBuilder group = new StringBuilder();
		for (QueryFilter filter : filters) {
			StringBuilder condition = new StringBuilder();
			filter.appendHql(condition, params, fieldPath);
			if (condition.length() > 0) {
				group.append(group.length() > 0 ? " " + combine.name().toLowerCase() : "").append(condition);
			}
		}
		if (group.length() > 0) {
			hql.append(" (").append(group).append(" )");
		}
	}
}
