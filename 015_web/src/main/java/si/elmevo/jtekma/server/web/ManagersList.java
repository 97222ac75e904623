/*
 * Holds one reference to each manager, importer and report generator that the web layer works
 * with, so the whole set can be handed around as a single object. Nothing here creates those
 * objects: every field starts null and stays null until its setter is called, so whatever code
 * builds this holder must call the setters before any getter is used. The setters store the
 * reference as given, with no checks, copying or synchronization, and the getters return whatever
 * was stored last.
 */
package si.elmevo.jtekma.server.web;

import si.elmevo.jtekma.common.management.RulesManager;
import si.elmevo.jtekma.server.dataimport.CategoryGroupImporter;
import si.elmevo.jtekma.server.dataimport.CategoryImporter;
import si.elmevo.jtekma.server.dataimport.ClubImporter;
import si.elmevo.jtekma.server.dataimport.CoupleCompetitorImporter;
import si.elmevo.jtekma.server.dataimport.FightInfoImporter;
import si.elmevo.jtekma.server.dataimport.JudgeImporter;
import si.elmevo.jtekma.server.dataimport.PersonCompetitorImporter;
import si.elmevo.jtekma.server.dataimport.SemaphoreImporter;
import si.elmevo.jtekma.server.dataimport.TatamiImporter;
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
import si.elmevo.jtekma.server.management.EventManager;
import si.elmevo.jtekma.server.management.FightInfoManager;
import si.elmevo.jtekma.server.management.JudgeManager;
import si.elmevo.jtekma.server.management.MatchManager;
import si.elmevo.jtekma.server.management.NextMatchUploadManager;
import si.elmevo.jtekma.server.management.RecoverPasswordTokenManager;
import si.elmevo.jtekma.server.management.RightManager;
import si.elmevo.jtekma.server.management.SemaphoreManager;
import si.elmevo.jtekma.server.management.TatamiFightsManager;
import si.elmevo.jtekma.server.management.TatamiHistoryManager;
import si.elmevo.jtekma.server.management.TatamiManager;
import si.elmevo.jtekma.server.management.TreeAdvancmentManager;
import si.elmevo.jtekma.server.management.UserManager;
import si.elmevo.jtekma.server.management.WeightCategoryOptionManager;
import si.elmevo.jtekma.server.reports.ReportGenerator;

/**
 * A getter/setter pair exists for every field and each works the same way, so adding a new
 * collaborator means a field plus a matching pair. A pair of the same form is what setter-based
 * wiring needs.
 */
public class ManagersList {
	/**
	 * Each field is null until its setter runs; callers that reach a getter before wiring get null
	 * back rather than an error.
	 */
	private UserManager userManager;
	private CompetitionManager competitionManager;
	private CategoryManager categoryManager;
	private TreeAdvancmentManager treeAdvancmentManager;
	private WeightCategoryOptionManager weightCategoryOptionManager;
	private AgeCategoryOptionManager ageCategoryOptionManager;
	private ClubManager clubManager;
	private CompetitorManager competitorManager;
	private MatchManager matchManager;
	private RightManager rightManager;
	/**
	 * This is the only field typed from the common management package. Every other manager here
	 * comes from the server management package.
	 */
	private RulesManager rulesManager;
	private CategoryTreeUpdateManager categoryTreeUpdateManager;
	private TatamiManager tatamiManager;
	private TatamiFightsManager tatamiFightsManager;
	private EventManager eventManager;
	private SemaphoreManager semaphoreManager;
	/**
	 * The report generator comes from the reports package and sits beside the managers, so
	 * reporting code can reach it through the same holder.
	 */
	private ReportGenerator reportGenerator;
	private RecoverPasswordTokenManager recoverPasswordTokenManager;
	private DataExportImportManager dataExportImportManager;
	private CompetitionImportManager competitionImportManager;
	private ClubImporter clubImporter;
	private CategoryImporter categoryImporter;
	private PersonCompetitorImporter personCompetitorImporter;
	private CoupleCompetitorImporter coupleCompetitorImporter;
	private TatamiImporter tatamiImporter;
	private SemaphoreImporter semaphoreImporter;
	private FightInfoManager fightInfoManager;
	/**
	 * Paired with fightInfoManager above in the same way the other importers pair with their
	 * managers.
	 */
	private FightInfoImporter fightInfoImporter;
	private NextMatchUploadManager nextMatchUploadManager;
	private CategoryGroupManager categoryGroupManager;
	private CategoryGroupImporter categoryGroupImporter;
	private TatamiHistoryManager tatamiHistoryManager;
	private JudgeManager judgeManager;
	/**
	 * Paired with judgeManager, following the same manager and importer pattern.
	 */
	private JudgeImporter judgeImporter;
	private DuoPresentationManager duoPresentationManager;

