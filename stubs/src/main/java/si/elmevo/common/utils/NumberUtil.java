// Replaces the maker's library si.elmevo.common (not served by any registry): number helpers.
package si.elmevo.common.utils;

public class NumberUtil {

	public static boolean areFloatsEqual(float a, float b, float epsilon) {
		return Math.abs(a - b) < epsilon;
	}
}
