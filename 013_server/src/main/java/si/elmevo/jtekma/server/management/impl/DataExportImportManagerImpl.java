/*
 * Moves a whole competition into and out of the server as gzip-compressed XML. Export builds a
 * CompetitionV1Exporter wired with the manager fields, turns its CompetitionData into XML through
 * the Spring OXM marshaller, and gzips that XML into a byte array. Import reverses the path: it
 * gunzips, unmarshals and feeds a CompetitionV1Importer, but does so as a task on the task
 * executor. Every collaborator comes from a field set through its setter. Failures are logged
 * rather than thrown, so a caller learns of a failed export only from a null result, and of a
 * failed import not at all.
 */
package si.elmevo.jtekma.server.management.impl;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.task.TaskExecutor;
import org.springframework.oxm.Marshaller;
import org.springframework.oxm.Unmarshaller;

import si.elmevo.jtekma.common.competition.Competition;
import si.elmevo.jtekma.schema.competition.CompetitionData;
import si.elmevo.jtekma.server.exporters.CompetitionExporter;
import si.elmevo.jtekma.server.exporters.CompetitionV1Exporter;
import si.elmevo.jtekma.server.importers.CompetitionImporter;
import si.elmevo.jtekma.server.importers.CompetitionV1Importer;
import si.elmevo.jtekma.server.management.AgeCategoryOptionManager;
import si.elmevo.jtekma.server.management.CategoryGroupManager;
import si.elmevo.jtekma.server.management.CategoryManager;
import si.elmevo.jtekma.server.management.CategoryTreeUpdateManager;
import si.elmevo.jtekma.server.management.ClubManager;
import si.elmevo.jtekma.server.management.CompetitionImportManager;
import si.elmevo.jtekma.server.management.CompetitionManager;
import si.elmevo.jtekma.server.management.CompetitorManager;
import si.elmevo.jtekma.server.management.DataExportImportManager;
import si.elmevo.jtekma.server.management.DuoPresentationManager;
import si.elmevo.jtekma.server.management.MatchManager;
import si.elmevo.jtekma.server.management.NextMatchUploadManager;
import si.elmevo.jtekma.server.management.SemaphoreManager;
import si.elmevo.jtekma.server.management.TatamiFightsManager;
import si.elmevo.jtekma.server.management.TatamiHistoryManager;
import si.elmevo.jtekma.server.management.TatamiManager;
import si.elmevo.jtekma.server.management.TreeAdvancmentManager;
import si.elmevo.jtekma.server.management.WeightCategoryOptionManager;

public class DataExportImportManagerImpl implements DataExportImportManager {

	private static final Logger LOGGER = LoggerFactory.getLogger(DataExportImportManagerImpl.class);

	/**
	 * None of these fields is checked for null. An unset one only shows up as an exception inside
	 * the try blocks below, where it is logged and swallowed.
	 */
	private Marshaller marshaller;
	private Unmarshaller unmarshaller;

	private CompetitionManager competitionManager;
	private ClubManager clubManager;
	private CategoryManager categoryManager;
	private AgeCategoryOptionManager ageCategoryOptionManager;
	private WeightCategoryOptionManager weightCategoryOptionManager;
	private TreeAdvancmentManager treeAdvancmentManager;
	private CompetitorManager competitorManager;
	private MatchManager matchManager;
	private DuoPresentationManager duoPresentationManager;
	private TatamiManager tatamiManager;
	private SemaphoreManager semaphoreManager;
	private TatamiFightsManager tatamiFightsManager;
	private CompetitionImportManager competitionImportManager;
	private TaskExecutor taskExecutor;

	private NextMatchUploadManager nextMatchUploadManager;
	private CategoryGroupManager categoryGroupManager;
	private TatamiHistoryManager tatamiHistoryManager;
	private CategoryTreeUpdateManager categoryTreeUpdateManager;

	public void setMarshaller(Marshaller marshaller) {
		this.marshaller = marshaller;
	}

	public void setUnmarshaller(Unmarshaller unmarshaller) {
		this.unmarshaller = unmarshaller;
	}

