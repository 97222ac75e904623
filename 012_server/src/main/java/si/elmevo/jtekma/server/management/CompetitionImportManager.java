/*
 * Stores competition import records with create, update, delete, lookup by id and paged search.
 * cleanupJobs takes no arguments, so its scope is set by the implementation, not by the caller.
 */
package si.elmevo.jtekma.server.management;

import si.elmevo.common.dl.query.DataFilter;
import si.elmevo.common.dl.query.PageDataResult;
import si.elmevo.jtekma.common.competition.CompetitionImport;

public interface CompetitionImportManager {
	
	public CompetitionImport createCompetitionImport(CompetitionImport competitionImport);
	public CompetitionImport updateCompetitionImport(CompetitionImport competitionImport);
	public void deleteCompetitionImport(CompetitionImport competitionImport);
	
	public CompetitionImport getById(Long id);
	public PageDataResult<CompetitionImport> find(DataFilter filter);
	
	public void cleanupJobs();
	
}
