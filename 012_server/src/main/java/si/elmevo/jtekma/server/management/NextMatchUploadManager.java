/*
 * Keeps the next-match upload records of a competition with create, update, delete, lookup by id
 * and paged search. executeUpload takes one record and returns void.
 */
package si.elmevo.jtekma.server.management;

import si.elmevo.common.dl.query.DataFilter;
import si.elmevo.common.dl.query.PageDataResult;
import si.elmevo.jtekma.common.competition.Competition;
import si.elmevo.jtekma.common.matchupload.NextMatchUpload;

public interface NextMatchUploadManager {
	
	public NextMatchUpload createNextMatchUpload(NextMatchUpload nextMatchUpload);
	public NextMatchUpload updateNextMatchUpload(NextMatchUpload nextMatchUpload);
	public void deleteNextMatchUpload(NextMatchUpload nextMatchUpload);
	
	public NextMatchUpload getNextMatchUploadById(Long id);
	public PageDataResult<NextMatchUpload> find(Competition competition, DataFilter filter);
	
	public void executeUpload(NextMatchUpload nextMatchUpload);
	
}
