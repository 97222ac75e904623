/*
 * Signals an HTTP 401 failure, with either a default or a caller-supplied message.
 */
package si.elmevo.jtekma.server.web.common.exceptions;

public class UnauthorizedException extends HttpException {
	public UnauthorizedException() {
		super(401, "Not unauthorized");
	}

	public UnauthorizedException(String message) {
		super(401, message);
	}
}
