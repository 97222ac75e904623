/*
 * Flat, serializable copy of a domain DuoPresentation for the web layer. The constructor copies
 * the id, round, group number and position, status and notNeeded, takes the category's name and
 * short name, and wraps the competitor in the web Competitor. name, shortName, points and
 * canRemove are not filled from the domain object and stay null until they are set.
 */
package si.elmevo.jtekma.server.web.common.competition;

import java.io.Serializable;
import si.elmevo.common.objects.ObjectToString;
import si.elmevo.jtekma.common.matches.Round;

/**
 * Web-side view of a duo presentation. Its name clashes with si.elmevo.jtekma.common.matches.DuoPresentation, so
 * that class is written fully qualified in this file.
 */
public class DuoPresentation implements Serializable {

	private static final long serialVersionUID = 4964370035950385342L;

	private Long id;
	private String name;
	private String shortName;
	/**
	 * Taken straight from the domain object, so it is the common matches Round type, not a
	 * web-side one.
	 */
	private Round round;
	private Integer groupNumber;
	private Integer groupPosition;
	private si.elmevo.jtekma.common.matches.DuoPresentation.Status status;
	private Competitor competitor;
	private Float points;
	private String categoryName;
	private String categoryShortName;
	/**
	 * Nullable Boolean like notNeeded; the constructor never sets it.
	 */
	private Boolean canRemove;
	private Boolean notNeeded;

	public DuoPresentation() {
	}

	/**
	 * A null argument throws on the first line, before any field is copied.
	 */
	public DuoPresentation(si.elmevo.jtekma.common.matches.DuoPresentation duoPresentation) {
		// The domain getDuoPresentationId value is stored here under the shorter name id.
		this.id = duoPresentation.getDuoPresentationId();
		this.round = duoPresentation.getRound();
		this.groupNumber = duoPresentation.getGroupNumber();
		this.groupPosition = duoPresentation.getGroupPosition();
		this.status = duoPresentation.getStatus();
		this.notNeeded = duoPresentation.getNotNeeded();
		// Without a category, both category name fields stay null.
		if (duoPresentation.getCategory() != null) {
			this.categoryName = duoPresentation.getCategory().getName();
			this.categoryShortName = duoPresentation.getCategory().getShortName();
		}
		// The web Competitor constructor only calls its parent's, so draw and drawGroup stay null;
		// without a competitor, this field stays null.
		if (duoPresentation.getCompetitor() != null) {
			this.competitor = new Competitor(duoPresentation.getCompetitor());
		}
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

	public String getShortName() {
		return shortName;
	}

	public void setShortName(String shortName) {
		this.shortName = shortName;
	}

	public Round getRound() {
		return round;
	}

	public void setRound(Round round) {
		this.round = round;
	}

	public Boolean getNotNeeded() {
		return notNeeded;
	}

	public void setNotNeeded(Boolean notNeeded) {
		this.notNeeded = notNeeded;
	}

	public Integer getGroupNumber() {
		return groupNumber;
	}

	public void setGroupNumber(Integer groupNumber) {
		this.groupNumber = groupNumber;
	}

	public Integer getGroupPosition() {
		return groupPosition;
	}

	public void setGroupPosition(Integer groupPosition) {
		this.groupPosition = groupPosition;
	}

	public si.elmevo.jtekma.common.matches.DuoPresentation.Status getStatus() {
		return status;
	}

	public void setStatus(si.elmevo.jtekma.common.matches.DuoPresentation.Status status) {
		this.status = status;
	}

	public Competitor getCompetitor() {
		return competitor;
	}

	public void setCompetitor(Competitor competitor) {
		this.competitor = competitor;
	}

	public Float getPoints() {
		return points;
	}

	public void setPoints(Float points) {
		this.points = points;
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
		// The nested competitor's part of the text comes from its own toString.
		return new ObjectToString(DuoPresentation.class).addProperty("id", id).addProperty("name", name).addProperty("shortName", shortName)
				.addProperty("round", round).addProperty("groupNumber", groupNumber).addProperty("groupPosition", groupPosition)
				.addProperty("status", status).addProperty("competitor", competitor).addProperty("points", points)
				.addProperty("categoryName", categoryName).addProperty("categoryShortName", categoryShortName).addProperty("canRemove", canRemove).generateString();
	}

}
