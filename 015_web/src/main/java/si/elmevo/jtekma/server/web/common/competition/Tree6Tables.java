/*
 * Carries two standings tables as plain serializable rows, built from a pair of rules-layer Table
 * objects. The two-argument constructor walks each source table row by row and copies into a Row
 * the competitor (wrapped in the web Competitor type), the per-match points, the win, loss and
 * ippon counters, the point totals and the placing. It also derives a points difference that the
 * source row does not supply. The two tables are converted by two separate but identical loops, so
 * rows1 always comes from table1 and rows2 from table2. The no-arg constructor and the setters let
 * the object be filled field by field instead.
 */
package si.elmevo.jtekma.server.web.common.competition;

import java.io.Serializable;

import si.elmevo.common.objects.ObjectToString;

/**
 * Both arrays stay null after the no-arg constructor until setRows1 and setRows2 are called.
 */
public class Tree6Tables implements Serializable {
	private static final long serialVersionUID = 947219463180044041L;

	/**
	 * Index i of rows1 holds the copy of row i of table1, so order and length follow the source
	 * table.
	 */
	private Row[] rows1;
	private Row[] rows2;

	/**
	 * One competitor's line in a table, holding the copied standings values plus the derived
	 * pointsDiff.
	 */
	public static class Row implements Serializable {
		private static final long serialVersionUID = 4783225226779464496L;

		/**
		 * Stays null when the source row has no competitor, so readers must allow for empty slots.
		 */
		private Competitor competitor;

		/**
		 * Score of one match from the row competitor's side: points1 takes the source getMyPoints
		 * and points2 takes getOtherPoints.
		 */
		public static class MatchPoints implements Serializable {
			private static final long serialVersionUID = 7577274973729870295L;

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
				return new ObjectToString(MatchPoints.class).addProperty("points1", points1)
						.addProperty("points2", points2).generateString();
			}
		}

		/**
		 * Has the same length as the source row's match array, and the constructor fills every
		 * slot with an object.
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
		/**
		 * Derived by the constructor as pointsGained minus pointsAgainst; it is the only Row value
		 * not copied straight from the source.
		 */
		private Float pointsDiff;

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

		public Float getPointsDiff() {
			return pointsDiff;
		}

		public void setPointsDiff(Float pointsDiff) {
			this.pointsDiff = pointsDiff;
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

	public Tree6Tables() {

	}

	/**
	 * Both tables, their row arrays and each row's match array must be non-null, because their
	 * lengths are read directly.
	 */
	public Tree6Tables(si.elmevo.jtekma.common.rules.Table table1, si.elmevo.jtekma.common.rules.Table table2) {
		rows1 = new Row[table1.getRows().length];
		rows2 = new Row[table2.getRows().length];

		for (int i = 0; i < rows1.length; i++) {
			rows1[i] = new Row();

			// The source competitor is wrapped only when present, which avoids passing null into
			// the Competitor copy constructor.
			if (table1.getRows()[i].getCompetitor() != null) {
				rows1[i].setCompetitor(new Competitor(table1.getRows()[i].getCompetitor()));
			}

			rows1[i].setMatches(new Row.MatchPoints[table1.getRows()[i].getMatches().length]);
			for (int j = 0; j < table1.getRows()[i].getMatches().length; j++) {
				// Each slot gets an object before the null check, so a missing source match gives
				// a pair with both points null rather than a null entry.
				rows1[i].getMatches()[j] = new Row.MatchPoints();
				
				if (table1.getRows()[i].getMatches()[j] != null) {
					rows1[i].getMatches()[j].setPoints1(table1.getRows()[i].getMatches()[j].getMyPoints());
					rows1[i].getMatches()[j].setPoints2(table1.getRows()[i].getMatches()[j].getOtherPoints());
				}
			}

			rows1[i].setWins(table1.getRows()[i].getWins());
			rows1[i].setLooses(table1.getRows()[i].getLooses());
			rows1[i].setFullIpponWins(table1.getRows()[i].getFullIpponWins());
			rows1[i].setFullIpponLooses(table1.getRows()[i].getFullIpponLooses());

			rows1[i].setIpponsGained(table1.getRows()[i].getIpponsGained());
			rows1[i].setIpponsAgainst(table1.getRows()[i].getIpponsAgainst());
			rows1[i].setPointsGained(table1.getRows()[i].getPointsGained());
			rows1[i].setPointsAgainst(table1.getRows()[i].getPointsAgainst());
			// The difference is computed here. For example, 12 points gained and 5 against give a
			// pointsDiff of 7.
			rows1[i].setPointsDiff(table1.getRows()[i].getPointsGained() - table1.getRows()[i].getPointsAgainst());
			rows1[i].setPlacing(table1.getRows()[i].getPlacing());
		}

		// Mirrors the table1 loop exactly; change both loops together so the two tables stay
		// consistent.
		for (int i = 0; i < rows2.length; i++) {
			rows2[i] = new Row();

			if (table2.getRows()[i].getCompetitor() != null) {
				rows2[i].setCompetitor(new Competitor(table2.getRows()[i].getCompetitor()));
			}

			rows2[i].setMatches(new Row.MatchPoints[table2.getRows()[i].getMatches().length]);
			for (int j = 0; j < table2.getRows()[i].getMatches().length; j++) {
				rows2[i].getMatches()[j] = new Row.MatchPoints();
				
				if (table2.getRows()[i].getMatches()[j] != null) {
					rows2[i].getMatches()[j].setPoints1(table2.getRows()[i].getMatches()[j].getMyPoints());
					rows2[i].getMatches()[j].setPoints2(table2.getRows()[i].getMatches()[j].getOtherPoints());
				}
			}

			rows2[i].setWins(table2.getRows()[i].getWins());
			rows2[i].setLooses(table2.getRows()[i].getLooses());
			rows2[i].setFullIpponWins(table2.getRows()[i].getFullIpponWins());
			rows2[i].setFullIpponLooses(table2.getRows()[i].getFullIpponLooses());

			rows2[i].setIpponsGained(table2.getRows()[i].getIpponsGained());
			rows2[i].setIpponsAgainst(table2.getRows()[i].getIpponsAgainst());
			rows2[i].setPointsGained(table2.getRows()[i].getPointsGained());
			rows2[i].setPointsAgainst(table2.getRows()[i].getPointsAgainst());
			rows2[i].setPointsDiff(table2.getRows()[i].getPointsGained() - table2.getRows()[i].getPointsAgainst());
			rows2[i].setPlacing(table2.getRows()[i].getPlacing());
		}
	}

	/**
	 * Returns the stored array itself, so a caller's edits to it change this object.
	 */
	public Row[] getRows1() {
		return rows1;
	}

	public void setRows1(Row[] rows1) {
		this.rows1 = rows1;
	}

	public Row[] getRows2() {
		return rows2;
	}

	public void setRows2(Row[] rows2) {
		this.rows2 = rows2;
	}

	@Override
	public String toString() {
		return new ObjectToString(Tree6Tables.class).addProperty("rows1", rows1).addProperty("rows2", rows2)
				.generateString();
	}
}
