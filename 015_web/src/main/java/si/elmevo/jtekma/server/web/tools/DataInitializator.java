/*
 * Seeds the database with starting records once the Spring application context has finished
 * refreshing: an admin account, one active tree advancement layout named Default, and a list of
 * named age categories. The listener reacts only to the first ContextRefreshedEvent and hands the
 * work to a background daemon thread, so context startup does not wait for it. That thread runs
 * three steps in a fixed order, and each step first queries the matching manager from the injected
 * ManagersList and creates records only when that query finds none. Each step catches and logs its
 * own exceptions, so a failure in one does not stop the next. The managers list must be set before
 * the first refresh event arrives.
 */
package si.elmevo.jtekma.server.web.tools;

import java.util.HashSet;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationEvent;
import org.springframework.context.ApplicationListener;
import org.springframework.context.event.ContextRefreshedEvent;

import si.elmevo.common.dl.query.ExampleFilter;
import si.elmevo.common.dl.query.PageDataResult;
import si.elmevo.common.dl.query.SimpleDataFilter;
import si.elmevo.jtekma.common.category.AgeCategoryOption;
import si.elmevo.jtekma.common.rules.CompetitorType;
import si.elmevo.jtekma.common.rules.SelectType;
import si.elmevo.jtekma.common.rules.TreeAdvancment;
import si.elmevo.jtekma.common.rules.TreeAdvancmentItem;
import si.elmevo.jtekma.common.rules.TreeType;
import si.elmevo.jtekma.common.system.User;
import si.elmevo.jtekma.server.web.ManagersList;

/**
 * Spring listener that takes the general ApplicationEvent type and filters inside
 * onApplicationEvent, so it is called for every published event and ignores all but refresh
 * events. It has no constructor arguments; its only dependency arrives through setManagersList.
 */
public class DataInitializator implements ApplicationListener<ApplicationEvent> {
    private static final Logger log = LoggerFactory.getLogger(DataInitializator.class);

    /**
     * One-shot guard: set on the first refresh event and never cleared, so later refresh events
     * reaching this instance return early, including events from a context refreshed again or from
     * child contexts that pass their events up to this listener. It is read and written only
     * inside the synchronized handler, so two events on different threads cannot both see false.
     */
    private boolean dataInitialized = false;

    /**
     * Source of the user, tree advancement and age category managers used by every seeding step.
     * It is read from the background thread, but because it is set before Thread.start is called,
     * that thread sees the value; if it is still null, each step fails and only logs the error.
     */
    private ManagersList managersList;

    /**
     * Setter used for injection; the value is read only while seeding runs, so replacing it after
     * the thread has finished has no effect on data already created.
     */
    public void setManagersList(ManagersList managersList) {
        this.managersList = managersList;
    }

    /**
     * Runs on the publishing thread and returns quickly: it only checks the event type and the
     * flag, then starts the seeding thread. Being synchronized makes the check-and-set of
     * dataInitialized atomic across concurrent publishers, while the lock is released before any
     * database work, so other events are not held up by seeding.
     */
    @Override
    public synchronized void onApplicationEvent(ApplicationEvent event) {
        // Other event types fall through and do nothing.
        if (event instanceof ContextRefreshedEvent) {
            // A second refresh event stops here even if the first seeding attempt failed; there is
            // no retry within the same run, because the flag is set before seeding starts rather
            // than after it succeeds.
            if (dataInitialized) {
                return;
            }
            // Setting the flag before the thread starts, while still holding the lock, keeps the
            // guard effective even when the seeding thread is still running as another refresh
            // event arrives.
            dataInitialized = true;

            // Anonymous Thread subclass with a fixed name so its log output and thread dumps are
            // easy to pick out; it captures the enclosing instance and calls its private initData.
            Thread initDataThread = new Thread("Data initializator thread") {
                @Override
                public void run() {
                    log.info("Initializing initial data");
                    // Exceptions are caught here so they are logged through this class's logger
                    // with the stack trace instead of going to the thread's default
                    // uncaught-exception handler.
                    try {
                        initData();
                        // Logged whenever initData returns, which includes the case where a step
                        // failed and logged its own error, so this message alone does not mean all
                        // data was created.
                        log.info("Data initialization finished");
                    } catch (Exception e) {
                        log.error("Error while data initialization", e);
                    }
                }
            };
            // Daemon status means this thread does not keep the JVM alive: if the application
            // shuts down while seeding is still in progress, the JVM can exit and the remaining
            // steps are cut off partway.
            initDataThread.setDaemon(true);
            // start returns at once and the listener returns to Spring while seeding proceeds in
            // parallel, so code that runs right after startup cannot assume the admin user, layout
            // or categories exist yet.
            initDataThread.start();
        }
    }

    /**
     * Runs the three steps in order: admin user, tree advancement layout, age categories. None of
     * them reads what the others create, so the order only decides which records appear first, and
     * each step's own try/catch keeps a failure in one from skipping the later ones.
     */
    private void initData() {
        initAdminUser();
        initTreeAdvancments();
        initAgeCategories();
    }

    /**
     * Ensures an account with username admin exists, looking it up through the user manager and
     * creating it only when the lookup returns null. An existing account with that username is
     * left untouched whatever its password, status or flags, so changes made to it later survive
     * restarts.
     */
    private void initAdminUser() {
        try {
            // Lookup is by the literal username admin; null is the only result that leads to
            // creation.
            User user = managersList.getUserManager().getUserByUsername("admin");
            if (user == null) {
                log.debug("Creating admin user");
                user = new User();
                user.setUsername("admin");
                // The password value is passed to createUser as given; any encoding is left to the
                // user manager.
                user.setPassword("admin");
                user.setName("Admin");
                user.setStatus(User.Status.ACTIVE);
                user.setEmail("admin@localhost");
                // The new account is created already ACTIVE and with the super-admin flag on, so
                // it can be used without further setup.
                user.setIsSuperAdmin(Boolean.TRUE);
                managersList.getUserManager().createUser(user);
            }
        } catch (Exception e) {
            // Any failure, including the lookup itself throwing, is logged and swallowed so the
            // tree advancement and age category steps still run.
            log.error("Error initializing admin user", e);
        }
    }

