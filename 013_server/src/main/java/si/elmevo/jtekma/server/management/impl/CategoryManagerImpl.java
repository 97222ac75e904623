/*
 * Provides the transactional service operations on competition categories, mostly passing through
 * to CategoryDAO and coordinating with the other managers injected by setters. Creating a category
 * persists it and then pre-creates placeholder matches for the fighting, duo and newaza types.
 * Full loads and full updates attach or save the type-specific settings (tree advancement, weight
 * option, age option) with one instanceof check per subtype. Deletion is a status change after the
 * category's matches are taken off tatami scheduling, and deleteEmptyCategories applies it to
 * every active category with no competitors. Saving a draw is always followed by a tree update so
 * the bracket reflects the new draw.
 */
package si.elmevo.jtekma.server.management.impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.transaction.annotation.Transactional;

import si.elmevo.common.dl.query.DataFilter;
import si.elmevo.common.dl.query.ExampleFilter;
import si.elmevo.common.dl.query.FieldFilter;
import si.elmevo.common.dl.query.GroupFilter;
import si.elmevo.common.dl.query.PageDataResult;
import si.elmevo.common.dl.query.SimpleDataFilter;
import si.elmevo.common.utils.CollectionUtil;
import si.elmevo.jtekma.common.category.Category;
import si.elmevo.jtekma.common.category.CategoryCompetitorCount;
import si.elmevo.jtekma.common.category.CategoryMatchCount;
import si.elmevo.jtekma.common.category.Duo2023Category;
import si.elmevo.jtekma.common.category.DuoCategory;
import si.elmevo.jtekma.common.category.FightingCategory;
import si.elmevo.jtekma.common.category.NewazaCategory;
import si.elmevo.jtekma.common.category.TreeCategory;
import si.elmevo.jtekma.common.club.Club;
import si.elmevo.jtekma.common.competition.Competition;
import si.elmevo.jtekma.common.competitors.Competitor;
import si.elmevo.jtekma.common.competitors.GroupDraw;
import si.elmevo.jtekma.common.matches.DuoPresentation;
import si.elmevo.jtekma.common.matches.Match;
import si.elmevo.jtekma.common.matches.Rank;
import si.elmevo.jtekma.common.system.User;
import si.elmevo.jtekma.server.dl.dao.CategoryDAO;
import si.elmevo.jtekma.server.management.AgeCategoryOptionManager;
import si.elmevo.jtekma.server.management.CategoryManager;
import si.elmevo.jtekma.server.management.CategoryTreeUpdateManager;
import si.elmevo.jtekma.server.management.MatchManager;
import si.elmevo.jtekma.server.management.TatamiFightsManager;
import si.elmevo.jtekma.server.management.TreeAdvancmentManager;
import si.elmevo.jtekma.server.management.WeightCategoryOptionManager;

/**
 * Every collaborator is set through a setter rather than a constructor, so each field stays null
 * until its setter is called, and any method that uses a collaborator fails if it was never set.
 */
public class CategoryManagerImpl implements CategoryManager {

	private static final Logger LOGGER = LoggerFactory.getLogger(CategoryManagerImpl.class);

	/**
	 * Reads and writes of category rows, draws, placings, options and counts all go through this
	 * DAO; the other managers handle matches, options, tree recalculation and tatami scheduling.
	 */
	private CategoryDAO categoryDAO;
	private MatchManager matchManager;
	private TreeAdvancmentManager treeAdvancmentManager;
	private WeightCategoryOptionManager weightCategoryOptionManager;
	private AgeCategoryOptionManager ageCategoryOptionManager;
	private CategoryTreeUpdateManager categoryTreeUpdateManager;
	private TatamiFightsManager tatamiFightsManager;

	public void setCategoryDAO(CategoryDAO categoryDAO) {
		this.categoryDAO = categoryDAO;
	}

	public void setMatchManager(MatchManager matchManager) {
		this.matchManager = matchManager;
	}

	public void setTreeAdvancmentManager(TreeAdvancmentManager treeAdvancmentManager) {
		this.treeAdvancmentManager = treeAdvancmentManager;
	}

