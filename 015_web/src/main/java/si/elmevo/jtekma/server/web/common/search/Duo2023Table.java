/*
 * Converts a rules-layer DuoTable into an array of flat view rows. Each row holds a competitor,
 * three round scores, the total variety score, the total points and a placing. The constructor
 * keeps the source order, so rows[i] always comes from getRows().get(i). A null source row list
 * produces an empty array, while the no-arg constructor leaves rows null until setRows is called.
 */
package si.elmevo.jtekma.server.web.common.search;

import si.elmevo.common.objects.ObjectToString;
import si.elmevo.jtekma.common.rules.DuoTable;
import si.elmevo.jtekma.common.rules.DuoTableRow;

public class Duo2023Table {
	public static class Row {
		/**
		 * Null when the source row has no competitor.
		 */
		private Competitor competitor;
		
		private Float round1Points;
		private Float round2Points;
		private Float round3Points;
		
		/**
		 * Holds the source row's total variety score, not a score for a single round.
		 */
		private Float varietyScorePoints;
		
		/**
		 * Holds the source row's total points, which the constructor copies as given without
		 * computing them here.
		 */
		private Float points;
		private Integer placing;
		
		public Competitor getCompetitor() {
			return competitor;
		}

		public void setCompetitor(Competitor competitor) {
			this.competitor = competitor;
		}

		public Float getRound1Points() {
			return round1Points;
		}

		public void setRound1Points(Float round1Points) {
			this.round1Points = round1Points;
		}
		
		public Float getRound2Points() {
			return round2Points;
		}

		public void setRound2Points(Float round2Points) {
			this.round2Points = round2Points;
		}
		
		public Float getRound3Points() {
			return round3Points;
		}

		public void setRound3Points(Float round3Points) {
			this.round3Points = round3Points;
		}

		public Float getVarietyScorePoints() {
			return varietyScorePoints;
		}

		public void setVarietyScorePoints(Float varietyScorePoints) {
			this.varietyScorePoints = varietyScorePoints;
		}

		public Float getPoints() {
			return points;
		}

		public void setPoints(Float points) {
			this.points = points;
		}

		public Integer getPlacing() {
			return placing;
		}

		public void setPlacing(Integer placing) {
			this.placing = placing;
		}

		@Override
		public String toString() {
			return new ObjectToString(Row.class).addProperty("competitor", competitor)
					.addProperty("round1Points", round1Points).addProperty("round2Points", round2Points)
					.addProperty("round3Points", round3Points).addProperty("varietyScorePoints", varietyScorePoints)
					.addProperty("points", points).addProperty("placing", placing).generateString();
		}
	}
	
	/**
	 * Source order is kept; the array is empty, not null, when the DuoTable has no row list.
	 */
	private Row[] rows;

	public Duo2023Table() {
		
	}
	
	public Duo2023Table(DuoTable duoTable) {
		// A missing row list is mapped to a zero-length array, so callers can iterate without a
		// null check.
		if (duoTable.getRows() == null) {
			rows = new Row[0];
		} else {
			rows = new Row[duoTable.getRows().size()];
			
			for (int i = 0; i < rows.length; i++) {
				rows[i]	= new Row();
				
				// Each source row is fetched once into a local variable, so the copies below read
				// it only through that variable.
				DuoTableRow row = duoTable.getRows().get(i);
				
				// The competitor is wrapped only when present; otherwise the view row's competitor
				// stays null.
				if (row.getCompetitor() != null) {
					rows[i].setCompetitor(new Competitor(row.getCompetitor()));
				}
				
				rows[i].setRound1Points(row.getRound1Points());
				rows[i].setRound2Points(row.getRound2Points());
				rows[i].setRound3Points(row.getRound3Points());
				rows[i].setVarietyScorePoints(row.getTotalVarietyScorePoints());
				rows[i].setPoints(row.getTotalPoints());
				rows[i].setPlacing(row.getPlacing());
			}
		}
	}

	public Row[] getRows() {
		return rows;
	}

	public void setRows(Row[] rows) {
		this.rows = rows;
	}

	@Override
	public String toString() {
		return new ObjectToString(Duo2023Table.class).addProperty("rows", rows).generateString();
	}
}
