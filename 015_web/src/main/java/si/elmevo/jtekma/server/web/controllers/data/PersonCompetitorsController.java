/*
 * Serves the web pages for managing the person competitors of the competition held in the user's
 * session. It covers a searchable, paged list, add and edit forms, deletion, category assignment,
 * file import and export, and two bulk actions. Every handler works on
 * getUserData().getCompetition(), and each handler that takes a competitor id first checks that
 * the competitor belongs to that competition. Handlers that change data end with a redirect to the
 * list carrying a messageCode from 1 to 7, which list() turns into a localized confirmation. The
 * list search filter is a session attribute, so search text and paging carry over between
 * requests.
 */
package si.elmevo.jtekma.server.web.controllers.data;

import java.text.Normalizer;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.validation.Valid;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.SessionAttributes;
import org.springframework.web.servlet.support.RequestContextUtils;

import si.elmevo.common.dl.query.ExampleFilter;
import si.elmevo.common.dl.query.FieldFilter;
import si.elmevo.common.dl.query.GroupFilter;
import si.elmevo.common.dl.query.PageDataResult;
import si.elmevo.common.dl.query.SimpleDataFilter;
import si.elmevo.common.dl.query.Sort;
import si.elmevo.common.utils.ObjectUtil;
import si.elmevo.common.web.filter.SearchFilter;
import si.elmevo.jtekma.common.category.Category;
import si.elmevo.jtekma.common.club.Club;
import si.elmevo.jtekma.common.competition.Competition;
import si.elmevo.jtekma.common.competitors.Competitor;
import si.elmevo.jtekma.common.competitors.PersonCompetitor;
import si.elmevo.jtekma.common.system.Right;
import si.elmevo.jtekma.server.dataimport.DataImportException;
import si.elmevo.jtekma.server.dataimport.DataImportException.ErrorType;
import si.elmevo.jtekma.server.dataimport.FileType;
import si.elmevo.jtekma.server.web.common.ImportDataModel;
import si.elmevo.jtekma.server.web.controllers.CoreController;
import si.elmevo.jtekma.server.web.security.ForbiddenException;
import si.elmevo.jtekma.server.web.security.MethodRight;
import si.elmevo.jtekma.server.web.tools.FilterGeneratorTool;

/**
 * Every request handler except list and exportData is guarded by MethodRight with the
 * COMPETITOREDIT right; the ModelAttribute methods below run before each handler and fill every
 * model.
 */
@Controller
@RequestMapping("/data/person-competitors")
@SessionAttributes({"personCompetitorListFilter"})
public class PersonCompetitorsController extends CoreController
{
	private static final Logger LOGGER = LoggerFactory.getLogger(PersonCompetitorsController.class);

	// Fetches the active clubs of the session's competition, sorted by name ascending, for the
	// club drop-down. The query is capped at 1000 rows, so clubs beyond that are not offered.
	private List<Club> getClubs()
	{
		Club clubExmaple = new Club();
		clubExmaple.setStatus(Club.Status.ACTIVE);
		SimpleDataFilter clubExampleFilter = new SimpleDataFilter();
		clubExampleFilter.setFilter(new ExampleFilter(clubExmaple));
		clubExampleFilter.setSort(new Sort());
		clubExampleFilter.getSort().addField(new Sort.Field("name", Sort.Field.Direction.ASC, false));
		clubExampleFilter.setItemLimit(1000);
		return getManagersList().getClubManager().find(getUserData().getCompetition(), clubExampleFilter).getData();
	}

	public Map<Long, String> getClubsMap()
	{
		// LinkedHashMap keeps insertion order: the blank entry under key 0 comes first as the
		// empty choice, followed by the clubs in the name order returned by the query.
		Map<Long, String> clubs = new LinkedHashMap<>();
		clubs.put(0L, "");
		for (Club club : getClubs())
		{
			clubs.put(club.getClubId(), club.getName());
		}

		return clubs;
	}

