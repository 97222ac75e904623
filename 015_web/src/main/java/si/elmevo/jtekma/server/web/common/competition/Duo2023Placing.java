/*
 * Pairs a rank and a numeric place with a competitor as a serializable value, for listing
 * placings. It is built either empty and filled through setters, or in one step through the
 * three-argument constructor.
 */
package si.elmevo.jtekma.server.web.common.competition;

import java.io.Serializable;

import si.elmevo.common.objects.ObjectToString;
import si.elmevo.jtekma.common.matches.Rank;

public class Duo2023Placing implements Serializable {
	private static final long serialVersionUID = -7368463872527701129L;
	
	private Rank rank;
	private Integer place;
	private Competitor competitor;

	/**
	 * Leaves rank, place and competitor null; each must be set before a reader relies on it.
	 */
	public Duo2023Placing() {
	}

	/**
	 * Stores the three references as given, without copying or checking them for null.
	 */
	public Duo2023Placing(Rank rank, Integer place, Competitor competitor) {
		this.rank = rank;
		this.place = place;
		this.competitor = competitor;
	}

	public Rank getRank() {
		return rank;
	}

	public void setRank(Rank rank) {
		this.rank = rank;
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
		return new ObjectToString(Duo2023Placing.class)
				.addProperty("rank", rank)
				.addProperty("place", place)
				.addProperty("competitor", competitor)
				.generateString();
	}

}
