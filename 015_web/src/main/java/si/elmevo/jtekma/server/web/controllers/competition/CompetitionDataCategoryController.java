/*
 * A Spring MVC controller under /competition/data that reads categories, their tables and
 * placings, and stores one per-user show flag. Each handler starts with addNonCacheHeaders.
 * Handlers given a categoryId find the category's competition and throw ForbiddenException when it
 * differs from getUserData()'s competition. The list handler instead only queries categories of
 * that competition. The table and placing handlers then load the CompetitionRules named by the
 * competition, throwing RuntimeException if there are none. The table handlers let those rules
 * write placings into domain tables before wrapping them in web types.
 */
package si.elmevo.jtekma.server.web.controllers.competition;

import jakarta.servlet.http.HttpServletResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

import si.elmevo.common.dl.query.ExampleFilter;
import si.elmevo.common.dl.query.SimpleDataFilter;
import si.elmevo.common.dl.query.Sort;
import si.elmevo.common.objects.ObjectCompare;
import si.elmevo.jtekma.common.category.CategoryNameComparator;
import si.elmevo.jtekma.common.competition.Competition;
import si.elmevo.jtekma.common.matches.Rank;
import si.elmevo.jtekma.common.matches.Round;
import si.elmevo.jtekma.common.rules.CompetitionRules;
import si.elmevo.jtekma.common.rules.DuoTable;
import si.elmevo.jtekma.common.rules.DuoTableRow;
import si.elmevo.jtekma.server.web.common.competition.Category;
import si.elmevo.jtekma.server.web.common.competition.Duo2023Placing;
import si.elmevo.jtekma.server.web.common.competition.Duo2023Table;
import si.elmevo.jtekma.server.web.common.competition.Placing;
import si.elmevo.jtekma.server.web.common.competition.Table;
import si.elmevo.jtekma.server.web.common.competition.Tree6Tables;
import si.elmevo.jtekma.server.web.controllers.CoreController;
import si.elmevo.jtekma.server.web.security.ForbiddenException;

@Controller
@RequestMapping("/competition/data")
public class CompetitionDataCategoryController extends CoreController {
    
    /**
     * Lists the active categories of the user's competition, ordered by CategoryNameComparator.
     * Each category carries the logged-in user's show flag.
     */
    @RequestMapping(value = "/category", method = RequestMethod.GET)
    public @ResponseBody
    List<Category> getCategoryList(HttpServletResponse response) {
        addNonCacheHeaders(response);
        
        // The example holds only an ACTIVE status, so the filter matches active categories. The
        // item limit of 1000 caps the result, and any categories past it are not listed.
        si.elmevo.jtekma.common.category.Category example = new si.elmevo.jtekma.common.category.Category();
        example.setStatus(si.elmevo.jtekma.common.category.Category.Status.ACTIVE);
        
        SimpleDataFilter dataFilter = new SimpleDataFilter();
        dataFilter.setFilter(new ExampleFilter(example));
        dataFilter.setItemLimit(1000);
        
        dataFilter.setSort(new Sort());
        // The query sorts by name ascending. The list is sorted again below with
        // CategoryNameComparator, and that second order is the one returned.
        dataFilter.getSort().addField(new Sort.Field("name", Sort.Field.Direction.ASC, false));
        
        List<Category> categories = new LinkedList<Category>();
        
        List<si.elmevo.jtekma.common.category.Category> categoryList = getManagersList().getCategoryManager().find(getUserData().getCompetition(), dataFilter).getData();
        // The show flags come keyed by Category objects. Rekeying them by categoryId makes the
        // lookup below depend only on the ID.
        Map<Long, Boolean> showCategoryById = new HashMap<Long, Boolean>();
        for (Map.Entry<si.elmevo.jtekma.common.category.Category, Boolean> entry : getManagersList().getCategoryManager().getShowCategoryForUser(getUserData().getLoginedUser(), new HashSet<si.elmevo.jtekma.common.category.Category>(categoryList)).entrySet()) {
            showCategoryById.put(entry.getKey().getCategoryId(), entry.getValue());
        }
        
        Collections.sort(categoryList, new CategoryNameComparator());
        for (si.elmevo.jtekma.common.category.Category category : categoryList) {
            Category c = new Category(category);
            // A category with no entry in the flag map gets show set to null, not false.
            c.setShow(showCategoryById.get(category.getCategoryId()));
            
            categories.add(c);
        }
        
        return categories;
    }
    
