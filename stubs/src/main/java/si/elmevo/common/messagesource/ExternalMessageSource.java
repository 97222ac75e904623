// Replaces the maker's library si.elmevo.common (not served by any registry): a Spring message
// source that takes its texts from a MessageLoader.
package si.elmevo.common.messagesource;

import java.text.MessageFormat;
import java.util.Locale;

import org.springframework.beans.factory.InitializingBean;
import org.springframework.context.support.AbstractMessageSource;
import org.springframework.util.Assert;

public class ExternalMessageSource extends AbstractMessageSource implements InitializingBean {

	private MessageLoader messageLoader;

	public void setMessageLoader(MessageLoader messageLoader) {
		this.messageLoader = messageLoader;
	}

	@Override
	public void afterPropertiesSet() {
		Assert.notNull(messageLoader, "messageLoader is required");
	}

	@Override
	protected String resolveCodeWithoutArguments(String code, Locale locale) {
		return messageLoader.getMessage(locale, code);
	}

	@Override
	protected MessageFormat resolveCode(String code, Locale locale) {
		String message = messageLoader.getMessage(locale, code);
		return message == null ? null : createMessageFormat(message, locale);
	}
}
