/*
 * Deletes stored competition import jobs that started before a cutoff, built on the generic
 * ExtendedDao. getTableFieldName turns case-insensitive field names into the query property paths
 * it returns.
 */
package si.elmevo.jtekma.server.dl.dao;

import java.util.Date;

import org.hibernate.query.Query;

import si.elmevo.common.dl.ExtendedDao;
import si.elmevo.common.dl.ParamsBinder;
import si.elmevo.jtekma.common.competition.CompetitionImport;
import si.elmevo.jtekma.server.dl.dto.competition.CompetitionImportDTO;

public class CompetitionImportDAO extends ExtendedDao<Long, CompetitionImportDTO, CompetitionImport> {

	public CompetitionImportDAO() {
		super(CompetitionImportDTO.class, CompetitionImport.class);
	}

	@Override
	protected String getTableFieldName(String fieldName) {
		if (fieldName.equalsIgnoreCase("id"))
			return "id";
		if (fieldName.equalsIgnoreCase("competitionImportId"))
			return "competitionImportId";
		// Filtering by competition compares its id through the nested path, not the entity itself.
		if (fieldName.equalsIgnoreCase("competition"))
			return "competition.competitionId";
		if (fieldName.equalsIgnoreCase("startDate"))
			return "startDate";
		if (fieldName.equalsIgnoreCase("precentageDone"))
			return "precentageDone";
		// Any other name fails fast, and a null name throws earlier from equalsIgnoreCase.
		throw new IllegalArgumentException("Unknown field name " + fieldName);
	}

	public void cleanupJobs(Date earliestDateToKeep) {
		ParamsBinder params = new ParamsBinder();
		StringBuilder sql = new StringBuilder();
		// Strict less-than keeps a job that started exactly at the cutoff.
		sql.append("delete from CompetitionImportDTO where startDate<");
		// The value goes in as a parameter, not as literal text, and is bound only after the query
		// is created.
		sql.append(params.addParam(earliestDateToKeep));
		Query<?> query = createQuery(sql.toString());
		params.bindParams(query);
		query.executeUpdate();
		flush();
	}

}
