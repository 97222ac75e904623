/*
 * Service layer for duo presentations, their points, valid attacks and judge gradings, each method
 * running in a jtekmaTransactionManager transaction. All methods but one pass straight through to
 * a DAO. Gradings go to DuoPresentationGradingDAO, valid attacks go to
 * DuoPresentationValidAttackDAO, and everything else goes to DuoPresentationDAO. The exception is
 * setDuoPresentationStatus. After saving the status, it refreshes the category tree when the
 * category is a Duo2023Category and, on FINISHED, rechecks the fights of the presentation's
 * tatami.
 */
package si.elmevo.jtekma.server.management.impl;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.transaction.annotation.Transactional;

import si.elmevo.jtekma.common.category.Category;
import si.elmevo.jtekma.common.category.Duo2023Category;
import si.elmevo.jtekma.common.competitors.Competitor;
import si.elmevo.jtekma.common.judges.Judge;
import si.elmevo.jtekma.common.matches.DuoPresentation;
import si.elmevo.jtekma.common.matches.DuoPresentationDetail;
import si.elmevo.jtekma.common.matches.DuoPresentationGrading;
import si.elmevo.jtekma.common.matches.DuoPresentationPoint;
import si.elmevo.jtekma.common.matches.DuoPresentationValidAttack;
import si.elmevo.jtekma.common.matches.Rank;
import si.elmevo.jtekma.common.matches.Round;
import si.elmevo.jtekma.common.tatami.Tatami;
import si.elmevo.jtekma.server.dl.dao.DuoPresentationDAO;
import si.elmevo.jtekma.server.dl.dao.DuoPresentationGradingDAO;
import si.elmevo.jtekma.server.dl.dao.DuoPresentationValidAttackDAO;
import si.elmevo.jtekma.server.management.CategoryManager;
import si.elmevo.jtekma.server.management.CategoryTreeUpdateManager;
import si.elmevo.jtekma.server.management.DuoPresentationManager;
import si.elmevo.jtekma.server.management.TatamiFightsManager;
import si.elmevo.jtekma.server.management.TatamiManager;

public class DuoPresentationManagerImpl implements DuoPresentationManager {

	private static final Logger LOGGER = LoggerFactory.getLogger(DuoPresentationManagerImpl.class);

	/**
	 * The three DAOs and four managers are set through setters and never checked. A missing one
	 * fails at first use with a NullPointerException, which Spring's default rule turns into a
	 * rollback of the surrounding transaction.
	 */
	private DuoPresentationDAO duoPresentationDAO;
	private CategoryManager categoryManager;
	private CategoryTreeUpdateManager categoryTreeUpdateManager;
	private TatamiManager tatamiManager;
	private TatamiFightsManager tatamiFightsManager;
	private DuoPresentationGradingDAO duoPresentationGradingDAO;
	private DuoPresentationValidAttackDAO duoPresentationValidAttackDAO;

	public void setDuoPresentationGradingDAO(DuoPresentationGradingDAO duoPresentationGradingDAO) {
		this.duoPresentationGradingDAO = duoPresentationGradingDAO;
	}

	public void setDuoPresentationValidAttackDAO(DuoPresentationValidAttackDAO duoPresentationValidAttackDAO) {
		this.duoPresentationValidAttackDAO = duoPresentationValidAttackDAO;
	}

	public void setDuoPresentationDAO(DuoPresentationDAO duoPresentationDAO) {
		this.duoPresentationDAO = duoPresentationDAO;
	}

	public void setCategoryManager(CategoryManager categoryManager) {
		this.categoryManager = categoryManager;
	}

	public void setCategoryTreeUpdateManager(CategoryTreeUpdateManager categoryTreeUpdateManager) {
		this.categoryTreeUpdateManager = categoryTreeUpdateManager;
	}

	public void setTatamiManager(TatamiManager tatamiManager) {
		this.tatamiManager = tatamiManager;
	}

	public void setTatamiFightsManager(TatamiFightsManager tatamiFightsManager) {
		this.tatamiFightsManager = tatamiFightsManager;
	}

	/**
	 * Returns whatever the DAO gives back, not the argument. Callers that want the stored state
	 * should keep the returned instance.
	 */
	@Override
	@Transactional("jtekmaTransactionManager")
	public DuoPresentation createDuoPresentation(DuoPresentation duoPresentation) {

		LOGGER.debug("Creating duo presentation {}", duoPresentation);

		return duoPresentationDAO.create(duoPresentation);
	}

