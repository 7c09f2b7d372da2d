/*
 * Wraps another storage format. Each backup it makes holds only the files whose lastModified
 * differs from the parent's index, while its own index lists the whole current tree. A restore
 * walks from the chosen backup up through its parents, taking each path from the newest backup
 * that holds it. It stops once nothing more is expected or no parent is named.
 */
package aroma1997.backup.common.storageformat;

import aroma1997.backup.common.util.IOHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * Each backup stores only the files that are new or changed against its parent. The index
 * "<backup path>.index" maps every file's path to its lastModified, and names the parent.
 */
class IncrementalStorageFormat<T extends IBackupInfo> implements
		IStorageFormat<IncrementalStorageFormat.Info<T>> {

	// No relative path starts with '/', so this key never stands for a file.
	private static final String PARENT = "/parent";

	/**
	 * Writes and reads the real archives; this class adds only the index and the parent chain on
	 * top.
	 */
	private final IStorageFormat<T> wrapped;

	IncrementalStorageFormat(IStorageFormat<T> wrapped) {
		this.wrapped = wrapped;
	}

	/**
	 * Pairs a wrapped backup with its index, either fresh from createBackup or read back by
	 * getBackupInfo.
	 */
	static class Info<T extends IBackupInfo> implements IBackupInfo {

		final T backup;
		final Properties index;

		Info(T backup, Properties index) {
			this.backup = backup;
			this.index = index;
		}

		@Override
		public File getFile() {
			return backup.getFile();
		}

		@Override
		public IBackupStats getStats() {
			// Counts every path in the index, including unchanged ones stored only in parents. The
			// result is the size of the full tree, not what this archive holds.
			return () -> paths(index).size();
		}
	}

	private static Set<String> paths(Properties index) {
		Set<String> paths = new HashSet<>(index.stringPropertyNames());
		// Takes out the parent link so that only file paths remain.
		paths.remove(PARENT);
		return paths;
	}

	private static File indexFile(IBackupInfo backup) {
		// For a backup file "w.zip" the index is "w.zip.index", beside it.
		return new File(backup.getFile().getPath() + ".index");
	}

	@Override
	public Info<T> getBackupInfo(String identifier) throws IOException {
		T backup = wrapped.getBackupInfo(identifier);
		// A wrapped backup without an index was not made by this format, so it is not reported.
		if (backup == null || !indexFile(backup).isFile()) {
			return null;
		}
		return new Info<>(backup, IOHelper.readProperties(indexFile(backup)));
	}

	@Override
	public Info<T> createBackup(IBackupInfo parentBackup, File targetFile,
			Map<File, String> files, int compression, IBackupStats backupStats)
			throws IOException {
		Properties parentIndex = new Properties();
		Properties index = new Properties();
		if (parentBackup != null) {
			// The parent's index, not its archive, decides what changed, because the parent's
			// archive may itself hold only a subset.
			parentIndex = IOHelper.readProperties(indexFile(parentBackup));
			// Restore passes this path to getBackupInfo, so the wrapped format must accept its own
			// file path as an identifier.
			index.setProperty(PARENT, parentBackup.getFile().getPath());
		}
		Map<File, String> changed = new HashMap<>();
		for (Map.Entry<File, String> entry : files.entrySet()) {
			// Example: a file stamped 1000 in the parent and 0 now differs, so it is stored; one
			// still stamped 1000 is only indexed. A file that is no longer in files is left out of
			// both maps, so a restore never brings it back.
			String modified = String.valueOf(entry.getKey().lastModified());
			index.setProperty(entry.getValue(), modified);
			if (!modified.equals(parentIndex.getProperty(entry.getValue()))) {
				changed.put(entry.getKey(), entry.getValue());
			}
		}
		// The wrapped format gets no parent and only the changed files, so its stats count just
		// those.
		T backup = wrapped.createBackup(null, targetFile, changed, compression,
				changed::size);
		// The index is written after the archive, so its name follows the wrapped backup's actual
		// file.
		IOHelper.writeProperties(index, indexFile(backup));
		return new Info<>(backup, index);
	}

	// The newest copy of each path in the index, from this backup back through its parents.
	@Override
	public void restoreBackup(Info<T> backup, IBackupRestoreInfo target)
			throws IOException {
		// pending starts as every path in this backup's index. Deleted files are not in it, so
		// their old copies in parents are skipped.
		Set<String> pending = paths(backup.index);
		IBackupRestoreInfo newest = new IBackupRestoreInfo() {
			@Override
			public File getTargetLocation(String path) {
				// Each path goes to target once, from the first and newest backup that holds it.
				// An older copy further up the chain finds the path already removed and gets null.
				return pending.remove(path) ? target.getTargetLocation(path) : null;
			}

			@Override
			public int getExpectedRestoreFiles() {
				// Reports 0 once every path is restored; until then it defers to target's own
				// count.
				return pending.isEmpty() ? 0 : target.getExpectedRestoreFiles();
			}
		};
		Info<T> current = backup;
		while (true) {
			wrapped.restoreBackup(current.backup, newest);
			String parent = current.index.getProperty(PARENT);
			// Example: inc holds added and sub/changed while same is still pending, so the loop
			// moves on to full, which supplies only same.
			if (parent == null || newest.getExpectedRestoreFiles() <= 0) {
				return;
			}
			current = getBackupInfo(parent);
			if (current == null) {
				// Files already written from newer backups stay in place when the chain breaks
				// here.
				throw new FileNotFoundException("The parent backup " + parent
						+ " is missing.");
			}
		}
	}

	@Override
	public String getFormatIdentifier() {
		// The wrapped identifier is reused, so in the registry the two formats compete for one
		// key.
		return wrapped.getFormatIdentifier();
	}
}
