/*
 * Stores each backup as one archive written by the given compression, named by adding the
 * extension to the target path. A BasicBackupInfo side file goes with it. getBackupInfo takes the
 * archive's own path and returns it only when the side file names this format. Restoring streams
 * the archive back through the compression into the caller's target.
 */
package aroma1997.backup.common.storageformat;

import aroma1997.backup.common.compression.ICompression;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.FileAlreadyExistsException;
import java.nio.file.Files;
import java.util.Map;

class CompressionStorageFormat implements IStorageFormat<BasicBackupInfo> {

	private final ICompression compression;
	private final String extension;

	CompressionStorageFormat(ICompression compression, String extension) {
		this.compression = compression;
		this.extension = extension;
	}

	@Override
	public BasicBackupInfo getBackupInfo(String identifier) throws IOException {
		File file = new File(identifier);
		// Only an existing regular file can be such a backup; folders and missing paths give null.
		if (!file.isFile()) {
			return null;
		}
		BasicBackupInfo info = new BasicBackupInfo(file, this);
		if (!info.isValid()) {
			return null;
		}
		info.load();
		return info;
	}

	@Override
	public BasicBackupInfo createBackup(IBackupInfo parentBackup,
			File targetFile, Map<File, String> files, int level,
			IBackupStats backupStats) throws IOException {
		File file = new File(targetFile.getPath() + "." + extension);
		// Both the bare target and the archive name must be free. If "w" or "w.zip" already
		// exists, the backup stops before anything is written.
		if (targetFile.exists() || file.exists()) {
			throw new FileAlreadyExistsException(file.getAbsolutePath()
					+ " already exists.");
		}
		// getAbsoluteFile gives a relative name such as "w.zip" a parent folder that can be
		// created.
		Files.createDirectories(file.getAbsoluteFile().getParentFile().toPath());
		try (OutputStream os = new FileOutputStream(file)) {
			compression.compress(os, files.entrySet(), level);
		}
		// The side file is written only after the archive stream closes. A compress that throws
		// leaves an archive without .info, and getBackupInfo rejects such an archive.
		BasicBackupInfo info = new BasicBackupInfo(file, this, backupStats);
		info.save();
		return info;
	}

	@Override
	public void restoreBackup(BasicBackupInfo backup, IBackupRestoreInfo target)
			throws IOException {
		try (InputStream is = new FileInputStream(backup.getFile())) {
			compression.decompress(is, target::getTargetLocation);
		}
	}

	@Override
	public String getFormatIdentifier() {
		return extension;
	}
}
