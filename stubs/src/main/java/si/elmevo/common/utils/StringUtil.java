// Replaces the maker's library si.elmevo.common (not served by any registry): string helpers.
package si.elmevo.common.utils;

public class StringUtil {

	public static boolean isEmpty(String value) {
		return value == null || value.isEmpty();
	}

	public static boolean isNotEmpty(String value) {
		return !isEmpty(value);
	}

	public static boolean isBlank(String value) {
		return value == null || value.isBlank();
	}

	public static boolean isNotBlank(String value) {
		return !isBlank(value);
	}

	public static String addSuffixIfMissing(String suffix, String value) {
		return value.endsWith(suffix) ? value : value + suffix;
	}

	public static String removePrefixIfPresent(String prefix, String value) {
		return value.startsWith(prefix) ? value.substring(prefix.length()) : value;
	}

	public static int computeLevenshteinDistance(String a, String b) {
		int[] row = new int[b.length() + 1];
		for (int j = 0; j <= b.length(); j++) {
			row[j] = j;
		}
		for (int i = 1; i <= a.length(); i++) {
			int diagonal = row[0];
			row[0] = i;
			for (int j = 1; j <= b.length(); j++) {
				int above = row[j];
				row[j] = Math.min(Math.min(row[j] + 1, row[j - 1] + 1), diagonal + (a.charAt(i - 1) == b.charAt(j - 1) ? 0 : 1));
				diagonal = above;
			}
		}
		return row[b.length()];
	}
}
