// Replaces the maker's library si.elmevo.common (not served by any registry): a condition on one field.
package si.elmevo.common.dl.query;

import java.util.function.UnaryOperator;

import si.elmevo.common.dl.ParamsBinder;

public class FieldFilter implements QueryFilter {

	public enum Comparator {
		EQUAL, LIKECASEISENSITIVE, IN
	}

	private final String fieldName;
	private final Comparator comparator;
	private final Object value;

	public FieldFilter(String fieldName, Comparator comparator, Object value) {
		this.fieldName = fieldName;
		this.comparator = comparator;
		this.value = value;
	}

	@Override
	public void appendHql(StringBuilder hql, ParamsBinder params, UnaryOperator<String> fieldPath) {
		String path = fieldPath.apply(fieldName);
		switch (comparator) {
		case EQUAL -> hql.append(' ').append(path).append(value == null ? " is null" : " = " + params.addParam(value));
		case LIKECASEISENSITIVE -> hql.append(" upper(").append(path).append(") like upper(").append(params.addParam(value)).append(')');
		case IN -> hql.append(' ').append(path).append(" in ").append(params.addParam(value));
		}
	}
}
