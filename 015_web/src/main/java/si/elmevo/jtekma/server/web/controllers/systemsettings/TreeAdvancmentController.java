/*
 * Serves the pages that list, create, edit and soft-delete TreeAdvancment records, each holding
 * one TreeAdvancmentItem per competitor slot that says which draw position or earlier match feeds
 * that slot. The form posts integer arrays per section (table, draw, winner, loser, one per
 * competitor side). addPost turns each array index into a forMatch number and adds a section
 * offset to the chosen value to get fromMatch; editPost applies the same arithmetic to existing
 * items, and edit subtracts it to refill the form. addFormOptions supplies the value ranges those
 * offsets assume, so all four must change together.
 */
package si.elmevo.jtekma.server.web.controllers.systemsettings;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import jakarta.servlet.http.HttpServletRequest;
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

import si.elmevo.common.dl.query.FieldFilter;
import si.elmevo.common.dl.query.GroupFilter;
import si.elmevo.common.dl.query.PageDataResult;
import si.elmevo.common.dl.query.SimpleDataFilter;
import si.elmevo.common.dl.query.Sort;
import si.elmevo.common.web.filter.SearchFilter;
import si.elmevo.jtekma.common.rules.CompetitorType;
import si.elmevo.jtekma.common.rules.SelectType;
import si.elmevo.jtekma.common.rules.TreeAdvancment;
import si.elmevo.jtekma.common.rules.TreeAdvancmentItem;
import si.elmevo.jtekma.common.rules.TreeType;
import si.elmevo.jtekma.server.web.controllers.CoreController;
import si.elmevo.jtekma.server.web.tools.FilterGeneratorTool;

/**
 * Mapped under /system-settings/tree-advancments. Because treeAdvancmentListFilter is declared a
 * session attribute, the search text, page and page size bound in list stay in the HTTP session.
 * They are reused when add, edit and delete redirect back to the list with no query parameter
 * other than messageCode.
 */
@Controller
@RequestMapping("/system-settings/tree-advancments")
@SessionAttributes("treeAdvancmentListFilter")
public class TreeAdvancmentController extends CoreController {

	private static final Logger LOGGER = LoggerFactory.getLogger(TreeAdvancmentController.class);

	/**
	 * Options for the table draw select: keys "1" to "5", each labelled with the localized draw
	 * text plus the number, e.g. key "3" -> "<draw text> 3". A LinkedHashMap keeps insertion
	 * order, so the options render 1 to 5 in sequence. addPost saves table1 and table2 values
	 * without an offset, so TABLE items keep this 1-5 range when the form sends these keys.
	 */
	public Map<String, String> getTableDraw(final Locale locale) {
		final Map<String, String> tableDraw = new LinkedHashMap<String, String>();
		for (int i = 1; i <= 5; i++) {
			tableDraw.put(String.valueOf(i), getLanguageText(locale, "treeAdvancment.draw") + " " + String.valueOf(i));
		}
		return tableDraw;
	}

	/**
	 * Same construction as getTableDraw with 64 entries, keys "1" to "64". draw1 and draw2 values
	 * are stored unchanged as the fromMatch of the TREE items for matches 1 to 32, with two sides
	 * per match, so 64 positions cover both sides of all 32 matches.
	 */
	public Map<String, String> getTreeDraw(final Locale locale) {
		final Map<String, String> tableDraw = new LinkedHashMap<String, String>();
		for (int i = 1; i <= 64; i++) {
			tableDraw.put(String.valueOf(i), getLanguageText(locale, "treeAdvancment.draw") + " " + String.valueOf(i));
		}
		return tableDraw;
	}

	/**
	 * Keys "1" to "n" labelled with the localized winner text, e.g. n = 4 gives "1".."4". The keys
	 * are match numbers relative to a section, and addPost adds the section offset. With n = 16
	 * and offset 32, a pick of "5" is saved as fromMatch 37. An n of zero or less yields an empty
	 * map.
	 */
	public Map<String, String> getWinnerTree(final Locale locale, final int n) {
		final Map<String, String> tableDraw = new LinkedHashMap<String, String>();
		for (int i = 1; i <= n; i++) {
			tableDraw.put(String.valueOf(i), getLanguageText(locale, "treeAdvancment.winner") + " " + String.valueOf(i));
		}
		return tableDraw;
	}

	/**
	 * Keys are the negated indices "-1" to "-n", while the labels show the positive number with
	 * the localized loser text, e.g. key "-2" -> "<loser text> 2". The minus sign is how a single
	 * select value carries a loser choice. addPost negates it back, so in the first loser section
	 * key "-7" becomes fromMatch 7 with SelectType.LOSER.
	 */
	public Map<String, String> getLoserTree(final Locale locale, final int n) {
		final Map<String, String> tableDraw = new LinkedHashMap<String, String>();
		for (int i = 1; i <= n; i++) {
			tableDraw.put(String.valueOf(-(i)), getLanguageText(locale, "treeAdvancment.loser") + " " + String.valueOf(i));
		}
		return tableDraw;
	}

	/**
	 * Union of getWinnerTree and getLoserTree for the same n: 2n entries with no key collisions,
	 * because the signs differ. In the mixed sections of addPost and editPost the sign picks the
	 * SelectType: a positive key means WINNER, a negative key LOSER, and each uses its own offset.
	 */
	public Map<String, String> getLoserAndWinnerTree(final Locale locale, final int n) {
		final Map<String, String> tableDraw = new LinkedHashMap<String, String>();
		for (int i = 1; i <= n; i++) {
			tableDraw.put(String.valueOf(i), getLanguageText(locale, "treeAdvancment.winner") + " " + String.valueOf(i));
		}
		// Runs after the first loop, so every positive winner key precedes every negative loser
		// key in iteration order.
		for (int i = 1; i <= n; i++) {
			tableDraw.put(String.valueOf(-(i)), getLanguageText(locale, "treeAdvancment.loser") + " " + String.valueOf(i));
		}
		return tableDraw;
	}

	/**
	 * Adds every select option map the edit view needs; add and edit both call it, so the view
	 * gets them for a fresh form, a loaded record and a redisplay after validation errors. The
	 * winner ranges line up with the offsets in addPost: sizes 32, 16, 8, 4, 2 plus offsets 0, 32,
	 * 80, 104, 116 give source matches 1-32, 33-48, 81-88, 105-108 and 117-118.
	 */
	private void addFormOptions(final Model model, final Locale locale) {
		model.addAttribute("tableDraw", getTableDraw(locale));
		model.addAttribute("treeDraw", getTreeDraw(locale));
		model.addAttribute("winnerRo1", getWinnerTree(locale, 32));
		model.addAttribute("winnerRo2", getWinnerTree(locale, 16));
		model.addAttribute("winnerRo3", getWinnerTree(locale, 8));
		model.addAttribute("winnerRo4", getWinnerTree(locale, 4));
		model.addAttribute("winnerRo5", getWinnerTree(locale, 2));
		// The loser option sets alternate between loser-only, mixed and winner-only. loserRo1
		// holds -1..-32, which addPost negates into fromMatch 1-32. The winner-only sets loserRo3,
		// 5, 7 and 9 hold 16, 8, 4 and 2 positives. Offsets 64, 96, 112 and 120 turn these into
		// source matches 65-80, 97-104, 113-116 and 121-122.
		model.addAttribute("loserRo1", getLoserTree(locale, 32));
		// Under the mixed offsets of addPost, loserRo2's "k" maps to k + 48 (49-64) and "-k" to k
		// + 32 (33-48). loserRo4 maps to k + 88 or k + 80, loserRo6 to k + 108 or k + 104, and
		// loserRo8 to k + 118 or k + 116.
		model.addAttribute("loserRo2", getLoserAndWinnerTree(locale, 16));
		model.addAttribute("loserRo3", getWinnerTree(locale, 16));
		model.addAttribute("loserRo4", getLoserAndWinnerTree(locale, 8));
		model.addAttribute("loserRo5", getWinnerTree(locale, 8));
		model.addAttribute("loserRo6", getLoserAndWinnerTree(locale, 4));
		model.addAttribute("loserRo7", getWinnerTree(locale, 4));
		model.addAttribute("loserRo8", getLoserAndWinnerTree(locale, 2));
		model.addAttribute("loserRo9", getWinnerTree(locale, 2));
	}

	/**
	 * Adds a constant true under treeAdvancmentsActive to the model of every request this
	 * controller handles, so all of its views receive it.
	 */
	@ModelAttribute(value = "treeAdvancmentsActive")
	public Boolean getTreeAdvancmentsActive() {
		return true;
	}

	/**
	 * Builds the default list filter with FilterGeneratorTool. Because the name is a session
	 * attribute, Spring uses the copy already in the session when there is one, so this default
	 * applies only while the session holds none yet.
	 */
	@ModelAttribute(value = "treeAdvancmentListFilter")
	public SearchFilter getSearchFilter() {
		return FilterGeneratorTool.generateDefaultSearchFilter();
	}

