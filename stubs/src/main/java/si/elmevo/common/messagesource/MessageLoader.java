// Replaces the maker's library si.elmevo.common (not served by any registry): a source of translated texts.
package si.elmevo.common.messagesource;

import java.util.Locale;

public interface MessageLoader {

	/** Returns null when there is no text for the key. */
	String getMessage(Locale locale, String key);
}
