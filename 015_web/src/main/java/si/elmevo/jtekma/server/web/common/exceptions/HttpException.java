package si.elmevo.jtekma.server.web.common.exceptions;

/**
 * Unchecked exception carrying the HTTP status that GeneralFilter answers with.
 */
public class HttpException extends RuntimeException {

	private static final long serialVersionUID = 2714093862011538466L;

	private final int responseCode;

	public HttpException(int responseCode, String message) {
		super(message);
		this.responseCode = responseCode;
	}

	public int getResponseCode() {
		return responseCode;
	}
}