	/**
	 * The whole list is created inside one transaction, so a runtime exception from the DAO rolls
	 * back every entry instead of leaving part of the list stored.
	 */
	@Transactional("jtekmaTransactionManager")
	public List<DuoPresentation> createDuoPresentations(List<DuoPresentation> duoPresentations) {
		return duoPresentationDAO.createList(duoPresentations);
	}

	@Transactional("jtekmaTransactionManager")
	public DuoPresentation updateDuoPresentation(DuoPresentation duoPresentation) {

		LOGGER.debug("Updating duo presentation {}", duoPresentation);

		return duoPresentationDAO.update(duoPresentation);
	}

	@Override
	@Transactional("jtekmaTransactionManager")
	public DuoPresentation getById(Long duoPresentationId) {
		return duoPresentationDAO.getById(duoPresentationId);
	}

	@Override
	@Transactional("jtekmaTransactionManager")
	public DuoPresentation getByIdWithCompetitor(Long duoPresentationId) {
		return duoPresentationDAO.getByIdWithCompetitor(duoPresentationId);
	}

	@Override
	@Transactional("jtekmaTransactionManager")
	public List<DuoPresentation> getDuoPresentationsForCategory(Category category) {
		return duoPresentationDAO.getDuoPresentationsForCategory(category);
	}

	/**
	 * All four criteria go to the DAO exactly as given. How a null round, rank or competitor is
	 * matched is decided in the DAO query, not here.
	 */
	@Override
	@Transactional("jtekmaTransactionManager")
	public DuoPresentation getDuoPresentationForCategory(Category category, Round round, Rank rank,
			Competitor competitor) {
		return duoPresentationDAO.getDuoPresentationForCategory(category, round, rank, competitor);
	}

	/**
	 * The status write comes first, and the follow-up steps share its transaction. If the tree
	 * update or the fight check throws, the status change is rolled back with them.
	 */
	@Override
	@Transactional("jtekmaTransactionManager")
	public void setDuoPresentationStatus(DuoPresentation duoPresentation, DuoPresentation.Status status) {

		duoPresentationDAO.setDuoPresentationStatus(duoPresentation, status);

		// The category is looked up from the presentation at this point. A null result fails the
		// instanceof test below and skips the tree update.
		Category category = categoryManager.getCategoryForDuoPresentation(duoPresentation);

		// Only a Duo2023Category has its tree recomputed, and it happens on every status change,
		// whatever the new status is.
		if (category instanceof Duo2023Category) {
			categoryTreeUpdateManager.updateCategory(category);
		}

		// Only FINISHED triggers the fight check. For example, a change to any other status stops
		// after the possible tree update.
		if (status == DuoPresentation.Status.FINISHED) {
			Tatami tatami = tatamiManager.getTatamiForDuoPresentation(duoPresentation);

			// A presentation without a tatami yields null here, and the fight check is skipped.
			if (tatami != null) {
				tatamiFightsManager.checkMatchFights(tatami);
			}
		}
	}

	/**
	 * Only the presentation is passed, so the DAO chooses the time value that is stored. The same
	 * applies to setDuoPresentationFinishedAt below.
	 */
	@Transactional("jtekmaTransactionManager")
	public void setDuoPresentationStartedAt(DuoPresentation duoPresentation) {
		duoPresentationDAO.setDuoPresentationStartedAt(duoPresentation);
	}

	@Transactional("jtekmaTransactionManager")
	public void setDuoPresentationFinishedAt(DuoPresentation duoPresentation) {
		duoPresentationDAO.setDuoPresentationFinishedAt(duoPresentation);
	}

	/**
	 * Writes advancement data for the whole collection in one transaction, so a failure leaves
	 * none of it half-written.
	 */
	@Override
	@Transactional("jtekmaTransactionManager")
	public void updateDuoPresentationAdvancementData(Collection<DuoPresentation> duoPresentations) {
		duoPresentationDAO.updateDuoPresentationAdvancementData(duoPresentations);
	}

	@Override
	@Transactional("jtekmaTransactionManager")
	public Set<DuoPresentationPoint> getDuoPresentationPointsForDuoPresentation(DuoPresentation duoPresentation) {
		return duoPresentationDAO.getDuoPresentationPointsForDuoPresentation(duoPresentation);
	}

	/**
	 * Batch form of the lookup above. One call covers a set of presentations and returns their
	 * points keyed by presentation.
	 */
	@Override
	@Transactional("jtekmaTransactionManager")
	public Map<DuoPresentation, Set<DuoPresentationPoint>> getDuoPresentationPointsForDuoPresentations(
			Set<DuoPresentation> duoPresentations) {
		return duoPresentationDAO.getDuoPresentationPointsForDuoPresentations(duoPresentations);
	}

