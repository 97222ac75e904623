/*
 * Keeps the running order of matches, duo presentations and events on each tatami as a list of
 * FightOrder entries held by the tatami manager. Each list operation claims the tatami's id in a
 * shared set, copies the stored list, edits entries or fight numbers, normalizes it through
 * checkList and writes it back. checkList sorts by fight number, drops finished or not-needed
 * entries and renumbers from 1, so the move methods only adjust numbers and let the sort do the
 * reordering. Adding moves a match or presentation from WAITING to INQUEUE and removing puts it
 * back to WAITING. The next-entry methods read the head of the list and can mark it INPROGRESS.
 */
package si.elmevo.jtekma.server.management.impl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import si.elmevo.jtekma.common.category.Category;
import si.elmevo.jtekma.common.matches.DuoPresentation;
import si.elmevo.jtekma.common.matches.Match;
import si.elmevo.jtekma.common.tatami.Event;
import si.elmevo.jtekma.common.tatami.FightOrder;
import si.elmevo.jtekma.common.tatami.Tatami;
import si.elmevo.jtekma.server.management.CategoryManager;
import si.elmevo.jtekma.server.management.DuoPresentationManager;
import si.elmevo.jtekma.server.management.EventManager;
import si.elmevo.jtekma.server.management.MatchManager;
import si.elmevo.jtekma.server.management.TatamiFightsManager;
import si.elmevo.jtekma.server.management.TatamiManager;

/**
 * The collaborating managers arrive through setters and must all be set before any operation,
 * since the methods use them without null checks. Work on different tatamis runs in parallel,
 * while calls for the same tatami id queue behind one another on the lock set.
 */
public class TatamiFightsManagerImpl implements TatamiFightsManager {

    private static final Logger LOGGER = LoggerFactory.getLogger(TatamiFightsManagerImpl.class);

    // ids of tatamis whose fight order is currently being changed; the set is also the monitor
    private final Set<Long> lockedTatamis = new HashSet<Long>();

    /**
     * Holds and stores the fight order list for each tatami and answers which tatami a category,
     * match or presentation is on; every list operation reads and writes through it.
     */
    private TatamiManager tatamiManager;

    /**
     * Gives the category of a match or presentation, which must be assigned to the tatami before
     * the entry may be added, and drives the per-category removal.
     */
    private CategoryManager categoryManager;

    /**
     * Reloads matches by id and stores their status changes; checkList also calls it to demote an
     * in-progress match that is no longer first.
     */
    private MatchManager matchManager;

    /**
     * Stores a new event before its FightOrder is queued.
     */
    private EventManager eventManager;

    /**
     * Reloads duo presentations by id and stores their status changes.
     */
    private DuoPresentationManager duoPresentationManager;

    public void setTatamiManager(TatamiManager tatamiManager) {
        this.tatamiManager = tatamiManager;
    }

    public void setCategoryManager(CategoryManager categoryManager) {
        this.categoryManager = categoryManager;
    }

    public void setMatchManager(MatchManager matchManager) {
        this.matchManager = matchManager;
    }

    public void setEventManager(EventManager eventManager) {
        this.eventManager = eventManager;
    }

    public void setDuoPresentationManager(DuoPresentationManager duoPresentationManager) {
        this.duoPresentationManager = duoPresentationManager;
    }

    /**
     * Appends a WAITING match to the end of the tatami's order and marks it INQUEUE. Returns false
     * when an id is missing, the match's category is not assigned to this tatami, the match is
     * already on some tatami, its status is not WAITING, or any step throws.
     */
    @Override
    public boolean addMatchToTatami(Match match, Tatami tatami) {
        boolean added = false;
        // The guards return before the lock is claimed, so nothing has to be released on these
        // paths.
        if (tatami == null || tatami.getTatamiId() == null) {
            return added;
        }
        if (match == null || match.getMatchId() == null) {
            return added;
        }
        // The id is claimed in a loop because notifyAll wakes every waiter and another thread may
        // claim the same id first. The id is added before leaving the monitor, so the slow work
        // below runs without holding the monitor and other tatamis stay free. An interrupted wait
        // just checks again.
        synchronized (lockedTatamis) {
            while (lockedTatamis.contains(tatami.getTatamiId())) {
                try {
                    lockedTatamis.wait();
                } catch (Exception e) {
                }
            }
            lockedTatamis.add(tatami.getTatamiId());
        }
        LOGGER.debug("Adding match {} to tatami {}", match, tatami);
        try {
            // Reloaded by id, so the status and category checks use what the match manager returns
            // rather than the fields of the object passed in.
            match = matchManager.getById(match.getMatchId());
            Category category = categoryManager.getCategoryForMatch(match);
            if (tatamiManager.isCategoryOnTatami(tatami, category)) {
                // A non-null result means the match is already scheduled on this or another
                // tatami, and the add is refused.
                Tatami t = tatamiManager.getTatamiForMatch(match);
                if (t == null) {
                    if (match.getStatus() == Match.Status.WAITING) {
                        // Works on a copy; nothing reaches the tatami manager until
                        // setFightOrderForTatami.
                        ArrayList<FightOrder> fights = new ArrayList<FightOrder>(tatamiManager.getFightOrderForTatami(tatami));
                        FightOrder fightOrder = new FightOrder();
                        fightOrder.setTatami(tatami);
                        fightOrder.setMatch(match);
                        // The size plus one puts the entry last: with three entries numbered 1 to
                        // 3 it gets 4. checkList sorts and renumbers afterwards, so gaps in the
                        // stored numbers do no harm.
                        fightOrder.setFightNumber(fights.size() + 1);
                        fights.add(fightOrder);
                        checkList(fights);
                        tatamiManager.setFightOrderForTatami(tatami, fights);
                        // The status is set only after the list is stored; if storing throws, the
                        // match stays WAITING and false is returned.
                        matchManager.setMatchStatus(match, Match.Status.INQUEUE);
                        added = true;
                    } else {
                        LOGGER.debug("Match {} has invalid status", match);
                    }
                } else {
                    LOGGER.debug("Match {} is already on tatami", match);
                }
            } else {
                LOGGER.debug("Category {} is not on tatami {}", category, tatami);
            }
        } catch (Throwable e) {
            LOGGER.error("Error while adding match to tatami", e);
            added = false;
        }
        // Frees the id and wakes all waiters; each one rechecks the set for its own tatami.
        synchronized (lockedTatamis) {
            lockedTatamis.remove(tatami.getTatamiId());
            lockedTatamis.notifyAll();
        }
        return added;
    }

