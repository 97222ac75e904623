/*
 * Reads and writes category data for a competition: per-category settings, the links between
 * categories and competitors with their draw numbers and placings, per-user visibility flags, and
 * per-category match and competitor counts. Almost every method builds an HQL statement in a
 * StringBuilder while a fresh ParamsBinder collects each value. The binder then binds those values
 * to the query created from the text, and the query is run. Stored rows are turned into domain
 * objects through the adapter pool before they are returned, and most data methods call flush
 * before returning. The draw and placing setters pair with their getters, because each setter also
 * writes the column its matching getter filters on.
 */
package si.elmevo.jtekma.server.dl.dao;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.hibernate.query.Query;

import si.elmevo.common.dl.ExtendedDao;
import si.elmevo.common.dl.ParamsBinder;
import si.elmevo.jtekma.common.category.AgeCategoryOption;
import si.elmevo.jtekma.common.category.Category;
import si.elmevo.jtekma.common.category.CategoryCompetitorCount;
import si.elmevo.jtekma.common.category.CategoryMatchCount;
import si.elmevo.jtekma.common.category.Duo2023Category;
import si.elmevo.jtekma.common.category.DuoCategory;
import si.elmevo.jtekma.common.category.FightingCategory;
import si.elmevo.jtekma.common.category.NewazaCategory;
import si.elmevo.jtekma.common.category.TreeCategory;
import si.elmevo.jtekma.common.category.TreeCategory.RepassageType;
import si.elmevo.jtekma.common.category.TreeCategory.TreeType;
import si.elmevo.jtekma.common.category.WeightCategoryOption;
import si.elmevo.jtekma.common.club.Club;
import si.elmevo.jtekma.common.competition.Competition;
import si.elmevo.jtekma.common.competitors.Competitor;
import si.elmevo.jtekma.common.competitors.GroupDraw;
import si.elmevo.jtekma.common.matches.DuoPresentation;
import si.elmevo.jtekma.common.matches.Match;
import si.elmevo.jtekma.common.matches.Rank;
import si.elmevo.jtekma.common.rules.TreeAdvancment;
import si.elmevo.jtekma.common.system.User;
import si.elmevo.jtekma.server.dl.dto.category.CategoryCompetitorCountDTO;
import si.elmevo.jtekma.server.dl.dto.category.CategoryDTO;
import si.elmevo.jtekma.server.dl.dto.category.ShowCategoryDTO;
import si.elmevo.jtekma.server.dl.dto.competitors.CompetesInCategoryDTO;
import si.elmevo.jtekma.server.dl.dto.competitors.CompetitorDTO;
import si.elmevo.jtekma.server.dl.dto.system.UserDTO;

/**
 * Category rows are keyed by Long ids; the generic parameters tie this DAO to CategoryDTO as the
 * stored form and Category as the domain form.
 */
public class CategoryDAO extends ExtendedDao<Long, CategoryDTO, Category> {

	public CategoryDAO() {
		// Hands both classes to the base DAO so its generic operations know which stored and
		// domain types to use.
		super(CategoryDTO.class, Category.class);
	}

	@Override
	protected String getTableFieldName(String fieldName) {
		if (fieldName.equalsIgnoreCase("id"))
			return "id";
		else if (fieldName.equalsIgnoreCase("categoryId"))
			return "id";
		else if (fieldName.equalsIgnoreCase("name"))
			return "name";
		else if (fieldName.equalsIgnoreCase("shortName"))
			return "shortName";
		else if (fieldName.equalsIgnoreCase("type"))
			return "type";
		else if (fieldName.equalsIgnoreCase("competition"))
			return "competition.id";
		else if (fieldName.equalsIgnoreCase("treeAvancment"))
			return "treeAvancment.id";
		else if (fieldName.equalsIgnoreCase("status"))
			return "status";
		else
			throw new IllegalArgumentException("Unknown field name " + fieldName);
	}

	/**
	 * Points a tree category at a different advancement rule by its id. The advancement must not
	 * be null, since its id is read unconditionally; the option setters below accept null instead.
	 */
	public void setCategoryTreeAdvancment(TreeCategory treeCategory, TreeAdvancment treeAdvancment) {
		ParamsBinder params = new ParamsBinder();
		StringBuilder sql = new StringBuilder();
		sql.append("update TreeCategoryDTO set treeAdvancment=");
		// Each addParam call appends a placeholder for its value to the text, and bindParams later
		// binds all collected values to the created query in one step.
		sql.append(params.addParam(treeAdvancment.getTreeAdvancmentId()));
		sql.append(" where categoryId=");
		sql.append(params.addParam(treeCategory.getCategoryId()));
		Query<?> query = createQuery(sql.toString());
		params.bindParams(query);
		// executeUpdate runs this as a bulk update on the stored row rather than through a loaded
		// Category object; the flush follows so the change is pushed out before the method
		// returns.
		query.executeUpdate();
		flush();
	}

	/**
	 * Sets or clears the weight option of a fighting category; a null option writes null into the
	 * column instead of an id.
	 */
	public void setCategoryWeightCategoryOption(FightingCategory fightingCategory,
			WeightCategoryOption weightCategoryOption) {
		ParamsBinder params = new ParamsBinder();
		StringBuilder sql = new StringBuilder();
		sql.append("update FightingCategoryDTO set weightCategoryOption=");
		// The null literal is cast to Object so the call resolves to the Object-typed form of
		// addParam.
		if (weightCategoryOption == null)
			sql.append(params.addParam((Object) null));
		else
			sql.append(params.addParam(weightCategoryOption.getWeightCategoryOptionId()));
		sql.append(" where categoryId=");
		sql.append(params.addParam(fightingCategory.getCategoryId()));
		Query<?> query = createQuery(sql.toString());
		params.bindParams(query);
		query.executeUpdate();
		flush();
	}

