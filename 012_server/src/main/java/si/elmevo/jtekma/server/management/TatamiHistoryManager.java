/*
 * Declares create, update, delete and id lookup for TatamiHistory records, a paged search limited
 * to one Tatami and narrowed by a DataFilter, and a bulk delete of all history for one Tatami.
 */
package si.elmevo.jtekma.server.management;

import si.elmevo.common.dl.query.DataFilter;
import si.elmevo.common.dl.query.PageDataResult;
import si.elmevo.jtekma.common.tatami.Tatami;
import si.elmevo.jtekma.common.tatami.TatamiHistory;

public interface TatamiHistoryManager {

	TatamiHistory createTatamiHistory(TatamiHistory tatamiHistory);
	TatamiHistory updateTatamiHistory(TatamiHistory tatamiHistory);
	void deleteTatamiHistory(TatamiHistory tatamiHistory);
	TatamiHistory getTatamiHistoryById(Long id);
	PageDataResult<TatamiHistory> findTatamiHistory(Tatami tatami, DataFilter dataFilter);
	void deleteTatamiHistoryForTatami(Tatami tatami);
	
}
