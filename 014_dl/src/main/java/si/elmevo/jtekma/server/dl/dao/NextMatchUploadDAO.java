/*
 * Data access for next-match upload settings stored per competition: server type, upload delay,
 * host, port, credentials and page template. Apart from its constructor, it only maps field names;
 * every other operation is inherited from ExtendedDao, typed with a Long id.
 */
package si.elmevo.jtekma.server.dl.dao;

import si.elmevo.common.dl.ExtendedDao;
import si.elmevo.jtekma.common.matchupload.NextMatchUpload;
import si.elmevo.jtekma.server.dl.dto.matchupload.NextMatchUploadDTO;

public class NextMatchUploadDAO extends ExtendedDao<Long, NextMatchUploadDTO, NextMatchUpload>
{
	public NextMatchUploadDAO()
	{
		super(NextMatchUploadDTO.class, NextMatchUpload.class);
	}

	/**
	 * Case-insensitive. "id" and "nextMatchUploadId" both give nextMatchUploadId, and
	 * "competition" gives the nested competition.competitionId path. Any other name throws
	 * IllegalArgumentException.
	 */
	@Override
	protected String getTableFieldName(String fieldName)
	{
		if (fieldName.equalsIgnoreCase("id")) { return "nextMatchUploadId"; }
		if (fieldName.equalsIgnoreCase("nextMatchUploadId")) { return "nextMatchUploadId"; }
		if (fieldName.equalsIgnoreCase("competition")) { return "competition.competitionId"; }
		if (fieldName.equalsIgnoreCase("serverType")) { return "serverType"; }
		if (fieldName.equalsIgnoreCase("uploadDelay")) { return "uploadDelay"; }
		if (fieldName.equalsIgnoreCase("hostname")) { return "hostname"; }
		if (fieldName.equalsIgnoreCase("port")) { return "port"; }
		if (fieldName.equalsIgnoreCase("username")) { return "username"; }
		if (fieldName.equalsIgnoreCase("password")) { return "password"; }
		if (fieldName.equalsIgnoreCase("pageTemplate")) { return "pageTemplate"; }				

		throw new IllegalArgumentException("Unknown field name " + fieldName);
	}	
}
