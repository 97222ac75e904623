/*
 * Serves the dashboard for the selected competition, plus login, logout and two JavaScript
 * endpoints. index loads the active categories and sums finished and outstanding matches into
 * per-category and overall progress. It then estimates the remaining time per tatami, scores and
 * ranks clubs category by category under the competition's rules, and attaches the top 50
 * competitor and couple rankings to the model. The message keys are read once at startup by
 * afterPropertiesSet and served unchanged by messages.js. If no competition is selected in
 * UserData, index redirects to the selection page.
 */
package si.elmevo.jtekma.server.web.controllers;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import org.springframework.beans.factory.InitializingBean;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.web.authentication.logout.LogoutHandler;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestMapping;

import si.elmevo.common.dl.query.ExampleFilter;
import si.elmevo.common.dl.query.SimpleDataFilter;
import si.elmevo.common.dl.query.Sort;
import si.elmevo.jtekma.common.category.AgeCategoryOption;
import si.elmevo.jtekma.common.category.Category;
import si.elmevo.jtekma.common.category.CategoryMatchCount;
import si.elmevo.jtekma.common.category.FightingCategory;
import si.elmevo.jtekma.common.category.NewazaCategory;
import si.elmevo.jtekma.common.category.TreeCategory;
import si.elmevo.jtekma.common.club.Club;
import si.elmevo.jtekma.common.club.ClubCompetitorPoints;
import si.elmevo.jtekma.common.club.ClubPlacing;
import si.elmevo.jtekma.common.competition.Competition;
import si.elmevo.jtekma.common.competitors.Competitor;
import si.elmevo.jtekma.common.competitors.CompetitorRanking;
import si.elmevo.jtekma.common.rules.CompetitionRules;
import si.elmevo.jtekma.server.web.common.CategoryStatus;

@Controller
@RequestMapping("/")
public class IndexController extends CoreController implements InitializingBean {
	/**
	 * Factor applied to each needed match's fight time to estimate its real duration; with the
	 * default of 180 a match counts as round(180 × 5/3) = 300 seconds.
	 */
	private static final Float MATCH_DURATION_KOEFICIENT = Float.valueOf(5.0f/3.0f);

	private LogoutHandler logoutHandler;
	/**
	 * Filled once in afterPropertiesSet and only read afterwards, so every request shares the same
	 * list.
	 */
	private List<String> messages = new LinkedList<String>();

	
	
	public void setLogoutHandler(LogoutHandler logoutHandler) {
		this.logoutHandler = logoutHandler;
	}
	
