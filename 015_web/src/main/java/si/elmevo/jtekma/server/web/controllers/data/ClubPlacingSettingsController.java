/*
 * Shows and stores the club placing settings of the user's current competition: seven point values
 * and three include flags, kept in the competition settings map under keys starting with
 * "clubPlacing.". The GET handler reads that map from the competition manager and copies stored
 * values onto the bound form model. Point fields with no stored value keep whatever the model
 * already holds, while missing flags get fixed fallbacks. The POST handler writes all ten values
 * back as one new map and then redirects to the GET mapping, so the page is rebuilt from what was
 * just stored.
 */
package si.elmevo.jtekma.server.web.controllers.data;

import java.util.HashMap;
import java.util.Map;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.validation.Valid;

import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;

import si.elmevo.jtekma.server.web.controllers.CoreController;

/**
 * Club placing settings controller
 */
@Controller
@RequestMapping("/data/club-placing")
public class ClubPlacingSettingsController extends CoreController {

	/**
	 * Puts clubPlacingSettingsActive=true into the model of every request handled by this
	 * controller, for the views to read.
	 */
	@ModelAttribute("clubPlacingSettingsActive")
	public Boolean getClubsActive() {
		return Boolean.TRUE;
	}

	@RequestMapping(method = RequestMethod.GET)
	public String display(HttpServletRequest request, Model model,
			@RequestParam(value = "messageCode", required = false, defaultValue = "0") Integer messageCode,
			@ModelAttribute("clubPlacingSettings") @Valid ClubPlacingSettingsModel clubPlacingSettings,
			BindingResult bindingResult) {

		// Settings belong to a competition, and the competition is taken from the user data, so
		// each user sees the settings of the competition currently selected for them.
		Map<String, Object> competitionSettings = getManagersList().getCompetitionManager()
				.getCompetitionSettings(getUserData().getCompetition());

		// A point value is copied only when the map holds one; otherwise the model's own value
		// stays. A stored value is read as a Long and narrowed to int, e.g. 12L becomes 12.
		if (competitionSettings.get("clubPlacing.points.1") != null) {
			clubPlacingSettings.setPoints1(competitionSettings.get("clubPlacing.points.1") == null
					? 10 : ((Long) competitionSettings.get("clubPlacing.points.1")).intValue());
		}

		if (competitionSettings.get("clubPlacing.points.2") != null) {
			clubPlacingSettings.setPoints2(competitionSettings.get("clubPlacing.points.2") == null ? 7
					: ((Long) competitionSettings.get("clubPlacing.points.2")).intValue());
		}

		if (competitionSettings.get("clubPlacing.points.3") != null) {
			clubPlacingSettings.setPoints3(competitionSettings.get("clubPlacing.points.3") == null ? 5
					: ((Long) competitionSettings.get("clubPlacing.points.3")).intValue());
		}

		if (competitionSettings.get("clubPlacing.points.4") != null) {
			clubPlacingSettings.setPoints4(competitionSettings.get("clubPlacing.points.4") == null ? 4
					: ((Long) competitionSettings.get("clubPlacing.points.4")).intValue());
		}

		if (competitionSettings.get("clubPlacing.points.5") != null) {
			clubPlacingSettings.setPoints5(competitionSettings.get("clubPlacing.points.5") == null ? 3
					: ((Long) competitionSettings.get("clubPlacing.points.5")).intValue());
		}

		if (competitionSettings.get("clubPlacing.points.6") != null) {
			clubPlacingSettings.setPoints6(competitionSettings.get("clubPlacing.points.6") == null ? 2
					: ((Long) competitionSettings.get("clubPlacing.points.6")).intValue());
		}

		if (competitionSettings.get("clubPlacing.points.7") != null) {
			clubPlacingSettings.setPoints7(competitionSettings.get("clubPlacing.points.7") == null ? 1
					: ((Long) competitionSettings.get("clubPlacing.points.7")).intValue());
		}

		// Unlike the points, the three flags are always set, using these fallbacks when nothing is
		// stored: includeOneCompetitor true, includeSameClub true, includeAllCompetitors false.
		// Because of this, the model's own FALSE defaults never reach the view from this handler.
		boolean includeOneCompetitor = competitionSettings.get("clubPlacing.includeOneCompetitor") == null
				? true : (Boolean) competitionSettings.get("clubPlacing.includeOneCompetitor");
		boolean includeSameClub = competitionSettings.get("clubPlacing.includeSameClub") == null ? true
				: (Boolean) competitionSettings.get("clubPlacing.includeSameClub");
		boolean includeAllCompetitors = competitionSettings
				.get("clubPlacing.includeAllCompetitors") == null ? false
						: (Boolean) competitionSettings.get("clubPlacing.includeAllCompetitors");
		clubPlacingSettings.setIncludeOneCompetitor(includeOneCompetitor);
		clubPlacingSettings.setIncludeSameClub(includeSameClub);
		clubPlacingSettings.setIncludeAllCompetitors(includeAllCompetitors);

		return "data/club-placing-settings";
	}

	@RequestMapping(method = RequestMethod.POST)
	public String save(HttpServletRequest request, Model model,
			@ModelAttribute("clubPlacingSettings") @Valid ClubPlacingSettingsModel clubPlacingSettings,
			BindingResult bindingResult) {

		// A fresh map holds all ten keys, so each save writes every point value and flag,
		// including ones left unchanged.
		Map<String, Object> competitionSettings = new HashMap<>();
		competitionSettings.put("clubPlacing.points.1", clubPlacingSettings.getPoints1());
		competitionSettings.put("clubPlacing.points.2", clubPlacingSettings.getPoints2());
		competitionSettings.put("clubPlacing.points.3", clubPlacingSettings.getPoints3());
		competitionSettings.put("clubPlacing.points.4", clubPlacingSettings.getPoints4());
		competitionSettings.put("clubPlacing.points.5", clubPlacingSettings.getPoints5());
		competitionSettings.put("clubPlacing.points.6", clubPlacingSettings.getPoints6());
		competitionSettings.put("clubPlacing.points.7", clubPlacingSettings.getPoints7());
		competitionSettings.put("clubPlacing.includeOneCompetitor",
				clubPlacingSettings.getIncludeOneCompetitor());
		competitionSettings.put("clubPlacing.includeSameClub",
				clubPlacingSettings.getIncludeSameClub());
		competitionSettings.put("clubPlacing.includeAllCompetitors",
				clubPlacingSettings.getIncludeAllCompetitors());

		getManagersList().getCompetitionManager().setCompetitionSettings(getUserData().getCompetition(),
				competitionSettings, false);

		// Redirecting after the POST sends the browser back to the GET mapping, so refreshing the
		// result page repeats the GET and not the save.
		return "redirect:/data/club-placing";
	}

}
