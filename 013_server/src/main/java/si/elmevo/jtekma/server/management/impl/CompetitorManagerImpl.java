/*
 * Service methods for competitors, almost all run in a transaction on the
 * "jtekmaTransactionManager" and hand the work to CompetitorDAO, which, with the three managers,
 * must be set through the setters before any call. getCompetitorRankings is the one method with
 * its own logic. It reloads the competition, gets its rules and its competitors, and fetches their
 * match details from MatchManager. It then scores each match with the weights below, averages the
 * score over counted matches, sorts and numbers the places. resetShortNames and
 * switchNameAndSurname load the active competitors of one type, rewrite name fields and short
 * names in memory, and save each one back.
 */
package si.elmevo.jtekma.server.management.impl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.transaction.annotation.Transactional;

import si.elmevo.common.dl.query.DataFilter;
import si.elmevo.common.dl.query.FieldFilter;
import si.elmevo.common.dl.query.GroupFilter;
import si.elmevo.common.dl.query.PageDataResult;
import si.elmevo.common.dl.query.SimpleDataFilter;
import si.elmevo.jtekma.common.category.Category;
import si.elmevo.jtekma.common.club.Club;
import si.elmevo.jtekma.common.competition.Competition;
import si.elmevo.jtekma.common.competitors.Competitor;
import si.elmevo.jtekma.common.competitors.CompetitorRanking;
import si.elmevo.jtekma.common.competitors.CoupleCompetitor;
import si.elmevo.jtekma.common.competitors.PersonCompetitor;
import si.elmevo.jtekma.common.management.RulesManager;
import si.elmevo.jtekma.common.matches.Match;
import si.elmevo.jtekma.common.matches.MatchDetail;
import si.elmevo.jtekma.common.rules.CompetitionRules;
import si.elmevo.jtekma.common.rules.CompetitorType;
import si.elmevo.jtekma.server.dl.dao.CompetitorDAO;
import si.elmevo.jtekma.server.management.CompetitionManager;
import si.elmevo.jtekma.server.management.CompetitorManager;
import si.elmevo.jtekma.server.management.MatchManager;

public class CompetitorManagerImpl implements CompetitorManager {

	private static final Logger log = LoggerFactory.getLogger(CompetitorManagerImpl.class);

	/**
	 * Weights for getCompetitorRankings. A win adds 10 and a loss subtracts 5. Each fight point
	 * scored adds 0.8 and each point conceded subtracts 0.4. Each ippon scored adds 1.6 and each
	 * ippon conceded subtracts 0.8. Duo matches only reward the competitor's own points, at 0.1
	 * each.
	 */
	private static final float winPoints = 10.0f;
	private static final float losePoints = -5.0f;
	private static final float fightPointGainPoints = 0.8f;
	private static final float fightPointAgainstPoints = -0.4f;
	private static final float ipponPointGainPoints = 1.6f;
	private static final float ipponPointAgainstPoints = -0.8f;
	private static final float duoPointGainPoints = 0.1f;

	/**
	 * Injected collaborators; nothing checks them for null, so a method whose collaborator was
	 * never set fails with a NullPointerException.
	 */
	private CompetitorDAO competitorDAO;
	private MatchManager matchManager;
	private RulesManager rulesManager;
	private CompetitionManager competitionManager;

	public void setCompetitorDAO(CompetitorDAO competitorDAO) {
		this.competitorDAO = competitorDAO;
	}

	public void setMatchManager(MatchManager matchManager) {
		this.matchManager = matchManager;
	}

	public void setRulesManager(RulesManager rulesManager) {
		this.rulesManager = rulesManager;
	}

	public void setCompetitionManager(CompetitionManager competitionManager) {
		this.competitionManager = competitionManager;
	}

	@Override
	@Transactional("jtekmaTransactionManager")
	public Competitor createCompetitor(Competitor competitor) {
		if (log.isDebugEnabled()) {
			log.debug("Creating competitor {}", competitor);
		}
		return competitorDAO.create(competitor);
	}

