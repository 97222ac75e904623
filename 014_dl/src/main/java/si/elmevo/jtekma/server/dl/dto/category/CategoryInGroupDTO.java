/*
 * Maps the categoryingroup link table, which places a category in a category group. The nested
 * embeddable key holds both references and is the whole primary key, so each group and category
 * pair can be stored at most once, and the entity has no other columns. The two-argument
 * constructor builds that key in one step; the no-argument constructors exist for JPA.
 */
package si.elmevo.jtekma.server.dl.dto.category;

import jakarta.persistence.Embeddable;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.Table;

import java.io.Serializable;

import si.elmevo.common.objects.ObjectToString;

@Entity
@Table(name = "categoryingroup")
public class CategoryInGroupDTO {
	
	/**
	 * JPA requires a composite key class to be Serializable and to have a public no-argument
	 * constructor, which is why both are here.
	 */
	@Embeddable
	public static class CategoryInGroupKey implements Serializable {
		private static final long serialVersionUID = -6070902871118907286L;

		/**
		 * Both references are eager, so loading a link row also loads its group and category.
		 * Because both join columns are updatable=false, changing either side of a saved link is
		 * not written by an UPDATE.
		 */
		@ManyToOne(fetch = FetchType.EAGER)
		@JoinColumn(name = "categorygroupid", nullable = false, updatable = false)
		private CategoryGroupDTO categoryGroup;
		
		@ManyToOne(fetch = FetchType.EAGER)
		@JoinColumn(name = "categoryid", nullable = false, updatable = false)
		private CategoryDTO category;

		public CategoryInGroupKey() {
			// JPA
		}
		
		public CategoryInGroupKey(CategoryGroupDTO categoryGroup, CategoryDTO category) {
			this.categoryGroup = categoryGroup;
			this.category = category;
		}

		public CategoryGroupDTO getCategoryGroup() {
			return categoryGroup;
		}

		public void setCategoryGroup(CategoryGroupDTO categoryGroup) {
			this.categoryGroup = categoryGroup;
		}

		public CategoryDTO getCategory() {
			return category;
		}

		public void setCategory(CategoryDTO category) {
			this.category = category;
		}

		@Override
		public String toString() {
			return new ObjectToString(CategoryInGroupKey.class)
					.addProperty("categoryGroup", categoryGroup)
					.addProperty("category", category)
					.generateString();
		}
	}
	
	@Id
	private CategoryInGroupKey categoryInGroupKey;

	public CategoryInGroupDTO() {
		// JPA
	}
	
	public CategoryInGroupDTO(CategoryGroupDTO categoryGroup, CategoryDTO category) {
		this.categoryInGroupKey = new CategoryInGroupKey(categoryGroup, category);
	}

	public CategoryInGroupKey getCategoryInGroupKey() {
		return categoryInGroupKey;
	}

	public void setCategoryInGroupKey(CategoryInGroupKey categoryInGroupKey) {
		this.categoryInGroupKey = categoryInGroupKey;
	}

	@Override
	public String toString() {
		return new ObjectToString(CategoryInGroupDTO.class)
				.addProperty("categoryInGroupKey", categoryInGroupKey)
				.generateString();
	}
}
