/*
 * A way of storing backups. It creates a backup from a map of files to archive paths, finds a
 * backup again by identifier, and restores it through an IBackupRestoreInfo.
 */
package aroma1997.backup.common.storageformat;

import java.io.File;
import java.io.IOException;
import java.util.Map;

public interface IStorageFormat<T extends IBackupInfo> {

	// The backup stored under identifier, or null when this format holds none there.
	T getBackupInfo(String identifier) throws IOException;

	T createBackup(IBackupInfo parentBackup, File targetFile,
			Map<File, String> files, int compression, IBackupStats backupStats)
			throws IOException;

	void restoreBackup(T backup, IBackupRestoreInfo target) throws IOException;

	/**
	 * The key StorageFormatRegistry files this format under.
	 */
	String getFormatIdentifier();
}
