/*
 * A stored backup: the file that holds it and its file statistics.
 */
package aroma1997.backup.common.storageformat;

import java.io.File;

public interface IBackupInfo {

	File getFile();

	IBackupStats getStats();
}
