/*
 * Manages the clubs of a competition: create one or a list, update, delete, and look up by id
 * (plain or scoped to a competition), by active name or by competitor. Clubs can also be paged
 * through with a DataFilter, and empty clubs of a competition removed. getClubCompetitorCount
 * answers for a whole Set of clubs in one call and returns a map keyed by Club.
 */
package si.elmevo.jtekma.server.management;

import java.util.List;
import java.util.Map;
import java.util.Set;

import si.elmevo.common.dl.query.DataFilter;
import si.elmevo.common.dl.query.PageDataResult;
import si.elmevo.jtekma.common.club.Club;
import si.elmevo.jtekma.common.club.ClubCompetitorCount;
import si.elmevo.jtekma.common.competition.Competition;
import si.elmevo.jtekma.common.competitors.Competitor;

public interface ClubManager {
	
	public Club createClub(Club club);
	public List<Club> createClubs(List<Club> clubs);
	public Club updateClub(Club club);
	
	public void deleteClub(Club club);
	
	public Club getById(Long id);
	public Club getByIdForCompetition(Competition competition, Long id);
	public PageDataResult<Club> find(Competition competition, DataFilter filter);
	
	public void deleteEmptyClubs(Competition competition);
	
	public Club getClubForCompetitor(Competitor competitor);
	
	public Club getActiveClubByName(Competition competition, String name);
	
	public Map<Club, ClubCompetitorCount> getClubCompetitorCount(Set<Club> clubs);
	
	public List<Club> getActiveClubForCompetition(Competition competition);
	
}
