/*
 * Lists the competitions a user may pick, filters them by a name search and by status ACTIVE or
 * FINISHED, sorts and pages them, and stores the picked one in the per-user session data. The
 * search filter is a session attribute, so search text, page and page size persist across requests
 * to this controller. Super admins see and may pick any matching competition. Other users see only
 * what findForUser returns and may pick only a competition where they hold a role.
 */
package si.elmevo.jtekma.server.web.controllers;

import jakarta.servlet.http.HttpServletRequest;

import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.SessionAttributes;

import si.elmevo.common.dl.query.FieldFilter;
import si.elmevo.common.dl.query.GroupFilter;
import si.elmevo.common.dl.query.PageDataResult;
import si.elmevo.common.dl.query.SimpleDataFilter;
import si.elmevo.common.dl.query.Sort;
import si.elmevo.common.web.filter.SearchFilter;
import si.elmevo.jtekma.common.competition.Competition;
import si.elmevo.jtekma.common.system.Role;
import si.elmevo.jtekma.server.web.tools.FilterGeneratorTool;

/**
 * This controller is responsible for handling competition selection.
 * 
 */
@Controller
@RequestMapping("/select-competition")
@SessionAttributes({ "selectCompetitionFilter" })
public class SelectCompetitionController extends CoreController {
	// Called only while the session holds no selectCompetitionFilter, so the default filter
	// applies on the first visit and the stored one after that.
	@ModelAttribute("selectCompetitionFilter")
	public SearchFilter getSearchFilter() {
		return FilterGeneratorTool.generateDefaultSearchFilter();
	}

	@RequestMapping
	public String selectCompetition(HttpServletRequest request, Model model,
			@ModelAttribute("selectCompetitionFilter") SearchFilter searchFilter) {
		// Search filter
		SimpleDataFilter dataFilter = new SimpleDataFilter();

		GroupFilter rootFilter = new GroupFilter(GroupFilter.Combine.AND);
		dataFilter.setFilter(rootFilter);

		GroupFilter nameFilter = new GroupFilter(GroupFilter.Combine.OR);
		rootFilter.addFilter(nameFilter);
		// The trimmed search text wrapped in % matches anywhere in the name; an empty search gives
		// "%%", which matches every name.
		nameFilter.addFilter(new FieldFilter("name", FieldFilter.Comparator.LIKECASEISENSITIVE, "%" + searchFilter.getSearch().trim() + "%"));

		// Grouped with OR so either status passes; the AND root then requires both the name
		// condition and the status condition.
		GroupFilter statusFilter = new GroupFilter(GroupFilter.Combine.OR);
		rootFilter.addFilter(statusFilter);
		statusFilter.addFilter(new FieldFilter("status", FieldFilter.Comparator.EQUAL, Competition.Status.ACTIVE));
		statusFilter.addFilter(new FieldFilter("status", FieldFilter.Comparator.EQUAL, Competition.Status.FINISHED));

		// Order
		dataFilter.setSort(new Sort());
		dataFilter.getSort().addField(new Sort.Field("competitonDate", Sort.Field.Direction.ASC));
		dataFilter.getSort().addField(new Sort.Field("name", Sort.Field.Direction.ASC, false));

		// Paging
		Integer page = searchFilter.getPage();
		Integer showPerPage = searchFilter.getShowPerPage();
		// Pages count from 1: page 3 with 20 per page starts at index 40.
		dataFilter.setStartIndex((page - 1) * showPerPage);
		dataFilter.setItemLimit(showPerPage);

		Long totalPages = 1l;
		if (getUserData().getLoginedUser().getIsSuperAdmin()) {
			PageDataResult<Competition> resultPage = getManagersList().getCompetitionManager().find(dataFilter);

			model.addAttribute("competitions", resultPage.getData());
			// Rounded up: 41 results at 20 per page give 3 pages.
			totalPages = (long) Math.ceil(resultPage.getTotalCount() / ((double) showPerPage));
		} else {
			PageDataResult<Competition> resultPage = getManagersList().getCompetitionManager().findForUser(
					getUserData().getLoginedUser(), dataFilter);

			model.addAttribute("competitions", resultPage.getData());
			totalPages = (long) Math.ceil(resultPage.getTotalCount() / ((double) showPerPage));
		}

		// No results gives 0 pages, which is raised to 1 so the view always has a page to show.
		if (totalPages < 1) {
			totalPages = 1l;
		}
		model.addAttribute("totalPages", totalPages);

		return "select-competition";
	}

	@RequestMapping("/{competitionId}")
	public String selectCompetition(HttpServletRequest request, Model model,
			@ModelAttribute("selectCompetitionFilter") SearchFilter searchFilter,
			@PathVariable("competitionId") Long competitionId) {
		// Select competition and return to dashboard
		Competition competition = getManagersList().getCompetitionManager().getById(competitionId);
		// Super admins skip the role check.
		if (getUserData().getLoginedUser().getIsSuperAdmin()) {
			getUserData().setCompetition(competition);
		} else {
			// Check if user has rights to select this competition
			Role role = getManagersList().getCompetitionManager().getCompetitionRoleForUser(
					getUserData().getLoginedUser(), competition);
			// Without a role, the list is shown again and the selected competition stays as it
			// was.
			if (role == null) {
				return selectCompetition(request, model, searchFilter);
			} else {
				getUserData().setCompetition(competition);
			}
		}

		return "redirect:/";
	}
}