    /**
     * Returns null when no category has the ID. Otherwise the competition check runs before
     * anything is returned, so a category of another competition raises ForbiddenException instead
     * of returning data.
     */
    @RequestMapping(value = "/category/{categoryId}", method = RequestMethod.GET)
    public @ResponseBody
    Category getCategoryById(HttpServletResponse response, @PathVariable("categoryId") Long categoryId) {
        addNonCacheHeaders(response);
        
        si.elmevo.jtekma.common.category.Category category = getManagersList().getCategoryManager().getById(categoryId);
        if (category != null) {
            if (!getUserData().getCompetition().getCompetitionId().equals(getManagersList().getCompetitionManager().getCompetitionForCategory(category).getCompetitionId())) {
                throw new ForbiddenException("Invalid competition for category");
            }
            
            return new Category(category);
        }
        else {
            return null;
        }
    }
    
    /**
     * Served on GET, yet it stores the user's show flag for one category. An unknown categoryId
     * does nothing and still answers normally. Because the method is void and takes an
     * HttpServletResponse, Spring treats the response as already handled and renders no view.
     */
    @RequestMapping(value = "/show-category/{categoryId}/{show}", method = RequestMethod.GET)
    public void setCategoryById(HttpServletResponse response, @PathVariable("categoryId") Long categoryId, @PathVariable("show") Boolean show) {
        addNonCacheHeaders(response);
        
        si.elmevo.jtekma.common.category.Category category = getManagersList().getCategoryManager().getById(categoryId);
        if (category != null) {
            if (!getUserData().getCompetition().getCompetitionId().equals(getManagersList().getCompetitionManager().getCompetitionForCategory(category).getCompetitionId())) {
                throw new ForbiddenException("Invalid competition for category");
            }
            
            // The flag is wrapped in a one-entry map because the manager takes flags for many
            // categories in a single call.
            Map<si.elmevo.jtekma.common.category.Category, Boolean> categories = new HashMap<si.elmevo.jtekma.common.category.Category, Boolean>();
            categories.put(category, show);
            getManagersList().getCategoryManager().setShowCategoryForUser(getUserData().getLoginedUser(), categories);
        }
    }
    
    /**
     * Returns the category's table with placings filled in by the competition's rules.
     */
    @RequestMapping(value = "/table", method = RequestMethod.GET)
    public @ResponseBody
    Table getTable(HttpServletResponse response, @RequestParam("categoryId") Long categoryId) {
        addNonCacheHeaders(response);
        
        // A bare Category holding only its ID is enough for the competition lookup and the table
        // lookup below.
        si.elmevo.jtekma.common.category.Category category = new si.elmevo.jtekma.common.category.Category();
        category.setCategoryId(categoryId);
        
        Competition competition = getManagersList().getCompetitionManager().getCompetitionForCategory(category);
        if (!getUserData().getCompetition().getCompetitionId().equals(competition.getCompetitionId())) {
            throw new ForbiddenException("Invalid competition for category");
        }
        
        CompetitionRules competitionRules = getManagersList().getRulesManager().getCompetitionRules(competition.getRules());
        if (competitionRules == null) {
            throw new RuntimeException("CompetitionRules for competition not found");
        }
        
        si.elmevo.jtekma.common.rules.Table table = getManagersList().getCategoryTreeUpdateManager().getTable(category);
        // The rules set placings on this table object, and this runs before the wrap below, so the
        // web Table is built after placings are set.
        competitionRules.setPlacingsInTable(table);
        
        return new Table(table);
    }
    
