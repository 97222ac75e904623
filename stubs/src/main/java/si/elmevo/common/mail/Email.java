// Replaces the maker's library si.elmevo.common (not served by any registry): an HTML e-mail to one recipient.
package si.elmevo.common.mail;

public class Email {

	private final String from;
	private final String to;
	private final String subject;
	private final String htmlBody;

	public Email(String from, String to, String subject, String htmlBody) {
		this.from = from;
		this.to = to;
		this.subject = subject;
		this.htmlBody = htmlBody;
	}

	public String getFrom() {
		return from;
	}

	public String getTo() {
		return to;
	}

	public String getSubject() {
		return subject;
	}

	public String getHtmlBody() {
		return htmlBody;
	}
}
