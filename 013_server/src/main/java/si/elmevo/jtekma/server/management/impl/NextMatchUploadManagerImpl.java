/*
 * Keeps stored next-match upload settings in step with Quartz jobs, and builds and uploads the
 * HTML page of upcoming fights. Create, update and delete write through the DAO and then add,
 * replace or remove a repeating trigger for that upload; at startup every ACTIVE upload is
 * scheduled again. executeUpload loads the competition's tatamis in display-text order, fills each
 * fight order with its full match and category, renders HTML from the upload's template and
 * locale, and sends it with an uploader picked by server type. The trigger and the job are both
 * named "nextMatchUpload_<id>" in group "nextMatchUploads", so scheduling and unscheduling always
 * find the same entry.
 */
package si.elmevo.jtekma.server.management.impl;

import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import org.quartz.JobBuilder;
import org.quartz.JobDataMap;
import org.quartz.JobDetail;
import org.quartz.JobKey;
import org.quartz.Scheduler;
import org.quartz.SimpleScheduleBuilder;
import org.quartz.Trigger;
import org.quartz.TriggerBuilder;
import org.quartz.TriggerKey;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.SmartInitializingSingleton;
import org.springframework.transaction.annotation.Transactional;

import si.elmevo.common.dl.query.DataFilter;
import si.elmevo.common.dl.query.FieldFilter;
import si.elmevo.common.dl.query.GroupFilter;
import si.elmevo.common.dl.query.PageDataResult;
import si.elmevo.common.dl.query.SimpleDataFilter;
import si.elmevo.jtekma.common.category.Category;
import si.elmevo.jtekma.common.competition.Competition;
import si.elmevo.jtekma.common.matches.Match;
import si.elmevo.jtekma.common.matchupload.NextMatchUpload;
import si.elmevo.jtekma.common.tatami.FightOrder;
import si.elmevo.jtekma.common.tatami.Tatami;
import si.elmevo.jtekma.common.tatami.TatamiFightOrder;
import si.elmevo.jtekma.server.dl.dao.NextMatchUploadDAO;
import si.elmevo.jtekma.server.fileuploader.FileUploader;
import si.elmevo.jtekma.server.fileuploader.FtpFileUploader;
import si.elmevo.jtekma.server.fileuploader.FtpsFileUploader;
import si.elmevo.jtekma.server.fileuploader.ScpFileUploader;
import si.elmevo.jtekma.server.fileuploader.SftpFileUploader;
import si.elmevo.jtekma.server.htmlgenerator.NextFightHtmlGenerator;
import si.elmevo.jtekma.server.jobs.NextMatchUploadJob;
import si.elmevo.jtekma.server.management.CategoryManager;
import si.elmevo.jtekma.server.management.CompetitionManager;
import si.elmevo.jtekma.server.management.MatchManager;
import si.elmevo.jtekma.server.management.NextMatchUploadManager;
import si.elmevo.jtekma.server.management.TatamiManager;

public class NextMatchUploadManagerImpl implements NextMatchUploadManager, SmartInitializingSingleton {

	private static final Logger LOGGER = LoggerFactory.getLogger(NextMatchUploadManagerImpl.class);

	private NextMatchUploadDAO nextMatchUploadDAO;
	private Scheduler scheduler;
	private NextFightHtmlGenerator nextFightHtmlGenerator;
	private CompetitionManager competitionManager;
	private TatamiManager tatamiManager;
	private MatchManager matchManager;
	private CategoryManager categoryManager;

	public void setNextMatchUploadDAO(NextMatchUploadDAO nextMatchUploadDAO) {
		this.nextMatchUploadDAO = nextMatchUploadDAO;
	}

	public void setScheduler(Scheduler scheduler) {
		this.scheduler = scheduler;
	}

	public void setNextFightHtmlGenerator(NextFightHtmlGenerator nextFightHtmlGenerator) {
		this.nextFightHtmlGenerator = nextFightHtmlGenerator;
	}

	public void setCompetitionManager(CompetitionManager competitionManager) {
		this.competitionManager = competitionManager;
	}

	public void setTatamiManager(TatamiManager tatamiManager) {
		this.tatamiManager = tatamiManager;
	}

	public void setMatchManager(MatchManager matchManager) {
		this.matchManager = matchManager;
	}

	public void setCategoryManager(CategoryManager categoryManager) {
		this.categoryManager = categoryManager;
	}

	/**
	 * The scheduler keeps its jobs in memory, so on start every active upload is scheduled again.
	 */
	@Override
	@Transactional("jtekmaTransactionManager")
	public void afterSingletonsInstantiated() {
		// An empty SimpleDataFilter loads uploads of every competition, not just one; the status
		// check then skips non-active ones.
		for (NextMatchUpload nextMatchUpload : nextMatchUploadDAO.find(new SimpleDataFilter()).getData()) {
			if (nextMatchUpload.getStatus() == NextMatchUpload.Status.ACTIVE) {
				scheduleJobFor(nextMatchUpload);
			}
		}
	}

