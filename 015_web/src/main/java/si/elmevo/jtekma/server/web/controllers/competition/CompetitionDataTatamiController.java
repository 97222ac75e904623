/*
 * Serves a tatami's running order over HTTP under /competition/data. It lists tatamis, builds the
 * fight list and recent history for one tatami with display names and summed points, and adds,
 * removes and reorders matches, duo presentations and text events on a tatami. Every tatami-scoped
 * handler first resolves the competition that owns the tatami and compares it with the competition
 * in the current user's data, throwing ForbiddenException on a mismatch; match and duo handlers
 * repeat that check for the item's category. Each handler sets no-cache headers before any work,
 * and every changing handler also needs the LEADCOMPETITION permission.
 */
package si.elmevo.jtekma.server.web.controllers.competition;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.support.RequestContextUtils;

import si.elmevo.common.dl.query.PageDataResult;
import si.elmevo.common.dl.query.SimpleDataFilter;
import si.elmevo.common.dl.query.Sort;
import si.elmevo.common.utils.StringUtil;
import si.elmevo.jtekma.common.category.Category;
import si.elmevo.jtekma.common.category.Duo2023Category;
import si.elmevo.jtekma.common.category.TreeCategory;
import si.elmevo.jtekma.common.competition.Competition;
import si.elmevo.jtekma.common.matches.DuoPresentation;
import si.elmevo.jtekma.common.matches.DuoPresentationPoint;
import si.elmevo.jtekma.common.matches.Match;
import si.elmevo.jtekma.common.matches.MatchPoint;
import si.elmevo.jtekma.common.rules.CompetitionRules;
import si.elmevo.jtekma.common.rules.CompetitorType;
import si.elmevo.jtekma.common.tatami.FightOrder;
import si.elmevo.jtekma.common.tatami.TatamiHistory;
import si.elmevo.jtekma.server.web.common.CommonResponse;
import si.elmevo.jtekma.server.web.common.competition.Event;
import si.elmevo.jtekma.server.web.common.competition.Tatami;
import si.elmevo.jtekma.server.web.common.competition.TatamiFight;
import si.elmevo.jtekma.server.web.common.competition.TatamiHistoryEvent;
import si.elmevo.jtekma.server.web.controllers.CoreController;
import si.elmevo.jtekma.server.web.security.ForbiddenException;

/**
 * Spring MVC controller whose handlers return bodies serialized straight from their return values,
 * because each method carries ResponseBody. Lookups and writes go through the managers list
 * inherited from CoreController, and the current competition comes from getUserData().
 */
@Controller
@RequestMapping(value = "/competition/data")
public class CompetitionDataTatamiController extends CoreController
{

    /**
     * Used only to log date parse failures in setEvent, at debug level.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(CompetitionDataTatamiController.class);

    /**
     * Lists the tatamis of the user's current competition as web Tatami views, sorted by name
     * ascending and capped at 1000. No id is taken from the request, so the competition filter
     * comes entirely from the user data and no ForbiddenException check is needed.
     */
    @RequestMapping(value = "/tatami", method = RequestMethod.GET)
    @ResponseBody
    public List<Tatami> getTatamis(HttpServletResponse response)
    {
        // No-cache headers go on the response before the query, so a client polling this list does
        // not get a stale order from a cache.
        addNonCacheHeaders(response);
        SimpleDataFilter dataFilter = new SimpleDataFilter();
        // The limit of 1000 bounds the page. A competition with more tatamis would get only the
        // first 1000 by name.
        dataFilter.setItemLimit(1000);
        dataFilter.setSort(new Sort());
        // The third Sort.Field argument is passed as false here. The history query below uses the
        // two-argument form.
        dataFilter.getSort().addField(new Sort.Field("name", Sort.Field.Direction.ASC, false));
        List<Tatami> tatamis = new LinkedList<Tatami>();
        // Each domain tatami is wrapped in a web Tatami view, so the response holds view objects
        // rather than the entities the manager returned.
        for (si.elmevo.jtekma.common.tatami.Tatami tatami : getManagersList().getTatamiManager().find(getUserData().getCompetition(), dataFilter).getData())
        {
            tatamis.add(new Tatami(tatami));
        }
        return tatamis;
    }

