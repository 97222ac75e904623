/*
 * Holds a named set of advancement items for one competition, with an ACTIVE or DELETED status,
 * and finds items in that set. Both lookups walk the whole set with no index. One returns the
 * first item matching a match number, competitor type and tree type. The other builds a new list
 * of TABLE items drawn from a given draw. The Pojo id is the treeAdvancmentId field.
 */
package si.elmevo.jtekma.common.rules;

import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import si.elmevo.common.dl.CollectionType;
import si.elmevo.common.dl.Pojo;
import si.elmevo.common.objects.ObjectToString;
import si.elmevo.jtekma.common.competition.Competition;

public class TreeAdvancment implements Pojo<Long> {
	private static final long serialVersionUID = 5281570644073194152L;

	public static enum Status {
		ACTIVE, // not deleted
		DELETED // has been deleted
	};

	private Long treeAdvancmentId;
	private String name;
	private Competition competition;
	private Status status;
	/**
	 * Marked with TreeAdvancmentItem as its element class. It may be null until set, and both
	 * lookups then act as if it were empty.
	 */
	@CollectionType(TreeAdvancmentItem.class)
	private Set<TreeAdvancmentItem> treeAdvancmentItems;

	@Override
	public Long getId() {
		return getTreeAdvancmentId();
	}

	@Override
	public void setId(Long id) {
		setTreeAdvancmentId(id);
	}

	public Long getTreeAdvancmentId() {
		return treeAdvancmentId;
	}

	public void setTreeAdvancmentId(Long treeAdvancmentId) {
		this.treeAdvancmentId = treeAdvancmentId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Competition getCompetition() {
		return competition;
	}

	public void setCompetition(Competition competition) {
		this.competition = competition;
	}

	public Set<TreeAdvancmentItem> getTreeAdvancmentItems() {
		return treeAdvancmentItems;
	}

	public void setTreeAdvancmentItems(Set<TreeAdvancmentItem> treeAdvancmentItems) {
		this.treeAdvancmentItems = treeAdvancmentItems;
	}

	/**
	 * Returns the first item whose forMatch, competitorType and treeType all match, or null when
	 * none does or the set is null. forMatch is an Integer compared with an int, so reaching an
	 * item with a null forMatch throws NullPointerException. With duplicates, the set's iteration
	 * order decides which one is returned.
	 */
	public TreeAdvancmentItem getTreeAdvancmentItem(int match, CompetitorType competitorType, TreeType treeType) {
		if (treeAdvancmentItems != null) {
			for (TreeAdvancmentItem treeAdvancmentItem : treeAdvancmentItems) {
				if (treeAdvancmentItem.getForMatch() == match && treeAdvancmentItem.getCompetitorType() == competitorType
					&& treeAdvancmentItem.getTreeType() == treeType) {
					return treeAdvancmentItem;
				}
			}
		}
		return null;
	}

	/**
	 * Collects every item with fromMatch equal to draw, selectType DRAW and treeType TABLE. An
	 * empty list comes back, never null, when nothing matches or the set is null. The local list
	 * shadows the field, hence the this. prefix below.
	 */
	public List<TreeAdvancmentItem> getTableTreeAdvancmentItemsForDraw(int draw) {
		List<TreeAdvancmentItem> treeAdvancmentItems = new LinkedList<TreeAdvancmentItem>();
		if (this.treeAdvancmentItems != null) {
			for (TreeAdvancmentItem treeAdvancmentItem : this.treeAdvancmentItems) {
				if ((treeAdvancmentItem.getFromMatch() == draw) && (treeAdvancmentItem.getSelectType() == SelectType.DRAW)
					&& (treeAdvancmentItem.getTreeType() == TreeType.TABLE)) {
					treeAdvancmentItems.add(treeAdvancmentItem);
				}
			}
		}
		return treeAdvancmentItems;
	}

	public Status getStatus() {
		return status;
	}

	public void setStatus(Status status) {
		this.status = status;
	}

	/**
	 * The item set is left out of this string, while each item's string adds this parent, so
	 * printing stays one-directional.
	 */
	@Override
	public String toString() {
		return new ObjectToString(TreeAdvancment.class)
			.addProperty("treeAdvancmentId", treeAdvancmentId)
			.addProperty("name", name)
			.addProperty("competition", competition)
			.addProperty("status", status)
			.generateString();
	}

}