	@ModelAttribute("personCompetitorsActive")
	public Boolean getPersonCompetitorsActive()
	{
		return Boolean.TRUE;
	}

	// Because this name is listed in SessionAttributes, Spring loads a stored filter from the
	// session into the model first and skips this method, so the default filter is only generated
	// when the session has none yet.
	@ModelAttribute("personCompetitorListFilter")
	public SearchFilter getSearchFilter()
	{
		return FilterGeneratorTool.generateDefaultSearchFilter();
	}

	@ModelAttribute("editRights")
	public Boolean getEditRights()
	{
		// Put into each model so views can show or hide editing controls; the handlers themselves
		// are guarded separately by MethodRight.
		return hasRights(Right.COMPETITOREDIT);
	}

	@ModelAttribute("fileTypes")
	public Map<FileType, String> getFileTypes(HttpServletRequest request)
	{
		Locale locale = RequestContextUtils.getLocale(request);

		// Insertion order fixes the order of the file types offered, with labels localized for the
		// request's locale.
		Map<FileType, String> importType = new LinkedHashMap<>();
		importType.put(FileType.CSV, getLanguageText(locale, "filetypes.csv"));
		importType.put(FileType.ODS, getLanguageText(locale, "filetypes.ods"));
		importType.put(FileType.XLS, getLanguageText(locale, "filetypes.xls"));
		importType.put(FileType.XLSX, getLanguageText(locale, "filetypes.xlsx"));
		return importType;
	}

	@RequestMapping
	public String list(HttpServletRequest request, Model model, @ModelAttribute("personCompetitorListFilter") SearchFilter searchFilter, @RequestParam(value = "messageCode", required = false, defaultValue = "0") Integer messageCode)
	{
		Locale locale = RequestContextUtils.getLocale(request);

		// The query is an AND of two parts: an example match on active competitors of type
		// COMPETITOR, and an OR group matching the search text against name, surname or club name.
		PersonCompetitor personCompetitorExample = new PersonCompetitor();
		personCompetitorExample.setType(Competitor.Type.COMPETITOR);
		personCompetitorExample.setStatus(Competitor.Status.ACTIVE);
		SimpleDataFilter personCompetitorExampleFilter = new SimpleDataFilter();
		GroupFilter groupFilter = new GroupFilter(GroupFilter.Combine.AND);
		personCompetitorExampleFilter.setFilter(groupFilter);
		groupFilter.addFilter(new ExampleFilter(personCompetitorExample));
		GroupFilter nameFilter = new GroupFilter(GroupFilter.Combine.OR);
		groupFilter.addFilter(nameFilter);
		// The search is trimmed and wrapped in wildcards, so " Novak " becomes "%Novak%" and
		// matches any of the three fields containing it, case-insensitively; an empty search gives
		// "%%", which matches any non-null value.
		nameFilter.addFilter(new FieldFilter("name", FieldFilter.Comparator.LIKECASEISENSITIVE, "%" + searchFilter.getSearch().trim() + "%"));
		nameFilter.addFilter(new FieldFilter("surname", FieldFilter.Comparator.LIKECASEISENSITIVE, "%" + searchFilter.getSearch().trim() + "%"));
		nameFilter.addFilter(new FieldFilter("club.name", FieldFilter.Comparator.LIKECASEISENSITIVE, "%" + searchFilter.getSearch().trim() + "%"));
		personCompetitorExampleFilter.setSort(new Sort());
		personCompetitorExampleFilter.getSort().addField(new Sort.Field("name", Sort.Field.Direction.ASC, false));
		personCompetitorExampleFilter.getSort().addField(new Sort.Field("surname", Sort.Field.Direction.ASC, false));
		// Paging comes from the session filter, so the page and page size shown persist as the
		// user moves around this section.
		personCompetitorExampleFilter.setItemCountPerPage(searchFilter.getShowPerPage());
		personCompetitorExampleFilter.setPage(searchFilter.getPage());

		PageDataResult<Competitor> competitors = getManagersList().getCompetitorManager().findForCompetition(getUserData().getCompetition(), personCompetitorExampleFilter);

		model.addAttribute("competitors", competitors.getData());
		model.addAttribute("totalPages", competitors.getPageCount(true));

		// Each code matches one redirect in this controller: 1 add, 2 edit, 3 delete, 4
		// categories, 5 import, 6 short names reset, 7 names switched; 0, the default, and any
		// other value add no message.
		if (messageCode == 1)
		{
			model.addAttribute("message", getLanguageText(locale, "personCompetitors.text.added"));
		}
		else if (messageCode == 2)
		{
			model.addAttribute("message", getLanguageText(locale, "personCompetitors.text.updated"));
		}
		else if (messageCode == 3)
		{
			model.addAttribute("message", getLanguageText(locale, "personCompetitors.text.deleted"));
		}
		else if (messageCode == 4)
		{
			model.addAttribute("message", getLanguageText(locale, "personCompetitors.text.categoriesSet"));
		}
		else if (messageCode == 5)
		{
			model.addAttribute("message", getLanguageText(locale, "personCompetitors.text.imported"));
		}
		else if (messageCode == 6)
		{
			model.addAttribute("message", getLanguageText(locale, "personCompetitors.text.shortNamesReset"));
		}
		else if (messageCode == 7)
		{
			model.addAttribute("message", getLanguageText(locale, "personCompetitors.text.namesSwitched"));
		}

		return "data/person-competitors-list";
	}

