package si.elmevo.jtekma.server.management;

import si.elmevo.jtekma.common.category.Category;
import si.elmevo.jtekma.common.matches.DuoPresentation;
import si.elmevo.jtekma.common.matches.Match;
import si.elmevo.jtekma.common.tatami.Event;
import si.elmevo.jtekma.common.tatami.Tatami;

public interface TatamiFightsManager {

	/**
	 * Matches, duo presentations and events each get the same set of operations on a tatami: add,
	 * remove, move up, move down and move to a spot.
	 */
	public boolean addMatchToTatami(Match match, Tatami tatami);
	public boolean removeMatchFromTatami(Match match, Tatami tatami);
	public boolean moveMatchOnTatamiUp(Match match, Tatami tatami);
	public boolean moveMatchOnTatamiDown(Match match, Tatami tatami);
	/**
	 * The spot is a boxed Integer, so this signature allows null to be passed.
	 */
	public boolean moveMatchOnTatamiToSpot(Match match, Tatami tatami, Integer spot);
	public boolean addDuoPresentationToTatami(DuoPresentation duoPresentation, Tatami tatami);
	public boolean removeDuoPresentationFromTatami(DuoPresentation duoPresentation, Tatami tatami);
	public boolean moveDuoPresentationOnTatamiUp(DuoPresentation duoPresentation, Tatami tatami);
	public boolean moveDuoPresentationOnTatamiDown(DuoPresentation duoPresentation, Tatami tatami);
	public boolean moveDuoPresentationOnTatamiToSpot(DuoPresentation duoPresentation, Tatami tatami, Integer spot);
	public boolean addEventToTatami(Event event, Tatami tatami);
	public boolean removeEventFromTatami(Event event, Tatami tatami);
	public boolean moveEventOnTatamiUp(Event event, Tatami tatami);
	public boolean moveEventOnTatamiDown(Event event, Tatami tatami);
	public boolean moveEventOnTatamiToSpot(Event event, Tatami tatami, Integer spot);

	public void checkMatchFights(Tatami forTatami);

	public Match getNextMatchForTatami(Tatami tatami);
	public boolean isNextMatchForTatami(Tatami tatami, Match match);

	public DuoPresentation getNextDuoPresentationForTatami(Tatami tatami);
	public boolean isNextDuoPresentationForTatami(Tatami tatami, DuoPresentation duoPresentation);

	public void removeMatchesForCategory(Category category);
	
	public void removeMatch(Match match);
	public void removeDuoPresentation(DuoPresentation duoPresentation);

}
