/*
 * Holds a user being edited in system settings: required username, name and status, plus optional
 * password, email and super-admin flag.
 */
package si.elmevo.jtekma.server.web.controllers.systemsettings;

import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.Size;
import java.io.Serializable;
import si.elmevo.common.objects.ObjectToString;
import si.elmevo.jtekma.common.system.User;

/**
 * Model class to edit user
 */
public class UserModel implements Serializable {

	private static final long serialVersionUID = 1863307455120497318L;

	@NotNull(message = "{common.error.dataNotEntered}")
	@Size(min = 1, message = "{common.error.dataNotEntered}")
	private String username;
	/**
	 * No constraint applies, so the password may be null or empty.
	 */
	private String password;
	@NotNull(message = "{common.error.dataNotEntered}")
	@Size(min = 1, message = "{common.error.dataNotEntered}")
	private String name;
	private String email;
	@NotNull(message = "{common.error.dataNotSelected}")
	private User.Status status;
	/**
	 * Boolean, so the flag has three states: true, false and null when never set. The accessors
	 * are getIsSuperAdmin and setIsSuperAdmin, which bean tools map to a property named
	 * isSuperAdmin.
	 */
	private Boolean isSuperAdmin;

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

	public User.Status getStatus() {
		return status;
	}

	public void setStatus(User.Status status) {
		this.status = status;
	}

	public Boolean getIsSuperAdmin() {
		return isSuperAdmin;
	}

	public void setIsSuperAdmin(Boolean isSuperAdmin) {
		this.isSuperAdmin = isSuperAdmin;
	}

	@Override
	public String toString() {
		// The password goes through addPropertyPassword; every other field goes through
		// addProperty.
		return new ObjectToString(UserModel.class).addProperty("username", username).addPropertyPassword("password", password).addProperty("name", name)
				.addProperty("email", email).addProperty("status", status).addProperty("isSuperAdmin", isSuperAdmin).generateString();
	}

}
