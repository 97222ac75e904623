/*
 * Holds the filter the weighing page sends when searching competitors: a name text, a club text
 * and a page size. Name and club are plain text with no trimming or case handling here.
 */
package si.elmevo.jtekma.server.web.common.weighing;

import java.io.Serializable;
import si.elmevo.common.objects.ObjectToString;

/**
 * Search request of the weighing page
 */
public class CompetitorSearch implements Serializable {

	private static final long serialVersionUID = -3338702660905786270L;

	private String name;
	private String club;
	/**
	 * Integer, so an absent page size arrives as null; no lower or upper bound is checked here,
	 * zero included.
	 */
	private Integer displayPerPage;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getClub() {
		return club;
	}

	public void setClub(String club) {
		this.club = club;
	}

	public Integer getDisplayPerPage() {
		return displayPerPage;
	}

	public void setDisplayPerPage(Integer displayPerPage) {
		this.displayPerPage = displayPerPage;
	}

	@Override
	public String toString() {
		return new ObjectToString(CompetitorSearch.class).addProperty("name", name).addProperty("club", club).addProperty("displayPerPage", displayPerPage).generateString();
	}

}
