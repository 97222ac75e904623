/*
 * Competition service: it passes storage and lookups to the DAO, each call in a transaction on
 * "jtekmaTransactionManager", and it also runs the automation of each competition through Quartz.
 * Automation settings are stored as "automation.*" entries in the competition's settings map.
 * getAutomationSettings turns that map into an AutomationSettings object with defaults.
 * setAutomationSettings writes the values back and then schedules, reschedules or unschedules that
 * competition's cron trigger. At startup, afterSingletonsInstantiated passes each active
 * competition with active automation through setAutomationSettings, so its job is registered
 * again. Both collaborators come in through setters and are used without null checks, so they must
 * be injected before any call.
 */
package si.elmevo.jtekma.server.management.impl;

import java.util.HashMap;
import java.util.Map;

import org.quartz.CronScheduleBuilder;
import org.quartz.JobBuilder;
import org.quartz.JobDataMap;
import org.quartz.JobDetail;
import org.quartz.JobKey;
import org.quartz.Scheduler;
import org.quartz.Trigger;
import org.quartz.TriggerBuilder;
import org.quartz.TriggerKey;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.SmartInitializingSingleton;
import org.springframework.transaction.annotation.Transactional;

import si.elmevo.common.dl.query.DataFilter;
import si.elmevo.common.dl.query.PageDataResult;
import si.elmevo.common.dl.query.SimpleDataFilter;
import si.elmevo.jtekma.common.category.Category;
import si.elmevo.jtekma.common.category.CategoryGroup;
import si.elmevo.jtekma.common.club.Club;
import si.elmevo.jtekma.common.competition.AutomationSettings;
import si.elmevo.jtekma.common.competition.Competition;
import si.elmevo.jtekma.common.competitors.Competitor;
import si.elmevo.jtekma.common.fightinfo.FightInfo;
import si.elmevo.jtekma.common.judges.Judge;
import si.elmevo.jtekma.common.matchupload.NextMatchUpload;
import si.elmevo.jtekma.common.system.Role;
import si.elmevo.jtekma.common.system.User;
import si.elmevo.jtekma.common.tatami.Semaphore;
import si.elmevo.jtekma.common.tatami.Tatami;
import si.elmevo.jtekma.server.dl.dao.CompetitionDAO;
import si.elmevo.jtekma.server.jobs.CompetitionAutomationJob;
import si.elmevo.jtekma.server.management.CompetitionManager;

/**
 * Spring calls afterSingletonsInstantiated once all non-lazy singletons exist, so the injected DAO
 * and scheduler are already set when startup scheduling runs.
 */
public class CompetitionManagerImpl implements CompetitionManager, SmartInitializingSingleton {
		
	private static final Logger LOGGER = LoggerFactory.getLogger(CompetitionManagerImpl.class);
	
	/// competitionDAO field
	private CompetitionDAO competitionDAO;

	/** Sets the new competitionDAO.
	 * 
	 * @param competitionDAO the competitionDAO to set
	 */
	public void setCompetitionDAO(CompetitionDAO competitionDAO) {
		this.competitionDAO = competitionDAO;
	}

	/// scheduler field
	private Scheduler scheduler;
		
	/** Sets new scheduler object;
	 * 
	 * @param scheduler the Scheduler object
	 */
	public void setScheduler(Scheduler scheduler) {
		this.scheduler = scheduler;
	}

	/**
	 * The scheduler keeps its jobs in memory, so on start the automation of every active
	 * competition whose stored settings are active is scheduled again.
	 */
	@Override
	@Transactional("jtekmaTransactionManager")
	public void afterSingletonsInstantiated() {
		// An empty SimpleDataFilter goes to the one-argument find, and status is then checked in
		// memory for each result.
		for (Competition competition : competitionDAO.find(new SimpleDataFilter()).getData()) {
			if (competition.getStatus() == Competition.Status.ACTIVE) {
				AutomationSettings automationSettings = getAutomationSettings(competition);
				// Unboxing here cannot hit null, because getAutomationSettings always sets active
				// to TRUE or FALSE.
				if (automationSettings.getActive()) {
					// Besides scheduling, this writes the values it just read back into the
					// settings map.
					setAutomationSettings(competition, automationSettings);
				}
			}
		}
	}

