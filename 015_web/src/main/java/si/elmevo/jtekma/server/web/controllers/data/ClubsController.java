/*
 * Serves web pages for the clubs of the user's current competition. These pages are a paged,
 * name-filtered list with competitor counts; add, edit and delete forms; removal of empty clubs;
 * file import and export in four formats; and a per-club list of competitors and couples. The
 * search filter and the pending import list are session attributes, so they persist between one
 * user's requests. An import finishes at once unless some uploaded club names are similar; in that
 * case the clubs wait in the session list until import-cached imports them. Changes end with a
 * redirect to the list, carrying a messageCode that picks the confirmation text.
 */
package si.elmevo.jtekma.server.web.controllers.data;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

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
import si.elmevo.common.dl.query.PageDataResult;
import si.elmevo.common.dl.query.SimpleDataFilter;
import si.elmevo.common.dl.query.Sort;
import si.elmevo.common.utils.ObjectUtil;
import si.elmevo.common.web.filter.SearchFilter;
import si.elmevo.jtekma.common.category.Category;
import si.elmevo.jtekma.common.club.Club;
import si.elmevo.jtekma.common.club.ClubCompetitorCount;
import si.elmevo.jtekma.common.competition.Competition;
import si.elmevo.jtekma.common.competitors.Competitor;
import si.elmevo.jtekma.common.system.Right;
import si.elmevo.jtekma.server.dataimport.DataImportException;
import si.elmevo.jtekma.server.dataimport.FileType;
import si.elmevo.jtekma.server.tools.SimilarDataChecker;
import si.elmevo.jtekma.server.web.common.ImportDataModel;
import si.elmevo.jtekma.server.web.controllers.CoreController;
import si.elmevo.jtekma.server.web.security.ForbiddenException;
import si.elmevo.jtekma.server.web.security.MethodRight;
import si.elmevo.jtekma.server.web.tools.FilterGeneratorTool;

/**
 * Clubs controller
 */
@Controller
@RequestMapping("/data/clubs")
@SessionAttributes({ "clubListFilter", "importClubList" })
public class ClubsController extends CoreController {

	private static final Logger LOGGER = LoggerFactory.getLogger(ClubsController.class);

	@ModelAttribute("clubsActive")
	public Boolean getClubsActive() {
		return Boolean.TRUE;
	}

	// Because clubListFilter is a session attribute, Spring calls this only when the session has
	// no filter yet, so paging and search survive between requests.
	@ModelAttribute("clubListFilter")
	public SearchFilter getSearchFilter() {
		return FilterGeneratorTool.generateDefaultSearchFilter();
	}

	// Likewise built only when the session holds no import list; the import handlers fill and
	// clear this same list object.
	@ModelAttribute("importClubList")
	public List<Club> getImportClubList() {
		return new LinkedList<>();
	}

	// Evaluated on every request, so the views always see the current user's CLUBEDIT right.
	@ModelAttribute("editRights")
	public Boolean getEditRights() {
		return hasRights(Right.CLUBEDIT);
	}

	// A LinkedHashMap keeps the insertion order CSV, ODS, XLS, XLSX, so the choices appear in that
	// order.
	@ModelAttribute("fileTypes")
	public Map<FileType, String> getFileTypes(HttpServletRequest request) {
		Locale locale = RequestContextUtils.getLocale(request);

		Map<FileType, String> importType = new LinkedHashMap<>();
		importType.put(FileType.CSV, getLanguageText(locale, "filetypes.csv"));
		importType.put(FileType.ODS, getLanguageText(locale, "filetypes.ods"));
		importType.put(FileType.XLS, getLanguageText(locale, "filetypes.xls"));
		importType.put(FileType.XLSX, getLanguageText(locale, "filetypes.xlsx"));

		return importType;
	}