	/**
	 * Same pattern for the age option of a fighting category; a null option clears it.
	 */
	public void setCategoryAgeCategoryOption(FightingCategory fightingCategory, AgeCategoryOption ageCategoryOption) {
		ParamsBinder params = new ParamsBinder();
		StringBuilder sql = new StringBuilder();
		sql.append("update FightingCategoryDTO set ageCategoryOption=");
		if (ageCategoryOption == null)
			sql.append(params.addParam((Object) null));
		else
			sql.append(params.addParam(ageCategoryOption.getAgeCategoryId()));
		sql.append(" where categoryId=");
		sql.append(params.addParam(fightingCategory.getCategoryId()));
		Query<?> query = createQuery(sql.toString());
		params.bindParams(query);
		query.executeUpdate();
		flush();
	}

	/**
	 * Duo categories keep their own age option column, updated through DuoCategoryDTO. Which
	 * overload runs is decided at compile time by the static type of the first argument.
	 */
	public void setCategoryAgeCategoryOption(DuoCategory duoCategory, AgeCategoryOption ageCategoryOption) {
		ParamsBinder params = new ParamsBinder();
		StringBuilder sql = new StringBuilder();
		sql.append("update DuoCategoryDTO set ageCategoryOption=");
		if (ageCategoryOption == null)
			sql.append(params.addParam((Object) null));
		else
			sql.append(params.addParam(ageCategoryOption.getAgeCategoryId()));
		sql.append(" where categoryId=");
		sql.append(params.addParam(duoCategory.getCategoryId()));
		Query<?> query = createQuery(sql.toString());
		params.bindParams(query);
		query.executeUpdate();
		flush();
	}

	/**
	 * Variant for Duo2023 categories, with the same null handling as the other age option setters.
	 */
	public void setCategoryAgeCategoryOption(Duo2023Category duo2023Category, AgeCategoryOption ageCategoryOption) {
		ParamsBinder params = new ParamsBinder();
		StringBuilder sql = new StringBuilder();
		sql.append("update Duo2023CategoryDTO set ageCategoryOption=");
		if (ageCategoryOption == null)
			sql.append(params.addParam((Object) null));
		else
			sql.append(params.addParam(ageCategoryOption.getAgeCategoryId()));
		sql.append(" where categoryId=");
		sql.append(params.addParam(duo2023Category.getCategoryId()));
		Query<?> query = createQuery(sql.toString());
		params.bindParams(query);
		query.executeUpdate();
		flush();
	}

	/**
	 * Newaza categories carry both a weight and an age option, each with its own setter; this one
	 * writes the weight option, and null clears it.
	 */
	public void setCategoryWeightCategoryOption(NewazaCategory newazaCategory,
			WeightCategoryOption weightCategoryOption) {
		ParamsBinder params = new ParamsBinder();
		StringBuilder sql = new StringBuilder();
		sql.append("update NewazaCategoryDTO set weightCategoryOption=");
		if (weightCategoryOption == null)
			sql.append(params.addParam((Object) null));
		else
			sql.append(params.addParam(weightCategoryOption.getWeightCategoryOptionId()));
		sql.append(" where categoryId=");
		sql.append(params.addParam(newazaCategory.getCategoryId()));
		Query<?> query = createQuery(sql.toString());
		params.bindParams(query);
		query.executeUpdate();
		flush();
	}

	/**
	 * Writes the age option of a newaza category; null clears it.
	 */
	public void setCategoryAgeCategoryOption(NewazaCategory newazaCategory, AgeCategoryOption ageCategoryOption) {
		ParamsBinder params = new ParamsBinder();
		StringBuilder sql = new StringBuilder();
		sql.append("update NewazaCategoryDTO set ageCategoryOption=");
		if (ageCategoryOption == null)
			sql.append(params.addParam((Object) null));
		else
			sql.append(params.addParam(ageCategoryOption.getAgeCategoryId()));
		sql.append(" where categoryId=");
		sql.append(params.addParam(newazaCategory.getCategoryId()));
		Query<?> query = createQuery(sql.toString());
		params.bindParams(query);
		query.executeUpdate();
		flush();
	}

	/**
	 * Returns each competitor's draw number in the category. Rows come back as [drawNumber,
	 * competitor] pairs that are split apart by position, so the select list order matters. No
	 * null filter is applied here, unlike getPlacings, so a competitor without a number maps to
	 * null. An empty category gives an empty map.
	 */
	public Map<Competitor, Integer> getDraw(Category category) {
		ParamsBinder params = new ParamsBinder();
		StringBuilder sqlQuery = new StringBuilder();
		sqlQuery.append(
				"select competesInCategory.drawNumber,competesInCategory.competesInCategoryKey.competitor from CompetesInCategoryDTO as competesInCategory where competesInCategory.competesInCategoryKey.category.id=");
		sqlQuery.append(params.addParam(category.getCategoryId()));
		Query<?> query = createQuery(sqlQuery.toString());
		params.bindParams(query);
		List<?> result = query.getResultList();
		Map<Competitor, Integer> draw = new HashMap<>();
		for (Object item : result) {
			Object parts[] = (Object[]) item;
			// parts[0] is the draw number and parts[1] the competitor because of the select order;
			// reordering the select columns would break these casts.
			Integer num = (Integer) parts[0];
			// The adapter pool turns the stored competitor into the domain Competitor used as the
			// map key.
			Competitor competitor = getAdapterPool().create(Competitor.class, parts[1]);
			draw.put(competitor, num);
		}
		flush();
		return draw;
	}