    /**
     * Builds the running order of one tatami as TatamiFight views, one per FightOrder entry, in
     * the order the tatami manager returns them. Each entry holds a match, a duo presentation, or
     * neither. The item is reloaded with its competitors and category, then its display names and
     * summed points are filled in.
     */
    @SuppressWarnings("unlikely-arg-type")
    @RequestMapping(value = "/tatami-fights", method = RequestMethod.GET)
    @ResponseBody
    public List<TatamiFight> getTatamiFights(HttpServletRequest request, HttpServletResponse response, @RequestParam("tatamiId") Long tatamiId)
    {
        addNonCacheHeaders(response);
        // The request locale picks the language for match and duo presentation names further down.
        Locale locale = RequestContextUtils.getLocale(request);

        // A bare Tatami carrying only the requested id is enough for the manager lookups in this
        // method. The tatami row itself is never loaded here.
        si.elmevo.jtekma.common.tatami.Tatami tatami = new si.elmevo.jtekma.common.tatami.Tatami();
        tatami.setTatamiId(tatamiId);

        // The owning competition is needed twice: for the access check and for choosing the rule
        // set that sums the points.
        Competition competition = getManagersList().getCompetitionManager().getCompetitionForTatami(tatami);
        // The tatami must belong to the competition the user is working in. Otherwise the request
        // fails with ForbiddenException before any fight data is read.
        if (!getUserData().getCompetition().getCompetitionId().equals(competition.getCompetitionId()))
        {
            throw new ForbiddenException("Invalid competition for tatami");
        }
        // The competition's rules value selects the CompetitionRules used by sumPointsFor and
        // sumDuoPresentationPoints. With no match, the request fails outright instead of returning
        // fights without points.
        CompetitionRules competitionRules = getManagersList().getRulesManager().getCompetitionRules(competition.getRules());
        if (competitionRules == null)
        {
            throw new RuntimeException("CompetitionRules for competition not found");
        }

        List<TatamiFight> tatamiFights = new LinkedList<TatamiFight>();
        // FightOrder entries come back in running order and are turned into views in that order.
        // An empty tatami yields an empty list.
        for (FightOrder fightOrder : getManagersList().getTatamiManager().getFightOrderForTatami(tatami))
        {
            Match match = fightOrder.getMatch();
            DuoPresentation duoPresentation = fightOrder.getDuoPresentation();

            // The match inside a FightOrder is only used for its id. It is replaced by a copy
            // loaded with competitors, and that copy is stored back into the FightOrder before the
            // view is built.
            if (match != null)
            {
                match = getManagersList().getMatchManager().getByIdWithCompetitors(match.getMatchId());
                // Setting the reloaded match back matters, because the TatamiFight below is
                // constructed from fightOrder and would otherwise see the bare match.
                fightOrder.setMatch(match);
                Category category = getManagersList().getCategoryManager().getCategoryForMatch(match);
                match.setCategory(category);
            }
            // Same reload pattern for duo presentations: fetch it with its competitor, store it
            // back into the FightOrder, and attach its category for naming.
            if (duoPresentation != null)
            {
                duoPresentation = getManagersList().getDuoPresentationManager().getByIdWithCompetitor(duoPresentation.getDuoPresentationId());
                fightOrder.setDuoPresentation(duoPresentation);
                Category category = getManagersList().getCategoryManager().getCategoryForDuoPresentation(duoPresentation);
                duoPresentation.setCategory(category);
            }

            // The view is built only after both reloads, so it reflects the enriched match or duo
            // presentation. The names and points below are written onto the view, not onto the
            // domain objects.
            TatamiFight tatamiFight = new TatamiFight(fightOrder);
            if (match != null)
            {
                // Names are set only when the match's category is a TreeCategory. For any other
                // category type the view keeps whatever name the TatamiFight constructor gave it.
                TreeCategory treeCategory = null;
                if (match.getCategory() instanceof TreeCategory)
                {
                    treeCategory = (TreeCategory) match.getCategory();
                }
                if (treeCategory != null)
                {
                    tatamiFight.getMatch().setName(getTools().getMatchTool().getMatchName(locale, treeCategory, match));
                    tatamiFight.getMatch().setShortName(getTools().getMatchTool().getMatchShortName(treeCategory, match));
                }
                // Points are read once per match and summed twice, once per competitor side, using
                // the match type. For example, with three points for COMPETITOR1 and one for
                // COMPETITOR2, points1 and points2 each get the rules' sum over their own side's
                // points.
                Set<MatchPoint> points = getManagersList().getMatchManager().getMatchPointsForMatch(match);
                tatamiFight.getMatch().setPoints1(competitionRules.sumPointsFor(match.getType(), CompetitorType.COMPETITOR1, points));
                tatamiFight.getMatch().setPoints2(competitionRules.sumPointsFor(match.getType(), CompetitorType.COMPETITOR2, points));
            }
            if (duoPresentation != null)
            {
                // Duo presentation names are generated only when the category is a
                // Duo2023Category. The generator takes the duo presentation itself, whose category
                // was attached above.
                Duo2023Category duo2023Category = null;
                if (duoPresentation.getCategory() instanceof Duo2023Category)
                {
                    duo2023Category = (Duo2023Category) duoPresentation.getCategory();
                }
                if (duo2023Category != null)
                {
                    tatamiFight.getDuoPresentation().setName(getTools().getMatchTool().generateDuoPresentationName(locale, duoPresentation));
                    tatamiFight.getDuoPresentation().setShortName(getTools().getMatchTool().generateDuoPresentationShortName(locale, duoPresentation));
                }
                // A duo presentation has a single total, so one sum over all its points is stored,
                // with no split by competitor.
                Set<DuoPresentationPoint> points = getManagersList().getDuoPresentationManager().getDuoPresentationPointsForDuoPresentation(duoPresentation);
                tatamiFight.getDuoPresentation().setPoints(competitionRules.sumDuoPresentationPoints(points));
            }

            // Entries with neither a match nor a duo presentation are still added, as a
            // TatamiFight built from the FightOrder alone.
            tatamiFights.add(tatamiFight);
        }
        return tatamiFights;
    }

    /**
     * Puts a match onto a tatami's running order. The tatami must belong to the user's
     * competition, and so must the match's category. The returned flag is whatever
     * addMatchToTatami reports; an unknown match id answers false without changing anything.
     */
    @PreAuthorize("@jtekmaRequestRightChecker.checkPermissions('LEADCOMPETITION')")
    @RequestMapping("/add-fight-to-tatami/{tatamiId}/{matchId}")
    @ResponseBody
    public CommonResponse addMatchToTatami(HttpServletResponse response, @PathVariable("tatamiId") Long tatamiId, @PathVariable("matchId") Long matchId)
    {
        addNonCacheHeaders(response);

        // Only the id is needed to resolve the tatami's competition. The same bare tatami is then
        // handed to the fights manager.
        si.elmevo.jtekma.common.tatami.Tatami tatami = new si.elmevo.jtekma.common.tatami.Tatami();
        tatami.setTatamiId(tatamiId);
        // Checked before the match is loaded, so an id from another competition's tatami is
        // rejected even if the match id is invalid.
        if (!getUserData().getCompetition().getCompetitionId().equals(getManagersList().getCompetitionManager().getCompetitionForTatami(tatami).getCompetitionId()))
        {
            throw new ForbiddenException("Invalid competition for tatami");
        }

        // A missing match is not an error here. It falls through to a false response.
        Match match = getManagersList().getMatchManager().getById(matchId);
        if (match != null)
        {
            // The match is tied to a competition through its category, so the category is resolved
            // and its competition compared with the user's, separately from the tatami check.
            Category category = getManagersList().getCategoryManager().getCategoryForMatch(match);
            if (!getUserData().getCompetition().getCompetitionId().equals(getManagersList().getCompetitionManager().getCompetitionForCategory(category).getCompetitionId()))
            {
                throw new ForbiddenException("Invalid competition for category");
            }
            boolean added = getManagersList().getTatamiFightsManager().addMatchToTatami(match, tatami);
            return new CommonResponse(added);
        }

        // Reached only when no match exists for matchId.
        return new CommonResponse(false);
    }

