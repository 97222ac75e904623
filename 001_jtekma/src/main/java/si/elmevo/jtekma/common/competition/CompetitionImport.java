/*
 * Tracks an import into a competition: its identifier, the target Competition, a start date and a
 * completion percentage. getId and setId delegate to competitionImportId. The two-argument
 * percentage setter turns a count of processed and total items into a whole percentage, which it
 * stores through the single-value setter.
 */
package si.elmevo.jtekma.common.competition;

import java.util.Date;

import si.elmevo.common.dl.Pojo;
import si.elmevo.common.objects.ObjectToString;

public class CompetitionImport implements Pojo<Long> {
    private static final long serialVersionUID = -7970290244440024598L;

    private Long competitionImportId;
    private Competition competition;
    private Date startDate;
    private Integer precentageDone;

    @Override
    public Long getId() {
        return getCompetitionImportId();
    }

    @Override
    public void setId(Long id) {
        setCompetitionImportId(id);
    }

    public Long getCompetitionImportId() {
        return competitionImportId;
    }

    public void setCompetitionImportId(Long competitionImportId) {
        this.competitionImportId = competitionImportId;
    }

    public Competition getCompetition() {
        return competition;
    }

    public void setCompetition(Competition competition) {
        this.competition = competition;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Integer getPrecentageDone() {
        return precentageDone;
    }

    public void setPrecentageDone(Integer precentageDone) {
        this.precentageDone = precentageDone;
    }

    /**
     * Divides as floats, scales by 100 and rounds to the nearest int: 1 of 3 gives 33.33 and
     * stores 33, and 2 of 3 gives 66.67 and stores 67. With totalItems 0, a count of 0 gives NaN
     * and stores 0, while any positive count gives Infinity and stores Integer.MAX_VALUE.
     */
    public void setPrecentageDone(int processedItems, int totalItems) {
        setPrecentageDone(Math.round((float) processedItems / (float) totalItems * 100f));
    }

    @Override
    public String toString() {
        return new ObjectToString(CompetitionImport.class)
                .addProperty("competitionImportId", competitionImportId)
                .addProperty("competition", competition)
                .addPropertyDate("startDate", startDate)
                .addProperty("precentageDone", precentageDone)
                .generateString();
    }
}