	public void setWeightCategoryOptionManager(WeightCategoryOptionManager weightCategoryOptionManager) {
		this.weightCategoryOptionManager = weightCategoryOptionManager;
	}

	public void setAgeCategoryOptionManager(AgeCategoryOptionManager ageCategoryOptionManager) {
		this.ageCategoryOptionManager = ageCategoryOptionManager;
	}

	public void setCategoryTreeUpdateManager(CategoryTreeUpdateManager categoryTreeUpdateManager) {
		this.categoryTreeUpdateManager = categoryTreeUpdateManager;
	}

	public void setTatamiFightsManager(TatamiFightsManager tatamiFightsManager) {
		this.tatamiFightsManager = tatamiFightsManager;
	}

	@Override
	@Transactional("jtekmaTransactionManager")
	public Category createCategory(Category category) {
		LOGGER.debug("Creating category: {}", category);
		// The reference is replaced with what the DAO returns, so the placeholder matches below
		// point at the created object rather than the caller's argument.
		category = categoryDAO.create(category);

		List<Match> matches = new LinkedList<>();
		if (category.getType() == Category.Type.FIGHTING) {
			// FIGHTING, DUO and NEWAZA each get 124 matches numbered 1 to 124, all WAITING, not
			// needed and empty; the three loops differ only in the Match.Type they set.
			for (int i = 1; i <= 124; i++) {
				Match match = new Match();
				match.setCategory(category);
				match.setFightNumber(i);
				match.setNoWinner(false);
				match.setStatus(Match.Status.WAITING);
				match.setType(Match.Type.FIGHT);
				match.setNotNeeded(true);
				match.setMatchEmpty(true);
				matches.add(match);
			}
		} else if (category.getType() == Category.Type.DUO) {
			for (int i = 1; i <= 124; i++) {
				Match match = new Match();
				match.setCategory(category);
				match.setFightNumber(i);
				match.setNoWinner(false);
				match.setStatus(Match.Status.WAITING);
				match.setType(Match.Type.DUO);
				match.setNotNeeded(true);
				match.setMatchEmpty(true);
				matches.add(match);
			}
		} else if (category.getType() == Category.Type.NEWAZA) {
			for (int i = 1; i <= 124; i++) {
				Match match = new Match();
				match.setCategory(category);
				match.setFightNumber(i);
				match.setNoWinner(false);
				match.setStatus(Match.Status.WAITING);
				match.setType(Match.Type.NEWAZA);
				match.setNotNeeded(true);
				match.setMatchEmpty(true);
				matches.add(match);
			}
		} else if (category.getType() == Category.Type.DUO_2023) {
			// no matches are pre-created for this type
		}

		// Skips the match manager entirely when no placeholders were built, as for DUO_2023.
		if (CollectionUtil.isNotEmpty(matches)) {
			matchManager.createMatches(matches);
		}

		return category;
	}

	/**
	 * Runs every creation inside this one transaction and returns the same list it was given; the
	 * objects returned by createCategory are not put back into it.
	 */
	@Transactional("jtekmaTransactionManager")
	public List<Category> createCategories(List<Category> categories) {
		for (Category category : categories) {
			createCategory(category);
		}

		return categories;
	}

	@Transactional("jtekmaTransactionManager")
	public Category updateCategory(Category category) {
		LOGGER.debug("Updating category: {}", category);
		return categoryDAO.update(category);
	}

