/*
 * Flattens one match from the matches layer into a view object. It keeps the id, the fight number,
 * a status, the match type, the category's name and short name, and the two competitors. The
 * converting constructor fills only those fields, so name, shortName and both point values stay
 * null unless their setters are called. Its status enum adds NOTNEEDED to the values it maps from
 * the source status by name.
 */
package si.elmevo.jtekma.server.web.common.search;

import si.elmevo.common.objects.ObjectToString;

public class Match {
	/**
	 * Apart from NOTNEEDED, each value is reached by name from the source match status. Any source
	 * status name missing here makes valueOf throw IllegalArgumentException.
	 */
	public enum Status {
		NOTNEEDED,
		WAITING,
		INQUEUE,
		INPROGRESS,
		FINISHED
	}
	
	private Long id;
	private Integer number;
	
	/**
	 * The converting constructor never sets these four fields; they stay null unless a setter
	 * fills them.
	 */
	private String name;
	private String shortName;
	
	private Competitor competitor1;
	private Competitor competitor2;
	
	private Float points1;
	private Float points2;
	
	private Status status;
	/**
	 * The source match's own Type enum is reused directly instead of being mapped to a local enum.
	 */
	private si.elmevo.jtekma.common.matches.Match.Type type;
	
	private String categoryName;
	private String categoryShortName;
	
	public Match() {
		
	}
	
	/**
	 * The match's category must be non-null, because its name and short name are read without a
	 * check.
	 */
	public Match(si.elmevo.jtekma.common.matches.Match match) {
		this.id = match.getId();
		this.number = match.getFightNumber();
		
		// A match flagged as not needed reports NOTNEEDED whatever its source status is. Otherwise
		// the source status is mapped by matching enum name.
		if (match.getNotNeeded()) {
			this.status = Status.NOTNEEDED;
		} else {
			this.status = Status.valueOf(match.getStatus().name());
		}
		
		this.type = match.getType();
		
		this.categoryName = match.getCategory().getName();
		this.categoryShortName = match.getCategory().getShortName();
		
		// Each competitor is wrapped only when assigned, so one or both can stay null, for example
		// for an undecided pairing.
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

	@Override
	public String toString() {
		return new ObjectToString(Match.class).addProperty("id", id).addProperty("number", number)
				.addProperty("name", name).addProperty("shortName", shortName)
				.addProperty("competitor1", competitor1).addProperty("competitor2", competitor2)
				.addProperty("points1", points1).addProperty("points2", points2)
				.addProperty("status", status).addProperty("type", type)
				.addProperty("categoryName", categoryName).addProperty("categoryShortName", categoryShortName)
				.generateString();
	}
}
