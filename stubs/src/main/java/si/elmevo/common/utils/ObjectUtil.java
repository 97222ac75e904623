// Replaces the maker's library si.elmevo.common (not served by any registry): null fallback and
// copying of same-named bean properties (through Spring's BeanWrapper).
package si.elmevo.common.utils;

import java.beans.PropertyDescriptor;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.PropertyAccessorFactory;
import org.springframework.util.ClassUtils;

public class ObjectUtil {

	public static <T> T ifNull(T value, T fallback) {
		return value != null ? value : fallback;
	}

	public static void copyProperties(Object source, Object target) {
		copy(source, target, false);
	}

	public static void copyNotNullProperties(Object source, Object target) {
		copy(source, target, true);
	}

	private static void copy(Object source, Object target, boolean skipNull) {
		BeanWrapper from = PropertyAccessorFactory.forBeanPropertyAccess(source);
		BeanWrapper to = PropertyAccessorFactory.forBeanPropertyAccess(target);
		for (PropertyDescriptor property : from.getPropertyDescriptors()) {
			String name = property.getName();
			if (!from.isReadableProperty(name) || !to.isWritableProperty(name)
					|| !ClassUtils.isAssignable(to.getPropertyType(name), property.getPropertyType())) {
				continue;
			}
			Object value = from.getPropertyValue(name);
			if (value != null || !skipNull && !to.getPropertyType(name).isPrimitive()) {
				to.setPropertyValue(name, value);
			}
		}
	}
}