	@Transactional("jtekmaTransactionManager")
	public Category updateCategoryFull(Category category) {
		LOGGER.debug("Updating category full data: {}", category);

		// The type checks below look at the object returned by the update, not the argument.
		category = categoryDAO.update(category);

		// These are separate if statements rather than else-if, so an object that matches more
		// than one subtype gets every applicable link saved.
		if (category instanceof TreeCategory) {
			TreeCategory treeCategory = (TreeCategory) category;
			categoryDAO.setCategoryTreeAdvancment(treeCategory, treeCategory.getTreeAdvancment());
		}

		if (category instanceof FightingCategory) {
			FightingCategory fightingCategory = (FightingCategory) category;
			categoryDAO.setCategoryWeightCategoryOption(fightingCategory, fightingCategory.getWeightCategoryOption());
			categoryDAO.setCategoryAgeCategoryOption(fightingCategory, fightingCategory.getAgeCategoryOption());
		}
		// Duo categories only carry an age option, so no weight option is written for them.
		if (category instanceof DuoCategory) {
			DuoCategory duoCategory = (DuoCategory) category;
			categoryDAO.setCategoryAgeCategoryOption(duoCategory, duoCategory.getAgeCategoryOption());
		}
		if (category instanceof NewazaCategory) {
			NewazaCategory newazaCategory = (NewazaCategory) category;
			categoryDAO.setCategoryWeightCategoryOption(newazaCategory, newazaCategory.getWeightCategoryOption());
			categoryDAO.setCategoryAgeCategoryOption(newazaCategory, newazaCategory.getAgeCategoryOption());
		}

		return category;
	}

	@Transactional("jtekmaTransactionManager")
	public void deleteCategory(Category category) {
		LOGGER.debug("Deleting category {}", category);

		// Runs first and uses the caller's object, so the category's matches leave the tatami
		// schedule before its status changes.
		tatamiFightsManager.removeMatchesForCategory(category);

		// Reloads by id so that only the status change is saved on the stored state; any other
		// edits on the passed object are not written.
		category = categoryDAO.getById(category.getCategoryId());
		category.setStatus(Category.Status.DELETED);
		categoryDAO.update(category);
	}

	@Override
	@Transactional("jtekmaTransactionManager")
	public Category getById(Long categoryId) {
		return categoryDAO.getById(categoryId);
	}

	@Override
	@Transactional("jtekmaTransactionManager")
	public Category getFullById(Long categoryId) {
		Category category = categoryDAO.getById(categoryId);

		if (category instanceof TreeCategory) {
			TreeCategory treeCategory = (TreeCategory) category;
			treeCategory.setTreeAdvancment(treeAdvancmentManager.getForCategory(treeCategory));
		}

		if (category instanceof FightingCategory) {
			FightingCategory fightingCategory = (FightingCategory) category;
			fightingCategory.setWeightCategoryOption(weightCategoryOptionManager.getForCategory(fightingCategory));
			fightingCategory.setAgeCategoryOption(ageCategoryOptionManager.getForCategory(fightingCategory));
		}

		if (category instanceof DuoCategory) {
			DuoCategory duoCategory = (DuoCategory) category;
			duoCategory.setAgeCategoryOption(ageCategoryOptionManager.getForCategory(duoCategory));
		}

		if (category instanceof NewazaCategory) {
			NewazaCategory newazaCategory = (NewazaCategory) category;
			newazaCategory.setWeightCategoryOption(weightCategoryOptionManager.getForCategory(newazaCategory));
			newazaCategory.setAgeCategoryOption(ageCategoryOptionManager.getForCategory(newazaCategory));
		}

		return category;
	}

	@Override
	@Transactional("jtekmaTransactionManager")
	public PageDataResult<Category> find(Competition competition, DataFilter dataFilter) {
		// Wraps the caller's filter in an AND group together with the competition match. For
		// example, a name filter becomes AND(competition = id, name filter), so results never
		// cross competitions.
		GroupFilter rootFilter = new GroupFilter(GroupFilter.Combine.AND);
		rootFilter.addFilter(new FieldFilter("competition", FieldFilter.Comparator.EQUAL, competition.getId()));
		rootFilter.addFilter(dataFilter.getFilter());
		((SimpleDataFilter) dataFilter).setFilter(rootFilter);

		return categoryDAO.find(dataFilter, false);
	}

	@Transactional("jtekmaTransactionManager")
	public void deleteEmptyCategories(Competition competition) {
		// Only ACTIVE categories are checked, so already deleted ones are not deleted again.
		List<Category> categories = getActiveCategoriesForCompetition(competition);

		Map<Category, CategoryCompetitorCount> competitorCount = getCategoryCompetitorCount(new HashSet<>(categories));
		for (Map.Entry<Category, CategoryCompetitorCount> entry : competitorCount.entrySet()) {
			// Categories that are missing from the count map are left alone. Each match goes
			// through deleteCategory, which also clears its tatami matches.
			if (entry.getValue().getAllCompetitors() == 0) {
				deleteCategory(entry.getKey());
			}
		}
	}