    @RequestMapping(value = "/duo-table", method = RequestMethod.GET)
    public @ResponseBody
    Duo2023Table getDuoTable(HttpServletResponse response, @RequestParam("categoryId") Long categoryId) {
        addNonCacheHeaders(response);
        
        si.elmevo.jtekma.common.category.Category category = new si.elmevo.jtekma.common.category.Category();
        category.setCategoryId(categoryId);
        
        Competition competition = getManagersList().getCompetitionManager().getCompetitionForCategory(category);
        if (!getUserData().getCompetition().getCompetitionId().equals(competition.getCompetitionId())) {
            throw new ForbiddenException("Invalid competition for category");
        }
        
        CompetitionRules competitionRules = getManagersList().getRulesManager().getCompetitionRules(competition.getRules());
        if (competitionRules == null) {
            throw new RuntimeException("CompetitionRules for competition not found");
        }

        // The tables' rows hold the points of one presentation each, so the table shown has one
        // row per couple that sums them: by round 1 to 3, variety score and all, placed by the rules.
        Map<Long, DuoTableRow> rows = new LinkedHashMap<>();
        // A couple found in several tables is merged by competitor ID. Because rows is a
        // LinkedHashMap, couples reach setPlacingsInDuoTable in the order they are first met
        // across the tables.
        for (DuoTable table : getManagersList().getCategoryTreeUpdateManager().getDuoTables(category)) {
            // A table whose rows list is null is treated as empty and adds nothing.
            for (DuoTableRow row : table.getRows() == null ? new LinkedList<DuoTableRow>() : table.getRows()) {
                // A couple's first row creates a fresh DuoTableRow, and the lines below add onto
                // its counters.
                DuoTableRow sum = rows.computeIfAbsent(row.getCompetitor().getCompetitorId(), id -> new DuoTableRow());
                // The competitor is overwritten on every row, so the sum keeps the one from the
                // last row read.
                sum.setCompetitor(row.getCompetitor());
                // Every row adds to the total whatever its round, but only rounds 1 to 3 also have
                // a per-round counter. If fresh counters start at 0, rows of 5 in ROUND_1 and 7 in
                // ROUND_2 give total 12, round1 5, round2 7 and round3 0.
                sum.setTotalPoints(sum.getTotalPoints() + row.getPoints());
                if (table.getRound() == Round.ROUND_1) {
                    sum.setRound1Points(sum.getRound1Points() + row.getPoints());
                } else if (table.getRound() == Round.ROUND_2) {
                    sum.setRound2Points(sum.getRound2Points() + row.getPoints());
                } else if (table.getRound() == Round.ROUND_3) {
                    sum.setRound3Points(sum.getRound3Points() + row.getPoints());
                }
                // Variety points are added only for rows linked to a presentation. The rules sum
                // that presentation's points, fetched from the duo presentation manager with one
                // lookup per such row.
                if (row.getDuoPresentation() != null) {
                    sum.setTotalVarietyScorePoints(sum.getTotalVarietyScorePoints() + competitionRules.sumVarietyScorePoints(
                            getManagersList().getDuoPresentationManager().getDuoPresentationPointsForDuoPresentation(row.getDuoPresentation())));
                }
            }
        }
        // The merged table gets only the summed rows and no round. The rules place those rows on
        // it before it is wrapped.
        DuoTable duoTable = new DuoTable();
        duoTable.setRows(new ArrayList<>(rows.values()));
        competitionRules.setPlacingsInDuoTable(duoTable);
        
        return new Duo2023Table(duoTable);
    }
    
    /**
     * Returns two tables fetched by index 1 and 2.
     */
    @RequestMapping(value = "/tree6-tables", method = RequestMethod.GET)
    public @ResponseBody
    Tree6Tables getTree6Tables(HttpServletResponse response, @RequestParam("categoryId") Long categoryId) {
        addNonCacheHeaders(response);
        
        si.elmevo.jtekma.common.category.Category category = new si.elmevo.jtekma.common.category.Category();
        category.setCategoryId(categoryId);
        
        Competition competition = getManagersList().getCompetitionManager().getCompetitionForCategory(category);
        if (!getUserData().getCompetition().getCompetitionId().equals(competition.getCompetitionId())) {
            throw new ForbiddenException("Invalid competition for category");
        }
        
        CompetitionRules competitionRules = getManagersList().getRulesManager().getCompetitionRules(competition.getRules());
        if (competitionRules == null) {
            throw new RuntimeException("CompetitionRules for competition not found");
        }
        
        si.elmevo.jtekma.common.rules.Table table1 = getManagersList().getCategoryTreeUpdateManager().getTree6Table(category, 1);
        si.elmevo.jtekma.common.rules.Table table2 = getManagersList().getCategoryTreeUpdateManager().getTree6Table(category, 2);
        // Each table is placed in its own call, so the placings of one table are computed only
        // from its own rows.
        competitionRules.setPlacingsInTable(table1);
        competitionRules.setPlacingsInTable(table2);
        
        return new Tree6Tables(table1, table2);
    }
    
