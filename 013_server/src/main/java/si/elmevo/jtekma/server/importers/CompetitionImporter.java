/*
 * Holds the shared state for an abstract competition import: the manager services a concrete
 * importer works through, and eight lookup maps from String keys to entities. The managers come in
 * through setters, and the maps are created with the instance. Subclasses implement
 * importCompetition and reach both the managers and the maps only through the public getters,
 * since the fields are private. The map getters return the live instance maps rather than copies,
 * so entries put in during one step can be looked up in later steps of the same import. Nothing
 * here checks a manager for null, so each manager a subclass uses must be set before
 * importCompetition runs.
 */
package si.elmevo.jtekma.server.importers;

import java.util.HashMap;
import java.util.Map;

import si.elmevo.jtekma.common.category.AgeCategoryOption;
import si.elmevo.jtekma.common.category.Category;
import si.elmevo.jtekma.common.category.WeightCategoryOption;
import si.elmevo.jtekma.common.club.Club;
import si.elmevo.jtekma.common.competitors.Competitor;
import si.elmevo.jtekma.common.rules.TreeAdvancment;
import si.elmevo.jtekma.common.tatami.Semaphore;
import si.elmevo.jtekma.common.tatami.Tatami;
import si.elmevo.jtekma.schema.competition.CompetitionData;
import si.elmevo.jtekma.server.management.AgeCategoryOptionManager;
import si.elmevo.jtekma.server.management.CategoryGroupManager;
import si.elmevo.jtekma.server.management.CategoryManager;
import si.elmevo.jtekma.server.management.CategoryTreeUpdateManager;
import si.elmevo.jtekma.server.management.ClubManager;
import si.elmevo.jtekma.server.management.CompetitionImportManager;
import si.elmevo.jtekma.server.management.CompetitionManager;
import si.elmevo.jtekma.server.management.CompetitorManager;
import si.elmevo.jtekma.server.management.DuoPresentationManager;
import si.elmevo.jtekma.server.management.MatchManager;
import si.elmevo.jtekma.server.management.NextMatchUploadManager;
import si.elmevo.jtekma.server.management.SemaphoreManager;
import si.elmevo.jtekma.server.management.TatamiFightsManager;
import si.elmevo.jtekma.server.management.TatamiHistoryManager;
import si.elmevo.jtekma.server.management.TatamiManager;
import si.elmevo.jtekma.server.management.TreeAdvancmentManager;
import si.elmevo.jtekma.server.management.WeightCategoryOptionManager;

public abstract class CompetitionImporter {

	/**
	 * Each manager stays null until its setter is called. This class never uses the managers
	 * itself; it only exposes them to subclasses.
	 */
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
	private NextMatchUploadManager nextMatchUploadManager;
	private CategoryGroupManager categoryGroupManager;
	private TatamiHistoryManager tatamiHistoryManager;
	private CategoryTreeUpdateManager categoryTreeUpdateManager;

	/**
	 * Each map is created once per instance and is never cleared or replaced here. If the same
	 * instance imports twice, entries from the first run remain unless the subclass removes them.
	 * The meaning of the String keys is set by whatever code fills the maps.
	 */
	private Map<String, Club> clubs = new HashMap<String, Club>();
	private Map<String, Category> categories = new HashMap<String, Category>();
	private Map<String, AgeCategoryOption> ageCategories = new HashMap<String, AgeCategoryOption>();
	private Map<String, WeightCategoryOption> weightCategories = new HashMap<String, WeightCategoryOption>();
	private Map<String, TreeAdvancment> treeAdvancments = new HashMap<String, TreeAdvancment>();
	private Map<String, Competitor> competitors = new HashMap<String, Competitor>();
	private Map<String, Tatami> tatamis = new HashMap<String, Tatami>();
	private Map<String, Semaphore> semaphores = new HashMap<String, Semaphore>();

	/**
	 * Performs the whole import of the given data. Each concrete importer decides which managers
	 * it calls, in what order, and which of the lookup maps it fills.
	 */
	abstract public void importCompetition(CompetitionData data);

	/**
	 * This getter and the ones below are plain accessors with no validation or defaults, so a
	 * getter returns null for any manager that was never set.
	 */
	public CompetitionManager getCompetitionManager() {
		return competitionManager;
	}