	public void setCompetitionManager(CompetitionManager competitionManager) {
		this.competitionManager = competitionManager;
	}

	public void setClubManager(ClubManager clubManager) {
		this.clubManager = clubManager;
	}

	public void setCategoryManager(CategoryManager categoryManager) {
		this.categoryManager = categoryManager;
	}

	public void setAgeCategoryOptionManager(AgeCategoryOptionManager ageCategoryOptionManager) {
		this.ageCategoryOptionManager = ageCategoryOptionManager;
	}

	public void setWeightCategoryOptionManager(WeightCategoryOptionManager weightCategoryOptionManager) {
		this.weightCategoryOptionManager = weightCategoryOptionManager;
	}

	public void setTreeAdvancmentManager(TreeAdvancmentManager treeAdvancmentManager) {
		this.treeAdvancmentManager = treeAdvancmentManager;
	}

	public void setCompetitorManager(CompetitorManager competitorManager) {
		this.competitorManager = competitorManager;
	}

	public void setMatchManager(MatchManager matchManager) {
		this.matchManager = matchManager;
	}

	public void setDuoPresentationManager(DuoPresentationManager duoPresentationManager) {
		this.duoPresentationManager = duoPresentationManager;
	}

	public void setTatamiManager(TatamiManager tatamiManager) {
		this.tatamiManager = tatamiManager;
	}

	public void setSemaphoreManager(SemaphoreManager semaphoreManager) {
		this.semaphoreManager = semaphoreManager;
	}

	public void setTatamiFightsManager(TatamiFightsManager tatamiFightsManager) {
		this.tatamiFightsManager = tatamiFightsManager;
	}

	public void setCompetitionImportManager(CompetitionImportManager competitionImportManager) {
		this.competitionImportManager = competitionImportManager;
	}

	public void setTaskExecutor(TaskExecutor taskExecutor) {
		this.taskExecutor = taskExecutor;
	}

	public void setNextMatchUploadManager(NextMatchUploadManager nextMatchUploadManager) {
		this.nextMatchUploadManager = nextMatchUploadManager;
	}

	public void setCategoryGroupManager(CategoryGroupManager categoryGroupManager) {
		this.categoryGroupManager = categoryGroupManager;
	}

	public void setTatamiHistoryManager(TatamiHistoryManager tatamiHistoryManager) {
		this.tatamiHistoryManager = tatamiHistoryManager;
	}

	public void setCategoryTreeUpdateManager(CategoryTreeUpdateManager categoryTreeUpdateManager) {
		this.categoryTreeUpdateManager = categoryTreeUpdateManager;
	}

	/**
	 * Works on one competition at a time and keeps no state between calls. If competition is null,
	 * the exception thrown at the id lookup is caught and null is returned.
	 */
	public byte[] exportCompetition(Competition competition) {

		try {
			// A fresh exporter is created for each call, so concurrent exports share no exporter
			// instance. Only the competition id comes from the argument. The exporter gets every
			// manager field except tatamiFightsManager, competitionImportManager and
			// categoryTreeUpdateManager.
			CompetitionExporter competitionExporter = new CompetitionV1Exporter();

			competitionExporter.setCompetitionId(competition.getCompetitionId());
			competitionExporter.setCompetitionManager(competitionManager);
			competitionExporter.setCategoryManager(categoryManager);
			competitionExporter.setClubManager(clubManager);
			competitionExporter.setAgeCategoryOptionManager(ageCategoryOptionManager);
			competitionExporter.setWeightCategoryOptionManager(weightCategoryOptionManager);
			competitionExporter.setTreeAdvancmentManager(treeAdvancmentManager);
			competitionExporter.setCompetitorManager(competitorManager);
			competitionExporter.setMatchManager(matchManager);
			competitionExporter.setDuoPresentationManager(duoPresentationManager);
			competitionExporter.setTatamiManager(tatamiManager);
			competitionExporter.setSemaphoreManager(semaphoreManager);
			competitionExporter.setNextMatchUploadManager(nextMatchUploadManager);
			competitionExporter.setCategoryGroupManager(categoryGroupManager);
			competitionExporter.setTatamiHistoryManager(tatamiHistoryManager);

			// Runs only after all setters, so the exporter has its id and managers before it
			// builds the data.
			CompetitionData competitionData = competitionExporter.generateCompetitionData();

			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			// The marshalled XML flows through the GZIP stream into the in-memory buffer. The
			// returned bytes are therefore compressed, and importCompetition expects exactly this
			// form.
			OutputStream outputStream = new GZIPOutputStream(buffer);

			marshaller.marshal(competitionData, new StreamResult(outputStream));

			// Closing finishes the GZIP stream and writes its trailer into buffer. Reading buffer
			// before this step would yield a truncated archive that GZIPInputStream later rejects.
			outputStream.close();

			return buffer.toByteArray();
		} catch (Exception e) {
			LOGGER.error("Error while exporting competition", e);
		}

		// Reached only after an exception has been logged. Null is the sole failure signal this
		// method gives its caller.
		return null;
	}

