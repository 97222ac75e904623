/*
 * Holder bean that bundles the date, match, data and email tools with the captcha generator, email
 * text renderer and mail sender. Each one is injected through its setter and read back through its
 * getter, so callers reach all of them through one object.
 */
package si.elmevo.jtekma.server.web.tools;

import si.elmevo.common.captcha.CaptchaGenerator;
import si.elmevo.common.mail.MailSender;
import si.elmevo.common.textrenderer.TextRenderer;

public class Tools {

	/**
	 * Each field stays null until its setter is called, and its getter returns the stored
	 * reference.
	 */
	private DateTool dateTool;
	private MatchTool matchTool;
	private DataTool dataTool;
	private CaptchaGenerator captchaGenerator;
	private TextRenderer emailTextRenderer;
	private MailSender mailSender;
	private EmailSenderTool emailSenderTool;

	public void setDateTool(DateTool dateTool) {
		this.dateTool = dateTool;
	}

	public DateTool getDateTool() {
		return dateTool;
	}

	public void setMatchTool(MatchTool matchTool) {
		this.matchTool = matchTool;
	}

	public MatchTool getMatchTool() {
		return matchTool;
	}

	public DataTool getDataTool() {
		return dataTool;
	}

	public void setDataTool(DataTool dataTool) {
		this.dataTool = dataTool;
	}

	public CaptchaGenerator getCaptchaGenerator() {
		return captchaGenerator;
	}

	public void setCaptchaGenerator(CaptchaGenerator captchaGenerator) {
		this.captchaGenerator = captchaGenerator;
	}

	public TextRenderer getEmailTextRenderer() {
		return emailTextRenderer;
	}

	public void setEmailTextRenderer(TextRenderer emailTextRenderer) {
		this.emailTextRenderer = emailTextRenderer;
	}

	public MailSender getMailSender() {
		return mailSender;
	}

	public void setMailSender(MailSender mailSender) {
		this.mailSender = mailSender;
	}

	public EmailSenderTool getEmailSenderTool() {
		return emailSenderTool;
	}

	public void setEmailSenderTool(EmailSenderTool emailSenderTool) {
		this.emailSenderTool = emailSenderTool;
	}
}
