/*
 * Runs the forgotten-password flow in three steps. The captcha endpoint draws a new image and
 * stores its text in the per-user session data. The email form checks the typed text against that
 * stored text and mails a reset token to each active user with that address. The reset page lets
 * the holder of a token id set a new password. The captcha must be fetched before the email form
 * is posted, and a token stays usable until a password change succeeds and deletes it.
 */
package si.elmevo.jtekma.server.web.controllers;

import java.io.OutputStream;
import java.util.Calendar;
import java.util.Locale;

import javax.imageio.ImageIO;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.servlet.support.RequestContextUtils;

import si.elmevo.common.captcha.Captcha;
import si.elmevo.common.dl.query.FieldFilter;
import si.elmevo.common.dl.query.GroupFilter;
import si.elmevo.common.dl.query.PageDataResult;
import si.elmevo.common.dl.query.SimpleDataFilter;
import si.elmevo.jtekma.common.system.RecoverPasswordToken;
import si.elmevo.jtekma.common.system.User;
import si.elmevo.jtekma.server.web.common.RecoverPasswordModel;

/**
 * This controller is responsible for handling password recovery.
 * 
 */
@Controller
@RequestMapping("/recover-password")
public class RecoverPasswordController extends CoreController {
	private static final Logger LOGGER = LoggerFactory.getLogger(RecoverPasswordController.class);

	/**
	 * Only renders the email form; nothing is checked until the POST.
	 */
	@RequestMapping(method = RequestMethod.GET)
	public String enterEmail(HttpServletRequest request, Model model, @ModelAttribute("recoverPassword") RecoverPasswordModel recoverPasswordModel) {
		return "recover-password/enter-email";
	}

	@RequestMapping(method = RequestMethod.POST)
	public String enterEmailPost(HttpServletRequest request, Model model, @ModelAttribute("recoverPassword") RecoverPasswordModel recoverPasswordModel) {
		Locale locale = RequestContextUtils.getLocale(request);

		// Check captcha
		String expectedCaptcha = getUserData().getRecoverPasswordCaptcha();
		// The stored text is cleared before comparing, so each captcha can be checked only once:
		// after a wrong guess, or a second post of the same form, the user needs a new image.
		getUserData().setRecoverPasswordCaptcha(null);
		// Null here means no image was fetched since the last check. The match ignores case, so a
		// stored "aB3" accepts "AB3".
		if (expectedCaptcha == null || !expectedCaptcha.equalsIgnoreCase(recoverPasswordModel.getCaptcha())) {
			model.addAttribute("errorMessage", getLanguageText(locale, "recoverPassword.error.invalidCaptcha"));
			return "recover-password/enter-email";
		}

		// Check if user exists
		GroupFilter groupFilter = new GroupFilter(GroupFilter.Combine.AND);
		// Only an exact email match on an ACTIVE user counts, so inactive accounts get the same
		// not-found message as unknown addresses.
		groupFilter.addFilter(new FieldFilter("email", FieldFilter.Comparator.EQUAL, recoverPasswordModel.getEmail()));
		groupFilter.addFilter(new FieldFilter("status", FieldFilter.Comparator.EQUAL, User.Status.ACTIVE));
		SimpleDataFilter userDataFilter = new SimpleDataFilter();
		userDataFilter.setFilter(groupFilter);
		PageDataResult<User> resultPage = getManagersList().getUserManager().findUsers(userDataFilter);
		if (!resultPage.getData().isEmpty()) {
			// Create recover password token
			for (User user : resultPage.getData()) {
				RecoverPasswordToken recoverPasswordToken = new RecoverPasswordToken();
				recoverPasswordToken.setUser(user);
				recoverPasswordToken.setCreatedDate(Calendar.getInstance().getTime());
				// The id is read from the token the manager returns, not from the local one built
				// above.
				recoverPasswordToken = getManagersList().getRecoverPasswordTokenManager().createRecoverPasswordToken(recoverPasswordToken);
				String token = recoverPasswordToken.getId();

				// Send email
				getTools().getEmailSenderTool().sendRecoverPasswordMail(locale, user, token);
			}

			model.addAttribute("infoMessage", getLanguageText(locale, "recoverPassword.text.emailSent"));
		} else {
			model.addAttribute("errorMessage", getLanguageText(locale, "recoverPassword.error.emailNotFound"));
		}

		return "recover-password/enter-email";
	}

	@RequestMapping("/captcha")
	public void captchaImage(HttpServletResponse response) {
		// Caching is turned off so every request draws a fresh image; each draw replaces the
		// stored text, and a cached image would no longer match it.
		response.setHeader("Pragma", "no-cache");
		response.setHeader("Cache-Control", "no-cache");
		response.setDateHeader("Expires", 0);
		response.setContentType("image/png");

		OutputStream outputStream = null;
		try {
			Captcha captcha = getTools().getCaptchaGenerator().generateCaptcha();
			// The text is stored before the image is written, so it is replaced even when writing
			// fails.
			getUserData().setRecoverPasswordCaptcha(captcha.getText());

			outputStream = response.getOutputStream();
			ImageIO.write(captcha.getImage(), "PNG", outputStream);
			outputStream.close();
		} catch (Exception e) {
			try {
				outputStream.close();
			} catch (Exception e2) {
			}

			// The failure is only logged, and the response gets no image.
			LOGGER.error("Error displaying captcha", e);
		}
	}

	@RequestMapping(value = "/reset/{tokenId}", method = RequestMethod.GET)
	public String enterPassword(HttpServletRequest request, Model model, @PathVariable("tokenId") String tokenId,
			@ModelAttribute("password") ChangePasswordModel changePasswordModel) {
		// Check if token is active
		RecoverPasswordToken recoverPasswordToken = getManagersList().getRecoverPasswordTokenManager().getPasswordToken(tokenId);
		// The view chooses between the form and an invalid-link message from this flag; a null
		// token counts as invalid.
		model.addAttribute("tokenValid", (recoverPasswordToken != null));

		return "recover-password/change-password";
	}

	@RequestMapping(value = "/reset/{tokenId}", method = RequestMethod.POST)
	public String enterPasswordPost(HttpServletRequest request, Model model, @PathVariable("tokenId") String tokenId,
			@ModelAttribute("password") ChangePasswordModel changePasswordModel) {
		Locale locale = RequestContextUtils.getLocale(request);

		// Check if token is active
		RecoverPasswordToken recoverPasswordToken = getManagersList().getRecoverPasswordTokenManager().getPasswordToken(tokenId);
		// Looked up again on the POST because the token may have been used and deleted since the
		// form was shown; with no token, nothing is changed and no message is set.
		model.addAttribute("tokenValid", (recoverPasswordToken != null));

		if (recoverPasswordToken != null) {
			// The password changes only when it is not empty and the confirmation matches exactly,
			// including case. Otherwise the token is kept so the user can retry.
			String newPassword = changePasswordModel.getNewPassword();
			if (newPassword != null && !newPassword.isEmpty() && newPassword.equals(changePasswordModel.getConfirmation())) {
				// Set password
				User user = recoverPasswordToken.getUser();
				user.setPassword(changePasswordModel.getNewPassword());
				getManagersList().getUserManager().updateUsersPassword(user);

				// Delete token
				getManagersList().getRecoverPasswordTokenManager().deleteRecoverPasswordToken(recoverPasswordToken);

				model.addAttribute("infoMessage", getLanguageText(locale, "recoverPassword.text.passwordChanged"));
			} else {
				model.addAttribute("errorMessage", getLanguageText(locale, "recoverPassword.error.invalidConfirmation"));
			}
		}

		return "recover-password/change-password";
	}
}