	@RequestMapping
	public String list(HttpServletRequest request, Model model,
			@ModelAttribute("clubListFilter") SearchFilter searchFilter,
			@RequestParam(value = "messageCode", required = false, defaultValue = "0") Integer messageCode) {

		Locale locale = RequestContextUtils.getLocale(request);

		Club example = new Club();
		// The trimmed search text is wrapped in % wildcards, e.g. " ab " becomes "%ab%"; together
		// with the ACTIVE status, the example selects active clubs whose names contain the text.
		example.setName("%" + searchFilter.getSearch().trim() + "%");
		example.setStatus(Club.Status.ACTIVE);

		SimpleDataFilter dataFilter = new SimpleDataFilter();
		dataFilter.setFilter(new ExampleFilter(example));
		dataFilter.setSort(new Sort());
		dataFilter.getSort().addField(new Sort.Field("name", Sort.Field.Direction.ASC, false));
		// Page size and page number come from the session filter, so the list stays on the page
		// the user last chose.
		dataFilter.setItemCountPerPage(searchFilter.getShowPerPage());
		dataFilter.setPage(searchFilter.getPage());

		PageDataResult<Club> dataResult = getManagersList().getClubManager().find(getUserData().getCompetition(), dataFilter);

		model.addAttribute("clubs", dataResult.getData());
		model.addAttribute("totalPages", dataResult.getPageCount(true));

		// get competitor count
		Map<Club, ClubCompetitorCount> competitorCount = getManagersList().getClubManager()
				.getClubCompetitorCount(new HashSet<> (dataResult.getData()));
		// Counts are fetched only for the clubs on the current page, passed as a set.
		model.addAttribute("competitorCount", competitorCount);

		// Codes 1 to 5 match the redirects issued by the add, edit, delete, import and
		// remove-empty handlers; the default 0 and any other value add no message.
		if (messageCode == 1) {
			model.addAttribute("message", getLanguageText(locale, "clubs.text.added"));
		} else if (messageCode == 2) {
			model.addAttribute("message", getLanguageText(locale, "clubs.text.updated"));
		} else if (messageCode == 3) {
			model.addAttribute("message", getLanguageText(locale, "clubs.text.deleted"));
		} else if (messageCode == 4) {
			model.addAttribute("message", getLanguageText(locale, "clubs.text.imported"));
		} else if (messageCode == 5) {
			model.addAttribute("message", getLanguageText(locale, "clubs.text.emptyRemoved"));
		}

		return "data/club-list";
	}

	@MethodRight(Right.CLUBEDIT)
	@RequestMapping(value = "/add", method = RequestMethod.GET)
	public String add(HttpServletRequest request, Model model, @ModelAttribute("club") ClubModel clubModel,
			BindingResult bindingResult) {

		model.addAttribute("adding", true);

		return "data/club-edit";
	}

	@MethodRight(Right.CLUBEDIT)
	@RequestMapping(value = "/add", method = RequestMethod.POST)
	public String addPost(HttpServletRequest request, Model model, @ModelAttribute("club") @Valid ClubModel clubModel,
			BindingResult bindingResult) {

		if (bindingResult.hasErrors()) {
			// Re-rendering through add keeps the bound values and errors in the same model and
			// sets the adding flag again.
			return add(request, model, clubModel, bindingResult);
		}

		Club club = new Club();
		ObjectUtil.copyNotNullProperties(clubModel, club);
		// An empty short name falls back to the full name, e.g. name "Rapid" with short name "" is
		// stored with short name "Rapid".
		if (club.getShortName() == null || club.getShortName().isEmpty()) {
			club.setShortName(club.getName());
		}
		// A new club is always tied to the user's current competition and created as ACTIVE,
		// whatever the form held.
		club.setCompetition(getUserData().getCompetition());
		club.setStatus(Club.Status.ACTIVE);

		club = getManagersList().getClubManager().createClub(club);

		return "redirect:/data/clubs?messageCode=1";
	}

	@MethodRight(Right.CLUBEDIT)
	@RequestMapping(value = "/edit/{clubId}", method = RequestMethod.GET)
	public String edit(HttpServletRequest request, Model model, @PathVariable("clubId") Long clubId,
			@ModelAttribute("club") ClubModel clubModel, BindingResult bindingResult) {

		Club club = getManagersList().getClubManager().getById(clubId);

		// check competition
		if (!getUserData().getCompetition().getCompetitionId()
				.equals(getManagersList().getCompetitionManager().getCompetitionForClub(club).getCompetitionId())) {
			throw new ForbiddenException("Invalid competition");
		}

		ObjectUtil.copyNotNullProperties(club, clubModel);

		return "data/club-edit";
	}

	@MethodRight(Right.CLUBEDIT)
	@RequestMapping(value = "/edit/{clubId}", method = RequestMethod.POST)
	public String editPost(HttpServletRequest request, Model model, @PathVariable("clubId") Long clubId,
			@ModelAttribute("club") @Valid ClubModel clubModel, BindingResult bindingResult) {

		if (bindingResult.hasErrors()) {
			// Unlike addPost, this returns the view directly, so the adding flag is not set and
			// the club is not reloaded; the competition check runs only after validation passes.
			return "data/club-edit";
		}

		Club club = getManagersList().getClubManager().getById(clubId);

		// check competition
		if (!getUserData().getCompetition().getCompetitionId()
				.equals(getManagersList().getCompetitionManager().getCompetitionForClub(club).getCompetitionId())) {
			throw new ForbiddenException("Invalid competition");
		}

		ObjectUtil.copyNotNullProperties(clubModel, club);
		// Same short-name fallback as when adding, so clearing the short name on edit resets it to
		// the name.
		if (club.getShortName() == null || club.getShortName().isEmpty()) {
			club.setShortName(club.getName());
		}

		club = getManagersList().getClubManager().updateClub(club);

		return "redirect:/data/clubs?messageCode=2";
	}