	/**
	 * Like getDraw, but also reads the draw group and packs both numbers into one GroupDraw per
	 * competitor. drawGroup is null for rows last written by setDraw, which clears it.
	 */
	public Map<Competitor, GroupDraw> getGroupDraw(Category category) {
		ParamsBinder params = new ParamsBinder();
		StringBuilder sqlQuery = new StringBuilder();
		sqlQuery.append(
				"select competesInCategory.drawNumber,competesInCategory.drawGroup,competesInCategory.competesInCategoryKey.competitor from CompetesInCategoryDTO as competesInCategory where competesInCategory.competesInCategoryKey.category.id=");
		sqlQuery.append(params.addParam(category.getCategoryId()));
		Query<?> query = createQuery(sqlQuery.toString());
		params.bindParams(query);
		List<?> result = query.getResultList();
		Map<Competitor, GroupDraw> draw = new HashMap<>();
		for (Object item : result) {
			Object parts[] = (Object[]) item;
			Integer drawNumber = (Integer) parts[0];
			Integer drawGroup = (Integer) parts[1];
			Competitor competitor = getAdapterPool().create(Competitor.class, parts[2]);
			draw.put(competitor, new GroupDraw(drawNumber, drawGroup));
		}
		flush();
		return draw;
	}

	/**
	 * Runs one update per map entry, setting the draw number and clearing drawGroup, so a plain
	 * draw overwrites any earlier group draw for those competitors. Competitors absent from the
	 * map keep their old values, and no rows are inserted; only existing competitor links are
	 * changed.
	 */
	public void setDraw(Category category, Map<Competitor, Integer> draw) {
		for (Entry<Competitor, Integer> entry : draw.entrySet()) {
			// A new ParamsBinder for each entry keeps each statement's placeholders separate from
			// those of the previous iteration.
			ParamsBinder params = new ParamsBinder();
			StringBuilder sqlQuery = new StringBuilder();
			sqlQuery.append("update CompetesInCategoryDTO set drawNumber = ");
			sqlQuery.append(params.addParam(entry.getValue()));
			sqlQuery.append(", drawGroup = null");
			sqlQuery.append(" where competesInCategoryKey.category.id = ");
			sqlQuery.append(params.addParam(category.getCategoryId()));
			sqlQuery.append(" and competesInCategoryKey.competitor.id = ");
			sqlQuery.append(params.addParam(entry.getKey().getCompetitorId()));
			Query<?> query = createQuery(sqlQuery.toString());
			params.bindParams(query);
			query.executeUpdate();
		}
		// One flush after all the updates rather than one per entry.
		flush();
	}

	/**
	 * Group-draw counterpart of setDraw: both the number and the group come from the GroupDraw
	 * value. Example: GroupDraw(3, 2) stores drawNumber 3 and drawGroup 2 for that competitor in
	 * this category.
	 */
	public void setGroupDraw(Category category, Map<Competitor, GroupDraw> draw) {
		for (Entry<Competitor, GroupDraw> entry : draw.entrySet()) {
			ParamsBinder params = new ParamsBinder();
			StringBuilder sqlQuery = new StringBuilder();
			sqlQuery.append("update CompetesInCategoryDTO set drawNumber = ");
			sqlQuery.append(params.addParam(entry.getValue().getDrawNumber()));
			sqlQuery.append(", drawGroup = ");
			sqlQuery.append(params.addParam(entry.getValue().getDrawGroup()));
			sqlQuery.append(" where competesInCategoryKey.category.id = ");
			sqlQuery.append(params.addParam(category.getCategoryId()));
			sqlQuery.append(" and competesInCategoryKey.competitor.id = ");
			sqlQuery.append(params.addParam(entry.getKey().getCompetitorId()));
			Query<?> query = createQuery(sqlQuery.toString());
			params.bindParams(query);
			query.executeUpdate();
		}
		flush();
	}

	/**
	 * Stores unranked placings by setting placingRank to null, which is the marker the
	 * single-argument getPlacings filters on. A competitor and category share one row holding one
	 * placing and one rank. Writing an unranked placing therefore replaces any ranked placing
	 * stored earlier for that competitor.
	 */
	public void setPlacings(Category category, Map<Competitor, Integer> placings) {
		for (Entry<Competitor, Integer> entry : placings.entrySet()) {
			ParamsBinder params = new ParamsBinder();
			StringBuilder sqlQuery = new StringBuilder();
			sqlQuery.append("update CompetesInCategoryDTO set competitorPlacing = ");
			sqlQuery.append(params.addParam(entry.getValue()));
			sqlQuery.append(", placingRank = null");
			sqlQuery.append(" where competesInCategoryKey.category.id = ");
			sqlQuery.append(params.addParam(category.getCategoryId()));
			sqlQuery.append(" and competesInCategoryKey.competitor.id = ");
			sqlQuery.append(params.addParam(entry.getKey().getCompetitorId()));
			Query<?> query = createQuery(sqlQuery.toString());
			params.bindParams(query);
			query.executeUpdate();
		}
		flush();
	}