    /**
     * Takes a match off a tatami's running order after the same tatami and category checks as
     * adding. The flag is what removeMatchFromTatami returns; an unknown match id gives false.
     */
    @PreAuthorize("@jtekmaRequestRightChecker.checkPermissions('LEADCOMPETITION')")
    @RequestMapping("/remove-fight-from-tatami/{tatamiId}/{matchId}")
    @ResponseBody
    public CommonResponse removeMatchFromTatami(HttpServletResponse response, @PathVariable("tatamiId") Long tatamiId, @PathVariable("matchId") Long matchId)
    {
        addNonCacheHeaders(response);

        si.elmevo.jtekma.common.tatami.Tatami tatami = new si.elmevo.jtekma.common.tatami.Tatami();
        tatami.setTatamiId(tatamiId);
        if (!getUserData().getCompetition().getCompetitionId().equals(getManagersList().getCompetitionManager().getCompetitionForTatami(tatami).getCompetitionId()))
        {
            throw new ForbiddenException("Invalid competition for tatami");
        }

        // A null from getById skips the category check and the removal alike, answering false.
        Match match = getManagersList().getMatchManager().getById(matchId);
        if (match != null)
        {
            Category category = getManagersList().getCategoryManager().getCategoryForMatch(match);
            if (!getUserData().getCompetition().getCompetitionId().equals(getManagersList().getCompetitionManager().getCompetitionForCategory(category).getCompetitionId()))
            {
                throw new ForbiddenException("Invalid competition for category");
            }
            // The fights manager decides whether the match was actually on this tatami. Its
            // boolean is passed through unchanged.
            boolean removed = getManagersList().getTatamiFightsManager().removeMatchFromTatami(match, tatami);
            return new CommonResponse(removed);
        }

        return new CommonResponse(false);
    }

    /**
     * Moves a match one place earlier in the tatami's order, after the tatami and category checks.
     * The flag comes from moveMatchOnTatamiUp.
     */
    @PreAuthorize("@jtekmaRequestRightChecker.checkPermissions('LEADCOMPETITION')")
    @RequestMapping("/moveup-fight-tatami/{tatamiId}/{matchId}")
    @ResponseBody
    public CommonResponse moveUpMatchOnTatami(HttpServletResponse response, @PathVariable("tatamiId") Long tatamiId, @PathVariable("matchId") Long matchId)
    {
        addNonCacheHeaders(response);

        si.elmevo.jtekma.common.tatami.Tatami tatami = new si.elmevo.jtekma.common.tatami.Tatami();
        tatami.setTatamiId(tatamiId);
        if (!getUserData().getCompetition().getCompetitionId().equals(getManagersList().getCompetitionManager().getCompetitionForTatami(tatami).getCompetitionId()))
        {
            throw new ForbiddenException("Invalid competition for tatami");
        }

        Match match = getManagersList().getMatchManager().getById(matchId);
        if (match != null)
        {
            Category category = getManagersList().getCategoryManager().getCategoryForMatch(match);
            if (!getUserData().getCompetition().getCompetitionId().equals(getManagersList().getCompetitionManager().getCompetitionForCategory(category).getCompetitionId()))
            {
                throw new ForbiddenException("Invalid competition for category");
            }
            // The manager's result is returned as is. Whether a match already first counts as
            // moved is decided there, not here.
            boolean moved = getManagersList().getTatamiFightsManager().moveMatchOnTatamiUp(match, tatami);
            return new CommonResponse(moved);
        }

        return new CommonResponse(false);
    }

    /**
     * Moves a match one place later in the tatami's order. Checks and result handling are the same
     * as for moving up.
     */
    @PreAuthorize("@jtekmaRequestRightChecker.checkPermissions('LEADCOMPETITION')")
    @RequestMapping("/movedown-fight-tatami/{tatamiId}/{matchId}")
    @ResponseBody
    public CommonResponse moveDownMatchOnTatami(HttpServletResponse response, @PathVariable("tatamiId") Long tatamiId, @PathVariable("matchId") Long matchId)
    {
        addNonCacheHeaders(response);

        si.elmevo.jtekma.common.tatami.Tatami tatami = new si.elmevo.jtekma.common.tatami.Tatami();
        tatami.setTatamiId(tatamiId);
        if (!getUserData().getCompetition().getCompetitionId().equals(getManagersList().getCompetitionManager().getCompetitionForTatami(tatami).getCompetitionId()))
        {
            throw new ForbiddenException("Invalid competition for tatami");
        }

        Match match = getManagersList().getMatchManager().getById(matchId);
        if (match != null)
        {
            Category category = getManagersList().getCategoryManager().getCategoryForMatch(match);
            if (!getUserData().getCompetition().getCompetitionId().equals(getManagersList().getCompetitionManager().getCompetitionForCategory(category).getCompetitionId()))
            {
                throw new ForbiddenException("Invalid competition for category");
            }
            // The boolean from moveMatchOnTatamiDown becomes the response as is.
            boolean moved = getManagersList().getTatamiFightsManager().moveMatchOnTatamiDown(match, tatami);
            return new CommonResponse(moved);
        }

        return new CommonResponse(false);
    }

