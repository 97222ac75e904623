/*
 * Routes category work to the updater or calculator that matches the category's concrete kind,
 * after reloading the category by id, so callers may pass an object that carries little more than
 * its id. Tree categories go to the tree updater and to the table, tree6-table and placings
 * calculators. Duo2023 categories go to the duo updater and to the placings calculator that takes
 * a rank. The two writes, updateCategory and addMatch, hold a named per-category lock around the
 * reload and the change, so they run one at a time for the same category id. Read methods take no
 * lock, and all of them except getTree6Table log failures and return null instead of throwing.
 */
package si.elmevo.jtekma.server.management.impl;

import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.Lock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.transaction.annotation.Transactional;

import si.elmevo.common.lock.LockService;
import si.elmevo.jtekma.common.category.Category;
import si.elmevo.jtekma.common.category.Duo2023Category;
import si.elmevo.jtekma.common.category.TreeCategory;
import si.elmevo.jtekma.common.competitors.Competitor;
import si.elmevo.jtekma.common.matches.Match;
import si.elmevo.jtekma.common.matches.Rank;
import si.elmevo.jtekma.common.rules.DuoTable;
import si.elmevo.jtekma.common.rules.Table;
import si.elmevo.jtekma.server.management.CategoryManager;
import si.elmevo.jtekma.server.management.CategoryTreeUpdateManager;
import si.elmevo.jtekma.server.management.MatchManager;
import si.elmevo.jtekma.server.management.updaters.Duo2023PlacingCalculator;
import si.elmevo.jtekma.server.management.updaters.Duo2023Updater;
import si.elmevo.jtekma.server.management.updaters.TableCalculator;
import si.elmevo.jtekma.server.management.updaters.Tree6TableCalculator;
import si.elmevo.jtekma.server.management.updaters.TreePlacingsCalculator;
import si.elmevo.jtekma.server.management.updaters.TreeUpdater;

/**
 * Every public method runs in a transaction on the named transaction manager, so the per-category
 * lock is taken and released inside that transaction.
 */
@Transactional("jtekmaTransactionManager")
public class CategoryTreeUpdateManagerImpl implements CategoryTreeUpdateManager {
    private static final Logger LOGGER = LoggerFactory.getLogger(CategoryTreeUpdateManagerImpl.class);

    private MatchManager matchManager;
    private CategoryManager categoryManager;
    private LockService lockService;
    
    /**
     * Strategy objects chosen by category kind; each is wired through its setter and used without
     * a null check.
     */
    private TreeUpdater treeUpdater;
    private Duo2023Updater duo2023Updater;
    private TableCalculator tableCalculator;
    private Tree6TableCalculator tree6TableCalculator;
    private TreePlacingsCalculator treePlacingsCalculator;
    private Duo2023PlacingCalculator duo2023PlacingCalculator;

    public void setMatchManager(MatchManager matchManager) {
        this.matchManager = matchManager;
    }

    public void setCategoryManager(CategoryManager categoryManager) {
        this.categoryManager = categoryManager;
    }

    public void setLockService(LockService lockService) {
        this.lockService = lockService;
    }

    public void setTreeUpdater(TreeUpdater treeUpdater) {
        this.treeUpdater = treeUpdater;
    }

    public void setDuo2023Updater(Duo2023Updater duo2023Updater) {
        this.duo2023Updater = duo2023Updater;
    }

    public void setTableCalculator(TableCalculator tableCalculator) {
        this.tableCalculator = tableCalculator;
    }

    public void setTree6TableCalculator(Tree6TableCalculator tree6TableCalculator) {
        this.tree6TableCalculator = tree6TableCalculator;
    }

    public void setTreePlacingsCalculator(TreePlacingsCalculator treePlacingsCalculator) {
        this.treePlacingsCalculator = treePlacingsCalculator;
    }

    public void setDuo2023PlacingCalculator(Duo2023PlacingCalculator duo2023PlacingCalculator) {
        this.duo2023PlacingCalculator = duo2023PlacingCalculator;
    }

    /**
     * Returns silently when there is no id to lock on. The lock is taken before the reload, so the
     * fresh copy reflects whatever an earlier holder of the same lock wrote. Any Throwable from
     * the updater, Errors included, is logged and swallowed, and the finally block releases the
     * lock. Categories that are neither tree nor Duo2023 only produce a warning.
     */
    @Override
    public void updateCategory(Category category) {
        if (category == null || category.getCategoryId()==null)
            return;

        lockCategory(category);
        // The reloaded object replaces the argument, and the finally block unlocks with this
        // object's id, so the lock name matches the locked one as long as the loaded category
        // carries the requested id.
        category = categoryManager.getById(category.getCategoryId());
        LOGGER.debug("Updating category matches and results for {}", category);
        try {
            if (category instanceof TreeCategory) {
                treeUpdater.updateTreeCategory((TreeCategory) category);
            } else if (category instanceof Duo2023Category) {
                duo2023Updater.updateDuo2023Category((Duo2023Category) category);
            } else {
                LOGGER.warn("Category can not be updated {}", category);
            }
            LOGGER.debug("Updating category finished");
        } catch (Throwable e) {
            LOGGER.error("Error while updating category " + category.toString(), e);
        } finally {
            unlockCategory(category);
        }
    }