	/**
	 * Shows one page of ACTIVE records whose name contains the trimmed search text, sorted by name
	 * ascending. The filter comes from the session, with request parameters bound onto it.
	 * messageCode defaults to 0 and selects a confirmation text after a redirect from addPost (1),
	 * editPost (2) or delete (3); any other value shows no message.
	 */
	@RequestMapping
	public String list(final HttpServletRequest request, final Model model, @ModelAttribute(value = "treeAdvancmentListFilter") final SearchFilter searchFilter, @RequestParam(value = "messageCode", required = false, defaultValue = "0") final Integer messageCode) {
		final SimpleDataFilter dataFilter = new SimpleDataFilter();
		// The root group combines its children with AND, while each child group is an OR holding a
		// single field filter. The effective condition is therefore name LIKE pattern AND status =
		// ACTIVE, and more alternatives could be added inside either OR group.
		final GroupFilter rootFilter = new GroupFilter(GroupFilter.Combine.AND);
		dataFilter.setFilter(rootFilter);
		final GroupFilter nameFilter = new GroupFilter(GroupFilter.Combine.OR);
		rootFilter.addFilter(nameFilter);
		// The search text is trimmed and wrapped in % wildcards, so "  cup " becomes "%cup%". An
		// empty search yields "%%", which matches any name. Wildcard characters typed by the user
		// pass into the pattern unchanged.
		nameFilter.addFilter(new FieldFilter("name", FieldFilter.Comparator.LIKECASEISENSITIVE, "%" + searchFilter.getSearch().trim() + "%"));
		final GroupFilter statusFilter = new GroupFilter(GroupFilter.Combine.OR);
		rootFilter.addFilter(statusFilter);
		// Only ACTIVE records appear. delete sets DELETED, so soft-deleted records drop out of the
		// list but stay stored.
		statusFilter.addFilter(new FieldFilter("status", FieldFilter.Comparator.EQUAL, TreeAdvancment.Status.ACTIVE));
		dataFilter.setSort(new Sort());
		dataFilter.getSort().addField(new Sort.Field("name", Sort.Field.Direction.ASC, false));
		dataFilter.setItemCountPerPage(searchFilter.getShowPerPage());
		dataFilter.setPage(searchFilter.getPage());
		// Page size and page number come from the session filter. The manager returns that page's
		// rows together with a page count, which is exposed to the view as totalPages.
		final PageDataResult<TreeAdvancment> dataResult = getManagersList().getTreeAdvancmentManager().find(dataFilter);
		model.addAttribute("treeAdvancments", dataResult.getData());
		model.addAttribute("totalPages", dataResult.getPageCount(true));
		// The locale comes from the request through RequestContextUtils, so the confirmation text
		// uses the same locale resolution as the rest of the request.
		if (messageCode == 1) {
			model.addAttribute("message", getLanguageText(RequestContextUtils.getLocale(request), "treeAdvancment.text.added"));
		} else if (messageCode == 2) {
			model.addAttribute("message", getLanguageText(RequestContextUtils.getLocale(request), "treeAdvancment.text.updated"));
		} else if (messageCode == 3) {
			model.addAttribute("message", getLanguageText(RequestContextUtils.getLocale(request), "treeAdvancment.text.deleted"));
		}
		return "system-settings/tree-advancment-list";
	}

	/**
	 * Shows an empty edit form for a new record; adding = true is set only here, so the shared
	 * edit view can tell this case apart from edit. addPost also calls this method to redisplay a
	 * rejected form, keeping the bound model and its errors.
	 */
	@RequestMapping(value = "/add", method = RequestMethod.GET)
	public String add(final HttpServletRequest request, final Model model, @ModelAttribute("treeAdvancment") final TreeAdvancmentModel treeAdvancmentModel, final BindingResult bindingResult) {
		model.addAttribute("adding", true);
		addFormOptions(model, RequestContextUtils.getLocale(request));
		return "system-settings/tree-advancment-edit";
	}

