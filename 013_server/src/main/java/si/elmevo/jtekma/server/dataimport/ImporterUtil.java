/*
 * Maps a FileType to a reader or writer for that format. Each call builds a new instance, so
 * separate imports and exports share no reader or writer state. Both methods cover the same four
 * formats.
 */
package si.elmevo.jtekma.server.dataimport;

import si.elmevo.common.dataexport.CsvFileWriter;
import si.elmevo.common.dataexport.FileWriter;
import si.elmevo.common.dataexport.OdsFileWriter;
import si.elmevo.common.dataexport.XlsFileWriter;
import si.elmevo.common.dataexport.XlsxFileWriter;
import si.elmevo.common.dataimport.CsvFileReader;
import si.elmevo.common.dataimport.FileReader;
import si.elmevo.common.dataimport.OdsFileReader;
import si.elmevo.common.dataimport.XlsFileReader;
import si.elmevo.common.dataimport.XlsxFileReader;

public class ImporterUtil {

	public static FileReader getFileReader(final FileType fileType) {
		if (fileType == FileType.CSV) {
			return new CsvFileReader();
		} else if (fileType == FileType.ODS) {
			return new OdsFileReader();
		} else if (fileType == FileType.XLS) {
			return new XlsFileReader();
		} else if (fileType == FileType.XLSX) {
			return new XlsxFileReader();
		} else {
			// Reached only for a null fileType, since each enum constant has its own branch; a new
			// constant needs a branch here and in getFileWriter.
			throw new RuntimeException("Unsupported file type: " + fileType);
		}
	}

	public static FileWriter getFileWriter(final FileType fileType) {
		if (fileType == FileType.CSV) {
			return new CsvFileWriter();
		} else if (fileType == FileType.ODS) {
			return new OdsFileWriter();
		} else if (fileType == FileType.XLS) {
			return new XlsFileWriter();
		} else if (fileType == FileType.XLSX) {
			return new XlsxFileWriter();
		} else {
			// As in getFileReader, only a null fileType gets here.
			throw new RuntimeException("Unsupported file type: " + fileType);
		}
	}

}
