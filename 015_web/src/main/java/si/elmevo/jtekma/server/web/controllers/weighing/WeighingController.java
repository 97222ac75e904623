/*
 * Serves the weighing page and two JSON endpoints for the competition held in the session's user
 * data. getCompetitors turns a search form into a filter over active competitors and loads them
 * through the competitor manager. It then adds each competitor's category ids, with one category
 * lookup per competitor. saveCompetitor, guarded by @MethodRight, reloads the competitor by id and
 * refuses one from another competition. It then writes weight, year of birth and, when sent, the
 * category set.
 */
package si.elmevo.jtekma.server.web.controllers.weighing;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

import si.elmevo.common.dl.query.ExampleFilter;
import si.elmevo.common.dl.query.FieldFilter;
import si.elmevo.common.dl.query.GroupFilter;
import si.elmevo.common.dl.query.PageDataResult;
import si.elmevo.common.dl.query.SimpleDataFilter;
import si.elmevo.common.dl.query.Sort;
import si.elmevo.jtekma.common.category.Category;
import si.elmevo.jtekma.common.club.Club;
import si.elmevo.jtekma.common.competition.Competition;
import si.elmevo.jtekma.common.competitors.Competitor;
import si.elmevo.jtekma.common.competitors.PersonCompetitor;
import si.elmevo.jtekma.common.system.Right;
import si.elmevo.jtekma.server.web.common.CommonResponse;
import si.elmevo.jtekma.server.web.common.weighing.CompetitorData;
import si.elmevo.jtekma.server.web.common.weighing.CompetitorSearch;
import si.elmevo.jtekma.server.web.controllers.CoreController;
import si.elmevo.jtekma.server.web.security.ForbiddenException;
import si.elmevo.jtekma.server.web.security.MethodRight;

@Controller
@RequestMapping(value = "/weighing")
public class WeighingController extends CoreController {

	/**
	 * Spring runs this before every handler of the controller, so each view it renders sees
	 * weighingActive set to true.
	 */
	@ModelAttribute(value = "weighingActive")
	public Boolean getWeighingActive() {
		return true;
	}

	@RequestMapping
	public String page(HttpServletRequest request, Model model) {
		return "weighing/weighing";
	}


	@RequestMapping(value = "competitors", method = RequestMethod.POST)
	public @ResponseBody List<CompetitorData> getCompetitors(HttpServletResponse response, @RequestBody CompetitorSearch competitorSearch) {
		response.setHeader("Pragma", "no-cache");
		response.setHeader("Cache-Control", "no-cache");
		response.setDateHeader("Expires", 0);

		// The example filter matches only ACTIVE competitors of type COMPETITOR. The name and club
		// conditions below are ANDed to it under the root group.
		PersonCompetitor example = new PersonCompetitor();
		example.setStatus(Competitor.Status.ACTIVE);
		example.setType(Competitor.Type.COMPETITOR);

		SimpleDataFilter dataFilter = new SimpleDataFilter();

		GroupFilter rootFilter = new GroupFilter(GroupFilter.Combine.AND);
		dataFilter.setFilter(rootFilter);
		rootFilter.addFilter(new ExampleFilter(example));

		// Name text is matched against name or surname, and a match on either is enough. For input
		// " Ana " the trimmed pattern %Ana% is tried on both fields. Null or blank input adds no
		// condition.
		if (competitorSearch.getName() != null && !competitorSearch.getName().trim().isEmpty()) {
			GroupFilter nameFilter = new GroupFilter(GroupFilter.Combine.OR);
			rootFilter.addFilter(nameFilter);
			nameFilter.addFilter(new FieldFilter("name", FieldFilter.Comparator.LIKECASEISENSITIVE, "%" +
					competitorSearch.getName().trim() + "%"));
			nameFilter.addFilter(new FieldFilter("surname", FieldFilter.Comparator.LIKECASEISENSITIVE, "%" +
					competitorSearch.getName().trim() + "%"));
		}

		// Club text narrows by the club's name in the same way: case-insensitive and contained
		// anywhere.
		if (competitorSearch.getClub() != null && !competitorSearch.getClub().trim().isEmpty()) {
			rootFilter.addFilter(new FieldFilter("club.name", FieldFilter.Comparator.LIKECASEISENSITIVE, "%" +
					competitorSearch.getClub().trim() + "%"));
		}

		// The result is always the first page. Without displayPerPage no item limit is set, and
		// fetchCount false skips the total count.
		dataFilter.setStartIndex(0);
		if (competitorSearch.getDisplayPerPage() != null) {
			dataFilter.setItemLimit(competitorSearch.getDisplayPerPage());
		}

		dataFilter.setFetchCount(false);

		// Results are ordered by name, then by surname.
		dataFilter.setSort(new Sort());
		dataFilter.getSort().addField(new Sort.Field("name", Sort.Field.Direction.ASC, false));
		dataFilter.getSort().addField(new Sort.Field("surname", Sort.Field.Direction.ASC, false));

		PageDataResult<Competitor> dataResult = getManagersList().getCompetitorManager().findForCompetition(getUserData().getCompetition(), dataFilter);

		List<CompetitorData> competitorDatas = new LinkedList<>();
		for (Competitor competitor : dataResult.getData()) {

			PersonCompetitor personCompetitor = (PersonCompetitor) competitor;
			Club club = personCompetitor.getClub();

			List<Long> categoryDatas = new LinkedList<>();
			List<Category> categories = getManagersList().getCategoryManager().getCategoriesForCompetitor(personCompetitor);
			for (Category category : categories) {
				categoryDatas.add(category.getCategoryId());
			}

			competitorDatas.add(new CompetitorData(personCompetitor.getCompetitorId(), personCompetitor.getName(),
					personCompetitor.getSurname(), club.getName(), categoryDatas, personCompetitor.getYearOfBirth(), personCompetitor.getWeight()));
		}

		return competitorDatas;
	}

	@MethodRight(value = Right.COMPETITOREDIT)
	@RequestMapping(value = "save-competitor", method = RequestMethod.POST)
	public @ResponseBody CommonResponse saveCompetitor(HttpServletResponse response, @RequestBody CompetitorData competitorData) {

		// The id from the request body picks the competitor. An unknown id ends in a false
		// response, not an exception.
		Competitor competitor = getManagersList().getCompetitorManager().getById(competitorData.getId());

		if (competitor != null) {

			Competition competition = getManagersList().getCompetitionManager().getCompetitionForCompetitor(competitor);

			// The competitor's competition must equal the one in the session. Otherwise
			// ForbiddenException stops the save before anything is written.
			if (!getUserData().getCompetition().equals(competition)) {
				throw new ForbiddenException("Invalid competition for competitor");
			}

			PersonCompetitor personCompetitor = (PersonCompetitor) competitor;

			// Only weight and year of birth are taken from the request. Name, surname and club
			// sent with it are ignored.
			personCompetitor.setWeight(competitorData.getWeight());
			personCompetitor.setYearOfBirth(competitorData.getYearOfBirth());

			getManagersList().getCompetitorManager().updateCompetitor(personCompetitor);

			// A null categories list keeps the current categories. Any list, even an empty one,
			// becomes Category objects holding just the ids, which are passed to
			// setCompetitorCategories.
			if (competitorData.getCategories() != null) {

				Set<Category> categories = new HashSet<>();
				for (Long categoryId : competitorData.getCategories()) {
					categories.add(new Category(categoryId));
				}

				getManagersList().getCompetitorManager().setCompetitorCategories(personCompetitor, categories);
			}

			return new CommonResponse(true, "");
		} else {
			return new CommonResponse(false, "Competitor not found");
		}
	}
}
