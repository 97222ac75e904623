/*
 * Serves the competition section: any request under /competition renders the competition/base view
 * and adds nothing to the model.
 */
package si.elmevo.jtekma.server.web.controllers.competition;

import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestMapping;

import si.elmevo.jtekma.server.web.controllers.CoreController;

@Controller
@RequestMapping("/competition")
public class CompetitionController extends CoreController {

	@RequestMapping
	public String list(Model model) {
		return "competition/base";
	}

}