	/**
	 * Returns null if setUserManager has not been called yet.
	 */
	public UserManager getUserManager() {
		return userManager;
	}

	/**
	 * Replaces any earlier reference. A null argument is stored as is and clears the slot.
	 */
	public void setUserManager(UserManager userManager) {
		this.userManager = userManager;
	}

	public CompetitionManager getCompetitionManager() {
		return competitionManager;
	}

	public void setCompetitionManager(CompetitionManager competitionManager) {
		this.competitionManager = competitionManager;
	}
	
	public CategoryManager getCategoryManager() {
		return categoryManager;
	}

	public void setCategoryManager(CategoryManager categoryManager) {
		this.categoryManager = categoryManager;
	}

	public TreeAdvancmentManager getTreeAdvancmentManager() {
		return treeAdvancmentManager;
	}

	public void setTreeAdvancmentManager(TreeAdvancmentManager treeAdvancmentManager) {
		this.treeAdvancmentManager = treeAdvancmentManager;
	}

	public WeightCategoryOptionManager getWeightCategoryOptionManager() {
		return weightCategoryOptionManager;
	}

	public void setWeightCategoryOptionManager(WeightCategoryOptionManager weightCategoryOptionManager) {
		this.weightCategoryOptionManager = weightCategoryOptionManager;
	}

	public AgeCategoryOptionManager getAgeCategoryOptionManager() {
		return ageCategoryOptionManager;
	}

	public void setAgeCategoryOptionManager(AgeCategoryOptionManager ageCategoryOptionManager) {
		this.ageCategoryOptionManager = ageCategoryOptionManager;
	}

	public ClubManager getClubManager() {
		return clubManager;
	}

	public void setClubManager(ClubManager clubManager) {
		this.clubManager = clubManager;
	}

	public CompetitorManager getCompetitorManager() {
		return competitorManager;
	}

	public void setCompetitorManager(CompetitorManager competitorManager) {
		this.competitorManager = competitorManager;
	}

	public MatchManager getMatchManager() {
		return matchManager;
	}

	public void setMatchManager(MatchManager matchManager) {
		this.matchManager = matchManager;
	}

	public RightManager getRightManager() {
		return rightManager;
	}

	public void setRightManager(RightManager rightManager) {
		this.rightManager = rightManager;
	}

	/**
	 * The type here is declared in the common management package, so a setter call can pass any
	 * implementation of it.
	 */
	public RulesManager getRulesManager() {
		return rulesManager;
	}

	public void setRulesManager(RulesManager rulesManager) {
		this.rulesManager = rulesManager;
	}

	public CategoryTreeUpdateManager getCategoryTreeUpdateManager() {
		return categoryTreeUpdateManager;
	}

	public void setCategoryTreeUpdateManager(CategoryTreeUpdateManager categoryTreeUpdateManager) {
		this.categoryTreeUpdateManager = categoryTreeUpdateManager;
	}

	public TatamiManager getTatamiManager() {
		return tatamiManager;
	}

	/**
	 * The parameter is spelled differently from the field, but the value still goes into
	 * tatamiManager.
	 */
	public void setTatamiManager(TatamiManager tatamiManger) {
		this.tatamiManager = tatamiManger;
	}

	public TatamiFightsManager getTatamiFightsManager() {
		return tatamiFightsManager;
	}

	/**
	 * As with the setter above, the parameter is spelled differently from the field but the value
	 * still lands in tatamiFightsManager.
	 */
	public void setTatamiFightsManager(TatamiFightsManager tatamiFightsManger) {
		this.tatamiFightsManager = tatamiFightsManger;
	}

	public EventManager getEventManager() {
		return eventManager;
	}

	public void setEventManager(EventManager eventManager) {
		this.eventManager = eventManager;
	}

	public SemaphoreManager getSemaphoreManager() {
		return semaphoreManager;
	}

	public void setSemaphoreManager(SemaphoreManager semaphoreManager) {
		this.semaphoreManager = semaphoreManager;
	}

	/**
	 * Returns the same generator instance each time until setReportGenerator replaces it.
	 */
	public ReportGenerator getReportGenerator() {
		return reportGenerator;
	}

	public void setReportGenerator(ReportGenerator reportGenerator) {
		this.reportGenerator = reportGenerator;
	}

	public RecoverPasswordTokenManager getRecoverPasswordTokenManager() {
		return recoverPasswordTokenManager;
	}

