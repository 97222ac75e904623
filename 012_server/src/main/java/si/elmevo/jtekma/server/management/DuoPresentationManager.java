/*
 * Manages the duo presentations of a category. It covers creation singly or in a list, lookups by
 * id, by category, and by round, rank and competitor. It also holds status and timing setters,
 * batch advancement data, and each presentation's points, valid attacks, gradings and
 * per-competitor details. Points can be written for a whole presentation, for one judge number, or
 * through the VR setter, and read for one presentation or a Set at once. Setters return void, so a
 * caller reads stored results back through getById or a getter.
 */
package si.elmevo.jtekma.server.management;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

import si.elmevo.jtekma.common.category.Category;
import si.elmevo.jtekma.common.competitors.Competitor;
import si.elmevo.jtekma.common.judges.Judge;
import si.elmevo.jtekma.common.matches.DuoPresentation;
import si.elmevo.jtekma.common.matches.DuoPresentationDetail;
import si.elmevo.jtekma.common.matches.DuoPresentationGrading;
import si.elmevo.jtekma.common.matches.DuoPresentationPoint;
import si.elmevo.jtekma.common.matches.DuoPresentationValidAttack;
import si.elmevo.jtekma.common.matches.Rank;
import si.elmevo.jtekma.common.matches.Round;

public interface DuoPresentationManager {
	
	public DuoPresentation createDuoPresentation(DuoPresentation duoPresentation);
	public List<DuoPresentation> createDuoPresentations(List<DuoPresentation> duoPresentations);
	public DuoPresentation updateDuoPresentation(DuoPresentation duoPresentation);
	
	public DuoPresentation getById(Long id);
	public DuoPresentation getByIdWithCompetitor(Long id);
	public List<DuoPresentation> getDuoPresentationsForCategory(Category category);
	/**
	 * Returns one DuoPresentation for a combination of category, Round, Rank and Competitor. If
	 * several could match, the single return type leaves the choice to the implementation.
	 */
	public DuoPresentation getDuoPresentationForCategory(Category category, Round round, Rank rank, Competitor competitor);
	
	public void removeDuoPresentation(DuoPresentation duoPresentation);
	public void setDuoPresentationStatus(DuoPresentation duoPresentation, DuoPresentation.Status status);
	/**
	 * The started and finished setters take only the presentation, with no time argument, so the
	 * timestamp comes from the implementation, not the caller.
	 */
	public void setDuoPresentationStartedAt(DuoPresentation duoPresentation);
	public void setDuoPresentationFinishedAt(DuoPresentation duoPresentation);
	
	/**
	 * Advancement data takes a Collection, so one call can pass either a List or a Set of
	 * presentations.
	 */
	public void updateDuoPresentationAdvancementData(Collection<DuoPresentation> duoPresentations);

	public Set<DuoPresentationPoint> getDuoPresentationPointsForDuoPresentation(DuoPresentation duoPresentation);
	/**
	 * This is the batch form, keyed by presentation.
	 */
	public Map<DuoPresentation, Set<DuoPresentationPoint>> getDuoPresentationPointsForDuoPresentations(Set<DuoPresentation> duoPresentations);
	public void setDuoPresentationPointsForDuoPresentation(DuoPresentation duoPresentation, Set<DuoPresentationPoint> points);
	/**
	 * This overload also takes judgeNum and replaces only that judge's points. The VR setter below
	 * is a separate entry point for the same presentation's points.
	 */
	public void setDuoPresentationPointsForDuoPresentation(DuoPresentation duoPresentation, int judgeNum, Set<DuoPresentationPoint> points);
	public void setVRDuoPresentationPointsForDuoPresentation(DuoPresentation duoPresentation, Set<DuoPresentationPoint> points);
	
	/**
	 * Valid attacks are written as a whole Set and read back as one. A Set keeps no duplicates
	 * under equals, so two attacks that are equal under DuoPresentationValidAttack.equals collapse
	 * into one.
	 */
	public void setValidAttacksForDuoPresentation(DuoPresentation duoPresentation, Set<DuoPresentationValidAttack> validAttacks);
	public Set<DuoPresentationValidAttack> getValidAttacksForDuoPresentation(DuoPresentation duoPresentation);
	
	/**
	 * Gradings are held per presentation and judge. getOrCreate returns the judge's grading, or
	 * creates it in a free slot: 1-3 for a normal referee, 4 otherwise.
	 */
	public DuoPresentationGrading getDuoPresentationGrading(DuoPresentation duoPresentation, Judge judge);
	/**
	 * getDuoPresentationGradings returns the list for one presentation. setDuoPresentationGradings
	 * takes a whole List in one call, while updateDuoPresentationGrading writes a single grading
	 * and returns it.
	 */
	public List<DuoPresentationGrading> getDuoPresentationGradings(DuoPresentation duoPresentation);
	public DuoPresentationGrading getOrCreateDuoPresentationGrading(DuoPresentation duoPresentation, Judge judge, boolean normalReferee);
	public DuoPresentationGrading updateDuoPresentationGrading(DuoPresentationGrading duoPresentationGrading);
	public void setDuoPresentationGradings(DuoPresentation duoPresentation, List<DuoPresentationGrading> gradings);
	
	/**
	 * Details are fetched for a Set of competitors at once and returned as a map from each
	 * Competitor to its Set of DuoPresentationDetail.
	 */
	public Map<Competitor, Set<DuoPresentationDetail>> getDuoPresentationDetailsForCompetitors(Set<Competitor> competitors);
	
}