	@Transactional("jtekmaTransactionManager")
	public List<Competitor> createCompetitors(List<Competitor> competitors) {
		if (log.isDebugEnabled()) {
			log.debug("Creating competitors {}", competitors);
		}
		return competitorDAO.createList(competitors);
	}

	@Transactional("jtekmaTransactionManager")
	public Competitor updateCompetitor(Competitor competitor) {
		if (log.isDebugEnabled()) {
			log.debug("Updating competitor {}", competitor);
		}

		// The club link is written through a separate DAO call before the update, and only when a
		// club is present; a null club skips this step.
		if (competitor.getClub() != null) {
			competitorDAO.setCompetitorsClub(competitor, competitor.getClub());
		}

		return competitorDAO.update(competitor);
	}

	@Override
	@Transactional("jtekmaTransactionManager")
	public void deleteCompetitor(Competitor competitor) {
		if (log.isDebugEnabled()) {
			log.debug("Deleting competitor {}", competitor);
		}
		// Deletion is soft: the record stays with status DELETED and only its category memberships
		// are removed, in this order inside one transaction.
		competitorDAO.changeCompetitorStatus(competitor, Competitor.Status.DELETED);
		competitorDAO.removeCompetitorFromAllCategories(competitor);
	}

	@Transactional("jtekmaTransactionManager")
	public Competitor getById(Long competitorId) {
		return competitorDAO.getById(competitorId);
	}

	@Transactional("jtekmaTransactionManager")
	public PageDataResult<Competitor> findForCompetition(Competition competition, DataFilter dataFilter) {
		return competitorDAO.findForCompetition(competition, dataFilter);
	}

	@Transactional("jtekmaTransactionManager")
	public PageDataResult<Competitor> findForClub(Club club, DataFilter dataFilter) {
		// The club-id condition is ANDed with whatever filter the caller passed, and the result
		// replaces the caller's filter. The caller's DataFilter object is therefore changed by
		// this call, and it must be a SimpleDataFilter or the cast throws ClassCastException.
		GroupFilter rootFilter = new GroupFilter(GroupFilter.Combine.AND);
		rootFilter.addFilter(new FieldFilter("club", FieldFilter.Comparator.EQUAL, club.getId()));
		rootFilter.addFilter(dataFilter.getFilter());

		((SimpleDataFilter)dataFilter).setFilter(rootFilter);

		return competitorDAO.find(dataFilter, false);
	}

	@Transactional("jtekmaTransactionManager")
	public List<Competitor> getCompetitorsForCategory(Category category) {
		return competitorDAO.getCompetitorsForCategory(category);
	}

	@Transactional("jtekmaTransactionManager")
	public List<Competitor> getCompetitorsForCategory(Category category, Competitor.Type competitorType) {
		return competitorDAO.getCompetitorsForCategory(category, competitorType);
	}

	@Override
	@Transactional("jtekmaTransactionManager")
	public List<Competitor> getCompetitorsForClub(Club club) {
		return competitorDAO.getCompetitorsForClub(club);
	}

	@Transactional("jtekmaTransactionManager")
	public List<Competitor> getCompetitorsForClub(Club club, Competitor.Type competitorType) {
		return competitorDAO.getCompetitorsForClub(club, competitorType);
	}

	@Override
	@Transactional("jtekmaTransactionManager")
	public void addCompetitorToCategory(Competitor competitor, Category category) {
		competitorDAO.addCompetitorToCategory(competitor, category);
	}

	@Transactional("jtekmaTransactionManager")
	public void removeCompetitorFromCategory(Competitor competitor, Category category) {
		competitorDAO.removeCompetitorFromCategory(competitor, category);
	}

	@Transactional("jtekmaTransactionManager")
	public void setCompetitorCategories(Competitor competitor, Set<Category> categories) {
		competitorDAO.setCompetitorCategories(competitor, categories);
	}

