package si.elmevo.jtekma.server.web.services;

import si.elmevo.common.service.ExceptionGenerator;
import si.elmevo.jtekma.services.common.ServiceException;

public class ServiceExceptionGenerator implements ExceptionGenerator {

	/**
	 * Every input, including null, yields the same generic ServiceException; t is never read.
	 */
	@Override
	public Throwable generateException(Throwable t) {
		// the original cause is not passed on to the client
		return new ServiceException("Error while executing service");
	}
}
