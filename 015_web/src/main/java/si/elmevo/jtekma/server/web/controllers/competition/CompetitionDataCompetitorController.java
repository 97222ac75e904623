/*
 * A Spring MVC controller under /competition/data with one read that lists a category's
 * competitors together with their draw number and draw group. It first throws ForbiddenException
 * when the category belongs to a competition other than the user's. It then reads the category's
 * group draw from the category manager and rekeys it by competitor ID. Finally it wraps each
 * competitor that the competitor manager returns for the category and copies that competitor's
 * draw onto it.
 */
package si.elmevo.jtekma.server.web.controllers.competition;

import jakarta.servlet.http.HttpServletResponse;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

import si.elmevo.jtekma.common.category.Category;
import si.elmevo.jtekma.common.competitors.GroupDraw;
import si.elmevo.jtekma.server.web.common.competition.Competitor;
import si.elmevo.jtekma.server.web.controllers.CoreController;
import si.elmevo.jtekma.server.web.security.ForbiddenException;

@Controller
@RequestMapping("/competition/data")
public class CompetitionDataCompetitorController extends CoreController {
    
    @RequestMapping(value = "/competitor", method = RequestMethod.GET)
    public @ResponseBody
    List<Competitor> getCompetitorList(HttpServletResponse response, @RequestParam("categoryId") Long categoryId) {
        response.setHeader("Pragma", "no-cache");
        response.setHeader("Cache-Control", "no-cache");
        response.setDateHeader("Expires", 0);
        
        Category category = new Category();
        category.setCategoryId(categoryId);
        
        if (!getUserData().getCompetition().getCompetitionId().equals(getManagersList().getCompetitionManager().getCompetitionForCategory(category).getCompetitionId())) {
            throw new ForbiddenException("Invalid competition for category");
        }
        
        // Rekeying by competitorId makes the lookup below depend only on the ID, not on how
        // Competitor objects compare.
        Map<Long, GroupDraw> draw = new HashMap<Long, GroupDraw>();
        for (Map.Entry<si.elmevo.jtekma.common.competitors.Competitor, GroupDraw> entry : getManagersList().getCategoryManager().getGroupDraw(category).entrySet()) {
            draw.put(entry.getKey().getCompetitorId(), entry.getValue());
        }
        
        List<Competitor> competitors = new LinkedList<Competitor>();
        for (si.elmevo.jtekma.common.competitors.Competitor competitor : getManagersList().getCompetitorManager().getCompetitorsForCategory(category)) {
            Competitor c = new Competitor(competitor);
            
            // The draw is looked up by the web Competitor's getId(). A competitor with no draw
            // entry gets null here, and the next call then throws NullPointerException, so every
            // competitor of the category needs a group draw.
            GroupDraw groupDraw = draw.get(c.getId());
            c.setDraw(groupDraw.getDrawNumber());
            c.setDrawGroup(groupDraw.getDrawGroup());
            
            competitors.add(c);
        }
        
        return competitors;
    }

}
