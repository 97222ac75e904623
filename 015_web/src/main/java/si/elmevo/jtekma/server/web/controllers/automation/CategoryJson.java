/*
 * Describes one category row for the automation page as JSON: id, name, type text, competitor
 * count, match counts, status code and label, assigned tatami names and an order number. The match
 * counts sit in the nested MatchCount bean. Every field starts null and is set only through
 * setters.
 */
package si.elmevo.jtekma.server.web.controllers.automation;

import java.util.LinkedList;
import si.elmevo.common.objects.ObjectToString;

/**
 * Category row of the automation page, sent to it as JSON
 */
public class CategoryJson {

	private Long id;
	private String name;
	/**
	 * Type and status are plain strings here, not enums, so any value passes through unchanged.
	 */
	private String type;
	private Integer competitorCount;
	private MatchCount matchCount;
	private String status;
	/**
	 * Stored next to status as a separate string; this class does not derive one from the other.
	 */
	private String statusLabel;
	/**
	 * Tatami names, not ids; a LinkedList keeps them in the order they were added.
	 */
	private LinkedList<String> tatamis;
	/**
	 * Integer, so the order is null until set; no uniqueness among rows is checked.
	 */
	private Integer order;

	/**
	 * Static nested bean, so it can be created without a CategoryJson; its three counts start null
	 * and nothing here relates them to each other.
	 */
	public static class MatchCount {
		private Integer totalMatches;
		private Integer finishedMatches;
		private Integer neededMatches;

		public Integer getTotalMatches() {
			return totalMatches;
		}

		public void setTotalMatches(Integer totalMatches) {
			this.totalMatches = totalMatches;
		}

		public Integer getFinishedMatches() {
			return finishedMatches;
		}

		public void setFinishedMatches(Integer finishedMatches) {
			this.finishedMatches = finishedMatches;
		}

		public Integer getNeededMatches() {
			return neededMatches;
		}

		public void setNeededMatches(Integer neededMatches) {
			this.neededMatches = neededMatches;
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

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public Integer getCompetitorCount() {
		return competitorCount;
	}

	public void setCompetitorCount(Integer competitorCount) {
		this.competitorCount = competitorCount;
	}

	public MatchCount getMatchCount() {
		return matchCount;
	}

	public void setMatchCount(MatchCount matchCount) {
		this.matchCount = matchCount;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getStatusLabel() {
		return statusLabel;
	}

	public void setStatusLabel(String statusLabel) {
		this.statusLabel = statusLabel;
	}

	public LinkedList<String> getTatamis() {
		return tatamis;
	}

	public void setTatamis(LinkedList<String> tatamis) {
		this.tatamis = tatamis;
	}

	public Integer getOrder() {
		return order;
	}

	public void setOrder(Integer order) {
		this.order = order;
	}

	@Override
	public String toString() {
		return new ObjectToString(CategoryJson.class).addProperty("id", id).addProperty("name", name).addProperty("type", type)
				.addProperty("competitorCount", competitorCount).addProperty("matchCount", matchCount).addProperty("status", status)
				.addProperty("statusLabel", statusLabel).addProperty("tatamis", tatamis).addProperty("order", order).generateString();
	}

}
