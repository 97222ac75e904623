/*
 * Holds a tatami being edited: a required name, an optional password and an optional display text.
 */
package si.elmevo.jtekma.server.web.controllers.data;

import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.Size;
import java.io.Serializable;
import si.elmevo.common.objects.ObjectToString;

/**
 * Model class to edit tatami
 */
public class TatamiModel implements Serializable {

	private static final long serialVersionUID = 7398312985712465390L;

	/**
	 * Both constraints share one message key, so a null and an empty name give the same error.
	 */
	@NotNull(message = "{common.error.dataNotEntered}")
	@Size(min = 1, message = "{common.error.dataNotEntered}")
	private String name;
	/**
	 * No constraint applies, so password and display text may be null or empty.
	 */
	private String password;
	private String displayText;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getDisplayText() {
		return displayText;
	}

	public void setDisplayText(String displayText) {
		this.displayText = displayText;
	}

	@Override
	public String toString() {
		// Only the password goes through addPropertyPassword; name and display text use
		// addProperty.
		return new ObjectToString(TatamiModel.class).addProperty("name", name).addPropertyPassword("password", password).addProperty("displayText", displayText).generateString();
	}

}