	@Override
	public void afterPropertiesSet() throws Exception {
		Properties properties = new Properties();
		try (InputStream in = getApplicationContext().getResource(
				"classpath:/si/elmevo/jtekma/server/web/translations/messages.properties").getInputStream()) {
			properties.load(in);
		}
		for (Object key : properties.keySet()) {
			messages.add(key.toString());
		}
	}
	
	
	@RequestMapping
	public String index(HttpServletRequest request, Model model) {
		Competition competition;
		Category categoryExample;
		SimpleDataFilter categoryDataFilter;
		List<Category> categories;
		List<CategoryStatus> categoryStatuses;
		Map<Category, CategoryMatchCount> matchCount;
		CategoryStatus categoryStatus;
		AgeCategoryOption ageCategoryOption;
		int matchDuration;
		int matchFinished;
		int matchNotFinished;
		int matchTotal;
		int timeRequired;
		Calendar competitionFinishedAt;
		CompetitionRules competitionRules;
		Map<String, Object> competitionSettings;
		Map<Integer, Integer> pointsForPlace;
		boolean includeOneCompetitor;
		boolean includeSameClub;
		boolean includeAllCompetitors;
		Club clubExample;
		SimpleDataFilter clubDataFilter;
		List<Club> clubs;
		List<ClubPlacing> clubPlacings;
		ClubPlacing clubPlacing;
		Map<Competitor, Integer> competitorPlacings;
		ClubCompetitorPoints clubCompetitorPoints;
		List<CompetitorRanking> competitorRankings;
		List<CompetitorRanking> coupleRankings;
		
		if(getUserData().getCompetition() == null) {
			return "redirect:/select-competition";
		}
		
		// The competition is reloaded by id rather than taken from UserData, so the page reflects
		// stored data. If the competition has been deleted since it was selected, the user is sent
		// back to choose again.
		competition = getManagersList().getCompetitionManager().getById(getUserData().getCompetition().getCompetitionId());
		if(competition == null) {
			return "redirect:/select-competition";
		}
		
		competitionRules = getManagersList().getRulesManager().getCompetitionRules(competition.getRules());
		if(competitionRules == null) {
			throw new RuntimeException("Competition rules not found");
		}
		
		categoryExample = new Category();
		categoryExample.setStatus(Category.Status.ACTIVE);
		categoryDataFilter = new SimpleDataFilter();
		categoryDataFilter.setFilter(new ExampleFilter(categoryExample));
		// Only active categories are loaded, at most 1000 of them, sorted by name; the same list
		// drives both the progress figures and the club scoring below.
		categoryDataFilter.setItemLimit(1000);
		categoryDataFilter.setSort(new Sort());
		categoryDataFilter.getSort().addField(new Sort.Field("name", Sort.Field.Direction.ASC, false));
		categoryStatuses = new LinkedList<CategoryStatus>();
		
		categories = getManagersList().getCategoryManager().find(competition, categoryDataFilter).getData();
		// Match counts for the whole set are fetched in one call and then looked up per category
		// in the loop.
		matchCount = getManagersList().getCategoryManager().getCategoryMatchCount(new HashSet<Category>(categories));
		matchFinished = 0;
		matchNotFinished = 0;
		timeRequired = 0;
		for (Category category : categories) {
			categoryStatus = new CategoryStatus();
			categoryStatuses.add(categoryStatus);
			categoryStatus.setCategory(category);
			categoryStatus.setFinished(matchCount.get(category).getFinishedMatches());
			categoryStatus.setNotFinished(matchCount.get(category).getNeededMatches());
			
			matchFinished += matchCount.get(category).getFinishedMatches();
			matchNotFinished += matchCount.get(category).getNeededMatches();
			
			categoryStatus.setTotal(categoryStatus.getFinished() + categoryStatus.getNotFinished());
			// With 3 finished and 1 needed match this gives round(3/4 × 100) = 75. With no matches
			// at all, 0/0 is NaN in float and Math.round(NaN) yields 0.
			categoryStatus.setFinishProcent(Math.round(((float)categoryStatus.getFinished()/categoryStatus.getTotal())*100));
			
			// Seconds used when no age category option is found, or when the category is neither a
			// fighting nor a newaza category.
			matchDuration = 180;
			if(category instanceof FightingCategory) {
				FightingCategory fc = (FightingCategory)category;
				ageCategoryOption = getManagersList().getAgeCategoryOptionManager().getForCategory(fc);
				if(ageCategoryOption != null) {
					matchDuration = ageCategoryOption.getFightTime();
				}
			} else if(category instanceof NewazaCategory) {
				NewazaCategory nc = (NewazaCategory)category;
				ageCategoryOption = getManagersList().getAgeCategoryOptionManager().getForCategory(nc);
				if(ageCategoryOption != null) {
					matchDuration = ageCategoryOption.getFightTime();
				}
			}
			
			// Only outstanding matches add to the estimate: 4 needed matches at 180 seconds give
			// round(4 × 180 × 5/3) = 1200.
			timeRequired += Math.round(
					(float)matchCount.get(category).getNeededMatches() *
					matchDuration *
					MATCH_DURATION_KOEFICIENT);
		}
		// total time required
		model.addAttribute("totalTimeRequired", timeRequired);
		
		// The total has already been stored in the model; from here on the value is per-tatami
		// time, found by integer division, e.g. 1200 / 3 tatamis = 400 seconds. A missing or zero
		// count leaves the total unchanged.
		Integer tatamiCount = getManagersList().getTatamiManager().getTatamiCount(competition);
		if(tatamiCount != null && tatamiCount > 0) {
			timeRequired = timeRequired / tatamiCount;
		}
		
		model.addAttribute("categoryStatuses", categoryStatuses);
		matchTotal = matchFinished + matchNotFinished;
		model.addAttribute("matchCountFinished", matchFinished);
		model.addAttribute("matchCountNotFinished", matchNotFinished);
		model.addAttribute("matchCountTotal", matchTotal);
		// Shows the same NaN-to-0 behaviour as the per-category percentage when the competition
		// has no matches.
		model.addAttribute("matchFinishProcent", Math.round(((float)matchFinished/matchTotal)*100));
		model.addAttribute("timeRequired", timeRequired);
		
		competitionFinishedAt = Calendar.getInstance();
		// The estimated finish is the server's current time plus the per-tatami seconds.
		competitionFinishedAt.add(Calendar.SECOND, timeRequired);
		model.addAttribute("competitionFinishedAt", competitionFinishedAt.getTime());
		
		
		
		
		competitionSettings = getManagersList().getCompetitionManager().getCompetitionSettings(competition);
		
		pointsForPlace = new HashMap<Integer, Integer>();
		// Points for places 1 to 7 come from settings stored as Long values. Places without a
		// setting are left out of the map, so how they score is up to the rules object.
		for(int i = 1; i <= 7; i++) {
			if(competitionSettings.get("clubPlacing.points." + i) != null) {
				pointsForPlace.put(i, ((Long)competitionSettings.get("clubPlacing.points." + i)).intValue());
			}
		}
		
		// Missing settings default to true for this flag and for includeSameClub, and to false for
		// includeAllCompetitors.
		includeOneCompetitor =
			competitionSettings.get("clubPlacing.includeOneCompetitor") == null ?
					true :
			((Boolean) competitionSettings.get("clubPlacing.includeOneCompetitor")).booleanValue();
		
		includeSameClub =
			competitionSettings.get("clubPlacing.includeSameClub") == null ?
					true :
			((Boolean) competitionSettings.get("clubPlacing.includeSameClub")).booleanValue();
		
		includeAllCompetitors =
			competitionSettings.get("clubPlacing.includeAllCompetitors") == null ?
					false :
			((Boolean) competitionSettings.get("clubPlacing.includeAllCompetitors")).booleanValue();
		
		
		clubExample = new Club();
		clubExample.setStatus(Club.Status.ACTIVE);
		// Only active clubs marked to count for club placings take part, at most 1000 of them in
		// name order, and every one starts with zero points.
		clubExample.setCountForClubPlacings(Boolean.TRUE);
		clubDataFilter = new SimpleDataFilter();
		clubDataFilter.setFilter(new ExampleFilter(clubExample));
		clubDataFilter.setItemLimit(1000);
		clubDataFilter.setSort(new Sort());
		clubDataFilter.getSort().addField(new Sort.Field("name", Sort.Field.Direction.ASC, false));
		clubPlacings = new ArrayList<ClubPlacing>();
		clubs = getManagersList().getClubManager().find(competition, clubDataFilter).getData();
		for (Club club : clubs) {
			clubPlacing = new ClubPlacing();
			clubPlacing.setClub(club);
			clubPlacing.setPoints(0);
			clubPlacings.add(clubPlacing);
		}
		
		for (Category category : categories) {
			// Only tree categories flagged for club placings contribute, and a category whose
			// placings come back null is skipped.
			if(category.getCountForClubPlacings() && category instanceof TreeCategory) {
				competitorPlacings = getManagersList().getCategoryManager().getPlacings(category);
				if(competitorPlacings != null) {
					for (ClubPlacing cp : clubPlacings) {
						clubCompetitorPoints = competitionRules.getPointsForClub(
								cp.getClub(),
								competitorPlacings,
								pointsForPlace,
								includeOneCompetitor,
								includeSameClub,
								includeAllCompetitors);
						
						// The club's best place in this category is tallied for places 1 to 5. Any
						// other value adds no medal count, but its points still accrue.
						if(clubCompetitorPoints.getTopPlace() == 1) {
							cp.setPlace_1(cp.getPlace_1() + 1);
						} else if(clubCompetitorPoints.getTopPlace() == 2) {
							cp.setPlace_2(cp.getPlace_2() + 1);
						} else if(clubCompetitorPoints.getTopPlace() == 3) {
							cp.setPlace_3(cp.getPlace_3() + 1);
						} else if(clubCompetitorPoints.getTopPlace() == 4) {
							cp.setPlace_4(cp.getPlace_4() + 1);
						} else if(clubCompetitorPoints.getTopPlace() == 5) {
							cp.setPlace_5(cp.getPlace_5() + 1);
						}
							
						cp.setPoints(cp.getPoints() + clubCompetitorPoints.getPoints());
					}
				}
			}
		}
		
		// Orders clubs by points descending, then by counts of first through fifth places
		// descending. Collections.sort is stable, so clubs tied on all six keys keep the name
		// order of the query.
		Collections.sort(clubPlacings, new Comparator<ClubPlacing>() {
			@Override
			public int compare(ClubPlacing o1, ClubPlacing o2) {
				int n;
				
				n = o1.getPoints().compareTo(o2.getPoints());
				if(n != 0) return -n;
				
				n = o1.getPlace_1().compareTo(o2.getPlace_1());
				if(n != 0) return -n;
				
				n = o1.getPlace_2().compareTo(o2.getPlace_2());
				if(n != 0) return -n;
				
				n = o1.getPlace_3().compareTo(o2.getPlace_3());
				if(n != 0) return -n;
				
				n = o1.getPlace_4().compareTo(o2.getPlace_4());
				if(n != 0) return -n;
				
				n = o1.getPlace_5().compareTo(o2.getPlace_5());
				if(n != 0) return -n;
				
				return 0;
			}
		});
		
		
		
		// Places are numbered 1, 2, 3 and so on in sorted order, so tied clubs still receive
		// distinct, consecutive places.
		int placeNum = 1;
		for (ClubPlacing cp : clubPlacings) {
			cp.setPlace(placeNum++);
		}
		
		model.addAttribute("clubPlacings", clubPlacings);
		
		
		competitorRankings = getManagersList().getCompetitorManager().getCompetitorRankings(competition, Competitor.Type.COMPETITOR);
		// Keeps only the first 50 entries by removing items from the end of the list returned by
		// the manager.
		while (competitorRankings.size() > 50) {
			competitorRankings.remove(competitorRankings.size() - 1);
		}
		model.addAttribute("competitorRankings", competitorRankings);
		
		coupleRankings = getManagersList().getCompetitorManager().getCompetitorRankings(competition, Competitor.Type.COUPLE);
		while (coupleRankings.size() > 50) {
			coupleRankings.remove(coupleRankings.size() - 1);
		}
		model.addAttribute("coupleRankings", coupleRankings);
		
		return "index";
	}
	
	
	@RequestMapping("/login")
	public String login(Model model) {
		model.addAttribute("loginFailed", Boolean.FALSE);
		return "login";
	}
	
