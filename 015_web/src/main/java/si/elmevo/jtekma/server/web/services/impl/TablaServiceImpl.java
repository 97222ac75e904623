/*
 * Serves a tatami's scoreboard. Each call identifies the tatami from the credentials, and an item
 * is only read or written when it is assigned to that tatami. getNextMatch pulls the next match,
 * or else the next duo presentation, stamps its start, logs a PULLMATCH history entry and returns
 * it with rules, times and points. setPartialData stores running points and times, and the two
 * getPartialData overloads read them back together with per-judge final results. finishMatch
 * stores the final state, marks the item finished and logs PUSHMATCH. Times missing from the match
 * fall back to the age category option, then to fixed defaults.
 */
package si.elmevo.jtekma.server.web.services.impl;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import si.elmevo.common.dl.query.SimpleDataFilter;
import si.elmevo.jtekma.common.category.AgeCategoryOption;
import si.elmevo.jtekma.common.category.Category;
import si.elmevo.jtekma.common.category.Duo2023Category;
import si.elmevo.jtekma.common.category.FightingCategory;
import si.elmevo.jtekma.common.category.NewazaCategory;
import si.elmevo.jtekma.common.competition.Competition;
import si.elmevo.jtekma.common.judges.Judge;
import si.elmevo.jtekma.common.matches.DuoPresentation;
import si.elmevo.jtekma.common.matches.DuoPresentationGrading;
import si.elmevo.jtekma.common.matches.Match;
import si.elmevo.jtekma.common.matches.MatchFinishData;
import si.elmevo.jtekma.common.matches.MatchGrading;
import si.elmevo.jtekma.common.matches.MatchPartialData;
import si.elmevo.jtekma.common.matches.MatchPoint;
import si.elmevo.jtekma.common.matches.NextMatchData;
import si.elmevo.jtekma.common.matches.Rank;
import si.elmevo.jtekma.common.matches.Round;
import si.elmevo.jtekma.common.tatami.Tatami;
import si.elmevo.jtekma.common.tatami.TatamiHistory;
import si.elmevo.jtekma.server.management.AgeCategoryOptionManager;
import si.elmevo.jtekma.server.management.CategoryManager;
import si.elmevo.jtekma.server.management.CompetitionManager;
import si.elmevo.jtekma.server.management.DuoPresentationManager;
import si.elmevo.jtekma.server.management.JudgeManager;
import si.elmevo.jtekma.server.management.MatchManager;
import si.elmevo.jtekma.server.management.TatamiFightsManager;
import si.elmevo.jtekma.server.management.TatamiHistoryManager;
import si.elmevo.jtekma.server.management.TatamiManager;
import si.elmevo.jtekma.services.TablaService;
import si.elmevo.jtekma.services.common.Credentials;
import si.elmevo.jtekma.services.common.ServiceException;

/**
 * Implement tabla service
 */
public class TablaServiceImpl implements TablaService {

	/**
	 * All of these are injected through the setters below and used without null checks, so each
	 * must be set before the service is called.
	 */
	private TatamiManager tatamiManager;
	private MatchManager matchManager;
	private TatamiFightsManager tatamiFightsManager;
	private CategoryManager categoryManager;
	private CompetitionManager competitionManager;
	private AgeCategoryOptionManager ageCategoryOptionManager;
	private TatamiHistoryManager tatamiHistoryManager;
	private DuoPresentationManager duoPresentationManager;
	private JudgeManager judgeManager;

	/**
	 * @param tatamiManager the tatamiManager to set
	 */
	public void setTatamiManager(TatamiManager tatamiManager) {
		this.tatamiManager = tatamiManager;
	}
	
	/**
	 * @param matchManager the matchManager to set
	 */
	public void setMatchManager(MatchManager matchManager) {
		this.matchManager = matchManager;
	}

	/**
	 * @param tatamiFightsManager the tatamiFightsManager to set
	 */
	public void setTatamiFightsManager(TatamiFightsManager tatamiFightsManager) {
		this.tatamiFightsManager = tatamiFightsManager;
	}

	/**
	 * @param categoryManager the categoryManager to set
	 */
	public void setCategoryManager(CategoryManager categoryManager) {
		this.categoryManager = categoryManager;
	}