	public void setRecoverPasswordTokenManager(RecoverPasswordTokenManager recoverPasswordTokenManager) {
		this.recoverPasswordTokenManager = recoverPasswordTokenManager;
	}

	public DataExportImportManager getDataExportImportManager() {
		return dataExportImportManager;
	}

	public void setDataExportImportManager(DataExportImportManager dataExportImportManager) {
		this.dataExportImportManager = dataExportImportManager;
	}

	public CompetitionImportManager getCompetitionImportManager() {
		return competitionImportManager;
	}

	public void setCompetitionImportManager(CompetitionImportManager competitionImportManager) {
		this.competitionImportManager = competitionImportManager;
	}

	public ClubImporter getClubImporter() {
		return clubImporter;
	}

	public void setClubImporter(ClubImporter clubImporter) {
		this.clubImporter = clubImporter;
	}

	public CategoryImporter getCategoryImporter() {
		return categoryImporter;
	}

	public void setCategoryImporter(CategoryImporter categoryImporter) {
		this.categoryImporter = categoryImporter;
	}

	public PersonCompetitorImporter getPersonCompetitorImporter() {
		return personCompetitorImporter;
	}

	public void setPersonCompetitorImporter(PersonCompetitorImporter personCompetitorImporter) {
		this.personCompetitorImporter = personCompetitorImporter;
	}

	public CoupleCompetitorImporter getCoupleCompetitorImporter() {
		return coupleCompetitorImporter;
	}

	public void setCoupleCompetitorImporter(CoupleCompetitorImporter coupleCompetitorImporter) {
		this.coupleCompetitorImporter = coupleCompetitorImporter;
	}

	public TatamiImporter getTatamiImporter() {
		return tatamiImporter;
	}

	public void setTatamiImporter(TatamiImporter tatamiImporter) {
		this.tatamiImporter = tatamiImporter;
	}

	public SemaphoreImporter getSemaphoreImporter() {
		return semaphoreImporter;
	}

	public void setSemaphoreImporter(SemaphoreImporter semaphoreImporter) {
		this.semaphoreImporter = semaphoreImporter;
	}

	public FightInfoManager getFightInfoManager() {
		return fightInfoManager;
	}

	public void setFightInfoManager(FightInfoManager fightInfoManager) {
		this.fightInfoManager = fightInfoManager;
	}

	public FightInfoImporter getFightInfoImporter() {
		return fightInfoImporter;
	}

	public void setFightInfoImporter(FightInfoImporter fightInfoImporter) {
		this.fightInfoImporter = fightInfoImporter;
	}

	public NextMatchUploadManager getNextMatchUploadManager() {
		return nextMatchUploadManager;
	}

	public void setNextMatchUploadManager(NextMatchUploadManager nextMatchUploadManager) {
		this.nextMatchUploadManager = nextMatchUploadManager;
	}

	public CategoryGroupManager getCategoryGroupManager() {
		return categoryGroupManager;
	}

	public void setCategoryGroupManager(CategoryGroupManager categoryGroupManager) {
		this.categoryGroupManager = categoryGroupManager;
	}

	public CategoryGroupImporter getCategoryGroupImporter() {
		return categoryGroupImporter;
	}

	public void setCategoryGroupImporter(CategoryGroupImporter categoryGroupImporter) {
		this.categoryGroupImporter = categoryGroupImporter;
	}

	public TatamiHistoryManager getTatamiHistoryManager() {
		return tatamiHistoryManager;
	}

	public void setTatamiHistoryManager(TatamiHistoryManager tatamiHistoryManager) {
		this.tatamiHistoryManager = tatamiHistoryManager;
	}
	/**
	 * The judge getter and setter follow the tatami history pair directly and behave like all the
	 * others.
	 */
	public JudgeManager getJudgeManager() {
		return judgeManager;
	}

	public void setJudgeManager(JudgeManager judgeManager) {
		this.judgeManager = judgeManager;
	}

	public JudgeImporter getJudgeImporter() {
		return judgeImporter;
	}

	public void setJudgeImporter(JudgeImporter judgeImporter) {
		this.judgeImporter = judgeImporter;
	}

	public DuoPresentationManager getDuoPresentationManager() {
		return duoPresentationManager;
	}

	/**
	 * The last pair, for the duo presentation manager, stores and returns the reference unchanged
	 * like the rest.
	 */
	public void setDuoPresentationManager(DuoPresentationManager duoPresentationManager) {
		this.duoPresentationManager = duoPresentationManager;
	}
}
