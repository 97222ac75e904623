package si.elmevo.jtekma.server.web.security;

/**
 * Unchecked, so controllers and the rights check can throw it without declaring it; GeneralFilter
 * answers it with 403.
 */
public class ForbiddenException extends si.elmevo.jtekma.server.web.common.exceptions.ForbiddenException {
	
	private static final long serialVersionUID = -1134541449108449922L;
	
	public ForbiddenException() {
		super();
	}
	
	public ForbiddenException(String message) {
		super(message);
	}
}