	/**
	 * @param competitionManager the competitionManager to set
	 */
	public void setCompetitionManager(CompetitionManager competitionManager) {
		this.competitionManager = competitionManager;
	}

	/**
	 * @param ageCategoryOptionManager the ageCategoryOptionManager to set
	 */
	public void setAgeCategoryOptionManager(AgeCategoryOptionManager ageCategoryOptionManager) {
		this.ageCategoryOptionManager = ageCategoryOptionManager;
	}
	
	/**
	 * @param tatamiHistoryManager the tatamiHistoryManager to set
	 */
	public void setTatamiHistoryManager(TatamiHistoryManager tatamiHistoryManager) {
		this.tatamiHistoryManager = tatamiHistoryManager;
	}

	public void setDuoPresentationManager(DuoPresentationManager duoPresentationManager) {
		this.duoPresentationManager = duoPresentationManager;
	}

	public void setJudgeManager(JudgeManager judgeManager) {
		this.judgeManager = judgeManager;
	}

	@Override
	public boolean checkLogin(Credentials credentials) throws ServiceException {
		// Returns true exactly when the credentials resolve to a Tatami; unknown credentials give
		// false, not an exception.
		Tatami tatami = tatamiManager.getTatamiByCredentials(credentials);
		return tatami != null;
	}
	
	@Override
	public NextMatchData getNextMatch(Credentials credentials) throws ServiceException {
		Tatami tatami = tatamiManager.getTatamiByCredentials(credentials);
		
		if (tatami == null) {
			throw new ServiceException("Invalid credentials");
		}
		
		Match match = tatamiFightsManager.getNextMatchForTatami(tatami, true);
		// With no next match, the duo presentation at the head of the queue is handed out, if any.
		if (match == null) {
			return getNextDuoPresentation(tatami);
		}

		// add tatami history
		// A PULLMATCH history entry is written on every successful pull, using the match object
		// returned by the fights manager.
		addTatamiHistory(tatami, TatamiHistory.EventType.PULLMATCH, match, null);

		// set match started time
		match = matchManager.getByIdWithCompetitors(match.getMatchId());
		// The match is reloaded by id first so its competitors are present; the start time is set
		// to now on that loaded copy and then persisted by setMatchStartedAt.
		match.setStartedAt(Calendar.getInstance().getTime());
		matchManager.setMatchStartedAt(match);
			
		// set category
		Category category = categoryManager.getCategoryForMatch(match);
		match.setCategory(category);
		
		// competition holds the rules
		Competition competition = competitionManager.getCompetitionForCategory(category);

		// get time for match
		NextMatchData nextMatchData = new NextMatchData();
		nextMatchData.setMatch(match);
		// The rules come from the competition that owns the match's category.
		nextMatchData.setRules(competition.getRules());
		// The match's own stored times go in first, and setAgeCategoryData only fills the ones
		// still null, so a match that already has time left keeps that value.
		nextMatchData.setMatchTime(match.getFightTimeLeft());
		nextMatchData.setHosekomiTime(match.getHosekomiTime());
		nextMatchData.setInjuryTime1(match.getInjuryTime1());
		nextMatchData.setInjuryTime2(match.getInjuryTime2());
		
		setAgeCategoryData(nextMatchData, category);

		// a Duo 2023 match: its level and round from its fight number, as the judge app reads them
		if (match.getType() == Match.Type.DUO2023) {
			int fightNumber = match.getFightNumber();
			// Fight numbers above 16 are novice, 9 to 16 advanced, and 8 and below world level.
			// For example, fight 12 gives ADVANCED and fight 20 gives NOVICE.
			nextMatchData.setRank(fightNumber > 16 ? Rank.NOVICE : fightNumber > 8 ? Rank.ADVANCED : Rank.WORLD_LEVEL);
			// Within each block of eight up to fight 24, the seventh and eighth fights are round 5
			// and the rest are round 4. Fight 7 gives (7-1)%8 = 6, so round 5; fight 9 gives 0, so
			// round 4; fight 31 is past 24, so round 4.
			nextMatchData.setRound(fightNumber <= 24 && (fightNumber - 1) % 8 >= 6 ? Round.ROUND_5 : Round.ROUND_4);
			// Referee flags are set here only for Duo 2023 matches; this method sets none for
			// other match types.
			setReferees(nextMatchData, tatami, competition);
		}

		Set<MatchPoint> matchPoints = matchManager.getMatchPointsForMatch(match);
		nextMatchData.setMatchPoints(matchPoints);

		// a competitor who lost a challenge in an earlier fight of the category has none left
		nextMatchData.setChallengeAvailable1(matchManager.isChallengeAvailable(category, match, match.getCompetitor1()));
		nextMatchData.setChallengeAvailable2(matchManager.isChallengeAvailable(category, match, match.getCompetitor2()));
		
		return nextMatchData;
	}