	@Override
	@Transactional("jtekmaTransactionManager")
	public NextMatchUpload createNextMatchUpload(NextMatchUpload nextMatchUpload) {
		LOGGER.debug("Creating next match upload: {}", nextMatchUpload);
		nextMatchUpload = nextMatchUploadDAO.create(nextMatchUpload);
		if (nextMatchUpload.getStatus() == NextMatchUpload.Status.ACTIVE) {
			// The id is only known after the DAO create returns, so scheduling must come after it.
			scheduleJobFor(nextMatchUpload);
		}
		return nextMatchUpload;
	}

    @Transactional("jtekmaTransactionManager")
	public NextMatchUpload updateNextMatchUpload(NextMatchUpload nextMatchUpload) {
		LOGGER.debug("Updating next match upload: {}", nextMatchUpload);
		nextMatchUpload = nextMatchUploadDAO.update(nextMatchUpload);
		// An active upload goes through scheduleJobFor, which replaces an existing trigger, so a
		// changed upload delay takes effect at once; any other status removes the trigger.
		if (nextMatchUpload.getStatus() == NextMatchUpload.Status.ACTIVE) {
			scheduleJobFor(nextMatchUpload);
		} else {
			unscheduleJobFor(nextMatchUpload);
		}
		return nextMatchUpload;
	}

    @Transactional("jtekmaTransactionManager")
	public void deleteNextMatchUpload(NextMatchUpload nextMatchUpload) {
		// If no trigger exists for this id, unscheduleJobFor does nothing, so deleting an inactive
		// upload is fine.
		unscheduleJobFor(nextMatchUpload);
		nextMatchUploadDAO.delete(nextMatchUpload);
	}

	@Override
	@Transactional("jtekmaTransactionManager")
	public NextMatchUpload getNextMatchUploadById(Long nextMatchUploadId) {
		return nextMatchUploadDAO.getById(nextMatchUploadId);
	}

	@Override
	@Transactional("jtekmaTransactionManager")
	public PageDataResult<NextMatchUpload> find(final Competition competition, final DataFilter dataFilter) {
		// The competition condition is ANDed with the caller's own filter, and the result is
		// written back into the caller's object. The cast means only a SimpleDataFilter is
		// accepted, and passing the same filter again nests it one level deeper.
		GroupFilter rootFilter = new GroupFilter(GroupFilter.Combine.AND);
		rootFilter.addFilter(new FieldFilter("competition", FieldFilter.Comparator.EQUAL, competition.getId()));
		rootFilter.addFilter(dataFilter.getFilter());
		((SimpleDataFilter) dataFilter).setFilter(rootFilter);
		return nextMatchUploadDAO.find(dataFilter);
	}

