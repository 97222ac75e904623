/*
 * Quartz job that takes expired events off their tatamis. It reads the Spring application context
 * stored in the scheduler context under "applicationContext". It then looks up the event, tatami
 * and tatami-fights managers by bean name. Finally it asks for the events expired as of the
 * current time and removes each one from the tatami it belongs to.
 */
package si.elmevo.jtekma.server.jobs;

import java.util.Calendar;

import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;

import si.elmevo.jtekma.common.tatami.Event;
import si.elmevo.jtekma.common.tatami.Tatami;
import si.elmevo.jtekma.server.management.EventManager;
import si.elmevo.jtekma.server.management.TatamiFightsManager;
import si.elmevo.jtekma.server.management.TatamiManager;

public class EventRemoverJob implements Job {
	private static final Logger LOGGER = LoggerFactory.getLogger(EventRemoverJob.class);

	@Override
	public void execute(JobExecutionContext context) throws JobExecutionException {
		try {
			ApplicationContext applicationContext = (ApplicationContext) context.getScheduler().getContext()
					.get("applicationContext");

			if (applicationContext == null) {
				throw new RuntimeException("ApplicationContext not found");
			}

			EventManager eventManager = (EventManager) applicationContext.getBean("jtekmaEventManager");

			if (eventManager == null) {
				throw new RuntimeException("EventManager not found");
			}

			TatamiManager tatamiManager = (TatamiManager) applicationContext.getBean("jtekmaTatamiManager");

			if (tatamiManager == null) {
				throw new RuntimeException("TatamiManager not found");
			}

			TatamiFightsManager tatamiFightsManager = (TatamiFightsManager) applicationContext
					.getBean("jtekmaTatamiFightsManager");

			if (tatamiFightsManager == null) {
				throw new RuntimeException("TatamiFightsManager not found");
			}

			// Events with no tatami are skipped. An exception on one event ends the loop, so the
			// remaining events are not handled in this run.
			for (Event event : eventManager.getExpiredEvents(Calendar.getInstance())) {
				Tatami tatami = tatamiManager.getTatamiForEvent(event);

				if (tatami == null) {
					continue;
				}

				tatamiFightsManager.removeEventFromTatami(event, tatami);
			}
		} catch (Exception e) {
			LOGGER.error("Error executing event remover job", e);
		}
	}
}