	/**
	 * Sets the duo presentation at the head of the tatami's queue in progress and hands it out
	 * with its points, round, level, times and age, writing the tatami history as for a match.
	 */
	private NextMatchData getNextDuoPresentation(Tatami tatami) {
		DuoPresentation duoPresentation = tatamiFightsManager.getNextDuoPresentationForTatami(tatami, true);
		if (duoPresentation == null) {
			// When neither a match nor a duo presentation is queued, the caller gets null and no
			// history entry or start time is written.
			return null;
		}

		// The history entry carries the presentation and no match, and it is written before the
		// reload, in the same order as the match path.
		addTatamiHistory(tatami, TatamiHistory.EventType.PULLMATCH, null, duoPresentation);

		duoPresentation = duoPresentationManager.getByIdWithCompetitor(duoPresentation.getDuoPresentationId());
		// As with matches, the presentation is reloaded with its competitor, its start is set to
		// now on that copy, and the start time is persisted.
		duoPresentation.setStartedAt(Calendar.getInstance().getTime());
		duoPresentationManager.setDuoPresentationStartedAt(duoPresentation);

		Category category = categoryManager.getCategoryForDuoPresentation(duoPresentation);
		duoPresentation.setCategory(category);

		NextMatchData nextMatchData = new NextMatchData();
		nextMatchData.setDuoPresentation(duoPresentation);
		nextMatchData.setDuoPresentationPoints(duoPresentationManager.getDuoPresentationPointsForDuoPresentation(duoPresentation));
		Competition competition = competitionManager.getCompetitionForCategory(category);
		nextMatchData.setRules(competition.getRules());
		// Round and level are read as stored on the presentation, not derived from a fight number
		// as they are for Duo 2023 matches.
		nextMatchData.setRound(duoPresentation.getRound());
		nextMatchData.setRank(duoPresentation.getRank());
		// No match time is set before this call, so it comes from a Duo 2023 age option or else
		// the 180 default. For a Duo 2023 category the hosekomi time always ends as the default
		// 15, because that branch never sets it.
		setAgeCategoryData(nextMatchData, category);
		setReferees(nextMatchData, tatami, competition);
		return nextMatchData;
	}

	/** A history entry of the tatami, now, for a match or a duo presentation. */
	private void addTatamiHistory(Tatami tatami, TatamiHistory.EventType eventType, Match match, DuoPresentation duoPresentation) {
		TatamiHistory tatamiHistory = new TatamiHistory();
		tatamiHistory.setTatami(tatami);
		// Stamped with the server's current time; in every call from this class exactly one of
		// match and duo presentation is non-null.
		tatamiHistory.setEventDate(Calendar.getInstance().getTime());
		tatamiHistory.setEventType(eventType);
		tatamiHistory.setMatch(match);
		tatamiHistory.setDuoPresentation(duoPresentation);
		tatamiHistoryManager.createTatamiHistory(tatamiHistory);
	}

	/**
	 * Judges grade on their tatami at the judge app: with judges on the tatami the scoreboard
	 * fetches their grades (tablet referee), and a video referee's with one among them.
	 */
	private void setReferees(NextMatchData nextMatchData, Tatami tatami, Competition competition) {
		boolean tablet = false;
		boolean video = false;
		// Every judge of the competition is fetched with an empty filter and then checked against
		// this tatami one by one.
		for (Judge judge : judgeManager.find(competition, new SimpleDataFilter()).getData()) {
			if (judgeManager.isJudgeOnTatami(judge, tatami)) {
				tablet = true;
				// A null videoReferee counts as false, and one video referee on the tatami is
				// enough. For example, with judge A (video) and judge B on this tatami and judge C
				// (video) elsewhere, tablet and video are both true; with only B on it, tablet is
				// true and video false.
				video |= Boolean.TRUE.equals(judge.getVideoReferee());
			}
		}
		nextMatchData.setTabletReferee(tablet);
		nextMatchData.setVideoReferee(video);
	}

