/*
 * Quartz job that purges expired remember-me tokens by calling removeExpiredTokens on the
 * jtekmaAutologinTokenRepository bean. That method's cutoff is now minus the repository's cookie
 * expiry time.
 */
package si.elmevo.jtekma.server.web.security;

import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;

public class ExpiredTokensRemoverJob implements Job {

	private static final Logger log = LoggerFactory.getLogger(ExpiredTokensRemoverJob.class);

	@Override
	public void execute(JobExecutionContext executionContext) throws JobExecutionException {

		try {
			if (log.isDebugEnabled()) {
				log.debug("Expired autologin tokens remover job started");
			}

			// The Spring context is read from the scheduler context under the key
			// applicationContext. A missing context or bean becomes an Exception that the catch
			// block logs, and no tokens are removed.
			ApplicationContext applicationContext = (ApplicationContext) executionContext.getScheduler().getContext().get("applicationContext");
			if (applicationContext == null) {
				throw new Exception("No application context available");
			}

			AutologinTokenRepository autologinTokenRepository = (AutologinTokenRepository) applicationContext.getBean("jtekmaAutologinTokenRepository");
			if (autologinTokenRepository == null) {
				throw new Exception("AutologinTokenRepository bean not found");
			}

			autologinTokenRepository.removeExpiredTokens();
			
			if (log.isDebugEnabled()) {
				log.debug("Expired tokens remover job finished");
			}
		}
		catch (Exception e) {
			// Errors are logged with the exception and are not rethrown to the scheduler.
			log.error("Error while removeing expired autologin tokens", e);
		}

	}
}
