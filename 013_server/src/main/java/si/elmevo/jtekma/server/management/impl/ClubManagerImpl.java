/*
 * Manages the clubs of a competition by delegating storage to the club DAO, with each method
 * running in a transaction on the named manager. Deleting a club first removes each of its
 * competitors through the competitor manager and then marks the club DELETED rather than removing
 * it. deleteEmptyClubs applies that deletion to active clubs whose competitor count is zero.
 * Queries are limited to one competition, either by wrapping the caller's filter or by querying
 * with an example club whose status is ACTIVE.
 */
package si.elmevo.jtekma.server.management.impl;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.transaction.annotation.Transactional;

import si.elmevo.common.dl.query.DataFilter;
import si.elmevo.common.dl.query.ExampleFilter;
import si.elmevo.common.dl.query.FieldFilter;
import si.elmevo.common.dl.query.GroupFilter;
import si.elmevo.common.dl.query.PageDataResult;
import si.elmevo.common.dl.query.SimpleDataFilter;
import si.elmevo.jtekma.common.club.Club;
import si.elmevo.jtekma.common.club.ClubCompetitorCount;
import si.elmevo.jtekma.common.competition.Competition;
import si.elmevo.jtekma.common.competitors.Competitor;
import si.elmevo.jtekma.server.dl.dao.ClubDAO;
import si.elmevo.jtekma.server.management.ClubManager;
import si.elmevo.jtekma.server.management.CompetitorManager;

public class ClubManagerImpl implements ClubManager {
	private static final Logger log = LoggerFactory.getLogger(ClubManagerImpl.class);

	private ClubDAO clubDAO;
	private CompetitorManager competitorManager;

	public void setClubDAO(ClubDAO clubDAO) {
		this.clubDAO = clubDAO;
	}

	public void setCompetitorManager(CompetitorManager competitorManager) {
		this.competitorManager = competitorManager;
	}

	@Override
	@Transactional("jtekmaTransactionManager")
	public Club createClub(Club club) {
		if (log.isDebugEnabled()) {
			log.debug("Creating club {}", club);
		}
		return clubDAO.create(club);
	}

	@Transactional("jtekmaTransactionManager")
	public List<Club> createClubs(List<Club> clubs) {
		if (log.isDebugEnabled()) {
			log.debug("Creating clubs {}", clubs);
		}
		return clubDAO.createList(clubs);
	}

	@Transactional("jtekmaTransactionManager")
	public Club updateClub(Club club) {
		if (log.isDebugEnabled()) {
			log.debug("Updating club {}", club);
		}
		return clubDAO.update(club);
	}

	/**
	 * Soft delete: competitors are deleted first. The club is then reloaded by id, so the status
	 * change is applied to the stored entity and any unsaved changes on the argument are ignored.
	 */
	@Transactional("jtekmaTransactionManager")
	public void deleteClub(Club club) {
		if (log.isDebugEnabled()) {
			log.debug("Deleting club {}", club);
		}

		for (Competitor competitor : competitorManager.getCompetitorsForClub(club)) {
			competitorManager.deleteCompetitor(competitor);
		}

		club = clubDAO.getById(club.getClubId());
		club.setStatus(Club.Status.DELETED);
		clubDAO.update(club);
	}

	@Transactional("jtekmaTransactionManager")
	public Club getById(Long clubId) {
		return clubDAO.getById(clubId);
	}
	
	@Transactional("jtekmaTransactionManager")
	public Club getByIdForCompetition(Competition competition, Long clubId) {
		return clubDAO.getByIdForCompetition(competition, clubId);
	}

	/**
	 * Limits the caller's filter to this competition by combining a competition-equals condition
	 * with it under AND. The group is written back into the same filter object, so the caller's
	 * filter is changed by the call. The cast requires the DataFilter to be a SimpleDataFilter,
	 * and calling twice with the same object nests one more AND group each time.
	 */
	@Override
	@Transactional("jtekmaTransactionManager")
	public PageDataResult<Club> find(Competition competition, DataFilter dataFilter) {
		GroupFilter rootFilter = new GroupFilter(GroupFilter.Combine.AND);
		rootFilter.addFilter(new FieldFilter("competition", FieldFilter.Comparator.EQUAL, competition.getId()));
		rootFilter.addFilter(dataFilter.getFilter());
		((si.elmevo.common.dl.query.SimpleDataFilter) dataFilter).setFilter(rootFilter);
		return clubDAO.find(dataFilter, false);
	}

	/**
	 * Only clubs that appear in the count map with a count of zero are deleted; an active club
	 * missing from the map is left alone. Each deletion goes through deleteClub, so it runs the
	 * competitor loop and ends with the status DELETED.
	 */
	@Transactional("jtekmaTransactionManager")
	public void deleteEmptyClubs(Competition competition) {
		List<Club> clubs = getActiveClubForCompetition(competition);
		Map<Club, ClubCompetitorCount> competitorCount = getClubCompetitorCount(new HashSet<>(clubs));
		for (Map.Entry<Club, ClubCompetitorCount> entry : competitorCount.entrySet()) {
			if (entry.getValue().getCompetitorsCount() == 0) {
				deleteClub(entry.getKey());
			}
		}
	}

	@Override
	@Transactional("jtekmaTransactionManager")
	public Club getClubForCompetitor(Competitor competitor) {
		return clubDAO.getClubForCompetitor(competitor);
	}

	@Override
	@Transactional("jtekmaTransactionManager")
	public Club getActiveClubByName(Competition competition, String name) {
		return clubDAO.getActiveClubByName(competition, name);
	}

	@Transactional("jtekmaTransactionManager")
    public Map<Club, ClubCompetitorCount> getClubCompetitorCount(Set<Club> clubs) {
		return clubDAO.getClubCompetitorCount(clubs);
    }

	/**
	 * Queries by example, using a club with only the status ACTIVE and the competition set. The
	 * filter skips the total count, and the method returns the data list of the result.
	 */
	@Override
	@Transactional("jtekmaTransactionManager")
    public List<Club> getActiveClubForCompetition(Competition competition) {
        Club example = new Club();
        example.setStatus(Club.Status.ACTIVE);
        example.setCompetition(competition);

		SimpleDataFilter dataFilter = new SimpleDataFilter();
		dataFilter.setFetchCount(false);
        dataFilter.setFilter(new ExampleFilter(example));

		PageDataResult<Club> resultPage = clubDAO.find(dataFilter);
        return resultPage.getData();
    }

}
