package si.elmevo.jtekma.server.web.security;

/**
 * Unchecked, so controllers and the rights check can throw it without declaring it.
 */
public class ForbiddenException extends RuntimeException {
	
	private static final long serialVersionUID = -1134541449108449922L;
	
	public ForbiddenException() {
		super();
	}
	
	public ForbiddenException(String message) {
		super(message);
	}
}
