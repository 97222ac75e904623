/*
 * Holds a category group being edited: a required name and the ids of the categories it contains.
 */
package si.elmevo.jtekma.server.web.controllers.data;

import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.Size;
import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;
import si.elmevo.common.objects.ObjectToString;

/**
 * Model class to edit category group
 */
public class CategoryGroupModel implements Serializable {

	private static final long serialVersionUID = -2731542958167440105L;

	@NotNull(message = "{common.error.dataNotEntered}")
	@Size(min = 1, message = "{common.error.dataNotEntered}")
	private String name;
	/**
	 * Starts as an empty LinkedList, so an instance whose ids are never set returns an empty list,
	 * not null; setCategoryIds can still replace it with null, and duplicate ids are not removed.
	 */
	private List<Long> categoryIds = new LinkedList<>();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<Long> getCategoryIds() {
		return categoryIds;
	}

	public void setCategoryIds(List<Long> categoryIds) {
		this.categoryIds = categoryIds;
	}

	@Override
	public String toString() {
		return new ObjectToString(CategoryGroupModel.class).addProperty("name", name).addProperty("categoryIds", categoryIds).generateString();
	}

}