    /**
     * Only tree categories produce a table; any other kind, or an Exception from the calculator,
     * yields null after a log entry. Unlike updateCategory, a null id is not checked here and goes
     * straight to getById.
     */
    @Override
    public Table getTable(Category category) {
        if (category == null)
            return null;

        category = categoryManager.getById(category.getCategoryId());
        LOGGER.debug("Calculating table for category {}", category);
        try {
            if (category instanceof TreeCategory) {
                TreeCategory treeCategory = (TreeCategory) category;
                return tableCalculator.getTable(treeCategory);
            } else {
                LOGGER.warn("Table can not be calculated {}", category);
            }
        } catch (Exception e) {
            LOGGER.error("Error while calculating table for category " + category.toString(), e);
        }
        return null;
    }

    /**
     * Compact form of the same dispatch: a null argument, or a reloaded object that is not a
     * TreeCategory, gives null because instanceof is false for null. There is no try block, so
     * exceptions from getById or the calculator reach the caller.
     */
    @Override
    public Table getTree6Table(Category category, int level) {
        category = category == null ? null : categoryManager.getById(category.getCategoryId());
        return category instanceof TreeCategory ? tree6TableCalculator.getTable((TreeCategory) category, level) : null;
    }

    /**
     * Duo tables come from the Duo2023 updater itself rather than from a separate calculator;
     * other kinds and failures give null.
     */
    @Override
    public List<DuoTable> getDuoTables(Category category) {
        if (category == null)
            return null;

        category = categoryManager.getById(category.getCategoryId());
        LOGGER.debug("Calculating duo tables for category {}", category);
        try {
            if (category instanceof Duo2023Category) {
                Duo2023Category duo2023Category = (Duo2023Category) category;
                return duo2023Updater.getDuoTables(duo2023Category);
            } else {
                LOGGER.warn("Duo tables can not be calculated {}", category);
            }
        } catch (Exception e) {
            LOGGER.error("Error while calculating duo tables for category " + category.toString(), e);
        }
        return null;
    }

    /**
     * Placings for tree categories, as a map from competitor to an integer place; any other kind,
     * or a failure, gives null.
     */
    @Override
    public Map<Competitor, Integer> getPlacings(Category category) {
        if (category == null)
            return null;

        category = categoryManager.getById(category.getCategoryId());
        LOGGER.debug("Calculating placings for category {}", category);
        try {
            if (category instanceof TreeCategory) {
                return treePlacingsCalculator.getPlacings((TreeCategory) category);
            } else {
                LOGGER.warn("Category placings can not be calculated {}", category);
            }
        } catch (Exception e) {
            LOGGER.error("Error while calculating placings for category " + category.toString(), e);
        }
        return null;
    }

    /**
     * Rank-specific overload: only Duo2023 categories are handled, with placings computed for the
     * given rank. Tree categories yield null here and are served by the one-argument form.
     */
    @Override
    public Map<Competitor, Integer> getPlacings(Category category, Rank rank) {
        if (category == null) {
            return null;
        }

        category = categoryManager.getById(category.getCategoryId());
        LOGGER.debug("Calculating placings for category {}", category);
        try {
            if (category instanceof Duo2023Category) {
                return duo2023PlacingCalculator.getPlacings((Duo2023Category) category, rank);
            } else {
                LOGGER.warn("Category placings can not be calculated {}", category);
            }
        } catch (Exception e) {
            LOGGER.error("Error while calculating placings for category " + category.toString(), e);
        }
        return null;
    }

    /**
     * Appends a match to a CUSTOM category under the same per-category lock as updateCategory. On
     * success it returns the object returned by createMatch. If the category is not CUSTOM or a
     * later step throws, the error is logged and the method returns the match as it stood, which
     * may already carry the category and fight number.
     */
    public Match addMatch(Category category, Match match) {
        if (category == null || category.getCategoryId()==null)
            return null;
        if (match == null)
            return null;

        lockCategory(category);
        category = categoryManager.getById(category.getCategoryId());
        LOGGER.debug("Adding match {} to category {}", match, category);
        try {
            // Thrown inside the try, so it is caught below and the finally block still releases
            // the lock.
            if (category.getType() != Category.Type.CUSTOM) {
                throw new RuntimeException("Category is not CUSTOM type");
            }

            // The next fight number is one past the highest existing number, or 1 for a category
            // with no matches. For existing numbers 1, 2 and 5 the loop ends at 6 whatever the
            // iteration order, and the gaps at 3 and 4 are not reused.
            int fightNumber = 1;
            for (Match m : matchManager.getMatchesForCategory(category)) {
                if (fightNumber <= m.getFightNumber()) {
                    fightNumber = m.getFightNumber() + 1;
                }
            }

            match.setCategory(category);
            match.setFightNumber(fightNumber);

            match = matchManager.createMatch(match);
        } catch (Throwable e) {
            LOGGER.error("Error while adding match to category " + category.toString(), e);
        } finally {
            unlockCategory(category);
        }
        return match;
    }

    /**
     * The lock name is the prefix category.update. followed by the id, and both writers share it.
     * It is acquired before any try, so the caller's try/finally has to follow directly.
     */
    private void lockCategory(Category category) {
        Lock lock = lockService.getLockByName("category.update." + category.getCategoryId());
        lock.lock();
    }

    /**
     * Looks the lock up again by name instead of keeping the instance, so the id used here must
     * equal the one passed to lockCategory.
     */
    private void unlockCategory(Category category) {
        Lock lock = lockService.getLockByName("category.update." + category.getCategoryId());
        lock.unlock();;
    }

}
