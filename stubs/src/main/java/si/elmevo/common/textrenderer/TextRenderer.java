// Replaces the maker's library si.elmevo.common (not served by any registry): renders a named template to text.
package si.elmevo.common.textrenderer;

import java.util.Locale;
import java.util.Map;

public interface TextRenderer {

	String renderText(String templateName, Map<String, Object> data, Locale locale);
}