	/**
	 * Stores placings tagged with a Rank so they can be read back by getPlacings(category, rank).
	 * Example: setPlacings(c, {A=1, B=2}, r) followed by getPlacings(c, r) returns {A=1, B=2},
	 * while getPlacings(c) then no longer includes A or B.
	 */
	public void setPlacings(Category category, Map<Competitor, Integer> placings, Rank rank) {
		for (Entry<Competitor, Integer> entry : placings.entrySet()) {
			ParamsBinder params = new ParamsBinder();
			StringBuilder sqlQuery = new StringBuilder();
			sqlQuery.append("update CompetesInCategoryDTO set competitorPlacing = ");
			sqlQuery.append(params.addParam(entry.getValue()));
			sqlQuery.append(", placingRank = ");
			sqlQuery.append(params.addParam(rank));
			sqlQuery.append(" where competesInCategoryKey.category.id = ");
			sqlQuery.append(params.addParam(category.getCategoryId()));
			sqlQuery.append(" and competesInCategoryKey.competitor.id = ");
			sqlQuery.append(params.addParam(entry.getKey().getCompetitorId()));
			Query<?> query = createQuery(sqlQuery.toString());
			params.bindParams(query);
			query.executeUpdate();
		}
		flush();
	}

	/**
	 * Reads placings stored without a rank. Rows with a null placing are left out of the map, so
	 * its size can be smaller than the number of competitors in the category.
	 */
	public Map<Competitor, Integer> getPlacings(Category category) {
		ParamsBinder params = new ParamsBinder();
		StringBuilder sqlQuery = new StringBuilder();
		sqlQuery.append(
				"select competesInCategory.competitorPlacing,competesInCategory.competesInCategoryKey.competitor from CompetesInCategoryDTO as competesInCategory where competesInCategory.competesInCategoryKey.category.id=");
		sqlQuery.append(params.addParam(category.getCategoryId()));
		// "is null" is needed here, since comparing the column with a bound null would match no
		// rows under SQL null semantics.
		sqlQuery.append(" and competesInCategory.placingRank is null");
		Query<?> query = createQuery(sqlQuery.toString());
		params.bindParams(query);
		List<?> result = query.getResultList();
		Map<Competitor, Integer> placings = new HashMap<>();
		for (Object item : result) {
			Object parts[] = (Object[]) item;
			Integer num = (Integer) parts[0];
			if (num != null) {
				Competitor competitor = getAdapterPool().create(Competitor.class, parts[1]);
				placings.put(competitor, num);
			}
		}
		flush();
		return placings;
	}

	/**
	 * Ranked counterpart: only rows stored with this exact rank are returned, again skipping null
	 * placings.
	 */
	public Map<Competitor, Integer> getPlacings(Category category, Rank rank) {
		ParamsBinder params = new ParamsBinder();
		StringBuilder sqlQuery = new StringBuilder();
		sqlQuery.append(
				"select competesInCategory.competitorPlacing,competesInCategory.competesInCategoryKey.competitor from CompetesInCategoryDTO as competesInCategory where competesInCategory.competesInCategoryKey.category.id=");
		sqlQuery.append(params.addParam(category.getCategoryId()));
		sqlQuery.append(" and competesInCategory.placingRank = ");
		sqlQuery.append(params.addParam(rank));
		Query<?> query = createQuery(sqlQuery.toString());
		params.bindParams(query);
		List<?> result = query.getResultList();
		Map<Competitor, Integer> placings = new HashMap<>();
		for (Object item : result) {
			Object parts[] = (Object[]) item;
			Integer num = (Integer) parts[0];
			if (num != null) {
				Competitor competitor = getAdapterPool().create(Competitor.class, parts[1]);
				placings.put(competitor, num);
			}
		}
		flush();
		return placings;
	}

	/**
	 * Lists each category the competitor is linked to through CompetesInCategoryDTO, in query
	 * order; the list is empty if there are none.
	 */
	public List<Category> getCategoriesForCompetitor(Competitor competitor) {
		ParamsBinder params = new ParamsBinder();
		StringBuilder sqlQuery = new StringBuilder();
		sqlQuery.append(
				"select competesInCategory.competesInCategoryKey.category from CompetesInCategoryDTO as competesInCategory where competesInCategory.competesInCategoryKey.competitor.id=");
		sqlQuery.append(params.addParam(competitor.getCompetitorId()));

		Query<?> query = createQuery(sqlQuery.toString());
		params.bindParams(query);
		List<?> result = query.getResultList();
		List<Category> categories = new LinkedList<>();
		for (Object item : result) {
			Category category = getAdapterPool().create(Category.class, item);
			categories.add(category);
		}
		flush();
		return categories;
	}

	/**
	 * Changes only the tree type of the given tree category. The other tree settings each have
	 * their own single-column setter below, written the same way and flushed at once.
	 */
	public void setCategoryTreeType(TreeCategory category, TreeType treeType) {
		ParamsBinder params = new ParamsBinder();
		StringBuilder sqlQuery = new StringBuilder();
		sqlQuery.append("update TreeCategoryDTO set treeType=");
		sqlQuery.append(params.addParam(treeType));
		sqlQuery.append(" where categoryId=");
		sqlQuery.append(params.addParam(category.getCategoryId()));
		Query<?> query = createQuery(sqlQuery.toString());
		params.bindParams(query);
		query.executeUpdate();
		flush();
	}