    /**
     * Moves a match to a given spot on the tatami, after the tatami and category checks.
     * moveToSpot is passed through unchecked, so its range and base are whatever
     * moveMatchOnTatamiToSpot accepts.
     */
    @PreAuthorize("@jtekmaRequestRightChecker.checkPermissions('LEADCOMPETITION')")
    @RequestMapping("/move-fight-tatami/{tatamiId}/{matchId}/{moveToSpot}")
    @ResponseBody
    public CommonResponse moveMatchCustomOnTatami(HttpServletResponse response, @PathVariable("tatamiId") Long tatamiId, @PathVariable("matchId") Long matchId,
            @PathVariable("moveToSpot") Integer moveToSpot)
    {
        addNonCacheHeaders(response);

        si.elmevo.jtekma.common.tatami.Tatami tatami = new si.elmevo.jtekma.common.tatami.Tatami();
        tatami.setTatamiId(tatamiId);
        if (!getUserData().getCompetition().getCompetitionId().equals(getManagersList().getCompetitionManager().getCompetitionForTatami(tatami).getCompetitionId()))
        {
            throw new ForbiddenException("Invalid competition for tatami");
        }

        Match match = getManagersList().getMatchManager().getById(matchId);
        if (match != null)
        {
            Category category = getManagersList().getCategoryManager().getCategoryForMatch(match);
            if (!getUserData().getCompetition().getCompetitionId().equals(getManagersList().getCompetitionManager().getCompetitionForCategory(category).getCompetitionId()))
            {
                throw new ForbiddenException("Invalid competition for category");
            }
            // The target spot goes straight from the path to the manager. No bounds check happens
            // in this controller.
            boolean moved = getManagersList().getTatamiFightsManager().moveMatchOnTatamiToSpot(match, tatami, moveToSpot);
            return new CommonResponse(moved);
        }

        return new CommonResponse(false);
    }

    /**
     * Returns one tatami event as a web Event, with removeAt formatted in the locale's full date
     * format. The tatami is found through the event, and its competition must match the user's. An
     * unknown eventId returns null, which the client gets as an empty body.
     */
    @RequestMapping(value = "/event", method = RequestMethod.GET)
    @ResponseBody
    public Event getEvent(HttpServletRequest request, HttpServletResponse response, @RequestParam("eventId") Long eventId)
    {
        addNonCacheHeaders(response);
        Locale locale = RequestContextUtils.getLocale(request);
        // The pattern text comes from the language resource "dateformat.full" for the request
        // locale. setEvent parses with the same key, so a value read here can be posted back
        // unchanged.
        DateFormat dateFormat = new SimpleDateFormat(getLanguageText(locale, "dateformat.full"));

        // Unlike the fight handlers, no tatamiId is given, so the event is loaded first and its
        // tatami is derived from it.
        si.elmevo.jtekma.common.tatami.Event event = getManagersList().getEventManager().getById(eventId);
        if (event != null)
        {
            // The tatami owning the event drives the competition check, so events on another
            // competition's tatami are refused.
            si.elmevo.jtekma.common.tatami.Tatami tatami = getManagersList().getTatamiManager().getTatamiForEvent(event);
            Competition competition = getManagersList().getCompetitionManager().getCompetitionForTatami(tatami);
            if (!getUserData().getCompetition().getCompetitionId().equals(competition.getCompetitionId()))
            {
                throw new ForbiddenException("Invalid competition for tatami");
            }
            Event eventResponse = new Event(event);
            // removeAt is optional. When it is null the view keeps whatever the Event constructor
            // set, and the format call is skipped.
            if (event.getRemoveAt() != null)
            {
                eventResponse.setRemoveAt(dateFormat.format(event.getRemoveAt().getTime()));
            }
            return eventResponse;
        }

        // Reached only when no event exists for eventId.
        return null;
    }

    /**
     * Creates or updates a text event on a tatami from the posted Event body. With no eventId but
     * a tatamiId, a new event is added to that tatami. Otherwise the event with eventId is loaded
     * and overwritten. Text and autoRemove are copied over, and removeAt is parsed only when not
     * blank.
     */
    @PreAuthorize("@jtekmaRequestRightChecker.checkPermissions('LEADCOMPETITION')")
    @RequestMapping(value = "/event", method = RequestMethod.POST)
    @ResponseBody
    public CommonResponse setEvent(HttpServletRequest request, HttpServletResponse response, @RequestBody Event eventData,
            @RequestParam(value = "eventId", required = false) Long eventId, @RequestParam(value = "tatamiId", required = false) Long tatamiId)
    {
        addNonCacheHeaders(response);
        Locale locale = RequestContextUtils.getLocale(request);
        // The date format is built from the same locale key getEvent uses, so round-tripped values
        // parse.
        DateFormat dateFormat = new SimpleDateFormat(getLanguageText(locale, "dateformat.full"));

        // The create path needs both an absent eventId and a present tatamiId. Any other
        // combination falls to the update branch.
        if (eventId == null && tatamiId != null)
        {

            // The create path loads the real tatami by id, unlike the handlers that build a bare
            // one, and hands that loaded tatami to addEventToTatami.
            si.elmevo.jtekma.common.tatami.Tatami tatami = getManagersList().getTatamiManager().getById(tatamiId);
            Competition competition = getManagersList().getCompetitionManager().getCompetitionForTatami(tatami);
            if (!getUserData().getCompetition().getCompetitionId().equals(competition.getCompetitionId()))
            {
                throw new ForbiddenException("Invalid competition for tatami");
            }

            // A fresh domain Event is filled field by field from the request body rather than
            // saved as posted.
            si.elmevo.jtekma.common.tatami.Event event = new si.elmevo.jtekma.common.tatami.Event();
            event.setText(eventData.getText());
            event.setAutoRemove(eventData.getAutoRemove());
            // A blank or missing removeAt leaves the new event's removeAt unset. The value is
            // trimmed before parsing, so surrounding spaces are accepted.
            if (StringUtil.isNotBlank(eventData.getRemoveAt()))
            {
                try
                {
                    Calendar calendar = Calendar.getInstance();
                    // The parsed Date is wrapped in a Calendar, because the domain event stores
                    // removeAt as a Calendar, which getEvent reads back with getTime().
                    calendar.setTime(dateFormat.parse(eventData.getRemoveAt().trim()));
                    event.setRemoveAt(calendar);
                }
                catch (Exception e)
                {
                    // A parse failure is logged at debug level and the request answers false
                    // without saving the event, on create as on update.
                    LOGGER.debug("Error parsing date", e);
                    return new CommonResponse(false);
                }
            }
            // The new event is attached to the loaded tatami, and the manager's boolean is
            // returned.
            boolean added = getManagersList().getTatamiFightsManager().addEventToTatami(event, tatami);
            return new CommonResponse(added);
        }
        else
        {
            // Update path: an unknown eventId skips to the final false response with no changes.
            si.elmevo.jtekma.common.tatami.Event event = getManagersList().getEventManager().getById(eventId);
            if (event != null)
            {
                si.elmevo.jtekma.common.tatami.Tatami tatami = getManagersList().getTatamiManager().getTatamiForEvent(event);
                Competition competition = getManagersList().getCompetitionManager().getCompetitionForTatami(tatami);
                if (!getUserData().getCompetition().getCompetitionId().equals(competition.getCompetitionId()))
                {
                    throw new ForbiddenException("Invalid competition for tatami");
                }

                // Text and autoRemove are always overwritten. removeAt is only replaced when the
                // body supplies a non-blank value, so an empty removeAt keeps the stored one.
                event.setText(eventData.getText());
                event.setAutoRemove(eventData.getAutoRemove());
                if (StringUtil.isNotBlank(eventData.getRemoveAt()))
                {
                    try
                    {
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(dateFormat.parse(eventData.getRemoveAt().trim()));
                        event.setRemoveAt(calendar);
                    }
                    catch (Exception e)
                    {
                        LOGGER.debug("Error parsing date", e);
                        return new CommonResponse(false);
                    }
                }
                // Once the event exists and any removeAt parses, the update answers true. There is
                // no result from the manager to pass on.
                getManagersList().getEventManager().updateEvent(event);
                return new CommonResponse(true);
            }
        }

        // Reached when the update path finds no event for eventId.
        return new CommonResponse(false);
    }

