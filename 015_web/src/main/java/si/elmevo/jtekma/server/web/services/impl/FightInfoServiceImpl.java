/*
 * Serves the online fight info display. Each call first resolves the credentials to a FightInfo
 * and rejects unknown ones with a ServiceException. It then finds that FightInfo's competition and
 * walks its tatamis in name order. Matches in the fight orders are reloaded by id with their
 * competitors and given their category, so the client gets full matches rather than bare
 * references. getCurrentFightsInfo reports only the head of each tatami's queue, with its points
 * and the competition rules, while getTatamiFightData reports every fight order; both clear the
 * tatami passwords on the objects they return.
 */
package si.elmevo.jtekma.server.web.services.impl;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import si.elmevo.common.dl.query.PageDataResult;
import si.elmevo.common.dl.query.SimpleDataFilter;
import si.elmevo.common.dl.query.Sort;
import si.elmevo.jtekma.common.category.Category;
import si.elmevo.jtekma.common.competition.Competition;
import si.elmevo.jtekma.common.fightinfo.CurrentMatchInfo;
import si.elmevo.jtekma.common.fightinfo.FightInfo;
import si.elmevo.jtekma.common.matches.Match;
import si.elmevo.jtekma.common.matches.MatchDetail;
import si.elmevo.jtekma.common.matches.MatchPoint;
import si.elmevo.jtekma.common.tatami.FightOrder;
import si.elmevo.jtekma.common.tatami.Tatami;
import si.elmevo.jtekma.common.tatami.TatamiFightData;
import si.elmevo.jtekma.common.tatami.TatamiFightOrder;
import si.elmevo.jtekma.server.management.CategoryManager;
import si.elmevo.jtekma.server.management.CompetitionManager;
import si.elmevo.jtekma.server.management.FightInfoManager;
import si.elmevo.jtekma.server.management.MatchManager;
import si.elmevo.jtekma.server.management.TatamiManager;
import si.elmevo.jtekma.services.FightInfoService;
import si.elmevo.jtekma.services.common.Credentials;
import si.elmevo.jtekma.services.common.ServiceException;

/**
 * Web service to get various info for online fight info
 */
public class FightInfoServiceImpl implements FightInfoService {

	/**
	 * These managers are injected through the setters below and used without null checks, so each
	 * must be set before any service call.
	 */
	private FightInfoManager fightInfoManager;
	private TatamiManager tatamiManager;
	private CompetitionManager competitionManager;
	private MatchManager matchManager;
	private CategoryManager categoryManager;

	/**
	 * @param fightInfoManager the fightInfoManager to set
	 */
	public void setFightInfoManager(FightInfoManager fightInfoManager) {
		this.fightInfoManager = fightInfoManager;
	}

	/**
	 * @param tatamiManager the tatamiManager to set
	 */
	public void setTatamiManager(TatamiManager tatamiManager) {
		this.tatamiManager = tatamiManager;
	}

	/**
	 * @param competitionManager the competitionManager to set
	 */
	public void setCompetitionManager(CompetitionManager competitionManager) {
		this.competitionManager = competitionManager;
	}

	/**
	 * @param matchManager the matchManager to set
	 */
	public void setMatchManager(MatchManager matchManager) {
		this.matchManager = matchManager;
	}

	/**
	 * @param categoryManager the categoryManager to set
	 */
	public void setCategoryManager(CategoryManager categoryManager) {
		this.categoryManager = categoryManager;
	}

	/**
	 * Returns true exactly when the credentials resolve to a FightInfo; unknown credentials give
	 * false here, not the exception the data methods throw.
	 */
	public boolean checkLogin(Credentials credentials) throws ServiceException {
		FightInfo fightInfo = fightInfoManager.getFightInfoByCredentials(credentials);
		return fightInfo != null;
	}

