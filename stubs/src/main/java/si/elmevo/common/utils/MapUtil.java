// Replaces the maker's library si.elmevo.common (not served by any registry): map checks.
package si.elmevo.common.utils;

import java.util.Map;

public class MapUtil {

	public static boolean isEmpty(Map<?, ?> map) {
		return map == null || map.isEmpty();
	}

	public static boolean isNotEmpty(Map<?, ?> map) {
		return !isEmpty(map);
	}
}