	@Override
	@Transactional("jtekmaTransactionManager")
	public PersonCompetitor getActivePersonCompetitorByNameAndClub(Competition competition, String firstName, String lastName, Club club) {
		return competitorDAO.getActivePersonCompetitorByNameAndClub(competition, firstName, lastName, club);
	}

	@Override
	@Transactional("jtekmaTransactionManager")
	public CoupleCompetitor getActiveCoupleCompetitorByNameAndClub(Competition competition, String firstName1, String lastName1, String firstName2, String lastName2, Club club) {
		return competitorDAO.getActiveCoupleCompetitorByNameAndClub(competition, firstName1, lastName1, firstName2, lastName2, club);
	}

	@Transactional("jtekmaTransactionManager")
	public List<CompetitorRanking> getCompetitorRankings(Competition competition, Competitor.Type type) {
		// get all points from all matches and sort!
		competition = competitionManager.getById(competition.getCompetitionId());
		// Rules are looked up from the freshly loaded competition, and a missing rule set aborts
		// the whole ranking.
		CompetitionRules competitionRules = rulesManager.getCompetitionRules(competition.getRules());
		if (competitionRules == null) {
			throw new RuntimeException("Competition rules not found");
		}
		
		List<Competitor> competitors = competitorDAO.getCompetitorsForCompetiton(competition, type, 2);

		List<CompetitorRanking> competitorRankings = new ArrayList<CompetitorRanking>();
		// Only competitors that come back as keys of this map get a ranking row; the HashSet drops
		// duplicates from the list.
		Map<Competitor, Set<MatchDetail>> matchDetails = matchManager.getMatchDetailsForCompetitors(new HashSet<Competitor>(competitors));
		for(Competitor competitor : matchDetails.keySet()) {
			CompetitorRanking competitorRanking = new CompetitorRanking();
			int matchCount = 0;

			float points = 0;
			for(MatchDetail matchDetail : matchDetails.get(competitor)) {
				// The rules decide the winner from the match and its points; null means no winner,
				// and then no one gets win or loss points.
				Competitor winner = competitionRules.getMatchWinner(matchDetail.getMatch(), matchDetail.getMatchPoints());
				// the looser is the competitor of the match that is not the winner
				Competitor looser = null;
				if (winner != null) {
					Competitor competitor1 = matchDetail.getMatch().getCompetitor1();
					// The loser is competitor2 when competitor1 won, otherwise competitor1; if
					// competitor1 is null the loser is null too.
					looser = competitor1 != null && winner.getCompetitorId().equals(competitor1.getCompetitorId()) ? matchDetail.getMatch().getCompetitor2() : competitor1;
				}
				if (winner != null && winner.getCompetitorId().equals(competitor.getCompetitorId())) {
					points += winPoints;
				}
				if (looser != null && looser.getCompetitorId().equals(competitor.getCompetitorId())) {
					points += losePoints;
				}

				// For a fight, the competitor's own side earns the gain weights and the opponent's
				// side the penalty weights. Example: competitor1 wins with 5 points to 2 and 1
				// ippon to 0, so 10 + 5*0.8 - 2*0.4 + 1*1.6 = 14.8.
				if (matchDetail.getMatch().getType() == Match.Type.FIGHT) {
					float points1 = competitionRules.sumPointsFor(Match.Type.FIGHT, CompetitorType.COMPETITOR1, matchDetail.getMatchPoints());
					float points2 = competitionRules.sumPointsFor(Match.Type.FIGHT, CompetitorType.COMPETITOR2, matchDetail.getMatchPoints());
					float ippon1 = competitionRules.sumIpponsFor(CompetitorType.COMPETITOR1, matchDetail.getMatchPoints());
					float ippon2 = competitionRules.sumIpponsFor(CompetitorType.COMPETITOR2, matchDetail.getMatchPoints());

					if (matchDetail.getMatch().getCompetitor1() != null && matchDetail.getMatch().getCompetitor1().getCompetitorId().equals(competitor.getCompetitorId())) {
						points += points1 * fightPointGainPoints + points2 * fightPointAgainstPoints;
						points += ippon1 * ipponPointGainPoints + ippon2 * ipponPointAgainstPoints;

						// Only FIGHT and DUO matches where the competitor is on a side raise
						// matchCount; win or loss points from matches of other types still go into
						// the total without being counted.
						matchCount++;
					} else if (matchDetail.getMatch().getCompetitor2() != null && matchDetail.getMatch().getCompetitor2().getCompetitorId().equals(competitor.getCompetitorId())) {
						points += points2 * fightPointGainPoints + points1 * fightPointAgainstPoints;
						points += ippon2 * ipponPointGainPoints + ippon1 * ipponPointAgainstPoints;

						matchCount++;
					}
				}

				// Duo scoring ignores the opponent's points, so a duo match can only add 0.1 per
				// own point plus any win or loss points.
				if (matchDetail.getMatch().getType() == Match.Type.DUO) {
					float points1 = competitionRules.sumPointsFor(Match.Type.DUO, CompetitorType.COMPETITOR1, matchDetail.getMatchPoints());
					float points2 = competitionRules.sumPointsFor(Match.Type.DUO, CompetitorType.COMPETITOR2, matchDetail.getMatchPoints());

					if (matchDetail.getMatch().getCompetitor1() != null && matchDetail.getMatch().getCompetitor1().getCompetitorId().equals(competitor.getCompetitorId())) {
						points += points1 * duoPointGainPoints;
						matchCount++;
					} else if (matchDetail.getMatch().getCompetitor2() != null && matchDetail.getMatch().getCompetitor2().getCompetitorId().equals(competitor.getCompetitorId())) {
						points += points2 * duoPointGainPoints;
						matchCount++;
					}
				}
			}

			competitorRanking.setCompetitor(competitor);

			// The score is the average per counted match, rounded to three decimals. Example: 29.6
			// over 3 matches is 9.8666..., which becomes 9.867. No counted matches, or a total of
			// zero or below, gives 0.
			if(matchCount > 0 && points > 0) {
				points = (float)Math.round((points / matchCount) * 1000f) / 1000f;
				competitorRanking.setPoints(points);
			} else {
				competitorRanking.setPoints(0f);
			}
			competitorRankings.add(competitorRanking);
		}

		// Sorts by points, highest first; Collections.sort is stable, so equal scores keep the
		// map's iteration order.
		Collections.sort(competitorRankings, new Comparator<CompetitorRanking>(){
			@Override
			public int compare(CompetitorRanking o1, CompetitorRanking o2) {
				return -o1.getPoints().compareTo(o2.getPoints());
			}
		});

		// assign places
		int n = 1;
		// Places run 1, 2, 3 and so on in sorted order, so tied scores still get different places.
		for(CompetitorRanking competitorRanking : competitorRankings) {
			competitorRanking.setPlace(n++);
		}

		return competitorRankings;
	}

