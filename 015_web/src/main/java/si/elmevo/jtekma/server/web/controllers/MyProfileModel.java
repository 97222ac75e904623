/*
 * Holds the fields a user edits on their own profile: a required name and an optional email.
 */
package si.elmevo.jtekma.server.web.controllers;

import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.Size;
import java.io.Serializable;
import si.elmevo.common.objects.ObjectToString;

/**
 * Model class to edit own profile
 */
public class MyProfileModel implements Serializable {

	private static final long serialVersionUID = 6316417904563207431L;

	@NotNull(message = "{common.error.dataNotEntered}")
	@Size(min = 1, message = "{common.error.dataNotEntered}")
	private String name;
	/**
	 * No constraint applies, so email may be null, empty or of any form.
	 */
	private String email;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	@Override
	public String toString() {
		// Both fields are printed through addProperty.
		return new ObjectToString(MyProfileModel.class).addProperty("name", name).addProperty("email", email).generateString();
	}

}
