/*
 * Exposes per-category result views: a Table, a level-numbered Tree6 table, a list of DuoTable,
 * and placings as a Competitor-to-Integer map, optionally for one Rank. updateCategory and
 * addMatch take the category to act on. addMatch returns a Match rather than void, so callers can
 * use the returned instance.
 */
package si.elmevo.jtekma.server.management;

import java.util.List;
import java.util.Map;

import si.elmevo.jtekma.common.category.Category;
import si.elmevo.jtekma.common.competitors.Competitor;
import si.elmevo.jtekma.common.matches.Match;
import si.elmevo.jtekma.common.matches.Rank;
import si.elmevo.jtekma.common.rules.DuoTable;
import si.elmevo.jtekma.common.rules.Table;

public interface CategoryTreeUpdateManager {
	
	public void updateCategory(Category category);
	
	public Table getTable(Category category);
	public Table getTree6Table(Category category, int level);
	public List<DuoTable> getDuoTables(Category category);
	
	public Map<Competitor, Integer> getPlacings(Category category);
	public Map<Competitor, Integer> getPlacings(Category category, Rank rank);
	
	public Match addMatch(Category category, Match match);
	
}