	@Override
	@Transactional("jtekmaTransactionManager")
	public Competition createCompetition(Competition competition) {
		
		// create competition
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("Creating competition {}", competition);
		}
		return (Competition) competitionDAO.create(competition);
	}
	
	@Transactional("jtekmaTransactionManager")
	public Competition updateCompetition(Competition competition) {
		
		// update competition
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("Updating competition {}", competition);
		}
		return (Competition) competitionDAO.update(competition);
	}

	@Override
	@Transactional("jtekmaTransactionManager")
	public Competition getById(Long competitionId) {
		return (Competition) (competitionDAO.getById(competitionId));
	}

	@Transactional("jtekmaTransactionManager")
	public PageDataResult<Competition> find(DataFilter dataFilter) {
		// This calls the two-argument DAO find with false, unlike the one-argument call made at
		// startup.
		return competitionDAO.find(dataFilter, false);
	}

	@Transactional("jtekmaTransactionManager")
	public PageDataResult<Competition> findForUser(User user, DataFilter dataFilter) {
		return competitionDAO.findForUser(user, dataFilter);
	}

	@Transactional("jtekmaTransactionManager")
	public Role getCompetitionRoleForUser(User user, Competition competition) {
		return competitionDAO.getCompetitionRoleForUser(user, competition);
	}

	@Transactional("jtekmaTransactionManager")
	public Map<Competition, Role> getCompetitionRolesForUser(User user) {
		return competitionDAO.getCompetitionRolesForUser(user);
	}

	@Override
	@Transactional("jtekmaTransactionManager")
	public Competition getCompetitionForCategory(Category category) {
		return competitionDAO.getCompetitionForCategory(category);
	}

	@Transactional("jtekmaTransactionManager")
	public Competition getCompetitionForClub(Club club) {
		return competitionDAO.getCompetitionForClub(club);
	}

	@Transactional("jtekmaTransactionManager")
	public Competition getCompetitionForCompetitor(Competitor competitor) {
		return competitionDAO.getCompetitionForCompetitor(competitor);
	}

	@Transactional("jtekmaTransactionManager")
	public Competition getCompetitionForTatami(Tatami tatami) {
		return competitionDAO.getCompetitionForTatami(tatami);
	}

	@Transactional("jtekmaTransactionManager")
	public Competition getCompetitionForSemaphore(Semaphore semaphore) {
		return competitionDAO.getCompetitionForSemaphore(semaphore);
	}

	@Override
	@Transactional("jtekmaTransactionManager")
	public Competition getCompetitionForNextMatchUpload(NextMatchUpload nextMatchUpload) {
		return competitionDAO.getCompetitionForNextMatchUpload(nextMatchUpload);
	}

	@Transactional("jtekmaTransactionManager")
	public Competition getCompetitionForCategoryGroup(CategoryGroup categoryGroup) {
		return competitionDAO.getCompetitionForCategoryGroup(categoryGroup);
	}

	@Override
	@Transactional("jtekmaTransactionManager")
	public Competition getCompetitionForJudge(Judge judge) {
		return competitionDAO.getCompetitionForJudge(judge);
	}

	@Override
	@Transactional("jtekmaTransactionManager")
	public Competition getCompetitionForFightInfo(FightInfo fightInfo) {
		return competitionDAO.getCompetitionForFightInfo(fightInfo);
	}

	@Override
	@Transactional("jtekmaTransactionManager")
	public Map<String, Object> getCompetitionSettings(Competition competition) {
		return competitionDAO.getCompetitionSettings(competition);
	}
	
	@Override
	@Transactional("jtekmaTransactionManager")
	public void setCompetitionSettings(Competition competition, Map<String, Object> settings, boolean removeOther) {
		competitionDAO.setCompetitionSettings(competition, settings, removeOther);
	}

	@Override
	@Transactional("jtekmaTransactionManager")
	public AutomationSettings getAutomationSettings(Competition competition) {
		AutomationSettings automationSettings = new AutomationSettings();
		// Missing keys keep the defaults of AutomationSettings, except active, which falls back to
		// FALSE. Stored values must be a Boolean, a Long and an enum constant name, or the casts
		// and valueOf throw. Example: {automation.active=true,
		// automation.calculationInterval="FIVEMINUTES"} yields active TRUE and interval
		// FIVEMINUTES, with the two numeric fields left at their constructor values.
		Map<String, Object> settings = getCompetitionSettings(competition);
		if (settings.get("automation.active") != null) {
			automationSettings.setActive((Boolean)settings.get("automation.active"));
		} else {
			automationSettings.setActive(Boolean.FALSE);
		}
		if (settings.get("automation.calculateForMatchesInAdvance") != null) {
			automationSettings.setCalculateForMatchesInAdvance(((Long)settings.get("automation.calculateForMatchesInAdvance")).intValue());
		}
		if (settings.get("automation.minimumMatchDifferenceForCompetitor") != null) {
			automationSettings.setMinimumMatchDifferenceForCompetitor(((Long)settings.get("automation.minimumMatchDifferenceForCompetitor")).intValue());
		}
		if (settings.get("automation.calculationInterval") != null) {
			automationSettings.setCalculationInterval(AutomationSettings.CalculationInterval.valueOf((String)settings.get("automation.calculationInterval")));
		}
		
		return automationSettings;
	}
	
	@Transactional("jtekmaTransactionManager")
	public void setAutomationSettings(Competition competition, AutomationSettings automationSettings) {
		// The interval must not be null, because name() is called on it. Null active or count
		// values are still put into the map as they are.
		Map<String, Object> settings = new HashMap<String, Object>();
		settings.put("automation.active", automationSettings.getActive());
		settings.put("automation.calculateForMatchesInAdvance", automationSettings.getCalculateForMatchesInAdvance());
		settings.put("automation.minimumMatchDifferenceForCompetitor", automationSettings.getMinimumMatchDifferenceForCompetitor());
		settings.put("automation.calculationInterval", automationSettings.getCalculationInterval().name());
		// With removeOther set to false, settings stored under other keys stay in place and only
		// these four are written.
		setCompetitionSettings(competition, settings, false); // store settings
		
		// adjust scheduler with new settings
		TriggerKey triggerKey = new TriggerKey("automation_" + competition.getCompetitionId(), "competitionAutomation");
		// A null active value counts as inactive and takes the unschedule branch.
		if ((automationSettings.getActive() != null) && (automationSettings.getActive())) {
			// Every minute is the default, and it stays in force when the interval matches none of
			// the four constants. Quartz cron fields are seconds, minutes, hours, day of month,
			// month and day of week, so "0/30 * * * * ?" fires at seconds 0 and 30 of each minute,
			// and "0 0/5 * * * ?" fires at second 0 of every fifth minute.
			String cronExpresion = "0 0/1 * * * ?";
			if (automationSettings.getCalculationInterval() == AutomationSettings.CalculationInterval.HALFMINUTE)
				cronExpresion = "0/30 * * * * ?";
			else if (automationSettings.getCalculationInterval() == AutomationSettings.CalculationInterval.ONEMINUTE)
				cronExpresion = "0 0/1 * * * ?";
			else if (automationSettings.getCalculationInterval() == AutomationSettings.CalculationInterval.FIVEMINUTES)
				cronExpresion = "0 0/5 * * * ?";
			else if (automationSettings.getCalculationInterval() == AutomationSettings.CalculationInterval.TENMINUTES)
				cronExpresion = "0 0/10 * * * ?";
			// Scheduling errors are logged and swallowed, so the settings stored above stay in
			// place and the caller gets no exception.
			try {
				// Quartz's default priority is 5, so priority 3 lets other triggers due at the
				// same moment go first when worker threads are scarce.
				Trigger trigger = TriggerBuilder
					.newTrigger()
					.withIdentity(triggerKey)
					.withSchedule(CronScheduleBuilder.cronSchedule(cronExpresion))
					.withPriority(3)
					.build();
				// An existing trigger is swapped for the new schedule while the existing job and
				// its data map are kept. Otherwise a new job is built.
				if (scheduler.checkExists(triggerKey)) {
					if (LOGGER.isDebugEnabled()) {
						LOGGER.debug("Rescheduling automation job for comeptition [{}]", competition);
					}
					scheduler.rescheduleJob(triggerKey, trigger);
				} else {
					JobKey jobKey = new JobKey(triggerKey.getName(), triggerKey.getGroup());
					JobDataMap jobDataMap = new JobDataMap();
					// The competition id is the only value put in the job's data map here, under
					// "competitionId".
					jobDataMap.put("competitionId", competition.getCompetitionId());
					JobDetail jobDetail = JobBuilder
						.newJob(CompetitionAutomationJob.class)
						.withIdentity(jobKey)
						.usingJobData(jobDataMap)
						.build();
					if (LOGGER.isDebugEnabled()) {
						LOGGER.debug("Scheduling automation job for comeptition [{}]", competition);
					}
					// scheduleJob stores the job and its trigger together, and it runs
					// CompetitionAutomationJob on each firing.
					scheduler.scheduleJob(jobDetail, trigger);
				}
			} catch (Exception e) {
				// log error and continue
				LOGGER.error("Error scheduling automation job for competition [" + competition.getCompetitionId() + "]", e);
			}
		} else {
			try {
				// The job was built without being made durable, so Quartz also deletes it when
				// this, its only trigger, is removed. If no trigger exists, nothing happens.
				if (scheduler.checkExists(triggerKey)) {
					if (LOGGER.isDebugEnabled()) {
						LOGGER.debug("Unscheduling automation job for comeptition [{}]", competition);
					}
					scheduler.unscheduleJob(triggerKey);
				}
			} catch (Exception e) {
				// log error and continue
				LOGGER.error("Error unscheduling automation job for competition [" + competition.getCompetitionId() + "]", e);
			}
		}
		
	}

}