	/**
	 * Writes the repassage type of a tree category.
	 */
	public void setRepassageType(TreeCategory category, RepassageType repassageType) {
		ParamsBinder params = new ParamsBinder();
		StringBuilder sqlQuery = new StringBuilder();
		sqlQuery.append("update TreeCategoryDTO set repassageType=");
		sqlQuery.append(params.addParam(repassageType));
		sqlQuery.append(" where categoryId=");
		sqlQuery.append(params.addParam(category.getCategoryId()));
		Query<?> query = createQuery(sqlQuery.toString());
		params.bindParams(query);
		query.executeUpdate();
		flush();
	}

	/**
	 * Writes the double third place flag of a tree category; the Duo2023 overload further down
	 * writes the same flag on the Duo2023 table.
	 */
	public void setDouble3rdPlace(TreeCategory category, Boolean double3rdPlace) {
		ParamsBinder params = new ParamsBinder();
		StringBuilder sqlQuery = new StringBuilder();
		sqlQuery.append("update TreeCategoryDTO set double3rdPlace=");
		sqlQuery.append(params.addParam(double3rdPlace));
		sqlQuery.append(" where categoryId=");
		sqlQuery.append(params.addParam(category.getCategoryId()));
		Query<?> query = createQuery(sqlQuery.toString());
		params.bindParams(query);
		query.executeUpdate();
		flush();
	}

	/**
	 * Writes the round from which repassage starts; the value is stored as given, with no range
	 * check here.
	 */
	public void setRepassageFromRound(TreeCategory category, Integer repassageFromRound) {
		ParamsBinder params = new ParamsBinder();
		StringBuilder sqlQuery = new StringBuilder();
		sqlQuery.append("update TreeCategoryDTO set repassageFromRound=");
		sqlQuery.append(params.addParam(repassageFromRound));
		sqlQuery.append(" where categoryId=");
		sqlQuery.append(params.addParam(category.getCategoryId()));
		Query<?> query = createQuery(sqlQuery.toString());
		params.bindParams(query);
		query.executeUpdate();
		flush();
	}

	/**
	 * Duo2023 overload of setDouble3rdPlace. The static type of the argument decides whether the
	 * tree table or the Duo2023 table is updated.
	 */
	public void setDouble3rdPlace(Duo2023Category category, Boolean double3rdPlace) {
		ParamsBinder params = new ParamsBinder();
		StringBuilder sqlQuery = new StringBuilder();
		sqlQuery.append("update Duo2023CategoryDTO set double3rdPlace=");
		sqlQuery.append(params.addParam(double3rdPlace));
		sqlQuery.append(" where categoryId=");
		sqlQuery.append(params.addParam(category.getCategoryId()));
		Query<?> query = createQuery(sqlQuery.toString());
		params.bindParams(query);
		query.executeUpdate();
		flush();
	}

	/**
	 * Writes the advanced level flag of a Duo2023 category.
	 */
	public void setAdvancedLevel(Duo2023Category category, Boolean advancedLevel) {
		ParamsBinder params = new ParamsBinder();
		StringBuilder sqlQuery = new StringBuilder();
		sqlQuery.append("update Duo2023CategoryDTO set advancedLevel=");
		sqlQuery.append(params.addParam(advancedLevel));
		sqlQuery.append(" where categoryId=");
		sqlQuery.append(params.addParam(category.getCategoryId()));
		Query<?> query = createQuery(sqlQuery.toString());
		params.bindParams(query);
		query.executeUpdate();
		flush();
	}

	/**
	 * Writes the novice level flag of a Duo2023 category; it is set independently of the advanced
	 * flag, and nothing here keeps the two consistent.
	 */
	public void setNoviceLevel(Duo2023Category category, Boolean noviceLevel) {
		ParamsBinder params = new ParamsBinder();
		StringBuilder sqlQuery = new StringBuilder();
		sqlQuery.append("update Duo2023CategoryDTO set noviceLevel=");
		sqlQuery.append(params.addParam(noviceLevel));
		sqlQuery.append(" where categoryId=");
		sqlQuery.append(params.addParam(category.getCategoryId()));
		Query<?> query = createQuery(sqlQuery.toString());
		params.bindParams(query);
		query.executeUpdate();
		flush();
	}

	/**
	 * Writes the knockout stage flag of a Duo2023 category.
	 */
	public void setKnockoutStage(Duo2023Category category, Boolean knockoutStage) {
		ParamsBinder params = new ParamsBinder();
		StringBuilder sqlQuery = new StringBuilder();
		sqlQuery.append("update Duo2023CategoryDTO set knockoutStage=");
		sqlQuery.append(params.addParam(knockoutStage));
		sqlQuery.append(" where categoryId=");
		sqlQuery.append(params.addParam(category.getCategoryId()));
		Query<?> query = createQuery(sqlQuery.toString());
		params.bindParams(query);
		query.executeUpdate();
		flush();
	}

	/**
	 * Looks up the category a match belongs to. The query is limited to one row, and a null from
	 * getSingleResult is treated as no match found, so the method then returns null instead of a
	 * Category.
	 */
	public Category getCategoryForMatch(Match match) {
		ParamsBinder params = new ParamsBinder();
		StringBuilder sqlQuery = new StringBuilder();
		sqlQuery.append("select match.category from MatchDTO as match where match.id=");
		sqlQuery.append(params.addParam(match.getMatchId()));
		Query<?> query = createQuery(sqlQuery.toString());
		params.bindParams(query);
		query.setMaxResults(1);
		CategoryDTO categoryDTO = (CategoryDTO) getSingleResult(query);
		Category category = null;
		if (categoryDTO != null)
			category = getAdapterPool().create(Category.class, categoryDTO);
		flush();
		return category;
	}