	/**
	 * Times (and the age of a Duo 2023 category) from the category's age category option where
	 * the match has none, then the defaults.
	 */
	private void setAgeCategoryData(NextMatchData nextMatchData, Category category) {
		// use age category times where the match has none
		if (category instanceof FightingCategory) {
			FightingCategory fightingCategory = (FightingCategory) category;
			AgeCategoryOption ageCategoryOption = ageCategoryOptionManager.getForCategory(fightingCategory);
			if (ageCategoryOption != null) {
				// An option time of zero or less is ignored, and a time already taken from the
				// match is never overwritten. For example, a null match time with an option of 240
				// gives 240, while an option of 0 leaves it null and the default below then gives
				// 180.
				if (ageCategoryOption.getFightTime().intValue() > 0 && nextMatchData.getMatchTime() == null) {
					nextMatchData.setMatchTime(ageCategoryOption.getFightTime());
				}
				if (ageCategoryOption.getHosekomiTime().intValue() > 0 && nextMatchData.getHosekomiTime() == null) {
					nextMatchData.setHosekomiTime(ageCategoryOption.getHosekomiTime());
				}
			}
		} else if (category instanceof Duo2023Category) {
			AgeCategoryOption ageCategoryOption = ageCategoryOptionManager.getForCategory((Duo2023Category) category);
			if (ageCategoryOption != null) {
				// Only Duo 2023 categories set the age, and this branch takes no hosekomi time
				// from the option.
				nextMatchData.setAge(ageCategoryOption.getAge());
				if (ageCategoryOption.getFightTime().intValue() > 0 && nextMatchData.getMatchTime() == null) {
					nextMatchData.setMatchTime(ageCategoryOption.getFightTime());
				}
			}
		} else if (category instanceof NewazaCategory) {
			// Newaza categories fill both times from their option by the same rules as fighting
			// categories.
			NewazaCategory newazaCategory = (NewazaCategory) category;
			AgeCategoryOption ageCategoryOption = ageCategoryOptionManager.getForCategory(newazaCategory);
			if (ageCategoryOption != null) {
				if (ageCategoryOption.getFightTime().intValue() > 0 && nextMatchData.getMatchTime() == null) {
					nextMatchData.setMatchTime(ageCategoryOption.getFightTime());
				}
				if (ageCategoryOption.getHosekomiTime().intValue() > 0 && nextMatchData.getHosekomiTime() == null) {
					nextMatchData.setHosekomiTime(ageCategoryOption.getHosekomiTime());
				}
			}
		}
		
		// These defaults run after every branch, including other category types and a missing
		// option, so the returned data always has both times set.
		if (nextMatchData.getMatchTime() == null) {
			nextMatchData.setMatchTime(180);
		}
		if (nextMatchData.getHosekomiTime() == null) {
			nextMatchData.setHosekomiTime(15);
		}
	}

	@Override
	public void setPartialData(Credentials credentials, MatchPartialData partialData) {
		Match match = partialData.getMatch();
		Set<MatchPoint> matchPoints = partialData.getMatchPoints();
		Integer fightTimeLeft = partialData.getFightTimeLeft();
		Integer injuryTime1 = partialData.getInjuryTime1();
		Integer injuryTime2 = partialData.getInjuryTime2();
		// Only the id of the client's match is used; the match is reloaded so the status and
		// tatami checks work on stored data, not on what the client sent.
		Long matchId = match.getMatchId();
		match = matchManager.getById(matchId);
		if (match == null) {
			throw new ServiceException("Match with id [" + matchId + "] not found");				
		}
		
		// nothing to do here
		if (match.getStatus() == Match.Status.FINISHED) {
			return;
		}

		Tatami tatami = tatamiManager.getTatamiByCredentials(credentials);
		if (tatami == null) {
			throw new ServiceException("Invalid credentials");
		}

		Tatami matchTatami = tatamiManager.getTatamiForMatch(match);
		if (matchTatami == null) {
			throw new ServiceException("Match is not on tatami");
		} else if (!matchTatami.getTatamiId().equals(tatami.getTatamiId())) {
			throw new ServiceException("Match is not on tatami");			
		}
		
		// set current time & injury time
		match.setFightTimeLeft(fightTimeLeft);
		match.setInjuryTime1(injuryTime1);
		match.setInjuryTime2(injuryTime2);

		// update matchpoints only if match is inprogress or next on the tatami
		if (match.getStatus() == Match.Status.INPROGRESS || 
				tatamiFightsManager.isNextMatchForTatami(matchTatami, match)) {
			// The times are set on the loaded match whatever its status, but they are written only
			// inside this branch, so nothing stored changes for a match that is neither in
			// progress nor next.
			matchManager.setMatchPointsForMatch(match, matchPoints);
			// update current time & injury time
			matchManager.setFightTimeLeft(match);
			matchManager.setInjuryTime(match);
		}
	}
	