    /**
     * Takes an event off a tatami after checking that the tatami belongs to the user's
     * competition. The flag is what removeEventFromTatami returns; an unknown event id answers
     * false.
     */
    @PreAuthorize("@jtekmaRequestRightChecker.checkPermissions('LEADCOMPETITION')")
    @RequestMapping("/remove-event-from-tatami/{tatamiId}/{eventId}")
    @ResponseBody
    public CommonResponse removeEventFromTatami(HttpServletResponse response, @PathVariable("tatamiId") Long tatamiId, @PathVariable("eventId") Long eventId)
    {
        addNonCacheHeaders(response);

        si.elmevo.jtekma.common.tatami.Tatami tatami = new si.elmevo.jtekma.common.tatami.Tatami();
        tatami.setTatamiId(tatamiId);
        if (!getUserData().getCompetition().getCompetitionId().equals(getManagersList().getCompetitionManager().getCompetitionForTatami(tatami).getCompetitionId()))
        {
            throw new ForbiddenException("Invalid competition for tatami");
        }

        // Events have no category, so beyond the tatami check the event is handed straight to the
        // manager.
        si.elmevo.jtekma.common.tatami.Event event = getManagersList().getEventManager().getById(eventId);
        if (event != null)
        {
            // The manager decides whether the event was on this tatami, and its result is returned
            // unchanged.
            boolean removed = getManagersList().getTatamiFightsManager().removeEventFromTatami(event, tatami);
            return new CommonResponse(removed);
        }

        return new CommonResponse(false);
    }

    /**
     * Moves an event one place earlier in the tatami's order, after the tatami check. The
     * manager's flag is returned; an unknown event id gives false.
     */
    @PreAuthorize("@jtekmaRequestRightChecker.checkPermissions('LEADCOMPETITION')")
    @RequestMapping("/moveup-event-tatami/{tatamiId}/{eventId}")
    @ResponseBody
    public CommonResponse moveUpEventOnTatami(HttpServletResponse response, @PathVariable("tatamiId") Long tatamiId, @PathVariable("eventId") Long eventId)
    {
        addNonCacheHeaders(response);

        si.elmevo.jtekma.common.tatami.Tatami tatami = new si.elmevo.jtekma.common.tatami.Tatami();
        tatami.setTatamiId(tatamiId);
        if (!getUserData().getCompetition().getCompetitionId().equals(getManagersList().getCompetitionManager().getCompetitionForTatami(tatami).getCompetitionId()))
        {
            throw new ForbiddenException("Invalid competition for tatami");
        }

        si.elmevo.jtekma.common.tatami.Event event = getManagersList().getEventManager().getById(eventId);
        if (event != null)
        {
            // Whether an event already first counts as moved is decided inside
            // moveEventOnTatamiUp.
            boolean moved = getManagersList().getTatamiFightsManager().moveEventOnTatamiUp(event, tatami);
            return new CommonResponse(moved);
        }

        return new CommonResponse(false);
    }

    /**
     * Moves an event one place later in the tatami's order, with the same check and result
     * handling as moving up.
     */
    @PreAuthorize("@jtekmaRequestRightChecker.checkPermissions('LEADCOMPETITION')")
    @RequestMapping("/movedown-event-tatami/{tatamiId}/{eventId}")
    @ResponseBody
    public CommonResponse moveDownEventOnTatami(HttpServletResponse response, @PathVariable("tatamiId") Long tatamiId, @PathVariable("eventId") Long eventId)
    {
        addNonCacheHeaders(response);

        si.elmevo.jtekma.common.tatami.Tatami tatami = new si.elmevo.jtekma.common.tatami.Tatami();
        tatami.setTatamiId(tatamiId);
        if (!getUserData().getCompetition().getCompetitionId().equals(getManagersList().getCompetitionManager().getCompetitionForTatami(tatami).getCompetitionId()))
        {
            throw new ForbiddenException("Invalid competition for tatami");
        }

        si.elmevo.jtekma.common.tatami.Event event = getManagersList().getEventManager().getById(eventId);
        if (event != null)
        {
            // The boolean from moveEventOnTatamiDown is returned as the response.
            boolean moved = getManagersList().getTatamiFightsManager().moveEventOnTatamiDown(event, tatami);
            return new CommonResponse(moved);
        }

        return new CommonResponse(false);
    }

