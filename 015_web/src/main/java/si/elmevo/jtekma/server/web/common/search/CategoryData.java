/*
 * Collects what a search shows for one category: its name, Category.Type, TreeCategory.TreeType, a
 * third-place flag, lists of matches, duo presentations and placings, and up to three tables.
 * Every field starts null and is stored by reference through its setter; toString prints them all,
 * nested lists included, through ObjectToString.
 */
package si.elmevo.jtekma.server.web.common.search;

import java.util.LinkedList;
import java.util.List;
import si.elmevo.common.objects.ObjectToString;
import si.elmevo.jtekma.common.category.Category;
import si.elmevo.jtekma.common.category.TreeCategory;

/**
 * Search view of one category: its matches, duo presentations, placings and tables
 */
public class CategoryData {

	private String categoryName;
	private Category.Type type;
	private TreeCategory.TreeType treeType;
	/**
	 * Boolean rather than boolean, so it has three states: true, false, and null when never set.
	 */
	private Boolean double3rdPlace;
	/**
	 * No list here is created by default; a reader must expect null, not an empty list, for a
	 * category whose data was never set.
	 */
	private LinkedList<Match> matches;
	private LinkedList<DuoPresentation> duoPresentations;
	private LinkedList<Placing> placings;
	/**
	 * Two Table fields and a Duo2023Table are kept side by side; any of them may stay null, and
	 * nothing here ties them to the category type.
	 */
	private Table table1;
	private Table table2;
	private Duo2023Table duoTable;

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public Category.Type getType() {
		return type;
	}

	public void setType(Category.Type type) {
		this.type = type;
	}

	public TreeCategory.TreeType getTreeType() {
		return treeType;
	}

	public void setTreeType(TreeCategory.TreeType treeType) {
		this.treeType = treeType;
	}

	public Boolean getDouble3rdPlace() {
		return double3rdPlace;
	}

	public void setDouble3rdPlace(Boolean double3rdPlace) {
		this.double3rdPlace = double3rdPlace;
	}

	public LinkedList<Match> getMatches() {
		return matches;
	}

	public void setMatches(LinkedList<Match> matches) {
		this.matches = matches;
	}

	public LinkedList<DuoPresentation> getDuoPresentations() {
		return duoPresentations;
	}

	public void setDuoPresentations(LinkedList<DuoPresentation> duoPresentations) {
		this.duoPresentations = duoPresentations;
	}

	public LinkedList<Placing> getPlacings() {
		return placings;
	}

	public void setPlacings(LinkedList<Placing> placings) {
		this.placings = placings;
	}

	public Table getTable1() {
		return table1;
	}

	public void setTable1(Table table1) {
		this.table1 = table1;
	}

	public Table getTable2() {
		return table2;
	}

	public void setTable2(Table table2) {
		this.table2 = table2;
	}

	public Duo2023Table getDuoTable() {
		return duoTable;
	}

	public void setDuoTable(Duo2023Table duoTable) {
		this.duoTable = duoTable;
	}

	@Override
	public String toString() {
		return new ObjectToString(CategoryData.class).addProperty("categoryName", categoryName).addProperty("type", type).addProperty("treeType", treeType)
				.addProperty("double3rdPlace", double3rdPlace).addProperty("matches", matches).addProperty("duoPresentations", duoPresentations)
				.addProperty("placings", placings).addProperty("table1", table1).addProperty("table2", table2)
				.addProperty("duoTable", duoTable).generateString();
	}

}
