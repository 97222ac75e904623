/*
 * Turns a whole competition into a byte array, and loads a competition back from the bytes of a
 * zip archive.
 */
package si.elmevo.jtekma.server.management;

import si.elmevo.jtekma.common.competition.Competition;

public interface DataExportImportManager {
	
	public byte[] exportCompetition(Competition competition);
	
	public void importCompetition(byte[] zip);

}