    /**
     * Moves an event to a given spot on the tatami after the tatami check. moveToSpot goes to the
     * manager unchanged, with no range check here.
     */
    @PreAuthorize("@jtekmaRequestRightChecker.checkPermissions('LEADCOMPETITION')")
    @RequestMapping("/move-event-tatami/{tatamiId}/{eventId}/{moveToSpot}")
    @ResponseBody
    public CommonResponse moveEventOnTatamiToSpot(HttpServletResponse response, @PathVariable("tatamiId") Long tatamiId, @PathVariable("eventId") Long eventId,
            @PathVariable("moveToSpot") Integer moveToSpot)
    {
        addNonCacheHeaders(response);

        si.elmevo.jtekma.common.tatami.Tatami tatami = new si.elmevo.jtekma.common.tatami.Tatami();
        tatami.setTatamiId(tatamiId);
        if (!getUserData().getCompetition().getCompetitionId().equals(getManagersList().getCompetitionManager().getCompetitionForTatami(tatami).getCompetitionId()))
        {
            throw new ForbiddenException("Invalid competition for tatami");
        }

        si.elmevo.jtekma.common.tatami.Event event = getManagersList().getEventManager().getById(eventId);
        if (event != null)
        {
            // The spot value from the path reaches moveEventOnTatamiToSpot directly, so its
            // meaning and limits are set there.
            boolean moved = getManagersList().getTatamiFightsManager().moveEventOnTatamiToSpot(event, tatami, moveToSpot);
            return new CommonResponse(moved);
        }

        return new CommonResponse(false);
    }

    /**
     * Returns the 20 most recent history entries of one tatami, newest first, as
     * TatamiHistoryEvent views. Each view has its date as a value and as locale-formatted text,
     * and the match or duo presentation is reloaded and named. Point totals are added only for
     * PUSHMATCH entries.
     */
    @RequestMapping(value = "/tatami-history", method = RequestMethod.GET)
    @ResponseBody
    public List<TatamiHistoryEvent> getTatamiHistory(HttpServletRequest request, HttpServletResponse response, @RequestParam("tatamiId") Long tatamiId)
    {
        addNonCacheHeaders(response);
        Locale locale = RequestContextUtils.getLocale(request);

        si.elmevo.jtekma.common.tatami.Tatami tatami = new si.elmevo.jtekma.common.tatami.Tatami();
        tatami.setTatamiId(tatamiId);

        // Same access rule as the fight list: the tatami's competition must equal the user's, or
        // ForbiddenException is thrown.
        Competition competition = getManagersList().getCompetitionManager().getCompetitionForTatami(tatami);
        if (!getUserData().getCompetition().getCompetitionId().equals(competition.getCompetitionId()))
        {
            throw new ForbiddenException("Invalid competition for tatami");
        }

        // Rules are looked up up front even though only PUSHMATCH entries use them. Missing rules
        // fail the whole request.
        CompetitionRules competitionRules = getManagersList().getRulesManager().getCompetitionRules(competition.getRules());
        if (competitionRules == null)
        {
            throw new RuntimeException("CompetitionRules for competition not found");
        }

        List<TatamiHistoryEvent> tatamiHistoryEvents = new LinkedList<TatamiHistoryEvent>();

        // The filter asks for one page of at most 20 rows, sorted by eventDate descending. Row 21
        // and older are never returned.
        SimpleDataFilter dataFilter = new SimpleDataFilter();
        // fetchCount is turned off because the response is a plain list with no total, so counting
        // all history rows would be wasted work.
        dataFilter.setItemLimit(20);
        dataFilter.setFetchCount(false);
        dataFilter.setSort(new Sort());
        dataFilter.getSort().addField(new Sort.Field("eventDate", Sort.Field.Direction.DESC));

        // The PageDataResult holds only the rows of this page, in the filter's date order, and the
        // loop keeps that order.
        PageDataResult<TatamiHistory> dataResult = getManagersList().getTatamiHistoryManager().findTatamiHistory(tatami, dataFilter);
        // The formatter is created once per request and reused for every entry's date text.
        DateFormat dateFormat = new SimpleDateFormat(getLanguageText(locale, "dateformat.full"));
        for (TatamiHistory tatamiHistory : dataResult.getData())
        {
            Match match = tatamiHistory.getMatch();
            DuoPresentation duoPresentation = tatamiHistory.getDuoPresentation();

            // As in the fight list, the history row's match is only a holder for its id. It is
            // reloaded with competitors and given its category before naming.
            if (match != null)
            {
                match = getManagersList().getMatchManager().getByIdWithCompetitors(match.getMatchId());
                Category category = getManagersList().getCategoryManager().getCategoryForMatch(match);
                match.setCategory(category);
            }
            if (duoPresentation != null)
            {
                duoPresentation = getManagersList().getDuoPresentationManager().getByIdWithCompetitor(duoPresentation.getDuoPresentationId());
                Category category = getManagersList().getCategoryManager().getCategoryForDuoPresentation(duoPresentation);
                duoPresentation.setCategory(category);
            }

            // Date, date text and event type are set for every entry, whether or not a match or
            // duo presentation is attached.
            TatamiHistoryEvent tatamiHistoryEvent = new TatamiHistoryEvent();
            tatamiHistoryEvent.setEventDate(tatamiHistory.getEventDate());
            // For example, an entry whose eventDate is an instant gets both that raw value and its
            // rendering in the locale's full pattern.
            tatamiHistoryEvent.setEventDateText(dateFormat.format(tatamiHistory.getEventDate()));
            tatamiHistoryEvent.setEventType(tatamiHistory.getEventType());

            // Unlike TatamiFight, this view gets its Match wrapper created explicitly from the
            // reloaded match, so getMatch() below is the object just set.
            if (match != null)
            {
                tatamiHistoryEvent.setMatch(new si.elmevo.jtekma.server.web.common.competition.Match(match));

                TreeCategory treeCategory = null;
                if (match.getCategory() instanceof TreeCategory)
                {
                    treeCategory = (TreeCategory) match.getCategory();
                }
                if (treeCategory != null)
                {
                    tatamiHistoryEvent.getMatch().setName(getTools().getMatchTool().getMatchName(locale, treeCategory, match));
                    tatamiHistoryEvent.getMatch().setShortName(getTools().getMatchTool().getMatchShortName(treeCategory, match));
                }
                // Points are read and summed only when the entry's type is PUSHMATCH. For other
                // event types the match view's points are left unset.
                if (tatamiHistory.getEventType() == TatamiHistory.EventType.PUSHMATCH)
                {
                    Set<MatchPoint> points = getManagersList().getMatchManager().getMatchPointsForMatch(match);
                    tatamiHistoryEvent.getMatch().setPoints1(competitionRules.sumPointsFor(match.getType(), CompetitorType.COMPETITOR1, points));
                    tatamiHistoryEvent.getMatch().setPoints2(competitionRules.sumPointsFor(match.getType(), CompetitorType.COMPETITOR2, points));
                }
            }
            // The duo presentation view is created from the reloaded object, so its category is
            // already attached when the names are generated.
            if (duoPresentation != null)
            {
                tatamiHistoryEvent.setDuoPresentation(new si.elmevo.jtekma.server.web.common.competition.DuoPresentation(duoPresentation));

                // Names are generated only for Duo2023Category. Other categories keep whatever
                // name the view constructor set.
                if (duoPresentation.getCategory() instanceof Duo2023Category)
                {
                    tatamiHistoryEvent.getDuoPresentation().setName(getTools().getMatchTool().generateDuoPresentationName(locale, duoPresentation));
                    tatamiHistoryEvent.getDuoPresentation().setShortName(getTools().getMatchTool().generateDuoPresentationShortName(locale, duoPresentation));
                }
                // As for matches, the duo presentation total is summed only for PUSHMATCH entries.
                if (tatamiHistory.getEventType() == TatamiHistory.EventType.PUSHMATCH)
                {
                    Set<DuoPresentationPoint> points = getManagersList().getDuoPresentationManager().getDuoPresentationPointsForDuoPresentation(duoPresentation);
                    tatamiHistoryEvent.getDuoPresentation().setPoints(competitionRules.sumDuoPresentationPoints(points));
                }
            }
            tatamiHistoryEvents.add(tatamiHistoryEvent);
        }
        return tatamiHistoryEvents;
    }