	/**
	 * Same lookup for a duo presentation, also returning null when nothing is found.
	 */
	public Category getCategoryForDuoPresentation(DuoPresentation duoPresentation) {
		ParamsBinder params = new ParamsBinder();
		StringBuilder sqlQuery = new StringBuilder();
		sqlQuery.append("select duoPresentation.category from DuoPresentationDTO as duoPresentation where duoPresentation.id=");
		sqlQuery.append(params.addParam(duoPresentation.getDuoPresentationId()));
		Query<?> query = createQuery(sqlQuery.toString());
		params.bindParams(query);
		query.setMaxResults(1);
		CategoryDTO categoryDTO = (CategoryDTO) getSingleResult(query);
		Category category = null;
		if (categoryDTO != null)
			category = getAdapterPool().create(Category.class, categoryDTO);
		flush();
		return category;
	}

	/**
	 * Finds an active category in the competition whose name matches, ignoring case, by applying
	 * UPPER to both sides; "u18 men" matches "U18 Men". Inactive categories with the same name are
	 * skipped. If several active ones match, setMaxResults(1) returns only one of them, with no
	 * ordering to decide which.
	 */
	public Category getActiveCategoryByName(Competition competition, String name) {
		ParamsBinder params = new ParamsBinder();
		StringBuilder sqlQuery = new StringBuilder();
		sqlQuery.append("select category from CategoryDTO as category where category.competition.id=");
		sqlQuery.append(params.addParam(competition.getCompetitionId()));
		sqlQuery.append(" and UPPER(category.name)=UPPER(");
		sqlQuery.append(params.addParam(name));
		sqlQuery.append(") and category.status=");
		sqlQuery.append(params.addParam(Category.Status.ACTIVE));
		Query<?> query = createQuery(sqlQuery.toString());
		params.bindParams(query);
		query.setMaxResults(1);
		CategoryDTO categoryDTO = (CategoryDTO) getSingleResult(query);
		Category category = null;
		if (categoryDTO != null)
			category = getAdapterPool().create(Category.class, categoryDTO);
		flush();
		return category;
	}

	/**
	 * True when at least one competitor from the club is linked to the category. count(*) yields
	 * one row even when nothing matches, giving 0 and so false.
	 */
	public boolean hasCompetitorInCategory(Category category, Club club) {
		ParamsBinder params = new ParamsBinder();
		StringBuilder sqlQuery = new StringBuilder();
		sqlQuery.append(
				"select count(*) from CompetesInCategoryDTO as competesInCategory where competesInCategory.competesInCategoryKey.competitor.club.id=");
		sqlQuery.append(params.addParam(club.getClubId()));
		sqlQuery.append(" and competesInCategory.competesInCategoryKey.category.id=");
		sqlQuery.append(params.addParam(category.getCategoryId()));
		Query<?> query = createQuery(sqlQuery.toString());
		params.bindParams(query);
		Long count = getSingleResult(query);
		flush();
		return count > 0;
	}

	/**
	 * Saves per-user visibility flags. A true value merges a ShowCategoryDTO for the pair and a
	 * false value removes it, so a category counts as shown when such a row exists. Categories
	 * missing from the map are left unchanged. The DTOs are filled with ids only, which is what
	 * the composite key needs.
	 */
	public void setShowCategoryForUser(User user, Map<Category, Boolean> categories) {
		UserDTO userDTO = new UserDTO();
		userDTO.setUserId(user.getUserId());
		for (Entry<Category, Boolean> entry : categories.entrySet()) {
			CategoryDTO categoryDTO = new CategoryDTO();
			categoryDTO.setCategoryId(entry.getKey().getCategoryId());
			ShowCategoryDTO showCategoryDTO = new ShowCategoryDTO(userDTO, categoryDTO);
			if (entry.getValue()) {
				getCurrentSession().merge(showCategoryDTO);
			} else {
				getCurrentSession().remove(showCategoryDTO);
			}
		}
		flush();
	}

	/**
	 * Returns a flag for every category passed in, defaulting to false, then sets true for those
	 * that have a visibility row for the user. Example: categories with ids 1, 2 and 3, with rows
	 * for ids 1 and 3, give {1=true, 2=false, 3=true}.
	 */
	public Map<Category, Boolean> getShowCategoryForUser(User user, Set<Category> categories) {
		Map<Long, Category> categoryById = new HashMap<>();
		Map<Category, Boolean> showCategories = new HashMap<>();
		for (Category category : categories) {
			// If two Category objects share an id, only the last one stays in categoryById, so the
			// earlier one keeps false even when a row exists.
			categoryById.put(category.getCategoryId(), category);
			showCategories.put(category, false);
		}
		// Returns before querying so the in clause is never given an empty set; the defaults built
		// above are already the full answer.
		if (categories.isEmpty())
			return showCategories;
		ParamsBinder params = new ParamsBinder();
		StringBuilder sqlQuery = new StringBuilder();
		sqlQuery.append(
				"select showCategory.showCategoryKey.category.id from ShowCategoryDTO as showCategory where showCategory.showCategoryKey.user.id=");
		sqlQuery.append(params.addParam(user.getUserId()));
		sqlQuery.append(" and showCategory.showCategoryKey.category.id in ");
		sqlQuery.append(params.addParam(categoryById.keySet()));
		Query<?> query = createQuery(sqlQuery.toString());
		params.bindParams(query);
		// The select returns only the category id, so each element of the list is a Long id.
		List<Long> categoryIdList = (List<Long>) query.getResultList();
		for (Long categoryId : categoryIdList) {
			showCategories.put(categoryById.get(categoryId), true);
		}
		flush();
		return showCategories;
	}

