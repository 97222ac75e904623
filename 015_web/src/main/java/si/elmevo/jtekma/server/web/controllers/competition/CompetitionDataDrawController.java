/*
 * Saves the draw for one category: a draw number and group for each competitor, plus optional tree
 * or Duo 2023 settings. The category must belong to the competition held in the user's data,
 * otherwise ForbiddenException is thrown. For Duo 2023 categories every entry's group is validated
 * before anything is written. Category options are stored first and the competitor draw is stored
 * last.
 */
package si.elmevo.jtekma.server.web.controllers.competition;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.util.HashMap;
import java.util.Map;

import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.support.RequestContextUtils;

import si.elmevo.jtekma.common.category.Category;
import si.elmevo.jtekma.common.category.Duo2023Category;
import si.elmevo.jtekma.common.category.TreeCategory;
import si.elmevo.jtekma.common.competitors.Competitor;
import si.elmevo.jtekma.common.competitors.GroupDraw;
import si.elmevo.jtekma.server.web.common.CommonResponse;
import si.elmevo.jtekma.server.web.common.competition.SaveDrawRequest;
import si.elmevo.jtekma.server.web.controllers.CoreController;
import si.elmevo.jtekma.server.web.security.ForbiddenException;

@Controller
@RequestMapping(value="/competition/data")
public class CompetitionDataDrawController extends CoreController {
	/**
	 * Only requests passing the LEADCOMPETITION permission expression reach the body, and success
	 * is reported only after setGroupDraw has run.
	 */
	@PreAuthorize("@jtekmaRequestRightChecker.checkPermissions('LEADCOMPETITION')")
	@RequestMapping(value="/save-draw", method=RequestMethod.POST)
	public @ResponseBody CommonResponse saveDraw(HttpServletRequest request, HttpServletResponse response, @RequestBody SaveDrawRequest saveDrawRequest) {
		// These three headers stop clients and proxies from caching the response; an Expires date
		// of 0 is already in the past.
		response.setHeader("Pragma", "no-cache");
		response.setHeader("Cache-Control", "no-cache");
		response.setDateHeader("Expires", 0);

		// The category comes from the request, so its owning competition is compared with the
		// user's current competition before anything changes.
		Category category = getManagersList().getCategoryManager().getById(saveDrawRequest.getCategoryId());

		if (!getUserData().getCompetition().getCompetitionId().equals(getManagersList().getCompetitionManager().getCompetitionForCategory(category).getCompetitionId())) {
			throw new ForbiddenException("Invalid competition for category");
		}

		// the Duo 2023 tables place every couple in one of the four groups of round 1
		if (category instanceof Duo2023Category) {
			// Every entry is checked before any write, so one bad group rejects the whole request
			// and nothing is stored. For example, groups 1, 3 and 5 fail on the third entry with
			// the localized drawGroupNeeded text.
			for (SaveDrawRequest.DrawedCompetitor drawedCompetitor : saveDrawRequest.getDraw()) {
				if (drawedCompetitor.getDrawGroup() == null || drawedCompetitor.getDrawGroup() < 1 || drawedCompetitor.getDrawGroup() > 4) {
					return new CommonResponse(false, getLanguageText(RequestContextUtils.getLocale(request), "competition.drawGroupNeeded"));
				}
			}
		}

		// Each key is a bare Competitor that holds only the id from the request. Outside Duo 2023
		// categories the group may be null and is passed on unchanged.
		Map<Competitor, GroupDraw> draw = new HashMap<>();
		for (SaveDrawRequest.DrawedCompetitor drawedCompetitor : saveDrawRequest.getDraw()) {
			Competitor competitor = new Competitor();
			competitor.setCompetitorId(drawedCompetitor.getCompetitorId());
			draw.put(competitor, new GroupDraw(drawedCompetitor.getDrawNumber(), drawedCompetitor.getDrawGroup()));
		}

		// Only option fields sent as non-null are applied, so an omitted field keeps its stored
		// value.
		if (category instanceof TreeCategory && saveDrawRequest.getTreeCategoryOptions() != null) {
			TreeCategory treeCategory = (TreeCategory)category;
			if (saveDrawRequest.getTreeCategoryOptions().getTreeType() != null) {
				getManagersList().getCategoryManager().setCategoryTreeType(treeCategory, saveDrawRequest.getTreeCategoryOptions().getTreeType());
			}
			if (saveDrawRequest.getTreeCategoryOptions().getRepassageType() != null) {
				getManagersList().getCategoryManager().setRepassageType(treeCategory, saveDrawRequest.getTreeCategoryOptions().getRepassageType());
			}
			if (saveDrawRequest.getTreeCategoryOptions().getDouble3rdPlace() != null) {
				getManagersList().getCategoryManager().setDouble3rdPlace(treeCategory, saveDrawRequest.getTreeCategoryOptions().getDouble3rdPlace());
			}
			if (saveDrawRequest.getTreeCategoryOptions().getRepassageFromRound() != null) {
				getManagersList().getCategoryManager().setRepassageFromRound(treeCategory, saveDrawRequest.getTreeCategoryOptions().getRepassageFromRound());
			}
		}
		// Duo 2023 options follow the same rule: a null field leaves the current setting as it is.
		if (category instanceof Duo2023Category && saveDrawRequest.getDraw2023Options() != null) {
			Duo2023Category duo2023Category = (Duo2023Category)category;			
			if (saveDrawRequest.getDraw2023Options().getDouble3rdPlace() != null) {
				getManagersList().getCategoryManager().setDouble3rdPlace(duo2023Category, saveDrawRequest.getDraw2023Options().getDouble3rdPlace());
			}
			if (saveDrawRequest.getDraw2023Options().getAdvancedLevel() != null) {
				getManagersList().getCategoryManager().setAdvancedLevel(duo2023Category, saveDrawRequest.getDraw2023Options().getAdvancedLevel());
			}
			if (saveDrawRequest.getDraw2023Options().getNoviceLevel() != null) {
				getManagersList().getCategoryManager().setNoviceLevel(duo2023Category, saveDrawRequest.getDraw2023Options().getNoviceLevel());
			}
		}

		// The draw is written after the options, so the options are already stored when it is
		// saved.
		getManagersList().getCategoryManager().setGroupDraw(category, draw);

		return new CommonResponse(true);
	}
}