    /**
     * Drops the match's entries from this tatami's list and closes the gap behind them. Returns
     * true only if an entry was found. A match that is INQUEUE or INPROGRESS is set back to
     * WAITING whether or not it was found on this tatami.
     */
    public boolean removeMatchFromTatami(Match match, Tatami tatami) {
        boolean removed = false;
        if (tatami == null || tatami.getTatamiId() == null) {
            return removed;
        }
        if (match == null || match.getMatchId() == null) {
            return removed;
        }
        synchronized (lockedTatamis) {
            while (lockedTatamis.contains(tatami.getTatamiId())) {
                try {
                    lockedTatamis.wait();
                } catch (Exception e) {
                }
            }
            lockedTatamis.add(tatami.getTatamiId());
        }
        LOGGER.debug("Removing match {} from tatami {}", match, tatami);
        try {
            // The reloaded match supplies the status checked after the list is stored.
            match = matchManager.getById(match.getMatchId());
            ArrayList<FightOrder> fights = new ArrayList<FightOrder>(tatamiManager.getFightOrderForTatami(tatami));
            // Iterates over a copy so removing from fights does not upset the loop. Once the match
            // is found, every later entry's number drops by one: numbers 1, 2, 3, 4 with the match
            // at 2 become 1, 2, 3.
            for (FightOrder fightOrder : new LinkedList<FightOrder>(fights)) {
                // Matching is by id, so any instance carrying the same id is found; entries
                // holding a presentation or event are skipped by the null check.
                if (fightOrder.getMatch() != null && fightOrder.getMatch().getMatchId().equals(match.getMatchId())) {
                    fights.remove(fightOrder);
                    removed = true;
                } else if (removed) {
                    fightOrder.setFightNumber(fightOrder.getFightNumber() - 1);
                }
            }
            // Also drops entries that have finished since the list was last stored, and renumbers
            // from 1.
            checkList(fights);
            tatamiManager.setFightOrderForTatami(tatami, fights);
            if (match.getStatus() == Match.Status.INQUEUE || match.getStatus() == Match.Status.INPROGRESS) {
                matchManager.setMatchStatus(match, Match.Status.WAITING);
            }
        } catch (Throwable e) {
            LOGGER.error("Error while removing match from tatami", e);
            removed = false;
        }
        synchronized (lockedTatamis) {
            lockedTatamis.remove(tatami.getTatamiId());
            lockedTatamis.notifyAll();
        }
        return removed;
    }

    /**
     * Moves the match one place earlier by trading fight numbers with the entry before it; the
     * sort in checkList performs the actual reorder. A match that is already first, or absent,
     * leaves moved false, though the list is still normalized and stored.
     */
    public boolean moveMatchOnTatamiUp(Match match, Tatami tatami) {
        boolean moved = false;
        if (tatami == null || tatami.getTatamiId() == null) {
            return moved;
        }
        if (match == null || match.getMatchId() == null) {
            return moved;
        }
        synchronized (lockedTatamis) {
            while (lockedTatamis.contains(tatami.getTatamiId())) {
                try {
                    lockedTatamis.wait();
                } catch (Exception e) {
                }
            }
            lockedTatamis.add(tatami.getTatamiId());
        }
        LOGGER.debug("Moving up match {} on tatami {}", match, tatami);
        try {
            ArrayList<FightOrder> fights = new ArrayList<FightOrder>(tatamiManager.getFightOrderForTatami(tatami));
            // Starts at index 1 because the first entry has nothing before it. The swap relies on
            // list order matching consecutive fight numbers, which checkList leaves behind on
            // every write from this class. Example: numbers 1, 2, 3 with the match at index 2
            // become 1, 3, 2, and sorting puts the match second.
            for (int i = 1; i < fights.size(); i++) {
                // The neighbour can be any kind of entry, so a match may trade places with a
                // presentation or event.
                if (fights.get(i).getMatch() != null && fights.get(i).getMatch().getMatchId().equals(match.getMatchId())) {
                    fights.get(i).setFightNumber(fights.get(i).getFightNumber() - 1);
                    fights.get(i - 1).setFightNumber(fights.get(i - 1).getFightNumber() + 1);
                    moved = true;
                    break;
                }
            }
            // The sort here uses the traded numbers, so the two entries change places before the
            // list is stored.
            checkList(fights);
            tatamiManager.setFightOrderForTatami(tatami, fights);
        } catch (Throwable e) {
            LOGGER.error("Error while moving match up on tatami", e);
            moved = false;
        }
        synchronized (lockedTatamis) {
            lockedTatamis.remove(tatami.getTatamiId());
            lockedTatamis.notifyAll();
        }
        return moved;
    }

    /**
     * Mirror of moving up: the match trades fight numbers with the entry after it, and checkList's
     * sort reorders. A match that is last, or absent, leaves moved false.
     */
    public boolean moveMatchOnTatamiDown(Match match, Tatami tatami) {
        boolean moved = false;
        if (tatami == null || tatami.getTatamiId() == null) {
            return moved;
        }
        if (match == null || match.getMatchId() == null) {
            return moved;
        }
        synchronized (lockedTatamis) {
            while (lockedTatamis.contains(tatami.getTatamiId())) {
                try {
                    lockedTatamis.wait();
                } catch (Exception e) {
                }
            }
            lockedTatamis.add(tatami.getTatamiId());
        }
        LOGGER.debug("Moving down match {} on tatami {}", match, tatami);
        try {
            ArrayList<FightOrder> fights = new ArrayList<FightOrder>(tatamiManager.getFightOrderForTatami(tatami));
            // Stops one short of the end because the last entry has no successor. Example: numbers
            // 1, 2, 3 with the match at index 0 become 2, 1, 3, which sorts the match into second
            // place.
            for (int i = 0; i < fights.size() - 1; i++) {
                if (fights.get(i).getMatch() != null && fights.get(i).getMatch().getMatchId().equals(match.getMatchId())) {
                    fights.get(i).setFightNumber(fights.get(i).getFightNumber() + 1);
                    fights.get(i + 1).setFightNumber(fights.get(i + 1).getFightNumber() - 1);
                    moved = true;
                    break;
                }
            }
            checkList(fights);
            tatamiManager.setFightOrderForTatami(tatami, fights);
        } catch (Throwable e) {
            LOGGER.error("Error while moving match down on tatami", e);
            moved = false;
        }
        synchronized (lockedTatamis) {
            lockedTatamis.remove(tatami.getTatamiId());
            lockedTatamis.notifyAll();
        }
        return moved;
    }