	/**
	 * Creates a record from a validated form. A new TreeAdvancment is built with 10 TABLE matches
	 * and 124 TREE matches, each with a COMPETITOR1 and a COMPETITOR2 item, giving 268 items in
	 * all, and passed to createTreeAvancment.
	 */
	@RequestMapping(value = "/add", method = RequestMethod.POST)
	public String addPost(final HttpServletRequest request, final Model model, @ModelAttribute("treeAdvancment") @Valid final TreeAdvancmentModel treeAdvancmentModel, final BindingResult bindingResult) {
		if (LOGGER.isDebugEnabled())
			LOGGER.debug("Tree advancment add model {}", treeAdvancmentModel);
		// On binding or validation errors the form is redisplayed through add and nothing is
		// saved. Past this point each table array needs at least 10 entries, each draw array 32,
		// each winner array 31 and each loser array 61, or the loops below throw
		// ArrayIndexOutOfBoundsException.
		if (bindingResult.hasErrors()) {
			return add(request, model, treeAdvancmentModel, bindingResult);
		}
		// The record starts ACTIVE with no competition and an empty HashSet of items. Each item
		// below is linked back to it with setTreeAvancment before being added, so both sides of
		// the association are set before createTreeAvancment runs.
		TreeAdvancment treeAdvancment = new TreeAdvancment();
		treeAdvancment.setName(treeAdvancmentModel.getName());
		treeAdvancment.setCompetition(null);
		treeAdvancment.setTreeAdvancmentItems(new HashSet<TreeAdvancmentItem>());
		treeAdvancment.setStatus(TreeAdvancment.Status.ACTIVE);
		// Table matches 1 to 10: index i gives forMatch i + 1, and table1[i] and table2[i] are
		// stored as DRAW selections without an offset. For example, table2[0] = 4 makes
		// COMPETITOR2 of table match 1 take draw position 4.
		for (int i = 0; i < 10; i++) {
			TreeAdvancmentItem treeAdvancmentItem = new TreeAdvancmentItem();
			treeAdvancmentItem.setTreeAvancment(treeAdvancment);
			treeAdvancment.getTreeAdvancmentItems().add(treeAdvancmentItem);
			treeAdvancmentItem.setForMatch(i + 1);
			treeAdvancmentItem.setFromMatch(treeAdvancmentModel.getTable1()[i]);
			treeAdvancmentItem.setSelectType(SelectType.DRAW);
			treeAdvancmentItem.setCompetitorType(CompetitorType.COMPETITOR1);
			treeAdvancmentItem.setTreeType(TreeType.TABLE);
			treeAdvancmentItem = new TreeAdvancmentItem();
			treeAdvancmentItem.setTreeAvancment(treeAdvancment);
			treeAdvancment.getTreeAdvancmentItems().add(treeAdvancmentItem);
			treeAdvancmentItem.setForMatch(i + 1);
			treeAdvancmentItem.setFromMatch(treeAdvancmentModel.getTable2()[i]);
			treeAdvancmentItem.setSelectType(SelectType.DRAW);
			treeAdvancmentItem.setCompetitorType(CompetitorType.COMPETITOR2);
			treeAdvancmentItem.setTreeType(TreeType.TABLE);
		}
		// Tree matches 1 to 32 come straight from the draw: draw1[i] and draw2[i] give the draw
		// position for each side of match i + 1, e.g. draw1[31] = 64 puts position 64 into
		// COMPETITOR1 of match 32.
		for (int i = 0; i < 32; i++) {
			TreeAdvancmentItem treeAdvancmentItem = new TreeAdvancmentItem();
			treeAdvancmentItem.setTreeAvancment(treeAdvancment);
			treeAdvancment.getTreeAdvancmentItems().add(treeAdvancmentItem);
			treeAdvancmentItem.setForMatch(i + 1);
			treeAdvancmentItem.setFromMatch(treeAdvancmentModel.getDraw1()[i]);
			treeAdvancmentItem.setSelectType(SelectType.DRAW);
			treeAdvancmentItem.setCompetitorType(CompetitorType.COMPETITOR1);
			treeAdvancmentItem.setTreeType(TreeType.TREE);
			treeAdvancmentItem = new TreeAdvancmentItem();
			treeAdvancmentItem.setTreeAvancment(treeAdvancment);
			treeAdvancment.getTreeAdvancmentItems().add(treeAdvancmentItem);
			treeAdvancmentItem.setForMatch(i + 1);
			treeAdvancmentItem.setFromMatch(treeAdvancmentModel.getDraw2()[i]);
			treeAdvancmentItem.setSelectType(SelectType.DRAW);
			treeAdvancmentItem.setCompetitorType(CompetitorType.COMPETITOR2);
			treeAdvancmentItem.setTreeType(TreeType.TREE);
		}
		// The winner arrays are split into consecutive index ranges, each feeding a block of match
		// numbers: 0-15 -> 33-48, 16-23 -> 81-88, 24-27 -> 105-108, 28-29 -> 117-118 and 30 ->
		// 124. This first block stores the value unchanged, so winner1[0] = 3 means COMPETITOR1 of
		// match 33 is the winner of match 3.
		for (int i = 0; i < 16; i++) {
			TreeAdvancmentItem treeAdvancmentItem = new TreeAdvancmentItem();
			treeAdvancmentItem.setTreeAvancment(treeAdvancment);
			treeAdvancment.getTreeAdvancmentItems().add(treeAdvancmentItem);
			treeAdvancmentItem.setForMatch(i + 33);
			treeAdvancmentItem.setFromMatch(treeAdvancmentModel.getWinner1()[i]);
			treeAdvancmentItem.setSelectType(SelectType.WINNER);
			treeAdvancmentItem.setCompetitorType(CompetitorType.COMPETITOR1);
			treeAdvancmentItem.setTreeType(TreeType.TREE);
			treeAdvancmentItem = new TreeAdvancmentItem();
			treeAdvancmentItem.setTreeAvancment(treeAdvancment);
			treeAdvancment.getTreeAdvancmentItems().add(treeAdvancmentItem);
			treeAdvancmentItem.setForMatch(i + 33);
			treeAdvancmentItem.setFromMatch(treeAdvancmentModel.getWinner2()[i]);
			treeAdvancmentItem.setSelectType(SelectType.WINNER);
			treeAdvancmentItem.setCompetitorType(CompetitorType.COMPETITOR2);
			treeAdvancmentItem.setTreeType(TreeType.TREE);
		}
		// forMatch i - 16 + 81 runs from 81 to 88, and the +32 shifts the relative choice into
		// matches 33-48. For example, winner2[20] = 2 gives COMPETITOR2 of match 85 the winner of
		// match 34.
		for (int i = 16; i < 24; i++) {
			TreeAdvancmentItem treeAdvancmentItem = new TreeAdvancmentItem();
			treeAdvancmentItem.setTreeAvancment(treeAdvancment);
			treeAdvancment.getTreeAdvancmentItems().add(treeAdvancmentItem);
			treeAdvancmentItem.setForMatch(i - 16 + 81);
			treeAdvancmentItem.setFromMatch(treeAdvancmentModel.getWinner1()[i] + 32);
			treeAdvancmentItem.setSelectType(SelectType.WINNER);
			treeAdvancmentItem.setCompetitorType(CompetitorType.COMPETITOR1);
			treeAdvancmentItem.setTreeType(TreeType.TREE);
			treeAdvancmentItem = new TreeAdvancmentItem();
			treeAdvancmentItem.setTreeAvancment(treeAdvancment);
			treeAdvancment.getTreeAdvancmentItems().add(treeAdvancmentItem);
			treeAdvancmentItem.setForMatch(i - 16 + 81);
			treeAdvancmentItem.setFromMatch(treeAdvancmentModel.getWinner2()[i] + 32);
			treeAdvancmentItem.setSelectType(SelectType.WINNER);
			treeAdvancmentItem.setCompetitorType(CompetitorType.COMPETITOR2);
			treeAdvancmentItem.setTreeType(TreeType.TREE);
		}
		// Indices 24-27 fill matches 105-108 from the winners of matches 81-88 (offset 80), so
		// winner1[24] = 8 gives fromMatch 88.
		for (int i = 24; i < 28; i++) {
			TreeAdvancmentItem treeAdvancmentItem = new TreeAdvancmentItem();
			treeAdvancmentItem.setTreeAvancment(treeAdvancment);
			treeAdvancment.getTreeAdvancmentItems().add(treeAdvancmentItem);
			treeAdvancmentItem.setForMatch(i - 24 + 105);
			treeAdvancmentItem.setFromMatch(treeAdvancmentModel.getWinner1()[i] + 80);
			treeAdvancmentItem.setSelectType(SelectType.WINNER);
			treeAdvancmentItem.setCompetitorType(CompetitorType.COMPETITOR1);
			treeAdvancmentItem.setTreeType(TreeType.TREE);
			treeAdvancmentItem = new TreeAdvancmentItem();
			treeAdvancmentItem.setTreeAvancment(treeAdvancment);
			treeAdvancment.getTreeAdvancmentItems().add(treeAdvancmentItem);
			treeAdvancmentItem.setForMatch(i - 24 + 105);
			treeAdvancmentItem.setFromMatch(treeAdvancmentModel.getWinner2()[i] + 80);
			treeAdvancmentItem.setSelectType(SelectType.WINNER);
			treeAdvancmentItem.setCompetitorType(CompetitorType.COMPETITOR2);
			treeAdvancmentItem.setTreeType(TreeType.TREE);
		}
		// Indices 28-29 fill matches 117-118 from the winners of matches 105-108 (offset 104),
		// e.g. winner1[29] = 1 makes match 118 take the winner of match 105.
		for (int i = 28; i < 30; i++) {
			TreeAdvancmentItem treeAdvancmentItem = new TreeAdvancmentItem();
			treeAdvancmentItem.setTreeAvancment(treeAdvancment);
			treeAdvancment.getTreeAdvancmentItems().add(treeAdvancmentItem);
			treeAdvancmentItem.setForMatch(i - 28 + 117);
			treeAdvancmentItem.setFromMatch(treeAdvancmentModel.getWinner1()[i] + 104);
			treeAdvancmentItem.setSelectType(SelectType.WINNER);
			treeAdvancmentItem.setCompetitorType(CompetitorType.COMPETITOR1);
			treeAdvancmentItem.setTreeType(TreeType.TREE);
			treeAdvancmentItem = new TreeAdvancmentItem();
			treeAdvancmentItem.setTreeAvancment(treeAdvancment);
			treeAdvancment.getTreeAdvancmentItems().add(treeAdvancmentItem);
			treeAdvancmentItem.setForMatch(i - 28 + 117);
			treeAdvancmentItem.setFromMatch(treeAdvancmentModel.getWinner2()[i] + 104);
			treeAdvancmentItem.setSelectType(SelectType.WINNER);
			treeAdvancmentItem.setCompetitorType(CompetitorType.COMPETITOR2);
			treeAdvancmentItem.setTreeType(TreeType.TREE);
		}
		// A single-pass loop for index 30 fills match 124 from the winners of matches 117-118
		// (offset 116). 124 is the highest match number this controller creates.
		for (int i = 30; i < 31; i++) {
			TreeAdvancmentItem treeAdvancmentItem = new TreeAdvancmentItem();
			treeAdvancmentItem.setTreeAvancment(treeAdvancment);
			treeAdvancment.getTreeAdvancmentItems().add(treeAdvancmentItem);
			treeAdvancmentItem.setForMatch(i - 30 + 124);
			treeAdvancmentItem.setFromMatch(treeAdvancmentModel.getWinner1()[i] + 116);
			treeAdvancmentItem.setSelectType(SelectType.WINNER);
			treeAdvancmentItem.setCompetitorType(CompetitorType.COMPETITOR1);
			treeAdvancmentItem.setTreeType(TreeType.TREE);
			treeAdvancmentItem = new TreeAdvancmentItem();
			treeAdvancmentItem.setTreeAvancment(treeAdvancment);
			treeAdvancment.getTreeAdvancmentItems().add(treeAdvancmentItem);
			treeAdvancmentItem.setForMatch(i - 30 + 124);
			treeAdvancmentItem.setFromMatch(treeAdvancmentModel.getWinner2()[i] + 116);
			treeAdvancmentItem.setSelectType(SelectType.WINNER);
			treeAdvancmentItem.setCompetitorType(CompetitorType.COMPETITOR2);
			treeAdvancmentItem.setTreeType(TreeType.TREE);
		}
		// Loser indices 0-15 fill matches 49-64 with LOSER selections. The values arrive negative,
		// like the loserRo1 keys, so negating them gives a positive source match. For example,
		// loser1[3] = -7 makes COMPETITOR1 of match 52 take the loser of match 7.
		for (int i = 0; i < 16; i++) {
			TreeAdvancmentItem treeAdvancmentItem = new TreeAdvancmentItem();
			treeAdvancmentItem.setTreeAvancment(treeAdvancment);
			treeAdvancment.getTreeAdvancmentItems().add(treeAdvancmentItem);
			treeAdvancmentItem.setForMatch(i + 49);
			treeAdvancmentItem.setFromMatch(-treeAdvancmentModel.getLoser1()[i]);
			treeAdvancmentItem.setSelectType(SelectType.LOSER);
			treeAdvancmentItem.setCompetitorType(CompetitorType.COMPETITOR1);
			treeAdvancmentItem.setTreeType(TreeType.TREE);
			treeAdvancmentItem = new TreeAdvancmentItem();
			treeAdvancmentItem.setTreeAvancment(treeAdvancment);
			treeAdvancment.getTreeAdvancmentItems().add(treeAdvancmentItem);
			treeAdvancmentItem.setForMatch(i + 49);
			treeAdvancmentItem.setFromMatch(-treeAdvancmentModel.getLoser2()[i]);
			treeAdvancmentItem.setSelectType(SelectType.LOSER);
			treeAdvancmentItem.setCompetitorType(CompetitorType.COMPETITOR2);
			treeAdvancmentItem.setTreeType(TreeType.TREE);
		}
		// Mixed block, indices 16-31 -> matches 65-80, where the sign decides. A positive k
		// selects the winner of match k + 48 (49-64); zero or a negative k selects the loser of
		// match -k + 32 (33-48), so zero gives the loser of 32. Example: loser2[17] = -5 makes
		// COMPETITOR2 of match 66 the loser of 37, while loser2[17] = 5 makes it the winner of 53.
		for (int i = 16; i < 32; i++) {
			TreeAdvancmentItem treeAdvancmentItem = new TreeAdvancmentItem();
			treeAdvancmentItem.setTreeAvancment(treeAdvancment);
			treeAdvancment.getTreeAdvancmentItems().add(treeAdvancmentItem);
			treeAdvancmentItem.setForMatch(i - 16 + 65);
			treeAdvancmentItem.setFromMatch(treeAdvancmentModel.getLoser1()[i] > 0 ? (treeAdvancmentModel.getLoser1()[i] + 48) : (-treeAdvancmentModel.getLoser1()[i] + 32));
			treeAdvancmentItem.setSelectType(treeAdvancmentModel.getLoser1()[i] > 0 ? SelectType.WINNER : SelectType.LOSER);
			treeAdvancmentItem.setCompetitorType(CompetitorType.COMPETITOR1);
			treeAdvancmentItem.setTreeType(TreeType.TREE);
			treeAdvancmentItem = new TreeAdvancmentItem();
			treeAdvancmentItem.setTreeAvancment(treeAdvancment);
			treeAdvancment.getTreeAdvancmentItems().add(treeAdvancmentItem);
			treeAdvancmentItem.setForMatch(i - 16 + 65);
			treeAdvancmentItem.setFromMatch(treeAdvancmentModel.getLoser2()[i] > 0 ? (treeAdvancmentModel.getLoser2()[i] + 48) : (-treeAdvancmentModel.getLoser2()[i] + 32));
			treeAdvancmentItem.setSelectType(treeAdvancmentModel.getLoser2()[i] > 0 ? SelectType.WINNER : SelectType.LOSER);
			treeAdvancmentItem.setCompetitorType(CompetitorType.COMPETITOR2);
			treeAdvancmentItem.setTreeType(TreeType.TREE);
		}
		// Indices 32-39 fill matches 89-96 with the winners of matches 65-80 (offset 64), e.g.
		// loser1[32] = 16 gives the winner of match 80.
		for (int i = 32; i < 40; i++) {
			TreeAdvancmentItem treeAdvancmentItem = new TreeAdvancmentItem();
			treeAdvancmentItem.setTreeAvancment(treeAdvancment);
			treeAdvancment.getTreeAdvancmentItems().add(treeAdvancmentItem);
			treeAdvancmentItem.setForMatch(i - 32 + 89);
			treeAdvancmentItem.setFromMatch(treeAdvancmentModel.getLoser1()[i] + 64);
			treeAdvancmentItem.setSelectType(SelectType.WINNER);
			treeAdvancmentItem.setCompetitorType(CompetitorType.COMPETITOR1);
			treeAdvancmentItem.setTreeType(TreeType.TREE);
			treeAdvancmentItem = new TreeAdvancmentItem();
			treeAdvancmentItem.setTreeAvancment(treeAdvancment);
			treeAdvancment.getTreeAdvancmentItems().add(treeAdvancmentItem);
			treeAdvancmentItem.setForMatch(i - 32 + 89);
			treeAdvancmentItem.setFromMatch(treeAdvancmentModel.getLoser2()[i] + 64);
			treeAdvancmentItem.setSelectType(SelectType.WINNER);
			treeAdvancmentItem.setCompetitorType(CompetitorType.COMPETITOR2);
			treeAdvancmentItem.setTreeType(TreeType.TREE);
		}
		// Mixed block, indices 40-47 -> matches 97-104. A positive k is the winner of match k + 88
		// (89-96); otherwise it is the loser of match -k + 80 (81-88), so -3 gives the loser of
		// match 83.
		for (int i = 40; i < 48; i++) {
			TreeAdvancmentItem treeAdvancmentItem = new TreeAdvancmentItem();
			treeAdvancmentItem.setTreeAvancment(treeAdvancment);
			treeAdvancment.getTreeAdvancmentItems().add(treeAdvancmentItem);
			treeAdvancmentItem.setForMatch(i - 40 + 97);
			treeAdvancmentItem.setFromMatch(treeAdvancmentModel.getLoser1()[i] > 0 ? (treeAdvancmentModel.getLoser1()[i] + 88) : (-treeAdvancmentModel.getLoser1()[i] + 80));
			treeAdvancmentItem.setSelectType(treeAdvancmentModel.getLoser1()[i] > 0 ? SelectType.WINNER : SelectType.LOSER);
			treeAdvancmentItem.setCompetitorType(CompetitorType.COMPETITOR1);
			treeAdvancmentItem.setTreeType(TreeType.TREE);
			treeAdvancmentItem = new TreeAdvancmentItem();
			treeAdvancmentItem.setTreeAvancment(treeAdvancment);
			treeAdvancment.getTreeAdvancmentItems().add(treeAdvancmentItem);
			treeAdvancmentItem.setForMatch(i - 40 + 97);
			treeAdvancmentItem.setFromMatch(treeAdvancmentModel.getLoser2()[i] > 0 ? (treeAdvancmentModel.getLoser2()[i] + 88) : (-treeAdvancmentModel.getLoser2()[i] + 80));
			treeAdvancmentItem.setSelectType(treeAdvancmentModel.getLoser2()[i] > 0 ? SelectType.WINNER : SelectType.LOSER);
			treeAdvancmentItem.setCompetitorType(CompetitorType.COMPETITOR2);
			treeAdvancmentItem.setTreeType(TreeType.TREE);
		}
		// Indices 48-51 fill matches 109-112 with the winners of matches 97-104 (offset 96).
		for (int i = 48; i < 52; i++) {
			TreeAdvancmentItem treeAdvancmentItem = new TreeAdvancmentItem();
			treeAdvancmentItem.setTreeAvancment(treeAdvancment);
			treeAdvancment.getTreeAdvancmentItems().add(treeAdvancmentItem);
			treeAdvancmentItem.setForMatch(i - 48 + 109);
			treeAdvancmentItem.setFromMatch(treeAdvancmentModel.getLoser1()[i] + 96);
			treeAdvancmentItem.setSelectType(SelectType.WINNER);
			treeAdvancmentItem.setCompetitorType(CompetitorType.COMPETITOR1);
			treeAdvancmentItem.setTreeType(TreeType.TREE);
			treeAdvancmentItem = new TreeAdvancmentItem();
			treeAdvancmentItem.setTreeAvancment(treeAdvancment);
			treeAdvancment.getTreeAdvancmentItems().add(treeAdvancmentItem);
			treeAdvancmentItem.setForMatch(i - 48 + 109);
			treeAdvancmentItem.setFromMatch(treeAdvancmentModel.getLoser2()[i] + 96);
			treeAdvancmentItem.setSelectType(SelectType.WINNER);
			treeAdvancmentItem.setCompetitorType(CompetitorType.COMPETITOR2);
			treeAdvancmentItem.setTreeType(TreeType.TREE);
		}
		// Mixed block, indices 52-55 -> matches 113-116. A positive k is the winner of match k +
		// 108 (109-112); otherwise it is the loser of match -k + 104 (105-108), so loser1[52] = -4
		// gives the loser of match 108.
		for (int i = 52; i < 56; i++) {
			TreeAdvancmentItem treeAdvancmentItem = new TreeAdvancmentItem();
			treeAdvancmentItem.setTreeAvancment(treeAdvancment);
			treeAdvancment.getTreeAdvancmentItems().add(treeAdvancmentItem);
			treeAdvancmentItem.setForMatch(i - 52 + 113);
			treeAdvancmentItem.setFromMatch(treeAdvancmentModel.getLoser1()[i] > 0 ? (treeAdvancmentModel.getLoser1()[i] + 108) : (-treeAdvancmentModel.getLoser1()[i] + 104));
			treeAdvancmentItem.setSelectType(treeAdvancmentModel.getLoser1()[i] > 0 ? SelectType.WINNER : SelectType.LOSER);
			treeAdvancmentItem.setCompetitorType(CompetitorType.COMPETITOR1);
			treeAdvancmentItem.setTreeType(TreeType.TREE);
			treeAdvancmentItem = new TreeAdvancmentItem();
			treeAdvancmentItem.setTreeAvancment(treeAdvancment);
			treeAdvancment.getTreeAdvancmentItems().add(treeAdvancmentItem);
			treeAdvancmentItem.setForMatch(i - 52 + 113);
			treeAdvancmentItem.setFromMatch(treeAdvancmentModel.getLoser2()[i] > 0 ? (treeAdvancmentModel.getLoser2()[i] + 108) : (-treeAdvancmentModel.getLoser2()[i] + 104));
			treeAdvancmentItem.setSelectType(treeAdvancmentModel.getLoser2()[i] > 0 ? SelectType.WINNER : SelectType.LOSER);
			treeAdvancmentItem.setCompetitorType(CompetitorType.COMPETITOR2);
			treeAdvancmentItem.setTreeType(TreeType.TREE);
		}
		// Indices 56-57 fill matches 119-120 with the winners of matches 113-116 (offset 112).
		for (int i = 56; i < 58; i++) {
			TreeAdvancmentItem treeAdvancmentItem = new TreeAdvancmentItem();
			treeAdvancmentItem.setTreeAvancment(treeAdvancment);
			treeAdvancment.getTreeAdvancmentItems().add(treeAdvancmentItem);
			treeAdvancmentItem.setForMatch(i - 56 + 119);
			treeAdvancmentItem.setFromMatch(treeAdvancmentModel.getLoser1()[i] + 112);
			treeAdvancmentItem.setSelectType(SelectType.WINNER);
			treeAdvancmentItem.setCompetitorType(CompetitorType.COMPETITOR1);
			treeAdvancmentItem.setTreeType(TreeType.TREE);
			treeAdvancmentItem = new TreeAdvancmentItem();
			treeAdvancmentItem.setTreeAvancment(treeAdvancment);
			treeAdvancment.getTreeAdvancmentItems().add(treeAdvancmentItem);
			treeAdvancmentItem.setForMatch(i - 56 + 119);
			treeAdvancmentItem.setFromMatch(treeAdvancmentModel.getLoser2()[i] + 112);
			treeAdvancmentItem.setSelectType(SelectType.WINNER);
			treeAdvancmentItem.setCompetitorType(CompetitorType.COMPETITOR2);
			treeAdvancmentItem.setTreeType(TreeType.TREE);
		}
		// Mixed block, indices 58-59 -> matches 121-122. A positive k is the winner of match k +
		// 118 (119-120); otherwise it is the loser of match -k + 116 (117-118), the matches filled
		// by winner indices 28-29.
		for (int i = 58; i < 60; i++) {
			TreeAdvancmentItem treeAdvancmentItem = new TreeAdvancmentItem();
			treeAdvancmentItem.setTreeAvancment(treeAdvancment);
			treeAdvancment.getTreeAdvancmentItems().add(treeAdvancmentItem);
			treeAdvancmentItem.setForMatch(i - 58 + 121);
			treeAdvancmentItem.setFromMatch(treeAdvancmentModel.getLoser1()[i] > 0 ? (treeAdvancmentModel.getLoser1()[i] + 118) : (-treeAdvancmentModel.getLoser1()[i] + 116));
			treeAdvancmentItem.setSelectType(treeAdvancmentModel.getLoser1()[i] > 0 ? SelectType.WINNER : SelectType.LOSER);
			treeAdvancmentItem.setCompetitorType(CompetitorType.COMPETITOR1);
			treeAdvancmentItem.setTreeType(TreeType.TREE);
			treeAdvancmentItem = new TreeAdvancmentItem();
			treeAdvancmentItem.setTreeAvancment(treeAdvancment);
			treeAdvancment.getTreeAdvancmentItems().add(treeAdvancmentItem);
			treeAdvancmentItem.setForMatch(i - 58 + 121);
			treeAdvancmentItem.setFromMatch(treeAdvancmentModel.getLoser2()[i] > 0 ? (treeAdvancmentModel.getLoser2()[i] + 118) : (-treeAdvancmentModel.getLoser2()[i] + 116));
			treeAdvancmentItem.setSelectType(treeAdvancmentModel.getLoser2()[i] > 0 ? SelectType.WINNER : SelectType.LOSER);
			treeAdvancmentItem.setCompetitorType(CompetitorType.COMPETITOR2);
			treeAdvancmentItem.setTreeType(TreeType.TREE);
		}
		// Index 60 fills match 123 from the winners of matches 121-122 (offset 120). No offset in
		// this method produces 123 or 124 as a fromMatch, so those two matches never feed another
		// slot.
		for (int i = 60; i < 61; i++) {
			TreeAdvancmentItem treeAdvancmentItem = new TreeAdvancmentItem();
			treeAdvancmentItem.setTreeAvancment(treeAdvancment);
			treeAdvancment.getTreeAdvancmentItems().add(treeAdvancmentItem);
			treeAdvancmentItem.setForMatch(i - 60 + 123);
			treeAdvancmentItem.setFromMatch(treeAdvancmentModel.getLoser1()[i] + 120);
			treeAdvancmentItem.setSelectType(SelectType.WINNER);
			treeAdvancmentItem.setCompetitorType(CompetitorType.COMPETITOR1);
			treeAdvancmentItem.setTreeType(TreeType.TREE);
			treeAdvancmentItem = new TreeAdvancmentItem();
			treeAdvancmentItem.setTreeAvancment(treeAdvancment);
			treeAdvancment.getTreeAdvancmentItems().add(treeAdvancmentItem);
			treeAdvancmentItem.setForMatch(i - 60 + 123);
			treeAdvancmentItem.setFromMatch(treeAdvancmentModel.getLoser2()[i] + 120);
			treeAdvancmentItem.setSelectType(SelectType.WINNER);
			treeAdvancmentItem.setCompetitorType(CompetitorType.COMPETITOR2);
			treeAdvancmentItem.setTreeType(TreeType.TREE);
		}
		// Persists the record and its items through the manager. The redirect carries messageCode
		// 1, so list shows the added text, and a browser refresh reloads the list instead of
		// reposting the form.
		treeAdvancment = getManagersList().getTreeAdvancmentManager().createTreeAvancment(treeAdvancment);
		return "redirect:/system-settings/tree-advancments?messageCode=1";
	}

