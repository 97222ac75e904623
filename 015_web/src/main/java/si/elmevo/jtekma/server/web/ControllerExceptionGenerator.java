/*
 * Turns any throwable into a new plain Exception with one fixed message, dropping the original.
 */
package si.elmevo.jtekma.server.web;

import si.elmevo.common.service.ExceptionGenerator;

public class ControllerExceptionGenerator implements ExceptionGenerator {
	@Override
	public Throwable generateException(Throwable e) {
		return new Exception("System error while processing request");
	}
}