    /**
     * Takes the match out and reinserts it at a 1-based spot, then numbers every entry by
     * position. A spot outside 1 to the list's length, or a null spot, makes the add or the
     * subtraction throw; the catch returns false and the stored list stays as it was, since
     * nothing was written.
     */
    public boolean moveMatchOnTatamiToSpot(Match match, Tatami tatami, Integer moveToSpot) {
        boolean moved = false;
        if (tatami == null || tatami.getTatamiId() == null) {
            return moved;
        }
        if (match == null || match.getMatchId() == null) {
            return moved;
        }
        synchronized (lockedTatamis) {
            while (lockedTatamis.contains(tatami.getTatamiId())) {
                try {
                    lockedTatamis.wait();
                } catch (Exception e) {
                }
            }
            lockedTatamis.add(tatami.getTatamiId());
        }
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("Moving match {} to spot {} on tatami {}", new Object[] { match, moveToSpot, tatami });
        }
        try {
            ArrayList<FightOrder> fights = new ArrayList<FightOrder>(tatamiManager.getFightOrderForTatami(tatami));
            // Converts the 1-based spot into a list index; this unboxes, so a null spot throws
            // here.
            moveToSpot = moveToSpot - 1;
            int currentSpot = -1;
            FightOrder fightOrder = null;
            for (int i = 0; i < fights.size(); i++) {
                if (fights.get(i).getMatch() != null && fights.get(i).getMatch().getMatchId().equals(match.getMatchId())) {
                    currentSpot = i;
                    // Only the first entry with the match's id is taken out.
                    fightOrder = fights.remove(i);
                    break;
                }
            }
            if (fightOrder != null) {
                // The index counts positions without the removed entry, so the entry lands at the
                // requested spot. Example: C at spot 3 moved to spot 1 gives index 0, so the list
                // becomes C, A, B; A at spot 1 moved to spot 3 gives B, C, A.
                fights.add(moveToSpot.intValue(), fightOrder);
                // Numbers are rewritten from positions so checkList's sort keeps the new order
                // instead of restoring the old one.
                for (int i = 0; i < fights.size(); i++) {
                    fights.get(i).setFightNumber(i + 1);
                }
                moved = true;
            }
            // When the match is not on the list, moved stays false but the list is still
            // normalized and stored.
            checkList(fights);
            tatamiManager.setFightOrderForTatami(tatami, fights);
        } catch (Throwable e) {
            LOGGER.error("Error while moving match to custom spot on tatami", e);
            moved = false;
        }
        synchronized (lockedTatamis) {
            lockedTatamis.remove(tatami.getTatamiId());
            lockedTatamis.notifyAll();
        }
        return moved;
    }

    /**
     * Same flow as adding a match, for a duo presentation: it must be in a category assigned to
     * this tatami, on no tatami yet, WAITING and not marked not needed. It then goes last and
     * becomes INQUEUE.
     */
    @Override
    public boolean addDuoPresentationToTatami(DuoPresentation duoPresentation, Tatami tatami) {
        boolean added = false;
        if (tatami == null || tatami.getTatamiId() == null) {
            return added;
        }
        if (duoPresentation == null || duoPresentation.getDuoPresentationId() == null) {
            return added;
        }
        synchronized (lockedTatamis) {
            while (lockedTatamis.contains(tatami.getTatamiId())) {
                try {
                    lockedTatamis.wait();
                } catch (Exception e) {
                }
            }
            lockedTatamis.add(tatami.getTatamiId());
        }
        LOGGER.debug("Adding duo presentation {} to tatami {}", duoPresentation, tatami);
        try {
            // Reloaded by id, so the checks below use the presentation manager's values rather
            // than the caller's object.
            duoPresentation = duoPresentationManager.getById(duoPresentation.getDuoPresentationId());
            Category category = categoryManager.getCategoryForDuoPresentation(duoPresentation);
            if (tatamiManager.isCategoryOnTatami(tatami, category)) {
                Tatami t = tatamiManager.getTatamiForDuoPresentation(duoPresentation);
                if (t == null) {
                    // A presentation marked not needed would be dropped by checkList at once, so it
                    // is refused as a match of another status is.
                    if (duoPresentation.getStatus() == DuoPresentation.Status.WAITING && !duoPresentation.getNotNeeded()) {
                        ArrayList<FightOrder> fights = new ArrayList<FightOrder>(tatamiManager.getFightOrderForTatami(tatami));
                        FightOrder fightOrder = new FightOrder();
                        fightOrder.setTatami(tatami);
                        fightOrder.setDuoPresentation(duoPresentation);
                        // Placed last: with two entries it gets number 3, and checkList renumbers
                        // afterwards.
                        fightOrder.setFightNumber(fights.size() + 1);
                        fights.add(fightOrder);
                        checkList(fights);
                        tatamiManager.setFightOrderForTatami(tatami, fights);
                        // Status changes only after the list is stored, so a failed store leaves
                        // the presentation WAITING.
                        duoPresentationManager.setDuoPresentationStatus(duoPresentation, DuoPresentation.Status.INQUEUE);
                        added = true;
                    } else {
                        LOGGER.debug("Duo presentation {} has invalid status", duoPresentation);
                    }
                } else {
                    LOGGER.debug("Duo presentation {} is already on tatami", duoPresentation);
                }
            } else {
                LOGGER.debug("Category {} is not on tatami {}", category, tatami);
            }
        } catch (Throwable e) {
            LOGGER.error("Error while adding duo presentation to tatami", e);
            added = false;
        }
        synchronized (lockedTatamis) {
            lockedTatamis.remove(tatami.getTatamiId());
            lockedTatamis.notifyAll();
        }
        return added;
    }

    /**
     * Drops the presentation's entries from this tatami's list and closes the gap. Returns true
     * only if one was found. An INQUEUE or INPROGRESS presentation goes back to WAITING even when
     * it was not on this tatami.
     */
    public boolean removeDuoPresentationFromTatami(DuoPresentation duoPresentation, Tatami tatami) {
        boolean removed = false;
        if (tatami == null || tatami.getTatamiId() == null) {
            return removed;
        }
        if (duoPresentation == null || duoPresentation.getDuoPresentationId() == null) {
            return removed;
        }
        synchronized (lockedTatamis) {
            while (lockedTatamis.contains(tatami.getTatamiId())) {
                try {
                    lockedTatamis.wait();
                } catch (Exception e) {
                }
            }
            lockedTatamis.add(tatami.getTatamiId());
        }
        LOGGER.debug("Removing duo presentation {} from tatami {}", duoPresentation, tatami);
        try {
            duoPresentation = duoPresentationManager.getById(duoPresentation.getDuoPresentationId());
            ArrayList<FightOrder> fights = new ArrayList<FightOrder>(tatamiManager.getFightOrderForTatami(tatami));
            // Entries holding a match or event are only renumbered when they follow the removed
            // one; iterating a copy keeps removal from disturbing the loop.
            for (FightOrder fightOrder : new LinkedList<FightOrder>(fights)) {
                if (fightOrder.getDuoPresentation() != null
                        && fightOrder.getDuoPresentation().getDuoPresentationId().equals(duoPresentation.getDuoPresentationId())) {
                    fights.remove(fightOrder);
                    removed = true;
                } else if (removed) {
                    fightOrder.setFightNumber(fightOrder.getFightNumber() - 1);
                }
            }
            checkList(fights);
            tatamiManager.setFightOrderForTatami(tatami, fights);
            // Uses the reloaded presentation's status, read before any change made here.
            if (duoPresentation.getStatus() == DuoPresentation.Status.INQUEUE || duoPresentation.getStatus() == DuoPresentation.Status.INPROGRESS) {
                duoPresentationManager.setDuoPresentationStatus(duoPresentation, DuoPresentation.Status.WAITING);
            }
        } catch (Throwable e) {
            LOGGER.error("Error while removing duo presentation from tatami", e);
            removed = false;
        }
        synchronized (lockedTatamis) {
            lockedTatamis.remove(tatami.getTatamiId());
            lockedTatamis.notifyAll();
        }
        return removed;
    }

    /**
     * Moves the presentation one place earlier by trading fight numbers with its predecessor,
     * which may be a match or event; checkList's sort does the reorder. A first or absent
     * presentation leaves moved false.
     */
    public boolean moveDuoPresentationOnTatamiUp(DuoPresentation duoPresentation, Tatami tatami) {
        boolean moved = false;
        if (tatami == null || tatami.getTatamiId() == null) {
            return moved;
        }
        if (duoPresentation == null || duoPresentation.getDuoPresentationId() == null) {
            return moved;
        }
        synchronized (lockedTatamis) {
            while (lockedTatamis.contains(tatami.getTatamiId())) {
                try {
                    lockedTatamis.wait();
                } catch (Exception e) {
                }
            }
            lockedTatamis.add(tatami.getTatamiId());
        }
        LOGGER.debug("Moving up duo presentation {} on tatami {}", duoPresentation, tatami);
        try {
            ArrayList<FightOrder> fights = new ArrayList<FightOrder>(tatamiManager.getFightOrderForTatami(tatami));
            // Starting at index 1 means a presentation already first is never matched.
            for (int i = 1; i < fights.size(); i++) {
                if (fights.get(i).getDuoPresentation() != null
                        && fights.get(i).getDuoPresentation().getDuoPresentationId().equals(duoPresentation.getDuoPresentationId())) {
                    fights.get(i).setFightNumber(fights.get(i).getFightNumber() - 1);
                    fights.get(i - 1).setFightNumber(fights.get(i - 1).getFightNumber() + 1);
                    moved = true;
                    break;
                }
            }
            checkList(fights);
            tatamiManager.setFightOrderForTatami(tatami, fights);
        } catch (Throwable e) {
            LOGGER.error("Error while moving duo presentation up on tatami", e);
            moved = false;
        }
        synchronized (lockedTatamis) {
            lockedTatamis.remove(tatami.getTatamiId());
            lockedTatamis.notifyAll();
        }
        return moved;
    }

    /**
     * Moves the presentation one place later by trading numbers with its successor of any kind. A
     * last or absent presentation leaves moved false.
     */
    public boolean moveDuoPresentationOnTatamiDown(DuoPresentation duoPresentation, Tatami tatami) {
        boolean moved = false;
        if (tatami == null || tatami.getTatamiId() == null) {
            return moved;
        }
        if (duoPresentation == null || duoPresentation.getDuoPresentationId() == null) {
            return moved;
        }
        synchronized (lockedTatamis) {
            while (lockedTatamis.contains(tatami.getTatamiId())) {
                try {
                    lockedTatamis.wait();
                } catch (Exception e) {
                }
            }
            lockedTatamis.add(tatami.getTatamiId());
        }
        LOGGER.debug("Moving down duo presentation {} on tatami {}", duoPresentation, tatami);
        try {
            ArrayList<FightOrder> fights = new ArrayList<FightOrder>(tatamiManager.getFightOrderForTatami(tatami));
            // The bound stops before the last index so i + 1 always exists.
            for (int i = 0; i < fights.size() - 1; i++) {
                if (fights.get(i).getDuoPresentation() != null
                        && fights.get(i).getDuoPresentation().getDuoPresentationId().equals(duoPresentation.getDuoPresentationId())) {
                    fights.get(i).setFightNumber(fights.get(i).getFightNumber() + 1);
                    fights.get(i + 1).setFightNumber(fights.get(i + 1).getFightNumber() - 1);
                    moved = true;
                    break;
                }
            }
            checkList(fights);
            tatamiManager.setFightOrderForTatami(tatami, fights);
        } catch (Throwable e) {
            LOGGER.error("Error while moving duo presentation down on tatami", e);
            moved = false;
        }
        synchronized (lockedTatamis) {
            lockedTatamis.remove(tatami.getTatamiId());
            lockedTatamis.notifyAll();
        }
        return moved;
    }

    /**
     * Takes the presentation out and reinserts it at a 1-based spot, then numbers entries by
     * position. A spot outside 1 to the list's length, or null, throws, giving false with the
     * stored list unchanged.
     */
    public boolean moveDuoPresentationOnTatamiToSpot(DuoPresentation duoPresentation, Tatami tatami, Integer moveToSpot) {
        boolean moved = false;
        if (tatami == null || tatami.getTatamiId() == null) {
            return moved;
        }
        if (duoPresentation == null || duoPresentation.getDuoPresentationId() == null) {
            return moved;
        }
        synchronized (lockedTatamis) {
            while (lockedTatamis.contains(tatami.getTatamiId())) {
                try {
                    lockedTatamis.wait();
                } catch (Exception e) {
                }
            }
            lockedTatamis.add(tatami.getTatamiId());
        }
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("Moving duo presentation {} to spot {} on tatami {}", new Object[] { duoPresentation, moveToSpot, tatami });
        }
        try {
            ArrayList<FightOrder> fights = new ArrayList<FightOrder>(tatamiManager.getFightOrderForTatami(tatami));
            // Converts the 1-based spot to a list index.
            moveToSpot = moveToSpot - 1;
            int currentSpot = -1;
            FightOrder fightOrder = null;
            for (int i = 0; i < fights.size(); i++) {
                if (fights.get(i).getDuoPresentation() != null
                        && fights.get(i).getDuoPresentation().getDuoPresentationId().equals(duoPresentation.getDuoPresentationId())) {
                    currentSpot = i;
                    fightOrder = fights.remove(i);
                    break;
                }
            }
            if (fightOrder != null) {
                // The index counts positions without the removed entry, as for matches.
                fights.add(moveToSpot.intValue(), fightOrder);
                // Position-based numbers let the following sort keep the chosen order.
                for (int i = 0; i < fights.size(); i++) {
                    fights.get(i).setFightNumber(i + 1);
                }
                moved = true;
            }
            checkList(fights);
            tatamiManager.setFightOrderForTatami(tatami, fights);
        } catch (Throwable e) {
            LOGGER.error("Error while moving duo presentation to custom spot on tatami", e);
            moved = false;
        }
        synchronized (lockedTatamis) {
            lockedTatamis.remove(tatami.getTatamiId());
            lockedTatamis.notifyAll();
        }
        return moved;
    }

    /**
     * Unlike matches and presentations, an event is created here rather than looked up: it gets
     * the tatami, is stored through the event manager and its returned instance is queued last. No
     * category or status check applies, and only a null event or tatami is refused.
     */
    @Override
    public boolean addEventToTatami(Event event, Tatami tatami) {
        boolean added = false;
        if (tatami == null || tatami.getTatamiId() == null) {
            return added;
        }
        if (event == null) {
            return added;
        }
        synchronized (lockedTatamis) {
            while (lockedTatamis.contains(tatami.getTatamiId())) {
                try {
                    lockedTatamis.wait();
                } catch (Exception e) {
                }
            }
            lockedTatamis.add(tatami.getTatamiId());
        }
        LOGGER.debug("Adding event {} to tatami {}", event, tatami);
        try {
            // The tatami is set before creation so the stored event carries it.
            event.setTatami(tatami);
            // Later removals and moves compare event ids, so the FightOrder keeps the instance
            // createEvent returns, not the one passed in.
            event = eventManager.createEvent(event);
            ArrayList<FightOrder> fights = new ArrayList<FightOrder>(tatamiManager.getFightOrderForTatami(tatami));
            FightOrder fightOrder = new FightOrder();
            fightOrder.setTatami(tatami);
            fightOrder.setEvent(event);
            fightOrder.setFightNumber(fights.size() + 1);
            fights.add(fightOrder);
            // If the new event is auto-remove and the list is empty, checkList drops it at once
            // because it would be first, and the method still returns true.
            checkList(fights);
            tatamiManager.setFightOrderForTatami(tatami, fights);
            added = true;
        } catch (Throwable e) {
            LOGGER.error("Error while adding event to tatami", e);
            added = false;
        }
        synchronized (lockedTatamis) {
            lockedTatamis.remove(tatami.getTatamiId());
            lockedTatamis.notifyAll();
        }
        return added;
    }

    /**
     * Drops the event's entries from this tatami's list and closes the gap. No call here deletes
     * the event itself. Unlike the match and presentation removals, there is no status to reset.
     */
    public boolean removeEventFromTatami(Event event, Tatami tatami) {
        boolean removed = false;
        if (tatami == null || tatami.getTatamiId() == null) {
            return removed;
        }
        if (event == null || event.getEventId() == null) {
            return removed;
        }
        synchronized (lockedTatamis) {
            while (lockedTatamis.contains(tatami.getTatamiId())) {
                try {
                    lockedTatamis.wait();
                } catch (Exception e) {
                }
            }
            lockedTatamis.add(tatami.getTatamiId());
        }
        LOGGER.debug("Removing event {} from tatami {}", event, tatami);
        try {
            ArrayList<FightOrder> fights = new ArrayList<FightOrder>(tatamiManager.getFightOrderForTatami(tatami));
            // Iterates over a copy; entries after the removed event lose one from their numbers,
            // and checkList renumbers from 1 anyway.
            for (FightOrder fightOrder : new LinkedList<FightOrder>(fights)) {
                if (fightOrder.getEvent() != null && fightOrder.getEvent().getEventId().equals(event.getEventId())) {
                    fights.remove(fightOrder);
                    removed = true;
                } else if (removed) {
                    fightOrder.setFightNumber(fightOrder.getFightNumber() - 1);
                }
            }
            checkList(fights);
            tatamiManager.setFightOrderForTatami(tatami, fights);
        } catch (Throwable e) {
            LOGGER.error("Error while removing event from tatami", e);
            removed = false;
        }
        synchronized (lockedTatamis) {
            lockedTatamis.remove(tatami.getTatamiId());
            lockedTatamis.notifyAll();
        }
        return removed;
    }

    /**
     * Moves the event one place earlier by trading numbers with its predecessor of any kind; a
     * first or absent event leaves moved false.
     */
    public boolean moveEventOnTatamiUp(Event event, Tatami tatami) {
        boolean moved = false;
        if (tatami == null || tatami.getTatamiId() == null) {
            return moved;
        }
        if (event == null || event.getEventId() == null) {
            return moved;
        }
        synchronized (lockedTatamis) {
            while (lockedTatamis.contains(tatami.getTatamiId())) {
                try {
                    lockedTatamis.wait();
                } catch (Exception e) {
                }
            }
            lockedTatamis.add(tatami.getTatamiId());
        }
        LOGGER.debug("Moving up event {} on tatami {}", event, tatami);
        try {
            ArrayList<FightOrder> fights = new ArrayList<FightOrder>(tatamiManager.getFightOrderForTatami(tatami));
            // The swap assumes consecutive numbers in list order, as checkList stores them.
            for (int i = 1; i < fights.size(); i++) {
                if (fights.get(i).getEvent() != null && fights.get(i).getEvent().getEventId().equals(event.getEventId())) {
                    fights.get(i).setFightNumber(fights.get(i).getFightNumber() - 1);
                    fights.get(i - 1).setFightNumber(fights.get(i - 1).getFightNumber() + 1);
                    moved = true;
                    break;
                }
            }
            checkList(fights);
            tatamiManager.setFightOrderForTatami(tatami, fights);
        } catch (Throwable e) {
            LOGGER.error("Error while moving event up on tatami", e);
            moved = false;
        }
        synchronized (lockedTatamis) {
            lockedTatamis.remove(tatami.getTatamiId());
            lockedTatamis.notifyAll();
        }
        return moved;
    }

    /**
     * Moves the event one place later by trading numbers with its successor; a last or absent
     * event leaves moved false.
     */
    public boolean moveEventOnTatamiDown(Event event, Tatami tatami) {
        boolean moved = false;
        if (tatami == null || tatami.getTatamiId() == null) {
            return moved;
        }
        if (event == null || event.getEventId() == null) {
            return moved;
        }
        synchronized (lockedTatamis) {
            while (lockedTatamis.contains(tatami.getTatamiId())) {
                try {
                    lockedTatamis.wait();
                } catch (Exception e) {
                }
            }
            lockedTatamis.add(tatami.getTatamiId());
        }
        LOGGER.debug("Moving down event {} on tatami {}", event, tatami);
        try {
            ArrayList<FightOrder> fights = new ArrayList<FightOrder>(tatamiManager.getFightOrderForTatami(tatami));
            // Stops one short of the end so the successor exists.
            for (int i = 0; i < fights.size() - 1; i++) {
                if (fights.get(i).getEvent() != null && fights.get(i).getEvent().getEventId().equals(event.getEventId())) {
                    fights.get(i).setFightNumber(fights.get(i).getFightNumber() + 1);
                    fights.get(i + 1).setFightNumber(fights.get(i + 1).getFightNumber() - 1);
                    moved = true;
                    break;
                }
            }
            checkList(fights);
            tatamiManager.setFightOrderForTatami(tatami, fights);
        } catch (Throwable e) {
            LOGGER.error("Error while moving event down on tatami", e);
            moved = false;
        }
        synchronized (lockedTatamis) {
            lockedTatamis.remove(tatami.getTatamiId());
            lockedTatamis.notifyAll();
        }
        return moved;
    }

    /**
     * Takes the event out and reinserts it at a 1-based spot, then numbers entries by position. An
     * out-of-range or null spot throws and returns false without storing anything.
     */
    public boolean moveEventOnTatamiToSpot(Event event, Tatami tatami, Integer moveToSpot) {
        boolean moved = false;
        if (tatami == null || tatami.getTatamiId() == null) {
            return moved;
        }
        if (event == null || event.getEventId() == null) {
            return moved;
        }
        synchronized (lockedTatamis) {
            while (lockedTatamis.contains(tatami.getTatamiId())) {
                try {
                    lockedTatamis.wait();
                } catch (Exception e) {
                }
            }
            lockedTatamis.add(tatami.getTatamiId());
        }
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("Moving event {} to spot {} on tatami {}", new Object[] { event, moveToSpot, tatami });
        }
        try {
            ArrayList<FightOrder> fights = new ArrayList<FightOrder>(tatamiManager.getFightOrderForTatami(tatami));
            // Converts the 1-based spot to a list index.
            moveToSpot = moveToSpot - 1;
            int currentSpot = -1;
            FightOrder fightOrder = null;
            for (int i = 0; i < fights.size(); i++) {
                if (fights.get(i).getEvent() != null && fights.get(i).getEvent().getEventId().equals(event.getEventId())) {
                    currentSpot = i;
                    fightOrder = fights.remove(i);
                    break;
                }
            }
            if (fightOrder != null) {
                // Counts positions among the remaining entries: event at spot 1 of A, B moved to
                // spot 2 gives A, event.
                fights.add(moveToSpot.intValue(), fightOrder);
                // Position-based numbers keep this order through the sort in checkList.
                for (int i = 0; i < fights.size(); i++) {
                    fights.get(i).setFightNumber(i + 1);
                }
                moved = true;
            }
            // An auto-remove event moved to spot 1 is dropped here, since it is then first, while
            // moved stays true.
            checkList(fights);
            tatamiManager.setFightOrderForTatami(tatami, fights);
        } catch (Throwable e) {
            LOGGER.error("Error while moving event to custom spot on tatami", e);
            moved = false;
        }
        synchronized (lockedTatamis) {
            lockedTatamis.remove(tatami.getTatamiId());
            lockedTatamis.notifyAll();
        }
        return moved;
    }

    /**
     * Normalizes the stored list without any other change: finished or not-needed entries go, a
     * leading auto-remove event is dropped, a non-first in-progress match returns to INQUEUE and
     * numbers close up. Errors are only logged.
     */
    @Override
    public void checkMatchFights(Tatami tatami) {
        if (tatami == null || tatami.getTatamiId() == null) {
            return;
        }
        synchronized (lockedTatamis) {
            while (lockedTatamis.contains(tatami.getTatamiId())) {
                try {
                    lockedTatamis.wait();
                } catch (Exception e) {
                }
            }
            lockedTatamis.add(tatami.getTatamiId());
        }
        LOGGER.debug("Checking fights on tatami {}", tatami);
        try {
            ArrayList<FightOrder> fights = new ArrayList<FightOrder>(tatamiManager.getFightOrderForTatami(tatami));
            checkList(fights);
            tatamiManager.setFightOrderForTatami(tatami, fights);
        } catch (Throwable e) {
            LOGGER.error("Error while checking fights on tatami", e);
        }
        synchronized (lockedTatamis) {
            lockedTatamis.remove(tatami.getTatamiId());
            lockedTatamis.notifyAll();
        }
    }

    // Sorts by fight number, drops finished or unneeded entries and renumbers the rest from 1.
    private void checkList(ArrayList<FightOrder> fights) {
        // Collections.sort is stable, so entries with equal numbers keep their list order; a null
        // fight number throws here, and the calling operation reports failure.
        Collections.sort(fights, new Comparator<FightOrder>() {

            @Override
            public int compare(FightOrder o1, FightOrder o2) {
                return o1.getFightNumber().compareTo(o2.getFightNumber());
            }

        });
        // n is the next number to give and tells whether an entry would be first among those kept:
        // it stays 1 until an entry survives.
        int n = 1;
        // Iterates over a copy because entries are removed from fights during the loop.
        for (FightOrder fightOrder : new ArrayList<FightOrder>(fights)) {
            if (fightOrder.getMatch() != null
                    && (fightOrder.getMatch().getStatus() == Match.Status.FINISHED || fightOrder.getMatch().getNotNeeded())) {
                fights.remove(fightOrder);
            } else if (fightOrder.getDuoPresentation() != null
                    && (fightOrder.getDuoPresentation().getStatus() == DuoPresentation.Status.FINISHED
                            || fightOrder.getDuoPresentation().getNotNeeded())) {
                fights.remove(fightOrder);
            } else if (fightOrder.getEvent() != null && fightOrder.getEvent().getAutoRemove() && n == 1) {
                fights.remove(fightOrder);
            } else {
                // Only the head may stay INPROGRESS; a match in progress that is no longer first,
                // such as one moved down, is set back to INQUEUE. Presentations get no such reset.
                if (fightOrder.getMatch() != null && fightOrder.getMatch().getStatus() == Match.Status.INPROGRESS && n != 1) {
                    matchManager.setMatchStatus(fightOrder.getMatch(), Match.Status.INQUEUE);
                }
                // Surviving entries get 1, 2, 3 in sorted order, closing any gaps left by
                // removals.
                fightOrder.setFightNumber(n++);
            }
        }
    }

    /**
     * Returns the match of the head entry, or null if the list is empty, the head holds a
     * presentation or event, or reading fails. With fightingStarted the match is marked
     * INPROGRESS. The stored list is read as is, with no copy and no checkList, so the head is
     * whatever the last write left first.
     */
    public Match getNextMatchForTatami(Tatami tatami, boolean fightingStarted) {
        if (tatami == null || tatami.getTatamiId() == null) {
            return null;
        }
        Match match = null;
        synchronized (lockedTatamis) {
            while (lockedTatamis.contains(tatami.getTatamiId())) {
                try {
                    lockedTatamis.wait();
                } catch (Exception e) {
                }
            }
            lockedTatamis.add(tatami.getTatamiId());
        }
        LOGGER.debug("Checking fights on tatami {}", tatami);
        try {
            List<FightOrder> fights = tatamiManager.getFightOrderForTatami(tatami);
            if (!fights.isEmpty()) {
                match = fights.get(0).getMatch();
                if (match != null && fightingStarted) {
                    matchManager.setMatchStatus(match, Match.Status.INPROGRESS);
                    // Set on the returned object as well, so the caller sees the new status
                    // without reloading the match.
                    match.setStatus(Match.Status.INPROGRESS);
                }
            }
        } catch (Throwable e) {
            LOGGER.error("Error while getting next match", e);
        }
        synchronized (lockedTatamis) {
            lockedTatamis.remove(tatami.getTatamiId());
            lockedTatamis.notifyAll();
        }
        return match;
    }

    /**
     * True only when the head entry holds a match with the same id as the given one. The lock is
     * released in finally, which covers the early returns as well as errors.
     */
    public boolean isNextMatchForTatami(Tatami tatami, Match match) {
        if (tatami == null || tatami.getTatamiId() == null) {
            return false;
        }
        if (match == null || match.getMatchId() == null) {
            return false;
        }
        synchronized (lockedTatamis) {
            while (lockedTatamis.contains(tatami.getTatamiId())) {
                try {
                    lockedTatamis.wait();
                } catch (Exception e) {
                }
            }
            lockedTatamis.add(tatami.getTatamiId());
        }
        LOGGER.debug("Checking fights on tatami {}", tatami);
        try {
            List<FightOrder> fights = tatamiManager.getFightOrderForTatami(tatami);
            if (fights.isEmpty()) {
                return false;
            }
            // A presentation or event at the head means no match is next, so false.
            Match nextMatch = fights.get(0).getMatch();
            if (nextMatch == null) {
                return false;
            }
            if (!match.getMatchId().equals(nextMatch.getMatchId())) {
                return false;
            }
            return true;
        } catch (Throwable e) {
            // After a logged error control falls through to the final false.
            LOGGER.error("Error while checking next match", e);
        } finally {
            synchronized (lockedTatamis) {
                lockedTatamis.remove(tatami.getTatamiId());
                lockedTatamis.notifyAll();
            }
        }
        return false;
    }

    /**
     * Returns the presentation of the head entry, or null if the list is empty, the head is a
     * match or event, or reading fails. With fightingStarted the presentation is marked INPROGRESS
     * in storage and on the returned object.
     */
    public DuoPresentation getNextDuoPresentationForTatami(Tatami tatami, boolean fightingStarted) {
        if (tatami == null || tatami.getTatamiId() == null) {
            return null;
        }
        DuoPresentation duoPresentation = null;
        synchronized (lockedTatamis) {
            while (lockedTatamis.contains(tatami.getTatamiId())) {
                try {
                    lockedTatamis.wait();
                } catch (Exception e) {
                }
            }
            lockedTatamis.add(tatami.getTatamiId());
        }
        LOGGER.debug("Checking fights on tatami {}", tatami);
        try {
            List<FightOrder> fights = tatamiManager.getFightOrderForTatami(tatami);
            if (!fights.isEmpty()) {
                duoPresentation = fights.get(0).getDuoPresentation();
                if (duoPresentation != null && fightingStarted) {
                    duoPresentationManager.setDuoPresentationStatus(duoPresentation, DuoPresentation.Status.INPROGRESS);
                    // Keeps the returned object in step with the stored status.
                    duoPresentation.setStatus(DuoPresentation.Status.INPROGRESS);
                }
            }
        } catch (Throwable e) {
            LOGGER.error("Error while getting next duo presentation", e);
        }
        synchronized (lockedTatamis) {
            lockedTatamis.remove(tatami.getTatamiId());
            lockedTatamis.notifyAll();
        }
        return duoPresentation;
    }

    /**
     * True only when the head entry holds a presentation with the given id; the finally block
     * frees the tatami on every return path.
     */
    public boolean isNextDuoPresentationForTatami(Tatami tatami, DuoPresentation duoPresentation) {
        if (tatami == null || tatami.getTatamiId() == null) {
            return false;
        }
        if (duoPresentation == null || duoPresentation.getDuoPresentationId() == null) {
            return false;
        }
        synchronized (lockedTatamis) {
            while (lockedTatamis.contains(tatami.getTatamiId())) {
                try {
                    lockedTatamis.wait();
                } catch (Exception e) {
                }
            }
            lockedTatamis.add(tatami.getTatamiId());
        }
        LOGGER.debug("Checking fights on tatami {}", tatami);
        try {
            List<FightOrder> fights = tatamiManager.getFightOrderForTatami(tatami);
            if (fights.isEmpty()) {
                return false;
            }
            // A match or event at the head yields false.
            DuoPresentation nextDuoPresentation = fights.get(0).getDuoPresentation();
            if (nextDuoPresentation == null) {
                return false;
            }
            if (!duoPresentation.getDuoPresentationId().equals(nextDuoPresentation.getDuoPresentationId())) {
                return false;
            }
            return true;
        } catch (Throwable e) {
            LOGGER.error("Error while checking next duo presentation", e);
        } finally {
            synchronized (lockedTatamis) {
                lockedTatamis.remove(tatami.getTatamiId());
                lockedTatamis.notifyAll();
            }
        }
        return false;
    }

    /**
     * Visits each tatami the category is assigned to, one at a time, and drops every match entry
     * whose category id equals the given one; presentations and events stay. Match statuses are
     * not changed. A failure on one tatami is logged and the loop moves to the next.
     */
    @Override
    public void removeMatchesForCategory(Category category) {
        Set<Category> categories = new LinkedHashSet<Category>();
        categories.add(category);
        // The result is keyed by Category, and the loop below looks it up with the same instance
        // passed in.
        Map<Category, Set<Tatami>> map = tatamiManager.getTatamisForCategories(categories);
        for (Tatami tatami : map.get(category)) {
            synchronized (lockedTatamis) {
                while (lockedTatamis.contains(tatami.getTatamiId())) {
                    try {
                        lockedTatamis.wait();
                    } catch (Exception e) {
                    }
                }
                // Only one tatami id is held at a time, so this loop never waits while holding
                // another tatami.
                lockedTatamis.add(tatami.getTatamiId());
            }
            try {
                ArrayList<FightOrder> fights = new ArrayList<FightOrder>(tatamiManager.getFightOrderForTatami(tatami));
                for (FightOrder fightOrder : new LinkedList<FightOrder>(fights)) {
                    if (fightOrder.getMatch() != null) {
                        Match match = fightOrder.getMatch();
                        // The category manager is asked once for each match entry on the list.
                        Category categoryForMatch = categoryManager.getCategoryForMatch(match);
                        if (category.getCategoryId().equals(categoryForMatch.getCategoryId())) {
                            fights.remove(fightOrder);
                        }
                    }
                }
                // Closes the gaps left by the removed matches and drops any entries that have
                // finished since.
                checkList(fights);
                tatamiManager.setFightOrderForTatami(tatami, fights);
            } catch (Throwable e) {
                LOGGER.error("Error while removing matches for category", e);
            }
            synchronized (lockedTatamis) {
                lockedTatamis.remove(tatami.getTatamiId());
                lockedTatamis.notifyAll();
            }
        }
    }

    /**
     * Removes the match from every tatami the tatami manager still places it on, one tatami per
     * pass, and ends when the lookup returns null. The match's status is not changed. Errors on a
     * pass are logged.
     */
    @Override
    public void removeMatch(Match matchToRemove) {
        Tatami tatami = null;
        // The lookup runs outside the lock; the list itself is read again once the id is claimed.
        while (null != (tatami = tatamiManager.getTatamiForMatch(matchToRemove))) {
            synchronized (lockedTatamis) {
                while (lockedTatamis.contains(tatami.getTatamiId())) {
                    try {
                        lockedTatamis.wait();
                    } catch (Exception e) {
                    }
                }
                lockedTatamis.add(tatami.getTatamiId());
            }
            try {
                ArrayList<FightOrder> fights = new ArrayList<FightOrder>(tatamiManager.getFightOrderForTatami(tatami));
                for (FightOrder fightOrder : new LinkedList<FightOrder>(fights)) {
                    if (fightOrder.getMatch() != null) {
                        Match match = fightOrder.getMatch();
                        // Matching is by id, so every entry for the match on this tatami is
                        // removed.
                        if (match.getMatchId().equals(matchToRemove.getMatchId())) {
                            fights.remove(fightOrder);
                        }
                    }
                }
                // Renumbers what remains and drops finished entries before storing.
                checkList(fights);
                tatamiManager.setFightOrderForTatami(tatami, fights);
            } catch (Throwable e) {
                LOGGER.error("Error while removing match", e);
            }
            synchronized (lockedTatamis) {
                lockedTatamis.remove(tatami.getTatamiId());
                lockedTatamis.notifyAll();
            }
        }
    }

    /**
     * Removes the presentation from every tatami the tatami manager still places it on, one pass
     * per tatami, until the lookup returns null. Its status is left unchanged.
     */
    public void removeDuoPresentation(DuoPresentation duoPresentationToRemove) {
        Tatami tatami = null;
        // The tatami is found before the lock is taken; the list is read again under the claimed
        // id.
        while (null != (tatami = tatamiManager.getTatamiForDuoPresentation(duoPresentationToRemove))) {
            synchronized (lockedTatamis) {
                while (lockedTatamis.contains(tatami.getTatamiId())) {
                    try {
                        lockedTatamis.wait();
                    } catch (Exception e) {
                    }
                }
                lockedTatamis.add(tatami.getTatamiId());
            }
            try {
                ArrayList<FightOrder> fights = new ArrayList<FightOrder>(tatamiManager.getFightOrderForTatami(tatami));
                for (FightOrder fightOrder : new LinkedList<FightOrder>(fights)) {
                    if (fightOrder.getDuoPresentation() != null) {
                        DuoPresentation duoPresentation = fightOrder.getDuoPresentation();
                        // Compared by id, so every entry for the presentation on this tatami goes.
                        if (duoPresentation.getDuoPresentationId().equals(duoPresentationToRemove.getDuoPresentationId())) {
                            fights.remove(fightOrder);
                        }
                    }
                }
                // Closes the gaps and drops finished or not-needed entries before the list is
                // written back.
                checkList(fights);
                tatamiManager.setFightOrderForTatami(tatami, fights);
            } catch (Throwable e) {
                LOGGER.error("Error while removing match", e);
            }
            synchronized (lockedTatamis) {
                lockedTatamis.remove(tatami.getTatamiId());
                lockedTatamis.notifyAll();
            }
        }
    }

}
