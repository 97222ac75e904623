/*
 * Unchecked exception that carries an ErrorType code, so import code can signal a failure by kind
 * and callers can branch on getErrorType() rather than on the message. Every constructor takes the
 * code, and the others add a message, a cause or both.
 */
package si.elmevo.jtekma.server.dataimport;

public class DataImportException extends RuntimeException {

	private static final long serialVersionUID = -8126841534887825384L;

	/**
	 * Codes serve both as thrown error kinds and as values in per-row error maps. The couple
	 * importer throws the NoCouple codes and NoCompetitorClub for missing columns, and records
	 * ClubNotFound and CategoryNotFound per row.
	 */
	public static enum ErrorType {

		NoClubName, //
		NoCategoryName, //
		NoCategoryType, //
		CategoryTypeInvalid, //
		CategoryTypeEmpty, //
		AgeCategoryInvalid, //
		WeightCategoryInvalid, //
		NoCompetitorName, //
		NoCompetitorSurname, //
		NoCompetitorClub, //
		ClubNotFound, //
		CategoryNotFound, //
		NoCoupleName1, //
		NoCoupleSurname1, //
		NoCoupleName2, //
		NoCoupleSurname2, //
		NoTatamiName, //
		NoTatamiPassword, //
		NoSemaphoreName, //
		NoSemaphorePassword, //
		NoFightInfoUsername, //
		NoFightInfoPassword, //
		NoCategoryGroupName, //
		NoJudgeName, //
		NoJudgePassword, //
		TatamiNotFound

	}

	private ErrorType errorType;

	public DataImportException(final ErrorType errorType) {
		this.errorType = errorType;
	}

	public DataImportException(final ErrorType errorType, final String message, final Throwable cause) {
		super(message, cause);
		this.errorType = errorType;
	}

	public DataImportException(final ErrorType errorType, final String message) {
		super(message);
		this.errorType = errorType;
	}

	public DataImportException(final ErrorType errorType, final Throwable cause) {
		super(cause);
		this.errorType = errorType;
	}

	public ErrorType getErrorType() {
		return errorType;
	}

}