	@MethodRight(Right.COMPETITOREDIT)
	@RequestMapping(value = "/add", method = RequestMethod.GET)
	public String add(HttpServletRequest request, Model model, @ModelAttribute("competitor") PersonCompetitorModel personCompetitorModel, BindingResult bindingResult)
	{
		// The add and edit pages share one view; this flag lets the view tell the two apart.
		model.addAttribute("adding", true);

		// Defaults are filled only on a fresh form; when addPost re-renders after failed
		// validation, the submitted values and their errors must stay as entered.
		if (!bindingResult.hasErrors())
		{
			personCompetitorModel.setYearOfBirth(1980);
			personCompetitorModel.setWeight(80);
		}

		model.addAttribute("clubs", getClubsMap());

		return "data/person-competitors-edit";
	}

	@MethodRight(Right.COMPETITOREDIT)
	@RequestMapping(value = "/add", method = RequestMethod.POST)
	public String addPost(HttpServletRequest request, Model model, @ModelAttribute("competitor") @Valid PersonCompetitorModel personCompetitorModel, BindingResult bindingResult)
	{
		if (bindingResult.hasErrors())
		{
			// Failed validation re-renders the form directly instead of redirecting, so the
			// BindingResult errors reach the view.
			return add(request, model, personCompetitorModel, bindingResult);
		}

		PersonCompetitor personCompetitor = new PersonCompetitor();
		ObjectUtil.copyNotNullProperties(personCompetitorModel, personCompetitor);
		// The club is looked up within the session's competition from the submitted club id.
		Club club = getManagersList().getClubManager().getByIdForCompetition(getUserData().getCompetition(), personCompetitorModel.getClubId());
		personCompetitor.setClub(club);

		// A missing or empty short name is derived from the initial of the name and the surname:
		// name "Janez", surname "Novak" gives "J. Novak"; an empty name gives just "Novak".
		if (personCompetitor.getShortName() == null || personCompetitor.getShortName().isEmpty())
		{
			personCompetitor.setShortName((!personCompetitor.getName().isEmpty() ? personCompetitor.getName().substring(0, 1) + ". " : "") + personCompetitor.getSurname());
		}

		// Competition, status and type are set by the server after the copy, so form input cannot
		// change them.
		personCompetitor.setCompetition(getUserData().getCompetition());
		personCompetitor.setStatus(Competitor.Status.ACTIVE);
		personCompetitor.setType(Competitor.Type.COMPETITOR);

		getManagersList().getCompetitorManager().createCompetitor(personCompetitor);
		// Redirecting after the POST keeps a browser refresh from submitting the form again.
		return "redirect:/data/person-competitors?messageCode=1";
	}

