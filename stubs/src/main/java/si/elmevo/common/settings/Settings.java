// Replaces the maker's library si.elmevo.common (not served by any registry): application settings;
// the files directory defaults to system property jtekma.files.dir, else ${user.home}/.jtekma.
package si.elmevo.common.settings;

import java.io.File;

public class Settings {

	private File filesDirectory = new File(System.getProperty("jtekma.files.dir",
			System.getProperty("user.home") + File.separator + ".jtekma"));

	public File getFilesDirectory() {
		filesDirectory.mkdirs();
		return filesDirectory;
	}

	public void setFilesDirectory(File filesDirectory) {
		this.filesDirectory = filesDirectory;
	}
}
