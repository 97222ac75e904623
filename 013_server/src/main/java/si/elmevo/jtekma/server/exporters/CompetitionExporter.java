/*
 * Gives competition exporters a shared base: settable references to the management services, a
 * competition id, and helpers for building export data. Each exporter instance keeps a set of UUID
 * strings already handed out, plus one map per entity kind that links an entity's Long id to the
 * UUID string chosen for it. generateId draws the UUIDs and records them in that set.
 * toXMLGregorianCalendar turns java.util.Date values into XML date-times. The actual export is the
 * abstract generateCompetitionData, which can reach the managers and id maps through the getters.
 */
package si.elmevo.jtekma.server.exporters;

import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import si.elmevo.jtekma.schema.competition.CompetitionData;
import si.elmevo.jtekma.server.management.AgeCategoryOptionManager;
import si.elmevo.jtekma.server.management.CategoryGroupManager;
import si.elmevo.jtekma.server.management.CategoryManager;
import si.elmevo.jtekma.server.management.ClubManager;
import si.elmevo.jtekma.server.management.CompetitionManager;
import si.elmevo.jtekma.server.management.CompetitorManager;
import si.elmevo.jtekma.server.management.DuoPresentationManager;
import si.elmevo.jtekma.server.management.MatchManager;
import si.elmevo.jtekma.server.management.NextMatchUploadManager;
import si.elmevo.jtekma.server.management.SemaphoreManager;
import si.elmevo.jtekma.server.management.TatamiHistoryManager;
import si.elmevo.jtekma.server.management.TatamiManager;
import si.elmevo.jtekma.server.management.TreeAdvancmentManager;
import si.elmevo.jtekma.server.management.WeightCategoryOptionManager;

/**
 * usedIds and all id maps belong to one instance and are never cleared, so ids accumulate across
 * every export run on the same instance; a new instance starts with empty mappings.
 */
public abstract class CompetitionExporter {
    private static final Logger LOGGER = LoggerFactory.getLogger(CompetitionExporter.class);

    // helpers
    private DatatypeFactory datatypeFactory;

    // external data
    private Long competitionId;
    /**
     * The managers stay null until their setters are called; in this class only the getters read
     * them.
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
    private NextMatchUploadManager nextMatchUploadManager;
    private CategoryGroupManager categoryGroupManager;
    private TatamiHistoryManager tatamiHistoryManager;

    // internal data
    private Set<String> usedIds = new HashSet<String>();
    // internal data - mapping original IDs to context UUIDs
    private Map<Long, String> clubIds = new HashMap<Long, String>();
    /**
     * Like clubIds, each of these maps keys an entity's Long id to the UUID string generated for
     * it, so every reference to the same entity in one export can reuse a single UUID.
     */
    private Map<Long, String> categoryIds = new HashMap<Long, String>();
    private Map<Long, String> ageCategoryIds = new HashMap<Long, String>();
    private Map<Long, String> weightCategoryIds = new HashMap<Long, String>();
    private Map<Long, String> treeAdvancmentIds = new HashMap<Long, String>();
    private Map<Long, String> competitorIds = new HashMap<Long, String>();
    private Map<Long, String> tatamiIds = new HashMap<Long, String>();
    private Map<Long, String> semaphoreIds = new HashMap<Long, String>();

    /**
     * DatatypeFactory.newInstance throws DatatypeConfigurationException when no implementation can
     * be found; that error is only logged, and datatypeFactory then stays null.
     */
    public CompetitionExporter() {
        // initialize helpers
        try {
            // The factory is created once here and reused by every toXMLGregorianCalendar call on
            // this instance.
            datatypeFactory = DatatypeFactory.newInstance();
        } catch (Exception e) {
            LOGGER.error("Error initializing datatype factory", e);
        }

    }

    public Long getCompetitionId() {
        return competitionId;
    }

    public void setCompetitionId(Long competitionId) {
        this.competitionId = competitionId;
    }

    public void setCategoryManager(CategoryManager categoryManager) {
        this.categoryManager = categoryManager;
    }

    public CategoryManager getCategoryManager() {
        return categoryManager;
    }

    public void setClubManager(ClubManager clubManager) {
        this.clubManager = clubManager;
    }

    public ClubManager getClubManager() {
        return clubManager;
    }

    public void setCompetitionManager(CompetitionManager competitionManager) {
        this.competitionManager = competitionManager;
    }

    public CompetitionManager getCompetitionManager() {
        return competitionManager;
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

    /**
     * Returns the live map rather than a copy, so entries a caller puts in are seen by every later
     * call to this getter; the other id-map getters below behave the same way.
     */
    public Map<Long, String> getClubIds() {
        return clubIds;
    }

    public Map<Long, String> getCategoryIds() {
        return categoryIds;
    }

    public Map<Long, String> getAgeCategoryIds() {
        return ageCategoryIds;
    }

    public Map<Long, String> getWeightCategoryIds() {
        return weightCategoryIds;
    }

    public Map<Long, String> getTreeAdvancmentIds() {
        return treeAdvancmentIds;
    }

    public Map<Long, String> getCompetitorIds() {
        return competitorIds;
    }

    public Map<Long, String> getTatamiIds() {
        return tatamiIds;
    }

    public Map<Long, String> getSemaphoreIds() {
        return semaphoreIds;
    }

    /**
     * Each call on the same instance shares usedIds and the id maps with earlier calls, because
     * nothing here resets them.
     */
    public abstract CompetitionData generateCompetitionData();

    /**
     * Draws random UUIDs until it finds one that is not yet in usedIds, records it and returns it;
     * after 1000 draws in a row that are all already used, it throws a RuntimeException. On a new
     * instance, for example, usedIds is empty, so the first draw is returned at once and then
     * stored.
     */
    public String generateId() {
        // generate UUID - make sure it is unique in local generation context
        for (int i = 0; i < 1000; i++) {
            String uuid = UUID.randomUUID().toString();
            if (!usedIds.contains(uuid)) {
                usedIds.add(uuid);
                return uuid;
            }
        }
        throw new RuntimeException("Error generating UUID");
    }

    /**
     * Returns null for null input. Otherwise it copies the instant into a GregorianCalendar in the
     * JVM's default time zone, so the XML value carries that zone's offset along with
     * milliseconds.
     */
    public XMLGregorianCalendar toXMLGregorianCalendar(Date date) {
        if (date == null) {
            return null;
        }

        GregorianCalendar calendar = new GregorianCalendar();
        calendar.setTime(date);
        return datatypeFactory.newXMLGregorianCalendar(calendar);
    }
}