	/**
	 * Loads a stored record and fills the form by inverting addPost's arithmetic: each section
	 * subtracts its offset, and LOSER entries are negated back into negative option keys. Each
	 * lookup by forMatch, competitor side and tree type expects an item, which addPost creates for
	 * all 268 slots. editPost also calls this method to redisplay a rejected form.
	 */
	@RequestMapping(value = "/edit/{treeAdvancmentId}", method = RequestMethod.GET)
	public String edit(final HttpServletRequest request, final Model model, @PathVariable("treeAdvancmentId") final Long treeAdvancmentId, @ModelAttribute("treeAdvancment") final TreeAdvancmentModel treeAdvancmentModel, final BindingResult bindingResult) {
		// The id comes from the path. The form arrays are written in place, so the
		// TreeAdvancmentModel bound for this request must already hold arrays of the sizes addPost
		// reads.
		TreeAdvancment treeAdvancment = getManagersList().getTreeAdvancmentManager().getById(treeAdvancmentId);
		treeAdvancmentModel.setName(treeAdvancment.getName());
		// Table and draw values were stored without an offset, so they are copied back unchanged.
		for (int i = 0; i < 10; i++) {
			TreeAdvancmentItem treeAdvancmentItem = treeAdvancment.getTreeAdvancmentItem(i + 1, CompetitorType.COMPETITOR1, TreeType.TABLE);
			treeAdvancmentModel.getTable1()[i] = treeAdvancmentItem.getFromMatch();
			treeAdvancmentItem = treeAdvancment.getTreeAdvancmentItem(i + 1, CompetitorType.COMPETITOR2, TreeType.TABLE);
			treeAdvancmentModel.getTable2()[i] = treeAdvancmentItem.getFromMatch();
		}
		for (int i = 0; i < 32; i++) {
			TreeAdvancmentItem treeAdvancmentItem = treeAdvancment.getTreeAdvancmentItem(i + 1, CompetitorType.COMPETITOR1, TreeType.TREE);
			treeAdvancmentModel.getDraw1()[i] = treeAdvancmentItem.getFromMatch();
			treeAdvancmentItem = treeAdvancment.getTreeAdvancmentItem(i + 1, CompetitorType.COMPETITOR2, TreeType.TREE);
			treeAdvancmentModel.getDraw2()[i] = treeAdvancmentItem.getFromMatch();
		}
		for (int i = 0; i < 16; i++) {
			TreeAdvancmentItem treeAdvancmentItem = treeAdvancment.getTreeAdvancmentItem(i + 33, CompetitorType.COMPETITOR1, TreeType.TREE);
			treeAdvancmentModel.getWinner1()[i] = treeAdvancmentItem.getFromMatch();
			treeAdvancmentItem = treeAdvancment.getTreeAdvancmentItem(i + 33, CompetitorType.COMPETITOR2, TreeType.TREE);
			treeAdvancmentModel.getWinner2()[i] = treeAdvancmentItem.getFromMatch();
		}
		// Reverses addPost's +32: a stored fromMatch of 37 for match 85 comes back as 5 in
		// winner1[20].
		for (int i = 16; i < 24; i++) {
			TreeAdvancmentItem treeAdvancmentItem = treeAdvancment.getTreeAdvancmentItem(i - 16 + 81, CompetitorType.COMPETITOR1, TreeType.TREE);
			treeAdvancmentModel.getWinner1()[i] = treeAdvancmentItem.getFromMatch() - 32;
			treeAdvancmentItem = treeAdvancment.getTreeAdvancmentItem(i - 16 + 81, CompetitorType.COMPETITOR2, TreeType.TREE);
			treeAdvancmentModel.getWinner2()[i] = treeAdvancmentItem.getFromMatch() - 32;
		}
		for (int i = 24; i < 28; i++) {
			TreeAdvancmentItem treeAdvancmentItem = treeAdvancment.getTreeAdvancmentItem(i - 24 + 105, CompetitorType.COMPETITOR1, TreeType.TREE);
			treeAdvancmentModel.getWinner1()[i] = treeAdvancmentItem.getFromMatch() - 80;
			treeAdvancmentItem = treeAdvancment.getTreeAdvancmentItem(i - 24 + 105, CompetitorType.COMPETITOR2, TreeType.TREE);
			treeAdvancmentModel.getWinner2()[i] = treeAdvancmentItem.getFromMatch() - 80;
		}
		for (int i = 28; i < 30; i++) {
			TreeAdvancmentItem treeAdvancmentItem = treeAdvancment.getTreeAdvancmentItem(i - 28 + 117, CompetitorType.COMPETITOR1, TreeType.TREE);
			treeAdvancmentModel.getWinner1()[i] = treeAdvancmentItem.getFromMatch() - 104;
			treeAdvancmentItem = treeAdvancment.getTreeAdvancmentItem(i - 28 + 117, CompetitorType.COMPETITOR2, TreeType.TREE);
			treeAdvancmentModel.getWinner2()[i] = treeAdvancmentItem.getFromMatch() - 104;
		}
		for (int i = 30; i < 31; i++) {
			TreeAdvancmentItem treeAdvancmentItem = treeAdvancment.getTreeAdvancmentItem(i - 30 + 124, CompetitorType.COMPETITOR1, TreeType.TREE);
			treeAdvancmentModel.getWinner1()[i] = treeAdvancmentItem.getFromMatch() - 116;
			treeAdvancmentItem = treeAdvancment.getTreeAdvancmentItem(i - 30 + 124, CompetitorType.COMPETITOR2, TreeType.TREE);
			treeAdvancmentModel.getWinner2()[i] = treeAdvancmentItem.getFromMatch() - 116;
		}
		// Matches 49-64 store positive source numbers, and negating them restores the negative
		// loserRo1 key, e.g. fromMatch 7 -> -7.
		for (int i = 0; i < 16; i++) {
			TreeAdvancmentItem treeAdvancmentItem = treeAdvancment.getTreeAdvancmentItem(i + 49, CompetitorType.COMPETITOR1, TreeType.TREE);
			treeAdvancmentModel.getLoser1()[i] = -treeAdvancmentItem.getFromMatch();
			treeAdvancmentItem = treeAdvancment.getTreeAdvancmentItem(i + 49, CompetitorType.COMPETITOR2, TreeType.TREE);
			treeAdvancmentModel.getLoser2()[i] = -treeAdvancmentItem.getFromMatch();
		}
		// For mixed blocks the stored SelectType, not the number, tells which offset was used.
		// LOSER: fromMatch 37 -> (37 - 32) * -1 = -5. WINNER: 53 - 48 = 5. Both reproduce the key
		// the form sent.
		for (int i = 16; i < 32; i++) {
			TreeAdvancmentItem treeAdvancmentItem = treeAdvancment.getTreeAdvancmentItem(i - 16 + 65, CompetitorType.COMPETITOR1, TreeType.TREE);
			treeAdvancmentModel.getLoser1()[i] = treeAdvancmentItem.getFromMatch();
			if (treeAdvancmentItem.getSelectType() == SelectType.LOSER) {
				treeAdvancmentModel.getLoser1()[i] = treeAdvancmentModel.getLoser1()[i] - 32;
				treeAdvancmentModel.getLoser1()[i] = treeAdvancmentModel.getLoser1()[i] * -1;
			} else {
				treeAdvancmentModel.getLoser1()[i] = treeAdvancmentModel.getLoser1()[i] - 48;
			}
			treeAdvancmentItem = treeAdvancment.getTreeAdvancmentItem(i - 16 + 65, CompetitorType.COMPETITOR2, TreeType.TREE);
			treeAdvancmentModel.getLoser2()[i] = treeAdvancmentItem.getFromMatch();
			if (treeAdvancmentItem.getSelectType() == SelectType.LOSER) {
				treeAdvancmentModel.getLoser2()[i] = treeAdvancmentModel.getLoser2()[i] - 32;
				treeAdvancmentModel.getLoser2()[i] = treeAdvancmentModel.getLoser2()[i] * -1;
			} else {
				treeAdvancmentModel.getLoser2()[i] = treeAdvancmentModel.getLoser2()[i] - 48;
			}
		}
		for (int i = 32; i < 40; i++) {
			TreeAdvancmentItem treeAdvancmentItem = treeAdvancment.getTreeAdvancmentItem(i - 32 + 89, CompetitorType.COMPETITOR1, TreeType.TREE);
			treeAdvancmentModel.getLoser1()[i] = treeAdvancmentItem.getFromMatch() - 64;
			treeAdvancmentItem = treeAdvancment.getTreeAdvancmentItem(i - 32 + 89, CompetitorType.COMPETITOR2, TreeType.TREE);
			treeAdvancmentModel.getLoser2()[i] = treeAdvancmentItem.getFromMatch() - 64;
		}
		// Same decoding with 80 for LOSER and 88 for WINNER. The later mixed blocks use 104/108
		// and 116/118, while the winner-only loser blocks subtract 64, 96, 112 and 120.
		for (int i = 40; i < 48; i++) {
			TreeAdvancmentItem treeAdvancmentItem = treeAdvancment.getTreeAdvancmentItem(i - 40 + 97, CompetitorType.COMPETITOR1, TreeType.TREE);
			treeAdvancmentModel.getLoser1()[i] = treeAdvancmentItem.getFromMatch();
			if (treeAdvancmentItem.getSelectType() == SelectType.LOSER) {
				treeAdvancmentModel.getLoser1()[i] = treeAdvancmentModel.getLoser1()[i] - 80;
				treeAdvancmentModel.getLoser1()[i] = treeAdvancmentModel.getLoser1()[i] * -1;
			} else {
				treeAdvancmentModel.getLoser1()[i] = treeAdvancmentModel.getLoser1()[i] - 88;
			}
			treeAdvancmentItem = treeAdvancment.getTreeAdvancmentItem(i - 40 + 97, CompetitorType.COMPETITOR2, TreeType.TREE);
			treeAdvancmentModel.getLoser2()[i] = treeAdvancmentItem.getFromMatch();
			if (treeAdvancmentItem.getSelectType() == SelectType.LOSER) {
				treeAdvancmentModel.getLoser2()[i] = treeAdvancmentModel.getLoser2()[i] - 80;
				treeAdvancmentModel.getLoser2()[i] = treeAdvancmentModel.getLoser2()[i] * -1;
			} else {
				treeAdvancmentModel.getLoser2()[i] = treeAdvancmentModel.getLoser2()[i] - 88;
			}
		}
		for (int i = 48; i < 52; i++) {
			TreeAdvancmentItem treeAdvancmentItem = treeAdvancment.getTreeAdvancmentItem(i - 48 + 109, CompetitorType.COMPETITOR1, TreeType.TREE);
			treeAdvancmentModel.getLoser1()[i] = treeAdvancmentItem.getFromMatch() - 96;
			treeAdvancmentItem = treeAdvancment.getTreeAdvancmentItem(i - 48 + 109, CompetitorType.COMPETITOR2, TreeType.TREE);
			treeAdvancmentModel.getLoser2()[i] = treeAdvancmentItem.getFromMatch() - 96;
		}
		for (int i = 52; i < 56; i++) {
			TreeAdvancmentItem treeAdvancmentItem = treeAdvancment.getTreeAdvancmentItem(i - 52 + 113, CompetitorType.COMPETITOR1, TreeType.TREE);
			treeAdvancmentModel.getLoser1()[i] = treeAdvancmentItem.getFromMatch();
			if (treeAdvancmentItem.getSelectType() == SelectType.LOSER) {
				treeAdvancmentModel.getLoser1()[i] = treeAdvancmentModel.getLoser1()[i] - 104;
				treeAdvancmentModel.getLoser1()[i] = treeAdvancmentModel.getLoser1()[i] * -1;
			} else {
				treeAdvancmentModel.getLoser1()[i] = treeAdvancmentModel.getLoser1()[i] - 108;
			}
			treeAdvancmentItem = treeAdvancment.getTreeAdvancmentItem(i - 52 + 113, CompetitorType.COMPETITOR2, TreeType.TREE);
			treeAdvancmentModel.getLoser2()[i] = treeAdvancmentItem.getFromMatch();
			if (treeAdvancmentItem.getSelectType() == SelectType.LOSER) {
				treeAdvancmentModel.getLoser2()[i] = treeAdvancmentModel.getLoser2()[i] - 104;
				treeAdvancmentModel.getLoser2()[i] = treeAdvancmentModel.getLoser2()[i] * -1;
			} else {
				treeAdvancmentModel.getLoser2()[i] = treeAdvancmentModel.getLoser2()[i] - 108;
			}
		}
		for (int i = 56; i < 58; i++) {
			TreeAdvancmentItem treeAdvancmentItem = treeAdvancment.getTreeAdvancmentItem(i - 56 + 119, CompetitorType.COMPETITOR1, TreeType.TREE);
			treeAdvancmentModel.getLoser1()[i] = treeAdvancmentItem.getFromMatch() - 112;
			treeAdvancmentItem = treeAdvancment.getTreeAdvancmentItem(i - 56 + 119, CompetitorType.COMPETITOR2, TreeType.TREE);
			treeAdvancmentModel.getLoser2()[i] = treeAdvancmentItem.getFromMatch() - 112;
		}
		for (int i = 58; i < 60; i++) {
			TreeAdvancmentItem treeAdvancmentItem = treeAdvancment.getTreeAdvancmentItem(i - 58 + 121, CompetitorType.COMPETITOR1, TreeType.TREE);
			treeAdvancmentModel.getLoser1()[i] = treeAdvancmentItem.getFromMatch();
			if (treeAdvancmentItem.getSelectType() == SelectType.LOSER) {
				treeAdvancmentModel.getLoser1()[i] = treeAdvancmentModel.getLoser1()[i] - 116;
				treeAdvancmentModel.getLoser1()[i] = treeAdvancmentModel.getLoser1()[i] * -1;
			} else {
				treeAdvancmentModel.getLoser1()[i] = treeAdvancmentModel.getLoser1()[i] - 118;
			}
			treeAdvancmentItem = treeAdvancment.getTreeAdvancmentItem(i - 58 + 121, CompetitorType.COMPETITOR2, TreeType.TREE);
			treeAdvancmentModel.getLoser2()[i] = treeAdvancmentItem.getFromMatch();
			if (treeAdvancmentItem.getSelectType() == SelectType.LOSER) {
				treeAdvancmentModel.getLoser2()[i] = treeAdvancmentModel.getLoser2()[i] - 116;
				treeAdvancmentModel.getLoser2()[i] = treeAdvancmentModel.getLoser2()[i] * -1;
			} else {
				treeAdvancmentModel.getLoser2()[i] = treeAdvancmentModel.getLoser2()[i] - 118;
			}
		}
		for (int i = 60; i < 61; i++) {
			TreeAdvancmentItem treeAdvancmentItem = treeAdvancment.getTreeAdvancmentItem(i - 60 + 123, CompetitorType.COMPETITOR1, TreeType.TREE);
			treeAdvancmentModel.getLoser1()[i] = treeAdvancmentItem.getFromMatch() - 120;
			treeAdvancmentItem = treeAdvancment.getTreeAdvancmentItem(i - 60 + 123, CompetitorType.COMPETITOR2, TreeType.TREE);
			treeAdvancmentModel.getLoser2()[i] = treeAdvancmentItem.getFromMatch() - 120;
		}
		// The option maps are added as in add, since both render the same edit view.
		addFormOptions(model, RequestContextUtils.getLocale(request));
		return "system-settings/tree-advancment-edit";
	}

