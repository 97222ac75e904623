/*
 * Backs the add and edit semaphore forms, and is stored in the model as "semaphore". Bean
 * validation requires a non-empty name and a displayRows of at least 1. Password has no constraint
 * here; the controller requires it only when creating a semaphore.
 */
package si.elmevo.jtekma.server.web.controllers.data;

import java.io.Serializable;

import jakarta.validation.constraints.Min;
import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.Size;

public class SemaphoreModel implements Serializable {
	private static final long serialVersionUID = 4345640692557796027L;
	
	@NotNull(message="{common.error.dataNotEntered}")
	@Size(min=1, message="{common.error.dataNotEntered}")
	private String name;
	private String password;
	
	@NotNull(message="{common.error.dataNotEntered}")
	@Min(value=1, message="{common.error.dataInvalid}")
	private Integer displayRows;
	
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
	
	public Integer getDisplayRows() {
		return displayRows;
	}
	public void setDisplayRows(Integer displayRows) {
		this.displayRows = displayRows;
	}
	
	@Override
	public String toString() {
		// The password is masked as "****" when set and printed as null otherwise, so logging this
		// model never shows it.
		return "SemaphoreModel [name=" + name + ", password=" + (password == null ? null : "****") + ", displayRows=" + displayRows + "]";
	}
}
