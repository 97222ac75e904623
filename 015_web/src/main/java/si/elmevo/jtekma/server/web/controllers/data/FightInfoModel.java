/*
 * Holds the login data of a fight info account being edited: a required username and a password.
 */
package si.elmevo.jtekma.server.web.controllers.data;

import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.Size;
import java.io.Serializable;
import si.elmevo.common.objects.ObjectToString;

/**
 * Model class to edit fight info account
 */
public class FightInfoModel implements Serializable {

	private static final long serialVersionUID = 4418963310530497203L;

	@NotNull(message = "{common.error.dataNotEntered}")
	@Size(min = 1, message = "{common.error.dataNotEntered}")
	private String username;
	/**
	 * No constraint applies, so the password may be null or empty.
	 */
	private String password;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	@Override
	public String toString() {
		// The username goes through addProperty, the password through addPropertyPassword.
		return new ObjectToString(FightInfoModel.class).addProperty("username", username).addPropertyPassword("password", password).generateString();
	}

}