    /**
     * Lists the category's placings, ordered by place and then by competitor name.
     */
    @RequestMapping(value = "/placings", method = RequestMethod.GET)
    public @ResponseBody
    List<Placing> getPlacings(HttpServletResponse response, @RequestParam("categoryId") Long categoryId) {
        addNonCacheHeaders(response);
        
        si.elmevo.jtekma.common.category.Category category = new si.elmevo.jtekma.common.category.Category();
        category.setCategoryId(categoryId);
        
        Competition competition = getManagersList().getCompetitionManager().getCompetitionForCategory(category);
        if (!getUserData().getCompetition().getCompetitionId().equals(competition.getCompetitionId())) {
            throw new ForbiddenException("Invalid competition for category");
        }
        
        CompetitionRules competitionRules = getManagersList().getRulesManager().getCompetitionRules(competition.getRules());
        if (competitionRules == null) {
            throw new RuntimeException("CompetitionRules for competition not found");
        }
        
        ArrayList<Placing> placings = new ArrayList<Placing>();
        Map<si.elmevo.jtekma.common.competitors.Competitor, Integer> placingMap = getManagersList().getCategoryTreeUpdateManager().getPlacings(category);
        // A null placing map gives an empty list instead of an error.
        if (placingMap != null) {
            for (Map.Entry<si.elmevo.jtekma.common.competitors.Competitor, Integer> entry : placingMap.entrySet()) {
                placings.add(new Placing(entry.getValue(), new si.elmevo.jtekma.server.web.common.competition.Competitor(entry.getKey())));
            }
        }
        
        // Competitors sharing a place are ordered by name. For example, (2, B), (1, C), (2, A)
        // sort to (1, C), (2, A), (2, B).
        Collections.sort(placings, new Comparator<Placing>() {
            @Override
            public int compare(Placing o1, Placing o2) {
                return new ObjectCompare().addValue(o1.getPlace(), o2.getPlace()).addValue(o1.getCompetitor().getName(), o2.getCompetitor().getName()).calculateCompare();
            }
        });
        
        return placings;
    }
    
    /**
     * Lists the placings for every Rank as one flat list, each entry tagged with its rank.
     */
    @RequestMapping(value = "/duo-2023-placings", method = RequestMethod.GET)
    public @ResponseBody
    List<Duo2023Placing> getDuo2023Placings(HttpServletResponse response, @RequestParam("categoryId") Long categoryId) {
        addNonCacheHeaders(response);
        
        si.elmevo.jtekma.common.category.Category category = new si.elmevo.jtekma.common.category.Category();
        category.setCategoryId(categoryId);
        
        Competition competition = getManagersList().getCompetitionManager().getCompetitionForCategory(category);
        if (!getUserData().getCompetition().getCompetitionId().equals(competition.getCompetitionId())) {
            throw new ForbiddenException("Invalid competition for category");
        }
        
        CompetitionRules competitionRules = getManagersList().getRulesManager().getCompetitionRules(competition.getRules());
        if (competitionRules == null) {
            throw new RuntimeException("CompetitionRules for competition not found");
        }
        
        List<Duo2023Placing> placings = new ArrayList<Duo2023Placing>();
        // Placings are requested once per Rank value. A rank whose map is null adds nothing.
        for (Rank rank : Rank.values()) {
            Map<si.elmevo.jtekma.common.competitors.Competitor, Integer> placingMap = getManagersList().getCategoryTreeUpdateManager().getPlacings(category, rank);
            if (placingMap != null) {
                for (Map.Entry<si.elmevo.jtekma.common.competitors.Competitor, Integer> entry : placingMap.entrySet()) {
                    placings.add(new Duo2023Placing(rank, entry.getValue(), new si.elmevo.jtekma.server.web.common.competition.Competitor(entry.getKey())));
                }
            }
        }
        
        // The first sort key is the rank's ordinal, which is the declaration order of Rank. Each
        // rank's placings therefore form one block, ordered inside it by place and then by name.
        Collections.sort(placings, new Comparator<Duo2023Placing>() {
            @Override
            public int compare(Duo2023Placing o1, Duo2023Placing o2) {
                return new ObjectCompare().addValue(o1.getRank().ordinal(), o2.getRank().ordinal()).addValue(o1.getPlace(), o2.getPlace()).addValue(o1.getCompetitor().getName(), o2.getCompetitor().getName()).calculateCompare();
            }
        });
        
        return placings;
    }

}