	@Override
	@Transactional("jtekmaTransactionManager")
	public List<Competitor> getActiveCompetitorsForCompetition(Competition competition) {
		return competitorDAO.getActiveCompetitorsForCompetition(competition);
	}

	@Transactional("jtekmaTransactionManager")
	public List<Competitor> getActiveCompetitorsForCompetition(Competition competition, Competitor.Type competitorType) {
		return competitorDAO.getActiveCompetitorsForCompetition(competition, competitorType);
	}

	@Transactional("jtekmaTransactionManager")
	public void resetShortNames(Competition competition, Competitor.Type type) {
		// Only ACTIVE competitors of the requested type in this competition are rewritten.
		SimpleDataFilter dataFilter = new SimpleDataFilter();
		GroupFilter rootFilter = new GroupFilter(GroupFilter.Combine.AND);
		dataFilter.setFilter(rootFilter);
		rootFilter.addFilter(new FieldFilter("status", FieldFilter.Comparator.EQUAL, Competitor.Status.ACTIVE));
		rootFilter.addFilter(new FieldFilter("type", FieldFilter.Comparator.EQUAL, type));

		PageDataResult<Competitor> dataResult = competitorDAO.findForCompetition(competition, dataFilter);
		for(Competitor competitor : dataResult.getData()) {
			if (competitor instanceof PersonCompetitor) {
				PersonCompetitor personCompetitor = (PersonCompetitor) competitor;
				// Short name is the first letter of the name, a dot and a space, then the surname.
				// Example: name "Ana", surname "Kos" gives "A. Kos". An empty name gives just
				// "Kos".
				personCompetitor.setShortName((!personCompetitor.getName().isEmpty() ? (personCompetitor.getName().substring(0, 1) + ". ") : "") + personCompetitor.getSurname());
			} else if(competitor instanceof CoupleCompetitor) {
				CoupleCompetitor coupleCompetitor = (CoupleCompetitor) competitor;
				// Couple short name is the two surnames joined by "/", as in "Kos/Novak". An empty
				// first surname leaves only the second.
				coupleCompetitor.setShortName((!coupleCompetitor.getSurname1().isEmpty() ? (coupleCompetitor.getSurname1() + "/") : "") + coupleCompetitor.getSurname2());
			}

			// Each competitor is saved on its own, even one that is neither subtype and so was not
			// changed.
			competitorDAO.update(competitor);
		}
	}