	@Override
	@Transactional("jtekmaTransactionManager")
	public void setDuoPresentationPointsForDuoPresentation(DuoPresentation duoPresentation,
			Set<DuoPresentationPoint> duoPresentationPoints) {
		duoPresentationDAO.setDuoPresentationPointsForDuoPresentation(duoPresentation, duoPresentationPoints);
	}

	/**
	 * Overload that adds judgeNum. Like the judge-less overload above and the VR variant below, it
	 * forwards its arguments unchanged to DuoPresentationDAO.
	 */
	@Override
	@Transactional("jtekmaTransactionManager")
	public void setDuoPresentationPointsForDuoPresentation(DuoPresentation duoPresentation, int judgeNum,
			Set<DuoPresentationPoint> duoPresentationPoints) {
		duoPresentationDAO.setDuoPresentationPointsForDuoPresentation(duoPresentation, judgeNum, duoPresentationPoints);
	}

	@Override
	@Transactional("jtekmaTransactionManager")
	public void setVRDuoPresentationPointsForDuoPresentation(DuoPresentation duoPresentation,
			Set<DuoPresentationPoint> duoPresentationPoints) {
		duoPresentationDAO.setVRDuoPresentationPointsForDuoPresentation(duoPresentation, duoPresentationPoints);
	}

	/**
	 * Only the DAO delete runs. Unlike a status change, no category tree update or tatami fight
	 * check follows.
	 */
	@Override
	@Transactional("jtekmaTransactionManager")
	public void removeDuoPresentation(DuoPresentation duoPresentation) {
		duoPresentationDAO.deleteDuoPresentation(duoPresentation);
	}

	/**
	 * Valid attacks are handled by their own DAO, not by DuoPresentationDAO.
	 */
	@Override
	@Transactional("jtekmaTransactionManager")
	public void setValidAttacksForDuoPresentation(DuoPresentation duoPresentation, Set<DuoPresentationValidAttack> validAttacks) {
		duoPresentationValidAttackDAO.setValidAttacksForDuoPresentation(duoPresentation, validAttacks);
	}

	@Override
	@Transactional("jtekmaTransactionManager")
	public Set<DuoPresentationValidAttack> getValidAttacksForDuoPresentation(DuoPresentation duoPresentation) {
		return duoPresentationValidAttackDAO.getValidAttacksForDuoPresentation(duoPresentation);
	}

	@Override
	@Transactional("jtekmaTransactionManager")
	public DuoPresentationGrading getDuoPresentationGrading(DuoPresentation duoPresentation, Judge judge) {
		return duoPresentationGradingDAO.getDuoPresentationGrading(duoPresentation, judge);
	}

	@Override
	@Transactional("jtekmaTransactionManager")
	public List<DuoPresentationGrading> getDuoPresentationGradings(DuoPresentation duoPresentation) {
		return duoPresentationGradingDAO.getDuoPresentationGradings(duoPresentation);
	}

	/**
	 * The lookup and a possible insert run in one transaction, so a failure in either rolls back
	 * both. normalReferee is passed through to the DAO untouched.
	 */
	@Override
	@Transactional("jtekmaTransactionManager")
	public DuoPresentationGrading getOrCreateDuoPresentationGrading(DuoPresentation duoPresentation, Judge judge, boolean normalReferee) {
		return duoPresentationGradingDAO.getOrCreateDuoPresentationGrading(duoPresentation, judge, normalReferee);
	}

	@Override
	@Transactional("jtekmaTransactionManager")
	public DuoPresentationGrading updateDuoPresentationGrading(DuoPresentationGrading duoPresentationGrading) {
		return duoPresentationGradingDAO.updateDuoPresentationGrading(duoPresentationGrading);
	}

	/**
	 * Hands the whole list of gradings for one presentation to the grading DAO in a single call.
	 */
	@Override
	@Transactional("jtekmaTransactionManager")
	public void setDuoPresentationGradings(DuoPresentation duoPresentation, List<DuoPresentationGrading> gradings) {
		duoPresentationGradingDAO.setDuoPresentationGradings(duoPresentation, gradings);
	}

	/**
	 * Reads details for the given set of competitors in one call, with the result keyed by
	 * competitor.
	 */
	@Override
	@Transactional("jtekmaTransactionManager")
	public Map<Competitor, Set<DuoPresentationDetail>> getDuoPresentationDetailsForCompetitors(Set<Competitor> competitors) {
		return duoPresentationDAO.getDuoPresentationDetailsForCompetitors(competitors);
	}
}
