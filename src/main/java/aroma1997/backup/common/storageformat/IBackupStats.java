/*
 * A backup's file count; callers here often pass a lambda or method reference.
 */
package aroma1997.backup.common.storageformat;

public interface IBackupStats {

	int getFileCount();
}
