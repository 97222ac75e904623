/*
 * Holds one result row, a place number and the competitor at that place, as a serializable bean
 * whose text form is built by ObjectToString.
 */
package si.elmevo.jtekma.server.web.common.competition;

import java.io.Serializable;
import si.elmevo.common.objects.ObjectToString;

/**
 * Pairs a place number with a competitor.
 */
public class Placing implements Serializable {

	private static final long serialVersionUID = 7745521035066934301L;

	/**
	 * Integer, so the place may be null until set; nothing here checks that it is positive or
	 * unique among placings.
	 */
	private Integer place;
	private Competitor competitor;

	public Placing() {
	}

	public Placing(Integer place, Competitor competitor) {
		this.place = place;
		this.competitor = competitor;
	}

	public Integer getPlace() {
		return place;
	}

	public void setPlace(Integer place) {
		this.place = place;
	}

	public Competitor getCompetitor() {
		return competitor;
	}

	public void setCompetitor(Competitor competitor) {
		this.competitor = competitor;
	}

	@Override
	public String toString() {
		return new ObjectToString(Placing.class).addProperty("place", place).addProperty("competitor", competitor).generateString();
	}

}
