/*
 * Declares create, update and lookups for TreeAdvancment records: by id, by TreeCategory, by name
 * among active ones, a list of active ones for a Competition, and two paged searches, one unscoped
 * and one limited to a competition.
 */
package si.elmevo.jtekma.server.management;

import java.util.List;

import si.elmevo.common.dl.query.DataFilter;
import si.elmevo.common.dl.query.PageDataResult;
import si.elmevo.jtekma.common.category.TreeCategory;
import si.elmevo.jtekma.common.competition.Competition;
import si.elmevo.jtekma.common.rules.TreeAdvancment;

public interface TreeAdvancmentManager {

	TreeAdvancment createTreeAvancment(TreeAdvancment treeAdvancment);
	TreeAdvancment updateTreeAvancment(TreeAdvancment treeAdvancment);

	TreeAdvancment getById(Long id);
	PageDataResult<TreeAdvancment> find(DataFilter filter);
	PageDataResult<TreeAdvancment> find(Competition competition, DataFilter filter);
	TreeAdvancment getForCategory(TreeCategory category);
	/**
	 * This name lookup takes no Competition, unlike the competition-scoped search and list.
	 */
	TreeAdvancment getActiveTreeAdvancmentByName(String name);
	List<TreeAdvancment> getActiveTreeAdvancmentsForCompetitions(Competition competition);
	
}
