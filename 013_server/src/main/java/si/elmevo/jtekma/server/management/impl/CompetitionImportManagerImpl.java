/*
 * Manages competition import records by passing each operation straight to CompetitionImportDAO
 * inside a transaction of the jtekmaTransactionManager. Create, update and delete log the record
 * at debug level before delegating. cleanupJobs hands the DAO a cutoff four hours before the
 * current time.
 */
package si.elmevo.jtekma.server.management.impl;

import java.util.Calendar;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.transaction.annotation.Transactional;

import si.elmevo.common.dl.query.DataFilter;
import si.elmevo.common.dl.query.PageDataResult;
import si.elmevo.jtekma.common.competition.CompetitionImport;
import si.elmevo.jtekma.server.dl.dao.CompetitionImportDAO;
import si.elmevo.jtekma.server.management.CompetitionImportManager;

public class CompetitionImportManagerImpl implements CompetitionImportManager {
    private static final Logger LOGGER = LoggerFactory.getLogger(CompetitionImportManagerImpl.class);

    private CompetitionImportDAO competitionImportDAO;

    public void setCompetitionImportDAO(CompetitionImportDAO competitionImportDAO) {
        this.competitionImportDAO = competitionImportDAO;
    }

    @Override
    @Transactional("jtekmaTransactionManager")
    public CompetitionImport createCompetitionImport(CompetitionImport competitionImport) {
        LOGGER.debug("Creating competition import: {}", competitionImport);
        return competitionImportDAO.create(competitionImport);
    }

    @Override
    @Transactional("jtekmaTransactionManager")
    public CompetitionImport updateCompetitionImport(CompetitionImport competitionImport) {
        LOGGER.debug("Update competition import: {}", competitionImport);
        return competitionImportDAO.update(competitionImport);
    }

    @Override
    @Transactional("jtekmaTransactionManager")
    public void deleteCompetitionImport(CompetitionImport competitionImport) {
        LOGGER.debug("Deleting competition import: {}", competitionImport);
        competitionImportDAO.delete(competitionImport);
    }

    @Transactional("jtekmaTransactionManager")
    public CompetitionImport getById(Long competitionImportId) {
        return competitionImportDAO.getById(competitionImportId);
    }

    @Transactional("jtekmaTransactionManager")
    public PageDataResult<CompetitionImport> find(DataFilter dataFilter) {
        // The false flag goes unchanged to the DAO's find, which alone applies the filter and
        // paging.
        return competitionImportDAO.find(dataFilter, false);
    }

    @Override
    @Transactional("jtekmaTransactionManager")
    public void cleanupJobs() {
        // The cutoff uses the JVM's default time zone. Calendar.add rolls back across midnight, so
        // a call at 02:00 passes 22:00 of the previous day. The DAO decides which records to
        // remove.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.HOUR_OF_DAY, -4);
        competitionImportDAO.cleanupJobs(calendar.getTime());
    }
}