	/**
	 * Returns as soon as the task is handed to the executor. The import itself, and any error from
	 * it, happen later on the executor's thread. The runnable captures the caller's array itself
	 * rather than a copy, so the array must stay unchanged until the task has read it.
	 */
	public void importCompetition(final byte[] data) {

		try {
			Runnable runnable = new Runnable() {

				@Override
				public void run() {

					try {
						// Expects what exportCompetition produces: gzip-wrapped XML whose root
						// unmarshals to CompetitionData. Non-gzip bytes fail in the
						// GZIPInputStream constructor, null data fails in ByteArrayInputStream,
						// and a different root type fails the cast. All three cases end in the log
						// below.
						InputStream inputStream = new GZIPInputStream(new ByteArrayInputStream(data));
						CompetitionData competitionData = (CompetitionData) unmarshaller
								.unmarshal(new StreamSource(inputStream));

						// A new importer per task. Unlike the exporter, it receives every manager
						// field, including tatamiFightsManager, competitionImportManager and
						// categoryTreeUpdateManager.
						CompetitionImporter competitionImporter = new CompetitionV1Importer();

						competitionImporter.setCompetitionManager(competitionManager);
						competitionImporter.setCategoryManager(categoryManager);
						competitionImporter.setClubManager(clubManager);
						competitionImporter.setAgeCategoryOptionManager(ageCategoryOptionManager);
						competitionImporter.setWeightCategoryOptionManager(weightCategoryOptionManager);
						competitionImporter.setTreeAdvancmentManager(treeAdvancmentManager);
						competitionImporter.setCompetitorManager(competitorManager);
						competitionImporter.setMatchManager(matchManager);
						competitionImporter.setDuoPresentationManager(duoPresentationManager);
						competitionImporter.setTatamiManager(tatamiManager);
						competitionImporter.setSemaphoreManager(semaphoreManager);
						competitionImporter.setTatamiFightsManager(tatamiFightsManager);
						competitionImporter.setCompetitionImportManager(competitionImportManager);
						competitionImporter.setNextMatchUploadManager(nextMatchUploadManager);
						competitionImporter.setCategoryGroupManager(categoryGroupManager);
						competitionImporter.setTatamiHistoryManager(tatamiHistoryManager);
						competitionImporter.setCategoryTreeUpdateManager(categoryTreeUpdateManager);

						// Called only after every setter, so the importer has all its managers
						// before it touches the data.
						competitionImporter.importCompetition(competitionData);
					} catch (Exception e) {
						// This is the only error handling for a running import. The caller has
						// already returned, so nothing here reaches it.
						LOGGER.error("Error while importing competition", e);
					}

				}
			};

			// If taskExecutor is unset or refuses the task, the outer catch logs it and the import
			// never runs. With an executor that runs tasks inline, the whole import finishes
			// before this method returns.
			taskExecutor.execute(runnable);
		} catch (Exception e) {
			LOGGER.error("Error starting competition import task", e);
		}

	}
}
