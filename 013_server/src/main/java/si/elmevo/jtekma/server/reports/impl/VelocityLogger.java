/*
 * Forwards Velocity's internal log messages to an SLF4J logger, mapping each LogChute level ID to
 * the matching SLF4J level. VelocityTextRenderer names this class as the engine's log system, so
 * Velocity creates and calls it itself. Both log methods drop a level ID other than the five known
 * ones, and isLevelEnabled reports such a level as disabled.
 */
package si.elmevo.jtekma.server.reports.impl;

import org.apache.velocity.runtime.RuntimeServices;
import org.apache.velocity.runtime.log.LogChute;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VelocityLogger implements LogChute {
	private static final Logger LOGGER = LoggerFactory.getLogger(VelocityLogger.class);

	/**
	 * Uses no runtime services, so there is nothing to set up.
	 */
	public void init(RuntimeServices rs) throws Exception {
	}

	public void log(int level, String message) {
		if (level == LogChute.TRACE_ID) {
			LOGGER.trace(message);
		} else if (level == LogChute.DEBUG_ID) {
			LOGGER.debug(message);
		} else if (level == LogChute.INFO_ID) {
			LOGGER.info(message);
		} else if (level == LogChute.WARN_ID) {
			LOGGER.warn(message);
		} else if (level == LogChute.ERROR_ID) {
			LOGGER.error(message);
		}
	}

	/**
	 * Same mapping as the two-argument log, also passing the throwable so SLF4J records its stack
	 * trace.
	 */
	public void log(int level, String message, Throwable t) {
		if (level == LogChute.TRACE_ID) {
			LOGGER.trace(message, t);
		} else if (level == LogChute.DEBUG_ID) {
			LOGGER.debug(message, t);
		} else if (level == LogChute.INFO_ID) {
			LOGGER.info(message, t);
		} else if (level == LogChute.WARN_ID) {
			LOGGER.warn(message, t);
		} else if (level == LogChute.ERROR_ID) {
			LOGGER.error(message, t);
		}
	}

	/**
	 * Lets Velocity skip building messages for levels the SLF4J logger would discard.
	 */
	public boolean isLevelEnabled(int level) {
		if (level == LogChute.TRACE_ID) {
			return LOGGER.isTraceEnabled();
		} else if (level == LogChute.DEBUG_ID) {
			return LOGGER.isDebugEnabled();
		} else if (level == LogChute.INFO_ID) {
			return LOGGER.isInfoEnabled();
		} else if (level == LogChute.WARN_ID) {
			return LOGGER.isWarnEnabled();
		} else if (level == LogChute.ERROR_ID) {
			return LOGGER.isErrorEnabled();
		}
		
		return false;
	}
}