	/**
	 * Saves changes to an existing record by updating its items in place. forMatch, competitor
	 * side and tree type stay as stored; only fromMatch and SelectType are recomputed, with the
	 * same offsets and sign rules as addPost, so the two methods must stay in step. The name is
	 * replaced and the status is left unchanged.
	 */
	@RequestMapping(value = "/edit/{treeAdvancmentId}", method = RequestMethod.POST)
	public String editPost(final HttpServletRequest request, final Model model, @PathVariable("treeAdvancmentId") final Long treeAdvancmentId, @ModelAttribute("treeAdvancment") @Valid final TreeAdvancmentModel treeAdvancmentModel, final BindingResult bindingResult) {
		// On errors edit is reused. It reloads the record and refills the name and arrays from
		// storage before rendering, while bindingResult still carries the errors.
		if (bindingResult.hasErrors()) {
			return edit(request, model, treeAdvancmentId, treeAdvancmentModel, bindingResult);
		}
		// The record is fetched again by id for this request rather than taken from the session.
		TreeAdvancment treeAdvancment = getManagersList().getTreeAdvancmentManager().getById(treeAdvancmentId);
		treeAdvancment.setName(treeAdvancmentModel.getName());
		for (int i = 0; i < 10; i++) {
			TreeAdvancmentItem treeAdvancmentItem = treeAdvancment.getTreeAdvancmentItem(i + 1, CompetitorType.COMPETITOR1, TreeType.TABLE);
			treeAdvancmentItem.setFromMatch(treeAdvancmentModel.getTable1()[i]);
			treeAdvancmentItem.setSelectType(SelectType.DRAW);
			treeAdvancmentItem = treeAdvancment.getTreeAdvancmentItem(i + 1, CompetitorType.COMPETITOR2, TreeType.TABLE);
			treeAdvancmentItem.setFromMatch(treeAdvancmentModel.getTable2()[i]);
			treeAdvancmentItem.setSelectType(SelectType.DRAW);
		}
		// Table and draw items are reset to DRAW with the posted positions stored unchanged, as in
		// addPost.
		for (int i = 0; i < 32; i++) {
			TreeAdvancmentItem treeAdvancmentItem = treeAdvancment.getTreeAdvancmentItem(i + 1, CompetitorType.COMPETITOR1, TreeType.TREE);
			treeAdvancmentItem.setFromMatch(treeAdvancmentModel.getDraw1()[i]);
			treeAdvancmentItem.setSelectType(SelectType.DRAW);
			treeAdvancmentItem = treeAdvancment.getTreeAdvancmentItem(i + 1, CompetitorType.COMPETITOR2, TreeType.TREE);
			treeAdvancmentItem.setFromMatch(treeAdvancmentModel.getDraw2()[i]);
			treeAdvancmentItem.setSelectType(SelectType.DRAW);
		}
		// The winner blocks reuse addPost's offsets 0, 32, 80, 104 and 116 and always set WINNER.
		for (int i = 0; i < 16; i++) {
			TreeAdvancmentItem treeAdvancmentItem = treeAdvancment.getTreeAdvancmentItem(i + 33, CompetitorType.COMPETITOR1, TreeType.TREE);
			treeAdvancmentItem.setFromMatch(treeAdvancmentModel.getWinner1()[i]);
			treeAdvancmentItem.setSelectType(SelectType.WINNER);
			treeAdvancmentItem = treeAdvancment.getTreeAdvancmentItem(i + 33, CompetitorType.COMPETITOR2, TreeType.TREE);
			treeAdvancmentItem.setFromMatch(treeAdvancmentModel.getWinner2()[i]);
			treeAdvancmentItem.setSelectType(SelectType.WINNER);
		}
		for (int i = 16; i < 24; i++) {
			TreeAdvancmentItem treeAdvancmentItem = treeAdvancment.getTreeAdvancmentItem(i - 16 + 81, CompetitorType.COMPETITOR1, TreeType.TREE);
			treeAdvancmentItem.setFromMatch(treeAdvancmentModel.getWinner1()[i] + 32);
			treeAdvancmentItem.setSelectType(SelectType.WINNER);
			treeAdvancmentItem = treeAdvancment.getTreeAdvancmentItem(i - 16 + 81, CompetitorType.COMPETITOR2, TreeType.TREE);
			treeAdvancmentItem.setFromMatch(treeAdvancmentModel.getWinner2()[i] + 32);
			treeAdvancmentItem.setSelectType(SelectType.WINNER);
		}
		for (int i = 24; i < 28; i++) {
			TreeAdvancmentItem treeAdvancmentItem = treeAdvancment.getTreeAdvancmentItem(i - 24 + 105, CompetitorType.COMPETITOR1, TreeType.TREE);
			treeAdvancmentItem.setFromMatch(treeAdvancmentModel.getWinner1()[i] + 80);
			treeAdvancmentItem.setSelectType(SelectType.WINNER);
			treeAdvancmentItem = treeAdvancment.getTreeAdvancmentItem(i - 24 + 105, CompetitorType.COMPETITOR2, TreeType.TREE);
			treeAdvancmentItem.setFromMatch(treeAdvancmentModel.getWinner2()[i] + 80);
			treeAdvancmentItem.setSelectType(SelectType.WINNER);
		}
		for (int i = 28; i < 30; i++) {
			TreeAdvancmentItem treeAdvancmentItem = treeAdvancment.getTreeAdvancmentItem(i - 28 + 117, CompetitorType.COMPETITOR1, TreeType.TREE);
			treeAdvancmentItem.setFromMatch(treeAdvancmentModel.getWinner1()[i] + 104);
			treeAdvancmentItem.setSelectType(SelectType.WINNER);
			treeAdvancmentItem = treeAdvancment.getTreeAdvancmentItem(i - 28 + 117, CompetitorType.COMPETITOR2, TreeType.TREE);
			treeAdvancmentItem.setFromMatch(treeAdvancmentModel.getWinner2()[i] + 104);
			treeAdvancmentItem.setSelectType(SelectType.WINNER);
		}
		for (int i = 30; i < 31; i++) {
			TreeAdvancmentItem treeAdvancmentItem = treeAdvancment.getTreeAdvancmentItem(i - 30 + 124, CompetitorType.COMPETITOR1, TreeType.TREE);
			treeAdvancmentItem.setFromMatch(treeAdvancmentModel.getWinner1()[i] + 116);
			treeAdvancmentItem.setSelectType(SelectType.WINNER);
			treeAdvancmentItem = treeAdvancment.getTreeAdvancmentItem(i - 30 + 124, CompetitorType.COMPETITOR2, TreeType.TREE);
			treeAdvancmentItem.setFromMatch(treeAdvancmentModel.getWinner2()[i] + 116);
			treeAdvancmentItem.setSelectType(SelectType.WINNER);
		}
		// Matches 49-64 negate the posted value and are always LOSER, as in addPost.
		for (int i = 0; i < 16; i++) {
			TreeAdvancmentItem treeAdvancmentItem = treeAdvancment.getTreeAdvancmentItem(i + 49, CompetitorType.COMPETITOR1, TreeType.TREE);
			treeAdvancmentItem.setFromMatch(-treeAdvancmentModel.getLoser1()[i]);
			treeAdvancmentItem.setSelectType(SelectType.LOSER);
			treeAdvancmentItem = treeAdvancment.getTreeAdvancmentItem(i + 49, CompetitorType.COMPETITOR2, TreeType.TREE);
			treeAdvancmentItem.setFromMatch(-treeAdvancmentModel.getLoser2()[i]);
			treeAdvancmentItem.setSelectType(SelectType.LOSER);
		}
		// In the mixed blocks (16-31 here, then 40-47, 52-55 and 58-59) an edit can switch an item
		// between WINNER and LOSER, because both fromMatch and SelectType are rewritten from the
		// sign of the posted value.
		for (int i = 16; i < 32; i++) {
			TreeAdvancmentItem treeAdvancmentItem = treeAdvancment.getTreeAdvancmentItem(i - 16 + 65, CompetitorType.COMPETITOR1, TreeType.TREE);
			treeAdvancmentItem.setFromMatch(treeAdvancmentModel.getLoser1()[i] > 0 ? (treeAdvancmentModel.getLoser1()[i] + 48) : (-treeAdvancmentModel.getLoser1()[i] + 32));
			treeAdvancmentItem.setSelectType(treeAdvancmentModel.getLoser1()[i] > 0 ? SelectType.WINNER : SelectType.LOSER);
			treeAdvancmentItem = treeAdvancment.getTreeAdvancmentItem(i - 16 + 65, CompetitorType.COMPETITOR2, TreeType.TREE);
			treeAdvancmentItem.setFromMatch(treeAdvancmentModel.getLoser2()[i] > 0 ? (treeAdvancmentModel.getLoser2()[i] + 48) : (-treeAdvancmentModel.getLoser2()[i] + 32));
			treeAdvancmentItem.setSelectType(treeAdvancmentModel.getLoser2()[i] > 0 ? SelectType.WINNER : SelectType.LOSER);
		}
		for (int i = 32; i < 40; i++) {
			TreeAdvancmentItem treeAdvancmentItem = treeAdvancment.getTreeAdvancmentItem(i - 32 + 89, CompetitorType.COMPETITOR1, TreeType.TREE);
			treeAdvancmentItem.setFromMatch(treeAdvancmentModel.getLoser1()[i] + 64);
			treeAdvancmentItem.setSelectType(SelectType.WINNER);
			treeAdvancmentItem = treeAdvancment.getTreeAdvancmentItem(i - 32 + 89, CompetitorType.COMPETITOR2, TreeType.TREE);
			treeAdvancmentItem.setFromMatch(treeAdvancmentModel.getLoser2()[i] + 64);
			treeAdvancmentItem.setSelectType(SelectType.WINNER);
		}
		for (int i = 40; i < 48; i++) {
			TreeAdvancmentItem treeAdvancmentItem = treeAdvancment.getTreeAdvancmentItem(i - 40 + 97, CompetitorType.COMPETITOR1, TreeType.TREE);
			treeAdvancmentItem.setFromMatch(treeAdvancmentModel.getLoser1()[i] > 0 ? (treeAdvancmentModel.getLoser1()[i] + 88) : (-treeAdvancmentModel.getLoser1()[i] + 80));
			treeAdvancmentItem.setSelectType(treeAdvancmentModel.getLoser1()[i] > 0 ? SelectType.WINNER : SelectType.LOSER);
			treeAdvancmentItem = treeAdvancment.getTreeAdvancmentItem(i - 40 + 97, CompetitorType.COMPETITOR2, TreeType.TREE);
			treeAdvancmentItem.setFromMatch(treeAdvancmentModel.getLoser2()[i] > 0 ? (treeAdvancmentModel.getLoser2()[i] + 88) : (-treeAdvancmentModel.getLoser2()[i] + 80));
			treeAdvancmentItem.setSelectType(treeAdvancmentModel.getLoser2()[i] > 0 ? SelectType.WINNER : SelectType.LOSER);
		}
		for (int i = 48; i < 52; i++) {
			TreeAdvancmentItem treeAdvancmentItem = treeAdvancment.getTreeAdvancmentItem(i - 48 + 109, CompetitorType.COMPETITOR1, TreeType.TREE);
			treeAdvancmentItem.setFromMatch(treeAdvancmentModel.getLoser1()[i] + 96);
			treeAdvancmentItem.setSelectType(SelectType.WINNER);
			treeAdvancmentItem = treeAdvancment.getTreeAdvancmentItem(i - 48 + 109, CompetitorType.COMPETITOR2, TreeType.TREE);
			treeAdvancmentItem.setFromMatch(treeAdvancmentModel.getLoser2()[i] + 96);
			treeAdvancmentItem.setSelectType(SelectType.WINNER);
		}
		for (int i = 52; i < 56; i++) {
			TreeAdvancmentItem treeAdvancmentItem = treeAdvancment.getTreeAdvancmentItem(i - 52 + 113, CompetitorType.COMPETITOR1, TreeType.TREE);
			treeAdvancmentItem.setFromMatch(treeAdvancmentModel.getLoser1()[i] > 0 ? (treeAdvancmentModel.getLoser1()[i] + 108) : (-treeAdvancmentModel.getLoser1()[i] + 104));
			treeAdvancmentItem.setSelectType(treeAdvancmentModel.getLoser1()[i] > 0 ? SelectType.WINNER : SelectType.LOSER);
			treeAdvancmentItem = treeAdvancment.getTreeAdvancmentItem(i - 52 + 113, CompetitorType.COMPETITOR2, TreeType.TREE);
			treeAdvancmentItem.setFromMatch(treeAdvancmentModel.getLoser2()[i] > 0 ? (treeAdvancmentModel.getLoser2()[i] + 108) : (-treeAdvancmentModel.getLoser2()[i] + 104));
			treeAdvancmentItem.setSelectType(treeAdvancmentModel.getLoser2()[i] > 0 ? SelectType.WINNER : SelectType.LOSER);
		}
		for (int i = 56; i < 58; i++) {
			TreeAdvancmentItem treeAdvancmentItem = treeAdvancment.getTreeAdvancmentItem(i - 56 + 119, CompetitorType.COMPETITOR1, TreeType.TREE);
			treeAdvancmentItem.setFromMatch(treeAdvancmentModel.getLoser1()[i] + 112);
			treeAdvancmentItem.setSelectType(SelectType.WINNER);
			treeAdvancmentItem = treeAdvancment.getTreeAdvancmentItem(i - 56 + 119, CompetitorType.COMPETITOR2, TreeType.TREE);
			treeAdvancmentItem.setFromMatch(treeAdvancmentModel.getLoser2()[i] + 112);
			treeAdvancmentItem.setSelectType(SelectType.WINNER);
		}
		for (int i = 58; i < 60; i++) {
			TreeAdvancmentItem treeAdvancmentItem = treeAdvancment.getTreeAdvancmentItem(i - 58 + 121, CompetitorType.COMPETITOR1, TreeType.TREE);
			treeAdvancmentItem.setFromMatch(treeAdvancmentModel.getLoser1()[i] > 0 ? (treeAdvancmentModel.getLoser1()[i] + 118) : (-treeAdvancmentModel.getLoser1()[i] + 116));
			treeAdvancmentItem.setSelectType(treeAdvancmentModel.getLoser1()[i] > 0 ? SelectType.WINNER : SelectType.LOSER);
			treeAdvancmentItem = treeAdvancment.getTreeAdvancmentItem(i - 58 + 121, CompetitorType.COMPETITOR2, TreeType.TREE);
			treeAdvancmentItem.setFromMatch(treeAdvancmentModel.getLoser2()[i] > 0 ? (treeAdvancmentModel.getLoser2()[i] + 118) : (-treeAdvancmentModel.getLoser2()[i] + 116));
			treeAdvancmentItem.setSelectType(treeAdvancmentModel.getLoser2()[i] > 0 ? SelectType.WINNER : SelectType.LOSER);
		}
		for (int i = 60; i < 61; i++) {
			TreeAdvancmentItem treeAdvancmentItem = treeAdvancment.getTreeAdvancmentItem(i - 60 + 123, CompetitorType.COMPETITOR1, TreeType.TREE);
			treeAdvancmentItem.setFromMatch(treeAdvancmentModel.getLoser1()[i] + 120);
			treeAdvancmentItem.setSelectType(SelectType.WINNER);
			treeAdvancmentItem = treeAdvancment.getTreeAdvancmentItem(i - 60 + 123, CompetitorType.COMPETITOR2, TreeType.TREE);
			treeAdvancmentItem.setFromMatch(treeAdvancmentModel.getLoser2()[i] + 120);
			treeAdvancmentItem.setSelectType(SelectType.WINNER);
		}
		// One update call saves the new name and every modified item. The redirect carries
		// messageCode 2, so list shows the updated text.
		getManagersList().getTreeAdvancmentManager().updateTreeAvancment(treeAdvancment);
		return "redirect:/system-settings/tree-advancments?messageCode=2";
	}

	/**
	 * Soft delete: the record is kept with status DELETED, which list filters out by requiring
	 * ACTIVE. The mapping names no HTTP method, so a plain GET link reaches it as well. It
	 * redirects with messageCode 3.
	 */
	@RequestMapping(value = "/delete/{treeAdvancmentId}")
	public String delete(final HttpServletRequest request, final Model model, @PathVariable("treeAdvancmentId") final Long treeAdvancmentId) {
		TreeAdvancment treeAdvancment = getManagersList().getTreeAdvancmentManager().getById(treeAdvancmentId);
		treeAdvancment.setStatus(TreeAdvancment.Status.DELETED);
		getManagersList().getTreeAdvancmentManager().updateTreeAvancment(treeAdvancment);
		return "redirect:/system-settings/tree-advancments?messageCode=3";
	}
}
