package si.elmevo.jtekma.server.web.common.exceptions;

/**
 * Carries HTTP status 403. The no-argument form uses a generic message.
 */
public class ForbiddenException extends HttpException {
	public ForbiddenException() {
		super(403, "Forbidden");
	}

	public ForbiddenException(String message) {
		super(403, message);
	}
}
