/*
 * Redirects the bare /data path to the categories page, so /data has no page of its own.
 */
package si.elmevo.jtekma.server.web.controllers.data;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

import si.elmevo.jtekma.server.web.controllers.CoreController;

@Controller
@RequestMapping("/data")
public class DataController extends CoreController {
    @RequestMapping
    public String index() {
        return "redirect:/data/categories";
    }

}
