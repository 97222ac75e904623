// Replaces the maker's library si.elmevo.common (not served by any registry): fills prefix+key+suffix
// placeholders from a map; unknown keys stay as they are.
package si.elmevo.common.utils;

import java.util.Map;

public class PlaceholderUtil {

	public static String replacePlaceHolders(String text, Map<String, String> values, String prefix, String suffix) {
		for (Map.Entry<String, String> entry : values.entrySet()) {
			text = text.replace(prefix + entry.getKey() + suffix, String.valueOf(entry.getValue()));
		}
		return text;
	}
}
