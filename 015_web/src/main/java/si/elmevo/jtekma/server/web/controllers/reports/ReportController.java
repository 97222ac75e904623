/*
 * Redirects requests for the bare reports path to the tree report page, so the reports section has
 * a default view.
 */
package si.elmevo.jtekma.server.web.controllers.reports;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

import si.elmevo.jtekma.server.web.controllers.CoreController;

@Controller
@RequestMapping("/reports")
public class ReportController extends CoreController {

	@RequestMapping
    public String index() {		
		return "redirect:/reports/tree";
	}
}
