/*
 * Manages the competitors of a competition: creation, update and deletion, paged search by
 * competition or club, and listings by category, club or competition with an optional
 * Competitor.Type filter. It also handles category membership, name-based lookups for persons and
 * couples, rankings and two bulk name edits. Membership can change one pair at a time with add and
 * remove, or as a competitor's whole Set of categories with setCompetitorCategories.
 */
package si.elmevo.jtekma.server.management;

import java.util.List;
import java.util.Set;

import si.elmevo.common.dl.query.DataFilter;
import si.elmevo.common.dl.query.PageDataResult;
import si.elmevo.jtekma.common.category.Category;
import si.elmevo.jtekma.common.club.Club;
import si.elmevo.jtekma.common.competition.Competition;
import si.elmevo.jtekma.common.competitors.Competitor;
import si.elmevo.jtekma.common.competitors.CompetitorRanking;
import si.elmevo.jtekma.common.competitors.CoupleCompetitor;
import si.elmevo.jtekma.common.competitors.PersonCompetitor;

public interface CompetitorManager {
	
	public Competitor createCompetitor(Competitor competitor);
	public List<Competitor> createCompetitors(List<Competitor> competitors);
	public Competitor updateCompetitor(Competitor competitor);
	public void deleteCompetitor(Competitor competitor);
	
	public Competitor getById(Long id);
	public PageDataResult<Competitor> findForCompetition(Competition competition, DataFilter filter);
	public PageDataResult<Competitor> findForClub(Club club, DataFilter filter);
	
	/**
	 * Each listing comes as an overload without and with a Competitor.Type, so the same query can
	 * return all competitors or just one type.
	 */
	public List<Competitor> getCompetitorsForCategory(Category category);
	public List<Competitor> getCompetitorsForCategory(Category category, Competitor.Type type);
	
	public List<Competitor> getCompetitorsForClub(Club club);
	public List<Competitor> getCompetitorsForClub(Club club, Competitor.Type type);
	
	public void addCompetitorToCategory(Competitor competitor, Category category);
	public void removeCompetitorFromCategory(Competitor competitor, Category category);
	
	public void setCompetitorCategories(Competitor competitor, Set<Category> categories);
	
	/**
	 * The person lookup takes name, surname and club. The couple lookup also takes the partner's
	 * name and surname. Each returns its own subtype, PersonCompetitor or CoupleCompetitor, so
	 * callers need no cast.
	 */
	public PersonCompetitor getActivePersonCompetitorByNameAndClub(Competition competition, String name, String surname, Club club);
	public CoupleCompetitor getActiveCoupleCompetitorByNameAndClub(Competition competition, String name, String surname, String partnerName, String partnerSurname, Club club);
	
	/**
	 * Rankings are built separately for single competitors and couples.
	 */
	public List<CompetitorRanking> getCompetitorRankings(Competition competition, Competitor.Type type);
	
	public List<Competitor> getActiveCompetitorsForCompetition(Competition competition);
	public List<Competitor> getActiveCompetitorsForCompetition(Competition competition, Competitor.Type type);
	
	/**
	 * Both bulk edits act per competition and Competitor.Type. Neither takes a list of
	 * competitors, so a caller cannot narrow them to a subset through these signatures.
	 */
	public void resetShortNames(Competition competition, Competitor.Type type);
	public void switchNameAndSurname(Competition competition, Competitor.Type type);
	
}
