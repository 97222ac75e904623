/*
 * Declares how Tatami entities within a Competition are kept. It covers create and update, with
 * separate password variants, lookup by id, by active name or by Credentials, a count per
 * competition and paged search. It also keeps three kinds of links: the Set of categories assigned
 * to a tatami, the List of FightOrder entries, and lookups from an event, match, duo presentation
 * or judge back to the tatami it belongs to.
 */
package si.elmevo.jtekma.server.management;

import java.util.List;
import java.util.Map;
import java.util.Set;

import si.elmevo.common.dl.query.DataFilter;
import si.elmevo.common.dl.query.PageDataResult;
import si.elmevo.jtekma.common.category.Category;
import si.elmevo.jtekma.common.competition.Competition;
import si.elmevo.jtekma.common.judges.Judge;
import si.elmevo.jtekma.common.matches.DuoPresentation;
import si.elmevo.jtekma.common.matches.Match;
import si.elmevo.jtekma.common.tatami.Event;
import si.elmevo.jtekma.common.tatami.FightOrder;
import si.elmevo.jtekma.common.tatami.Tatami;
import si.elmevo.jtekma.services.common.Credentials;

public interface TatamiManager {

	Tatami createTatami(Tatami tatami);
	Tatami createTatamiWithPassword(Tatami tatami);
	Tatami updateTatami(Tatami tatami);

	void updateTatamiPassword(Tatami tatami);
	
	void deleteTatami(Tatami tatami);
	
	Tatami getById(Long id);

	PageDataResult<Tatami> find(Competition competition, DataFilter dataFilter);

	Integer getTatamiCount(Competition competition);

	Tatami getActiveTatamiByName(Competition competition, String name);

	void setCategoriesForTatami(Tatami tatami, Set<Category> selectedCategories);

	Set<Category> getCategoriesForTatami(Tatami tatami);
	boolean isCategoryOnTatami(Tatami tatami, Category category);

	/**
	 * Takes a List rather than a Set, so entry order and repeats can be expressed here, unlike the
	 * category assignment above.
	 */
	void setFightOrderForTatami(Tatami tatami, List<FightOrder> fightingOrder);

	List<FightOrder> getFightOrderForTatami(Tatami tatami);
	/**
	 * Overload that returns at most count entries, or all of them when count is not positive; count
	 * is a primitive int, so it can never be null.
	 */
	List<FightOrder> getFightOrderForTatami(Tatami tatami, int count);

	Tatami getTatamiForEvent(Event event);
	Tatami getTatamiForMatch(Match match);
	Tatami getTatamiForDuoPresentation(DuoPresentation duoPresentation);

	/**
	 * The Set value lets one category map to several tatamis.
	 */
	Map<Category, Set<Tatami>> getTatamisForCategories(Set<Category> selectedCategories);

	List<Tatami> getTatamisForJudge(Judge judge);
	
	Tatami getTatamiByCredentials(Credentials credentials);

}