	@Override
	public MatchPartialData getPartialData(Credentials credentials, Match match) {
		Long matchId = match.getMatchId();
		// The item is reloaded by id before the tatami check, so a caller can read only items
		// assigned to its own tatami.
		match = matchManager.getById(matchId);
		if (match == null) {
			throw new ServiceException("Match with id [" + matchId + "] not found");
		}
		checkTatami(credentials, tatamiManager.getTatamiForMatch(match));

		MatchPartialData partialData = new MatchPartialData();
		partialData.setMatch(match);
		partialData.setMatchPoints(matchManager.getMatchPointsForMatch(match));
		partialData.setMatchValidAttacks(matchManager.getValidAttacksForMatch(match));
		partialData.setFightTimeLeft(match.getFightTimeLeft());
		partialData.setInjuryTime1(match.getInjuryTime1());
		partialData.setInjuryTime2(match.getInjuryTime2());
		Map<Integer, Boolean> finalResult = new HashMap<>();
		for (MatchGrading grading : matchManager.getMatchGradings(match)) {
			// The map is keyed by judge number. A null final result counts as false, and a later
			// grading with the same judge number overwrites the earlier one.
			finalResult.put(grading.getJudgeNum(), Boolean.TRUE.equals(grading.getFinalResult()));
		}
		partialData.setFinalResult(finalResult);
		return partialData;
	}

	@Override
	public MatchPartialData getPartialData(Credentials credentials, DuoPresentation duoPresentation) {
		Long duoPresentationId = duoPresentation.getDuoPresentationId();
		duoPresentation = duoPresentationManager.getById(duoPresentationId);
		if (duoPresentation == null) {
			throw new ServiceException("Duo presentation with id [" + duoPresentationId + "] not found");
		}
		checkTatami(credentials, tatamiManager.getTatamiForDuoPresentation(duoPresentation));

		MatchPartialData partialData = new MatchPartialData();
		partialData.setDuoPresentation(duoPresentation);
		partialData.setDuoPresentationPoints(duoPresentationManager.getDuoPresentationPointsForDuoPresentation(duoPresentation));
		// Valid attacks and per-judge final results are gathered for the presentation the same way
		// as for a match.
		partialData.setDuoPresentationValidAttacks(duoPresentationManager.getValidAttacksForDuoPresentation(duoPresentation));
		Map<Integer, Boolean> finalResult = new HashMap<>();
		for (DuoPresentationGrading grading : duoPresentationManager.getDuoPresentationGradings(duoPresentation)) {
			finalResult.put(grading.getJudgeNum(), Boolean.TRUE.equals(grading.getFinalResult()));
		}
		partialData.setFinalResult(finalResult);
		return partialData;
	}

	/**
	 * The item must be assigned to the caller's tatami.
	 */
	private void checkTatami(Credentials credentials, Tatami itemTatami) {
		Tatami tatami = tatamiManager.getTatamiByCredentials(credentials);
		if (tatami == null) {
			throw new ServiceException("Invalid credentials");
		}
		// A missing assignment and an assignment to another tatami both give the same message, for
		// duo presentations as well as matches.
		if (itemTatami == null || !itemTatami.getTatamiId().equals(tatami.getTatamiId())) {
			throw new ServiceException("Match is not on tatami");
		}
	}