	@RequestMapping(value="/login", params="success=false")
	public String login_failed(Model model) {
		model.addAttribute("loginFailed", Boolean.TRUE);
		return "login";
	}
	
	@RequestMapping("/logout")
	public String logout(HttpServletRequest request, HttpServletResponse response, Model model) {
		// Runs the configured logout handler with the current authentication, then clears the
		// security context and ends the session. getSession(false) avoids creating a session just
		// to invalidate it.
		logoutHandler.logout(
				request,
				response,
				SecurityContextHolder.getContext().getAuthentication());
		SecurityContextHolder.clearContext();
		// Clear any session data
		HttpSession session = request.getSession(false);
		if (session != null) {
			session.invalidate();
		}
		return "redirect:/login";
	}
	
	
	@RequestMapping("/config.js")
	public String getJavaScriptConfig(HttpServletResponse response, Model model) {
		// The no-cache headers and an Expires date of 0, which is the epoch, make browsers fetch
		// the generated script again on every load.
		response.setContentType("text/javascript");
		response.setHeader("Pragma", "no-cache");
		response.setHeader("Cache-Control", "no-cache");
		response.setDateHeader("Expires", 0);
		
		return "jsconfig";
	}
	
	@RequestMapping("/messages.js")
	public String getMessages(HttpServletResponse response, Model model) {
		response.setContentType("text/javascript");
		response.setHeader("Pragma", "no-cache");
		response.setHeader("Cache-Control", "no-cache");
		response.setDateHeader("Expires", 0);
		
		// Hands the key list loaded at startup to the jsmessages view.
		model.addAttribute("messages", messages);
		return "jsmessages";
	}
}
