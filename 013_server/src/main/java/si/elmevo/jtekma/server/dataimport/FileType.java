/*
 * Formats that the importers can read and write.
 */
package si.elmevo.jtekma.server.dataimport;

public enum FileType {

	CSV, //
	ODS, //
	XLS, //
	XLSX

}
