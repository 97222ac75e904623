// Replaces the maker's library si.elmevo.common (not served by any registry): sends an Email over
// SMTP; the server settings are the bean properties of Spring's JavaMailSenderImpl (host, port,
// username, password, javaMailProperties).
package si.elmevo.common.mail;

import org.springframework.mail.javamail.JavaMailSenderImpl;
import org.springframework.mail.javamail.MimeMessageHelper;

public class MailSender extends JavaMailSenderImpl {

	public void sendEmail(Email email) {
		send(mimeMessage -> {
			MimeMessageHelper helper = new MimeMessageHelper(mimeMessage, "UTF-8");
			helper.setFrom(email.getFrom());
			helper.setTo(email.getTo());
			helper.setSubject(email.getSubject());
			helper.setText(email.getHtmlBody(), true);
		});
	}
}
