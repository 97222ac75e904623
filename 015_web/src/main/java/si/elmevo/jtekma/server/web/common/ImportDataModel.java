/*
 * Carries an uploaded multipart file together with the FileType that says how it is to be
 * imported; both fields start null and are filled through the setters.
 */
package si.elmevo.jtekma.server.web.common;

import java.io.Serializable;
import org.springframework.web.multipart.MultipartFile;
import si.elmevo.common.objects.ObjectToString;
import si.elmevo.jtekma.server.dataimport.FileType;

/**
 * Model class of an uploaded import file and its type
 */
public class ImportDataModel implements Serializable {

	private static final long serialVersionUID = 5203841722368147009L;

	private FileType fileType;
	private MultipartFile file;

	public FileType getFileType() {
		return fileType;
	}

	public void setFileType(FileType fileType) {
		this.fileType = fileType;
	}

	public MultipartFile getFile() {
		return file;
	}

	public void setFile(MultipartFile file) {
		this.file = file;
	}

	@Override
	public String toString() {
		// Passes the MultipartFile to addProperty, so what it prints depends on that object's own
		// toString.
		return new ObjectToString(ImportDataModel.class).addProperty("fileType", fileType).addProperty("file", file).generateString();
	}

}