	@MethodRight(Right.COMPETITOREDIT)
	@RequestMapping(value = "/edit/{competitorId}", method = RequestMethod.GET)
	public String edit(HttpServletRequest request, Model model, @PathVariable("competitorId") Long competitorId, @ModelAttribute("competitor") PersonCompetitorModel personCompetitorModel, BindingResult bindingResult)
	{
		PersonCompetitor personCompetitor = (PersonCompetitor) getManagersList().getCompetitorManager().getById(competitorId);
		// The competitor's competition must match the session's competition, so an id from another
		// competition in the URL yields ForbiddenException instead of exposing its data.
		if (!getUserData().getCompetition().getCompetitionId().equals(getManagersList().getCompetitionManager().getCompetitionForCompetitor(personCompetitor).getCompetitionId()))
		{
			throw new ForbiddenException("Invalid competition");
		}

		// On the first display the form is filled from the stored competitor; when editPost
		// re-renders after failed validation, the rejected input is kept as submitted.
		if (!bindingResult.hasErrors())
		{
			ObjectUtil.copyNotNullProperties(personCompetitor, personCompetitorModel);

			personCompetitorModel.setClubId(getManagersList().getClubManager().getClubForCompetitor(personCompetitor).getClubId());
		}

		model.addAttribute("clubs", getClubsMap());

		return "data/person-competitors-edit";
	}

	@MethodRight(Right.COMPETITOREDIT)
	@RequestMapping(value = "/edit/{competitorId}", method = RequestMethod.POST)
	public String editPost(HttpServletRequest request, Model model, @PathVariable("competitorId") Long competitorId, @ModelAttribute("competitor") @Valid PersonCompetitorModel personCompetitorModel, BindingResult bindingResult)
	{
		if (bindingResult.hasErrors())
		{
			return edit(request, model, competitorId, personCompetitorModel, bindingResult);
		}

		PersonCompetitor personCompetitor = (PersonCompetitor) getManagersList().getCompetitorManager().getById(competitorId);
		if (!getUserData().getCompetition().getCompetitionId().equals(getManagersList().getCompetitionManager().getCompetitionForCompetitor(personCompetitor).getCompetitionId()))
		{
			throw new ForbiddenException("Invalid competition");
		}

		// The stored competitor is loaded and the form values copied onto it, so properties the
		// copy does not touch keep their stored values before updateCompetitor saves the result.
		ObjectUtil.copyNotNullProperties(personCompetitorModel, personCompetitor);
		Club club = getManagersList().getClubManager().getByIdForCompetition(getUserData().getCompetition(), personCompetitorModel.getClubId());
		personCompetitor.setClub(club);

		if (personCompetitor.getShortName() == null || personCompetitor.getShortName().isEmpty())
		{
			// Same short-name rule as in addPost, so clearing the short name in the form makes it
			// be rebuilt from name and surname.
			personCompetitor.setShortName((!personCompetitor.getName().isEmpty() ? personCompetitor.getName().substring(0, 1) + ". " : "") + personCompetitor.getSurname());
		}

		getManagersList().getCompetitorManager().updateCompetitor(personCompetitor);
		return "redirect:/data/person-competitors?messageCode=2";
	}

