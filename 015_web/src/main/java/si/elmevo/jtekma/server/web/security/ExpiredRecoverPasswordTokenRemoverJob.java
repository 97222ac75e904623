/*
 * Quartz job that deletes expired password-recovery tokens by calling removeExpired on the Spring
 * bean jtekmaRecoverPasswordTokenManager. The job keeps no fields for its dependencies. On every
 * run it finds the bean through an ApplicationContext stored in the scheduler context under the
 * key applicationContext.
 */
package si.elmevo.jtekma.server.web.security;

import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;

import si.elmevo.jtekma.server.management.RecoverPasswordTokenManager;

public class ExpiredRecoverPasswordTokenRemoverJob implements Job {
	
	private Logger log = LoggerFactory.getLogger(ExpiredRecoverPasswordTokenRemoverJob.class);

	@Override
	public void execute(JobExecutionContext jobExecutionContext) throws JobExecutionException {
		
		try {
			
			if (log.isDebugEnabled()) {
				log.debug("Expired recover password tokens remover job started");
			}
			
			// A missing context or bean is raised as an Exception. The catch below then logs it
			// and no removal happens.
			ApplicationContext applicationContext = (ApplicationContext)  jobExecutionContext.getScheduler().getContext().get("applicationContext");
			if (applicationContext == null) {
				throw new Exception("No application context available");
			}
			
			// An unknown bean name makes getBean itself throw, which the same catch handles.
			RecoverPasswordTokenManager recoverPasswordTokenManager = (RecoverPasswordTokenManager) applicationContext.getBean("jtekmaRecoverPasswordTokenManager");
			if (recoverPasswordTokenManager == null) {
				throw new Exception("RecoverPasswordTokenManager bean not found");
			}
			
			// What counts as expired is decided by removeExpired.
			recoverPasswordTokenManager.removeExpired();
			
			if (log.isDebugEnabled()) {
				log.debug("Expired recover password tokens remover job finished");
			}
		}
		catch (Exception e) {
			// Any failure is logged with the exception and is not rethrown, so Quartz sees the
			// run as completed.
			log.error("Error while removeing expired recover password tokens", e);
		}
	}
}
