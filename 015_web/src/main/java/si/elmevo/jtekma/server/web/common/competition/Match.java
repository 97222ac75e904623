/*
 * Holds a serializable snapshot of one match for the web layer, filled either field by field
 * through the no-arg constructor and setters, or in one step from a common-layer match. The
 * converting constructor copies the id, fight number, type and both category names, derives the
 * status, and wraps each present competitor in a web Competitor. It leaves name, short name, both
 * point values and canRemove null, so code that needs them must set them afterwards.
 */
package si.elmevo.jtekma.server.web.common.competition;

import java.io.Serializable;

/**
 * Serializable web-side copy of a si.elmevo.jtekma.common.matches.Match. Every field is boxed
 * and starts null.
 */
public class Match implements Serializable {

	private static final long serialVersionUID = 6887247713040863727L;

	/**
	 * Converted from the common status by constant name, so each common status constant needs a
	 * same-named constant here or valueOf throws IllegalArgumentException; NOTNEEDED is set from a
	 * separate flag instead.
	 */
	public enum Status {
		NOTNEEDED, WAITING, INQUEUE, INPROGRESS, FINISHED
	}
	
	private Long id;
	private Integer number;
	private String name;
	private String shortName;
	private Competitor competitor1;
	private Competitor competitor2;
	private Float points1;
	private Float points2;
	private Status status;
	private si.elmevo.jtekma.common.matches.Match.Type type;
	private String categoryName;
	private String categoryShortName;
	private Boolean canRemove;

	public Match() {}
	
	/**
	 * The source match and its category must be non-null, since both are dereferenced without a
	 * check.
	 */
	public Match(si.elmevo.jtekma.common.matches.Match match) {
		this.id = match.getId();
		this.number = match.getFightNumber();
		// The not-needed flag wins over the status: a match flagged not needed whose status is
		// WAITING ends up NOTNEEDED.
		if (match.getNotNeeded()) {
			this.status = Status.NOTNEEDED;
		} else {
			// Only reached when the match is not flagged, and then getStatus() must be non-null or
			// name() throws NullPointerException.
			this.status = Status.valueOf(match.getStatus().name());
		}
		this.type = match.getType();
		this.categoryName = match.getCategory().getName();
		this.categoryShortName = match.getCategory().getShortName();
		// An absent competitor leaves the field null instead of producing an empty Competitor.
		if (match.getCompetitor1() != null) {
			this.competitor1 = new Competitor(match.getCompetitor1());
		}
		if (match.getCompetitor2() != null) {
			this.competitor2 = new Competitor(match.getCompetitor2());
		}
	}

	public Long getId() {
		return id;
	}
	public void setId(Long id) {
		this.id = id;
	}

	public Integer getNumber() {
		return number;
	}
	public void setNumber(Integer number) {
		this.number = number;
	}

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}

	public String getShortName() {
		return shortName;
	}
	public void setShortName(String shortName) {
		this.shortName = shortName;
	}

	public Competitor getCompetitor1() {
		return competitor1;
	}
	public void setCompetitor1(Competitor competitor1) {
		this.competitor1 = competitor1;
	}

	public Competitor getCompetitor2() {
		return competitor2;
	}
	public void setCompetitor2(Competitor competitor2) {
		this.competitor2 = competitor2;
	}

	public Float getPoints1() {
		return points1;
	}
	public void setPoints1(Float points1) {
		this.points1 = points1;
	}
	
	public Float getPoints2() {
		return points2;
	}
	public void setPoints2(Float points2) {
		this.points2 = points2;
	}

	public Status getStatus() {
		return status;
	}
	public void setStatus(Status status) {
		this.status = status;
	}

	public si.elmevo.jtekma.common.matches.Match.Type getType() {
		return type;
	}
	public void setType(si.elmevo.jtekma.common.matches.Match.Type type) {
		this.type = type;
	}

	public String getCategoryName() {
		return categoryName;
	}
	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public String getCategoryShortName() {
		return categoryShortName;
	}
	public void setCategoryShortName(String categoryShortName) {
		this.categoryShortName = categoryShortName;
	}

	public Boolean getCanRemove() {
		return canRemove;
	}
	public void setCanRemove(Boolean canRemove) {
		this.canRemove = canRemove;
	}

	@Override
	public String toString() {
		return "Match [id=" + id + ", number=" + number + ", name=" + name + ", shortName=" + shortName
				+ ", competitor1=" + competitor1 + ", competitor2=" + competitor2 + ", points1=" + points1 + ", points2="
				+ points2 + ", status=" + status + ", type=" + type + ", categoryName=" + categoryName
				+ ", categoryShortName=" + categoryShortName + ", canRemove=" + canRemove + "]";
	}

}
