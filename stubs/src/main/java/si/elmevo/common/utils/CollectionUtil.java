// Replaces the maker's library si.elmevo.common (not served by any registry): collection checks.
package si.elmevo.common.utils;

import java.util.Collection;

public class CollectionUtil {

	public static boolean isEmpty(Collection<?> collection) {
		return collection == null || collection.isEmpty();
	}

	public static boolean isNotEmpty(Collection<?> collection) {
		return !isEmpty(collection);
	}
}