    /**
     * Puts a duo presentation onto a tatami after checking that both the tatami and the duo
     * presentation's category belong to the user's competition. The flag is what
     * addDuoPresentationToTatami returns; an unknown id answers false.
     */
    @PreAuthorize("@jtekmaRequestRightChecker.checkPermissions('LEADCOMPETITION')")
    @RequestMapping("/add-duo-presentation-to-tatami/{tatamiId}/{duoPresentationId}")
    @ResponseBody
    public CommonResponse addDuoPresentationToTatami(HttpServletResponse response, @PathVariable("tatamiId") Long tatamiId,
            @PathVariable("duoPresentationId") Long duoPresentationId)
    {
        addNonCacheHeaders(response);

        si.elmevo.jtekma.common.tatami.Tatami tatami = new si.elmevo.jtekma.common.tatami.Tatami();
        tatami.setTatamiId(tatamiId);
        if (!getUserData().getCompetition().getCompetitionId().equals(getManagersList().getCompetitionManager().getCompetitionForTatami(tatami).getCompetitionId()))
        {
            throw new ForbiddenException("Invalid competition for tatami");
        }

        // A missing duo presentation skips the category check and the change, answering false.
        DuoPresentation duoPresentation = getManagersList().getDuoPresentationManager().getById(duoPresentationId);
        if (duoPresentation != null)
        {
            // Duo presentations reach their competition through their category, so this second
            // check mirrors the match handlers.
            Category category = getManagersList().getCategoryManager().getCategoryForDuoPresentation(duoPresentation);
            if (!getUserData().getCompetition().getCompetitionId().equals(getManagersList().getCompetitionManager().getCompetitionForCategory(category).getCompetitionId()))
            {
                throw new ForbiddenException("Invalid competition for category");
            }
            // The fights manager's boolean is returned unchanged as the response.
            boolean added = getManagersList().getTatamiFightsManager().addDuoPresentationToTatami(duoPresentation, tatami);
            return new CommonResponse(added);
        }

        return new CommonResponse(false);
    }

    /**
     * Takes a duo presentation off a tatami after the tatami and category checks. The manager's
     * result is returned; an unknown id gives false.
     */
    @PreAuthorize("@jtekmaRequestRightChecker.checkPermissions('LEADCOMPETITION')")
    @RequestMapping("/remove-duo-presentation-from-tatami/{tatamiId}/{duoPresentationId}")
    @ResponseBody
    public CommonResponse removeDuoPresentationFromTatami(HttpServletResponse response, @PathVariable("tatamiId") Long tatamiId,
            @PathVariable("duoPresentationId") Long duoPresentationId)
    {
        addNonCacheHeaders(response);

        si.elmevo.jtekma.common.tatami.Tatami tatami = new si.elmevo.jtekma.common.tatami.Tatami();
        tatami.setTatamiId(tatamiId);
        if (!getUserData().getCompetition().getCompetitionId().equals(getManagersList().getCompetitionManager().getCompetitionForTatami(tatami).getCompetitionId()))
        {
            throw new ForbiddenException("Invalid competition for tatami");
        }

        DuoPresentation duoPresentation = getManagersList().getDuoPresentationManager().getById(duoPresentationId);
        if (duoPresentation != null)
        {
            Category category = getManagersList().getCategoryManager().getCategoryForDuoPresentation(duoPresentation);
            if (!getUserData().getCompetition().getCompetitionId().equals(getManagersList().getCompetitionManager().getCompetitionForCategory(category).getCompetitionId()))
            {
                throw new ForbiddenException("Invalid competition for category");
            }
            // Whether the duo presentation was actually on this tatami is decided in
            // removeDuoPresentationFromTatami.
            boolean removed = getManagersList().getTatamiFightsManager().removeDuoPresentationFromTatami(duoPresentation, tatami);
            return new CommonResponse(removed);
        }

        return new CommonResponse(false);
    }

