// Replaces the maker's library si.elmevo.common (not served by any registry):
// a condition of a data filter, written as HQL.
package si.elmevo.common.dl.query;

import java.util.function.UnaryOperator;

import si.elmevo.common.dl.ParamsBinder;

public interface QueryFilter {

	/**
	 * Appends the condition with a leading space, or nothing; fieldPath turns a field name into
	 * its HQL path.
	 */
	void appendHql(StringBuilder hql, ParamsBinder params, UnaryOperator<String> fieldPath);
}