	@MethodRight(Right.CLUBEDIT)
	@RequestMapping("/delete/{clubId}")
	public String delete(HttpServletRequest request, Model model, @PathVariable("clubId") Long clubId) {

		Club club = getManagersList().getClubManager().getById(clubId);

		// check competition
		if (!getUserData().getCompetition().getCompetitionId()
				.equals(getManagersList().getCompetitionManager().getCompetitionForClub(club).getCompetitionId())) {
			throw new ForbiddenException("Invalid competition");
		}

		getManagersList().getClubManager().deleteClub(club);

		return "redirect:/data/clubs?messageCode=3";
	}

	/**
	 * Remove unused clubs
	 */
	@MethodRight(Right.CLUBEDIT)
	@RequestMapping("/remove-empty")
	public String removeEmpty(HttpServletRequest request, Model model) {

		// Works on the whole current competition, not on the clubs shown on the current page.
		getManagersList().getClubManager().deleteEmptyClubs(getUserData().getCompetition());

		return "redirect:/data/clubs?messageCode=5";
	}

	@MethodRight(Right.CLUBEDIT)
	@RequestMapping(value = "/import", method = RequestMethod.GET)
	public String importData(HttpServletRequest request, Model model,
			@ModelAttribute("data") ImportDataModel importDataModel,
			@ModelAttribute("importClubList") List<Club> importClubList) {

		// Opening the import page empties the pending list, so clubs left from an earlier upload
		// cannot then be imported through import-cached.
		importClubList.clear();

		return "data/club-import";
	}

	@MethodRight(Right.CLUBEDIT)
	@RequestMapping(value = "/import", method = RequestMethod.POST)
	public String importDataPost(HttpServletRequest request, Model model,
			@ModelAttribute("data") ImportDataModel importDataModel,
			@ModelAttribute("importClubList") List<Club> importClubList) {

		Locale locale = RequestContextUtils.getLocale(request);

		// Each upload starts from an empty pending list, so a failed or repeated upload leaves no
		// clubs from earlier attempts.
		importClubList.clear();

		try {
			// Copying into an ArrayList gives fast indexed access for the pairwise loop below.
			List<Club> clubs = new ArrayList<>(
					getManagersList().getClubImporter().parseClubs(importDataModel.getFileType(), importDataModel.getFile().getBytes()));

			/**
			 * check for similar clubs
			 */
			List<String> similarClubs = new LinkedList<>();

			// Starting j at i + 1 checks each unordered pair once: 4 clubs give 6 comparisons.
			// Each similar pair adds one entry such as 'A' - 'B'.
			for (int i = 0; i < clubs.size(); i++) {
				for (int j = i + 1; j < clubs.size(); j++) {
					Club club1 = clubs.get(i);
					Club club2 = clubs.get(j);

					if (SimilarDataChecker.areClubsSimilar(club1.getName(), club2.getName())) {
						similarClubs.add("'" + club1.getName() + "' - '" + club2.getName() + "'");
					}
				}
			}

			// With no similar pairs, the clubs are imported at once; otherwise they are kept in
			// the session list and the similar-names page is shown.
			if (similarClubs.isEmpty()) {

				getManagersList().getClubImporter().importClubs(getUserData().getCompetition(), clubs);

				return "redirect:/data/clubs?messageCode=4";
			}

			importClubList.addAll(clubs);

			model.addAttribute("similarClubs", similarClubs);

			return "data/club-import-similar";

		} catch (DataImportException e) {
			// A missing club name gets its own message; any other import error is logged and gets
			// the general one. Either way the form is shown again via importData, which clears the
			// pending list.
			if (e.getErrorType() == DataImportException.ErrorType.NoClubName) {
				model.addAttribute("errorText", getLanguageText(locale, "clubs.error.noClubName"));
				return importData(request, model, importDataModel, importClubList);
			}

			LOGGER.error("Error while reading club data", e);

			model.addAttribute("errorText", getLanguageText(locale, "clubs.error.importError"));
			return importData(request, model, importDataModel, importClubList);
		} catch (Exception e) {
			LOGGER.error("Error while reading club data", e);

			model.addAttribute("errorText", getLanguageText(locale, "clubs.error.importError"));
			return importData(request, model, importDataModel, importClubList);
		}

	}

