/*
 * Sends the password-recovery email. A model holding the token and the user is rendered by the
 * injected TextRenderer with the template name recover-password-email. The subject comes from the
 * localised message recoverPassword.email.subject. The result goes to the MailSender with the
 * configured sender address as From. The context, renderer, sender and address all arrive through
 * setters and must be set before sending.
 */
package si.elmevo.jtekma.server.web.tools;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

import si.elmevo.common.mail.Email;
import si.elmevo.common.mail.MailSender;
import si.elmevo.common.textrenderer.TextRenderer;
import si.elmevo.jtekma.common.system.User;

public class EmailSenderTool implements ApplicationContextAware {

	private Logger log = LoggerFactory.getLogger(EmailSenderTool.class);
	private ApplicationContext applicationContext;
	private TextRenderer emailTextRenderer;
	private MailSender mailSender;
	private String senderAddress;

	public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
		this.applicationContext = applicationContext;
	}

	public void setEmailTextRenderer(TextRenderer emailTextRenderer) {
		this.emailTextRenderer = emailTextRenderer;
	}

	public void setMailSender(MailSender mailSender) {
		this.mailSender = mailSender;
	}
	
	public void setSenderAddress(String senderAddress) {
		this.senderAddress = senderAddress;
	}

	/**
	 * Falls back to the key itself when the locale has no message for it.
	 */
	public String getLanguageText(Locale locale, String key) {
		return applicationContext.getMessage(key, null, key, locale);
	}

	public String getLanguageText(Locale locale, String key, Object[] args) {
		return applicationContext.getMessage(key, args, key, locale);
	}

	public void sendRecoverPasswordMail(Locale locale, User user, String token) {
		if (log.isDebugEnabled()) log.debug("Sending recover password mail to user {}", user);
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("token", token);
		data.put("user", user);
		// The template reads the values under the names token and user, and the rendered text
		// becomes the email body sent to the user's stored address.
		String html = emailTextRenderer.renderText("recover-password-email", data, locale);
		Email email = new Email(senderAddress, user.getEmail(), getLanguageText(locale, "recoverPassword.email.subject"), html);
		mailSender.sendEmail(email);
	}
}