	@Override
	@Transactional("jtekmaTransactionManager")
	public Map<Competitor, Integer> getDraw(Category category) {
		return categoryDAO.getDraw(category);
	}

	@Override
	@Transactional("jtekmaTransactionManager")
	public Map<Competitor, GroupDraw> getGroupDraw(Category category) {
		return categoryDAO.getGroupDraw(category);
	}

	@Override
	@Transactional("jtekmaTransactionManager")
	public Map<Integer, Competitor> getDrawAsNumber(Category category) {
		Map<Competitor, Integer> draw = getDraw(category);

		Map<Integer, Competitor> drawAsNumber = new HashMap<>();
		for (Map.Entry<Competitor, Integer> entry : draw.entrySet()) {
			drawAsNumber.put(entry.getValue(), entry.getKey());
		}

		return drawAsNumber;
	}

	@Override
	@Transactional("jtekmaTransactionManager")
	public void setDraw(Category category, Map<Competitor, Integer> draw) {
		// The draw is stored before the tree update so that the recalculation reads the new
		// positions.
		categoryDAO.setDraw(category, draw);
		categoryTreeUpdateManager.updateCategory(category);
	}

	@Override
	@Transactional("jtekmaTransactionManager")
	public void setGroupDraw(Category category, Map<Competitor, GroupDraw> draw) {
		// Same ordering as setDraw: the group draw is stored first, then the tree is recalculated
		// from it.
		categoryDAO.setGroupDraw(category, draw);
		categoryTreeUpdateManager.updateCategory(category);
	}

	@Override
	@Transactional("jtekmaTransactionManager")
	public void setPlacings(Category category, Map<Competitor, Integer> placings) {
		// Unlike the draw setters, storing placings triggers no tree update.
		categoryDAO.setPlacings(category, placings);
	}

	@Override
	@Transactional("jtekmaTransactionManager")
	public void setPlacings(Category category, Map<Competitor, Integer> placings, Rank rank) {
		categoryDAO.setPlacings(category, placings, rank);
	}

	@Override
	@Transactional("jtekmaTransactionManager")
	public Map<Competitor, Integer> getPlacings(Category category) {
		return categoryDAO.getPlacings(category);
	}

	@Override
	@Transactional("jtekmaTransactionManager")
	public Map<Competitor, Integer> getPlacings(Category category, Rank rank) {
		return categoryDAO.getPlacings(category, rank);
	}

	@Override
	@Transactional("jtekmaTransactionManager")
	public List<Category> getCategoriesForCompetitor(Competitor competitor) {
		return categoryDAO.getCategoriesForCompetitor(competitor);
	}

	@Transactional("jtekmaTransactionManager")
	public void setCategoryTreeType(TreeCategory category, TreeCategory.TreeType treeType) {
		categoryDAO.setCategoryTreeType(category, treeType);
	}

	@Transactional("jtekmaTransactionManager")
	public void setRepassageType(TreeCategory category, TreeCategory.RepassageType repassageType) {
		categoryDAO.setRepassageType(category, repassageType);
	}

	@Transactional("jtekmaTransactionManager")
	public void setDouble3rdPlace(TreeCategory category, Boolean double3rdPlace) {
		categoryDAO.setDouble3rdPlace(category, double3rdPlace);
	}

	@Transactional("jtekmaTransactionManager")
	public void setRepassageFromRound(TreeCategory category, Integer repassageFromRound) {
		categoryDAO.setRepassageFromRound(category, repassageFromRound);
	}

	/**
	 * The Duo2023Category setters likewise write single flags through the DAO with no further side
	 * effects.
	 */
	@Transactional("jtekmaTransactionManager")
	public void setAdvancedLevel(Duo2023Category category, Boolean advancedLevel) {
		categoryDAO.setAdvancedLevel(category, advancedLevel);
	}

