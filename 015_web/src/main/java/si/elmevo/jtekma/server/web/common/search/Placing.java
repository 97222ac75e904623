/*
 * Pairs a competitor with a numeric place and an optional Rank from the matches layer. The
 * constructors set either the place and competitor alone or all three fields.
 */
package si.elmevo.jtekma.server.web.common.search;

import si.elmevo.common.objects.ObjectToString;
import si.elmevo.jtekma.common.matches.Rank;

public class Placing {
	private Rank rank;
	private Integer place;
	
	private Competitor competitor;
	
	public Placing() {
		
	}
	
	/**
	 * Leaves rank null, so readers must handle placings that have only a number.
	 */
	public Placing(Integer place, Competitor competitor) {
		this.place = place;
		this.competitor = competitor;
	}
	
	public Placing(Rank rank, Integer place, Competitor competitor) {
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
		return new ObjectToString(Placing.class).addProperty("rank", rank).addProperty("place", place)
				.addProperty("competitor", competitor).generateString();
	}
}
