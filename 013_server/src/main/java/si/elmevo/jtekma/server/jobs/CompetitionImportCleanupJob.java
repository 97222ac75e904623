/*
 * Quartz job that looks up CompetitionImportManager from the Spring ApplicationContext kept in the
 * scheduler context and calls its cleanupJobs. It reads no job data and never unschedules itself.
 */
package si.elmevo.jtekma.server.jobs;

import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;

import si.elmevo.jtekma.server.management.CompetitionImportManager;

public class CompetitionImportCleanupJob implements Job {

	private static final Logger log = LoggerFactory.getLogger(CompetitionImportCleanupJob.class);

	/**
	 * Any exception, including a missing context or bean, is logged and swallowed. Quartz
	 * therefore sees a normal completion, and the trigger keeps firing.
	 */
	public void execute(JobExecutionContext context) throws JobExecutionException {
		try {
			log.debug("Competition import cleanup job started");
			ApplicationContext applicationContext = (ApplicationContext) context.getScheduler().getContext().get("applicationContext");

			if (applicationContext == null) {
				throw new RuntimeException("ApplicationContext not found");
			}

			CompetitionImportManager competitionImportManager = (CompetitionImportManager) applicationContext.getBean("jtekmaCompetitionImportManager");
			if (competitionImportManager == null) {
				throw new RuntimeException("CompetitionImportManager not found");
			}

			competitionImportManager.cleanupJobs();

			log.debug("Competition import cleanup job finished");
		} catch (Exception e) {
			log.error("Error executing competition import cleanup job", e);
		}
	}
}