	@Transactional("jtekmaTransactionManager")
	public void setNoviceLevel(Duo2023Category category, Boolean noviceLevel) {
		categoryDAO.setNoviceLevel(category, noviceLevel);
	}

	@Transactional("jtekmaTransactionManager")
	public void setKnockoutStage(Duo2023Category category, Boolean knockoutStage) {
		categoryDAO.setKnockoutStage(category, knockoutStage);
	}

	/**
	 * Overloads setDouble3rdPlace for TreeCategory; the compiler picks the version from the
	 * argument's declared type.
	 */
	@Transactional("jtekmaTransactionManager")
	public void setDouble3rdPlace(Duo2023Category category, Boolean double3rdPlace) {
		categoryDAO.setDouble3rdPlace(category, double3rdPlace);
	}

	@Override
	@Transactional("jtekmaTransactionManager")
	public Category getCategoryForMatch(Match match) {
		return categoryDAO.getCategoryForMatch(match);
	}

	@Override
	@Transactional("jtekmaTransactionManager")
	public Category getCategoryForDuoPresentation(DuoPresentation duoPresentation) {
		return categoryDAO.getCategoryForDuoPresentation(duoPresentation);
	}

	@Override
	@Transactional("jtekmaTransactionManager")
	public Category getActiveCategoryByName(Competition competition, String name) {
		return categoryDAO.getActiveCategoryByName(competition, name);
	}

	@Transactional("jtekmaTransactionManager")
	public boolean hasCompetitorInCategory(Category category, Club club) {
		return categoryDAO.hasCompetitorInCategory(category, club);
	}

	@Transactional("jtekmaTransactionManager")
	public void setShowCategoryForUser(User user, Map<Category, Boolean> categories) {
		categoryDAO.setShowCategoryForUser(user, categories);
	}

	@Transactional("jtekmaTransactionManager")
	public Map<Category, Boolean> getShowCategoryForUser(User user, Set<Category> categories) {
		return categoryDAO.getShowCategoryForUser(user, categories);
	}

	@Override
	@Transactional("jtekmaTransactionManager")
	public Map<Category, CategoryMatchCount> getCategoryMatchCount(Set<Category> categories) {
		return categoryDAO.getCategoryMatchCount(categories);
	}

	@Transactional("jtekmaTransactionManager")
	public Map<Category, CategoryCompetitorCount> getCategoryCompetitorCount(Set<Category> categries) {
		return categoryDAO.getCategoryCompetitorCount(categries);
	}

	@Override
	@Transactional("jtekmaTransactionManager")
	public List<Category> getActiveCategoriesForCompetition(Competition competition) {
		// Builds a query-by-example that matches status ACTIVE within the given competition;
		// fields left unset on the example play no part.
		Category example = new Category();
		example.setStatus(Category.Status.ACTIVE);
		example.setCompetition(competition);

		SimpleDataFilter dataFilter = new SimpleDataFilter();
		// Turns off count fetching because only the data list of the page is returned.
		dataFilter.setFetchCount(false);
		dataFilter.setFilter(new ExampleFilter(example));

		PageDataResult<Category> resultPage = categoryDAO.find(dataFilter);
		return resultPage.getData();
	}

	@Override
	@Transactional("jtekmaTransactionManager")
	public void setCompetitorsForCategory(Category category, List<Competitor> competitors) {
		categoryDAO.setCompetitorsForCategory(category, competitors);
	}

	@Override
	@Transactional("jtekmaTransactionManager")
	public List<Competitor> getCompetitorsForCategory(Category category) {
		return categoryDAO.getCompetitorsForCategory(category);
	}

	@Transactional("jtekmaTransactionManager")
	public void setCategoryAutomationOrder(Competition competition, Map<Category, Integer> categoryAutomationOrder) {
		categoryDAO.setCategoryAutomationOrder(competition, categoryAutomationOrder);
	}

	@Override
	@Transactional("jtekmaTransactionManager")
	public List<Category> getCategoriesForAutomation(Competition competition) {
		return categoryDAO.getCategoriesForAutomation(competition);
	}
}