    /**
     * Creates one layout named Default only when no ACTIVE TreeAdvancment exists. The check is by
     * status, not by name: an active layout with any other name suppresses creation, while layouts
     * in other statuses are not matched and a new Default is added beside them. The layout is
     * given 268 items, 20 of type TABLE and 248 of type TREE, all built in memory and passed to
     * the manager in one call at the end.
     */
    private void initTreeAdvancments() {
        try {
            TreeAdvancment example = new TreeAdvancment();
            // Only status is set on the probe object handed to ExampleFilter, so the query is on
            // status alone.
            example.setStatus(TreeAdvancment.Status.ACTIVE);
            SimpleDataFilter dataFilter = new SimpleDataFilter();
            dataFilter.setFilter(new ExampleFilter(example));
            // The list itself is not requested; only getTotalCount of the result is read below.
            dataFilter.setFetchList(false);
            PageDataResult<TreeAdvancment> dataResult = managersList.getTreeAdvancmentManager().find(dataFilter);
            // A count of zero is the only case that seeds; a count of one or more skips the whole
            // block.
            if (dataResult.getTotalCount() == 0) {
                log.debug("Creating tree advancments");

                TreeAdvancment ta;
                Set<TreeAdvancmentItem> tai;

                ta = new TreeAdvancment();
                ta.setName("Default");
                // The new layout is saved as ACTIVE, so on the next start the check above finds it
                // and nothing is created again.
                ta.setStatus(TreeAdvancment.Status.ACTIVE);

                // Every item below is built with null as its first argument and ta as its last,
                // and goes into this same set.
                tai = new HashSet<>();
                ta.setTreeAdvancmentItems(tai);

                // TABLE section: ten pairings numbered 1 to 10 by the second argument, each with a
                // COMPETITOR1 and a COMPETITOR2 entry taken by DRAW from slots 1 to 5. Checked one
                // by one, the pairings are 2-5, 3-4, 3-5, 1-2, 1-3, 4-5, 1-4, 2-3, 2-4 and 1-5,
                // which is each of the ten possible pairs of five slots exactly once, with every
                // slot in four pairings. Changing one number here can repeat a pair and drop
                // another.
                tai.add(new TreeAdvancmentItem(null, 1, CompetitorType.COMPETITOR1, 2, SelectType.DRAW, TreeType.TABLE, ta));
                tai.add(new TreeAdvancmentItem(null, 1, CompetitorType.COMPETITOR2, 5, SelectType.DRAW, TreeType.TABLE, ta));
                tai.add(new TreeAdvancmentItem(null, 2, CompetitorType.COMPETITOR1, 3, SelectType.DRAW, TreeType.TABLE, ta));
                tai.add(new TreeAdvancmentItem(null, 2, CompetitorType.COMPETITOR2, 4, SelectType.DRAW, TreeType.TABLE, ta));
                tai.add(new TreeAdvancmentItem(null, 3, CompetitorType.COMPETITOR1, 3, SelectType.DRAW, TreeType.TABLE, ta));
                tai.add(new TreeAdvancmentItem(null, 3, CompetitorType.COMPETITOR2, 5, SelectType.DRAW, TreeType.TABLE, ta));
                tai.add(new TreeAdvancmentItem(null, 4, CompetitorType.COMPETITOR1, 1, SelectType.DRAW, TreeType.TABLE, ta));
                tai.add(new TreeAdvancmentItem(null, 4, CompetitorType.COMPETITOR2, 2, SelectType.DRAW, TreeType.TABLE, ta));
                tai.add(new TreeAdvancmentItem(null, 5, CompetitorType.COMPETITOR1, 1, SelectType.DRAW, TreeType.TABLE, ta));
                tai.add(new TreeAdvancmentItem(null, 5, CompetitorType.COMPETITOR2, 3, SelectType.DRAW, TreeType.TABLE, ta));
                tai.add(new TreeAdvancmentItem(null, 6, CompetitorType.COMPETITOR1, 4, SelectType.DRAW, TreeType.TABLE, ta));
                tai.add(new TreeAdvancmentItem(null, 6, CompetitorType.COMPETITOR2, 5, SelectType.DRAW, TreeType.TABLE, ta));
                tai.add(new TreeAdvancmentItem(null, 7, CompetitorType.COMPETITOR1, 1, SelectType.DRAW, TreeType.TABLE, ta));
                tai.add(new TreeAdvancmentItem(null, 7, CompetitorType.COMPETITOR2, 4, SelectType.DRAW, TreeType.TABLE, ta));
                tai.add(new TreeAdvancmentItem(null, 8, CompetitorType.COMPETITOR1, 2, SelectType.DRAW, TreeType.TABLE, ta));
                tai.add(new TreeAdvancmentItem(null, 8, CompetitorType.COMPETITOR2, 3, SelectType.DRAW, TreeType.TABLE, ta));
                tai.add(new TreeAdvancmentItem(null, 9, CompetitorType.COMPETITOR1, 2, SelectType.DRAW, TreeType.TABLE, ta));
                tai.add(new TreeAdvancmentItem(null, 9, CompetitorType.COMPETITOR2, 4, SelectType.DRAW, TreeType.TABLE, ta));
                tai.add(new TreeAdvancmentItem(null, 10, CompetitorType.COMPETITOR1, 1, SelectType.DRAW, TreeType.TABLE, ta));
                tai.add(new TreeAdvancmentItem(null, 10, CompetitorType.COMPETITOR2, 5, SelectType.DRAW, TreeType.TABLE, ta));

                // TREE section, first level: pairings 1 to 32 take both competitors by DRAW from
                // slots 1 to 64. COMPETITOR2 is always COMPETITOR1 plus 32, for example pairing 2
                // puts slot 17 against slot 49, and pairings 1 to 16 give COMPETITOR1 the odd
                // slots 1, 17, 9, 25, 5 and so on up to 31, each once, so all 64 slots are used
                // exactly once.
                tai.add(new TreeAdvancmentItem(null, 1, CompetitorType.COMPETITOR1, 1, SelectType.DRAW, TreeType.TREE, ta));
                tai.add(new TreeAdvancmentItem(null, 1, CompetitorType.COMPETITOR2, 33, SelectType.DRAW, TreeType.TREE, ta));
                tai.add(new TreeAdvancmentItem(null, 2, CompetitorType.COMPETITOR1, 17, SelectType.DRAW, TreeType.TREE, ta));
                tai.add(new TreeAdvancmentItem(null, 2, CompetitorType.COMPETITOR2, 49, SelectType.DRAW, TreeType.TREE, ta));
                tai.add(new TreeAdvancmentItem(null, 3, CompetitorType.COMPETITOR1, 9, SelectType.DRAW, TreeType.TREE, ta));
                tai.add(new TreeAdvancmentItem(null, 3, CompetitorType.COMPETITOR2, 41, SelectType.DRAW, TreeType.TREE, ta));
                tai.add(new TreeAdvancmentItem(null, 4, CompetitorType.COMPETITOR1, 25, SelectType.DRAW, TreeType.TREE, ta));
                tai.add(new TreeAdvancmentItem(null, 4, CompetitorType.COMPETITOR2, 57, SelectType.DRAW, TreeType.TREE, ta));
                tai.add(new TreeAdvancmentItem(null, 5, CompetitorType.COMPETITOR1, 5, SelectType.DRAW, TreeType.TREE, ta));
                tai.add(new TreeAdvancmentItem(null, 5, CompetitorType.COMPETITOR2, 37, SelectType.DRAW, TreeType.TREE, ta));
                tai.add(new TreeAdvancmentItem(null, 6, CompetitorType.COMPETITOR1, 21, SelectType.DRAW, TreeType.TREE, ta));
                tai.add(new TreeAdvancmentItem(null, 6, CompetitorType.COMPETITOR2, 53, SelectType.DRAW, TreeType.TREE, ta));
                tai.add(new TreeAdvancmentItem(null, 7, CompetitorType.COMPETITOR1, 13, SelectType.DRAW, TreeType.TREE, ta));
                tai.add(new TreeAdvancmentItem(null, 7, CompetitorType.COMPETITOR2, 45, SelectType.DRAW, TreeType.TREE, ta));
                tai.add(new TreeAdvancmentItem(null, 8, CompetitorType.COMPETITOR1, 29, SelectType.DRAW, TreeType.TREE, ta));
                tai.add(new TreeAdvancmentItem(null, 8, CompetitorType.COMPETITOR2, 61, SelectType.DRAW, TreeType.TREE, ta));
                tai.add(new TreeAdvancmentItem(null, 9, CompetitorType.COMPETITOR1, 3, SelectType.DRAW, TreeType.TREE, ta));
                tai.add(new TreeAdvancmentItem(null, 9, CompetitorType.COMPETITOR2, 35, SelectType.DRAW, TreeType.TREE, ta));
                tai.add(new TreeAdvancmentItem(null, 10, CompetitorType.COMPETITOR1, 19, SelectType.DRAW, TreeType.TREE, ta));
                tai.add(new TreeAdvancmentItem(null, 10, CompetitorType.COMPETITOR2, 51, SelectType.DRAW, TreeType.TREE, ta));
                tai.add(new TreeAdvancmentItem(null, 11, CompetitorType.COMPETITOR1, 11, SelectType.DRAW, TreeType.TREE, ta));
                tai.add(new TreeAdvancmentItem(null, 11, CompetitorType.COMPETITOR2, 43, SelectType.DRAW, TreeType.TREE, ta));
                tai.add(new TreeAdvancmentItem(null, 12, CompetitorType.COMPETITOR1, 27, SelectType.DRAW, TreeType.TREE, ta));
                tai.add(new TreeAdvancmentItem(null, 12, CompetitorType.COMPETITOR2, 59, SelectType.DRAW, TreeType.TREE, ta));
                tai.add(new TreeAdvancmentItem(null, 13, CompetitorType.COMPETITOR1, 7, SelectType.DRAW, TreeType.TREE, ta));
                tai.add(new TreeAdvancmentItem(null, 13, CompetitorType.COMPETITOR2, 39, SelectType.DRAW, TreeType.TREE, ta));
                tai.add(new TreeAdvancmentItem(null, 14, CompetitorType.COMPETITOR1, 23, SelectType.DRAW, TreeType.TREE, ta));
                tai.add(new TreeAdvancmentItem(null, 14, CompetitorType.COMPETITOR2, 55, SelectType.DRAW, TreeType.TREE, ta));
                tai.add(new TreeAdvancmentItem(null, 15, CompetitorType.COMPETITOR1, 15, SelectType.DRAW, TreeType.TREE, ta));
                tai.add(new TreeAdvancmentItem(null, 15, CompetitorType.COMPETITOR2, 47, SelectType.DRAW, TreeType.TREE, ta));
                tai.add(new TreeAdvancmentItem(null, 16, CompetitorType.COMPETITOR1, 31, SelectType.DRAW, TreeType.TREE, ta));
                tai.add(new TreeAdvancmentItem(null, 16, CompetitorType.COMPETITOR2, 63, SelectType.DRAW, TreeType.TREE, ta));
                // From pairing 17 on, COMPETITOR1 takes the even slots 2 to 32 in the same order
                // as the odd ones above shifted by one (1 becomes 2, 17 becomes 18), so the second
                // half of the draw mirrors the first.
                tai.add(new TreeAdvancmentItem(null, 17, CompetitorType.COMPETITOR1, 2, SelectType.DRAW, TreeType.TREE, ta));
                tai.add(new TreeAdvancmentItem(null, 17, CompetitorType.COMPETITOR2, 34, SelectType.DRAW, TreeType.TREE, ta));
                tai.add(new TreeAdvancmentItem(null, 18, CompetitorType.COMPETITOR1, 18, SelectType.DRAW, TreeType.TREE, ta));
                tai.add(new TreeAdvancmentItem(null, 18, CompetitorType.COMPETITOR2, 50, SelectType.DRAW, TreeType.TREE, ta));
                tai.add(new TreeAdvancmentItem(null, 19, CompetitorType.COMPETITOR1, 10, SelectType.DRAW, TreeType.TREE, ta));
                tai.add(new TreeAdvancmentItem(null, 19, CompetitorType.COMPETITOR2, 42, SelectType.DRAW, TreeType.TREE, ta));
                tai.add(new TreeAdvancmentItem(null, 20, CompetitorType.COMPETITOR1, 26, SelectType.DRAW, TreeType.TREE, ta));
                tai.add(new TreeAdvancmentItem(null, 20, CompetitorType.COMPETITOR2, 58, SelectType.DRAW, TreeType.TREE, ta));
                tai.add(new TreeAdvancmentItem(null, 21, CompetitorType.COMPETITOR1, 6, SelectType.DRAW, TreeType.TREE, ta));
                tai.add(new TreeAdvancmentItem(null, 21, CompetitorType.COMPETITOR2, 38, SelectType.DRAW, TreeType.TREE, ta));
                tai.add(new TreeAdvancmentItem(null, 22, CompetitorType.COMPETITOR1, 22, SelectType.DRAW, TreeType.TREE, ta));
                tai.add(new TreeAdvancmentItem(null, 22, CompetitorType.COMPETITOR2, 54, SelectType.DRAW, TreeType.TREE, ta));
                tai.add(new TreeAdvancmentItem(null, 23, CompetitorType.COMPETITOR1, 14, SelectType.DRAW, TreeType.TREE, ta));
                tai.add(new TreeAdvancmentItem(null, 23, CompetitorType.COMPETITOR2, 46, SelectType.DRAW, TreeType.TREE, ta));
                tai.add(new TreeAdvancmentItem(null, 24, CompetitorType.COMPETITOR1, 30, SelectType.DRAW, TreeType.TREE, ta));
                tai.add(new TreeAdvancmentItem(null, 24, CompetitorType.COMPETITOR2, 62, SelectType.DRAW, TreeType.TREE, ta));
                tai.add(new TreeAdvancmentItem(null, 25, CompetitorType.COMPETITOR1, 4, SelectType.DRAW, TreeType.TREE, ta));
                tai.add(new TreeAdvancmentItem(null, 25, CompetitorType.COMPETITOR2, 36, SelectType.DRAW, TreeType.TREE, ta));
                tai.add(new TreeAdvancmentItem(null, 26, CompetitorType.COMPETITOR1, 20, SelectType.DRAW, TreeType.TREE, ta));
                tai.add(new TreeAdvancmentItem(null, 26, CompetitorType.COMPETITOR2, 52, SelectType.DRAW, TreeType.TREE, ta));
                tai.add(new TreeAdvancmentItem(null, 27, CompetitorType.COMPETITOR1, 12, SelectType.DRAW, TreeType.TREE, ta));
                tai.add(new TreeAdvancmentItem(null, 27, CompetitorType.COMPETITOR2, 44, SelectType.DRAW, TreeType.TREE, ta));
                tai.add(new TreeAdvancmentItem(null, 28, CompetitorType.COMPETITOR1, 28, SelectType.DRAW, TreeType.TREE, ta));
                tai.add(new TreeAdvancmentItem(null, 28, CompetitorType.COMPETITOR2, 60, SelectType.DRAW, TreeType.TREE, ta));
                tai.add(new TreeAdvancmentItem(null, 29, CompetitorType.COMPETITOR1, 8, SelectType.DRAW, TreeType.TREE, ta));
                tai.add(new TreeAdvancmentItem(null, 29, CompetitorType.COMPETITOR2, 40, SelectType.DRAW, TreeType.TREE, ta));
                tai.add(new TreeAdvancmentItem(null, 30, CompetitorType.COMPETITOR1, 24, SelectType.DRAW, TreeType.TREE, ta));
                tai.add(new TreeAdvancmentItem(null, 30, CompetitorType.COMPETITOR2, 56, SelectType.DRAW, TreeType.TREE, ta));
                tai.add(new TreeAdvancmentItem(null, 31, CompetitorType.COMPETITOR1, 16, SelectType.DRAW, TreeType.TREE, ta));
                tai.add(new TreeAdvancmentItem(null, 31, CompetitorType.COMPETITOR2, 48, SelectType.DRAW, TreeType.TREE, ta));
                tai.add(new TreeAdvancmentItem(null, 32, CompetitorType.COMPETITOR1, 32, SelectType.DRAW, TreeType.TREE, ta));
                tai.add(new TreeAdvancmentItem(null, 32, CompetitorType.COMPETITOR2, 64, SelectType.DRAW, TreeType.TREE, ta));
                // Pairings 33 to 48 use WINNER entries: pairing 33 + k draws on the winners of
                // first-level pairings 2k + 1 and 2k + 2, for example 33 takes 1 and 2 and 48
                // takes 31 and 32. In every WINNER and LOSER item of this layout the third number
                // matches a pairing number smaller than the item's own.
                tai.add(new TreeAdvancmentItem(null, 33, CompetitorType.COMPETITOR1, 1, SelectType.WINNER, TreeType.TREE, ta));
                tai.add(new TreeAdvancmentItem(null, 33, CompetitorType.COMPETITOR2, 2, SelectType.WINNER, TreeType.TREE, ta));
                tai.add(new TreeAdvancmentItem(null, 34, CompetitorType.COMPETITOR1, 3, SelectType.WINNER, TreeType.TREE, ta));
                tai.add(new TreeAdvancmentItem(null, 34, CompetitorType.COMPETITOR2, 4, SelectType.WINNER, TreeType.TREE, ta));
                tai.add(new TreeAdvancmentItem(null, 35, CompetitorType.COMPETITOR1, 5, SelectType.WINNER, TreeType.TREE, ta));
                tai.add(new TreeAdvancmentItem(null, 35, CompetitorType.COMPETITOR2, 6, SelectType.WINNER, TreeType.TREE, ta));
                tai.add(new TreeAdvancmentItem(null, 36, CompetitorType.COMPETITOR1, 7, SelectType.WINNER, TreeType.TREE, ta));
                tai.add(new TreeAdvancmentItem(null, 36, CompetitorType.COMPETITOR2, 8, SelectType.WINNER, TreeType.TREE, ta));
                tai.add(new TreeAdvancmentItem(null, 37, CompetitorType.COMPETITOR1, 9, SelectType.WINNER, TreeType.TREE, ta));
                tai.add(new TreeAdvancmentItem(null, 37, CompetitorType.COMPETITOR2, 10, SelectType.WINNER, TreeType.TREE, ta));
                tai.add(new TreeAdvancmentItem(null, 38, CompetitorType.COMPETITOR1, 11, SelectType.WINNER, TreeType.TREE, ta));
                tai.add(new TreeAdvancmentItem(null, 38, CompetitorType.COMPETITOR2, 12, SelectType.WINNER, TreeType.TREE, ta));
                tai.add(new TreeAdvancmentItem(null, 39, CompetitorType.COMPETITOR1, 13, SelectType.WINNER, TreeType.TREE, ta));
                tai.add(new TreeAdvancmentItem(null, 39, CompetitorType.COMPETITOR2, 14, SelectType.WINNER, TreeType.TREE, ta));
                tai.add(new TreeAdvancmentItem(null, 40, CompetitorType.COMPETITOR1, 15, SelectType.WINNER, TreeType.TREE, ta));
                tai.add(new TreeAdvancmentItem(null, 40, CompetitorType.COMPETITOR2, 16, SelectType.WINNER, TreeType.TREE, ta));
                tai.add(new TreeAdvancmentItem(null, 41, CompetitorType.COMPETITOR1, 17, SelectType.WINNER, TreeType.TREE, ta));
                tai.add(new TreeAdvancmentItem(null, 41, CompetitorType.COMPETITOR2, 18, SelectType.WINNER, TreeType.TREE, ta));
                tai.add(new TreeAdvancmentItem(null, 42, CompetitorType.COMPETITOR1, 19, SelectType.WINNER, TreeType.TREE, ta));
                tai.add(new TreeAdvancmentItem(null, 42, CompetitorType.COMPETITOR2, 20, SelectType.WINNER, TreeType.TREE, ta));
                tai.add(new TreeAdvancmentItem(null, 43, CompetitorType.COMPETITOR1, 21, SelectType.WINNER, TreeType.TREE, ta));
                tai.add(new TreeAdvancmentItem(null, 43, CompetitorType.COMPETITOR2, 22, SelectType.WINNER, TreeType.TREE, ta));
                tai.add(new TreeAdvancmentItem(null, 44, CompetitorType.COMPETITOR1, 23, SelectType.WINNER, TreeType.TREE, ta));
                tai.add(new TreeAdvancmentItem(null, 44, CompetitorType.COMPETITOR2, 24, SelectType.WINNER, TreeType.TREE, ta));
                tai.add(new TreeAdvancmentItem(null, 45, CompetitorType.COMPETITOR1, 25, SelectType.WINNER, TreeType.TREE, ta));
                tai.add(new TreeAdvancmentItem(null, 45, CompetitorType.COMPETITOR2, 26, SelectType.WINNER, TreeType.TREE, ta));
                tai.add(new TreeAdvancmentItem(null, 46, CompetitorType.COMPETITOR1, 27, SelectType.WINNER, TreeType.TREE, ta));
                tai.add(new TreeAdvancmentItem(null, 46, CompetitorType.COMPETITOR2, 28, SelectType.WINNER, TreeType.TREE, ta));
                tai.add(new TreeAdvancmentItem(null, 47, CompetitorType.COMPETITOR1, 29, SelectType.WINNER, TreeType.TREE, ta));
                tai.add(new TreeAdvancmentItem(null, 47, CompetitorType.COMPETITOR2, 30, SelectType.WINNER, TreeType.TREE, ta));
                tai.add(new TreeAdvancmentItem(null, 48, CompetitorType.COMPETITOR1, 31, SelectType.WINNER, TreeType.TREE, ta));
                tai.add(new TreeAdvancmentItem(null, 48, CompetitorType.COMPETITOR2, 32, SelectType.WINNER, TreeType.TREE, ta));
                // Pairings 49 to 64 mirror 33 to 48 with LOSER entries over the same first-level
                // pairs: 49 takes the losers of 1 and 2, 64 the losers of 31 and 32. Each
                // first-level pairing thus feeds one WINNER entry in 33 to 48 and one LOSER entry
                // in 49 to 64.
                tai.add(new TreeAdvancmentItem(null, 49, CompetitorType.COMPETITOR1, 1, SelectType.LOSER, TreeType.TREE, ta));
                tai.add(new TreeAdvancmentItem(null, 49, CompetitorType.COMPETITOR2, 2, SelectType.LOSER, TreeType.TREE, ta));
                tai.add(new TreeAdvancmentItem(null, 50, CompetitorType.COMPETITOR1, 3, SelectType.LOSER, TreeType.TREE, ta));
                tai.add(new TreeAdvancmentItem(null, 50, CompetitorType.COMPETITOR2, 4, SelectType.LOSER, TreeType.TREE, ta));
                tai.add(new TreeAdvancmentItem(null, 51, CompetitorType.COMPETITOR1, 5, SelectType.LOSER, TreeType.TREE, ta));
                tai.add(new TreeAdvancmentItem(null, 51, CompetitorType.COMPETITOR2, 6, SelectType.LOSER, TreeType.TREE, ta));
                tai.add(new TreeAdvancmentItem(null, 52, CompetitorType.COMPETITOR1, 7, SelectType.LOSER, TreeType.TREE, ta));
                tai.add(new TreeAdvancmentItem(null, 52, CompetitorType.COMPETITOR2, 8, SelectType.LOSER, TreeType.TREE, ta));
                tai.add(new TreeAdvancmentItem(null, 53, CompetitorType.COMPETITOR1, 9, SelectType.LOSER, TreeType.TREE, ta));
                tai.add(new TreeAdvancmentItem(null, 53, CompetitorType.COMPETITOR2, 10, SelectType.LOSER, TreeType.TREE, ta));
                tai.add(new TreeAdvancmentItem(null, 54, CompetitorType.COMPETITOR1, 11, SelectType.LOSER, TreeType.TREE, ta));
                tai.add(new TreeAdvancmentItem(null, 54, CompetitorType.COMPETITOR2, 12, SelectType.LOSER, TreeType.TREE, ta));
                tai.add(new TreeAdvancmentItem(null, 55, CompetitorType.COMPETITOR1, 13, SelectType.LOSER, TreeType.TREE, ta));
                tai.add(new TreeAdvancmentItem(null, 55, CompetitorType.COMPETITOR2, 14, SelectType.LOSER, TreeType.TREE, ta));
                tai.add(new TreeAdvancmentItem(null, 56, CompetitorType.COMPETITOR1, 15, SelectType.LOSER, TreeType.TREE, ta));
                tai.add(new TreeAdvancmentItem(null, 56, CompetitorType.COMPETITOR2, 16, SelectType.LOSER, TreeType.TREE, ta));
                tai.add(new TreeAdvancmentItem(null, 57, CompetitorType.COMPETITOR1, 17, SelectType.LOSER, TreeType.TREE, ta));
                tai.add(new TreeAdvancmentItem(null, 57, CompetitorType.COMPETITOR2, 18, SelectType.LOSER, TreeType.TREE, ta));
                tai.add(new TreeAdvancmentItem(null, 58, CompetitorType.COMPETITOR1, 19, SelectType.LOSER, TreeType.TREE, ta));
                tai.add(new TreeAdvancmentItem(null, 58, CompetitorType.COMPETITOR2, 20, SelectType.LOSER, TreeType.TREE, ta));
                tai.add(new TreeAdvancmentItem(null, 59, CompetitorType.COMPETITOR1, 21, SelectType.LOSER, TreeType.TREE, ta));
                tai.add(new TreeAdvancmentItem(null, 59, CompetitorType.COMPETITOR2, 22, SelectType.LOSER, TreeType.TREE, ta));
                tai.add(new TreeAdvancmentItem(null, 60, CompetitorType.COMPETITOR1, 23, SelectType.LOSER, TreeType.TREE, ta));
                tai.add(new TreeAdvancmentItem(null, 60, CompetitorType.COMPETITOR2, 24, SelectType.LOSER, TreeType.TREE, ta));
                tai.add(new TreeAdvancmentItem(null, 61, CompetitorType.COMPETITOR1, 25, SelectType.LOSER, TreeType.TREE, ta));
                tai.add(new TreeAdvancmentItem(null, 61, CompetitorType.COMPETITOR2, 26, SelectType.LOSER, TreeType.TREE, ta));
                tai.add(new TreeAdvancmentItem(null, 62, CompetitorType.COMPETITOR1, 27, SelectType.LOSER, TreeType.TREE, ta));
                tai.add(new TreeAdvancmentItem(null, 62, CompetitorType.COMPETITOR2, 28, SelectType.LOSER, TreeType.TREE, ta));
                tai.add(new TreeAdvancmentItem(null, 63, CompetitorType.COMPETITOR1, 29, SelectType.LOSER, TreeType.TREE, ta));
                tai.add(new TreeAdvancmentItem(null, 63, CompetitorType.COMPETITOR2, 30, SelectType.LOSER, TreeType.TREE, ta));
                tai.add(new TreeAdvancmentItem(null, 64, CompetitorType.COMPETITOR1, 31, SelectType.LOSER, TreeType.TREE, ta));
                tai.add(new TreeAdvancmentItem(null, 64, CompetitorType.COMPETITOR2, 32, SelectType.LOSER, TreeType.TREE, ta));
                // Pairings 65 to 72 set the winner of one of 49 to 56 (COMPETITOR1) against the
                // loser of one of 41 to 48 (COMPETITOR2): 65 is winner of 49 against loser of 41,
                // 72 is winner of 56 against loser of 48.
                tai.add(new TreeAdvancmentItem(null, 65, CompetitorType.COMPETITOR1, 49, SelectType.WINNER, TreeType.TREE, ta));
                tai.add(new TreeAdvancmentItem(null, 65, CompetitorType.COMPETITOR2, 41, SelectType.LOSER, TreeType.TREE, ta));
                tai.add(new TreeAdvancmentItem(null, 66, CompetitorType.COMPETITOR1, 50, SelectType.WINNER, TreeType.TREE, ta));
                tai.add(new TreeAdvancmentItem(null, 66, CompetitorType.COMPETITOR2, 42, SelectType.LOSER, TreeType.TREE, ta));
                tai.add(new TreeAdvancmentItem(null, 67, CompetitorType.COMPETITOR1, 51, SelectType.WINNER, TreeType.TREE, ta));
                tai.add(new TreeAdvancmentItem(null, 67, CompetitorType.COMPETITOR2, 43, SelectType.LOSER, TreeType.TREE, ta));
                tai.add(new TreeAdvancmentItem(null, 68, CompetitorType.COMPETITOR1, 52, SelectType.WINNER, TreeType.TREE, ta));
                tai.add(new TreeAdvancmentItem(null, 68, CompetitorType.COMPETITOR2, 44, SelectType.LOSER, TreeType.TREE, ta));
                tai.add(new TreeAdvancmentItem(null, 69, CompetitorType.COMPETITOR1, 53, SelectType.WINNER, TreeType.TREE, ta));
                tai.add(new TreeAdvancmentItem(null, 69, CompetitorType.COMPETITOR2, 45, SelectType.LOSER, TreeType.TREE, ta));
                tai.add(new TreeAdvancmentItem(null, 70, CompetitorType.COMPETITOR1, 54, SelectType.WINNER, TreeType.TREE, ta));
                tai.add(new TreeAdvancmentItem(null, 70, CompetitorType.COMPETITOR2, 46, SelectType.LOSER, TreeType.TREE, ta));
                tai.add(new TreeAdvancmentItem(null, 71, CompetitorType.COMPETITOR1, 55, SelectType.WINNER, TreeType.TREE, ta));
                tai.add(new TreeAdvancmentItem(null, 71, CompetitorType.COMPETITOR2, 47, SelectType.LOSER, TreeType.TREE, ta));
                tai.add(new TreeAdvancmentItem(null, 72, CompetitorType.COMPETITOR1, 56, SelectType.WINNER, TreeType.TREE, ta));
                tai.add(new TreeAdvancmentItem(null, 72, CompetitorType.COMPETITOR2, 48, SelectType.LOSER, TreeType.TREE, ta));
                // Pairings 73 to 80 continue with winners of 57 to 64 but take the LOSER side from
                // 33 to 40, for example 73 is winner of 57 against loser of 33. So each loser of
                // 33 to 48 enters once across 65 to 80, and the halves are crossed: losers of 41
                // to 48, which descend from first-level pairings 17 to 32, meet winners of 49 to
                // 56, which descend from pairings 1 to 16, and the reverse holds here.
                tai.add(new TreeAdvancmentItem(null, 73, CompetitorType.COMPETITOR1, 57, SelectType.WINNER, TreeType.TREE, ta));
                tai.add(new TreeAdvancmentItem(null, 73, CompetitorType.COMPETITOR2, 33, SelectType.LOSER, TreeType.TREE, ta));
                tai.add(new TreeAdvancmentItem(null, 74, CompetitorType.COMPETITOR1, 58, SelectType.WINNER, TreeType.TREE, ta));
                tai.add(new TreeAdvancmentItem(null, 74, CompetitorType.COMPETITOR2, 34, SelectType.LOSER, TreeType.TREE, ta));
                tai.add(new TreeAdvancmentItem(null, 75, CompetitorType.COMPETITOR1, 59, SelectType.WINNER, TreeType.TREE, ta));
                tai.add(new TreeAdvancmentItem(null, 75, CompetitorType.COMPETITOR2, 35, SelectType.LOSER, TreeType.TREE, ta));
                tai.add(new TreeAdvancmentItem(null, 76, CompetitorType.COMPETITOR1, 60, SelectType.WINNER, TreeType.TREE, ta));
                tai.add(new TreeAdvancmentItem(null, 76, CompetitorType.COMPETITOR2, 36, SelectType.LOSER, TreeType.TREE, ta));
                tai.add(new TreeAdvancmentItem(null, 77, CompetitorType.COMPETITOR1, 61, SelectType.WINNER, TreeType.TREE, ta));
                tai.add(new TreeAdvancmentItem(null, 77, CompetitorType.COMPETITOR2, 37, SelectType.LOSER, TreeType.TREE, ta));
                tai.add(new TreeAdvancmentItem(null, 78, CompetitorType.COMPETITOR1, 62, SelectType.WINNER, TreeType.TREE, ta));
                tai.add(new TreeAdvancmentItem(null, 78, CompetitorType.COMPETITOR2, 38, SelectType.LOSER, TreeType.TREE, ta));
                tai.add(new TreeAdvancmentItem(null, 79, CompetitorType.COMPETITOR1, 63, SelectType.WINNER, TreeType.TREE, ta));
                tai.add(new TreeAdvancmentItem(null, 79, CompetitorType.COMPETITOR2, 39, SelectType.LOSER, TreeType.TREE, ta));
                tai.add(new TreeAdvancmentItem(null, 80, CompetitorType.COMPETITOR1, 64, SelectType.WINNER, TreeType.TREE, ta));
                tai.add(new TreeAdvancmentItem(null, 80, CompetitorType.COMPETITOR2, 40, SelectType.LOSER, TreeType.TREE, ta));
                // Pairings 81 to 88 pair the winners of consecutive pairings from 33 to 48: 81
                // takes winners of 33 and 34, 88 winners of 47 and 48.
                tai.add(new TreeAdvancmentItem(null, 81, CompetitorType.COMPETITOR1, 33, SelectType.WINNER, TreeType.TREE, ta));
                tai.add(new TreeAdvancmentItem(null, 81, CompetitorType.COMPETITOR2, 34, SelectType.WINNER, TreeType.TREE, ta));
                tai.add(new TreeAdvancmentItem(null, 82, CompetitorType.COMPETITOR1, 35, SelectType.WINNER, TreeType.TREE, ta));
                tai.add(new TreeAdvancmentItem(null, 82, CompetitorType.COMPETITOR2, 36, SelectType.WINNER, TreeType.TREE, ta));
                tai.add(new TreeAdvancmentItem(null, 83, CompetitorType.COMPETITOR1, 37, SelectType.WINNER, TreeType.TREE, ta));
                tai.add(new TreeAdvancmentItem(null, 83, CompetitorType.COMPETITOR2, 38, SelectType.WINNER, TreeType.TREE, ta));
                tai.add(new TreeAdvancmentItem(null, 84, CompetitorType.COMPETITOR1, 39, SelectType.WINNER, TreeType.TREE, ta));
                tai.add(new TreeAdvancmentItem(null, 84, CompetitorType.COMPETITOR2, 40, SelectType.WINNER, TreeType.TREE, ta));
                tai.add(new TreeAdvancmentItem(null, 85, CompetitorType.COMPETITOR1, 41, SelectType.WINNER, TreeType.TREE, ta));
                tai.add(new TreeAdvancmentItem(null, 85, CompetitorType.COMPETITOR2, 42, SelectType.WINNER, TreeType.TREE, ta));
                tai.add(new TreeAdvancmentItem(null, 86, CompetitorType.COMPETITOR1, 43, SelectType.WINNER, TreeType.TREE, ta));
                tai.add(new TreeAdvancmentItem(null, 86, CompetitorType.COMPETITOR2, 44, SelectType.WINNER, TreeType.TREE, ta));
                tai.add(new TreeAdvancmentItem(null, 87, CompetitorType.COMPETITOR1, 45, SelectType.WINNER, TreeType.TREE, ta));
                tai.add(new TreeAdvancmentItem(null, 87, CompetitorType.COMPETITOR2, 46, SelectType.WINNER, TreeType.TREE, ta));
                tai.add(new TreeAdvancmentItem(null, 88, CompetitorType.COMPETITOR1, 47, SelectType.WINNER, TreeType.TREE, ta));
                tai.add(new TreeAdvancmentItem(null, 88, CompetitorType.COMPETITOR2, 48, SelectType.WINNER, TreeType.TREE, ta));
                // Pairings 89 to 96 do the same for 65 to 80: 89 takes winners of 65 and 66, 96
                // winners of 79 and 80.
                tai.add(new TreeAdvancmentItem(null, 89, CompetitorType.COMPETITOR1, 65, SelectType.WINNER, TreeType.TREE, ta));
                tai.add(new TreeAdvancmentItem(null, 89, CompetitorType.COMPETITOR2, 66, SelectType.WINNER, TreeType.TREE, ta));
                tai.add(new TreeAdvancmentItem(null, 90, CompetitorType.COMPETITOR1, 67, SelectType.WINNER, TreeType.TREE, ta));
                tai.add(new TreeAdvancmentItem(null, 90, CompetitorType.COMPETITOR2, 68, SelectType.WINNER, TreeType.TREE, ta));
                tai.add(new TreeAdvancmentItem(null, 91, CompetitorType.COMPETITOR1, 69, SelectType.WINNER, TreeType.TREE, ta));
                tai.add(new TreeAdvancmentItem(null, 91, CompetitorType.COMPETITOR2, 70, SelectType.WINNER, TreeType.TREE, ta));
                tai.add(new TreeAdvancmentItem(null, 92, CompetitorType.COMPETITOR1, 71, SelectType.WINNER, TreeType.TREE, ta));
                tai.add(new TreeAdvancmentItem(null, 92, CompetitorType.COMPETITOR2, 72, SelectType.WINNER, TreeType.TREE, ta));
                tai.add(new TreeAdvancmentItem(null, 93, CompetitorType.COMPETITOR1, 73, SelectType.WINNER, TreeType.TREE, ta));
                tai.add(new TreeAdvancmentItem(null, 93, CompetitorType.COMPETITOR2, 74, SelectType.WINNER, TreeType.TREE, ta));
                tai.add(new TreeAdvancmentItem(null, 94, CompetitorType.COMPETITOR1, 75, SelectType.WINNER, TreeType.TREE, ta));
                tai.add(new TreeAdvancmentItem(null, 94, CompetitorType.COMPETITOR2, 76, SelectType.WINNER, TreeType.TREE, ta));
                tai.add(new TreeAdvancmentItem(null, 95, CompetitorType.COMPETITOR1, 77, SelectType.WINNER, TreeType.TREE, ta));
                tai.add(new TreeAdvancmentItem(null, 95, CompetitorType.COMPETITOR2, 78, SelectType.WINNER, TreeType.TREE, ta));
                tai.add(new TreeAdvancmentItem(null, 96, CompetitorType.COMPETITOR1, 79, SelectType.WINNER, TreeType.TREE, ta));
                tai.add(new TreeAdvancmentItem(null, 96, CompetitorType.COMPETITOR2, 80, SelectType.WINNER, TreeType.TREE, ta));
                // Pairings 97 to 104 set each winner of 89 to 96 against a loser from 81 to 88,
                // with the loser side swapped within pairs: 97 and 98 take losers of 86 and 85, 99
                // and 100 take 88 and 87, 101 and 102 take 82 and 81, 103 and 104 take 84 and 83.
                // Each loser of 81 to 88 appears once; losers of 85 to 88 meet winners of 89 to
                // 92, and losers of 81 to 84 meet winners of 93 to 96.
                tai.add(new TreeAdvancmentItem(null, 97, CompetitorType.COMPETITOR1, 89, SelectType.WINNER, TreeType.TREE, ta));
                tai.add(new TreeAdvancmentItem(null, 97, CompetitorType.COMPETITOR2, 86, SelectType.LOSER, TreeType.TREE, ta));
                tai.add(new TreeAdvancmentItem(null, 98, CompetitorType.COMPETITOR1, 90, SelectType.WINNER, TreeType.TREE, ta));
                tai.add(new TreeAdvancmentItem(null, 98, CompetitorType.COMPETITOR2, 85, SelectType.LOSER, TreeType.TREE, ta));
                tai.add(new TreeAdvancmentItem(null, 99, CompetitorType.COMPETITOR1, 91, SelectType.WINNER, TreeType.TREE, ta));
                tai.add(new TreeAdvancmentItem(null, 99, CompetitorType.COMPETITOR2, 88, SelectType.LOSER, TreeType.TREE, ta));
                tai.add(new TreeAdvancmentItem(null, 100, CompetitorType.COMPETITOR1, 92, SelectType.WINNER, TreeType.TREE, ta));
                tai.add(new TreeAdvancmentItem(null, 100, CompetitorType.COMPETITOR2, 87, SelectType.LOSER, TreeType.TREE, ta));
                tai.add(new TreeAdvancmentItem(null, 101, CompetitorType.COMPETITOR1, 93, SelectType.WINNER, TreeType.TREE, ta));
                tai.add(new TreeAdvancmentItem(null, 101, CompetitorType.COMPETITOR2, 82, SelectType.LOSER, TreeType.TREE, ta));
                tai.add(new TreeAdvancmentItem(null, 102, CompetitorType.COMPETITOR1, 94, SelectType.WINNER, TreeType.TREE, ta));
                tai.add(new TreeAdvancmentItem(null, 102, CompetitorType.COMPETITOR2, 81, SelectType.LOSER, TreeType.TREE, ta));
                tai.add(new TreeAdvancmentItem(null, 103, CompetitorType.COMPETITOR1, 95, SelectType.WINNER, TreeType.TREE, ta));
                tai.add(new TreeAdvancmentItem(null, 103, CompetitorType.COMPETITOR2, 84, SelectType.LOSER, TreeType.TREE, ta));
                tai.add(new TreeAdvancmentItem(null, 104, CompetitorType.COMPETITOR1, 96, SelectType.WINNER, TreeType.TREE, ta));
                tai.add(new TreeAdvancmentItem(null, 104, CompetitorType.COMPETITOR2, 83, SelectType.LOSER, TreeType.TREE, ta));
                // Pairings 105 to 108 take winners of consecutive pairings 81 to 88, for example
                // 105 is winners of 81 and 82.
                tai.add(new TreeAdvancmentItem(null, 105, CompetitorType.COMPETITOR1, 81, SelectType.WINNER, TreeType.TREE, ta));
                tai.add(new TreeAdvancmentItem(null, 105, CompetitorType.COMPETITOR2, 82, SelectType.WINNER, TreeType.TREE, ta));
                tai.add(new TreeAdvancmentItem(null, 106, CompetitorType.COMPETITOR1, 83, SelectType.WINNER, TreeType.TREE, ta));
                tai.add(new TreeAdvancmentItem(null, 106, CompetitorType.COMPETITOR2, 84, SelectType.WINNER, TreeType.TREE, ta));
                tai.add(new TreeAdvancmentItem(null, 107, CompetitorType.COMPETITOR1, 85, SelectType.WINNER, TreeType.TREE, ta));
                tai.add(new TreeAdvancmentItem(null, 107, CompetitorType.COMPETITOR2, 86, SelectType.WINNER, TreeType.TREE, ta));
                tai.add(new TreeAdvancmentItem(null, 108, CompetitorType.COMPETITOR1, 87, SelectType.WINNER, TreeType.TREE, ta));
                tai.add(new TreeAdvancmentItem(null, 108, CompetitorType.COMPETITOR2, 88, SelectType.WINNER, TreeType.TREE, ta));
                // Pairings 109 to 112 take winners of consecutive pairings 97 to 104, for example
                // 109 is winners of 97 and 98.
                tai.add(new TreeAdvancmentItem(null, 109, CompetitorType.COMPETITOR1, 97, SelectType.WINNER, TreeType.TREE, ta));
                tai.add(new TreeAdvancmentItem(null, 109, CompetitorType.COMPETITOR2, 98, SelectType.WINNER, TreeType.TREE, ta));
                tai.add(new TreeAdvancmentItem(null, 110, CompetitorType.COMPETITOR1, 99, SelectType.WINNER, TreeType.TREE, ta));
                tai.add(new TreeAdvancmentItem(null, 110, CompetitorType.COMPETITOR2, 100, SelectType.WINNER, TreeType.TREE, ta));
                tai.add(new TreeAdvancmentItem(null, 111, CompetitorType.COMPETITOR1, 101, SelectType.WINNER, TreeType.TREE, ta));
                tai.add(new TreeAdvancmentItem(null, 111, CompetitorType.COMPETITOR2, 102, SelectType.WINNER, TreeType.TREE, ta));
                tai.add(new TreeAdvancmentItem(null, 112, CompetitorType.COMPETITOR1, 103, SelectType.WINNER, TreeType.TREE, ta));
                tai.add(new TreeAdvancmentItem(null, 112, CompetitorType.COMPETITOR2, 104, SelectType.WINNER, TreeType.TREE, ta));
                // Pairings 113 to 116 set winners of 109 to 112 against losers of 105 to 108,
                // again swapped within pairs: 113 meets loser of 106, 114 loser of 105, 115 loser
                // of 108, 116 loser of 107.
                tai.add(new TreeAdvancmentItem(null, 113, CompetitorType.COMPETITOR1, 109, SelectType.WINNER, TreeType.TREE, ta));
                tai.add(new TreeAdvancmentItem(null, 113, CompetitorType.COMPETITOR2, 106, SelectType.LOSER, TreeType.TREE, ta));
                tai.add(new TreeAdvancmentItem(null, 114, CompetitorType.COMPETITOR1, 110, SelectType.WINNER, TreeType.TREE, ta));
                tai.add(new TreeAdvancmentItem(null, 114, CompetitorType.COMPETITOR2, 105, SelectType.LOSER, TreeType.TREE, ta));
                tai.add(new TreeAdvancmentItem(null, 115, CompetitorType.COMPETITOR1, 111, SelectType.WINNER, TreeType.TREE, ta));
                tai.add(new TreeAdvancmentItem(null, 115, CompetitorType.COMPETITOR2, 108, SelectType.LOSER, TreeType.TREE, ta));
                tai.add(new TreeAdvancmentItem(null, 116, CompetitorType.COMPETITOR1, 112, SelectType.WINNER, TreeType.TREE, ta));
                tai.add(new TreeAdvancmentItem(null, 116, CompetitorType.COMPETITOR2, 107, SelectType.LOSER, TreeType.TREE, ta));
                // Pairings 117 and 118 take winners of 105 with 106 and of 107 with 108.
                tai.add(new TreeAdvancmentItem(null, 117, CompetitorType.COMPETITOR1, 105, SelectType.WINNER, TreeType.TREE, ta));
                tai.add(new TreeAdvancmentItem(null, 117, CompetitorType.COMPETITOR2, 106, SelectType.WINNER, TreeType.TREE, ta));
                tai.add(new TreeAdvancmentItem(null, 118, CompetitorType.COMPETITOR1, 107, SelectType.WINNER, TreeType.TREE, ta));
                tai.add(new TreeAdvancmentItem(null, 118, CompetitorType.COMPETITOR2, 108, SelectType.WINNER, TreeType.TREE, ta));
                // Pairings 119 and 120 take winners of 113 with 114 and of 115 with 116.
                tai.add(new TreeAdvancmentItem(null, 119, CompetitorType.COMPETITOR1, 113, SelectType.WINNER, TreeType.TREE, ta));
                tai.add(new TreeAdvancmentItem(null, 119, CompetitorType.COMPETITOR2, 114, SelectType.WINNER, TreeType.TREE, ta));
                tai.add(new TreeAdvancmentItem(null, 120, CompetitorType.COMPETITOR1, 115, SelectType.WINNER, TreeType.TREE, ta));
                tai.add(new TreeAdvancmentItem(null, 120, CompetitorType.COMPETITOR2, 116, SelectType.WINNER, TreeType.TREE, ta));
                // Pairings 121 and 122 cross once more: winner of 119 meets loser of 118, and
                // winner of 120 meets loser of 117, so each loser of 117 and 118 enters exactly
                // once.
                tai.add(new TreeAdvancmentItem(null, 121, CompetitorType.COMPETITOR1, 119, SelectType.WINNER, TreeType.TREE, ta));
                tai.add(new TreeAdvancmentItem(null, 121, CompetitorType.COMPETITOR2, 118, SelectType.LOSER, TreeType.TREE, ta));
                tai.add(new TreeAdvancmentItem(null, 122, CompetitorType.COMPETITOR1, 120, SelectType.WINNER, TreeType.TREE, ta));
                tai.add(new TreeAdvancmentItem(null, 122, CompetitorType.COMPETITOR2, 117, SelectType.LOSER, TreeType.TREE, ta));
                // Pairing 123 takes the winners of 121 and 122, the end of the chain that LOSER
                // entries feed into.
                tai.add(new TreeAdvancmentItem(null, 123, CompetitorType.COMPETITOR1, 121, SelectType.WINNER, TreeType.TREE, ta));
                tai.add(new TreeAdvancmentItem(null, 123, CompetitorType.COMPETITOR2, 122, SelectType.WINNER, TreeType.TREE, ta));
                // Pairing 124, the highest number, takes the winners of 117 and 118; its entries
                // reach it only through WINNER links from 105 to 108, 81 to 88 and 33 to 48, never
                // through a LOSER link. The HashSet built here does not keep insertion order, so
                // the pairing numbers, not position, carry the sequence.
                tai.add(new TreeAdvancmentItem(null, 124, CompetitorType.COMPETITOR1, 117, SelectType.WINNER, TreeType.TREE, ta));
                tai.add(new TreeAdvancmentItem(null, 124, CompetitorType.COMPETITOR2, 118, SelectType.WINNER, TreeType.TREE, ta));

                // Persists the layout with the items built above in one manager call; it is
                // reached only when the count was zero, and the next start tries again as long as
                // that count stays zero.
                managersList.getTreeAdvancmentManager().createTreeAvancment(ta);
            }
        } catch (Exception e) {
            // A failure here is logged and does not stop the age category step.
            log.error("Error initializing tree advancments", e);
        }
    }

