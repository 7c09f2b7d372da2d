/*
 * Storage format that keeps a backup as a plain directory tree, with no archive. createBackup
 * copies each source file to its relative name inside a new target folder and then saves the
 * backup info. getBackupInfo reopens such a folder, and restoreBackup copies its files back to
 * wherever the restore target maps each name.
 */
package aroma1997.backup.corecompressions;

import aroma1997.backup.common.compression.CompressionHelper;
import aroma1997.backup.common.storageformat.BasicBackupInfo;
import aroma1997.backup.common.storageformat.IBackupInfo;
import aroma1997.backup.common.storageformat.IBackupRestoreInfo;
import aroma1997.backup.common.storageformat.IBackupStats;
import aroma1997.backup.common.storageformat.IStorageFormat;
import aroma1997.backup.common.util.IOHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.FileAlreadyExistsException;
import java.nio.file.Files;
import java.util.Map;

public class FolderStorageFormat implements
		IStorageFormat<BasicBackupInfo> {

	@Override
	public BasicBackupInfo getBackupInfo(String identifier)
			throws IOException {
		// The identifier is read as a filesystem path to the backup folder.
		File file = new File(identifier);
		if (file.exists() && file.isDirectory()) {
			BasicBackupInfo info = new BasicBackupInfo(file, this);
			// Info is loaded only after the folder passes isValid; a missing path, a plain file or
			// an invalid folder all give null instead of an exception.
			if (info.isValid()) {
				info.load();
				return info;
			} else {
				return null;
			}
		} else {
			return null;
		}
	}

	@Override
	public BasicBackupInfo createBackup(IBackupInfo parentBackup,
			File targetFile, Map<File, String> files, int compression,
			IBackupStats backupStats) throws IOException {
		// Refusing an existing target stops a backup from merging with or overwriting an earlier
		// one.
		if (targetFile.exists()) {
			throw new FileAlreadyExistsException(targetFile.getAbsolutePath()
					+ " already exists.");
		}
		Files.createDirectories(targetFile.toPath());
		for (Map.Entry<File, String> entry : files.entrySet()) {
			// Each map value is the file's relative name inside the backup folder; two sources
			// mapped to the same name make the second one throw.
			File current = new File(targetFile, entry.getValue());
			if (current.exists()) {
				throw new FileAlreadyExistsException("The file " + current
						+ " is supposed to be"
						+ " created during the backup, but already exists.");
			}
			// Directories are only created, not walked, so their contents must be listed as
			// separate entries to be copied.
			if (entry.getKey().isDirectory()) {
				Files.createDirectories(current.toPath());
			} else {
				Files.createDirectories(current.getParentFile().toPath());
				try (FileInputStream is = new FileInputStream(entry.getKey());
						FileOutputStream os = new FileOutputStream(current)) {
					IOHelper.copy(is, os);
					os.flush();
				}
			}
		}
		// The info is saved only after every file is copied, so a failure part-way leaves a folder
		// without saved info.
		BasicBackupInfo info = new BasicBackupInfo(targetFile, this,
				backupStats);
		info.save();
		return info;
	}

	@Override
	public void restoreBackup(BasicBackupInfo backup, IBackupRestoreInfo target)
			throws IOException {
		File backupFile = backup.getFile();
		// Each key is a file inside the backup folder and each value is its relative name, which
		// the target maps to a restore location.
		Map<File, String> files = CompressionHelper.listFiles(backupFile);
		for (Map.Entry<File, String> entry : files.entrySet()) {
			File targetFile = target.getTargetLocation(entry.getValue());
			// A null location means that file is not restored.
			if (targetFile != null) {
				Files.createDirectories(targetFile.getParentFile().toPath());
				try (FileInputStream is = new FileInputStream(entry.getKey());
						FileOutputStream os = new FileOutputStream(targetFile)) {
					IOHelper.copy(is, os);
					os.flush();
				}
			}
			// Checked after each entry, so the entry just handled is always finished before the
			// restore stops early.
			if (target.getExpectedRestoreFiles() <= 0) {
				return;
			}
		}
	}

	@Override
	public String getFormatIdentifier() {
		return "folder";
	}

}
