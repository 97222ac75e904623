/*
 * Maps the showcategory table, which records pairs of a user and a category, one row per pair. The
 * embedded ShowCategoryKey holding both references is the entire primary key, so the same user and
 * category pair cannot be stored twice. The two-argument constructors build the key; the
 * no-argument ones exist for JPA.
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
import si.elmevo.jtekma.server.dl.dto.system.UserDTO;

@Entity
@Table(name = "showcategory")
public class ShowCategoryDTO {
	
	/**
	 * Serializable and given a no-argument constructor, as JPA requires for a composite key class.
	 */
	@Embeddable
	public static class ShowCategoryKey implements Serializable {
		private static final long serialVersionUID = -6427814342688493699L;

		/**
		 * Eager fetch means reading a row also loads its user and category. Neither reference is
		 * written by an UPDATE after insert, because both join columns are updatable=false.
		 */
		@ManyToOne(fetch = FetchType.EAGER)
		@JoinColumn(name = "userid", nullable = false, updatable = false)
		private UserDTO user;
		
		@ManyToOne(fetch = FetchType.EAGER)
		@JoinColumn(name = "categoryid", nullable = false, updatable = false)
		private CategoryDTO category;

		public ShowCategoryKey() {
			// JPA
		}
		
		public ShowCategoryKey(UserDTO user, CategoryDTO category) {
			this.user = user;
			this.category = category;
		}

		public UserDTO getUser() {
			return user;
		}

		public void setUser(UserDTO user) {
			this.user = user;
		}

		public CategoryDTO getCategory() {
			return category;
		}

		public void setCategory(CategoryDTO category) {
			this.category = category;
		}

		@Override
		public String toString() {
			return new ObjectToString(ShowCategoryKey.class)
					.addPropertyObjectHash("user", user)
					.addPropertyObjectHash("category", category)
					.generateString();
		}
	}
	
	@Id
	private ShowCategoryKey showCategoryKey;

	public ShowCategoryDTO() {
		// JPA
	}
	
	public ShowCategoryDTO(UserDTO user, CategoryDTO category) {
		this.showCategoryKey = new ShowCategoryKey(user, category);
	}

	public ShowCategoryKey getShowCategoryKey() {
		return showCategoryKey;
	}

	public void setShowCategoryKey(ShowCategoryKey showCategoryKey) {
		this.showCategoryKey = showCategoryKey;
	}

	@Override
	public String toString() {
		return new ObjectToString(ShowCategoryDTO.class)
				.addProperty("showCategoryKey", showCategoryKey)
				.generateString();
	}
}
