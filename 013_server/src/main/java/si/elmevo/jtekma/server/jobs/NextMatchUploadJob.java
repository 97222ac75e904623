/*
 * Runs as a Quartz job that performs one next-match upload through NextMatchUploadManager; the
 * upload is identified by nextMatchUploadId in the job data. Beans come from the Spring
 * ApplicationContext stored in the scheduler context. Before uploading, the job checks that the
 * upload exists and is ACTIVE, then that the competition the manager resolves for it exists and is
 * ACTIVE; any failed check unschedules the job's own trigger. A missing context, id or bean only
 * throws. Every exception is logged rather than passed to Quartz, so a failed run leaves the
 * trigger in place unless it was removed first.
 */
package si.elmevo.jtekma.server.jobs;

import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.SchedulerException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;

import si.elmevo.jtekma.common.competition.Competition;
import si.elmevo.jtekma.common.matchupload.NextMatchUpload;
import si.elmevo.jtekma.server.management.CompetitionManager;
import si.elmevo.jtekma.server.management.NextMatchUploadManager;

public class NextMatchUploadJob implements Job {

    private static final Logger LOGGER = LoggerFactory.getLogger(NextMatchUploadJob.class);

    public void execute(JobExecutionContext context) throws JobExecutionException {
        try {
            LOGGER.debug("Next match upload job started");
            ApplicationContext applicationContext = (ApplicationContext) context.getScheduler().getContext().get("applicationContext");

            if (applicationContext == null) {
                throw new RuntimeException("ApplicationContext not found");
            }

            long nextMatchUploadId = context.getJobDetail().getJobDataMap().getLong("nextMatchUploadId");

            // An id of zero or less is treated as absent. This case throws without unscheduling,
            // so the trigger keeps firing.
            if (nextMatchUploadId <= 0) {
                throw new RuntimeException("NextMatchUploadId not found");
            }

            NextMatchUploadManager nextMatchUploadManager = (NextMatchUploadManager) applicationContext.getBean("jtekmaNextMatchUploadManager");

            if (nextMatchUploadManager == null) {
                throw new RuntimeException("NextMatchUploadManager not found");
            }

            // The upload is checked before the CompetitionManager bean is fetched. An unknown or
            // inactive upload therefore stops the trigger even when that bean is missing.
            NextMatchUpload nextMatchUpload = nextMatchUploadManager.getNextMatchUploadById(nextMatchUploadId);
            if (nextMatchUpload == null) {
                unscheduleJob(context);
                throw new RuntimeException("NextMatchUpload not found");
            }

            if (nextMatchUpload.getStatus() != NextMatchUpload.Status.ACTIVE) {
                LOGGER.debug("NextMatchUpload [{}] is not active", nextMatchUpload);
                unscheduleJob(context);
                return;
            }

            CompetitionManager competitionManager = (CompetitionManager) applicationContext.getBean("jtekmaCompetitionManager");

            if (competitionManager == null) {
                throw new RuntimeException("CompetitionManager not found");
            }

            // The competition is found from the upload, not from job data. A null result
            // unschedules and then throws, so the error is logged and the trigger stops firing.
            Competition competition = competitionManager.getCompetitionForNextMatchUpload(nextMatchUpload);
            if (competition == null) {
                unscheduleJob(context);
                throw new RuntimeException("Competition not found");
            }

            if (competition.getStatus() != Competition.Status.ACTIVE) {
                LOGGER.debug("Competition [{}] is not active", competition);
                unscheduleJob(context);
                return;
            }

            // While another execution of this same trigger is in progress, the upload is skipped
            // for this firing rather than queued.
            if (!isJobAlreadyRunning(context)) {
                nextMatchUploadManager.executeUpload(nextMatchUpload);
                LOGGER.debug("Next match upload job finished");
            } else {
                LOGGER.debug("Next match upload job is already running");
            }

        } catch (Exception e) {
            LOGGER.error("Error executing next match upload job", e);
        }
    }

    /**
     * A failure to unschedule is only logged, so execute continues to its throw or return either
     * way.
     */
    private void unscheduleJob(JobExecutionContext context) {
        LOGGER.debug("Unscheduling next match upload [{}],[{}]", context.getTrigger().getKey().getName(), context.getTrigger().getKey().getGroup());
        try {
            context.getScheduler().unscheduleJob(context.getTrigger().getKey());
        } catch (Exception e) {
            LOGGER.error("Error unscheduling next match upload", e);
        }
    }

    /**
     * The scheduler's list of running jobs includes this one, so a count of 1 means only this run.
     * A count of 2 means a previous firing is still uploading.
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