	/**
	 * For each category, counts its matches and its duo presentations, split into finished and not
	 * finished. It runs two grouped queries per category, so cost grows with the number of
	 * categories. The result follows the iteration order of the given set.
	 */
	public Map<Category, CategoryMatchCount> getCategoryMatchCount(Set<Category> categories) {
		Map<Category, CategoryMatchCount> matchCounts = new LinkedHashMap<>();
		if (categories.isEmpty())
			return matchCounts;
		for (Category category : categories) {

			int totalMatches = 0;
			int finishedMatches = 0;
			int neededMatches = 0;

			int totalPresentations = 0;
			int finishedPresentations = 0;
			int neededPresentations = 0;

			// matches report
			ParamsBinder params = new ParamsBinder();
			StringBuilder sqlQuery = new StringBuilder();
			// Matches flagged notNeeded or matchEmpty are excluded, so they never add to any of
			// the three match totals.
			sqlQuery.append("select match.status, count(*) from MatchDTO as match where match.category.categoryId = ");
			sqlQuery.append(params.addParam(category.getCategoryId()));
			sqlQuery.append(" and match.notNeeded = ");
			sqlQuery.append(params.addParam(Boolean.FALSE));
			sqlQuery.append(" and match.matchEmpty = ");
			sqlQuery.append(params.addParam(Boolean.FALSE));
			// Grouping by status returns one [status, count] row per status present; statuses with
			// no matches do not appear and add nothing.
			sqlQuery.append(" group by match.status");
			Query<?> query = createQuery(sqlQuery.toString());
			params.bindParams(query);
			List<Object[]> list = (List<Object[]>) query.getResultList();
			for (Object[] parts : list) {
				Match.Status status = (Match.Status) parts[0];
				Long count = (Long) parts[1];
				totalMatches += count.intValue();
				// Only FINISHED counts as finished; every other status counts as needed, so total
				// equals finished plus needed. Example: rows for FINISHED with 5 and two other
				// statuses with 2 and 1 give total 8, finished 5, needed 3.
				if (status == Match.Status.FINISHED) {
					finishedMatches += count.intValue();
				} else {
					neededMatches += count.intValue();
				}
			}

			// duos report
			params = new ParamsBinder();
			sqlQuery = new StringBuilder();
			// Presentations follow the same scheme, but only the notNeeded filter applies; this
			// query has no empty flag.
			sqlQuery.append("select duoPresentation.status, count(*) from DuoPresentationDTO as duoPresentation where duoPresentation.category.categoryId = ");
			sqlQuery.append(params.addParam(category.getCategoryId()));
			sqlQuery.append(" and duoPresentation.notNeeded = ");
			sqlQuery.append(params.addParam(Boolean.FALSE));
			sqlQuery.append(" group by duoPresentation.status");
			query = createQuery(sqlQuery.toString());
			params.bindParams(query);
			list = (List<Object[]>) query.getResultList();
			for (Object[] parts : list) {
				DuoPresentation.Status status = (DuoPresentation.Status) parts[0];
				Long count = (Long) parts[1];
				totalPresentations += count.intValue();
				if (status == DuoPresentation.Status.FINISHED) {
					finishedPresentations += count.intValue();
				} else {
					neededPresentations += count.intValue();
				}
			}

			// The counts are stored even when both queries found nothing, so every input category
			// gets an entry, possibly all zeros.
			CategoryMatchCount categoryMatchCount = new CategoryMatchCount();
			categoryMatchCount.setTotalMatches(totalMatches);
			categoryMatchCount.setFinishedMatches(finishedMatches);
			categoryMatchCount.setNeededMatches(neededMatches);
			categoryMatchCount.setTotalPresentations(totalPresentations);
			categoryMatchCount.setFinishedPresentations(finishedPresentations);
			categoryMatchCount.setNeededPresentations(neededPresentations);
			matchCounts.put(category, categoryMatchCount);

		}
		flush();
		return matchCounts;
	}

	/**
	 * Loads stored competitor counts for all given categories in one query. Categories without a
	 * CategoryCompetitorCountDTO row are absent from the result, unlike getCategoryMatchCount,
	 * which adds an entry for each. The map order follows the query result rather than the input
	 * set.
	 */
	public Map<Category, CategoryCompetitorCount> getCategoryCompetitorCount(Set<Category> categories) {
		Map<Category, CategoryCompetitorCount> competitorCounts = new LinkedHashMap<>();
		if (categories.isEmpty())
			return competitorCounts;

		Map<Long, Category> categoryById = new HashMap<>();
		for (Category category : categories) {
			categoryById.put(category.getCategoryId(), category);
		}

		ParamsBinder params = new ParamsBinder();
		StringBuilder sqlQuery = new StringBuilder();
		sqlQuery.append(
				"select categoryCompetitorCount from CategoryCompetitorCountDTO as categoryCompetitorCount where categoryCompetitorCount.categoryId in ");
		sqlQuery.append(params.addParam(categoryById.keySet()));
		Query<?> query = createQuery(sqlQuery.toString());
		params.bindParams(query);
		List<CategoryCompetitorCountDTO> list = (List<CategoryCompetitorCountDTO>) query.getResultList();
		for (CategoryCompetitorCountDTO categoryCompetitorCountDTO : list) {
			// The DTO's categoryId maps back to the caller's Category object, so the map keys are
			// the instances that were passed in.
			competitorCounts.put(categoryById.get(categoryCompetitorCountDTO.getCategoryId()), getAdapterPool()
					.create(CategoryCompetitorCount.class, categoryCompetitorCountDTO));
		}
		flush();
		return competitorCounts;
	}

