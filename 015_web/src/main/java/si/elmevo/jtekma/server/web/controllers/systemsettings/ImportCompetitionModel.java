/*
 * Holds the single file uploaded to import a competition, as a Spring MultipartFile.
 */
package si.elmevo.jtekma.server.web.controllers.systemsettings;

import java.io.Serializable;
import org.springframework.web.multipart.MultipartFile;
import si.elmevo.common.objects.ObjectToString;

/**
 * Model class of an uploaded competition file
 */
public class ImportCompetitionModel implements Serializable {

	private static final long serialVersionUID = -6907781208233316372L;

	/**
	 * No constraint applies, so the file stays null until set.
	 */
	private MultipartFile file;

	public MultipartFile getFile() {
		return file;
	}

	public void setFile(MultipartFile file) {
		this.file = file;
	}

	@Override
	public String toString() {
		return new ObjectToString(ImportCompetitionModel.class).addProperty("file", file).generateString();
	}

}