	/**
	 * Setters are the only way managers reach an importer, because no constructor takes them. A
	 * setter can replace a manager between imports, and the next import then uses the new
	 * instance.
	 */
	public void setCompetitionManager(CompetitionManager competitionManager) {
		this.competitionManager = competitionManager;
	}

	public ClubManager getClubManager() {
		return clubManager;
	}

	public void setClubManager(ClubManager clubManager) {
		this.clubManager = clubManager;
	}

	public CategoryManager getCategoryManager() {
		return categoryManager;
	}

	public void setCategoryManager(CategoryManager categoryManager) {
		this.categoryManager = categoryManager;
	}

	public AgeCategoryOptionManager getAgeCategoryOptionManager() {
		return ageCategoryOptionManager;
	}

	public void setAgeCategoryOptionManager(AgeCategoryOptionManager ageCategoryOptionManager) {
		this.ageCategoryOptionManager = ageCategoryOptionManager;
	}

	public WeightCategoryOptionManager getWeightCategoryOptionManager() {
		return weightCategoryOptionManager;
	}

	public void setWeightCategoryOptionManager(WeightCategoryOptionManager weightCategoryOptionManager) {
		this.weightCategoryOptionManager = weightCategoryOptionManager;
	}

	public TreeAdvancmentManager getTreeAdvancmentManager() {
		return treeAdvancmentManager;
	}

	public void setTreeAdvancmentManager(TreeAdvancmentManager treeAdvancmentManager) {
		this.treeAdvancmentManager = treeAdvancmentManager;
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

	public DuoPresentationManager getDuoPresentationManager() {
		return duoPresentationManager;
	}

	public void setDuoPresentationManager(DuoPresentationManager duoPresentationManager) {
		this.duoPresentationManager = duoPresentationManager;
	}

	public TatamiManager getTatamiManager() {
		return tatamiManager;
	}

	public void setTatamiManager(TatamiManager tatamiManager) {
		this.tatamiManager = tatamiManager;
	}

	public SemaphoreManager getSemaphoreManager() {
		return semaphoreManager;
	}

	public void setSemaphoreManager(SemaphoreManager semaphoreManager) {
		this.semaphoreManager = semaphoreManager;
	}

	public TatamiFightsManager getTatamiFightsManager() {
		return tatamiFightsManager;
	}

	public void setTatamiFightsManager(TatamiFightsManager tatamiFightsManager) {
		this.tatamiFightsManager = tatamiFightsManager;
	}

	public CompetitionImportManager getCompetitionImportManager() {
		return competitionImportManager;
	}

	public void setCompetitionImportManager(CompetitionImportManager competitionImportManager) {
		this.competitionImportManager = competitionImportManager;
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

	public TatamiHistoryManager getTatamiHistoryManager() {
		return tatamiHistoryManager;
	}

	public void setTatamiHistoryManager(TatamiHistoryManager tatamiHistoryManager) {
		this.tatamiHistoryManager = tatamiHistoryManager;
	}

	public CategoryTreeUpdateManager getCategoryTreeUpdateManager() {
		return categoryTreeUpdateManager;
	}

	public void setCategoryTreeUpdateManager(CategoryTreeUpdateManager categoryTreeUpdateManager) {
		this.categoryTreeUpdateManager = categoryTreeUpdateManager;
	}

	/**
	 * Returns the map field itself, so a caller adds and looks up clubs directly in the importer's
	 * state.
	 */
	public Map<String, Club> getClubs() {
		return clubs;
	}

	public Map<String, Category> getCategories() {
		return categories;
	}

	public Map<String, AgeCategoryOption> getAgeCategories() {
		return ageCategories;
	}

	public Map<String, WeightCategoryOption> getWeightCategories() {
		return weightCategories;
	}

	public Map<String, TreeAdvancment> getTreeAdvancments() {
		return treeAdvancments;
	}

	public Map<String, Competitor> getCompetitors() {
		return competitors;
	}

	public Map<String, Tatami> getTatamis() {
		return tatamis;
	}

	/**
	 * The last of the eight map getters. Like the others, it hands out the field with no defensive
	 * copy, so changes by any holder are shared.
	 */
	public Map<String, Semaphore> getSemaphores() {
		return semaphores;
	}

}
