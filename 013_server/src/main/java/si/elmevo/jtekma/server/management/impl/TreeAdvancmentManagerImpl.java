/*
 * Manages tree advancement records by forwarding create, update and lookup calls to
 * TreeAdvancmentDAO, each inside a transaction on the jtekmaTransactionManager bean. The
 * competition-scoped find narrows the caller's filter to one competition before querying, while
 * the other find passes the filter through unchanged. The DAO is injected through its setter and
 * must be set before any call.
 */
package si.elmevo.jtekma.server.management.impl;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.transaction.annotation.Transactional;

import si.elmevo.common.dl.query.DataFilter;
import si.elmevo.common.dl.query.FieldFilter;
import si.elmevo.common.dl.query.GroupFilter;
import si.elmevo.common.dl.query.PageDataResult;
import si.elmevo.common.dl.query.SimpleDataFilter;
import si.elmevo.jtekma.common.category.TreeCategory;
import si.elmevo.jtekma.common.competition.Competition;
import si.elmevo.jtekma.common.rules.TreeAdvancment;
import si.elmevo.jtekma.server.dl.dao.TreeAdvancmentDAO;
import si.elmevo.jtekma.server.management.TreeAdvancmentManager;

public class TreeAdvancmentManagerImpl implements TreeAdvancmentManager {
	private static final Logger log = LoggerFactory.getLogger(TreeAdvancmentManagerImpl.class);
	
	private TreeAdvancmentDAO treeAdvancmentDAO;
	
	public void setTreeAdvancmentDAO(
			TreeAdvancmentDAO treeAdvancmentDAO) {
		this.treeAdvancmentDAO = treeAdvancmentDAO;
	}
	
	@Override
	@Transactional("jtekmaTransactionManager")
	public TreeAdvancment createTreeAvancment(TreeAdvancment treeAdvancment) {
		// The guard skips the debug call when debug logging is off; the {} placeholder already
		// defers turning the object into text.
		if(log.isDebugEnabled()) {
			log.debug("Creating tree advancment {}", treeAdvancment);
		}
		return treeAdvancmentDAO.create(treeAdvancment);
	}
	
	@Transactional("jtekmaTransactionManager")
	public TreeAdvancment updateTreeAvancment(TreeAdvancment treeAdvancment) {
		if(log.isDebugEnabled()) {
			log.debug("Updating tree advancment {}", treeAdvancment);
		}
		return treeAdvancmentDAO.update(treeAdvancment);
	}
	
	@Transactional("jtekmaTransactionManager")
	public TreeAdvancment getById(Long treeAdvancmentId) {
		return treeAdvancmentDAO.getById(treeAdvancmentId);
	}

	@Transactional("jtekmaTransactionManager")
	public PageDataResult<TreeAdvancment> find(DataFilter dataFilter) {
		// Both find methods pass false as the DAO's second argument.
		return treeAdvancmentDAO.find(dataFilter, false);
	}
	
	@Transactional("jtekmaTransactionManager")
	public PageDataResult<TreeAdvancment> find(Competition competition,
			DataFilter dataFilter) {
		// Combines a competition-id equality test with the caller's filter under AND, so for
		// example a caller filter on name becomes competition = id AND that name test.
		GroupFilter rootFilter = new GroupFilter(GroupFilter.Combine.AND);
		rootFilter.addFilter(new FieldFilter("competition", FieldFilter.Comparator.EQUAL,
				competition.getId()));
		// The combined filter replaces the one in the caller's object, so dataFilter is changed
		// after return; the cast throws ClassCastException for any DataFilter that is not a
		// SimpleDataFilter.
		rootFilter.addFilter(dataFilter.getFilter());
		((SimpleDataFilter) dataFilter).setFilter(rootFilter);
	
		return treeAdvancmentDAO.find(dataFilter, false);
	}

	@Override
	@Transactional("jtekmaTransactionManager")
	public TreeAdvancment getForCategory(TreeCategory treeCategory) {
		return treeAdvancmentDAO.getForCategory(treeCategory);
	}

	@Override
	@Transactional("jtekmaTransactionManager")
	public List<TreeAdvancment> getActiveTreeAdvancmentsForCompetitions(Competition competition) {
		return treeAdvancmentDAO.getActiveTreeAdvancmentsForCompetitions(competition);
	}

	@Override
	@Transactional("jtekmaTransactionManager")
	public TreeAdvancment getActiveTreeAdvancmentByName(String name) {
		return treeAdvancmentDAO.getActiveTreeAdvancmentByName(name);
	}

}