	@MethodRight(Right.COMPETITOREDIT)
	@RequestMapping("/delete/{competitorId}")
	public String delete(HttpServletRequest request, Model model, @PathVariable("competitorId") Long competitorId)
	{
		PersonCompetitor personCompetitor = (PersonCompetitor) getManagersList().getCompetitorManager().getById(competitorId);
		if (!getUserData().getCompetition().getCompetitionId().equals(getManagersList().getCompetitionManager().getCompetitionForCompetitor(personCompetitor).getCompetitionId()))
		{
			throw new ForbiddenException("Invalid competition");
		}

		getManagersList().getCompetitorManager().deleteCompetitor(personCompetitor);
		return "redirect:/data/person-competitors?messageCode=3";
	}

	@MethodRight(Right.COMPETITOREDIT)
	@RequestMapping(value = "/categories/{competitorId}", method = RequestMethod.GET)
	public String categories(HttpServletRequest request, Model model, @PathVariable("competitorId") Long competitorId)
	{
		PersonCompetitor personCompetitor = (PersonCompetitor) getManagersList().getCompetitorManager().getById(competitorId);
		if (!getUserData().getCompetition().getCompetitionId().equals(getManagersList().getCompetitionManager().getCompetitionForCompetitor(personCompetitor).getCompetitionId()))
		{
			throw new ForbiddenException("Invalid competition");
		}

		model.addAttribute("competitor", personCompetitor);
		// Only the ids of the assigned categories are collected, so the view can test membership
		// against each offered category.
		Set<Long> currentCategories = new HashSet<>();
		for (Category category : getManagersList().getCategoryManager().getCategoriesForCompetitor(personCompetitor))
		{
			currentCategories.add(category.getCategoryId());
		}
		model.addAttribute("currentCategories", currentCategories);

		// Offers all active categories of the session's competition, sorted by name, for
		// selection.
		Category categoryExample = new Category();
		categoryExample.setStatus(Category.Status.ACTIVE);
		SimpleDataFilter categoryDataFilter = new SimpleDataFilter();
		categoryDataFilter.setFilter(new ExampleFilter(categoryExample));
		categoryDataFilter.setSort(new Sort());
		categoryDataFilter.getSort().addField(new Sort.Field("name", Sort.Field.Direction.ASC, false));
		PageDataResult<Category> dataResult = getManagersList().getCategoryManager().find(getUserData().getCompetition(), categoryDataFilter);

		model.addAttribute("categories", dataResult.getData());

		return "data/person-categories";
	}

	@MethodRight(Right.COMPETITOREDIT)
	@RequestMapping(value = "/categories/{competitorId}", method = RequestMethod.POST)
	public String categoriesPost(HttpServletRequest request, Model model, @PathVariable("competitorId") Long competitorId)
	{
		PersonCompetitor personCompetitor = (PersonCompetitor) getManagersList().getCompetitorManager().getById(competitorId);
		if (!getUserData().getCompetition().getCompetitionId().equals(getManagersList().getCompetitionManager().getCompetitionForCompetitor(personCompetitor).getCompetitionId()))
		{
			throw new ForbiddenException("Invalid competition");
		}

		Set<Category> categories = new HashSet<>();

		// Categories are taken from request parameters whose names start with "category_"; the
		// text after the first underscore must parse as a long, so "category_42" selects category
		// 42.
		Map<String, String[]> parameters = request.getParameterMap();
		for (String key : parameters.keySet())
		{
			if (key.startsWith("category_"))
			{
				Long categoryId = Long.parseLong(key.split("_")[1]);

				// A Category carrying only its id is passed on; the manager receives ids, not
				// loaded categories.
				Category category = new Category();
				category.setCategoryId(categoryId);
				categories.add(category);
			}
		}

		getManagersList().getCompetitorManager().setCompetitorCategories(personCompetitor, categories);
		return "redirect:/data/person-competitors?messageCode=4";
	}

	@MethodRight(Right.COMPETITOREDIT)
	@RequestMapping(value = "/import", method = RequestMethod.GET)
	public String importData(HttpServletRequest request, Model model, @ModelAttribute("data") ImportDataModel importDataModel)
	{
		return "data/person-competitors-import";
	}

