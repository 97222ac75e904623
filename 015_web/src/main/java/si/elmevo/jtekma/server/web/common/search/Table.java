/*
 * Converts one rules-layer Table into a flat array of view rows. Each row holds the competitor, a
 * points pair for each match slot, win, loss and full-ippon counters, ippon and point totals, and
 * the placing. The constructor keeps the source order and array lengths and creates an object for
 * every match slot, even an empty one. Unlike the two-table Tree6Tables variant, this class is not
 * Serializable and stores no derived points difference. The no-arg constructor leaves rows null
 * until setRows is called.
 */
package si.elmevo.jtekma.server.web.common.search;

import si.elmevo.common.objects.ObjectToString;

public class Table {
	/**
	 * One competitor's line, with every value copied from the matching source row without
	 * recalculation.
	 */
	public static class Row {
		private Competitor competitor;

		/**
		 * Score of one match from the row competitor's side: points1 is that competitor's own
		 * points and points2 is the opponent's.
		 */
		public static class MatchPoints {
			private Float points1;
			private Float points2;
			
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
			
			@Override
			public String toString() {
				return new ObjectToString(MatchPoints.class).addProperty("points1", points1).addProperty("points2", points2)
						.generateString();
			}
		}
		
		/**
		 * After construction its length equals the source row's match array, and no entry is null.
		 */
		private MatchPoints[] matches = null;

		private Integer wins;
		private Integer looses;

		private Integer fullIpponWins;
		private Integer fullIpponLooses;
		
		private Float ipponsGained;
		private Float ipponsAgainst;
		
		private Float pointsGained;
		private Float pointsAgainst;
		
		private Integer placing;

		public Competitor getCompetitor() {
			return competitor;
		}

		public void setCompetitor(Competitor competitor) {
			this.competitor = competitor;
		}

		public MatchPoints[] getMatches() {
			return matches;
		}

		public void setMatches(MatchPoints[] matches) {
			this.matches = matches;
		}

		public Integer getWins() {
			return wins;
		}

		public void setWins(Integer wins) {
			this.wins = wins;
		}

		public Integer getLooses() {
			return looses;
		}

		public void setLooses(Integer looses) {
			this.looses = looses;
		}

		public Integer getFullIpponWins() {
			return fullIpponWins;
		}

		public void setFullIpponWins(Integer fullIpponWins) {
			this.fullIpponWins = fullIpponWins;
		}

		public Integer getFullIpponLooses() {
			return fullIpponLooses;
		}

		public void setFullIpponLooses(Integer fullIpponLooses) {
			this.fullIpponLooses = fullIpponLooses;
		}

		public Float getIpponsGained() {
			return ipponsGained;
		}

		public void setIpponsGained(Float ipponsGained) {
			this.ipponsGained = ipponsGained;
		}

		public Float getIpponsAgainst() {
			return ipponsAgainst;
		}

		public void setIpponsAgainst(Float ipponsAgainst) {
			this.ipponsAgainst = ipponsAgainst;
		}

		public Float getPointsGained() {
			return pointsGained;
		}

		public void setPointsGained(Float pointsGained) {
			this.pointsGained = pointsGained;
		}

		public Float getPointsAgainst() {
			return pointsAgainst;
		}

		public void setPointsAgainst(Float pointsAgainst) {
			this.pointsAgainst = pointsAgainst;
		}

		public Integer getPlacing() {
			return placing;
		}

		public void setPlacing(Integer placing) {
			this.placing = placing;
		}

		@Override
		public String toString() {
			return new ObjectToString(Row.class).addProperty("competitor", competitor).addProperty("matches", matches)
					.addProperty("wins", wins).addProperty("looses", looses).addProperty("fullIpponWins", fullIpponWins)
					.addProperty("fullIpponLooses", fullIpponLooses).addProperty("ipponsGained", ipponsGained)
					.addProperty("ipponsAgainst", ipponsAgainst).addProperty("pointsGained", pointsGained)
					.addProperty("pointsAgainst", pointsAgainst).addProperty("placing", placing).generateString();
		}
	}
	
	/**
	 * Index i holds the copy of source row i; the array stays null after the no-arg constructor.
	 */
	private Row[] rows;

	public Table() {
		
	}
	
	/**
	 * The table, its row array and each row's match array must be non-null, because their lengths
	 * are read without checks.
	 */
	public Table(si.elmevo.jtekma.common.rules.Table table) {
		rows = new Row[table.getRows().length];
		
		for (int i = 0; i < rows.length; i++) {
			rows[i]	= new Row();
			
			// The source competitor is wrapped only when present, leaving null for empty table
			// positions.
			if (table.getRows()[i].getCompetitor() != null) {
				rows[i].setCompetitor(new Competitor(table.getRows()[i].getCompetitor()));
			}
			
			rows[i].setMatches(new Row.MatchPoints[table.getRows()[i].getMatches().length]);
			for (int j = 0; j < table.getRows()[i].getMatches().length; j++) {
				// The slot object is created before the null check, so a missing source match
				// yields a pair with both points null rather than a null array entry.
				rows[i].getMatches()[j] = new Row.MatchPoints();
				
				if (table.getRows()[i].getMatches()[j] != null) {
					// getMyPoints and getOtherPoints are read from the source match, keeping the
					// perspective of this row's competitor.
					rows[i].getMatches()[j].setPoints1(table.getRows()[i].getMatches()[j].getMyPoints());
					rows[i].getMatches()[j].setPoints2(table.getRows()[i].getMatches()[j].getOtherPoints());
				}
			}
			
			rows[i].setWins(table.getRows()[i].getWins());
			rows[i].setLooses(table.getRows()[i].getLooses());
			rows[i].setFullIpponWins(table.getRows()[i].getFullIpponWins());
			rows[i].setFullIpponLooses(table.getRows()[i].getFullIpponLooses());
			
			rows[i].setIpponsGained(table.getRows()[i].getIpponsGained());
			rows[i].setIpponsAgainst(table.getRows()[i].getIpponsAgainst());
			rows[i].setPointsGained(table.getRows()[i].getPointsGained());
			rows[i].setPointsAgainst(table.getRows()[i].getPointsAgainst());
			// Placing is copied as computed by the rules layer; this class does no ranking of its
			// own.
			rows[i].setPlacing(table.getRows()[i].getPlacing());
		}
	}

	/**
	 * Returns the stored array itself rather than a copy, so edits by the caller show up in this
	 * object.
	 */
	public Row[] getRows() {
		return rows;
	}

	public void setRows(Row[] rows) {
		this.rows = rows;
	}

	@Override
	public String toString() {
		return new ObjectToString(Table.class).addProperty("rows", rows).generateString();
	}
}
