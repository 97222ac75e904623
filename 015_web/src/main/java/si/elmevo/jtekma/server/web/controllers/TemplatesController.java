/*
 * Maps /templates/dialog to the templates/dialog view with no model data, so the dialog markup can
 * be fetched on its own.
 */
package si.elmevo.jtekma.server.web.controllers;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

/**
 * This controller is responsible for templates.
 * 
 */
@Controller
@RequestMapping("/templates")
public class TemplatesController extends CoreController {
	@RequestMapping("/dialog")
	public String getDialogTemplate() {
		return "templates/dialog";
	}
}