	@MethodRight(Right.COMPETITOREDIT)
	@RequestMapping(value = "/import", method = RequestMethod.POST)
	public String importDataPost(HttpServletRequest request, Model model, @ModelAttribute("data") ImportDataModel importDataModel)
	{
		Locale locale = RequestContextUtils.getLocale(request);

		try
		{
			Map<String, ErrorType> errors = new LinkedHashMap<>();
			// Parsing resolves clubs and categories against the session's competition and records
			// lookup failures in the errors map, keyed by the text that could not be resolved, in
			// the order reported.
			List<Competitor> competitors = getManagersList().getPersonCompetitorImporter().parseCompetitors(importDataModel.getFileType(), importDataModel.getFile().getBytes(), getUserData().getCompetition(), errors);
			// Any recorded error stops the import before importCompetitors is reached, so a file
			// is either imported after a clean parse or not at all.
			if (!errors.isEmpty())
			{
				//process errors
				List<String> errorMessages = new LinkedList<>();
				for (Entry<String, ErrorType> entry : errors.entrySet())
				{
					// The unresolved name becomes the message argument; error types other than the
					// two checked here add no message.
					if (entry.getValue() == ErrorType.ClubNotFound)
					{
						errorMessages.add(getLanguageText(locale, "personCompetitors.error.clubNotFound", new String[] { entry.getKey() }));
					}
					else if (entry.getValue() == ErrorType.CategoryNotFound)
					{
						errorMessages.add(getLanguageText(locale, "personCompetitors.error.categoryNotFound", new String[] { entry.getKey() }));
					}
				}
				model.addAttribute("errorMessages", errorMessages);

				// The import page is rendered directly rather than redirected to, so the error
				// attributes stay in the model.
				return importData(request, model, importDataModel);
			}

			getManagersList().getPersonCompetitorImporter().importCompetitors(getUserData().getCompetition(), competitors);
		}
		catch (DataImportException ex)
		{
			// Missing name, surname or club each get a specific message and are not logged; any
			// other DataImportException is logged and shown as a generic import error.
			if (ex.getErrorType() == ErrorType.NoCompetitorName)
			{
				model.addAttribute("errorText", getLanguageText(locale, "personCompetitors.error.noCompetitorName"));
				return importData(request, model, importDataModel);
			}
			else if (ex.getErrorType() == ErrorType.NoCompetitorSurname)
			{
				model.addAttribute("errorText", getLanguageText(locale, "personCompetitors.error.noCompetitorSurname"));
				return importData(request, model, importDataModel);
			}
			else if (ex.getErrorType() == ErrorType.NoCompetitorClub)
			{
				model.addAttribute("errorText", getLanguageText(locale, "personCompetitors.error.noCompetitorClub"));
				return importData(request, model, importDataModel);
			}
			else
			{
				LOGGER.error("Error while reading person competitors data", ex);
				model.addAttribute("errorText", getLanguageText(locale, "personCompetitors.error.importError"));
				return importData(request, model, importDataModel);
			}
		}
		catch (Exception ex)
		{
			LOGGER.error("Error while reading person competitors data", ex);
			model.addAttribute("errorText", getLanguageText(locale, "personCompetitors.error.importError"));
			return importData(request, model, importDataModel);
		}

		return "redirect:/data/person-competitors?messageCode=5";
	}

