// Replaces the maker's library si.elmevo.common (not served by any registry): a condition per
// property set on an example object (text: case-insensitive like, domain object: its id, else equal).
package si.elmevo.common.dl.query;

import java.beans.PropertyDescriptor;
import java.util.Collection;
import java.util.Map;
import java.util.function.UnaryOperator;

import org.springframework.beans.BeanUtils;
import org.springframework.util.ReflectionUtils;

import si.elmevo.common.dl.ParamsBinder;
import si.elmevo.common.dl.Pojo;

public class ExampleFilter<T> implements QueryFilter {

	private final T example;

	public ExampleFilter(T example) {
		this.example = example;
	}

	@Override
	public void appendHql(StringBuilder hql, ParamsBinder params, UnaryOperator<String> fieldPath) {
		GroupFilter group = new GroupFilter(GroupFilter.Combine.AND);
		for (PropertyDescriptor property : BeanUtils.getPropertyDescriptors(example.getClass())) {
			if (property.getReadMethod() == null || property.getWriteMethod() == null) {
				continue;
			}
			Object value = ReflectionUtils.invokeMethod(property.getReadMethod(), example);
			if (value == null || value instanceof Collection || value instanceof Map || value.getClass().isArray()) {
				continue;
			}
			group.addFilter(value instanceof String
					? new FieldFilter(property.getName(), FieldFilter.Comparator.LIKECASEISENSITIVE, value)
					: new FieldFilter(property.getName(), FieldFilter.Comparator.EQUAL, value instanceof Pojo<?> pojo ? pojo.getId() : value));
		}
		group.appendHql(hql, params, fieldPath);
	}
}