	@Transactional("jtekmaTransactionManager")
	public void switchNameAndSurname(Competition competition, Competitor.Type type) {
		SimpleDataFilter dataFilter = new SimpleDataFilter();
		GroupFilter rootFilter = new GroupFilter(GroupFilter.Combine.AND);
		dataFilter.setFilter(rootFilter);
		rootFilter.addFilter(new FieldFilter("status", FieldFilter.Comparator.EQUAL, Competitor.Status.ACTIVE));
		rootFilter.addFilter(new FieldFilter("type", FieldFilter.Comparator.EQUAL, type));

		PageDataResult<Competitor> dataResult = competitorDAO.findForCompetition(competition, dataFilter);
		for(Competitor competitor : dataResult.getData()) {
			if (competitor instanceof PersonCompetitor) {
				PersonCompetitor personCompetitor = (PersonCompetitor) competitor;
				// Name and surname are swapped, and the short name is rebuilt from the swapped
				// values. Example: "Ana" "Kos" becomes name "Kos", surname "Ana", short name "K.
				// Ana".
				String name = personCompetitor.getName();
				String surname = personCompetitor.getSurname();
				personCompetitor.setSurname(name);
				personCompetitor.setName(surname);
				personCompetitor.setShortName((!personCompetitor.getName().isEmpty() ? (personCompetitor.getName().substring(0, 1) + ". ") : "") + personCompetitor.getSurname());
			} else if(competitor instanceof CoupleCompetitor) {
				CoupleCompetitor coupleCompetitor = (CoupleCompetitor) competitor;
				// All four values are read before any setter runs, so the swap does not overwrite
				// a value still needed.
				String name1 = coupleCompetitor.getName1();
				String surname1 = coupleCompetitor.getSurname1();
				String name2 = coupleCompetitor.getName2();
				String surname2 = coupleCompetitor.getSurname2();
				coupleCompetitor.setSurname1(name1);
				coupleCompetitor.setName1(surname1);
				coupleCompetitor.setSurname2(name2);
				coupleCompetitor.setName2(surname2);

				// The couple short name is rebuilt from the new surnames, that is, the former
				// first names.
				coupleCompetitor.setShortName((!coupleCompetitor.getSurname1().isEmpty() ? (coupleCompetitor.getSurname1() + "/") : "") + coupleCompetitor.getSurname2());
			}

			// As in resetShortNames, the changes live only on the loaded objects until this update
			// writes each one.
			competitorDAO.update(competitor);
		}
	}



}