    /**
     * Moves a duo presentation one place earlier in the tatami's order, after both competition
     * checks. The flag comes from the fights manager.
     */
    @PreAuthorize("@jtekmaRequestRightChecker.checkPermissions('LEADCOMPETITION')")
    @RequestMapping("/moveup-duo-presentation-tatami/{tatamiId}/{duoPresentationId}")
    @ResponseBody
    public CommonResponse moveUpDuoPresentationOnTatami(HttpServletResponse response, @PathVariable("tatamiId") Long tatamiId,
            @PathVariable("duoPresentationId") Long duoPresentationId)
    {
        addNonCacheHeaders(response);

        si.elmevo.jtekma.common.tatami.Tatami tatami = new si.elmevo.jtekma.common.tatami.Tatami();
        tatami.setTatamiId(tatamiId);
        if (!getUserData().getCompetition().getCompetitionId().equals(getManagersList().getCompetitionManager().getCompetitionForTatami(tatami).getCompetitionId()))
        {
            throw new ForbiddenException("Invalid competition for tatami");
        }

        DuoPresentation duoPresentation = getManagersList().getDuoPresentationManager().getById(duoPresentationId);
        if (duoPresentation != null)
        {
            Category category = getManagersList().getCategoryManager().getCategoryForDuoPresentation(duoPresentation);
            if (!getUserData().getCompetition().getCompetitionId().equals(getManagersList().getCompetitionManager().getCompetitionForCategory(category).getCompetitionId()))
            {
                throw new ForbiddenException("Invalid competition for category");
            }
            // The manager's boolean is returned as is, including its handling of an item already
            // at the top.
            boolean moved = getManagersList().getTatamiFightsManager().moveDuoPresentationOnTatamiUp(duoPresentation, tatami);
            return new CommonResponse(moved);
        }

        return new CommonResponse(false);
    }

    /**
     * Moves a duo presentation one place later in the tatami's order, with the same checks and
     * result handling as moving up.
     */
    @PreAuthorize("@jtekmaRequestRightChecker.checkPermissions('LEADCOMPETITION')")
    @RequestMapping("/movedown-duo-presentation-tatami/{tatamiId}/{duoPresentationId}")
    @ResponseBody
    public CommonResponse moveDownDuoPresentationOnTatami(HttpServletResponse response, @PathVariable("tatamiId") Long tatamiId,
            @PathVariable("duoPresentationId") Long duoPresentationId)
    {
        addNonCacheHeaders(response);

        si.elmevo.jtekma.common.tatami.Tatami tatami = new si.elmevo.jtekma.common.tatami.Tatami();
        tatami.setTatamiId(tatamiId);
        if (!getUserData().getCompetition().getCompetitionId().equals(getManagersList().getCompetitionManager().getCompetitionForTatami(tatami).getCompetitionId()))
        {
            throw new ForbiddenException("Invalid competition for tatami");
        }

        DuoPresentation duoPresentation = getManagersList().getDuoPresentationManager().getById(duoPresentationId);
        if (duoPresentation != null)
        {
            Category category = getManagersList().getCategoryManager().getCategoryForDuoPresentation(duoPresentation);
            if (!getUserData().getCompetition().getCompetitionId().equals(getManagersList().getCompetitionManager().getCompetitionForCategory(category).getCompetitionId()))
            {
                throw new ForbiddenException("Invalid competition for category");
            }
            // The boolean from moveDuoPresentationOnTatamiDown becomes the response unchanged.
            boolean moved = getManagersList().getTatamiFightsManager().moveDuoPresentationOnTatamiDown(duoPresentation, tatami);
            return new CommonResponse(moved);
        }

        return new CommonResponse(false);
    }

    /**
     * Moves a duo presentation to a given spot on the tatami after both competition checks.
     * moveToSpot is forwarded unchecked, so its valid range is set by the fights manager.
     */
    @PreAuthorize("@jtekmaRequestRightChecker.checkPermissions('LEADCOMPETITION')")
    @RequestMapping("/move-duo-presentation-tatami/{tatamiId}/{duoPresentationId}/{moveToSpot}")
    @ResponseBody
    public CommonResponse moveDuoPresentationCustomOnTatami(HttpServletResponse response, @PathVariable("tatamiId") Long tatamiId,
            @PathVariable("duoPresentationId") Long duoPresentationId, @PathVariable("moveToSpot") Integer moveToSpot)
    {
        addNonCacheHeaders(response);

        si.elmevo.jtekma.common.tatami.Tatami tatami = new si.elmevo.jtekma.common.tatami.Tatami();
        tatami.setTatamiId(tatamiId);
        if (!getUserData().getCompetition().getCompetitionId().equals(getManagersList().getCompetitionManager().getCompetitionForTatami(tatami).getCompetitionId()))
        {
            throw new ForbiddenException("Invalid competition for tatami");
        }

        DuoPresentation duoPresentation = getManagersList().getDuoPresentationManager().getById(duoPresentationId);
        if (duoPresentation != null)
        {
            Category category = getManagersList().getCategoryManager().getCategoryForDuoPresentation(duoPresentation);
            if (!getUserData().getCompetition().getCompetitionId().equals(getManagersList().getCompetitionManager().getCompetitionForCategory(category).getCompetitionId()))
            {
                throw new ForbiddenException("Invalid competition for category");
            }
            // The spot taken from the path goes straight to moveDuoPresentationOnTatamiToSpot, and
            // its result is returned.
            boolean moved = getManagersList().getTatamiFightsManager().moveDuoPresentationOnTatamiToSpot(duoPresentation, tatami, moveToSpot);
            return new CommonResponse(moved);
        }

        return new CommonResponse(false);
    }

}
