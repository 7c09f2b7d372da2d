/*
 * Keeps single-file backups together with a side file. isValid accepts a backup only when that
 * side file names this format. load reads the file count back, and save writes the format and the
 * count after a backup is made.
 */
package aroma1997.backup.common.storageformat;

import aroma1997.backup.common.util.IOHelper;

import java.io.File;
import java.io.IOException;
import java.util.Properties;

/**
 * Its format and file count are kept in the properties file "<backup path>.info".
 */
public class BasicBackupInfo implements IBackupInfo {

	private final File file;
	private final File infoFile;
	private final IStorageFormat<?> format;
	private IBackupStats stats;

	public BasicBackupInfo(File file, IStorageFormat<?> format) {
		this(file, format, null);
	}

	public BasicBackupInfo(File file, IStorageFormat<?> format,
			IBackupStats stats) {
		this.file = file;
		// The side file sits beside the backup, so "w.zip" keeps its data in "w.zip.info".
		this.infoFile = new File(file.getPath() + ".info");
		this.format = format;
		this.stats = stats;
	}

	public boolean isValid() throws IOException {
		return infoFile.isFile() && format.getFormatIdentifier()
				.equals(IOHelper.readProperties(infoFile).getProperty("format"));
	}

	public void load() throws IOException {
		// Call this only after isValid has passed. A missing files key makes Integer.parseInt
		// throw NumberFormatException.
		int fileCount = Integer.parseInt(IOHelper.readProperties(infoFile)
				.getProperty("files"));
		// The count is read once here, so a later change to the side file shows only after load
		// runs again.
		stats = () -> fileCount;
	}

	public void save() throws IOException {
		Properties properties = new Properties();
		properties.setProperty("format", format.getFormatIdentifier());
		// stats must be set first: an info built with the two-argument constructor has none until
		// load runs.
		properties.setProperty("files", String.valueOf(stats.getFileCount()));
		IOHelper.writeProperties(properties, infoFile);
	}

	@Override
	public File getFile() {
		return file;
	}

	@Override
	public IBackupStats getStats() {
		return stats;
	}
}
