/*
 * Converts a rules-layer table into nested serializable rows, one per source row, each holding a
 * web Competitor, an array of per-match point pairs and the aggregate counts and totals. The
 * converting constructor walks source rows by index and, inside each, the match cells by index, so
 * the copy has the same shape as the source. The no-arg constructor leaves rows null for code that
 * fills it through setRows.
 */
package si.elmevo.jtekma.server.web.common.competition;

import java.io.Serializable;
import java.util.Arrays;

/**
 * Serializable web-side copy of a si.elmevo.jtekma.common.rules.Table. Rows keep the source
 * order.
 */
public class Table implements Serializable {

	private static final long serialVersionUID = 897973439247944301L;

	public static class Row implements Serializable {

		private static final long serialVersionUID = 7874011239558481991L;

		/**
		 * Each cell is read from its row's side: points1 takes the source's getMyPoints() and
		 * points2 its getOtherPoints().
		 */
		public static class MatchPoints implements Serializable {

			private static final long serialVersionUID = 514646011643391197L;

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
				return "MatchPoints [points1=" + points1 + ", points2=" + points2 + "]";
			}

		}

		private Competitor competitor;
		/**
		 * Stays null on rows built by hand until setMatches is called; the converting constructor
		 * always sets it.
		 */
		private MatchPoints[] matches = null;
		/**
		 * These aggregates are copied from the source as given, not recomputed from the cells.
		 */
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
			// Arrays.toString prints "null" for a null array, so an unfilled row still renders.
			return "Row [competitor=" + competitor + ", matches=" + Arrays.toString(matches) + ", wins=" + wins
					+ ", looses=" + looses + ", fullIpponWins=" + fullIpponWins + ", fullIpponLooses=" + fullIpponLooses
					+ ", ipponsGained=" + ipponsGained + ", ipponsAgainst=" + ipponsAgainst + ", pointsGained="
					+ pointsGained + ", pointsAgainst=" + pointsAgainst + ", placing=" + placing + "]";
		}

	}

	private Row[] rows;

	public Table() {}
	
	/**
	 * The source table, its rows array, every row and every row's matches array must be non-null,
	 * since all are dereferenced without checks; a null competitor or a null cell is allowed.
	 */
	public Table(si.elmevo.jtekma.common.rules.Table table) {
		rows = new Row[table.getRows().length];
		for (int i = 0; i < rows.length; i++) {
			rows[i] = new Row();
			if (table.getRows()[i].getCompetitor() != null) {
				rows[i].setCompetitor(new Competitor(table.getRows()[i].getCompetitor()));
			}
			rows[i].setMatches(new Row.MatchPoints[table.getRows()[i].getMatches().length]);
			for (int j = 0; j < table.getRows()[i].getMatches().length; j++) {
				// Each slot gets a MatchPoints even for an empty source cell, so entries are never
				// null, only their points; a row whose cells are [null, m], with m giving my 10
				// and other 0, becomes [(null, null), (10, 0)].
				rows[i].getMatches()[j] = new Row.MatchPoints();
				if (table.getRows()[i].getMatches()[j] != null) {
					rows[i].getMatches()[j].setPoints1(table.getRows()[i].getMatches()[j].getMyPoints());
					rows[i].getMatches()[j].setPoints2(table.getRows()[i].getMatches()[j].getOtherPoints());
				}
			}
			// The source getters feed the setters directly, so the copy carries whatever values
			// the source holds.
			rows[i].setWins(table.getRows()[i].getWins());
			rows[i].setLooses(table.getRows()[i].getLooses());
			rows[i].setFullIpponWins(table.getRows()[i].getFullIpponWins());
			rows[i].setFullIpponLooses(table.getRows()[i].getFullIpponLooses());
			rows[i].setIpponsGained(table.getRows()[i].getIpponsGained());
			rows[i].setIpponsAgainst(table.getRows()[i].getIpponsAgainst());
			rows[i].setPointsGained(table.getRows()[i].getPointsGained());
			rows[i].setPointsAgainst(table.getRows()[i].getPointsAgainst());
			rows[i].setPlacing(table.getRows()[i].getPlacing());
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
		// Each row prints through Row.toString, including its competitor and cells.
		return "Table [rows=" + Arrays.toString(rows) + "]";
	}

}