	@Override
	public void executeUpload(NextMatchUpload nextMatchUpload) {
		// Every failure below, including a null uploader or a bad charset, is logged and
		// swallowed, so the caller never sees an exception.
		try {
			
			Competition competition = competitionManager.getCompetitionForNextMatchUpload(nextMatchUpload);
			SimpleDataFilter dataFilter = new SimpleDataFilter();
			dataFilter.setFetchCount(false);
			List<Tatami> tatamis = tatamiManager.find(competition, dataFilter).getData();
			// String compareTo is case-sensitive and character by character, so "Tatami 10" sorts
			// before "Tatami 2".
			Collections.sort(tatamis, new Comparator<Tatami>() {
				public int compare(Tatami tatami1, Tatami tatami2) {
					return tatami1.getDisplayText().compareTo(tatami2.getDisplayText());
				}
			});
			List<TatamiFightOrder> tatamiFightOrders = new LinkedList<TatamiFightOrder>();
			for (Tatami tatami : tatamis) {
				TatamiFightOrder tatamiFightOrder = new TatamiFightOrder();
				tatamiFightOrders.add(tatamiFightOrder);
				// The password is cleared on the loaded tatami before it becomes part of the data
				// passed to the HTML generator.
				tatami.setPassword(null);
				tatamiFightOrder.setTatami(tatami);
				tatamiFightOrder.setFightOrders(tatamiManager.getFightOrderForTatami(tatami));
				for (FightOrder fightOrder : tatamiFightOrder.getFightOrders()) {
					Match match = fightOrder.getMatch();
					// Fight order entries with no match stay as they are. The others are replaced
					// by a copy loaded with its competitors and given its category.
					if (match != null) {
						match = matchManager.getByIdWithCompetitors(match.getMatchId());
						fightOrder.setMatch(match);
						Category category = categoryManager.getCategoryForMatch(match);
						match.setCategory(category);
					}
				}
			}

			String templatePage = nextMatchUpload.getPageTemplate();
			// The stored locale string is used as a language code, for example "sl" gives a
			// Slovenian locale.
			Locale locale = new Locale(nextMatchUpload.getPageLocale());
			String html = nextFightHtmlGenerator.generateHtml(templatePage, locale, tatamiFightOrders);

			FileUploader fileUploader = null;
			// If the server type matches none of the four branches, fileUploader stays null and
			// the call below throws a NullPointerException, which the catch block logs.
			if (nextMatchUpload.getServerType() == NextMatchUpload.ServerType.FTP) {
				fileUploader = new FtpFileUploader();
			} else if (nextMatchUpload.getServerType() == NextMatchUpload.ServerType.FTPS) {
				fileUploader = new FtpsFileUploader();
			} else if (nextMatchUpload.getServerType() == NextMatchUpload.ServerType.SFTP) {
				fileUploader = new SftpFileUploader();
			} else if (nextMatchUpload.getServerType() == NextMatchUpload.ServerType.SCP) {
				fileUploader = new ScpFileUploader();
			}

			String hostname = nextMatchUpload.getHostname();
			int port = nextMatchUpload.getPort();
			String username = nextMatchUpload.getUsername();
			String password = nextMatchUpload.getPassword();
			String path = nextMatchUpload.getFileDirectory();
			String fileName = nextMatchUpload.getFileName();
			// "UTF8" is a Java alias for the UTF-8 charset. With overrideExisting true, each run
			// replaces the file uploaded last time.
			byte[] fileContent = html.getBytes("UTF8");
			boolean overrideExisting = true;

			fileUploader.uploadFile(hostname, port, username, password, path, fileName, fileContent, overrideExisting);
		}
		catch (Exception e) {
			LOGGER.error("Error uploading next fight match page", e);
		}
	}

	private void scheduleJobFor(NextMatchUpload nextMatchUpload) {
		try {
			
			// The key is built from the upload id, so unscheduleJobFor can rebuild it without any
			// stored state.
			TriggerKey triggerKey = new TriggerKey("nextMatchUpload_" + nextMatchUpload.getNextMatchUploadId(), "nextMatchUploads");

			// The first run is five seconds from now and then repeats every uploadDelay
			// milliseconds. For example, an uploadDelay of 30000 gives runs at +5 s, +35 s, +65 s
			// and so on.
			Calendar startTime = Calendar.getInstance();
			startTime.add(Calendar.SECOND, 5);

			Trigger trigger = TriggerBuilder.newTrigger()
				.withIdentity(triggerKey)
				.startAt(startTime.getTime())
				.withSchedule(SimpleScheduleBuilder.simpleSchedule().withIntervalInMilliseconds(nextMatchUpload.getUploadDelay()).repeatForever())
				.withPriority(3)
				.build();

			// An existing trigger is swapped in place, which keeps the job and its data map.
			// Otherwise a new job is created that carries the upload id in its JobDataMap.
			if (scheduler.checkExists(triggerKey)) {
				LOGGER.debug("Rescheduling next match upload job [{}]", nextMatchUpload);
				scheduler.rescheduleJob(triggerKey, trigger);
			} else {
				JobKey jobKey = new JobKey(triggerKey.getName(), triggerKey.getGroup());
                JobDataMap jobDataMap = new JobDataMap();
                jobDataMap.put("nextMatchUploadId", nextMatchUpload.getNextMatchUploadId());
				JobDetail jobDetail = JobBuilder.newJob(NextMatchUploadJob.class).withIdentity(jobKey).usingJobData(jobDataMap).build();

				LOGGER.debug("Scheduling next match upload job [{}]", nextMatchUpload);
				scheduler.scheduleJob(jobDetail, trigger);
			}

		} catch (Exception e) {
			LOGGER.error("Error scheduling next match upload job", e);
		}
	}

	private void unscheduleJobFor(NextMatchUpload nextMatchUpload) {
		try {
			TriggerKey triggerKey = new TriggerKey("nextMatchUpload_" + nextMatchUpload.getNextMatchUploadId(), "nextMatchUploads");
			// The job built in scheduleJobFor is not durable, so when Quartz removes its only
			// trigger it removes the job as well.
			if (scheduler.checkExists(triggerKey)) {
				LOGGER.debug("Unscheduling next match upload job for [{}]", nextMatchUpload);
				scheduler.unscheduleJob(triggerKey);
			}
		} catch (Exception e) {
			LOGGER.error("Error unscheduling next match upload job", e);
		}
	}

}