	@MethodRight(Right.CLUBEDIT)
	@RequestMapping("/import-cached")
	public String importCachedData(HttpServletRequest request, Model model,
			@ModelAttribute("importClubList") List<Club> importClubList) {

		// Imports whatever the session list holds, then clears it so repeating this request
		// imports nothing again.
		getManagersList().getClubImporter().importClubs(getUserData().getCompetition(), importClubList);
		importClubList.clear();

		return "redirect:/data/clubs?messageCode=4";
	}

	@RequestMapping("/export/{fileType}")
	public void exportData(HttpServletRequest request, HttpServletResponse response, Model model,
			@PathVariable("fileType") FileType fileType) {

		Locale locale = RequestContextUtils.getLocale(request);

		// The no-cache headers and an Expires date of 0 keep the browser from reusing an earlier
		// export.
		response.setHeader("Pragma", "no-cache");
		response.setHeader("Cache-Control", "no-cache");
		response.setDateHeader("Expires", 0);

		Competition competition = getUserData().getCompetition();

		// The name is the competition name, a dash and a localized word; the file type picks the
		// extension and content type.
		String fileName = competition.getName() + "-" + getLanguageText(locale, "clubs.export.fileName");

		if (fileType == FileType.CSV) {
			fileName = fileName + ".csv";
			response.setContentType("text/csv");
		} else if (fileType == FileType.ODS) {
			fileName = fileName + ".ods";
			response.setContentType("application/vnd.oasis.opendocument.spreadsheet");
		} else if (fileType == FileType.XLS) {
			fileName = fileName + ".xls";
			response.setContentType("application/vnd.ms-excel");
		} else if (fileType == FileType.XLSX) {
			fileName = fileName + ".xlsx";
			response.setContentType("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
		}

		// NFD splits accented letters into a base letter plus a combining mark. The filter then
		// keeps only ASCII letters, digits, space, plus, minus, dot and underscore, e.g.
		// "Čup-clubs.csv" becomes "Cup-clubs.csv". No double quote can survive to break the header
		// value.
		fileName = Normalizer.normalize(fileName, Normalizer.Form.NFD).replaceAll("[^\\p{Alnum}\\x20\\x2B\\x2D\\x2E\\x5F]", "");

		response.setHeader("Content-Disposition", "attachment; filename=\"" + fileName + "\"");

		String[] header = { getLanguageText(locale, "clubs.export.club"), getLanguageText(locale, "clubs.export.shortName") };

		// Only active clubs are exported.
		List<Club> clubs = getManagersList().getClubManager().getActiveClubForCompetition(competition);

		// Failures are logged, and if nothing has been sent yet the response becomes a server error.
		// Otherwise the headers are set, so the client may get a cut-off file.
		try {
			// The whole file is built in memory before the first byte is written.
			byte[] data = getManagersList().getClubImporter().exportClubs(fileType, clubs, header);

			response.getOutputStream().write(data);
			response.getOutputStream().close();
		} catch (Exception e) {
			LOGGER.error("Error writeing to output stream", e);
			if (!response.isCommitted()) {
				response.reset();
				response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
			}
		}
	}

	@RequestMapping(value = "/competitors/{clubId}", method = RequestMethod.GET)
	public String competitorsForClub(HttpServletRequest request, Model model, @PathVariable("clubId") Long clubId) {

		// The club is looked up within the current competition rather than by a separate
		// competition check as in edit and delete.
		Club club = getManagersList().getClubManager().getByIdForCompetition(getUserData().getCompetition(), clubId);

		model.addAttribute("club", club);

		List<Competitor> competitors = getManagersList().getCompetitorManager().getCompetitorsForClub(club,
				Competitor.Type.COMPETITOR);

		model.addAttribute("competitors", competitors);

		// Categories are attached after the list is added to the model; this works because the
		// model holds the same competitor objects. Each competitor costs one category lookup.
		for (Competitor competitor : competitors) {
			List<Category> categories = getManagersList().getCategoryManager().getCategoriesForCompetitor(competitor);

			competitor.setCategories(categories);
		}

		List<Competitor> couples = getManagersList().getCompetitorManager().getCompetitorsForClub(club,
				Competitor.Type.COUPLE);

		model.addAttribute("couples", couples);

		// Couples are loaded separately from single competitors and get their categories the same
		// way.
		for (Competitor competitor : couples) {
			List<Category> categories = getManagersList().getCategoryManager().getCategoriesForCompetitor(competitor);

			competitor.setCategories(categories);
		}

		return "data/club-competitors-list";
	}

}