    /**
     * Adds each named age category whose name is not found, one query per name, so existing
     * categories keep whatever values they have and only missing names are created with the values
     * listed here. All checks share one try block: if a query or create throws, the categories
     * after it in this list are skipped for this run and tried again on the next start.
     */
    private void initAgeCategories() {
        try {
            // Same pattern for every entry: check by name, then create with age, fightTime and
            // hosekomiTime in that order. Renaming an entry here creates a new record next to the
            // old one, since the check uses the name only.
            if (!doesAgeCategoryExists("Seniors")) {
                log.debug("Creating age category 'Seniors'");
                // For example Seniors is created with age 22, fightTime 180 and hosekomiTime 15;
                // the three numbers are stored as given, with no conversion in this class.
                createAgeCategory("Seniors", 22, 180, 15);
            }
            if (!doesAgeCategoryExists("Juniors")) {
                log.debug("Creating age category 'Juniors'");
                createAgeCategory("Juniors", 21, 180, 15);
            }
            if (!doesAgeCategoryExists("Aspirants")) {
                log.debug("Creating age category 'Aspirants'");
                createAgeCategory("Aspirants", 18, 180, 15);
            }
            if (!doesAgeCategoryExists("U15")) {
                log.debug("Creating age category 'U15'");
                // From U15 down the fightTime drops to 120, at U14 the hosekomiTime drops to 10,
                // and U9 and U8 drop fightTime to 90.
                createAgeCategory("U15", 15, 120, 15);
            }
            if (!doesAgeCategoryExists("U14")) {
                log.debug("Creating age category 'U14'");
                createAgeCategory("U14", 14, 120, 10);
            }
            if (!doesAgeCategoryExists("U12")) {
                log.debug("Creating age category 'U12'");
                createAgeCategory("U12", 12, 120, 10);
            }
            if (!doesAgeCategoryExists("U11")) {
                log.debug("Creating age category 'U11'");
                createAgeCategory("U11", 11, 120, 10);
            }
            if (!doesAgeCategoryExists("U10")) {
                log.debug("Creating age category 'U10'");
                createAgeCategory("U10", 10, 120, 10);
            }
            if (!doesAgeCategoryExists("U9")) {
                log.debug("Creating age category 'U9'");
                createAgeCategory("U9", 9, 90, 10);
            }
            if (!doesAgeCategoryExists("U8")) {
                log.debug("Creating age category 'U8'");
                createAgeCategory("U8", 8, 90, 10);
            }
            // The CHILDREN names reuse values from the U-series: CHILDREN has the 14 and 120 of
            // U14 but hosekomiTime 15, CHILDREN A matches U8 and CHILDREN B matches U10. Each name
            // is checked on its own, so block order affects only which categories are skipped when
            // an earlier one throws.
            if (!doesAgeCategoryExists("CHILDREN")) {
                log.debug("Creating age category 'CHILDREN'");
                createAgeCategory("CHILDREN", 14, 120, 15);
            }
            if (!doesAgeCategoryExists("CHILDREN A")) {
                log.debug("Creating age category 'CHILDREN A'");
                createAgeCategory("CHILDREN A", 8, 90, 10);
            }
            if (!doesAgeCategoryExists("CHILDREN B")) {
                log.debug("Creating age category 'CHILDREN B'");
                createAgeCategory("CHILDREN B", 10, 120, 10);
            }
            // The Newaza- entries are separate records with longer fightTime values, from 360 for
            // Newaza-Seniors down to 180 for Newaza-U16 through Newaza-U14, with hosekomiTime 15
            // throughout.
            if (!doesAgeCategoryExists("Newaza-Seniors")) {
                log.debug("Creating age category 'Newaza-Seniors'");
                createAgeCategory("Newaza-Seniors", 22, 360, 15);
            }
            if (!doesAgeCategoryExists("Newaza-Juniors")) {
                log.debug("Creating age category 'Newaza-Juniors'");
                createAgeCategory("Newaza-Juniors", 21, 300, 15);
            }
            if (!doesAgeCategoryExists("Newaza-Aspirants")) {
                log.debug("Creating age category 'Newaza-Aspirants'");
                createAgeCategory("Newaza-Aspirants", 18, 240, 15);
            }
            if (!doesAgeCategoryExists("Newaza-U16")) {
                log.debug("Creating age category 'Newaza-U16'");
                createAgeCategory("Newaza-U16", 16, 180, 15);
            }
            if (!doesAgeCategoryExists("Newaza-U15")) {
                log.debug("Creating age category 'Newaza-U15'");
                createAgeCategory("Newaza-U15", 15, 180, 15);
            }
            if (!doesAgeCategoryExists("Newaza-U14")) {
                log.debug("Creating age category 'Newaza-U14'");
                createAgeCategory("Newaza-U14", 14, 180, 15);
            }
        } catch (Exception e) {
            // Logged once for the whole list; the debug message before each create, when enabled,
            // shows which name was being handled when the exception occurred.
            log.error("Error initializing age categories", e);
        }
    }

