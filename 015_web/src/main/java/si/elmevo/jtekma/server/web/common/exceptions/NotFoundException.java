/*
 * Signals an HTTP 404 failure, with either a default or a caller-supplied message.
 */
package si.elmevo.jtekma.server.web.common.exceptions;

public class NotFoundException extends HttpException {
	public NotFoundException() {
		super(404, "Requested resource not found");
	}

	public NotFoundException(String message) {
		super(404, message);
	}
}
