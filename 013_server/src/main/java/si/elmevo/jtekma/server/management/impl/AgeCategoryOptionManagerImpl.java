/*
 * Exposes age category option persistence to the rest of the server as a thin transactional layer
 * over AgeCategoryOptionDAO, which must be injected through the setter before any other call.
 * Every public method apart from the setter forwards straight to the DAO inside a transaction on
 * the jtekmaTransactionManager, casting generic DAO results to AgeCategoryOption where needed.
 * Lookups cover id, paged filter queries, the option for each of four category kinds, name lookups
 * in two modes and the active options for a competition. Creation and update log at debug level
 * before delegating.
 */
package si.elmevo.jtekma.server.management.impl;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.transaction.annotation.Transactional;

import si.elmevo.common.dl.query.DataFilter;
import si.elmevo.common.dl.query.PageDataResult;
import si.elmevo.jtekma.common.category.AgeCategoryOption;
import si.elmevo.jtekma.common.category.Duo2023Category;
import si.elmevo.jtekma.common.category.DuoCategory;
import si.elmevo.jtekma.common.category.FightingCategory;
import si.elmevo.jtekma.common.category.NewazaCategory;
import si.elmevo.jtekma.common.competition.Competition;
import si.elmevo.jtekma.server.dl.dao.AgeCategoryOptionDAO;
import si.elmevo.jtekma.server.management.AgeCategoryOptionManager;

public class AgeCategoryOptionManagerImpl implements AgeCategoryOptionManager {

    private static final Logger log = LoggerFactory.getLogger(AgeCategoryOptionManagerImpl.class);
    /**
     * Set once via setAgeCategoryOptionDAO; every method dereferences it, so a call made before
     * injection fails with a NullPointerException.
     */
    private AgeCategoryOptionDAO ageCategoryOptionDAO;

    public void setAgeCategoryOptionDAO(AgeCategoryOptionDAO ageCategoryOptionDAO) {
        this.ageCategoryOptionDAO = ageCategoryOptionDAO;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @Transactional("jtekmaTransactionManager")
    public AgeCategoryOption createAgeCategoryOption(AgeCategoryOption ageCategoryOption) {
        if (log.isDebugEnabled()) log.debug("Creating age category option {}", ageCategoryOption);
        // The instance returned by the DAO's create is cast back and returned in place of the
        // argument; a different runtime type would raise ClassCastException here.
        return (AgeCategoryOption) ageCategoryOptionDAO.create(ageCategoryOption);
    }

    /**
     * {@inheritDoc}
     */
    @Transactional("jtekmaTransactionManager")
    public AgeCategoryOption updateAgeCategoryOption(AgeCategoryOption ageCategoryOption) {
        if (log.isDebugEnabled()) log.debug("Updating age category option {}", ageCategoryOption);
        return (AgeCategoryOption) ageCategoryOptionDAO.update(ageCategoryOption);
    }

    /**
     * {@inheritDoc}
     */
    @Transactional("jtekmaTransactionManager")
    public AgeCategoryOption getById(Long ageCategoryOptionId) {
        // The id goes to the DAO unchanged, so what happens for a null or unknown id is decided
        // there; the result is cast like the create result.
        return (AgeCategoryOption) ageCategoryOptionDAO.getById(ageCategoryOptionId);
    }

    /**
     * {@inheritDoc}
     */
    @Transactional("jtekmaTransactionManager")
    public PageDataResult<AgeCategoryOption> find(DataFilter dataFilter) {
        // The DAO's second argument is fixed to false here, so callers of this method cannot
        // choose it.
        return ageCategoryOptionDAO.find(dataFilter, false);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @Transactional("jtekmaTransactionManager")
    public AgeCategoryOption getForCategory(FightingCategory fightingCategory) {
        // The four getForCategory overloads are chosen at compile time by the declared category
        // type, and each one calls the matching DAO overload.
        return ageCategoryOptionDAO.getForCategory(fightingCategory);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @Transactional("jtekmaTransactionManager")
    public AgeCategoryOption getForCategory(DuoCategory duoCategory) {
        return ageCategoryOptionDAO.getForCategory(duoCategory);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @Transactional("jtekmaTransactionManager")
    public AgeCategoryOption getForCategory(NewazaCategory newazaCategory) {
        return ageCategoryOptionDAO.getForCategory(newazaCategory);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @Transactional("jtekmaTransactionManager")
    public AgeCategoryOption getForCategory(Duo2023Category duo2023Category) {
        return ageCategoryOptionDAO.getForCategory(duo2023Category);
    }


    /**
     * {@inheritDoc}
     */
    @Override
    @Transactional("jtekmaTransactionManager")
    public AgeCategoryOption getActiveAgeCategoryOptionByName(String name) {
        // This method differs from getAgeCategoryOptionByName only in passing true rather than
        // false as the DAO flag.
        return ageCategoryOptionDAO.getAgeCategoryOptionByName(name, true);
    }

    /**
     * {@inheritDoc}
     */
    @Transactional("jtekmaTransactionManager")
    public AgeCategoryOption getAgeCategoryOptionByName(String name) {
        return ageCategoryOptionDAO.getAgeCategoryOptionByName(name, false);
    }

    /**
     * The DAO's list reference is returned as is, with no copying or extra filtering in this
     * layer.
     */
    @Override
    @Transactional("jtekmaTransactionManager")
    public List<AgeCategoryOption> getActiveAgeCategoriesForCompetitions(Competition competition) {
        return ageCategoryOptionDAO.getActiveAgeCategoriesForCompetitions(competition);
    }
}
