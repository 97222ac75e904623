/*
 * Runs as a Quartz job that, for one competition id taken from the job data, asks
 * CompetitionAutomationManager to put matches on tatamis. It looks up its Spring beans from an
 * ApplicationContext stored in the scheduler context under "applicationContext". Each run checks
 * that the competition exists, is ACTIVE and has automation switched on; if any check fails, the
 * job removes its own trigger so it stops firing. A run is skipped while another execution of the
 * same trigger is still in progress, and every exception is logged rather than passed back to
 * Quartz.
 */
package si.elmevo.jtekma.server.jobs;

import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.SchedulerException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;

import si.elmevo.jtekma.common.competition.AutomationSettings;
import si.elmevo.jtekma.common.competition.Competition;
import si.elmevo.jtekma.server.management.CompetitionAutomationManager;
import si.elmevo.jtekma.server.management.CompetitionManager;

public class CompetitionAutomationJob implements Job {

	private static final Logger log = LoggerFactory.getLogger(CompetitionAutomationJob.class);

	public void execute(JobExecutionContext context) throws JobExecutionException {
		try {
			log.debug("Competition automation job started");
			// A missing context, id or manager bean only throws, and the catch below logs it. The
			// trigger is not removed in these cases, so it stays scheduled.
			ApplicationContext applicationContext = (ApplicationContext) context.getScheduler().getContext().get("applicationContext");

			if (applicationContext == null) {
				throw new RuntimeException("ApplicationContext not found");
			}

			long competitionId = context.getJobDetail().getJobDataMap().getLong("competitionId");

			if (competitionId <= 0) {
				throw new RuntimeException("CompetitionId not found");
			}

			CompetitionManager competitionManager = (CompetitionManager) applicationContext.getBean("jtekmaCompetitionManager");
			if (competitionManager == null) {
				throw new RuntimeException("CompetitionManager not found");
			}

			CompetitionAutomationManager competitionAutomationManager = (CompetitionAutomationManager) applicationContext
					.getBean("jtekmaCompetitionAutomationManager");

			if (competitionAutomationManager == null) {
				throw new RuntimeException("CompetitionAutomationManager not found");
			}

			// A missing competition or missing settings unschedules before throwing, so the error
			// is logged and the trigger stops. An inactive competition or disabled automation
			// unschedules and returns without an error.
			Competition competition = competitionManager.getById(competitionId);
			if (competition == null) {
				unscheduleJob(context);
				throw new RuntimeException("Competition not found");
			}

			if (competition.getStatus() != Competition.Status.ACTIVE) {
				log.debug("Competition [{}] is not active", competition);
				unscheduleJob(context);
				return;
			}

			AutomationSettings automationSettings = competitionManager.getAutomationSettings(competition);
			if (automationSettings == null) {
				unscheduleJob(context);
				throw new RuntimeException("AutomationSettings not found");
			}

			// A null active flag counts as disabled.
			if (automationSettings.getActive() == null || !automationSettings.getActive()) {
				log.debug("Automation is disabled for [{}]", competition);
				unscheduleJob(context);
				return;
			}

			if (!isJobAlreadyRunning(context)) {
				competitionAutomationManager.putMatchesOnTatamis(competition);
				log.debug("Competition automation job finished");
			} else {
				log.debug("Competition automation job is already running");
			}
		} catch (Exception e) {
			log.error("Error executing competition automation job", e);
		}
	}

	/**
	 * Removes only the trigger that fired this run. A failure to unschedule is logged and
	 * swallowed, so the caller goes on to its own throw or return.
	 */
	private void unscheduleJob(JobExecutionContext context) {
		log.debug("Unscheduling automation job [{}],[{}]", context.getTrigger().getKey().getName(),
				context.getTrigger().getKey().getGroup());
		try {
			context.getScheduler().unscheduleJob(context.getTrigger().getKey());
		} catch (Exception e) {
			log.error("Error unscheduling automation job", e);
		}

	}

	/**
	 * The scheduler's list of currently running jobs includes this execution, so the count for
	 * this trigger key is at least 1. A count of 2 or more means an earlier firing is still
	 * working, and this run skips its work.
	 */
	private boolean isJobAlreadyRunning(JobExecutionContext context) throws SchedulerException {
		int jobCounter = 0;
		for (JobExecutionContext jobExecutionContext : context.getScheduler().getCurrentlyExecutingJobs()) {
			if (jobExecutionContext.getTrigger().getKey().equals(context.getTrigger().getKey())) {
				jobCounter++;
			}
		}

		return jobCounter > 1;
	}
}
