/*
 * Collects the three inputs of a password change: the current password, the new one and its
 * repeat. Bean Validation requires each to be present and at least one character long.
 */
package si.elmevo.jtekma.server.web.controllers;

import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.Size;
import java.io.Serializable;
import si.elmevo.common.objects.ObjectToString;

/**
 * Model class to change a password
 */
public class ChangePasswordModel implements Serializable {

	private static final long serialVersionUID = 3022963170468312562L;

	@NotNull(message = "{common.error.dataNotEntered}")
	@Size(min = 1, message = "{common.error.dataNotEntered}")
	private String current;
	@NotNull(message = "{common.error.dataNotEntered}")
	@Size(min = 1, message = "{common.error.dataNotEntered}")
	private String newPassword;
	/**
	 * No constraint here compares confirmation with newPassword; any such check must happen where
	 * the model is handled.
	 */
	@NotNull(message = "{common.error.dataNotEntered}")
	@Size(min = 1, message = "{common.error.dataNotEntered}")
	private String confirmation;

	public String getCurrent() {
		return current;
	}

	public void setCurrent(String current) {
		this.current = current;
	}

	public String getNewPassword() {
		return newPassword;
	}

	public void setNewPassword(String newPassword) {
		this.newPassword = newPassword;
	}

	public String getConfirmation() {
		return confirmation;
	}

	public void setConfirmation(String confirmation) {
		this.confirmation = confirmation;
	}

	@Override
	public String toString() {
		// Every field goes through addPropertyPassword rather than addProperty; a field added
		// later that holds ordinary data should use addProperty.
		return new ObjectToString(ChangePasswordModel.class).addPropertyPassword("current", current).addPropertyPassword("newPassword", newPassword).addPropertyPassword("confirmation", confirmation).generateString();
	}

}