    /**
     * Returns true when the age category manager reports at least one record matching a probe that
     * has only the name set. No list is fetched and only the total count is used.
     */
    private boolean doesAgeCategoryExists(String name) {
        AgeCategoryOption example = new AgeCategoryOption();
        example.setName(name);
        SimpleDataFilter dataFilter = new SimpleDataFilter();
        dataFilter.setFilter(new ExampleFilter(example));
        dataFilter.setFetchList(false);
        PageDataResult<AgeCategoryOption> dataResult = managersList.getAgeCategoryOptionManager().find(dataFilter);
        // Zero means missing; any positive count, including several records with the same name,
        // means present.
        return dataResult.getTotalCount() > 0;
    }

    /**
     * Builds and saves one category from the given values and returns what the manager returns;
     * initAgeCategories ignores that return value. The Integer arguments are set without checks,
     * so null or negative values would be passed on as they are.
     */
    private AgeCategoryOption createAgeCategory(String name, Integer age, Integer fightTime, Integer hosekomiTime) {
        AgeCategoryOption ageCategoryOption = new AgeCategoryOption();
        ageCategoryOption.setName(name);
        ageCategoryOption.setAge(age);
        // Status is fixed to ACTIVE for every category created here, whereas the existence check
        // sets no status on its probe.
        ageCategoryOption.setStatus(AgeCategoryOption.Status.ACTIVE);
        ageCategoryOption.setFightTime(fightTime);
        ageCategoryOption.setHosekomiTime(hosekomiTime);
        return managersList.getAgeCategoryOptionManager().createAgeCategoryOption(ageCategoryOption);
    }
}