	@RequestMapping(value = "/export/{fileType}")
	public void exportData(HttpServletRequest request, HttpServletResponse response, Model model, @PathVariable("fileType") FileType fileType)
	{
		Locale locale = RequestContextUtils.getLocale(request);

		// These three headers together tell browsers and proxies not to cache the download;
		// Expires 0 is the epoch, already in the past.
		response.setHeader("Pragma", "no-cache");
		response.setHeader("Cache-Control", "no-cache");
		response.setDateHeader("Expires", 0);
		Competition competition = getUserData().getCompetition();
		String fileName = competition.getName() + "-" + getLanguageText(locale, "personCompetitors.export.fileName");
		if (fileType == FileType.CSV)
		{
			fileName += ".csv";
			response.setContentType("text/csv");
		}
		else if (fileType == FileType.ODS)
		{
			fileName += ".ods";
			response.setContentType("application/vnd.oasis.opendocument.spreadsheet");
		}
		else if (fileType == FileType.XLS)
		{
			fileName += ".xls";
			response.setContentType("application/vnd.ms-excel");
		}
		else if (fileType == FileType.XLSX)
		{
			fileName += ".xlsx";
			response.setContentType("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
		}
		// NFD splits accented letters into a base letter plus a combining mark, and the regex then
		// keeps only ASCII letters and digits, space, plus, hyphen, dot and underscore; a
		// competition name such as "Žalec Open" turns into "Zalec Open", and quote characters are
		// dropped so the quoted filename header stays well formed.
		fileName = Normalizer.normalize(fileName, java.text.Normalizer.Form.NFD);
		fileName = fileName.replaceAll("[^\\p{Alnum}\\x20\\x2B\\x2D\\x2E\\x5F]", "");

		response.setHeader("Content-Disposition", "attachment; filename=\"" + fileName + "\"");

		// Localized column titles in a fixed order: name, surname, club, category, short name,
		// year of birth, weight.
		String[] header = new String[] { getLanguageText(locale, "personCompetitors.export.competitorName"), getLanguageText(locale, "personCompetitors.export.competitorSurname"), getLanguageText(locale, "personCompetitors.export.competitorClub"),
				getLanguageText(locale, "personCompetitors.export.competitorCategory"), getLanguageText(locale, "personCompetitors.export.competitorShortName"), getLanguageText(locale, "personCompetitors.export.competitorYearOfBirth"),
				getLanguageText(locale, "personCompetitors.export.competitorWeight") };

		// Only active competitors of type COMPETITOR in the session's competition are exported.
		List<Competitor> competitors = getManagersList().getCompetitorManager().getActiveCompetitorsForCompetition(competition, Competitor.Type.COMPETITOR);
		try
		{
			byte[] data = getManagersList().getPersonCompetitorImporter().exportCompetitors(fileType, competitors, header);
			response.getOutputStream().write(data);
			response.getOutputStream().close();
		}
		catch (Exception ex)
		{
			LOGGER.error("Error writeing to output stream", ex);
			// If part of the file has already been sent, the response cannot be reset and the
			// client receives a truncated download; otherwise headers and buffer are cleared and
			// status 500 is returned.
			if (!response.isCommitted()) {
				response.reset();
				response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
			}
		}
	}


	@MethodRight(Right.COMPETITOREDIT)
	@RequestMapping(value = "/reset-short-names", method = RequestMethod.GET)
	public String resetShortNames(HttpServletRequest request, Model model)
	{
		Competition competition = getUserData().getCompetition();
		// Passes the session competition and the COMPETITOR type to the manager, which performs
		// the bulk change; the request is a plain GET.
		getManagersList().getCompetitorManager().resetShortNames(competition, Competitor.Type.COMPETITOR);

		return "redirect:/data/person-competitors?messageCode=6";
	}


	@MethodRight(Right.COMPETITOREDIT)
	@RequestMapping(value = "/switch-names", method = RequestMethod.GET)
	public String switchNames(HttpServletRequest request, Model model)
	{
		Competition competition = getUserData().getCompetition();
		// Like resetShortNames, this bulk change is scoped to the session competition and the
		// COMPETITOR type, and the redirect's code 7 shows the confirmation.
		getManagersList().getCompetitorManager().switchNameAndSurname(competition, Competitor.Type.COMPETITOR);

		return "redirect:/data/person-competitors?messageCode=7";
	}
}