	/**
	 * Links the listed competitors to the category, creating a CompetesInCategoryDTO only where
	 * the pair is not already stored. Existing links for competitors missing from the list are
	 * kept, so this adds but never removes; an empty list only flushes.
	 */
	public void setCompetitorsForCategory(Category category, List<Competitor> competitors) {
		CategoryDTO categoryDTO = new CategoryDTO();
		categoryDTO.setCategoryId(category.getCategoryId());
		for (Competitor competitor : competitors) {
			CompetitorDTO competitorDTO = new CompetitorDTO();
			competitorDTO.setCompetitorId(competitor.getCompetitorId());
			// Looking the link up by its composite key first keeps repeated calls from creating a
			// second row for the same pair.
			CompetesInCategoryDTO competesInCategoryDTO = getInstance(CompetesInCategoryDTO.class,
					new CompetesInCategoryDTO.CompetesInCategoryKey(categoryDTO, competitorDTO));
			if (competesInCategoryDTO == null) {
				competesInCategoryDTO = new CompetesInCategoryDTO(categoryDTO, competitorDTO);
				createInstance(competesInCategoryDTO);
			}
		}
		flush();
	}

	/**
	 * Returns all competitors linked to the category in query order, with no sorting applied.
	 */
	public List<Competitor> getCompetitorsForCategory(Category category) {
		ParamsBinder params = new ParamsBinder();
		StringBuilder sqlQuery = new StringBuilder();
		sqlQuery.append(
				"select competesInCategory.competesInCategoryKey.competitor from CompetesInCategoryDTO as competesInCategory where competesInCategory.competesInCategoryKey.category.id=");
		sqlQuery.append(params.addParam(category.getCategoryId()));

		Query<?> query = createQuery(sqlQuery.toString());
		params.bindParams(query);

		List<CompetitorDTO> list = (List<CompetitorDTO>) query.getResultList();
		List<Competitor> competitors = new LinkedList<>();
		for (CompetitorDTO competitorDTO : list) {
			Competitor competitor = getAdapterPool().create(Competitor.class, competitorDTO);
			competitors.add(competitor);
		}
		flush();
		return competitors;
	}

	/**
	 * Replaces the automation order for a whole competition. First every category in the
	 * competition gets a null order, then each map entry writes its number. A category left out of
	 * the map therefore ends up with null and drops out of getCategoriesForAutomation. The
	 * clearing must run first; in the other order it would wipe the values just written.
	 */
	public void setCategoryAutomationOrder(Competition competition, Map<Category, Integer> categoryAutomationOrder) {
		ParamsBinder params = new ParamsBinder();
		StringBuilder sqlQuery = new StringBuilder();
		sqlQuery.append("update CategoryDTO set automationOrder=null where competition.competitionId=");
		sqlQuery.append(params.addParam(competition.getCompetitionId()));

		Query<?> query = createQuery(sqlQuery.toString());
		params.bindParams(query);
		query.executeUpdate();

		// The per-entry updates match by categoryId only and do not check that the category
		// belongs to this competition.
		for (Entry<Category, Integer> entry : categoryAutomationOrder.entrySet()) {
			params = new ParamsBinder();
			sqlQuery = new StringBuilder();
			sqlQuery.append("update CategoryDTO set automationOrder=");
			sqlQuery.append(params.addParam(entry.getValue()));
			sqlQuery.append(" where categoryId=");
			sqlQuery.append(params.addParam(entry.getKey().getCategoryId()));
			query = createQuery(sqlQuery.toString());
			params.bindParams(query);
			query.executeUpdate();
		}
		flush();
	}

	/**
	 * Returns the active categories of the competition that have an automation order, sorted
	 * ascending by that order. Example: orders {A=2, B=1, C=null} give [B, A], and C is left out.
	 * Equal orders have no secondary sort key.
	 */
	public List<Category> getCategoriesForAutomation(Competition competition) {
		ParamsBinder params = new ParamsBinder();
		StringBuilder sqlQuery = new StringBuilder();
		sqlQuery.append("select category from CategoryDTO as category where category.status=");
		sqlQuery.append(params.addParam(Category.Status.ACTIVE));
		sqlQuery.append(" and category.competition.competitionId=");
		sqlQuery.append(params.addParam(competition.getCompetitionId()));
		sqlQuery.append(" and category.automationOrder is not null");
		sqlQuery.append(" order by category.automationOrder");

		Query<?> query = createQuery(sqlQuery.toString());
		params.bindParams(query);

		List<CategoryDTO> list = (List<CategoryDTO>) query.getResultList();
		List<Category> categories = new LinkedList<>();
		for (CategoryDTO categoryDTO : list) {
			Category category = getAdapterPool().create(Category.class, categoryDTO);
			categories.add(category);
		}
		return categories;
	}
}
