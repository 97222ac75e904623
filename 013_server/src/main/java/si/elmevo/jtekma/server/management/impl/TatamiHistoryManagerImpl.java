/*
 * Creates, reads, updates and deletes tatami history records through TatamiHistoryDAO, and lists
 * the history of one tatami. findTatamiHistory combines the tatami's id with the caller's filter
 * before querying, and deleteTatamiHistoryForTatami removes all of a tatami's entries in one DAO
 * call.
 */
package si.elmevo.jtekma.server.management.impl;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.transaction.annotation.Transactional;

import si.elmevo.common.dl.query.DataFilter;
import si.elmevo.common.dl.query.FieldFilter;
import si.elmevo.common.dl.query.GroupFilter;
import si.elmevo.common.dl.query.PageDataResult;
import si.elmevo.common.dl.query.SimpleDataFilter;
import si.elmevo.jtekma.common.tatami.Tatami;
import si.elmevo.jtekma.common.tatami.TatamiHistory;
import si.elmevo.jtekma.server.dl.dao.TatamiHistoryDAO;
import si.elmevo.jtekma.server.management.TatamiHistoryManager;

/**
 * The class-level annotation puts every public method here in a transaction on the jtekma
 * transaction manager, including the ones without their own annotation.
 */
@Transactional(value = "jtekmaTransactionManager")
public class TatamiHistoryManagerImpl implements TatamiHistoryManager {

	private static final Logger log = LoggerFactory.getLogger(TatamiHistoryManagerImpl.class);

	private TatamiHistoryDAO tatamiHistoryDAO;

	public void setTatamiHistoryDAO(TatamiHistoryDAO tatamiHistoryDAO) {
		this.tatamiHistoryDAO = tatamiHistoryDAO;
	}

	@Override
	public TatamiHistory createTatamiHistory(TatamiHistory tatamiHistory) {
		log.debug("Creating tatami history: {}", tatamiHistory);
		return tatamiHistoryDAO.create(tatamiHistory);
	}

	public TatamiHistory updateTatamiHistory(TatamiHistory tatamiHistory) {
		log.debug("Updating tatami history: {}", tatamiHistory);
		return tatamiHistoryDAO.update(tatamiHistory);
	}

	public void deleteTatamiHistory(TatamiHistory tatamiHistory) {
		log.debug("Deleting tatami history: {}", tatamiHistory);
		tatamiHistoryDAO.delete(tatamiHistory);
	}

	public TatamiHistory getTatamiHistoryById(Long tatamiHistoryiId) {
		return tatamiHistoryDAO.getById(tatamiHistoryiId);
	}

	@Override
	public PageDataResult<TatamiHistory> findTatamiHistory(final Tatami tatami, final DataFilter dataFilter) {
		GroupFilter rootFilter = new GroupFilter(GroupFilter.Combine.AND);
		// The tatami id condition is ANDed with the caller's filter and written back into the
		// caller's object, so the filter passed in must be a SimpleDataFilter.
		rootFilter.addFilter(new FieldFilter("tatami", FieldFilter.Comparator.EQUAL, tatami.getTatamiId()));
		rootFilter.addFilter(dataFilter.getFilter());
		((SimpleDataFilter) dataFilter).setFilter(rootFilter);
		return tatamiHistoryDAO.find(dataFilter, false);
	}

	@Override
	public void deleteTatamiHistoryForTatami(Tatami tatami) {
		// Deletion is done by the DAO for the whole tatami, without loading the entries here
		// first.
		tatamiHistoryDAO.deleteTatamiHistoryForTatami(tatami);
	}

}