	@Override
	public void finishMatch(Credentials credentials, MatchFinishData finish) throws ServiceException {
		// A finish that carries only a duo presentation is handled separately; one that has a
		// match is always finished as a match, even if a presentation is present too.
		if (finish.getMatch() == null && finish.getDuoPresentation() != null) {
			finishDuoPresentation(credentials, finish);
			return;
		}
		Match match = finish.getMatch();
		Tatami tatami = tatamiManager.getTatamiByCredentials(credentials);
		
		if (tatami == null) {
			throw new ServiceException("Invalid credentials");
		}
		
		// Only the id of the client's match is used; the finish values below are then applied to
		// the stored match.
		Long matchId = match.getMatchId();
		match = matchManager.getById(matchId);
		if (match == null) {
			throw new ServiceException("Match with id [" + matchId + "] not found");				
		}
		
		// nothing to do here
		if (match.getStatus() == Match.Status.FINISHED) {
			return;
		}

		Tatami matchTatami = tatamiManager.getTatamiForMatch(match);
		if (matchTatami == null) {
			throw new ServiceException("Match is not on tatami");
		} else if (!matchTatami.getTatamiId().equals(tatami.getTatamiId())) {
			throw new ServiceException("Match is not on tatami");			
		}
		
		// set tatami history
		addTatamiHistory(tatami, TatamiHistory.EventType.PUSHMATCH, match, null);

		// set current time & injury time
		match.setFightTimeLeft(finish.getFightTimeLeft());
		match.setInjuryTime1(finish.getInjuryTime1());
		match.setInjuryTime2(finish.getInjuryTime2());
		match.setChallengesWon1(finish.getChallengesWon1());
		match.setChallengesWon2(finish.getChallengesWon2());
		match.setChallengesLost1(finish.getChallengesLost1());
		match.setChallengesLost2(finish.getChallengesLost2());

		// update matchpoints only if match is inprogress or next on the tatami
		if (match.getStatus() == Match.Status.INPROGRESS || 
				tatamiFightsManager.isNextMatchForTatami(matchTatami, match)) {
			// Points, point details, times, challenges and the FINISHED status are all stored only
			// when the match is in progress or next on this tatami; the finish time is stamped
			// with the current time after the status change.
			matchManager.setMatchPointsForMatch(match, finish.getMatchPoints());
			matchManager.setMatchPointDetailsForMatch(match, finish.getPointDetails());
			// update current time & injury time
			matchManager.setFightTimeLeft(match);
			matchManager.setInjuryTime(match);
			matchManager.setChallenges(match);
			// update match status
			matchManager.setMatchStatus(match, Match.Status.FINISHED);
			match.setFinishedAt(Calendar.getInstance().getTime());
			matchManager.setMatchFinishedAt(match);
		}
	}

	/**
	 * Stores the presentation's points, as the leader's points entry does, and finishes it, so
	 * the category's tables move on.
	 */
	private void finishDuoPresentation(Credentials credentials, MatchFinishData finish) {
		Long duoPresentationId = finish.getDuoPresentation().getDuoPresentationId();
		DuoPresentation duoPresentation = duoPresentationManager.getById(duoPresentationId);
		if (duoPresentation == null) {
			throw new ServiceException("Duo presentation with id [" + duoPresentationId + "] not found");
		}

		// nothing to do here
		if (duoPresentation.getStatus() == DuoPresentation.Status.FINISHED) {
			return;
		}

		// The tatami comes from the presentation's assignment, and checkTatami compares it with
		// the caller's tatami, so a presentation on another tatami is rejected before any history
		// is written.
		Tatami tatami = tatamiManager.getTatamiForDuoPresentation(duoPresentation);
		checkTatami(credentials, tatami);

		addTatamiHistory(tatami, TatamiHistory.EventType.PUSHMATCH, null, duoPresentation);

		// update points only if the presentation is in progress or next on the tatami
		if (duoPresentation.getStatus() == DuoPresentation.Status.INPROGRESS
				|| tatamiFightsManager.isNextDuoPresentationForTatami(tatami, duoPresentation)) {
			// When no points are sent, the stored points stay as they are, and only the status and
			// finish time change.
			if (finish.getDuoPresentationPoints() != null) {
				duoPresentationManager.setDuoPresentationPointsForDuoPresentation(duoPresentation, finish.getDuoPresentationPoints());
			}
			duoPresentationManager.setDuoPresentationStatus(duoPresentation, DuoPresentation.Status.FINISHED);
			duoPresentation.setFinishedAt(Calendar.getInstance().getTime());
			duoPresentationManager.setDuoPresentationFinishedAt(duoPresentation);
		}
	}
}