	@Override
	public List<CurrentMatchInfo> getCurrentFightsInfo(Credentials credentials) throws ServiceException {
		FightInfo fightInfo = fightInfoManager.getFightInfoByCredentials(credentials);
		if (fightInfo == null) {
			throw new ServiceException("Invalid credentials");
		}

		Competition competition = competitionManager.getCompetitionForFightInfo(fightInfo);

		SimpleDataFilter dataFilter = new SimpleDataFilter();
		dataFilter.setFetchCount(false);
		dataFilter.setSort(new Sort());
		// Tatamis come back in ascending name order, so the result list keeps the same tatami
		// order from call to call.
		dataFilter.getSort().addField(new Sort.Field("name", Sort.Field.Direction.ASC, false));
		PageDataResult<Tatami> dataResult = tatamiManager.find(competition, dataFilter);
		List<CurrentMatchInfo> currentMatchInfoList = new LinkedList<CurrentMatchInfo>();
		for (Tatami tatami : dataResult.getData()) {
			List<FightOrder> fightOrderList = tatamiManager.getFightOrderForTatami(tatami, 1);
			CurrentMatchInfo currentMatchInfo = new CurrentMatchInfo();
			// The entry is added before it is filled, so a tatami with an empty fight order still
			// appears, carrying only its tatami and rules and no match detail.
			currentMatchInfoList.add(currentMatchInfo);
			// The password is cleared on the tatami object placed in the response, so it is not
			// sent to the display client.
			tatami.setPassword(null);
			currentMatchInfo.setTatami(tatami);				
			currentMatchInfo.setRules(competition.getRules());
			if (!fightOrderList.isEmpty()) {
				// Only the first fight order in the returned list is treated as the tatami's
				// current match.
				FightOrder fightOrder = fightOrderList.get(0);
				Match match = fightOrder.getMatch();

				if (match != null) {
					// The fight order holds only a reference, so the match is loaded again by id
					// to get its competitors; this loaded match, not the reference, goes into the
					// match detail.
					match = matchManager.getByIdWithCompetitors(match.getMatchId());
					match.setCategory(categoryManager.getCategoryForMatch(match));

					currentMatchInfo.setMatchDetail(new MatchDetail());
					currentMatchInfo.getMatchDetail().setMatch(match);
					Set<MatchPoint> matchPoints = matchManager.getMatchPointsForMatch(match);
					currentMatchInfo.getMatchDetail().setMatchPoints(matchPoints);
				}
			}
		}		
		return currentMatchInfoList;
	}
	
	@Override
	public TatamiFightData getTatamiFightData(Credentials credentials) throws ServiceException {
		FightInfo fightInfo = fightInfoManager.getFightInfoByCredentials(credentials);
		if (fightInfo == null) {
			throw new ServiceException("Invalid credentials");
		}
		
		Competition competition = competitionManager.getCompetitionForFightInfo(fightInfo);
		
		TatamiFightData tatamiFightData = new TatamiFightData();
		tatamiFightData.setDisplayRows(1);	// online fight info will always display results for 1 match
		List<TatamiFightOrder> tatamiFightOrders = new LinkedList<TatamiFightOrder>();
		tatamiFightData.setTatamiFightOrders(tatamiFightOrders);
		
		SimpleDataFilter dataFilter = new SimpleDataFilter();
		dataFilter.setFetchCount(false);
		// Here the sorting is done in memory with a name comparator, which gives the same tatami
		// order as the Sort field used in getCurrentFightsInfo.
		List<Tatami> tatamis = tatamiManager.find(competition, dataFilter).getData();
		Collections.sort(tatamis, new Comparator<Tatami>() {
			@Override
			public int compare(Tatami o1, Tatami o2) {
				return o1.getName().compareTo(o2.getName());
			}			
		});
		for (Tatami t : tatamis) {
			TatamiFightOrder tatamiFightOrder = new TatamiFightOrder();
			tatamiFightOrders.add(tatamiFightOrder);
			
			t.setPassword(null);
			tatamiFightOrder.setTatami(t);
			
			// Unlike getCurrentFightsInfo, this call passes no second argument and every returned
			// fight order is kept.
			tatamiFightOrder.setFightOrders(tatamiManager.getFightOrderForTatami(t));
			
			// load competitors for each match
			for (FightOrder fightOrder : tatamiFightOrder.getFightOrders()) {
				Match match = fightOrder.getMatch();
				if (match != null) {
					match = matchManager.getByIdWithCompetitors(match.getMatchId());
					// The loaded match replaces the reference inside the fight order, so the
					// response carries competitors and category; fight orders without a match are
					// left unchanged.
					fightOrder.setMatch(match);
					final Category category = categoryManager.getCategoryForMatch(match);

					// add category
					match.setCategory(category);
				}
			}
		}
		
		return tatamiFightData;
	}
}
