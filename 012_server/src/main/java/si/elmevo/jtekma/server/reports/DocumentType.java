/*
 * Lists the five output formats that a report can be written in.
 */
package si.elmevo.jtekma.server.reports;

public enum DocumentType {
	PDF(),
	ODT(),
	XLSX(),
	ODS(),
	CSV();
}
