package aroma1997.backup.common.storageformat;

import java.io.File;

/**
 * Tells a restoring format where stored paths go and how many remain.
 */
public interface IBackupRestoreInfo {

	// Where the file at path is restored to, or null to skip it.
	File getTargetLocation(String path);

	// How many files the restore still waits for.
	int getExpectedRestoreFiles();
}
