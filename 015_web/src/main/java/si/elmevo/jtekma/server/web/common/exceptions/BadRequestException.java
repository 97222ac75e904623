/*
 * Signals an HTTP 400 failure, with either a default or a caller-supplied message.
 */
package si.elmevo.jtekma.server.web.common.exceptions;

public class BadRequestException extends HttpException {
	public BadRequestException() {
		super(400, "Bad request");
	}

	public BadRequestException(String message) {
		super(400, message);
	}
}
