/*
 * Holds the email and captcha text entered to ask for a password reset mail, with Bean Validation
 * rules that reject a missing or empty value in either field.
 */
package si.elmevo.jtekma.server.web.common;

import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.Size;
import java.io.Serializable;
import si.elmevo.common.objects.ObjectToString;

/**
 * Model class to request a password reset mail
 */
public class RecoverPasswordModel implements Serializable {

	private static final long serialVersionUID = -1436690285937417528L;

	/**
	 * NotNull rejects null, and Size(min = 1) rejects the empty string, which NotNull alone lets
	 * through; both report common.error.dataNotEntered, and the same pair guards captcha.
	 */
	@NotNull(message = "{common.error.dataNotEntered}")
	@Size(min = 1, message = "{common.error.dataNotEntered}")
	private String email;
	@NotNull(message = "{common.error.dataNotEntered}")
	@Size(min = 1, message = "{common.error.dataNotEntered}")
	private String captcha;

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getCaptcha() {
		return captcha;
	}

	public void setCaptcha(String captcha) {
		this.captcha = captcha;
	}

	@Override
	public String toString() {
		return new ObjectToString(RecoverPasswordModel.class).addProperty("email", email).addProperty("captcha", captcha).generateString();
	}

}
