/*
 * Holds a success flag and a message; the one-argument constructor leaves the message null, and
 * the setters can change both after construction.
 */
package si.elmevo.jtekma.server.web.common;

import java.io.Serializable;

/**
 * JSON answer of a write request: whether it succeeded and an optional message.
 */
public class CommonResponse implements Serializable {

	private static final long serialVersionUID = -4177024375906245613L;

	private boolean success;
	private String message;

	public CommonResponse(boolean success) {
		this.success = success;
	}

	public CommonResponse(boolean success, String message) {
		this.success = success;
		this.message = message;
	}

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

}
