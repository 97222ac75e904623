/*
 * Flattens a domain category into a serializable bean. The copying constructor takes the id, name
 * and type. For a tree category it also copies tree type, repassage type, double third place and
 * repassage start round into a TreeCategoryOptions, and for any other category it leaves
 * treeCategoryOptions null. The no-arg constructor leaves every field null.
 */
package si.elmevo.jtekma.server.web.common.competition;

import java.io.Serializable;

import si.elmevo.jtekma.common.category.TreeCategory;

/**
 * Web-side view of a category. Its name clashes with si.elmevo.jtekma.common.category.Category,
 * so that class is always written fully qualified in this file.
 */
public class Category implements Serializable {

	private static final long serialVersionUID = 3744452208963411278L;

	private Long id;
	private String name;
	private si.elmevo.jtekma.common.category.Category.Type type;
	private TreeCategoryOptions treeCategoryOptions;
	private Boolean show;

	public Category() {
	}

	/**
	 * A null argument throws NullPointerException on the first getter call.
	 */
	public Category(si.elmevo.jtekma.common.category.Category category) {
		this.id = category.getCategoryId();
		this.name = category.getName();
		this.type = category.getType();
		// This check decides whether tree options exist at all, so callers must null-check
		// getTreeCategoryOptions for non-tree categories.
		if (category instanceof TreeCategory) {
			treeCategoryOptions = new TreeCategoryOptions();
			TreeCategory treeCategory = (TreeCategory) category;
			treeCategoryOptions.setTreeType(treeCategory.getTreeType());
			treeCategoryOptions.setRepassageType(treeCategory.getRepassageType());
			treeCategoryOptions.setDouble3rdPlace(treeCategory.getDouble3rdPlace());
			treeCategoryOptions.setRepassageFromRound(treeCategory.getRepassageFromRound());
		}
		// Every category copied through this constructor starts visible, whatever the source
		// holds; only the no-arg constructor leaves show null.
		this.show = true;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public si.elmevo.jtekma.common.category.Category.Type getType() {
		return type;
	}

	public void setType(si.elmevo.jtekma.common.category.Category.Type type) {
		this.type = type;
	}

	public TreeCategoryOptions getTreeCategoryOptions() {
		return treeCategoryOptions;
	}

	public void setTreeCategoryOptions(TreeCategoryOptions treeCategoryOptions) {
		this.treeCategoryOptions = treeCategoryOptions;
	}

	public Boolean getShow() {
		return show;
	}

	public void setShow(Boolean show) {
		this.show = show;
	}

	@Override
	public String toString() {
		return "Category [id=" + id + ", name=" + name + ", type=" + type + ", treeCategoryOptions=" + treeCategoryOptions + ", show=" + show + "]";
	}

}
