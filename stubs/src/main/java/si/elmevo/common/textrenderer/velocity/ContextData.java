// Replaces the maker's library si.elmevo.common (not served by any registry): locale and messages
// that a Velocity template reads as $contextData (see springMessage.vm).
package si.elmevo.common.textrenderer.velocity;

import java.util.Locale;

import org.springframework.context.MessageSource;

public class ContextData {

	private Locale locale;
	private MessageSource messageSource;

	public Locale getLocale() {
		return locale;
	}

	public void setLocale(Locale locale) {
		this.locale = locale;
	}

	public MessageSource getMessageSource() {
		return messageSource;
	}

	public void setMessageSource(MessageSource messageSource) {
		this.messageSource = messageSource;
	}

	/** A missing key is printed as the key itself. */
	public String getMessage(String code, Object... args) {
		return messageSource.getMessage(code, args, code, locale);
	}
}
