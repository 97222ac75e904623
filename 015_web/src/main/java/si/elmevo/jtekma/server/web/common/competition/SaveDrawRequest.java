/*
 * Carries one category's draw to be saved: the category id, optional tree and Draw2023 option
 * objects, and the list of drawn competitors, each with a draw number and group. Every field is
 * boxed and starts null, and nothing here checks that competitor ids are unique or that draw
 * numbers are consecutive.
 */
package si.elmevo.jtekma.server.web.common.competition;

import java.io.Serializable;
import java.util.List;

public class SaveDrawRequest implements Serializable {

	private static final long serialVersionUID = -181152253444357143L;

	/**
	 * Its fields are public as well as exposed through accessors, so direct writes and setters
	 * change the same values.
	 */
	public static class DrawedCompetitor implements Serializable {
		private static final long serialVersionUID = -7022984129653292368L;
		
		public Long competitorId;
		public Integer drawNumber;
		public Integer drawGroup;

		public Long getCompetitorId() {
			return competitorId;
		}
		public void setCompetitorId(Long competitorId) {
			this.competitorId = competitorId;
		}

		public Integer getDrawNumber() {
			return drawNumber;
		}
		public void setDrawNumber(Integer drawNumber) {
			this.drawNumber = drawNumber;
		}

		public Integer getDrawGroup() {
			return drawGroup;
		}
		public void setDrawGroup(Integer drawGroup) {
			this.drawGroup = drawGroup;
		}

		@Override
		public String toString() {
			return "DrawedCompetitor [competitorId=" + competitorId + ", drawNumber=" + drawNumber + ", drawGroup=" + drawGroup + "]";
		}
		
	}

	private Long categoryId;
	private TreeCategoryOptions treeCategoryOptions;
	private Draw2023Options draw2023Options;
	private List<DrawedCompetitor> draw;
	
	public Long getCategoryId() {
		return categoryId;
	}
	public void setCategoryId(Long categoryId) {
		this.categoryId = categoryId;
	}

	public TreeCategoryOptions getTreeCategoryOptions() {
		return treeCategoryOptions;
	}
	public void setTreeCategoryOptions(TreeCategoryOptions treeCategoryOptions) {
		this.treeCategoryOptions = treeCategoryOptions;
	}

	public Draw2023Options getDraw2023Options() {
		return draw2023Options;
	}
	public void setDraw2023Options(Draw2023Options draw2023Options) {
		this.draw2023Options = draw2023Options;
	}

	public List<DrawedCompetitor> getDraw() {
		return draw;
	}
	/**
	 * The list is kept by reference, so later changes to the caller's list show through getDraw().
	 */
	public void setDraw(List<DrawedCompetitor> draw) {
		this.draw = draw;
	}

	@Override
	public String toString() {
		// The draw list prints through List.toString, which calls each DrawedCompetitor's
		// toString.
		return "SaveDrawRequest [categoryId=" + categoryId + ", treeCategoryOptions=" + treeCategoryOptions + ", draw2023Options=" + draw2023Options + ", draw="
				+ draw + "]";
	}
	
}
